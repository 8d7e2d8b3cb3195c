/*
 * Provides a dockable Swing panel that pairs a list of source entries with one or more named
 * target lists and holds the options of a synchronization run between them. The constructor lays
 * out four tabs and wires one shared SyncPanelListener to the controls. Raising that listener's
 * ignoreEvents flag mutes it during programmatic refreshes. Targets are SourcePanel contents of
 * CollapsiblePanel groups keyed by name, and lookups walk that key order, so names, panels and
 * positions line up by index. updateControls revalidates entries and options after changes.
 * getCurrentOptions and applyOptions convert the whole panel to and from Options, which are kept
 * per named mapping.
 */
package com.lf.digester.sync;

import com.lf.commons.config.Options;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.core.Environment;
import com.lf.commons.docking.Dockable;
import com.lf.commons.docking.DockablePersistence;
import com.lf.commons.docking.DockableSettings;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.paths.PathUtils;
import com.lf.commons.settings.ComponentState;
import com.lf.commons.app.Localizable;
import com.lf.commons.app.AppWindow;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.ui.IconCache;
import com.lf.commons.filebrowser.Collapsible;
import com.lf.commons.filebrowser.CollapsiblePanel;
import com.lf.commons.filebrowser.GradientPanel;
import com.lf.commons.ui.widgets.TemplateComboBox;
import com.lf.commons.ui.widgets.TemplateListener;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.vfs.FileObjects;
import org.apache.commons.vfs2.FileObject;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGeneratorPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel a docking desktop can host through Dockable. Because getActionHandler returns this, the
 * host's commands named in settings.actionNames (Hide Window, Help, Delete, Cut) arrive at
 * onAction.
 */
public class SyncPanel extends JPanel implements Dockable, EditorView, Localizable {
	/**
	 * Holds the docking geometry, title, icon, action names and hosting window. Every Dockable
	 * getter and setter below reads or writes one of its fields, and the constructor gives most of
	 * them their starting values.
	 */
	protected DockableSettings settings = null;
	/**
	 * Set together with savedState by loadSettings. addTargetPanel writes the new target table's
	 * state into savedState only once both are non-null.
	 */
	protected String projectName = null;
	protected Options savedState = null;
	/**
	 * Created in the constructor and added to the sources table and to every target table built
	 * afterwards, whether by addTargetPanel or applyOptions.
	 */
	protected FocusListener focusHandler = null;
	/**
	 * Generator panel supplied through setDocument; it stays null until then.
	 */
	protected DigestGeneratorPanel document = null;
	/**
	 * Named mappings as Options objects plus the selected name. storeTemplate and loadSettings
	 * fill it, and saveSettings writes it out.
	 */
	protected TemplateStore settingsStore = null;
	/**
	 * One listener instance shared by almost all controls, tables, groups and headers. Its
	 * ignoreEvents flag is raised around table refreshes and loads to mute it.
	 */
	protected SyncPanelListener eventHandler = null;
	/**
	 * The algorithm check boxes, collected from algorithmsBox near the end of the constructor.
	 * updateControls treats a selection among them as having an algorithm, so the vector stays
	 * empty, and that test fails, until collection.
	 */
	protected Vector checkBoxes = new Vector(0);
	protected String helpId = null;
	private JLabel labelHeader_I18N;
	/**
	 * Chooses the named mapping. Its selected name is the key under which storeTemplate saves the
	 * current panel state.
	 */
	protected TemplateComboBox mappingCombo;
	private JTabbedPane tabbedPane;
	private JPanel entriesPanel;
	private JSplitPane splitPane;
	private JPanel sourcesPanel;
	private JPanel sourcesHolder;
	/**
	 * The sources list. Its row order pairs with the row order of every target panel in
	 * getEntryMapping and markConflicts.
	 */
	protected SourcePanel sourcesTable;
	private JPanel targetsPanel;
	protected JButton buttonAddTarget_I18N;
	protected JButton buttonRenameTarget_I18N;
	protected JButton buttonUpTarget_I18N;
	protected JButton buttonDownTarget_I18N;
	private JToolBar syncToolBar;
	/**
	 * Direction toggles, made exclusive by a ButtonGroup. Down is the default and needs no
	 * expanded target; up is enabled only with exactly one expanded target.
	 */
	protected JToggleButton toggleSyncDown_I18N;
	protected JToggleButton toggleSyncUp_I18N;
	/**
	 * Container of the target groups. getCollapsibles maps each target name to a Collapsible whose
	 * content is a SourcePanel, and its key order is the target order used throughout this class.
	 */
	protected CollapsiblePanel targetPanels;
	private JCheckBox checkBoxPreview_I18N;
	private JCheckBox checkBoxPreselect_I18N;
	private JScrollPane formatsScroll;
	private JPanel formatsPanel;
	private JPanel checkedFormatsPanel;
	private JPanel perTargetPanel;
	private JLabel labelPerTarget_I18N;
	private JLabel labelPerDirectory_I18N;
	private JLabel labelGNUFile_I18N;
	protected JCheckBox checkBoxGNUTarget_I18N;
	protected JCheckBox checkBoxGNUDir_I18N;
	private JLabel labelBSDFile_I18N;
	protected JCheckBox checkBoxBSDTarget_I18N;
	protected JCheckBox checkBoxBSDDir_I18N;
	private JLabel labelPGPFile_I18N;
	protected JCheckBox checkBoxPGPTarget_I18N;
	private JLabel labelXMLFile_I18N;
	protected JCheckBox checkBoxXMLTarget_I18N;
	protected JCheckBox checkBoxXMLDir_I18N;
	private JPanel algorithmsPanel;
	private JPanel algorithmsBox;
	protected JCheckBox checkBoxMD2_I18N;
	protected JCheckBox checkBoxSHA1_I18N;
	protected JCheckBox checkBoxMD4_I18N;
	protected JCheckBox checkBoxSHA224_I18N;
	protected JCheckBox checkBoxMD5_I18N;
	protected JCheckBox checkBoxSHA256_I18N;
	protected JCheckBox checkBoxRIPEMD128_I18N;
	protected JCheckBox checkBoxSHA384_I18N;
	protected JCheckBox checkBoxRIPEMD160_I18N;
	protected JCheckBox checkBoxSHA512_I18N;
	protected JCheckBox checkBoxRIPEMD256_I18N;
	protected JCheckBox checkBoxTiger_I18N;
	protected JCheckBox checkBoxRIPEMD320_I18N;
	protected JCheckBox checkBoxWhirlpool_I18N;
	private JScrollPane syncScroll;
	private JPanel syncTabPanel;
	private JPanel syncOptionsPanel;
	private JPanel syncOptionsGrid;
	private JRadioButton radioButtonTransferAll_I18N;
	private JRadioButton radioButtonOptimize_I18N;
	protected JCheckBox checkBoxDigests_I18N;
	protected JCheckBox checkBoxSignatures_I18N;
	protected JCheckBox checkBoxIntermediates_I18N;
	protected JCheckBox checkBoxXMLFileSizes_I18N;
	protected JCheckBox checkBoxXMLTimestamps_I18N;
	protected JCheckBox checkBoxFileSizes_I18N;
	protected JCheckBox checkBoxTimestamps_I18N;
	private JCheckBox checkBoxApplySourceTimestamps_I18N;
	protected JCheckBox checkBoxOverwrite_I18N;
	private JScrollPane optionsScroll;
	private JPanel optionsPanel;
	private JPanel trustPanel;
	private JPanel trustGrid;
	private JLabel labelDigests_I18N;
	protected JCheckBox checkBoxTimestampGNUBSD_I18N;
	protected JCheckBox checkBoxTimestampPGP_I18N;
	protected JCheckBox checkBoxTimestampXML_I18N;
	protected JCheckBox checkBoxEntrySizeXML_I18N;
	protected JCheckBox checkBoxEntryTimestampXML_I18N;
	private JPanel miscPanel;
	private JPanel miscGrid;
	private JLabel labelInclude_I18N;
	private JTextField textFieldInclude_I18N;
	protected JButton helpIncludeButton;
	private JLabel labelIgnore_I18N;
	private JTextField textFieldIgnore_I18N;
	protected JButton helpIgnoreButton;
	private JCheckBox checkBoxSubdirs_I18N;
	private JCheckBox checkBoxVerbose_I18N;
	private JCheckBox checkBoxResults_I18N;
	private JPanel buttonPanel;
	protected JButton buttonSync_I18N;
	protected JButton buttonCLIArgs_I18N;
	protected JButton buttonAnt_I18N;

