package com.lf.commons.web;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>Responder</code> provides handling of client request messages
 * and their response messages.
 */

public interface Responder
{
    /**
     * Determinates whether this responder can handle the specified request.
     *
     * @param request The request stream.
     * @return <code>true</code> if request is supported, otherwise <code>false</code>.
     */

    public boolean canHandle(InputStream request);

    /**
     * Reads and interprets the given request.
     *
     * @param request The request stream.
     * @return <code>true</code> on success, otherwise <code>false</code>.
     */

    public boolean readRequest(InputStream request);

    /**
     * Writes a response to the stream provided.
     *
     * @param response The output stream.
     * @param userAgent The user agent string.
     * @return <code>true</code> on success, otherwise <code>false</code>.
     */

    public boolean writeResponse(OutputStream response, String userAgent);

    /**
     * Responds a client request and writes a respond stream to the
     * <code>HttpServletResponse</code> object provided.
     *
     * @param request The servlet request.
     * @param response The servlet response.
     * @return <code>true</code> on success, otherwise <code>false</code>.
     */

    public boolean respond(HttpServletRequest request, HttpServletResponse response);

    /**
     * Determinates whether the responder is ready.
     *
     * @return <code>true</code> if the object is ready for use, otherwise <code>false</code>.
     */

    public boolean isReady();

    /**
     * Determinates whether the responding has passed successfully.
     *
     * @return <code>true</code> on success, otherwise <code>false</code>.
     */

    public boolean isFinished();
}
