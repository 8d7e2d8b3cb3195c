/*
 * Event-thread end of the worker cycle. It calls deleteRecord for the current item, sets
 * STATE_CLOSED and applies a non-empty message as the form's filter. Only when the WorkerTask was
 * asked to hide does it clear the counter, repaint the form and queue HideTask.
 */
package com.lf.commons.ui.form;

import java.awt.Component;

import javax.swing.SwingUtilities;

// Finish in the EDT
class FinishTask implements Runnable {

	final WorkerTask owner;

	FinishTask(final WorkerTask owner) {

		super();

		this.owner = owner;
	}

	@Override
	public void run() {

		// Deletes from the form the record
		try {
			owner.owner.form.deleteRecord(owner.owner.params[owner.owner.index]);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		owner.owner.state = FormDialog.STATE_CLOSED;

		if (owner.owner.message != null && !owner.owner.message.isEmpty()) {

			try {
				owner.owner.form.setFilter(owner.owner.message);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		if (owner.visible) {

			// Clear the item counter
			owner.owner.countLabel.setText(null);

			if (owner.owner.form instanceof Component) {
				final Component c = (Component) owner.owner.form;
				c.invalidate();
				c.repaint();
			}

			// Hide later...
			SwingUtilities.invokeLater(new HideTask(this));
		}
	}
}
