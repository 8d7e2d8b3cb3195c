package com.lf.commons.web;

import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.ComponentLocalizer;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.config.Options;
import com.lf.commons.serial.Settings;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * <code>WebConfig</code> stores network properties of the system to
 * be included in an HTTP response body.<br />
 * <br />
 * The following parameters are read from <code>commons.properties</code>:
 * <p>
 * <pre>
 * WEB_LOG_FILE           The log file to write.
 * WEB_XML_ENCODING       The XML encoding.
 * WEB_LOG_DATE_FORMAT    Format of the date entries.
 * WEB_LOG_PREFIX         Prefix symbol of log entries.
 * WEB_DATE_MESSAGE_PATTERN  The message pattern for date message.
 * WEB_DATE_MESSAGE_LOCALE   The localization property entry of the
 *                           message pattern for the date message.
 * </pre></p>
 */

public class WebConfig
{
    /**
     * The one <code>WebConfig</code> instance.
     */

    private static WebConfig instance = null;

    /**
     * The properties.
     */

    private Properties p = new Properties();

    /**
     * The XML settings.
     */

    private Settings xmlSettings = new Settings();

    /**
     * The XML options.
     */

    private Options xmlOptions = new Options();

    /**
     * The configuration base name.
     */

    private String baseName;

    /**
     * The localization bundles.
     */

    private Hashtable bundles;

    /**
     * The supported locales.
     */

    private Vector supportedLocales;

    /**
     * The fallback locales.
     */

    private Vector fallbackLocales;

    /**
     * The library default locale - english / us.
     */

    private I18nText defaultLocale = new I18nText("eng", "US");

    /**
     * Creates the configuration, loading <code>commons.properties</code>
     * and the localization bundles.
     */

    public WebConfig()
    {
        // load properties
        InputStream fin = null;
        try
        {
            URL confURL = WebConfig.class.getResource("/commons.properties");
            fin = confURL.openStream();
            p.load(fin);
            fin.close();
        }
        catch(Exception e)
        {
            // error loading the file
        }

        try
        {
            // load localization
            baseName = "com.lf.commons.core.i18n";
            supportedLocales = BorderHelper.getLocales(baseName, this, true);
            fallbackLocales = BorderHelper.getLocales(baseName, this, false);

            // load bundles
            bundles = new Hashtable(1);
            for(I18nText locale : (Vector<I18nText>) fallbackLocales)
            {
                ComponentLocalizer bundle = new ComponentLocalizer();

                try
                {
                    String filename = "webtexts.conf";
                    InputStream bfin = BorderHelper.getLocaleFolder(baseName, locale, this).getChild(filename).getContent().getInputStream();
                    bundle.load(bfin);
                    bfin.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                bundles.put(locale, bundle);
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Ensures the cleaning of message objects.
     */

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if(p != null)
        {
            p.clear();
        }
        if(bundles != null)
        {
            bundles.clear();
        }
        if(supportedLocales != null)
        {
            supportedLocales.removeAllElements();
        }
        if(fallbackLocales != null)
        {
            fallbackLocales.removeAllElements();
        }
    }

    /**
     * Gets the logfile.
     *
     * @return The filename.
     */

    public String getLogFile()
    {
        return p.getProperty("WEB_LOG_FILE");
    }

    /**
     * Gets the XML encoding.
     *
     * @return The encoding.
     */

    public String getXmlEncoding()
    {
        return p.getProperty("WEB_XML_ENCODING");
    }

    /**
     * Gets the date format used in the logfile entries.
     *
     * @return The date format string.
     */

    public String getLogDateFormat()
    {
        return p.getProperty("WEB_LOG_DATE_FORMAT");
    }

    /**
     * Gets the message prefix on logging.
     *
     * @return The prefix string.
     */

    public String getLogPrefix()
    {
        return p.getProperty("WEB_LOG_PREFIX");
    }

    /**
     * Gets the message pattern for the date message.
     *
     * @return The pattern string.
     */

    public String getDateMessagePattern()
    {
        return p.getProperty("WEB_DATE_MESSAGE_PATTERN");
    }

    /**
     * Gets the message pattern locale key.
     *
     * @return The key string.
     */

    public String getDateMessageLocale()
    {
        return p.getProperty("WEB_DATE_MESSAGE_LOCALE");
    }

    /**
     * Gets the XML settings.
     *
     * @return The settings.
     */

    public Settings getXmlSettings()
    {
        return xmlSettings;
    }

    /**
     * Gets the XML options.
     *
     * @return The options.
     */

    public Options getXmlOptions()
    {
        return xmlOptions;
    }

    /**
     * Get the one instance of the class.
     *
     * @return WebConfig The instance.
     */

    public synchronized static WebConfig getInstance()
    {
        if(instance == null)
        {
            instance = new WebConfig();
        }
        return instance;
    }

    /**
     * Gets the library default locale - english / us.
     *
     * @return The default locale.
     */

    public I18nText getDefaultLocale()
    {
        return this.defaultLocale;
    }


    // LOGGING

    /**
     * Prints a log message with date and prefix to standard output.
     *
     * @param message The log message.
     */

    public static void log(String message)
    {
        WebConfig instance = getInstance();
        String logDateFormat = instance.getLogDateFormat();
        String logPrefix = instance.getLogPrefix();
        String msg = new SimpleDateFormat(logDateFormat).format(new Date()) +
            ' ' + logPrefix + ' ' + message + "\r\n";
        System.out.println(msg);
    }

    /**
     * Gets the object's locales.
     *
     * @param useFallback <code>true</code> for the supported locales, <code>false</code> for the fallback locales.
     * @return The locale collection.
     */

    public Vector getLocales(boolean useFallback)
    {
        return useFallback ? supportedLocales : fallbackLocales;
    }

    /**
     * Gets the base name.
     *
     * @return The base name.
     */

    public String getBaseName()
    {
        return baseName;
    }

    /**
     * Gets the localizer bundle located by the given locale.
     *
     * @param locale The locale.
     * @return The bundle.
     * @throws IllegalArgumentException  Raised for an unsupported locale.
     */

    public ComponentLocalizer getBundle(I18nText locale)
    {
        if(!supportedLocales.contains(locale))
        {
            throw new IllegalArgumentException("Unsupported locale " + locale);
        }

        // determine supported languages
        if(!fallbackLocales.contains(locale))
        {
            for(Iterator i = fallbackLocales.iterator(); i.hasNext();)
            {
                I18nText fallback = (I18nText) i.next();
                if(I18nText.getCoveredLocales(fallback).contains(locale))
                {
                    locale = fallback;
                    break;
                }
            }
        }

        return (ComponentLocalizer) bundles.get(locale);
    }

    /**
     * Gets a localization text according to the specified key.
     *
     * @param key The key.
     * @param locale The target locale.
     * @return The contained text or "?" for failure.
     */

    public static String getText(String key, I18nText locale)
    {
        try
        {
            ComponentLocalizer bundle = getInstance().getBundle(locale);
            return (String) bundle.getValue(key, String.class);
        }
        catch(Exception e)
        {
            return "?";
        }
    }

    /**
     * Gets a localization text according to the specified key and the given
     * class name as prefix.
     *
     * @param classRef The class reference.
     * @param key The key.
     * @param locale The target locale.
     * @return The contained text or "?" for failure.
     */

    public static String getClassText(Class classRef, String key, I18nText locale)
    {
        try
        {
            key = classRef.getName() + ':' + key;
            return getText(key, locale);
        }
        catch(Exception e)
        {
            return "?";
        }
    }
}
