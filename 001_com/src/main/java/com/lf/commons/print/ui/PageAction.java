/*
 * Keyboard action that relays a key press to the given listeners as if the menu item fired it,
 * each getting a new event sourced from the item with command "pageDown".
 */
package com.lf.commons.print.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * The keyboard action to perform when user hits page down
 */
class PageAction extends AbstractAction {

	final ActionListener[] listeners;
	final JMenuItem item;
	final PrintPreviewPanel owner;

	PageAction(PrintPreviewPanel _owner, String name,
			ActionListener[] listeners, JMenuItem item) {
		super(name);
		this.owner = _owner;
		this.listeners = listeners;
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (ActionListener listener : listeners) {
			// Only the original event's ID is kept.
			listener.actionPerformed(new ActionEvent(item, e.getID(), "pageDown"));
		}
	}
}
