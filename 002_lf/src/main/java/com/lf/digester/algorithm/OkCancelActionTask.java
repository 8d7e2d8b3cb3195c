/*
 * Runs one action for an AlgorithmDialog and records how it was dismissed in the dialog's result
 * field: 2 for cancel or a root-pane close, 1 for OK. The help branch leaves result unchanged and
 * keeps the dialog open.
 */
package com.lf.digester.algorithm;

import com.lf.commons.core.Environment;

import java.awt.event.ActionEvent;

@SuppressWarnings("all")
class OkCancelActionTask implements Runnable {
	OkCancelActionTask(AlgorithmDialog dialog, ActionEvent event) {
		this.dialog = dialog;
		this.event = event;
	}

	@Override
	public void run() {
		final Object source = event.getSource();

		if (source == dialog.getRootPane() || source == dialog.buttonCancel_I18N) {
			// cancelled
			dialog.result = 2;
			dialog.setVisible(false);
		} else if (source == dialog.buttonOK_I18N) {
			// confirmed
			dialog.result = 1;
			dialog.setVisible(false);
		} else if (source == dialog.helpButton) {
			Environment.showHelp(dialog.helpTopic);
		}
	}

	final ActionEvent event;
	final AlgorithmDialog dialog;
}
