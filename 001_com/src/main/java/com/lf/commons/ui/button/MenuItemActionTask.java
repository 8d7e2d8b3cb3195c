/*
 * Task that forwards a menu item's action event as an event whose source is the owning menu
 * button. The owner's action command is set to the item's command first, so listeners see the
 * chosen item.
 */
package com.lf.commons.ui.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;

class MenuItemActionTask implements Runnable {
	final MenuButton owner;
	final ActionEvent event;

	MenuItemActionTask(MenuButton owner, ActionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		Object src = event.getSource();
		// Events from any other source are dropped silently.
		if (src instanceof JMenuItem) {
			JMenuItem m = (JMenuItem) src;
			// create new action event
			ActionEvent ae = new ActionEvent(owner, event.getID(),
					m.getActionCommand(), event.getWhen(), event.getModifiers());
			// set the new active action command
			owner.setActionCommand(m.getActionCommand());
			// fire event to all listeners
			for (Iterator iter = owner.actionListeners.iterator(); iter
					.hasNext();) {
				ActionListener l = (ActionListener) iter.next();
				l.actionPerformed(ae);
			}
		}
	}
}
