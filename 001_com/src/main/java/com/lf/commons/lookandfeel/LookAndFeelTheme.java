package com.lf.commons.lookandfeel;

import java.awt.Color;
import java.awt.Window;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Abstract look&feel definition
 */
public abstract class LookAndFeelTheme {

	/** the class name as defined by the respective L&F implementation */
	protected String className;

	/** the name of a group, that a set of Look & Feels has in common */
	protected String group;

	/** the collection of themes */
	protected Hashtable themes = new Hashtable(0);


	//======  General  ======================================================================

	/**
	 * @return this element's full class name used to identify the look&feel
	 */
	public String getClassName() {
		return this.className;
	}
	
	
	/**
	 * @return this element's simple class name used to identify
	 *         the look&feel, or classname, if something went wrong
	 */
	public String getSimpleName2() {
		try {
			return Class.forName(this.className).getSimpleName();
		} catch (final Exception e) {
			return this.className;
		}
	}


	/**
	 * @return the look&feel's name as used for display purposes, or the class name,
	 *         if something went wrong
	 */
	public String getDisplayName() {
		try {
			final LookAndFeel laf = (LookAndFeel)Class.forName(this.className).newInstance();
			return laf.getName();
		} catch (final Exception e) {
			return this.className;
		}
	}


	/**
	 * The name of a group, that a set of Look & Feels has in common.
	 * @return the name of the group
	 */
	public String getGroup() {
		return this.group;
	}


	/**
	 * @return <code>true</code>, if the look&feel represented by this object
	 *         is supported by the operating system
	 */
	public abstract boolean isSupported();
	
	
	/**
	 * @return the sorted names of all themes contained in this look&feel, or an empty array,
	 *         if no themes are defined for this look&feel or an error occurred
	 */
	public String[] getThemeNames() {

		try {
			final Vector v = new Vector(themes.size());
			Enumeration keys = themes.keys();
			while(keys.hasMoreElements()) {
				v.addElement(keys.nextElement());
			}
			Collections.sort(v);
			final int size = v.size();
			final String[] list = new String[size];
			for(int i = 0; i < size; i++) {
				list[i] = (String)v.elementAt(i);
			}
			v.removeAllElements();
			return list;
		} catch(final Exception e) {
			return new String[0];
		}
	}


	/**
	 * Set the properties for a theme.
	 * @param name   the name of the theme
	 * @param p      the properties; if <code>null</code>, a new {@link Properties} instance will be generated
	 */
	public void addThemeProperties(final String name, Properties p) {

		if (p == null) {
			p = new Properties();
		}
		themes.put(name, p);
	}


	/**
	 * Sets this look & feel as the current look & feel and updates all windows; the theme
	 * name is not used here. In case of any error, nothing happens.
	 * @return <code>true</code>, if successful (in case of an exception, <code>false</code> is returned)
	 */
	public boolean setTheme(final String name) {

		try {
			
			// change the look&feel
			UIManager.setLookAndFeel(this.getClassName());
			installHyperlinkDefaults();

			// update all windows
			updateAllWindows();
			return true;
		} catch (final Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Update all windows, e.g. after the Look&Feel changed
	 */
	protected static void updateAllWindows() {

		// current windows
		final Window[] windows = Window.getWindows();

		// failures of single windows are ignored
		for (int k = 0; k < windows.length; k++) {
			try {
				SwingUtilities.updateComponentTreeUI(windows[k]);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Test for this look&feel to be active.
	 * @return <code>true</code>, if this look&feel is currently active
	 */
	public boolean isActive() {

		try {
			return UIManager.getLookAndFeel().getClass().getName().equals(this.getClassName());
		} catch (final Exception e) {
			return false;
		}
	}

	
	/**
	 * Test whether the specified theme is selected.
	 * @param name the theme name
	 * @return <code>true</code>, if the theme is selected
	 */
	public abstract boolean isThemeSelected(String name);
	
	
	/**
	 * Get the properties for a theme.
	 * @param name   the name of the theme
	 * @return theme properties
	 * @throws IllegalArgumentException if the theme does not exist
	 */
	public Properties getThemeProperties(final String name) {

		final Properties p = (Properties)themes.get(name);
		if (p == null) {
			throw new IllegalArgumentException("Theme does not exist");
		}
		return p;
	}

	
	/**
	 * Set default colors for hyperlinks within the look&feel. Used by {@link #setTheme(String)}
	 * after changing the look&feel.
	 */
	public void installHyperlinkDefaults() {

		UIManager.put("Hyperlink.foreground", Color.BLUE);
		UIManager.put("Hyperlink.activeForeground", new Color(100, 100, 100));
		UIManager.put("Hyperlink.visitedForeground", new Color(100, 100, 100));
		UIManager.put("Hyperlink.drawUnderline", true );
	}
}
