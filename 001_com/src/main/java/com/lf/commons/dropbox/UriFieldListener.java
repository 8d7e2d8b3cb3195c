/*
 * Passes each insert, remove or attribute change in a document to the owning panel's applyUri,
 * once the panel is loaded.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// reacts only to edits made by the user in the focused URI field
class UriFieldListener implements DocumentListener {
	final FtpConfigPanel owner;
	
	UriFieldListener(FtpConfigPanel owner) {
		this.owner = owner;
	}
	
	@Override public void changedUpdate(DocumentEvent e) {
		// Both the loaded flag and focus are read again at every event, so changing either takes
		// effect on the next edit.
		if (owner.loaded && owner.textFieldURI_I18N.hasFocus()) owner.applyUri();
	}

	@Override public void insertUpdate(DocumentEvent e) {
		if (owner.loaded && owner.textFieldURI_I18N.hasFocus()) owner.applyUri();
		
	}

	@Override public void removeUpdate(DocumentEvent e) {
		if (owner.loaded && owner.textFieldURI_I18N.hasFocus()) owner.applyUri();
		
	}
}
