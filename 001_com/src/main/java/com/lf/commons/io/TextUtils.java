package com.lf.commons.io;

import com.lf.commons.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Helpers for file names and folders as the digest tools handle them: extensions, relative
 * paths, grouping by folder, sorting, folder clean-up, URL checks and the Web Start restart file.
 * Plain reading and writing is done by {@link FileUtils}.
 */
public final class TextUtils {
	private static final Logger LOG = Logger.getLogger(TextUtils.class.getName());

	private TextUtils() {
	}

	// ------------------------------------------------------------------ names

	/**
	 * @param name a file name or path
	 * @return the extension without dot, or <code>null</code> if there is none
	 */
	public static String getExtension(String name) {
		return FileUtils.getExtension(new File(name));
	}

	/**
	 * @param file a virtual file
	 * @return the extension of its name without dot, or <code>null</code> if there is none
	 */
	public static String getObjectExtension(FileObject file) {
		String ext = file.getName().getExtension();
		return ext == null || ext.isEmpty() ? null : ext;
	}

	/**
	 * Brings an extension as users type it (<code>*.md5</code>, <code> .MD5</code>, <code>md5 sha1</code>)
	 * to the form file names carry: the first one, without wildcard and dot.
	 * @param extension the typed extension, may be <code>null</code>
	 * @return the extension, empty for none
	 */
	public static String normalizeExtension(String extension) {
		String s = extension == null ? "" : extension.trim();
		if (s.indexOf(' ') > 0 || s.indexOf('\t') > 0) s = s.split("[ \t]")[0];
		while (s.startsWith("*") || s.startsWith(".")) s = s.substring(1);
		return s;
	}

	/**
	 * @param file a file
	 * @param base a folder
	 * @return the path of the file relative to the folder, with <code>/</code> separators, or
	 *         <code>null</code> if the file is not inside the folder
	 */
	public static String relativePath(File file, File base) {
		String f = file.getAbsolutePath().replace('\\', '/'), b = base.getAbsolutePath().replace('\\', '/');
		if (!b.endsWith("/")) b += '/';
		return f.startsWith(b) ? f.substring(b.length()) : null;
	}

