package com.lf.commons.gui.dialog;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Environment;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.search.SearchOptionsTab;
import com.lf.commons.docking.Dockable;
import com.lf.commons.docking.vfs.VfsBrowser;
import com.lf.commons.gui.files.MenuProvider;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.serial.Settings;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.commons.tasks.find.FindTask;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.vfs.FileObjects;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * The docked file system window: the entries of a folder of the local file
 * system in a table, with a path field and up and refresh buttons. The
 * program's panels read the selected files, listen to changes of the
 * selection and add their items to the window's popup menu; opened files go
 * to the file type handler first, the rest to the system's editors.
 */
public class DialogHost extends JPanel implements Dockable, ConfigListener, ActionListener, ListSelectionListener {

	/**
	 * A folder the file windows never let go: the user's home folder.
	 */
	public static final File PROTECTED_FILE = new File(System.getProperty("user.home"));

	/**
	 * The entry of the parent folder, first in the table.
	 */
	protected static final File PARENT_ENTRY = new File("..");

	private static final Logger LOGGER = Logger.getLogger(DialogHost.class.getName());

	/**
	 * Handles the files opened in a file window that the program knows
	 * (digest files, ...).
	 */
	public static interface FileTypeHandler {

		/**
		 * Handles the files of known types.
		 * @param files the opened files
		 * @param menuOnly true to only tell which files are handled
		 * @return the files handled
		 */
		public File[] processFiles(File[] files, boolean menuOnly);
	}

	/**
	 * The thread that lists a folder of the window.
	 */
	public static class LoadThread extends Thread {

		private final DialogHost host;
		private final File folder;
		private final File select;

		LoadThread(DialogHost host, File folder, File select) {
			super("[commons] List " + folder);
			this.host = host;
			this.folder = folder;
			this.select = select;
		}

