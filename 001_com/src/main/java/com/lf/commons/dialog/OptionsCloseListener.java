/*
 * Sends a window-closing request on an OptionsDialog to the dialog's actionPerformed as an action
 * event whose source is the root pane.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionsCloseListener extends WindowAdapter {
	final OptionsDialog dialog;
	
	OptionsCloseListener(final OptionsDialog o) {
		super();
		dialog = o;
	}
	
	@Override
	public void windowClosing(final WindowEvent event) {
		dialog.actionPerformed(new ActionEvent(dialog
		.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
