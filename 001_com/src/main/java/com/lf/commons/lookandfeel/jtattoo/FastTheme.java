package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "fast" look and feel.
 */
public class FastTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.fast.FastLookAndFeel";

	public FastTheme() {
		super(lookAndFeelClass);
	}
}
