/*
 * Fetches the first URL of the array when run, reading it through FileUtils and ignoring both the
 * data read and any exception.
 */
package com.lf.commons.web;

import com.lf.commons.file.FileUtils;

import java.net.URL;

final class UrlFetcher implements Runnable
{
    final String[] urls;

    UrlFetcher(String[] urls)
    {
        this.urls = urls;
    }

    // implements Runnable

    @Override
    public void run()
    {
        try
        {
            URL url = new URL(urls[0]);
            FileUtils.readBytes(url, 10);
        }
        catch(Exception e)
        {
        }
    }
}
