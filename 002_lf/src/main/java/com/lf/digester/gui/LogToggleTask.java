/*
 * Flips the quick-check panel's visibility, then sets the menu item from the panel's new state so
 * both stay in step.
 */
package com.lf.digester.gui;

class LogToggleTask
implements Runnable
{
	final LogToggleListener owner;

	LogToggleTask
	(
			LogToggleListener owner
	)
	{
		this.owner = owner;
	}

	@Override
	public void run
	(
	)
	{
		owner.panel.quickCheckPanel.setVisible(
			!owner.panel.quickCheckPanel.isVisible()
		);
		
		owner.panel.viewQuickCheckBarItem.setSelected(
				owner.panel.quickCheckPanel.isVisible()
		);
	}
}
