/*
 * When run, clears the selection of the file table belonging to the listener's owner.
 */
package com.lf.commons.filebrowser;

class FolderClickTask implements Runnable
{
	FolderClickTask(final TableClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		this.listener.owner.fileTable.clearSelection();
	}

	final TableClickListener listener;
}
