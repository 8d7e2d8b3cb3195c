package com.lf.commons.laf.chooser;

import java.util.Properties;

import com.lf.commons.lookandfeel.LookAndFeelFactory;
import com.lf.commons.lookandfeel.LookAndFeelManager;
import com.lf.commons.lookandfeel.LookAndFeelTheme;

/**
 * Prepares the look and feels the user can choose from for an application.
 */
public class LookAndFeelChooser {

	/** Theme property naming the logo text some look and feels (JTattoo) paint in menu bars. */
	public static final String LOGO_PROPERTY = "logoString";

	/** No instances. */
	private LookAndFeelChooser() {
	}

	/**
	 * Sets the product name as logo text of each theme of the registered look and feels.
	 * @param productName the product name
	 */
	public static void configure(String productName) {
		LookAndFeelManager manager = LookAndFeelFactory.getManager();
		String[] names = manager.getRegisteredNames();
		for (int n = 0; n < names.length; n++) {
			LookAndFeelTheme laf = manager.getTheme(names[n]);
			String[] themes = manager.getThemeNames(names[n]);
			for (int t = 0; laf != null && t < themes.length; t++) {
				Properties p = laf.getThemeProperties(themes[t]);
				if (p != null) {
					p.setProperty(LOGO_PROPERTY, productName);
				}
			}
		}
	}
}
