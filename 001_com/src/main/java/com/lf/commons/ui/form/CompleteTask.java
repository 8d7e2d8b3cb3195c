/*
 * Runs on the event thread after ValidateTask has found the record. It calls removeRecord and then
 * selectRecord, moving the dialog through STATE_SAVED to STATE_COMPLETED, and then turns on the
 * buttons. If either call fails and the dialog is still shown, it starts the close cycle without
 * hiding the dialog.
 */
package com.lf.commons.ui.form;

class CompleteTask implements Runnable {

	final ValidateTask owner;

	CompleteTask(final ValidateTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {

		boolean removed = false;

		try {
			// An exception is printed and counts as not removed.
			removed = owner.owner.owner.form.removeRecord(owner.owner.owner.params[owner.owner.owner.index]);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		if (removed) {
			owner.owner.owner.state = FormDialog.STATE_SAVED;

			try {
				owner.owner.owner.form.selectRecord(owner.owner.owner.params[owner.owner.owner.index]);
			} catch (final Exception e) {
				e.printStackTrace();

				if (owner.owner.owner.isVisible()) {
					owner.owner.owner.runInBackground(false);
				}

				return;
			}

			owner.owner.owner.state = FormDialog.STATE_COMPLETED;

			// Turn on the save button
			if (owner.owner.owner.mode != 4) {

				try {
					owner.owner.owner.form.setEditable(true);
				} catch (final Exception e) {
					e.printStackTrace();
				}

				owner.owner.owner.buttonSave_I18N.setEnabled(true);
			}

			// Turn on the cancel button
			owner.owner.owner.buttonCancel_I18N.setEnabled(true);

			if (owner.owner.owner.message != null
					&& !owner.owner.owner.message.isEmpty()) {

				try {
					// The value that indexOf returns is not used.
					owner.owner.owner.form.indexOf(owner.owner.owner.message);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (owner.owner.owner.isVisible()) {
				owner.owner.owner.runInBackground(false);
			}
		}
	}
}
