/*
 * Runnable that switches the options panel status bar between expansions 100 and 0 and saves the
 * new value in settings under "OptionsGUI".
 */
package com.lf.digester.gui;

import com.lf.commons.gui.options.OptionsStateStore;

class OptionsToggleTask
implements Runnable
{
	final OptionsListener owner;

	OptionsToggleTask
	(
			OptionsListener owner
	)
	{
		this.owner = owner;
	}

	@Override
	public void run
	(
	)
	{
		// Any value other than 100 is treated as collapsed and becomes 100.
		if (owner.panel.statusBar.getExpansion() == 100)
		{
			owner.panel.statusBar.setExpansion(0);
		}
		else
		{
			owner.panel.statusBar.setExpansion(100);
		}

		OptionsStateStore.store(
				"OptionsGUI",
				owner.config.getValues(),
				owner.panel.statusBar.getExpansion()
		);
	}
}
