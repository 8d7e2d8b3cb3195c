package com.lf.commons.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * The facts about an application that a database backup records beside the data:
 * name, id, version, build and build date, copyright, home page and the database schema
 * version. They are read from the keys of the application's <code>deploy.properties</code>
 * (<tt>product.name</tt>, <tt>product.id</tt>, <tt>version</tt>, <tt>build</tt>,
 * <tt>build.date</tt>, <tt>copyright</tt>, <tt>homepage</tt>, <tt>schema.version</tt>).
 */
public class ApplicationInfo {
	/** The pattern of the build date, as in deploy.properties */
	public static final String BUILD_DATE_PATTERN = "yyyy-MM-dd";
	/** The locale of the build date's pattern */
	public static final String BUILD_DATE_LOCALE = "en";

	protected final Properties properties;

	/**
	 * @param deployProperties the application's deploy properties
	 */
	public ApplicationInfo(Properties deployProperties) {
		if (deployProperties == null) throw new NullPointerException();
		this.properties = deployProperties;
	}

	private String get(String key) {
		return properties.getProperty(key, "");
	}

	public String getName() {
		return get("product.name");
	}

	public String getId() {
		return get("product.id");
	}

	public String getVersion() {
		return get("version");
	}

	public String getBuild() {
		return get("build");
	}

	/** @return the build date as written, see {@link #getBuildPattern()} */
	public String getBuildDate() {
		return get("build.date");
	}

	public String getBuildLocale() {
		return BUILD_DATE_LOCALE;
	}

	public String getBuildPattern() {
		return BUILD_DATE_PATTERN;
	}

	public String getCopyright() {
		return get("copyright");
	}

	/**
	 * @return the text printed across the pages of the application's reports
	 *         (<tt>watermark</tt>), empty for none
	 */
	public String getWatermark() {
		return get("watermark");
	}

	/**
	 * @return the application's home page
	 * @throws IllegalStateException if <tt>homepage</tt> holds no valid address
	 */
	public URL getHomepage() {
		try {
			return new URL(get("homepage"));
		} catch (MalformedURLException e) {
			throw new IllegalStateException("homepage is no address: " + get("homepage"), e);
		}
	}

	public String getSchemaVersion() {
		return get("schema.version");
	}
}
