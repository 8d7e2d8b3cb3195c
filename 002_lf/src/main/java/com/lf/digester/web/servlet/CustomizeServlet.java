/*
 * Serves an HTML page built from a per-locale text template on the classpath. Placeholders in the
 * template are filled with the request's base URL and with version and product values from
 * deploy.properties. The locale parameter is kept only if its template opens, otherwise eng_US is
 * used. doPost behaves the same as doGet. Any failure while writing just ends the output, with a
 * stack trace printed only in development mode.
 */
package com.lf.digester.web.servlet;

import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.ArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomizeServlet extends HttpServlet {

    public void doGet (
            HttpServletRequest req,
            HttpServletResponse res ) throws IOException {

        String requestUrl = req.getRequestURI();
        // Drops the first "/customize" and everything after it, then one trailing slash, so
        // "/app/customize" and "/app/customize/x" both give "/app".
        String baseUrl = requestUrl.replaceFirst( "(/customize[\\?]?.*$)", "" ).replaceFirst( "(/$)", "" );
        baseUrl = escapeHtml( baseUrl );

        // Falls back to the default locale when no resource exists for the requested one
        String requestLocale = req.getParameter( "locale" );
        if ( requestLocale != null ) {
            try {
                // getResource returns null for a missing template, so the resulting exception is
                // caught and the locale falls back to the default.
                getClass().getResource(
                        "/com/lf/digester/resource/webstart_war_" + requestLocale + ".txt"
                ).openStream();
            }
            catch( Exception e ) {
                requestLocale = null;
            }
        }
        if ( requestLocale == null ) {
            requestLocale = "eng_US";
        }

        res.setContentType( "text/html" );
        res.setCharacterEncoding( "UTF-8" );

        OutputStream os = res.getOutputStream();
        try {

            DeployProperties deployProperties = new DeployProperties(
                    getClass().getResourceAsStream( "/deploy.properties" )
            );
            InputStream is = getClass().getResource(
                    "/com/lf/digester/resource/webstart_war_" + requestLocale + ".txt"
            ).openStream();
            LineNumberReader lnr = new LineNumberReader( new InputStreamReader( is, "UTF-8" ) );
            String line;
            while ( (line = lnr.readLine()) != null ) {
                // All three URL placeholders become the same escaped base URL, and each
                // placeholder is replaced everywhere it appears on the line.
                line = line.replaceAll( "(%CMS_JNLP_SERVER%/%CMS_ID%)", baseUrl )
                                   .replaceAll( "(%CMS_JNLP_SERVER%/%CMS_ID_AUTO_UPDATE%)", baseUrl )
                                   .replaceAll( "(%CMS_DOWNLOAD%/%CMS_ID%/[\\.]cms)", baseUrl )
                                   .replaceAll( "(%CMS_FULL_VERSION%)", deployProperties.getFullVersion() )
                                   .replaceAll( "(%CMS_PRODUCT_ID%)", deployProperties.getProductId() );
                // readLine strips line terminators, so each line is written with a single '\n'
                // whatever the template used.
                os.write( (line + '\n').getBytes( "UTF-8" ) );
            }
            is.close();
        }
        catch( Exception e ) {
            if ( ArrayUtils.isDevelopmentMode() ) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Runs even after a failure, so the response stream is always flushed and closed,
                // and errors here are ignored.
                os.flush();
                os.close();
            } catch( Exception ignore ) {
            }
        }

    }

    public void doPost (
            HttpServletRequest req,
            HttpServletResponse res ) throws IOException {

        doGet( req, res );

    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character, so
     * "/a&b" becomes "/a&amp;b".
     */
    private static String escapeHtml( String s ) {
        StringBuilder sb = new StringBuilder( s.length() );
        for ( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

}
