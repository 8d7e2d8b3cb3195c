package com.lf.commons.dialog;

import com.lf.commons.app.AppWindow;
import com.lf.commons.browser.local.FileRoots;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.filebrowser.FileTableCellRenderer;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.filetree.FileEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * A modal dialog to choose files of the local file system: the entries of
 * the current folder in a table, a name field, the extension filters and
 * approve, cancel and help buttons. {@link #chooseFiles} shows one (or a
 * <code>JFileChooser</code> when asked) and returns the chosen files.
 */
public class FileChooserDialog extends JDialog implements ActionListener, ConfigListener {

	/** Mode of a dialog that opens files. */
	public static final int DEFAULT_MODE = 0;

	/** Mode of a dialog that saves a file. */
	public static final int SAVE_MODE = 1;

	/** Mode of a dialog that opens folders. */
	public static final int MODE_DIRECTORIES = 2;

	/** 1 if the user approved the dialog, 2 if he cancelled it. */
	int result = 2;

	/** The help id of the help button. */
	String helpId = null;

	protected int mode = DEFAULT_MODE;

	FileListPanel fileListPanel;
	JButton buttonApprove_I18N;
	JButton buttonCancel_I18N;
	JButton buttonHelp_I18N;
	JButton buttonUp_I18N;
	protected JLabel folderLabel;
	protected JTextField nameField;
	protected JComboBox filterBox;

	/**
	 * Constructor for a dialog owned by a frame; modal if the owner is not null.
	 */
	public FileChooserDialog(Frame owner) {
		super(owner, owner != null);
		buildComponents();
	}

	/**
	 * Constructor for a dialog owned by a dialog; modal if the owner is not null.
	 */
	public FileChooserDialog(Dialog owner) {
		super(owner, owner != null);
		buildComponents();
	}

