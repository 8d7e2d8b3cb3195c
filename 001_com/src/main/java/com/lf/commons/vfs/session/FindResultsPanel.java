/*
 * Shows a Vector of VFS FileObjects as a six-column table (entry, parent, permissions, size, type,
 * modified) and runs open, edit, hex-edit, show, copy, delete and rename on the selected rows. The
 * files Vector is the source of truth: syncTable rebuilds rowData from it, sorted when the sort
 * toggle is selected. Each operation that changes files (refresh, delete, rename) first prunes
 * entries that no longer exist, then calls syncTable, updateInfoLabels and updateButtons in that
 * order. Selection changes drive the buttons and status labels, which also set the enabled state
 * of the docking menu's CommandItems once setActions has supplied them. View lifecycle callbacks
 * are passed on to the registered ViewListeners.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.vfs.data.FileListener;
import com.lf.commons.dock.files.RenamePanel;
import com.lf.commons.filecopy.ResultsPanel;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.file.FileUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.ui.renderer.DateTableRenderer;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.VfsUtils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

public class FindResultsPanel extends JPanel implements TaskView, EditorView, ConfigListener, ActionListener, ListSelectionListener, PopupMenuListener {
	
	/**
	 * Returned by both getTitle and getSubtitle.
	 */
	protected String title = null;
	protected Icon icon = null;
	/**
	 * Handed back by getContext.
	 */
	protected DisplayMessage source = null;
	/**
	 * Descriptor received in updateTask; getSelection returns it, and onAction uses it to close
	 * the tab and, cast to Dockable, to hide the window.
	 */
	protected ViewDescriptor owner = null;
	/**
	 * Reported by isRunning; it starts true.
	 */
	protected boolean selectable = true;
	
	protected String[] columnNames = null;
	protected Class[]  columnClasses = { FileObject.class, FileObject.class, String.class, Long.class, String.class, Date.class };
	/**
	 * Cells rebuilt by syncTable: one row per entry of files, in sorted order when sorting is on,
	 * and columnNames.length cells per row.
	 */
	protected Object[][] rowData = null;
	/**
	 * Vector of FileObject passed in by the caller and kept by reference, so refresh, delete and
	 * rename prune the caller's Vector in place.
	 */
	protected Vector files = null;
	protected JPopupMenu popupMenu;
	
	/**
	 * Sorted array copy of files, rebuilt by syncTable only while the sort toggle is selected;
	 * sorted records the toggle state at the last rebuild.
	 */
	protected FileObject[] sortedFiles = null;
	protected boolean sorted = false;
	
	/**
	 * Exposed through getActionNames; onAction, setActions and updateButtons match CommandItems
	 * against these exact strings, so renaming one here means changing the same literal in those
	 * methods.
	 */
	protected String[] actionNames = new String[] { "Close Tab", "Delete", "Cut", "Copy", "Refresh", "Rename", "Hide Window", "Help" };
	/**
	 * Stays null until setActions and again after clearActions; updateButtons touches menu items
	 * only while this is non-null.
	 */
	protected CommandItem[] menuItems = null;
	
	/**
	 * Created only by the full constructor; addPanelListener keeps it free of duplicates.
	 */
	protected Vector listeners;
	/**
	 * Filled from a message lookup at construction and overwritten by setHelpId or setHelpUrl; the
	 * Help action is enabled and served only while it is non-null.
	 */
	protected String helpId = null;
	/**
	 * Owning session tab; it supplies the session used to resolve and display entries and the
	 * fileListeners consulted for open, edit, show and the popup menu.
	 */
	protected VfsSessionTab context = null;

	/**
	 * Only meant for GUI builders: it builds the widgets at design time and throws otherwise.
	 */
	public FindResultsPanel()
		throws InstantiationException
	{
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
		
		initComponents();
	}
	
	/**
	 * Construction order matters: widgets first, then the fields, then columnNames, because
	 * syncTable sizes rows by columnNames.length and reads context.getSession(); listeners and
	 * renderers are attached only after the first table fill.
	 */
	public FindResultsPanel(Vector files, String title, Icon icon, DisplayMessage source, VfsSessionTab context)
	{
		initComponents();
		
		// In a GUI builder only the bare widgets are needed, so all data and listener setup is
		// skipped.
		if (Beans.isDesignTime())
			return;
				
		Messages.localize(this, FindResultsPanel.class);
		
		listeners = new Vector(0);
		this.files = files;
		this.title = title;
		this.icon = icon;
		this.source = source;
		this.context = context;
		
		columnNames = new String[] { 
				Messages.getString(ResultsPanel.class, "COLUMN_NAME"), 
				Messages.getString(ResultsPanel.class, "COLUMN_DIR"), 
				Messages.getString(ResultsPanel.class, "COLUMN_DRWX"), 
				Messages.getString(ResultsPanel.class, "COLUMN_SIZE"), 
				Messages.getString(ResultsPanel.class, "COLUMN_TYPE"), 
				Messages.getString(ResultsPanel.class, "COLUMN_MODIFIED") };
		
		// First fill of the table and the status line; with no selection yet, the labels show
		// blanks.
		syncTable();
		updateInfoLabels();
		
		// run in event thread
		//
		TableSorter ts = new TableSorter(this);
		// The sorter is installed on the event thread, directly if already there, otherwise
		// through a blocking invokeAndWait; any failure is swallowed, and the panel is then built
		// without a sorter.
		try {
			Runnable action = new InstallSorterTask(this, ts);
			if (SwingUtilities.isEventDispatchThread())
				action.run();
			
			else
				SwingUtilities.invokeAndWait(action);
		}
		catch (Exception e) {
		}
		
		// Base widths scaled by 1.28 and cast down, e.g. the name column gets (int)(140 * 1.28) =
		// (int)179.2 = 179 pixels.
		double factor = 1.28;
		tableFiles.getColumnModel().getColumn(0).setPreferredWidth((int)(140 * factor));
		tableFiles.getColumnModel().getColumn(1).setPreferredWidth((int)(135 * factor));
		tableFiles.getColumnModel().getColumn(2).setPreferredWidth((int)(45 * factor));
		tableFiles.getColumnModel().getColumn(3).setPreferredWidth((int)(80 * factor));
		tableFiles.getColumnModel().getColumn(4).setPreferredWidth((int)(100 * factor));
		tableFiles.getColumnModel().getColumn(5).setPreferredWidth((int)(150 * factor));
		
		// The file renderer is registered for whatever class the model reports for each column,
		// and knows the session so it can display entries.
		FileTableCellRenderer renderer = new FileTableCellRenderer();
		renderer.setFileSource(this.context.getSession());
		for (int i = 0; i < tableFiles.getColumnCount(); i++)
			tableFiles.setDefaultRenderer(tableFiles.getColumnClass(i), renderer);
		
		// The locale comes from a localized message string, so date text follows the application's
		// language.
		Locale applocale = new Locale(Messages.getString(EventHandler.class, "DATE_TIME_LOCALE"));
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		// Two formats go to the date renderer: the compact pattern with two spaces between date
		// and time, and a FULL date-time format in the application locale.
		DateFormat tableFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, applocale);
		DateTableRenderer dateRenderer = new DateTableRenderer(format, tableFormat);
		
		// Registered after the loop above, so it overrides the file renderer for Date-typed
		// columns.
		tableFiles.setDefaultRenderer(Date.class, dateRenderer);
		
		tableFiles.setShowGrid(false);
		tableFiles.setIntercellSpacing(new Dimension(0, 0));
		
		// Selection changes reach valueChanged, which refreshes the buttons and labels.
		tableFiles.getSelectionModel().addListSelectionListener(this);
		tableFiles.getTableHeader().setReorderingAllowed(false);
		
		// Its contents are rebuilt in popupMenuWillBecomeVisible each time it opens.
		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(this);
		
		TableMouseHandler mouseHandler = new TableMouseHandler(this);
		tableFiles.addMouseListener(mouseHandler);
		
		toggleButtonSort_I18N.addActionListener(this);
		buttonOpen_I18N.addActionListener(this);
		buttonEdit_I18N.addActionListener(this);
		buttonHexEdit_I18N.addActionListener(this);
		buttonDelete_I18N.addActionListener(this);
		buttonRename_I18N.addActionListener(this);
		buttonShow_I18N.addActionListener(this);
		
		// The table's "cut" key action deletes the selection, matching onAction, where "Cut" also
		// deletes.
		DeleteAction deleteAction = new DeleteAction(this, "cut");
		tableFiles.getActionMap().put("cut", deleteAction);
		
		CopyAction copyAction = new CopyAction(this, "copy");
		tableFiles.getActionMap().put("copy", copyAction);
		
		// With nothing selected yet, this leaves the selection-dependent buttons disabled.
		updateButtons();
			
		helpId = Messages.getHelpId("COMMONS_HELP_ID_URL_FIND_RESULTS_TAB");
	}

	/**
	 * Empties both vectors when the panel is finalized; since files is the caller's Vector, the
	 * caller's list is emptied too.
	 */
	@Override
	protected void finalize()
		throws Throwable
	{
		super.finalize();
		
		if (files != null)
			files.removeAllElements();
		
		if (listeners != null)
			listeners.removeAllElements();
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}
	
	@Override
	public String getSubtitle() 
	{
		return title;
	}

	@Override
	public Icon getIcon() 
	{
		return icon;
	}

	@Override
	public Component getComponent2() 
	{
		return this;
	}

	@Override
	public DisplayMessage getContext() 
	{
		return source;
	}

	@Override
	public boolean isRunning() 
	{
		return selectable;
	}

	/**
	 * Stores the descriptor as owner before telling each listener through viewAttached, so
	 * listeners that query getSelection see the new owner.
	 */
	@Override
	public void updateTask(ViewDescriptor descriptor, String hintKey) 
	{
		this.owner = descriptor;
		
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewAttached(descriptor, hintKey, this);
	}

	/**
	 * Notifies every registered listener through viewAdded, passing this panel.
	 */
	@Override
	public void toggleSortOrder() 
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewAdded(this);
	}

	/**
	 * Notifies every listener through viewDetached with the descriptor and hint key.
	 */
	@Override
	public void updateDetails(ViewDescriptor descriptor, String hintKey) 
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewDetached(descriptor, hintKey, this);
	}
	
	/**
	 * Notifies every listener through viewRemoved.
	 */
	@Override
	public void stopTasks() 
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewRemoved(this);
	}

	/**
	 * Notifies every listener through viewActivated.
	 */
	@Override
	public void deleteTasks() 
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewActivated(this);
	}

	/**
	 * Notifies every listener through viewDeactivated.
	 */
	@Override
	public void deleteFinishedTasks() 
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewDeactivated(this);
	}
	
	/**
	 * Notifies every listener through viewChanged.
	 */
	@Override
	public void restartTasks() 
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
			((ViewListener)it.next()).viewChanged(this);
	}
	
	@Override
	public ViewDescriptor getSelection() 
	{
		return owner;
	}

	/**
	 * Refresh: drops entries whose existence check says false, then rebuilds table, labels and
	 * buttons.
	 */
	@Override
	public void resetTasks() 
	{
		// Walks backwards so each removal shifts only indices already visited; e.g. with 3
		// entries, removing index 1 leaves index 0 still unvisited at the same place.
		for (int i = files.size() - 1; i >= 0; i--)
			if (!VfsUtils.exists((FileObject)files.elementAt(i), false))
				files.removeElementAt(i);
		
		syncTable();
		updateInfoLabels();
		updateButtons();
	}	

	@Override
	public EditorView getMenu()
	{
		return this;
	}

	@Override
	public String[] getActionNames()
	{
		return actionNames;
	}

	/**
	 * A null array just clears the items. Close Tab, Refresh and Hide Window are always enabled,
	 * Help only while a helpId is set; the selection-dependent items are then set by
	 * updateButtons.
	 */
	@Override
	public void setActions(CommandItem[] items) 
	{
		menuItems = items;
		
		if (menuItems == null)
			return;
		
		CommandItem item = CommandItem.find(menuItems, "Close Tab");
		if (item != null)
			item.setEnabled(true);
		
		item = CommandItem.find(menuItems, "Refresh");
		if (item != null)
			item.setEnabled(true);
		
		item = CommandItem.find(menuItems, "Hide Window");
		if (item != null)
			item.setEnabled(true);
		
		item = CommandItem.find(menuItems, "Help");
		if (item != null && helpId != null)
			item.setEnabled(true);
		
		updateButtons();
	}

	@Override
	public void clearActions()
	{
		menuItems = null;
	}
	
	/**
	 * Dispatches on the item name. Delete and Cut both delete. Hide Window needs a CaptureSource
	 * found from this component and does nothing without one; Help needs a helpId.
	 */
	@Override
	public void onAction(CommandItem item)
	{
		if (item.getName().equals("Close Tab")) {
			owner.closeTab();
			return;
		}
		else if (item.getName().equals("Delete") || item.getName().equals("Cut")) {
			deleteSelected();
			return;
		}
		else if (item.getName().equals("Copy")) {
			copySelected();
			return;
		}
		else if (item.getName().equals("Rename")) {
			renameSelected();
			return;
		}
		else if (item.getName().equals("Refresh")) {
			resetTasks();
			return;
		}
		else if (item.getName().equals("Hide Window")) {
			CaptureSource source = ButtonSelection.findSource(this);
			if (source != null)
				source.hideWindow((Dockable)owner);
		}
		else if (item.getName().equals("Help")) {
			if (helpId != null)
				com.lf.commons.core.Messages.showHelp(helpId);
		}
	}
	
	/**
	 * Rebuilds every row from files and reads the sort toggle each time, so toggling sorting takes
	 * effect on the next call. Both branches fill the same cells; only the row order differs.
	 */
	protected synchronized void syncTable()
	{
		sorted = toggleButtonSort_I18N.isSelected();
		
		if (sorted) {
			int count = files.size();
			sortedFiles = new FileObject[count];
			
			for (int i = 0; i < count; i++)
				sortedFiles[i] = (FileObject)files.elementAt(i);

			// Sorts the copy, not files itself, so the unsorted order of finding is kept for when
			// sorting is turned off.
			sortedFiles = FileUtils.sort(sortedFiles, true);
			
			rowData = new Object[count][columnNames.length];
			
			for (int i = 0; i < count; i++) {
				FileObject file = sortedFiles[i];
				FileObject parent = VfsUtils.getParent(file);
				// A file whose modification time can't be read gets Date(0), and a size that can't
				// be read becomes 0.
				Date modified = new Date( VfsUtils.getLastModifiedOr(file, 0) );
				String type = FileSystemController.getEntryTypeName(file);

				// The name and directory columns hold FileEntry objects rather than raw
				// FileObjects; getSelectedFiles reads the FileObject back from column 0's
				// userObject.
				rowData[i][0] = FileEntry.fromFileObject(file, context.getSession());
				rowData[i][1] = FileEntry.fromFileObjectPath(parent, context.getSession());
				rowData[i][2] = VfsUtils.getPermissions(file);
				rowData[i][3] = VfsUtils.getSizeOr(file, 0);
				rowData[i][4] = type;
				rowData[i][5] = modified;
			}
		}
		else {
			int count = files.size();
			rowData = new Object[count][columnNames.length];
			
			for (int i = 0; i < count; i++) {
				FileObject file = (FileObject)files.elementAt(i);
				FileObject parent = VfsUtils.getParent(file);
				Date modified = new Date( VfsUtils.getLastModifiedOr(file, 0) );
				String type = FileSystemController.getEntryTypeName(file);

				rowData[i][0] = FileEntry.fromFileObject(file, context.getSession());
				rowData[i][1] = FileEntry.fromFileObjectPath(parent, context.getSession());
				rowData[i][2] = VfsUtils.getPermissions(file);
				rowData[i][3] = VfsUtils.getSizeOr(file, 0);
				rowData[i][4] = type;
				rowData[i][5] = modified;
			}
		}
		
		((AbstractTableModel)tableFiles.getModel()).fireTableDataChanged();
		tableFiles.invalidate();
		tableFiles.repaint();
	}
	
	/**
	 * Derives all enabled states from the current selection. Delete needs a non-empty selection in
	 * which every entry is writeable and none is VfsSessionTab.rootFile; open, edit and hex edit
	 * need exactly one entry that is not a folder. E.g. two writeable files enable delete, cut and
	 * copy but disable show, open, edit, hex edit and rename.
	 */
	protected void updateButtons()
	{
		FileObject[] files = getSelectedFiles();
		boolean deleteEnabled = files.length != 0;
		boolean fileSelected = files.length != 0;
		
		for (int i = 0; i < files.length; i++) {
			// One read-only entry or the root disables delete for the whole selection.
			if (!VfsUtils.isWriteable(files[i], false) || files[i].equals(VfsSessionTab.rootFile))
				deleteEnabled = false;
			
			if (VfsUtils.isFolder(files[i], false))
				fileSelected = false;
		}
		
		buttonShow_I18N.setEnabled(files.length == 1);
		buttonDelete_I18N.setEnabled(deleteEnabled);

		if (menuItems != null) {
			CommandItem item = CommandItem.find(menuItems, "Delete");
			if (item != null)
				item.setEnabled(deleteEnabled);
			
			item = CommandItem.find(menuItems, "Cut");
			if (item != null)
				item.setEnabled(deleteEnabled);
			
			item = CommandItem.find(menuItems, "Copy");
			// Copy shares the delete condition, so read-only entries can't be copied from here
			// either.
			if (item != null)
				item.setEnabled(deleteEnabled);
		}
		
		// Open and edit also need the platform Desktop to support that action; hex edit has no
		// such check.
		boolean openSupported = ( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN) );
		buttonOpen_I18N.setEnabled(openSupported && fileSelected && (files.length == 1));
		
		boolean editSupported = ( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.EDIT) );
		buttonEdit_I18N.setEnabled(editSupported && fileSelected && (files.length == 1));
		buttonHexEdit_I18N.setEnabled(fileSelected && (files.length == 1));
		
		buttonRename_I18N.setEnabled(deleteEnabled && (files.length == 1));
		
		if (menuItems != null) {
			CommandItem item = CommandItem.find(menuItems, "Rename");
			if (item != null)
				item.setEnabled(deleteEnabled && (files.length == 1));
		}
	}
	
	/**
	 * getSelectedRows yields view-row indices, and getValueAt takes them in the same view order,
	 * so this works whether or not rows are sorted. No selection gives an empty array.
	 */
	public FileObject[] getSelectedFiles()
	{
		int[] rows = tableFiles.getSelectedRows();
		if (rows == null)
			return new FileObject[0];
		
		Vector selFiles = new Vector(0);
		
		for (int i = 0; i < rows.length; i++)
			selFiles.addElement((FileObject)((FileEntry)tableFiles.getValueAt(rows[i], 0)). userObject );
		
		FileObject[] files = new FileObject[selFiles.size()];
		
		for (int i = 0; i < files.length; i++)
			files[i] = (FileObject)selFiles.elementAt(i);
		
		selFiles.removeAllElements();
		
		return files;
	}

	/**
	 * On the event thread it starts a background thread running DeleteTask and returns at once.
	 * The rest of the body runs off the event thread, where modal dialogs and file I/O don't block
	 * painting.
	 */
	protected void deleteSelected()
	{
		if (SwingUtilities.isEventDispatchThread()) {
			// delete in background thread
			Thread findthread = new Thread(new DeleteTask(this), "[commons] VFS Finder");
			findthread.start();
			return;
		}
		
		FileObject[] files = getSelectedFiles();
		// deleteAll stops any further questions; retry lets a repeat attempt skip the question for
		// the entry already confirmed.
		boolean deleteAll = false;
		boolean retry = false;
		
		// first ask the user for permission to delete the given file
		//
		int deleted = 0;
		
		for (int i = 0; i < files.length; i++) {
			try {
				// Result codes: 1 means delete all remaining entries without asking, 2 skips this
				// entry, 3 or -1 ends the whole loop, and any other value, such as 0, deletes this
				// entry.
				if (!deleteAll && !retry) {
					ChoiceDialog edlg = ChoiceDialog.createQuestion(this);
					edlg.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
					edlg.setMessage(Messages.format(ResultsPanel.class, "ASK_DELETE", new String[] { "(%entry%)" }, new String[] { VfsUtils.getSafeUri(files[i], context.getSession()) }));
					edlg.setEscapeKey(KeyEvent.VK_ESCAPE);
					ComponentUtils.prepareDialog(edlg);
					edlg.setSize(new Dimension(440, 220));

					edlg.addButton(Messages.getString(ResultsPanel.class, "BUTTON_DELETE"));
					// Delete all is enabled only when entries follow; e.g. with 3 selected it is
					// disabled when asking about the third (i = 2, 2 + 1 < 3 is false).
					edlg.addButton(Messages.getString(ResultsPanel.class, "BUTTON_DELETE_ALL")).setEnabled((i + 1) < files.length);
					edlg.addButton(Messages.getString(ResultsPanel.class, "BUTTON_DELETE_KEEP"));

					edlg.addButton(2);
					edlg.setDefaultButton(2);

					String key = "Commons_FileSystemFindFileDelete";
					Messages.registerDialog(key, edlg);
					int cmd = edlg.showDialog();
					Messages.unregisterDialog(key);

					if (cmd == 1)
						deleteAll = true;

					else if (cmd == 2)
						continue;

					else if (cmd == 3 || cmd == -1)
						break;
				}

				retry = false;

				// A folder's contents are removed first, then the entry itself; a failing delete
				// is only printed, and success is judged by the existence check that follows.
				if ( VfsUtils.isFolder(files[i], false) )
					VfsUtils.deleteRecursively(files[i]);
				
				try { files[i].delete(); }
				catch (Exception cde) { cde.printStackTrace(); }
				
				Boolean existsFlag = VfsUtils.exists(files[i], false);
				// Only a definite true counts as failure; a null answer falls to the else branch
				// and counts as deleted.
				if ( existsFlag != null && existsFlag.booleanValue() ) {
					ChoiceDialog edlg = ChoiceDialog.createError(this);
					edlg.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
					edlg.setMessage(Messages.format(ResultsPanel.class, "ERROR_DELETE", new String[] { "(%entry%)" }, new String[] { VfsUtils.getSafeUri(files[i], context.getSession()) }));
					edlg.setEscapeKey(KeyEvent.VK_ESCAPE);
					ComponentUtils.prepareDialog(edlg);
					edlg.addButton(9);
					// The second button is enabled only when more entries follow, as in the
					// question dialog.
					edlg.addButton(8).setEnabled( (i + 1) < files.length );
					edlg.addButton(2);
					edlg.setDefaultButton(0);

					String key = "Commons_FileSystemFindDeleteRetry";
					Messages.registerDialog(key, edlg);
					int cmd = edlg.showDialog();
					Messages.unregisterDialog(key);
					
					// Result 0 steps i back so the loop's i++ revisits this entry, and retry skips
					// the question; 2 or -1 ends the loop; anything else moves on to the next
					// entry.
					if (cmd == 0) {
						// retry the same entry
						i--;
						retry = true;
					}
					
					else if (cmd == 2 || cmd == -1)
						break;
				}
				else
					deleted++;
			} catch (Exception e) { e.printStackTrace(); }
		}

		// remove all missing files
		//
		if (deleted > 0) {
			for (int i = this.files.size() - 1; i >= 0; i--)
				if (!VfsUtils.exists((FileObject)this.files.elementAt(i), false))
					this.files.removeElementAt(i);
			
			String msgtag = deleted == 1 ? Messages.getString(ResultsPanel.class, "ENTRY_DELETED_SINGLE") : Messages.getString(ResultsPanel.class, "ENTRY_DELETED_MULTI");
			msgtag = msgtag.replaceAll("(%count%)", String.valueOf(deleted));
			URL icon = MessageLabel.INFO_ICON_URL;

			if (deleted < files.length) {
				msgtag += ", " + (files.length - deleted) + ' ' + Messages.getString(ResultsPanel.class, "FAILED");
				icon = MessageLabel.WARNING_ICON_URL;
			}

			CaptureSource source = ButtonSelection.findSource(this);
			if (source != null) 
				 source.getEventHandler().showUrlMessageTimed(msgtag, icon, 5000);
			
			syncTable();
			updateInfoLabels();
			updateButtons();
		}
	}
	
	/**
	 * One entry: type prefix plus path, and an exact byte count for files only. Several: count of
	 * entries plus a formatted total, but only when all are files. None: blanks.
	 */
	protected void updateInfoLabels()
	{
		FileObject[] files = getSelectedFiles();
		
		if (files.length == 1) {
			String text = "";
			
			if ( VfsUtils.isFile(files[0], false) )
				text = Messages.getString(FileSystemController.class, "NETWORK_FILE") + ' ';
			
			else if ( VfsUtils.isFolder(files[0], false) )
				text = Messages.getString(FileSystemController.class, "NETWORK_DIRECTORY") + ' ';
			
			nameLabel.setText(text + VfsUtils.getPath2(files[0], context.getSession()));
			
			if ( VfsUtils.isFile(files[0], false) ) {
				String label = Messages.getString(ResultsPanel.class, "BYTES");
				String bytes = ArrayUtils.formatNumber( VfsUtils.getSizeOr(files[0], 0) );
			
				sizeLabel.setText(bytes  + ' ' + label);
				sizeLabel.setToolTipText(sizeLabel.getText());
			}
			else {
				sizeLabel.setText(" ");
				sizeLabel.setToolTipText(null);
			}
		}
		else if (files.length > 1) {
			long totalBytes = 0;
			
			for (int i = 0; i < files.length; i++) {
				if ( !VfsUtils.isFile(files[i], false) ) {
					// -1 marks that a non-file was found; e.g. files of 1000 and 2500 bytes total
					// 3500, while one folder in the selection leaves the size blank.
					totalBytes = -1;
					break;
				}
				
				totalBytes += VfsUtils.getSizeOr(files[i], 0);
			}
			
			String label = Messages.getString(FileSystemController.class, "ENTRIES_SELECTED");
			nameLabel.setText(files.length + " " + label);
			
			if (totalBytes != -1) {
				label = Messages.getString(FileSystemController.class, "TOTALLY");
				sizeLabel.setText(label + ' ' + ArrayUtils.formatSize(totalBytes));
				String fixedsize = ArrayUtils.formatNumber(totalBytes);
				
				String bytes = Messages.getString(this.getClass(), "BYTES") + ' ';
				sizeLabel.setToolTipText(fixedsize + " " + bytes);
			}
			else {
				sizeLabel.setText(" ");
				sizeLabel.setToolTipText(null);
			}
		}
		else {
			nameLabel.setText(" ");
			sizeLabel.setText(" ");
			sizeLabel.setToolTipText(null);
		}
	}
	
	/**
	 * Acts only on exactly one selected file; folders are ignored. Each of context's FileListeners
	 * may claim the file through getHandledEntries, and claimed entries are dropped; whatever
	 * remains is opened with the system application. If a listener claims the file, nothing is
	 * opened by the system.
	 */
	protected void openEntries()
	{
		FileObject[] files = getSelectedFiles();
		if (files == null || files.length != 1)
			return;
		
		if ( VfsUtils.isFile(files[0], false) ) {
			// let first the registered actions perform their job
			//
			for (Iterator it = context.fileListeners.iterator(); it.hasNext();) {
				FileListener dl = (FileListener)it.next();
				FileObject[] handled = dl.getHandledEntries(files, false);
				// Rebuilds the list of entries not yet claimed, so later listeners see only what
				// earlier ones left.
				FileObject[] temp = new FileObject[0];
				
				for (int i = 0; i < files.length; i++)
					if ( !ArrayUtils.contains(files[i], handled) )
						temp = (FileObject[])ArrayUtils.append(temp, files[i]);
				
				files = temp;
			}
			
			// open file with system application
			//			
			FileObject[] fileObjects = files;
			for (int i = 0; i < fileObjects.length; i++) {
				FileObject file = fileObjects[i];
				CaptureSource source = ButtonSelection.findSource(this);
				ComponentUtils.openFile(file, this, source != null ? source.getEventHandler() : null);
			}
		}
	}
	
	/**
	 * Same flow as openEntries, using getEditHandled to let listeners claim the file and editFile
	 * for whatever is left.
	 */
	protected void editEntries()
	{
		FileObject[] files = getSelectedFiles();
		if (files == null || files.length != 1)
			return;
		
		if ( VfsUtils.isFile(files[0], false) ) {
			// let first the registered actions perform their job
			//
			for (Iterator it = context.fileListeners.iterator(); it.hasNext();) {
				FileListener dl = (FileListener)it.next();
				FileObject[] handled = dl.getEditHandled(files, false);
				FileObject[] temp = new FileObject[0];
				
				for (int i = 0; i < files.length; i++)
					if ( !ArrayUtils.contains(files[i], handled) )
						temp = (FileObject[])ArrayUtils.append(temp, files[i]);
				
				files = temp;
			}
			
			// edit file with system application
			//			
			FileObject[] fileObjects = files;
			for (int i = 0; i < fileObjects.length; i++) {
				FileObject file = fileObjects[i];
				
				CaptureSource source = ButtonSelection.findSource(this);
				ComponentUtils.editFile(file, this, source != null ? source.getEventHandler() : null);
			}
		}
	}
	
	/**
	 * Only passes the single selected file to each listener's runFor, each listener seeing the
	 * entries the previous ones left; there is no system fallback afterwards.
	 */
	protected void showEntries()
	{
		FileObject[] files = getSelectedFiles();
		if (files == null || files.length != 1)
			return;
		
		if ( VfsUtils.isFile(files[0], false) ) {
			// let first the registered actions perform their job
			//
			for (Iterator it = context.fileListeners.iterator(); it.hasNext();) {
				FileListener dl = (FileListener)it.next();
				FileObject[] handled = dl.runFor(files);
				FileObject[] temp = new FileObject[0];
				
				for (int i = 0; i < files.length; i++)
					if ( !ArrayUtils.contains(files[i], handled) )
						temp = (FileObject[])ArrayUtils.append(temp, files[i]);
				
				files = temp;
			}
		}
	}
	
	/**
	 * Like deleteSelected, it starts a background thread running RenameTask when called on the
	 * event thread and returns at once. It renames exactly one entry and does nothing for any
	 * other count.
	 */
	protected void renameSelected()
	{
		if (SwingUtilities.isEventDispatchThread()) {
			Thread searchproc = new Thread(new RenameTask(this), "[commons] VFS Finder");
			searchproc.start();
			
			return;
		}
		
		FileObject[] files = getSelectedFiles();
		if (files == null || files.length != 1)
			return;

		// ask the user for a new name
		//
		String createLabel = Messages.getString(RenamePanel.class, "ASK_ENTER_ENTRY");
		String illegalLabel = Messages.getString(RenamePanel.class, "UNALLOWED_CHARS");

		InputDialog inputDlg = InputDialog.create(this, buttonRename_I18N.getIcon(), createLabel, illegalLabel);
		inputDlg.setHelpId( Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY") );
		inputDlg.setEscapeKey(KeyEvent.VK_ESCAPE);
		ComponentUtils.prepareDialog(inputDlg);
		// Pre-fills the dialog with the entry's current base name.
		inputDlg.setText(VfsUtils.getBaseName2(files[0], context.getSession()), true);
		
		String key = "Commons_FileSystemRename";
		Messages.registerDialog(key, inputDlg);
		int dialogResult = inputDlg.showDialog();
		Messages.unregisterDialog(key);
		
		// Any result other than 1 abandons the rename.
		if (dialogResult != 1)
			return;
		
		boolean renamed = false;
		boolean done = false;
		FileObject newHandle = null;
		
		// Tries the move and judges success by whether the new path exists afterwards. On failure
		// the user may retry, which repeats the move with the same text, since the input dialog
		// isn't shown again. Any exception, e.g. while resolving the path, ends the loop without a
		// rename.
		while (!done)
		try {	
			String newName = inputDlg.getText();
			
			// The target is built next to the original: parent URI, '/', new name.
			String path = files[0].getParent().toString() + '/' + newName;
			newHandle = context.getSession().getProvider().resolveFile(path, context.getSession());

			try { files[0].moveTo(newHandle); }
			catch (Exception cre) { cre.printStackTrace(); }				

			Boolean existsFlag = VfsUtils.exists(newHandle, false);
			if ( existsFlag != null && existsFlag.booleanValue() ) {
				// then stop and set complete to true
				renamed = true;
				done = true;
				continue;
			}

			// ask user for retry
			//
			ChoiceDialog rndlg = ChoiceDialog.createError(this);
			rndlg.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
			rndlg.setMessage(Messages.format(RenamePanel.class, "ERROR_RENAME_ENTRY", new String[] { "(%entry%)", "(%newentry%)" }, new String[] { VfsUtils.getFriendlyUri(files[0], context.getSession()), inputDlg.getText() }));
			rndlg.setEscapeKey(KeyEvent.VK_ESCAPE);
			ComponentUtils.prepareDialog(rndlg);
			rndlg.setSize(new Dimension(400, 220));
			rndlg.addButton(9);
			rndlg.addButton(2);
			rndlg.setDefaultButton(0);

			String key1 = "Commons_FileSystemFindRenameRetry";
			Messages.registerDialog(key1, rndlg);
			int cmd = rndlg.showDialog();
			Messages.unregisterDialog(key1);
			
			// Result 1 or -1 stops trying; any other value loops for another attempt.
			if (cmd == 1 || cmd == -1) {
				// stop trying
				done = true;
			}
		} catch (Exception ioe) { ioe.printStackTrace(); done = true; } // stop trying

		// update the table view
		//
		if (renamed) {
			
			// update the inner list to prevent entries with the old name
			//
			int index = this.files.indexOf(files[0]);

			this.files.removeElement(files[0]);
			this.files.insertElementAt(newHandle, index);
			
			// remove all missing files
			//
			for (int i = this.files.size() - 1; i >= 0; i--)
				if (!VfsUtils.exists((FileObject)this.files.elementAt(i), false))
					this.files.removeElementAt(i);
			
			// show the current info
			//
			syncTable();
			updateInfoLabels();
			updateButtons();
			
			CaptureSource source = ButtonSelection.findSource(this);
			if (source != null) {
				String msg = Messages.getString(RenamePanel.class, "RENAME_SUCCESS");
				source.getEventHandler().showUrlMessageTimed(msg, MessageLabel.INFO_ICON_URL, 5000);
			}
		}
	}
	
	/**
	 * Puts the selected FileObjects on the clipboard and shows a short timed message; any failure
	 * is printed.
	 */
	protected void copySelected()
	{
		try {
			FileObject[] files = getSelectedFiles();
			ComponentUtils.copyToClipboard( files );
			
			CaptureSource source = ButtonSelection.findSource(this);
			if (source != null) {
				String copyLabel = Messages.getString(ResultsPanel.class, "COPIED_SELECTION");
				source.getEventHandler().showUrlMessageTimed(copyLabel, MessageLabel.INFO_ICON_URL, 3000);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the table and sort-toggle state under the prefix, then rebuilds the view.
	 */
	@Override
	public void saveState(String prefix, Settings settings)
	{
		ComponentParams.save(prefix, settings, tableFiles, "tableFiles");
		ComponentParams.save(prefix, settings, toggleButtonSort_I18N, "toggleButtonSort");
		
		syncTable();
		updateInfoLabels();
	}
	
	/**
	 * Restores the table and toggle state without rebuilding, so a restored sort setting shows up
	 * only when syncTable next runs.
	 */
	@Override
	public void restoreState(String prefix, Settings settings)
	{
		ComponentParams.restore(prefix, settings, tableFiles, "tableFiles");
		ComponentParams.restore(prefix, settings, toggleButtonSort_I18N, "toggleButtonSort");
	}
	
	@Override
	public void beforeAction(ConfigEvent event, String reference) 
	{
	}

	@Override
	public void afterAction(ConfigEvent event, String reference) 
	{
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public void addPanelListener(ViewListener listener)
	{
		if ( !listeners.contains(listener) )
			listeners.addElement(listener);
	}
	
	public void removePanelListener(ViewListener listener)
	{
		listeners.remove(listener);
	}
	
	public void setHelpId(String id)
	{
		this.helpId = id;
	}

	/**
	 * Stores into helpId, the same field setHelpId uses.
	 */
	public void setHelpUrl(String url)
	{
		this.helpId = url;
	}

	/**
	 * True unless exactly one file is selected and a data listener of the first VfsSessionManager
	 * host claims it when asked with the restrict flag; the popup uses this to decide whether to
	 * add the use-system text to Open. Unlike openEntries, this asks the manager's dataListeners,
	 * not context's fileListeners.
	 */
	protected boolean isOpenAllowed()
	{
		FileObject[] files = getSelectedFiles();
		if (files == null || files.length != 1)
			return true;
		
		if ( VfsUtils.isFile(files[0], false) ) {
			Dockable[] hosts = CaptureSource.findHosts(this, VfsSessionManager.class);
			if (hosts.length >= 1) {
				VfsSessionManager manager = (VfsSessionManager)hosts[0];
				
				for (Iterator it = manager.dataListeners.iterator(); it.hasNext();) {
					FileListener dl = (FileListener)it.next();
					FileObject[] restricted = dl.getHandledEntries(files, true);
					
					if (restricted != null && restricted.length >= 1)
						return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Same check as isOpenAllowed, but through getEditHandled, for the Edit menu text.
	 */
	protected boolean isEditAllowed()
	{
		FileObject[] files = getSelectedFiles();
		if (files == null || files.length != 1)
			return true;
		
		if ( VfsUtils.isFile(files[0], false) ) {
			Dockable[] hosts = CaptureSource.findHosts(this, VfsSessionManager.class);
			if (hosts.length >= 1) {
				VfsSessionManager manager = (VfsSessionManager)hosts[0];
				
				for (Iterator it = manager.dataListeners.iterator(); it.hasNext();) {
					FileListener dl = (FileListener)it.next();
					FileObject[] restricted = dl.getEditHandled(files, true);
					
					if (restricted != null && restricted.length >= 1)
						return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Builds the widgets. The outer TableLayout has a filling column and a preferred-width column,
	 * and rows preferred, filling, preferred.
	 */
	private void initComponents() {
                javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
                javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
                tableFiles = new javax.swing.JTable();
                javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
                toggleButtonSort_I18N = new javax.swing.JToggleButton();
                buttonOpen_I18N = new javax.swing.JButton();
                buttonEdit_I18N = new javax.swing.JButton();
                buttonHexEdit_I18N = new javax.swing.JButton();
                buttonDelete_I18N = new javax.swing.JButton();
                buttonRename_I18N = new javax.swing.JButton();
                buttonShow_I18N = new javax.swing.JButton();
                javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
                nameLabel = new javax.swing.JLabel();
                sizeLabel = new javax.swing.JLabel();

                setBorder(null);
                setLayout(new java.awt.BorderLayout());

                jPanel1.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{-1.0, -2.0}, {-2.0, -1.0, -2.0}}));

                // Placeholder model with five headers; the full constructor supplies columnNames
                // and the data before the panel is shown.
                tableFiles.setModel(new EditableTableModel(this, 
                        new Object [][] {
                                {null, null, null, null, null}
                        },
                        new String [] {
                                "Name", "drwx", "Size", "Type", "Modified"
                        }
                ));
                tableFiles.setShowHorizontalLines(false);
                tableFiles.setShowVerticalLines(false);
                tableFiles.setFocusTraversalPolicyProvider(true);
                tableFiles.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
                jScrollPane1.setViewportView(tableFiles);

                // The scroll pane spans rows 0 to 1 of the first column, the toolbar all three
                // rows of the second, and the status panel sits in row 2 under the table.
                jPanel1.add(jScrollPane1, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 1, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

                toolBar.setFloatable(false);
                toolBar.setRollover(true);
                toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);

                toggleButtonSort_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png"))); // NOI18N
                toggleButtonSort_I18N.setToolTipText("Sort alphabetically or show in order of finding");
                // Each button's action command is the key actionPerformed sends on; popup items
                // copy these commands, so a menu item and its button are handled alike.
                toggleButtonSort_I18N.setActionCommand("sort");
                toolBar.add(toggleButtonSort_I18N);

                buttonOpen_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png"))); // NOI18N
                buttonOpen_I18N.setToolTipText("Let the system open/execute the file if an application is configured");
                buttonOpen_I18N.setActionCommand("open");
                toolBar.add(buttonOpen_I18N);

                buttonEdit_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png"))); // NOI18N
                buttonEdit_I18N.setToolTipText("Let the system start an editor for the file if configured");
                buttonEdit_I18N.setActionCommand("edit");
                toolBar.add(buttonEdit_I18N);

                buttonHexEdit_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/text_binary_16.png"))); // NOI18N
                buttonHexEdit_I18N.setToolTipText("Let the system start an hexeditor for the file if configured");
                buttonHexEdit_I18N.setActionCommand("hexedit");
                toolBar.add(buttonHexEdit_I18N);

                buttonDelete_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png"))); // NOI18N
                buttonDelete_I18N.setToolTipText("Delete the selected entries");
                buttonDelete_I18N.setActionCommand("delete");
                toolBar.add(buttonDelete_I18N);

                buttonRename_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png"))); // NOI18N
                buttonRename_I18N.setToolTipText("Renames the selected entry");
                buttonRename_I18N.setActionCommand("rename");
                toolBar.add(buttonRename_I18N);

                buttonShow_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_goto_16.png"))); // NOI18N
                buttonShow_I18N.setToolTipText("Show entry in network files window");
                buttonShow_I18N.setActionCommand("show");
                toolBar.add(buttonShow_I18N);

                jPanel1.add(toolBar, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 2, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

                jPanel2.setBorder(new javax.swing.border.EmptyBorder(3, 5, 3, 5));
                jPanel2.setLayout(new java.awt.BorderLayout(10, 0));

                // Placeholder text for the builder; updateInfoLabels replaces it in the full
                // constructor.
                nameLabel.setText("C:\\Temp\\somefile.txt");
                jPanel2.add(nameLabel, java.awt.BorderLayout.CENTER);

                sizeLabel.setText("203 KB");
                sizeLabel.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 10));
                jPanel2.add(sizeLabel, java.awt.BorderLayout.EAST);

                jPanel1.add(jPanel2, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, info.clearthought.layout.TableLayout.FULL, info.clearthought.layout.TableLayout.FULL));

                add(jPanel1, java.awt.BorderLayout.CENTER);
        }

	/**
	 * Skips intermediate events while a selection is still being dragged, so buttons and labels
	 * are recomputed once it settles.
	 */
	@Override
	public void valueChanged(ListSelectionEvent evt)
	{
		if ( evt.getValueIsAdjusting() )
			return;

		updateButtons();
		updateInfoLabels();
	}
	
	@Override
	public void popupMenuCanceled(PopupMenuEvent evt)
	{
	}
	
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
	{
	}
	
	/**
	 * Rebuilt on every open. Items from each file listener come first, with null entries turned
	 * into separators; the standard items then copy their enabled state from the toolbar buttons,
	 * which updateButtons already set for the current selection.
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
	{
		popupMenu.removeAll();
		
		FileObject[] files = getSelectedFiles();
		
		// let first the registered actions perform their job
		//
		for (Iterator it = context.fileListeners.iterator(); it.hasNext();) {
			FileListener dl = (FileListener)it.next();
			JMenuItem[] items = dl.getMenuItems(files);
			
			if (items != null)
			for (int i = 0; i < items.length; i++)
				if (items[i] != null)
					popupMenu.add(items[i]);
				else
					popupMenu.addSeparator();
		}
		
		// The separator is added only when listeners exist, so an empty listener list doesn't
		// leave a leading separator.
		if ( !context.fileListeners.isEmpty() )
			popupMenu.addSeparator();
		
		JMenuItem item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_CUT") );
		item.setEnabled( buttonDelete_I18N.isEnabled() );
		item.setActionCommand( buttonDelete_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_COPY") );
		// Copy follows the delete button's enabled state, like the Copy menu item in
		// updateButtons.
		item.setEnabled( buttonDelete_I18N.isEnabled() );
		item.setActionCommand( "copy" );
		item.addActionListener(this);
		popupMenu.add(item);
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_PASTE") );
		// Paste and Move always appear disabled.
		item.setEnabled( false );
		item.setActionCommand( "paste" );
		item.addActionListener(this);
		popupMenu.add(item);
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_MOVE") );
		item.setEnabled( false );
		item.setActionCommand( "move" );
		item.addActionListener(this);
		popupMenu.add(item);
		
		popupMenu.addSeparator();
		
		String usesystem = isOpenAllowed() ? ' ' + Messages.getString(ResultsPanel.class, "ITEM_USE_SYSTEM") : "";
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_OPEN") + usesystem );
		item.setEnabled( buttonOpen_I18N.isEnabled() );
		item.setActionCommand( buttonOpen_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
		
		usesystem = isEditAllowed() ? ' ' + Messages.getString(ResultsPanel.class, "ITEM_USE_SYSTEM") : "";
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_EDIT") + usesystem );
		item.setEnabled( buttonEdit_I18N.isEnabled() );
		item.setActionCommand( buttonEdit_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_HEXEDIT") );
		item.setEnabled( buttonHexEdit_I18N.isEnabled() );
		item.setActionCommand( buttonHexEdit_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
		
		popupMenu.addSeparator();
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_DELETE") );
		item.setEnabled( buttonDelete_I18N.isEnabled() );
		item.setActionCommand( buttonDelete_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_RENAME") );
		item.setEnabled( buttonRename_I18N.isEnabled() );
		item.setActionCommand( buttonRename_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
		
		popupMenu.addSeparator();
		
		item = new JMenuItem( Messages.getString(ResultsPanel.class, "ITEM_SHOW_ENTRY") );
		item.setEnabled( buttonShow_I18N.isEnabled() );
		item.setActionCommand( buttonShow_I18N.getActionCommand() );
		item.addActionListener(this);
		popupMenu.add(item);
	}
	
	/**
	 * Queues the handling with invokeLater, so it runs after the current event finishes instead of
	 * inside it.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		SwingUtilities.invokeLater( new ActionCommandHandler(this, evt) );
	}
        
        /**
         * Toolbar widgets created by initComponents; updateButtons sets their enabled state and
         * the popup copies it.
         */
        javax.swing.JButton buttonDelete_I18N;
        javax.swing.JButton buttonEdit_I18N;
        javax.swing.JButton buttonHexEdit_I18N;
        javax.swing.JButton buttonOpen_I18N;
        javax.swing.JButton buttonRename_I18N;
        javax.swing.JButton buttonShow_I18N;
        protected javax.swing.JLabel nameLabel;
        protected javax.swing.JLabel sizeLabel;
        protected javax.swing.JTable tableFiles;
        javax.swing.JToggleButton toggleButtonSort_I18N;
}
