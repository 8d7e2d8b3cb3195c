/*
 * Serves a bundled license text as plain text: GET copies the classpath resource line by line into
 * the response writer, and POST hands off to the same handler. Any failure while opening or
 * reading is swallowed, so the client gets whatever was written before it.
 */
package com.lf.digester.web.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenseServlet extends HttpServlet {

    public void doGet (
            HttpServletRequest req,
            HttpServletResponse res ) throws IOException {

        res.setContentType( "text/plain" );
        PrintWriter pw = res.getWriter();
        try {
            // The leading slash resolves the path from the classpath root. If the resource is
            // absent, getResource returns null and the resulting exception is caught below,
            // leaving an empty body.
            InputStream is = LicenseServlet.class.getResource( "/com/lf/digester/resource/license.txt" ).openStream();

            LineNumberReader lnr = new LineNumberReader( new InputStreamReader( is, "ISO-8859-1" ) );
            String line;
            // readLine strips each line ending and println adds the writer's own separator, so
            // line endings may differ from the file's.
            while ( (line = lnr.readLine()) != null ) {
                pw.println( line );
            }
            is.close();
        }
        catch( Exception ignore ) {
        }

    }

    public void doPost (
            HttpServletRequest req,
            HttpServletResponse res ) throws IOException {

        // POST gives the same response as GET.
        doGet( req, res );

    }
}
