/*
 * Saves the current item through loadRecord, which fills a Properties that is appended to the
 * dialog's savedProperties on success. Then it either moves on to the next item or, on the last
 * one, runs the close cycle that hides the dialog.
 */
package com.lf.commons.ui.form;

import java.util.Properties;

import javax.swing.SwingUtilities;

class SaveTask implements Runnable {

	final ActionTask owner;

	SaveTask(final ActionTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean saved = false;

		// Disable the buttons at this point
		owner.owner.buttonSave_I18N.setEnabled(false);
		owner.owner.buttonCancel_I18N.setEnabled(false);

		final Properties savedProperties = new Properties();

		try {
			saved = owner.owner.form.loadRecord(owner.owner.params[owner.owner.index], savedProperties);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Reenable the buttons...
			owner.owner.buttonSave_I18N.setEnabled(true);
			owner.owner.buttonCancel_I18N.setEnabled(true);
		}

		if (saved) {

			owner.owner.state = FormDialog.STATE_COMMITTED;

			// Save the properties
			owner.owner.savedProperties.addElement(savedProperties);

			// Example with three params: index 1 moves on to index 2, while at index 2 the else
			// branch closes and hides.
			if (owner.owner.params.length >= 2
					&& (owner.owner.index + 1) < owner.owner.params.length) {

				// Refresh the screen
				final Thread th = owner.owner.runInBackground(false);
				owner.owner.index++;

				try {
					// Waiting here means the refresh is only queued after the worker thread has
					// finished.
					th.join();
				} catch (final Exception e) {
				}

				SwingUtilities.invokeLater(new NestedRefreshTask(this));
			} else {

				owner.owner.runInBackground(true);
			}
		}
	}
}
