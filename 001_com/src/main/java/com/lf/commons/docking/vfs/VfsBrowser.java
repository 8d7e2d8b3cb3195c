package com.lf.commons.docking.vfs;

import com.lf.commons.core.Environment;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.files.RenamePanel;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.files.MenuProvider;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.vfs.ReportSource;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.session.FileSystemController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.Selectors;

/**
 * The browser of the network window ({@link ReportHost}): a folder of a
 * virtual file system (FTP, SFTP, a local or zipped folder, ...) whose URL is
 * typed in or chosen from the mounted roots, its entries in a table. The
 * program's panels read the selected entries.
 */
public class VfsBrowser extends JPanel implements TaskComponent, ReportSource, ActionListener, ListSelectionListener {

	private static final Logger LOGGER = Logger.getLogger(VfsBrowser.class.getName());

	/** The URLs offered in the address box: the mounted roots. */
	protected final JComboBox urlBox = new JComboBox();
	protected final DefaultTableModel model;
	protected final JTable table;
	protected final Vector listeners = new Vector();
	protected final Vector menuProviders = new Vector();
	protected DialogHost.FileTypeHandler fileTypeHandler = null;

	/** The options of the file systems the browser opens. */
	protected FileSystemOptions fileSystemOptions = new FileSystemOptions();

	/** The folder shown, or <code>null</code> before the first connection. */
	protected FileObject folder = null;

	/** The thread that lists a folder, or <code>null</code>. */
	protected Thread loader = null;

