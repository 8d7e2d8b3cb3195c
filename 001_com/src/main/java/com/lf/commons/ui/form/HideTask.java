/*
 * Hides the dialog through its setVisible once FinishTask has run.
 */
package com.lf.commons.ui.form;

class HideTask implements Runnable {

	final FinishTask owner;

	HideTask(final FinishTask owner) {

		super();

		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.owner.setVisible(false);
	}
}
