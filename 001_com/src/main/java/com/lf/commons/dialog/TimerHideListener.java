package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches whether the capture dialog hides itself while its timer runs.
 */
class TimerHideListener implements ActionListener {
	final CaptureDialog dialog;

	TimerHideListener(CaptureDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.timerEnabled = dialog.timerHideItem.isSelected();
	}
}
