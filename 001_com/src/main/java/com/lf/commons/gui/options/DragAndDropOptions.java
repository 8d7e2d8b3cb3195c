package com.lf.commons.gui.options;

import com.lf.commons.config.Options;
import com.lf.commons.util.VectorMap;

import java.util.Enumeration;

/**
 * Option page of drag and drop: on or off, and on or off for each window
 * that supports it.
 */
public class DragAndDropOptions extends OptionGroup {

	private static final String ENABLED = "Enabled";


	/**
	 * Writes the default of drag and drop as a whole.
	 */
	public static void setEnabledDefault(String uid, Options options, boolean enabled) {
		options.put(key(uid, ENABLED), Boolean.valueOf(enabled));
	}

	/**
	 * Writes the defaults of the windows: feature name to Boolean.
	 */
	public static void setTargetDefaults(String uid, Options options, VectorMap features) {
		for (Enumeration names = features.keys(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			options.put(key(uid, name), features.get(name));
		}
	}

	/** @return whether drag and drop is on */
	public static boolean isDragAndDropEnabled(String uid, Options options) {
		return options.getBoolean(key(uid, ENABLED), true);
	}

	/** @return whether drag and drop is on for a window */
	public static boolean isFeatureEnabled(String uid, Options options, String feature) {
		return options.getBoolean(key(uid, feature), true);
	}
}
