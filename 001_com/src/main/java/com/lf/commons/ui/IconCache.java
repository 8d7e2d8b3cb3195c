package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * Loads icons by their URL and keeps them, so each image is read once.
 */
public class IconCache {

	/** Icon used where an image can't be loaded or an item has none. */
	public static final URL DEFAULT_ICON_URL = IconCache.class.getResource("/com/lf/commons/resource/empty_16.png");

	/** Icon of hint items, e.g. the prompt of a combo box. */
	public static final URL HINT_ICON = IconCache.class.getResource("/com/lf/commons/resource/information_16.png");

	/** Icon of information messages. */
	public static final URL INFO = HINT_ICON;

	/** Icon of warnings. */
	public static final URL WARNING = IconCache.class.getResource("/com/lf/commons/resource/warning_16.png");

	/** Icon of work in progress. */
	public static final URL SPINNER = IconCache.class.getResource("/com/lf/commons/resource/gear_16.png");

	private static IconCache instance = null;

	/** The loaded icons by URL text. */
	private final Hashtable icons = new Hashtable();

	protected IconCache() {
	}

	/**
	 * @return the shared cache
	 */
	public static synchronized IconCache getInstance() {
		if (instance == null)
			instance = new IconCache();
		return instance;
	}

	/**
	 * Returns the icon at a URL, loading it the first time.
	 * @param url the URL text
	 * @return the icon, the default icon if the image can't be loaded, or null for a
	 *         null URL
	 */
	public synchronized ImageIcon request(String url) {
		if (url == null)
			return null;
		ImageIcon icon = (ImageIcon) icons.get(url);
		if (icon == null) {
			icon = load(url);
			icons.put(url, icon);
		}
		return icon;
	}

	/**
	 * Forgets the loaded icons; they are loaded again when requested.
	 */
	public synchronized void release() {
		icons.clear();
	}

	private ImageIcon load(String url) {
		try {
			ImageIcon icon = new ImageIcon(new URL(url));
			if (icon.getImageLoadStatus() == MediaTracker.COMPLETE)
				return icon;
		} catch (Exception e) {
			// fall through to the default icon
		}
		Messages.log(Level.WARNING, "Can't load icon " + url);
		if (DEFAULT_ICON_URL != null && !url.equals(DEFAULT_ICON_URL.toString()))
			return request(DEFAULT_ICON_URL.toString());
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), url);
	}

	/**
	 * @param url the URL text
	 * @return the cached icon at that URL
	 * @see #request(String)
	 */
	public static ImageIcon getIcon(String url) {
		return getInstance().request(url);
	}

	/** Same as {@link #getIcon(String)}. */
	public static ImageIcon loadIcon(String url) {
		return getIcon(url);
	}
}
