package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the count-down of the capture dialog's timer to the seconds of the
 * chosen menu item (its action command).
 */
class TimeoutItemListener implements ActionListener {
	final CaptureDialog dialog;

	TimeoutItemListener(CaptureDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			dialog.timeoutSeconds = Integer.parseInt(e.getActionCommand());
		} catch (NumberFormatException ex) {
			// keep the count-down
		}
		dialog.syncMenuSelection();
	}
}
