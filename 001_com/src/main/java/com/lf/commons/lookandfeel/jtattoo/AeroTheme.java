package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "aero" look and feel.
 */
public class AeroTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.aero.AeroLookAndFeel";

	public AeroTheme() {
		super(lookAndFeelClass);
	}
}
