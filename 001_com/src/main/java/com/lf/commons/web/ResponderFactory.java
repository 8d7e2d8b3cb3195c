package com.lf.commons.web;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>ResponderFactory</code> creates a <code>Responder</code>
 * for a specific client request message type.
 */

public interface ResponderFactory
{
    /**
     * Gets the message type, which the responder can handle.
     *
     * @return The message type.
     */

    public String getMessageType();

    /**
     * Gets an array of supported message types.
     *
     * @return The message types.
     */

    public String[] getSupportedTypes();

    /**
     * Creates a <code>Responder</code> instance.
     *
     * @param request The servlet request.
     * @param message The client request message of type returned by <code>getMessageType</code>.
     * @return The responder or <code>null</code> on failure.
     */

    public Responder createResponder(HttpServletRequest request, Responder message);
}
