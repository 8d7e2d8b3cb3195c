/*
 * When run, reselects in the folder tree the directory held in the file field of its
 * DisconnectTask.
 */
package com.lf.commons.filebrowser;

class DisconnectCompleteTask implements Runnable
{
	DisconnectCompleteTask(final DisconnectTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// select the captured folder
		this.task.owner.folderTree.setSelectedDirectory(this.task.file);
	}

	final DisconnectTask task;
}
