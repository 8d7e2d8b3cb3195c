package com.lf.commons.filebrowser;

import com.lf.commons.browser.local.FileRoots;
import com.lf.commons.core.Messages;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.filetree.FileEntry;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

/**
 * Reads the entries of a local folder for a {@link FileBrowserPanel2}: the " .." row
 * (unless the folder is a root), the folders, then the files, hidden entries left out.
 * Each row holds the {@link FileEntry}, the type, the size and the modification time.
 *
 * @see FolderItemListener#createLoadTask(boolean)
 */
class LocalListingTask
extends BackgroundTask {

	/**
	 * The listener that started this task.
	 */
	final FolderItemListener listener;

	/**
	 * The folder to list.
	 */
	final File folder;

	/**
	 * The rows read, <code>null</code> if the folder could not be read.
	 */
	Object[][] rows = null;

	LocalListingTask(FolderItemListener listener, File folder) {
		super(Thread.NORM_PRIORITY);
		this.listener = listener;
		this.folder = folder;
	}

	@Override
	public Object doInBackground() {
		File[] entries = FileUtils.listEntries(this.folder);
		if (entries == null)
			return null;

		FileSystemView fileView = FileSystemView.getFileSystemView();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		Vector folders = new Vector(0);
		Vector files = new Vector(0);
		for (File entry : entries) {
			if (entry.isHidden())
				continue;
			String type = fileView.getSystemTypeDescription(entry);
			if (type == null || type.length() == 0) {
				String extension = FileUtils.getExtension(entry);
				if (entry.isDirectory())
					type = Messages.getString(FileBrowserPanel2.class, "TYPE_FOLDER");
				else if (extension == null || extension.length() == 0)
					type = Messages.getString(FileBrowserPanel2.class, "TYPE_FILE");
				else
					type = Messages.format(FileBrowserPanel2.class, "TYPE_EXTENSION",
						new String[] { "%ext%" }, new String[] { extension.toUpperCase() });
			}
			Object[] row = new Object[] {
				FileEntry.fromBrowserFile(entry),
				type,
				Long.valueOf(entry.isDirectory() ? 0L : entry.length()),
				dateFormat.format(new Date(entry.lastModified())) };
			if (entry.isDirectory())
				folders.addElement(row);
			else
				files.addElement(row);
		}

		Vector all = new Vector(folders.size() + files.size() + 1);
		if (this.folder.getAbsoluteFile().getParentFile() != null)
			all.addElement(new Object[] { FileEntry.fromBrowserFile(FileRoots.PARENT_ENTRY), "", Long.valueOf(0L), "" });
		all.addAll(folders);
		all.addAll(files);
		this.rows = (Object[][])all.toArray(new Object[all.size()][]);
		return this.rows;
	}

	@Override
	public void done() {
		this.listener.showListing(this, this.rows);
	}

}
