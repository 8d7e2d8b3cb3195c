package com.lf.commons.gui.options;

import com.lf.commons.config.Options;
import com.lf.commons.io.SuffixFilter;
import com.lf.commons.util.VectorMap;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Option page of the file types: the suffixes of each type, as the user
 * set them, and the file filters made from them.
 */
public class FileTypesOptions extends OptionGroup {

	private static final String ENABLED = "Enabled";
	private static final String SUFFIXES = ".suffixes";

	/** The suffixes of the types as the program names them, by type. */
	private final Hashtable filterSuffixes = new Hashtable();

	/**
	 * Sets the suffixes of a type as the program names them (in the user's
	 * language); they are the default of the page.
	 */
	public void setFilterSuffixes(String type, String suffixes) {
		if (suffixes != null) {
			filterSuffixes.put(type, suffixes);
			if (values.get(type + SUFFIXES) == null) {
				values.put(type + SUFFIXES, suffixes);
			}
		}
	}

	/**
	 * Writes the defaults of the page: whether the types are used, and each
	 * type's suffixes.
	 * @param entries type name to {@link FileTypeEntry}
	 */
	public static void setDefaults(String uid, Options options, boolean enabled, VectorMap entries) {
		options.put(key(uid, ENABLED), Boolean.valueOf(enabled));
		for (Enumeration types = entries.keys(); types.hasMoreElements();) {
			String type = (String) types.nextElement();
			options.put(key(uid, type + SUFFIXES), ((FileTypeEntry) entries.get(type)).getSuffixes());
		}
	}

	/**
	 * Sets the suffixes of the options on the entries.
	 * @param entries type name to {@link FileTypeEntry}
	 */
	public static void applyFilters(String uid, Options options, VectorMap entries) {
		for (Enumeration types = entries.keys(); types.hasMoreElements();) {
			String type = (String) types.nextElement();
			FileTypeEntry entry = (FileTypeEntry) entries.get(type);
			entry.setSuffixes((String) options.get(key(uid, type + SUFFIXES), String.class, entry.getSuffixes()));
		}
	}

	/**
	 * @param suffixes the suffixes (separated by blanks) if the options hold none for the type
	 * @param appendSuffixes whether the suffixes are appended to the description
	 * @return a filter of the suffixes of a type
	 */
	public static SuffixFilter createFilter(Options options, String uid, String type, String suffixes,
		boolean appendSuffixes, String description) {
		String set = (String) options.get(key(uid, type + SUFFIXES), String.class, suffixes);
		String[] list = (set == null || set.trim().length() == 0) ? new String[0] : set.trim().split("[\\s,;]+");
		return new SuffixFilter(list, description, appendSuffixes, type);
	}
}
