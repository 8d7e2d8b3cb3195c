/*
 * Lets the user pick one or more PGP key pairs from named key sets. A combo box lists the sets
 * registered through addKeySet, and a table shows the keys of the selected set with key ID, name,
 * e-mail and creation time. keySetsById maps each set id to its key array, and itemsById maps it
 * to its combo item. refreshTable turns the selected array into the rows field, which
 * KeyTableModel reads directly, so after each refresh row i corresponds to element i of the
 * current set. Combo changes reach refreshTable through itemStateChanged, and the selection
 * methods map table rows back to KeyPairInformation objects.
 */
package com.lf.commons.filebrowser;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Messages;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.pgp.PgpTools;
import com.lf.commons.serial.Settings;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.table.renderer.DateRenderer;
import com.lf.commons.table.renderer.StringRenderer;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.FocusRequester;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * This panel offers key selection from a number of named key sets, chosen
 * through a combo box and listed in a table.
 */
public class KeyPairPanel
    extends JPanel
    implements ConfigListener, ItemListener
{

    /**
     * Localized header texts. They stay null until the constructor runs outside design time, and
     * their length fixes the table's column count.
     */
    protected String[] columnNames = null;

    /**
     * These column types make the table use StringRenderer for the first three columns and
     * DateRenderer for the creation time.
     */
    protected Class[] columnClasses = {String.class, String.class, String.class, Date.class};

    /**
     * Current table content. refreshTable replaces it as a whole, and KeyTableModel reads it live.
     */
    protected Object[][] rows = null;

    protected DefaultTreeModel treeModel;

    /**
     * Maps a set id to its KeyPairInformation array, held in the order the table shows the keys.
     */
    protected Hashtable keySetsById;

    /**
     * Maps a set id to the ComboItem shown for it, so selectKeySet can select a set by id.
     */
    protected Hashtable itemsById;

    private JLabel labelKeySet_I18N;

    private JComboBox comboBoxKeySet_I18N;

    protected JTable keyTable;

    public KeyPairPanel()
    {
        initComponents();
        // At design time the constructor stops here. The maps, column names and rows stay null,
        // and the placeholder model from initComponents stays in place.
        if (Beans.isDesignTime()) {
            return;
        }
        Messages.localize(this, KeyPairPanel.class);

        keySetsById = new Hashtable(0);
        itemsById = new Hashtable(0);

        columnNames = new String[4];
        columnNames[0] = Messages.getString(KeyPairPanel.class, "COLUMN_KEYID");
        columnNames[1] = Messages.getString(KeyPairPanel.class, "COLUMN_NAME");
        columnNames[2] = Messages.getString(KeyPairPanel.class, "COLUMN_EMAIL");
        columnNames[3] = Messages.getString(KeyPairPanel.class, "COLUMN_CREATED");
        // Starts with zero rows so KeyTableModel can answer before any key set is shown.
        rows = new Object[0][columnNames.length];

        // Replaces the placeholder model from initComponents; from then on the table reads this
        // panel's fields.
        KeyTableModel tableModel = new KeyTableModel(this);

        try {
            Runnable runnable = new ModelSetter(this, tableModel);

            // The model is set on the event dispatch thread: directly when the constructor already
            // runs there, otherwise by waiting through invokeAndWait. Exceptions from that call
            // are ignored.
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                SwingUtilities.invokeAndWait(runnable);
            }
        } catch (Exception e) {}

        // setModel rebuilds the table columns from the new model, which drops the widths set in
        // initComponents, so they are set again here.
        keyTable.getColumnModel().getColumn(0).setPreferredWidth(140);
        keyTable.getColumnModel().getColumn(1).setPreferredWidth(140);
        keyTable.getColumnModel().getColumn(2).setPreferredWidth(140);
        keyTable.getColumnModel().getColumn(3).setPreferredWidth(120);

        keyTable.setShowGrid(false);
        keyTable.setIntercellSpacing(new Dimension(0, 0));
        keyTable.getTableHeader().setReorderingAllowed(false);

        // The locale comes from the DATE_TIME_LOCALE entry of the EventHandler message bundle.
        // Both date formats are passed to the DateRenderer used for the Date column.
        Locale loc = new Locale(Messages.getString(EventHandler.class, "DATE_TIME_LOCALE"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, loc);
        keyTable.setDefaultRenderer(Date.class, new DateRenderer(sdf, df));
        keyTable.setDefaultRenderer(String.class, new StringRenderer());

        // The listener is registered last, so no combo event can reach refreshTable before the
        // maps, column names and model exist.
        comboBoxKeySet_I18N.addItemListener(this);
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        super.finalize();
        // The null checks cover panels built at design time, where the maps are never created.
        if (keySetsById != null) {
            keySetsById.clear();
        }
        if (itemsById != null) {
            itemsById.clear();
        }
    }

    /**
     * Method setMultiSelect
     * 
     * @param on
     */

    public void setMultiSelect(boolean on)
    {
        // Clearing first keeps a multi-row selection from carrying over into single selection
        // mode.
        keyTable.clearSelection();
        int mode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        if (!on) {
            mode = ListSelectionModel.SINGLE_SELECTION;
        }
        keyTable.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Returns true if this panel supports multiple key selection.
     * 
     * @see #setMultiSelect
     */

    public boolean isMultiSelect()
    {
        // Any mode other than multiple intervals counts as not multi-select, including
        // SINGLE_INTERVAL_SELECTION set from outside.
        return keyTable.getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }

    /**
     * Method getSelectedKeys
     * 
     * @return an array of KeyPairInformation corresponding to the selected
     *         keys.
     */

    public KeyPairInformation[] getSelectedKeys2()
    {
        // Each selected row's key ID text in column 0 is parsed back to a long and looked up in
        // the current set, so result[i] matches the i-th selected row. A row whose ID matches no
        // key leaves null in that slot. For example, with rows 0 and 2 selected, the result has
        // two entries: the keys carrying those rows' IDs.
        int[] idx = keyTable.getSelectedRows();
        KeyPairInformation[] result = new KeyPairInformation[idx.length];

        KeyPairInformation[] currentKeys = this.getCurrentKeys();

        for (int i = 0; i < idx.length; i++) {
            String kid = (String) keyTable.getValueAt(idx[i], 0);
            long id = PgpTools.parseHexKeyId(kid);
            for (KeyPairInformation currentKey : currentKeys) {
                if (currentKey.getKeyID() == id) {
                    result[i] = currentKey;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the selected key in single selection mode.
     * 
     *@return the selected key, or null unless exactly one key is selected
     * 
     **/
    public KeyPairInformation getSelectedKey()
    {
        if (Beans.isDesignTime()) {
            return null;
        }

        // In multi-select mode this call is logged as a warning and rejected with
        // IllegalArgumentException.
        if (isMultiSelect()) {
            String message = "Multiple selection is enabled, so use getSelectedKeys() instead!";
            Messages.log(Level.WARNING, message);
            throw new IllegalArgumentException(message);
        }
        KeyPairInformation[] result = getSelectedKeys2();
        // No selected rows also gives null.
        if (result.length == 1) {
            return result[0];
        } else {
            return null;
        }
    }

    /**
     * Method setSelectedKeys
     * 
     * @param keys
     */

    public void setSelectedKeys(KeyPairInformation[] keys)
    {
        if (Beans.isDesignTime()) {
            return;
        }

        // In single selection mode the selection stays as it is; only the warning is logged.
        if (!isMultiSelect()) {
            Messages.log(Level.WARNING, "Multiple selection is disabled, so use setSelectedKey() instead!");
            return;
        }

        // Null or empty input keeps the current selection rather than clearing it.
        if ((keys == null) || (keys.length == 0)) {
            return;
        }

        keyTable.getSelectionModel().clearSelection();

        // Keys are matched by identity within the current set, so keys from other sets and equal
        // but distinct copies are skipped. Each match is added to the selection and scrolled to,
        // so the view ends on the last key found.
        for (KeyPairInformation key : keys) {
            int idx = indexOfKey(key);
            if (idx != -1) {
                keyTable.getSelectionModel().addSelectionInterval(idx, idx);
                ComponentUtils.scrollToRow(keyTable, idx);
            }
        }

        new FocusRequester(keyTable);
    }

    /**
     * Method setSelectedKey2
     * 
     * @param key
     */

    public void setSelectedKey2(KeyPairInformation key)
    {
        // Unlike setSelectedKeys, this works in either selection mode and replaces the whole
        // selection with one row. An unknown key leaves the selection unchanged.
        int idx = indexOfKey(key);

        if (idx == -1) {
            return;
        }

        keyTable.getSelectionModel().setSelectionInterval(idx, idx);
        // Exceptions from scrolling are ignored, since the selection is already set by then.
        try {
            ComponentUtils.scrollToRow(keyTable, idx);
        } catch (Exception ex) {}

        new FocusRequester(keyTable);
    }

    private KeyPairInformation[] getCurrentKeys()
    {
        // With no combo selection an empty array comes back, so callers can loop without null
        // checks.
        ComboItem item = (ComboItem) comboBoxKeySet_I18N.getSelectedItem();
        String id = (item != null) ? (String) item.getValue() : null;
        if (id != null) {
            return (KeyPairInformation[]) keySetsById.get(id);
        }
        return new KeyPairInformation[0];
    }

    /**
     * The position in the current set equals the table row, because refreshTable builds the rows
     * in set order. Returns -1 when the key is absent.
     */
    private int indexOfKey(KeyPairInformation key)
    {
        KeyPairInformation[] currentKeys = getCurrentKeys();

        for (int i = 0; i < currentKeys.length; i++) {
            if (currentKeys[i] == key) {
                return i;
            }
        }
        return -1;
    }

    public JTable getTable()
    {
        return keyTable;
    }

    public JComboBox getComboBox()
    {
        return comboBoxKeySet_I18N;
    }

    @Override
    public void restoreState(String fkey, Settings settings)
    {
        ComponentParams.load(fkey, settings, keyTable, "tableKeys");
    }

    @Override
    public void saveState(String fkey, Settings settings)
    {
        ComponentParams.save(fkey, settings, keyTable, "tableKeys");
    }

    @Override
    public void beforeAction(ConfigEvent event, String key)
    {}

    @Override
    public void afterAction(ConfigEvent event, String key)
    {}

    public void addKeySet(String id, String name, ImageIcon icon, KeyPairInformation[] items)
    {
        // All arguments are checked before anything is stored, so a rejected call leaves the maps
        // and the combo unchanged. A null items array fails in the loop below with
        // NullPointerException.
        if (keySetsById.containsKey(id)) {
            throw new IllegalArgumentException("Key set identifier requires to be unique");
        }

        for (KeyPairInformation item : items) {
            if (item == null) {
                throw new NullPointerException();
            }
        }

        if (name == null) {
            throw new NullPointerException();
        }

        // The array is stored under the id as given; the icon only decorates the combo label.
        keySetsById.put(id, items);

        if (icon != null) {
            name = ComponentUtils.decorateLabel(name, icon);
        }

        ComboItem item = new ComboItem(id, name);
        itemsById.put(id, item);
        // Adding the first item to an empty combo makes it the selected item. That fires a
        // SELECTED event, which fills the table through itemStateChanged.
        comboBoxKeySet_I18N.addItem(item);
    }

    public void setLabel(String label)
    {
        labelKeySet_I18N.setText(label);
    }

    public void clearKeySets()
    {
        keySetsById.clear();
        itemsById.clear();
        // Removing the items fires only a deselection, which itemStateChanged ignores, so the
        // table is emptied explicitly.
        comboBoxKeySet_I18N.removeAllItems();
        refreshTable();
    }

    public void refreshTable()
    {
        ComboItem item = (ComboItem) comboBoxKeySet_I18N.getSelectedItem();
        String id = (item != null) ? (String) item.getValue() : null;
        KeyPairInformation[] info = (id != null) ? (KeyPairInformation[]) keySetsById
            .get(id)
            : new KeyPairInformation[0];

        Object[][] data = new Object[info.length][columnNames.length];
        for (int i = 0; i < info.length; i++) {
            // Only the first user ID of each key supplies the name and e-mail columns. The hex key
            // ID in column 0 is what getSelectedKeys2 parses back.
            String uid = info[i].getUserIDs()[0];
            data[i] = new Object[] {
                PgpTools.toHexKeyId(info[i].getKeyID()),
                PgpTools.stripUserIdDetails(uid),
                PgpTools.getUserIdEmail(uid),
                info[i].getCreationTime()};
        }

        // The new array is built completely before it replaces rows, so KeyTableModel never sees a
        // partly filled array.
        rows = data;
        // The cast assumes the installed model is an AbstractTableModel, as KeyTableModel is.
        AbstractTableModel model = (AbstractTableModel) keyTable.getModel();
        model.fireTableDataChanged();

        keyTable.invalidate();
        keyTable.repaint();
    }

    public void selectKeySet(String id)
    {
        if (!keySetsById.containsKey(id)) {
            throw new IllegalArgumentException("Unknown key set identifier");
        }
        ComboItem item = (ComboItem) itemsById.get(id);
        // The listener is detached so that setting the item does not also refresh the table
        // through itemStateChanged. refreshTable then runs exactly once, even when the set was
        // already selected and no event would fire.
        comboBoxKeySet_I18N.removeItemListener(this);
        comboBoxKeySet_I18N.setSelectedItem(item);
        refreshTable();
        comboBoxKeySet_I18N.addItemListener(this);
    }

    public String getSelectedKeySetId()
    {
        ComboItem item = (ComboItem) comboBoxKeySet_I18N.getSelectedItem();
        return (item != null) ? (String) item.getValue() : null;
    }

    public boolean hasKeySet(String id)
    {
        return keySetsById.containsKey(id);
    }

    public int getKeySetCount()
    {
        return keySetsById.size();
    }

    /**
     * Builds the widgets with English defaults that localization may replace. The model and column
     * widths set here are placeholders that the constructor replaces.
     */
    private void initComponents()
    {
        JPanel panelMain_I18N = new JPanel();
        labelKeySet_I18N = new JLabel();
        comboBoxKeySet_I18N = new JComboBox();
        JScrollPane scrollPane_I18N = new JScrollPane();
        keyTable = new JTable();

        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout(10, 10));

        panelMain_I18N.setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.PREFERRED}}));
        ((TableLayout) panelMain_I18N.getLayout()).setHGap(5);
        ((TableLayout) panelMain_I18N.getLayout()).setVGap(5);

        labelKeySet_I18N.setText("Key set:");
        panelMain_I18N.add(labelKeySet_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        comboBoxKeySet_I18N.setToolTipText("Please choose from the list of available key sets");
        panelMain_I18N.add(comboBoxKeySet_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        add(panelMain_I18N, BorderLayout.NORTH);

        EditableKeyTableModel editableKeyTableModel = new EditableKeyTableModel(this, new Object[][] {}, new String[] {
            "Key ID",
            "Name",
            "eMail",
            "Created"});
        keyTable.setModel(editableKeyTableModel);
        TableColumnModel tableColumnModel = keyTable.getColumnModel();
        TableColumn tableColumn_I18N = tableColumnModel.getColumn(1);
        tableColumn_I18N.setPreferredWidth(100);
        tableColumn_I18N = tableColumnModel.getColumn(2);
        tableColumn_I18N.setPreferredWidth(100);
        tableColumn_I18N = tableColumnModel.getColumn(3);
        tableColumn_I18N.setPreferredWidth(80);
        // With auto-resize off, the columns keep their widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        keyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A zero preferred viewport size leaves the space given to the table to the surrounding
        // layout rather than to its row count.
        keyTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
        scrollPane_I18N.setViewportView(keyTable);
        add(scrollPane_I18N, BorderLayout.CENTER);
    }

    // ItemListener implementation

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */

    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        // A combo selection change fires DESELECTED for the old item and SELECTED for the new one,
        // so acting only on SELECTED refreshes the table once per change.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        if (evt.getSource() == comboBoxKeySet_I18N) {
            refreshTable();
        }
    }
}
