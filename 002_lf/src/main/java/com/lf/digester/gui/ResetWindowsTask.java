/*
 * Runnable that detaches the frame's windows, rebuilds the layout with true passed to buildLayout,
 * and then reports the reset in the status bar.
 */
package com.lf.digester.gui;

import com.lf.commons.dialog.IconType;
import com.lf.digester.core.Messages;

class ResetWindowsTask implements Runnable {

	final MainFrame window;

	final MenuActionTask parent;

	ResetWindowsTask(MenuActionTask task, MainFrame frame) {
		parent = task;
		window = frame;
	}

	/** Task to reset and relocate the application windows. */
	public void run() {
		window.detachWindows();
		window.buildLayout(true);
		// The message key is resolved under MainFrame's class.
		String message = Messages.getString(MainFrame.class, "WINDOWS_RESET");
		window.statusBar.showMessage(message, IconType.INFO, 5000);
	}

}
