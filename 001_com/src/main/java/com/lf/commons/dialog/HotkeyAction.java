/*
 * Swing action with a name, bound to a StatusDialog. When fired, it queues a HotkeyRefreshRunnable
 * on the event dispatch thread instead of acting at once.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class HotkeyAction extends AbstractAction {
	final StatusDialog dialog;
	
	HotkeyAction(final StatusDialog c, final String s) {
		super(s);
		dialog = c;
	}
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		SwingUtilities.invokeLater(new HotkeyRefreshRunnable(this));
	}
}
