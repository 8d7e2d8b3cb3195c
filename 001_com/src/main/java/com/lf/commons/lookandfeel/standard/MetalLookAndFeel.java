/*
 * Drives Swing's Metal look and feel with two named themes, default and Ocean. setTheme builds the
 * matching theme object, sets it as Metal's current theme and then installs Metal. isThemeSelected
 * reads the current theme back from Metal to work out which name is active.
 */
package com.lf.commons.lookandfeel.standard;

import com.lf.commons.lookandfeel.LookAndFeelTheme;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

/**
 * This class represents the "metal" look and feel.
 */
public class MetalLookAndFeel extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "javax.swing.plaf.metal.MetalLookAndFeel";

	private static String defaultMetalThemeName = "Default Metal";
	private static String oceanThemeName = "Ocean";

	public MetalLookAndFeel() {
		super();
		className = lookAndFeelClass;
		group = "Java";

		super.addThemeProperties(defaultMetalThemeName, null);
		super.addThemeProperties(oceanThemeName, null);
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean setTheme(String name) {

		try {

			MetalTheme theme = null;
			// Null, empty and "Default Metal" all choose the default theme; any other name except
			// "Ocean" throws and ends as false in the catch below.
			if (name == null || name.length() == 0 || name.equals(defaultMetalThemeName))
				theme = new DefaultMetalTheme();
			else if (name.equals(oceanThemeName))
				theme = new OceanTheme();
			else
				throw new IllegalArgumentException("Invalid Metal theme: " + name);

			Class metalClass = Class.forName(className);
			// setCurrentTheme is called as a static method with a null target, and it runs before
			// setLookAndFeel so the installed Metal uses the chosen theme.
			metalClass.getMethod("setCurrentTheme", new Class[] { MetalTheme.class }).invoke(null, new Object[] { theme });
			UIManager.setLookAndFeel(getClassName());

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
		if (!super.isActive())
			return false;
		try {
			Class metalClass = Class.forName(className);
			MetalTheme theme = (MetalTheme) metalClass.getMethod("getCurrentTheme", new Class[] {}).invoke(null, new Object[] {});
			// OceanTheme extends DefaultMetalTheme, so the default case has to exclude it. With
			// Ocean current and the name "Default Metal", both clauses fail and the result is
			// false. A null name throws here and also gives false.
			if ((theme instanceof DefaultMetalTheme && !(theme instanceof OceanTheme) && name.equals(defaultMetalThemeName)) || (theme instanceof OceanTheme && name.equals(oceanThemeName)))
				return true;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void installHyperlinkDefaults() {
		super.installHyperlinkDefaults();

		UIDefaults defaults = UIManager.getDefaults();

		defaults.put("SimpleInternalFrame.activeTitleBackground", defaults.getColor("MenuItem.selectionBackground"));
		defaults.put("SimpleInternalFrame.activeTitleForeground", defaults.getColor("Menu.selectionForeground"));

		defaults.put("ui.lf.TextField.errorBackground", Color.PINK);
		defaults.put("ui.lf.highlightBackground", Color.YELLOW);
		defaults.put("ui.lf.highlightForeground", Color.BLACK);

	}

}
