package com.lf.commons.io;

import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A file filter of file name suffixes, for file choosers and folder
 * listings. The case of the suffixes is ignored.
 */
public class SuffixFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

	private final Vector suffixes = new Vector();
	private final boolean directories;
	private final String description;

	/**
	 * @param suffixes the suffixes, without dot, separated by blanks or commas
	 * @param directories whether folders are accepted
	 * @param description the text shown for the filter
	 */
	public SuffixFilter(String suffixes, boolean directories, String description) {
		if (suffixes != null) {
			for (StringTokenizer tokens = new StringTokenizer(suffixes, " ,;"); tokens.hasMoreTokens();) {
				String suffix = tokens.nextToken().toLowerCase(Locale.ROOT);
				this.suffixes.add(suffix.startsWith(".") ? suffix.substring(1) : suffix);
			}
		}
		this.directories = directories;
		this.description = description;
	}

	public boolean accept(File file) {
		if (file.isDirectory()) {
			return directories;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		int dot = name.lastIndexOf('.');
		return dot >= 0 && suffixes.contains(name.substring(dot + 1));
	}

	public String getDescription() {
		StringBuilder text = new StringBuilder(description == null ? "" : description);
		text.append(" (");
		for (int i = 0; i < suffixes.size(); i++) {
			text.append(i == 0 ? "*." : ", *.").append(suffixes.get(i));
		}
		return text.append(')').toString();
	}
}
