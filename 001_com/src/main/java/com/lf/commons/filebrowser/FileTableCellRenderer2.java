/*
 * Draws each cell of a file table according to its column, reusing this single label for every
 * cell, so each branch resets its own icon, alignment and padding. The base call first applies
 * selection and focus colors. Column 0 needs a FileEntry that supplies text, tooltip and icon.
 * Column 2 turns a Long byte count into a short size text, with a tooltip giving the full number
 * and a localized unit. Columns 1 and 3 show the value's toString, column 4 keeps the base
 * rendering, and any other column is logged.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTableCellRenderer2 extends DefaultTableCellRenderer 
{
	/**
	 * Resolved once from the classpath when the class loads; getResource yields null when a
	 * resource is absent.
	 */
	public static final URL flashIcon = FileTableCellRenderer2.class.getResource("/com/lf/digester/resource/flash_16.png");
	public static final URL documentIcon = FileTableCellRenderer2.class.getResource("/com/lf/commons/resource/document_16.png");
	public static final URL folderIcon = FileTableCellRenderer2.class.getResource("/com/lf/commons/resource/folder_16.png");
	public static final URL networkFolderIcon = FileTableCellRenderer2.class.getResource("/com/lf/commons/resource/folder_network_16.png");

	public FileTableCellRenderer2()
	{
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
	{
		// Sets colors and text from the value first; the branches below then override text, icon
		// and alignment, and their empty borders replace the border the base call chose.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (column == 0)
		{
			// The value must be a non-null FileEntry here, or the cast or the field reads throw.
			FileEntry entry = (FileEntry)value;
			setText(entry.text);
			setToolTipText(entry.tooltip);
			setIcon(entry.icon);
			setHorizontalAlignment(SwingConstants.LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		else if (column == 1)
		{
			if (value != null)
				setText(value.toString());
			else
				setText(null);
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		else if (column == 2)
		{
			if (value != null)
			{
				// The value must be a Long; the three trailing spaces keep the size text clear of
				// the right-aligned edge.
				setText(ArrayUtils.formatSize((long)((Long)value)) + "   ");
				
				String tip = ArrayUtils.formatNumber((long)((Long)value));
				// The localized unit already ends with a space, so the tooltip reads as the full
				// number, a space, the unit and a trailing space.
				String bytes = Messages.getString(this.getClass(), "BYTES") + ' ';
				setToolTipText(tip + ' ' + bytes);
			}
			else
			{
				setText(null);
			}
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		}
		else if (column == 3)
		{
			if (value != null)
				setText(value.toString());
			else
				setText(null);
			// Uses the text just set, so the tooltip is null whenever the value is null.
			setToolTipText(this.getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		
		else if (column == 4)
		{
			// column 4 keeps the default rendering
		}
		else
		{
			System.out.println("Unknown column with value " + value.toString());
		}
		
		return this;
	}
}
