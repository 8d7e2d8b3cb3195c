package com.lf.commons.table.renderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Renders dates in table cells: the cell shows the date in a short format, the
 * tool tip in a long (localized) one.
 */
public class DateRenderer extends BaseCellRenderer {

	/** format of the cell text */
	protected final DateFormat cellFormat;

	/** format of the tool tip */
	protected final DateFormat toolTipFormat;

	/**
	 * @param cellFormat the format of the text in the cell
	 * @param toolTipFormat the format of the tool tip, or <code>null</code> for the cell format
	 */
	public DateRenderer(DateFormat cellFormat, DateFormat toolTipFormat) {
		this.cellFormat = cellFormat;
		this.toolTipFormat = toolTipFormat != null ? toolTipFormat : cellFormat;
		super.setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		String text = "";
		String tip = null;
		if (value instanceof Date) {
			text = cellFormat.format((Date) value);
			tip = toolTipFormat.format((Date) value);
		} else if (value != null) {
			text = value.toString();
			tip = text;
		}
		super.setText(text);
		super.setToolTipText(tip);
		super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		if (isSelected) {
			super.setForeground(UIManager.getColor("Table.selectionForeground"));
			super.setBackground(UIManager.getColor("Table.selectionBackground"));
		} else {
			super.setForeground(UIManager.getColor("Table.foreground"));
			super.setBackground(UIManager.getColor("Table.background"));
		}
		return this;
	}
}
