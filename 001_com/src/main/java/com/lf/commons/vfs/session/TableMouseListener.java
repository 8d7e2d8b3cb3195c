package com.lf.commons.vfs.session;

import com.lf.commons.vfs.VfsUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Opens the double-clicked entry of the file table: a folder is listed, a file is shown.
 */
class TableMouseListener extends MouseAdapter
{
	final VfsSessionTab owner;

	TableMouseListener(VfsSessionTab t)
	{
		owner = t;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
			return;

		FileObject[] files = owner.getSelectedTableFiles();
		if (files == null || files.length != 1)
			return;

		if (VfsUtils.isFolder(files[0], false))
			owner.loadFolder(files[0], true);
		else
			owner.showFile2(files[0], true);
	}
}
