package com.lf.digester.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * spawn context popup menu for table actions
 */
class PopupMenuMouseListener extends MouseAdapter {
	// reference to outer class
	final DigestTablesPanel owner;

	PopupMenuMouseListener(DigestTablesPanel owner) {
		this.owner = owner;
	}

	public void mousePressed(MouseEvent me) {
		maybeShowPopup(me);
	}

	public void mouseReleased(MouseEvent me) {
		maybeShowPopup(me);
	}

	/**
	 * 
	 * @param me MouseEvent
	 */
	private void maybeShowPopup(MouseEvent me) {
		if (me.isPopupTrigger()) {
			owner.urlListPopup.show(me.getComponent(), me.getX(), me.getY());
		}
	}
}
