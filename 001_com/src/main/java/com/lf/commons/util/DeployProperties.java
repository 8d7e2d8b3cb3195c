package com.lf.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The build facts of a deployed product, read from its <code>deploy.properties</code>:
 * base name, product name and id, version, build and build date.
 */
public class DeployProperties {
	private final Properties properties = new Properties();

	/**
	 * Reads the properties from a stream; a missing stream leaves every value empty.
	 * @param in the stream of the properties file, closed when read
	 */
	public DeployProperties(InputStream in) {
		if (in == null) return;
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("deploy properties can't be read", e);
		}
	}

	private String get(String key) {
		return properties.getProperty(key, "");
	}

	/** @return the base name used for the work and configuration folders */
	public String getBaseName() {
		return get("base.name");
	}

	/** @return the product name shown to users */
	public String getProductName() {
		return get("product.name");
	}

	/** @return the product id used for web start and update look-ups */
	public String getProductId() {
		return get("product.id");
	}

	/** @return the version, such as 3.1.0 */
	public String getVersion() {
		return get("version");
	}

	/** @return the build number */
	public String getBuild() {
		return get("build");
	}

	/** @return the build date (<tt>build.date</tt>, yyyy-MM-dd), or the epoch if it is missing or malformed */
	public Date getBuildDate() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(get("build.date"));
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/** Same as {@link #getProductId()}: the id licences are issued for. */
	public String getAppId() {
		return getProductId();
	}

	/** @return the licence version (<tt>license.version</tt>) a licence must be issued for */
	public String getLicenseVersion() {
		return get("license.version");
	}

	/** @return the product name licences name (<tt>edition</tt>) */
	public String getEdition() {
		return get("edition");
	}

	/**
	 * @return the address where the product is bought (<tt>purchase.url</tt>)
	 * @throws IllegalStateException if the property holds no valid address
	 */
	public URL getPurchaseUrl() {
		try {
			return new URL(get("purchase.url"));
		} catch (MalformedURLException e) {
			throw new IllegalStateException("purchase.url is no address: " + get("purchase.url"), e);
		}
	}

	/**
	 * @param key the key of an address (<tt>homepage.url</tt>, ...)
	 * @return the address, or <code>null</code> if the key holds no valid address
	 */
	public URL getUrl(String key) {
		try {
			return new URL(get(key));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** @return the product's name, version, build and build date on one line each */
	public String getProductInfo() {
		return getProductName() + '\n'
			+ "Version " + getVersion() + '\n'
			+ "Build " + getBuild() + '\n'
			+ "Built on " + get("build.date");
	}

	/** @return the copyright line (<tt>copyright</tt>), or the product name if none is set */
	public String getCopyright() {
		String copyright = properties.getProperty("copyright");
		return copyright != null ? copyright : getProductName();
	}

	/** @return the database schema version this build expects (<tt>schema.version</tt>), or null if none is set */
	public String getSchemaVersion() {
		return properties.getProperty("schema.version");
	}

	/** @return the version with its build number */
	public String getFullVersion() {
		return getVersion() + '.' + getBuild();
	}
}
