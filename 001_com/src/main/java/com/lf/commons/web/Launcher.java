package com.lf.commons.web;

import java.beans.Beans;

/**
 * <code>Launcher</code> provides a main method that requests
 * a URL after a delay.
 * <pre>
 * --------------------
 * Commons Web Launcher
 * --------------------
 * Usage : Launcher url
 * url   : The protocol addressed URL to connect.
 * --------------------
 * </pre>
 */

public final class Launcher
{
    /**
     * Creates a <code>Launcher</code>.
     * <p>
     * Note: Do not use this! Default constructor for beans support only.</p>
     * <p>
     * Direct use of this constructor will only lead to an
     * <code>InstantiationException</code> per requirements for
     * previewing.</p>
     *
     * @throws InstantiationException Raised if used outside of bean container.
     */

    public Launcher() throws InstantiationException
    {
        if( !Beans.isDesignTime() )
        {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * The tool main method. See tool usage for further informations.
     *
     * @param args Application arguments.
     */

    public static void main(String[] args)
    {
        if(args.length != 1)
        {
            System.exit(1); // nothing to do
        }

        // delay
        int seconds = 30 * 60; // 30 min
        int timeout = 5 * 60; // 5 min
        try
        {
            Thread.sleep(seconds * 1000);
        }
        catch(Exception e)
        {
        }

        // connect URL
        try
        {
            Thread thread = new Thread(new UrlFetcher(args), "[commons] Web Requester");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

            try
            {
                thread.join(timeout * 1000);
            }
            catch(Exception e)
            {
            }
        }
        catch(Exception ex)
        {
        }
        System.exit(0);
    }
}
