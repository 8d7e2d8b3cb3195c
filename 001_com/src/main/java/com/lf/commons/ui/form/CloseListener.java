/*
 * Turns a window-close request into an ActionEvent on the owning FormDialog, with the root pane as
 * source and command "allowEscapeOnKeyStroke".
 */
package com.lf.commons.ui.form;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {

	final FormDialog owner;

	CloseListener(final FormDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void windowClosing(final WindowEvent e) {
		owner.actionPerformed(new ActionEvent(owner.getRootPane(), 0,
				"allowEscapeOnKeyStroke"));
	}
}
