package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class represents the JGoodies "Plastic" look and feel, loaded by
 * name (supported if the JGoodies Looks library is on the class path). Its
 * themes are the colour themes of the library, set with
 * <code>PlasticLookAndFeel.setPlasticTheme</code>; the 3D and XP variants
 * extend this class.
 */
public class PlasticTheme extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "com.jgoodies.looks.plastic.PlasticLookAndFeel";

	/** Package of the colour themes of the library. */
	protected static final String THEME_PACKAGE = "com.jgoodies.looks.plastic.theme.";

	/** The colour themes, by their class names in {@link #THEME_PACKAGE}. */
	protected static final String[] THEME_NAMES = { "SkyBlue", "DesertBlue", "ExperienceBlue", "Silver", "BrownSugar" };

	/** The theme last set on this look and feel. */
	protected String currentTheme = null;

	public PlasticTheme() {
		this(lookAndFeelClass);
	}

	protected PlasticTheme(String lookAndFeelClass) {
		super();
		className = lookAndFeelClass;
		group = "JGoodies";
		for (String name : THEME_NAMES) {
			super.addThemeProperties(name, null);
		}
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
	public boolean setTheme(String name) {
		try {
			getThemeProperties(name);
			Object theme = Class.forName(THEME_PACKAGE + name).getDeclaredConstructor().newInstance();
			Class plastic = Class.forName(lookAndFeelClass);
			Class themeClass = Class.forName("com.jgoodies.looks.plastic.PlasticTheme");
			plastic.getMethod("setPlasticTheme", new Class[] { themeClass }).invoke(null, new Object[] { theme });
			UIManager.setLookAndFeel(className);
			installHyperlinkDefaults();
			LookAndFeelTheme.updateAllWindows();
			currentTheme = name;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isThemeSelected(String name) {
		return super.isActive() && name.equals(currentTheme);
	}

	@Override
	public void installHyperlinkDefaults() {
		super.installHyperlinkDefaults();
		UIDefaults defaults = UIManager.getDefaults();
		defaults.put("SimpleInternalFrame.activeTitleBackground", defaults.getColor("Menu.selectionBackground"));
		defaults.put("SimpleInternalFrame.activeTitleForeground", defaults.getColor("Menu.selectionForeground"));
		defaults.put("ui.lf.TextField.errorBackground", Color.PINK);
		defaults.put("ui.lf.highlightBackground", Color.YELLOW);
		defaults.put("ui.lf.highlightForeground", Color.BLACK);
	}
}
