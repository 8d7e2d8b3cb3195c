package com.lf.commons.vfs.session;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.VfsConnection;

import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * Resolves a remote uri through the connection of an open session and shows it in that session's tab
 * (off the event dispatch thread, as resolving may need the network).
 */
final class RemoteFileTask implements Runnable {
	final CaptureSource listener;
	final VfsSessionManager node;
	final VfsSessionTab panel;
	final ConnectionUri uri;
	final VfsConnection connection;

	RemoteFileTask(CaptureSource listener, VfsSessionManager node, VfsSessionTab panel, ConnectionUri uri, VfsConnection connection) {
		this.listener = listener;
		this.node = node;
		this.panel = panel;
		this.uri = uri;
		this.connection = connection;
	}

	public void run() {
		try {
			FileObject file = connection.getProvider().resolveFile(uri.toString(), connection);
			new NavigateTask(listener, node, panel, file).run();
		}
		catch (Exception e) {
			Messages.log(Level.WARNING, "Cannot open " + connection.getUrlWithoutPassword() + ": " + e.getMessage());
		}
	}
}
