package com.lf.commons.laf.themes;

/**
 * Defaults of the look and feel choice.
 */
public class ThemeDefaults {

	/** Look and feel used instead of a plain system one (Metal, Motif), if available. */
	public static final String PREFERRED_LOOK_AND_FEEL = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";

	/** No instances. */
	private ThemeDefaults() {
	}
}
