/*
 * ActionListener that posts each action to the Swing event thread as a PanelToggleTask, passing
 * itself so the task can reach the frame.
 */
package com.lf.digester.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class PanelToggleListener
implements ActionListener
{
	final MainFrame panel;

	PanelToggleListener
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
				new PanelToggleTask(
						this
				)
		);
	}
}
