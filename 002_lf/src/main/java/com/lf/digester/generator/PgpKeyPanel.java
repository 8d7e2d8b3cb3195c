/*
 * Shows PGP key pairs in a four-column table with a toolbar above it and a URL strip below it, and
 * keeps a map from key ID to URL. setKeyPairs rebuilds tableRows and keyInfoById together, keeps
 * the selection by key ID and drops URLs whose key is gone. Selection changes and toolbar clicks
 * both end in updateButtonStates, or in a deferred ToolbarActionTask. loadSettings, saveSettings
 * and the static loadKeyIds share one option layout with 1-based numbered keys: baseKey.keys.N,
 * and baseKey.urls.N.keyid with baseKey.urls.N.url. Selection lookups index tableRows by row and
 * then map the ID column through keyInfoById, so both must always be rebuilt together.
 */
package com.lf.digester.generator;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpSignatureReader;
import com.lf.commons.dialog.PgpKeyActions;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.digester.core.Messages;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class PgpKeyPanel extends JPanel implements Localizable,
	ActionListener, ListSelectionListener, PopupMenuListener {
    /**
     * Resolved from the classpath once per class; the constructor turns it into a cached icon for
     * the cell renderer.
     */
    public static final URL downloadIconUrl = PgpKeyPanel.class
	    .getResource("/com/lf/commons/resource/download_16.png"); //$NON-NLS-1$

    protected String[] columnNames;
    /**
     * The length of this array fixes the width of every row in tableRows. Every entry is String,
     * so the renderer installed for String.class in the constructor covers all four columns.
     */
    protected Class[] columnClasses = { String.class, String.class,
	    String.class, String.class };
    /**
     * One row per key pair: column 0 is left null, 1 is the name, 2 the e-mail and 3 the formatted
     * key ID that the selection helpers read back.
     */
    protected Object[][] tableRows = null;
    protected JPopupMenu popupMenu;
    /**
     * Maps each formatted key ID string to its KeyPairInformation; it is cleared and refilled on
     * each setKeyPairs call.
     */
    protected Hashtable keyInfoById = null;
    /**
     * Maps a formatted key ID to its URL string. It survives setKeyPairs except for entries whose
     * key vanished, and getUrlMap hands out this same table.
     */
    protected Hashtable urlsByKeyId = null;

    /**
     * Creates new form PgpKeyPanel
     */
    public PgpKeyPanel() {
	// Runs first because everything below configures the components it creates.
	initComponents();
	// In a GUI builder the constructor stops here, leaving the maps, column names and real table
	// model null.
	if (Beans.isDesignTime()) {
	    return;
	}
	Messages.localize(this, PgpKeyPanel.class);
	keyInfoById = new Hashtable(0);
	urlsByKeyId = new Hashtable(0);
	columnNames = new String[] {
		Messages.getString(getClass(), "COLUMN_URL"), //$NON-NLS-1$
		Messages.getString(getClass(), "COLUMN_NAME"), //$NON-NLS-1$
		Messages.getString(getClass(), "COLUMN_EMAIL"), //$NON-NLS-1$
		Messages.getString(getClass(), "COLUMN_ID") }; //$NON-NLS-1$
	KeyTableModel keyTableModel = new KeyTableModel(this);
	// The model is installed on the event thread. When already on it, the runnable runs directly,
	// because invokeAndWait throws an Error if called from that thread. Any exception here is
	// ignored.
	try {
	    Runnable runnable = new TableModelSetter(this, keyTableModel);
	    if (SwingUtilities.isEventDispatchThread()) {
		runnable.run();
	    } else {
		SwingUtilities.invokeAndWait(runnable);
	    }
	} catch (Exception x) {
	}
	// Indices 0 to 3 follow the order of columnNames: URL, name, e-mail, ID.
	keyTable.getColumnModel().getColumn(0).setPreferredWidth(25);
	keyTable.getColumnModel().getColumn(1).setPreferredWidth(70);
	keyTable.getColumnModel().getColumn(2).setPreferredWidth(70);
	keyTable.getColumnModel().getColumn(3).setPreferredWidth(70);
	keyTable.setShowGrid(false);
	keyTable.setIntercellSpacing(new Dimension(0, 0));
	keyTable.getSelectionModel().addListSelectionListener(this);
	keyTable.getTableHeader().setReorderingAllowed(false);
	ImageIcon icon = IconCache.getIcon(downloadIconUrl
		.toString());
	KeyCellRenderer cellRenderer = new KeyCellRenderer(this, icon);
	keyTable.setDefaultRenderer(String.class, cellRenderer);
	popupMenu = new JPopupMenu();
	popupMenu.addPopupMenuListener(this);
	ComponentCollector.installPopupMenu(keyTable, popupMenu);
	buttonAdd_I18N.addActionListener(this);
	buttonImport_I18N.addActionListener(this);
	buttonExport_I18N.addActionListener(this);
	buttonManage_I18N.addActionListener(this);
	toggleButtonAdjust_I18N.addActionListener(this);
	buttonURLEdit_I18N.addActionListener(this);
	buttonURLDelete_I18N.addActionListener(this);
	// Starts with zero rows but the full column count, so selection helpers see an empty table
	// until setKeyPairs runs.
	tableRows = new Object[0][columnClasses.length];
	updateButtonStates();
    }

    protected void finalize() throws Throwable {
	super.finalize();
	keyInfoById.clear();
	urlsByKeyId.clear();
    }

    /**
     * The old selection is captured by key ID before tableRows is replaced, because
     * getSelectedKeyIds reads the old rows. Only the first user ID of each key is shown, so each
     * key must carry at least one. Example: if key X was selected and the new array lacks X, X
     * ends up unselected and its URL entry is dropped.
     */
    public synchronized void setKeyPairs(KeyPairInformation[] keyPairs) {
	String[] selectedIds = getSelectedKeyIds();
	keyInfoById.clear();
	tableRows = new Object[keyPairs.length][columnClasses.length];
	for (int i = 0; i < keyPairs.length; i++) {
	    String keyId = PgpSignatureReader.formatKeyId(keyPairs[i]
		    .getKeyID());
	    String userId = keyPairs[i].getUserIDs()[0];
	    tableRows[i] = new Object[columnClasses.length];
	    tableRows[i][0] = null;
	    tableRows[i][1] = PgpSignatureReader
		    .getUserName(userId);
	    tableRows[i][2] = PgpSignatureReader.getUserEmail(userId);
	    tableRows[i][3] = keyId;
	    keyInfoById.put(keyId, keyPairs[i]);
	}
	removeOrphanUrls();
	((AbstractTableModel) keyTable.getModel()).fireTableDataChanged();
	keyTable.invalidate();
	keyTable.repaint();
	selectKeyIds(selectedIds);
	if (toggleButtonAdjust_I18N.isSelected()) {
	    ComponentCollector.packColumns(keyTable, 5);
	}
	updateButtonStates();
    }

    /**
     * Collects the keys first and removes them in a second pass, so urlsByKeyId is not changed
     * while its keys are being enumerated. With no key pairs loaded, every URL is dropped. Each
     * candidate is compared with the same formatKeyId output that setKeyPairs stores.
     */
    private void removeOrphanUrls() {
	Vector removeVector = new Vector(0);
	for (Enumeration urlKeys = urlsByKeyId.keys(); urlKeys.hasMoreElements();) {
	    String keyId = (String) urlKeys.nextElement();
	    boolean found = false;
	    for (Enumeration k = keyInfoById.keys(); k.hasMoreElements();) {
		KeyPairInformation keyPair = (KeyPairInformation) keyInfoById
			.get(k.nextElement());
		String testId = PgpSignatureReader.formatKeyId(keyPair
			.getKeyID());
		if (testId.equals(keyId)) {
		    found = true;
		    break;
		}
	    }
	    if (!found)
		removeVector.addElement(keyId);
	}
	// The loop body is empty; the removal happens in the update clause.
	for (Enumeration removed = removeVector.elements(); removed.hasMoreElements(); urlsByKeyId
		.remove(removed.nextElement()))
	    ;
	removeVector.clear();
    }

    /**
     * View row indices go straight into tableRows, so table rows must stay in tableRows order. A
     * key ID missing from keyInfoById yields a null entry.
     */
    public KeyPairInformation[] getSelectedKeyPairs() {
	int[] rows = keyTable.getSelectedRows();
	KeyPairInformation[] keyPairs = new KeyPairInformation[rows.length];
	for (int i = 0; i < rows.length; i++) {
	    String keyId = (String) tableRows[rows[i]][3];
	    keyPairs[i] = (KeyPairInformation) keyInfoById.get(keyId);
	}
	return keyPairs;
    }

    public String[] getSelectedKeyIds() {
	int[] rows = keyTable.getSelectedRows();
	String[] keyIds = new String[rows.length];
	for (int i = 0; i < rows.length; i++) {
	    keyIds[i] = (String) tableRows[rows[i]][3];
	}
	return keyIds;
    }

    /**
     * Each matching row is added as its own one-row interval, so duplicate IDs do no harm and IDs
     * with no row are skipped. Every change fires valueChanged on this panel.
     */
    public synchronized void selectKeyIds(String[] keyIds) {
	keyTable.getSelectionModel().clearSelection();
	for (int i = 0; i < tableRows.length; i++)
	    if (ArrayUtils.contains((String) tableRows[i][3], keyIds))
		keyTable.getSelectionModel().addSelectionInterval(i, i);

    }

    /**
     * Returns the live table, so changes callers make show up in saveKeys and in the button
     * states.
     */
    public Hashtable getUrlMap() {
	return urlsByKeyId;
    }

    /**
     * Example: with two rows selected and one of them holding a URL, Edit is disabled because it
     * needs exactly one row, while Delete is enabled. The key buttons mirror the enabled state of
     * the main frame's PGP actions and stay disabled when there is no main frame.
     */
    public void updateButtonStates() {
	int[] rows = keyTable.getSelectedRows();
	boolean selectedAvailable = rows.length >= 1;
	boolean singleSelectedAvailable = rows.length == 1;
	KeyPairInformation[] selectedKeyPairs = getSelectedKeyPairs();
	int selectedKeysWithUrl = 0;
	KeyPairInformation[] pairs = selectedKeyPairs;
	int pairCount = pairs.length;
	for (int index = 0; index < pairCount; index++) {
	    KeyPairInformation keyPair = pairs[index];
	    String keyId = PgpSignatureReader.formatKeyId(keyPair
		    .getKeyID());
	    if (urlsByKeyId.containsKey(keyId)) {
		selectedKeysWithUrl++;
	    }
	}

	PgpKeyActions pgpModule = (Messages.getInstance().getMainFrame() != null) ? Messages.getInstance().getMainFrame().getPgpHandler() : null;
	buttonAdd_I18N.setEnabled(pgpModule != null && pgpModule.getNewKeyAction().isEnabled());
	buttonImport_I18N.setEnabled(pgpModule != null
		&& pgpModule.getImportAction().isEnabled());
	buttonExport_I18N.setEnabled(pgpModule != null
		&& pgpModule.getExportAction().isEnabled());
	buttonManage_I18N.setEnabled(pgpModule != null
		&& pgpModule.getManageAction().isEnabled());
	buttonURLEdit_I18N.setEnabled(singleSelectedAvailable);
	buttonURLDelete_I18N.setEnabled(selectedAvailable
		&& selectedKeysWithUrl >= 1);
	toggleButtonAdjust_I18N.setEnabled(true);
    }

    /**
     * Restores the table and auto-width toggle state from options under baseKey; detachI18n writes
     * the same two suffixes back.
     */
    public void attachI18n(String baseKey, Options options) {
	I18nBinder.load(baseKey, options, keyTable, "table"); //$NON-NLS-1$
	I18nBinder.load(baseKey, options, toggleButtonAdjust_I18N,
		"toggleButtonAdjust"); //$NON-NLS-1$
    }

    public void detachI18n(String baseKey, Options options) {
	I18nBinder.save(baseKey, options, keyTable, "table"); //$NON-NLS-1$
	I18nBinder.save(baseKey, options, toggleButtonAdjust_I18N,
		"toggleButtonAdjust"); //$NON-NLS-1$
    }

    public void onLoad(AppWindow app, String locale) {
    }

    public void onSave(AppWindow app, String locale) {
    }

    public JTable getKeyTable() {
	return keyTable;
    }

    /**
     * Replaces the URL map, then selects the stored key IDs. Example: with baseKey.keys.count at
     * 2, baseKey.keys.1 and baseKey.keys.2 are read, and an entry that fails to read is skipped.
     * Selection only reaches rows already present, so this takes effect after setKeyPairs.
     */
    public void loadSettings(String baseKey, Options options) {
	urlsByKeyId.clear();
	int urlCount = options.getInt(baseKey + ".urls.count", 0); //$NON-NLS-1$
	for (int i = 0; i < urlCount; i++) {
	    try {
		String keyId = (String) options.get(baseKey + ".urls." //$NON-NLS-1$
			+ (i + 1) + ".keyid", String.class); //$NON-NLS-1$
		String url = (String) options.get(baseKey + ".urls." //$NON-NLS-1$
			+ (i + 1) + ".url", String.class); //$NON-NLS-1$
		urlsByKeyId.put(keyId, url);
	    } catch (Exception xignore) {
	    }
	}
	String[] keyIds = new String[0];
	int keyCount = options.getInt(baseKey + ".keys.count", 0); //$NON-NLS-1$
	for (int i = 0; i < keyCount; i++) {
	    try {
		keyIds = (String[]) ArrayUtils
			.append(
				keyIds,
				(String) options.get(baseKey + ".keys." + (i + 1), String.class)); //$NON-NLS-1$
	    } catch (Exception xignore) {
	    }
	}
	selectKeyIds(keyIds);
    }

    /**
     * Reads the same layout as loadSettings without a panel. Entries are added to urlMap without
     * clearing it, and a null map skips the URLs entirely.
     */
    public static String[] loadKeyIds(String baseKey, Options options,
	    Hashtable urlMap) {
	if (urlMap != null) {
	    int urlCount = options.getInt(baseKey + ".urls.count", 0); //$NON-NLS-1$
	    for (int i = 0; i < urlCount; i++) {
		try {
		    urlMap.put(
			    (String) options.get(baseKey + ".urls." //$NON-NLS-1$
				    + (i + 1) + ".keyid", //$NON-NLS-1$
			    String.class),
			    (String) options.get(baseKey + ".urls." //$NON-NLS-1$
				    + (i + 1) + ".url", //$NON-NLS-1$
			    String.class));
		} catch (Exception xignore) {
		}
	    }
	}
	String[] keyIds = new String[0];
	int keyCount = options.getInt(baseKey + ".keys.count", 0); //$NON-NLS-1$
	for (int i = 0; i < keyCount; i++) {
	    try {
		keyIds = (String[]) ArrayUtils
			.append(
				keyIds,
				(String) options.get(baseKey + ".keys." + (i + 1), String.class)); //$NON-NLS-1$
	    } catch (Exception xignore) {
	    }
	}
	return keyIds;
    }

    /**
     * Persists only the currently selected keys, not every loaded key.
     */
    public void saveSettings(String baseKey, Options options) {
	KeyPairInformation[] keyPairs = getSelectedKeyPairs();
	saveKeys(baseKey, options, keyPairs);
    }

    /**
     * Orphans are pruned before the count is written, so urls.count matches the entries written
     * after it. URL entries are numbered in Hashtable enumeration order, so their numbering can
     * differ between saves. Higher-numbered entries from an earlier, larger save are not removed
     * here; readers stop at the count.
     */
    protected void saveKeys(String baseKey, Options options,
	    KeyPairInformation[] keys) {
	options.setInt(baseKey + ".keys.count", keys.length); //$NON-NLS-1$
	for (int i = 0; i < keys.length; i++) {
	    options.set(baseKey + ".keys." + (i + 1), PgpSignatureReader.formatKeyId(keys[i] //$NON-NLS-1$
		    .getKeyID()));
	}
	removeOrphanUrls();
	options.setInt(baseKey + ".urls.count", urlsByKeyId.size()); //$NON-NLS-1$
	int i = 1;
	for (Enumeration urlKeys = urlsByKeyId.keys(); urlKeys.hasMoreElements(); i++) {
	    String keyId = (String) urlKeys.nextElement();
	    options.set(baseKey + ".urls." + i + ".keyid", keyId); //$NON-NLS-1$
	    options.set(baseKey + ".urls." + i + ".url", urlsByKeyId.get(keyId)); //$NON-NLS-1$
	}
    }

    protected JPanel getUrlPanel() {
	return urlPanel;
    }

    public JToggleButton getAdjustToggle() {
	return toggleButtonAdjust_I18N;
    }

    /**
     * The outer TableLayout has one FILL column and PREFERRED, FILL, PREFERRED rows: the toolbar
     * sits on top, the table stretches and the URL strip sits at the bottom. The action commands
     * set here are what listeners receive in each ActionEvent.
     */
    private void initComponents() {
	toolBar = new JToolBar();
	buttonAdd_I18N = new JButton();
	buttonImport_I18N = new JButton();
	buttonExport_I18N = new JButton();
	buttonManage_I18N = new JButton();
	toggleButtonAdjust_I18N = new JToggleButton();
	tableScrollPane = new JScrollPane();
	keyTable = new JTable();
	urlPanel = new JPanel();
	labelURL_I18N = new JLabel();
	JToolBar jToolBar1 = new JToolBar();
	buttonURLEdit_I18N = new JButton();
	buttonURLDelete_I18N = new JButton();
	setLayout(new TableLayout(new double[][] { { -1.0D },
		{ -2D, -1D, -2D } }));
	toolBar.setFloatable(false);
	toolBar.setRollover(true);
	buttonAdd_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/add2_16.png"))); //$NON-NLS-1$
	buttonAdd_I18N.setToolTipText("Create new PGP key"); //$NON-NLS-1$
	buttonAdd_I18N.setActionCommand("add"); //$NON-NLS-1$
	toolBar.add(buttonAdd_I18N);
	buttonImport_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/folder_16.png"))); //$NON-NLS-1$
	buttonImport_I18N.setToolTipText("Import keys"); //$NON-NLS-1$
	buttonImport_I18N.setActionCommand("import"); //$NON-NLS-1$
	toolBar.add(buttonImport_I18N);
	buttonExport_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/disk_blue_16.png"))); //$NON-NLS-1$
	buttonExport_I18N.setToolTipText("Export keys"); //$NON-NLS-1$
	buttonExport_I18N.setActionCommand("export"); //$NON-NLS-1$
	toolBar.add(buttonExport_I18N);
	buttonManage_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/key1_16.png"))); //$NON-NLS-1$
	buttonManage_I18N.setToolTipText("Manage PGP keys"); //$NON-NLS-1$
	buttonManage_I18N.setActionCommand("manage"); //$NON-NLS-1$
	toolBar.add(buttonManage_I18N);
	toggleButtonAdjust_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/layout_vertical_16.png"))); //$NON-NLS-1$
	toggleButtonAdjust_I18N.setToolTipText("Adjust the column widths automatically"); //$NON-NLS-1$
	toggleButtonAdjust_I18N.setActionCommand("autowidth"); //$NON-NLS-1$
	toolBar.add(toggleButtonAdjust_I18N);
	add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
	tableScrollPane
		.setToolTipText("Please select one or multiple secret keys to create signatures"); //$NON-NLS-1$
	// This three-column model is a placeholder that the constructor replaces with KeyTableModel.
	keyTable.setModel(new DefaultTableModel(new Object[0][], new String[] {
		"URL", "Name", "eMail" }));
	// Auto-resize is off so the widths set in the constructor, or by packColumns, hold and the
	// table scrolls sideways instead.
	keyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	keyTable.setPreferredScrollableViewportSize(new Dimension(100, 100));
	tableScrollPane.setViewportView(keyTable);
	add(tableScrollPane, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
	urlPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
	// Label and buttons take their preferred widths; the third column fills the remaining space.
	urlPanel.setLayout(new TableLayout(new double[][] {
		{ -2D, -2D, -1D }, { -2D } }));
	((TableLayout) urlPanel.getLayout()).setHGap(5);
	((TableLayout) urlPanel.getLayout()).setVGap(5);
	labelURL_I18N.setText("Key URL"); //$NON-NLS-1$
	urlPanel.add(labelURL_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
	jToolBar1.setFloatable(false);
	buttonURLEdit_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/pencil2_16.png"))); //$NON-NLS-1$
	buttonURLEdit_I18N
		.setToolTipText("Edit the URL for the selected PGP key"); //$NON-NLS-1$
	buttonURLEdit_I18N.setActionCommand("Edit URL"); //$NON-NLS-1$
	jToolBar1.add(buttonURLEdit_I18N);
	buttonURLDelete_I18N.setIcon(new ImageIcon(getClass().getResource(
		"/com/lf/commons/resource/delete2_16.png"))); //$NON-NLS-1$
	buttonURLDelete_I18N
		.setToolTipText("Delete the URL for the selected PGP key"); //$NON-NLS-1$
	buttonURLDelete_I18N.setActionCommand("Delete URL"); //$NON-NLS-1$
	jToolBar1.add(buttonURLDelete_I18N);
	urlPanel.add(jToolBar1, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
	add(urlPanel, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));
    }

    /**
     * Events still marked as adjusting are skipped, so the button update runs once per settled
     * selection.
     */
    public void valueChanged(ListSelectionEvent e) {
	if (e.getValueIsAdjusting())
	    return;
	KeyPairInformation[] keyPairs = getSelectedKeyPairs();
	if (keyPairs.length == 1) {
	    String keyId = PgpSignatureReader.formatKeyId(keyPairs[0]
		    .getKeyID());
	    String url = (String) urlsByKeyId.get(keyId);
	}
	updateButtonStates();
    }

    /**
     * Work is deferred with invokeLater, so it runs after the current event has finished
     * dispatching.
     */
    public void actionPerformed(ActionEvent e) {
	SwingUtilities.invokeLater(new ToolbarActionTask(this, e));
    }

    /**
     * The menu is rebuilt from the toolbar on every opening, so it reflects the buttons' current
     * enabled states. Localized names are set just before the copy so the copy sees them.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	popupMenu.removeAll();
	buttonAdd_I18N.setName(Messages.getString(getClass(), "ITEM_NEW")); //$NON-NLS-1$
	buttonImport_I18N.setName(Messages.getString(getClass(), "ITEM_IMPORT")); //$NON-NLS-1$
	buttonExport_I18N.setName(Messages.getString(getClass(),
		"ITEM_EXPORT")); //$NON-NLS-1$
	buttonManage_I18N.setName(Messages.getString(getClass(),
		"ITEM_MANAGE")); //$NON-NLS-1$
	ComponentCollector.copyToolBarToMenu(popupMenu, toolBar, true);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * These are wired to this panel in the constructor; Add, Import, Export and Manage take their
     * enabled state from the PGP handler's actions.
     */
    protected JButton buttonAdd_I18N;
    protected JButton buttonImport_I18N;
    protected JButton buttonExport_I18N;
    protected JButton buttonManage_I18N;
    protected JToggleButton toggleButtonAdjust_I18N;
    private JLabel labelURL_I18N;
    JButton buttonURLEdit_I18N;
    JButton buttonURLDelete_I18N;
    private JPanel urlPanel;
    protected JTable keyTable;
    private JScrollPane tableScrollPane;
    protected JToolBar toolBar;
}
