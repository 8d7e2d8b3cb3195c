package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "mint" look and feel.
 */
public class MintTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.mint.MintLookAndFeel";

	public MintTheme() {
		super(lookAndFeelClass);
	}
}
