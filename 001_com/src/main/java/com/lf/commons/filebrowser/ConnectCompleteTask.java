/*
 * After a connection, compares the folder tree's selected entry with a freshly resolved root of
 * the connection URL, and either refreshes polling or simply enables it. Each tree item's value is
 * an Object array whose first element is the FileObject.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.combo.ComboItem;

import org.apache.commons.vfs2.FileObject;

class ConnectCompleteTask implements Runnable
{
	ConnectCompleteTask(final ConnectTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		ComboItem item = (ComboItem) this.task.owner.folderTree.getSelectedItem();
		Object[] array = null;
		if (item != null)
		{
			array = (Object[]) item.getValue();
		}
		FileObject file = null;
		if (array != null)
		{
			file = (FileObject) array[0];
		}
		FileObject root = null;
		final String rurl = this.task.settings.getUrl();
		try
		{
			root = this.task.settings.getProvider().resolveFile(rurl, this.task.settings);
		}
		catch (final Exception ex)
		{
		}
		catch (final Error jre)
		{
		}
		// A root that could not be resolved (null) or that equals the selected folder only
		// re-enables polling; a different root triggers refreshPolling.
		if (root != null && !root.equals(file))
		{
			this.task.owner.eventHandler.refreshPolling();
		}
		else
		{
			this.task.owner.eventHandler.setPolling(true);
		}
	}

	final ConnectTask task;
}
