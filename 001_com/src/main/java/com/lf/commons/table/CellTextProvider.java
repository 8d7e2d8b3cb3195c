package com.lf.commons.table;

import java.awt.Component;

/**
 * Gives the text a renderer shows for a value, e.g. for copying or printing a cell.
 */
public interface CellTextProvider {

	/**
	 * @param value the cell value
	 * @param row the row, or 0 outside a table
	 * @param column the column, or 0 outside a table
	 * @param component the component showing the value, or null
	 * @return the text shown for the value
	 */
	public String getCellText(Object value, int row, int column, Component component);
}
