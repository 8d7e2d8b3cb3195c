/*
 * Builds or reads back a date_message document whose date element holds the current time,
 * formatted with a SimpleDateFormat pattern and locale that are also stored as attributes.
 * parseDate reads text, pattern and locale back through the base class XPath helpers and hands
 * them to DurationFormat.parse.
 */
package com.lf.commons.web.message;

import com.lf.commons.format.DurationFormat;
import com.lf.commons.resource.ResourceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/** Wrapper for XML message documents with a DTD of 'date_message.dtd'. */
public class DateMessage extends BaseMessage {

    public static final String ROOT_NAME = "date_message";

    public static final String DTD_NAME = "date_message.dtd";

    public DateMessage () {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
    }

    public DateMessage (String version, String pattern, String locale) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	super.document = new Document();
	Element root = new Element(ROOT_NAME);
	root.setAttribute(new Attribute("version", version));
	Element date = new Element("date");
	date.setAttribute(new Attribute("pattern", pattern));
	date.setAttribute(new Attribute("locale", locale));
	try {
	    // The whole locale string is taken as a language code; an invalid pattern throws, which
	    // leaves the date element empty while its pattern and locale attributes stay recorded.
	    date.addContent(new SimpleDateFormat(pattern, new Locale(locale)).format(new Date()));
	} catch (Exception e) {} // Content added.
	root.addContent(date);
	super.document.setRootElement(root);
    }

    public Date parseDate () {
        if (!isReady()) return null;
        // Any failure, including a missing element or attribute, turns into a null result.
        try { return DurationFormat.parse(getElementValue("/" + ROOT_NAME + "/date"), 
            getAttributeValue("/" + ROOT_NAME + "/date/@pattern"), 
            getAttributeValue("/" + ROOT_NAME + "/date/@locale"));
        } catch (Exception e) { return null; }
    }
    
} // End of DateMessage.
