package com.lf.commons.filebrowser;

import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.session.VfsSessionTab;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Opens folders and the parent entry on a double click in the file table.
 */
class TableClickListener extends MouseAdapter
{
	TableClickListener(final FileBrowserPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void mousePressed(final MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
		{
			// determine the selected file object
			final int sel = this.owner.fileTable.getSelectedRow();
			if (sel == -1)
			{
				return;
			}
			final FileEntry entry = (FileEntry) this.owner.fileTable.getValueAt(sel, 0);
			final FileObject fo = (FileObject) entry.userObject;
			if (fo.equals(VfsSessionTab.rootFile))
			{
				this.owner.eventHandler.stopPolling();
				SwingUtilities.invokeLater(new RootClickTask(this));
			}
			else
				if (VfsUtils.isFolder(fo, false))
				{
					// it's a directory, forward to tree
					this.owner.folderTree.setSelectedDirectory(fo);
					SwingUtilities.invokeLater(new FolderClickTask(this));
				}
		}
	}

	final FileBrowserPanel owner;
}
