package com.lf.commons.table;

import com.lf.commons.config.Options;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A scrolled read-only table of rows (<code>Object[][]</code>) whose columns
 * are described by {@link ColumnInfo}s and addressed by their names; the
 * column widths are kept in the settings. An optional footer counts the rows.
 */
public class DataTable extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final JTable table = new JTable();
	protected final JLabel footer = new JLabel();
	protected ColumnInfo[] columns = new ColumnInfo[0];
	protected Object[][] data = new Object[0][];
	protected boolean autoFooter = false;

	public DataTable() {
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(footer, BorderLayout.SOUTH);
		footer.setVisible(false);
		table.getTableHeader().setReorderingAllowed(false);
		setModel(null);
	}

	/** The model that shows the rows in the visible columns. */
	protected class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return data.length;
		}

		public int getColumnCount() {
			return visibleColumns().length;
		}

		@Override
		public String getColumnName(int column) {
			return visibleColumns()[column].getTitle();
		}

		public Object getValueAt(int row, int column) {
			int index = indexOf(visibleColumns()[column].getName());
			return (index < data[row].length) ? data[row][index] : null;
		}
	}

	/**
	 * Sets the model of the table; <code>null</code> for the table's own
	 * model, which shows the data set by {@link #setData(Object[][])}.
	 */
	public void setModel(javax.swing.table.TableModel model) {
		table.setModel(model != null ? model : new Model());
	}

	/** Sets the columns; the data hold one value for each, in this order. */
	public void setColumns(ColumnInfo[] columns) {
		this.columns = (columns != null) ? columns : new ColumnInfo[0];
		refresh();
	}

	/** Sets the rows shown. */
	public void setData(Object[][] data) {
		this.data = (data != null) ? data : new Object[0][];
		if (table.getModel() instanceof AbstractTableModel) {
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
		}
		updateFooter();
	}

	/** The rows shown. */
	public Object[][] getData() {
		return data;
	}

	/** Shows or hides the footer that counts the rows. */
	public void setAutoFooter(boolean autoFooter) {
		this.autoFooter = autoFooter;
		updateFooter();
	}

	protected void updateFooter() {
		footer.setVisible(autoFooter);
		footer.setText(autoFooter ? String.valueOf(data.length) : "");
	}

	/** Shows or hides the grid lines. */
	public void setGridVisible(boolean visible) {
		table.setShowGrid(visible);
	}

	/** Sets the preferred width of the named column. */
	public void setPreferredWidth(String name, int width) {
		TableColumn column = getColumn(name);
		if (column != null) {
			column.setPreferredWidth(width);
		}
	}

	/** Sets the renderer of the named column. */
	public void setColumnRenderer(String name, TableCellRenderer renderer) {
		TableColumn column = getColumn(name);
		if (column != null) {
			column.setCellRenderer(renderer);
		}
	}

	/** The name of the column shown at the given view index, or <code>null</code>. */
	public String getColumnId(int viewColumn) {
		ColumnInfo[] visible = visibleColumns();
		if (viewColumn < 0 || viewColumn >= table.getColumnCount()) {
			return null;
		}
		int model = table.convertColumnIndexToModel(viewColumn);
		return (model >= 0 && model < visible.length) ? visible[model].getName() : null;
	}

	/** The table. */
	public JTable getTable() {
		return table;
	}

	/** Restores the column widths stored under the prefix. */
	public void applyOptions(String prefix, Options options) {
		for (ColumnInfo info : visibleColumns()) {
			int width = options.getInt(key(prefix, info), -1);
			if (width > 0) {
				setPreferredWidth(info.getName(), width);
			}
		}
	}

	/** Stores the column widths under the prefix. */
	public void revertOptions(String prefix, Options options) {
		for (ColumnInfo info : visibleColumns()) {
			TableColumn column = getColumn(info.getName());
			if (column != null) {
				options.setInt(key(prefix, info), column.getWidth());
			}
		}
	}

	protected static String key(String prefix, ColumnInfo info) {
		return prefix + ".column." + info.getName() + ".width";
	}

	/** The table column of the given name, or <code>null</code>. */
	protected TableColumn getColumn(String name) {
		ColumnInfo[] visible = visibleColumns();
		for (int i = 0; i < visible.length; i++) {
			if (visible[i].getName().equals(name)) {
				int view = table.convertColumnIndexToView(i);
				return (view >= 0) ? table.getColumnModel().getColumn(view) : null;
			}
		}
		return null;
	}

	protected int indexOf(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	protected ColumnInfo[] visibleColumns() {
		int count = 0;
		for (ColumnInfo info : columns) {
			if (info.isVisible()) {
				count++;
			}
		}
		ColumnInfo[] visible = new ColumnInfo[count];
		count = 0;
		for (ColumnInfo info : columns) {
			if (info.isVisible()) {
				visible[count++] = info;
			}
		}
		return visible;
	}

	protected void refresh() {
		if (table.getModel() instanceof AbstractTableModel) {
			((AbstractTableModel) table.getModel()).fireTableStructureChanged();
		}
	}
}
