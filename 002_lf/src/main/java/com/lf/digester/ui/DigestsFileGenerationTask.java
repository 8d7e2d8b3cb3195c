package com.lf.digester.ui;

import com.lf.commons.gui.dialog.DialogHost;

import java.io.File;

/**
 * open the chosen file in a thread
 */
class DigestsFileGenerationTask implements Runnable {
	// reference to outer class
	final DigestsFileChooserListener listener;

	// fields
	final DialogHost digestGenerator;
	final File file;

	/**
	 * 
	 * @param listener
	 * @param digestGenerator
	 * @param file
	 */
	DigestsFileGenerationTask(
		DigestsFileChooserListener listener,
		DialogHost digestGenerator,
		File file) {
		this.listener = listener;
		this.digestGenerator = digestGenerator;
		this.file = file;
	}

	/**
	 * wait for the host's thread, then open the file
	 */
	public void run() {
		Thread blockingThread = digestGenerator.getThread();

		try {
			blockingThread.join();
		} catch (Exception e) {
			// stop waiting for thread and continue
		}

		digestGenerator.getThread().attach(digestGenerator);
		digestGenerator.open(file.getAbsolutePath(), true);
	}
}
