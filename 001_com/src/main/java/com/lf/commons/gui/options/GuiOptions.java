package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of the user interface: status bar fade delay, event thread
 * monitor, performance level and window decoration style.
 */
public class GuiOptions extends OptionGroup {

	private static final String FADE_DELAY = "FadeDelay";
	private static final String EDT_MONITOR = "EdtMonitor";
	private static final String EDT_THRESHOLD = "EdtThreshold";
	private static final String PERFORMANCE = "Performance";
	private static final String DECORATION_STYLE = "DecorationStyle";


	/**
	 * Writes the defaults of the page.
	 * @param fadeDelay status bar fade delay
	 * @param edtMonitor whether hangs of the event thread are reported
	 * @param edtThreshold seconds after which the event thread counts as hanging
	 * @param performance performance level in percent
	 */
	public static void setDefaults(String uid, Options options, int fadeDelay, boolean edtMonitor,
		int edtThreshold, int performance) {
		options.setInt(key(uid, FADE_DELAY), fadeDelay);
		options.put(key(uid, EDT_MONITOR), Boolean.valueOf(edtMonitor));
		options.setInt(key(uid, EDT_THRESHOLD), edtThreshold);
		options.setInt(key(uid, PERFORMANCE), performance);
	}

	/** @return the status bar fade delay */
	public static int getInt(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, FADE_DELAY), defaultValue);
	}

	/** @return the performance level in percent, at least 1 */
	public static int getIntMin(String uid, Options options, int defaultValue) {
		return Math.max(1, options.getInt(key(uid, PERFORMANCE), defaultValue));
	}

	/** @return the window decoration style */
	public static int getDecorationStyle(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, DECORATION_STYLE), defaultValue);
	}

	/** @return whether hangs of the event thread are reported */
	public static boolean isEdtMonitorEnabled(String uid, Options options, boolean defaultValue) {
		return options.getBoolean(key(uid, EDT_MONITOR), defaultValue);
	}

	/** @return seconds after which the event thread counts as hanging */
	public static int getEdtMonitorThreshold(String uid, Options options, int defaultValue) {
		return options.getInt(key(uid, EDT_THRESHOLD), defaultValue);
	}
}
