/*
 * Builds an update_message document with three sections, the request parameters, one release
 * element per cache entry holding its properties, and configuration variables, each section tagged
 * with a count attribute. Reading goes through getUpdateCount and getUpdates, which trust neither
 * the count attributes nor the element counts alone and use the smaller of the two.
 */
package com.lf.commons.web.message;

import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.CacheEntry;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/** 
    An XML message carrying the request parameters, a list of releases as updates 
    and a set of configuration variables.
*/
public class UpdateMessage extends BaseMessage {

    public static final String ROOT_NAME = "update_message";

    public static final String DTD_NAME = "update_message.dtd";

    public UpdateMessage () {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
    }

    /**
     * request, updates and config must all be non-null; element order follows each Properties
     * enumeration, which is hash order, not insertion order.
     */
    public UpdateMessage (String version, Properties request, CacheEntry[] updates, Properties config) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	super.document = new Document();
	Element root = new Element(ROOT_NAME);
	root.setAttribute(new Attribute("version", version));
	super.document.setRootElement(root);
	Element param;
	Element req = new Element("request");
	for (Enumeration e = request.keys(); e.hasMoreElements(); ) {
	    String name = (String) e.nextElement();
	    param = new Element("parameter");
	    param.setAttribute(new Attribute("name", name));
	    param.addContent(request.getProperty(name, ""));
	    req.addContent(param);
	}
	// The count is the table size, which matches the number of parameter elements written above.
	req.setAttribute(new Attribute("count", String.valueOf(request.size())));
	root.addContent(req);
	Element releases, res, property;
	Properties p;
	releases = new Element("updates");
	releases.setAttribute(new Attribute("count", String.valueOf(updates.length)));
	for (int c = 0; c < updates.length; c++) {
	    res = new Element("release");
	    p = updates[c].getProperties();
	    res.setAttribute(new Attribute("count", String.valueOf(p.size())));
	    for (Enumeration e = p.keys(); e.hasMoreElements(); ) {
		String name = (String) e.nextElement();
		property = new Element("property");
		property.setAttribute(new Attribute("name", name));
		property.addContent(p.getProperty(name, ""));
		res.addContent(property);
	    }
	    releases.addContent(res);
	} // Update contents added.
	root.addContent(releases);
	// The req variable is reused for the config section; the request element has already been
	// added to the root, so it is not lost.
	req = new Element("config");
	for (Enumeration e = config.keys(); e.hasMoreElements(); ) {
	    String name = (String) e.nextElement();
	    param = new Element("variable");
	    param.setAttribute(new Attribute("name", name));
	    param.addContent(config.getProperty(name, ""));
	    req.addContent(param);
	}
	req.setAttribute(new Attribute("count", String.valueOf(config.size())));
	root.addContent(req);
    }

    public int getUpdateCount () { 
        if (!isReady()) return 0;
        // A missing or non-numeric count attribute yields 0.
        try { return Integer.parseInt(getAttributeValue("/" + ROOT_NAME + "/updates/@count")); }
        catch (Exception e) { return 0; }
    } // End of getUpdateCount ()

    /** Returns all updates as a Vector of Properties, or null if no document is loaded. */
    public Vector getUpdates () { 
        if (!isReady()) return null;
	// Clamping to the smaller count guards against a count attribute that claims more releases
	// than exist; for example a count of 3 with two release elements gives 2, and selectNumber's
	// -1 on error is raised to 0.
	int c, p, count = Math.max(0, Math.min(getUpdateCount(), 
	    selectNumber("count(/" + ROOT_NAME + "/updates/release)")));
	Vector v = new Vector(count);
        try {
	    for (c = 1; c <= count; c++) {
		Properties prop = new Properties();
		String n, o;
		int pcount = 0;
		// A missing count attribute leaves pcount at 0, so that release still adds an empty
		// Properties.
		try { pcount = Integer.parseInt(getAttributeValue("/" + ROOT_NAME + "/updates/release[" + c + "]/@count")); } catch (Exception ne) {}
		pcount = Math.min(pcount, selectNumber("count(/" + ROOT_NAME + "/updates/release[" + c + "]/property)"));
		for (p = 1; p <= pcount; p++) {
		    // XPath positions start at 1, which is why both loops run from 1 to their count
		    // inclusive.
		    n = getAttributeValue("/" + ROOT_NAME + "/updates/release[" + c + "]/property[" + p + "]/@name");
		    o = getElementValue("/" + ROOT_NAME + "/updates/release[" + c + "]/property[" + p + "]");
		    if (n != null && o != null) prop.setProperty(n, o);
		} // Parameters appended.
		v.addElement(prop);
	    } // Properties built.
        } catch (Exception e) { }
	return v;
    } // End of getUpdates ()

} // End of UpdateMessage.
