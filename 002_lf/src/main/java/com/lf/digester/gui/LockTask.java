/*
 * Runnable that inverts the status bar's time visibility each time it runs.
 */
package com.lf.digester.gui;

class LockTask
implements Runnable
{
	final LockListener owner;

	LockTask
	(
			LockListener owner
	)
	{
		this.owner = owner;
	}

	@Override
	public void run
	(
	)
	{
		owner.panel.statusBar.setTimeVisible(
			!owner.panel.statusBar.isTimeVisible()
		);
	}
}
