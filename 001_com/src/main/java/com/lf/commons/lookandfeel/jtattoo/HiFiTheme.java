package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "hifi" look and feel.
 */
public class HiFiTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.hifi.HiFiLookAndFeel";

	public HiFiTheme() {
		super(lookAndFeelClass);
	}
}
