package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Keeps the state of the user interface page that the user changes from
 * the main window rather than from the options dialog: how far the status
 * bar is expanded.
 */
public class OptionsStateStore extends OptionGroup {

	private static final String STATUS_BAR_EXPANSION = "StatusBarExpansion";

	/**
	 * Stores how far the status bar is expanded.
	 * @param uid the name of the page
	 * @param options the options
	 * @param expansion the expansion in percent
	 */
	public static void store(String uid, Options options, int expansion) {
		options.setInt(key(uid, STATUS_BAR_EXPANSION), expansion);
	}
}
