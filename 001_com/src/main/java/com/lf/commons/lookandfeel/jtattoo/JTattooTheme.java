package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The look and feels of the JTattoo library, loaded by name: they are
 * supported if the library is on the class path. Each has the font size
 * themes of the library, set with its static <code>setTheme(String)</code>.
 */
public abstract class JTattooTheme extends LookAndFeelTheme {

	/** The theme names every JTattoo look and feel knows. */
	protected static final String[] THEME_NAMES = { "Default", "Small-Font", "Large-Font", "Giant-Font" };

	/** The theme last set on this look and feel. */
	protected String currentTheme = null;

	protected JTattooTheme(String lookAndFeelClass) {
		super();
		className = lookAndFeelClass;
		group = "JTattoo";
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
			Class lafClass = Class.forName(className);
			lafClass.getMethod("setTheme", new Class[] { String.class }).invoke(null, new Object[] { name });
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
