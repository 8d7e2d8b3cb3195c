package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "aluminium" look and feel.
 */
public class AluminiumTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel";

	public AluminiumTheme() {
		super(lookAndFeelClass);
	}
}
