package com.lf.commons.file;

import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * <p>Title: FileUtils</p>
 * <p>Description: Helpers for local files and streams: reading and writing whole contents,
 * names and display paths, listing, filtering and sorting of files.</p>
 */
public final class FileUtils {

	/** paths longer than this are shortened for display */
	private static final int DISPLAY_PATH_LENGTH = 60;

	/** the time a directory listing may take in {@link #listEntries(File)}, in seconds */
	private static final int LIST_TIMEOUT = 5;

	private static final Logger LOG = Logger.getLogger(FileUtils.class.getName());

	public FileUtils() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	// ---------------------------------------------------------------- reading

	/**
	 * Reads a stream to its end; the stream is left open.
	 * @return the bytes read
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/** @return the whole content of a local file */
	public static byte[] readBytes(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return readBytes(in);
		}
	}

	/** @return the whole content of a file of a virtual file system */
	public static byte[] readBytes(FileObject file) throws IOException {
		try (InputStream in = file.getContent().getInputStream()) {
			return readBytes(in);
		}
	}

	/** @return the whole content the URL addresses */
	public static byte[] readBytes(URL url) throws IOException {
		return readBytes(url, 0);
	}

	/**
	 * Reads the content an URL addresses.
	 * @param timeout the time to wait for connecting and for each read, in seconds (0: no limit)
	 * @return the content
	 */
	public static byte[] readBytes(URL url, int timeout) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(timeout * 1000);
		connection.setReadTimeout(timeout * 1000);
		try (InputStream in = connection.getInputStream()) {
			return readBytes(in);
		}
	}

	// ---------------------------------------------------------------- writing

	/**
	 * Writes bytes to a file, replacing its content.
	 * @return <code>true</code> if written
	 */
	public static boolean writeFile(String path, byte[] bytes) {
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(bytes);
			return true;
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Cannot write " + path, e);
			return false;
		}
	}

	/**
	 * Writes a stream to a file, replacing its content; the stream is closed.
	 * @return <code>true</code> if written
	 */
	public static boolean saveStream(String path, InputStream in) {
		try (InputStream source = in; OutputStream out = new FileOutputStream(path)) {
			copy(source, out);
			return true;
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Cannot write " + path, e);
			return false;
		}
	}

	/**
	 * Writes a stream to a new file in a directory.
	 * @param suffix the file name's end, e.g. <code>.png</code> (<code>.tmp</code> if <code>null</code>)
	 * @return the new file
	 */
	public static File writeToDirectory(File dir, InputStream in, String suffix) throws IOException {
		File file = createTempFile(dir, null, suffix);
		if (!saveStream(file.getPath(), in)) {
			throw new IOException("Cannot write " + file);
		}
		return file;
	}

	/**
	 * Creates a new empty file with an unused name.
	 * @param dir the directory (the system's temp directory if <code>null</code>)
	 * @param prefix the start of the name (<code>tmp</code> if <code>null</code> or shorter than 3)
	 * @param suffix the end of the name (<code>.tmp</code> if <code>null</code>)
	 */
	public static File createTempFile(File dir, String prefix, String suffix) throws IOException {
		if (dir != null) {
			ensureDirectory(dir);
		}
		return File.createTempFile(prefix == null || prefix.length() < 3 ? "tmp" : prefix, suffix, dir);
	}

	/** Creates the directory and its parents if missing. */
	public static void ensureDirectory(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create directory " + dir);
		}
	}

	/**
	 * Copies the content an URL addresses to a local file.
	 * @return <code>true</code> if copied
	 */
	public static boolean copyUrlToFile(String url, String path) {
		try {
			return saveStream(path, new URL(url).openStream());
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Cannot copy " + url, e);
			return false;
		}
	}

	/**
	 * Deletes a file or a directory; called on the event dispatch thread, it is done in the background.
	 * @param recursive also delete the content of a directory
	 * @return <code>true</code> if deleted (or handed to the background)
	 */
	public static boolean delete(File file, boolean recursive) {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread(new FileDeleteTask(file, recursive), "[commons] File Deleter").start();
			return true;
		}
		if (recursive && file.isDirectory()) {
			for (File child : listFiles(file)) {
				delete(child, true);
			}
		}
		return file.delete();
	}

	// ---------------------------------------------------------------- names

	/** @return the last part of a path (the file name) */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		String p = path.replace('\\', '/');
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** @return the file name without its extension */
	public static String getBaseName(String name) {
		String fileName = getFileName(name);
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/** @return the extension of the file's name (without dot), or <code>null</code> if it has none */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
	}

	/**
	 * Shortens a long path for display, keeping its start and its last two parts,
	 * e.g. <code>C:\Users\...\docs\file.txt</code>.
	 */
	public static String toDisplayPath(String path) {
		if (path == null || path.length() <= DISPLAY_PATH_LENGTH) {
			return path;
		}
		char sep = path.indexOf('/') >= 0 ? '/' : File.separatorChar;
		int last = path.lastIndexOf(sep);
		int cut = last > 0 ? path.lastIndexOf(sep, last - 1) : -1;
		int start = path.indexOf(sep, path.indexOf(sep) + 1);
		if (cut <= 0 || start < 0 || start >= cut) {
			return "..." + path.substring(path.length() - DISPLAY_PATH_LENGTH + 3);
		}
		return path.substring(0, start + 1) + "..." + path.substring(cut);
	}

	/** @return the filter whose extensions match the name of the path, or <code>null</code> */
	public static FileExtensionFilter findFilter(FileExtensionFilter[] filters, String path) {
		String name = getFileName(path);
		for (int i = 0; filters != null && i < filters.length; i++) {
			if (filters[i] != null && filters[i].hasExtensions() && filters[i].matchesName(name)) {
				return filters[i];
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- paths

	/** @return <code>true</code> if the file exists and is a plain file */
	public static boolean isExistingFile(File file) {
		return file != null && file.exists() && file.isFile();
	}

	/** @return <code>true</code> if the file lies (at any depth) inside the directory */
	public static boolean isChildOf(File file, File dir) {
		File parent = file.getAbsoluteFile().getParentFile();
		File ancestor = dir.getAbsoluteFile();
		while (parent != null) {
			if (parent.equals(ancestor)) {
				return true;
			}
			parent = parent.getParentFile();
		}
		return false;
	}

	/** @return the ancestors of the path as files, the nearest first and the root last */
	public static Vector splitPath(String path) {
		Vector ancestors = new Vector(0);
		File parent = new File(path).getAbsoluteFile().getParentFile();
		while (parent != null) {
			ancestors.addElement(parent);
			parent = parent.getParentFile();
		}
		return ancestors;
	}

	/**
	 * Makes the files absolute, drops repeats and sorts them by path.
	 * @param hidden keep hidden files
	 */
	public static File[] normalizeFiles(File[] files, boolean hidden) {
		Set<File> set = new LinkedHashSet<File>();
		for (File file : files) {
			if (file != null && (hidden || !file.isHidden() || file.getParentFile() == null)) {
				set.add(file.getAbsoluteFile());
			}
		}
		File[] result = set.toArray(new File[set.size()]);
		Arrays.sort(result);
		return result;
	}

	// ---------------------------------------------------------------- listing

	/** @return the entries of a directory sorted by name (none if it can't be read) */
	public static File[] listFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new FileNameComparator());
		return files;
	}

	/**
	 * Lists a directory that may be slow to answer (a network or removable drive).
	 * @return the entries sorted by name, or <code>null</code> if the listing took too long
	 */
	public static File[] listEntries(final File dir) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Future<File[]> listing = executor.submit(() -> listFiles(dir));
			return listing.get(LIST_TIMEOUT, TimeUnit.SECONDS);
		} catch (Exception e) {
			return null;
		} finally {
			executor.shutdownNow();
		}
	}

	/**
	 * Filters the entries of a virtual folder.
	 * @param hidden keep hidden entries
	 */
	public static FileObject[] filterFiles(FileObject[] files, boolean hidden) {
		Vector kept = new Vector(0);
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (hidden || !(files[i].isHidden() || files[i].getName().getBaseName().startsWith("."))) {
					kept.addElement(files[i]);
				}
			} catch (Exception e) {
				kept.addElement(files[i]);
			}
		}
		return (FileObject[]) kept.toArray(new FileObject[kept.size()]);
	}

	/**
	 * Sorts virtual files by name.
	 * @param baseName compare the base names only, else the whole names
	 */
	public static FileObject[] sort(FileObject[] files, boolean baseName) {
		FileObject[] sorted = files.clone();
		Arrays.sort(sorted, baseName ? new FileObjectBaseNameComparator() : new FileObjectNameComparator());
		return sorted;
	}

	/**
	 * Fills the table with the classes on the class path: the class name maps to the class path
	 * entry (jar file or directory) that holds it.
	 */
	public static void loadUriHashtable(Hashtable table) {
		String[] entries = System.getProperty("java.class.path", "").split(File.pathSeparator);
		for (String entry : entries) {
			File root = new File(entry);
			if (root.isDirectory()) {
				addClasses(table, root, "", root.getAbsolutePath());
			} else if (root.isFile()) {
				try (ZipFile jar = new ZipFile(root)) {
					for (Enumeration e = jar.entries(); e.hasMoreElements(); ) {
						String name = ((ZipEntry) e.nextElement()).getName();
						if (name.endsWith(".class") && !table.containsKey(toClassName(name))) {
							table.put(toClassName(name), root.getAbsolutePath());
						}
					}
				} catch (Exception e) {
					LOG.log(Level.FINE, "Cannot read " + root, e);
				}
			}
		}
	}

	private static void addClasses(Hashtable table, File dir, String prefix, String root) {
		for (File file : listFiles(dir)) {
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				addClasses(table, file, name + '/', root);
			} else if (name.endsWith(".class") && !table.containsKey(toClassName(name))) {
				table.put(toClassName(name), root);
			}
		}
	}

	private static String toClassName(String entry) {
		return entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.flush();
	}
}
