/*
 * Turns each action into a LogToggleTask queued with SwingUtilities.invokeLater, so the
 * quick-check panel toggle runs on the event thread after pending events.
 */
package com.lf.digester.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class LogToggleListener
implements ActionListener
{
	final MainFrame panel;

	LogToggleListener
	(
			MainFrame panel
	)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed
	(
			ActionEvent e
	)
	{
		SwingUtilities.invokeLater(
				new LogToggleTask(
						this
				)
		);
	}
}
