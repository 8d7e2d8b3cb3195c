/*
 * Represents the Nimbus look and feel, whose class name is worked out once when the class loads,
 * from the running Java major version. It has no named themes, so only a null name counts as
 * selected, and it sets up extra UI defaults taken from tree selection colors.
 */
package com.lf.commons.lookandfeel.standard;

import com.lf.commons.lookandfeel.LookAndFeelTheme;
import com.lf.commons.util.VersionUtils;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class represents the "nimbus" look and feel.
 */
public class NimbusLookAndFeel extends LookAndFeelTheme {

	/**
	 * Not final, because the static block may replace it; each constructor copies the value it
	 * holds after class initialization.
	 */
	public static String lookAndFeelClass = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

	static {

		try {

			// If the version cannot be turned into an integer, the exception is printed and the
			// older class name stays in place.
			int javaVersion = Integer.parseInt(VersionUtils.getMajorVersion(System.getProperty("java.version", "")));

			// Nimbus moved into javax.swing starting with Java 7
			if (javaVersion >= 7)
				lookAndFeelClass = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NimbusLookAndFeel() {
		super();
		className = lookAndFeelClass;
		group = "Java";
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isThemeSelected(String name) {
		return (super.isActive() && name == null);
	}

	@Override
	public void installHyperlinkDefaults() {
		super.installHyperlinkDefaults();

		UIDefaults defaults = UIManager.getDefaults();

		defaults.put("SimpleInternalFrame.activeTitleBackground", defaults.getColor("Tree.selectionBackground"));
		// Menu selection is also given the tree selection background, so menus match the title bar
		// color set above.
		defaults.put("Menu.selectionBackground", defaults.getColor("Tree.selectionBackground"));
		defaults.put("SimpleInternalFrame.activeTitleForeground", defaults.getColor("Tree.selectionForeground"));

		defaults.put("ui.lf.TextField.errorBackground", Color.PINK);
		defaults.put("ui.lf.highlightBackground", Color.YELLOW);
		defaults.put("ui.lf.highlightForeground", Color.BLACK);
	}

}
