package com.lf.commons.fonts;

import java.awt.Font;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Scales the fonts of the look and feel: every font of the UI defaults is
 * set to a percentage of the size it had when the scaler first changed it.
 */
public class FontScaler {

	/** The fonts of the UI defaults before the first scaling, by key. */
	private final Hashtable originals = new Hashtable();

	/**
	 * Sets the size of the fonts.
	 * @param percent the scale in percent of the original sizes, at least 10
	 * @param update true to lay out the open windows again
	 */
	public synchronized void setScale(int percent, boolean update) {
		int scale = Math.max(10, percent);
		UIDefaults defaults = UIManager.getDefaults();
		for (Enumeration keys = defaults.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			Object value = defaults.get(key);
			if (value instanceof Font && !originals.containsKey(key)) {
				originals.put(key, value);
			}
		}
		for (Enumeration keys = originals.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			Font font = (Font) originals.get(key);
			Font scaled = font.deriveFont(font.getSize2D() * scale / 100f);
			defaults.put(key, (font instanceof FontUIResource) ? new FontUIResource(scaled) : scaled);
		}
		if (update) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				SwingUtilities.updateComponentTreeUI(windows[i]);
				windows[i].validate();
			}
		}
	}
}
