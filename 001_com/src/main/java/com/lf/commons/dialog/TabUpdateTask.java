/*
 * Refreshes a StatusTab in the background, then sets the dialog's refresh button to the given
 * enabled state and stops its progress bar.
 */
package com.lf.commons.dialog;

import com.lf.commons.ui.BackgroundTask;

class TabUpdateTask extends BackgroundTask {
	final StatusTab tab;
	final boolean enabled;
	final StatusDialog dialog;
	
	TabUpdateTask(final StatusDialog c, final int n, final StatusTab j,
	final boolean enabled) {
		super(n);
		this.dialog = c;
		this.tab = j;
		this.enabled = enabled;
	}
	
	@Override
	public Object doInBackground() {
		// Exceptions from refresh are printed and not passed on, and the task returns null either
		// way.
		try {
			tab.refresh();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void done() {
		dialog.buttonRefresh_I18N.setEnabled(enabled);
		dialog.progressPanel.getProgressBar().setIndeterminate(false);
		dialog.progressPanel.stop();
	}
}
