/*
 * Flips the status bar's visibility, then selects the view menu item to match the new state.
 */
package com.lf.digester.gui;

class PanelToggleTask
implements Runnable
{
	final PanelToggleListener owner;

	PanelToggleTask
	(
			PanelToggleListener owner
	)
	{
		this.owner = owner;
	}

	@Override
	public void run
	(
	)
	{
		owner.panel.statusBar.setVisible(
				!owner.panel.statusBar.isVisible()
		);
		
		owner.panel.viewStatusBarItem.setSelected(
				owner.panel.statusBar.isVisible()
		);
	}
}
