/*
 * Relays text edits in a date panel's document to that panel: each insertion or removal calls the
 * owner's isInputValid, while attribute-only changes do nothing.
 */
package com.lf.commons.i.input;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DateDocumentListener implements DocumentListener {
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Insertions and removals are handled the same way, so both typing and deleting trigger
		// the check.
		owner.isInputValid();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.isInputValid();
	}

	DateDocumentListener(DatePanel datePanel) {
		this.owner = datePanel;
	}

	final DatePanel owner;
}
