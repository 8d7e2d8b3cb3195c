package com.lf.commons.lookandfeel;

/**
 * A listener interface for hearing about theme and scale changes.
 */
public interface ThemeChangeListener {
	
	/**
	 * Callback to inform a listener about changed theme.
	 */
	void onThemeChanged(String classname, String themeName);
	
	
	/**
	 * Callback to inform a listener about changed font scaling.
	 */
	void onScaleChanged();
}
