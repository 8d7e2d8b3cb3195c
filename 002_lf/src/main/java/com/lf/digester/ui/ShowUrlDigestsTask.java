package com.lf.digester.ui;

import com.lf.commons.gui.vfs.VfsSession;
import com.lf.commons.vfs.FileObjects;

import org.apache.commons.vfs2.FileObject;

/**
 * open the selected URL in a thread
 */
class ShowUrlDigestsTask implements Runnable {
	// reference to outer class
	final ActionDispatcher dispatcher;

	final VfsSession urlDigester;

	final FileObject[] files;

	/**
	 * 
	 * @param dispatcher
	 * @param urlDigester
	 * @param files
	 */
	ShowUrlDigestsTask(
		ActionDispatcher dispatcher,
		VfsSession urlDigester,
		FileObject[] files) {
		this.dispatcher = dispatcher;
		this.urlDigester = urlDigester;
		this.files = files;
	}

	/**
	 * attach the URL digester, then open the first object
	 */
	public void run() {
			
		urlDigester.getParent().getHost().activate(urlDigester.getParent(), true);
			urlDigester.getParent().selectSession(urlDigester);

		if (FileObjects.isFolder(files[0], false))
			urlDigester.open(files[0], true);
		else {
			urlDigester.open(files[0], true);
		}
	}
}
