package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.ui.IconCache;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;

/**
 * A file chooser dialog that browses local or network
 * folders through Apache Commons VFS.
 */

public class VfsFileChooserDialog extends JDialog implements ConfigListener, ActionListener, DocumentListener {
	/**
	 * Icon for displaying on dialog box
	 */
	public final static URL networkIconUrl = IconCache.class.getResource("/com/lf/commons/resource/client_network_16.png");

	/* 1 if the user approved the dialog, 2 if cancelled */
	protected int result = 2;
	protected FileObject currentFolder = null;
	protected boolean saveMode = false;
	protected String helpTopic = null;
	protected HierarchyBoundsListener hierarchyListener = null;

	/**
	 * The file browsing sub-component of this dialog
	 */
	protected FileBrowserPanel fileBrowser;
	private EventHandler statusDisplay;
	protected JButton buttonApprove_I18N;
	protected JButton buttonCancel_I18N;
	protected JButton helpButton;

	/**
	 * Constructor for a dialog without owner.
	 * This generates but does not show.
	 */
	public VfsFileChooserDialog() {
		// The cast picks the Dialog overload. An ownerless dialog built this way is not modal.
		super((Dialog)null);
		buildComponents();
		// At design time only the components are built. Localization, listeners and the initial
		// button state are skipped.
		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Constructor for a dialog owned by a frame; the dialog
	 * is modal if the owner is not null. This generates but does not show.
	 */
	public VfsFileChooserDialog(Frame owner) {
		super(owner);
		// Modality depends on the owner. A null owner leaves the dialog modeless.
		if (owner != null) super.setModal(true);
		buildComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Constructor for a dialog owned by a dialog; the dialog
	 * is modal if the owner is not null. This generates but does not show.
	 */
	public VfsFileChooserDialog(Dialog owner) {
		super(owner);
		if (owner != null) super.setModal(true);
		buildComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		initialize();
	}

	/**
	 * Initializes the dialog to an empty state
	 */
	private void initialize() {
		Messages.localize(this, VfsFileChooserDialog.class);
		super.setTitle(Messages.getText(VfsFileChooserDialog.class, "TITLE"));

		/* listen for user clicking close button */
		super.addWindowListener(new VfsDialogCloseListener(this));

		/* listen for double click */
		{
			RowDoubleClickListener l = new RowDoubleClickListener(this);
			fileBrowser.getTableView().addMouseListener(l);
		}

		/* register listeners */
		super.setSize(new Dimension(590, 380));
		buttonApprove_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		helpButton.addActionListener(this);
		fileBrowser.getSelectionField().getDocument().addDocumentListener(this);
		fileBrowser.getSelectionField().addKeyListener(new VfsEnterKeyListener(this));
		fileBrowser.setStatusDisplay(statusDisplay);

		// Runs after the listeners are attached. When the dialog is built on the event dispatch
		// thread, this starts a background thread.
		updateApproveButton();
	}

	/**
	 * Shows or hides the dialog. Showing a hidden dialog resets the
	 * result to cancelled. When called on the event dispatch thread,
	 * this is redone on a separate thread, except when showing a
	 * modal dialog, which blocks until the dialog is hidden.
	 */
	public void setVisible(boolean b) {
		// On the event dispatch thread every call except showing a modal dialog returns at once
		// and is redone on a new thread. A caller cannot rely on the dialog being shown or hidden
		// when this returns. A modal show stays on this thread because it blocks until the dialog
		// is hidden.
		if (SwingUtilities.isEventDispatchThread() && !(b && super.isModal())) {
			/* launch non-event thread */
			(new Thread(new VisibilityTask(this, b), "[commons] VFS Dialog Displayer")).start();
			return;
		}
		// The result is reset only on a hidden-to-shown change. Showing a dialog that is already
		// visible keeps the last result.
		if (b && !super.isVisible()) {
			/* reset result */
			result = 2;
		}
		// The bounds listener is attached once per visible period. The null checks keep repeated
		// show or hide calls from attaching it twice or detaching it when it is absent.
		if (b && (hierarchyListener == null)) {
			/* register listener */
			hierarchyListener = ComponentUtils.attachBoundsListener(statusDisplay, this);
		} else if (!b && (hierarchyListener != null)) {
			/* deregister listener */
			ComponentUtils.detachBoundsListener(this, hierarchyListener);
			// Cleared so that the next show attaches a fresh listener.
			hierarchyListener = null;
		}
		// This runs last so that the result and listener are in place before a modal show blocks
		// here.
		super.setVisible(b);
	}

	/**
	 * Adds a keystroke binding as a method to close the dialog. The
	 * value should be from that in KeyEvent, e.g. VK_ESCAPE.
	 * @param key a VK value from KeyEvent
	 * @see KeyEvent
	 */
	public void registerCloseKey(int key) {
		// A modifier value of 0 binds the bare key. The key's action reaches actionPerformed of
		// this dialog.
		KeyStroke stroke = KeyStroke.getKeyStroke(key, 0);
		super.getRootPane().registerKeyboardAction(this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Each call adds another window listener, so this is meant to be called once per dialog.
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new EscapeKeyWindowListener(this));
	}

	/**
	 * Saves settings related to the target component
	 * @param prefix the preference base name to store
	 * @param settings the Swing preferences
	 */
	@Override
	public void saveState(String prefix, Settings settings) {
		fileBrowser.saveState(prefix, settings);
		ComponentParams.save(prefix, settings, this, "this");
	}

	/**
	 * Loads settings related to the target component
	 * @param prefix the preference base name to load
	 * @param settings the Swing preferences
	 */
	@Override
	public void restoreState(String prefix, Settings settings) {
		fileBrowser.restoreState(prefix, settings);
		ComponentParams.load(prefix, settings, this, "this");
	}

	/**
	 * Not implemented
	 */
	@Override
	public void beforeAction(ConfigEvent event, String name) {
		// not implemented
	}

	/**
	 * Not implemented
	 */
	@Override
	public void afterAction(ConfigEvent event, String name) {
		// not implemented
	}

	/**
	 * Returns the result value of the last time the user was prompted:
	 * 1 if the user approved the dialog, 2 if the user cancelled it.
	 * @return 1 or 2
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Returns the extension filters registered for this dialog.
	 * @return a list of extension filters
	 */
	public FileExtensionFilter[] getFilters() {
		return fileBrowser.getConnections();
	}

	/**
	 * Adds an extension filter.
	 * @param filter the filter to add
	 */
	public void addFilter(FileExtensionFilter filter) {
		fileBrowser.addConnection(filter);
	}

	/**
	 * Removes a registered extension filter.
	 * @param filter the filter to remove
	 * @return true if the filter list was modified
	 */
	public boolean removeFilter(FileExtensionFilter filter) {
		return fileBrowser.removeConnection(filter);
	}

	/**
	 * Removes all the filter extensions.
	 */
	public void resetFilters() {
		fileBrowser.resetConnections();
	}

	/**
	 * Returns the active filter.
	 * @return the active filter
	 */
	public FileExtensionFilter getFilter() {
		return fileBrowser.getConnection();
	}

	/**
	 * Returns true if the selected filter is in the filter list.
	 * @return true if the loaded filter is valid
	 */
	public boolean containsFilter() {
		return fileBrowser.containsConnection();
	}

	/**
	 * Sets whether the filter extensions are listed.
	 * @param listed true if filter is needed
	 */
	public void setListed(boolean listed) {
		fileBrowser.setConnectionListed(listed);
	}

	/**
	 * Sets the selected filter.
	 * @param filter the filter to select
	 */
	public void setSelectedFilter(FileExtensionFilter filter) {
		fileBrowser.setSelectedConnection(filter);
	}

	/**
	 * Returns the selected filter
	 * @return the selected filter
	 */
	public FileExtensionFilter getSelectedFilter() {
		return fileBrowser.getSelectedConnection();
	}

	/**
	 * Gets the current directory of the file browser.
	 * @return the current directory
	 * @see #setCurrentFolder
	 */
	public FileObject getCurrentFolder() {
		return fileBrowser.getCurrentFolder();
	}

	/**
	 * Sets the dialog's current folder. The folder is remembered
	 * if the browser accepted it.
	 * @param folder parent folder file object
	 */
	public void setCurrentFolder(FileObject folder) {
		fileBrowser.setCurrentFolder(folder);
		FileObject brwsFolder = getCurrentFolder();
		
		// The field changes only when the browser reports back the same folder, so a folder the
		// browser rejected is not remembered.
		if ((brwsFolder != null) && brwsFolder.equals(folder)) {
			this.currentFolder = folder;		
		}
	}

	/**
	 * Sets members of this dialog to allow multiple selection.
	 * @param enabled true if multiple selection is allowed
	 */
	public void setMultipleSelection(boolean enabled) {
		fileBrowser.setMultipleSelection(enabled);
	}

	/**
	 * Tests whether the dialog allows the user to multiple select.
	 * @return true if multiple selection is allowed
	 */
	public boolean isMultipleSelection() {
		return fileBrowser.isMultipleSelection();
	}

	/**
	 * Gets the selected files as entered in the selection field.
	 * @return the selected files
	 */
	public FileObject[] getSelectedFiles() {
		return fileBrowser.getFilesFromText();
	}

	/**
	 * Gets the selected file.
	 * @return the selected file
	 */
	public FileObject getSelectedFile() {
		return fileBrowser.getSelectedFile();
	}

	/**
	 * Sets the list of selected files. If the first file lies in the
	 * browser's current folder, that folder is remembered.
	 * @param files the files to select
	 */
	public void setSelectedFiles(FileObject[] files) {
		fileBrowser.setSelectedFiles(files);
		// The browser is updated first, even for null or empty input. Only then does this return.
		if ((files == null) || (files.length == 0)) return;
		
		FileObject brwsFolder = getCurrentFolder();
		// Only the first file's parent is compared, so files from mixed folders are judged by the
		// first one alone.
		FileObject filesFolder = VfsUtils.getParent(files[0]);
		
		if ((brwsFolder != null) && (filesFolder != null) && brwsFolder.equals(filesFolder)) {
			this.currentFolder = brwsFolder;		
		}
	}

	/**
	 * Sets the selected file. If the file lies in the browser's
	 * current folder, that folder is remembered.
	 * @param file the file to select
	 */
	public void setSelectedFile(FileObject file) {
		fileBrowser.setSelectedFile(file);
		
		FileObject brwsFolder = getCurrentFolder();
		FileObject filesFolder = VfsUtils.getParent(file);
		
		if ((brwsFolder != null) && (filesFolder != null) && brwsFolder.equals(filesFolder)) {
			this.currentFolder = brwsFolder;		
		}
	}

	/**
	 * Sets the text on the approve button
	 * @param text the approve button text
	 */
	public void setApproveText(String text) {
		buttonApprove_I18N.setText(text);
	}

	/**
	 * Set the selection mode.  Valid values are "JFileChooser.FILES_ONLY", "JFileChooser.DIRECTORIES_ONLY", or "JFileChooser.FILES_AND_DIRECTORIES"
	 * @param value selectionMode
	 */	
	public void setSelectionMode(int value) {
		fileBrowser.setSelectionMode2(value);
	}
	
	/**
	 * Returns the active selection mode
	 * @return the selection mode flag
	 */
	public int getSelectionMode() {
		return fileBrowser.getSelectionMode2();
	}
	
	/**
	 * Sets the save marker. This does not show a save dialog, but
	 * changes which selections enable the approve button.
	 * @param b true if this is performed in saving mode
	 */
	public void setSaveMode(boolean b) {
		this.saveMode = b;
	}

	/**
	 * Returns the save mode
	 * @return true if this is performed in saving mode
	 */
	public boolean isSaveMode() {
		return saveMode;
	}

	/**
	 * Shows the dialog as an open dialog.
	 */
	public void showOpenDialog() {
		setApproveText(Messages.getText(VfsFileChooserDialog.class, "OPEN"));		
		saveMode = false;
		updateApproveButton();
		// Focus falls back to the cancel button when the selection field cannot take input.
		if (fileBrowser.getSelectionField().isEnabled()) new FocusRequester(fileBrowser.getSelectionField());
		else new FocusRequester(buttonCancel_I18N);
		setVisible(true);
	}

	/**
	 * Shows the dialog as a save dialog.
	 */
	public void showSaveDialog() {
		setApproveText(Messages.getText(VfsFileChooserDialog.class, "SAVE"));		
		saveMode = true;
		updateApproveButton();
		if (fileBrowser.getSelectionField().isEnabled()) new FocusRequester(fileBrowser.getSelectionField());
		else new FocusRequester(buttonCancel_I18N);		
		setVisible(true);
	}

	/**
	 * Sets the help topic to attach to this dialog. If this is
	 * null, the help button is disabled.
	 * @param helpTopic the help topic to attach to the dialog
	 */
	public void setHelpTopic(String helpTopic) {
		this.helpTopic = helpTopic;
		helpButton.setEnabled(this.helpTopic != null);
	}

	/**
	 * Sets the detail component of the file browser.
	 * @param component the component to display
	 * @param showFolder true if the folder is shown in the detail component
	 */
	public void setDetailComponent(Component component, boolean showFolder) {
		fileBrowser.setDetailComponent(component, showFolder);
	}

	/**
	 * Returns the detail component of the file browser.
	 * @return the set panel
	 */
	public Component getDetailComponent() {
		return fileBrowser.getDetailComponent();
	}

	/**
	 * Sets the list of connection profiles of the file browser.
	 * @param connections the active list of connections
	 */
	public void setConnectionList(Vector connections) {
		fileBrowser.setConnectionList(connections);
	}

	/**
	 * Gets the list of connection profiles of the file browser.
	 * @return the active list of connections
	 */
	public Vector getConnectionList() {
		return fileBrowser.getConnectionList();
	}

	/**
	 * Fills the login fields with information for the dialog.
	 * @param row the connection whose values are filled in
	 */
	public void fillLoginFields(VfsConnection row) {
		fileBrowser.fillLoginFields(row);
	}

	/**
	 * Gets the selected connection site.
	 * @return the current selected connection
	 */
	public VfsConnection getSite() {
		return fileBrowser.getSelectedSite();
	}

	/**
	 * Starts the run of the file chooser. This is a convenience
	 * method, allowing all setting of a dialog in one command.
	 * @param parent component whose window owns the dialog
	 * @param title the dialog title
	 * @param helpTopic the help topic associated with the dialog, or null
	 * @param filters the extension filters to add, or null
	 * @param listed true if the filters are listed
	 * @param selectedFilter the initial selected filter, or null
	 * @param selectionMode the int value for files only, dirs only, etc
	 * @param multipleSelect allow multiple selections
	 * @param currentDir ignored
	 * @param e handler used to load and store the dialog settings, or null for the default one
	 * @param configName the name under which settings are loaded and stored, or null to skip this
	 * @param typeSave FileChooserDialog.SAVE for a save dialog, otherwise an open dialog is shown
	 * @param prefs ignored
	 * @param fileDialogVector list the dialog is added to, or null
	 * @param visitor visitor given the dialog before it is shown, or null
	 * @param connList the connection profiles
	 * @param connSite the connection whose login fields are filled in, or null
	 * @param site the client application hosting the dialog
	 * @param editable true if cells of the browser are editable
	 * @return the selected files, or null if the user cancelled
	 */
	public static FileObject[] showDialog(Component parent, String title, String helpTopic, FileExtensionFilter[] filters, boolean listed, FileExtensionFilter selectedFilter, int selectionMode, boolean multipleSelect, FileObject currentDir, ConfigEvent e, String configName, int typeSave, String prefs, java.util.Vector fileDialogVector, ComponentVisitor visitor, Vector connList, VfsConnection connSite, CaptureSource site, boolean editable) {
		Window docker = DialogUtils.getWindow(parent);
		final VfsFileChooserDialog fileDialog;
		// The owner is the window holding the parent. A Frame or Dialog owner makes the dialog
		// modal in its constructor.
		if (docker instanceof Frame) fileDialog = new VfsFileChooserDialog((Frame)docker);
		else if (docker instanceof Dialog) fileDialog = new VfsFileChooserDialog((Dialog)docker);
		else {
			// With no owner window the constructor leaves the dialog non-modal. Modality is forced
			// here because the result is read right after showing. A warning is logged for this
			// case.
			fileDialog = new VfsFileChooserDialog((Dialog)null);
			fileDialog.setModal(true);
			Messages.log("COMMONS-0006", Level.WARNING);
		}
		
		// The dialog is added before it is shown, so the list holds it while it is open.
		if (fileDialogVector != null) fileDialogVector.addElement(fileDialog);
		fileDialog.setTitle(title);
		fileDialog.setIconImage(IconCache.getIcon(networkIconUrl.toString()).getImage());

		fileDialog.setSite(site);
		fileDialog.setEditable(editable);
		fileDialog.setConnectionList(connList);
		if (connSite != null) fileDialog.fillLoginFields(connSite);

		Dimension dim = fileDialog.getSize();
		// Centered on the owner only when there is one. Otherwise the placement from construction
		// is kept.
		if (docker != null) fileDialog.setLocation(DialogUtils.centerPoint(docker, dim.width, dim.height));
		fileDialog.registerCloseKey(KeyEvent.VK_ESCAPE);
		
		/* set applicability of approve button */
		fileDialog.updateApproveButton();

		/* set dialog values */
		if (helpTopic != null) fileDialog.setHelpTopic(helpTopic);
		// Filters are added in array order. A null array adds none.
		if (filters != null) for (FileExtensionFilter filter: filters) fileDialog.addFilter(filter);
		fileDialog.setListed(listed);
		fileDialog.setSelectionMode(selectionMode);
		fileDialog.setMultipleSelection(multipleSelect);
		// Settings are loaded after filters, mode and multiple selection are set, so stored values
		// are applied over these defaults.
		if (configName != null) {
			if (e != null) e.register(configName, fileDialog); /* load settings */
			else Messages.load(configName, fileDialog); /* load settings */
		}
		if (visitor != null) visitor.accept(fileDialog);
		// Applied after the filters are added, the settings are loaded and the visitor has run.
		if (selectedFilter != null) fileDialog.setSelectedFilter(selectedFilter);
		
		/* display dialog */
		if (typeSave == FileChooserDialog.SAVE_MODE) fileDialog.showSaveDialog();
		else fileDialog.showOpenDialog();

		/* on dialog result, store location */
		int result = fileDialog.getResult();
		// Settings are stored whether the user approved or cancelled.
		if (configName != null) {
			if (e != null) e.unregister(fileDialog); /* store location */
			else Messages.save(fileDialog); /* store location */
		}

		/* return status */
		if (result == 2) return null; /* cancelled */
		if (multipleSelect) return fileDialog.getSelectedFiles();
		// In single-select mode the array always has one element, which is whatever the browser
		// reports as selected and may be null.
		return new FileObject[] {fileDialog.getSelectedFile()};
	}

	/**
	 * Enables the approve button if the content in the dialog is
	 * reasonable. If the selection field holds no files, the
	 * button is inactive. In save mode, the button is disabled if an
	 * existing entry of the wrong kind is selected; otherwise it is
	 * disabled unless all entries exist and are of the right kind.
	 * This starts a new thread if in the event dispatch thread.
	 */
	protected void updateApproveButton() {
		// Every call from the event dispatch thread, including each edit in the selection field,
		// starts its own thread. That keeps the per-file checks below off the event dispatch
		// thread.
		if (SwingUtilities.isEventDispatchThread()) {
			/* launch non-event thread */
			(new Thread(new ApproveRefreshTask(this), "[commons] VFS Dialog Displayer")).start();
			return;
		}
		String toolTip = null;
		FileObject[] files = fileBrowser.getFilesFromText();
		// An empty selection always disables the button. In both modes, one failing entry disables
		// it for the whole selection.
		boolean state = files.length > 0;
		if (saveMode) {
			if (files.length > 0) {
				if (fileBrowser.getSelectionModeValue() == JFileChooser.FILES_ONLY) {
					for (FileObject file: files) {
						// Save mode with files only: a name that does not exist yet is accepted,
						// so a new file can be typed. Only an existing folder blocks it. For
						// example, "report.txt" (new) enables the button, but an existing folder
						// "docs" disables it.
						if (VfsUtils.isFolder(file, false) && VfsUtils.exists(file, false)) {
							state = false;
							break;
						}
					}
				} else if (fileBrowser.getSelectionModeValue() == JFileChooser.DIRECTORIES_ONLY) {
					for (FileObject file: files) {
						if (VfsUtils.isFile(file, false) && VfsUtils.exists(file, false)) {
							state = false;
							break;
						}
					}
				}
				// This check sits inside the non-empty branch, so in save mode an empty selection
				// gets no tooltip. FILES_AND_DIRECTORIES never gets one either.
				if (!state) {
					if (fileBrowser.getSelectionModeValue() == JFileChooser.FILES_ONLY) {
						toolTip = Messages.getText(VfsFileChooserDialog.class, "NO_APPROVE_FILES_SAVE");
					} else if (fileBrowser.getSelectionModeValue() == JFileChooser.DIRECTORIES_ONLY) {
						toolTip = Messages.getText(VfsFileChooserDialog.class, "NO_APPROVE_DIRS_SAVE");
					}
				}
			}
		} else {
			if (files.length > 0) {
				if (fileBrowser.getSelectionModeValue() == JFileChooser.FILES_ONLY) {
					for (FileObject file: files) {
						// Open mode: each entry must exist and be of the right kind. A missing
						// file or a folder in files-only mode disables the button.
						if (VfsUtils.isFolder(file, false) || !VfsUtils.exists(file, false)) {
							state = false;
							break;
						}
					}
				} else if (fileBrowser.getSelectionModeValue() == JFileChooser.DIRECTORIES_ONLY) {
					for (FileObject file: files) {
						if (VfsUtils.isFile(file, false) || !VfsUtils.exists(file, false)) {
							state = false;
							break;
						}
					}
				}
			}
			// Unlike save mode, this also runs for an empty selection, so open mode explains the
			// disabled button even when nothing is typed.
			if (!state) {
				if (fileBrowser.getSelectionModeValue() == JFileChooser.FILES_ONLY) {
					toolTip = Messages.getText(VfsFileChooserDialog.class, "NO_APPROVE_FILES");
				} else if (fileBrowser.getSelectionModeValue() == JFileChooser.DIRECTORIES_ONLY) {
					toolTip = Messages.getText(VfsFileChooserDialog.class, "NO_APPROVE_DIRS");
				}
			}
		}
		// A null tooltip clears any reason left over from an earlier check.
		buttonApprove_I18N.setEnabled(state);
		buttonApprove_I18N.setToolTipText(toolTip);
	}

	/**
	 * Sets the client application hosting the dialog
	 * @param site the site
	 */
	public void setSite(CaptureSource site) {
		fileBrowser.setSite(site);
	}
	
	/**
	 * This sets whether components in the browser view
	 * are editable cells.
	 * @param editable true if files are editable
	 */
	public void setEditable(boolean editable) {
		fileBrowser.setEditable(editable);
	}

	private void buildComponents() {
		JPanel fileDialogPanel = new JPanel();
		fileBrowser = new FileBrowserPanel();
		JPanel controlPanel = new JPanel();
		statusDisplay = new EventHandler();
		JPanel buttonPanel = new JPanel();
		buttonApprove_I18N = new JButton();
		buttonCancel_I18N = new JButton();
		JToolBar toolBar = new JToolBar();
		helpButton = new JButton();

		// Placeholder title. initialize replaces it with the localized one.
		setTitle("Network File Dialog");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== fileDialogPanel ========
		{
			fileDialogPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
			fileDialogPanel.setLayout(new BorderLayout());
			fileDialogPanel.add(fileBrowser, BorderLayout.CENTER);

			// ======== controlPanel ========
			{
				controlPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
				// Column 0 fills the remaining width with the status display. Column 1 keeps the
				// buttons at their preferred width.
				controlPanel.setLayout(new TableLayout(new double[][] {
					{ TableLayout.FILL, TableLayout.PREFERRED },
					{ TableLayout.FILL }
				}));
				((TableLayout)controlPanel.getLayout()).setHGap(10);

				//---- statusDisplay ----
				statusDisplay.setStatusVisible(false);
				statusDisplay.setProgressVisible(false);
				statusDisplay.setBorder(null);
				controlPanel.add(statusDisplay, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

				//======== buttonPanel ========
				{
					buttonPanel.setLayout(new TableLayout(new double[][] {
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
						{ TableLayout.PREFERRED }
					}));
					((TableLayout)buttonPanel.getLayout()).setHGap(5);

					//---- buttonApprove_I18N ----
					buttonApprove_I18N.setText("Open");
					buttonPanel.add(buttonApprove_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

					//---- buttonCancel_I18N ----
					buttonCancel_I18N.setText("Cancel");
					buttonPanel.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

					//======== toolBar ========
					{
						toolBar.setFloatable(false);

						//---- helpButton ----
						helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
						helpButton.setEnabled(false);
						toolBar.add(helpButton);
					}
					buttonPanel.add(toolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
				}
				controlPanel.add(buttonPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
			}
			fileDialogPanel.add(controlPanel, BorderLayout.SOUTH);
		}
		contentPane.add(fileDialogPanel, BorderLayout.CENTER);
		setSize(555, 440);
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Handles actions such as clicking on a button
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {
		// Button and key actions are queued and handled after the current event has finished.
		SwingUtilities.invokeLater(new ActionTask(this, e));
	}
	
	/**
	 * Listens for text changes
	 * @param e the document event
	 */
	public void changedUpdate(DocumentEvent e) {
	}
	
	/**
	 * Listens for text inserts
	 * @param e the document event
	 */
	public void insertUpdate(DocumentEvent e) {
		// Every inserted or removed character triggers a full recheck of all entries.
		updateApproveButton();
	}
	
	/**
	 * Listens for text removes
	 * @param e the document event
	 */
	public void removeUpdate(DocumentEvent e) {
		updateApproveButton();
	}
}
