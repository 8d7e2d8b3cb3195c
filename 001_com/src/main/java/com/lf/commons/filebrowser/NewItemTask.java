/*
 * Runnable that calls createFolder on its controller when run.
 */
package com.lf.commons.filebrowser;

class NewItemTask implements Runnable
{
	NewItemTask(final FileBrowserController owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.createFolder();
	}

	final FileBrowserController owner;
}
