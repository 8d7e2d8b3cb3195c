/*
 * Builds or reads a ping_message document whose root element carries a version attribute and an
 * optional text phrase, which readPing returns through the base class XPath helper.
 */
package com.lf.commons.web.message;

import com.lf.commons.resource.ResourceLocator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/** Wrapper for XML message documents with a DTD of 'ping_message.dtd'. */
public class PingMessage extends BaseMessage {

    public static final String ROOT_NAME = "ping_message";

    public static final String DTD_NAME = "ping_message.dtd";

    public PingMessage () {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
    }

    public PingMessage (String version, String phrase) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	super.document = new Document();
	Element root = new Element(ROOT_NAME);
	root.setAttribute(new Attribute("version", version));
	// A null phrase leaves the root empty, and readPing then returns an empty string.
	if (phrase != null) root.addContent(phrase);
	super.document.setRootElement(root);
    }

    public String readPing () {
        if (!isReady()) return null;
        try { return getElementValue("/" + ROOT_NAME); }
        catch (Exception e) { return null; }
    }
    
} // End of PingMessage.
