package com.lf.commons.gui.options;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base of an option page: the values of its entries, read from the
 * options under the page's name and written back to them. The entries of
 * a page are stored as <code>page:entry</code>.
 */
public abstract class OptionGroup implements Localizable {

	/** The values of the page's entries, by entry name. */
	protected final Hashtable values = new Hashtable();

	/**
	 * The entries set on the page since they were read: only these are
	 * stored, so a value the program set in the options meanwhile (e.g. a
	 * question not to ask again) is kept.
	 */
	protected final Vector changed = new Vector();

	/**
	 * @return the key of an entry of a page
	 */
	protected static String key(String uid, String entry) {
		if (uid == null) {
			throw new NullPointerException();
		}
		return uid + ':' + entry;
	}

	/** The entries the page shows, in the order added: {name, type, description}. */
	protected final Vector entries = new Vector();

	/**
	 * Adds an entry the page shows (e.g. a question that can be suppressed, a
	 * window that supports drag and drop): its value is the option stored
	 * under the entry's name.
	 * @param name the name of the entry
	 * @param type what the entry belongs to (e.g. the title of the dialog asking)
	 * @param description the text describing the entry
	 */
	public void addEntry(String name, String type, String description) {
		for (int i = 0; i < entries.size(); i++) {
			if (((String[]) entries.elementAt(i))[0].equals(name)) {
				entries.setElementAt(new String[] {name, type, description}, i);
				return;
			}
		}
		entries.addElement(new String[] {name, type, description});
	}

	/**
	 * @return the entries added by {@link #addEntry(String, String, String)}: {name, type, description} each
	 */
	public String[][] getEntries() {
		String[][] result = new String[entries.size()][];
		entries.copyInto(result);
		return result;
	}

	/**
	 * @return the value of an entry as shown on the page, null if not set
	 */
	public Object getValue(String entry) {
		return values.get(entry);
	}

	/**
	 * @return the names of the entries that have a value, sorted
	 */
	public String[] getValueNames() {
		String[] names = (String[]) values.keySet().toArray(new String[0]);
		java.util.Arrays.sort(names);
		return names;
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
		if (!changed.contains(entry)) {
			changed.addElement(entry);
		}
	}

	public void loadSettings(String prefix, Options options) {
		values.clear();
		changed.clear();
		String start = key(prefix, "");
		for (Iterator keys = options.keyList().iterator(); keys.hasNext();) {
			String name = (String) keys.next();
			if (name.startsWith(start)) {
				Object value = options.get(name);
				// a flag read from the file is text: shown as a flag again
				if ("true".equals(value) || "false".equals(value)) {
					value = Boolean.valueOf((String) value);
				}
				values.put(name.substring(start.length()), value);
			}
		}
	}

	public void saveSettings(String prefix, Options options) {
		for (Enumeration entries = changed.elements(); entries.hasMoreElements();) {
			String entry = (String) entries.nextElement();
			if (values.get(entry) == null) {
				options.remove(key(prefix, entry));
			} else {
				options.put(key(prefix, entry), values.get(entry));
			}
		}
		changed.clear();
	}

	public void onLoad(AppWindow window, String prefix) {
		loadSettings(prefix, window.getOptions());
	}

	public void onSave(AppWindow window, String prefix) {
		saveSettings(prefix, window.getOptions());
	}
}
