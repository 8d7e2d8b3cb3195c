package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "smart" look and feel.
 */
public class SmartTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.smart.SmartLookAndFeel";

	public SmartTheme() {
		super(lookAndFeelClass);
	}
}
