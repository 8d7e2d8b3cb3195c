package com.lf.digester.gui;

import com.lf.commons.gui.options.OptionsStateStore;
import com.lf.commons.app.AppWindow;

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
				((AppWindow) owner.config).getValues(),
				owner.panel.statusBar.getExpansion()
		);
	}
}
