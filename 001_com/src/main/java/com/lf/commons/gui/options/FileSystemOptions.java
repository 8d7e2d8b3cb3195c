package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of the local file system: size unit and start folder.
 */
public class FileSystemOptions extends OptionGroup {

	/** Sizes shown in bytes, kilobytes, ... as they fit. */
	public static final int DEFAULT_UNIT_MODE = 0;

	private static final String UNIT_MODE = "UnitMode";
	private static final String START_DIR = "StartDir";


	/**
	 * Writes the defaults of the page.
	 */
	public static void setDefaults(String uid, Options options, int unitMode, String startDir) {
		options.setInt(key(uid, UNIT_MODE), unitMode);
		options.put(key(uid, START_DIR), startDir);
	}

	/** @return how sizes are shown */
	public static int getUnitMode(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, UNIT_MODE), defaultValue);
	}
}
