package com.lf.commons.paths;

import com.lf.commons.vfs.ConnectionUri;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * Compares the places of entries given as {@link File}, {@link ConnectionUri}
 * or {@link FileObject}.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/**
	 * Tells whether one entry lies inside the other (a folder and something
	 * in it, at any depth). Equal entries are not related.
	 */
	public static boolean isRelated(Object a, Object b) {
		String pa = pathOf(a);
		String pb = pathOf(b);
		if (pa == null || pb == null || pa.equals(pb)) {
			return false;
		}
		return isInside(pa, pb) || isInside(pb, pa);
	}

	/** True if the path lies below the folder path. */
	static boolean isInside(String path, String folder) {
		String prefix = folder.endsWith("/") ? folder : folder + "/";
		return path.startsWith(prefix);
	}

	/**
	 * The entry as an absolute address with forward slashes and no trailing
	 * slash, so that entries of one kind compare; <code>null</code> if unknown.
	 */
	static String pathOf(Object entry) {
		String path;
		if (entry instanceof File) {
			path = "file://" + ((File) entry).getAbsoluteFile().toURI().getPath();
		} else if (entry instanceof FileObject) {
			path = ((FileObject) entry).getName().getURI();
		} else if (entry instanceof ConnectionUri) {
			path = ((ConnectionUri) entry).getUriString();
		} else if (entry != null) {
			path = String.valueOf(entry);
		} else {
			return null;
		}
		path = path.replace('\\', '/');
		if (path.startsWith("file:///")) {
			path = "file://" + path.substring("file://".length());
		}
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
