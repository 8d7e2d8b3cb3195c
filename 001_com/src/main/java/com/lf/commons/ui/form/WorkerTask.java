/*
 * Background step that calls updateRecord for the current item, sets STATE_CLOSING and queues
 * FinishTask on the event thread, carrying along whether to hide the dialog.
 */
package com.lf.commons.ui.form;

import com.lf.commons.ui.ComponentUtils;

class WorkerTask implements Runnable {

	final FormDialog owner;

	final boolean visible;

	WorkerTask(final FormDialog owner, final boolean visible) {
		super();
		this.owner = owner;
		this.visible = visible;
	}

	@Override
	public void run() {

		try {
			owner.form.updateRecord(owner.params[owner.index]);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		owner.state = FormDialog.STATE_CLOSING;

		ComponentUtils.runOnEventThread(new FinishTask(this));
	}
}
