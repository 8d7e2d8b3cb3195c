package com.lf.commons.lookandfeel.jtattoo;

/**
 * This class represents the JTattoo "luna" look and feel.
 */
public class LunaTheme extends JTattooTheme {

	public static final String lookAndFeelClass = "com.jtattoo.plaf.luna.LunaLookAndFeel";

	public LunaTheme() {
		super(lookAndFeelClass);
	}
}
