package com.lf.commons.config;

import com.lf.commons.serial.Settings;

/**
 * The options of a program part, kept as {@link Settings}.
 */
public class Options extends Settings {

	/**
	 * Creates empty options that convert the standard types.
	 */
	public Options() {
		super();
	}
}
