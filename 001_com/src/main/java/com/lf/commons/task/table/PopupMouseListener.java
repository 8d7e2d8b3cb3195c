/*
 * Shows the panel's pop-up menu at the mouse position when a press or release is the platform's
 * pop-up trigger.
 */
package com.lf.commons.task.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener used to handle events on table
 */
class PopupMouseListener extends MouseAdapter {

	final TaskPanel panel;
	
	PopupMouseListener(TaskPanel parent) {
		this.panel = parent;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * Also checked on release, since some platforms signal the pop-up trigger on release instead
	 * of press.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	// Show the pop-up menu
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
