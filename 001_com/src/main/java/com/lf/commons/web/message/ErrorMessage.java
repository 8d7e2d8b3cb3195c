/*
 * Builds error_message documents with a version and locale, a status element carrying a numeric
 * code plus a localized text, and one or more description elements. localizedStatusText looks the
 * text up through WebConfig.getClassText using a key chosen from the code. send builds such a
 * message and writes it straight to an HTTP response through the inherited respond. The
 * no-argument constructor leaves the document empty for parsing an incoming message.
 */
package com.lf.commons.web.message;

import com.lf.commons.i18n.I18nText;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.WebConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/** Sends error messages as (optionally localized) XML documents. */
public class ErrorMessage extends BaseMessage {

    public static final String ROOT_NAME = "error_message";

    public static final String DTD_NAME = "error_message.dtd";

    /** Unknown error. */
    public static int CODE_UNKNOWN = 0;

    /** Internal error. */
    public static int CODE_INTERNAL_ERROR = 1;

    /** Service not available. */
    public static int CODE_NOT_AVAILABLE = 2;

    /** Service unavailable for maintenance. */
    public static int CODE_MAINTENANCE = 3;

    /** Invalid GET request. */
    public static int CODE_INVALID_GET_REQUEST = 4;

    /** Invalid POST request. */
    public static int CODE_INVALID_POST_REQUEST = 5;

    /** Configuration error. */
    public static int CODE_CONFIG_ERROR = 6;

    /** GET not supported. */
    public static int CODE_GET_NOT_SUPPORTED = 7;

    /** Missing or invalid parameters for GET. */
    public static int CODE_INVALID_GET_PARAMETERS = 8;

    /** Missing or invalid parameters for POST. */
    public static int CODE_INVALID_POST_PARAMETERS = 9;

    /** Data error. */
    public static int CODE_DATA_ERROR = 10;

    public ErrorMessage () {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
    }

    /**
     * locale must not be null, since its toString value becomes the locale attribute; a null
     * description still yields exactly one, empty, description element.
     */
    public ErrorMessage (String version, int statusCode, String description, I18nText locale) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	super.document = new Document();
	Element root = new Element(ROOT_NAME);
	root.setAttribute(new Attribute("version", version));
	root.setAttribute(new Attribute("locale", locale.toString()));
	super.document.setRootElement(root);
	Element status = new Element("status");
	status.setAttribute(new Attribute("code", String.valueOf(statusCode)));
	status.addContent(localizedStatusText(statusCode, locale));
	root.addContent(status);
	Element descr;
	if (description == null) description = "";
	descr = new Element("description");
	descr.addContent(description);
	root.addContent(descr);
    }

    public ErrorMessage (String version, int statusCode, String[] description, I18nText locale) {
	super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	super.document = new Document();
	Element root = new Element(ROOT_NAME);
	root.setAttribute(new Attribute("version", version));
	root.setAttribute(new Attribute("locale", locale.toString()));
	super.document.setRootElement(root);
	Element status = new Element("status");
	status.setAttribute(new Attribute("code", String.valueOf(statusCode)));
	status.addContent(localizedStatusText(statusCode, locale));
	root.addContent(status);
	Element descr;
	// A null array becomes one empty description, but null entries are skipped, so an array
	// holding only nulls gives no description element at all.
	if (description == null) description = new String[] { "" };
	for (int i = 0; i < description.length; i++) {
	    if (description[i] != null) {
		descr = new Element("description");
		descr.addContent(description[i]);
		root.addContent(descr);
	    }
	}
    }

    /**
     * Returns the localized text of the status element, not its code attribute.
     */
    public String readStatus () {
        if (!isReady()) return null;
        try { return getElementValue("/" + ROOT_NAME + "/status"); }
        catch (Exception e) { return null; }
    }

    /**
     * The codes are compared as literals, not against the CODE_ fields, so a changed constant must
     * be changed here too; 0, negative or values above 10 all map to UNKNOWN_ERROR, for example
     * code 11 gives the UNKNOWN_ERROR text.
     */
    private static String localizedStatusText (int code, I18nText locale) {
	Class erm = ErrorMessage.class;
	if (code == 1) 
	    return WebConfig.getClassText(erm, "INTERNAL_ERROR", locale);
	else if (code == 2) 
	    return WebConfig.getClassText(erm, "NOT_AVAILABLE", locale);
	else if (code == 3) 
	    return WebConfig.getClassText(erm, "MAINTENANCE", locale);
	else if (code == 4) 
	    return WebConfig.getClassText(erm, "INVALID_GET_REQUEST", locale);
	else if (code == 5) 
	    return WebConfig.getClassText(erm, "INVALID_POST_REQUEST", locale);
	else if (code == 6) 
	    return WebConfig.getClassText(erm, "CONFIG_ERROR", locale);
	else if (code == 7) 
	    return WebConfig.getClassText(erm, "GET_NOT_SUPPORTED", locale);
	else if (code == 8) 
	    return WebConfig.getClassText(erm, "INVALID_GET_PARAMETERS", locale);
	else if (code == 9) 
	    return WebConfig.getClassText(erm, "INVALID_POST_PARAMETERS", locale);
	else if (code == 10) 
	    return WebConfig.getClassText(erm, "DATA_ERROR", locale);
	else // Unknown code:
	    return WebConfig.getClassText(erm, "UNKNOWN_ERROR", locale);
    } // End of localizedStatusText ()

    public static void send (HttpServletRequest req, HttpServletResponse res, 
	String version, int statusCode, String description, 
	I18nText locale) {
	// The message is written at once with the configured XML encoding and text/xml content type;
	// the single-string constructor is used, so one description element is sent.
	new ErrorMessage(version, statusCode, description, locale).respond(req, res);
    } // End of send ()

} // End of ErrorMessage.
