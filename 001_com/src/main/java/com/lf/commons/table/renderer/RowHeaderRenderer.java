/*
 * Renders a cell to look like the table header by drawing it as an ordinary label cell, then
 * copying the header's background, foreground and font and the look and feel's header cell border.
 */
package com.lf.commons.table.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a row number column like the table header: centred text on the
 * header's background and border.
 */
public class RowHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public RowHeaderRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Passing false for selection and focus keeps selected or focused rows from taking
		// selection colours or a focus border.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		if (table != null && table.getTableHeader() != null) {
			setBackground(table.getTableHeader().getBackground());
			setForeground(table.getTableHeader().getForeground());
			setFont(table.getTableHeader().getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
