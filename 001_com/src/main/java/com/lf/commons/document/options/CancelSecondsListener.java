package com.lf.commons.document.options;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener on the cancel seconds field of the power options: checks it on every change.
 */
class CancelSecondsListener implements DocumentListener {
	final PowerOptionsPanel owner;

	CancelSecondsListener(PowerOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.validateInput();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.validateInput();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.validateInput();
	}
}
