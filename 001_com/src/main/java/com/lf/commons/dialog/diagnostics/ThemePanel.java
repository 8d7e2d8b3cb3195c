/*
 * Lists the class of the current look and feel, and every colour and font among the UI defaults,
 * as sorted name/value rows for the table or a snapshot.
 */
package com.lf.commons.dialog.diagnostics;

import com.lf.commons.file.AbstractDataItem;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Status tab listing the current look and feel and the colours and fonts
 * of its defaults.
 */
public class ThemePanel extends NameValuePanel {

	@Override
	protected Object[][] loadRows() {
		return rows();
	}

	static Object[][] rows() {
		Hashtable values = new Hashtable();
		values.put("LookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		UIDefaults defaults = UIManager.getDefaults();
		// Defaults that are neither a Color nor a Font, such as borders or icons, get no row.
		for (Enumeration keys = defaults.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			Object value = defaults.get(key);
			if (value instanceof Color) {
				Color c = (Color) value;
				// Only red, green and blue are written and alpha is left out, e.g. rgb(255, 0, 0)
				// for pure red.
				values.put(String.valueOf(key), "rgb(" + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ")");
			} else if (value instanceof Font) {
				Font f = (Font) value;
				// Only family and point size are written, so a bold and a plain font of the same
				// family and size read alike.
				values.put(String.valueOf(key), f.getFamily() + ", " + f.getSize());
			}
		}
		return toRows(values);
	}

	public static AbstractDataItem buildSnapshot() {
		return snapshot(ThemePanel.class, rows());
	}
}
