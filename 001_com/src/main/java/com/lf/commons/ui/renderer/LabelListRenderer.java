/*
 * Renders list items as an opaque label showing the value as text, using the list's font and its
 * selection or normal colors; getCellText returns the same text.
 */
package com.lf.commons.ui.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.lf.commons.table.CellTextProvider;

public class LabelListRenderer extends JLabel implements CellTextProvider, ListCellRenderer {

	// ----------------------------------------------------------------------------------------------------
	
	/**
	 * Constructor with initialization.
	 */
	public LabelListRenderer() {
		// The label must be opaque so that the background color set for each item is actually
		// painted.
		super.setOpaque(true);
	}

	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public Component getListCellRendererComponent(final JList list, final Object value,
		final int index, final boolean isSelected, final boolean cellHasFocus) {

		if(isSelected) {
			this.setBackground(list.getSelectionBackground());
			this.setForeground(list.getSelectionForeground());
		}
		else {
			this.setBackground(list.getBackground());
			this.setForeground(list.getForeground());
		}
		// A null value is shown as the literal text "null", the same as getCellText returns.
		this.setText(value != null ? String.valueOf(value) : "null");
		this.setFont(list.getFont());
		
		return this;
	}
	
	@Override
	public String getCellText(final Object value, final int row, final int column,
		final Component component) {

		return value != null ? String.valueOf(value) : "null";
	}

}