	/**
	 * @param file a virtual file
	 * @param base a virtual folder
	 * @return the path of the file relative to the folder, or <code>null</code> if the file is not inside it
	 */
	public static String relativePath(FileObject file, FileObject base) {
		try {
			if (!base.getName().isDescendent(file.getName())) return null;
			return base.getName().getRelativeName(file.getName());
		} catch (FileSystemException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ lists

	/**
	 * @param dir a folder
	 * @param pattern a regular expression the whole file name must match
	 * @return the matching files of the folder, sorted by name (empty if the folder can't be read)
	 */
	public static File[] listFiles(File dir, String pattern) {
		final Pattern p = Pattern.compile(pattern);
		File[] files = dir.listFiles(f -> p.matcher(f.getName()).matches());
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	/**
	 * @param files the files ({@link File})
	 * @return a table: each parent folder maps to the vector of its files
	 */
	public static Hashtable<File, Vector<File>> groupFiles(Collection<?> files) {
		Hashtable<File, Vector<File>> groups = new Hashtable<File, Vector<File>>();
		for (Object o : files) {
			File f = (File) o;
			File dir = f.getAbsoluteFile().getParentFile();
			if (dir == null) dir = f.getAbsoluteFile();
			groups.computeIfAbsent(dir, k -> new Vector<File>()).addElement(f);
		}
		return groups;
	}

	/**
	 * @param files the virtual files ({@link FileObject})
	 * @return a table: each parent folder maps to the vector of its files
	 */
	public static Hashtable<FileObject, Vector<FileObject>> groupFileObjects(Collection<?> files) {
		Hashtable<FileObject, Vector<FileObject>> groups = new Hashtable<FileObject, Vector<FileObject>>();
		for (Object o : files) {
			FileObject f = (FileObject) o;
			FileObject dir;
			try {
				dir = f.getParent();
			} catch (FileSystemException e) {
				dir = null;
			}
			groups.computeIfAbsent(dir != null ? dir : f, k -> new Vector<FileObject>()).addElement(f);
		}
		return groups;
	}

	/**
	 * Sorts files by name.
	 * @param files the files
	 * @param nameOnly compare the file names only, else the whole paths
	 * @return a sorted copy
	 */
	public static File[] sortFiles(File[] files, boolean nameOnly) {
		File[] sorted = files.clone();
		Arrays.sort(sorted, nameOnly ? Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER)
				: Comparator.comparing(File::getPath, String.CASE_INSENSITIVE_ORDER));
		return sorted;
	}

	// ------------------------------------------------------------------ folders

	/**
	 * Makes the folder if it is missing.
	 * @param dir the folder
	 * @return <code>true</code> if the folder exists now
	 */
	public static boolean ensureDirectory(File dir) {
		try {
			FileUtils.ensureDirectory(dir);
			return dir.isDirectory();
		} catch (IOException e) {
			LOG.log(Level.WARNING, "cannot make " + dir, e);
			return false;
		}
	}

	/**
	 * Deletes the content of a folder.
	 * @param dir the folder
	 * @param keepFolders keep the sub-folders (emptied), else delete them too
	 * @return <code>true</code> if everything to delete is gone
	 */
	public static boolean deleteContents(File dir, boolean keepFolders) {
		boolean ok = true;
		for (File child : FileUtils.listFiles(dir)) {
			if (child.isDirectory()) {
				ok &= deleteContents(child, keepFolders);
				if (!keepFolders) ok &= child.delete();
			} else {
				ok &= child.delete();
			}
		}
		return ok;
	}

	/**
	 * @param file a file
	 * @return <code>true</code> if the file exists but is neither a plain file nor a folder
	 *         (device, pipe, socket)
	 */
	public static boolean isSpecialFile(File file) {
		return file.exists() && !file.isFile() && !file.isDirectory();
	}

	/**
	 * Remembers the current folder in the user's preferences, so the next start opens it.
	 * @param dir the current folder, <code>null</code> to forget it
	 * @param flush whether to write the preferences to their store now
	 * @throws Exception if the preferences can't be written
	 */
	public static void writeSettings(File dir, boolean flush) throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(TextUtils.class);
		if (dir != null) prefs.put("currentDirectory", dir.getAbsolutePath());
		else prefs.remove("currentDirectory");
		if (flush) prefs.flush();
	}

	// ------------------------------------------------------------------ net

	/**
	 * Checks whether the address answers (HTTP status below 400, or any other URL that opens).
	 * @param url the address
	 * @return <code>true</code> if available
	 */
	public static boolean isUrlAvailable(String url) {
		try {
			URLConnection c = new URL(url).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			if (c instanceof HttpURLConnection) {
				HttpURLConnection h = (HttpURLConnection) c;
				h.setRequestMethod("HEAD");
				int code = h.getResponseCode();
				h.disconnect();
				return code > 0 && code < 400;
			}
			c.getInputStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes a JNLP file that starts the application from the address put in for its
	 * <code>%url%</code> marks (see <code>ArrayUtils.launch</code>).
	 * @param file the JNLP file to write
	 * @return the file
	 */
	public static File jnlpTemplate(File file) {
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<jnlp spec=\"1.0+\" href=\"%url%\">\n"
				+ "  <information><title>restart</title><vendor>lf</vendor></information>\n"
				+ "  <resources><j2se version=\"1.8+\"/></resources>\n"
				+ "  <component-desc/>\n"
				+ "</jnlp>\n";
		if (!FileUtils.writeFile(file.getPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
			LOG.log(Level.WARNING, "cannot write " + file);
		}
		return file;
	}
}
