/*
 * Shows or hides a StatusDialog through its static showWindow helper. Only when showing does it
 * create a FocusRequester for the close button.
 */
package com.lf.commons.dialog;

import com.lf.commons.ui.FocusRequester;

class DialogVisibilityRunnable implements Runnable {
	final boolean visible;
	final StatusDialog dialog;
	
	DialogVisibilityRunnable(final StatusDialog c, final boolean visible) {
		dialog = c;
		this.visible = visible;
	}
	
	@Override
	public void run() {
		StatusDialog.showWindow(dialog, visible);
		if (visible) {
			new FocusRequester(dialog.buttonClose_I18N);
		}
	}
}
