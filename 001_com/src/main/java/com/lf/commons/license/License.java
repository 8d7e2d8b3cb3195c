package com.lf.commons.license;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

import com.lf.commons.i18n.I18nText;
import com.lf.commons.pgp.UserId;

/**
 * The terms of a licence, as its text holds them in <tt>key=value</tt> lines:
 * <tt>licensee</tt>, <tt>license_key</tt>, <tt>serial</tt>, <tt>product_type</tt>,
 * <tt>expiry</tt> (yyyy-MM-dd), <tt>trial</tt>, <tt>extended</tt>, <tt>info_type</tt>,
 * <tt>info_users</tt>, <tt>product_npgrade</tt>, <tt>licensee_&lt;locale&gt;</tt>, and agreements as
 * <tt>agreement_&lt;locale&gt;</tt> (Base64 of the UTF-8 text).
 * {@link ProductLicense} reads and checks it; a <code>License</code> itself is
 * just the terms.
 */
public class License {

	/** Status of a licence in force. */
	public static final String STATUS_OK = "OK";

	/** Status of a licence or evaluation whose time is over. */
	public static final String STATUS_EXPIRED = "EXPIRED";

	/** The licence terms. */
	protected Properties properties = new Properties();

	/** The licence file's bytes, signature included. */
	protected byte[] bytes;

	/** New empty licence. */
	protected License() {
	}

	/**
	 * @param text the licence terms
	 * @param bytes the licence file's bytes
	 * @throws IOException if the terms can't be read
	 */
	public License(String text, byte[] bytes) throws IOException {
		properties.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		this.bytes = bytes;
	}

	/** @return the licence terms */
	public Properties getProperties() {
		return properties;
	}

	/** @return the licence file's bytes, or <code>null</code> */
	public byte[] getLicenseBytes() {
		return bytes;
	}

	/** @return {@link #STATUS_OK} while the licence is in force, else {@link #STATUS_EXPIRED} */
	public String getStatus() {
		return (getDaysLeft() < 0) ? STATUS_EXPIRED : STATUS_OK;
	}

	/** @return <code>true</code> if the licence is in force */
	public boolean isValid() {
		return STATUS_OK.equals(getStatus());
	}

	/** @return <code>true</code> for a trial licence */
	public boolean isTrial() {
		return Boolean.valueOf(getProperties().getProperty("trial", "false").trim()).booleanValue();
	}

	/** @return <code>true</code> for a licence with extended (support) rights */
	public boolean isExtended() {
		return Boolean.valueOf(getProperties().getProperty("extended", "false").trim()).booleanValue();
	}

	/** @return the licensee, or <code>null</code> */
	public String getLicensee() {
		return getProperties().getProperty("licensee");
	}

	/** @return the licence key, or <code>null</code> */
	public String getLicenseKey() {
		return getProperties().getProperty("license_key");
	}

	/** @return the serial number, or <code>null</code> */
	public String getSerial() {
		return getProperties().getProperty("serial");
	}

	/** @return the edition (product type), or <code>null</code> */
	public String getEdition() {
		return getProperties().getProperty("product_type");
	}

	/** @return the edition's name to show, or <code>null</code> */
	public String getEditionName() {
		return getEdition();
	}

	/** @return the end date, or <code>null</code> for no end */
	public Date getExpiry() {
		String expiry = getProperties().getProperty("expiry", "").trim();
		if (expiry.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(expiry);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/** @return the days left until the end date (0 on the last day), {@link Integer#MAX_VALUE} for no end */
	public int getDaysLeft() {
		Date expiry = getExpiry();
		if (expiry == null) {
			return Integer.MAX_VALUE;
		}
		long day = 24L * 60L * 60L * 1000L;
		return (int) Math.floorDiv(expiry.getTime() + day - System.currentTimeMillis(), day);
	}

	/** @return <code>true</code> once the licence (or the evaluation) is over */
	public boolean isExpired() {
		return STATUS_EXPIRED.equals(getStatus());
	}

	/** @return the ASCII armoured signature of the licence file, or <code>null</code> if it has none */
	public String getSignature() {
		byte[] file = getLicenseBytes();
		if (file == null) {
			return null;
		}
		String text = new String(file, StandardCharsets.UTF_8);
		int start = text.indexOf("-----BEGIN PGP SIGNATURE-----");
		return (start < 0) ? null : text.substring(start);
	}

	/** @return the products the licence covers: <tt>product_id</tt> and the upgrades <tt>product_npgrade</tt> names (comma separated) */
	public String[] getProducts() {
		Vector products = new Vector(0);
		String list = getProperties().getProperty("product_id", "") + "," + getProperties().getProperty("product_npgrade", "");
		String[] names = list.split(",");
		for (int i = 0; i < names.length; i++) {
			if (names[i].trim().length() > 0 && !products.contains(names[i].trim())) {
				products.addElement(names[i].trim());
			}
		}
		return (String[]) products.toArray(new String[products.size()]);
	}

	/** @return the licensee's names by language, from <tt>licensee_&lt;locale&gt;</tt> lines */
	public UserId[] getUsers() {
		Vector users = new Vector(0);
		for (Enumeration keys = getProperties().propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("licensee_")) {
				users.addElement(new UserId(getProperties().getProperty(key), I18nText.parse(key.substring("licensee_".length()))));
			}
		}
		return (UserId[]) users.toArray(new UserId[users.size()]);
	}

	/** @return the agreements the licence holds */
	public LicenseAgreement[] getAgreements() {
		Vector agreements = new Vector(0);
		for (Enumeration keys = getProperties().propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.startsWith("agreement_")) {
				String text = new String(Base64.decodeBase64(getProperties().getProperty(key)), StandardCharsets.UTF_8);
				agreements.addElement(new LicenseAgreement(key, I18nText.parse(key.substring("agreement_".length())), text));
			}
		}
		return (LicenseAgreement[]) agreements.toArray(new LicenseAgreement[agreements.size()]);
	}
}
