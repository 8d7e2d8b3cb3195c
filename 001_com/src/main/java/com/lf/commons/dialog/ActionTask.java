package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;

/**
 * Handles a dialog action on the event dispatch thread
 */
class ActionTask implements Runnable {
	final ActionEvent event;
	final VfsFileChooserDialog dialog;
	
	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to
	 * @param e the event generated
	 */
	ActionTask(VfsFileChooserDialog dialog, ActionEvent e) {
		this.dialog = dialog;
		event = e;
	}
	
	/**
	 * Implements action listener
	 */
	public void run() {
		Object source = event.getSource();
		if (source == dialog.getRootPane()) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonCancel_I18N) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonApprove_I18N) {
			dialog.result = 1; /* approved */
			dialog.setVisible(false);
		} else if (source == dialog.helpButton) {
			Messages.showHelp(dialog.helpTopic);
		}
	}
}
