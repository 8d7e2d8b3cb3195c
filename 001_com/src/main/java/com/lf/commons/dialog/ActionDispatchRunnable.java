/*
 * Runs a captured action event against a BaseDialog: an event from the root pane or the close
 * button hides the dialog, and the help button shows help for the dialog's help id.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;

class ActionDispatchRunnable implements Runnable {
	final ActionEvent event;
	final BaseDialog dialog;
	
	ActionDispatchRunnable(final BaseDialog bs1, final ActionEvent event) {
		dialog = bs1;
		this.event = event;
	}
	
	@Override
	public void run() {
		Object source = event.getSource();
		if (source == dialog.getRootPane()) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonClose_I18N) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonHelp) {
			Messages.showHelp(dialog.helpId);
		}
	}
}
