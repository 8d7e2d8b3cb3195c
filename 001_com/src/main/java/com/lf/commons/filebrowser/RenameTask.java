/*
 * Runnable that calls renameSelectedFile on its controller when run.
 */
package com.lf.commons.filebrowser;

class RenameTask implements Runnable
{
	RenameTask(final FileBrowserController owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.renameSelectedFile();
	}

	final FileBrowserController owner;
}
