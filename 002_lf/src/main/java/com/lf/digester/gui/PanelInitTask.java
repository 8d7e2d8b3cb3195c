/*
 * Runnable that attaches a bounds listener linking the status bar and the frame, storing the
 * returned listener in hierarchyListener.
 */
package com.lf.digester.gui;

import com.lf.commons.ui.ComponentCollector;

class PanelInitTask
implements Runnable
{
	final MainFrame panel;

	PanelInitTask
	(
			MainFrame panel
	)
	{
		this.panel = panel;
	}

	@Override
	public void run
	(
	)
	{
		panel.hierarchyListener =
			ComponentCollector.attachBoundsListener(
				panel.statusBar,
				panel
			);
	}
}
