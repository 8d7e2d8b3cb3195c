/*
 * Dispatches HTTP requests to pluggable responders chosen by message type. A factory's message
 * type is a class name, and registration stores the factory in responders and one instance of that
 * class in responderInstances under that same name. GET goes only to the factory registered under
 * ParameterMessage's class name. POST asks each stored instance whether it can handle the body,
 * then builds a fresh instance of the matching class to read it and hands it to that class's
 * factory. Each failure logs a text in the configured default locale and sends the client an
 * ErrorMessage in the request's locale.
 */
package com.lf.commons.web;

import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.ParameterMessage;

import java.io.BufferedInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>ResponderServlet</code> responds client requests on the
 * basis of <code>Responder</code>.
 * It needs some specific initialization:<br />
 * 1. Create instances of all responder factories
 * supported by the servlet.<br />
 * 2. Each factory instance must be registered via
 * {@link #registerResponder}.<br />
 */

public abstract class ResponderServlet extends HttpServlet
{
    /**
     * The registry for responders.
     */

    protected Hashtable responders = new Hashtable(0);

    /**
     * The registry for responder instances.
     */

    protected Hashtable responderInstances = new Hashtable(0);

    /**
     * Ensures that all objects the servlet has allocated are freed.
     */

    @Override
    protected void finalize()
    {
        // Object.finalize is declared to throw Throwable, so the whole body sits in a catch that
        // rethrows without wrapping; the tables are cleared only if super.finalize returns
        // normally.
        try
        {
            super.finalize();
            if(responders != null)
            {
                responders.clear();
            }
            if(responderInstances != null)
            {
                responderInstances.clear();
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Registers a <code>ResponderFactory</code> instance to the servlet.
     *
     * @param factory The factory instance.
     * @exception IllegalArgumentException Raised for a <code>null</code> message type, if a responder is already registered or cannot be instantiated.
     */

    public void registerResponder(ResponderFactory factory)
    {
        // The message type doubles as a fully qualified class name: it is the key in both tables
        // and is loaded by reflection below, so it must name a Responder with an accessible
        // no-argument constructor.
        String type = factory.getMessageType();
        if(type == null)
        {
            throw new IllegalArgumentException("Responder message type must not be null");
        }

        Object respObj = null;
        // The duplicate check runs before instantiation, so re-registering a type fails without
        // creating an instance or touching either table.
        if(responders.containsKey(type))
        {
            throw new IllegalArgumentException("Responder message type is already registered");
        }
        try
        {
            Class c = Class.forName(type);
            respObj = (Responder) c.newInstance();
        }
        catch(Exception e)
        {
            // Any reflection failure, including a ClassCastException when the class is not a
            // Responder, becomes the same IllegalArgumentException, and nothing has been stored
            // yet.
            throw new IllegalArgumentException("Responder message cannot be instantiated");
        }

        // Both tables are written together so that every key in responders has a matching instance
        // in responderInstances, which doPost uses when it maps a matched instance back to its
        // factory.
        responders.put(type, factory);
        responderInstances.put(type, respObj);
    }

    /**
     * Unregisters the <code>ResponderFactory</code> instance from the servlet.
     *
     * @exception IllegalArgumentException Raised for a <code>null</code> message type, if a responder is not registered or does not belong to the servlet.
     */

    public void unregisterResponder(ResponderFactory factory)
    {
        String type = factory.getMessageType();
        if(type == null)
        {
            throw new IllegalArgumentException("Responder message type must not be null");
        }
        // Removal requires the very same factory object (reference equality), so a different
        // factory instance reporting the same type is rejected and the registration stays intact.
        if(!responders.containsKey(type) || !(responders.get(type) == factory))
        {
            throw new IllegalArgumentException("Responder message type is not currently registered");
        }
        responders.remove(type);
        responderInstances.remove(type);
    }

    /**
     * Gets an array of message types supported by the servlet.
     *
     * @return The supported message types.
     */

    public String[] getSupportedTypes()
    {
        // Builds the union of every factory's supported types, skipping nulls and duplicates, then
        // adds the ErrorMessage class name, because both request handlers answer failures with
        // ErrorMessage. Example: factories returning {A, B} and {B, null} yield A, B and
        // ErrorMessage; with no factories the result holds only ErrorMessage. Order follows
        // Hashtable enumeration and is not fixed.
        Vector v = new Vector(0);
        Enumeration en = responders.keys();
        while(en.hasMoreElements())
        {
            String key = (String) en.nextElement();
            ResponderFactory factory = (ResponderFactory) responders.get(key);
            String[] types = factory.getSupportedTypes();
            // A factory may return null to contribute no types.
            if(types == null)
            {
                continue;
            }
            for(int i = 0; i < types.length; i++)
            {
                if(types[i] != null && !v.contains(types[i]))
                {
                    v.addElement(types[i]);
                }
            }
        }
        String type = ErrorMessage.class.getName();
        if(!v.contains(type))
        {
            v.addElement(type);
        }
        String[] result = new String[v.size()];
        for(int i = 0; i < result.length; i++)
        {
            result[i] = (String) v.elementAt(i);
        }
        v.removeAllElements();
        return result;
    }

    /**
     * Process the HTTP GET request.
     *
     * @param request   The incoming servlet request.
     * @param response  The outgoing servlet response.
     * @see com.lf.commons.web.message.ParameterMessage
     */

    public void doGet(HttpServletRequest request, HttpServletResponse response)
    {
        // The request locale is chosen from the configured locales with eng/US passed as the
        // fallback; it is used only for texts sent to the client.
        WebConfig config = WebConfig.getInstance();
        I18nText defaultLocale = new I18nText("eng", "US");

        Vector localeCollection = config.getLocales(true);
        I18nText locale = BorderHelper.getRequestLocale(request, localeCollection, defaultLocale);

        String version = "1.0";
        Responder msg = null;
        Class myClass = ResponderServlet.class;

        try
        {
            String type = ParameterMessage.class.getName();
            // GET is served only when a factory is registered under ParameterMessage's class name;
            // without it the client gets CODE_GET_NOT_SUPPORTED.
            ResponderFactory factory = (ResponderFactory) responders.get(type);
            if(factory == null)
            {
                // GET not supported
                String message = WebConfig.getClassText(myClass, "NO_GET", config.getDefaultLocale());
                // Each error text is fetched twice: in the configured default locale for the
                // server log, then in the request locale for the client.
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "NO_GET", locale);
                ErrorMessage.send(request, response, version, ErrorMessage.CODE_GET_NOT_SUPPORTED, message, locale);
                return;
            }
            // A ParameterMessage built from the request is the incoming message handed to the
            // factory; a null result counts as an internal error.
            msg = factory.createResponder(request, new ParameterMessage(version, request));
            if(msg == null)
            {
                // internal error on responder creation
                String message = WebConfig.getClassText(myClass, "RESPONDER_ERROR", config.getDefaultLocale());
                // The %type% placeholder is replaced with the message type, here the
                // ParameterMessage class name.
                message = message.replaceAll("(%type%)", type);
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "RESPONDER_ERROR", locale);
                message = message.replaceAll("(%type%)", type);
                ErrorMessage.send(request, response, version, ErrorMessage.CODE_INTERNAL_ERROR, message, locale);
                return;
            }
            // respond
            if(!msg.respond(request, response))
            {
                // A false return from respond is treated as a write failure, reported with the
                // responder's class name substituted for %class%.
                String message = WebConfig.getClassText(myClass, "RESPONSE_WRITE_ERROR", config.getDefaultLocale());
                message = message.replaceAll("(%class%)", msg.getClass().getName());
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "RESPONSE_WRITE_ERROR", locale);
                message = message.replaceAll("(%class%)", msg.getClass().getName());
                ErrorMessage.send(request, response, version, ErrorMessage.CODE_INTERNAL_ERROR, message, locale);
                return;
            }
        }
        catch(Exception e)
        {
            // Any exception is printed and answered with a generic CODE_UNKNOWN error rather than
            // propagated to the container.
            e.printStackTrace();
            String message = WebConfig.getClassText(myClass, "UNKNOWN_ERROR", config.getDefaultLocale());
            WebConfig.log(message);
            message = WebConfig.getClassText(myClass, "UNKNOWN_ERROR", locale);
            ErrorMessage.send(request, response, version, ErrorMessage.CODE_UNKNOWN, message, locale);
        }
    }

    /**
     * Process the HTTP POST request.
     *
     * @param request   The incoming servlet request.
     * @param response  The outgoing servlet response.
     * @see com.lf.commons.web.Responder
     */

    public void doPost(HttpServletRequest request, HttpServletResponse response)
    {
        WebConfig config = WebConfig.getInstance();
        I18nText defaultLocale = new I18nText("eng", "US");

        Vector localeCollection = config.getLocales(true);
        I18nText locale = BorderHelper.getRequestLocale(request, localeCollection, defaultLocale);

        String version = "1.0";
        Responder msg = null;
        Class myClass = ResponderServlet.class;

        try
        {
            // open request stream
            BufferedInputStream bis = new BufferedInputStream(request.getInputStream());
            // Stays null until a registered instance claims the stream; it then holds that
            // instance's class name, which is also its key in responders.
            String type = null;

            // get responder associated with this request
            Enumeration en = responderInstances.keys();
            // The first instance whose canHandle returns true on the shared buffered stream wins;
            // Hashtable enumeration order is unspecified, so if several instances accept the same
            // body, which one is chosen is not fixed.
            while(en.hasMoreElements())
            {
                Responder resp = (Responder) responderInstances.get(en.nextElement());
                if(resp.canHandle(bis))
                {
                    type = resp.getClass().getName();
                    break;
                }
            }

            if(type == null)
            {
                // invalid request stream
                String message = WebConfig.getClassText(myClass, "INVALID_POST", config.getDefaultLocale());
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "INVALID_POST", locale);
                ErrorMessage.send(request, response, version, ErrorMessage.CODE_INVALID_POST_REQUEST, message, locale);
                return;
            }

            // A fresh instance of the matched class reads the body, so the shared instance in
            // responderInstances is used only for canHandle.
            Class c = Class.forName(type);
            msg = (Responder) c.newInstance();

            // A false return from readRequest means the body was not read as this type; the error
            // names the type through %type%.
            if(!msg.readRequest(bis))
            {
                // invalid request stream
                String message = WebConfig.getClassText(myClass, "REQUEST_ERROR", config.getDefaultLocale());
                message = message.replaceAll("(%type%)", type);
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "REQUEST_ERROR", locale);
                message = message.replaceAll("(%type%)", type);

                ErrorMessage.send(request, response, version, ErrorMessage.CODE_INVALID_POST_REQUEST, message, locale);
                return;
            }

            // get responder for this request to create a responder object
            ResponderFactory factory = (ResponderFactory) responders.get(type);
            // The factory turns the request message just read into the responder that writes the
            // reply; null is reported as an internal error.
            Responder responder = factory.createResponder(request, msg);

            if(responder == null)
            {
                // internal error on responder creation
                String message = WebConfig.getClassText(myClass, "RESPONDER_ERROR", config.getDefaultLocale());
                message = message.replaceAll("(%type%)", type);
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "RESPONDER_ERROR", locale);
                message = message.replaceAll("(%type%)", type);
                ErrorMessage.send(request, response, version, ErrorMessage.CODE_INTERNAL_ERROR, message, locale);
                return;
            }

            // respond
            if(!responder.respond(request, response))
            {
                String message = WebConfig.getClassText(myClass, "RESPONSE_WRITE_ERROR", config.getDefaultLocale());
                message = message.replaceAll("(%class%)", responder.getClass().getName());
                WebConfig.log(message);
                message = WebConfig.getClassText(myClass, "RESPONSE_WRITE_ERROR", locale);
                message = message.replaceAll("(%class%)", responder.getClass().getName());
                ErrorMessage.send(request, response, version, ErrorMessage.CODE_INTERNAL_ERROR, message, locale);
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            String message = WebConfig.getClassText(myClass, "UNKNOWN_ERROR", config.getDefaultLocale());
            WebConfig.log(message);
            message = WebConfig.getClassText(myClass, "UNKNOWN_ERROR", locale);
            ErrorMessage.send(request, response, version, ErrorMessage.CODE_UNKNOWN, message, locale);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(t) to
        // end a code path.
        throw (T) t;
    }
}
