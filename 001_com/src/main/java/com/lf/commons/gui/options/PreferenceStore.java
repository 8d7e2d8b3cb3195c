package com.lf.commons.gui.options;

import com.lf.commons.config.Options;
import com.lf.commons.util.VectorMap;

import java.util.Enumeration;

/**
 * Option page of the questions the user can suppress ("don't ask again"):
 * a flag per question, true while the question is asked.
 */
public class PreferenceStore extends OptionGroup {

	private String[] keys = new String[0];


	public void loadSettings(String prefix, Options options) {
		super.loadSettings(prefix, options);
	}

	/**
	 * Writes the defaults of the page: question name to Boolean.
	 */
	public static void setDefaults(String uid, Options options, VectorMap flags) {
		for (Enumeration names = flags.keys(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			options.put(key(uid, name), flags.get(name));
		}
	}

	/** @return whether a question is asked */
	public static boolean getFlag(String uid, Options options, String name, boolean defaultValue) {
		return options.getBoolean(key(uid, name), defaultValue);
	}

	/** Sets whether a question is asked. */
	public static void setFlag(String uid, Options options, String name, boolean value) {
		options.put(key(uid, name), Boolean.valueOf(value));
	}

	/** Same as {@link #getFlag(String, Options, String, boolean)}. */
	public static boolean getBoolean(String uid, Options options, String name, boolean defaultValue) {
		return getFlag(uid, options, name, defaultValue);
	}

	/** Same as {@link #getFlag(String, Options, String, boolean)}. */
	public static boolean flag(String uid, Options options, String name, boolean defaultValue) {
		return getFlag(uid, options, name, defaultValue);
	}

	/** Same as {@link #getFlag(String, Options, String, boolean)}. */
	public static boolean booleanOption(String uid, Options options, String name, boolean defaultValue) {
		return getFlag(uid, options, name, defaultValue);
	}

	/** Same as {@link #setFlag(String, Options, String, boolean)}. */
	public static void setBoolean(String uid, Options options, String name, boolean value) {
		setFlag(uid, options, name, value);
	}

	/** Same as {@link #getFlag(String, Options, String, boolean)}. */
	public static boolean suppressed(String uid, Options options, String name, boolean defaultValue) {
		return getFlag(uid, options, name, defaultValue);
	}
}
