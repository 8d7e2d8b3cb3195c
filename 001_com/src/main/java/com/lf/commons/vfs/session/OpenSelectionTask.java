/*
 * Exactly one file is loaded into the panel as a folder; zero or several files make the panel
 * reconnect instead.
 */
package com.lf.commons.vfs.session;

import org.apache.commons.vfs2.FileObject;

class OpenSelectionTask implements Runnable {
	final FileObject[] files;
	final VfsSessionTab panel;
	
	OpenSelectionTask(VfsSessionTab panel, FileObject[] files) {
		this.panel = panel;
		this.files = files;
	}
	
	public void run() {
		if (files.length == 1) {
			panel.loadFolder(files[0], true);
			
		} else {
			panel.reconnect(false);
		}
	}
}
