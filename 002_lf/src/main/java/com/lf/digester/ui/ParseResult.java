package com.lf.digester.ui;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * The result of reading (or writing) one digest file at a URL.
 * Format: 1/2 GNU (per target/per directory), 3/4 BSD, 5 PGP signature, 7/8 XML, 100 none,
 * 101 a target without a digest file.
 * Status: 1 = OK, 2 = error, 3 = skipped with a warning.
 */
public class ParseResult {

	// the digest file
	private final FileObject target;

	// its format
	private final int urlType;

	// result status and message
	private int status;
	private String message;

	// number of targets (digests) read or written, -1 if not counted
	private final int count;

	// a local copy of the file (or null)
	private File file;

	/**
	 * @param target the digest file
	 * @param urlType its format
	 * @param status 1 = OK, 2 = error, 3 = skipped with a warning
	 * @param message the message (or null)
	 * @param count number of targets read or written
	 * @param file a local copy of the file (or null)
	 */
	public ParseResult(FileObject target, int urlType, int status, String message, int count, File file) {
		this.target = target;
		this.urlType = urlType;
		this.status = status;
		this.message = message;
		this.count = count;
		this.file = file;
	}

	public FileObject getTarget() { return target; }

	/** @see #getTarget() */
	public FileObject getObject() { return getTarget(); }

	public int getUrlType() { return urlType; }

	/** @see #getUrlType() */
	public int getMode() { return getUrlType(); }

	/** @return the number of targets (digests) read or written, -1 if not counted */
	public int getDigestCount() { return count; }

	public int getStatus() { return status; }

	/** @see #getStatus() */
	public int getState() { return getStatus(); }

	public void setStatus(int status) { this.status = status; }

	/** Replaces the message, as after a later step (download, write) failed or was skipped. */
	public void setComment(String comment) { this.message = comment; }

	public File getFile() { return file; }

	public void setFile(File file) { this.file = file; }

	@Override
	public String toString() { return String.valueOf(target) + " (" + urlType + "): " + status; }
}
