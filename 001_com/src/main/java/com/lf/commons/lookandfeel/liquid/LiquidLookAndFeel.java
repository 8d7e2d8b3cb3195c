package com.lf.commons.lookandfeel.liquid;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

/**
 * This class represents the "Liquid" look and feel, loaded by name; it has
 * a single theme and is supported if its library is on the class path.
 */
public class LiquidLookAndFeel extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "com.birosoft.liquid.LiquidLookAndFeel";

	private static final String defaultThemeName = "Default";

	public LiquidLookAndFeel() {
		super();
		className = lookAndFeelClass;
		group = "Liquid";
		super.addThemeProperties(defaultThemeName, null);
	}

	@Override
	public boolean isSupported() {
		try {
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean isThemeSelected(String name) {
		return super.isActive() && name.equals(defaultThemeName);
	}
}
