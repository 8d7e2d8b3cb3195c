/*
 * Selects the platform's Aqua look and feel by class name. It has a single unnamed theme, so the
 * theme argument is ignored when installing, and only a null name counts as selected.
 */
package com.lf.commons.lookandfeel.aqua;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class represents the Apple "aqua" look and feel.
 */
public class AquaLookAndFeel extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "com.apple.laf.AquaLookAndFeel";
	
	public AquaLookAndFeel() {
		super();
		className = lookAndFeelClass;

		group = "Apple";
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean setTheme(String name) {

		try {
	
			// Class.forName makes a missing class fail here and return false; only the class name,
			// not an instance, is passed to UIManager.
			UIManager.setLookAndFeel(Class.forName(className).getName());
			installHyperlinkDefaults();
			LookAndFeelTheme.updateAllWindows();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	public boolean isThemeSelected(String name) {
		// Selected only while this look and feel is active and the name is null.
		return (super.isActive() && name == null);
	}

	@Override
	public void installHyperlinkDefaults() {
		super.installHyperlinkDefaults();

		UIDefaults defaults = UIManager.getDefaults();

		defaults.put("SimpleInternalFrame.activeTitleBackground", defaults.getColor("Tree.selectionBackground"));
		defaults.put("SimpleInternalFrame.activeTitleForeground", defaults.getColor("Tree.selectionForeground"));

		defaults.put("ui.lf.TextField.errorBackground", Color.PINK);
		defaults.put("ui.lf.highlightBackground", Color.YELLOW);
		defaults.put("ui.lf.highlightForeground", Color.BLACK);

	}

}
