/*
 * Background thread that tests connectivity by reading from a fixed web address through
 * FileUtils.readBytes with the argument 10. Only when at least one byte arrives does it overwrite
 * the given key in the shared Properties with the localized OK text, so on any failure or empty
 * response the caller's preset value remains.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;

import java.net.URL;
import java.util.Properties;

/**
 * Thread that tests the internet connection.
 */
final class InternetCheckThread extends Thread {
    final Properties properties;
    final String key;

    InternetCheckThread(String name, Properties properties, String key) {
        super(name);
        this.properties = properties;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://www.google.de");
            byte[] content = FileUtils.readBytes(url, 10);
            String ok = Messages.getString(SystemInfoPanel.class, "OK");

            if (content.length > 0)
                properties.setProperty(key, ok);
        }
        catch (Exception e) {
        }
    }
}// end class
