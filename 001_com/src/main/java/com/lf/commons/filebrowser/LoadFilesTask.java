/*
 * Lists a folder's children and builds one table row per entry with five cells: file entry, ls
 * string, size, type description and modified date. The whole array is appended as a single
 * element of the shared results vector for RefreshPanelTask to publish. Children pass through the
 * connection's extension filter when one is set, otherwise they are read unfiltered, and then
 * through FileUtils.filterFiles. A null folder yields an empty array, and any exception empties
 * the vector, which the refresh step reports as a read error.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileInfoCache;
import com.lf.commons.file.FileUtils;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.session.VfsSessionTab;

import java.awt.Cursor;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

class LoadFilesTask implements Runnable
{
	LoadFilesTask(final FileBrowserController owner, final FileObject folder, final Vector results)
	{
		this.owner = owner;
		this.file = folder;
		this.results = results;
	}

	@Override
	public void run()
	{
		try
		{
			if (this.file != null)
			{
				// This wait cursor is reset to the default by RefreshPanelTask.
				this.owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				final FileObject parent = VfsUtils.getParent(this.file);
				FileObject[] files = null;
				final FileExtensionFilter extensionFilter = this.owner.browser.getSelectedConnection();
				FileObject[] fos = null;

				if (extensionFilter != null)
				{
					fos = FileBrowserController.listChildren(this.file, extensionFilter);
				}
				else
				{
					fos = VfsUtils.getChildren2(this.file);
				}

				files = FileUtils.filterFiles(fos, false);
				FileInfoCache fic = null;
				// Type descriptions use the FileInfoCache only when the URLLocalData setting is
				// true; it defaults to false.
				if ((Boolean) Messages.getObject("URLLocalData", Boolean.valueOf(false)))
				{
					fic = FileInfoCache.getInstance();
				}
				// the parent folder, if any, takes the first row
				final int directoryOffset = parent != null ? 1 : 0;
				// For example, three children plus a parent give four rows, with child i at row
				// i+1; cells 0 to 4 are written, so columnNames needs at least five entries.
				final Object[][] rows = new Object[files.length + directoryOffset][this.owner.browser.columnNames.length];
				if (parent != null)
				{
					Date d = null;
					try
					{
						// If the date cannot be read, the date cell stays null.
						d = new Date(VfsUtils.getLastModified(parent).longValue());
					}
					catch (final Exception ex)
					{
					}
					final String description = VfsUtils.getTypeDescription(parent, fic);
					final Long size = VfsUtils.getSizeOr(parent, 0L);
					// The first cell is built from VfsSessionTab.rootFile, while the other cells
					// of this row describe the parent.
					rows[0][0] = FileEntry.fromFileObject(VfsSessionTab.rootFile, this.owner.browser.getSelectedSite());
					rows[0][1] = VfsUtils.getLsString(parent);
					rows[0][2] = size;
					rows[0][3] = description;
					rows[0][4] = d;
				}
				for (int i = 0; i < files.length; i++)
				{
					Date d = null;
					try
					{
						d = new Date(VfsUtils.getLastModified(files[i]).longValue());
					}
					catch (final Exception ex)
					{
					}
					final String description = VfsUtils.getTypeDescription(files[i], fic);
					// A size that cannot be read is shown as 0.
					final Long size = VfsUtils.getSizeOr(files[i], 0L);
					rows[i + directoryOffset][0] = FileEntry.fromFileObject(files[i], this.owner.browser.getSelectedSite());
					rows[i + directoryOffset][1] = VfsUtils.getLsString(files[i]);
					rows[i + directoryOffset][2] = size;
					rows[i + directoryOffset][3] = description;
					rows[i + directoryOffset][4] = d;
				}
				this.results.addElement(rows);
			}
			else
			{
				// A null folder still yields one element: an empty array with the table's column
				// width.
				this.results.addElement(new Object[0][this.owner.browser.columnNames.length]);
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			// Leaves the vector empty, which RefreshPanelTask reports as a read error.
			this.results.removeAllElements();
		}
	}

	final FileObject file;
	// list of read files to be written back into the table
	final Vector results;
	final FileBrowserController owner;
}
