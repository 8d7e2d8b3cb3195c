package com.lf.commons.net;

import com.lf.commons.dialog.IconType;
import com.lf.commons.vfs.session.VfsSessionTab;

import java.util.Vector;

/**
 * A class that waits until a window is hidden and after that reconnects the
 * newly created sessions. The class is used by NetworkSessionTask class.<br>
 * 
 * 
 */
class SessionCloser implements Runnable {

	final IconType window;
	final Vector sessions;
	final NetworkSessionTask owner;

	SessionCloser(NetworkSessionTask owner,
			IconType finishedWindow, Vector sessions) {
		this.owner = owner;
		this.window = finishedWindow;
		this.sessions = sessions;
	}

	@Override
	public void run() {
		try {
			while (window.isShowing())
				Thread.sleep(50L);
		}
		catch (Exception e) {
		}

		// reconnect the created sessions (without asking)
		for (VfsSessionTab conn : (Vector<VfsSessionTab>) sessions) {
			try {
				conn.reconnect(false);
			}
			catch (Exception e) {
			}
		}
	}

}
