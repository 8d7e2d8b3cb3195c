/*
 * Shows a Swing form for database connection parameters (server, user and administrator logins,
 * encryption, schema mapping and client) and moves them to and from a Settings object. setSettings
 * copies keyed values into the fields, and getSettings reads the same keys back into a new
 * Settings, so the two must use identical key names. The client combo is empty until setFilter
 * fills it from a ConnectionManager2, so setFilter should run before setSettings and getSettings.
 * The panel listens to its own three cleartext checkboxes to switch the echo of the password and
 * key fields. The state of those checkboxes is kept apart from the connection values, through
 * saveState and restoreState.
 */
package com.lf.commons.database2;

import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.dialog.Configurable;
import com.lf.commons.filebrowser.SchemaMappingPanel;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.core.Messages;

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

/**
 * A panel for entering the parameters for database connection
 */
public class DatabaseConnectionPanel2 extends JPanel
		implements Configurable, ConfigListener, ItemListener {
	
	public DatabaseConnectionPanel2() {
		// Components are built first because everything below, including the early design-time
		// return, needs the fields to exist.
		initComponents();
		
		// In a GUI builder Beans.isDesignTime() is true, so design-time instances keep the literal
		// texts and skip localization, column alignment and listener wiring.
		if (Beans.isDesignTime()) return;
		
		Messages.localize(this, DatabaseConnectionPanel2.class);
		
		// Passes the four titled sections that share the same label/field column layout.
		ComponentUtils.alignColumns(databasePanel, userPanel, adminPanel, encryptionPanel);
		
		// The panel is its own ItemListener, so toggling any cleartext box re-runs
		// updateEchoChars. Before the first toggle the password fields keep the echo character
		// they were created with.
		checkBoxCleartext_I18N.addItemListener(this);
		checkBoxAdminCleartext_I18N.addItemListener(this);
		checkBoxKeyCleartext_I18N.addItemListener(this);
	}

	/**
	 * Gets the GUI component for this {@link Configurable}
	 * @return
	 * 		The GUI component
	 */
	@Override
	public Component getComponent() {
		// Returns the panel itself rather than a wrapper, so the host embeds this instance
		// directly.
		return this;
	}
	
	/**
	 * Sets the parameter list
	 * @param{settings}
	 * 		The list of parameters to be set to the components of this GUI
	 */
	@Override
	public void setSettings(Settings settings) {
		// Each key is read with a default that is used when the key is absent, so a sparse
		// Settings still fills every field. For example, a Settings without PARAM_DB_PORT shows
		// "1527", which matches the hint label beside the port field.
		String host = (String) settings.getValue("PARAM_DB_HOST", String.class, "");
		textFieldHost_I18N.setText(host);
		
		String port = (String) settings.getValue("PARAM_DB_PORT", String.class, "1527");
		textFieldPort_I18N.setText(port);
		
		String database = (String) settings.getValue("PARAM_DB_NAME", String.class, "");
		textFieldDatabase_I18N.setText(database);
		
		String user = (String) settings.getValue("PARAM_DB_USER", String.class, "");
		textFieldUser_I18N.setText(user);
		
		String password = (String) settings.getValue("PARAM_DB_USER_PWD", String.class, "");
		textFieldPassword_I18N.setText(password);
		
		String admin = (String) settings.getValue("PARAM_DB_ADMIN", String.class, "");
		textFieldAdminUser_I18N.setText(admin);
		
		String adminPassword = (String) settings.getValue("PARAM_DB_ADMIN_PWD", String.class, "");
		textFieldAdminPassword_I18N.setText(adminPassword);
		
		String encryption = (String) settings.getValue("PARAM_DB_ENCRYPTION", String.class, "false");
		// Only the exact, case-sensitive string "true" selects the box. For example, "TRUE" or
		// "yes" leave it unselected. getSettings writes the box back through String.valueOf, which
		// yields "true" or "false", so a round trip keeps the value.
		checkBoxEncryption_I18N.setSelected(encryption.equals("true"));
		
		String algorithm = (String) settings.getValue("PARAM_DB_ENCRYPTION_ALGO", String.class, "");
		textFieldAlgorithm_I18N.setText(algorithm);
		
		String encryptionKey = (String) settings.getValue("PARAM_DB_ENCRYPTION_KEY", String.class, "");
		textFieldEncryptionKey_I18N.setText(encryptionKey);
		
		// The schema mapping is a nested Settings under its own key rather than flat values.
		Settings schemas = 
				   (Settings) settings.getValue("PARAM_DB_SCHEMAS", Settings.class, null);
		// When no nested schema Settings is stored, schemaMapping is not touched and keeps
		// whatever it showed before.
		if (schemas != null) {
			schemaMapping.setSettings(schemas);
		}
		
		String client = 
			     (String) settings.getValue("PARAM_DB_CLIENT", String.class, "");
		// The stored client value is passed to ComboBoxes.findByValue, and its result becomes the
		// selection. The combo only holds the items added by setFilter, so setFilter must already
		// have run for a stored client to be among them. The default "" corresponds to the empty
		// first entry that setFilter adds.
		clientCombo.setSelectedItem(ComboBoxes.findByValue(clientCombo, (Object) client));
	}
	
	/**
	 * Gets the list of parameter settings
	 * @return
	 * 		The list of parameters
	 */
	@Override
	public Settings getSettings() {
		// Builds a fresh Settings on every call, so edits to the returned object do not flow back
		// into the panel.
		Settings settings = new Settings();
		
		settings.setValue("PARAM_DB_HOST", textFieldHost_I18N.getText());
		settings.setValue("PARAM_DB_PORT", textFieldPort_I18N.getText());
		settings.setValue("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
		settings.setValue("PARAM_DB_USER", textFieldUser_I18N.getText());
		// JPasswordField.getPassword returns a char array, which is turned into a String so it is
		// stored in the same form that setSettings reads back with String.class.
		settings.setValue("PARAM_DB_USER_PWD", 
				new String(textFieldPassword_I18N.getPassword()));
		settings.setValue("PARAM_DB_ADMIN", textFieldAdminUser_I18N.getText());
		settings.setValue("PARAM_DB_ADMIN_PWD", 
				new String(textFieldAdminPassword_I18N.getPassword()));
		settings.setValue("PARAM_DB_ENCRYPTION", 
				String.valueOf(checkBoxEncryption_I18N.isSelected()));
		settings.setValue("PARAM_DB_ENCRYPTION_ALGO", textFieldAlgorithm_I18N.getText());
		settings.setValue("PARAM_DB_ENCRYPTION_KEY", 
				new String(textFieldEncryptionKey_I18N.getPassword()));
		// Stored as the nested Settings that setSettings passes back to schemaMapping.setSettings.
		settings.setValue("PARAM_DB_SCHEMAS", schemaMapping.getSettings());
		// Expects the selection to be a ComboItem. After setFilter the empty first entry is
		// auto-selected by the combo model when it is added, so "" is written when the user picked
		// no client.
		settings.setValue("PARAM_DB_CLIENT", 
				((ComboItem) clientCombo.getSelectedItem()).getValue());
		
		return settings;
	}
	
	/**
	 * Sets the read-only state of all components
	 * @param{readOnly}	Read-only?
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		// Turns off everything under mainPanel. The three cleartext boxes are then set to the same
		// enabled state explicitly.
		ComponentUtils.setEnabledRecursive(mainPanel, !readOnly);
		checkBoxCleartext_I18N.setEnabled(!readOnly);
		checkBoxAdminCleartext_I18N.setEnabled(!readOnly);
		checkBoxKeyCleartext_I18N.setEnabled(!readOnly);
	}
	
	/**
	 * Loads the cleartext flags from the given settings
	 * @param{prefix}	The prefix for the parameter names
	 * @param{settings}	The parameter settings
	 */
	@Override
	public void restoreState(String prefix, Settings settings) {
		// Reads the three view flags under the given prefix. It pairs with saveState, which uses
		// the same three names, so a name changed here must also change there or the saved flag
		// will no longer be found.
		ComponentParams.load(prefix, settings, checkBoxCleartext_I18N, 
				"checkBoxCleartext");
		ComponentParams.load(prefix, settings, checkBoxAdminCleartext_I18N, 
				"checkBoxAdminCleartext");
		ComponentParams.load(prefix, settings, checkBoxKeyCleartext_I18N, 
				"checkBoxKeyCleartext");
	}
	
	/**
	 * Saves the cleartext flags into the given settings
	 * @param{prefix}	The prefix for the parameter names
	 * @param{settings}	The parameter settings
	 */
	@Override
	public void saveState(String prefix, Settings settings) {
		// Saves only the show-cleartext flags. The connection values themselves are written by
		// getSettings, not here.
		ComponentParams.save(prefix, settings, checkBoxCleartext_I18N, 
				"checkBoxCleartext");
		ComponentParams.save(prefix, settings, checkBoxAdminCleartext_I18N, 
				"checkBoxAdminCleartext");
		ComponentParams.save(prefix, settings, checkBoxKeyCleartext_I18N, 
				"checkBoxKeyCleartext");
	}
	
	/**
	 * Gets notified when config params are loaded; nothing to do here
	 * @param{event}	Event specifying the config parameters
	 * @param{type}		What kind of params these are
	 */
	@Override
	public void beforeAction(ConfigEvent event, String type) {

	}
	
	/**
	 * Gets notified when config params are about to be saved; nothing to do here
	 * @param{event}	Event specifying the config parameters
	 * @param{type}		What kind of params these are
	 */
	@Override
	public void afterAction(ConfigEvent event, String type) {

	}
	
	/**
	 * Updates the echo char for all password fields
	 */
	private void updateEchoChars() {
		// password field
		if (checkBoxCleartext_I18N.isSelected()) {
			// An echo character of 0 makes a JPasswordField show its text as typed. Any other
			// character masks every typed character with it.
			textFieldPassword_I18N.setEchoChar((char) 0);	
		} else {
			// All three fields are recomputed on every event, whichever box changed. Because each
			// branch depends only on the box's current state, repeated calls give the same result.
			textFieldPassword_I18N.setEchoChar('*');
		}
		
		// admin password field
		if (checkBoxAdminCleartext_I18N.isSelected()) {
			textFieldAdminPassword_I18N.setEchoChar((char) 0);	
		} else {
			textFieldAdminPassword_I18N.setEchoChar('*');
		}
		
		// encryption key field
		if (checkBoxKeyCleartext_I18N.isSelected()) {
			textFieldEncryptionKey_I18N.setEchoChar((char) 0);	
		} else {
			textFieldEncryptionKey_I18N.setEchoChar('*');
		}
	}
	
	/**
	 * Fills the client combo with an empty entry and the clients
	 * of the given connection manager
	 * @param{sessionManager}	The connection manager providing the clients
	 */
	@Override
	public void setFilter(ConnectionManager2 sessionManager) {
		// Clears the combo first, so repeated calls with the same manager do not leave duplicate
		// client entries.
		clientCombo.removeAllItems();
		// The empty-valued entry stands for "no client". Its label is looked up under "NO_ITEM" in
		// the messages of DatabaseConnectionPanel. Because it is added to an empty combo, the
		// combo model selects it at once.
		clientCombo.addItem(new ComboItem("", 
				Messages.getString(DatabaseConnectionPanel.class, "NO_ITEM")));
		
		// The manager's table maps each client name (the stored value) to its description (the
		// shown text). Hashtable enumeration order is unspecified, so the clients appear in hash
		// order, not sorted or in insertion order.
		Hashtable settingsList = sessionManager.getSettings();
		Enumeration settingsNames = settingsList.keys();
		while (settingsNames.hasMoreElements()) {
			// Keys and values are cast to String, so the table is expected to hold only strings on
			// both sides.
			String name = (String) settingsNames.nextElement();
			String description = (String) settingsList.get(name);
			ComboItem item = new ComboItem(name, description);
			clientCombo.addItem(item);
		}
	}
	
	/**
	 * Gets the client combo box
	 * @return
	 * 		The client combo box	
	 */
	public JComboBox getClientCombo() {
		// Returns the live combo rather than a copy, so callers can attach listeners or change its
		// items directly.
		return clientCombo;
	}

	/**
	 * Initializes all GUI components
	 */
	private void initComponents() {
		// All components are created before any layout work, because the nested blocks below refer
		// to fields from several sections at once.
		mainPanel = new JPanel();
		databasePanel = new JPanel();
		labelHost_I18N = new JLabel();
		textFieldHost_I18N = new JTextField();
		labelPort_I18N = new JLabel();
		portPanel = new JPanel();
		textFieldPort_I18N = new JTextField();
		// This hint label is a local variable, not a field, so nothing outside this method can
		// change it after layout.
		JLabel label = new JLabel();
		labelDatabase_I18N = new JLabel();
		textFieldDatabase_I18N = new JTextField();
		userPanel = new JPanel();
		labelUser_I18N = new JLabel();
		textFieldUser_I18N = new JTextField();
		labelPassword_I18N = new JLabel();
		textFieldPassword_I18N = new JPasswordField();
		adminPanel = new JPanel();
		labelAdminUser_I18N = new JLabel();
		textFieldAdminUser_I18N = new JTextField();
		labelAdminPassword_I18N = new JLabel();
		textFieldAdminPassword_I18N = new JPasswordField();
		encryptionPanel = new JPanel();
		labelEncryption_I18N = new JLabel();
		checkBoxEncryption_I18N = new JCheckBox();
		labelAlgorithm_I18N = new JLabel();
		textFieldAlgorithm_I18N = new JTextField();
		labelEncryptionKey_I18N = new JLabel();
		textFieldEncryptionKey_I18N = new JPasswordField();
		schemaPanel = new JPanel();
		schemaMapping = new SchemaMappingPanel();
		clientPanel = new JPanel();
		labelClient_I18N = new JLabel();
		clientCombo = new JComboBox();
		checkBoxCleartext_I18N = new JCheckBox();
		checkBoxAdminCleartext_I18N = new JCheckBox();
		checkBoxKeyCleartext_I18N = new JCheckBox();

		//======== this ========
		setLayout(new BorderLayout());

		//======== mainPanel ========
		{
			// The main layout is one filling column with five preferred-height rows. Rows 0 to 4
			// hold the database, user, administrator, encryption and schema sections in that
			// order.
			mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			mainPanel.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL},
				{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
			}));
			((TableLayout)mainPanel.getLayout()).setVGap(10);

			//======== databasePanel ========
			{
				databasePanel.setBorder(new TitledBorder(null, "Database Server", TitledBorder.LEADING, TitledBorder.TOP));
				databasePanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL},
					{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
				}));
				((TableLayout)databasePanel.getLayout()).setHGap(5);
				((TableLayout)databasePanel.getLayout()).setVGap(5);

				//---- labelHost_I18N ----
				labelHost_I18N.setText("Host:");
				// TableLayoutConstraints take first column, first row, last column, last row, then
				// horizontal and vertical alignment. So (0, 0, 0, 0) is the single cell at column
				// 0, row 0, and FULL stretches the component over that cell.
				databasePanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldHost_I18N ----
				textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the database server");
				databasePanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- labelPort_I18N ----
				labelPort_I18N.setText("Port:");
				databasePanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//======== portPanel ========
				{
					// The port field sits in a PREFERRED column, so its width comes from
					// setColumns(5) below. The hint label takes the remaining FILL column.
					portPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.PREFERRED, TableLayout.FILL},
						{TableLayout.PREFERRED}
					}));
					((TableLayout)portPanel.getLayout()).setHGap(5);
					((TableLayout)portPanel.getLayout()).setVGap(5);

					//---- textFieldPort_I18N ----
					textFieldPort_I18N.setToolTipText("Here you can specify the network port the database uses");
					textFieldPort_I18N.setColumns(5);
					portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					//---- label ----
					label.setText("Default: 1527");
					portPanel.add(label, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				databasePanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- labelDatabase_I18N ----
				labelDatabase_I18N.setText("Database:");
				databasePanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldDatabase_I18N ----
				textFieldDatabase_I18N.setToolTipText("Please enter the name of the database to be accessed");
				databasePanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(databasePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//======== userPanel ========
			{
				userPanel.setBorder(new TitledBorder(null, "User Authentication", TitledBorder.LEADING, TitledBorder.TOP));
				userPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL},
					{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
				}));
				((TableLayout)userPanel.getLayout()).setHGap(5);
				((TableLayout)userPanel.getLayout()).setVGap(5);

				//---- labelUser_I18N ----
				labelUser_I18N.setText("User:");
				userPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldUser_I18N ----
				textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
				userPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- labelPassword_I18N ----
				labelPassword_I18N.setText("Password:");
				userPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldPassword_I18N ----
				textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
				userPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				// The cleartext checkbox sits under the password field in the field column, row 2.
				// Its text is set near the end of this method.
				userPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(userPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//======== adminPanel ========
			{
				adminPanel.setBorder(new TitledBorder(null, "Administrator Authentication", TitledBorder.LEADING, TitledBorder.TOP));
				adminPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL},
					{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
				}));
				((TableLayout)adminPanel.getLayout()).setHGap(5);
				((TableLayout)adminPanel.getLayout()).setVGap(5);

				//---- labelAdminUser_I18N ----
				labelAdminUser_I18N.setText("User:");
				adminPanel.add(labelAdminUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldAdminUser_I18N ----
				textFieldAdminUser_I18N.setToolTipText("Here you can enter the username to login for administrative tasks");
				adminPanel.add(textFieldAdminUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- labelAdminPassword_I18N ----
				labelAdminPassword_I18N.setText("Password:");
				adminPanel.add(labelAdminPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldAdminPassword_I18N ----
				textFieldAdminPassword_I18N.setToolTipText("Please enter the password for the user to login for administrative tasks");
				adminPanel.add(textFieldAdminPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				adminPanel.add(checkBoxAdminCleartext_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(adminPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//======== encryptionPanel ========
			{
				encryptionPanel.setBorder(new TitledBorder(null, "Encryption", TitledBorder.LEADING, TitledBorder.TOP));
				encryptionPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.FILL},
					{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
				}));
				((TableLayout)encryptionPanel.getLayout()).setHGap(5);
				((TableLayout)encryptionPanel.getLayout()).setVGap(5);

				//---- labelEncryption_I18N ----
				labelEncryption_I18N.setText("Enabled:");
				encryptionPanel.add(labelEncryption_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- checkBoxEncryption_I18N ----
				checkBoxEncryption_I18N.setToolTipText("Embedded database is currenty encrypted? ");
				// Created disabled, so the user cannot toggle it. Its state only comes from
				// setSettings.
				checkBoxEncryption_I18N.setEnabled(false);
				// LEFT alignment keeps the checkbox at its preferred width instead of stretching
				// across the cell.
				encryptionPanel.add(checkBoxEncryption_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

				//---- labelAlgorithm_I18N ----
				labelAlgorithm_I18N.setText("Algorithm:");
				encryptionPanel.add(labelAlgorithm_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldAlgorithm_I18N ----
				textFieldAlgorithm_I18N.setToolTipText("The algorithm used for encryption of the embedded database");
				encryptionPanel.add(textFieldAlgorithm_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- labelEncryptionKey_I18N ----
				labelEncryptionKey_I18N.setText("Key:");
				encryptionPanel.add(labelEncryptionKey_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//---- textFieldEncryptionKey_I18N ----
				textFieldEncryptionKey_I18N.setToolTipText("The key used for database encryption");
				encryptionPanel.add(textFieldEncryptionKey_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				// The key's cleartext checkbox takes the fourth row, which is why this section
				// declares four rows while the two login sections declare three.
				encryptionPanel.add(checkBoxKeyCleartext_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(encryptionPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//======== schemaPanel ========
			{
				schemaPanel.setBorder(new TitledBorder(null, "Schema Mapping", TitledBorder.LEADING, TitledBorder.TOP));
				// The first row has a fixed height of 60 pixels for schemaMapping. The client
				// selector row below it uses its preferred height.
				schemaPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.FILL},
					{60, TableLayout.PREFERRED}
				}));
				((TableLayout)schemaPanel.getLayout()).setHGap(5);
				((TableLayout)schemaPanel.getLayout()).setVGap(10);
				schemaPanel.add(schemaMapping, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//======== clientPanel ========
				{
					clientPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.PREFERRED, TableLayout.FILL},
						{TableLayout.PREFERRED}
					}));
					((TableLayout)clientPanel.getLayout()).setHGap(5);
					((TableLayout)clientPanel.getLayout()).setVGap(5);

					//---- labelClient_I18N ----
					labelClient_I18N.setText("Client:");
					labelClient_I18N.setToolTipText("Here you can choose the client to use for this database connection");
					clientPanel.add(labelClient_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

					//---- clientCombo ----
					clientCombo.setActionCommand("comboBoxClient");
					// LEFT alignment lets the combo keep its preferred width, which follows its
					// widest item, instead of filling the row.
					clientPanel.add(clientCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
				}
				schemaPanel.add(clientPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			mainPanel.add(schemaPanel, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		// Placed at NORTH of a BorderLayout, so the form keeps its preferred height and extra
		// vertical space in the host stays empty below it.
		add(mainPanel, BorderLayout.NORTH);

		//---- checkBoxCleartext_I18N ----
		checkBoxCleartext_I18N.setText("Show cleartext password");

		//---- checkBoxAdminCleartext_I18N ----
		checkBoxAdminCleartext_I18N.setText("Show cleartext password");

		//---- checkBoxKeyCleartext_I18N ----
		checkBoxKeyCleartext_I18N.setText("Show cleartext key");
	}

	/**
	 * invoked if an item state has changed
	 * 
	 * @param e
	 * 		The source event
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
        // ItemEvents arrive for both selection and deselection, and both are handled the same way
        // because updateEchoChars reads the boxes' current state.
        Object src = e.getSource();
        
        // Only the three cleartext boxes are registered with this listener. The check still guards
        // against events from any other source.
        if (src == checkBoxCleartext_I18N || 
        	src == checkBoxAdminCleartext_I18N ||
        	src == checkBoxKeyCleartext_I18N) {
        	updateEchoChars();
        }
	}

	// GUI components
	private JPanel mainPanel;
	private JPanel databasePanel;
	private JLabel labelHost_I18N;
	private JTextField textFieldHost_I18N;
	private JLabel labelPort_I18N;
	private JPanel portPanel;
	private JTextField textFieldPort_I18N;
	private JLabel labelDatabase_I18N;
	private JTextField textFieldDatabase_I18N;
	private JPanel userPanel;
	private JLabel labelUser_I18N;
	private JTextField textFieldUser_I18N;
	private JLabel labelPassword_I18N;
	private JPasswordField textFieldPassword_I18N;
	private JPanel adminPanel;
	private JLabel labelAdminUser_I18N;
	private JTextField textFieldAdminUser_I18N;
	private JLabel labelAdminPassword_I18N;
	private JPasswordField textFieldAdminPassword_I18N;
	private JPanel encryptionPanel;
	private JLabel labelEncryption_I18N;
	/**
	 * Display only: its value comes from and returns to PARAM_DB_ENCRYPTION as "true" or "false".
	 */
	private JCheckBox checkBoxEncryption_I18N;
	private JLabel labelAlgorithm_I18N;
	private JTextField textFieldAlgorithm_I18N;
	private JLabel labelEncryptionKey_I18N;
	private JPasswordField textFieldEncryptionKey_I18N;
	private JPanel schemaPanel;
	/**
	 * Holds the schema mapping, kept as its own Settings and nested under PARAM_DB_SCHEMAS.
	 */
	private SchemaMappingPanel schemaMapping;
	private JPanel clientPanel;
	private JLabel labelClient_I18N;
	/**
	 * Its items come only from setFilter. Each item's value is what getSettings stores under
	 * PARAM_DB_CLIENT.
	 */
	private JComboBox clientCombo;
	/**
	 * The three cleartext boxes are view preferences, persisted through saveState and restoreState
	 * rather than getSettings.
	 */
	private JCheckBox checkBoxCleartext_I18N;
	private JCheckBox checkBoxAdminCleartext_I18N;
	private JCheckBox checkBoxKeyCleartext_I18N;
}
