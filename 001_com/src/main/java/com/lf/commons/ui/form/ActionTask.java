package com.lf.commons.ui.form;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class ActionTask implements Runnable {

	final ActionEvent event;

	final FormDialog owner;

	/** The dialog whose current item a {@link RefreshTask} shows again: the owner. */
	final FormDialog refreshTask;

	ActionTask(final FormDialog owner, final ActionEvent event) {
		super();
		this.owner = owner;
		this.event = event;
		this.refreshTask = owner;
	}

	@Override
	public void run() {

		// Retrieve the source of action...
		final Object source = event.getSource();

		if (source == owner.getRootPane()) {
			if (owner.buttonCancel_I18N.isEnabled()) {

				owner.result = FormDialog.RESULT_CANCELLED;

				owner.runInBackground(true);
			}
		} else if (source == owner.buttonSave_I18N) {

			owner.result = FormDialog.RESULT_SAVED;

			ComponentUtils.startThread(new SaveTask(this));
		} else if (source == owner.buttonSkip_I18N) {

			// Skip to the next item
			final Thread th = owner.runInBackground(false);

			owner.index++;

			// Wait for the task to finish...
			try {
				th.join();
			} catch (final Exception e) {
			}

			// the current index is now the next index so we
			// should show it
			SwingUtilities.invokeLater(new RefreshTask(this));
		} else if (source == owner.buttonCancel_I18N) {

			owner.result = FormDialog.RESULT_CANCELLED;

			owner.runInBackground(true);
		} else if (source == owner.buttonHelp) {

			Messages.showHelp(owner.helpTopic);
		} else if (source == owner.buttonPrint_I18N) {

			owner.printForm(event.getActionCommand());
		}
	}
}
