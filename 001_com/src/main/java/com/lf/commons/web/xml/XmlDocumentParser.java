package com.lf.commons.web.xml;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Loads an XML document of a known root element, checks it against its DTD, and reads it by
 * absolute paths (<code>/root/child</code>, <code>/root/child/@attribute</code>).
 */
public class XmlDocumentParser {

	private static final Logger LOG = Logger.getLogger(XmlDocumentParser.class.getName());

	/** the DTD the document must follow, or <code>null</code> if it is only checked for its root */
	protected final URL dtd;

	/** the name of the root element */
	protected final String rootElement;

	/** the document loaded, or <code>null</code> */
	protected Document document = null;

	/** <code>true</code> if the document loaded follows the DTD and has the root element */
	protected boolean valid = false;

	/** why the document is not valid, or <code>null</code> */
	protected String error = null;

	/**
	 * @param dtd the DTD the document must follow, or <code>null</code> to check only the root element
	 * @param rootElement the name of the root element
	 */
	public XmlDocumentParser(URL dtd, String rootElement) {
		this.dtd = dtd;
		this.rootElement = rootElement;
	}

	/**
	 * Loads a document and checks it. A document that is not well-formed is not loaded.
	 * @param in the document
	 * @return <code>true</code> if the document was loaded (see {@link #isValid()} for the check)
	 */
	public boolean load(InputStream in) {
		document = null;
		valid = false;
		error = null;
		try {
			document = new SAXBuilder(false).build(in);
		} catch (Exception e) {
			error = e.getMessage();
			LOG.log(Level.FINE, "Cannot load the XML document", e);
			return false;
		}
		if (!document.getRootElement().getName().equals(rootElement)) {
			error = "The root element is " + document.getRootElement().getName() + ", not " + rootElement;
			return true;
		}
		if (dtd == null) {
			valid = true;
			return true;
		}
		try {
			// validate the document as if it named the DTD
			Document copy = (Document) document.clone();
			copy.setDocType(new DocType(rootElement, dtd.toExternalForm()));
			String text = new XMLOutputter().outputString(copy);
			new SAXBuilder(true).build(new StringReader(text));
			valid = true;
		} catch (Exception e) {
			error = e.getMessage();
			LOG.log(Level.FINE, "The XML document does not follow " + dtd, e);
		}
		return true;
	}

	/** @return <code>true</code> if a document is loaded */
	public boolean isLoaded() {
		return document != null;
	}

	/** @return <code>true</code> if the document loaded has the root element and follows the DTD */
	public boolean isValid() {
		return valid;
	}

	/** @return why the document could not be loaded or is not valid, or <code>null</code> */
	public String getError() {
		return error;
	}

	/** @return the document loaded, or <code>null</code> */
	public Document getDocument() {
		return document;
	}

	/**
	 * @param path an absolute path of elements (<code>/root/child</code>)
	 * @return the elements at the path, in document order (empty if none or nothing is loaded)
	 */
	public List selectNodes(String path) {
		List<Element> found = new ArrayList<Element>();
		if (document == null || path == null || !path.startsWith("/")) {
			return found;
		}
		String[] steps = path.substring(1).split("/");
		Element root = document.getRootElement();
		if (steps.length == 0 || !steps[0].equals(root.getName())) {
			return found;
		}
		found.add(root);
		for (int i = 1; i < steps.length; i++) {
			List<Element> next = new ArrayList<Element>();
			for (Element element : found) {
				for (Object child : element.getChildren(steps[i])) {
					next.add((Element) child);
				}
			}
			found = next;
		}
		return found;
	}

	/**
	 * @param path an absolute path of an element (its text is the value) or of an attribute
	 *        (<code>/root/child/@name</code>)
	 * @return the value at the path (of the first element that matches), or <code>null</code>
	 */
	public String evaluate(String path) {
		if (path == null) {
			return null;
		}
		int at = path.lastIndexOf("/@");
		List elements = selectNodes(at >= 0 ? path.substring(0, at) : path);
		if (elements.isEmpty()) {
			return null;
		}
		Element element = (Element) elements.get(0);
		if (at < 0) {
			return element.getText();
		}
		Attribute attribute = element.getAttribute(path.substring(at + 2));
		return attribute != null ? attribute.getValue() : null;
	}
}
