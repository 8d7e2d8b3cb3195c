/*
 * Shows Date cells with one DateFormat for the cell text and another for the tooltip, and gives
 * the same cell text through getCellText. Dates at or before the epoch (getTime() <= 0) and null
 * values show the localized NOT_AVAILABLE string, and other non-Date values show their toString.
 */
package com.lf.commons.ui.renderer;

import java.awt.Component;
import java.beans.Beans;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.core.Messages;
import com.lf.commons.table.CellTextProvider;

public class DateTableRenderer extends DefaultTableCellRenderer
							   implements CellTextProvider {
	
	// ----------------------------------------------------------------------------------------------------
	
    private DateFormat dateFormat		= null;
    /**
     * Both formats come from the run-time constructor and are used on every Date rendered.
     */
    private DateFormat tooltipFormat	= null;
    
    // ----------------------------------------------------------------------------------------------------
	
    /**
     * Constructor for design-time.
     */
	public DateTableRenderer() throws InstantiationException {
    	
		super();
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
    
    /**
     * Constructor for run-time.
     *
     * @param dateFormat DateFormat used for displaying the dates in the table.
     * @param tooltipFormat DateFormat used for displaying the dates in the tooltips.
     */
    public DateTableRenderer(final DateFormat dateFormat, final DateFormat tooltipFormat) {
    	
        this.dateFormat		= dateFormat;
        this.tooltipFormat	= tooltipFormat;
    }

    // ----------------------------------------------------------------------------------------------------
    
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
    											   final boolean hasFocus, final int row, final int column) {
    	
        // The super call sets the selection colors and focus border before the text and tooltip
        // are replaced.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        final String notAvailable = Messages.getString(DateTableRenderer.class, "NOT_AVAILABLE");
        
        if(value instanceof Date) {
        	final Date d = (Date)value;
            // Only positive times are formatted as text, but the tooltip always is: new Date(0)
            // shows NOT_AVAILABLE as text and the formatted epoch as its tooltip.
            super.setText(d.getTime() > 0 ? this.dateFormat.format(d) : notAvailable);
            super.setToolTipText(this.tooltipFormat.format(d));
            
        } else {
            super.setText(value != null ? value.toString() : notAvailable);
            // A null non-Date value gets an empty tooltip rather than NOT_AVAILABLE.
            super.setToolTipText(value != null ? value.toString() : "");
        }
        return this;
    }
    
    // ----------------------------------------------------------------------------------------------------
    
	@Override
	public String getCellText(final Object value, final int row, final int column,
		final Component component) {

		// Returns the same text that getTableCellRendererComponent displays, without the tooltip.
		final String notAvailable = Messages.getString(DateTableRenderer.class, "NOT_AVAILABLE");
        if(value instanceof Date) {
        	final Date d = (Date)value;
        	return d.getTime() > 0 ? this.dateFormat.format(d) : notAvailable;
        } else {
        	return value != null ? value.toString() : notAvailable;
        }
	}

}
