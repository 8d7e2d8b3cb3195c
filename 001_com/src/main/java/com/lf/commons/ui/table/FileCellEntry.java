package com.lf.commons.ui.table;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

/**
 * What a table cell shows of a file or VFS object: a text, a tooltip and an icon.
 */
public class FileCellEntry {

	/** The text of the cell. */
	public final String text;
	/** The tooltip of the cell. */
	public final String toolTip;
	/** The icon of the cell, or <code>null</code>. */
	public final ImageIcon icon;

	public FileCellEntry(String text, String toolTip, ImageIcon icon) {
		this.text = text;
		this.toolTip = toolTip;
		this.icon = icon;
	}

	/**
	 * @return an entry showing the file's name, its path as the tooltip
	 */
	public static FileCellEntry forFile(File file, ImageIcon icon) {
		return new FileCellEntry(file.getName(), file.getAbsolutePath(), icon);
	}

	/**
	 * @param folderIcon the icon of a folder (or of an object that isn't a plain file)
	 * @param fileIcon the icon of a file
	 * @return an entry showing the object's base name, its URL as the tooltip
	 */
	public static FileCellEntry forFileObject(FileObject object, ImageIcon folderIcon, ImageIcon fileIcon) {
		boolean isFile;
		try {
			isFile = object.isFile();
		}
		catch (Exception e) {
			isFile = false;
		}
		return new FileCellEntry(object.getName().getBaseName(), object.getName().getFriendlyURI(),
			isFile ? fileIcon : folderIcon);
	}

	/**
	 * An entry for a file in a row of a table: the full path where the table is wide enough
	 * to show it, else the name.
	 */
	public static FileCellEntry forFileInTable(File file, ImageIcon icon, JTable table, int row) {
		String path = file.getAbsolutePath();
		int width = (table != null && table.getColumnCount() > 0) ? table.getWidth() / table.getColumnCount() : 0;
		boolean fits = width > 0 && table.getFontMetrics(table.getFont()).stringWidth(path) + 24 < width;
		return new FileCellEntry(fits ? path : file.getName(), path, icon);
	}

	public String toString() {
		return text;
	}

}
