/*
 * A Swing action that rebroadcasts its trigger to a fixed array of listeners as a "pageUp"
 * command.
 */
package com.lf.commons.print.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

class PageUpAction extends AbstractAction {
	final PrintPreviewPanel owner;
	final ActionListener[] listeners;
	final JMenuItem menuItem;

	PageUpAction(PrintPreviewPanel owner, String name, ActionListener[] listeners, JMenuItem menuItem) {
		super(name);
		this.owner = owner;
		this.listeners = listeners;
		this.menuItem = menuItem;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (ActionListener listener : listeners) {
			// Each listener gets a fresh event whose source is the menu item and whose id is
			// copied from the triggering event.
			listener.actionPerformed(new ActionEvent(menuItem, e.getID(), "pageUp"));
		}
	}
}
