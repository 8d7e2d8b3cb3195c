package com.lf.commons.license;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.SignatureVerifier;

/**
 * The licence of a product version, checked against the product's OpenPGP keys.
 * <p>A licence file holds the licence terms (see {@link License}) followed by a
 * detached ASCII armoured signature (<tt>-----BEGIN PGP SIGNATURE-----</tt>) over
 * the bytes of the terms. It is in force when the signature was made by the
 * product's signing key ({@link #subKey}, a {@link SignatureVerifier}, with the
 * product key ring), its <tt>product_id</tt> is this product's id and its
 * <tt>license_version</tt> this version's licence version, and it has not expired.</p>
 * <p>Without such a licence the product runs as its evaluation edition: a trial of
 * {@link #EVALUATION_DAYS} days from the first run, which the file
 * <tt>evaluation.txt</tt> beside the licence file marks and the user preferences
 * of the product keep.</p>
 */
public class ProductLicense extends License {

	/** Length of the evaluation in days. */
	public static final int EVALUATION_DAYS = 30;

	/** Name of the file that marks the evaluation start. */
	public static final String EVALUATION_FILE = "evaluation.txt";

	/** Key of the evaluation's first day (milliseconds) in the user preferences of the product. */
	public static final String EVALUATION_START = "evaluationStart";

	/** Start of the signature in a licence file. */
	private static final String SIGNATURE_START = "-----BEGIN PGP SIGNATURE-----";

	private static final Logger logger = Logger.getLogger(ProductLicense.class.getName());

	/** Product name (edition of the deployment). */
	protected String productName;

	/** Build date of the version. */
	protected Date versionDate;

	/** Product (application) id. */
	protected String versionName;

	/** Licence version of the product version. */
	protected String versionCode;

	/** Product key ring. */
	protected PgpKeyRing keyRing;

	/** Product key provider. */
	protected PgpKey masterKey;

	/** Product signature checker. */
	protected PgpKey subKey;

	/** The licence file last checked. */
	protected File licenseSource;

	/** The licence in force, or <code>null</code> in the evaluation. */
	protected License license;

	/** Start of the evaluation, or <code>null</code> if not known yet. */
	protected Date evaluationStart;

	/** For subclasses' design-time constructors. */
	protected ProductLicense() {
	}

	/**
	 * @param productName product name
	 * @param versionDate build date of the version
	 * @param versionName product id
	 * @param versionCode licence version
	 * @param keyRing product key ring
	 * @param masterKey product key provider
	 * @param subKey product signature checker
	 */
	public ProductLicense(String productName, Date versionDate, String versionName, String versionCode,
		PgpKeyRing keyRing, PgpKey masterKey, PgpKey subKey) {
		this.productName = productName;
		this.versionDate = versionDate;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.keyRing = keyRing;
		this.masterKey = masterKey;
		this.subKey = subKey;
	}

