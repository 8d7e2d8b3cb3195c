package com.lf.digester.ui;

import com.lf.commons.gui.dialog.DialogHost;

import java.io.File;

/**
 * open the selected file in a thread
 */
class ShowFilesTask implements Runnable {
	// reference to outer class
	final ActionDispatcher dispatcher;

	// fields
	final DialogHost digestGenerator;

	final File[] files;

	/**
	 * 
	 * @param dispatcher
	 * @param digestGenerator
	 * @param files
	 */
	ShowFilesTask(
		ActionDispatcher dispatcher,
		DialogHost digestGenerator,
		File[] files) {
		this.dispatcher = dispatcher;
		this.digestGenerator = digestGenerator;
		this.files = files;
	}

	/**
	 * wait for the host's thread, then open the first file
	 */
	public void run() {
		Thread blockingThread = digestGenerator.getThread();

		try {
			blockingThread.join();
		} catch (Exception e) {
			// stop waiting for thread and continue
		}

		if (files[0].isDirectory())
			digestGenerator.open(files[0].getAbsolutePath(), true);
		else
			digestGenerator.open(files[0].getAbsolutePath(), true);
	}
}
