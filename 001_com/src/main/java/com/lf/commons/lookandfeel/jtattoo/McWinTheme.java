package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "mcwin" look and feel.
 */
public class McWinTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.mcwin.McWinLookAndFeel";

	public McWinTheme() {
		super(lookAndFeelClass);
	}
}
