/*
 * Activates the session node, selects this panel's tab and opens an already resolved file: folders
 * are loaded and anything else is shown. There is no try/catch, so any exception goes to whoever
 * runs the task.
 */
package com.lf.commons.vfs.session;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.VfsUtils;

final class NavigateTask implements Runnable {
	final CaptureSource listener;
	final VfsSessionManager node;
	final VfsSessionTab panel;
	final FileObject file;
	
	NavigateTask(CaptureSource listener, VfsSessionManager node, VfsSessionTab panel, FileObject file) {
		this.listener = listener;
		this.node = node;
		this.panel = panel;
		this.file = file;
	}
	
	public void run() {
		listener.activate(node, true);
		
		panel.getSelection().selectTab((Component)panel);
		
		//Show the resource for the user
		if (VfsUtils.isFolder(this.file, false)) {
			panel.loadFolder(this.file, true);
		}
		else {
			panel.showFile2(this.file, true);
		}
	}
}
