/*
 * A modal Swing dialog for editing a list of database connection entries: a list with a toolbar on
 * the left, and on the right a name field, a connector chooser and two tabs. The Database tab
 * shows a settings panel for the chosen connector type, and the Expert tab shows retry, keep-alive
 * and display options. When the list selection changes, the form values are first written back
 * into the previously edited entry by applyFieldsToConnection, and then the new entry is loaded by
 * loadSelectedConnection. That method takes a panel from a per-type cache built by getPanelFor.
 * Toolbar and dialog buttons are handed to a task queued on the event thread. Callers set the
 * connection store before passing in connections, because setConnections and the panel lookup both
 * read it.
 */
package com.lf.commons.dialog;

import com.jgoodies.forms.factories.Borders;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.javadb.DerbyEmbeddedDatabase;
import com.lf.commons.javadb.DerbyNetworkDatabase;
import com.lf.commons.database.remote.RemoteConnector;
import com.lf.commons.database.oracle.OracleDatabase;
import com.lf.commons.e.postgresql.PostgresqlDatabase;
import com.lf.commons.e.sqlserver.SqlServerDatabase;
import com.lf.commons.database2.DatabaseConnectionPanel;
import com.lf.commons.database2.DatabaseConnectionPanel2;
import com.lf.commons.database2.MySqlConnectionPanel;
import com.lf.commons.database2.OracleConnectionPanel;
import com.lf.commons.database2.PostgresConnectionPanel;
import com.lf.commons.database2.SqlServerConnectionPanel;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.EntryComboBox;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.ArrayUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * The dialog registers itself as the listener on its own widgets, so button, checkbox, combo, text
 * and list events all arrive in the overridden callbacks below. Each callback tells its senders
 * apart by comparing object identity with the fields.
 */
