/*
 * Swing form that edits one Oracle connection and maps it to and from a Settings map keyed by
 * PARAM_DB_* names. It matches MySqlConnectionPanel except for an extra SID field stored as
 * PARAM_DB_SID and a port default of 1521. initComponents lays out the server, authentication and
 * schema boxes, and the constructor then localizes the texts and installs the filters and the
 * check box listener. setFilter refills the client combo and clears its selection, so it belongs
 * before setSettings and before any getSettings call. The cleartext check box drives the password
 * echo character and is persisted through saveState and restoreState.
 */
package com.lf.commons.database2;

import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.dialog.Configurable;
import com.lf.commons.filebrowser.SchemaMappingPanel;
import com.lf.commons.core.Messages;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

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
 * Configuration panel for Oracle database connection.
 * 
 */
 public class OracleConnectionPanel extends JPanel implements Configurable, ConfigListener, ItemListener {
  // Variables declaration
  private JLabel labelHost_I18N;
  private JTextField textFieldHost_I18N;
  private JLabel labelPort_I18N;
  private JTextField textFieldPort_I18N;
  private JLabel labelDatabase_I18N;
  private JTextField textFieldDatabase_I18N;
  private JLabel labelUser_I18N;
  private JTextField textFieldUser_I18N;
  private JLabel labelPassword_I18N;
  private JPasswordField textFieldPassword_I18N;
  private JLabel labelClient_I18N;
  private JCheckBox checkBoxCleartext_I18N;
  private JLabel labelSID_I18N;
  private JTextField textFieldSID_I18N;
  private JPanel mainPanel;
  private JPanel databasePanel;
  private JPanel portPanel;
  private JPanel authPanel;
  private JPanel schemaPanel;
  /**
   * Nested mapping panel; its Settings are stored as a sub-map under PARAM_DB_SCHEMAS.
   */
  private SchemaMappingPanel schemaMapping;
  private JPanel clientPanel;
  private JComboBox clientComboBox;
  // End of variables declaration

  public OracleConnectionPanel() {
    // Every field is assigned here, so this call must come before any line below that uses one.
    initComponents();
    // Only the return depends on the design-time check; the indented localize line below runs on
    // every non-design-time construction.
    if (Beans.isDesignTime()) return;
      Messages.localize(this, OracleConnectionPanel.class);
    // Aligns the label columns of the server and authentication boxes, which use separate grids.
    ComponentUtils.alignColumns(new Component[] { databasePanel, authPanel });
    ComponentUtils.installNumericFilter(textFieldPort_I18N, false);
    // Lets itemStateChanged keep the password echo in step with the check box.
    checkBoxCleartext_I18N.addItemListener(this);

    ComponentUtils.prepareTextComponent(textFieldHost_I18N);
    ComponentUtils.prepareTextComponent(textFieldPort_I18N);
    ComponentUtils.prepareTextComponent(textFieldDatabase_I18N);
    ComponentUtils.prepareTextComponent(textFieldSID_I18N);
    ComponentUtils.prepareTextComponent(textFieldUser_I18N);
    ComponentUtils.prepareTextComponent(textFieldPassword_I18N);
  }

  public Component getComponent() {
    return this;
  }

  /**
   * A missing key falls back to empty text, except the port, which defaults to "1521" to match the
   * hint next to the field.
   */
  public void setSettings(Settings settings) {
    String value;

    value = (String) settings.get("PARAM_DB_HOST", String.class, "");
    textFieldHost_I18N.setText(value);
    value = (String) settings.get("PARAM_DB_PORT", String.class, "1521");
    textFieldPort_I18N.setText(value);
    value = (String) settings.get("PARAM_DB_NAME", String.class, "");
    textFieldDatabase_I18N.setText(value);
    // The SID is stored separately from the database name and, like it, defaults to empty.
    value = (String) settings.get("PARAM_DB_SID", String.class, "");
    textFieldSID_I18N.setText(value);
    value = (String) settings.get("PARAM_DB_USER", String.class, "");
    textFieldUser_I18N.setText(value);
    value = (String) settings.get("PARAM_DB_USER_PWD", String.class, "");
    textFieldPassword_I18N.setText(value);
    Settings schemas = (Settings) settings.get("PARAM_DB_SCHEMAS", Settings.class, null);
    // With no schema sub-map the mapping panel keeps its earlier contents.
    if (schemas != null) schemaMapping.setSettings(schemas);
    value = (String) settings.get("PARAM_DB_CLIENT", String.class, "");
    // Looks up the stored client by value; the "" default matches the empty first entry added by
    // setFilter.
    clientComboBox.setSelectedItem(ComboBoxes.findByValue(clientComboBox, (Object) value));
  }

  public Settings getSettings() {
    // A new map on each call, independent of the panel's widgets.
    Settings settings = new Settings();
    settings.put("PARAM_DB_HOST", textFieldHost_I18N.getText());
    settings.put("PARAM_DB_PORT", textFieldPort_I18N.getText());
    settings.put("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
    settings.put("PARAM_DB_SID", textFieldSID_I18N.getText());
    settings.put("PARAM_DB_USER", textFieldUser_I18N.getText());
    // The password char array is copied into a String for the map.
    settings.put("PARAM_DB_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
    settings.put("PARAM_DB_SCHEMAS", schemaMapping.getSettings());
    // Throws if the combo has no selection, which is the case until setFilter has added entries.
    settings.put("PARAM_DB_CLIENT", ((ComboItem) clientComboBox.getSelectedItem()).getValue());
    return settings;
  }

  public void setReadOnly(boolean readOnly) {
    // This disables the check box too, since it lives inside mainPanel, so the next line must come
    // after it to keep the toggle usable.
    ComponentUtils.setEnabledRecursive(mainPanel, !readOnly);
    checkBoxCleartext_I18N.setEnabled(true);
  }

  /**
   * Persists only the cleartext box under "checkBoxCleartext" for the given key; a changed
   * selection fires the item listener, which updates the echo.
   */
  public void restoreState(String key, Settings properties) {
    ComponentParams.restore(key, properties, checkBoxCleartext_I18N, "checkBoxCleartext");
  }

  public void saveState(String key, Settings properties) {
    // Must use the same name as restoreState so a saved state can be read back.
    ComponentParams.save(key, properties, checkBoxCleartext_I18N, "checkBoxCleartext");
  }

/**
 * Config events need no handling here.
 */
public void beforeAction(ConfigEvent configevent, String key) {}
public void afterAction(ConfigEvent configevent, String key) {}

  private void updatePasswordEchoChar() {
    // '\0' makes the password readable; '*' masks each typed character.
    if (checkBoxCleartext_I18N.isSelected()) textFieldPassword_I18N.setEchoChar('\0');
      else textFieldPassword_I18N.setEchoChar('*');
  }

  public void setFilter(ConnectionManager2 manager) {
    // Removing the items first turns repeated calls into a full refill and resets the selection.
    clientComboBox.removeAllItems();
    // The empty-valued first entry becomes the default selection, because JComboBox selects the
    // first item added to an empty model.
    clientComboBox.addItem(new ComboItem("", Messages.getMessage(DatabaseConnectionPanel.class, "NO_ITEM")));
    Hashtable clients = manager.getSettings();
    // One ComboItem(key, value) per pair, in Hashtable enumeration order, which is unspecified.
    for (Enumeration e = clients.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      String value = (String) clients.get(key);
      ComboItem item = new ComboItem(key, value);
      clientComboBox.addItem(item);
    }
  }

  public JComboBox getClientComboBox() {
    return clientComboBox;
  }

  /**
   * The texts assigned here are English defaults that the constructor later passes to
   * Messages.localize.
   */
  private void initComponents() {
    mainPanel = new JPanel();
    databasePanel = new JPanel();
    labelHost_I18N = new JLabel();
    textFieldHost_I18N = new JTextField();
    labelPort_I18N = new JLabel();
    portPanel = new JPanel();
    textFieldPort_I18N = new JTextField();
    JLabel labelDefaultPort = new JLabel();
    labelDatabase_I18N = new JLabel();
    textFieldDatabase_I18N = new JTextField();
    labelSID_I18N = new JLabel();
    textFieldSID_I18N = new JTextField();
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
    setLayout(new BorderLayout());

    mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    // A single fill column with rows for the server, authentication and schema boxes, 10 pixels
    // apart.
    mainPanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.FILL }, 
      { TableLayout.PREFERRED,
        TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout) mainPanel.getLayout()).setVGap(10);

    databasePanel.setBorder(new TitledBorder(null, "Database Server", TitledBorder.LEADING, TitledBorder.TOP));
    // Four rows here, one more than in the MySQL panel, to hold host, port, database and SID.
    databasePanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.PREFERRED, TableLayout.FILL },
      { TableLayout.PREFERRED, TableLayout.PREFERRED,
        TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout) databasePanel.getLayout()).setHGap(5);
    ((TableLayout) databasePanel.getLayout()).setVGap(5);

    labelHost_I18N.setText("Host:");
    databasePanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the database server");
    databasePanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelPort_I18N.setText("Port:");
    databasePanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // A nested grid that puts the port field and its hint into cell (1,1) of databasePanel.
    portPanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.PREFERRED, TableLayout.FILL },
      { TableLayout.PREFERRED}}));
    ((TableLayout) portPanel.getLayout()).setHGap(5);
    ((TableLayout) portPanel.getLayout()).setVGap(5);
    textFieldPort_I18N.setToolTipText("Here you can specify the network port the database uses");
    // Five columns keep the port field narrow, so the hint label takes the rest.
    textFieldPort_I18N.setColumns(5);
    portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // This hint should stay equal to the "1521" fallback in setSettings.
    labelDefaultPort.setText("Default: 1521");
    portPanel.add(labelDefaultPort, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    databasePanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelDatabase_I18N.setText("Database:");
    databasePanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldDatabase_I18N.setToolTipText("Please enter the name of the database to be accessed");
    databasePanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // The SID takes row 3, which the extra row in the databasePanel layout provides.
    labelSID_I18N.setText("SID:");
    databasePanel.add(labelSID_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldSID_I18N.setToolTipText("Please enter the SID of the database");
    databasePanel.add(textFieldSID_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    mainPanel.add(databasePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
    authPanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.PREFERRED, TableLayout.FILL },
      { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout) authPanel.getLayout()).setHGap(5);
    ((TableLayout) authPanel.getLayout()).setVGap(5);

    labelUser_I18N.setText("User:");
    authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
    authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelPassword_I18N.setText("Password:");
    authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
    authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // Sits under the password in the field column, leaving row 2's label cell empty.
    authPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    mainPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    schemaPanel.setBorder(new TitledBorder(null, "Schema Mapping", TitledBorder.LEADING, TitledBorder.TOP));
    // The int 60 widens to 60.0 in the double array, giving a fixed 60-pixel row for the mapping
    // panel above the client row.
    schemaPanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.FILL },
      { 60, TableLayout.PREFERRED}}));
    ((TableLayout) schemaPanel.getLayout()).setHGap(5);
    ((TableLayout) schemaPanel.getLayout()).setVGap(10);
    schemaPanel.add(schemaMapping, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    clientPanel.setLayout(new TableLayout(new double[][] {
      { TableLayout.PREFERRED, TableLayout.FILL },
      { TableLayout.PREFERRED}}));
    ((TableLayout) clientPanel.getLayout()).setHGap(5);
    ((TableLayout) clientPanel.getLayout()).setVGap(5);

    labelClient_I18N.setText("Client:");
    labelClient_I18N.setToolTipText("Here you can choose the client to use for this database connection");
    clientPanel.add(labelClient_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    clientComboBox.setActionCommand("comboBoxClient");
    // LEFT alignment keeps the combo at its preferred width within the fill column.
    clientPanel.add(clientComboBox, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    schemaPanel.add(clientPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    mainPanel.add(schemaPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // At NORTH the form keeps its preferred height, so extra vertical space stays empty below it.
    add(mainPanel, BorderLayout.NORTH);

    checkBoxCleartext_I18N.setText("Show cleartext password");
  }

  public void itemStateChanged(ItemEvent e) {
    // Only events from the cleartext box change the echo character.
    if (e.getSource() == checkBoxCleartext_I18N) updatePasswordEchoChar();
  }
}
