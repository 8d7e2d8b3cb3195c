package com.lf.commons.filebrowser;

import com.lf.commons.browser.local.FileRoots;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.FileSystemComboBox;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.filetree.FileEntry;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileSystemView;

/**
 * A browser of the local file system: a drive selector and a folder selector above a
 * table of the shown folder's entries (name, type, size, modification time) and a status
 * line. A double click on a folder opens it, one on the " .." row opens the parent.
 * <p>
 * The panel starts with {@link #restoreState(String, Settings)}: it waits for the folder
 * selector to load the roots, shows the folder stored by {@link #saveState(String, Settings)}
 * (or the default folder) and selects the files given to the constructor.
 *
 * @see LoadStateTask
 * @see FileTableMouseAdapter
 */
public class FileBrowserPanel2
extends JPanel {

	/**
	 * The suffix of the settings key under which the shown folder is stored.
	 */
	static final String LAST_PATH_KEY = "lastPath";

	/**
	 * The folder shown when the remembered one can't be.
	 */
	final File defaultDirectory;

	/**
	 * The files to select once the folder is listed, or <code>null</code>.
	 */
	final File[] initialFiles;

	/**
	 * The column names of the file table.
	 */
	final String[] columnNames;

	/**
	 * The roots of the file system (the drives on Windows).
	 */
	final JComboBox driveSelector;

	/**
	 * The folders from the roots down to the shown folder.
	 */
	final FileSystemComboBox folderSelector;

	/**
	 * The entries of the shown folder.
	 */
	final JTable fileTable;

	/**
	 * Shows the number of entries or what the browser is doing.
	 */
	final JLabel statusLabel;

	/**
	 * Lists the folder chosen in the selectors.
	 */
	final FolderItemListener itemListener;

	/**
	 * Builds the browser; it stays empty until {@link #restoreState(String, Settings)}.
	 * @param defaultDirectory the folder shown when no remembered folder can be
	 * @param initialFiles the files to select in the restored folder, may be <code>null</code>
	 */
	public FileBrowserPanel2(File defaultDirectory, File[] initialFiles) {
		super(new BorderLayout(0, 4));
		this.defaultDirectory = defaultDirectory;
		this.initialFiles = initialFiles;
		this.columnNames = new String[] {
			Messages.getString(FileBrowserPanel2.class, "COLUMN_NAME"),
			Messages.getString(FileBrowserPanel2.class, "COLUMN_TYPE"),
			Messages.getString(FileBrowserPanel2.class, "COLUMN_SIZE"),
			Messages.getString(FileBrowserPanel2.class, "COLUMN_MODIFIED") };

		//
		// the drives, then the folder path
		//
		FileSystemView fileView = FileSystemView.getFileSystemView();
		this.driveSelector = new JComboBox();
		for (File root : File.listRoots()) {
			String name = fileView.getSystemDisplayName(root);
			this.driveSelector.addItem(new ComboItem(root, name != null && name.length() > 0 ? name : root.getPath()));
		}
		this.folderSelector = new FileSystemComboBox();

		JPanel selectorPanel = new JPanel(new BorderLayout(4, 0));
		selectorPanel.add(this.driveSelector, BorderLayout.WEST);
		selectorPanel.add(this.folderSelector, BorderLayout.CENTER);
		add(selectorPanel, BorderLayout.NORTH);

		//
		// the file table, read-only
		//
		this.fileTable = new JTable(createModel(new Object[0][]));
		this.fileTable.setDefaultRenderer(Object.class, new FileTableCellRenderer());
		this.fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.fileTable.setShowGrid(false);
		this.fileTable.addMouseListener(new FileTableMouseAdapter(this));
		add(new JScrollPane(this.fileTable), BorderLayout.CENTER);

		this.statusLabel = new JLabel(" ");
		this.statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		add(this.statusLabel, BorderLayout.SOUTH);

		this.itemListener = new FolderItemListener(this);
	}

	/**
	 * Builds a read-only table model of rows.
	 * @param rows the rows: file entry, type, size, modification time
	 * @return the model
	 */
	FileTableModel createModel(Object[][] rows) {
		FileTableModel model = new FileTableModel(this, rows, this.columnNames);
		model.editableColumns = new boolean[this.columnNames.length];
		return model;
	}

	/**
	 * Finds a file by its name in the file table.
	 * @param name the file name
	 * @return the table row, -1 if the shown folder has no such file
	 */
	int findInitialFileIndex(String name) {
		for (int row = 0; row < this.fileTable.getRowCount(); row++) {
			FileEntry entry = (FileEntry)this.fileTable.getValueAt(row, 0);
			File file = (File)entry.userObject;
			if (!file.equals(FileRoots.PARENT_ENTRY) && file.getName().equals(name))
				return row;
		}
		return -1;
	}

	/**
	 * Restores the folder stored under <code>id:lastPath</code> (the default folder if it
	 * is missing or can't be shown) and selects the initial files. Runs on a thread of
	 * its own; the panel is disabled until the folder is listed.
	 * @param id the key prefix of this browser's settings
	 * @param settings the settings
	 */
	public void restoreState(String id, Settings settings) {
		new Thread(new LoadStateTask(this, settings, id), Messages.LOG_PREFIX + "File Browser State Loader").start();
	}

	/**
	 * Stores the shown folder under <code>id:lastPath</code>.
	 * @param id the key prefix of this browser's settings
	 * @param settings the settings
	 */
	public void saveState(String id, Settings settings) {
		File folder = this.folderSelector.getSelectedFile();
		if (folder != null)
			settings.put(id + ':' + LAST_PATH_KEY, folder.getAbsolutePath());
	}

}
