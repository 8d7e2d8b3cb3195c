/*
 * Turns a window-closing request on a ComposeDialog into an action event whose source is the root
 * pane, so the action handler hides the dialog without setting a result.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ComposeCloseListener extends WindowAdapter {
	final ComposeDialog dialog;
	
	ComposeCloseListener(final ComposeDialog k) {
		super();
		dialog = k;
	}
	
	@Override
	public void windowClosing(final WindowEvent event) {
		dialog.actionHandler.actionPerformed(new ActionEvent(
		dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
