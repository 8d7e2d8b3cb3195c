/*
 * Forwards a window-closing request on a StatusDialog to its actionPerformed with the root pane as
 * source, the case DialogActionRunnable handles by hiding the dialog.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
	final StatusDialog dialog;
	
	DialogCloseListener(final StatusDialog c) {
		super();
		dialog = c;
	}
	
	@Override
	public void windowClosing(final WindowEvent event) {
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(),
		0, "allowEscapeOnKeyStroke"));
	}
}
