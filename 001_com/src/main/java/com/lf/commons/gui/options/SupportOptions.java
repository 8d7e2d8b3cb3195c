package com.lf.commons.gui.options;

import com.lf.commons.config.Options;
import com.lf.commons.util.VectorMap;

import java.util.Enumeration;

/**
 * Option page of support requests: which parts (message, attachment,
 * licence, log, status, screenshot) a request holds.
 */
public class SupportOptions extends OptionGroup {


	/**
	 * Writes the defaults of the page: part name to Boolean.
	 */
	public static void setDefaults(String uid, Options options, VectorMap parts) {
		for (Enumeration names = parts.keys(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			options.put(key(uid, name), parts.get(name));
		}
	}

	/** @return whether a request holds a part; true if the page doesn't say */
	public static boolean isEnabled(String uid, Options options, String name) {
		return options.getBoolean(key(uid, name), true);
	}
}
