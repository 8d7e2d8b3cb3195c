package com.lf.commons.vfs.session;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.docking.Dockable;
import com.lf.commons.filecopy.FileCopier;
import com.lf.commons.vfs.data.FileListener;
import com.lf.commons.vfs.handler.HandlerConfig;
import com.lf.commons.desktop.search.SearchOptionsPanel;
import com.lf.commons.logview.FindResultsDescriptor;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.serial.Settings;
import com.lf.commons.net.NetworkCheckTask;
import com.lf.commons.net.NetworkSessionTask;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.ScheduledTask;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.ui.ValueLabeler;
import com.lf.commons.i.input.HistoryComboPanel;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.ui.renderer.DateTableRenderer;
import com.lf.commons.filebrowser.FileTableCellRenderer2;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.VfsUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileObject;

/**
 * A view that displays the files of a {@link com.lf.commons.vfs.VfsConnection connection}. The file system is presented as a tree of directories and a table of the selected directory's child entries. The view provides some operations like the navigation in the tree, deletion or renaming of files. Moreover, a copy and paste
 * operation is provided for the selected entries of the tree and table component. Pasting requires readable source entries from the clipboard and writeable target folders.
 *
 */
public class VfsSessionTab extends JPanel implements TaskView, EditorView, ConfigListener {
	/**
	 * A file object that is excluded from the selected entries of the file table.
	 *
	 */
	public static final FileObject rootFile;

	/**
	 * The URL to the icon to display for active connections.
	 *
	 */
	public static URL networkIconUrl;
	/**
	 * The URL to the icon to display for inactive connections.
	 */
	public static URL disconnectIconUrl;

	/**
	 * The file resolved from the localized <code>READING_CONTENTS</code> name.
	 *
	 */
	public static FileObject readingContentsFile;

	static {
		// rootFile is left out of table selections and keeps the folder, write and delete buttons
		// from counting a selection that contains it.
		rootFile = com.lf.commons.vfs.VfsUtils.getUserHome();

		networkIconUrl = VfsSessionTab.class.getResource("/com/lf/commons/resource/client_network_16.png");
		disconnectIconUrl = VfsSessionTab.class.getResource("/com/lf/commons/resource/plug_delete_16.png");

		readingContentsFile = com.lf.commons.vfs.VfsUtils.getHomeFile(com.lf.commons.core.Messages.getString(VfsSessionTab.class, "READING_CONTENTS"));
	}

	protected ViewDescriptor tabHost = null;

	protected boolean autoConnect = false;

	protected com.lf.commons.vfs.VfsConnection session = null;

	protected String sessionName = null;

	protected String sessionDescription = null;

	/**
	 * These names are matched literally in onAction, setActions and updateButtons, so renaming one
	 * breaks its command.
	 */
	protected String[] toolbarActionNames = {
			"Find",
			"Refresh",
			"Delete",
			"Cut",
			"Copy",
			"Paste",
			"Rename",
			"Connect",
			"Disconnect",
			"Close Tab",
			"Hide Window",
			"Help"
	};

	protected com.lf.commons.ui.CommandItem[] actionItems = null;
	/**
	 * The field starts as true, but the constructor disables the view through deactivate until a
	 * connection is made.
	 */
	protected boolean connected = true;
	protected boolean manuallyDisconnected = false;

	protected HandlerConfig searchOptions = null;


	protected FindResultsDescriptor searchHandler = null;
	/**
	 * Names of columns in table model.
	 *
	 */

	protected String[] columnNames = null;


	/**
	 * The order of these classes must match columnNames. Only the Date column gets the date
	 * renderer.
	 */
	protected Class[] columnClasses = { com.lf.commons.ui.filetree.FileEntry.class, String.class, Long.class, String.class, Date.class };


	protected Object[][] tableData = null;


	protected DefaultTreeModel treeModel;

	protected FileSystemController eventHandler = null;

	protected JPopupMenu popupMenu;


	/**
	 * This list is created with the field, unlike treeListeners, which exists only after the
	 * public constructor has run.
	 */
	protected Vector fileListeners = new Vector(0);


	protected Vector treeListeners;


	protected String helpId = null;



	protected boolean dragEnabled = false;

	protected ValueLabeler tableModelListener = null;

	protected FileTableCellRenderer2 fileCellRenderer = null;


	protected boolean active = true;



	protected Component focusedComponent = null;



	protected BackgroundTask activeTask = null;



	protected BackgroundTask activeChildTask = null;



	protected FileObject currentFolder = null;



	protected FileObject[] selectedFolders = null;


	private JSplitPane splitPane;

	protected JToolBar toolBar;

	protected JButton buttonUp_I18N;

	protected JButton buttonHome_I18N;

	protected JButton buttonReset_I18N;

	protected JButton buttonSystemOpen_I18N;

	protected JButton buttonSystemEdit_I18N;

	protected JButton buttonSystemHexEdit_I18N;

	protected JButton buttonNewDirectory_I18N;

	protected JButton buttonNewFile_I18N;

	protected JButton buttonDelete_I18N;

	protected JButton buttonRename_I18N;

	protected JButton buttonSearch_I18N;

	protected JPanel searchPanel;

	private JLabel labelSearch_I18N;

	protected com.lf.commons.i.input.HistoryComboPanel searchField;

	private JToolBar searchToolBar;

	protected JButton buttonClose_I18N;

	protected JTree directoryTree;

	private JLabel labelPath_I18N;

	protected com.lf.commons.i.input.HistoryComboPanel pathField;

	private JToolBar pathToolBar;

	protected JButton buttonGo_I18N;

	protected JTable fileTable;

	protected EventHandler statusBar;

	protected JPanel progressPanel;

	protected JLabel sizeLabel;


	/**
	 *
	 * @exception	InstantiationException	raised when in runtime mode.
	 * @deprecated	Do not use this constructor, but use the other public constructor!
	 */
	public VfsSessionTab() throws InstantiationException {
		// This constructor is usable only in a GUI builder at design time. It builds the
		// components but wires no listeners, and it leaves session and treeListeners null.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");

		initComponents();
	}


	/**
	 * Initialize the connection view with a connection but do not establish it. The connection may either be connected or inactivated and the state
	 * of the view is subsequently synchronized with the state of the connection.
	 * @param	session	the session whose contents are displayed with this view
	 * @param	sessionName	the caption of the view
	 * @param	sessionDescription	the subtitle of the view
	 * @param	autoConnect	the flag that {@link #isRunning()} reports
	 */
	public VfsSessionTab(com.lf.commons.vfs.VfsConnection session, String sessionName, String sessionDescription, boolean autoConnect) {
		super();
		// A null session is rejected before any component is built.
		if (session == null)
			throw new NullPointerException();

		initComponents();

		com.lf.commons.core.Messages.localize(this, VfsSessionTab.class);

		this.session = session;

		this.sessionName = sessionName;
		this.sessionDescription = sessionDescription;
		this.autoConnect = autoConnect;

		treeListeners = new Vector(0);

		// adds listener
		eventHandler = new FileSystemController(this);

		// status bar
		EventHandler txtStatus = statusBar;
		ProgressIndicator inspect = txtStatus.getProgressIndicator();

		inspect.setMaximum(100);


		// The status bar's own progress label and bar are removed from their containers. The bar
		// is then moved into the "progress" card of progressPanel, where it alternates with
		// sizeLabel in the "label" card.
		Component progress = inspect.getLabel();
		Container pane = progress.getParent();
		pane.remove(progress);


		JProgressBar bar = inspect.getProgressBar();
		pane = bar.getParent();
		pane.remove(bar);

		// The card name "progress" must match the names used with CardLayout.show in connect.
		progressPanel.add(bar, "progress");


		// path display
		tableModelListener = new PathProvider(this);
		// The path label starts with no path shown.
		tableModelListener.setValue(null);

		ComponentUtils.setLabeler(statusBar.getMessageLabel(), tableModelListener);


		// directory tree: shows lines at the top of the tree but no root
		// handles
		directoryTree.setShowsRootHandles(false);
		directoryTree.addTreeSelectionListener(eventHandler);
		// Discontiguous selection allows several folders in the tree. Several selected folders
		// disable Up and single-folder loading, and make a move-paste fail.
		directoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		ToolTipManager.sharedInstance().registerComponent(directoryTree);
		directoryTree.setCellRenderer(new com.lf.commons.ui.filetree.FileTreeCellRenderer());
		directoryTree.setLargeModel(true);

		directoryTree.addTreeExpansionListener(eventHandler);


		// info
		statusBar.setMessage(" ");
		sizeLabel.setText(" ");

		// file table: set up columns
		columnNames = new String[] {
				com.lf.commons.core.Messages.getString(VfsSessionTab.class, "COLUMN_NAME"),
				com.lf.commons.core.Messages.getString(VfsSessionTab.class, "COLUMN_DRWX"),
				com.lf.commons.core.Messages.getString(VfsSessionTab.class, "COLUMN_SIZE"),
				com.lf.commons.core.Messages.getString(VfsSessionTab.class, "COLUMN_TYPE"),
				com.lf.commons.core.Messages.getString(VfsSessionTab.class, "COLUMN_MODIFIED")
		};

		int cols = columnNames.length;
		// The table starts with zero rows. Each row has as many cells as there are column names
		// (5).
		tableData = new Object[0][cols];

		FileTableModel init = new FileTableModel(this);

		try {
			// The model must be set on the event dispatch thread, so a call from another thread
			// waits for it. Failures are ignored.
			Runnable r = new SetTableModelTask(this, init);

			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);

		}
		catch (Exception ex) {}


