package com.lf.commons.web.message;

import com.lf.commons.resource.ResourceLocator;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/** 
    A dynamic set of properties, passed as an XML message. 
*/
public class ParameterMessage extends BaseMessage {

    public static final String ROOT_NAME = "parameter_message";

    public static final String DTD_NAME = "parameter_message.dtd";

    public ParameterMessage () {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
    }

    /**
	Generates a ParameterMessage with a copy of all parameters 
	stored in a (Http-) request received.
    */
    public ParameterMessage (String version, HttpServletRequest req) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	Properties p = new Properties();
	Enumeration parName = req.getParameterNames();
	while (parName.hasMoreElements()) {
            String s = (String) parName.nextElement();
	    p.setProperty(s, req.getParameter(s));
	} // Parameters copied.
	populate(version, p);
    } // End of constructor with request.

    public ParameterMessage (String version, Properties p) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	populate(version, p);
    }

    private void populate (String version, Properties p) {
	int i = 0;
	super.document = new Document();
	Element root = new Element(ROOT_NAME);
	root.setAttribute(new Attribute("version", version));
	super.document.setRootElement(root);
	for (Enumeration e = p.keys(); e.hasMoreElements(); i++) {
	    String name = (String) e.nextElement();
	    Element param = new Element("parameter");
	    param.setAttribute(new Attribute("name", name));
	    param.addContent(p.getProperty(name, ""));
	    root.addContent(param);
	}
	root.setAttribute(new Attribute("count", String.valueOf(i)));
    }

    /**
	Returns a Properties object with one element for each 
	'parameter' element, taking into account the 'count' attribute specified 
	in root element 'parameter_message'.
    */
    public Properties getParameters (boolean lowerCase) {
	Properties p = new Properties();
        if (!isReady()) return p;
        try {
            int i, count = 0;
	    try { count = Integer.parseInt(getAttributeValue("/" + ROOT_NAME + "/@count")); } catch (Exception ne) {}
	    count = Math.min(count, selectNumber("count(/" + ROOT_NAME + "/parameter)"));
	    for (i = 1; i <= count; i++) {
		String n = getAttributeValue("/" + ROOT_NAME + "/parameter[" + i + "]/@name");
		String v = getElementValue("/" + ROOT_NAME + "/parameter[" + i + "]");
		if (n != null && v != null) p.setProperty((lowerCase) ? n.toLowerCase() : n, v);
	    } // Parameters appended.
        } catch (Exception e) { p.clear(); }
	return p;
    } // End of getParameters ()

} // End of ParameterMessage.
