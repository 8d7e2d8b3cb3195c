/*
 * Builds a JDOM document, tied to a DTD, whose root element is named after the document type and
 * describes an Ant-style input. The constructor turns argument keys into child elements, then
 * appends caller-supplied elements, then dirset/fileset elements for local files, then url
 * elements for remote files, in that order. The two static helpers can also be used on their own
 * to build those file and url elements.
 */
package com.lf.commons.ant;

import com.lf.commons.util.VectorMap;
import com.lf.commons.util.StringUtils;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.message.BaseMessage;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class AntDocument extends BaseMessage {

    /**
     * Resource name of the DTD, resolved relative to the ResourceLocator class when a document is
     * built.
     */
    public static final String configDtd = "config.dtd";

    /**
     * never call this constructor outside design time, it will throw exception
     * 
     * @throws InstantiationException
     */
    public AntDocument() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Any of content, remoteContent and elements may be null and is then skipped; elements must
     * hold org.jdom.Element objects that have no parent, since JDOM refuses content already
     * attached elsewhere.
     */
    public AntDocument(String documentType, String[] parts, File[] content, org.apache.commons.vfs2.FileObject[] remoteContent,
            Vector elements) {
        super(ResourceLocator.class.getResource(AntDocument.configDtd), documentType);
        VectorMap parameters = new VectorMap(0);
        ConfigUtils.parseArgs(parts, parameters, null);
        super.document = new Document();
        Element root = new Element(documentType);
        Element subelement;
        Enumeration paramKeys = parameters.keys();
        String key = null;
        String value = null;
        while (paramKeys.hasMoreElements()) {
            key = (String) paramKeys.nextElement();
            // Each key's values are joined by single spaces, so a key mapped to {"a", "b"} yields
            // the text "a b".
            value = StringUtils.join((String[]) parameters.get(key), " ");
            // Only one leading hyphen is removed from the name: "-target" becomes target, while
            // "--target" keeps one hyphen.
            subelement = new Element(key.replaceFirst("(^[\\-])", ""));
            // An empty joined value leaves an empty element, which still marks the key as present.
            if (value.length() >= 1) {
                subelement.addContent(value);
            }
            root.addContent(subelement);
        }
        if (elements != null && !elements.isEmpty()) {
            Iterator elmtIt = elements.iterator();
            while (elmtIt.hasNext()) {
                root.addContent((Element) elmtIt.next());
            }
        }
        if (content != null) {
            Iterator fileItr = AntDocument.toFileSets(content).iterator();
            while (fileItr.hasNext()) {
                root.addContent((Element) fileItr.next());
            }
        }
        if (remoteContent != null) {
            Iterator urlItr = AntDocument.toUrlElements(remoteContent).iterator();
            while (urlItr.hasNext()) {
                root.addContent((Element) urlItr.next());
            }
        }
        super.document.setRootElement(root);
    }

    /**
     * Builds Ant dirset/fileset elements for the given files.
     */
    public static Vector toFileSets(File[] content) {
        // content must not be null; one element is produced per entry, in input order.
        Vector output = new Vector(content.length);
        Element subelement;
        for (int i = 0; i < content.length; i++) {
            if (content[i].isDirectory()) {
                subelement = new Element("dirset");
                if (FileSystemView.getFileSystemView().isFileSystemRoot(content[i])) {
                    subelement.setAttribute(new Attribute("dir", content[i].getAbsolutePath()));
                    Element child = new Element("exclude");
                    child.setAttribute(new Attribute("name", "*/**"));
                    subelement.addContent(child);
                } else {
                    // Other directories are picked by name from their parent: /home/u/docs gives
                    // dir /home/u with include docs.
                    subelement.setAttribute(new Attribute("dir", content[i].getParent()));
                    Element child = new Element("include");
                    child.setAttribute(new Attribute("name", content[i].getName()));
                    subelement.addContent(child);
                }
            } else {
                // Plain files, and paths that do not exist, get the same parent-plus-name form
                // inside a fileset.
                subelement = new Element("fileset");
                subelement.setAttribute(new Attribute("dir", content[i].getParent()));
                Element child = new Element("include");
                child.setAttribute(new Attribute("name", content[i].getName()));
                subelement.addContent(child);
            }
            output.addElement(subelement);
        }
        return output;
    }

    /**
     * Wraps each remote file's URI, as formatted by VfsUtils.getFriendlyUri with no connection, in
     * a url element; content must not be null.
     */
    public static Vector toUrlElements(org.apache.commons.vfs2.FileObject[] content) {
        Vector v = new Vector(content.length);
        Element subelement;
        for (int i = 0; i < content.length; i++) {
            subelement = new Element("url");
            subelement.addContent(VfsUtils.getFriendlyUri(content[i], (VfsConnection) null));
            v.addElement(subelement);
        }
        return v;
    }
}