	private void buildComponents() {
		setTitle(Messages.getText(FileChooserDialog.class, "TITLE"));
		// Closing the window does nothing by itself; the close goes to the listener added below.
		// result stays 2 (cancelled) unless an approve sets it to 1.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		fileListPanel = new FileListPanel(this);
		folderLabel = new JLabel();
		nameField = new JTextField();
		filterBox = new JComboBox();
		buttonApprove_I18N = new JButton("Open");
		buttonCancel_I18N = new JButton("Cancel");
		buttonHelp_I18N = new JButton("Help");
		buttonUp_I18N = new JButton("Up");

		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(folderLabel, BorderLayout.CENTER);
		top.add(buttonUp_I18N, BorderLayout.EAST);
		JPanel fields = new JPanel(new GridLayout(2, 1, 0, 5));
		fields.add(nameField);
		fields.add(filterBox);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.add(buttonApprove_I18N);
		buttons.add(buttonCancel_I18N);
		buttons.add(buttonHelp_I18N);
		JPanel bottom = new JPanel(new BorderLayout(0, 5));
		bottom.add(fields, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(top, BorderLayout.NORTH);
		content.add(fileListPanel, BorderLayout.CENTER);
		content.add(bottom, BorderLayout.SOUTH);
		getContentPane().add(content);
		Messages.localize(this, FileChooserDialog.class);

		buttonApprove_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		buttonHelp_I18N.addActionListener(this);
		buttonHelp_I18N.setEnabled(false);
		buttonUp_I18N.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File parent = fileListPanel.getFolder().getAbsoluteFile().getParentFile();
				if (parent != null) fileListPanel.setFolder(parent);
			}
		});
		// Adding the first filter to the empty box selects it and fires this listener, so the list
		// is filtered by it at once.
		filterBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fileListPanel.setFilter(getFilter());
			}
		});
		nameField.addKeyListener(new EnterKeyListener(this));
		fileListPanel.getTable().addMouseListener(new FileListMouseListener(this));
		addWindowListener(new CloseActionForwarder(this));
		// Escape goes through actionPerformed like the buttons.
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		setSize(new Dimension(560, 420));
		// The first listing runs last, once the folder label and every other field exist.
		fileListPanel.setFolder(new File(System.getProperty("user.dir")));
	}

	/**
	 * Dispatches the clicks on the buttons and the escape key.
	 */
	public void actionPerformed(ActionEvent e) {
		new ButtonActionDispatcher(this, e).run();
	}

	/** Sets the help id of the help button, which is enabled if the id is not null. */
	public void setHelpTopic(String helpId) {
		this.helpId = helpId;
		buttonHelp_I18N.setEnabled(helpId != null);
	}

	/** Sets the text of the approve button. */
	public void setApproveButtonText(String text) {
		buttonApprove_I18N.setText(text);
	}

	/**
	 * Sets the mode: {@link #DEFAULT_MODE}, {@link #SAVE_MODE} or {@link #MODE_DIRECTORIES};
	 * the last chooses folders only.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// The mode's own text replaces any text set earlier with setApproveButtonText. Only
		// MODE_DIRECTORIES changes the selection mode; the other modes keep it.
		buttonApprove_I18N.setText(Messages.getText(FileChooserDialog.class, mode == SAVE_MODE ? "SAVE" : "OPEN"));
		if (mode == MODE_DIRECTORIES) fileListPanel.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	/** Adds an extension filter to the filter box. */
	public void addFilter(FileExtensionFilter filter) {
		filterBox.addItem(filter);
	}

	/** Selects a filter of the filter box. */
	public void setSelectedFilter(FileExtensionFilter filter) {
		filterBox.setSelectedItem(filter);
	}

	/**
	 * Returns the filter selected in the filter box.
	 * @return the filter, or null if the dialog has none
	 */
	public FileExtensionFilter getFilter() {
		return (FileExtensionFilter) filterBox.getSelectedItem();
	}

	/** Returns 1 if the user approved the dialog, 2 if he cancelled it. */
	public int getResult() {
		return result;
	}

	/** Returns the folder the dialog lists. */
	public File getCurrentFolder() {
		return fileListPanel.getFolder();
	}

	/** Lists a folder. */
	public void setCurrentFolder(File folder) {
		// A null or no longer existing folder is ignored; this also covers a folder restored from
		// settings.
		if (folder != null && folder.isDirectory()) fileListPanel.setFolder(folder);
	}

	/** Sets the name in the name field. */
	public void setFileName(String name) {
		nameField.setText(name);
	}

	/**
	 * Returns the chosen files: those selected in the table, else the name
	 * (or the names in quotes) of the name field in the current folder.
	 * @return the files, maybe none
	 */
	public File[] getSelectedFiles() {
		// Reads only the name field, which selectionChanged fills from the table. E.g. "\"a.txt\"
		// \"b.txt\"" splits into "", "a.txt", " ", "b.txt"; blank pieces are dropped. Text without
		// a leading quote counts as one name, spaces included.
		Vector files = new Vector();
		String text = nameField.getText().trim();
		if (text.startsWith("\"")) {
			for (String name : text.split("\"")) {
				if (name.trim().length() > 0) files.addElement(resolve(name.trim()));
			}
		} else if (text.length() > 0) {
			files.addElement(resolve(text));
		}
		return (File[]) files.toArray(new File[files.size()]);
	}

	private File resolve(String name) {
		File file = new File(name);
		// Relative names are resolved against the folder listed now.
		return file.isAbsolute() ? file : new File(getCurrentFolder(), name);
	}

	/**
	 * Puts the names of the selected entries into the name field.
	 */
	void selectionChanged() {
		File[] files = fileListPanel.getSelectedFiles();
		// An empty selection leaves the name field as it is, so a typed name survives.
		if (files.length == 1) {
			nameField.setText(files[0].getName());
		} else if (files.length > 1) {
			StringBuffer text = new StringBuffer();
			for (File file : files) text.append('"').append(file.getName()).append("\" ");
			nameField.setText(text.toString().trim());
		}
	}

	@Override
	public void saveState(String prefix, Settings settings) {
		// The folder is stored as an absolute path, so restoring does not depend on the working
		// directory.
		settings.putString(prefix + ".folder", getCurrentFolder().getAbsolutePath());
		ComponentParams.save(prefix, settings, this, "this");
	}

	@Override
	public void restoreState(String prefix, Settings settings) {
		String folder = (String) settings.get(prefix + ".folder", String.class, null);
		if (folder != null) setCurrentFolder(new File(folder));
		ComponentParams.load(prefix, settings, this, "this");
	}

	@Override
	public void beforeAction(ConfigEvent event, String name) {
		// nothing to do before the state is restored
	}

	@Override
	public void afterAction(ConfigEvent event, String name) {
		// nothing to do after the state is saved
	}

	/**
	 * Shows a dialog to choose files and returns the chosen ones.
	 * @param parent component whose window owns the dialog
	 * @param title the dialog title
	 * @param helpTopic the help id of the dialog, or null
	 * @param filters the extension filters, or null
	 * @param listed true if an "all files" filter is listed too
	 * @param selectedFilter the filter selected first, or null
	 * @param selectionMode JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES
	 * @param multipleSelect true if several files may be chosen
	 * @param currentDir the folder listed first, or null
	 * @param e the configuration that keeps the dialog's state, or null
	 * @param configName the name the state is kept under, or null
	 * @param mode {@link #DEFAULT_MODE}, {@link #SAVE_MODE} or {@link #MODE_DIRECTORIES}
	 * @param fileName the name proposed in the name field, or null
	 * @param fileDialogVector list the dialog is added to, or null
	 * @param chooserClass <code>JFileChooser.class</code> to show a JFileChooser, else null
	 * @param visitor visitor given the dialog before it is shown, or null
	 * @return the chosen files, or null if the user cancelled
	 */
	public static File[] chooseFiles(Component parent, String title, String helpTopic, FileExtensionFilter[] filters,
			boolean listed, FileExtensionFilter selectedFilter, int selectionMode, boolean multipleSelect,
			File currentDir, ConfigEvent e, String configName, int mode, String fileName, Vector fileDialogVector,
			Class chooserClass, ComponentVisitor visitor) {
		Window owner = parent == null ? null : DialogUtils.getWindow(parent);
		if (JFileChooser.class.equals(chooserClass)) {
			JFileChooser chooser = new JFileChooser(currentDir);
			chooser.setDialogTitle(title);
			chooser.setFileSelectionMode(mode == MODE_DIRECTORIES ? JFileChooser.DIRECTORIES_ONLY : selectionMode);
			chooser.setMultiSelectionEnabled(multipleSelect);
			chooser.setAcceptAllFileFilterUsed(listed || filters == null);
			if (filters != null) for (FileExtensionFilter filter : filters) chooser.addChoosableFileFilter(filter);
			if (selectedFilter != null) chooser.setFileFilter(selectedFilter);
			// The name is resolved against the folder the chooser lists first.
			if (fileName != null) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
			if (fileDialogVector != null) fileDialogVector.addElement(chooser);
			if (visitor != null) visitor.accept(chooser);
			int answer = mode == SAVE_MODE ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
			if (answer != JFileChooser.APPROVE_OPTION) return null;
			// With single selection a null selected file is returned inside the array.
			return multipleSelect ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
		}
		// An owner that is neither frame nor dialog, or none, gives an ownerless dialog, which the
		// constructor makes non-modal; setModal makes every dialog modal again.
		FileChooserDialog dialog = (owner instanceof Dialog) ? new FileChooserDialog((Dialog) owner)
			: new FileChooserDialog(owner instanceof Frame ? (Frame) owner : null);
		dialog.setModal(true);
		dialog.setTitle(title);
		dialog.setHelpTopic(helpTopic);
		// Set before setMode, so MODE_DIRECTORIES overrides the given selection mode.
		dialog.fileListPanel.setSelectionMode(selectionMode);
		dialog.fileListPanel.setMultipleSelection(multipleSelect);
		dialog.setMode(mode);
		if (filters != null) for (FileExtensionFilter filter : filters) dialog.addFilter(filter);
		// The "all files" filter comes after the given filters; with no filters it is the only
		// one.
		if (listed || filters == null) dialog.addFilter(FileExtensionFilter.allFiles(false));
		if (configName != null && e != null) e.register(configName, dialog);
		// Runs after registering; null keeps whatever folder the dialog lists then.
		dialog.setCurrentFolder(currentDir);
		if (selectedFilter != null) dialog.setSelectedFilter(selectedFilter);
		if (fileName != null) dialog.setFileName(fileName);
		if (fileDialogVector != null) fileDialogVector.addElement(dialog);
		if (visitor != null) visitor.accept(dialog);
		if (owner != null) dialog.setLocationRelativeTo(owner);
		// Blocks until the dialog is hidden, since it is modal.
		dialog.setVisible(true);
		if (configName != null && e != null) e.unregister(dialog);
		// The files are read before dispose. No approval or no names gives null; single selection
		// gives the first name only.
		File[] files = dialog.getSelectedFiles();
		dialog.dispose();
		if (dialog.result != 1 || files.length == 0) return null;
		return multipleSelect ? files : new File[] { files[0] };
	}

	/**
	 * Same as the other <code>chooseFiles</code>, the dialog's state kept in
	 * the options of an application's settings.
	 * @param settings the settings that keep the dialog's state, or null
	 */
	public static File[] chooseFiles(Component parent, String title, String helpTopic, FileExtensionFilter[] filters,
			boolean listed, FileExtensionFilter selectedFilter, int selectionMode, boolean multipleSelect,
			File currentDir, AppWindow settings, String configName, int mode, String fileName, Vector fileDialogVector,
			Class chooserClass, ComponentVisitor visitor) {
		return chooseFiles(parent, title, helpTopic, filters, listed, selectedFilter, selectionMode, multipleSelect,
			currentDir, (settings != null) ? new ConfigEvent(settings.getOptions()) : null, configName, mode, fileName,
			fileDialogVector, chooserClass, visitor);
	}

	/**
	 * The table of the entries of a folder: the parent entry, then the folders
	 * and the files the filter accepts, each a {@link FileEntry} with the
	 * file's size and date.
	 */
	static class FileListPanel extends JPanel {

		private final FileChooserDialog dialog;
		private final JTable table;
		private final DefaultTableModel model;
		private File folder = new File(".");
		private FileExtensionFilter filter = null;
		private int selectionMode = JFileChooser.FILES_ONLY;

		FileListPanel(FileChooserDialog dialog) {
			super(new BorderLayout());
			this.dialog = dialog;
			model = new DefaultTableModel(new String[] {
				Messages.getText(FileChooserDialog.class, "NAME"), Messages.getText(FileChooserDialog.class, "TYPE"),
				Messages.getText(FileChooserDialog.class, "SIZE"), Messages.getText(FileChooserDialog.class, "DATE") }, 0) {
				// No cell is editable, so a double click opens a folder instead of starting an
				// edit.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			table = new JTable(model);
			table.setDefaultRenderer(Object.class, new FileTableCellRenderer());
			table.setShowGrid(false);
			table.getSelectionModel().addListSelectionListener(e -> {
				// Only the final event of a selection change updates the name field, not every
				// step of a drag.
				if (!e.getValueIsAdjusting()) this.dialog.selectionChanged();
			});
			table.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					int row = table.getSelectedRow();
					// Acts on the selected row; the parent entry is recognized by identity, not by
					// its path.
					if (e.getClickCount() == 2 && row >= 0) {
						File file = (File) ((FileEntry) table.getValueAt(row, 0)).userObject;
						if (file == FileRoots.PARENT_ENTRY) {
							File parent = folder.getAbsoluteFile().getParentFile();
							if (parent != null) setFolder(parent);
						} else if (file.isDirectory()) {
							setFolder(file);
						}
					}
				}
			});
			add(new JScrollPane(table), BorderLayout.CENTER);
		}

		JTable getTable() {
			return table;
		}

		int getSelectionMode() {
			return selectionMode;
		}

		void setSelectionMode(int selectionMode) {
			this.selectionMode = selectionMode;
			refresh();
		}

		void setMultipleSelection(boolean multiple) {
			table.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		}

		File getFolder() {
			return folder;
		}

		void setFolder(File folder) {
			this.folder = folder;
			refresh();
		}

		void setFilter(FileExtensionFilter filter) {
			this.filter = filter;
			refresh();
		}

		/** The files of the selected rows, without the parent entry. */
		File[] getSelectedFiles() {
			Vector files = new Vector();
			for (int row : table.getSelectedRows()) {
				File file = (File) ((FileEntry) table.getValueAt(row, 0)).userObject;
				// The parent entry is never returned as a chosen file.
				if (file != FileRoots.PARENT_ENTRY) files.addElement(file);
			}
			return (File[]) files.toArray(new File[files.size()]);
		}

		/** Lists the folder again. */
		void refresh() {
			model.setRowCount(0);
			// refresh writes to the dialog's folder label, so setFolder, setFilter and
			// setSelectionMode must not run before buildComponents has created that label.
			dialog.folderLabel.setText(folder.getAbsolutePath());
			dialog.folderLabel.setToolTipText(folder.getAbsolutePath());
			// A root folder gets no parent entry.
			if (folder.getAbsoluteFile().getParentFile() != null) {
				model.addRow(new Object[] { FileEntry.fromBrowserFile(FileRoots.PARENT_ENTRY), "", Long.valueOf(0), "" });
			}
			File[] files = folder.listFiles();
			// A folder that cannot be listed shows only its parent entry.
			if (files == null) return;
			// Folders come first, then names in order without regard to case.
			Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
				: a.getName().compareToIgnoreCase(b.getName()));
			for (File file : files) {
				boolean isFolder = file.isDirectory();
				// Folders are always listed, whatever the filter; files are hidden when only
				// folders can be chosen or the filter rejects them.
				if (!isFolder && (selectionMode == JFileChooser.DIRECTORIES_ONLY || (filter != null && !filter.accept(file)))) {
					continue;
				}
				String type = Messages.getText(FileChooserDialog.class, isFolder ? "FOLDER" : "FILE");
				// A folder's size is shown as 0.
				model.addRow(new Object[] { FileEntry.fromFile(file), type, Long.valueOf(isFolder ? 0 : file.length()),
					new Date(file.lastModified()) });
			}
		}
	}
}
