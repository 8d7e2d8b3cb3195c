package com.lf.commons.gui.options;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base of an option page: the values of its entries, read from the
 * options under the page's name and written back to them. The entries of
 * a page are stored as <code>page:entry</code>.
 */
public abstract class OptionGroup implements Localizable {

	/** The values of the page's entries, by entry name. */
	protected final Hashtable values = new Hashtable();

	/**
	 * @return the key of an entry of a page
	 */
	protected static String key(String uid, String entry) {
		if (uid == null) {
			throw new NullPointerException();
		}
		return uid + ':' + entry;
	}

	/**
	 * @return the value of an entry as shown on the page, null if not set
	 */
	public Object getValue(String entry) {
		return values.get(entry);
	}

	/**
	 * Sets the value of an entry; it is stored with the next save.
	 */
	public void setValue(String entry, Object value) {
		if (value == null) {
			values.remove(entry);
		} else {
			values.put(entry, value);
		}
	}

	public void loadSettings(String prefix, Options options) {
		values.clear();
		String start = key(prefix, "");
		for (Iterator keys = options.keyList().iterator(); keys.hasNext();) {
			String name = (String) keys.next();
			if (name.startsWith(start)) {
				values.put(name.substring(start.length()), options.get(name));
			}
		}
	}

	public void saveSettings(String prefix, Options options) {
		for (Enumeration entries = values.keys(); entries.hasMoreElements();) {
			String entry = (String) entries.nextElement();
			options.put(key(prefix, entry), values.get(entry));
		}
	}

	public void onLoad(AppWindow window, String prefix) {
		loadSettings(prefix, window.getOptions());
	}

	public void onSave(AppWindow window, String prefix) {
		saveSettings(prefix, window.getOptions());
	}
}
