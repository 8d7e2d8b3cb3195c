/*
 * Activates the session node through the listener, selects this panel's tab, then resolves the
 * connection URI with the given options through the shared VFS manager. A folder is loaded into
 * the panel and anything else is shown as a file. Failures are printed and otherwise ignored.
 */
package com.lf.commons.vfs.session;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

final class ConnectTask implements Runnable {
	final CaptureSource listener;
	final VfsSessionManager node;
	final VfsSessionTab panel;
	final ConnectionUri info;
	final VfsConnection options;
	
	ConnectTask(CaptureSource listener, VfsSessionManager node, VfsSessionTab panel, ConnectionUri info, VfsConnection options) {
		this.listener = listener;
		this.node = node;
		this.panel = panel;
		this.info = info;
		this.options = options;
	}
	
	public void run() {
		listener.activate(node, true);
		
		panel.getSelection().selectTab((Component)panel);
		
		//Show the resource for the user
		try {
			// String.valueOf turns a null info into the text "null" rather than throwing here.
			FileObject file = VfsUtils.getManager().resolveFile(String.valueOf(info), options);
			if (VfsUtils.isFolder(file, false)) {
				panel.loadFolder(file, true);
			}
			else {
				panel.showFile2(file, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