	/**
	 * Builds the components first. Then, outside a GUI builder's design time, it localizes them,
	 * sets the docking defaults, creates the store and the shared listener and wires it in. The
	 * order matters: every registration needs eventHandler, and the final updateControls needs
	 * checkBoxes filled.
	 */
	public SyncPanel() {
		initComponents();
		// At design time only the layout from initComponents is wanted. Localization, listeners
		// and the default target are skipped, so eventHandler stays null in such an instance.
		if (Beans.isDesignTime()) {
			return;
		}
		Messages.localize(this, SyncPanel.class);
		// Replaces the English border titles given in initComponents with localized ones.
		sourcesPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_SOURCES")));
		targetsPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_TARGETS")));
		syncOptionsPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_SYNC")));
		miscPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_MISC")));
		trustPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_TRUST")));
		checkedFormatsPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_FORMATS")));
		algorithmsPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_ALGOS")));

		// Starting docking state: a 300 by 190 docked window at position 1, visible, resizable and
		// not floating. The float geometry and divider location start at -1.
		settings = new DockableSettings();
		settings.title = Messages.getString(SyncPanel.class, "TITLE");
		settings.toolTip = Messages.getString(SyncPanel.class, "TOOLTIP");
		settings.iconUrl = getClass().getResource("/com/lf/digester/resource/replace2_16.png");
		settings.width = 300;
		settings.height = 190;
		settings.position = 1;
		settings.visible = true;
		settings.floating = false;
		settings.resizable = true;
		settings.maximized = false;
		settings.minimized = false;
		settings.undecorated = false;
		settings.floatX = -1;
		settings.floatY = -1;
		settings.floatWidth = -1;
		settings.floatHeight = -1;
		settings.dividerLocation = -1;
		settings.parentWindow = null;
		// These names must match the strings tested in setActions, updateActions and onAction,
		// because actions are looked up and dispatched by name.
		settings.actionNames = new String[] { "Hide Window", "Help", "Delete", "Cut" };
		settings.actions = null;
		// The simple class name becomes the dockable id returned by getDockableId and getPanelId.
		settings.id = SyncPanel.class.getSimpleName();

		// The store and listener are created before any registration below, since each
		// registration passes eventHandler.
		settingsStore = new TemplateStore();
		eventHandler = new SyncPanelListener(this);

		// Indices 0 to 3 follow the addTab order in initComponents: Entries, Formats, Sync,
		// Options.
		tabbedPane.setTitleAt(0, Messages.getString(getClass(), "TAB_TITLE_ENTRIES"));
		tabbedPane.setTitleAt(1, Messages.getString(getClass(), "TAB_TITLE_FORMATS"));
		tabbedPane.setTitleAt(2, Messages.getString(getClass(), "TAB_TITLE_SYNC"));
		tabbedPane.setTitleAt(3, Messages.getString(getClass(), "TAB_TITLE_OPTIONS"));
		tabbedPane.addChangeListener(eventHandler);

		// Every change to the include or ignore text is reported to the shared listener through
		// the field's document.
		textFieldInclude_I18N.getDocument().addDocumentListener(eventHandler);
		textFieldIgnore_I18N.getDocument().addDocumentListener(eventHandler);

		buttonAddTarget_I18N.addActionListener(eventHandler);
		buttonRenameTarget_I18N.addActionListener(eventHandler);
		buttonUpTarget_I18N.addActionListener(eventHandler);
		buttonDownTarget_I18N.addActionListener(eventHandler);

		toggleSyncDown_I18N.addActionListener(eventHandler);
		toggleSyncUp_I18N.addActionListener(eventHandler);
		buttonSync_I18N.addActionListener(eventHandler);
		buttonCLIArgs_I18N.addActionListener(eventHandler);
		buttonAnt_I18N.addActionListener(eventHandler);
		checkBoxOverwrite_I18N.addActionListener(eventHandler);

		// The sources table's own template combo reports its item changes to the same listener.
		sourcesTable.getTemplateCombo().addItemListener(eventHandler);

		// Each of three check box groups (algorithms, formats, trust options) is gathered into a
		// fresh vector and passed to ComponentCollector.makeUniform. temp is replaced each time so
		// the groups stay separate.
		Vector temp = new Vector(0);
		ComponentCollector.collect(algorithmsBox, temp, JCheckBox.class.getName());
		ComponentCollector.makeUniform(temp);
		temp = new Vector(0);
		ComponentCollector.collect(perTargetPanel, temp, JCheckBox.class.getName());
		ComponentCollector.makeUniform(temp);

		temp = new Vector(0);
		ComponentCollector.collect(trustGrid, temp, JCheckBox.class.getName());
		ComponentCollector.makeUniform(temp);

		checkBoxFileSizes_I18N.addChangeListener(eventHandler);
		checkBoxTimestamps_I18N.addChangeListener(eventHandler);
		checkBoxIntermediates_I18N.addChangeListener(eventHandler);

		// <Default> is the combo's default item. loadSettings skips a stored template of that name
		// when it refills the combo.
		mappingCombo.setDefaultItem("<Default>");
		mappingCombo.setRemovable(true);
		// The listener is registered both as item listener and as template listener. loadSettings
		// removes and re-adds only the item listener around refilling the combo.
		mappingCombo.addItemListener((ItemListener) eventHandler);
		mappingCombo.addTemplateListener((TemplateListener) eventHandler);

		mappingCombo.setSortable(true);

		sourcesTable.setParent(this);
		sourcesTable.setName("panelSources");

		// Starts with one expanded target under the localized default name. addTargetPanel already
		// runs updateControls, but checkBoxes is still empty at that moment, so the full
		// recomputation further down is needed.
		addTargetPanel(Messages.getString(SyncPanel.class, "TARGET_DEFAULT"), true);

		// Gives the sources half 230 pixels. applyOptions can later overwrite this from the stored
		// splitPaneEntries state.
		splitPane.setDividerLocation(230);

		radioButtonTransferAll_I18N.addChangeListener(eventHandler);
		radioButtonOptimize_I18N.addChangeListener(eventHandler);
		checkBoxDigests_I18N.addChangeListener(eventHandler);
		checkBoxSignatures_I18N.addChangeListener(eventHandler);

		// Row changes and selection changes of the sources table reach the listener. Each target
		// table gets the same two registrations when it is created.
		sourcesTable.getTable().getModel().addTableModelListener(eventHandler);
		sourcesTable.getTable().getSelectionModel().addListSelectionListener(eventHandler);

		// The shared focus listener is later added to each target table too. installCutAction
		// routes this table's cut keystroke to CutAction.
		focusHandler = new PanelFocusListener(this);
		sourcesTable.getTable().addFocusListener(focusHandler);
		installCutAction(sourcesTable);

		// The format boxes feed the hasFormat test in updateControls, so their changes must reach
		// the listener.
		checkBoxGNUTarget_I18N.addChangeListener(eventHandler);
		checkBoxGNUDir_I18N.addChangeListener(eventHandler);
		checkBoxBSDTarget_I18N.addChangeListener(eventHandler);
		checkBoxBSDDir_I18N.addChangeListener(eventHandler);
		checkBoxPGPTarget_I18N.addChangeListener(eventHandler);
		checkBoxXMLTarget_I18N.addChangeListener(eventHandler);
		checkBoxXMLDir_I18N.addChangeListener(eventHandler);

		// Fills the checkBoxes field with the algorithm boxes and gives each both an action and a
		// change listener. updateControls uses this vector, not the individual fields, to detect
		// whether any algorithm is chosen.
		ComponentCollector.collect(algorithmsBox, checkBoxes, JCheckBox.class.getName());
		for (Object checkBox : checkBoxes) {
			((JCheckBox) checkBox).addActionListener(eventHandler);
			((JCheckBox) checkBox).addChangeListener(eventHandler);
		}

		// First full validation, now that every listener and the checkBoxes vector are in place.
		updateControls();

		// The include and ignore help buttons are enabled only if the environment defines
		// COMMONS_HELP_ID_REGEX; initComponents leaves both disabled.
		helpId = Environment.getProperty("COMMONS_HELP_ID_REGEX");
		helpIncludeButton.setEnabled(helpId != null);
		helpIgnoreButton.setEnabled(helpId != null);
		helpIncludeButton.addActionListener(eventHandler);
		helpIgnoreButton.addActionListener(eventHandler);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Attaches the generator panel, refreshes the sources and target tables, and subscribes the
	 * shared listener to the generator's template selector. A null argument is rejected with
	 * NullPointerException before any state changes.
	 */
	public void setDocument(DigestGeneratorPanel document) {
		if (document == null) {
			throw new NullPointerException();
		}

		this.document = document;
		refreshTargets();
		this.document.getTemplateSelector().addTemplateListener((TemplateListener) eventHandler);
	}

	/**
	 * Lets settingsStore build the options from the given base, key, flag, entry arrays and target
	 * name, and returns them as built. The refresh that follows does not alter the result.
	 */
	public Options createOptions(Options base, String key, boolean enabled, Object[] sources, Object[] targets, String target) {
		Options result = settingsStore.createOptions(base, key, enabled, sources, targets, target);
		// the list of templates is renewed, no template is chosen: no question to apply its options
		eventHandler.ignoreEvents = true;
		sourcesTable.refresh();
		eventHandler.ignoreEvents = false;
		return result;
	}

	/**
	 * The Dockable accessors from here to dockableRemoved only read or write the matching field of
	 * settings. saveSettings and loadSettings hand this panel to DockablePersistence.
	 */
	public String getDockableId() {
		return settings.id;
	}

	public void setDockableId(String id) {
		settings.id = id;
	}

	public String getTitle() {
		return settings.title;
	}

	public String getToolTip() {
		return settings.toolTip;
	}

	/**
	 * Looks the icon up in the shared IconCache by the text form of the resource URL set in the
	 * constructor.
	 */
	public ImageIcon getIcon() {
		return IconCache.getInstance().request(settings.iconUrl.toString());
	}

	@Override
	public Component getDockComponent() {
		return this;
	}

	public int getDockWidth() {
		return settings.width;
	}

	public void setDockWidth(int width) {
		this.settings.width = width;
	}

	public int getDockHeight() {
		return settings.height;
	}

	public void setDockHeight(int height) {
		settings.height = height;
	}

	public int getDockPosition() {
		return settings.position;
	}

	public void setDockPosition(int position) {
		settings.position = position;
	}

	public boolean isDockVisible() {
		return settings.visible;
	}

	public void setDockVisible(boolean visible) {
		settings.visible = visible;
	}

	public boolean isFloating() {
		return settings.floating;
	}

	public void setFloating(boolean floating) {
		settings.floating = floating;
	}

	public boolean isResizable() {
		return settings.resizable;
	}

	public void setResizable(boolean resizable) {
		settings.resizable = resizable;
	}

	public boolean isMaximized() {
		return settings.maximized;
	}

	public void setMaximized(boolean maximized) {
		settings.maximized = maximized;
	}

	public boolean isMinimized() {
		return settings.minimized;
	}

	public void setMinimized(boolean minimized) {
		settings.minimized = minimized;
	}

	public boolean isUndecorated() {
		return settings.undecorated;
	}

	public void setUndecorated(boolean undecorated) {
		settings.undecorated = undecorated;
	}

	public int getFloatX() {
		return settings.floatX;
	}

	public void setFloatX(int floatX) {
		settings.floatX = floatX;
	}

	public int getFloatY() {
		return settings.floatY;
	}

	public void setFloatY(int floatY) {
		settings.floatY = floatY;
	}

	public int getFloatWidth() {
		return settings.floatWidth;
	}

	public void setFloatWidth(int floatWidth) {
		settings.floatWidth = floatWidth;
	}

	public int getFloatHeight() {
		return settings.floatHeight;
	}

	public void setFloatHeight(int floatHeight) {
		settings.floatHeight = floatHeight;
	}

	public int getDividerLocation() {
		return settings.dividerLocation;
	}

	public void setDividerLocation(int dividerLocation) {
		settings.dividerLocation = dividerLocation;
	}

	/**
	 * Remembers the hosting window. dockableOpened, dockableClosed, getDockableIndex and the Hide
	 * Window command all go through it, and dockableRemoved clears it.
	 */
	public void dockableAdded(CaptureSource parentWindow, int index) {
		settings.parentWindow = parentWindow;
	}

	public void dockableRemoved(CaptureSource parentWindow, int index) {
		settings.parentWindow = null;
	}

	/**
	 * Subscribes the shared listener to the host's first DialogHost only when that host's
	 * component is showing, then revalidates; dockableClosed undoes the subscription under the
	 * same test. parentWindow must already have been set by dockableAdded.
	 */
	public void dockableOpened(int index) {
		Dockable[] hosts = settings.parentWindow.getHosts(DialogHost.class);
		if (hosts.length >= 1 && hosts[0].getDockComponent().isShowing()) {
			((DialogHost) hosts[0]).addListener(eventHandler);
		}
		updateControls();
	}

	public void dockableClosed(int index) {
		Dockable[] hosts = settings.parentWindow.getHosts(DialogHost.class);
		if (hosts.length >= 1 && hosts[0].getDockComponent().isShowing()) {
			((DialogHost) hosts[0]).removeListener(eventHandler);
		}
	}

	/**
	 * Requests focus for the tab pane and then for the Synchronize button, so the button's request
	 * is the later one.
	 */
	public void dockableFocused(int index) {
		tabbedPane.requestFocus(true);
		buttonSync_I18N.requestFocus(true);
	}

	public void dockableUnfocused(int index) {}

	/**
	 * Activation reruns updateControls, which among other things re-checks whether each entry is a
	 * file or a folder.
	 */
	public void dockableActivated(int index) {
		updateControls();
	}

	public void dockableDeactivated(int index) {}

	public CaptureSource getParentWindow() {
		return settings.parentWindow;
	}

	public void disposeDockable() {}

	public EditorView getActionHandler() {
		return this;
	}

	/**
	 * Returns -1 while the panel is not in a window; otherwise returns the host's indexOf result.
	 */
	public int getDockableIndex() {
		if (settings.parentWindow != null) {
			return settings.parentWindow.indexOf(this);
		}
		return -1;
	}

	public String[] getActionNames() {
		return settings.actionNames;
	}

	/**
	 * Stores the host's command items. Hide Window and Help are enabled unconditionally here,
	 * while Delete and Cut are left to updateActions. A null array only clears the stored actions.
	 */
	public void setActions(CommandItem[] actions) {
		settings.actions = actions;
		if (settings.actions == null) {
			return;
		}
		CommandItem hideAction = CommandItem.find(actions, "Hide Window");
		if (hideAction != null) {
			hideAction.setEnabled(true);
		}
		CommandItem helpAction = CommandItem.find(actions, "Help");
		if (helpAction != null) {
			helpAction.setEnabled(true);
		}
	}

	public void clearActions() {
		settings.actions = null;
	}

	/**
	 * Dispatches by command name. Delete and Cut act on the table that has focus: the sources
	 * table first, otherwise the first target table found with focus. The removal is done by
	 * sending that panel an ActionEvent shaped like a click on its remove button (id -1, the
	 * button's action command).
	 */
	public void onAction(CommandItem action) {
		if (action.getName().equals("Hide Window")) {
			// Hiding is skipped while the panel is not docked.
			if (settings.parentWindow != null) {
				settings.parentWindow.hideWindow((Dockable) this);
			}
		} else if (action.getName().equals("Help")) {
			// Opens the help topic whose id is read from the property
			// DIGESTER_HELP_ID_CHECK_WINDOW.
			com.lf.commons.core.Messages.showHelp(Messages.getProperty("DIGESTER_HELP_ID_CHECK_WINDOW"));
		} else if (action.getName().equals("Delete") || action.getName().equals("Cut")) {
			if (sourcesTable.getTable().hasFocus()) {
				JButton button = sourcesTable.getRemoveButton();
				ActionEvent event = new ActionEvent(button, -1, button.getActionCommand());
				sourcesTable.actionPerformed(event);
			} else {
				// Only one table can hold focus, so the search returns after the first target
				// table that has it.
				VectorMap groups = targetPanels.getCollapsibles();
				Enumeration keys = groups.keys();
				while (keys.hasMoreElements()) {
					SourcePanel panel = (SourcePanel) ((Collapsible) groups.get((String) keys.nextElement())).getContent();
					if (panel.getTable().hasFocus()) {
						JButton button = panel.getRemoveButton();
						panel.actionPerformed(new ActionEvent(button, -1, button.getActionCommand()));
						return;
					}
				}
			}
		}
	}

	/**
	 * Recomputes validity and enabled states after any change. The checks run in this order:
	 * include regex, ignore regex, entry mapping, conflicts, then formats and algorithms. A later
	 * check only runs, or only sets the tooltip, while nothing earlier failed. The one exception
	 * is that an invalid ignore regex overrides the include message.
	 */
	protected void updateControls() {
		VectorMap groups = targetPanels.getCollapsibles();
		// expanded is null both when no target and when several targets are expanded. In both
		// cases index is -1 and singleExpanded is false.
		SourcePanel expanded = getExpandedTargetPanel();
		int index = expanded != null ? indexOfTargetPanel(expanded) : -1;
		boolean singleExpanded = expanded != null;
		int size = groups.size();
		// The normal text field background, restored whenever a regex becomes valid again.
		Color defaultBackground = UIManager.getDefaults().getColor("TextField.background");
		String toolTip = Messages.getString(SyncPanel.class, "SYNC_TOOLTIP");
		boolean invalid = false;
		if (!StringUtils.isValidRegex(textFieldInclude_I18N.getText())) {
			invalid = true;
			// setOpaque makes sure the pink background is actually painted.
			textFieldInclude_I18N.setOpaque(true);
			textFieldInclude_I18N.setBackground(Color.PINK);
			toolTip = Messages.getString(SyncPanel.class, "SYNC_TOOLTIP_INCLUDE");
		} else {
			textFieldInclude_I18N.setBackground(defaultBackground);
		}
		if (!StringUtils.isValidRegex(textFieldIgnore_I18N.getText())) {
			invalid = true;
			textFieldIgnore_I18N.setOpaque(true);
			textFieldIgnore_I18N.setBackground(Color.PINK);
			toolTip = Messages.getString(SyncPanel.class, "SYNC_TOOLTIP_IGNORE");
		} else {
			textFieldIgnore_I18N.setBackground(defaultBackground);
		}
		// The mapping check runs only while both regexes are valid. It fails when there are no
		// sources, no targets, or a target whose entry count differs from the sources'.
		if (!invalid) {
			invalid = !hasValidMapping();
			if (invalid) {
				toolTip = Messages.getString(SyncPanel.class, "SYNC_TOOLTIP_ENTRIES");
			}
		}
		// Pairs each target name with its panel's full entry list. This relies on getTargetPanels
		// and listTargetNames enumerating the same keys in the same order.
		Object[] sourceEntries = sourcesTable.getEntries(false);
		Hashtable targetEntries = new Hashtable(0);
		SourcePanel[] panels = getTargetPanels();
		for (int i = 0; i < panels.length; i++) {
			targetEntries.put(listTargetNames()[i], panels[i].getEntries(false));
		}
		// markConflicts is called even when the panel is already invalid, so the conflict marks in
		// every table stay current.
		boolean noConflicts = markConflicts(sourceEntries, listTargetNames(), targetEntries, sourcesTable, getTargetPanels());
		if (!invalid) {
			invalid = !noConflicts;
			if (invalid) {
				toolTip = Messages.getString(SyncPanel.class, "SYNC_TOOLTIP_ENTRIES");
			}
		}
		// A checked per-target PGP box waives the format and algorithm requirement. Otherwise at
		// least one GNU, BSD or XML box and one algorithm box must be selected. Example: PGP off,
		// GNU per-target on, no algorithm checked makes invalid true, but the tooltip keeps its
		// earlier text.
		boolean pgpSelected = checkBoxPGPTarget_I18N.isSelected();
		boolean hasFormat = checkBoxGNUTarget_I18N.isSelected() || checkBoxGNUDir_I18N.isSelected()
				|| checkBoxBSDTarget_I18N.isSelected() || checkBoxBSDDir_I18N.isSelected()
				|| checkBoxXMLTarget_I18N.isSelected() || checkBoxXMLDir_I18N.isSelected();
		boolean hasAlgorithm = false;
		for (Object checkBox : checkBoxes) {
			if (((JCheckBox) checkBox).isSelected()) {
				hasAlgorithm = true;
				break;
			}
		}
		if (!invalid && !pgpSelected) {
			invalid = !(hasFormat && hasAlgorithm);
		}
		// The skip, trust, format and algorithm boxes are usable only in Optimize mode. With
		// Transfer all sources they are disabled but keep their selection, and those selections
		// still count in the format and algorithm test above.
		boolean optimize = radioButtonOptimize_I18N.isSelected();
		checkBoxFileSizes_I18N.setEnabled(optimize);
		checkBoxTimestamps_I18N.setEnabled(optimize);
		checkBoxXMLFileSizes_I18N.setEnabled(optimize);
		checkBoxXMLTimestamps_I18N.setEnabled(optimize);
		checkBoxDigests_I18N.setEnabled(optimize);
		checkBoxSignatures_I18N.setEnabled(optimize);
		checkBoxIntermediates_I18N.setEnabled(optimize);
		checkBoxTimestampGNUBSD_I18N.setEnabled(optimize);
		checkBoxTimestampPGP_I18N.setEnabled(optimize);
		checkBoxTimestampXML_I18N.setEnabled(optimize);
		checkBoxEntrySizeXML_I18N.setEnabled(optimize);
		checkBoxEntryTimestampXML_I18N.setEnabled(optimize);
		checkBoxGNUTarget_I18N.setEnabled(optimize);
		checkBoxGNUDir_I18N.setEnabled(optimize);
		checkBoxBSDTarget_I18N.setEnabled(optimize);
		checkBoxBSDDir_I18N.setEnabled(optimize);
		checkBoxPGPTarget_I18N.setEnabled(optimize);
		checkBoxXMLTarget_I18N.setEnabled(optimize);
		checkBoxXMLDir_I18N.setEnabled(optimize);
		checkBoxMD2_I18N.setEnabled(optimize);
		checkBoxMD4_I18N.setEnabled(optimize);
		checkBoxMD5_I18N.setEnabled(optimize);
		checkBoxRIPEMD128_I18N.setEnabled(optimize);
		checkBoxRIPEMD160_I18N.setEnabled(optimize);
		checkBoxRIPEMD256_I18N.setEnabled(optimize);
		checkBoxRIPEMD320_I18N.setEnabled(optimize);
		checkBoxSHA1_I18N.setEnabled(optimize);
		checkBoxSHA224_I18N.setEnabled(optimize);
		checkBoxSHA256_I18N.setEnabled(optimize);
		checkBoxSHA384_I18N.setEnabled(optimize);
		checkBoxSHA512_I18N.setEnabled(optimize);
		checkBoxTiger_I18N.setEnabled(optimize);
		checkBoxWhirlpool_I18N.setEnabled(optimize);
		// Example with three targets: with only the second expanded, index is 1, so rename, up and
		// down are enabled (1 >= 1 and 1 < 2). With the third expanded, down is disabled. With
		// none or two expanded, index is -1 and all three stay disabled.
		buttonAddTarget_I18N.setEnabled(true);
		buttonRenameTarget_I18N.setEnabled(expanded != null);
		buttonUpTarget_I18N.setEnabled(index >= 1);
		buttonDownTarget_I18N.setEnabled(index >= 0 && index < size - 1);
		// reverse synchronization needs exactly one expanded target
		boolean directionValid = toggleSyncDown_I18N.isSelected() || singleExpanded;
		// A direction failure replaces whatever tooltip an earlier check chose.
		if (!directionValid) {
			toolTip = Messages.getString(SyncPanel.class, "SYNC_TOOLTIP_SINGLE");
		}
		toggleSyncUp_I18N.setEnabled(singleExpanded);
		// The command-line and Ant buttons copy the Synchronize button's enabled state, so they
		// are usable exactly when a run would be.
		buttonSync_I18N.setEnabled(!invalid && directionValid);
		buttonSync_I18N.setToolTipText(toolTip);
		buttonCLIArgs_I18N.setEnabled(buttonSync_I18N.isEnabled());
		buttonAnt_I18N.setEnabled(buttonSync_I18N.isEnabled());
		// Delete and Cut depend on focus and selection, so they are refreshed last.
		updateActions();
	}

	/**
	 * Marks duplicate, overlapping and type-mismatched entries in the source and target panels.
	 * Returns true if no entry was marked.
	 */
	public static boolean markConflicts(Object[] sources, String[] names, Hashtable targets, SourcePanel sourcePanel, SourcePanel[] targetPanels) {
		// count grows only when marks are handed to a panel. Conflicts found while sourcePanel or
		// targetPanels is null are not counted.
		int count = 0;
		Hashtable conflicts = new Hashtable(0);
		try {
			// Repeated or overlapping entries within the source list are the first conflicts. A
			// null result becomes an empty array so later appends work.
			Object[] sourceConflicts = findDuplicates(sources);
			if (sourceConflicts == null) {
				sourceConflicts = new Object[0];
			}
			// Each target list is checked on its own, and only lists with conflicts get a key in
			// conflicts. targets must hold an array for every name.
			for (String name : names) {
				Object[] duplicates = findDuplicates((Object[]) targets.get(name));
				if (duplicates != null) {
					conflicts.put(name, duplicates);
				}
			}
			// target entries whose file/directory type differs from the source entry of their row
			for (int row = 0; row < sources.length; row++) {
				// Entries that are neither File nor FileObject, and paths that are neither file
				// nor folder, keep both flags false. Example: a source folder in row 0 against a
				// target file in row 0 compares (false, true) with (true, false), so the target
				// file is marked.
				Object source = sources[row];
				boolean sourceIsFile = false;
				boolean sourceIsDirectory = false;
				if (source instanceof File) {
					sourceIsFile = ((File) source).isFile();
					sourceIsDirectory = ((File) source).isDirectory();
				} else if (source instanceof FileObject) {
					sourceIsFile = FileObjects.isFile((FileObject) source, false);
					sourceIsDirectory = FileObjects.isFolder((FileObject) source, false);
				}
				for (String name : names) {
					// Rows beyond a shorter target list are skipped. A length mismatch is reported
					// by hasValidMapping in updateControls instead.
					if (row < ((Object[]) targets.get(name)).length) {
						Object target = ((Object[]) targets.get(name))[row];
						boolean targetIsFile = false;
						boolean targetIsDirectory = false;
						if (target instanceof File) {
							targetIsFile = ((File) target).isFile();
							targetIsDirectory = ((File) target).isDirectory();
						} else if (target instanceof FileObject) {
							targetIsFile = FileObjects.isFile((FileObject) target, false);
							targetIsDirectory = FileObjects.isFolder((FileObject) target, false);
						}
						if (sourceIsFile != targetIsFile || sourceIsDirectory != targetIsDirectory) {
							Object[] marked = (Object[]) conflicts.get(name);
							if (marked == null) {
								marked = new Object[0];
							}
							// Each marked entry is appended at most once per target name.
							if (!ArrayUtils.contains(target, marked)) {
								conflicts.put(name, (Object[]) ArrayUtils.append(marked, target));
							}
						}
					}
				}
			}
			// entries that are equal to or overlap with a target entry
			for (Object source : sources) {
				for (String name : names) {
					for (Object target : (Object[]) targets.get(name)) {
						if (source.equals(target) || PathUtils.isRelated(source, target)) {
							if (!ArrayUtils.contains(source, sourceConflicts)) {
								sourceConflicts = (Object[]) ArrayUtils.append(sourceConflicts, source);
							}
							Object[] marked = (Object[]) conflicts.get(name);
							if (marked == null) {
								marked = new Object[0];
							}
							if (!ArrayUtils.contains(target, marked)) {
								conflicts.put(name, (Object[]) ArrayUtils.append(marked, target));
							}
						}
					}
				}
			}
			if (sourcePanel != null) {
				// An empty set of source conflicts is passed as null, the same value that target
				// panels without conflicts receive below.
				sourcePanel.markEntries(sourceConflicts.length >= 1 ? sourceConflicts : null);
				count += sourceConflicts.length;
			}
			if (targetPanels != null) {
				// targetPanels[i] must belong to names[i]; the pairing is by index only.
				for (int i = 0; i < targetPanels.length; i++) {
					if (conflicts.get(names[i]) != null) {
						targetPanels[i].markEntries((Object[]) conflicts.get(names[i]));
						count += ((Object[]) conflicts.get(names[i])).length;
					} else {
						targetPanels[i].markEntries(null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		conflicts.clear();
		return count == 0;
	}

	/**
	 * Returns the entries that occur more than once or overlap with another entry, or null if there are none.
	 */
	public static Object[] findDuplicates(Object[] entries) {
		// Two passes. The first adds each entry that equals a later one, once. The second adds
		// both members of any pair that PathUtils.isRelated accepts. Example: [a, b, a] with b
		// unrelated to a yields [a].
		Object[] duplicates = new Object[0];
		for (int i = 0; i < entries.length; i++) {
			for (int j = i + 1; j < entries.length; j++) {
				if (entries[i].equals(entries[j]) && !ArrayUtils.contains(entries[i], duplicates)) {
					duplicates = (Object[]) ArrayUtils.append(duplicates, entries[i]);
				}
			}
		}
		for (int i = 0; i < entries.length; i++) {
			for (int j = i + 1; j < entries.length; j++) {
				if (PathUtils.isRelated(entries[i], entries[j])) {
					if (!ArrayUtils.contains(entries[i], duplicates)) {
						duplicates = (Object[]) ArrayUtils.append(duplicates, entries[i]);
					}
					if (!ArrayUtils.contains(entries[j], duplicates)) {
						duplicates = (Object[]) ArrayUtils.append(duplicates, entries[j]);
					}
				}
			}
		}
		// An empty result, including the one for an empty input, is returned as null.
		// markConflicts turns that back into an empty array for sources and skips the key for
		// targets.
		if (duplicates != null && duplicates.length == 0) {
			duplicates = null;
		}
		return duplicates;
	}

	/**
	 * Enables Delete and Cut only when a focused, showing table has at least one selected row. The
	 * sources table is checked first, then the target panel, and the target panel only when
	 * exactly one target is expanded. Does nothing before the host has supplied actions.
	 */
	protected void updateActions() {
		if (settings.actions == null) {
			return;
		}
		SourcePanel expanded = getExpandedTargetPanel();
		boolean hasSelection = false;
		if (sourcesTable.getTable().hasFocus() && sourcesTable.getTable().isShowing()) {
			hasSelection = sourcesTable.getTable().getSelectedRowCount() >= 1;
		} else if (expanded != null && expanded.getTable().hasFocus() && expanded.getTable().isShowing()) {
			hasSelection = expanded.getTable().getSelectedRowCount() >= 1;
		}
		CommandItem deleteAction = CommandItem.find(settings.actions, "Delete");
		if (deleteAction != null) {
			deleteAction.setEnabled(hasSelection);
		}
		CommandItem cutAction = CommandItem.find(settings.actions, "Cut");
		if (cutAction != null) {
			cutAction.setEnabled(hasSelection);
		}
	}

	/**
	 * Snapshots the whole panel through getCurrentOptions and puts it under name, replacing any
	 * earlier snapshot of that name.
	 */
	protected void storeTemplate(String name) {
		Options current = getCurrentOptions();
		settingsStore.templates.put(name, current);
	}

	/**
	 * Only existing names are replaced. If the replaced mapping is the selected one, the listener
	 * reloads it so the panel shows the new options. A null selection is compared as an empty
	 * name.
	 */
	public void replaceTemplate(String name, Options options) {
		if (!settingsStore.templates.containsKey(name)) {
			return;
		}
		String selected = mappingCombo.getSelectedName();
		if (selected == null) {
			selected = "";
		}
		boolean isSelected = selected.equals(name);
		settingsStore.templates.put(name, options);
		if (isSelected) {
			eventHandler.loadSelectedTemplate();
		}
	}

	/**
	 * Saves the panel state under the currently selected mapping first. Then it stores the given
	 * options under the new name and lists that name in the combo.
	 */
	public void addTemplate(String name, Options options) {
		storeTemplate(mappingCombo.getSelectedName());
		settingsStore.templates.put(name, options);
		mappingCombo.addTemplate(name, name);
	}

	public void selectTemplate(String name) {
		mappingCombo.selectTemplate(name);
	}

	public String getSelectedTemplate() {
		return mappingCombo.getSelectedName();
	}

	/** Keeps the panel's current state (sources, targets, their generate templates) under the selected mapping.
	 * @return the name of the selected mapping */
	public String getCurrentState() {
		String name = mappingCombo.getSelectedName();
		storeTemplate(name);
		return name;
	}

	/**
	 * Writes the whole panel into a new Options object. The sources go under the prefix sources
	 * and the target count under targets. Each target is written as target_<i>.title,
	 * target_<i>.expanded and its entries under target_<i>, with i starting at 1 in key order.
	 * Then one boolean or string per option control follows, plus the split pane state.
	 * applyOptions reads the same keys, so the two methods must change together.
	 */
	public Options getCurrentOptions() {
		Options options = new Options();
		sourcesTable.save("sources", options);
		int i = 1;
		VectorMap groups = targetPanels.getCollapsibles();
		// Example: targets A (expanded) and B give targets=2, target_1.title=A,
		// target_1.expanded=true, target_2.title=B and target_2.expanded=false.
		options.setInt("targets", groups.size());
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			Collapsible group = (Collapsible) groups.get(name);
			options.setString("target_" + i + ".title", name);
			options.setBoolean("target_" + i + ".expanded", group.isExpanded());
			((SourcePanel) group.getContent()).save("target_" + i, options);
			i++;
		}
		options.setBoolean("radioButtonTransferAll", radioButtonTransferAll_I18N.isSelected());
		options.setBoolean("radioButtonOptimize", radioButtonOptimize_I18N.isSelected());
		options.setBoolean("checkBoxFileSizes", checkBoxFileSizes_I18N.isSelected());
		options.setBoolean("checkBoxTimestamps", checkBoxTimestamps_I18N.isSelected());
		options.setBoolean("checkBoxDigests", checkBoxDigests_I18N.isSelected());
		options.setBoolean("checkBoxSignatures", checkBoxSignatures_I18N.isSelected());
		options.setBoolean("checkBoxXMLFileSizes", checkBoxXMLFileSizes_I18N.isSelected());
		options.setBoolean("checkBoxXMLTimestamps", checkBoxXMLTimestamps_I18N.isSelected());
		options.setBoolean("checkBoxIntermediates", checkBoxIntermediates_I18N.isSelected());
		options.setBoolean("checkBoxApplySourceTimestamps", checkBoxApplySourceTimestamps_I18N.isSelected());
		options.setBoolean("checkBoxOverwrite", checkBoxOverwrite_I18N.isSelected());
		options.setString("textFieldInclude", textFieldInclude_I18N.getText());
		options.setString("textFieldIgnore", textFieldIgnore_I18N.getText());
		options.setBoolean("checkBoxSubdirs", checkBoxSubdirs_I18N.isSelected());
		options.setBoolean("checkBoxVerbose", checkBoxVerbose_I18N.isSelected());
		options.setBoolean("checkBoxResults", checkBoxResults_I18N.isSelected());
		options.setBoolean("checkBoxPreselect", checkBoxPreselect_I18N.isSelected());
		options.setBoolean("checkBoxPreview", checkBoxPreview_I18N.isSelected());
		options.setBoolean("checkBoxTimestampGNUBSD", checkBoxTimestampGNUBSD_I18N.isSelected());
		options.setBoolean("checkBoxTimestampPGP", checkBoxTimestampPGP_I18N.isSelected());
		options.setBoolean("checkBoxTimestampXML", checkBoxTimestampXML_I18N.isSelected());
		options.setBoolean("checkBoxEntrySizeXML", checkBoxEntrySizeXML_I18N.isSelected());
		options.setBoolean("checkBoxEntryTimestampXML", checkBoxEntryTimestampXML_I18N.isSelected());
		options.setBoolean("checkBoxGNUTarget", checkBoxGNUTarget_I18N.isSelected());
		options.setBoolean("checkBoxGNUDir", checkBoxGNUDir_I18N.isSelected());
		options.setBoolean("checkBoxBSDTarget", checkBoxBSDTarget_I18N.isSelected());
		options.setBoolean("checkBoxBSDDir", checkBoxBSDDir_I18N.isSelected());
		options.setBoolean("checkBoxPGPTarget", checkBoxPGPTarget_I18N.isSelected());
		options.setBoolean("checkBoxXMLTarget", checkBoxXMLTarget_I18N.isSelected());
		options.setBoolean("checkBoxXMLDir", checkBoxXMLDir_I18N.isSelected());
		options.setBoolean("checkBoxMD2", checkBoxMD2_I18N.isSelected());
		options.setBoolean("checkBoxMD4", checkBoxMD4_I18N.isSelected());
		options.setBoolean("checkBoxMD5", checkBoxMD5_I18N.isSelected());
		options.setBoolean("checkBoxRIPEMD128", checkBoxRIPEMD128_I18N.isSelected());
		options.setBoolean("checkBoxRIPEMD160", checkBoxRIPEMD160_I18N.isSelected());
		options.setBoolean("checkBoxRIPEMD256", checkBoxRIPEMD256_I18N.isSelected());
		options.setBoolean("checkBoxRIPEMD320", checkBoxRIPEMD320_I18N.isSelected());
		options.setBoolean("checkBoxSHA1", checkBoxSHA1_I18N.isSelected());
		options.setBoolean("checkBoxSHA224", checkBoxSHA224_I18N.isSelected());
		options.setBoolean("checkBoxSHA256", checkBoxSHA256_I18N.isSelected());
		options.setBoolean("checkBoxSHA384", checkBoxSHA384_I18N.isSelected());
		options.setBoolean("checkBoxSHA512", checkBoxSHA512_I18N.isSelected());
		options.setBoolean("checkBoxTiger", checkBoxTiger_I18N.isSelected());
		options.setBoolean("checkBoxWhirlpool", checkBoxWhirlpool_I18N.isSelected());
		options.setBoolean("toggleSyncDown", toggleSyncDown_I18N.isSelected());
		options.setBoolean("toggleSyncUp", toggleSyncUp_I18N.isSelected());
		// Stored with an empty prefix under splitPaneEntries, matching the ComponentState.load
		// call in applyOptions.
		ComponentState.save("", options, splitPane, "splitPaneEntries");
		return options;
	}

	/**
	 * Stores the current state first so the selected mapping is up to date, then returns the
	 * stored Options for name, or null if the name is unknown. With copy set, a fresh Options
	 * filled by ConfigUtils.copy is returned, so the caller's edits stay out of the store. The
	 * eventHandler test skips the store step in a design-time instance.
	 */
	public Options getTemplate(String name, boolean copy) {
		if (eventHandler != null) {
			storeTemplate(mappingCombo.getSelectedName());
		}
		Options options = settingsStore.templates.containsKey(name) ? (Options) settingsStore.templates.get(name) : null;
		if (options != null && copy) {
			Options duplicate = new Options();
			ConfigUtils.copy(options, duplicate);
			options = duplicate;
		}
		return options;
	}

	/**
	 * Same store step as getTemplate, then returns what settingsStore.getTemplates gives.
	 */
	public Hashtable getTemplates() {
		if (eventHandler != null) {
			storeTemplate(mappingCombo.getSelectedName());
		}
		return settingsStore.getTemplates();
	}

	/**
	 * Rebuilds the panel from options as written by getCurrentOptions: sources, then all target
	 * panels, then every option control and the split pane, ending with updateControls. The second
	 * argument of each getBoolean call serves as its default.
	 */
	public void applyOptions(Options options) {
		// off the event dispatch thread the options are handed to it, as they change the panel's components
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				// invokeAndWait blocks the calling thread until the event dispatch thread has run
				// the PanelItemAdder. Any exception from it is printed, and the method returns
				// without touching the panel on the calling thread.
				SwingUtilities.invokeAndWait(new PanelItemAdder(this, options));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// The sources are loaded with the listener's ignoreEvents flag raised.
		eventHandler.ignoreEvents = true;
		sourcesTable.load("sources", options);
		eventHandler.ignoreEvents = false;
		// Existing targets are dropped before rebuilding. A count of 0, which is also used when
		// the key is missing, leaves no targets.
		targetPanels.removeAllCollapsibles();
		int count = options.getInt("targets", 0);
		for (int i = 1; i <= count; i++) {
			String title = (String) options.getValue("target_" + i + ".title", String.class);
			boolean expanded = options.getFlag("target_" + i + ".expanded");
			// Each rebuilt target is wired like one from addTargetPanel: columns, drop, cut
			// action, model, selection and focus listeners, collapse and header mouse listeners.
			// Keep the two places in step. Here the panel is refreshed before its entries are
			// loaded.
			SourcePanel panel = new SourcePanel(this);
			panel.setName(title);
			panel.setAdjustColumns(isAdjustColumns());
			panel.setDropEnabled(sourcesTable.isDropEnabled());
			installCutAction(panel);
			panel.getTable().getModel().addTableModelListener(eventHandler);
			panel.getTable().getSelectionModel().addListSelectionListener(eventHandler);
			panel.getTable().addFocusListener(focusHandler);
			panel.refresh();
			panel.load("target_" + i, options);
			Collapsible group = targetPanels.addCollapsible(title, panel, title, expanded, true);
			group.addCollapseListener(eventHandler);
			group.getHeader().addMouseListener(eventHandler);
		}
		// The transfer mode radios share a ButtonGroup. If both stored flags are true, Optimize,
		// which is set last, ends up selected.
		radioButtonTransferAll_I18N.setSelected(options.getBoolean("radioButtonTransferAll", false));
		radioButtonOptimize_I18N.setSelected(options.getBoolean("radioButtonOptimize", true));
		checkBoxFileSizes_I18N.setSelected(options.getBoolean("checkBoxFileSizes", true));
		checkBoxTimestamps_I18N.setSelected(options.getBoolean("checkBoxTimestamps", true));
		checkBoxDigests_I18N.setSelected(options.getBoolean("checkBoxDigests", true));
		checkBoxSignatures_I18N.setSelected(options.getBoolean("checkBoxSignatures", true));
		checkBoxXMLFileSizes_I18N.setSelected(options.getBoolean("checkBoxXMLFileSizes", false));
		checkBoxXMLTimestamps_I18N.setSelected(options.getBoolean("checkBoxXMLTimestamps", false));
		checkBoxIntermediates_I18N.setSelected(options.getBoolean("checkBoxIntermediates", false));
		checkBoxApplySourceTimestamps_I18N.setSelected(options.getBoolean("checkBoxApplySourceTimestamps", true));
		checkBoxOverwrite_I18N.setSelected(options.getBoolean("checkBoxOverwrite", true));
		// Missing include or ignore text becomes empty. setText fires the document listeners
		// registered in the constructor.
		textFieldInclude_I18N.setText((String) options.getOrDefault("textFieldInclude", String.class, ""));
		textFieldIgnore_I18N.setText((String) options.getOrDefault("textFieldIgnore", String.class, ""));
		checkBoxSubdirs_I18N.setSelected(options.getBoolean("checkBoxSubdirs", true));
		checkBoxVerbose_I18N.setSelected(options.getBoolean("checkBoxVerbose", false));
		checkBoxResults_I18N.setSelected(options.getBoolean("checkBoxResults", true));
		checkBoxPreselect_I18N.setSelected(options.getBoolean("checkBoxPreselect", false));
		checkBoxPreview_I18N.setSelected(options.getBoolean("checkBoxPreview", true));
		checkBoxTimestampGNUBSD_I18N.setSelected(options.getBoolean("checkBoxTimestampGNUBSD", true));
		checkBoxTimestampPGP_I18N.setSelected(options.getBoolean("checkBoxTimestampPGP", true));
		checkBoxTimestampXML_I18N.setSelected(options.getBoolean("checkBoxTimestampXML", true));
		checkBoxEntrySizeXML_I18N.setSelected(options.getBoolean("checkBoxEntrySizeXML", true));
		checkBoxEntryTimestampXML_I18N.setSelected(options.getBoolean("checkBoxEntryTimestampXML", true));
		checkBoxGNUTarget_I18N.setSelected(options.getBoolean("checkBoxGNUTarget", true));
		checkBoxGNUDir_I18N.setSelected(options.getBoolean("checkBoxGNUDir", true));
		checkBoxBSDTarget_I18N.setSelected(options.getBoolean("checkBoxBSDTarget", true));
		checkBoxBSDDir_I18N.setSelected(options.getBoolean("checkBoxBSDDir", true));
		checkBoxPGPTarget_I18N.setSelected(options.getBoolean("checkBoxPGPTarget", true));
		checkBoxXMLTarget_I18N.setSelected(options.getBoolean("checkBoxXMLTarget", true));
		checkBoxXMLDir_I18N.setSelected(options.getBoolean("checkBoxXMLDir", true));
		checkBoxMD2_I18N.setSelected(options.getBoolean("checkBoxMD2", false));
		checkBoxMD4_I18N.setSelected(options.getBoolean("checkBoxMD4", false));
		checkBoxMD5_I18N.setSelected(options.getBoolean("checkBoxMD5", true));
		checkBoxRIPEMD128_I18N.setSelected(options.getBoolean("checkBoxRIPEMD128", false));
		checkBoxRIPEMD160_I18N.setSelected(options.getBoolean("checkBoxRIPEMD160", false));
		checkBoxRIPEMD256_I18N.setSelected(options.getBoolean("checkBoxRIPEMD256", false));
		checkBoxRIPEMD320_I18N.setSelected(options.getBoolean("checkBoxRIPEMD320", false));
		checkBoxSHA1_I18N.setSelected(options.getBoolean("checkBoxSHA1", false));
		checkBoxSHA224_I18N.setSelected(options.getBoolean("checkBoxSHA224", false));
		checkBoxSHA256_I18N.setSelected(options.getBoolean("checkBoxSHA256", false));
		checkBoxSHA384_I18N.setSelected(options.getBoolean("checkBoxSHA384", false));
		checkBoxSHA512_I18N.setSelected(options.getBoolean("checkBoxSHA512", false));
		checkBoxTiger_I18N.setSelected(options.getBoolean("checkBoxTiger", false));
		checkBoxWhirlpool_I18N.setSelected(options.getBoolean("checkBoxWhirlpool", false));
		// The same ButtonGroup rule applies to the direction toggles: if both flags are true, up,
		// which is set last, wins.
		toggleSyncDown_I18N.setSelected(options.getBoolean("toggleSyncDown", true));
		toggleSyncUp_I18N.setSelected(options.getBoolean("toggleSyncUp", false));
		ComponentState.load("", options, splitPane, "splitPaneEntries");
		// One final revalidation covers every change made above.
		updateControls();
	}

	/**
	 * Restores the docking state, selected tab and sort toggle for projectName, then refills the
	 * mapping combo from the stored templates and selects the stored mapping. projectName and
	 * savedState are kept for later addTargetPanel calls.
	 */
	public void loadSettings(String projectName, Options savedState) {
		this.projectName = projectName;
		this.savedState = savedState;
		DockablePersistence.load(projectName, savedState, this);
		ComponentState.load(projectName, savedState, tabbedPane, "tabbedPane");
		ComponentState.load(projectName, savedState, mappingCombo.getSortButton(), "toggleSort");
		// The item listener is detached while the combo is emptied, refilled and cleared to index
		// -1, so these changes do not reach eventHandler as item events. It is reattached just
		// before the stored template is selected, so that selection does reach it.
		mappingCombo.removeItemListener(eventHandler);
		mappingCombo.removeAllTemplates();
		settingsStore.load(projectName, savedState);
		// Templates are added in the store's key order. <Default> is skipped because the combo
		// already shows it as its default item.
		for (String name : (Vector<String>) (Vector) settingsStore.templates.keyList()) {
			if (!name.equals("<Default>")) {
				mappingCombo.addTemplate(name, name);
			}
		}
		mappingCombo.getComboBox().setSelectedIndex(-1);
		mappingCombo.addItemListener((ItemListener) eventHandler);
		mappingCombo.selectTemplate(settingsStore.selectedTemplate);
	}

	/**
	 * Mirrors loadSettings: docking state, tab and sort toggle first. The current panel state is
	 * then stored under the selected mapping before the whole store is written, so unsaved edits
	 * are included.
	 */
	public void saveSettings(String prefix, Options options) {
		DockablePersistence.save(prefix, options, this);
		ComponentState.save(prefix, options, tabbedPane, "tabbedPane");
		ComponentState.save(prefix, options, mappingCombo.getSortButton(), "toggleSort");
		storeTemplate(mappingCombo.getSelectedName());
		settingsStore.save(prefix, options);
	}

	public void onLoad(AppWindow persister, String name) {}

	public void onSave(AppWindow persister, String name) {}

	/**
	 * Creates, wires and adds a target group named name, refreshes its table and revalidates.
	 * Names are unique keys: an existing name throws IllegalArgumentException before anything is
	 * created. The lock on this panel is shared with removeTargetPanel and renameTargetPanel.
	 */
	protected synchronized Collapsible addTargetPanel(String name, boolean expanded) {
		if (targetPanels.getCollapsibles().containsKey(name)) {
			throw new IllegalArgumentException("Target panel does already exist: " + name);
		}
		SourcePanel panel = new SourcePanel(this);
		panel.setName(name);
		// New targets take over the column-adjust and drop settings currently on the sources
		// table.
		panel.setAdjustColumns(isAdjustColumns());
		panel.setDropEnabled(sourcesTable.isDropEnabled());
		installCutAction(panel);
		panel.getTable().getModel().addTableModelListener(eventHandler);
		panel.getTable().getSelectionModel().addListSelectionListener(eventHandler);
		panel.getTable().addFocusListener(focusHandler);
		// Only after loadSettings has supplied a project and its saved state are the new table's
		// and adjust toggle's states written there, under tableTargets and
		// toggleButtonAdjustTargets.
		if (projectName != null && savedState != null) {
			ComponentState.save(projectName, savedState, panel.table, "tableTargets");
			ComponentState.save(projectName, savedState, panel.toggleButtonAdjust_I18N, "toggleButtonAdjustTargets");
		}
		Collapsible group = targetPanels.addCollapsible(name, panel, name, expanded, true);
		// Collapse events of the group and mouse events on its header go to the shared listener.
		group.addCollapseListener(eventHandler);
		group.getHeader().addMouseListener(eventHandler);
		panel.refresh();
		updateControls();
		return group;
	}

	/**
	 * Removes the given group if it belongs to this panel and does nothing otherwise. Afterwards
	 * it expands a sole remaining group and revalidates.
	 */
	protected synchronized void removeTargetPanel(Collapsible group) {
		VectorMap groups = targetPanels.getCollapsibles();
		if (!groups.containsValue(group)) {
			return;
		}
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements() && groups.get((String) keys.nextElement()) != group) {
		}
		targetPanels.removeCollapsible(group);
		// a single remaining target is always expanded
		if (groups.size() == 1) {
			Enumeration remaining = groups.keys();
			if (remaining.hasMoreElements()) {
				((Collapsible) groups.get(remaining.nextElement())).expand();
			}
		}
		updateControls();
	}

	/**
	 * Applies to the sources table and every current target. Targets created later copy
	 * isAdjustColumns, which reads the sources table.
	 */
	public void setAdjustColumns(boolean adjust) {
		sourcesTable.setAdjustColumns(adjust);
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			((SourcePanel) ((Collapsible) groups.get((String) keys.nextElement())).getContent()).setAdjustColumns(adjust);
		}
	}

	public boolean isAdjustColumns() {
		return sourcesTable.isAdjustColumns();
	}

	/**
	 * Returns the expanded target panel, or null if none or more than one is expanded.
	 */
	public SourcePanel getExpandedTargetPanel() {
		SourcePanel expanded = null;
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			Collapsible group = (Collapsible) groups.get(keys.nextElement());
			if (group.isExpanded()) {
				if (expanded == null) {
					expanded = (SourcePanel) group.getContent();
					continue;
				}
				// Example: groups A collapsed, B and C expanded. B is remembered, and reaching C
				// returns null.
				return null;
			}
		}
		return expanded;
	}

	/**
	 * Returns the name of the expanded target, or null if none or more than one is expanded.
	 */
	public String getExpandedTargetName() {
		String expanded = null;
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			if (((Collapsible) groups.get(name)).isExpanded()) {
				if (expanded == null) {
					expanded = name;
					continue;
				}
				return null;
			}
		}
		return expanded;
	}

	/**
	 * Returns the first group's panel in key order, or null when there are no targets.
	 */
	public SourcePanel getFirstTargetPanel() {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		if (keys.hasMoreElements()) {
			return (SourcePanel) ((Collapsible) groups.get(keys.nextElement())).getContent();
		}
		return null;
	}

	/**
	 * Zero-based position in key order, matched by identity, or -1 if the panel is not a target.
	 * Example: with targets A, B and C, B's panel gives 1.
	 */
	public int indexOfTargetPanel(SourcePanel panel) {
		int index = 0;
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			if ((SourcePanel) ((Collapsible) groups.get(keys.nextElement())).getContent() == panel) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Finds the key whose group holds exactly this panel object, or returns null if none does.
	 */
	public String getTargetName(SourcePanel panel) {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			if ((SourcePanel) ((Collapsible) groups.get(name)).getContent() == panel) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Reverse lookup of a group's key by identity; returns null for groups not in this panel.
	 */
	public String getGroupName(Collapsible group) {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			if ((Collapsible) groups.get(name) == group) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Returns the group whose content is this panel object, matched by identity, or null if the
	 * panel is not a target.
	 */
	public Collapsible getTargetGroup(SourcePanel panel) {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			Collapsible group = (Collapsible) groups.get((String) keys.nextElement());
			if ((SourcePanel) group.getContent() == panel) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Maps a header component back to its group by identity. Headers get eventHandler as mouse
	 * listener in addTargetPanel and applyOptions.
	 */
	public Collapsible getGroupForHeader(GradientPanel header) {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			Collapsible group = (Collapsible) groups.get((String) keys.nextElement());
			if (group.getHeader() == header) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Names in key order, the same contents and order as listTargetNames and getTargetPanels.
	 */
	public String[] getTargetNames() {
		int i = 0;
		VectorMap groups = targetPanels.getCollapsibles();
		String[] names = new String[groups.size()];
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			names[i] = (String) keys.nextElement();
			i++;
		}
		return names;
	}

	/**
	 * Panels in key order, so index i matches listTargetNames()[i]. updateControls and
	 * markConflicts rely on that pairing.
	 */
	public SourcePanel[] getTargetPanels() {
		SourcePanel[] panels = new SourcePanel[0];
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			panels = (SourcePanel[]) ArrayUtils.append(panels,
					(SourcePanel) ((Collapsible) groups.get((String) keys.nextElement())).getContent());
		}
		return panels;
	}

	/**
	 * Renames the group holding panel, under the lock this panel shares with addTargetPanel and
	 * removeTargetPanel.
	 */
	public synchronized void renameTargetPanel(SourcePanel panel, String name) {
		Collapsible group = getTargetGroup(panel);
		targetPanels.renameCollapsible(group, name);
	}

	/**
	 * Maps each source entry to the entries in the same row of all target panels.
	 * Returns null if there are no sources or targets or the row counts differ.
	 */
	public VectorMap getEntryMapping(boolean selectedOnly) {
		Object[] sources = sourcesTable.getEntries(selectedOnly);
		if (sources.length == 0) {
			return null;
		}
		VectorMap mapping = new VectorMap(0);
		VectorMap groups = targetPanels.getCollapsibles();
		if (groups.isEmpty()) {
			return null;
		}
		// Each source gets a row array with one slot per target, filled column by column in key
		// order. Example: sources [s1, s2] with targets T1 [t1, t2] and T2 [u1, u2] give s1 ->
		// [t1, u1] and s2 -> [t2, u2].
		for (int i = 0; i < sources.length; i++) {
			Object[] row = new Object[groups.size()];
			mapping.put(sources[i], row);
		}
		Enumeration keys = groups.keys();
		int column = 0;
		while (keys.hasMoreElements()) {
			Object[] targets = ((SourcePanel) ((Collapsible) groups.get((String) keys.nextElement())).getContent()).getEntries(selectedOnly);
			// With selectedOnly set, each target's selected count must also equal the sources'
			// selected count. Any mismatch discards the partial mapping.
			if (targets.length != sources.length) {
				mapping.clear();
				return null;
			}
			for (int i = 0; i < sources.length; i++) {
				((Object[]) mapping.get(sources[i]))[column] = targets[i];
			}
			column++;
		}
		return mapping;
	}

	/**
	 * Linear search by exact key; returns null when no target has that name.
	 */
	public SourcePanel getTargetPanel(String name) {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.equals(name)) {
				return (SourcePanel) ((Collapsible) groups.get(key)).getContent();
			}
		}
		return null;
	}

	/**
	 * Builds the array by appending one key at a time, giving the same contents and order as
	 * getTargetNames.
	 */
	public String[] listTargetNames() {
		String[] names = new String[0];
		Enumeration keys = targetPanels.getCollapsibles().keys();
		while (keys.hasMoreElements()) {
			names = (String[]) ArrayUtils.append(names, keys.nextElement());
		}
		return names;
	}

	/**
	 * True when there is at least one source, at least one target, and every target lists as many
	 * entries as the sources.
	 */
	protected boolean hasValidMapping() {
		return getEntryMapping(false) != null;
	}

	/**
	 * Gives the same result as getTargetName for the same panel.
	 */
	public String getTargetTitle(SourcePanel panel) {
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			if ((SourcePanel) ((Collapsible) groups.get(name)).getContent() == panel) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Puts a CutAction for this panel and the given table panel under the key cut in the table's
	 * ActionMap. That is the key Swing's table bindings use for the cut keystroke, so keyboard
	 * cuts go through CutAction.
	 */
	protected void installCutAction(SourcePanel panel) {
		CutAction action = new CutAction(this, "cut", panel);
		panel.getTable().getActionMap().put("cut", action);
	}

	/**
	 * Refreshes the sources table with the listener muted, then each target table with the
	 * listener active.
	 */
	protected void refreshTargets() {
		eventHandler.ignoreEvents = true;
		sourcesTable.refresh();
		eventHandler.ignoreEvents = false;
		VectorMap groups = targetPanels.getCollapsibles();
		Enumeration keys = groups.keys();
		while (keys.hasMoreElements()) {
			((SourcePanel) ((Collapsible) groups.get((String) keys.nextElement())).getContent()).refresh();
		}
	}

	/**
	 * Exchanges entry lists between the sources table and one of the current targets, then
	 * revalidates. null, or a panel that is not a target, is ignored. Example: sources [a, b] and
	 * target [x, y] become sources [x, y] and target [a, b].
	 */
	protected void swapWithSource(SourcePanel panel) {
		if (panel != null && ArrayUtils.contains(panel, getTargetPanels())) {
			Object[] sources = sourcesTable.getEntries(false);
			Object[] targets = panel.getEntries(false);
			sourcesTable.setEntries(targets);
			panel.setEntries(sources);
			updateControls();
		}
	}

	/** Same as {@link #setDocument(DigestGeneratorPanel)}. */
	public void setGenerator(DigestGeneratorPanel generator) {
		setDocument(generator);
	}

	/** The key of the window in the settings and the stored layout. */
	public String getPanelId() {
		return settings.id;
	}

	/** Same as {@link #setDockableId(String)}. */
	public void setPanelId(String id) {
		setDockableId(id);
	}

	/** Same as {@link #setDockWidth(int)}. */
	public void setPreferredWidth(int width) {
		setDockWidth(width);
	}

	/** Same as {@link #setDockHeight(int)}. */
	public void setPreferredHeight(int height) {
		setDockHeight(height);
	}

	/** Same as {@link #setDockPosition(int)}. */
	public void setDisplayOrder(int position) {
		setDockPosition(position);
	}

	public boolean isClosable() {
		return settings.closable;
	}

	public void setClosable(boolean closable) {
		settings.closable = closable;
	}

	/**
	 * Lets files be dropped on the sources and targets tables, or not.
	 */
	public void setDragEnabled(boolean enabled) {
		sourcesTable.setDropEnabled(enabled);
		// Targets created later copy sourcesTable.isDropEnabled, so they follow the same setting.
		SourcePanel[] panels = getTargetPanels();
		for (int i = 0; i < panels.length; i++) {
			panels[i].setDropEnabled(enabled);
		}
	}

	/** Same as {@link #getExpandedTargetPanel()}. */
	public SourcePanel getExpandedTarget() {
		return getExpandedTargetPanel();
	}

	/** Same as {@link #getExpandedTargetName()}. */
	public String getExpandedName() {
		return getExpandedTargetName();
	}

	/** Same as {@link #getTargetPanel(String)}. */
	public SourcePanel getTargetByName(String name) {
		return getTargetPanel(name);
	}

	/** Same as {@link #getTargetName(SourcePanel)}. */
	public String nameOfTarget(SourcePanel panel) {
		return getTargetName(panel);
	}

	/** Same as {@link #getTargetGroup(SourcePanel)}. */
	public Collapsible entryOfTarget(SourcePanel panel) {
		return getTargetGroup(panel);
	}

	/** Same as {@link #getCurrentOptions()}. */
	public Options saveState() {
		return getCurrentOptions();
	}

	/** Same as {@link #getEntryMapping(boolean)}. */
	public VectorMap collectEntries(boolean selectedOnly) {
		return getEntryMapping(selectedOnly);
	}

	/** Same as {@link #getTargetNames()}. */
	public String[] getTargetKeys() {
		return getTargetNames();
	}

	/** The desktop that hosts the window: same as {@link #getParentWindow()}. */
	public CaptureSource getWindowHost() {
		return getParentWindow();
	}

	/** The window that owns the dialogs of the panel. */
	public java.awt.Window getOwnerFrame() {
		// SwingUtilities.getWindowAncestor returns null while the panel is not inside a window.
		return SwingUtilities.getWindowAncestor(this);
	}

	/**
	 * Creates and lays out all components with English texts; the constructor adds localized
	 * titles and listeners afterwards. The frame is a BorderLayout: mapping header north, four
	 * tabs center, Synchronize button and generator tools south. In TableLayout, -1.0 means fill
	 * and -2.0 means preferred. TableLayoutConstraints take first column, first row, last column
	 * and last row, then horizontal and vertical alignment (0 left or top, 1 center, 2 full).
	 */
	private void initComponents() {
		JPanel northPanel = new JPanel();
		JPanel headerPanel = new JPanel();
		labelHeader_I18N = new JLabel();
		mappingCombo = new TemplateComboBox();
		tabbedPane = new JTabbedPane();
		entriesPanel = new JPanel();
		splitPane = new JSplitPane();
		JPanel sourcesWrapper = new JPanel();
		sourcesPanel = new JPanel();
		sourcesHolder = new JPanel();
		sourcesTable = new SourcePanel();
		JPanel targetsWrapper = new JPanel();
		targetsPanel = new JPanel();
		JPanel targetsHeader = new JPanel();
		JToolBar targetToolBar = new JToolBar();
		buttonAddTarget_I18N = new JButton();
		buttonRenameTarget_I18N = new JButton();
		buttonUpTarget_I18N = new JButton();
		buttonDownTarget_I18N = new JButton();
		syncToolBar = new JToolBar();
		toggleSyncDown_I18N = new JToggleButton();
		toggleSyncUp_I18N = new JToggleButton();
		targetPanels = new CollapsiblePanel();
		JPanel previewPanel = new JPanel();
		checkBoxPreview_I18N = new JCheckBox();
		checkBoxPreselect_I18N = new JCheckBox();
		formatsScroll = new JScrollPane();
		formatsPanel = new JPanel();
		checkedFormatsPanel = new JPanel();
		perTargetPanel = new JPanel();
		labelPerTarget_I18N = new JLabel();
		labelPerDirectory_I18N = new JLabel();
		labelGNUFile_I18N = new JLabel();
		checkBoxGNUTarget_I18N = new JCheckBox();
		checkBoxGNUDir_I18N = new JCheckBox();
		labelBSDFile_I18N = new JLabel();
		checkBoxBSDTarget_I18N = new JCheckBox();
		checkBoxBSDDir_I18N = new JCheckBox();
		labelPGPFile_I18N = new JLabel();
		checkBoxPGPTarget_I18N = new JCheckBox();
		labelXMLFile_I18N = new JLabel();
		checkBoxXMLTarget_I18N = new JCheckBox();
		checkBoxXMLDir_I18N = new JCheckBox();
		algorithmsPanel = new JPanel();
		algorithmsBox = new JPanel();
		checkBoxMD2_I18N = new JCheckBox();
		checkBoxSHA1_I18N = new JCheckBox();
		checkBoxMD4_I18N = new JCheckBox();
		checkBoxSHA224_I18N = new JCheckBox();
		checkBoxMD5_I18N = new JCheckBox();
		checkBoxSHA256_I18N = new JCheckBox();
		checkBoxRIPEMD128_I18N = new JCheckBox();
		checkBoxSHA384_I18N = new JCheckBox();
		checkBoxRIPEMD160_I18N = new JCheckBox();
		checkBoxSHA512_I18N = new JCheckBox();
		checkBoxRIPEMD256_I18N = new JCheckBox();
		checkBoxTiger_I18N = new JCheckBox();
		checkBoxRIPEMD320_I18N = new JCheckBox();
		checkBoxWhirlpool_I18N = new JCheckBox();
		syncScroll = new JScrollPane();
		syncTabPanel = new JPanel();
		syncOptionsPanel = new JPanel();
		syncOptionsGrid = new JPanel();
		radioButtonTransferAll_I18N = new JRadioButton();
		radioButtonOptimize_I18N = new JRadioButton();
		checkBoxDigests_I18N = new JCheckBox();
		checkBoxSignatures_I18N = new JCheckBox();
		checkBoxIntermediates_I18N = new JCheckBox();
		checkBoxXMLFileSizes_I18N = new JCheckBox();
		checkBoxXMLTimestamps_I18N = new JCheckBox();
		checkBoxFileSizes_I18N = new JCheckBox();
		checkBoxTimestamps_I18N = new JCheckBox();
		checkBoxApplySourceTimestamps_I18N = new JCheckBox();
		checkBoxOverwrite_I18N = new JCheckBox();
		optionsScroll = new JScrollPane();
		optionsPanel = new JPanel();
		trustPanel = new JPanel();
		trustGrid = new JPanel();
		labelDigests_I18N = new JLabel();
		checkBoxTimestampGNUBSD_I18N = new JCheckBox();
		checkBoxTimestampPGP_I18N = new JCheckBox();
		checkBoxTimestampXML_I18N = new JCheckBox();
		checkBoxEntrySizeXML_I18N = new JCheckBox();
		checkBoxEntryTimestampXML_I18N = new JCheckBox();
		miscPanel = new JPanel();
		miscGrid = new JPanel();
		labelInclude_I18N = new JLabel();
		textFieldInclude_I18N = new JTextField();
		JToolBar includeToolBar = new JToolBar();
		helpIncludeButton = new JButton();
		labelIgnore_I18N = new JLabel();
		textFieldIgnore_I18N = new JTextField();
		JToolBar ignoreToolBar = new JToolBar();
		helpIgnoreButton = new JButton();
		checkBoxSubdirs_I18N = new JCheckBox();
		checkBoxVerbose_I18N = new JCheckBox();
		checkBoxResults_I18N = new JCheckBox();
		buttonPanel = new JPanel();
		JPanel syncButtonPanel = new JPanel();
		buttonSync_I18N = new JButton();
		JToolBar generateToolBar = new JToolBar();
		buttonCLIArgs_I18N = new JButton();
		buttonAnt_I18N = new JButton();

		setBorder(new EtchedBorder());
		setLayout(new BorderLayout(0, 4));

		northPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		northPanel.setLayout(new BorderLayout());
		headerPanel.setLayout(new BorderLayout(6, 0));
		labelHeader_I18N.setText("Mapping:");
		headerPanel.add(labelHeader_I18N, "West");
		headerPanel.add(mappingCombo, "Center");
		northPanel.add(headerPanel, "Center");
		add(northPanel, "North");

		entriesPanel.setBorder(null);
		// The split pane takes all remaining height, and the preview row below gets its preferred
		// height.
		entriesPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -1.0, -2.0 } }));
		// Orientation 0 is JSplitPane.VERTICAL_SPLIT, so sources sit above targets. Weight 0.6
		// gives the top part 60 percent of any extra height.
		splitPane.setOrientation(0);
		splitPane.setResizeWeight(0.6);
		sourcesWrapper.setBorder(new EmptyBorder(5, 5, 5, 5));
		sourcesWrapper.setLayout(new TableLayout(new double[][] { { -1.0 }, { -1.0 } }));
		sourcesPanel.setBorder(new TitledBorder("Sources"));
		sourcesPanel.setLayout(new BorderLayout());
		sourcesHolder.setLayout(new TableLayout(new double[][] { { -1.0 }, { -1.0 } }));
		((TableLayout) sourcesHolder.getLayout()).setHGap(5);
		((TableLayout) sourcesHolder.getLayout()).setVGap(2);
		sourcesHolder.add(sourcesTable, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		sourcesPanel.add(sourcesHolder, "Center");
		sourcesWrapper.add(sourcesPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		splitPane.setTopComponent(sourcesWrapper);

		targetsWrapper.setBorder(new EmptyBorder(5, 5, 5, 5));
		targetsWrapper.setLayout(new BorderLayout());
		targetsPanel.setBorder(new TitledBorder("Targets"));
		targetsPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0, -1.0 } }));
		// Header row: the target toolbar sits in the filling first column and the direction
		// toolbar in the second.
		targetsHeader.setLayout(new TableLayout(new double[][] { { -1.0, -2.0, -2.0 }, { -2.0 } }));
		targetToolBar.setFloatable(false);
		buttonAddTarget_I18N.setToolTipText("Add a new target set");
		buttonAddTarget_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png")));
		// The action command strings are what these buttons put into their ActionEvents for the
		// shared listener registered in the constructor.
		buttonAddTarget_I18N.setActionCommand("addtarget");
		targetToolBar.add(buttonAddTarget_I18N);
		buttonRenameTarget_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png")));
		buttonRenameTarget_I18N.setToolTipText("Rename the expanded target set");
		buttonRenameTarget_I18N.setActionCommand("renametarget");
		targetToolBar.add(buttonRenameTarget_I18N);
		buttonUpTarget_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_blue_16.png")));
		buttonUpTarget_I18N.setToolTipText("Move expanded target set one position up");
		buttonUpTarget_I18N.setActionCommand("uptarget");
		targetToolBar.add(buttonUpTarget_I18N);
		buttonDownTarget_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_blue_16.png")));
		buttonDownTarget_I18N.setToolTipText("Move expanded target set one position down");
		buttonDownTarget_I18N.setActionCommand("downtarget");
		targetToolBar.add(buttonDownTarget_I18N);
		targetsHeader.add(targetToolBar, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		syncToolBar.setFloatable(false);
		toggleSyncDown_I18N.setToolTipText("Synchronize entries from source to targets (normal mode)");
		toggleSyncDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_green_24.png")));
		toggleSyncDown_I18N.setActionCommand("syncdown");
		// Down is selected from the start, matching the toggleSyncDown default in applyOptions.
		toggleSyncDown_I18N.setSelected(true);
		syncToolBar.add(toggleSyncDown_I18N);
		toggleSyncUp_I18N.setToolTipText("Synchronize from single active target (expanded) to source (reverse mode)");
		toggleSyncUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_red_24.png")));
		toggleSyncUp_I18N.setActionCommand("syncup");
		syncToolBar.add(toggleSyncUp_I18N);
		targetsHeader.add(syncToolBar, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
		targetsPanel.add(targetsHeader, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		targetPanels.setScrollable(true);
		targetsPanel.add(targetPanels, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
		targetsWrapper.add(targetsPanel, "Center");
		splitPane.setBottomComponent(targetsWrapper);
		entriesPanel.add(splitPane, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		previewPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		previewPanel.setLayout(new TableLayout(new double[][] { { -2.0, -2.0 }, { -2.0 } }));
		((TableLayout) previewPanel.getLayout()).setHGap(10);
		checkBoxPreview_I18N.setText("Show transfer preview");
		checkBoxPreview_I18N.setToolTipText("Show the transfer lists before the transfer starts");
		checkBoxPreview_I18N.setSelected(true);
		previewPanel.add(checkBoxPreview_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		checkBoxPreselect_I18N.setText("Show target chooser");
		checkBoxPreselect_I18N.setToolTipText("Show the list of targets before the synchronization for pre-selection");
		previewPanel.add(checkBoxPreselect_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
		entriesPanel.add(previewPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
		tabbedPane.addTab("Entries", entriesPanel);

		formatsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		formatsPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0, -2.0 } }));
		((TableLayout) formatsPanel.getLayout()).setHGap(5);
		((TableLayout) formatsPanel.getLayout()).setVGap(10);
		checkedFormatsPanel.setBorder(new TitledBorder("Checked Formats"));
		checkedFormatsPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0 } }));
		perTargetPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
		// A grid of four columns and five rows: a header row, then GNU, BSD, PGP and XML. Column 1
		// holds the per source/target boxes and column 2 the per-directory boxes; PGP has no
		// directory box.
		perTargetPanel.setLayout(new TableLayout(new double[][] { { -2.0, -2.0, -2.0, -1.0 }, { -2.0, -2.0, -2.0, -2.0, -2.0 } }));
		((TableLayout) perTargetPanel.getLayout()).setHGap(10);
		((TableLayout) perTargetPanel.getLayout()).setVGap(5);
		labelPerTarget_I18N.setText("Source/Target");
		perTargetPanel.add(labelPerTarget_I18N, new TableLayoutConstraints(1, 0, 1, 0, 1, 2));
		labelPerDirectory_I18N.setText("Directory");
		perTargetPanel.add(labelPerDirectory_I18N, new TableLayoutConstraints(2, 0, 2, 0, 1, 2));
		labelGNUFile_I18N.setText("GNU file per");
		perTargetPanel.add(labelGNUFile_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));
		checkBoxGNUTarget_I18N.setToolTipText("Read MD5SUM-compliant files for each source/target file (and each algorithm)");
		checkBoxGNUTarget_I18N.setSelected(true);
		perTargetPanel.add(checkBoxGNUTarget_I18N, new TableLayoutConstraints(1, 1, 1, 1, 1, 2));
		checkBoxGNUDir_I18N.setToolTipText("Read fully MD5SUM-compliant files on a directory basis");
		checkBoxGNUDir_I18N.setSelected(true);
		perTargetPanel.add(checkBoxGNUDir_I18N, new TableLayoutConstraints(2, 1, 2, 1, 1, 2));
		labelBSDFile_I18N.setText("BSD file per");
		perTargetPanel.add(labelBSDFile_I18N, new TableLayoutConstraints(0, 2, 0, 2, 0, 2));
		checkBoxBSDTarget_I18N.setToolTipText("Read fully BSD-compliant files for each source/target file (and each algorithm)");
		checkBoxBSDTarget_I18N.setSelected(true);
		perTargetPanel.add(checkBoxBSDTarget_I18N, new TableLayoutConstraints(1, 2, 1, 2, 1, 2));
		checkBoxBSDDir_I18N.setToolTipText("Read fully BSD-compliant files on a directory basis");
		checkBoxBSDDir_I18N.setSelected(true);
		perTargetPanel.add(checkBoxBSDDir_I18N, new TableLayoutConstraints(2, 2, 2, 2, 1, 2));
		labelPGPFile_I18N.setText("PGP file per");
		perTargetPanel.add(labelPGPFile_I18N, new TableLayoutConstraints(0, 3, 0, 3, 0, 2));
		checkBoxPGPTarget_I18N.setToolTipText("Read PGP signature files for each source/target file");
		checkBoxPGPTarget_I18N.setSelected(true);
		perTargetPanel.add(checkBoxPGPTarget_I18N, new TableLayoutConstraints(1, 3, 1, 3, 1, 2));
		labelXMLFile_I18N.setText("XML file per");
		perTargetPanel.add(labelXMLFile_I18N, new TableLayoutConstraints(0, 4, 0, 4, 0, 2));
		checkBoxXMLTarget_I18N.setToolTipText("Read digester specific XML files for each source/target file (containing all algorithms)");
		checkBoxXMLTarget_I18N.setSelected(true);
		perTargetPanel.add(checkBoxXMLTarget_I18N, new TableLayoutConstraints(1, 4, 1, 4, 1, 2));
		checkBoxXMLDir_I18N.setToolTipText("Read digester specific XML files on a directory basis");
		checkBoxXMLDir_I18N.setSelected(true);
		perTargetPanel.add(checkBoxXMLDir_I18N, new TableLayoutConstraints(2, 4, 2, 4, 1, 2));
		checkedFormatsPanel.add(perTargetPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		formatsPanel.add(checkedFormatsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		algorithmsPanel.setBorder(new TitledBorder("Algorithms"));
		algorithmsPanel.setLayout(new TableLayout(new double[][] { { -1.0, -1.0 }, { -2.0 } }));
		algorithmsBox.setBorder(new EmptyBorder(0, 5, 5, 5));
		// Two columns of seven rows: MD and RIPEMD algorithms on the left, SHA, Tiger and
		// Whirlpool on the right. The constructor collects every check box in this box into
		// checkBoxes.
		algorithmsBox.setLayout(new TableLayout(new double[][] { { -2.0, -2.0 }, { -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0 } }));
		((TableLayout) algorithmsBox.getLayout()).setHGap(30);
		((TableLayout) algorithmsBox.getLayout()).setVGap(5);
		checkBoxMD2_I18N.setText("MD2");
		checkBoxMD2_I18N.setToolTipText("Expect MD2 message digests");
		algorithmsBox.add(checkBoxMD2_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));
		checkBoxSHA1_I18N.setText("SHA-1");
		checkBoxSHA1_I18N.setToolTipText("Expect SHA-1 hashes");
		checkBoxSHA1_I18N.setSelected(true);
		algorithmsBox.add(checkBoxSHA1_I18N, new TableLayoutConstraints(1, 0, 1, 0, 0, 2));
		checkBoxMD4_I18N.setText("MD4");
		checkBoxMD4_I18N.setToolTipText("Expect MD4 message digests");
		algorithmsBox.add(checkBoxMD4_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));
		checkBoxSHA224_I18N.setText("SHA-224");
		checkBoxSHA224_I18N.setToolTipText("Expect SHA-224 hashes");
		algorithmsBox.add(checkBoxSHA224_I18N, new TableLayoutConstraints(1, 1, 1, 1, 0, 2));
		checkBoxMD5_I18N.setText("MD5");
		checkBoxMD5_I18N.setToolTipText("Expect MD5 message digests");
		checkBoxMD5_I18N.setSelected(true);
		algorithmsBox.add(checkBoxMD5_I18N, new TableLayoutConstraints(0, 2, 0, 2, 0, 2));
		checkBoxSHA256_I18N.setText("SHA-256");
		checkBoxSHA256_I18N.setToolTipText("Expect SHA-256 hashes");
		algorithmsBox.add(checkBoxSHA256_I18N, new TableLayoutConstraints(1, 2, 1, 2, 0, 2));
		checkBoxRIPEMD128_I18N.setText("RIPEMD-128");
		checkBoxRIPEMD128_I18N.setToolTipText("Expect RIPEMD128 hash files");
		algorithmsBox.add(checkBoxRIPEMD128_I18N, new TableLayoutConstraints(0, 3, 0, 3, 0, 2));
		checkBoxSHA384_I18N.setText("SHA-384");
		checkBoxSHA384_I18N.setToolTipText("Expect SHA-384 hashes");
		algorithmsBox.add(checkBoxSHA384_I18N, new TableLayoutConstraints(1, 3, 1, 3, 0, 2));
		checkBoxRIPEMD160_I18N.setText("RIPEMD-160");
		checkBoxRIPEMD160_I18N.setToolTipText("Expect RIPEMD160 hash files");
		algorithmsBox.add(checkBoxRIPEMD160_I18N, new TableLayoutConstraints(0, 4, 0, 4, 0, 2));
		checkBoxSHA512_I18N.setText("SHA-512");
		checkBoxSHA512_I18N.setToolTipText("Expect SHA-512 hashes");
		algorithmsBox.add(checkBoxSHA512_I18N, new TableLayoutConstraints(1, 4, 1, 4, 0, 2));
		checkBoxRIPEMD256_I18N.setText("RIPEMD-256");
		checkBoxRIPEMD256_I18N.setToolTipText("Expect RIPEMD256 hash files");
		algorithmsBox.add(checkBoxRIPEMD256_I18N, new TableLayoutConstraints(0, 5, 0, 5, 0, 2));
		checkBoxTiger_I18N.setText("Tiger");
		checkBoxTiger_I18N.setToolTipText("Expect Tiger hashes");
		algorithmsBox.add(checkBoxTiger_I18N, new TableLayoutConstraints(1, 5, 1, 5, 0, 2));
		checkBoxRIPEMD320_I18N.setText("RIPEMD-320");
		checkBoxRIPEMD320_I18N.setToolTipText("Expect RIPEMD320 hash files");
		algorithmsBox.add(checkBoxRIPEMD320_I18N, new TableLayoutConstraints(0, 6, 0, 6, 0, 2));
		checkBoxWhirlpool_I18N.setText("Whirlpool");
		checkBoxWhirlpool_I18N.setToolTipText("Expect Whirlpool hashes");
		algorithmsBox.add(checkBoxWhirlpool_I18N, new TableLayoutConstraints(1, 6, 1, 6, 0, 2));
		algorithmsPanel.add(algorithmsBox, new TableLayoutConstraints(0, 0, 1, 0, 2, 2));
		formatsPanel.add(algorithmsPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
		formatsScroll.setViewportView(formatsPanel);
		tabbedPane.addTab("Formats", formatsScroll);

		syncTabPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		syncTabPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0, -2.0 } }));
		((TableLayout) syncTabPanel.getLayout()).setHGap(5);
		((TableLayout) syncTabPanel.getLayout()).setVGap(10);
		syncOptionsPanel.setBorder(new TitledBorder("Synchronization Options"));
		syncOptionsPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0 } }));
		((TableLayout) syncOptionsPanel.getLayout()).setHGap(5);
		((TableLayout) syncOptionsPanel.getLayout()).setVGap(10);
		syncOptionsGrid.setBorder(new EmptyBorder(0, 5, 5, 5));
		// Columns of 10, 10 and fill pixels. The mode radios span all three, and the skip
		// conditions start in column 1, indented under Optimize. Row 9 is a 5-pixel gap, and the
		// last two boxes return to column 0.
		syncOptionsGrid.setLayout(new TableLayout(new double[][] { { 10.0, 10.0, -1.0 },
				{ -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, -2.0, 5.0, -2.0, -2.0 } }));
		((TableLayout) syncOptionsGrid.getLayout()).setHGap(5);
		((TableLayout) syncOptionsGrid.getLayout()).setVGap(5);
		radioButtonTransferAll_I18N.setText("Transfer all sources");
		radioButtonTransferAll_I18N.setToolTipText("All source entries are transferred without checking the target entries");
		syncOptionsGrid.add(radioButtonTransferAll_I18N, new TableLayoutConstraints(0, 0, 2, 0, 0, 2));
		radioButtonOptimize_I18N.setText("Optimize: Skip transfer if");
		radioButtonOptimize_I18N.setToolTipText("<html>\nSingle source file transfers can be skipped if all selected options are matched.<br>\nSome options are only applicable for Digester XML files and should only be<br>\nselected if such digests files exist on both the source and target side.\n</html>");
		radioButtonOptimize_I18N.setSelected(true);
		syncOptionsGrid.add(radioButtonOptimize_I18N, new TableLayoutConstraints(0, 1, 2, 1, 0, 2));
		checkBoxDigests_I18N.setText("Digests for source/target match");
		checkBoxDigests_I18N.setToolTipText("Message digests must match, files are transferred otherwise");
		checkBoxDigests_I18N.setSelected(true);
		syncOptionsGrid.add(checkBoxDigests_I18N, new TableLayoutConstraints(1, 2, 2, 2, 0, 2));
		checkBoxSignatures_I18N.setText("PGP signatures for source/target match");
		checkBoxSignatures_I18N.setToolTipText("PGP signatures must match, files are transferred otherwise");
		checkBoxSignatures_I18N.setSelected(true);
		syncOptionsGrid.add(checkBoxSignatures_I18N, new TableLayoutConstraints(1, 3, 2, 3, 0, 2));
		checkBoxIntermediates_I18N.setText("Intermediates for source/target match");
		checkBoxIntermediates_I18N.setToolTipText("The intermediate digests must match (Digester XML digest files only, transferred if missing)");
		syncOptionsGrid.add(checkBoxIntermediates_I18N, new TableLayoutConstraints(1, 4, 2, 4, 0, 2));
		checkBoxXMLFileSizes_I18N.setText("XML entry file sizes match source/target");
		checkBoxXMLFileSizes_I18N.setToolTipText("File sizes must match the sizes found in Digester XML files (Digester XML digest files only, transferred if missing)");
		syncOptionsGrid.add(checkBoxXMLFileSizes_I18N, new TableLayoutConstraints(1, 5, 2, 5, 0, 2));
		checkBoxXMLTimestamps_I18N.setText("XML entry timestamps match source/target");
		checkBoxXMLTimestamps_I18N.setToolTipText("File timestamps must match the timestamps found in Digester XML files (Digester XML digest files only, transferred if missing)");
		syncOptionsGrid.add(checkBoxXMLTimestamps_I18N, new TableLayoutConstraints(1, 6, 2, 6, 0, 2));
		checkBoxFileSizes_I18N.setText("File sizes of source/target match");
		checkBoxFileSizes_I18N.setToolTipText("Sizes of source and target files must match, files are transferred otherwise");
		checkBoxFileSizes_I18N.setSelected(true);
		syncOptionsGrid.add(checkBoxFileSizes_I18N, new TableLayoutConstraints(1, 7, 2, 7, 0, 2));
		checkBoxTimestamps_I18N.setText("Timestamps of source/target match");
		checkBoxTimestamps_I18N.setToolTipText("<html>\nTimestamps of source and target files must match, files are transferred otherwise.<br>\nIt makes sense to enable option \"Apply source file timestamps to target files\" here, too.\n</html>");
		checkBoxTimestamps_I18N.setSelected(true);
		syncOptionsGrid.add(checkBoxTimestamps_I18N, new TableLayoutConstraints(1, 8, 2, 8, 0, 2));
		checkBoxApplySourceTimestamps_I18N.setText("Apply source file timestamps to target files");
		checkBoxApplySourceTimestamps_I18N.setToolTipText("Apply the source file timestamps to the associated target files?");
		checkBoxApplySourceTimestamps_I18N.setSelected(true);
		syncOptionsGrid.add(checkBoxApplySourceTimestamps_I18N, new TableLayoutConstraints(0, 10, 2, 10, 0, 2));
		checkBoxOverwrite_I18N.setText("Overwrite existing files");
		checkBoxOverwrite_I18N.setToolTipText("Shall existing target files be overwritten?");
		checkBoxOverwrite_I18N.setSelected(true);
		syncOptionsGrid.add(checkBoxOverwrite_I18N, new TableLayoutConstraints(0, 11, 2, 11, 0, 2));
		syncOptionsPanel.add(syncOptionsGrid, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		syncTabPanel.add(syncOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		syncScroll.setViewportView(syncTabPanel);
		tabbedPane.addTab("Sync", syncScroll);

		optionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		optionsPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0, -2.0 } }));
		((TableLayout) optionsPanel.getLayout()).setHGap(5);
		((TableLayout) optionsPanel.getLayout()).setVGap(10);
		trustPanel.setBorder(new TitledBorder("Trust Options"));
		trustPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0 } }));
		((TableLayout) trustPanel.getLayout()).setVGap(10);
		trustGrid.setBorder(new EmptyBorder(0, 5, 5, 5));
		// Row 1 is a 1-pixel spacer under the heading label. The trust boxes start in column 1,
		// indented by the 10-pixel first column.
		trustGrid.setLayout(new TableLayout(new double[][] { { 10.0, -2.0, -1.0 }, { -2.0, 1.0, -2.0, -2.0, -2.0, -2.0, -2.0 } }));
		((TableLayout) trustGrid.getLayout()).setVGap(5);
		labelDigests_I18N.setText("Digests and signatures are trusted most if");
		labelDigests_I18N.setToolTipText("<html>\nBy default, existing digests is trusted always. The best-matching (most trusted)<br>\ndigests can be found by setting the following trust options. A digest is trusted<br>\nmost, if all selected trust options are matched. Disable all format options or all<br>\nalgorithms to avoid digest files from being scanned at all.\n</html>");
		trustGrid.add(labelDigests_I18N, new TableLayoutConstraints(0, 0, 2, 0, 0, 2));
		checkBoxTimestampGNUBSD_I18N.setText("GNU/BSD file timestamp matches");
		checkBoxTimestampGNUBSD_I18N.setToolTipText("<html>\nTrusted most if the requested digest exists and the timestamps of the digest and<br>\nassociated file are equal. This option applies only to per target digest files and<br>\nnot to digest files for whole directories since multiple files normally get different<br>\ntimestamps while they are copied.\n</html>");
		checkBoxTimestampGNUBSD_I18N.setSelected(true);
		trustGrid.add(checkBoxTimestampGNUBSD_I18N, new TableLayoutConstraints(1, 2, 2, 2, 0, 2));
		checkBoxTimestampPGP_I18N.setText("PGP file timestamp matches");
		checkBoxTimestampPGP_I18N.setToolTipText("<html>\nTrusted most if the requested signature exists and the timestamps<br>\nof the signature and associated file are equal. \n</html>");
		checkBoxTimestampPGP_I18N.setSelected(true);
		trustGrid.add(checkBoxTimestampPGP_I18N, new TableLayoutConstraints(1, 3, 2, 3, 0, 2));
		checkBoxTimestampXML_I18N.setText("XML file timestamp matches");
		checkBoxTimestampXML_I18N.setToolTipText("<html>\nTrusted most if the requested digest exists and the timestamps of the digest and<br>\nassociated file are equal. This option applies only to per target digest files and<br>\nnot to digest files for whole directories since multiple files normally get different<br>\ntimestamps while they are copied.\n</html>");
		checkBoxTimestampXML_I18N.setSelected(true);
		trustGrid.add(checkBoxTimestampXML_I18N, new TableLayoutConstraints(1, 4, 2, 4, 0, 2));
		checkBoxEntrySizeXML_I18N.setText("XML entry file size matches");
		checkBoxEntrySizeXML_I18N.setToolTipText("Trusted most if the requested digest exists and the original file size inside the XML digest file matches the current size of the associated file");
		checkBoxEntrySizeXML_I18N.setSelected(true);
		trustGrid.add(checkBoxEntrySizeXML_I18N, new TableLayoutConstraints(1, 5, 2, 5, 0, 2));
		checkBoxEntryTimestampXML_I18N.setText("XML entry timestamp matches");
		checkBoxEntryTimestampXML_I18N.setToolTipText("Trusted most if the requested digest exists and the original file timestamp inside the XML digest file matches the current timestamp of the associated file");
		checkBoxEntryTimestampXML_I18N.setSelected(true);
		trustGrid.add(checkBoxEntryTimestampXML_I18N, new TableLayoutConstraints(1, 6, 2, 6, 0, 2));
		trustPanel.add(trustGrid, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		optionsPanel.add(trustPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

		miscPanel.setBorder(new TitledBorder("Miscellaneous"));
		miscPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -2.0 } }));
		((TableLayout) miscPanel.getLayout()).setHGap(5);
		((TableLayout) miscPanel.getLayout()).setVGap(10);
		miscGrid.setBorder(new EmptyBorder(0, 5, 5, 5));
		// Labels, filling text fields and help toolbars in three columns. Row 2 is a 1-pixel
		// spacer before the three option boxes.
		miscGrid.setLayout(new TableLayout(new double[][] { { -2.0, -1.0, -2.0 }, { -2.0, -2.0, 1.0, -2.0, -2.0, -2.0 } }));
		((TableLayout) miscGrid.getLayout()).setHGap(5);
		((TableLayout) miscGrid.getLayout()).setVGap(5);
		labelInclude_I18N.setText("Include");
		miscGrid.add(labelInclude_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));
		textFieldInclude_I18N.setColumns(8);
		textFieldInclude_I18N.setToolTipText("Regular expression specifying source files to be included for directory-based operations");
		miscGrid.add(textFieldInclude_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
		includeToolBar.setFloatable(false);
		helpIncludeButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		// Disabled until the constructor finds a help id in the environment.
		helpIncludeButton.setEnabled(false);
		includeToolBar.add(helpIncludeButton);
		miscGrid.add(includeToolBar, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
		labelIgnore_I18N.setText("Ignore");
		miscGrid.add(labelIgnore_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));
		textFieldIgnore_I18N.setColumns(8);
		textFieldIgnore_I18N.setToolTipText("Regular expression specifying source files to be ignored for directory-based operations");
		miscGrid.add(textFieldIgnore_I18N, new TableLayoutConstraints(1, 1, 1, 1, 2, 1));
		ignoreToolBar.setFloatable(false);
		helpIgnoreButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		helpIgnoreButton.setEnabled(false);
		ignoreToolBar.add(helpIgnoreButton);
		miscGrid.add(ignoreToolBar, new TableLayoutConstraints(2, 1, 2, 1, 2, 2));
		checkBoxSubdirs_I18N.setText("Include sub-directories");
		checkBoxSubdirs_I18N.setToolTipText("Process sub-directories automatically?");
		checkBoxSubdirs_I18N.setSelected(true);
		miscGrid.add(checkBoxSubdirs_I18N, new TableLayoutConstraints(0, 3, 1, 3, 0, 2));
		checkBoxVerbose_I18N.setText("Verbose messages");
		checkBoxVerbose_I18N.setToolTipText("Generate more detailed messages?");
		miscGrid.add(checkBoxVerbose_I18N, new TableLayoutConstraints(0, 4, 1, 4, 0, 2));
		checkBoxResults_I18N.setText("Show results");
		checkBoxResults_I18N.setToolTipText("Show the detailed transfer status after the synchronization?");
		checkBoxResults_I18N.setSelected(true);
		miscGrid.add(checkBoxResults_I18N, new TableLayoutConstraints(0, 5, 1, 5, 0, 2));
		miscPanel.add(miscGrid, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		optionsPanel.add(miscPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
		optionsScroll.setViewportView(optionsPanel);
		tabbedPane.addTab("Options", optionsScroll);

		add(tabbedPane, "Center");

		buttonPanel.setLayout(new TableLayout(new double[][] { { -1.0 }, { -1.0 } }));
		// FlowLayout(0) is FlowLayout.LEFT, keeping the Synchronize button and generator toolbar
		// at the left edge.
		syncButtonPanel.setLayout(new FlowLayout(0));
		buttonSync_I18N.setText("Synchronize");
		buttonSync_I18N.setToolTipText("Synchronizes the source and target files and directories");
		syncButtonPanel.add(buttonSync_I18N);
		generateToolBar.setFloatable(false);
		buttonCLIArgs_I18N.setToolTipText("Generate call for the command line tool based on the current settings");
		buttonCLIArgs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/console_16.png")));
		buttonCLIArgs_I18N.setActionCommand("cliargs");
		generateToolBar.add(buttonCLIArgs_I18N);
		buttonAnt_I18N.setToolTipText("Generate Ant build script tags based on the current settings");
		buttonAnt_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/ant_16.png")));
		buttonAnt_I18N.setActionCommand("ant");
		generateToolBar.add(buttonAnt_I18N);
		syncButtonPanel.add(generateToolBar);
		buttonPanel.add(syncButtonPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		add(buttonPanel, "South");

		// The ButtonGroups make the direction toggles, and separately the transfer mode radios,
		// mutually exclusive, so selecting one button deselects the other.
		ButtonGroup syncDirectionGroup = new ButtonGroup();
		syncDirectionGroup.add(toggleSyncDown_I18N);
		syncDirectionGroup.add(toggleSyncUp_I18N);
		ButtonGroup transferModeGroup = new ButtonGroup();
		transferModeGroup.add(radioButtonTransferAll_I18N);
		transferModeGroup.add(radioButtonOptimize_I18N);
	}
}
