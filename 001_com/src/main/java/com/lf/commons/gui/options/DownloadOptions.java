package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

import java.io.File;

/**
 * Option page of downloads: the folder files read from URLs go to (the
 * program's download folder or one of the user's) and the limits of URLs
 * read at once.
 */
public class DownloadOptions extends OptionGroup {

	/** Downloads go to the program's download folder. */
	public static final int MODE_DEFAULT = 0;

	/** Downloads go to a folder the user chose. */
	public static final int MODE_CUSTOM = 1;

	/** Same as {@link #MODE_DEFAULT}. */
	public static final int DEFAULT_MODE = MODE_DEFAULT;

	/** Same as {@link #MODE_DEFAULT}. */
	public static final int DEFAULT_DIRECTORY = MODE_DEFAULT;

	/** Same as {@link #MODE_CUSTOM}: downloads go to the chosen directory. */
	public static final int CUSTOM_DIRECTORY = MODE_CUSTOM;

	private static final String MODE = "Mode";
	private static final String DIRECTORY = "Directory";
	private static final String MAX_URLS = "MaxUrls";
	private static final String MAX_URLS_LENGTH = "MaxUrlsLength";

	/** The program's download folder. */
	private File downloadDir;


	/**
	 * Sets the program's download folder, used in {@link #MODE_DEFAULT}.
	 */
	public void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}

	/**
	 * Writes the defaults of the page.
	 */
	public static void setDefaults(String uid, Options options, int mode, String directory) {
		options.setInt(key(uid, MODE), mode);
		options.put(key(uid, DIRECTORY), directory);
	}

	/** @return {@link #MODE_DEFAULT} or {@link #MODE_CUSTOM} */
	public static int getMode(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, MODE), defaultValue);
	}

	/** @return the folder the user chose, the default if none */
	public static File getDirectory(String uid, Options options, File defaultValue) {
		String dir = (String) options.get(key(uid, DIRECTORY), String.class, null);
		return (dir == null || dir.length() == 0) ? defaultValue : new File(dir);
	}

	/** @return the most URLs read at once */
	public static int loadMaxUrls(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, MAX_URLS), defaultValue);
	}

	/** @return the most bytes read from URLs at once, as a size text (1G, 500M, ...) */
	public static String loadMaxUrlsLength(String uid, Options options, String defaultValue) {
		return (String) options.get(key(uid, MAX_URLS_LENGTH), String.class, defaultValue);
	}

	/** Same as {@link #loadMaxUrls(String, Options, int)}. */
	public static int getInt(String uid, Options options, int defaultValue) {
		return loadMaxUrls(uid, options, defaultValue);
	}

	/** Same as {@link #loadMaxUrls(String, Options, int)}. */
	public static int readInt(String uid, Options options, int defaultValue) {
		return loadMaxUrls(uid, options, defaultValue);
	}

	/** Same as {@link #loadMaxUrlsLength(String, Options, String)}. */
	public static String getSize(String uid, Options options, String defaultValue) {
		return loadMaxUrlsLength(uid, options, defaultValue);
	}

	/** Same as {@link #loadMaxUrlsLength(String, Options, String)}. */
	public static String readString(String uid, Options options, String defaultValue) {
		return loadMaxUrlsLength(uid, options, defaultValue);
	}
}
