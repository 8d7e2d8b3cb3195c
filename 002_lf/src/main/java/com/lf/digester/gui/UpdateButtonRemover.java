/*
 * Takes the clicked button out of the main frame's toolbar, which it reaches through the listener
 * chain.
 */
package com.lf.digester.gui;

import javax.swing.JToolBar;

class UpdateButtonRemover implements Runnable {
	final UpdateButtonListener listener;

	UpdateButtonRemover(UpdateButtonListener listener) {
		this.listener = listener;
	}
	
	public void run() {
		JToolBar toolBar = this.listener.listener.core.getMainFrame().toolBar;
		toolBar.remove(this.listener.button);
		// Revalidate and repaint let the toolbar lay itself out again without the removed button.
		toolBar.revalidate();
		toolBar.repaint();
	}

}