		// Base widths are scaled by 1.28 and then truncated. For example, 135 becomes 172, 45
		// becomes 57, 80 becomes 102, 100 becomes 128, and 130 becomes 166.
		double factor = 1.28;

		TableColumnModel columns = fileTable.getColumnModel();
		columns.getColumn(0).setPreferredWidth((int) (135 * factor));
		columns.getColumn(1).setPreferredWidth((int) (45 * factor));
		columns.getColumn(2).setPreferredWidth((int) (80 * factor));
		columns.getColumn(3).setPreferredWidth((int) (100 * factor));
		columns.getColumn(4).setPreferredWidth((int) (130 * factor));

		// set column renderers
		fileCellRenderer = new FileTableCellRenderer2();

		// Renderers are registered per column class. Every class except Date gets the file
		// renderer, and Date gets its own renderer below.
		for (int col = 0; col < fileTable.getColumnCount(); col++) {
			Class columnClass = fileTable.getColumnClass(col);
			if (columnClass != Date.class)
				fileTable.setDefaultRenderer(fileTable.getColumnClass(col), fileCellRenderer);
		}

		// The locale for the full date format comes from a localized string of EventHandler.
		Locale locale = new Locale(com.lf.commons.core.Messages.getString(com.lf.commons.ui.EventHandler.class, "DATE_TIME_LOCALE"));

		// The short pattern puts two spaces between the date and the time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");


