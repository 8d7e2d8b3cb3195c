package com.lf.commons.dock.results;

import java.io.File;

import com.didisoft.pgp.KeyPairInformation;

/**
 * One file of an encrypt or decrypt task: its source, the file the task writes, the kind of
 * work, the keys it is decrypted with, and what came of it (status, comment, time taken), as the
 * results tab lists it.
 * <p>
 * Status: 0 to do, 1 done, 3 failed. Type: 1 PGP, 2 AES, 4 ZIP.</p>
 */
public class TaskFile {

	private final File source;

	private final File target;

	private final int type;

	private final KeyPairInformation[] keys;

	private int status = 0;

	private String comment = null;

	private int elapsed = 0;

	/**
	 * @param source the file read
	 * @param target the file written, or <code>null</code> if none is
	 * @param type the kind of work (1 PGP, 2 AES, 4 ZIP)
	 * @param keys the keys the file is decrypted with, or <code>null</code>
	 */
	public TaskFile(File source, File target, int type, KeyPairInformation[] keys) {
		this.source = source;
		this.target = target;
		this.type = type;
		this.keys = keys;
	}

	/** @return the file read */
	public File getSource() {
		return source;
	}

	/** @return the file written, or <code>null</code> */
	public File getTarget() {
		return target;
	}

	/** @return the kind of work (1 PGP, 2 AES, 4 ZIP) */
	public int getType() {
		return type;
	}

	/** @return the keys the file is decrypted with, or <code>null</code> */
	public KeyPairInformation[] getKeys() {
		return keys;
	}

	/** @return 0 to do, 1 done, 3 failed */
	public int getStatus() {
		return status;
	}

	/** @param status 0 to do, 1 done, 3 failed */
	public void setStatus(int status) {
		this.status = status;
	}

	/** @return what came of the file, or <code>null</code> */
	public String getComment() {
		return comment;
	}

	/** @param comment what came of the file */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/** @return the milliseconds the work on the file took */
	public int getElapsed() {
		return elapsed;
	}

	/** @param elapsed the milliseconds the work on the file took */
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}
}
