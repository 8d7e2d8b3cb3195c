package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "bernstein" look and feel.
 */
public class BernsteinTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.bernstein.BernsteinLookAndFeel";

	public BernsteinTheme() {
		super(lookAndFeelClass);
	}
}
