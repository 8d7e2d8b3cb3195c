package com.lf.commons.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the content of a configuration archive (a zip file) into a folder:
 * an imported archive replaces the files of the settings folder.
 */
public class FileCopier {

	private FileCopier() {
	}

	/**
	 * Extracts every entry of an archive into a folder, overwriting the files
	 * that are there.
	 * @param archive the zip file
	 * @param folder the folder, made if it is missing
	 * @throws IOException if the archive can't be read, an entry points out
	 *         of the folder or a file can't be written
	 */
	public static void copy(File archive, File folder) throws IOException {
		File root = folder.getCanonicalFile();
		try (ZipFile zip = new ZipFile(archive)) {
			for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.toPath().startsWith(root.toPath())) {
					throw new IOException("Entry outside of the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
				if (entry.getTime() > 0) {
					target.setLastModified(entry.getTime());
				}
			}
		}
	}
}
