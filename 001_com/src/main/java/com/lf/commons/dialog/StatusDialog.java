/*
 * Shows a modal dialog of status tabs, each a StatusTab whose component sits in a JTabbedPane at
 * the same index as in the tabs vector. Opening the dialog clears the set of loaded tabs and
 * reselects the remembered tab. The change event this fires loads that tab on a background task,
 * with buttons and progress held until updateButtons restores them. Each later tab is loaded the
 * first time it is picked, and closing the dialog releases every loaded tab. Static helpers build
 * the data items for the diagnostic tabs and map a default title back to a new tab.
 */
package com.lf.commons.dialog;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.diagnostics.AboutPanel;
import com.lf.commons.diagnostics.ArgumentsPanel;
import com.lf.commons.diagnostics.CachesPanel;
import com.lf.commons.diagnostics.EncodingsPanel;
import com.lf.commons.diagnostics.FontsPanel;
import com.lf.commons.dialog.diagnostics.NetworkPanel;
import com.lf.commons.dialog.diagnostics.ProfilesPanel;
import com.lf.commons.dialog.diagnostics.PropertiesPanel;
import com.lf.commons.dialog.diagnostics.ProxyPanel;
import com.lf.commons.diagnostics.SystemInfoPanel;
import com.lf.commons.diagnostics.TasksPanel;
import com.lf.commons.dialog.diagnostics.ThemePanel;
import com.lf.commons.dialog.diagnostics.ThreadsPanel;
import com.lf.commons.diagnostics.UpdatePanel;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.status.StatusHandler;
import com.lf.commons.net.NetSettings;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ProgressIndicator;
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
import java.beans.Beans;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StatusDialog extends JDialog implements ConfigListener, ActionListener, ChangeListener {
	/**
	 * Kept in step with tabbedPane by addTab, so a selected index from the pane is also an index
	 * here.
	 */
	Vector tabs = new Vector(0);
	/**
	 * Tabs loaded since the dialog last opened; cleared on opening, released on closing.
	 */
	private Vector loadedTabs = new Vector(0);
	/**
	 * Index to select the next time the dialog opens; it does not change the pane while the dialog
	 * is shown.
	 */
	private int selectedTab = 0;
	String helpId = null;
	JTabbedPane tabbedPane;
	ProgressIndicator progressPanel;
	JButton buttonRefresh_I18N;
	JButton buttonClose_I18N;
	JButton buttonHelp;
	
	public StatusDialog() {
		super((Dialog) null);
		initComponents();
		// In a GUI builder the widgets are built but localization, listeners and the help id are
		// skipped.
		if (Beans.isDesignTime()) {
			return;
		}
		
		init();
	}
	
	public StatusDialog(Frame frame) {
		super(frame);
		if (frame != null) {
			// Only an owned dialog is made modal here; initComponents also calls setModal(true)
			// for every dialog.
			super.setModal(true);
		}
		
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		
		init();
	}
	
	public StatusDialog(Dialog dialog) {
		super(dialog);
		if (dialog != null) {
			super.setModal(true);
		}
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		
		init();
	}
	
	private void init() {
		Messages.localize(this, StatusDialog.class);
		super.setTitle(Messages.getString(StatusDialog.class, "TITLE"));
		super.getRootPane().registerKeyboardAction(new HotkeyAction(this, "HotkeyF5"), KeyStroke.getKeyStroke("F5"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The progress indicator is then taken out of its parent in the footer, so it is not shown
		// in the dialog.
		progressPanel.setMaximum(0);
		progressPanel.getComponent().getParent().remove(progressPanel.getComponent());
		buttonRefresh_I18N.addActionListener(this);
		buttonClose_I18N.addActionListener(this);
		buttonHelp.addActionListener(this);
		setHelpId(Messages.getHelpId("COMMONS_HELP_ID_STATUS_DIALOG"));
	}
	
	public void addTab(StatusTab tab) {
		// Appends to both lists in the same order, which keeps the index rule above; adding to the
		// pane alone would break updateButtons and stateChanged.
		tabs.addElement(tab);
		tabbedPane.add(tab.getTitle(), tab.getComponent());
	}
	
	public StatusTab findTabByClass(Class clazz) {
		Iterator iter = tabs.iterator();
		while (iter.hasNext()) {
			StatusTab element = (StatusTab) iter.next();
			// Compares class names, so only a tab of exactly that class matches, not a subclass;
			// the first match wins.
			if (element.getClass().getName().equals(clazz.getName())) {
				return element;
			}
		}
		return null;
	}
	
	public StatusTab findTabByName(String name) {
		Iterator iter = tabs.iterator();
		while (iter.hasNext()) {
			StatusTab element = (StatusTab) iter.next();
			// The name must be the fully qualified class name of the tab, not its title.
			if (element.getClass().getName().equals(name)) {
				return element;
			}
		}
		return null;
	}
	
	public void selectTabByName(String name) {
		int index = -1;
		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			StatusTab element = (StatusTab) tabs.elementAt(i);
			if (element.getClass().getName().equals(name)) {
				index = i;
				break;
			}
		}
		
		if (index == -1) {
			// An unknown name leaves selectedTab as it was.
			throw new IllegalArgumentException("Tab does not exist");
		}
		selectedTab = index;
	}
	
	/**
	 * Selects the tab of a class, if the dialog has one: it shows when the
	 * dialog opens, or at once if the dialog is open.
	 * @param name the class name of the tab
	 */
	public void showPanel(String name) {
		StatusTab tab = findTabByName(name);
		if (tab != null) {
			selectTabByName(name);
			if (isVisible()) {
				tabbedPane.setSelectedComponent(tab.getComponent());
			}
		}
	}

	/**
	 * Returns the tab of a class, or <code>null</code> if the dialog has none.
	 */
	public StatusTab getPanel(Class clazz) {
		return findTabByClass(clazz);
	}

	public void selectTab(int index) {
		// JTabbedPane.getComponentAt throws IndexOutOfBoundsException for an index out of range,
		// so this check only catches a null component at a valid index.
		if (tabbedPane.getComponentAt(index) == null) {
			throw new IllegalArgumentException("Index does not exist");
		}
		selectedTab = index;
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Acts only on a real change, so a repeated call with the same state does no tab work.
		if (visible && !super.isVisible()) {
			boolean added = false;
			ChangeListener l[] = tabbedPane.getChangeListeners();
			for (int i = 0; i < l.length; i++) {
				if (l[i] == this) {
					added = true;
					break;
				}
			}
			// Clearing this makes every tab load again on each opening, even if it loaded in an
			// earlier session.
			loadedTabs.removeAllElements();
			// The listener stays registered after closing, so this check keeps a second opening
			// from adding it twice and loading each tab twice.
			if (!added) {
				tabbedPane.addChangeListener(this);
			}
			
			// Clearing the selection first makes the next line fire a change event even when
			// selectedTab was already selected, so stateChanged loads that tab.
			tabbedPane.setSelectedIndex(-1);
			tabbedPane.setSelectedIndex(selectedTab);
			progressPanel.start();
		} else if (!visible && super.isVisible()) {
			progressPanel.stop();
			Iterator iter = loadedTabs.iterator();
			while (iter.hasNext()) {
				StatusTab tab = (StatusTab) iter.next();
				// Only tabs loaded in this session are released; tabs never picked are not
				// touched.
				tab.release();
			}
		}
		// The real show or hide is queued on the event thread, so this method returns before the
		// window changes state.
		SwingUtilities.invokeLater(new DialogVisibilityRunnable(this, visible));
	}
	
	private void updateTabThreaded(StatusTab tab) {
		Messages.log(Level.CONFIG, "StatusDialog.updateThreaded(" + tab.getTitle() + ')');
		// The refresh button state is read before it is disabled and passed to the task.
		boolean enabled = buttonRefresh_I18N.isEnabled();
		buttonRefresh_I18N.setEnabled(false);
		progressPanel.start();
		progressPanel.getProgressBar().setIndeterminate(true);
		new TabUpdateTask(this, 1, tab, enabled).execute();
	}
	
	public ProgressIndicator getProgressPanel() {
		return progressPanel;
	}
	
	public void setBusy(boolean busy) {
		// Refresh, Close and the tab pane are disabled for both values of busy; only the progress
		// bar depends on it, and updateButtons undoes the rest.
		buttonRefresh_I18N.setEnabled(false);
		buttonClose_I18N.setEnabled(false);
		tabbedPane.setEnabled(false);
		if (busy) {
			progressPanel.getProgressBar().setIndeterminate(true);
			progressPanel.start();
		}
	}
	
	public void updateButtons() {
		int tabIndex = tabbedPane.getSelectedIndex();
		// With no tab selected it returns at once and leaves any controls disabled by setBusy as
		// they are.
		if (tabIndex == -1) {
			return;
		}
		StatusTab element = (StatusTab) tabs.elementAt(tabIndex);
		buttonRefresh_I18N.setEnabled(element.isRefreshEnabled());
		buttonClose_I18N.setEnabled(true);
		tabbedPane.setEnabled(true);
		// The indicator is stopped only if it is in indeterminate mode, the mode set by setBusy
		// and updateTabThreaded.
		if (progressPanel.getProgressBar().isIndeterminate()) {
			progressPanel.getProgressBar().setIndeterminate(false);
			progressPanel.stop();
		}
	}
	
	public void registerCloseKey(int keyCode) {
		// A keystroke with no modifiers, so for example the Escape key code reacts only to Escape
		// alone.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);
		// The key sends its event to actionPerformed of this dialog.
		super.getRootPane().registerKeyboardAction(this, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The window close box then no longer hides the dialog directly; the added listener
		// receives it instead.
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new DialogCloseListener(this));
	}
	
	@Override
	public void restoreState(String path, Settings settings) {
		// Stores and loads the dialog's own parameters under the key "this" below the given path.
		ComponentParams.load(path, settings, this, "this");
	}
	
	@Override
	public void saveState(String path, Settings settings) {
		ComponentParams.save(path, settings, this, "this");
	}
	
	@Override
	public void beforeAction(ConfigEvent event, String path) {
	}
	
	@Override
	public void afterAction(ConfigEvent event, String path) {
	}
	
	public static AbstractDataItem[] createTabs(Properties properties, StatusHandler cronManager, NetSettings netSettings, String execName, String args[], String applicationName, String version, ImageIcon imageIcon, ImageIcon icon, String str) {
		// Starts empty and appends each tab's data item in a fixed order, one call per tab from
		// About to Theme.
		AbstractDataItem source[] = new AbstractDataItem[0];
		// ArrayUtils.append returns an array that must be cast back and reassigned; the old array
		// is not changed in place.
		source = (AbstractDataItem[]) ArrayUtils.append(source, AboutPanel.createDataSource(applicationName, version, imageIcon, icon, str));
		source = (AbstractDataItem[]) ArrayUtils.append(source, SystemInfoPanel.createDataSource(properties));
		source = (AbstractDataItem[]) ArrayUtils.append(source, ArgumentsPanel.buildSnapshot(execName, args));
		source = (AbstractDataItem[]) ArrayUtils.append(source, TasksPanel.buildSnapshot(cronManager));
		source = (AbstractDataItem[]) ArrayUtils.append(source, EncodingsPanel.buildSnapshot());
		source = (AbstractDataItem[]) ArrayUtils.append(source, CachesPanel.buildSnapshot());
		source = (AbstractDataItem[]) ArrayUtils.append(source, FontsPanel.buildDataSource());
		source = (AbstractDataItem[]) ArrayUtils.append(source, ProfilesPanel.buildSnapshot());
		source = (AbstractDataItem[]) ArrayUtils.append(source, ProxyPanel.buildSnapshot());
		source = (AbstractDataItem[]) ArrayUtils.append(source, ThreadsPanel.buildSnapshot());
		source = (AbstractDataItem[]) ArrayUtils.append(source, NetworkPanel.buildSnapshot(netSettings));
		source = (AbstractDataItem[]) ArrayUtils.append(source, PropertiesPanel.buildSnapshot());
		source = (AbstractDataItem[]) ArrayUtils.append(source, ThemePanel.buildSnapshot());
		return source;
	}
	
	public static StatusTab createTab(String title) {
		// The title is compared with the default string of each tab class, not the localized one,
		// so a translated title gives null; a null title throws NullPointerException.
		if (title.equals(Messages.getDefaultString(AboutPanel.class, "TITLE"))) {
			return new AboutPanel();
		} else if (title.equals(Messages.getDefaultString(SystemInfoPanel.class, "TITLE"))) {
			return new SystemInfoPanel();
		} else if (title.equals(Messages.getDefaultString(ArgumentsPanel.class, "TITLE"))) {
			return new ArgumentsPanel();
		} else if (title.equals(Messages.getDefaultString(TasksPanel.class, "TITLE"))) {
			return new TasksPanel();
		} else if (title.equals(Messages.getDefaultString(EncodingsPanel.class, "TITLE"))) {
			return new EncodingsPanel();
		} else if (title.equals(Messages.getDefaultString(CachesPanel.class, "TITLE"))) {
			return new CachesPanel();
		} else if (title.equals(Messages.getDefaultString(FontsPanel.class, "TITLE"))) {
			return new FontsPanel();
		} else if (title.equals(Messages.getDefaultString(ProfilesPanel.class, "TITLE"))) {
			return new ProfilesPanel();
		} else if (title.equals(Messages.getDefaultString(ProxyPanel.class, "TITLE"))) {
			return new ProxyPanel();
		} else if (title.equals(Messages.getDefaultString(ThreadsPanel.class, "TITLE"))) {
			return new ThreadsPanel();
		} else if (title.equals(Messages.getDefaultString(NetworkPanel.class, "TITLE"))) {
			return new NetworkPanel();
		} else if (title.equals(Messages.getDefaultString(PropertiesPanel.class, "TITLE"))) {
			return new PropertiesPanel();
		} else if (title.equals(Messages.getDefaultString(ThemePanel.class, "TITLE"))) {
			return new ThemePanel();
		} else if (title.equals(Messages.getDefaultString(UpdatePanel.class, "TITLE"))) {
			return new UpdatePanel();
		} else {
			return null;
		}
	}
	
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		// The help button is enabled only while a help id is set.
		buttonHelp.setEnabled(this.helpId != null);
	}
	
	public JButton getCloseButton() {
		return buttonClose_I18N;
	}
	
	private void initComponents() {
		JPanel panelContents = new JPanel();
		tabbedPane = new JTabbedPane();
		JPanel panelFooter = new JPanel();
		progressPanel = new ProgressIndicator();
		JPanel panelActions = new JPanel();
		JPanel panelButtons = new JPanel();
		buttonRefresh_I18N = new JButton();
		buttonClose_I18N = new JButton();
		JToolBar toolBar = new JToolBar();
		
		buttonHelp = new JButton();
		setTitle("Status Dialog");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
		// dialogs.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		panelContents.setBorder(new EmptyBorder(5, 5, 5, 5));
		panelContents.setLayout(new BorderLayout());
		
		panelContents.add(tabbedPane, "Center");
		
		panelFooter.setBorder(new EmptyBorder(5, 0, 0, 0));
		// Three footer columns: the progress indicator in the first, a stretching gap in the
		// middle and the buttons in the last.
		panelFooter.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED }, { TableLayout.FILL } }));
		((TableLayout) panelFooter.getLayout()).setHGap(5);
		
		panelFooter.add(progressPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
		
		panelActions.setLayout(new FlowLayout());
		
		panelButtons.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));
		((TableLayout) panelButtons.getLayout()).setHGap(5);
		
		buttonRefresh_I18N.setText("Refresh");
		
		panelButtons.add(buttonRefresh_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
		
		buttonClose_I18N.setText("Close");
		
		panelButtons.add(buttonClose_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
		
		toolBar.setFloatable(false);
		buttonHelp.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		buttonHelp.setEnabled(false);
		
		toolBar.add(buttonHelp);
		
		panelButtons.add(toolBar, new TableLayoutConstraints(2, 0, 2, 0, 2, 1));
		
		panelActions.add(panelButtons);
		
		panelFooter.add(panelActions, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
		
		panelContents.add(panelFooter, "South");
		
		contentPane.add(panelContents, "Center");
		
		// This fixed size is what the dialog opens at unless restoreState loads a saved one.
		setSize(555, 455);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Button clicks and the close key are handled later on the event thread rather than in
		// this call.
		SwingUtilities.invokeLater(new DialogActionRunnable(this, event));
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		// Only tab changes of this dialog's own pane are handled.
		if (event.getSource() == tabbedPane) {
			int tabIndex = tabbedPane.getSelectedIndex();
			// The pane reports -1 while setVisible clears the selection; that event is ignored.
			if (tabIndex == -1) {
				return;
			}
			StatusTab element = (StatusTab) tabs.elementAt(tabIndex);
			// The refresh button follows the picked tab even when that tab is already loaded.
			buttonRefresh_I18N.setEnabled(element.isRefreshEnabled());
			if (loadedTabs.contains(element)) {
				return;
			}
			// Marking the tab before the load starts means a quick switch away and back does not
			// start a second load.
			loadedTabs.addElement(element);
			updateTabThreaded(element);
		}
	}
	
	// Lets the helper runnables reach JDialog.setVisible and the private refresh.
	static void showWindow(StatusDialog dialog, boolean visible) {
		dialog.setWindowVisible(visible);
	}
	
	static void refreshTab(StatusDialog dialog, StatusTab tab) {
		dialog.updateTabThreaded(tab);
	}
	
	private void setWindowVisible(boolean visible) {
		// Calls JDialog directly, skipping the overridden setVisible so its tab loading and
		// releasing are not run again.
		super.setVisible(visible);
	}
}
