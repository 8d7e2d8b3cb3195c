/*
 * Handles a refresh action by queuing a RefreshTask on the Swing event thread, so the refresh runs
 * after the current event has finished rather than inside actionPerformed.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class RefreshActionListener implements ActionListener {
	final VfsSessionTab panel;
	
	RefreshActionListener(VfsSessionTab panel) {
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new RefreshTask(this));
	}
}
