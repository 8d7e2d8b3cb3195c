/*
 * Calls the panel's parseUri on any change to the watched document, once the panel is initialized.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//
// handle changes to text field URI
//

class UriFieldListener3 implements DocumentListener {
	final SftpConfigPanel panel;

	UriFieldListener3(SftpConfigPanel panel) {
		this.panel = panel;
	}

	public void changedUpdate(DocumentEvent ev) {
		// Requiring focus on textFieldURI_I18N skips changes made by code while the user works
		// elsewhere.
		if (panel.initialized && panel.textFieldURI_I18N.hasFocus()) {
			panel.parseUri();
		}
	}

	public void insertUpdate(DocumentEvent ev) {
		if (panel.initialized && panel.textFieldURI_I18N.hasFocus()) {
			panel.parseUri();
		}
	}

	public void removeUpdate(DocumentEvent ev) {
		if (panel.initialized && panel.textFieldURI_I18N.hasFocus()) {
			panel.parseUri();
		}
	}
}
