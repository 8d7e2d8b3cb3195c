package com.lf.commons.docking.editor;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.dock.editors.EditorEntry;
import com.lf.commons.docking.Dockable;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.items.LocalFileItem;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.editor.Document2;
import com.lf.commons.ui.editor.EditorRegistry;
import com.lf.commons.ui.editor.EditorSupport;
import com.lf.commons.ui.editor.TextEditorPanel;
import com.lf.commons.ui.toolbar.ToolBarButtonGroup;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

/**
 * The docked file editor window: a tab for each opened item, shown in the
 * editor that accepts it (image, text or hex editor, see
 * {@link EditorRegistry#createDefault()}). The file menu of the main window
 * opens files into it, saves and closes the selected one.
 */
public class FileEditor extends JPanel implements Dockable, ConfigListener {

	/** The tabs of the opened items. */
	protected final JTabbedPane tabs = new JTabbedPane();

	/** The entries of the opened items, in the order of the tabs. */
	protected final Vector entries = new Vector();

	/** The editors that can open an item, asked in order. */
	protected final EditorRegistry registry = EditorRegistry.createDefault();

	protected final JMenuItem editItem_I18N = new JMenuItem(Messages.getText(FileEditor.class, "EDIT"));
	protected final JMenuItem saveItem_I18N = new JMenuItem(Messages.getText(FileEditor.class, "SAVE"));
	protected final JMenuItem saveAsItem_I18N = new JMenuItem(Messages.getText(FileEditor.class, "SAVE_AS"));
	protected final JMenuItem closeItem_I18N = new JMenuItem(Messages.getText(FileEditor.class, "CLOSE"));
	protected final JCheckBoxMenuItem readOnlyItem_I18N = new JCheckBoxMenuItem(Messages.getText(FileEditor.class, "READ_ONLY"));

	/** The handler of the files chosen to edit; it takes the files it handles itself. */
	protected DialogHost.FileTypeHandler fileTypeHandler = null;

	protected int displayOrder = 0;
	protected String panelId = FileEditor.class.getSimpleName();
	protected File lastFolder = null;

