package com.lf.commons.lookandfeel.jgoodies;

/**
 * This class represents the JGoodies "PlasticXP" look and feel, with the
 * colour themes of {@link PlasticTheme}.
 */
public class PlasticXPTheme extends PlasticTheme {

	public static final String lookAndFeelClass = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";

	public PlasticXPTheme() {
		super(lookAndFeelClass);
	}
}
