/*
 * Passes each insert, remove or attribute change in a watched document to the owning panel's
 * refreshUri, but only once the panel's loaded flag is set.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ServerFieldListener implements DocumentListener {
	final FtpConfigPanel owner;
	
	ServerFieldListener(FtpConfigPanel owner) {
		this.owner = owner;
	}
	
	@Override public void changedUpdate(DocumentEvent e) {
		// Changes arriving while owner.loaded is still false are dropped without any refresh.
		if (owner.loaded) owner.refreshUri();
	}

	@Override public void insertUpdate(DocumentEvent e) {
		if (owner.loaded) owner.refreshUri();
	}

	@Override public void removeUpdate(DocumentEvent e) {
		if (owner.loaded) owner.refreshUri();
	}
}
