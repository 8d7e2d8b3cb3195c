package com.lf.commons.filebrowser;

import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

import javax.swing.SwingUtilities;

/**
 * Blocks while polling, so it belongs on a worker thread; every change to the panel is posted to
 * the event dispatch thread.
 */
class LoadStateTask
implements Runnable {

	final FileBrowserPanel2 panel;
	final Settings config;
	final String configKey;

	LoadStateTask(FileBrowserPanel2 panel, Settings config, String key) {
		this.panel = panel;
		this.config = config;
		this.configKey = key;
	}

	/**
	 * Disables the panel, waits until the folder selector is loaded and then
	 * restores the last path on the event dispatch thread.
	 * @see RestoreLastPathTask
	 */
	@Override
	public void run() {
		//
		// disable buttons until we've got data...
		//
		SwingUtilities.invokeLater(() -> ComponentUtils.setEnabledRecursive(this.panel, false));

		//
		// wait with the restore process
		// until the folder selector has contents
		//
		try {
			// Checks every 10 ms. An interrupt ends the wait early, and the last path is still
			// restored.
			while (!this.panel.folderSelector.isRootsLoaded())
				Thread.sleep(10);
		} catch (Exception ex) {
		}

		//
		// restore the drive and the browse directory
		//
		SwingUtilities.invokeLater(new RestoreLastPathTask(this));
	}

}