	public VfsBrowser() {
		super(new BorderLayout(0, 3));
		model = new DefaultTableModel(new String[] {
			Messages.getText(DialogHost.class, "NAME"), Messages.getText(DialogHost.class, "TYPE"),
			Messages.getText(DialogHost.class, "SIZE"), Messages.getText(DialogHost.class, "DATE") }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		table.setShowGrid(false);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
				int row, int column) {
				Object shown = (value instanceof FileObject) ? ((FileObject) value).getName().getBaseName() : value;
				return super.getTableCellRendererComponent(table, shown, selected, focus, row, column);
			}
		});
		table.getSelectionModel().addListSelectionListener(this);
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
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
		urlBox.setEditable(true);
		urlBox.addActionListener(this);
		add(urlBox, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		getActionMap().put(ActionSet.DELETE, ActionGroup.createTarget(ActionSet.DELETE, () -> {
			deleteEntries(this, getSelectedObjects());
			reload();
		}));
		getActionMap().put(ActionSet.RENAME, ActionGroup.createTarget(ActionSet.RENAME, () -> {
			renameEntry(this, getSelectedObjects());
			reload();
		}));
	}

	/**
	 * Deletes entries of a file window, each once the user agreed (a folder
	 * with all it holds), until the user cancels.
	 * @param parent the window
	 * @param entries the entries
	 */
	public static void deleteEntries(Component parent, FileObject[] entries) {
		for (FileObject entry : entries) {
			String question = Messages.getFormatted(FileSystemController.class, "ASK_DELETE_ENTRY",
				new String[] { "(%entry%)" }, new String[] { VfsUtils.getSafeUri(entry, null) });
			int answer = JOptionPane.showConfirmDialog(parent, question);
			try {
				if (answer == JOptionPane.YES_OPTION) {
					entry.delete(Selectors.SELECT_ALL);
				} else if (answer != JOptionPane.NO_OPTION) {
					return;
				}
			} catch (FileSystemException e) {
				LOGGER.log(Level.WARNING, "[commons] Deleting " + entry + " failed", e);
			}
		}
	}

	/**
	 * Renames the one entry of a file window to the name the user gives.
	 * @param parent the window
	 * @param entries the selected entries; nothing happens unless there is one
	 */
	public static void renameEntry(Component parent, FileObject[] entries) {
		if (entries.length != 1) {
			return;
		}
		String name = (String) JOptionPane.showInputDialog(parent, Messages.getText(RenamePanel.class, "ASK_ENTER_ENTRY"),
			null, JOptionPane.QUESTION_MESSAGE, null, null, entries[0].getName().getBaseName());
		try {
			if (name != null && name.length() > 0) {
				entries[0].moveTo(entries[0].getParent().resolveFile(name));
			}
		} catch (FileSystemException e) {
			LOGGER.log(Level.WARNING, "[commons] Renaming " + entries[0] + " failed", e);
		}
	}

	public String getTitle() {
		return (folder != null) ? folder.getName().getFriendlyURI() : Messages.getText(ReportHost.class, "TITLE");
	}

	public Icon getIcon() {
		return new ImageIcon(VfsBrowser.class.getResource("/com/lf/commons/resource/folder_network_16.png"));
	}

	public Component getDisplayComponent() {
		return this;
	}

	public DisplayMessage getContext() {
		return (folder != null) ? DisplayMessage.create(getTitle(), 3000) : null;
	}

	/**
	 * Offers URLs in the address box.
	 * @param roots the URLs (strings or file objects)
	 */
	public void setRoots(Vector roots) {
		urlBox.removeActionListener(this);
		urlBox.removeAllItems();
		for (int i = 0; roots != null && i < roots.size(); i++) {
			urlBox.addItem(String.valueOf(roots.elementAt(i)));
		}
		urlBox.setSelectedItem(folder != null ? folder.getName().getURI() : null);
		urlBox.addActionListener(this);
	}

	/**
	 * @return the options of the file systems the browser opens
	 */
	public FileSystemOptions getFileSystemOptions() {
		return fileSystemOptions;
	}

	/**
	 * Forgets the options of the file systems (user names, modes, ...).
	 */
	public void setFileSystemOptions(FileSystemOptions options) {
		this.fileSystemOptions = (options != null) ? options : new FileSystemOptions();
	}

	/**
	 * @return the folder shown, or <code>null</code>
	 */
	public FileObject getFolder() {
		return folder;
	}

	/**
	 * @return true while a folder is being listed
	 */
	public synchronized boolean isLoading() {
		return loader != null && loader.isAlive();
	}

	/**
	 * Shows a folder given by its URL; the listing runs on a thread of its own.
	 * @param url the URL of a folder or of a file (its folder is shown)
	 */
	public synchronized void open(final String url) {
		abort();
		loader = new Thread("[commons] Open " + url) {
			public void run() {
				try {
					FileObject file = Environment.getInstance().resolveFile(url, fileSystemOptions);
					FileObject shown = FileObjects.isFolder(file, false) ? file : FileObjects.getParentFolder(file);
					list(shown != null ? shown : file);
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "[commons] Opening " + url + " failed", e);
				}
			}
		};
		loader.start();
	}

	/**
	 * Lists the shown folder again.
	 */
	public void reload() {
		if (folder != null) {
			open(folder.getName().getURI());
		}
	}

	/**
	 * Stops listing a folder.
	 */
	public synchronized void abort() {
		if (loader != null && loader.isAlive()) {
			loader.interrupt();
		}
		loader = null;
	}

	/**
	 * Closes the file system of the shown folder and empties the table.
	 */
	public void disconnect() {
		abort();
		FileObject shown = folder;
		if (shown != null) {
			Environment.getFileSystemManager().closeFileSystem(shown.getFileSystem());
		}
		folder = null;
		model.setRowCount(0);
		fireChanged();
	}

	/**
	 * Lists a folder and shows its entries; runs on the loading thread.
	 */
	protected void list(final FileObject shown) {
		final FileObject[] children = FileObjects.listChildren(shown, new FileObject[0]);
		Arrays.sort(children, (a, b) -> FileObjects.isFolder(a, false) != FileObjects.isFolder(b, false)
			? (FileObjects.isFolder(a, false) ? -1 : 1)
			: a.getName().getBaseName().compareToIgnoreCase(b.getName().getBaseName()));
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showEntries(shown, children);
			}
		});
	}

	/**
	 * Fills the table with the entries of a folder; runs on the event thread.
	 */
	protected void showEntries(FileObject shown, FileObject[] children) {
		folder = shown;
		urlBox.removeActionListener(this);
		urlBox.setSelectedItem(shown.getName().getURI());
		urlBox.addActionListener(this);
		model.setRowCount(0);
		for (FileObject child : children) {
			boolean isFolder = FileObjects.isFolder(child, false);
			model.addRow(new Object[] { child, Messages.getText(DialogHost.class, isFolder ? "FOLDER" : "FILE"),
				Long.valueOf(isFolder ? 0 : FileObjects.getSize(child, 0)),
				new Date(FileObjects.lastModifiedOr(child, 0)) });
		}
		fireChanged();
	}

	/**
	 * @return the selected entries, none if nothing is selected
	 */
	public FileObject[] getSelectedObjects() {
		int[] rows = table.getSelectedRows();
		FileObject[] files = new FileObject[rows.length];
		for (int i = 0; i < rows.length; i++) {
			files[i] = (FileObject) model.getValueAt(rows[i], 0);
		}
		return files;
	}

	public FileObject[] getSelectedFiles() {
		return getSelectedObjects();
	}

	/**
	 * @return the URLs of the selected entries
	 */
	public String[] getTargets() {
		FileObject[] files = getSelectedObjects();
		String[] targets = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			targets[i] = files[i].getName().getURI();
		}
		return targets;
	}

	/**
	 * @return the selected entries that lie in the local file system
	 */
	protected File[] getLocalFiles() {
		Vector files = new Vector();
		FileObject[] selected = getSelectedObjects();
		for (FileObject file : selected) {
			if (FileObjects.isLocalFile(file, false)) {
				files.addElement(new File(file.getName().getPath()));
			}
		}
		return (File[]) files.toArray(new File[files.size()]);
	}

	/**
	 * Opens the selected entry: a folder is shown; local files go to the file
	 * type handler.
	 */
	protected void openSelection() {
		FileObject[] selected = getSelectedObjects();
		if (selected.length == 1 && FileObjects.isFolder(selected[0], false)) {
			open(selected[0].getName().getURI());
		} else if (fileTypeHandler != null) {
			fileTypeHandler.processFiles(getLocalFiles(), false);
		}
	}

	/**
	 * Shows the popup menu: the items of the menu providers for the selected
	 * entries, then the browser's own.
	 */
	protected void showPopup(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		FileObject[] files = getSelectedObjects();
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; files.length >= 1 && i < menuProviders.size(); i++) {
			JMenuItem[] items = ((MenuProvider) menuProviders.elementAt(i)).createObjectMenuItems(files);
			for (int j = 0; items != null && j < items.length; j++) {
				if (items[j] == null) {
					menu.addSeparator();
				} else {
					menu.add(items[j]);
				}
			}
		}
		JMenuItem refreshItem = menu.add(Messages.getText(DialogHost.class, "REFRESH"));
		refreshItem.addActionListener(event -> reload());
		menu.show(table, e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e) {
		Object url = urlBox.getSelectedItem();
		if (url != null && url.toString().trim().length() > 0) {
			open(url.toString().trim());
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			fireChanged();
		}
	}

	/**
	 * Tells the listeners that the folder or the selection changed.
	 */
	protected void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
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
	 * Adds a provider of items for the popup menu.
	 */
	public void addMenuProvider(MenuProvider provider) {
		menuProviders.addElement(provider);
	}

	/**
	 * Sets the handler of the local files opened in the browser.
	 */
	public void setFileTypeHandler(DialogHost.FileTypeHandler handler) {
		this.fileTypeHandler = handler;
	}

	/**
	 * Lets the selected entries be dragged out of the browser.
	 */
	public void setDragEnabled(boolean enabled) {
		table.setDragEnabled(enabled);
	}
}
