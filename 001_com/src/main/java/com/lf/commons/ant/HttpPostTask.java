package com.lf.commons.ant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *
 * An Ant task to post a file to a given URL. Optionally, the response of
 * the target server can be written to an Ant property.
 *
 */

public class HttpPostTask extends Task {
    
    private String file;
    private String encoding;
    private String property;
    private String contentType;
    private String to;
    private boolean failOnError;
    
    /**
     *
     * Creates a new instance of HttpPostTask.
     *
     */
    
    public HttpPostTask() {
        this.file = null;
        this.encoding = null;
        this.property = null;
        this.contentType = null;
        this.to = null;
        // All fields start unset; contentType and encoding stay optional, while file and to must
        // be set for a post to succeed.
        this.failOnError = false;
    }
    
    /**
     *
     * Sets the path to the file to be posted to the target URL.
     *
     * @param file the path to the file to be posted
     *
     */
    
    public void setFile(String file) {
        this.file = file;
    }

    /**
     *
     * Sets the character encoding for the Ant property.
     *
     */

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     *
     * Sets the Ant property that holds the result of the POST request.
     *
     * @param property the Ant property
     *
     */
    
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     *
     * OPTIONAL. Sets the content type of the file to post.
     *
     * @param contentType the content type
     *
     */
    
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     *
     * Sets the target URL to which the file is to be posted.
     *
     * @param to the target URL to which the file is to be posted
     *
     */
    
    public void setTo(String to) {
        this.to = to;
    }
    
    /**
     *
     * If failOnError is True, Ant stops processing if an exception occurs
     * through the POST request. Default is False.
     *
     * @param failOnError <code>true</code> if an exception is to be thrown, <code>false</code> otherwise
     *
     */
    
    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }
    
    /**
     *
     * Executes the task. First check the source file, then write its content
     * to the target server and receive its response. Write the response into an
     * Ant property.
     *
     */
    
    @Override
    public void execute() {
        
        // check source file path
        
        File f = new File(file);
        // A blank or missing source only stops the build with failOnError. Otherwise reading the
        // file fails inside the try below, and that failure is swallowed.
        if ((file == null || file.trim().length() ==  0 || !f.exists()) && failOnError) {
            throw new BuildException("Source file " + file + " is not valid", getLocation());
        }
            
        // validate target URL

        URL url = null;
        try {
            // A null or malformed URL throws here and leaves url null.
            url = new URL(to);
        }
        catch (Exception e) { }
        // Without failOnError a null url still goes on to post. The resulting failure is swallowed
        // below.
        if (url == null && failOnError) {
            throw new BuildException("Target URL " + to + " is not valid", getLocation());
        }

        // only post if no property is given or the given property is not yet set

        if (property == null || getProject().getProperty(property) == null) {
            try {

                // read any content from the source file and post it

                byte[] request;
                // The whole file is buffered in memory so that post can send an exact
                // Content-Length.
                byte[] buf = new byte[1024];
                int len;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                FileInputStream fis = new FileInputStream(f);
                while ((len = fis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.flush();
                request = bos.toByteArray();
                byte[] response = post(url, request, contentType);

                // write response into Ant property

                if (property != null) {
                    // Without encoding, the response bytes are decoded with the platform default
                    // charset.
                    getProject().setProperty(property, encoding != null ? new String(response, encoding) : new String(response));
                }
            }
            catch (Exception e) {
                // This also catches the BuildException thrown by post, so without failOnError
                // every request failure is silent here.
                if (failOnError) throw new BuildException("Request to " + to + " failed", e, getLocation());
            }
        }
    }
    
    /**
     *
     * Posts a given request to a given URL and returns a byte array holding
     * the response.
     *
     * @param url the target URL for the POST request
     * @param request a byte array holding the request
     * @param contentType the content type of the request
     * @return a byte array holding any response from the POST request
     *
     */
    
    private static byte[] post(URL url, byte[] request, String contentType) {
        try {
            byte[] buf = new byte[1024];
            int len;
            
            // initiate connection, then write request to the connection
            
            URLConnection urlc = url.openConnection();
            // Sends the simple class name, HttpPostTask, as the agent.
            urlc.setRequestProperty("User-Agent", HttpPostTask.class.getSimpleName());
            if (contentType != null) {
                urlc.setRequestProperty("Content-Type", contentType);
            }
            // Matches the full body, since the whole request is already in memory.
            urlc.setRequestProperty("Content-Length", String.valueOf(request.length));
            urlc.setDoInput(true);
            // For an HTTP URL, enabling output makes the connection send POST instead of GET. It
            // must be set before getOutputStream.
            urlc.setDoOutput(true);
            OutputStream os = urlc.getOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(request);
            while ((len = bis.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            os.close();
            
            // read response from connection, then return it
            
            InputStream is = urlc.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            bos.flush();
            return bos.toByteArray();
        }
        catch (Exception e) {
            // Every failure is printed and then wrapped. Whether it stops the build is decided by
            // the caller's failOnError.
            e.printStackTrace();
            throw new BuildException(e);
        }
    }
    
}
