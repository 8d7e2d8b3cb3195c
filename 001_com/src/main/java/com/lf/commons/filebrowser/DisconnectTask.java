package com.lf.commons.filebrowser;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

class DisconnectTask implements Runnable
{
	DisconnectTask(final FileBrowserPanel owner, final FileObject file)
	{
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void run()
	{
		// cancel background task if any
		try
		{
			this.owner.activeTask.cancel();
		}
		catch (final Exception ex)
		{
			// no task started
		}
		SwingUtilities.invokeLater(new DisconnectCompleteTask(this));
	}

	final FileBrowserPanel owner;
	// folder to be selected afterwards
	final FileObject file;
}
