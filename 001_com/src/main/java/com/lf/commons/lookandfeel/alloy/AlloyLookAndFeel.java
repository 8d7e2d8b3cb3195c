/*
 * Wraps an external Swing look and feel that is reached only through reflection by class name. The
 * constructor registers four theme names with the base class and pushes a license code. setTheme
 * maps a registered name to a theme class, installs a configured look-and-feel instance, adds
 * extra UI defaults and records the name in a static field that isThemeSelected compares against.
 * The static fields are shared by every instance.
 */
package com.lf.commons.lookandfeel.alloy;

import com.lf.commons.lookandfeel.LookAndFeelManager;
import com.lf.commons.lookandfeel.LookAndFeelTheme;

import java.awt.Color;
import java.lang.reflect.Method;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class represents the "alloy" look and feel.
 */
public class AlloyLookAndFeel extends LookAndFeelTheme {

	public static final String lookAndFeelClass = "com.incors.plaf.alloy.AlloyLookAndFeel";
	
	private static String defaultThemeName = "Default";
	private static String bedouinThemeName = "Bedouin";
	private static String glassThemeName = "Glass";
	private static String acidThemeName = "Acid";

	protected static String licenseCode;
	/**
	 * Name of the last theme that setTheme installed without error; null until then, and left
	 * unchanged by a failed call.
	 */
	protected static String currentTheme;

	public AlloyLookAndFeel() {
		super();
		className = lookAndFeelClass;
		group = "Alloy";

		super.addThemeProperties(defaultThemeName, null);
		super.addThemeProperties(bedouinThemeName, null);
		super.addThemeProperties(glassThemeName, null);
		super.addThemeProperties(acidThemeName, null);

		// Runs on every construction, so each new instance resets the shared license code to this
		// value and overwrites any code set earlier.
		setLicenseCode("YOUR_ALLOY_LICENSE_CODE");
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean setTheme(String name) {

		// Any failure below is caught and reported as false, including a null name (name.equals
		// throws) or an unknown one, and currentTheme keeps its old value.
		try {

			Class themeClass = null;
			if (name.equals(defaultThemeName))
				themeClass = Class.forName("com.incors.plaf.alloy.DefaultAlloyTheme");
			else if (name.equals(bedouinThemeName))
				themeClass = Class.forName("com.incors.plaf.alloy.themes.bedouin.BedouinTheme");
			else if (name.equals(glassThemeName))
				themeClass = Class.forName("com.incors.plaf.alloy.themes.glass.GlassTheme");
			else if (name.equals(acidThemeName))
				themeClass = Class.forName("com.incors.plaf.alloy.themes.acid.AcidTheme");
			else
				throw new IllegalArgumentException("Invalid Alloy theme: " + name);
			Object theme = themeClass.newInstance();

			Class alloyLookAndFeelClass = Class.forName(className);
			Class alloyThemeClass = Class.forName("com.incors.plaf.alloy.AlloyTheme");

			// The parameter type is the theme base class, so any of the four theme classes fits;
			// the boolean argument is passed as false.
			Method setThemeMethod = alloyLookAndFeelClass.getMethod("setTheme", new Class[] { alloyThemeClass, Boolean.TYPE });
			LookAndFeel laf = (LookAndFeel) alloyLookAndFeelClass.newInstance();
			setThemeMethod.invoke(laf, new Object[] { theme, Boolean.valueOf(false) });
			// The configured instance is installed rather than a class name, so the theme set on
			// it is kept.
			UIManager.setLookAndFeel(laf);

			// Runs after setLookAndFeel so the colors it copies come from the newly installed look
			// and feel.
			installHyperlinkDefaults();
			LookAndFeelTheme.updateAllWindows();

			currentTheme = name;
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Sets license code if any.
	 */
	public static void setLicenseCode(String code) {

		licenseCode = code;

		// The code reaches the library only when it is non-null and the manager reports the class
		// available; otherwise it is only stored.
		if (code != null && LookAndFeelManager.isClassAvailable(lookAndFeelClass)) {
	
			try {
		
				Class alloyLookAndFeelClass = Class.forName(lookAndFeelClass);
				Method setPropertyMethod = alloyLookAndFeelClass.getMethod("setProperty", new Class[] { String.class, String.class });
				// Invoked with a null target, so setProperty is called as a static method; a
				// failure is printed and the stored code is kept.
				setPropertyMethod.invoke(null, new Object[] { "alloy.licenseCode", code });
	
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns the license code.
	 */
	public static String getLicenseCode() {
		return licenseCode;
	}

	@Override
	public boolean isThemeSelected(String name) {
		if (!super.isActive())
			return false;
		try {
			return (currentTheme != null && currentTheme.equals(name));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void installHyperlinkDefaults() {
		super.installHyperlinkDefaults();

		UIDefaults defaults = UIManager.getDefaults();

		// Copies the menu selection colors to the title keys; if a source key is absent, getColor
		// gives null, and putting null removes the target key.
		defaults.put("SimpleInternalFrame.activeTitleBackground", defaults.getColor("Menu.selectionBackground"));
		defaults.put("SimpleInternalFrame.activeTitleForeground", defaults.getColor("Menu.selectionForeground"));

		defaults.put("ui.lf.TextField.errorBackground", Color.PINK);
		defaults.put("ui.lf.highlightBackground", Color.YELLOW);
		defaults.put("ui.lf.highlightForeground", Color.BLACK);

	}

}
