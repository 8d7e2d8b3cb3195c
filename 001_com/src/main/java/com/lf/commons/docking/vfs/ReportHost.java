package com.lf.commons.docking.vfs;

import com.lf.commons.core.Environment;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.search.SearchOptionsTab;
import com.lf.commons.files.MountHandler;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.files.MenuProvider;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.serial.Settings;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.commons.tasks.vfs.VfsFindTask;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.toolbar.ToolBarButtonGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * The docked network window: a {@link VfsBrowser} on a folder of a virtual
 * file system, and beside it a tab for each task result (finds) added to the
 * window. The network menu of the main window opens, reloads, aborts and
 * closes the connection.
 */
public class ReportHost extends JPanel implements TaskHost {

	protected final VfsBrowser browser = new VfsBrowser();
	protected final JTabbedPane tabs = new JTabbedPane();
	protected final JMenuItem abortItem_I18N = new JMenuItem(Messages.getText(ReportHost.class, "ABORT"));
	protected final JMenuItem disconnectItem_I18N = new JMenuItem(Messages.getText(ReportHost.class, "DISCONNECT"));
	protected final JMenuItem reloadItem_I18N = new JMenuItem(Messages.getText(DialogHost.class, "REFRESH"));
	protected final Vector stateListeners = new Vector();
	protected SearchOptionsTab searchOptions = null;

	/** The URLs the window offers and opens first. */
	protected Vector vfsRoots = new Vector();

	protected int displayOrder = 0;
	protected int preferredWidth = 0;
	protected int preferredHeight = 0;
	protected String panelId = ReportHost.class.getSimpleName();

	public ReportHost() {
		super(new BorderLayout());
		tabs.addTab(Messages.getText(ReportHost.class, "BROWSER"), browser.getIcon(), browser);
		add(tabs, BorderLayout.CENTER);
		abortItem_I18N.setActionCommand("VFS_ABORT");
		disconnectItem_I18N.setActionCommand("VFS_DISCONNECT");
		abortItem_I18N.addActionListener(event -> browser.abort());
		disconnectItem_I18N.addActionListener(event -> browser.disconnect());
		reloadItem_I18N.addActionListener(event -> browser.reload());
		getActionMap().put(ActionSet.REFRESH, ActionGroup.createTarget(ActionSet.REFRESH, this::reload));
		getActionMap().put(ActionSet.FIND, ActionGroup.createTarget(ActionSet.FIND, this::search));
		getActionMap().put(ActionSet.CLOSE_TAB, ActionGroup.createTarget(ActionSet.CLOSE_TAB, this::closeTab));
	}

	public String getTitle() {
		return Messages.getText(ReportHost.class, "TITLE");
	}

	public Icon getIcon() {
		return new ImageIcon(ReportHost.class.getResource("/com/lf/commons/resource/folder_network_16.png"));
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	/**
	 * Returns the desktop hosting this window, or <code>null</code>.
	 */
	public CaptureSource getParentWindow() {
		return CaptureSource.getHost(this);
	}

	/**
	 * @return the desktop hosting this window, or <code>null</code>
	 */
	public CaptureSource getHost() {
		return getParentWindow();
	}

	/**
	 * Closes the selected task result tab; the browser's tab stays.
	 */
	public void closeTab() {
		int tab = tabs.getSelectedIndex();
		if (tab > 0) {
			tabs.removeTabAt(tab);
		}
	}

	/**
	 * Finds the open connection at a location: the browser's folder lies in it.
	 * @param location the location
	 * @return the session, or <code>null</code> if no connection is open there
	 */
	public com.lf.commons.gui.vfs.VfsSession findSession(com.lf.commons.vfs.VfsLocation location) {
		org.apache.commons.vfs2.FileObject folder = browser.getFolder();
		if (location == null || folder == null || !location.contains(folder)) {
			return null;
		}
		return new com.lf.commons.gui.vfs.VfsSession(this, location);
	}

	/**
	 * Shows the browser of the session's connection.
	 * @param session the session
	 */
	public void selectSession(com.lf.commons.gui.vfs.VfsSession session) {
		if (session != null && session.getHost() == this) {
			tabs.setSelectedIndex(0);
		}
	}

	/**
	 * @return the browser of the window
	 */
	public VfsBrowser getBrowser() {
		return browser;
	}

	/**
	 * @return the browser of the window, whose selection the panels read
	 */
	public VfsBrowser getComponent() {
		return browser;
	}

	/**
	 * @return the component of the selected tab: the browser or a task result
	 */
	public TaskComponent getTaskComponent() {
		int tab = tabs.getSelectedIndex();
		return (tab <= 0) ? browser : (TaskComponent) ((javax.swing.JComponent) tabs.getComponentAt(tab))
			.getClientProperty(TaskComponent.class);
	}

	/**
	 * Adds the result of a task as a tab and tells the state listeners.
	 */
	public void addComponent(TaskComponent component) {
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(component.getDisplayComponent(), BorderLayout.CENTER);
		holder.putClientProperty(TaskComponent.class, component);
		tabs.addTab(component.getTitle(), component.getIcon(), holder);
		tabs.setSelectedComponent(holder);
		Object[] all = stateListeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((TaskListener) all[i]).taskAdded(this, component.getTitle(), component);
		}
	}

	/**
	 * Sets the search options this window searches with: their search
	 * button searches the folder the browser shows.
	 * @param options the search options
	 */
	public void setSearchOptions(SearchOptionsTab options) {
		if (searchOptions == options) {
			return;
		}
		searchOptions = options;
		options.getSearchButton().addActionListener(event -> {
			if (isShowing()) {
				search();
			}
		});
	}

