/*
 * Runnable that refreshes the frame's menus, then shows a localized license-changed notice with an
 * info icon in the frame's status bar.
 */
package com.lf.digester.gui;

import com.lf.commons.dialog.IconType;
import com.lf.digester.core.Messages;

class LicenseChangedTask implements Runnable {

	final MainFrame window;

	final MenuActionTask parent;

	LicenseChangedTask(MenuActionTask task, MainFrame frame) {
		parent = task;
		window = frame;
	}

	public void run() {
		window.updateMenus();
		// The message key is looked up under MainWindowHandler's class, not this one.
		String message = Messages.getString(MainWindowHandler.class, "LICENSE_CHANGED");
		window.statusBar.showMessage(message, IconType.INFO, 5000);
	}

}
