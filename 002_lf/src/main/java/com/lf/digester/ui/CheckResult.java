package com.lf.digester.ui;

import java.io.File;

/**
 * The result of reading (or writing) one local digest file.
 * Format: 1/2 GNU (per target/per directory), 3/4 BSD, 5 PGP signature, 7/8 XML, 100 none.
 * Status: 1 = OK, 2 = error, 3 = skipped with a warning.
 */
public class CheckResult {

	// the digest file
	private final File file;

	// its format
	private final int type;

	// result status and message
	private final int status;
	private final String message;

	// number of targets (digests) read or written
	private final int count;

	/**
	 * @param file the digest file
	 * @param type its format
	 * @param status 1 = OK, 2 = error, 3 = skipped with a warning
	 * @param message the message (or null)
	 * @param count number of targets read or written
	 */
	public CheckResult(File file, int type, int status, String message, int count) {
		this.file = file;
		this.type = type;
		this.status = status;
		this.message = message;
		this.count = count;
	}

	public File getFile() { return file; }

	public int getType() { return type; }

	/** @see #getType() */
	public int getMode() { return getType(); }

	/** @return the number of targets (digests) read or written */
	public int getDigestCount() { return count; }

	public int getStatus() { return status; }

	/** @see #getStatus() */
	public int getState() { return getStatus(); }

	@Override
	public String toString() { return String.valueOf(file) + " (" + type + "): " + status; }
}
