/*
 * Presents a Swing form for a database connection whose port defaults to 1433, and moves the host,
 * port, database, user, password, schema mapping and client choice between that form and a
 * Settings object. setSettings writes stored PARAM_DB_* values into the components, and
 * getSettings collects them into a freshly created Settings. setFilter supplies the ComboItem
 * entries that both of those methods depend on for the client choice, so it is expected to run
 * first. Separately, restoreState and saveState persist the cleartext check box, whose item events
 * drive the password echo character, and setReadOnly disables the form except for that box.
 */
package com.lf.commons.database2;

import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.Configurable;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.filebrowser.SchemaMappingPanel;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.text.JTextComponent;

/**
 * Swing based implementation of a configuration panel that delegates all
 * parameters to settings object and state map for persistent storage.
 */
public class SqlServerConnectionPanel
extends JPanel
implements Configurable, ConfigListener, ItemListener {

  //container for all other elements
  private JPanel mainPanel;
  /**
   * Titled group for the server rows; its label column is aligned with authPanel's label column in
   * the constructor.
   */
  private JPanel databasePanel;
  private JLabel labelHost_I18N;
  private JTextField textFieldHost_I18N;
  private JLabel labelPort_I18N;
  /**
   * Holds the port field together with the fixed "Default: 1433" hint in one cell of
   * databasePanel.
   */
  private JPanel portPanel;

  private JTextField textFieldPort_I18N;

  private JLabel labelDatabase_I18N;
  private JTextField textFieldDatabase_I18N;
  private JPanel authPanel;
  private JLabel labelUser_I18N;
  private JTextField textFieldUser_I18N;
  private JLabel labelPassword_I18N;
  /**
   * Masked by default; updateEchoChar switches its echo character, and getSettings reads it as a
   * char array.
   */
  private JPasswordField textFieldPassword_I18N;
  private JPanel schemaPanel;
  /**
   * Owns the schema mapping data, which travels as a nested Settings under PARAM_DB_SCHEMAS.
   */
  private SchemaMappingPanel schemaMappingPanel;
  private JPanel clientPanel;
  private JLabel labelClient_I18N;
  /**
   * Entries are ComboItems created by setFilter, each with a value to store and a label to show.
   */
  private JComboBox clientComboBox;
  /**
   * Drives password visibility and is persisted as view state by saveState and restoreState.
   */
  private JCheckBox checkBoxCleartext_I18N;

  /********************************************************************************************/
  /**
   * Constructor.
   */
  public SqlServerConnectionPanel() {
    //layout all components
    initComponents();

    // At design time the constructor stops after layout, skipping localization, alignment, the
    // listener and edit support.
    if (java.beans.Beans.isDesignTime()) {
      return;
    }

    // Localization has to come after initComponents, because the components it localizes are
    // created there.
    Messages.localize(this, SqlServerConnectionPanel.class);

    //set component look and feel
    ComponentUtils.alignColumns(new Component[]{
        databasePanel, authPanel,
    });
    ComponentUtils.setEnabledRecursive(textFieldPort_I18N, true);

    // Registers this panel as the check box listener; itemStateChanged ignores events from any
    // other source.
    checkBoxCleartext_I18N.addItemListener(this);

    // The same edit support is installed on every text input, including the password field.
    ComponentUtils.installEditSupport((JTextComponent) textFieldHost_I18N);
    ComponentUtils.installEditSupport((JTextComponent) textFieldPort_I18N);
    ComponentUtils.installEditSupport((JTextComponent) textFieldDatabase_I18N);
    ComponentUtils.installEditSupport((JTextComponent) textFieldUser_I18N);
    ComponentUtils.installEditSupport((JTextComponent) textFieldPassword_I18N);
  }

  /********************************************************************************************/
  @Override
  public Component getComponent() {
    // This panel is its own display component.
    return this;
  }

  /********************************************************************************************/
  @Override
  public void setSettings(Settings settings) {
    // An empty-string default clears the field when the key is missing, instead of leaving older
    // text in place.
    String host = (String) settings.get("PARAM_DB_HOST",  String.class, "");
    textFieldHost_I18N.setText(host);

    // When no port is stored, 1433 is filled in, the same number the default-port label displays.
    String port = (String) settings.get("PARAM_DB_PORT",  String.class, "1433");
    textFieldPort_I18N.setText(port);

    String database = (String) settings.get("PARAM_DB_NAME",  String.class, "");
    textFieldDatabase_I18N.setText(database);

    String user = (String) settings.get("PARAM_DB_USER",  String.class, "");
    textFieldUser_I18N.setText(user);

    // The password arrives as a String and goes into the password field, where it stays masked
    // unless cleartext display is on.
    String password = (String) settings.get("PARAM_DB_USER_PWD",  String.class, "");
    textFieldPassword_I18N.setText(password);

    // The nested schema settings are optional; without them the mapping panel is not touched and
    // keeps its previous contents.
    Settings schemas = (Settings) settings.get("PARAM_DB_SCHEMAS",  Settings.class, null);
    if (schemas != null) {
      schemaMappingPanel.setSettings(schemas);
    }

    String client = (String) settings.get("PARAM_DB_CLIENT",  String.class, "");
    // The selected entry is the one ComboBoxes.findByValue returns for the stored client value, so
    // matching is by item value rather than label; an empty stored value relates to the
    // empty-valued entry added first by setFilter.
    clientComboBox.setSelectedItem(ComboBoxes.findByValue(clientComboBox, (Object) client));
  }

  /********************************************************************************************/
  @Override
  public Settings getSettings() {
    // Each call builds a separate Settings object from the current component contents.
    Settings settings = new Settings();
    settings.put("PARAM_DB_HOST", textFieldHost_I18N.getText());
    settings.put("PARAM_DB_PORT", textFieldPort_I18N.getText());
    settings.put("PARAM_DB_NAME", textFieldDatabase_I18N.getText());
    settings.put("PARAM_DB_USER", textFieldUser_I18N.getText());
    // getPassword yields a char array, which is converted to a String under the key setSettings
    // reads back.
    settings.put("PARAM_DB_USER_PWD", new String(textFieldPassword_I18N.getPassword()));

    // The mapping panel returns its own Settings, which are stored whole under one key.
    Settings schemaSettings = schemaMappingPanel.getSettings();
    settings.put("PARAM_DB_SCHEMAS", schemaSettings);
    // The stored client is the selected item's value, not its label; for example, choosing the
    // first entry added by setFilter stores an empty string, and adding that first item gives the
    // combo box its selection.
    String clientConnection = (String) ((ComboItem) clientComboBox.getSelectedItem()).getValue();
    settings.put("PARAM_DB_CLIENT", clientConnection);
    return settings;
  }

  /********************************************************************************************/
  /**
   * Disables / enables all contents; the cleartext check box always stays enabled.
   *
   * @param readOnly  true to disable the contents
   */
  @Override
  public void setReadOnly(boolean readOnly) {
    // Disabling is recursive over mainPanel and reaches the check box too, so the next line turns
    // it back on.
    ComponentUtils.setEnabledRecursive(mainPanel, !readOnly);
    // Keeping the check box enabled lets the user reveal the password even when the form is
    // read-only.
    checkBoxCleartext_I18N.setEnabled(true);
  }

  /********************************************************************************************/
  @Override
  public void restoreState(String key, Settings settings) {
    // Reads the check box selection stored under the key and the component name
    // "checkBoxCleartext".
    ComponentParams.load(key, settings, checkBoxCleartext_I18N, "checkBoxCleartext");
  }

  /********************************************************************************************/
  @Override
  public void saveState(String key, Settings settings) {
    // The component name must match the one used in restoreState, or the saved selection cannot be
    // read back.
    ComponentParams.save(key, settings, checkBoxCleartext_I18N, "checkBoxCleartext");
  }

  /********************************************************************************************/
  @Override
  public void beforeAction(ConfigEvent event, String pathname) {
  }

  /********************************************************************************************/
  @Override
  public void afterAction(ConfigEvent event, String pathname) {
  }

  /********************************************************************************************/
  /**
   * Sets the visibility of the bullets if the password according to check box
   * state.
   */
  private void updateEchoChar() {
    // JPasswordField shows its text as typed when the echo character is zero, and masks each
    // character with an asterisk otherwise.
    if (checkBoxCleartext_I18N.isSelected()) {
      textFieldPassword_I18N.setEchoChar((char) 0);
    } else {
      textFieldPassword_I18N.setEchoChar('*');
    }
  }

  /********************************************************************************************/
  /**
   * Fills the client combo box with an empty entry and the clients of the given manager.
   *
   * @param connectionManager
   */
  @Override
  public void setFilter(ConnectionManager2 connectionManager) {

    // Removing the old items first lets this method be called again without duplicating entries.
    clientComboBox.removeAllItems();
    // A leading entry with an empty value stands for no client; its label is looked up with
    // DatabaseConnectionPanel as the message class.
    ComboItem root = new ComboItem("", Messages.getString(DatabaseConnectionPanel.class,"NO_ITEM"));
    clientComboBox.addItem(root);
    // Table keys become item values and table values become labels, in Hashtable enumeration
    // order, which is unspecified.
    Hashtable configs = connectionManager.getSettings();
    for(Enumeration<String> config = configs.keys(); config.hasMoreElements();) {
      String category = config.nextElement();
      // Labels are cast to String, so every value in the manager's table is treated as text.
      String label = (String) configs.get(category);
      ComboItem item = new ComboItem(category, label);
      clientComboBox.addItem(item);
    }
  }

  /********************************************************************************************/
  public JComboBox getClientComboBox() {
    // Hands out the combo box itself, so callers work on the same items that setFilter manages.
    return clientComboBox;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    // Every component is created up front, before the layout code that adds them to their panels.
    mainPanel = new JPanel();
    databasePanel = new JPanel();
    labelHost_I18N = new JLabel();
    textFieldHost_I18N = new JTextField();
    labelPort_I18N = new JLabel();
    portPanel = new JPanel();
    textFieldPort_I18N = new JTextField();
    // A local label, since its fixed text is never read or changed after layout.
    JLabel defaultPortLabel = new JLabel();
    labelDatabase_I18N = new JLabel();
    textFieldDatabase_I18N = new JTextField();
    authPanel = new JPanel();
    labelUser_I18N = new JLabel();
    textFieldUser_I18N = new JTextField();
    labelPassword_I18N = new JLabel();
    textFieldPassword_I18N = new JPasswordField();
    schemaPanel = new JPanel();
    schemaMappingPanel = new SchemaMappingPanel();
    clientPanel = new JPanel();
    labelClient_I18N = new JLabel();
    clientComboBox = new JComboBox();
    checkBoxCleartext_I18N = new JCheckBox();

    // Because mainPanel is placed in NORTH, the form keeps its preferred height and any spare
    // space stays below it.
    setLayout(new BorderLayout());

    mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    // A -1 size fills the available space and -2 takes the preferred size, so there is one
    // stretching column over three rows, one per titled group.
    mainPanel.setLayout(new TableLayout(new double[][] {
        {-1},
        {-2, -2, -2}}));
    ((TableLayout)mainPanel.getLayout()).setVGap(10);

    databasePanel.setBorder(new TitledBorder(null, "Database Server", TitledBorder.LEADING, TitledBorder.TOP));
    // Column 0 holds labels at preferred width and column 1 stretches for the inputs; the three
    // rows are host, port and database.
    databasePanel.setLayout(new TableLayout(new double[][] {
        {-2, -1},
        {-2, -2, -2}}));
    ((TableLayout)databasePanel.getLayout()).setHGap(5);
    ((TableLayout)databasePanel.getLayout()).setVGap(5);

    labelHost_I18N.setText("Host:");
    // The first four constraint numbers give the cell span (column 0, row 0 to itself), and the
    // last two are the horizontal and vertical fill.
    databasePanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the database server");
    databasePanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelPort_I18N.setText("Port:");
    databasePanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // Two columns: the port field at preferred width, then the hint label taking the remaining
    // width.
    portPanel.setLayout(new TableLayout(new double[][] {
        {-2, -1},
        {-2}}));
    ((TableLayout)portPanel.getLayout()).setHGap(5);
    ((TableLayout)portPanel.getLayout()).setVGap(5);

    textFieldPort_I18N.setToolTipText("Here you can specify the network port the database uses");
    // A width of five columns keeps the preferred-width port cell small.
    textFieldPort_I18N.setColumns(5);
    portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // The hint has to show the same port that setSettings uses when none is stored.
    defaultPortLabel.setText("Default: 1433");
    portPanel.add(defaultPortLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    databasePanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelDatabase_I18N.setText("Database:");
    databasePanel.add(labelDatabase_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldDatabase_I18N.setToolTipText("Please enter the name of the database to be accessed");
    databasePanel.add(textFieldDatabase_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    mainPanel.add(databasePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
    // The third row holds the cleartext check box, which is added to this panel at the very end of
    // the method.
    authPanel.setLayout(new TableLayout(new double[][] {
        {-2, -1},
        {-2, -2, -2}}));
    ((TableLayout)authPanel.getLayout()).setHGap(5);
    ((TableLayout)authPanel.getLayout()).setVGap(5);

    labelUser_I18N.setText("User:");
    authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
    authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    labelPassword_I18N.setText("Password:");
    authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
    authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    mainPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    schemaPanel.setBorder(new TitledBorder(null, "Schema Mapping", TitledBorder.LEADING, TitledBorder.TOP));
    // The mapping panel gets a fixed 60-pixel row, and the client row below it is sized by
    // preference.
    schemaPanel.setLayout(new TableLayout(new double[][] {
        {-1},
        {60, -2}}));
    ((TableLayout)schemaPanel.getLayout()).setHGap(5);
    ((TableLayout)schemaPanel.getLayout()).setVGap(10);
    schemaPanel.add(schemaMappingPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    
        clientPanel.setLayout(new TableLayout(new double[][] {
            {-2, -1},
            {-2}}));
        ((TableLayout)clientPanel.getLayout()).setHGap(5);
        ((TableLayout)clientPanel.getLayout()).setVGap(5);
    
        labelClient_I18N.setText("Client:");
        labelClient_I18N.setToolTipText("Here you can choose the client to use for this database connection");
        clientPanel.add(labelClient_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    
        clientComboBox.setActionCommand("comboBoxClient");
        // LEFT alignment keeps the combo box at its preferred width within the filling column.
        clientPanel.add(clientComboBox, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
    
        schemaPanel.add(clientPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    mainPanel.add(schemaPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    add(mainPanel, BorderLayout.NORTH);

    checkBoxCleartext_I18N.setText("Show cleartext password");
    // Fills column 1, row 2 of authPanel, the row left for it below the password field.
    authPanel.add(checkBoxCleartext_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
  }

  /********************************************************************************************/
  /**
   * Handles item state changes.
   */
  @Override
  public void itemStateChanged(ItemEvent event) {
    //change password hiding
    if (event.getSource() == checkBoxCleartext_I18N) {
      // The echo character is computed from the box's current selection, not from the event, so
      // selecting and deselecting both end in the matching state.
      updateEchoChar();
    }
  }
}
