package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the schema mapping of a database connection: each row maps a schema name the program
 * uses to the name of the schema in the database. The mapping is kept as settings (schema name
 * to mapped name), stored with the connection under <code>PARAM_DB_SCHEMAS</code>.
 */
@SuppressWarnings("serial")
public class SchemaMappingPanel extends JPanel implements ActionListener {

	protected final DefaultTableModel model = new DefaultTableModel(new Object[] {
			Messages.getString(SchemaMappingPanel.class, "COLUMN_SCHEMA"), //$NON-NLS-1$
			Messages.getString(SchemaMappingPanel.class, "COLUMN_MAPPED") }, 0); //$NON-NLS-1$

	protected final JTable table = new JTable(model);

	protected final JButton buttonAdd_I18N = new JButton(Messages.getString(SchemaMappingPanel.class, "BUTTON_ADD")); //$NON-NLS-1$

	protected final JButton buttonRemove_I18N = new JButton(Messages.getString(SchemaMappingPanel.class, "BUTTON_REMOVE")); //$NON-NLS-1$

	public SchemaMappingPanel() {
		super(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonAdd_I18N.setActionCommand("add"); //$NON-NLS-1$
		buttonAdd_I18N.addActionListener(this);
		buttonRemove_I18N.setActionCommand("remove"); //$NON-NLS-1$
		buttonRemove_I18N.addActionListener(this);
		buttons.add(buttonAdd_I18N);
		buttons.add(buttonRemove_I18N);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows a mapping.
	 * @param mapping schema names to mapped names
	 */
	public void setSettings(Settings mapping) {
		if (table.isEditing()) table.getCellEditor().cancelCellEditing();
		model.setRowCount(0);
		Vector<String> keys = mapping.keyList();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.elementAt(i);
			model.addRow(new Object[] { key, mapping.get(key, String.class, "") }); //$NON-NLS-1$
		}
	}

	/**
	 * @return the mapping shown: schema names to mapped names; rows without a schema name are left out
	 */
	public Settings getSettings() {
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
		Settings mapping = new Settings();
		for (int row = 0; row < model.getRowCount(); row++) {
			Object key = model.getValueAt(row, 0);
			Object value = model.getValueAt(row, 1);
			if (key != null && key.toString().trim().length() > 0) {
				mapping.putString(key.toString().trim(), value != null ? value.toString().trim() : ""); //$NON-NLS-1$
			}
		}
		return mapping;
	}

	/**
	 * Adds an empty row or removes the selected rows.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if ("add".equals(event.getActionCommand())) { //$NON-NLS-1$
			model.addRow(new Object[] { "", "" }); //$NON-NLS-1$ //$NON-NLS-2$
			int row = model.getRowCount() - 1;
			table.getSelectionModel().setSelectionInterval(row, row);
			table.editCellAt(row, 0);
		}
		else if ("remove".equals(event.getActionCommand())) { //$NON-NLS-1$
			if (table.isEditing()) table.getCellEditor().cancelCellEditing();
			int[] rows = table.getSelectedRows();
			for (int i = rows.length - 1; i >= 0; i--) {
				model.removeRow(rows[i]);
			}
		}
	}
}
