package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.util.VectorMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the properties of a data item in a table of two columns: name,
 * path, size, date, content type, encoding, the action it is opened for, and
 * its format properties.
 */
public class PropertyView extends JPanel {

	/** The table model of the properties. */
	protected final DefaultTableModel model = new DefaultTableModel(new Object[] {
			Messages.getString(PropertyView.class, "PROPERTY"), Messages.getString(PropertyView.class, "VALUE") }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	/** The table of the properties. */
	protected final JTable table = new JTable(model);

	/** The item shown, or <code>null</code>. */
	protected AbstractDataItem item = null;

	public PropertyView() {
		super(new BorderLayout());
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	/**
	 * Shows the properties of an item; dates are written in the locale of
	 * the component that shows the item.
	 * @param item the item, or <code>null</code> to clear the view
	 * @param owner the component that shows the item, or <code>null</code>
	 */
	public void show(AbstractDataItem item, Component owner) {
		this.item = item;
		model.setRowCount(0);
		if (item == null) {
			return;
		}
		DateFormat format = (owner != null)
				? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, owner.getLocale())
				: DateFormat.getDateTimeInstance();
		addRow("NAME", item.getName());
		addRow("PATH", item.getPath());
		addRow("SIZE", (item.getSize() >= 0) ? String.valueOf(item.getSize()) : null);
		addRow("DATE", (item.getDate() != null) ? format.format(item.getDate()) : null);
		addRow("CONTENT_TYPE", item.getContentType());
		addRow("ENCODING", item.getEncoding());
		addRow("ACTION", item.getActionLabel(null));
		VectorMap props = item.getFormatProps();
		Vector keys = props.keyList();
		for (int i = 0; i < keys.size(); i++) {
			model.addRow(new Object[] { keys.elementAt(i), props.get(keys.elementAt(i)) });
		}
	}

	/** @return the item shown, or <code>null</code> */
	public AbstractDataItem getItem() {
		return item;
	}

	/** @return the number of properties shown */
	public int getPropertyCount() {
		return model.getRowCount();
	}

	/** @return the value shown in a row */
	public Object getValueAt(int row) {
		return model.getValueAt(row, 1);
	}

	/** Adds a row unless the value is missing. */
	private void addRow(String key, String value) {
		if (value != null) {
			model.addRow(new Object[] { Messages.getString(PropertyView.class, key), value });
		}
	}
}