		/**
		 * Shows a file window in its desktop, so that what the thread loads
		 * is seen.
		 * @param window the window
		 */
		public void attach(final DialogHost window) {
			final CaptureSource desktop = window.getParentWindow();
			if (desktop != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						desktop.activate(window, false);
					}
				});
			}
		}

		public void run() {
			File[] files = folder.listFiles();
			// listFiles gives null for a path that is not a folder or can't be read; that is shown
			// as an empty folder.
			if (files == null) {
				files = new File[0];
			}
			// Folders come first, then names in case-insensitive order.
			Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: a.getName().compareToIgnoreCase(b.getName()));
			final File[] entries = files;
			try {
				// Fills the table on the event thread. The check on host.thread uses the same lock
				// as loadFolder, so a listing replaced by a newer loadFolder call is dropped
				// instead of overwriting it.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						synchronized (host) {
							if (host.thread != LoadThread.this) {
								return;
							}
						}
						host.showEntries(folder, entries, select);
					}
				});
			} catch (Exception e) {
				// Also reached when showEntries throws, since invokeAndWait wraps that exception.
				LOGGER.log(Level.WARNING, "[commons] Listing " + folder + " failed", e);
			}
		}
	}

	protected final JTextField pathField = new JTextField();
	protected final JButton buttonUp_I18N = new JButton();
	protected final JButton buttonRefresh_I18N = new JButton();
	protected final DefaultTableModel model;
	protected final JTable table;

	/** The folder shown. */
	protected File folder = new File(System.getProperty("user.dir")).getAbsoluteFile();

	/** The thread that lists the folder; a finished one before the first listing. */
	protected LoadThread thread;

	protected final Vector listeners = new Vector();
	protected final Vector menuProviders = new Vector();
	protected FileTypeHandler fileTypeHandler = null;
	protected final Vector stateListeners = new Vector();
	protected SearchOptionsTab searchOptions = null;
	protected ViewDescriptor findWindow = null;

	protected int displayOrder = 0;
	protected boolean closable = false;
	protected boolean showOnStartup = true;
	protected int preferredWidth = 0;
	protected int preferredHeight = 0;
	protected String panelId = DialogHost.class.getSimpleName();

	public DialogHost() {
		super(new BorderLayout(0, 3));
		// An unstarted thread, so getThread() is never null; refresh() below replaces it.
		thread = new LoadThread(this, folder, null);
		model = new DefaultTableModel(new String[] {
			Messages.getText(DialogHost.class, "NAME"), Messages.getText(DialogHost.class, "TYPE"),
			Messages.getText(DialogHost.class, "SIZE"), Messages.getText(DialogHost.class, "DATE") }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
				int row, int column) {
				boolean isFile = value instanceof File;
				super.getTableCellRendererComponent(table, isFile ? ((File) value).getName() : value, selected, focus, row,
					column);
				// ".." is relative and has no system icon; only the shared PARENT_ENTRY object is
				// matched, by identity.
				setIcon(isFile && value != PARENT_ENTRY ? FileSystemView.getFileSystemView().getSystemIcon((File) value) : null);
				return this;
			}
		});
		table.setShowGrid(false);
		table.getSelectionModel().addListSelectionListener(this);
		table.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				final List files = Arrays.asList(getSelectedFiles());
				// With nothing but the parent entry selected there is nothing to transfer, so no
				// drag starts.
				return files.isEmpty() ? null : new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return files;
					}
				};
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The popup is checked on both press and release because platforms fire the
				// trigger on different ones.
				if (e.isPopupTrigger()) {
					showPopup(e);
				} else if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
					openSelection();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}
		});
		buttonUp_I18N.setIcon(new ImageIcon(DialogHost.class.getResource("/com/lf/commons/resource/folder_up_16.png")));
		buttonRefresh_I18N.setText(Messages.getText(DialogHost.class, "REFRESH"));
		buttonUp_I18N.setToolTipText(Messages.getText(DialogHost.class, "UP"));
		pathField.addActionListener(this);
		buttonUp_I18N.addActionListener(this);
		buttonRefresh_I18N.addActionListener(this);

		JPanel top = new JPanel(new BorderLayout(3, 0));
		top.add(pathField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new BorderLayout(3, 0));
		buttons.add(buttonUp_I18N, BorderLayout.WEST);
		buttons.add(buttonRefresh_I18N, BorderLayout.EAST);
		top.add(buttons, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		getActionMap().put(ActionSet.REFRESH, ActionGroup.createTarget(ActionSet.REFRESH, this::refresh));
		getActionMap().put(ActionSet.FIND, ActionGroup.createTarget(ActionSet.FIND, this::search));
		// Delete and rename list the folder again afterwards so the table matches the disk.
		getActionMap().put(ActionSet.DELETE, ActionGroup.createTarget(ActionSet.DELETE, () -> {
			VfsBrowser.deleteEntries(this, getSelectedObjects());
			refresh();
		}));
		getActionMap().put(ActionSet.RENAME, ActionGroup.createTarget(ActionSet.RENAME, () -> {
			VfsBrowser.renameEntry(this, getSelectedObjects());
			refresh();
		}));
		// Nothing is selected yet, so this lists the working folder with no selection.
		refresh();
	}

	/**
	 * Shows a file in the file window of a desktop, showing the window first.
	 * @param file the file
	 * @param desktop the desktop
	 */
	public static void showFile(File file, CaptureSource desktop) {
		// Without a file window in the desktop nothing is shown.
		DialogHost host = (desktop != null) ? (DialogHost) desktop.getService(DialogHost.class) : null;
		if (host == null) {
			return;
		}
		desktop.addWindow(host, host.displayOrder);
		desktop.activate(host, true);
		host.open(file.getAbsolutePath(), true);
	}

	public String getTitle() {
		return Messages.getText(DialogHost.class, "TITLE");
	}

	public Icon getIcon() {
		return new ImageIcon(DialogHost.class.getResource("/com/lf/commons/resource/folder_16.png"));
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
	 * Returns the thread listing the shown folder (a finished one when none runs).
	 */
	public LoadThread getThread() {
		return thread;
	}

	/**
	 * Returns the folder shown.
	 */
	public File getFolder() {
		return folder;
	}

	/**
	 * Returns the selected files, without the parent entry.
	 */
	public File[] getSelectedFiles() {
		Vector files = new Vector();
		for (int row : table.getSelectedRows()) {
			File file = (File) model.getValueAt(row, 0);
			// Identity comparison: only the parent entry row is skipped, not a file that happens
			// to be named "..".
			if (file != PARENT_ENTRY) {
				files.addElement(file);
			}
		}
		return (File[]) files.toArray(new File[files.size()]);
	}

	/**
	 * Returns the selected files as file objects, for the commands the window
	 * shares with the network window.
	 */
	protected FileObject[] getSelectedObjects() {
		File[] files = getSelectedFiles();
		FileObject[] objects = new FileObject[files.length];
		for (int i = 0; i < files.length; i++) {
			objects[i] = FileObjects.resolveFile(Environment.getFileSystemManager(), files[i].toURI().toString());
		}
		return objects;
	}

	/**
	 * Returns the paths of the selected files.
	 */
	public String[] getTargets() {
		File[] files = getSelectedFiles();
		String[] targets = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			targets[i] = files[i].getAbsolutePath();
		}
		return targets;
	}

	/**
	 * Shows a file in the window.
	 * @param path the path of a file or folder
	 * @param select true to show the folder holding the file and select it;
	 *        false to show the folder itself (or the folder holding the file)
	 */
	public void open(String path, boolean select) {
		File file = new File(path).getAbsoluteFile();
		File parent = file.getParentFile();
		// Parsed as (!select && isDirectory) || parent == null. A root always lists itself.
		// Otherwise the parent is listed with the file selected: "/home/u/docs" with select false
		// lists docs, with select true it lists /home/u and selects docs.
		if (!select && file.isDirectory() || parent == null) {
			loadFolder(file, null);
		} else {
			loadFolder(parent, file);
		}
	}

	/**
	 * Lists the shown folder again, keeping the selection.
	 */
	public void refresh() {
		File[] selected = getSelectedFiles();
		// Only the first selected file is selected again after the listing.
		loadFolder(folder, selected.length >= 1 ? selected[0] : null);
	}

	/**
	 * Lists a folder on a thread of its own, then selects a file of it.
	 */
	protected synchronized void loadFolder(File folder, File select) {
		// A listing still running is not stopped; its result is dropped by the check in
		// LoadThread.run.
		thread = new LoadThread(this, folder, select);
		thread.start();
	}

	/**
	 * Fills the table with the entries of a folder; runs on the event thread.
	 */
	protected void showEntries(File folder, File[] files, File select) {
		// The folder only changes once its entries arrive, so during a listing getFolder() still
		// returns the one shown.
		this.folder = folder;
		pathField.setText(folder.getPath());
		model.setRowCount(0);
		// Roots have no parent, so they get no ".." row.
		if (folder.getParentFile() != null) {
			model.addRow(new Object[] { PARENT_ENTRY, "", Long.valueOf(0), "" });
		}
		for (File file : files) {
			boolean isFolder = file.isDirectory();
			model.addRow(new Object[] { file,
				Messages.getText(DialogHost.class, isFolder ? "FOLDER" : "FILE"),
				Long.valueOf(isFolder ? 0 : file.length()), new Date(file.lastModified()) });
			// Matching uses equals, so the file to select must be the absolute path of an entry.
			if (file.equals(select)) {
				int row = model.getRowCount() - 1;
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			}
		}
		fireChanged();
	}

	/**
	 * Opens the selected entries: a folder is shown, files go to the file
	 * type handler and the rest to the system's editors.
	 */
	protected void openSelection() {
		int row = table.getSelectedRow();
		File first = (File) model.getValueAt(row, 0);
		// The parent entry goes up: the parent folder is listed with the current folder selected,
		// as the up button does.
		if (first == PARENT_ENTRY) {
			open(folder.getPath(), true);
			return;
		}
		if (first.isDirectory()) {
			loadFolder(first, null);
			return;
		}
		File[] files = getSelectedFiles();
		if (fileTypeHandler != null) {
			// Files the handler returns are taken out; only the rest go to the system's editors,
			// and of those only regular files.
			List handled = Arrays.asList(fileTypeHandler.processFiles(files, false));
			Vector rest = new Vector();
			for (File file : files) {
				if (!handled.contains(file)) {
					rest.addElement(file);
				}
			}
			files = (File[]) rest.toArray(new File[rest.size()]);
		}
		for (File file : files) {
			try {
				if (file.isFile() && Desktop.isDesktopSupported()) {
					Desktop.getDesktop().open(file);
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "[commons] Opening " + file + " failed", e);
			}
		}
	}

	/**
	 * Shows the popup menu: the items of the menu providers for the selected
	 * files, then the window's own.
	 */
	protected void showPopup(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		// Right-clicking an unselected row selects just that row; right-clicking a selected row
		// keeps a multiple selection.
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		File[] files = getSelectedFiles();
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < menuProviders.size(); i++) {
			JMenuItem[] items = ((MenuProvider) menuProviders.elementAt(i)).createFileMenuItems(files);
			for (int j = 0; items != null && j < items.length; j++) {
				// A null item from a provider stands for a separator.
				if (items[j] == null) {
					menu.addSeparator();
				} else {
					menu.add(items[j]);
				}
			}
		}
		JMenuItem refreshItem = menu.add(Messages.getText(DialogHost.class, "REFRESH"));
		refreshItem.addActionListener(event -> refresh());
		if (closable && getParentWindow() != null) {
			JMenuItem closeItem = menu.add(Messages.getText(DialogHost.class, "CLOSE"));
			closeItem.addActionListener(event -> getParentWindow().hideWindow(this));
		}
		menu.show(table, e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttonUp_I18N) {
			open(folder.getPath(), true);
		} else if (e.getSource() == pathField) {
			open(pathField.getText(), false);
		} else {
			refresh();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events are skipped, so listeners are told once per finished selection
		// change.
		if (!e.getValueIsAdjusting()) {
			fireChanged();
		}
	}

	/**
	 * Tells the listeners that the folder or the selection changed.
	 */
	protected void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// Works on a copy, so a listener may remove itself while being told.
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((ChangeListener) all[i]).stateChanged(event);
		}
	}

	/**
	 * Adds a listener told when the folder or the selection changes.
	 */
	public void addListener(ChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeListener(ChangeListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Sets the search options this window searches with: their search
	 * button searches the folder shown while the window is shown.
	 * @param options the search options
	 */
	public void setSearchOptions(SearchOptionsTab options) {
		// The same options are not hooked twice.
		if (searchOptions == options) {
			return;
		}
		searchOptions = options;
		options.getSearchButton().addActionListener(event -> {
			// Only the shown window searches when the search button is pressed.
			if (isShowing()) {
				search();
			}
		});
	}

	/**
	 * Sets the window that shows the results of a search.
	 * @param window the find window
	 */
	public void setFindWindow(ViewDescriptor window) {
		findWindow = window;
	}

	/**
	 * Adds a listener told when a search starts and ends.
	 */
	public void addStateListener(TaskListener listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.addElement(listener);
		}
	}

	/**
	 * Asks for the text to find and searches the folder shown and the folders
	 * below it in a thread of its own; the results are shown in the find window.
	 */
	public void search() {
		String text = JOptionPane.showInputDialog(this, Messages.getText(DialogHost.class, "FIND_PROMPT"),
			Messages.getText(DialogHost.class, "FIND_TITLE"), JOptionPane.QUESTION_MESSAGE);
		// Cancel (null) or an empty text searches nothing.
		if (text == null || text.length() == 0) {
			return;
		}
		final FindTask task = new FindTask(folder, text,
			(searchOptions != null) ? searchOptions.getSettings() : new Settings());
		final String name = task.getTitle();
		if (findWindow != null) {
			findWindow.addTab(task);
			findWindow.activate();
		}
		// Listeners added after this point are not told when this search ends.
		final Object[] all = stateListeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((TaskListener) all[i]).taskAdded(null, name, task);
			((TaskListener) all[i]).taskStarted(task);
		}
		Thread search = new Thread(new Runnable() {
			@Override
			public void run() {
				task.run();
				// The end is told on the event thread, as cancelled or completed depending on the
				// task's state after run().
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < all.length; i++) {
							if (task.isCancelled()) {
								((TaskListener) all[i]).taskCancelled(task);
							} else {
								((TaskListener) all[i]).taskCompleted(null, name, task);
							}
						}
					}
				});
			}
		}, "[commons] " + name);
		// A daemon thread, so a running search does not keep the program from exiting.
		search.setDaemon(true);
		search.start();
	}

	/**
	 * Adds a provider of items for the popup menu.
	 */
	public void addMenuProvider(MenuProvider provider) {
		menuProviders.addElement(provider);
	}

	/**
	 * Sets the handler of the files opened in this window.
	 */
	public void setFileTypeHandler(FileTypeHandler handler) {
		this.fileTypeHandler = handler;
	}

	/**
	 * Lets the selected files be dragged out of the window.
	 */
	public void setDragEnabled(boolean enabled) {
		table.setDragEnabled(enabled);
	}

	/**
	 * Sets the place of the window's tab when {@link #showFile} shows it again.
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Lets the user close the window from its popup menu.
	 */
	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	/**
	 * Tells the desktop's window manager whether the window may float apart.
	 */
	public void setDetachable(boolean detachable) {
		putClientProperty("detachable", Boolean.valueOf(detachable));
	}

	/**
	 * Sets whether the window is shown when the program starts; the
	 * settings keep the visibility the window had when they were saved.
	 */
	public void setShowOnStartup(boolean showOnStartup) {
		this.showOnStartup = showOnStartup;
	}

	public void setPreferredWidth(int width) {
		this.preferredWidth = width;
	}

	public void setPreferredHeight(int height) {
		this.preferredHeight = height;
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// A width or height of 0 or less keeps the layout's own size.
		return new Dimension(preferredWidth > 0 ? preferredWidth : size.width,
			preferredHeight > 0 ? preferredHeight : size.height);
	}

	/**
	 * Restores the shown folder, the column widths and the visibility.
	 */
	public void restoreState(String prefix, Settings settings) {
		String path = (String) settings.get(prefix + ".folder", String.class, null);
		// A saved folder that no longer exists is ignored and the current folder stays.
		if (path != null && new File(path).isDirectory()) {
			loadFolder(new File(path), null);
		}
		ComponentParams.restore(prefix, settings, table, "tableFiles");
		// Stored visibility wins over the default; saveState stores whether the window was
		// showing.
		showOnStartup = settings.getBoolean(prefix + ".visible", showOnStartup);
		CaptureSource desktop = getParentWindow();
		if (!showOnStartup && desktop != null) {
			desktop.hideWindow(this);
		}
	}

	/**
	 * Saves the shown folder, the column widths and the visibility.
	 */
	public void saveState(String prefix, Settings settings) {
		settings.setString(prefix + ".folder", folder.getPath());
		ComponentParams.save(prefix, settings, table, "tableFiles");
		settings.putBoolean(prefix + ".visible", isShowing());
	}

	public void beforeAction(ConfigEvent event, String name) {
	}

	public void afterAction(ConfigEvent event, String name) {
	}
}
