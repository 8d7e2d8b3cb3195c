package com.lf.commons.printing;

import java.awt.Font;
import java.util.Hashtable;

import net.sf.jasperreports.engine.design.JRDesignStyle;

/**
 * The report styles of fonts, made once per key of
 * {@link PageLayout#styleKey(Font)} and shared by the print jobs.
 */
public class StyleCache {

	private static StyleCache instance = null;

	protected final Hashtable styles = new Hashtable();

	/** @return the shared cache */
	public static synchronized StyleCache getInstance() {
		if (instance == null) {
			instance = new StyleCache();
		}
		return instance;
	}

	/**
	 * Returns the style of a key, made from the key if not cached yet.
	 * @param key a key of {@link PageLayout#styleKey(Font)}: name-style-size
	 * @return the style, named by the key
	 */
	public synchronized Object request(String key) {
		JRDesignStyle style = (JRDesignStyle) styles.get(key);
		if (style == null) {
			int sizeAt = key.lastIndexOf('-');
			int styleAt = key.lastIndexOf('-', sizeAt - 1);
			int fontStyle = Integer.parseInt(key.substring(styleAt + 1, sizeAt));
			style = new JRDesignStyle();
			style.setName(key);
			style.setFontName(key.substring(0, styleAt));
			style.setFontSize(Integer.parseInt(key.substring(sizeAt + 1)));
			style.setBold(Boolean.valueOf((fontStyle & Font.BOLD) != 0));
			style.setItalic(Boolean.valueOf((fontStyle & Font.ITALIC) != 0));
			styles.put(key, style);
		}
		return style;
	}
}
