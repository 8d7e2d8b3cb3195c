/*
 * Listens for an action and queues a LockTask on the Swing event thread, which flips the status
 * bar's time display.
 */
package com.lf.digester.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class LockListener
implements ActionListener
{
	final MainFrame panel;

	LockListener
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
				new LockTask(
						this
				)
		);
	}
}