	public FileEditor() {
		super(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		editItem_I18N.setActionCommand("FILE_EDIT");
		saveItem_I18N.setActionCommand("FILE_SAVE");
		saveAsItem_I18N.setActionCommand("FILE_SAVE_AS");
		closeItem_I18N.setActionCommand("FILE_CLOSE");
		editItem_I18N.addActionListener(event -> chooseAndOpen());
		saveItem_I18N.addActionListener(event -> save(false));
		saveAsItem_I18N.addActionListener(event -> save(true));
		closeItem_I18N.addActionListener(event -> closeSelected());
		readOnlyItem_I18N.addActionListener(event -> setReadOnly(readOnlyItem_I18N.isSelected()));
		tabs.addChangeListener(event -> updateMenuItems());
		getActionMap().put(ActionSet.CLOSE_TAB, ActionGroup.createTarget(ActionSet.CLOSE_TAB, this::closeSelected));
		getActionMap().put(ActionSet.FIND, ActionGroup.createTarget(ActionSet.FIND, this::find));
		updateMenuItems();
	}

	public String getTitle() {
		return Messages.getText(FileEditor.class, "TITLE");
	}

	public Icon getIcon() {
		return new ImageIcon(FileEditor.class.getResource("/com/lf/commons/resource/data_edit_16.png"));
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Lets the user close the window.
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

	/**
	 * Sets the handler that is offered the files chosen to edit first.
	 */
	public void setFileTypeHandler(DialogHost.FileTypeHandler handler) {
		this.fileTypeHandler = handler;
	}

	/**
	 * Returns the desktop hosting this window, whose status bar the editors
	 * write to, or <code>null</code>.
	 */
	public CaptureSource getManager() {
		return CaptureSource.getHost(this);
	}

	/**
	 * Returns the status bar of the desktop, or <code>null</code> if the
	 * window is not hosted.
	 */
	protected EventHandler getStatusBar() {
		CaptureSource manager = getManager();
		return (manager != null) ? manager.getStatusBar() : null;
	}

	/**
	 * Adds the file items of the window to the file menu and the read-only
	 * switch to the preferences menu.
	 * @param fileMenu the file menu
	 * @param preferencesMenu the file preferences menu, or <code>null</code>
	 * @param handler the handler offered the files chosen to edit first
	 */
	public void buildMenu(JMenu fileMenu, JMenu preferencesMenu, DialogHost.FileTypeHandler handler) {
		if (handler != null) {
			setFileTypeHandler(handler);
		}
		fileMenu.add(editItem_I18N);
		fileMenu.add(saveItem_I18N);
		fileMenu.add(saveAsItem_I18N);
		fileMenu.add(closeItem_I18N);
		if (preferencesMenu != null) {
			preferencesMenu.add(readOnlyItem_I18N);
		}
	}

	/**
	 * Makes the tool bar entries of the window: edit and save. They give the
	 * commands of the file menu's items.
	 * @param toolBar the tool bar the caller puts the entries on
	 * @param size the icon size (16 or 24)
	 * @param labels true to show the labels under the buttons
	 * @return the entries
	 */
	public ToolBarButtonGroup[] buildToolBar(JToolBar toolBar, int size, boolean labels) {
		return ToolBarButtonGroup.forMenuItems(toolBar, new JMenuItem[] { editItem_I18N, saveItem_I18N },
			new String[] { "data_edit", "disk_blue" }, size, labels);
	}

	/** @return the menu item that opens files in the editor */
	public JMenuItem getEditMenuItem() {
		return editItem_I18N;
	}

	/** @return the menu item that saves the selected item */
	public JMenuItem getSaveMenuItem() {
		return saveItem_I18N;
	}

	/** @return the menu item that saves the selected item to another file */
	public JMenuItem getSaveAsMenuItem() {
		return saveAsItem_I18N;
	}

	/** @return the menu item that closes the selected item */
	public JMenuItem getCloseMenuItem() {
		return closeItem_I18N;
	}

	/**
	 * Brings the menu items in line with the opened items.
	 */
	public void initialize() {
		setReadOnly(readOnlyItem_I18N.isSelected());
		updateMenuItems();
	}

	/**
	 * Opens an entry: its editor becomes a tab and loads the item.
	 * @param entry the entry
	 */
	public void addEditor(EditorEntry entry) {
		Document2 editor = entry.getEditor();
		if (readOnlyItem_I18N.isSelected()) {
			editor.setReadOnly(true);
		}
		entries.addElement(entry);
		AbstractDataItem item = entry.getItem();
		tabs.addTab(item.getName(), item.getIcon(), editor.getView(), item.getPath());
		tabs.setSelectedComponent(editor.getView());
		editor.addListener((source, changeType) -> updateTab(source));
		entry.open();
		updateMenuItems();
	}

	/**
	 * Opens an item in the first editor that accepts it.
	 * @param item the item
	 * @return true if an editor took the item
	 */
	public boolean open(AbstractDataItem item) {
		Document2 editor = registry.create(item, EditorRegistry.TYPE_PRIMARY, EditorRegistry.TYPE_SECONDARY,
				EditorRegistry.TYPE_TERTIARY);
		if (editor == null) {
			return false;
		}
		FileExtensionFilter filter = EditorSupport.findHandlerForEntry(item);
		if (filter != null) {
			editor.setChoices(new FileExtensionFilter[] { filter }, filter);
		}
		addEditor(new EditorEntry(item, editor, true, getStatusBar()));
		return true;
	}

	/**
	 * Opens the data item of a result in the editor.
	 * @param content the result; its content is the item
	 * @return true if an editor took the item
	 */
	public boolean addItem(com.lf.commons.gui.content.ContentItem content) {
		Object item = content.getContent();
		return (item instanceof AbstractDataItem) && open((AbstractDataItem) item);
	}

	/** @return true if the window shows an item */
	public boolean hasEditors() {
		return !entries.isEmpty();
	}

	/** Same as {@link #hasEditors()}. */
	public boolean hasResults() {
		return hasEditors();
	}

	/** @return the entry of the selected tab, or <code>null</code> */
	public EditorEntry getSelectedEntry() {
		int tab = tabs.getSelectedIndex();
		return (tab >= 0 && tab < entries.size()) ? (EditorEntry) entries.elementAt(tab) : null;
	}

	/**
	 * Lets the user choose files and opens them; the file type handler takes
	 * those it handles itself (e.g. digest files) first.
	 */
	protected void chooseAndOpen() {
		JFileChooser chooser = new JFileChooser(lastFolder);
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File[] files = chooser.getSelectedFiles();
		if (files.length == 0) {
			return;
		}
		lastFolder = files[0].getParentFile();
		openFiles(files);
	}

	/**
	 * Opens files: the file type handler takes those it handles, the others
	 * are opened in an editor.
	 * @param files the files
	 */
	public void openFiles(File[] files) {
		File[] rest = files;
		if (fileTypeHandler != null) {
			File[] taken = fileTypeHandler.processFiles(files, false);
			if (taken != null && taken.length > 0) {
				Vector others = new Vector();
				for (int i = 0; i < files.length; i++) {
					if (!java.util.Arrays.asList(taken).contains(files[i])) {
						others.addElement(files[i]);
					}
				}
				rest = (File[]) others.toArray(new File[others.size()]);
			}
		}
		for (int i = 0; i < rest.length; i++) {
			String type = URLConnection.guessContentTypeFromName(rest[i].getName());
			open(new LocalFileItem((type != null) ? type : "text/plain", rest[i], AbstractDataItem.ACTION_EDIT));
		}
	}

	/**
	 * Saves the item of the selected tab.
	 * @param choose true to choose the file to save to
	 * @return true if the item was saved
	 */
	public boolean save(boolean choose) {
		EditorEntry entry = getSelectedEntry();
		if (entry == null) {
			return false;
		}
		Document2 editor = entry.getEditor();
		FileExtensionFilter[] choices = editor.getChoices();
		boolean saved = choose
				? EditorSupport.saveEntryAsFile(editor, editor.getSource(), true, getStatusBar(),
						(choices != null) ? choices : new FileExtensionFilter[0], false, editor.getSelectedChoice())
				: EditorSupport.saveEntry(editor, editor.getSource(), true, getStatusBar());
		if (saved) {
			editor.reload();
			updateTab(editor);
		}
		return saved;
	}

	/**
	 * Closes the item of the selected tab.
	 */
	public void closeSelected() {
		int tab = tabs.getSelectedIndex();
		if (tab < 0 || tab >= entries.size()) {
			return;
		}
		EditorEntry entry = (EditorEntry) entries.elementAt(tab);
		entries.removeElementAt(tab);
		tabs.removeTabAt(tab);
		entry.getEditor().close();
		updateMenuItems();
	}

	/**
	 * Asks for a text and selects where it is next found in the text editor
	 * of the selected tab, going on at the top after the end.
	 */
	public void find() {
		EditorEntry entry = getSelectedEntry();
		if (entry == null || !(entry.getEditor() instanceof TextEditorPanel)) {
			return;
		}
		String text = JOptionPane.showInputDialog(this, Messages.getText(FileEditor.class, "FIND_PROMPT"),
			Messages.getText(FileEditor.class, "FIND_TITLE"), JOptionPane.QUESTION_MESSAGE);
		if (text != null && text.length() > 0) {
			SearchContext context = new SearchContext(text);
			context.setSearchWrap(true);
			SearchEngine.find(((TextEditorPanel) entry.getEditor()).getTextArea(), context);
		}
	}

	/**
	 * Sets all opened editors and those opened later read-only or not.
	 */
	public void setReadOnly(boolean readOnly) {
		readOnlyItem_I18N.setSelected(readOnly);
		for (int i = 0; i < entries.size(); i++) {
			((EditorEntry) entries.elementAt(i)).getEditor().setReadOnly(readOnly);
		}
		updateMenuItems();
	}

	/**
	 * Shows the current title of an editor's item on its tab and brings the
	 * menu items in line.
	 */
	protected void updateTab(Document2 editor) {
		int tab = tabs.indexOfComponent(editor.getView());
		if (tab >= 0) {
			tabs.setTitleAt(tab, editor.getTitle() + (editor.isSaveable() ? " *" : ""));
			tabs.setToolTipTextAt(tab, editor.getPath());
		}
		updateMenuItems();
	}

	/** Enables the items that need a selected item. */
	protected void updateMenuItems() {
		EditorEntry entry = getSelectedEntry();
		boolean writable = entry != null && !readOnlyItem_I18N.isSelected();
		saveItem_I18N.setEnabled(writable);
		saveAsItem_I18N.setEnabled(entry != null);
		closeItem_I18N.setEnabled(entry != null);
	}

	@Override
	public void disposeDockable() {
		while (!entries.isEmpty()) {
			tabs.setSelectedIndex(0);
			closeSelected();
		}
	}

	/**
	 * Restores the read-only switch and the folder files were last chosen in.
	 */
	public void restoreState(String prefix, Settings settings) {
		setReadOnly(settings.getBoolean(prefix + ".readOnly", false));
		String folder = (String) settings.get(prefix + ".folder", String.class, null);
		lastFolder = (folder != null) ? new File(folder) : null;
	}

	/**
	 * Saves the read-only switch and the folder files were last chosen in.
	 */
	public void saveState(String prefix, Settings settings) {
		settings.put(prefix + ".readOnly", readOnlyItem_I18N.isSelected());
		if (lastFolder != null) {
			settings.setString(prefix + ".folder", lastFolder.getAbsolutePath());
		}
	}

	public void beforeAction(ConfigEvent event, String name) {
	}

	public void afterAction(ConfigEvent event, String name) {
	}
}
