/*
 * Keeps the main frame and the settings object, and on each action queues an OptionsToggleTask
 * built from this listener on the Swing event thread.
 */
package com.lf.digester.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import com.lf.digester.core.DigesterSettings;

class OptionsListener
implements ActionListener
{
	final DigesterSettings config;
	final MainFrame panel;

	OptionsListener
	(
			MainFrame panel,
			DigesterSettings config
	)
	{
		this.panel = panel;
		this.config = config;
	}

	@Override
	public void actionPerformed
	(
			ActionEvent e
	)
	{
		SwingUtilities.invokeLater(
				new OptionsToggleTask(
						this
				)
		);
	}
}
