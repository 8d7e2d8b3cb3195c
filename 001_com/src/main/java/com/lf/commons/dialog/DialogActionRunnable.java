/*
 * Runs a captured action event against a StatusDialog. The root pane or the close button hides the
 * dialog, help shows the dialog's help id, and refresh reloads the selected tab.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;

class DialogActionRunnable implements Runnable {
	final ActionEvent event;
	final StatusDialog dialog;
	
	DialogActionRunnable(final StatusDialog c, final ActionEvent event) {
		dialog = c;
		this.event = event;
	}
	
	@Override
	public void run() {
		Object source = event.getSource();
		if (source == dialog.getRootPane()) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonClose_I18N) {
			dialog.setVisible(false);
		} else if (source == dialog.buttonRefresh_I18N) {
			// The tabs vector must follow the tabbedPane order, because the selected tab index
			// picks the element.
			StatusTab element = (StatusTab) dialog.tabs.elementAt(dialog.tabbedPane.getSelectedIndex());
			StatusDialog.refreshTab(dialog, element);
		} else if (source == dialog.buttonHelp) {
			Messages.showHelp(dialog.helpId);
		}
	}
}
