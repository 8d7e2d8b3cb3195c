/*
 * Compares the panel's connected flag with a fresh connection check. When the two differ, it
 * updates the flag and asks the listener to update the tab; a lost connection also resets the
 * tasks and logs a warning.
 */
package com.lf.commons.vfs.session;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;

/**
	 * Used to fire session listener indicating whether this tab is still operational
	 */
class PeerCheckTask implements Runnable {
	final CaptureSource listener;
	final VfsSessionTab panel;
	
	PeerCheckTask(VfsSessionTab panel, CaptureSource listener) {
		this.panel = panel;
		this.listener = listener;
	}
	
	public void run() {
		//The peer is only checked off the EDT
		boolean isSessionConnected = !panel.manuallyDisconnected;
		// On the event dispatch thread only the manual-disconnect flag is used. Off it, the
		// session must also be non-null and connectable.
		if (!SwingUtilities.isEventDispatchThread()) {
			isSessionConnected = (panel.session != null && panel.session.isConnectable() && !panel.manuallyDisconnected);
		}
		else
			System.out.println(new Throwable("Do not check connection from EDT!"));
		
		// Example: connected true and a false check resets the tasks; flags that already match are
		// reassigned with no tab update.
		if (panel.connected && !isSessionConnected) {
			//Peer has just died!
			panel.connected = isSessionConnected;
			listener.updateTab(panel.tabHost);
			panel.resetTasks();
			
			Messages.log(Level.WARNING, "Detected dead peer " + (panel.session != null ? panel.session.getName("?") : "?"));
		}
		else if (!panel.connected && isSessionConnected) {
			panel.connected = isSessionConnected;
			listener.updateTab(panel.tabHost);
			return;
		}
		else
			panel.connected = isSessionConnected;
	}
}
