package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTableCellRenderer
extends DefaultTableCellRenderer {

	public FileTableCellRenderer() {
		super();
	}

	/**
	 * Returns the component used for drawing the cell, configured
	 * according to the column of the cell.
	 *
	 * @param table  the JTable that is asking the renderer to draw
	 * @param value  the value of the cell to be rendered
	 * @param isSelected  true is the cell is to be
	 *			rendered with the selection highlighted
	 * @param hasFocus	true if the cell has the focus
	 * @param row  the row of the cell to render
	 * @param column the column of the cell to render
	 * @return	this renderer
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (column == 0) {
			FileEntry fe = (FileEntry)value;
			setText(fe.text);
			setToolTipText(fe.tooltip);
			setIcon(fe.icon);

			setHorizontalAlignment(SwingConstants.LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));

		} else if (column == 1) {
			setText(value.toString());
			setToolTipText(getText());
			setIcon(null);

			setHorizontalAlignment(SwingConstants.LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));

		} else if (column == 2) {
			setText(ArrayUtils.formatSize(((Long)value).longValue()) + "   ");

			String sizeInBytes = ArrayUtils.formatNumber(((Long)value).longValue());
			String unit = Messages.getString(getClass(), "BYTES") + ' ';
			setToolTipText(sizeInBytes + ' ' + unit);
			setIcon(null);

			setHorizontalAlignment(SwingConstants.RIGHT);
			super.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));

		} else if (column == 3) {
			setText(value.toString());
			setToolTipText(getText());
			setIcon(null);

			setHorizontalAlignment(SwingConstants.LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));

		} else if (column == 4) {
			// reserved

		} else
			System.out.println("Unknown column with value " + value.toString());

		return this;
	}

}
