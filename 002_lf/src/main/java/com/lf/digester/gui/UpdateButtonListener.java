/*
 * Reacts to a toolbar button click by scheduling that button's removal on the Swing event queue.
 */
package com.lf.digester.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class UpdateButtonListener implements ActionListener {

	final UpdateCheckListener listener;

	final JButton button;
	
	UpdateButtonListener(UpdateCheckListener listener, JButton button) {
		this.listener = listener;
		this.button = button;
	}
	
	/**
	 * The removal is deferred with invokeLater rather than done inside the click handler itself.
	 */
	public void actionPerformed(ActionEvent e) {
		// hide the button away
		SwingUtilities.invokeLater(new UpdateButtonRemover(this));
	}

}
