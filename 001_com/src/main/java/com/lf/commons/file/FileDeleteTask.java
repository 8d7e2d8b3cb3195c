/*
 * Wraps one call to FileUtils.delete as a Runnable, fixing its file and recursive flag when
 * constructed.
 */
package com.lf.commons.file;

import java.io.File;

/* package private */ final class FileDeleteTask implements Runnable {
	final File file;
	final boolean recursive;
	
	/* package private */ FileDeleteTask(File file, boolean recursive) {
		this.file = file;
		this.recursive = recursive;		
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Deletion behaviour and failures are left to FileUtils.delete.
		FileUtils.delete(file, recursive);
	}
}
