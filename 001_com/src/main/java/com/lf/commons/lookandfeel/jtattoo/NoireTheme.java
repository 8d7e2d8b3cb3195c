package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "noire" look and feel.
 */
public class NoireTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.noire.NoireLookAndFeel";

	public NoireTheme() {
		super(lookAndFeelClass);
	}
}
