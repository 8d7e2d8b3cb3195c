package com.lf.commons.io;

import com.lf.commons.file.FileExtensionFilter;

/**
 * A {@link FileExtensionFilter} of the suffixes of a file type, as the file
 * types page and the settings hand it out.
 */
public class SuffixFilter extends FileExtensionFilter {

	/**
	 * @param suffixes the suffixes, without dot
	 * @param description the text shown for the filter
	 * @param appendSuffixes whether the suffixes are appended to the text
	 * @param tag the name of the file type
	 */
	public SuffixFilter(String[] suffixes, String description, boolean appendSuffixes, String tag) {
		super(suffixes, description, appendSuffixes, tag);
	}
}
