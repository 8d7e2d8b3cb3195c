package com.lf.commons.settings;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * What a configuration archive (a zip file of the settings folder) tells
 * about itself: its header, the zip comment naming the program and version
 * that wrote it (<tt>digester-1.2.3_4</tt>). An import takes only an archive
 * whose header it knows.
 */
public class ArchiveInfo {

	private final String header;

	/**
	 * Reads the header of an archive.
	 * @param archive the zip file
	 * @throws IOException if the file is no zip file
	 */
	public ArchiveInfo(File archive) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			String comment = zip.getComment();
			header = (comment != null) ? comment.trim() : null;
		}
	}

	/**
	 * @return the header of the archive, or <code>null</code> if it has none
	 */
	public String getHeader() {
		return header;
	}
}
