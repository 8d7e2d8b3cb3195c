/*
 * Represents the Windows Classic look and feel. It has no named themes, shows a fixed display name
 * and copies menu selection colors into the title-bar defaults.
 */
package com.lf.commons.lookandfeel.standard;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class represents the "windows classic" look and feel.
 */
public class WindowsClassicLookAndFeel extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel";

	public WindowsClassicLookAndFeel() {
		super();
		className = lookAndFeelClass;
		group = "Java";
	}

	@Override
	public String getDisplayName() {
		// Returns this fixed label whatever the class name.
		return "Windows" + " Classic";
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isThemeSelected(String name) {
		// Selected only while active and only for a null name, since there are no named themes.
		return (super.isActive() && name == null);
	}

	@Override
	public void installHyperlinkDefaults() {
		super.installHyperlinkDefaults();

		UIDefaults defaults = UIManager.getDefaults();

		// Title colors come from the menu item and menu selection colors of the installed look and
		// feel; a missing source key stores null, which removes the target entry.
		defaults.put("SimpleInternalFrame.activeTitleBackground", defaults.getColor("MenuItem.selectionBackground"));
		defaults.put("SimpleInternalFrame.activeTitleForeground", defaults.getColor("Menu.selectionForeground"));

		defaults.put("ui.lf.TextField.errorBackground", Color.PINK);
		defaults.put("ui.lf.highlightBackground", Color.YELLOW);
		defaults.put("ui.lf.highlightForeground", Color.BLACK);

	}

}
