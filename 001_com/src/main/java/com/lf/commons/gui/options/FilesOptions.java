package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of the files: PGP header version, active PGP key, key ring
 * path, key servers and local caching of data read from URLs.
 */
public class FilesOptions extends OptionGroup {

	private static final String HEADER_VERSION = "HeaderVersion";
	private static final String ACTIVE_PGP_KEY = "ActivePgpKey";
	private static final String KEY_RING_PATH = "KeyRingPath";
	private static final String KEY_SERVERS = "KeyServers";
	private static final String URL_LOCAL_DATA = "UrlLocalData";
	private static final String URL_LOCAL_DATA_CACHING = "UrlLocalDataCaching";


	/**
	 * Writes the defaults of the page.
	 */
	public static void setDefaults(String uid, Options options, String headerVersion, boolean urlLocalData,
		boolean urlLocalDataCaching) {
		options.put(key(uid, HEADER_VERSION), headerVersion);
		options.put(key(uid, KEY_SERVERS), Boolean.TRUE);
		options.put(key(uid, URL_LOCAL_DATA), Boolean.valueOf(urlLocalData));
		options.put(key(uid, URL_LOCAL_DATA_CACHING), Boolean.valueOf(urlLocalDataCaching));
	}

	/** @return the version written into PGP headers */
	public static String getHeaderVersion(String uid, Options options, String defaultValue) {
		return (String) options.get(key(uid, HEADER_VERSION), String.class, defaultValue);
	}

	/** Sets the version written into PGP headers. */
	public static void setHeaderVersion(String uid, Options options, String value) {
		options.put(key(uid, HEADER_VERSION), value);
	}

	/** @return the id of the PGP key in use */
	public static String getActivePgpKey(String uid, Options options, String defaultValue) {
		return (String) options.get(key(uid, ACTIVE_PGP_KEY), String.class, defaultValue);
	}

	/** @return the path of the key ring folder */
	public static String getString(String uid, Options options, String defaultValue) {
		return (String) options.get(key(uid, KEY_RING_PATH), String.class, defaultValue);
	}

	/** @return whether keys are looked up on key servers */
	public static boolean getBoolean(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, KEY_SERVERS), defaultValue);
	}

	/** @return whether data read from URLs is kept locally */
	public static boolean getUrlLocalData(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, URL_LOCAL_DATA), defaultValue);
	}

	/** @return whether data read from URLs is cached */
	public static boolean getUrlLocalDataCaching(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, URL_LOCAL_DATA_CACHING), defaultValue);
	}
}
