/*
 * Runnable that calls goHome on its controller when run.
 */
package com.lf.commons.filebrowser;

class HomeTask implements Runnable
{
	HomeTask(final FileBrowserController owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.goHome();
	}

	final FileBrowserController owner;
}
