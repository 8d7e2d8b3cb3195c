package com.lf.commons.tasks.vfs;

import com.lf.commons.serial.Settings;
import com.lf.commons.tasks.find.FindTask;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;

/**
 * Finds the entries below a folder of a virtual file system (FTP, SFTP, ...)
 * whose names match a text, with the search options of the file windows;
 * see {@link FindTask}.
 */
public class VfsFindTask extends FindTask {

	private static final Logger LOGGER = Logger.getLogger(VfsFindTask.class.getName());

	/** The folder searched. */
	protected final FileObject vfsFolder;

	/**
	 * @param folder the folder to search
	 * @param text the text the names must hold (or the regular expression)
	 * @param options the search options
	 */
	public VfsFindTask(FileObject folder, String text, Settings options) {
		super(null, text, options);
		this.vfsFolder = folder;
	}

	/**
	 * Searches the folder and the folders below it.
	 */
	@Override
	public void run() {
		finished = false;
		cancelled = false;
		try {
			search(vfsFolder, createPattern());
		} finally {
			finished = true;
		}
	}

	/**
	 * Searches a folder and the folders below it.
	 */
	protected void search(FileObject dir, Pattern pattern) {
		boolean files = options.getBoolean("checkBoxFiles", true);
		boolean dirs = options.getBoolean("checkBoxDirectories", true);
		boolean hidden = options.getBoolean("checkBoxHidden", false);
		FileObject[] entries;
		try {
			entries = dir.getChildren();
		} catch (FileSystemException e) {
			LOGGER.log(Level.FINE, "Cannot list " + dir, e);
			return;
		}
		for (int i = 0; i < entries.length && !cancelled; i++) {
			FileObject entry = entries[i];
			try {
				if (entry.isHidden() && !hidden) {
					continue;
				}
				boolean folder = entry.getType().hasChildren();
				boolean wanted = folder ? dirs : (files && entry.getType() == FileType.FILE);
				if (wanted && pattern.matcher(entry.getName().getBaseName()).find()) {
					add(entry);
				}
				if (folder) {
					search(entry, pattern);
				}
			} catch (FileSystemException e) {
				LOGGER.log(Level.FINE, "Cannot read " + entry, e);
			}
		}
	}

	/**
	 * @return the folder searched
	 */
	public FileObject getVfsFolder() {
		return vfsFolder;
	}

	/**
	 * @return the entries found so far
	 */
	public FileObject[] getObjects() {
		Vector objects = new Vector(found.size());
		for (int i = 0; i < found.size(); i++) {
			if (found.elementAt(i) instanceof FileObject) {
				objects.addElement(found.elementAt(i));
			}
		}
		return (FileObject[]) objects.toArray(new FileObject[0]);
	}

	@Override
	public String getSubtitle() {
		return String.valueOf(vfsFolder);
	}
}
