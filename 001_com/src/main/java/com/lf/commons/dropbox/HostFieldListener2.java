/*
 * Calls the owning SftpConfigPanel's refreshUri whenever the watched document changes, whether by
 * insert, removal or attribute change.
 */
package com.lf.commons.dropbox;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//
// handle changes to host fields
//

class HostFieldListener2 implements DocumentListener {
	final SftpConfigPanel panel;

	HostFieldListener2(SftpConfigPanel panel) {
		this.panel = panel;
	}

	public void changedUpdate(DocumentEvent ev) {
		// Edits made before the panel sets initialized are skipped, so setup text triggers no
		// refresh.
		if (panel.initialized) {
			panel.refreshUri();
		}
	}

	public void insertUpdate(DocumentEvent ev) {
		if (panel.initialized) {
			panel.refreshUri();
		}
	}

	public void removeUpdate(DocumentEvent ev) {
		if (panel.initialized) {
			panel.refreshUri();
		}
	}
}