	/**
	 * Asks for the text to find and searches the folder the browser shows
	 * and the folders below it; the entries found are shown as a tab.
	 */
	public void search() {
		FileObject folder = browser.getFolder();
		if (folder == null) {
			return;
		}
		String text = JOptionPane.showInputDialog(this, Messages.getText(DialogHost.class, "FIND_PROMPT"),
			Messages.getText(DialogHost.class, "FIND_TITLE"), JOptionPane.QUESTION_MESSAGE);
		if (text == null || text.length() == 0) {
			return;
		}
		final VfsFindTask task = new VfsFindTask(folder, text,
			(searchOptions != null) ? searchOptions.getSettings() : new Settings());
		addComponent(task);
		Thread search = new Thread(new Runnable() {
			@Override
			public void run() {
				task.run();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Object[] all = stateListeners.toArray();
						for (int i = 0; i < all.length; i++) {
							((TaskListener) all[i]).taskCompleted(ReportHost.this, task.getTitle(), task);
						}
					}
				});
			}
		}, "[commons] " + task.getTitle());
		search.setDaemon(true);
		search.start();
	}

	/**
	 * Adds a listener told about the task results added to the window.
	 */
	public void addStateListener(TaskListener listener) {
		stateListeners.addElement(listener);
	}

	/**
	 * Sets the URLs the window offers; the first is opened by {@link #initialize()}.
	 */
	public void setVfsRoots(Vector roots) {
		this.vfsRoots = (roots != null) ? roots : new Vector();
		browser.setRoots(vfsRoots);
	}

	/**
	 * Returns the URLs the window offers (a copy).
	 */
	public Vector getVfsRoots() {
		return new Vector(vfsRoots);
	}

	/**
	 * Returns a handler that resolves addresses with the connection options
	 * of the window's browser.
	 */
	public MountHandler getMountHandler() {
		return new MountHandler() {
			public FileObject mount(String url) throws FileSystemException {
				return Environment.getInstance().resolveFile(url, browser.getFileSystemOptions());
			}
		};
	}

	/**
	 * Opens the first of the roots unless a folder is shown already.
	 */
	public void initialize() {
		if (browser.getFolder() == null && !browser.isLoading() && !vfsRoots.isEmpty()) {
			browser.open(String.valueOf(vfsRoots.firstElement()));
		}
	}

	/**
	 * Forgets the connection and its options, then offers the roots again.
	 */
	public void applyDefaults() {
		browser.disconnect();
		browser.setFileSystemOptions(null);
		browser.setRoots(vfsRoots);
	}

	/**
	 * Lists the shown folder again, or opens the first root.
	 */
	public void reload() {
		if (browser.getFolder() != null) {
			browser.reload();
		} else {
			initialize();
		}
	}

	/**
	 * Fills the network menu with the window's items.
	 */
	public void buildMenu(JMenu menu) {
		menu.add(reloadItem_I18N);
		menu.addSeparator();
		menu.add(abortItem_I18N);
		menu.add(disconnectItem_I18N);
	}

	/**
	 * Makes the tool bar entries of the window: reload, abort and disconnect.
	 * They give the commands of the network menu's items.
	 * @param toolBar the tool bar the caller puts the entries on
	 * @param size the icon size (16 or 24)
	 * @param labels true to show the labels under the buttons
	 * @return the entries
	 */
	public ToolBarButtonGroup[] buildToolBar(JToolBar toolBar, int size, boolean labels) {
		return ToolBarButtonGroup.forMenuItems(toolBar, new JMenuItem[] { reloadItem_I18N, abortItem_I18N, disconnectItem_I18N },
			new String[] { "refresh", "delete2", "plug_delete" }, size, labels);
	}

	/**
	 * @return the menu item that stops listing a folder
	 */
	public JMenuItem getAbortMenuItem() {
		return abortItem_I18N;
	}

	/**
	 * @return the menu item that closes the connection
	 */
	public JMenuItem getDisconnectMenuItem() {
		return disconnectItem_I18N;
	}

	public void addListener(ChangeListener listener) {
		browser.addListener(listener);
	}

	public void removeListener(ChangeListener listener) {
		browser.removeListener(listener);
	}

	public void addMenuProvider(MenuProvider provider) {
		browser.addMenuProvider(provider);
	}

	public void setFileTypeHandler(DialogHost.FileTypeHandler handler) {
		browser.setFileTypeHandler(handler);
	}

	public void setDragEnabled(boolean enabled) {
		browser.setDragEnabled(enabled);
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Lets the user close the window's result tabs and the window itself.
	 */
	public void setClosable(boolean closable) {
		putClientProperty("closable", Boolean.valueOf(closable));
	}

	/**
	 * Tells the desktop's window manager whether the window may float apart.
	 */
	public void setDetachable(boolean detachable) {
		putClientProperty("detachable", Boolean.valueOf(detachable));
	}

	public void setPreferredWidth(int width) {
		this.preferredWidth = width;
	}

	public void setPreferredHeight(int height) {
		this.preferredHeight = height;
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(preferredWidth > 0 ? preferredWidth : size.width,
			preferredHeight > 0 ? preferredHeight : size.height);
	}

	/**
	 * Restores the folder shown when the settings were saved.
	 */
	public void restoreState(String prefix, Settings settings) {
		String url = (String) settings.get(prefix + ".url", String.class, null);
		if (url != null) {
			browser.open(url);
		}
	}

	/**
	 * Saves the folder shown.
	 */
	public void saveState(String prefix, Settings settings) {
		if (browser.getFolder() != null) {
			settings.setString(prefix + ".url", browser.getFolder().getName().getURI());
		}
	}
}
