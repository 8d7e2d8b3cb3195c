package com.lf.commons.print.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener on the scale field of the print preview: checks it and enables the refresh button on every change.
 */
class ScaleDocumentListener implements DocumentListener {
	final PrintPreviewPanel owner;

	ScaleDocumentListener(PrintPreviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.updateRefreshButton();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.updateRefreshButton();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.updateRefreshButton();
	}
}
