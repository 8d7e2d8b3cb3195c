package com.lf.commons.net;

import com.lf.commons.vfs.session.VfsSessionTab;

/**
 * Notifies the caller window about the newly created session. This class is
 * used by the run() method of the NetworkSessionTask class, so the window is
 * notified in AWT thread (by SwingUtilities.invokeLater()).<br>
 * 
 * 
 */
class ConnectionNotifier implements Runnable {

	final VfsSessionTab session;
	final NetworkSessionTask owner;

	ConnectionNotifier(NetworkSessionTask owner,
			VfsSessionTab session) {
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void run() {
		owner.sessionHolder.addTab(session);
	}

}
