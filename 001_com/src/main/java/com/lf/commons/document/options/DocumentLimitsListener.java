package com.lf.commons.document.options;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener on the document limit fields of the document options: checks them on every change.
 */
class DocumentLimitsListener implements DocumentListener {
	final DocumentOptionsPanel owner;

	DocumentLimitsListener(DocumentOptionsPanel owner) {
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
