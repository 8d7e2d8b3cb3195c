/*
 * Swing form for editing a database connection: host, port, database name, user, password, a
 * schema mapping and a client choice. setSettings copies values from a Settings map under
 * PARAM_DB_* keys into the fields, and getSettings builds a fresh map from what is on screen, so
 * the two are symmetric over the same seven keys. The client combo has to be filled by setFilter
 * from a ConnectionManager2 before a stored client can be selected or read back. The cleartext
 * check box drives the password echo through itemStateChanged, and it is persisted apart from the
 * connection values through saveState and restoreState.
 */
package com.lf.commons.database2;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.dialog.Configurable;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.filebrowser.SchemaMappingPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DatabaseConnectionPanel extends JPanel implements Configurable, ConfigListener, ItemListener {
	private JPanel mainPanel;
	private JPanel databasePanel;
	private JLabel labelHost_I18N;
	private JTextField textFieldHost_I18N;
	private JLabel labelPort_I18N;
	private JPanel portPanel;
	private JTextField textFieldPort_I18N;
	private JLabel labelDatabase_I18N;
	private JTextField textFieldDatabase_I18N;
	private JPanel authPanel;
	private JLabel labelUser_I18N;
	private JTextField textFieldUser_I18N;
	private JLabel labelPassword_I18N;
	private JPasswordField textFieldPassword_I18N;
	private JPanel schemaPanel;
	private SchemaMappingPanel schemaMapping;
	private JPanel clientPanel;
	private JLabel labelClient_I18N;
	private JComboBox clientComboBox;
	private JCheckBox checkBoxCleartext_I18N;

	/**
	 * Builds the widgets first, then stops early at design time so that localization, column
	 * alignment, the check box listener and the edit actions are only set up in a running
	 * application. Aligning databasePanel and authPanel together lines up the label columns of
	 * both bordered groups.
	 */
	public DatabaseConnectionPanel() {
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		Messages.localize(this, DatabaseConnectionPanel.class);
		ComponentUtils.alignColumns(new Component[] { databasePanel, authPanel });
		ComponentUtils.setEnabledRecursive(textFieldPort_I18N, true);
		checkBoxCleartext_I18N.addItemListener(this);

		ComponentUtils.installEditActions(textFieldHost_I18N);
		ComponentUtils.installEditActions(textFieldPort_I18N);
		ComponentUtils.installEditActions(textFieldDatabase_I18N);
		ComponentUtils.installEditActions(textFieldUser_I18N);
		ComponentUtils.installEditActions(textFieldPassword_I18N);

	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void setSettings(Settings s) {
		// Each text key falls back to a default when it is missing: an empty string for host,
		// database, user, password and client, and "5432" for the port.
		String field = (String) s.get("PARAM_DB_HOST", String.class, "");
		textFieldHost_I18N.setText(field);
		field = (String) s.get("PARAM_DB_PORT", String.class, "5432");
		textFieldPort_I18N.setText(field);
		field = (String) s.get("PARAM_DB_NAME", String.class, "");
		textFieldDatabase_I18N.setText(field);
		field = (String) s.get("PARAM_DB_USER", String.class, "");
		textFieldUser_I18N.setText(field);
		field = (String) s.get("PARAM_DB_USER_PWD", String.class, "");
		textFieldPassword_I18N.setText(field);
		// The schema mapping is only replaced when the key is present, so a map without
		// PARAM_DB_SCHEMAS leaves the mapping panel as it was.
		Settings st = (Settings) s.get("PARAM_DB_SCHEMAS", Settings.class, null);
		if (st != null) {
			schemaMapping.setSettings(st);
		}
		// The stored client value is looked up among the combo items, so it can only be shown if
		// setFilter has already loaded a matching entry; the default matches the key of the
		// placeholder item that setFilter adds first.
		field = (String) s.get("PARAM_DB_CLIENT", String.class, "");
		clientComboBox.setSelectedItem(ComboBoxes.findByValue(clientComboBox, field));
	}

	@Override
	public Settings getSettings() {
		// Always returns a new Settings instance, so callers can keep or change the result without
		// affecting the panel.
		Settings s = new Settings();
		s.put("PARAM_DB_HOST", textFieldHost_I18N.getText());
		s.put("PARAM_DB_PORT", textFieldPort_I18N.getText());
		s.put("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
		s.put("PARAM_DB_USER", textFieldUser_I18N.getText());
		// JPasswordField hands out its text as a char array, which is turned into a String here so
		// it is stored like the other values.
		s.put("PARAM_DB_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
		s.put("PARAM_DB_SCHEMAS", schemaMapping.getSettings());
		// The selection is cast to ComboItem and its value is read, so the combo must hold a
		// selected ComboItem at this point, as it does after setFilter.
		s.put("PARAM_DB_CLIENT", ((ComboItem) clientComboBox.getSelectedItem()).getValue());
		return s;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// Disables every widget inside mainPanel, including the check box in authPanel, so the
		// next line turns the check box back on and the password can still be revealed in
		// read-only mode.
		ComponentUtils.setEnabledRecursive(mainPanel, !readOnly);
		checkBoxCleartext_I18N.setEnabled(true);
	}

	@Override
	public void saveState(String sysKey, Settings s) {
		// Only the check box state is saved, under the name "checkBoxCleartext" scoped by sysKey;
		// the connection values go through getSettings instead.
		ComponentParams.save(sysKey, s, checkBoxCleartext_I18N, "checkBoxCleartext");
	}

	@Override
	public void restoreState(String sysKey, Settings s) {
		// Reads the check box state back under the same name that saveState writes, so the two
		// names must stay equal.
		ComponentParams.restore(sysKey, s, checkBoxCleartext_I18N, "checkBoxCleartext");
	}

	@Override
	public void beforeAction(ConfigEvent evt, String key) {

	}

	@Override
	public void afterAction(ConfigEvent evt, String key) {

	}

	/**
	 * Called only from itemStateChanged, so until the check box is first toggled the password
	 * field keeps its default echo character.
	 */
	private void updatePasswordEcho() {
		if (checkBoxCleartext_I18N.isSelected()) {
			// An echo character of zero makes Swing show the typed text as it is.
			textFieldPassword_I18N.setEchoChar('\0');
		} else {
			textFieldPassword_I18N.setEchoChar('*');
		}
	}

	@Override
	public void setFilter(ConnectionManager2 connectionManager) {
		// Rebuilds the list from scratch each time, so a repeated call does not pile up duplicate
		// entries.
		clientComboBox.removeAllItems();
		// A placeholder with an empty key and the localized NO_ITEM text comes first; with the
		// default combo model the first item added becomes the selection, so the placeholder stays
		// selected until something else is chosen.
		clientComboBox.addItem(new ComboItem("", Messages.getString(DatabaseConnectionPanel.class, "NO_ITEM")));
		Hashtable<String, String> clientes = connectionManager.getSettings();
		// Each entry of the manager's table becomes one item, with the key as the stored value and
		// the mapped text as its label; Hashtable enumeration has no defined order, so the items
		// are not sorted.
		for (Enumeration<String> enFiltros = clientes.keys(); enFiltros.hasMoreElements();) {
			String token = enFiltros.nextElement();
			String key = token;
			String descripcion = (String) clientes.get(token);
			ComboItem item = new ComboItem(key, descripcion);
			clientComboBox.addItem(item);
		}
	}

	/**
	 * Hands out the live combo box, so callers can attach listeners or change its items directly.
	 */
	public JComboBox getClientComboBox() {
		return clientComboBox;
	}

	/**
	 * Creates and lays out every widget; the constructor and the rest of the class rely on all
	 * fields being non-null once this returns.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		databasePanel = new JPanel();
		labelHost_I18N = new JLabel();
		textFieldHost_I18N = new JTextField();
		labelPort_I18N = new JLabel();
		portPanel = new JPanel();
		textFieldPort_I18N = new JTextField();
		JLabel label2 = new JLabel();
		labelDatabase_I18N = new JLabel();
		textFieldDatabase_I18N = new JTextField();
		authPanel = new JPanel();
		labelUser_I18N = new JLabel();
		textFieldUser_I18N = new JTextField();
		labelPassword_I18N = new JLabel();
		textFieldPassword_I18N = new JPasswordField();
		schemaPanel = new JPanel();
		schemaMapping = new SchemaMappingPanel();
		clientPanel = new JPanel();
		labelClient_I18N = new JLabel();
		clientComboBox = new JComboBox();
		checkBoxCleartext_I18N = new JCheckBox();

		// ======== this ========
		setLayout(new BorderLayout());

		// ======== mainPanel ========
		{
			mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			// One full-width column with three stacked rows: server settings, authentication, then
			// schema mapping with the client choice.
			mainPanel.setLayout(new TableLayout(new double[][] {
					{ TableLayout.FILL },
					{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
			((TableLayout) mainPanel.getLayout()).setVGap(10);

			// ======== databasePanel ========
			{
				databasePanel.setBorder(new TitledBorder(null, "Database Server", TitledBorder.LEADING,
						TitledBorder.TOP));
				// Two columns, with labels at preferred width and fields filling the rest, across
				// three rows for host, port and database.
				databasePanel.setLayout(new TableLayout(new double[][] {
						{ TableLayout.PREFERRED, TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
				((TableLayout) databasePanel.getLayout()).setHGap(5);
				((TableLayout) databasePanel.getLayout()).setVGap(5);

				// ---- labelHost_I18N ----
				labelHost_I18N.setText("Host:");
				databasePanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- textFieldHost_I18N ----
				textFieldHost_I18N
						.setToolTipText("Please enter a computer name or IP address for the database server");
				databasePanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- labelPort_I18N ----
				labelPort_I18N.setText("Port:");
				databasePanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ======== portPanel ========
				{
					// The port field sits at preferred width beside a hint label that takes the
					// remaining space.
					portPanel.setLayout(new TableLayout(new double[][] {
							{ TableLayout.PREFERRED, TableLayout.FILL },
							{ TableLayout.PREFERRED } }));
					((TableLayout) portPanel.getLayout()).setHGap(5);
					((TableLayout) portPanel.getLayout()).setVGap(5);

					// ---- textFieldPort_I18N ----
					textFieldPort_I18N.setToolTipText("Here you can specify the network port the database uses");
					// Five columns is enough to show a port number up to 65535.
					textFieldPort_I18N.setColumns(5);
					portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					// ---- label2 ----
					label2.setText("Default: 1527");
					portPanel.add(label2, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL,
							TableLayoutConstraints.FULL));
				}
				databasePanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelDatabase_I18N ----
				labelDatabase_I18N.setText("Database:");
				databasePanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- textFieldDatabase_I18N ----
				textFieldDatabase_I18N.setToolTipText("Please enter the name of the database to be accessed");
				databasePanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2, 1, 2,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(databasePanel, new TableLayoutConstraints(0, 0, 0, 0,
					TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			// ======== authPanel ========
			{
				authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING,
						TitledBorder.TOP));
				authPanel.setLayout(new TableLayout(new double[][] {
						{ TableLayout.PREFERRED, TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
				((TableLayout) authPanel.getLayout()).setHGap(5);
				((TableLayout) authPanel.getLayout()).setVGap(5);

				// ---- labelUser_I18N ----
				labelUser_I18N.setText("User:");
				authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldUser_I18N ----
				textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
				authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelPassword_I18N ----
				labelPassword_I18N.setText("Password:");
				authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				// ---- textFieldPassword_I18N ----
				textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
				authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				// The check box goes in the field column of the third row, under the password
				// field.
				authPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(1, 2, 1, 2,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1,
					TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			// ======== schemaPanel ========
			{
				schemaPanel.setBorder(new TitledBorder(null, "Schema Mapping", TitledBorder.LEADING,
						TitledBorder.TOP));
				// The first row gives the mapping panel a fixed height of 60 pixels; the second
				// row holds the client chooser at its preferred height.
				schemaPanel.setLayout(new TableLayout(new double[][] {
						{ TableLayout.FILL },
						{ 60, TableLayout.PREFERRED } }));
				((TableLayout) schemaPanel.getLayout()).setHGap(5);
				((TableLayout) schemaPanel.getLayout()).setVGap(10);
				schemaPanel.add(schemaMapping, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ======== clientPanel ========
				{
					clientPanel.setLayout(new TableLayout(new double[][] {
							{ TableLayout.PREFERRED, TableLayout.FILL },
							{ TableLayout.PREFERRED } }));
					((TableLayout) clientPanel.getLayout()).setHGap(5);
					((TableLayout) clientPanel.getLayout()).setVGap(5);

					// ---- labelClient_I18N ----
					labelClient_I18N.setText("Client:");
					labelClient_I18N.setToolTipText("Here you can choose the client to use for this database connection");
					clientPanel.add(labelClient_I18N, new TableLayoutConstraints(0, 0, 0, 0,
							TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					// ---- clientComboBox ----
					clientComboBox.setActionCommand("comboBoxClient");
					// LEFT alignment keeps the combo at its preferred width instead of stretching
					// it across the column.
					clientPanel.add(clientComboBox, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT,
							TableLayoutConstraints.FULL));
				}
				schemaPanel.add(clientPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));
			}
			mainPanel.add(schemaPanel, new TableLayoutConstraints(0, 2, 0, 2,
					TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		// Placing mainPanel in NORTH keeps the groups at their preferred height and leaves any
		// extra vertical space empty below them.
		add(mainPanel, BorderLayout.NORTH);

		// ---- checkBoxCleartext_I18N ----
		checkBoxCleartext_I18N.setText("Show cleartext password");
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The panel only listens to the check box, but the source is checked before the echo is
		// updated.
		if (e.getSource() == checkBoxCleartext_I18N) {
			updatePasswordEcho();
		}
	}
}
