package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "acryl" look and feel.
 */
public class AcrylTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.acryl.AcrylLookAndFeel";

	public AcrylTheme() {
		super(lookAndFeelClass);
	}
}
