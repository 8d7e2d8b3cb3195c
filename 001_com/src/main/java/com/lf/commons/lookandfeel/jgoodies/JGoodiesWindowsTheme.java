package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

/**
 * This class represents the JGoodies "Windows" look and feel, loaded by
 * name; it has a single theme and needs Windows and the JGoodies Looks
 * library.
 */
public class JGoodiesWindowsTheme extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "com.jgoodies.looks.windows.WindowsLookAndFeel";

	private static final String defaultThemeName = "Default";

	public JGoodiesWindowsTheme() {
		super();
		className = lookAndFeelClass;
		group = "JGoodies";
		super.addThemeProperties(defaultThemeName, null);
	}

	@Override
	public boolean isSupported() {
		try {
			Class.forName(className);
			return System.getProperty("os.name", "").startsWith("Windows");
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean isThemeSelected(String name) {
		return super.isActive() && name.equals(defaultThemeName);
	}
}
