package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Listens for a window close action
 */
class EscapeKeyWindowListener extends WindowAdapter {
	final JDialog dialog;
	
	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to; it handles its own actions
	 */
	EscapeKeyWindowListener(JDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Implements window listener
	 */
	public void windowClosing(WindowEvent e) {
		((ActionListener) dialog).actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