		DateFormat fullFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);

		DateTableRenderer dateCellRenderer = new DateTableRenderer(dateFormat, fullFormat);
		fileTable.setDefaultRenderer(java.util.Date.class, dateCellRenderer);


		fileTable.setShowGrid(false);
		fileTable.setIntercellSpacing(new Dimension(0, 0));

		fileTable.getSelectionModel().addListSelectionListener(eventHandler);
		// Reordering stays disabled because getSelectedTableFiles reads view column 0 as the name
		// column holding the FileEntry. A moved column would make that cast fail.
		fileTable.getTableHeader().setReorderingAllowed(false);


		TableMouseListener navigator = new TableMouseListener(this);
		fileTable.addMouseListener(navigator);


		// add listeners for buttons
		Vector buttons = new Vector(0);

		// Every JButton in the three toolbars goes to the same handler, which tells them apart by
		// the action commands set in initComponents.
		ComponentUtils.collectComponents(toolBar, buttons, JButton.class.getName());

		ComponentUtils.collectComponents(pathToolBar, buttons, JButton.class.getName());

		ComponentUtils.collectComponents(searchToolBar, buttons, JButton.class.getName());


		int count = buttons.size();
		JButton button;

		for (int i = 0; i < count; i++) {
			button = (JButton) buttons.elementAt(i);
			button.addActionListener(eventHandler);
		}

		buttons.removeAllElements();

		// add key listener for search components
		searchField.addKeyListener(new SearchKeyListener(this));
		searchField.addDocumentListener(new SearchNotifier(this));
		searchField.addFocusListener(new SearchFocusListener(this));

		// The search panel starts hidden. updateButtons checks whether it is showing before it
		// enables Close and the search buttons.
		searchPanel.setVisible(false);

		// The focus tracker maintains focusedComponent, which decides whether actions use the tree
		// or the table selection.
		FocusTracker focusTrace = new FocusTracker(this);
		directoryTree.addFocusListener(focusTrace);
		fileTable.addFocusListener(focusTrace);

		// display button actions
		pathField.addKeyListener(new PathKeyListener(this));
		pathField.addDocumentListener(new DocumentUpdateListener(this));

		ComponentUtils.installEditSupport(pathField.getEditorComponent());
		// Go starts disabled until the path field's document listener reacts to input.
		buttonGo_I18N.setEnabled(false);


		// show popup on mouse click
		// add mouse listener with popup
		popupMenu = new JPopupMenu();

		PopupMouseListener popupAdapter = new PopupMouseListener(this);
		fileTable.addMouseListener(popupAdapter);
		directoryTree.addMouseListener(popupAdapter);


		// add action map for cut, copy and paste actions
		Action action;

		// The same action objects are bound to the cut, copy and paste keys of both the tree and
		// the table, so the key bindings act the same in either component.
		action = new ViewToggleAction(this, "cut");
		directoryTree.getActionMap().put("cut", action);
		fileTable.getActionMap().put("cut", action);

		action = new RefreshAction(this, "copy");
		directoryTree.getActionMap().put("copy", action);
		fileTable.getActionMap().put("copy", action);


		action = new PathNoticeAction(this, "paste");
		directoryTree.getActionMap().put("paste", action);
		fileTable.getActionMap().put("paste", action);


		// set drag and drop handler
		FileTransferHandler dragAdapter = new FileTransferHandler(this);
		// The tree and the table share one transfer handler for drag and drop.
		directoryTree.setTransferHandler(dragAdapter);
		fileTable.setTransferHandler(dragAdapter);


		// initialize model
		TreeNode root = null;

		// The tree starts with a null root and stays empty until a folder is loaded.
		treeModel = new DefaultTreeModel(root);
		directoryTree.setModel(treeModel);

		// delay initialization of trees
		deactivate();
	}


	/**
	 * Reconnect the session of this view.
	 * @param	interactive	show the progress while connecting; if not set, the view is activated first
	 */
	public void reconnect(boolean interactive) {
		// A non-interactive connect does not touch the view state, so the view is activated here
		// first. An interactive connect disables the view itself.
		if (!interactive)
			activate();

		connect(session, sessionName, sessionDescription, interactive);
	}


	/**
	 * Connect to the session initially or force a reconnect to the session's connection but do not prompt for user credentials.
	 * @param	session	the connection to connect
	 * @param	name	the new name of the session to display, optional
	 * @param	description	the new description of the session to display, optional
	 * @param	interactive	deactivate the view and show the progress while connecting
	 */
	protected void connect(final com.lf.commons.vfs.VfsConnection session, final String name, final String description, final boolean interactive) {
		// On the event dispatch thread, nothing is resolved here. Only the session is stored, and
		// the work goes to the worker thread named "[commons] VFS Session Connector". The branch
		// below resolves the file system in the calling thread, so it blocks that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			this.session = session;
			Thread worker = new Thread(new LoadTask(this, name, description, interactive),
				"[commons] VFS Session Connector");
			worker.start();
		}
		else {
			this.session = session;
			// The flags are reset before the attempt. A failed resolve sets connected back to
			// false below, while manuallyDisconnected stays false.
			manuallyDisconnected = false;
			connected = true;

			if (name != null)
				sessionName = name;

			if (description != null)
				sessionDescription = description;

			CaptureSource desktop = ButtonSelection.findSource(this);
			VfsSessionManager manager = null;

			if (desktop != null) {
				Dockable[] managers = desktop.getHosts(VfsSessionManager.class);
				// Only the first VfsSessionManager host of the desktop is used. Without a desktop
				// or a host, the manager steps are skipped.
				manager = (managers.length >= 1) ? (VfsSessionManager) managers[0] : null;

				// show manager and clear error state
				if (manager != null) {
					manager.activate();
					manager.setFailed(this, false);
				}
			}

			ProgressIndicator inspect = statusBar.getProgressIndicator();

			// In interactive mode the view is disabled and shows a wait cursor. The "progress"
			// card with an indeterminate bar is shown until loading ends or fails.
			if (interactive) {
				deactivate();
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				inspect.start();
				inspect.getProgressBar().setIndeterminate(true);

				((CardLayout) progressPanel.getLayout()).show(progressPanel, "progress");

				String status = com.lf.commons.core.Messages.getString(FileSystemController.class, "MSG_READING_FILE_SYSTEM");
				statusBar.showMessage(status, MessageLabel.GEAR_ICON_URL);

				tableModelListener.setValue(null);
			}

			try {
				FileObject base = this.session.getProvider().resolveFile(
						this.session.getUrl(), this.session);
				// loadFolder returns null without loading if a folder load is already running.
				loadFolder(base, true);
			}
			catch (Exception ex) {
				ex.printStackTrace();

				connected = false;

				if (manager != null) {
					// display manager
					manager.activate();
					// The failed mark is first cleared and then set, so it always ends as true
					// after a failure.
					manager.setFailed(this, false);
					manager.setFailed(this, true);
				}

				// The cleanup below runs only in interactive mode, undoing what the interactive
				// setup above changed. A non-interactive failure only clears the connected flag
				// and notifies the manager.
				if (interactive) {
					updateState();

					inspect.getProgressBar().setIndeterminate(false);

					((CardLayout) progressPanel.getLayout()).show(progressPanel, "label");
					inspect.stop();

					statusBar.setMessage((String) null);
					tableModelListener.setValue(null);

					this.setCursor(Cursor.getDefaultCursor());
					eventHandler.resetTree();
					eventHandler.resetTable();

					// activeTask must be cleared here. Otherwise every later loadFolder call would
					// return null.
					activeTask = null;
					updateButtons();

					String status = com.lf.commons.core.Messages.getString(VfsSessionTab.class, "CONNECT_FAILED");
					statusBar.showMessage(status, MessageLabel.WARNING_ICON_URL);

					com.lf.commons.core.Messages.log(Level.WARNING, "Detected dead peer "
							+ this.session.getName("?"));
				}
			}
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (fileListeners != null)
			fileListeners.removeAllElements();

		if (treeListeners != null)
			treeListeners.removeAllElements();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle() {
		return sessionName;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSubtitle() {
		return sessionDescription;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Icon getIcon() {
		// The icon follows the connected flag, and the cache is keyed by the URL string.
		String iconUrl = disconnectIconUrl.toString();

		if (connected)
			iconUrl = networkIconUrl.toString();

		Icon imageIcon = (ImageIcon) IconCache.getInstance().request(iconUrl);
		return imageIcon;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getComponent2() {
		return this;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public DisplayMessage getContext() {
		return null;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRunning() {
		// This reports the autoConnect flag given at construction, not whether the session is
		// connected.
		return autoConnect;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateTask(final ViewDescriptor desc, String message) {
		// tabHost is assigned only here. stopTasks, updateState, refreshListing, onAction,
		// copySelection, checkConnection and disconnect dereference it, so this must be called
		// first.
		tabHost = desc;
		updateButtons();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void toggleSortOrder() {
		// nothing to do
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateDetails(final ViewDescriptor descriptor, String details) {
		// stop the keep-alive task if no connection uses it
		try {
			String name = session.getId((String) null);
			VfsSessionManager f = (VfsSessionManager) descriptor;

			// The keep-alive task is cancelled only when no connection with this session id
			// remains. A descriptor that is not a VfsSessionManager fails the cast, and that
			// exception is printed and ignored.
			if (f.getConnections(name).length == 0)
				f.statusHandler.cancel(name);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stopTasks() {
		tabHost.getDesktop().updateTab(tabHost);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteTasks() {
		// nothing to do
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteFinishedTasks() {
		// nothing to do
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restartTasks() {
		// nothing to do
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewDescriptor getSelection() {
		return tabHost;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTasks() {
		refreshListing();
	}



	/**
	 * Refresh the complete currently selected remote folders. This includes the file tree and the table model.
	 * @return	the working thread that takes care of the refresh
	 */
	public Thread refreshListing() {
		// refreshes only the file table if it has the focus

		if (fileTable.hasFocus()) {
			// invoke load folder for currently selected folder
			currentFolder = null;
			selectedFolders = null;
			loadTree((Hashtable) null, true);
			return null;
		}

		Thread worker = null;
		boolean wasInActive = false;

		if (connected) {
			// An inactive view is activated first and the worker is returned at once. Activation
			// already updates the tab header, so the update at the end is skipped.
			if (!isActive()) {
				activate();
				wasInActive = true;
			}

			FileObject[] entries = getSelectedTreeFolders();

			worker = new Thread(new OpenSelectionTask(this, entries),
					"[commons] VFS Session Renamer");


			// start worker and defer updating directory and file table

			Runnable checker = new StartThreadTask(this, worker);
			// The worker is started later on the event dispatch thread. The returned thread may
			// not have started yet when a caller receives it.
			SwingUtilities.invokeLater(checker);

			if (wasInActive)
				return worker;
		}
		else if (isActive()) {
			deactivate();
			return worker;
		}

		tabHost.getDesktop().updateTab(tabHost);
		return worker;
	}


	/**
	 * Check the state of the connection and active file system to display. Synchronize the tab host with the state of the tab, for example, activate or deactive the file browser.
	 *
	 */
	protected void updateState() {
		// activate and deactivate update the tab header themselves. The early returns keep the
		// header from being updated twice.
		if (connected) {
			if (!isActive()) {
				activate();
				return;
			}
		}
		else if (isActive()) {
			deactivate();
			return;
		}

		// update tab header
		tabHost.getDesktop().updateTab(tabHost);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public EditorView getMenu() {
		return this;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getActionNames() {
		return toolbarActionNames;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setActions(com.lf.commons.ui.CommandItem[] items) {
		actionItems = items;

		if (actionItems == null)
			return;		

		CommandItem item;

		// Connect is offered only while disconnected and Disconnect only while connected. Help is
		// enabled only once a help id is set.
		item = CommandItem.find(actionItems, "Hide Window");
		if (item != null)
			item.setEnabled(true);

		item = CommandItem.find(actionItems, "Connect");
		if (item != null)
			item.setEnabled(!connected);

		item = CommandItem.find(actionItems, "Disconnect");
		if (item != null)
			item.setEnabled(connected);

		item = CommandItem.find(actionItems, "Close Tab");
		if (item != null)
			item.setEnabled(true);

		item = CommandItem.find(actionItems, "Help");
		if (item != null && helpId != null)
			item.setEnabled(true);

		updateButtons();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearActions() {
		actionItems = null;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAction(com.lf.commons.ui.CommandItem item) {
		// desktop may be null. Only Hide Window and Paste check for that before using it.
		CaptureSource desktop = tabHost.getDesktop();

		if (item.getName().equals("Find")) {
			buttonSearch_I18N.doClick();
		}
		else if (item.getName().equals("Refresh")) {
			// fire reset
			resetTasks();
		}
		else if (item.getName().equals("Hide Window")) {
			if (desktop != null)
				desktop.hideWindow((Dockable) tabHost);
		}
		else if (item.getName().equals("Connect")) {
			toggleConnect(false);
		}
		else if (item.getName().equals("Disconnect")) {
			disconnect();
		}
		else if (item.getName().equals("Rename")) {
			eventHandler.renameEntry();
		}
		else if (item.getName().equals("Copy")) {
			copySelection();
		}
		else if (item.getName().equals("Paste")) {
			String errorMsg = pasteFromClipboard(false);

			if (errorMsg != null && desktop != null)
				desktop.getStatusBar().showMessage(errorMsg, com.lf.commons.i.messages.MessageLabel.WARNING_ICON_URL, 3000);
		}
		else if (item.getName().equals("Delete") || item.getName().equals("Cut")) {
			// Cut is handled the same as Delete. The entries of the last focused component are
			// deleted, and nothing happens when neither has focus.
			if (focusedComponent == directoryTree)
				eventHandler.deleteDirectories();
			else if (focusedComponent == fileTable)
				eventHandler.deleteEntries();
		}
		else if (item.getName().equals("Close Tab")) {
			tabHost.removeTab(this);
		}
		else if (item.getName().equals("Help")) {
			if (helpId != null)
				com.lf.commons.core.Messages.showHelp(helpId);
		}
	}


	/**
	 * Get the files related with the selected entires of the file tree.
	 * @return	the selected file system entries
	 */
	public FileObject[] getSelectedTreeFolders() {
		// traverse tree and collect selected files
		TreePath[] selected = directoryTree.getSelectionPaths();

		// No tree selection yields an empty array, never null.
		if (selected == null)
			return new FileObject[0];

		Vector temp = new Vector(0);
		FileObject file;

		for (int i = 0; i < selected.length; i++) {
			TreePath leaf = selected[i];
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) leaf.getLastPathComponent();
			com.lf.commons.ui.filetree.FileEntry entry = (com.lf.commons.ui.filetree.FileEntry) node.getUserObject();
			// Every tree node's user object must be a FileEntry wrapping a FileObject. Anything
			// else fails the casts.
			file = (FileObject) entry.userObject;
			temp.addElement(file);
		}

		int count = temp.size();
		FileObject[] entries = new FileObject[count];

		for (int i = 0; i < count; i++)
			entries[i] = (FileObject) temp.elementAt(i);

		temp.removeAllElements();
		return entries;
	}


	/**
	 * Return an array of files that are selected and related with the dispalyed items of the file table.
	 * @return	the selected file system entries
	 */
	public FileObject[] getSelectedTableFiles() {
		int[] selected = fileTable.getSelectedRows();

		if (selected == null)
			return new FileObject[0];

		Vector temp = new Vector(0);
		FileObject file;
		com.lf.commons.ui.filetree.FileEntry entry;

		for (int i = 0; i < selected.length; i++) {
			// A selected row index can be beyond the row count while the table model is being
			// replaced, so such rows are skipped.
			if (selected[i] < fileTable.getRowCount()) {
				entry = (com.lf.commons.ui.filetree.FileEntry) fileTable.getValueAt(selected[i], 0);
				file = (FileObject) entry.userObject;

				// This is an identity comparison with rootFile, so an equal but distinct
				// FileObject is not excluded here. updateButtons uses equals instead.
				if (file != rootFile)
					temp.addElement(file);
			}
		}

		int count = temp.size();
		FileObject[] entries = new FileObject[count];

		for (int i = 0; i < count; i++)
			entries[i] = (FileObject) temp.elementAt(i);

		temp.removeAllElements();
		return entries;
	}


	/**
	 * Get the selected file objects either from the directory tree or file table, depending on the currently focused component.
	 * @return	the selected file objects
	 */
	public FileObject[] getSelectedFiles() {
		// When neither the tree nor the table was the last focused component, the selection is
		// empty.
		if (focusedComponent == fileTable)
			return getSelectedTableFiles();

		if (focusedComponent == directoryTree)
			return getSelectedTreeFolders();

		// odd case
		return new FileObject[0];
	}


	/**
	 * Determine if the directory tree is focused.
	 * @return <code>true</code> if the directory tree is focused, otherwise <code>false</code>
	 */
	public boolean isTreeFocused() {
		return focusedComponent == directoryTree;
	}


	/**
	 * Determine if the file table is focused.
	 * @return <code>true</code> if the file table is focused, otherwise <code>false</code>
	 */
	public boolean isTableFocused() {
		return focusedComponent == fileTable;
	}


	/**
	 * Display the contents of a given directory.
	 * @param	location	the directory to select in the file system view
	 * @param	background	whether the loaded folder is selected
	 * @return	the completion task
	 */
	public BackgroundTask loadFolder(final FileObject location, boolean background) {
		com.lf.commons.core.Messages.log(Level.CONFIG, ArrayUtils.getMethodName(true) + ": folder="
				+ VfsUtils.getUriWithoutCredentials(location, session) + ", select=" + background);

		// Only one folder load runs at a time. While activeTask is set, this returns null and
		// nothing is loaded, so every path that ends a load must reset activeTask to null. The
		// failure branch of connect does this.
		if (activeTask != null)
			return null;

		final ProgressIndicator inspect = statusBar.getProgressIndicator();

		// traverse file tree
		Vector temp = new Vector(0);
		final Vector folders = new Vector(0);
		final Hashtable snapshot = new Hashtable(0);
		final Vector treeEntries = new Vector(0);

		// child loading task
		Runnable clone = new ReadFileSystemTask(this, inspect, location);
		Runnable showFolder = new BuildTreeTask(this, location, folders, temp, snapshot, treeEntries);
		Runnable done = new UpdateTreeTask(this, temp, folders, snapshot, location, background, inspect,
				treeEntries);

		activeTask = BackgroundTask.create(1, clone, showFolder, done);

		try {
			activeTask.execute();
		}
		catch (Exception ex) {}

		updateButtons();

		return activeTask;
	}


	/**
	 * Show the folder of the given file and select the entry in the table.
	 * @param	file	the file to select
	 * @param	background	the flag passed to the display task
	 */
	public void showFile2(final FileObject file, boolean background) {
		FileObject folder = null;

		try {
			// A null file makes getParent throw. The exception is printed, and the check below
			// then returns.
			folder = file.getParent();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Only existing regular files are shown. Folders and missing entries are ignored.
		if (file == null || !VfsUtils.exists(file, false) || !VfsUtils.isFile(file, false))
			return;

		String message = "showFile() " + VfsUtils.getFriendlyUri(file, (com.lf.commons.vfs.VfsConnection) null);
		com.lf.commons.core.Messages.log(Level.CONFIG, message);

		// show directory in directory tree and select entry of given file
		BackgroundTask showDirectory = loadFolder(folder, true);

		// wait for task to complete: do not hang up the event handling thread of
		// swing
		Runnable showFile = new ScrollToFileTask(this, file, background);
		// Waiting for the folder load happens on this worker, so the event dispatch thread is
		// never blocked.
		Thread worker = new Thread(new CancelAndRunTask(this, showFile),
			"[commons] VFS Session Displayer");

		worker.start();
	}


	protected BackgroundTask loadNode(final DefaultMutableTreeNode handle) {
		com.lf.commons.core.Messages.log(Level.CONFIG, ArrayUtils.getMethodName(false) + ": node=" + (handle != null));

		// A null node loads nothing and returns null.
		if (handle == null)
			return null;

		final ProgressIndicator inspect = statusBar.getProgressIndicator();

		com.lf.commons.ui.filetree.FileEntry entry = (com.lf.commons.ui.filetree.FileEntry) handle.getUserObject();

		FileObject folder = (FileObject) entry.userObject;
		// child populator task accesses status bar!

		Runnable preview = new ShowReadingTask(this, inspect, folder);

		Vector folders = new Vector(0);

		Runnable updater = new ListChildrenTask(this, folder, folders);
		Runnable finished = new PopulateNodesTask(this, folders, folder, handle, inspect);

		// Unlike loadFolder, this replaces activeTask without checking whether a load is already
		// running.
		activeTask = BackgroundTask.create(1, preview, 250, updater, finished);

		try {
			activeTask.execute();
		}
		catch (Exception ex) {}

		updateButtons();
		return activeTask;
	}


	/**
	 * @param	listener	the new listener to add
	 */
	public void addFileListener(FileListener listener) {
		// Duplicates are not added, as judged by equals.
		if (!fileListeners.contains(listener))
			fileListeners.addElement(listener);
	}


	/**
	 * @param	listener	the file listener to remove
	 */
	public void removeFileListener(FileListener listener) {
		fileListeners.removeElement(listener);
	}


	/**
	 * @return	the instance variable
	 */
	public Vector getFileListeners() {
		// This returns the field itself, so changes made through it affect the registered
		// listeners.
		return fileListeners;
	}


	/**
	 * Copies the selected files and folders into the clipboard.
	 *
	 */
	protected void copySelection() {
		try {
			// prepare selected files
			FileObject[] selected = null;

			// When neither component has focus, selected stays null when it is passed to the
			// clipboard.
			if (focusedComponent == directoryTree)
				selected = getSelectedTreeFolders();
			else if (focusedComponent == fileTable)
				selected = getSelectedTableFiles();

			// copy files to clipboard
			ComponentUtils.copyToClipboard(selected);

			if (tabHost.getDesktop() != null) {
				String message = com.lf.commons.core.Messages.getString(VfsSessionTab.class, "COPIED_SELECTION");
				tabHost.getDesktop().getStatusBar().showMessage(message, com.lf.commons.i.messages.MessageLabel.INFO_ICON_URL, 3000);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Paste file entries from the system clipboard into a selected remote folder of the file tree or the displayed folders of the file table. The method uses the file list flavor to determine local or remote files and folders that need to be copied. The user must select
	 * only one destination directory for the pasted entries if the entries are moved.
	 * @param	move	move the entries
	 * @return	an error message, otherwise <code>null</code>
	 */
	protected String pasteFromClipboard(boolean move) {
		// check for valid clipboard entries

		Clipboard ctrlv = Toolkit.getDefaultToolkit().getSystemClipboard();

		if (!ComponentUtils.hasContents(ctrlv))
			return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_EMPTY");

		// A paste needs either file objects or a Java file list on the clipboard. Other content is
		// rejected before the data is read.
		if (!ctrlv.isDataFlavorAvailable(ComponentUtils.FILE_OBJECT_FLAVOR) && !ctrlv.isDataFlavorAvailable(DataFlavor.javaFileListFlavor))
			return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_NO_ENTRIES");

		// access clipboard files

		try {
			Object data;

			// The file object flavor is preferred. The Java file list flavor is used only when the
			// file object flavor is absent.
			if (ctrlv.isDataFlavorAvailable(ComponentUtils.FILE_OBJECT_FLAVOR))
				data = ctrlv.getData(ComponentUtils.FILE_OBJECT_FLAVOR);
			else
				// local and remote file objects contained in clipboard
				data = ctrlv.getData(DataFlavor.javaFileListFlavor);

			if (data instanceof java.util.List) {
				java.util.List inputs = (java.util.List) data;

				// check files for copy and move requirement
				FileObject file;
				java.io.File local;

				if (inputs.isEmpty())
					return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_EMPTY_LIST");

				int i = 0;
				// Each clipboard entry fills one slot. Any missing, unreadable or unknown entry
				// aborts the whole paste with a message, so a partial copy never starts.
				Object[] sources = new Object[inputs.size()];

				Iterator entries = inputs.iterator();

				while (entries.hasNext()) {
					Object input = entries.next();

					if (input instanceof File) {
						local = (File) input;

						// For a move, the source must also be writeable. For a copy, read access
						// is enough.
						if (!local.exists() || !local.canRead() || (move && !local.canWrite()))
							return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_INVALID_ENTRY");

						sources[i] = local;
					}
					else if (input instanceof FileObject) {
						file = (FileObject) input;

						if (!VfsUtils.exists(file, false) || !VfsUtils.isReadable(file, false)
								|| (move && !VfsUtils.isWriteable(file, false)))
							return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_INVALID_ENTRY");

						sources[i] = file;
					}
					else
						return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_INVALID_DATA");

					i++;
				}

				// target directories: only writeable folders in file system are
				// valid

				FileObject[] targets = null;

				// Targets come from the focused component. When neither has focus, targets stays
				// null and the paste is rejected.
				if (focusedComponent == directoryTree)
					targets = getSelectedTreeFolders();
				else if (focusedComponent == fileTable)
					targets = getSelectedTableFiles();

				if (targets == null || targets.length == 0)
					return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_NO_TARGETS");


				// A move accepts exactly one target folder. A copy may go to several.
				if (move && targets.length >= 2)
					return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "MOVE_TOO_MANY_TARGETS");

				// test targets

				for (i = 0; i < targets.length; i++) {
					// Table selections can include files, which fail the folder test here. One
					// unusable target rejects the whole paste.
					if (!targets[i].exists() || !VfsUtils.isFolder(targets[i], false)
							|| !VfsUtils.isWriteable(targets[i], false))
						return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_INVALID_TARGET");
				}


				// copy entries into the target folders

				Icon icon = getIcon();
				final int type = 3;
				final String helpId = com.lf.commons.core.Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_PASTE");
				final ProgressTask copy = FileCopier.createTask(sources, icon, targets,
						tabHost, type, helpId, true, session, move);

				// The completion listener is attached before the task is handed to the desktop.
				copy.addChild(new ExpandCompleteListener(this, copy, targets, move));

				tabHost.getDesktop().addTask(copy, icon, null, null);
				return null;
			}
		}
		catch (Exception ex) {
		}

		// error
		return com.lf.commons.core.Messages.getString(VfsSessionTab.class, "PASTE_UNKNOWN_ERROR");
	}


	/**
	 * Set the active search options. This enables the view to show the search field, retrieve the list of selected files.
	 * @param	options	the search options
	 */
	public void setSearchOptions(HandlerConfig options) {
		searchOptions = options;

		// With null options, the search stays disabled, because updateButtons requires
		// searchOptions to be set.
		if (searchOptions == null) {
			System.out.println(new Throwable("Search options for VFSSessionTab is null!"));
			return;
		}

		SearchOptionsPanel panel = searchOptions.getPanel();
		panel.addSearchListener(new SearchPanelListener(this));

		JButton search = panel.getSearchButton();
		// The panel's search button shares the toolbar button's action command, so the event
		// handler treats both the same.
		search.setActionCommand(buttonSearch_I18N.getActionCommand());
		search.addActionListener(eventHandler);
	}


	/**
	 * Set the active search task. This enables the view to initiate searches.
	 * @param	searchHandler	the find results list to display results
	 */
	public void setSearchHandler(FindResultsDescriptor searchHandler) {
		this.searchHandler = searchHandler;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(String prefix, Settings settings) {
		// The keys saved here must match those read in restoreState.
		ComponentParams.save(prefix, settings, splitPane, "splitPane");
		ComponentParams.save(prefix, settings, fileTable, "tableFiles");

		ComponentParams.save(prefix, settings, pathField, "pathField");
		ComponentParams.save(prefix, settings, searchField, "searchField");
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreState(String prefix, Settings settings) {
		ComponentParams.restore(prefix, settings, splitPane, "splitPane");
		ComponentParams.restore(prefix, settings, fileTable, "tableFiles");

		ComponentParams.restore(prefix, settings, pathField, "pathField");
		ComponentParams.restore(prefix, settings, searchField, "searchField");
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beforeAction(ConfigEvent ev, String key) {
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterAction(ConfigEvent ev, String key) {
	}


	/**
	 * Add a view listener to this view.
	 * @param	listener	the new listener to add
	 */
	public void addTreeListener(ViewListener listener) {
		if (!treeListeners.contains(listener))
			treeListeners.addElement(listener);
	}


	/**
	 * Remove a view listener from the view.
	 * @param	listener	the listener to remove
	 */
	public void removeTreeListener(ViewListener listener) {
		treeListeners.remove(listener);
	}


	/**
	 * Set the help id that is invoked in the help item of the context menu.
	 * @param	helpId	the unique help identifier
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}


	/**
	 * Navigates to a remote file in an active file system view.
	 * @param	file	the remote file to open
	 * @param	desktop	the task host that presents the logging message
	 */
	public static void openFile(final FileObject file, final CaptureSource desktop) {
		final VfsSessionManager manager = VfsUtils.findFirstAncestorOf(desktop);

		if (manager == null)
			return;

		// The session is looked up by the file's string form. A file with no matching connection,
		// or with a disconnected tab, only gets a warning shown for 15000 ms.
		com.lf.commons.vfs.VfsConnection session = VfsUtils.getManager().findFirstConnection(String.valueOf(file));

		final VfsSessionTab sessionTab = (session != null) ? manager.findTab(session) : null;

		if (sessionTab == null || !sessionTab.isConnected()) {
			String message = com.lf.commons.core.Messages.getString(VfsSessionTab.class, "MISSING_SESSION");
			desktop.getStatusBar().showMessage(message, com.lf.commons.i.messages.MessageLabel.WARNING_ICON_URL, 15000);
			return;
		}

		// Navigation runs on its own thread, so the caller does not wait for folder loading.
		new Thread(new NavigateTask(desktop, manager, sessionTab, file)).start();
	}


	/**
	 * Opens a remote file in an active file system view.
	 * @param	remotePath	the uri to the remote file to display
	 * @param	desktop	the task host that presents the logging message
	 */
	public static void openRemoteFile(final com.lf.commons.vfs.ConnectionUri remotePath, final CaptureSource desktop) {
		VfsSessionManager manager = VfsUtils.findFirstAncestorOf(desktop);

		if (manager == null)
			return;

		com.lf.commons.vfs.VfsConnection session = VfsUtils.getManager().findFirstConnection(String.valueOf(remotePath));
		VfsSessionTab sessionTab = (session != null) ? manager.findTab(session) : null;

		if (sessionTab == null || !sessionTab.isConnected()) {
			String message = com.lf.commons.core.Messages.getString(VfsSessionTab.class, "MISSING_SESSION");
			desktop.getStatusBar().showMessage(message, com.lf.commons.i.messages.MessageLabel.WARNING_ICON_URL, 15000);
			return;
		}

		new Thread(new RemoteFileTask(desktop, manager, sessionTab, remotePath, session)).start();
	}


	/**
	 * Set the flag whether it is allowed to use drag and drop for transferring the remote files.
	 * @param	enabled	<code>true</code> if drag and drop is allowed, otherwise <code>false</code>
	 */
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;

		directoryTree.setDragEnabled(enabled);
		fileTable.setDragEnabled(enabled);
	}


	/**
	 * @return	the active connection
	 */
	public com.lf.commons.vfs.VfsConnection getSession() {
		return session;
	}


	/**
	 * Start testing the connection by sending a peer check to a connection host. This is useful, if the connection was not interrupted properly, indicating a dead peer on the network. Without a connection the view is marked as disconnected.
	 * @return	the checking task if it has started, otherwise <code>null</code>
	 */
	public Thread checkConnection() {
		CaptureSource desktop = tabHost.getDesktop();

		// Without a session, the view is marked disconnected immediately and no check thread is
		// started.
		if (session == null) {
			connected = false;
			desktop.updateTab(tabHost);
			return null;
		}

		PeerCheckTask check = new PeerCheckTask(this, desktop);
		Thread worker = new Thread(check, "[commons] VFS Connection Checker");

		worker.start();
		return worker;
	}


	/**
	 * Activates or deactivates the associated connection while handling the available account data. Depending on the given prompt offers the user a chance to select the account to add.
	 * @param	forceProject	force the display of a connection project dialog for account choosing
	 */
	public void toggleConnect(boolean forceProject) {
		if (session == null)
			return;

		Dockable[] dialogs = ButtonSelection.findSource(this).getHosts(VfsSessionManager.class);
		VfsSessionManager manager = (dialogs.length >= 1) ? (VfsSessionManager) dialogs[0] : null;

		if (manager == null)
			return;


		// The connection dialog is shown only when forced or when the session lacks account data.
		// Otherwise the existing session is reconnected directly.
		if (forceProject || !session.isComplete()) {
			ConnectionDialog dialog = manager.getController().showConnectionDialog(session, null, true);

			if (dialog.getMode() == 3)
				return;

			com.lf.commons.vfs.VfsConnection account = null;
			com.lf.commons.vfs.VfsConnection[] chooser = dialog.getSelectedConnections();

			if (chooser != null && chooser.length >= 1) {
				for (int i = 0; i < chooser.length; i++) {
					// active tab's session is equal to selected dialog entry
					if (chooser[i].getId("").equals(session.getId(" "))) {
						try {
							// The duplicate, not the dialog's entry, becomes the tab's session. A
							// failed duplicate ends the search and leaves account null, so nothing
							// is connected.
							account = chooser[i].duplicate();
							break;
						}
						catch (Exception ex) {
							break;
						}
					}
				}
			}

			if (account != null) {
				// switch to session and switch connect task
				String name = account.getName(com.lf.commons.core.Messages.getString(NetworkSessionTask.class,
					"UNKNOWN_CONNECTION"));
				String description = account.getUrlWithoutPassword();

				// The view is activated before connecting, and connect then disables it again
				// while it shows progress.
				activate();
				connect(account, name, description, true);
			}
		}
		else {
			// close and reopen connection
			connect(session, null, null, true);
		}
	}


	/**
	 * Terminates the connection that the tab uses to comunicate with the server and deactivates the view.
	 *
	 */
	public void disconnect() {
		if (session == null)
			return;

		// manuallyDisconnected records that the user ended the session, as opposed to a failed
		// connect.
		connected = false;
		CaptureSource desktop = tabHost.getDesktop();

		if (session == null)
			desktop.updateTab(tabHost);

		manuallyDisconnected = true;

		// With active set to false, deactivate also cancels the keep-alive task when no connection
		// uses it.
		deactivate();
	}


	/**
	 * Activate this view that is enables all child components and synchronizes its state with the {@link #tabHost}.
	 *
	 */
	public void activate() {
		Messages.log(Level.CONFIG, "Network session tab activated");

		active = true;
		Vector components = new Vector(0);
		Component component;

		int count = getComponentCount();

		// Every nested component is enabled. updateButtons then disables the buttons whose
		// conditions do not hold, so the order of these steps matters.
		for (int i = 0; i < count; i++)
			ComponentUtils.collectComponents(getComponent(i), components, null);

		Iterator entries = components.iterator();

		while (entries.hasNext()) {
			component = (Component) entries.next();
			component.setEnabled(true);
		}

		updateButtons();
		updateKeepAlive();

		if (tabHost != null) {
			CaptureSource desktop = tabHost.getDesktop();

			if (desktop != null)
				desktop.updateTab(tabHost);
		}
	}


	/**
	 * Deactivate this view that is disables all child components except the status bar and synchronizes its state with the {@link #tabHost}.
	 *
	 */
	public void deactivate() {
		Messages.log(Level.CONFIG, "Network session tab deactivated");

		active = false;
		Vector components = new Vector(0);
		Component component;

		int count = getComponentCount();

		for (int i = 0; i < count; i++)
			ComponentUtils.collectComponents(getComponent(i), components, null);

		Iterator entries = components.iterator();

		while (entries.hasNext()) {
			component = (Component) entries.next();
			component.setEnabled(false);
		}

		// The mass disable above also reaches the status bar. It is re-enabled here so that
		// messages stay readable while the view is inactive.
		ComponentUtils.setEnabledDeep(statusBar, true);
		updateButtons();
		updateKeepAlive();

		if (tabHost != null) {
			CaptureSource desktop = tabHost.getDesktop();

			if (desktop != null)
				desktop.updateTab(tabHost);
		}
	}


	/**
	 * Determines if this view is enabled, that is the child components have not been deactivated.
	 * @return <code>true</code> if the view is active, otherwise <code>false</code>
	 */
	public boolean isActive() {
		return active;
	}


	/**
	 * Update the keep-alive momentum of a session task while considering the keep-alive flag of the managed connection.
	 *
	 */
	protected void updateKeepAlive() {
		// tabHost is null until updateTask is called. The null check then ends the method, which
		// lets the constructor call deactivate safely.
		VfsSessionManager manager = (VfsSessionManager) tabHost;

		if (session == null || manager == null)
			return;

		String key = session.getId((String) null);
		// The keep-alive schedule is keyed by the session id, so tabs whose sessions share an id
		// also share one schedule.
		boolean isRunning = manager.statusHandler.isScheduled(key);

		// A keep-alive task is scheduled only when the view is active, keep-alive is enabled, and
		// no task for this id is already scheduled.
		if (isActive() && session.isExpertKeepAlive(false)) {
			if (!isRunning) {
				// check if ping is possible
				Runnable checker;
				String logging;

				if (session.isExpertKeepAlivePing(true)) {
					checker = NetworkCheckTask.createPingTask(session.getHost(null), 1000);
					logging = com.lf.commons.core.Messages.getString(getClass(), "DESCRIPTION_PING");
				}
				else {
					checker = NetworkCheckTask.createResolveTask(session.getProvider(), session.getUrl(),
						session.getUrlWithoutPassword());

					logging = com.lf.commons.core.Messages.getString(getClass(), "DESCRIPTION_RESOLVE");
				}

				int interval = session.getExpertKeepAliveSeconds(30);
				String name = "Keep Alive Task " + session.getName("");
				String description = logging + " (" + session.getName("") + ')';

				ScheduledTask task = new ScheduledTask(checker, description, name, interval, 1, false);
				manager.statusHandler.schedule(key, task);
			}
		}
		else if (manager.getConnections(key).length == 0)
			manager.statusHandler.cancel(key);
	}


	/**
	 * Determine if an active connection exists in this view.
	 * @return <code>true</code> if the session is established, otherwise <code>false</code>
	 */
	public boolean isConnected() {
		return connected;
	}


	/**
	 * Starts reloading the views of the connection while leaving the connection open.
	 * @return	the reloading task or <code>null</code>
	 */
	public Thread startRefresh() {
		return refreshListing();
	}


	/**
	 * Find the node for a given file entry in the current tree model.
	 * @param	entry	the potential directory to find in the tree
	 * @return	an assigned node or <code>null</code> if the tree does not contain the requested node
	 */
	protected DefaultMutableTreeNode findNode(FileObject entry) {
		Vector temp = new Vector(0);
		DefaultMutableTreeNode node;
		com.lf.commons.ui.filetree.FileEntry loaded;
		FileObject file;

		try {
			DefaultMutableTreeNode fileRoot = (DefaultMutableTreeNode) treeModel.getRoot();

			if (fileRoot != null) {
				ComponentUtils.collectNodes(temp, fileRoot);

				Iterator iter = temp.iterator();

				while (iter.hasNext()) {
					node = (DefaultMutableTreeNode) iter.next();
					loaded = (com.lf.commons.ui.filetree.FileEntry) node.getUserObject();
					file = (FileObject) loaded.userObject;

					// This is a linear scan over all tree nodes, compared with equals. The first
					// match wins.
					if (file.equals(entry))
						return node;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			temp.removeAllElements();
		}

		return null;
	}


	/**
	 * Refresh the currently displayed folders on the remote site based on the selected tree nodes, if any.
	 * @param	map	the map for accessing already known directory listings instead of requesting them again, optional
	 * @param	background	indicator if the model should be generated in a background task
	 * @return	the entertainment task, otherwise <code>null</code> if the task is already active
	 */
	protected BackgroundTask loadTree(Hashtable map, boolean background) {
		com.lf.commons.core.Messages.log(Level.CONFIG, ArrayUtils.getMethodName(false) + ": cachechilds=" + (map != null)
				+ ", entertainment" + background);

		// Only one table listing runs at a time. A call made while activeChildTask is set returns
		// null and loads nothing.
		if (activeChildTask != null)
			return null;

		TreePath[] selected = directoryTree.getSelectionPaths();
		FileObject lastSelectedFolder = null;
		DefaultMutableTreeNode selectedNode = null;

		// if anything in tree is selected

		if (selected != null && selected.length == 1) {
			selectedNode = (DefaultMutableTreeNode) selected[0].getLastPathComponent();
			com.lf.commons.ui.filetree.FileEntry entry = (com.lf.commons.ui.filetree.FileEntry) selectedNode.getUserObject();

			lastSelectedFolder = (FileObject) entry.userObject;
		}

		// When the single selected folder equals currentFolder, the listing is not reloaded and
		// only updateTable(null) runs. This is why refreshListing sets currentFolder to null
		// before calling loadTree, which forces a real reload.
		if (ArrayUtils.areEqual(lastSelectedFolder, currentFolder)) {
			eventHandler.updateTable((FileObject[]) null);
			return null;
		}
		else {
			currentFolder = lastSelectedFolder;
			selectedFolders = null;

			if (lastSelectedFolder == null) {
				// The emptied table keeps the column count of columnNames, so the model's column
				// lookups stay valid.
				tableData = new Object[0][columnNames.length];

				((AbstractTableModel) fileTable.getModel()).fireTableDataChanged();
				fileTable.invalidate();
				fileTable.repaint();
				return null;
			}
		}

		Vector entries = new Vector(0);
		FileObject selectedFolder = lastSelectedFolder;
		ProgressIndicator inspect = statusBar.getProgressIndicator();
		Runnable startLoading = new LoadStartTask(this, background, inspect, selectedFolder);
		Runnable updateView = new ListDirectoryTask(this, selectedFolder, map, entries);
		Runnable completeUpdate = new LoadFinishTask(this, entries, selectedFolder, background, inspect);

		// In background mode the three steps run as one BackgroundTask. Otherwise, on the event
		// dispatch thread, the start step runs now and the rest runs on a worker thread. Off that
		// thread, all three are queued in order on the event dispatch thread.
		if (background) {
			activeChildTask = BackgroundTask.create(1, startLoading, 250, updateView, completeUpdate);

			try {
				activeChildTask.execute();
			}
			catch (Exception ex) {}

			updateButtons();
			return activeChildTask;
		}
		else {
			if (SwingUtilities.isEventDispatchThread()) {
				startLoading.run();
				Thread worker = new Thread(new ThenLaterTask(this, updateView, completeUpdate));
				worker.start();
			}
			else {
				Runnable task = new SequentialTask(this, startLoading, updateView, completeUpdate);
				SwingUtilities.invokeLater(task);
			}
		}

		return null;
	}


	/**
	 * Clear the complete directory tree by disconnecting all subnodes and removing the file system entries.
	 *
	 */
	protected void clearTree() {
		// Tree changes must happen on the event dispatch thread. A call from another thread is
		// reposted and returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new TabCloser(this));
			return;
		}

		try {
			// disconnect all nodes
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();

			if (root != null) {
				root.removeAllChildren();
				treeModel.nodeStructureChanged(root);
			}

			// do not display any root
			treeModel = new DefaultTreeModel(null);
			directoryTree.setModel(treeModel);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Enable or disable the buttons of the view panel while depending on the selected and focused file system entries.
	 *
	 */
	protected void updateButtons() {
		// find out if all selected tree nodes or some selected table nodes are
		// remote folders
		FileObject[] selected;

		if (focusedComponent == directoryTree)
			selected = getSelectedTreeFolders();
		else if (focusedComponent == fileTable)
			selected = getSelectedTableFiles();
		else
			selected = new FileObject[0];

		// Each flag starts as true only when something is selected. An empty selection therefore
		// disables every button that depends on these flags.
		boolean allFolders = selected.length != 0;
		boolean noFolders = selected.length != 0;
		boolean allWriteable = selected.length != 0;
		boolean allReadable = selected.length != 0;


		boolean isActive = isActive();


		for (FileObject file : selected) {
			if (!VfsUtils.isFolder(file, false) || file.equals(rootFile))
				allFolders = false;

			// a folder is selected
			if (VfsUtils.isFolder(file, false))
				noFolders = false;

			// all files are writeable
			if (!VfsUtils.isWriteable(file, false) || file.equals(rootFile))
				allWriteable = false;

			// entries usable for delete, copy and rename
			if (!VfsUtils.isWriteable(file, false) || file.equals(rootFile))
				allReadable = false;
		}

		FileObject[] remoteSelection = getSelectedTreeFolders();
		// Up depends on the tree selection, whatever has focus. It needs exactly one selected
		// folder that is not a root directory.
		boolean isUp = (remoteSelection.length == 1) ? !VfsUtils.isRootDirectory(remoteSelection[0]) : false;

		boolean isBusy = activeTask != null && activeChildTask != null;

		buttonUp_I18N.setEnabled(isActive && !isBusy && isUp);
		buttonReset_I18N.setEnabled(isActive && !isBusy);
		buttonHome_I18N.setEnabled(isActive && !isBusy);

		buttonNewDirectory_I18N.setEnabled(isActive && !isBusy && allFolders && allWriteable
			&& focusedComponent == directoryTree);

		// New file is enabled exactly when new directory is. It requires one or more writeable
		// folders selected in the focused tree, none of them rootFile.
		buttonNewFile_I18N.setEnabled(isActive && buttonNewDirectory_I18N.isEnabled());

		buttonDelete_I18N.setEnabled(isActive && !isBusy && allReadable);

		if (actionItems != null) {
			CommandItem item = CommandItem.find(actionItems, "Delete");
			if (item != null)
				item.setEnabled(isActive && !isBusy && allReadable);

			item = CommandItem.find(actionItems, "Cut");
			if (item != null)
				item.setEnabled(isActive && !isBusy && allReadable);

			item = CommandItem.find(actionItems, "Copy");
			if (item != null)
				item.setEnabled(isActive && !isBusy && allReadable);

			item = CommandItem.find(actionItems, "Paste");
			if (item != null)
				item.setEnabled(isActive && !isBusy && eventHandler.canPasteEntries(false));

			item = CommandItem.find(actionItems, "Refresh");
			if (item != null)
				item.setEnabled(isActive && !isBusy);
		}


		buttonRename_I18N.setEnabled(isActive && !isBusy && allReadable && selected.length == 1);

		if (actionItems != null) {
			CommandItem item = CommandItem.find(actionItems, "Rename");
			if (item != null)
				item.setEnabled(isActive && !isBusy && allReadable && selected.length == 1);
		}



		boolean isOpenApp = Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.OPEN);

		buttonSystemOpen_I18N.setEnabled(isActive && !isBusy && isOpenApp && noFolders
				&& selected.length >= 1);


		boolean isEditApp = Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.EDIT);

		buttonSystemEdit_I18N.setEnabled(isActive && !isBusy && isEditApp && noFolders
				&& selected.length >= 1);

		// Unlike open and edit, hex edit does not require java.awt.Desktop support.
		buttonSystemHexEdit_I18N.setEnabled(isActive && !isBusy && noFolders && selected.length >= 1);

		// search buttons
		buttonClose_I18N.setEnabled(isActive && !isBusy && searchPanel.isShowing());

		// check if search options are set, too
		boolean hasOptions = tabHost != null && tabHost.getDesktop() != null && searchOptions != null
				&& searchHandler != null;

		// check for enabled states
		boolean isSearchValid = true;
		// The search pattern is validated only while the search panel is showing. Otherwise it
		// counts as valid.
		if (tabHost != null && tabHost.getDesktop() != null && searchPanel.isShowing()) {
			FileSystemController c = eventHandler;
			isSearchValid = c.isSearchPatternValid(true);
		}

		buttonSearch_I18N.setEnabled(isActive && !isBusy && hasOptions && isSearchValid && allFolders);


		// deferred update in a separate thread
		if (SwingUtilities.isEventDispatchThread()) {
			Thread worker;
			worker = new Thread(new DeferredUpdate(this));
			worker.start();

		}

		// update the find buttons of the actions
		if (actionItems == null)
			return;

		AbstractButton[] searchButtons = CommandItem.findButtons(actionItems, "Find");

		if (searchButtons == null)
			return;

		boolean helpEnabled = buttonSearch_I18N.isEnabled();

		// The Find action buttons follow the enabled state of the toolbar search button computed
		// above.
		for (AbstractButton item : searchButtons)
			item.setEnabled(isActive && !isBusy && helpEnabled);

		if (searchOptions != null) {
			boolean isSearchPanelShowing = searchPanel.isShowing();
			// The options panel's search button is enabled only while the search panel is showing.
			searchOptions.getPanel().getSearchButton().setEnabled(isActive && !isBusy && helpEnabled && isSearchPanelShowing);
		}
	}


	private void initComponents()
	{
		splitPane = new JSplitPane();
		JPanel leftPanel = new JPanel();
		JPanel northPanel = new JPanel();
		JPanel treeComponent = new JPanel();
		toolBar = new JToolBar();
		buttonUp_I18N = new JButton();
		buttonHome_I18N = new JButton();
		buttonReset_I18N = new JButton();
		buttonSystemOpen_I18N = new JButton();
		buttonSystemEdit_I18N = new JButton();
		buttonSystemHexEdit_I18N = new JButton();
		buttonNewDirectory_I18N = new JButton();
		buttonNewFile_I18N = new JButton();
		buttonDelete_I18N = new JButton();
		buttonRename_I18N = new JButton();
		buttonSearch_I18N = new JButton();
		searchPanel = new JPanel();
		labelSearch_I18N = new JLabel();
		searchField = new HistoryComboPanel();
		searchToolBar = new JToolBar();
		buttonClose_I18N = new JButton();
		JScrollPane treeScroll = new JScrollPane();
		directoryTree = new JTree();
		JPanel rightPanel = new JPanel();
		JPanel northPanel2 = new JPanel();
		labelPath_I18N = new JLabel();
		pathField = new HistoryComboPanel();
		pathToolBar = new JToolBar();
		buttonGo_I18N = new JButton();
		JScrollPane fileScroll = new JScrollPane();
		fileTable = new JTable();
		JPanel statusPanel = new JPanel();
		statusBar = new EventHandler();
		progressPanel = new JPanel();
		sizeLabel = new JLabel();

		setBorder(new EtchedBorder());
		setLayout(new BorderLayout());

		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(260);
		leftPanel.setLayout(new BorderLayout());

		northPanel.setLayout(new BorderLayout());

		treeComponent.setMinimumSize(new Dimension(0, 31));
		treeComponent.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		toolBar.setFloatable(false);
		toolBar.setMinimumSize(new Dimension(0, 31));
		buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
		buttonUp_I18N.setToolTipText("Go one directory level up");
		buttonUp_I18N.setActionCommand("up");
		toolBar.add(buttonUp_I18N);

		buttonHome_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
		buttonHome_I18N.setToolTipText("Go to the connection's base directory");
		buttonHome_I18N.setActionCommand("home");
		toolBar.add(buttonHome_I18N);

		buttonReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_closed_16.png")));
		buttonReset_I18N.setToolTipText("Close all open directories and create initial view");
		buttonReset_I18N.setActionCommand("reset");
		toolBar.add(buttonReset_I18N);

		buttonSystemOpen_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png")));
		buttonSystemOpen_I18N.setToolTipText("Let the system open/execute the entry if an application is configured");
		buttonSystemOpen_I18N.setActionCommand("sysopen");
		toolBar.add(buttonSystemOpen_I18N);

		buttonSystemEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png")));
		buttonSystemEdit_I18N.setToolTipText("Let the system start an editor for the entry if configured");
		buttonSystemEdit_I18N.setActionCommand("sysedit");
		toolBar.add(buttonSystemEdit_I18N);

		buttonSystemHexEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/text_binary_16.png")));
		buttonSystemHexEdit_I18N.setToolTipText("Let the system start an hexeditor for the entry if configured");
		buttonSystemHexEdit_I18N.setActionCommand("syshexedit");
		toolBar.add(buttonSystemHexEdit_I18N);

		buttonNewDirectory_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
		buttonNewDirectory_I18N.setToolTipText("Create new directories in the selected folders");
		buttonNewDirectory_I18N.setActionCommand("newdirectory");
		toolBar.add(buttonNewDirectory_I18N);

		buttonNewFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/document_add_16.png")));
		buttonNewFile_I18N.setToolTipText("Create new files in the selected folders");
		buttonNewFile_I18N.setActionCommand("newfile");
		toolBar.add(buttonNewFile_I18N);

		buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
		buttonDelete_I18N.setToolTipText("Delete the selected entries");
		buttonDelete_I18N.setActionCommand("delete");
		toolBar.add(buttonDelete_I18N);

		buttonRename_I18N.setToolTipText("Renames the selected entry");
		buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png")));
		buttonRename_I18N.setActionCommand("rename");
		toolBar.add(buttonRename_I18N);

		buttonSearch_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
		buttonSearch_I18N.setToolTipText("Shows the search panel or starts searching after a valid pattern was entered");
		buttonSearch_I18N.setActionCommand("search");
		toolBar.add(buttonSearch_I18N);

		treeComponent.add(toolBar);

		northPanel.add(treeComponent, java.awt.BorderLayout.NORTH);

		searchPanel.setBorder(new EmptyBorder(3, 3, 5, 3));
		searchPanel.setMinimumSize(new Dimension(0, 28));
		searchPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

		labelSearch_I18N.setText("Search:  ");
		searchPanel.add(labelSearch_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

		searchPanel.add(searchField, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

		searchToolBar.setFloatable(false);
		buttonClose_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
		buttonClose_I18N.setToolTipText("Close the search panel");
		buttonClose_I18N.setActionCommand("close");
		searchToolBar.add(buttonClose_I18N);

		searchPanel.add(searchToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

		northPanel.add(searchPanel, java.awt.BorderLayout.SOUTH);

		leftPanel.add(northPanel, java.awt.BorderLayout.NORTH);

		treeScroll.setViewportView(directoryTree);

		leftPanel.add(treeScroll, java.awt.BorderLayout.CENTER);

		splitPane.setLeftComponent(leftPanel);

		rightPanel.setLayout(new BorderLayout());

		northPanel2.setBorder(new EmptyBorder(0, 3, 0, 1));
		// The 5-pixel column separates the label from the path field in column 2. The Go toolbar
		// sits in column 3.
		northPanel2.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, 5.0, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

		labelPath_I18N.setText("Path:");
		northPanel2.add(labelPath_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

		northPanel2.add(pathField, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

		pathToolBar.setFloatable(false);
		buttonGo_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
		buttonGo_I18N.setToolTipText("Show path in tree or table");
		buttonGo_I18N.setActionCommand("go");
		pathToolBar.add(buttonGo_I18N);

		northPanel2.add(pathToolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));

		rightPanel.add(northPanel2, java.awt.BorderLayout.NORTH);

		// The initial model, with one empty row and English headers, is replaced in the public
		// constructor. The design-time constructor keeps it.
		fileTable.setModel(new TableDataModel(this,
			new Object [][] {
				{null, null, null, null, null},
			},
			new String [] {
				"Name", "drwx", "Size", "Type", "Modified"
			}
		));
		fileTable.setShowHorizontalLines(false);
		fileTable.setShowVerticalLines(false);
		fileTable.setFocusTraversalPolicyProvider(true);
		fileTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		fileScroll.setViewportView(fileTable);

		rightPanel.add(fileScroll, java.awt.BorderLayout.CENTER);

		splitPane.setRightComponent(rightPanel);

		add(splitPane, java.awt.BorderLayout.CENTER);

		statusPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
		statusPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

		((TableLayout)statusPanel.getLayout()).setHGap(10);
		statusBar.setProgressVisible(false);
		statusBar.setIconVisible(false);
		statusBar.setBorder(null);
		statusPanel.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

		progressPanel.setLayout(new CardLayout());

		// The public constructor overwrites this text with a blank.
		sizeLabel.setText("203 KB");
		sizeLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
		// The value 4 is SwingConstants.RIGHT.
		sizeLabel.setHorizontalAlignment(4);
		// The card name "label" must match the CardLayout.show call in the failure branch of
		// connect.
		progressPanel.add(sizeLabel, "label");

		statusPanel.add(progressPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

		add(statusPanel, java.awt.BorderLayout.SOUTH);

	}
}