	/**
	 * Reads and checks a licence file. Without a licence in force the evaluation applies.
	 * @param file the licence file
	 * @return <code>true</code> if the file holds a licence in force
	 */
	public boolean checkLicense(File file) {
		licenseSource = file;
		license = null;
		try {
			startEvaluation(file);
			if (!file.isFile()) {
				return false;
			}
			license = accept(Files.readAllBytes(file.toPath()));
			return license.isValid();
		} catch (IOException e) {
			logger.log(Level.WARNING, "No licence in force in " + file + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reads and checks a licence the user registers (e.g. pasted text); only a
	 * licence in force is taken, else the licence (or evaluation) stays as it is.
	 * @param in the licence file's bytes
	 * @throws IOException if they hold no licence in force
	 */
	public void load(InputStream in) throws IOException {
		License read = accept(in.readAllBytes());
		if (!read.isValid()) {
			throw new IOException("The licence has expired");
		}
		license = read;
	}

	/**
	 * @param bytes a licence file's bytes
	 * @return the licence, signed by the product key for this product and version
	 * @throws IOException if it is not
	 */
	protected License accept(byte[] bytes) throws IOException {
		License read = verify(bytes);
		if (read == null) {
			throw new IOException("The licence is not signed by the product key");
		}
		if (!versionName.equals(read.getProperties().getProperty("product_id"))
			|| !versionCode.equals(read.getProperties().getProperty("license_version"))) {
			throw new IOException("The licence is for another product or version");
		}
		return read;
	}

	/**
	 * Takes a licence file, e.g. one the user registers.
	 * @param file the licence file
	 * @throws IOException if it holds no licence in force
	 */
	public void setLicenseSource(File file) throws IOException {
		if (!checkLicense(file)) {
			throw new IOException("No valid licence in " + file);
		}
	}

	/**
	 * @param bytes a licence file's bytes
	 * @return the licence if the product signing key signed it, else <code>null</code>
	 */
	protected License verify(byte[] bytes) throws IOException {
		String text = new String(bytes, StandardCharsets.UTF_8);
		int start = text.indexOf(SIGNATURE_START);
		if (start < 0 || !(subKey instanceof SignatureVerifier)) {
			return null;
		}
		String terms = text.substring(0, start);
		byte[] signed = terms.getBytes(StandardCharsets.UTF_8);
		byte[] signature = text.substring(start).getBytes(StandardCharsets.UTF_8);
		if (!((SignatureVerifier) subKey).verify(keyRing, signed, signature, versionCode)) {
			return null;
		}
		return new License(terms, bytes);
	}

	/**
	 * Notes the evaluation start, marking it beside the licence file on the first run. The first
	 * day is kept once per user and product (user preferences under the product id), so that
	 * another configuration folder or a deleted marker starts no new evaluation.
	 */
	private void startEvaluation(File file) {
		File dir = file.getAbsoluteFile().getParentFile();
		File marker = new File(dir, EVALUATION_FILE);
		long start = System.currentTimeMillis();
		try {
			if (!marker.exists()) {
				dir.mkdirs();
				marker.createNewFile();
			}
			start = marker.lastModified();
		} catch (IOException e) {
			// no marker: today, or the first day kept for the user
		}
		Preferences first = Preferences.userNodeForPackage(ProductLicense.class).node(String.valueOf(versionName));
		start = Math.min(start, first.getLong(EVALUATION_START, start));
		first.putLong(EVALUATION_START, start);
		try {
			first.flush();
		} catch (BackingStoreException e) {
			// written when the program ends
		}
		evaluationStart = new Date(start);
	}

	/** @return <code>true</code> if a licence is in force (not the evaluation) */
	public boolean isLicensed() {
		return license != null && license.isValid();
	}

	/** @return <code>true</code> if a registered licence (not the evaluation) is in force */
	public boolean isRegistered() {
		return isLicensed();
	}

	@Override
	public Properties getProperties() {
		return (license != null) ? license.getProperties() : properties;
	}

	@Override
	public byte[] getLicenseBytes() {
		return (license != null) ? license.getLicenseBytes() : null;
	}

	/** @return the evaluation or the licence is a trial */
	@Override
	public boolean isTrial() {
		return license == null || license.isTrial();
	}

	@Override
	public int getDaysLeft() {
		if (license != null) {
			return license.getDaysLeft();
		}
		Date start = (evaluationStart != null) ? evaluationStart : new Date();
		long day = 24L * 60L * 60L * 1000L;
		return EVALUATION_DAYS - (int) ((System.currentTimeMillis() - start.getTime()) / day);
	}

	@Override
	public String getStatus() {
		return (getDaysLeft() <= 0 && license == null) ? STATUS_EXPIRED : super.getStatus();
	}

	/** @return the licence terms as options (keys as in the licence) */
	public Options getOptions() {
		Options options = new Options();
		Properties terms = getProperties();
		for (Enumeration keys = terms.propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			options.put(key, terms.getProperty(key));
		}
		return options;
	}

	/** @return a copy with the same product data that has checked the same licence file */
	public Object copy() {
		ProductLicense copy = new ProductLicense(productName, versionDate, versionName, versionCode, keyRing, masterKey, subKey);
		if (licenseSource != null) {
			copy.checkLicense(licenseSource);
		}
		return copy;
	}
}
