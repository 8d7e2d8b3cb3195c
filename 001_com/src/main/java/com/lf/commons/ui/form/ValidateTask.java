/*
 * Background step that runs after the form is shown. It calls addRecord and then containsRecord
 * for the current item, setting STATE_VALIDATED and then STATE_CHECKED, and hands over to
 * CompleteTask on the event thread. A failing addRecord, or a record that is not found, starts the
 * close cycle without hiding, if the dialog is visible.
 */
package com.lf.commons.ui.form;

import com.lf.commons.ui.ComponentUtils;

class ValidateTask implements Runnable {

	final ShowFormTask owner;

	ValidateTask(final ShowFormTask owner) {

		super();

		this.owner = owner;
	}

	@Override
	public void run() {

		try {
			owner.owner.form.addRecord(owner.owner.params[owner.owner.index]);
		} catch (final Exception e) {
			e.printStackTrace();

			if (owner.owner.isVisible()) {
				owner.owner.runInBackground(false);
			}

			return;
		}

		// Form has been validated OK
		owner.owner.state = FormDialog.STATE_VALIDATED;

		// Checks the record
		boolean found = false;

		try {
			found = owner.owner.form.containsRecord(owner.owner.params[owner.owner.index]);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		if (found) {

			owner.owner.state = FormDialog.STATE_CHECKED;

			ComponentUtils.runOnEventThread(new CompleteTask(this));
		} else {
			if (owner.owner.isVisible()) {
				owner.owner.runInBackground(false);
			}
		}
	}
}
