package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the connection dialog like its escape key when the user closes its window.
 */
class DialogWindowListener extends WindowAdapter {
	final ConnectionDialog owner;

	DialogWindowListener(ConnectionDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.actionPerformed(new ActionEvent(owner.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
