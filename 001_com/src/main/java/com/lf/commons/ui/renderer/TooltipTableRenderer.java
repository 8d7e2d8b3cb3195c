/*
 * Renders cells with the default table renderer, uses the value's toString as the tooltip, and
 * gives a text form through getCellText.
 */
package com.lf.commons.ui.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.table.CellTextProvider;

/**
 * Renderer that uses the value as the tooltip text.
 */
public class TooltipTableRenderer extends DefaultTableCellRenderer
								  implements CellTextProvider {
	
	// ----------------------------------------------------------------------------------------------------
    
	@Override
    public Component getTableCellRendererComponent(
            			final JTable table, final Object value, final boolean isSelected,
            			final boolean hasFocus, final int row, final int column) {
		
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A null value sets a null tooltip, so no tooltip shows.
        super.setToolTipText(value != null ? value.toString() : null);
		return this;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public String getCellText(final Object value, final int row, final int column,
		final Component component) {
		
		// String.valueOf gives "null" for a null value, whereas the default renderer displays such
		// a cell as empty.
		return String.valueOf(value);
	}

}
