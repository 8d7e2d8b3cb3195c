package com.lf.commons.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Lays out the columns of several tables alike.
 */
public final class TableUtils {

	private TableUtils() {
	}

	/**
	 * Gives the columns of the tables the same widths: for each column the
	 * widest of its header and cells in any of the tables, plus the margin.
	 * Tables with fewer columns take the widths of the columns they have.
	 * @param tables the tables
	 * @param margin the room added to each column, in pixels
	 */
	public static void layoutTables(DataTable[] tables, int margin) {
		int columns = 0;
		for (DataTable table : tables) {
			columns = Math.max(columns, table.getTable().getColumnCount());
		}
		int[] widths = new int[columns];
		for (DataTable data : tables) {
			JTable table = data.getTable();
			for (int c = 0; c < table.getColumnCount(); c++) {
				widths[c] = Math.max(widths[c], widthOf(table, c) + margin);
			}
		}
		for (DataTable data : tables) {
			JTable table = data.getTable();
			for (int c = 0; c < table.getColumnCount(); c++) {
				table.getColumnModel().getColumn(c).setPreferredWidth(widths[c]);
			}
		}
	}

	/** The widest of the header and the cells of a column. */
	static int widthOf(JTable table, int column) {
		TableColumn tc = table.getColumnModel().getColumn(column);
		TableCellRenderer header = tc.getHeaderRenderer();
		if (header == null) {
			header = table.getTableHeader().getDefaultRenderer();
		}
		Component c = header.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, column);
		int width = c.getPreferredSize().width;
		for (int row = 0; row < table.getRowCount(); row++) {
			TableCellRenderer renderer = table.getCellRenderer(row, column);
			c = table.prepareRenderer(renderer, row, column);
			width = Math.max(width, c.getPreferredSize().width);
		}
		return width;
	}
}
