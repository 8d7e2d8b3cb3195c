/*
 * Copies an input stream line by line into a PrintStream on its own thread, decoding with the
 * given charset name or the platform default. Reading stops at end of stream or at the first read
 * error; the output is then flushed and the reader, with its stream, is closed, while the
 * destination stays open.
 */
package com.lf.commons.file;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class StreamPumper extends Thread {

    private InputStream input = null;
    private PrintStream output = null;
    private String encoding = null;

    public StreamPumper() throws InstantiationException {
        super();
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public StreamPumper(InputStream source, PrintStream destination, String encoding) {
        super();

        if (source == null || destination == null) {
            throw new NullPointerException();
        }

        input = source;
        output = destination;
        // An unknown charset name is not caught here; it fails later in run, where the reader
        // cannot be built and nothing is copied.
        this.encoding = (encoding != null) ? encoding : Charset.defaultCharset().name();
    }

    /**
     * Copies every line of the input stream to the output stream.
     * 
     * @see Thread#run()
     */
    @Override
    public void run() {
        BufferedReader reader = null;
        try {

            reader = new BufferedReader(new InputStreamReader(input, encoding));
            String line = null;

            int waitTime = 10;
            // Each line is followed by a 10 ms pause; an interrupt during the pause is swallowed
            // and copying goes on.
            while ((line = reader.readLine()) != null) {
                output.println(line);
                try {
                    Thread.sleep(waitTime);
                }
                catch (Exception exc) {
                    // don't care
                }
            }

        }
        catch (IOException exc) {
            // read errors end the copying silently
        }
        finally {
            try {
                output.flush();

                if (reader != null) {
                    reader.close();
                }
            }
            catch (Exception exc) {
            }
        }
    }
}
