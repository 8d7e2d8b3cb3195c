package com.lf.commons.net;

import com.lf.commons.dock.CaptureSource;

/**
 * A class that activates the catcher. Should be used from run() of the
 * NetworkSessionTask class, so the window can be notified in AWT thread (by
 * SwingUtilities.invokeLater()).<br>
 * 
 * 
 */
class SessionNotifier implements Runnable {

	final CaptureSource session;
	final NetworkSessionTask owner;

	SessionNotifier(NetworkSessionTask owner,
			CaptureSource session) {
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void run() {
		session.activate(owner.sessionHolder, true);
	}

}
