package com.lf.commons.ui.cell;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.commons.vfs2.FileObject;

/**
 * What a table cell shows for a file: its name, its full path as the tool
 * tip and an icon.
 */
public class CellInfo {

	/** The text of the cell: the file name. */
	public final String text;

	/** The tool tip of the cell: the full path or address. */
	public final String toolTipText;

	/** The icon of the cell. */
	public final Icon icon;

	/** The table holding the cell, or <code>null</code>. */
	protected final JTable table;

	/** The row of the cell in the table, or -1. */
	protected final int row;

	protected CellInfo(String text, String toolTipText, Icon icon, JTable table, int row) {
		this.text = text;
		this.toolTipText = toolTipText;
		this.icon = icon;
		this.table = table;
		this.row = row;
	}

	/** The cell of a local file. */
	public static CellInfo create(File file, Icon icon) {
		return new CellInfo(file.getName(), file.getAbsolutePath(), icon, null, -1);
	}

	/**
	 * The cell of a local file in a row of a table; a file that does not
	 * exist (yet) gets the table's disabled form of the icon.
	 */
	public static CellInfo create(File file, Icon icon, JTable table, int row) {
		Icon shown = icon;
		if (icon != null && table != null && !file.exists()) {
			Icon disabled = UIManager.getLookAndFeel().getDisabledIcon(table, icon);
			if (disabled != null) {
				shown = disabled;
			}
		}
		return new CellInfo(file.getName(), file.getAbsolutePath(), shown, table, row);
	}

	/** The cell of a file on a (network) file system. */
	public static CellInfo create(FileObject file, Icon icon) {
		return new CellInfo(file.getName().getBaseName(), file.getName().getFriendlyURI(), icon, null, -1);
	}

	/** Repaints the cell's row, if the cell knows its table. */
	public void repaint() {
		if (table != null && row >= 0 && row < table.getRowCount()) {
			table.repaint(table.getCellRect(row, 0, true).union(table.getCellRect(row, table.getColumnCount() - 1, true)));
		}
	}

	@Override
	public String toString() {
		return text;
	}
}
