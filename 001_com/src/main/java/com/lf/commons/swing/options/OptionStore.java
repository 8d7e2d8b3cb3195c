package com.lf.commons.swing.options;

import com.lf.commons.config.Options;
import com.lf.commons.gui.options.GuiOptions;
import com.lf.commons.gui.options.OptionGroup;

/**
 * The settings of the user interface page that the user changes from the
 * main window's menus: the font scale, and the delay of the simulated hang
 * of the event thread.
 */
public class OptionStore extends OptionGroup {

	private static final String FONT_SCALE = "FontScale";

	/**
	 * @param uid the name of the page
	 * @param options the options
	 * @param defaultValue the scale if none is stored
	 * @return the font scale in percent
	 */
	public static int intSetting(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, FONT_SCALE), defaultValue);
	}

	/**
	 * Stores the font scale.
	 * @param uid the name of the page
	 * @param options the options
	 * @param value the font scale in percent
	 */
	public static void setIntSetting(String uid, Options options, int value) {
		options.setInt(key(uid, FONT_SCALE), value);
	}

	/**
	 * @param uid the name of the page
	 * @param options the options
	 * @param defaultValue the delay if none is stored
	 * @return the seconds after which the event thread counts as hanging
	 */
	public static int delaySetting(String uid, Options options, int defaultValue) {
		return GuiOptions.getEdtMonitorThreshold(uid, options, defaultValue);
	}
}
