package com.lf.commons.table;

import com.lf.commons.swing.cell.SourceEntry;

import javax.swing.JTable;

/**
 * Row operations on tables whose model shows an array of rows
 * (<code>Object[][]</code>), the first column holding the row number.
 */
public final class TableRows {

	private TableRows() {
	}

	/** True if exactly one row is selected and it is not the first. */
	public static boolean canMoveUp(JTable table) {
		return table.getSelectedRowCount() == 1 && table.getSelectedRow() > 0;
	}

	/** True if exactly one row is selected and it is not the last. */
	public static boolean canMoveDown(JTable table) {
		return table.getSelectedRowCount() == 1 && table.getSelectedRow() < table.getRowCount() - 1;
	}

	/**
	 * Swaps a row with the one <code>offset</code> places away, leaving the
	 * row numbers (first column) in place.
	 * @throws IndexOutOfBoundsException if either row doesn't exist
	 */
	public static void move(Object[][] rows, int row, int offset) {
		int other = row + offset;
		if (row < 0 || other < 0 || row >= rows.length || other >= rows.length) {
			throw new IndexOutOfBoundsException("cannot move row " + row + " by " + offset);
		}
		for (int c = 1; c < rows[row].length; c++) {
			Object value = rows[row][c];
			rows[row][c] = rows[other][c];
			rows[other][c] = value;
		}
	}

	/**
	 * Takes the row that holds the given entry in the given column out of
	 * the rows (a selected one first, if several hold it) and numbers the
	 * rest again.
	 * @param table the table showing the rows
	 * @param rows the rows
	 * @param entry the entry (itself or as the source of a {@link SourceEntry})
	 * @param column the column holding the entries
	 * @return the remaining rows, or <code>null</code> if no row holds the entry
	 */
	public static Object[][] replaceSelected(JTable table, Object[][] rows, Object entry, int column) {
		int found = -1;
		for (int row : table.getSelectedRows()) {
			if (row >= 0 && row < rows.length && holds(rows[row][column], entry)) {
				found = row;
				break;
			}
		}
		// the selection may be gone after an earlier removal: take the first row holding the entry
		for (int row = 0; found < 0 && row < rows.length; row++) {
			if (holds(rows[row][column], entry)) {
				found = row;
			}
		}
		if (found < 0) {
			return null;
		}
		Object[][] result = new Object[rows.length - 1][];
		System.arraycopy(rows, 0, result, 0, found);
		System.arraycopy(rows, found + 1, result, found, rows.length - found - 1);
		for (int i = 0; i < result.length; i++) {
			if (result[i].length > 0 && (result[i][0] == null || result[i][0] instanceof Integer)) {
				result[i][0] = Integer.valueOf(i + 1);
			}
		}
		return result;
	}

	static boolean holds(Object cell, Object entry) {
		if (cell == null) {
			return entry == null;
		}
		if (cell.equals(entry)) {
			return true;
		}
		return cell instanceof SourceEntry && ((SourceEntry) cell).source != null
				&& ((SourceEntry) cell).source.equals(entry);
	}
}
