package com.lf.commons.gui.options;

import com.lf.commons.config.Options;

/**
 * Option page of the text editor: font and encoding.
 */
public class EditorOptions extends OptionGroup {

	/** The editor font: name-style-size as read by {@link java.awt.Font#decode(String)}. */
	public static final String DEFAULT_FONT = "Monospaced-PLAIN-12";

	/** The encoding of edited files. */
	public static final String DEFAULT_ENCODING = "UTF-8";

	private static final String FONT = "Font";
	private static final String ENCODING = "Encoding";


	/**
	 * Writes the defaults of the page.
	 */
	public static void setDefaults(String uid, Options options, String font, String encoding) {
		options.put(key(uid, FONT), font);
		options.put(key(uid, ENCODING), encoding);
	}
}