public class DatabaseConnectionDialog
    extends JDialog
    implements ConfigListener, ActionListener, ItemListener, DocumentListener, ListSelectionListener {

    /**
     * Resolved from the classpath when the class loads. initialize calls toString on it, so the
     * icon must be present on the classpath or building the dialog fails.
     */
    public static URL DATA_ICON_URL = DatabaseConnectionDialog.class.getResource("/com/lf/commons/resource/data_16.png");
    public static URL DATA_CONNECTION_ICON_URL = DatabaseConnectionDialog.class.getResource("/com/lf/commons/resource/data_connection_16.png");

    //
    // Constants
    //

    public final static int OPTION_ONE = 1;
    /**
     * setVisible(true) stores this value in mode on every show, so getMode returns it unless mode
     * is changed after the dialog appears.
     */
    public final static int OPTION_TWO = 2;

    //
    // Members
    //
    protected ConnectionManager2 connectionStore = null;
    /**
     * The connector panel shown in the Database tab. It is null whenever the selected entry has no
     * connector type or has a type with no matching panel.
     */
    protected Configurable currentPanel = null;
    /**
     * The entry whose values the form currently holds. It is set only for a single selection and
     * becomes null for none or several, and applyFieldsToConnection writes into it.
     */
    protected ConfigItem currentConnection = null;
    /**
     * Cache of connector panels keyed by the connector class name, so switching between entries of
     * the same type reuses one panel instance.
     */
    protected Hashtable panelsByClass = null;
    /**
     * Working copies of the connections. The same vector is given to the list as its data and
     * returned by getConnections.
     */
    protected Vector connections = null;
    protected String helpId = null;
    /**
     * Starts as OPTION_TWO and is reset to it each time the dialog is shown.
     */
    protected int mode = OPTION_TWO;
    /**
     * Stays null until setConnectionChecker is called; while it is null, updateButtons keeps the
     * Check button disabled.
     */
    protected CaptureSource connectionChecker = null;
    /**
     * Set just before valueChanged changes the connector combo from code, so itemStateChanged does
     * not treat that change as a user switching connector and wipe the entry's settings.
     */
    protected boolean suppressEvents = false;
    /**
     * Non-null only between setVisible(true) and setVisible(false); the null test in setVisible
     * keeps repeated shows from attaching a second listener.
     */
    protected HierarchyBoundsListener parentBoundsListener = null;
    private JSplitPane splitPane;
    JList listConnections_I18N;
    protected JButton buttonAdd_I18N;
    protected JButton buttonRemove_I18N;
    protected JButton buttonClone_I18N;
    JToggleButton toggleButtonSort_I18N;
    protected JButton buttonUp_I18N;
    protected JButton buttonDown_I18N;
    JButton buttonCheck_I18N;
    private JTextField textFieldName_I18N;
    private EntryComboBox comboBoxConnectorDefs_I18N;
    private JTabbedPane tabbedPane;
    private JScrollPane databaseScrollPane;
    private JScrollPane expertScrollPane;
    private JPanel expertPanel;
    private JCheckBox checkBoxMaxWait_I18N;
    private JTextField textFieldMaxWait_I18N;
    private JLabel labelSeconds2_I18N;
    private JCheckBox checkBoxAutoReconnect_I18N;
    private JCheckBox checkBoxKeepAlive_I18N;
    private JTextField textFieldKeepAlive_I18N;
    private JLabel labelSeconds1_I18N;
    private JRadioButton radioButtonPing_I18N;
    private JRadioButton radioButtonQuery_I18N;
    private JCheckBox checkBoxDisplay_I18N;
    private JPanel buttonPanel;
    JButton buttonOK_I18N;
    JButton buttonCancel_I18N;
    JButton helpButton;
    EventHandler statusBar;

    /**
     * Creates an ownerless dialog and never calls setModal, so unlike the other constructors it is
     * not modal. At design time only the widgets are built, so a GUI builder can show the layout
     * without message bundles or listeners.
     */
    public DatabaseConnectionDialog() {
        super((Dialog)null);
        buildLayout();
        if (Beans.isDesignTime()) {
            return;
        }
        initialize();
    }

    /**
     * Modal only when an owner frame is given. buildLayout must run before initialize because
     * initialize wires listeners onto the widgets it creates.
     */
    public DatabaseConnectionDialog(Frame frame) {
        super(frame);
        if (frame != null) {
            super.setModal(true);
        }
        buildLayout();
        if (Beans.isDesignTime()) {
            return;
        }
        initialize();
    }

    /**
     * Same sequence as the frame constructor, with a dialog as the owner.
     */
    public DatabaseConnectionDialog(Dialog dialog) {
        super(dialog);
        if (dialog != null) {
            super.setModal(true);
        }
        buildLayout();
        if (Beans.isDesignTime()) {
            return;
        }
        initialize();
    }

    /**
     * Replaces the English defaults set in buildLayout with localized texts, attaches every
     * listener and then brings the form into a consistent empty state. It assumes all widget
     * fields already exist.
     */
    private void initialize() {

        //
        // Messages
        //

        Messages.localize(this, DatabaseConnectionDialog.class);
        super.setTitle(Messages.getString(DatabaseConnectionDialog.class, "TITLE")); //$NON-NLS-1$
        // The cast requires the icon cache to return an ImageIcon for this URL key.
        super.setIconImage(((ImageIcon)IconCache.getInstance().request(DATA_ICON_URL.toString())).getImage());

        //
        // Components
        //

        // Collaborators
        panelsByClass = new Hashtable(0);
        // Starts empty; setConnections later replaces this vector with copies of the caller's
        // entries.
        connections = new Vector(0);

        // Hook up event sources
        buttonAdd_I18N.addActionListener(this);
        // Every button reports to actionPerformed, which defers the work to ConnectionsActionTask.
        // The button's action command, set in buildLayout, is carried in the event.
        buttonRemove_I18N.addActionListener(this);
        buttonClone_I18N.addActionListener(this);
        buttonUp_I18N.addActionListener(this);
        buttonDown_I18N.addActionListener(this);
        buttonCheck_I18N.addActionListener(this);
        buttonOK_I18N.addActionListener(this);
        buttonCancel_I18N.addActionListener(this);
        helpButton.addActionListener(this);

        // Custom rendering for the ConfigItem entries in the list.
        listConnections_I18N.setCellRenderer(new ItemCellRenderer());
        // Selection changes drive the save-then-load cycle in valueChanged.
        listConnections_I18N.addListSelectionListener(this);

        // Both numeric fields start disabled; updateFieldStates later enables them to match their
        // checkboxes.
        ComponentUtils.setEnabledDeep(textFieldMaxWait_I18N, false);
        ComponentUtils.setEnabledDeep(textFieldKeepAlive_I18N, false);
        checkBoxMaxWait_I18N.addItemListener(this);
        checkBoxAutoReconnect_I18N.addItemListener(this);
        checkBoxKeepAlive_I18N.addItemListener(this);
        // The connector combo and all three checkboxes share itemStateChanged. The auto-reconnect
        // box has no branch there, so its events do nothing, and its value is read only when the
        // form is written back.
        comboBoxConnectorDefs_I18N.addItemListener(this);
        // Each keystroke in either numeric field fires insertUpdate or removeUpdate, which re-run
        // validation and may enable or disable OK.
        textFieldMaxWait_I18N.getDocument().addDocumentListener(this);
        textFieldKeepAlive_I18N.getDocument().addDocumentListener(this);

        // Name and connector stay locked until an entry is selected; loadSelectedConnection and
        // addConnection unlock them.
        textFieldName_I18N.setEnabled(false);
        comboBoxConnectorDefs_I18N.setEnabled(false);

        // buildLayout placed the expert panel in this viewport, but it is cleared so the Expert
        // tab stays blank until an entry with a known connector type is loaded.
        expertScrollPane.setViewportView(null);

        textFieldName_I18N.addFocusListener(new ConnectionsFocusListener(this));
        ComponentUtils.addTextChangeTask(textFieldName_I18N, new ConnectionsRefreshTask(this));
        ComponentUtils.installEditSupport((JTextComponent)textFieldName_I18N);
        ComponentUtils.installEditSupport((JTextComponent)textFieldMaxWait_I18N);
        ComponentUtils.installEditSupport((JTextComponent)textFieldKeepAlive_I18N);

        // Toggling sort re-sorts the list and changes whether Up and Down can be enabled.
        toggleButtonSort_I18N.addItemListener(this);

        // Pressing Delete in the focused list sends the Remove button's action command ("remove")
        // to actionPerformed, so it behaves like clicking Remove.
        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        listConnections_I18N.registerKeyboardAction(this, buttonRemove_I18N
            .getActionCommand(),
            k, JComponent.WHEN_FOCUSED);

        // The status bar's progress indicator is given a maximum of 100 and then taken out of its
        // parent container, so it does not take space in the status bar.
        ProgressIndicator progressIndicator = statusBar.getProgressIndicator();
        progressIndicator.setMaximum(100);
        progressIndicator.getComponent().getParent().remove(progressIndicator.getComponent());

        //
        // Layout
        //
        updateFieldStates();
        // With no connections yet, these calls leave the row buttons disabled, OK enabled because
        // the default texts "30" and "60" are valid, and the name and connector fields disabled.
        updateButtons();
        loadSelectedConnection();
    }

    /**
     * Empties the panel cache and the connection vector when the dialog object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (panelsByClass != null) {
            panelsByClass.clear();
        }
        if (connections != null) {
            connections.removeAllElements();
        }
    }

    //
    // Implementation methods
    //
    public void setConnectionStore(ConnectionManager2 connectionStore) {
        // Must be called before setConnections and before any selection or add. getPanelFor,
        // loadSelectedConnection, addConnection and cloneSelected all use the store, and it also
        // becomes the catalog that fills the connector combo.
        this.connectionStore = connectionStore;
        comboBoxConnectorDefs_I18N.setCatalog(this.connectionStore);
    }

    /**
     * Makes a key such as Escape anywhere in the window send an event with no action command to
     * actionPerformed. The dialog ignores the window's close box, which is routed to
     * ConnectionsCloseListener instead.
     */
    public void bindCloseKey(int key) {
        KeyStroke k = KeyStroke.getKeyStroke(key, 0);
        super.getRootPane().registerKeyboardAction(this, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        super.addWindowListener(new ConnectionsCloseListener(this));
    }

    /**
     * Loads the dialog bounds, the divider position and the sort toggle under the given id, with
     * one key suffix per component. updateButtons follows because Up and Down depend on the sort
     * state.
     */
    @Override
    public void restoreState(String id, Settings settings) {
        ComponentParams.load(id, settings, this, "this"); //$NON-NLS-1$
        ComponentParams.load(id, settings, splitPane, "splitPane"); //$NON-NLS-1$
        ComponentParams.load(id, settings, toggleButtonSort_I18N, "toggleButtonSort"); //$NON-NLS-1$
        updateButtons();
    }

    /**
     * Saves under the same three keys that restoreState reads, so the two methods must list the
     * same components.
     */
    @Override
    public void saveState(String id, Settings settings) {
        ComponentParams.save(id, settings, this, "this"); //$NON-NLS-1$
        ComponentParams.save(id, settings, splitPane, "splitPane"); //$NON-NLS-1$
        ComponentParams.save(id, settings, toggleButtonSort_I18N, "toggleButtonSort"); //$NON-NLS-1$
    }

    /**
     * No work is needed before or after configuration actions.
     */
    @Override
    public void beforeAction(ConfigEvent event, String path) {
    }

    @Override
    public void afterAction(ConfigEvent event, String path) {
    }

    /**
     * A null id disables the help button; buildLayout already starts it disabled.
     */
    public void setHelpId(String id) {
        helpId = id;
        helpButton.setEnabled(helpId != null);
    }

    /**
     * Enables each numeric field to match its checkbox. The keep-alive checkbox also controls the
     * Ping and Query radios.
     */
    protected void updateFieldStates() {
        boolean enabled = checkBoxMaxWait_I18N.isSelected();
        textFieldMaxWait_I18N.setEnabled(enabled);
        enabled = checkBoxKeepAlive_I18N.isSelected();
        textFieldKeepAlive_I18N.setEnabled(enabled);
        radioButtonPing_I18N.setEnabled(enabled);
        radioButtonQuery_I18N.setEnabled(enabled);

        // A field is marked invalid only when empty, whether or not it is enabled. A non-numeric
        // value such as "abc" is not marked here but still disables OK in updateButtons.
        ComponentUtils.markInvalid(textFieldMaxWait_I18N,
            textFieldMaxWait_I18N.getText().length() == 0);
        ComponentUtils.markInvalid(textFieldKeepAlive_I18N,
            textFieldKeepAlive_I18N.getText().length() == 0);
    }

    /**
     * Recomputes every button's enabled state from the current selection, sort toggle, connector
     * marks and the two numeric fields. OK is enabled only when both fields parse to at least 1,
     * even when their checkboxes are off. Example: a max-wait text of "0" parses to 0, and "x"
     * stays at -1, so both disable OK.
     */
    protected void updateButtons() {

        // Validate values
        int value = -1;
        try {
            value = Integer.parseInt(textFieldMaxWait_I18N.getText());
        } catch (Exception e) {
            // Invalid number, keep -1
        }
        // A value that is missing, unparsable or below one counts as invalid.
        boolean maxWaitValid = value >= 1;

        int value2 = -1;
        try {
            value2 = Integer.parseInt(textFieldKeepAlive_I18N.getText());
        } catch (Exception e) {
            // Invalid number, keep -1
        }
        boolean keepAliveValid = value2 >= 1;

        // Toolbar buttons
        Object[] selected = listConnections_I18N.getSelectedValues();
        boolean sort = toggleButtonSort_I18N.isSelected();
        int count = connections.size();
        // Example with three entries: index 0 allows only Down, index 1 allows both, and index 2
        // allows only Up because 2 < 3 - 1 is false.
        boolean moveUp = listConnections_I18N.getSelectedIndex() >= 1;
        boolean moveDown = listConnections_I18N.getSelectedIndex() < count - 1;
        boolean checkSupported = false;
        boolean checkAvailable = false;

        // Check
        if (selected.length == 1) {
            // Checkability is evaluated only for a single selection; with several selected, both
            // flags stay false.
            ConfigItem item = (ConfigItem)selected[0];
            checkSupported = item.isCheckSupported();
            checkAvailable = item.isCheckAvailable();
        }

        // Locked?
        boolean locked = false;
        // One read-only entry anywhere in the selection is enough to block removal of the whole
        // selection.
        for (int i = 0; i < selected.length; i++) {
            ConfigItem item = (ConfigItem)selected[i];
            if (item.isReadOnly(false)) {
                locked = true;
                break;
            }
        }

        // Intrinsic state
        int markedCount = comboBoxConnectorDefs_I18N.getMarkedCount();

        // Stateful buttons
        buttonAdd_I18N.setEnabled(markedCount >= 1);
        // Add needs at least one marked entry in the connector combo. Moving is blocked while
        // sorting is on, since refreshList would put the entries back into sorted order anyway.
        buttonRemove_I18N.setEnabled(selected.length >= 1 && !locked);
        buttonClone_I18N.setEnabled(selected.length == 1);
        buttonUp_I18N.setEnabled(selected.length == 1 && !sort && moveUp);
        buttonDown_I18N.setEnabled(selected.length == 1 && !sort && moveDown);
        buttonCheck_I18N.setEnabled(selected.length == 1 && checkSupported && checkAvailable && connectionChecker != null);

        // Tooltip of check button
        String text = Messages.getString(DatabaseConnectionDialog.class,
            "TOOLTIP_CHECK_OK"); //$NON-NLS-1$
        // The later test wins: an entry that is neither supported nor available gets the
        // not-available tooltip.
        if (selected.length == 1 && !checkSupported) {
            text = Messages.getString(DatabaseConnectionDialog.class,
                "TOOLTIP_CHECK_NOT_SUPPORTED"); //$NON-NLS-1$
        }
        if (selected.length == 1 && !checkAvailable) {
            text = Messages.getString(DatabaseConnectionDialog.class,
                "TOOLTIP_CHECK_NOT_AVAILABLE"); //$NON-NLS-1$
        }
        buttonCheck_I18N.setToolTipText(text);

        // OK button
        buttonOK_I18N.setEnabled(keepAliveValid && maxWaitValid);
    }

    /**
     * Swaps the Database tab to the panel for the selected entry's connector type and fills that
     * panel and the Expert tab from the entry. If there is no entry, no connector type, or no
     * panel for that type, both tabs are left empty.
     */
    protected synchronized void loadSelectedConnection() {

        // Unload first
        if (currentPanel != null) {
            // The old panel is detached first, so a selection without a usable panel never leaves
            // the previous entry's panel on screen.
            databaseScrollPane.setViewportView(null);
            currentPanel = null;
        }
        // The Expert tab is blanked here and put back only when a panel is found below.
        expertScrollPane.setViewportView(null);

        // Instanciate panel
        Configurable item = null;
        Object selected = listConnections_I18N.getSelectedValue();
        ConfigItem connectionItem = (ConfigItem)selected;
        String connectorType = null;
        // A missing connector type skips the lookup, and an unknown type makes getPanelFor return
        // null; either way the else branch runs.
        if (connectionItem != null) {
            connectorType = connectionItem.getConnectorType(null);
            if (connectorType != null) {
                item = getPanelFor(connectorType);
            }
        }

        // Display configured panel
        if (item != null) {

            // Get panel content
            databaseScrollPane.setViewportView(item.getComponent());
            // currentPanel is updated only here, which is what applyFieldsToConnection relies on
            // when it copies panel settings back.
            currentPanel = item;
            this.expertScrollPane.setViewportView(expertPanel);

            // Set fields
            item.setSettings(connectionItem.getSettings());
            // The arguments passed here are the fallbacks for missing settings, so an entry with
            // no read-only flag loads as read-only. The 30 and 60 fallbacks match those in
            // applyFieldsToConnection.
            boolean readOnly = connectionItem.isReadOnly(true);
            // When the connector's service is not active, the connector combo stays locked even
            // for an editable entry.
            boolean active = connectionStore.isServiceActive(connectorType);

            boolean maxWait = connectionItem.isMaxWait(false);
            int maxWaitSeconds = connectionItem.getMaxWaitSeconds(30);
            boolean autoReconnect = connectionItem.isAutoReconnect(false);
            boolean keepAlive = connectionItem.isKeepAlive(false);
            int keepAliveSeconds = connectionItem.getKeepAliveSeconds(60);
            boolean ping = connectionItem.isKeepAlivePing(false);
            boolean query = connectionItem.isKeepAliveQuery(false);
            // Forces Ping when neither option is stored, so one keep-alive radio is always
            // selected after loading. Example: both false results in Ping true and Query false.
            if (!ping && !query) {
                ping = true;
            }
            boolean displayBefore = connectionItem.isDisplayBefore(false);

            // These setters fire the item and document listeners, so field states and buttons are
            // recomputed while the values load.
            checkBoxMaxWait_I18N.setSelected(maxWait);
            textFieldMaxWait_I18N.setText(String.valueOf(maxWaitSeconds));
            checkBoxAutoReconnect_I18N.setSelected(autoReconnect);
            checkBoxKeepAlive_I18N.setSelected(keepAlive);
            textFieldKeepAlive_I18N.setText(String.valueOf(keepAliveSeconds));
            radioButtonPing_I18N.setSelected(ping);
            radioButtonQuery_I18N.setSelected(query);
            checkBoxDisplay_I18N.setSelected(displayBefore);

            // Read-only entries lock the name, the connector, the connector panel and the whole
            // Expert tab.
            textFieldName_I18N.setEnabled(!readOnly);
            comboBoxConnectorDefs_I18N.setEnabled(!readOnly && active);
            currentPanel.setEnabled(!readOnly);
            ComponentUtils.setEnabledDeep(expertPanel, !readOnly);
            // Skipped for read-only entries, because updateFieldStates would re-enable the numeric
            // fields and radios that the deep disable just turned off.
            if (!readOnly) {
                updateFieldStates();
            }
        } else {
            // An entry without a usable panel, such as a freshly added one, still gets an editable
            // name and connector so the user can choose a type.
            textFieldName_I18N.setEnabled(selected != null);
            comboBoxConnectorDefs_I18N.setEnabled(selected != null);
        }

        // A new layout and repaint are needed after swapping viewport contents, or the tab may
        // keep showing the old panel.
        tabbedPane.doLayout();
        tabbedPane.repaint();
    }

    /**
     * Returns the cached panel for a connector class name and creates it on first request. Six
     * connector types are recognised; any other type caches nothing and returns null. Five of the
     * panels have a client combo, which reports to itemStateChanged so the client-id uniqueness
     * check can run. The embedded Derby panel has none, which matches that check skipping embedded
     * Derby entries.
     */
    protected Configurable getPanelFor(String connectorType) {
        if (!panelsByClass.containsKey(connectorType)) {
            // The key is compared with fully qualified class names, so a connector type string has
            // to be the exact class name to get a panel.
            if (connectorType.equals(DerbyNetworkDatabase.class.getName())) {
                DatabaseConnectionPanel derbyPanel = new DatabaseConnectionPanel();
                derbyPanel.getClientComboBox().addItemListener(this);
                panelsByClass.put(DerbyNetworkDatabase.class.getName(), derbyPanel);
            } else if (connectorType.equals(DerbyEmbeddedDatabase.class.getName())) {
                DatabaseConnectionPanel2 derbyPanel2 = new DatabaseConnectionPanel2();
                panelsByClass.put(DerbyEmbeddedDatabase.class.getName(), derbyPanel2);
            } else if (connectorType.equals(RemoteConnector.class.getName())) {
                MySqlConnectionPanel mysqlPanel = new MySqlConnectionPanel();
                mysqlPanel.getClientComboBox().addItemListener(this);
                panelsByClass.put(RemoteConnector.class.getName(), mysqlPanel);
            } else if (connectorType.equals(OracleDatabase.class.getName())) {
                OracleConnectionPanel oraclePanel = new OracleConnectionPanel();
                oraclePanel.getClientComboBox().addItemListener(this);
                panelsByClass.put(OracleDatabase.class.getName(), oraclePanel);
            } else if (connectorType.equals(PostgresqlDatabase.class.getName())) {
                PostgresConnectionPanel postgresPanel = new PostgresConnectionPanel();
                postgresPanel.getClientComboBox().addItemListener(this);
                panelsByClass.put(PostgresqlDatabase.class.getName(), postgresPanel);
            } else if (connectorType.equals(SqlServerDatabase.class.getName())) {
                SqlServerConnectionPanel sqlServerPanel = new SqlServerConnectionPanel();
                sqlServerPanel.getClientComboBox().addItemListener(this);
                panelsByClass.put(SqlServerDatabase.class.getName(), sqlServerPanel);
            }
        }
        // The filter is reapplied on every request, not only at creation, so a panel cached
        // earlier always filters against the current connectionStore.
        if (panelsByClass.containsKey(connectorType)) {
            ((Configurable)panelsByClass.get(connectorType))
                .setFilter(connectionStore);
        }
        return (Configurable)panelsByClass.get(connectorType);
    }

    /**
     * Resets mode and the tab, shows a hint when the list is empty, and tracks the status bar's
     * bounds only while the dialog is visible.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            mode = OPTION_TWO;
        }
        if (b && connections.isEmpty()) {
            String text = Messages.getString(DatabaseConnectionDialog.class,
                "MESSAGE_INITIAL"); //$NON-NLS-1$
            statusBar.showMessage(text, MessageLabel.INFO_ICON_URL, 10000);
        }
        // Both showing and hiding return the tab pane to the first tab, Database.
        tabbedPane.setSelectedIndex(0);
        statusBar.showMessage("", MessageLabel.INFO_ICON_URL); //$NON-NLS-1$

        // Track the status bar's bounds only while the dialog is visible
        if (b && parentBoundsListener == null) {
            // Attached on show and detached on hide; the non-null check prevents a second listener
            // after repeated setVisible(true) calls.
            parentBoundsListener = ComponentUtils.attachBoundsListener(statusBar, this);
        } else if (!b && parentBoundsListener != null) {
            ComponentUtils.detachBoundsListener(this, parentBoundsListener);
            parentBoundsListener = null;
        }
        // Called last because for a modal dialog super.setVisible(true) blocks until the dialog is
        // hidden, so all preparation has to happen before it.
        super.setVisible(b);
    }

    /**
     * Appends a new editable entry with a localized default name that is made unique among the
     * existing names and a fresh key from the store. It then selects the entry and moves focus to
     * its name, ready for editing.
     */
    protected void addConnection() {
        String initialName = Messages.getString(DatabaseConnectionDialog.class,
            "NAME_INITIAL"); //$NON-NLS-1$
        Hashtable table = collectNames();
        // uniqueName is called only on a clash, so the first new entry keeps the plain localized
        // name.
        if (table.containsKey(initialName)) {
            initialName = com.lf.commons.lookup.LookupUtils.uniqueName(initialName, table);
        }
        // The name table is only a temporary lookup and is emptied once the name is chosen.
        table.clear();
        Settings settings = new Settings();
        String id = connectionStore.generateUniqueKey();
        ConfigItem item = new ConfigItem(id, settings, connectionStore);
        item.setName(initialName);
        item.setReadOnly(false);
        // Added at the end; with sorting on, refreshList moves it to its sorted position.
        connections.add(item);
        refreshList();

        // Simulate click on new list entry and focus name
        listConnections_I18N.setSelectedValue(item, true);
        // Selecting the entry fires valueChanged, which saves the previously edited entry and
        // loads this one. The name and connector are then unlocked explicitly, because the new
        // entry has no connector type yet.
        textFieldName_I18N.setEnabled(true);
        comboBoxConnectorDefs_I18N.setEnabled(true);
        textFieldName_I18N.selectAll();
        new FocusRequester(textFieldName_I18N);
    }

    /**
     * Builds a set of the current names, with each name mapped to itself, so duplicates collapse
     * to one key.
     */
    protected Hashtable collectNames() {
        Hashtable table = new Hashtable(0);
        for (Enumeration iterator = connections.elements(); iterator
            .hasMoreElements();) {

            // Add current key
            ConfigItem item = (ConfigItem)iterator.nextElement();
            // Hashtable rejects null keys, so every entry needs a name for this to succeed.
            String name = item.getName(null);
            table.put(name, name);
        }
        return table;
    }

    /**
     * Sorting happens in place on the connections vector itself, so the order seen through
     * getConnections changes as well.
     */
    protected void refreshList() {
        listConnections_I18N.removeAll();
        // With sorting off the vector keeps its insertion and manual order.
        if (toggleButtonSort_I18N.isSelected()) {
            ConnectionNameComparator comparator = new ConnectionNameComparator(this);
            Collections.sort(connections, comparator);
        }
        // Replaces the list data, which also clears the current selection; callers reselect
        // afterwards when needed.
        listConnections_I18N.setListData(connections);
    }

    /**
     * Removes every selected entry from the working vector by equality and redraws the list.
     */
    protected void removeSelected() {
        Object[] selected = listConnections_I18N.getSelectedValues();
        for (int i = 0, l = selected.length; i < l; i++) {
            ConfigItem e = (ConfigItem)selected[i];
            connections.remove(e);
        }
        refreshList();
    }

    /**
     * Copies the single selected entry's settings into a new Settings object under a fresh store
     * key, so the clone and the source do not share settings. With zero or several entries
     * selected it does nothing.
     */
    protected void cloneSelected() {
        Object[] selected = listConnections_I18N.getSelectedValues();
        if (selected.length != 1) {
            return;
        }
        ConfigItem e = (ConfigItem)selected[0];
        String name = e.getName(null);
        Hashtable table = collectNames();
        // The source's own name is always in the table, so a named source always gets a derived
        // unique name and never a duplicate.
        if (table.containsKey(name)) {
            name = com.lf.commons.lookup.LookupUtils.uniqueName(name, table);
        }
        table.clear();
        Settings settings = new Settings();
        // The clone gets its own Settings copy, so editing it cannot change the source.
        ConfigUtils.copy(e.getSettings(), settings);

        String id = connectionStore.generateUniqueKey();
        ConfigItem item = new ConfigItem(id, settings, connectionStore);
        item.setName(name);
        item.setReadOnly(false);
        connections.add(item);
        refreshList();

        // Simulate click on new list entry and focus name
        listConnections_I18N.setSelectedValue(item, true);
        // Unlike addConnection, the name and connector are not unlocked here;
        // loadSelectedConnection sets them from the copied settings.
        textFieldName_I18N.selectAll();
        new FocusRequester(textFieldName_I18N);
    }

    /**
     * Linear search by name that returns the first match or null. Entries without a name compare
     * as "", so they match only an empty name.
     */
    protected ConfigItem findConnection(String name) {
        for (Enumeration iterator = connections.elements(); iterator
            .hasMoreElements();) {
            ConfigItem item = (ConfigItem)iterator.nextElement();
            // With duplicate names, the earliest entry in vector order is returned.
            if (item.getName("").equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Writes the form back into currentConnection. It is called before currentConnection is
     * reassigned, so edits go to the entry that was on screen.
     */
    protected synchronized void applyFieldsToConnection() {
        if (currentConnection == null) {
            return;
        }
        // The name is written even for read-only entries.
        currentConnection.setName(textFieldName_I18N.getText());
        Settings settings = currentConnection.getSettings();

        // Connector panel values are copied only for editable entries that have a panel; the
        // expert keys below are always written.
        if (currentPanel != null && !currentConnection.isReadOnly(true)) {
            ConfigUtils.copy(currentPanel.getSettings(), settings);
        }
        settings.setBoolean("VAR_EXPERT_MAX_WAIT", checkBoxMaxWait_I18N.isSelected()); //$NON-NLS-1$
        // Unparsable text falls back to the defaults. Example: an empty max-wait field stores 30
        // and "abc" in keep-alive stores 60, although OK was disabled for both.
        int maxwait = 30;
        try {
            maxwait = Integer.parseInt(textFieldMaxWait_I18N.getText());
        } catch (Exception e) {
            // Invalid number, keep default
        }
        // Stored as an int, matching the getMaxWaitSeconds reader used when loading.
        settings.set("VAR_EXPERT_MAX_WAIT_SECONDS", maxwait); //$NON-NLS-1$
        settings.setBoolean("VAR_EXPERT_AUTO_RECONNECT", checkBoxAutoReconnect_I18N //$NON-NLS-1$
            .isSelected());
        settings.setBoolean("VAR_EXPERT_KEEP_ALIVE", checkBoxKeepAlive_I18N.isSelected()); //$NON-NLS-1$
        int keepalive = 60;
        try {
            keepalive = Integer.parseInt(textFieldKeepAlive_I18N.getText());
        } catch (Exception e) {
            // Invalid number, keep default
        }
        settings.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", keepalive); //$NON-NLS-1$
        settings.setBoolean("VAR_EXPERT_KEEP_ALIVE_PING", radioButtonPing_I18N //$NON-NLS-1$
            .isSelected());
        settings.setBoolean("VAR_EXPERT_KEEP_ALIVE_QUERY", radioButtonQuery_I18N //$NON-NLS-1$
            .isSelected());
        settings.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", checkBoxDisplay_I18N //$NON-NLS-1$
            .isSelected());
    }

    /**
     * OPTION_TWO unless something changes mode after the dialog is shown.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the dialog's own vector rather than a copy, so the caller sees the additions,
     * removals and sorting made in the dialog.
     */
    public Vector getConnections() {
        return connections;
    }

    /**
     * Rejects null and replaces the list with new entries that keep each source id but hold their
     * own Settings copies, so edits in the dialog never touch the caller's objects.
     * connectionStore must already be set because each copy is bound to it.
     */
    public void setConnections(Vector connections) {
        if (connections == null) {
            throw new NullPointerException();
        }
        int s = connections.size();
        Vector vector = new Vector(s);
        for (Enumeration iterator = connections.elements(); iterator.hasMoreElements();) {
            ConfigItem e = (ConfigItem)iterator.nextElement();
            Settings settings = new Settings();
            ConfigUtils.copy(e.getSettings(), settings);
            // Each copy is bound to this dialog's store, not to the source entry's store.
            vector.addElement(new ConfigItem(e.getId(null), settings, connectionStore));
        }
        this.connections = vector;
        refreshList();
    }

    /**
     * A null argument throws; an unmatched one is ignored. A match is selected and scrolled into
     * view, which fires valueChanged. The lookup goes through findConnection, which compares the
     * argument with each entry's name.
     */
    public void selectConnection(String id) {
        if (id == null) {
            throw new NullPointerException();
        }
        ConfigItem item = findConnection(id);
        if (item == null) {
            // No matching entry leaves the current selection as it was.
            return;
        }
        listConnections_I18N.setSelectedValue(item, true);
    }

    /**
     * Returns the selected entries as a ConfigItem array, empty when nothing is selected.
     */
    public ConfigItem[] getSelectedConnections() {
        Object[] selected = listConnections_I18N.getSelectedValues();
        ConfigItem[] result = new ConfigItem[0];
        for (int i = 0; i < selected.length; i++) {
            // The array grows by one element per selected entry, in list order.
            result = (ConfigItem[])ArrayUtils.append(result, (ConfigItem)selected[i]);
        }
        return result;
    }

    /**
     * Takes effect the next time updateButtons runs; until then the Check button keeps its
     * previous state.
     */
    public void setConnectionChecker(CaptureSource connectionChecker) {
        this.connectionChecker = connectionChecker;
    }

    /**
     * Exposes the sort toggle so callers can read or preset the sort mode.
     */
    public JToggleButton getSortButton() {
        return toggleButtonSort_I18N;
    }

    /**
     * Queues handling on the event thread instead of acting at once, so events already pending,
     * such as selection and document changes, are processed first. The task receives the original
     * event, including its action command.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new ConnectionsActionTask(this, evt));
    }


    //
    // Events
    //
    @Override
    public void itemStateChanged(ItemEvent event) {
        // Handles checkbox, connector combo, sort toggle and client combo changes, told apart by
        // source identity. Other sources, such as the auto-reconnect checkbox, match no branch and
        // are ignored.
        Object sender = event.getSource();

        // Network checkbox or keepalive checkbox --> update enable status
        if (sender == checkBoxKeepAlive_I18N) {
            // Both the keep-alive and max-wait checkboxes just re-evaluate which numeric fields
            // and radios are enabled.
            updateFieldStates();
        } else if (sender == checkBoxMaxWait_I18N) {
            updateFieldStates();
        } else if (sender == comboBoxConnectorDefs_I18N) {

            // Deselect
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                // A combo switch fires a DESELECTED event for the old item and a SELECTED event
                // for the new one; only the SELECTED event is handled.
                return;
            }

            // Reset the current connection for the chosen connector
            DatabaseDescriptor selected = comboBoxConnectorDefs_I18N
                .getSelectedEntry();
            // Programmatic changes from valueChanged, and changes with no entry in the form, skip
            // the reset and only redisplay.
            if (!suppressEvents && currentConnection != null) {

                // A hidden connector cannot be used for a new setup: a warning is shown and the
                // combo returns to its hint entry without touching the settings.
                if (selected != null && selected.isHidden()) {
                    String text = Messages.getFormatted(DatabaseConnectionDialog.class,
                        "MESSAGE_NO_CREATE", new String[] { "(%dbms%)" }, new String[] { //$NON-NLS-1$ //$NON-NLS-2$
                            selected.getDescription() });
                    statusBar.showMessage(text, MessageLabel.WARNING_ICON_URL, 5000);
                    comboBoxConnectorDefs_I18N.selectHint();
                    return;
                }

                // Disconnect
                Settings settings = currentConnection.getSettings();
                // Name and id are saved before the clear, so switching connector keeps them while
                // every other setting, including panel and expert values, is discarded.
                String name = (String)settings.get("VAR_CONNECTION_NAME", String.class, null); //$NON-NLS-1$
                String id = (String)settings.get("VAR_CONNECTION_ID", String.class, null); //$NON-NLS-1$
                // The settings are cleared before the store disconnects the entry.
                settings.clear();
                connectionStore.disconnect(currentConnection);

                // Keep name and id
                if (name != null) {
                    settings.set("VAR_CONNECTION_NAME", name); //$NON-NLS-1$
                }
                if (id != null) {
                    settings.set("VAR_CONNECTION_ID", id); //$NON-NLS-1$
                }

                // Restored keys
                if (selected != null) {
                    // A real descriptor sets the new connector type; choosing no entry removes the
                    // type, so the reload shows no panel.
                    settings.set("VAR_CONNECTOR_TYPE", selected.getName()); //$NON-NLS-1$
                } else {
                    settings.remove("VAR_CONNECTOR_TYPE"); //$NON-NLS-1$
                }
                // A switched entry is always editable afterwards.
                settings.setBoolean("VAR_READONLY", false); //$NON-NLS-1$
            }

            // Reload
            listConnections_I18N.repaint();
            // The flag is cleared after any connector combo event, so the next user change is
            // treated as a real switch.
            suppressEvents = false;
            loadSelectedConnection();
        } else if (sender == toggleButtonSort_I18N) {
            // Buttons are refreshed on both toggle directions because Up and Down depend on it.
            // Only switching sorting on re-sorts; switching it off keeps the current order as the
            // manual order.
            updateButtons();
            if (toggleButtonSort_I18N.isSelected()) {

                // Store selection
                Object[] selected = listConnections_I18N.getSelectedValues();

                // Refresh and scroll to selection
                refreshList();
                if (selected != null && selected.length >= 1) {
                    // refreshList cleared the selection, so the previously selected entries are
                    // selected again in their new positions.
                    ComponentUtils.restoreSelection(listConnections_I18N, connections, selected);
                }
            }
        } else if (sender instanceof JComboBox
            && ((JComboBox)sender).getActionCommand() != null
            && ((JComboBox)sender).getActionCommand().startsWith(
                "comboBoxClient")) { //$NON-NLS-1$

            // Client id chosen in a connector panel
            JComboBox box = (JComboBox)sender;

            // Fetch value to compare
            ComboItem comboItem = (ComboItem)box.getSelectedItem();
            // A combo with nothing selected needs no check.
            if (comboItem == null) {
                return;
            }
            String clientId = (String)comboItem.getValue();

            // Client id must not be used by another connection
            for (Enumeration iterator2 = connections.elements(); iterator2
                .hasMoreElements();) {
                // Compares the chosen client id with every other entry except embedded Derby ones.
                // Example: if another entry already uses client id "A" and "A" is chosen here, the
                // combo resets and a notice appears.
                ConfigItem item2 = (ConfigItem)iterator2.nextElement();
                if (item2 == currentConnection) {
                    continue;
                }
                String type = item2.getConnectorType(""); //$NON-NLS-1$
                // Embedded Derby entries are exempt from the uniqueness rule and never cause a
                // clash.
                if (type.equals(DerbyEmbeddedDatabase.class.getName())) {
                    continue;
                }
                System.out.println("clientid=" + clientId + " vs. " + item2.getClientId("")); //$NON-NLS-1$ //$NON-NLS-2$
                if (item2.getClientId("").equals(clientId)) { //$NON-NLS-1$
                    // Resetting to the first item fires another item event, which is checked
                    // again. The loop stops at the first clash.
                    box.setSelectedIndex(0);
                    String text = Messages.getString(DatabaseConnectionDialog.class,
                        "MESSAGE_CLIENT_ID"); //$NON-NLS-1$
                    statusBar.showMessage(text, MessageLabel.INFO_ICON_URL, 5000);
                    break;
                }
            }
            return;
        }
    }

    /**
     * Plain text fields only report insertions and removals, so attribute changes need no
     * handling.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Each inserted character revalidates the field marks and the OK button.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateFieldStates();
        updateButtons();
    }

    /**
     * Deletions revalidate as well, so clearing a field at once marks it invalid and disables OK.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        updateFieldStates();
        updateButtons();
    }

    // List
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Ignores intermediate drag events. The previous entry is saved, the connector combo is
        // set to the new entry's type under suppressEvents, and then the form and buttons are
        // reloaded.
        if (event.getValueIsAdjusting()) {
            return;
        }
        if (event.getSource() == listConnections_I18N) {

            // Current selection
            Object[] selected = listConnections_I18N.getSelectedValues();
            boolean single = selected.length == 1;
            // Cleared before deciding whether the code below will change the combo itself.
            suppressEvents = false;

            // Store form values in the previous connection
            if (currentConnection != null) {
                // Saving happens before currentConnection is reassigned, so the old entry receives
                // its own form values.
                applyFieldsToConnection();
            }

            // Load the selected connection into the form
            if (single) {
                ConfigItem item = (ConfigItem)selected[0];
                String name = item.getName(""); //$NON-NLS-1$
                currentConnection = findConnection(name);
                // Entries with a fixed connector leave the combo untouched. Otherwise it shows the
                // entry's type if that service is active, or the hint entry when the service is
                // inactive or no type is set.
                if (!currentConnection.isConnectorFixed()) {
                    String connectorType = item.getConnectorType(null);
                    if (connectorType != null) {
                        if (connectionStore.isServiceActive(connectorType)) {
                            // Setting the flag before selectByKey makes the resulting item event
                            // redisplay the entry instead of resetting its settings.
                            suppressEvents = true;
                            comboBoxConnectorDefs_I18N.selectByKey(connectorType);
                        } else if (!comboBoxConnectorDefs_I18N.isHintSelected()) {
                            suppressEvents = true;
                            comboBoxConnectorDefs_I18N.selectHint();
                        }
                    } else if (!comboBoxConnectorDefs_I18N.isHintSelected()) {
                        suppressEvents = true;
                        comboBoxConnectorDefs_I18N.selectHint();
                    }
                }
                // Copy name
                textFieldName_I18N.setText(name);
            }
            // Clear form
            else {
                // With no selection or several selected entries the form is cleared and the combo
                // is reset without a settings reset.
                currentConnection = null;
                textFieldName_I18N.setText(""); //$NON-NLS-1$
                suppressEvents = true;
                comboBoxConnectorDefs_I18N.setSelectedIndex(0);
            }

            // Loading comes before updateButtons, so button states reflect the values just placed
            // in the numeric fields.
            loadSelectedConnection();
            updateButtons();
        }
    }

    //
    // Layout
    //
    private void buildLayout() {
        // Creates and arranges every widget with English default texts and no listeners. It runs
        // first in each constructor, and initialize later localizes the texts and wires events.
        // Left: a list with toolbar and Check button. Right: the name and connector row above the
        // Database and Expert tabs. Bottom: the status bar next to OK, Cancel and Help.
        JPanel panel2 = new JPanel();
        splitPane = new JSplitPane();
        JPanel panel3 = new JPanel();
        JScrollPane scrollPane1 = new JScrollPane();
        listConnections_I18N = new JList<>();
        JPanel panel4 = new JPanel();
        JToolBar toolBar1 = new JToolBar();
        buttonAdd_I18N = new JButton();
        buttonRemove_I18N = new JButton();
        buttonClone_I18N = new JButton();
        JPopupMenu.Separator separator1 = new JPopupMenu.Separator();
        toggleButtonSort_I18N = new JToggleButton();
        buttonUp_I18N = new JButton();
        buttonDown_I18N = new JButton();
        JPanel panel5 = new JPanel();
        buttonCheck_I18N = new JButton();
        JPanel panel6 = new JPanel();
        JPanel panel7 = new JPanel();
        JLabel label1 = new JLabel();
        textFieldName_I18N = new JTextField();
        JLabel label2 = new JLabel();
        comboBoxConnectorDefs_I18N = new EntryComboBox();
        tabbedPane = new JTabbedPane();
        databaseScrollPane = new JScrollPane();
        expertScrollPane = new JScrollPane();
        expertPanel = new JPanel();
        JPanel panel8 = new JPanel();
        JPanel panel9 = new JPanel();
        checkBoxMaxWait_I18N = new JCheckBox();
        textFieldMaxWait_I18N = new JTextField();
        labelSeconds2_I18N = new JLabel();
        checkBoxAutoReconnect_I18N = new JCheckBox();
        JPanel panel10 = new JPanel();
        checkBoxKeepAlive_I18N = new JCheckBox();
        textFieldKeepAlive_I18N = new JTextField();
        labelSeconds1_I18N = new JLabel();
        radioButtonPing_I18N = new JRadioButton();
        radioButtonQuery_I18N = new JRadioButton();
        JPanel panel11 = new JPanel();
        checkBoxDisplay_I18N = new JCheckBox();
        JPanel panel12 = new JPanel();
        buttonPanel = new JPanel();
        JPanel panel13 = new JPanel();
        buttonOK_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar toolBar2 = new JToolBar();
        helpButton = new JButton();
        statusBar = new EventHandler();

        // ======== this ========
        setTitle("Database Connection Dialog");
        // Closing from the title bar does nothing by default; bindCloseKey adds a window listener
        // for it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // ======== panel2 ========
        {
            panel2.setBorder(new EmptyBorder(5, 5, 5, 5));
            panel2.setLayout(new BorderLayout());

            // ======== splitPane ========
            {
                // A resize weight of 0.25 gives a quarter of any extra width to the list side.
                // Example: widening by 100 pixels adds 25 to the list and 75 to the form.
                splitPane.setResizeWeight(0.25);
                splitPane.setContinuousLayout(true);
                // Starts the list pane 200 pixels wide; restoreState may replace this.
                splitPane.setDividerLocation(200);
                splitPane.setLastDividerLocation(150);

                // ======== panel3 ========
                {
                    panel3.setLayout(new BorderLayout());

                    // ======== scrollPane1 ========
                    {

                        // ---- listConnections_I18N ----
                        listConnections_I18N
                            .setToolTipText("Here you can see the list of database connections currently configured");
                        // A fixed row height saves the list from asking the renderer for each
                        // row's size.
                        listConnections_I18N.setFixedCellHeight(20);
                        scrollPane1.setViewportView(listConnections_I18N);
                    }
                    panel3.add(scrollPane1, BorderLayout.CENTER);

                    // ======== panel4 ========
                    {
                        panel4.setBorder(new EmptyBorder(5, 5, 5, 5));
                        // One preferred-width column for the toolbar and a fill column that takes
                        // the rest of the width.
                        panel4.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL }, { TableLayout.PREFERRED } }));

                        // ======== toolBar1 ========
                        {
                            toolBar1.setFloatable(false);

                            // ---- buttonAdd_I18N ----
                            buttonAdd_I18N.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/add2_16.png")));
                            buttonAdd_I18N.setToolTipText("Add new connection");
                            // Action commands identify the buttons in the deferred action task;
                            // the Delete key reuses "remove".
                            buttonAdd_I18N.setActionCommand("add");
                            toolBar1.add(buttonAdd_I18N);

                            // ---- buttonRemove_I18N ----
                            buttonRemove_I18N.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/delete2_16.png")));
                            buttonRemove_I18N.setToolTipText("Remove selected connections");
                            buttonRemove_I18N.setActionCommand("remove");
                            toolBar1.add(buttonRemove_I18N);

                            // ---- buttonClone_I18N ----
                            buttonClone_I18N.setToolTipText("Create a new connection based on the selected connection (copy)");
                            buttonClone_I18N.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/copy_16.png")));
                            buttonClone_I18N.setActionCommand("clone");
                            toolBar1.add(buttonClone_I18N);
                            toolBar1.add(separator1);

                            // ---- toggleButtonSort_I18N ----
                            toggleButtonSort_I18N.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/sort_az_descending_16.png")));
                            toggleButtonSort_I18N
                                .setToolTipText("Sort the connection list alphabetically (descending), manually sorted otherwise");
                            // Sorting starts switched on, so Up and Down start disabled until
                            // restoreState or the user turns it off.
                            toggleButtonSort_I18N.setSelected(true);
                            toggleButtonSort_I18N.setActionCommand("sort");
                            toolBar1.add(toggleButtonSort_I18N);

                            // ---- buttonUp_I18N ----
                            buttonUp_I18N.setToolTipText("Move selected connection up");
                            buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/arrow_up_blue_16.png")));
                            buttonUp_I18N.setActionCommand("moveup");
                            toolBar1.add(buttonUp_I18N);

                            // ---- buttonDown_I18N ----
                            buttonDown_I18N.setToolTipText("Move selected connection down");
                            buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/arrow_down_blue_16.png")));
                            buttonDown_I18N.setActionCommand("movedown");
                            toolBar1.add(buttonDown_I18N);
                        }
                        panel4.add(toolBar1, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                    }
                    panel3.add(panel4, BorderLayout.NORTH);

                    // ======== panel5 ========
                    {
                        panel5.setBorder(Borders
                            .createEmptyBorder("5dlu, 5dlu, 0dlu, 5dlu"));
                        panel5.setLayout(new BorderLayout());

                        // ---- buttonCheck_I18N ----
                        buttonCheck_I18N.setText("Check connection...");
                        panel5.add(buttonCheck_I18N, BorderLayout.CENTER);
                    }
                    panel3.add(panel5, BorderLayout.SOUTH);
                }
                splitPane.setLeftComponent(panel3);

                // ======== panel6 ========
                {
                    // One fill column; the name row takes its preferred height and the tabs fill
                    // the rest.
                    panel6.setLayout(new TableLayout(new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.FILL } }));
                    ((TableLayout)panel6.getLayout()).setVGap(10);

                    // ======== panel7 ========
                    {
                        panel7.setBorder(new EmptyBorder(10, 5, 0, 5));
                        // Columns: a 5-pixel margin, the Name label, the name field taking the
                        // spare width, the DBMS label, the combo, and a 5-pixel margin.
                        panel7.setLayout(new TableLayout(new double[][] {
                            { 5, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, 5 },
                            { TableLayout.PREFERRED } }));
                        ((TableLayout)panel7.getLayout()).setHGap(5);
                        ((TableLayout)panel7.getLayout()).setVGap(5);

                        // ---- label1 ----
                        label1.setText("Name:");
                        panel7.add(label1, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        // ---- textFieldName_I18N ----
                        textFieldName_I18N.setColumns(20);
                        textFieldName_I18N.setToolTipText("Please enter the name of the connection");
                        panel7.add(textFieldName_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        // ---- label2 ----
                        label2.setText("DBMS:");
                        label2.setBorder(new EmptyBorder(0, 5, 0, 0));
                        panel7.add(label2, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                        // ---- comboBoxConnectorDefs_I18N ----
                        comboBoxConnectorDefs_I18N
                            .setToolTipText("Please choose a connector for a concrete database");
                        panel7.add(comboBoxConnectorDefs_I18N, new TableLayoutConstraints(4, 0, 4, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                    }
                    panel6.add(panel7, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                    // ======== tabbedPane ========
                    {
                        // The Database tab is index 0, which setVisible selects each time the
                        // dialog is shown or hidden.
                        tabbedPane.addTab("Database", databaseScrollPane);

                        // ======== expertScrollPane ========
                        {

                            // ======== expertPanel ========
                            {
                                expertPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
                                // Two columns and three rows; the network group and the
                                // miscellaneous group sit in the first column, one row each.
                                expertPanel.setLayout(new TableLayout(new double[][] {
                                    { TableLayout.FILL, TableLayout.PREFERRED }, { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL } }));
                                ((TableLayout)expertPanel.getLayout()).setHGap(5);
                                ((TableLayout)expertPanel.getLayout()).setVGap(5);

                                // ======== panel8 ========
                                {
                                    panel8.setBorder(new TitledBorder(null,
                                        "Virtual Networks", TitledBorder.LEADING,
                                        TitledBorder.TOP));
                                    panel8.setLayout(new TableLayout(new double[][] {
                                        { 10, TableLayout.PREFERRED },
                                        { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
                                    ((TableLayout)panel8.getLayout()).setHGap(5);
                                    ((TableLayout)panel8.getLayout()).setVGap(5);

                                    // ======== panel9 ========
                                    {
                                        panel9.setLayout(new TableLayout(new double[][] {
                                            { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
                                            { TableLayout.PREFERRED } }));
                                        ((TableLayout)panel9.getLayout()).setHGap(5);
                                        ((TableLayout)panel9.getLayout()).setVGap(5);

                                        // ---- checkBoxMaxWait_I18N ----
                                        checkBoxMaxWait_I18N.setText("Retry to connect for max.");
                                        checkBoxMaxWait_I18N
                                            .setToolTipText("Retry to connect for on-demand connections like ISDN or VPN?");
                                        panel9.add(checkBoxMaxWait_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
                                            TableLayoutConstraints.FULL));

                                        // ---- textFieldMaxWait_I18N ----
                                        textFieldMaxWait_I18N.setColumns(5);
                                        textFieldMaxWait_I18N
                                            .setToolTipText("Please enter a time period measured in seconds to wait for connection");
                                        // Default texts match the 30 and 60 fallbacks used when
                                        // loading and saving, so the initial form passes
                                        // validation.
                                        textFieldMaxWait_I18N.setText("30");
                                        panel9.add(textFieldMaxWait_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL,
                                            TableLayoutConstraints.FULL));

                                        // ---- labelSeconds2_I18N ----
                                        labelSeconds2_I18N.setText("seconds");
                                        panel9.add(labelSeconds2_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL,
                                            TableLayoutConstraints.FULL));
                                    }
                                    panel8.add(panel9, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                    // ---- checkBoxAutoReconnect_I18N ----
                                    checkBoxAutoReconnect_I18N
                                        .setText("Automatically reconnect to dead peers");
                                    checkBoxAutoReconnect_I18N
                                        .setToolTipText("Shall the database be reconnected automatically if the peer dies?");
                                    panel8.add(checkBoxAutoReconnect_I18N, new TableLayoutConstraints(0, 1, 1, 1, TableLayoutConstraints.FULL,
                                        TableLayoutConstraints.FULL));

                                    // ======== panel10 ========
                                    {
                                        panel10.setLayout(new TableLayout(new double[][] {
                                            { 10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
                                            { TableLayout.PREFERRED } }));
                                        ((TableLayout)panel10.getLayout()).setHGap(5);
                                        ((TableLayout)panel10.getLayout()).setVGap(5);

                                        // ---- checkBoxKeepAlive_I18N ----
                                        checkBoxKeepAlive_I18N
                                            .setText("Keep connection alive every");
                                        checkBoxKeepAlive_I18N
                                            .setToolTipText("Keep connections over physical connections with timeout automatically (ISDN/VPN)?");
                                        panel10.add(checkBoxKeepAlive_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL,
                                            TableLayoutConstraints.FULL));

                                        // ---- textFieldKeepAlive_I18N ----
                                        textFieldKeepAlive_I18N.setColumns(5);
                                        textFieldKeepAlive_I18N
                                            .setToolTipText("Please enter an interval measured in seconds to send a keep-alive signal");
                                        textFieldKeepAlive_I18N.setText("60");
                                        panel10.add(textFieldKeepAlive_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL,
                                            TableLayoutConstraints.FULL));

                                        // ---- labelSeconds1_I18N ----
                                        labelSeconds1_I18N.setText("seconds");
                                        panel10.add(labelSeconds1_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL,
                                            TableLayoutConstraints.FULL));
                                    }
                                    panel8.add(panel10, new TableLayoutConstraints(0, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                    // ---- radioButtonPing_I18N ----
                                    radioButtonPing_I18N.setText("Send PING");
                                    // Ping starts selected, matching loadSelectedConnection, which
                                    // selects Ping when neither option is stored.
                                    radioButtonPing_I18N.setSelected(true);
                                    panel8.add(radioButtonPing_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL,
                                        TableLayoutConstraints.FULL));

                                    // ---- radioButtonQuery_I18N ----
                                    radioButtonQuery_I18N.setText("Send SQL query");
                                    panel8.add(radioButtonQuery_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.FULL,
                                        TableLayoutConstraints.FULL));
                                }
                                expertPanel.add(panel8, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                                // ======== panel11 ========
                                {
                                    panel11.setBorder(new TitledBorder(null,
                                        "Miscellaneous", TitledBorder.LEADING,
                                        TitledBorder.TOP));
                                    panel11.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED },
                                        { TableLayout.PREFERRED } }));
                                    ((TableLayout)panel11.getLayout()).setHGap(5);
                                    ((TableLayout)panel11.getLayout()).setVGap(5);

                                    // ---- checkBoxDisplay_I18N ----
                                    checkBoxDisplay_I18N
                                        .setText("Display settings before connection is established");
                                    checkBoxDisplay_I18N
                                        .setToolTipText("Shall the settings be displayed everytime a connection is established?");
                                    panel11.add(checkBoxDisplay_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
                                        TableLayoutConstraints.FULL));
                                }
                                expertPanel.add(panel11, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
                                    TableLayoutConstraints.FULL));
                            }
                            expertScrollPane.setViewportView(expertPanel);
                        }
                        tabbedPane.addTab("Expert", expertScrollPane);
                    }
                    panel6.add(tabbedPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
                }
                splitPane.setRightComponent(panel6);
            }
            panel2.add(splitPane, BorderLayout.CENTER);

            // ======== panel12 ========
            {
                panel12.setBorder(new EmptyBorder(5, 0, 0, 0));
                // Status bar in a fill column, a 20-pixel gap, then the buttons at their preferred
                // width.
                panel12.setLayout(new TableLayout(new double[][] { { TableLayout.FILL, 20, TableLayout.PREFERRED },
                    { TableLayout.FILL } }));

                // ======== buttonPanel ========
                {
                    buttonPanel.setLayout(new FlowLayout());

                    // ======== panel13 ========
                    {
                        panel13.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
                            { TableLayout.PREFERRED } }));
                        ((TableLayout)panel13.getLayout()).setHGap(5);

                        // ---- buttonOK_I18N ----
                        buttonOK_I18N.setText("OK");
                        panel13.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                        // ---- buttonCancel_I18N ----
                        buttonCancel_I18N.setText("Cancel");
                        panel13.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                        // ======== toolBar2 ========
                        {
                            toolBar2.setFloatable(false);

                            // ---- helpButton ----
                            helpButton.setIcon(new ImageIcon(getClass().getResource(
                                "/com/lf/commons/resource/help2_16.png")));
                            // Disabled until setHelpId receives a non-null id.
                            helpButton.setEnabled(false);
                            toolBar2.add(helpButton);
                        }
                        panel13.add(toolBar2, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                    }
                    buttonPanel.add(panel13);
                }
                panel12.add(buttonPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                // ---- statusBar ----
                statusBar.setBorder(new EmptyBorder(0, 5, 0, 0));
                // Only the message text of the status bar is shown; the icon and progress area are
                // hidden.
                statusBar.setIconVisible(false);
                statusBar.setProgressVisible(false);
                panel12.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
            }
            panel2.add(panel12, BorderLayout.SOUTH);
        }
        contentPane.add(panel2, BorderLayout.CENTER);
        // The dialog is sized first and then positioned relative to its owner, which centers it on
        // the screen when there is no owner.
        setSize(695, 555);
        setLocationRelativeTo(getOwner());

        // ---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // The group makes Ping and Query mutually exclusive, so selecting one clears the other.
        buttonGroup1.add(radioButtonPing_I18N);
        buttonGroup1.add(radioButtonQuery_I18N);
    }

}
