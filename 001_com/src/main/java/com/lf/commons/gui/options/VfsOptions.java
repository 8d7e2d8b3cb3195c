package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of the virtual file systems: size unit, use, cache size and
 * synchronisation.
 */
public class VfsOptions extends OptionGroup {

	/** Sizes shown in bytes, kilobytes, ... as they fit. */
	public static final int DEFAULT_UNIT_MODE = 0;

	private static final String UNIT_MODE = "UnitMode";
	private static final String ENABLED = "Enabled";
	private static final String CACHE_SIZE = "CacheSize";
	private static final String SYNC_ENABLED = "SyncEnabled";
	private static final String SYNC_LEVEL = "SyncLevel";


	/**
	 * Writes the defaults of the page.
	 */
	public static void setDefaults(String uid, Options options, int unitMode, boolean enabled, int cacheSize) {
		options.setInt(key(uid, UNIT_MODE), unitMode);
		options.put(key(uid, ENABLED), Boolean.valueOf(enabled));
		options.setInt(key(uid, CACHE_SIZE), cacheSize);
	}

	/** @return how sizes are shown */
	public static int getUnitMode(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, UNIT_MODE), defaultValue);
	}

	/** @return whether virtual file systems are used */
	public static boolean isEnabled(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, ENABLED), defaultValue);
	}

	/** @return the number of file systems kept open */
	public static int getCacheSize(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, CACHE_SIZE), defaultValue);
	}

	/** @return whether the file systems are synchronised */
	public static boolean isSyncEnabled(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, SYNC_ENABLED), defaultValue);
	}

	/** @return the folder depth synchronised */
	public static int getSyncLevel(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, SYNC_LEVEL), defaultValue);
	}
}
