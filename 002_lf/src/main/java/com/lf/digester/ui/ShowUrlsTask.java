package com.lf.digester.ui;

import com.lf.commons.gui.vfs.ObjectHost;
import com.lf.commons.vfs.FileObjects;

import org.apache.commons.vfs2.FileObject;

/**
 * open the selected URL in a thread
 */
class ShowUrlsTask implements Runnable {
	// reference to outer class
	final ActionDispatcher dispatcher;

	final ObjectHost urlDigester;

	final FileObject[] files;

	/**
	 * 
	 * @param dispatcher
	 * @param urlDigester
	 * @param files
	 */
	ShowUrlsTask(
		ActionDispatcher dispatcher,
		ObjectHost urlDigester,
		FileObject[] files) {
		this.dispatcher = dispatcher;
		this.urlDigester = urlDigester;
		this.files = files;
	}

	/**
	 * attach the URL digester, then open the first object
	 */
	public void run() {
			
		urlDigester.getParent().getStatusDisplay().open(urlDigester.getParent(), true);
			urlDigester.getParent().attach(urlDigester);

		if (FileObjects.isFolder(files[0], false))
			urlDigester.open(files[0], true);
		else
			urlDigester.open(files[0], true);
	}
}
