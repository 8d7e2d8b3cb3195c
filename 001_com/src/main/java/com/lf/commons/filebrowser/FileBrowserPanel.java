package com.lf.commons.filebrowser;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.VfsComboBox;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.StringUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.ui.renderer.DateTableRenderer;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.vfs2.FileObject;

/**
 * A panel for browsing remote or local filesystems.
 */
public class FileBrowserPanel extends JPanel implements ConfigListener, ActionListener {
  /**
   * The connection entry name in a saved settings map.
   */
  public static final String CONNECTION_KEY="connection";
  
  /**
   * The default "all files" type filter that can be listed in the type combo box.
   */
  protected FileExtensionFilter connection = null;
  
  /**
   * The localized column names of the file table.
   */
  protected String[] columnNames = null;

  /**
   * The column classes of the file table.
   */
  protected Class[] columnClasses = { FileObject.class, String.class, Long.class, String.class, Date.class };

  /**
   * The data values of all rows currently displayed in the table.
   */
  protected Object[][] rows = null;
  
  /**
   * The tree model.
   */
  protected DefaultTreeModel treeModel;
  
  /**
   * The controller handling the events of this panel.
   */
  protected FileBrowserController eventHandler = null; 

  /**
   * The popup menu of the file table.
   */
  protected JPopupMenu popupMenu;

  /**
   * The file selection mode.
   */
  protected int selectionMode = JFileChooser.FILES_ONLY;
  
  /**
   * The detail component.
   */
  protected Component detailComponent = null;
  
  /**
   * The predefined connections shown in the connection combo box.
   * 
   * @see #getConnectionList()
   */
  protected Vector connectionList = null;
  
  /**
   * The component where to write status informations into.
   */
  protected EventHandler statusDisplay = null;
  
  /**
   * The site; the edit button is only enabled if an ancestor of it is found.
   */
  protected CaptureSource site = null;
  
  /**
   * The task started by the last connect request.
   * 
   * @see #setCurrentFolder(FileObject)
   * @see #connectTo(VfsConnection)
   */
  protected BackgroundTask activeTask = null;
  
  /**
   * File browser editable flag.
   * Set this to <em>false</em> if you want to completely get the
   * <em>edit</em> host button disabled.
   */
  protected boolean editable = true;
  
  /**
   * Cell renderer for all non-date columns of the file table.
   */
  protected FileTableCellRenderer2 cellRenderer = null;
  
  /**
   * File browser active flag.
   * This flag indicates if this components event handlers are enabled or not.
   */
  protected boolean active = true;
  private JLabel labelConnection_I18N;
  protected JComboBox hostCombo;
  protected JButton buttonEdit_I18N;
  protected JButton buttonConnect_I18N;
  protected JButton buttonDisconnect_I18N;
  private JLabel labelUser_I18N;
  protected JTextField textFieldUser_I18N;
  private JLabel labelPassword_I18N;
  protected JPasswordField textFieldPassword_I18N;
  protected VfsComboBox folderTree;
  protected JButton buttonUp_I18N;
  protected JButton buttonHome_I18N;
  protected JButton buttonNew_I18N;
  protected JButton buttonDelete_I18N;
  protected JButton buttonRename_I18N;
  protected JTable fileTable;
  private JPanel detailsPanel;
  protected JLabel labelPath_I18N;
  protected JTextField selectionField;
  protected JLabel labelType_I18N;
  protected JComboBox typeCombo;
  private JPanel detailHolder;
  
  /** Creates a new file browser panel. */
  public FileBrowserPanel() {
    // build the GUI
    initComponents();
    
    // further initialization if not in design mode
    if (!Beans.isDesignTime()) {
      // localize the UI elements
      Messages.localize(this, FileBrowserPanel.class);
      
      // Add default connection entry
      connection = FileExtensionFilter.allFiles(true);
      
      // fill type combo with the default entry
      resetConnections();

      
      // init GUI constants
      eventHandler = new FileBrowserController(this);
      columnNames = new String[] { Messages.getString(FileBrowserPanel.class, "COLUMN_NAME"), //$NON-NLS-1$
          Messages.getString(FileBrowserPanel.class, "COLUMN_DRWX"), //$NON-NLS-1$
          Messages.getString(FileBrowserPanel.class, "COLUMN_SIZE"), //$NON-NLS-1$
          Messages.getString(FileBrowserPanel.class, "COLUMN_TYPE"), Messages.getString(FileBrowserPanel.class, "COLUMN_MODIFIED") }; //$NON-NLS-1$ //$NON-NLS-2$
      rows = new Object[0][columnNames.length];

      FileTableModel2 fileTableModel = new FileTableModel2(this);
      try {
        Runnable eventTask = new SetTableModelTask(this, fileTableModel);
        if (SwingUtilities.isEventDispatchThread()) {
          eventTask.run();
        }
        else {
          SwingUtilities.invokeAndWait(eventTask);
        }
      }
      catch (Exception e) {
      }
      fileTable.getColumnModel().getColumn(0).setPreferredWidth(185);
      fileTable.getColumnModel().getColumn(1).setPreferredWidth(45);
      fileTable.getColumnModel().getColumn(2).setPreferredWidth(65);
      fileTable.getColumnModel().getColumn(3).setPreferredWidth(120);
      fileTable.getColumnModel().getColumn(4).setPreferredWidth(120);
      cellRenderer = new FileTableCellRenderer2();
      for (int index = 0; index < fileTable.getColumnCount(); index++) {
        if (fileTable.getColumnClass(index) != Date.class) {
          fileTable.setDefaultRenderer(fileTable.getColumnClass(index), cellRenderer);
        }
      }

      Locale locale = new Locale(Messages.getString(EventHandler.class, "DATE_TIME_LOCALE")); //$NON-NLS-1$
      SimpleDateFormat compactFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm"); //$NON-NLS-1$
      DateFormat longFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
      javax.swing.table.TableCellRenderer dateRenderer = new DateTableRenderer(compactFormat, longFormat);
      fileTable.setDefaultRenderer(Date.class, dateRenderer);
      fileTable.setShowGrid(false);
      fileTable.setIntercellSpacing(new Dimension(0, 0));
      fileTable.getSelectionModel().addListSelectionListener(eventHandler);
      fileTable.getTableHeader().setReorderingAllowed(false); // don't allow
                                                              // reordering of
                                                              // any column
      TableClickListener mouseAdapter = new TableClickListener(this);
      fileTable.addMouseListener(mouseAdapter);

      // Connect the button to the event handler
      buttonEdit_I18N.addActionListener(eventHandler);
      buttonConnect_I18N.addActionListener(eventHandler);
      buttonDisconnect_I18N.addActionListener(eventHandler);
      buttonUp_I18N.addActionListener(eventHandler);
      buttonHome_I18N.addActionListener(eventHandler);
      buttonNew_I18N.addActionListener(eventHandler);
      buttonDelete_I18N.addActionListener(eventHandler);
      buttonRename_I18N.addActionListener(eventHandler);
      folderTree.addItemListener(eventHandler);
      typeCombo.addItemListener(eventHandler);

      // register key bindings for delete and F5 on table view
      KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
      fileTable.registerKeyboardAction(eventHandler, buttonDelete_I18N.getActionCommand(), deleteKey,
          JComponent.WHEN_IN_FOCUSED_WINDOW);
      KeyStroke rescanKey = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
      fileTable.registerKeyboardAction(eventHandler, "rescan", rescanKey,
          JComponent.WHEN_IN_FOCUSED_WINDOW);

      // build the popup menu
      popupMenu = new JPopupMenu();
      popupMenu.addPopupMenuListener(eventHandler);
      ComponentUtils.installPopupMenu(fileTable, popupMenu);

      // User input field
      ComponentUtils.selectAllOnFocus(textFieldUser_I18N);
      // password input field
      ComponentUtils.selectAllOnFocus(textFieldPassword_I18N);

      // Connect the "enter" keys of the fields to the connect button
      ComponentUtils.bindDefaultButton(textFieldUser_I18N, buttonConnect_I18N);
      ComponentUtils.bindDefaultButton(textFieldPassword_I18N, buttonConnect_I18N);
      
      // deactivate panel by default
      deactivate(false, true);
    }
  }

  /**
   * Get the defined file type connections.
   * This array is filled to the type selector combo box.
   * 
   * @return the defined file type combo box entries
   * 
   * @see #getSelectedConnection()
   * @see #setConnectionListed(boolean)
   * @see #containsConnection()
   * @see #getConnection() 
   */
  public FileExtensionFilter[] getConnections() {
    int count = typeCombo.getItemCount();
    FileExtensionFilter[] typeFilters = new FileExtensionFilter[count];
    for (int index = 0; index < count; index++) {
      typeFilters[index] = ((FileExtensionFilter) typeCombo.getItemAt(index));
    }
    return typeFilters;
  }

  /**
   * Adds an entry to the list of predefined file type connections.
   * 
   * @param connection
   *          the type filter to add
   * 
   * @see #getConnections()
   * @see #containsConnection()
   */
  public void addConnection(FileExtensionFilter connection) {
    typeCombo.addItem(connection);
  }

  /**
   * Removes the given {@link FileExtensionFilter} from the predefined 
   * file type connection list.
   * 
   * @param connection
   *          the connection to remove
   * @return <i>true </i> if an entry was actually removed, <i>false </i> if no
   *         entry was found to remove
   */
  public boolean removeConnection(FileExtensionFilter connection) {
    int before = typeCombo.getItemCount();
    typeCombo.removeItem(connection);
    int after = typeCombo.getItemCount();

    return (before>after);
  }

  /**
   * Removes all current entries and adds the default connection.
   */
  public void resetConnections() {
    typeCombo.removeAllItems();
    setConnectionListed(true);
  }
  
  /**
   * The "all files" connection type entry.
   * 
   * @return the "all files" connection type entry
   * 
   * @see #resetConnections()
   * @see #setConnectionListed(boolean)
   * @see #containsConnection()
   */
  public FileExtensionFilter getConnection() {
    return connection;
  }

  /**
   * Test if the predefined "all files" {@link FileExtensionFilter} instance
   * is contained in the file type list.
   * This means that the corresponding entry is selectable in the file type combo
   * 
   * @return <i>true</i> if the list contains the {@link FileExtensionFilter} used as
   * <em>any files</em> substitute, <i>false</i> otherwise
   * 
   * @see #setConnectionListed(boolean)
   * @see #resetConnections()
   */
  public boolean containsConnection() {
    int count = typeCombo.getItemCount();
    for (int index = 0; index < count; index++) {
      if (typeCombo.getItemAt(index)==connection) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Indicates whether this panel contains the predefined
   * <em>any file connection</em> file filter or not.
   * 
   * @param list  <i>true</i> if the predefined <em>any file connection</em> 
   *              should be contained and <i>false</i> if the filter 
   *              should be removed from the entries
   */
  public void setConnectionListed(boolean list) {
    boolean isListed = containsConnection();
    if (list && !isListed) {
      typeCombo.addItem(connection);
    }
    else if (!list && isListed) {
      typeCombo.removeItem(connection);
    }
  }
  
  /**
   * Set the selected file type connection and let the event handler 
   * update the listing.
   * 
   * @param connection the connection to be shown in table view
   * 	
   * @see #getSelectedConnection()
   * @see #getConnections()
   */
  public void setSelectedConnection(FileExtensionFilter connection) {
  	if (connection == getSelectedConnection()) {
  		return;
  	}
    
    typeCombo.setSelectedItem(connection);
    
    // update the listing
    eventHandler.listDirectory(true);
  }  

  /**
   * Get the selected file type.
   * The event handler needs it for the table view.
   * 
   * @return the selected file type list item
   * 
   * @see #setSelectedConnection(FileExtensionFilter)
   * @see #getConnections()
   */
  public FileExtensionFilter getSelectedConnection() {
    return (FileExtensionFilter) typeCombo.getSelectedItem();
  }

  /**
   * Get a reference to the current directory.
   * 
   * @return the currently selected directory
   * @see #setCurrentFolder(FileObject)
   */
  public FileObject getCurrentFolder() {
    return folderTree.getSelectedDirectory();
  }
  
  /**
   * Setter for the current directory.
   * Does nothing while the panel is deactivated.
   * 
   * @param newLocation the location to display
   * @see #getCurrentFolder()
   */
  public void setCurrentFolder(FileObject newLocation) {
    if (!active) {
      return;
    }
    // once a connection task exists, change the folder in a separate thread
    if (activeTask!=null) {
      (new Thread(new DisconnectTask(this, newLocation), "[commons] VFS Panel")).start();
    }
    else {
      folderTree.setSelectedDirectory(newLocation);
    }
  }
  
  /**
   * Enables multiple selection inside the file browser table view.
   * The current table selection is cleared.
   * 
   * @param enable  set to <i>true</i> if multiple file selection should be enabled
   *                or <i>false</i> if only single file selection should be active
   * @see #isMultipleSelection()
   */
  public void setMultipleSelection(boolean enable) {
    // don't reuse the last selection!
    fileTable.clearSelection();
    
    // populate selection mode
    int listSelectionMode = ListSelectionModel.SINGLE_SELECTION;
    if (enable) {
      listSelectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }
    fileTable.getSelectionModel().setSelectionMode(listSelectionMode);
  }
  
  /**
   * Test if multi select is set in this panel or not.
   * 
   * @return  <i>true</i> if multiple selection is set or <i>false</i> 
   *          if only a single file can be selected
   */
  public boolean isMultipleSelection() {
    return fileTable.getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
  }
  
  /**
   * Get the selected files from the selection text field contents.
   * In multiple selection mode, quoted names are resolved one by one.
   * 
   * @return the <em>array</em> of selected <em>files</em>, 
   *         empty if no file is selected or the names could not be resolved
   *         
   * @see #getSelectedFile()
   * @see #getSelectedFiles()
   * @see #setSelectedFiles(FileObject[])
   */
  public FileObject[] getFilesFromText() {
    String selectedFiles = selectionField.getText().trim();
    if (selectedFiles.length()==0) {
      return new FileObject[0];
    }
    
    FileObject selectedRoot = getCurrentFolder();
    try {
      VfsConnection connection = folderTree.getBaseLocation();
      ConnectionFileManager providerManager = connection.getProvider();
      if (!isMultipleSelection()) {
        FileObject selectedFile = providerManager.resolveFileFrom(selectedRoot, selectedFiles, connection);
        return new FileObject[] { selectedFile };
      }
      // Multiple selection
      else {
        // search pattern: quoted
        if (selectedFiles.startsWith("\"")) {
          Vector resultList = StringUtils.findAllMatches(selectedFiles, "(\"[^\"]+\")");
          int size = resultList.size();
          FileObject[] selectedFileObjects = new FileObject[size];

          // resolve each unquoted entry
          for (int index = 0; index < size; index++) {
            String resultEntry = (String) resultList.elementAt(index);
            String plainFilePath = resultEntry.replaceAll("\"", "");
            selectedFileObjects[index] = providerManager.resolveFileFrom(selectedRoot, plainFilePath, connection);
          }
          return selectedFileObjects;
        }
        // not quoted
        else {
          FileObject selectedFileObject = providerManager.resolveFileFrom(selectedRoot, selectedFiles, connection);
          return new FileObject[] { selectedFileObject };
        }
      }
    }
    // Any parser problems or no provider found
    catch (Exception error) {
      return new FileObject[0];
    }
  }

  /**
   * Get the selected file in single selection mode.
   * 
   * @return the only file that is selected in the file browser or <i>null</i>
   *          if multiple selection is enabled or not exactly one file is selected
   * @see #getSelectedFiles()
   * @see #setSelectedFile(FileObject)
   */
  public FileObject getSelectedFile() {
    // This method is meant to be the pure single file selection method 
    if (isMultipleSelection()) {
      Messages.log(Level.WARNING, "Multiple selection is enabled, so use getSelectedFileObjects() instead!");
      return null;
    }

    FileObject[] selectedFiles = getFilesFromText();
    if (selectedFiles.length==1) {
      return selectedFiles[0];
    }
    
    return null;
  }
  
  /**
   * Getter for the currently selected files in the table view.
   * 
   * @return <b>array</b> of all selected files, empty if no row is selected
   */
  protected FileObject[] getSelectedFiles() {
    int[] selectedIndizes = fileTable.getSelectedRows();
    FileObject[] fileObjects = new FileObject[selectedIndizes.length];
    for (int index = 0; index < selectedIndizes.length; index++) {
      FileEntry info = (FileEntry) fileTable.getValueAt(selectedIndizes[index], 0);
      fileObjects[index] = (FileObject) info.userObject;
    }   
    return fileObjects;
  }

  /**
   * Setter for the table view selection.
   * The parent of the first file becomes the current directory and
   * all given files listed there are selected.
   * 
   * @param selectedFiles
   *          the selection array to apply to the file columns
   *          
   * @see #getSelectedFile()
   * @see #getSelectedFiles()
   * @see #getFilesFromText()
   */
  public void setSelectedFiles(FileObject[] selectedFiles) {
    // This method is meant to be the pure multi file selection method
    if (!isMultipleSelection()) {
      Messages.log(Level.WARNING, "Multiple selection is disabled, so use setSelectedFileObject() instead!");
      return;
    }
    else if ((selectedFiles==null) || (selectedFiles.length==0)) {
      return;
    }

    // clear old selection
    fileTable.getSelectionModel().clearSelection();
    
    // select the first file's parent as current directory
    FileObject directory = VfsUtils.getParent(selectedFiles[0]);
    if (directory==null) {
      return;
    }
    folderTree.setSelectedDirectory(directory);

    // only select if the directory could be applied
    if (folderTree.getSelectedDirectory().equals(directory)) {
      // select all files from the list
      for (FileObject selectedFile : selectedFiles) {
        int foundRow = findRow(selectedFile);
        if (foundRow!=-1) {
          fileTable.getSelectionModel().addSelectionInterval(foundRow, foundRow);
          ComponentUtils.scrollToRow(fileTable, foundRow);
        }
      }
    }
  }
  
  /**
   * Initialize the file browser selection with the given file.
   * This method selects the given file in the table.
   * If the file is not listed in the table,
   * then its name will be taken as selected entry in the text field.
   * The parent of the selected file will be considered as 
   * <em>current directory</em> of this browser.
   * 
   * @param selectedFile 
   *        the file or folder to be a part of the selection.
   *        
   * @see #setCurrentFolder(FileObject)
   * @see #setSelectedFiles(FileObject[])
   * @see #getSelectedFile()
   */
  public void setSelectedFile(FileObject selectedFile) {
    FileObject directory = VfsUtils.getParent(selectedFile);
    if (directory==null) {
      return;
    }
    folderTree.setSelectedDirectory(directory);

    // only select if the directory could be applied
    if (folderTree.getSelectedDirectory().equals(directory)) {
      // select the single file
      int row = findRow(selectedFile);
      
      // -> file is not listed?
      if (row==-1) {
        selectionField.setText(selectedFile.getName().getBaseName());
        return;
      }
      
      fileTable.getSelectionModel().setSelectionInterval(row, row); 
      ComponentUtils.scrollToRow(fileTable, row);
    }    
  }
  
  /**
   * Finds the row position of the given file object in the 
   * cached {@link #rows} array.
   * 
   * @param candidateFile  the file object to look for in the cached row entries
   * @return the row index of the located file or <i>-1</i> if no
   *         file could have been located
   */
  private int findRow(FileObject candidateFile) {
    // Find the file object of the current row info
    for (int row = 0; row < rows.length; row++) {
      FileEntry currentInfo = (FileEntry) rows[row][0];
      if (currentInfo.userObject.equals(candidateFile)) {
        return row;
      }
    }
    
    return -1;
  }
  
  /**
   * Set the selection mode of this panel.
   * 
   * @param selectionMode  
   *        the selection mode of this panel. Arguments must be one of the
   *        following values: {@link JFileChooser#FILES_ONLY} (the default value)  
   *        {@link JFileChooser#FILES_AND_DIRECTORIES} or {@link JFileChooser#DIRECTORIES_ONLY}.
   * @throws IllegalArgumentException if the given selection mode has none of the above values
   *        
   * @see #getSelectionMode2()
   */
  public void setSelectionMode2(int selectionMode) {
    if (!( (selectionMode == JFileChooser.FILES_ONLY) || (selectionMode == JFileChooser.FILES_AND_DIRECTORIES) || (selectionMode == JFileChooser.DIRECTORIES_ONLY))) {
      throw new IllegalArgumentException();
    }

    // setup the selection mode
    this.selectionMode = selectionMode;
  }

  /**
   * Get the selection mode of this object panel.
   *  
   * @return 
   *        the selection mode of this panel. Possible mode values are: 
   *        <ul>
   *        <li>{@link JFileChooser#FILES_ONLY} (the default value)</li>  
   *        <li>{@link JFileChooser#FILES_AND_DIRECTORIES}</li> 
   *        <li>{@link JFileChooser#DIRECTORIES_ONLY}</li>
   *        </ul>
   *        
   * @see #setSelectionMode2(int)
   */
  public int getSelectionMode2() {
    return selectionMode;
  }
  
  /**
  * Getter for the file table.
  * 
  * @return the file table of this panel
  */
  public JTable getFileTable() {
    return fileTable;
  }

  /**
  * @return a reference onto the text field which is used to show the current selection
  */
  public JTextField getSelectionField() {
    return selectionField;
  }

  /**
   * Apply the given settings to this panel.
   * 
   * @param id the identifier to search the entries in milestone
   * @param milestone file browser application settings
   * 
   * @see #saveState(String, Settings)
   */
  @Override
  public void restoreState(String id, Settings milestone) {
    ComponentParams.restore(id, milestone, fileTable, "tableFiles");
    
    // select the last base connection if the entry is given
    try {
      String connectionName = (String) milestone.get(id + ':' + CONNECTION_KEY, String.class);
      // find the connection with the saved id
      Iterator iterator = getConnectionList().iterator();
      while (iterator.hasNext()) {
        VfsConnection connection = (VfsConnection) iterator.next();
        String name = connection.getId("");
        if (name.equals(connectionName)) {
          fillLoginFields(connection);
          break;
        }        
      }
    }
    catch (Exception error) {
      // no connection defined
    }
    
    // lastly restore the selected connection type
    ComponentParams.restore(id, milestone, typeCombo, "comboBoxType");
  }

  /**
   * Save the given settings to the map <i>milestone</i>.
   * 
   * @param id        the identifier for all entries
   * @param milestone the settings table to save to
   * 
   * @see #restoreState(String, Settings)
   */
  @Override
  public void saveState(String id, Settings milestone) {
    ComponentParams.save(id, milestone, fileTable, "tableFiles");
    
    // save the last base connection
    try {
      // get the last connection
      VfsConnection lastHost = getSelectedSite();
      String hostName = lastHost != null ? lastHost.getId("") : "";
      milestone.put(id + ':' + CONNECTION_KEY, hostName);
    }
    // no connection defined 
    catch (Exception error) {
    }
    
    // save the last selected connection file filter
    ComponentParams.save(id, milestone, typeCombo, "comboBoxType");
  }
  
  @Override
  public void beforeAction(ConfigEvent configEvent, String action) {
  }
  
  @Override
  public void afterAction(ConfigEvent configEvent, String action) {
  }

  public JTable getTableView() {
    return fileTable;
  }
  
  /**
   * @return the selection mode of this panel
   */
  public int getSelectionModeValue() {
    return selectionMode;
  }

  /**
   * Set the panel for displaying specific file details.
   * 
   * @param newComponent the component to be displayed in the detail panel
   * @param rightSide    <i>true</i> if the component is to be placed in the right column only
   *                     or <i>false</i> if it is to span the whole width of the details panel
   * 
   * @see #getDetailComponent()
   */
  public void setDetailComponent(Component newComponent, boolean rightSide) {
    detailComponent = newComponent;
    detailHolder.removeAll();

    // set the sidebar component if entry has been populated
    if (detailComponent!=null) {
      detailsPanel.remove(detailHolder);
      // beside the label column
      if (rightSide) {
        detailsPanel.add(detailHolder, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));
      }
      // across the whole width
      else {
        detailsPanel.add(detailHolder, new TableLayoutConstraints(0, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));
      }
      detailHolder.add(detailComponent, BorderLayout.CENTER);
    }
    
    // force a recalculation
    doLayout();
  }
  
  /**
   * Getter for the detail component panel.
   * 
   * @return the detail component or <i>null</i> if no detail component is set
   * @see #setDetailComponent(Component, boolean)
   */
  public Component getDetailComponent() {
    return detailComponent;
  }
  
  /**
   * Setter for the host combo pre-defined list.
   * 
   * @param connectionList
   *          the predefined connections
   * @see #getConnectionList() 
   */
  public void setConnectionList(Vector connectionList) {
    this.connectionList = connectionList;
    hostCombo.removeAllItems();
    if ((connectionList != null) && (!connectionList.isEmpty())) {
      // don't handle action events while filling the combo box
      hostCombo.removeActionListener(this);
      ComboBoxes.fillFromFieldList(hostCombo, connectionList);
      hostCombo.addActionListener(this);
    }
  }

  /**
   * Getter for the pre-defined hosts for the event handler.
   * 
   * @return  <i>Vector</i> of all predefined <i>VfsConnection</i> connection 
   *          objects, or <i>null</i> if no hosts have been set by
   *          {@link #setConnectionList(Vector)}
   */
  public Vector getConnectionList() {
    return connectionList;
  }

  /**
   * Select the given connection and fill the login text fields with its 
   * user name and password.
   * 
   * @param connection the connection to show user name and password for
   */
  public void fillLoginFields(VfsConnection connection) {
    // valid selected connection
    if (connection != null) {
      // get the current combo box equivalent of the host name
      ComboItem comboItem = ComboBoxes.findByValue(hostCombo, connection);
      if (comboItem != null) {
        // don't handle action events while selecting the item
        hostCombo.removeActionListener(this);
        hostCombo.setSelectedItem(comboItem);
        hostCombo.addActionListener(this);
        // fill in the credentials of the connection
        textFieldUser_I18N.setText(connection.getUser(""));
        textFieldPassword_I18N.setText(connection.getUserPassword(""));
      }
    }
    // invalid connection
    else {
      // Empty user name and password
      textFieldUser_I18N.setText("");
      textFieldPassword_I18N.setText("");
    }
  }
  
  /**
   * Get the currently selected host.
   * 
   * @return the host selected by user or <i>null</i> if no selection is done
   */
  public VfsConnection getSelectedSite() {
    ComboItem selectedItem = (ComboItem) hostCombo.getSelectedItem();
    return selectedItem != null ? (VfsConnection) selectedItem.getValue() : null;
  }

  /**
   * Connect to the given site in a background task.
   * 
   * @param connection the site to connect to
   */
  protected void connectTo(VfsConnection connection) {
    // Connect with connect task
    ProgressIndicator progress = statusDisplay != null ? statusDisplay.getProgress() : null;
    activeTask = new ConnectTask(this, 1, progress, connection);
    activeTask.start();    
  }
   
  /**
   * Setter for the status display component.
   * The progress component of the status display is removed from its parent.
   * 
   * @param statusDisplay
   *          the component to display the state relevant to the browser
   * @see #getStatusDisplay()
   */
  public void setStatusDisplay(EventHandler statusDisplay) {
    this.statusDisplay = statusDisplay;
    if (statusDisplay != null) {
      ProgressIndicator progress = this.statusDisplay.getProgress();
      progress.setValue(100);
      
      // Remove the progress component manually from its container
      Container parent = progress.getComponent().getParent();
      if (parent != null) {
        parent.remove(progress.getComponent());
      }
    }
  }
  
  /**
   * Getter for the status display by this panel.
   * 
   * @return the status display
   * @see #setStatusDisplay(EventHandler)
   */
  public EventHandler getStatusDisplay() {
    return statusDisplay;
  }
  
  /**
   * Activate this panel.
   * All components of this panel are enabled.
   * 
   * @see #active
   * @see #deactivate(boolean, boolean)
   */ 
  public void activate() {
    Messages.log(Level.CONFIG, "VFS panel activated");
    active = true;
    
    Vector items = new Vector(0);
    int count = getComponentCount();
    for (int index = 0; index < count; index++) {
      Component currentComponent = getComponent(index);
      ComponentUtils.collectComponents(currentComponent, items, null);
    }
    for (Object element : items) {
      Component component = (Component)element;
      component.setEnabled(true);
    }
  }

  /**
   * Deactivate all components of this panel and clear the directory listing.
   * 
   * @param showStatus
   *          <i>true</i> if a message should be displayed in the status display
   * @param enableCredentials <i>true</i> if the connection combo, the user and password 
   *                          fields and the connect button should stay enabled, 
   *                          even though the browser is deactivated in general
   * 
   * @see #active
   * @see #activate()
   */  
  public void deactivate(boolean showStatus, boolean enableCredentials) {
    Messages.log(Level.CONFIG, "VFS panel deactivated");
    active = false;

    // Disable all components of this panel by default
    Vector items = new Vector(0);
    int count = getComponentCount();
    for (int index = 0; index<count; index++) {
      Component currentComponent = getComponent(index);
      ComponentUtils.collectComponents(currentComponent, items, null);
    }
    for (Object element : items) {
      Component component = (Component)element;
      component.setEnabled(false);
    }

    // Re-enable the credential controls if requested
    if (enableCredentials) {
      hostCombo.setEnabled(true);
      textFieldUser_I18N.setEnabled(true);
      textFieldPassword_I18N.setEnabled(true);
      buttonConnect_I18N.setEnabled(true);
      
      // if the site could be loaded, then the button will get enabled
      buttonEdit_I18N.setEnabled(VfsUtils.findFirstAncestorOf(site)!=null && editable);
    }
    
    // Clear all items 
    folderTree.clearItems();
    eventHandler.listDirectory(false);
    
    // Display the disconnect message in the status panel
    if (showStatus && (statusDisplay != null)) {
       if (folderTree.getBaseLocation() != null) {
        String msg = Messages.getString(FileBrowserPanel.class, "MSG_INVALID_CONNECTION");
        statusDisplay.showMessage(msg, MessageLabel.WARNING_ICON_URL);
      }
      else {
        String msg = Messages.getString(FileBrowserPanel.class, "MSG_NO_CONNECTION");
        statusDisplay.showMessage(msg, MessageLabel.INFO_ICON_URL);
      }
    }
  }
  
  /**
   * Setter for the site.
   * While the connection combo is enabled, the edit button state is updated.
   *
   * @param newSite the newly selected site
   * 
   * @see #setEditable(boolean)
   * @see #buttonEdit_I18N
   */
  public void setSite(CaptureSource newSite) {
    site = newSite;

    // update the edit button while the connection combo is enabled
    if (hostCombo.isEnabled()) {
      // if the site could be loaded, then the button will get enabled
      buttonEdit_I18N.setEnabled(VfsUtils.findFirstAncestorOf(site)!=null && editable);
    }
  }
  
  /**
   * Setter for the edit button.
   * 
   * @param enable <i>true</i> if we should enable the button or <i>false</i> if it should stay disarmed
   * @see #buttonEdit_I18N
   * @see #setSite(CaptureSource)
   */
  public void setEditable(boolean enable) {
    editable = enable;

    // update the edit button while the connection combo is enabled
    if (hostCombo.isEnabled()) {
      // if the site could be loaded, then the button will get enabled
      buttonEdit_I18N.setEnabled(VfsUtils.findFirstAncestorOf(site)!=null && editable);
    }
  }
  
  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    JPanel connectionPanel = new JPanel();
    JPanel panelConnection = new JPanel();
    labelConnection_I18N = new JLabel();
    hostCombo = new JComboBox();
    JToolBar toolBarConnections = new JToolBar();
    buttonEdit_I18N = new JButton();
    buttonConnect_I18N = new JButton();
    buttonDisconnect_I18N = new JButton();
    labelUser_I18N = new JLabel();
    textFieldUser_I18N = new JTextField();
    labelPassword_I18N = new JLabel();
    textFieldPassword_I18N = new JPasswordField();
    folderTree = new VfsComboBox();
    JToolBar buttonPanelTop = new JToolBar();
    buttonUp_I18N = new JButton();
    buttonHome_I18N = new JButton();
    buttonNew_I18N = new JButton();
    buttonDelete_I18N = new JButton();
    buttonRename_I18N = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    fileTable = new JTable();
    detailsPanel = new JPanel();
    labelPath_I18N = new JLabel();
    selectionField = new JTextField();
    labelType_I18N = new JLabel();
    typeCombo = new JComboBox();
    detailHolder = new JPanel();

    setBorder(BorderFactory.createEmptyBorder());
    setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));
    ((TableLayout) getLayout()).setHGap(10);

    connectionPanel.setBorder(new EmptyBorder(0, 0, 7, 0));
    connectionPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout) connectionPanel.getLayout()).setHGap(5);
    ((TableLayout) connectionPanel.getLayout()).setVGap(5);

    panelConnection.setBorder(new EmptyBorder(0, 0, 10, 0));
    panelConnection.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout) panelConnection.getLayout()).setHGap(5);
    ((TableLayout) panelConnection.getLayout()).setVGap(5);

    labelConnection_I18N.setText("Connection:");
    panelConnection.add(labelConnection_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
    panelConnection.add(hostCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

    toolBarConnections.setFloatable(false);

    buttonEdit_I18N.setToolTipText("Edit connections");
    buttonEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_16.png")));
    buttonEdit_I18N.setActionCommand("edit");
    toolBarConnections.add(buttonEdit_I18N);

    buttonConnect_I18N.setToolTipText("Connect to the selected server");
    buttonConnect_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_16.png")));
    buttonConnect_I18N.setActionCommand("connect");
    toolBarConnections.add(buttonConnect_I18N);

    buttonDisconnect_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_delete_16.png")));
    buttonDisconnect_I18N.setToolTipText("Disconnect from the server");
    buttonDisconnect_I18N.setActionCommand("disconnect");
    toolBarConnections.add(buttonDisconnect_I18N);

    panelConnection.add(toolBarConnections, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

    labelUser_I18N.setText("User:");
    panelConnection.add(labelUser_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

    textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
    panelConnection.add(textFieldUser_I18N, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.FULL, TableLayout.CENTER));

    labelPassword_I18N.setText("Password:");
    panelConnection.add(labelPassword_I18N, new TableLayoutConstraints(5, 0, 5, 0, TableLayout.FULL, TableLayout.FULL));

    textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
    panelConnection.add(textFieldPassword_I18N, new TableLayoutConstraints(6, 0, 6, 0, TableLayout.FULL, TableLayout.CENTER));

    connectionPanel.add(panelConnection, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
    connectionPanel.add(folderTree, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.CENTER));

    buttonPanelTop.setFloatable(false);

    buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
    buttonUp_I18N.setToolTipText("Go one directory level up");
    buttonUp_I18N.setActionCommand("up");
    buttonPanelTop.add(buttonUp_I18N);

    buttonHome_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
    buttonHome_I18N.setToolTipText("Go to the connection's home directory");
    buttonHome_I18N.setActionCommand("home");
    buttonPanelTop.add(buttonHome_I18N);

    buttonNew_I18N.setToolTipText("Create new directory");
    buttonNew_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
    buttonPanelTop.add(buttonNew_I18N);

    buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
    buttonDelete_I18N.setToolTipText("Delete the selected entries");
    buttonDelete_I18N.setActionCommand("delete");
    buttonPanelTop.add(buttonDelete_I18N);

    buttonRename_I18N.setToolTipText("Renames the selected entry");
    buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png")));
    buttonRename_I18N.setActionCommand("rename");
    buttonPanelTop.add(buttonRename_I18N);

    connectionPanel.add(buttonPanelTop, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.CENTER));

    add(connectionPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

    fileTable.setModel(new EditableTableModel(this, new Object [][] {

      }, new String [] {
        "Name", "drwx", "Size", "Type", "Modified"
      }));

      TableColumnModel columnModel = fileTable.getColumnModel();
      columnModel.getColumn(0).setPreferredWidth(100);
      columnModel.getColumn(1).setPreferredWidth(30);
      columnModel.getColumn(2).setPreferredWidth(65);
      columnModel.getColumn(3).setPreferredWidth(80);
      columnModel.getColumn(4).setPreferredWidth(80);

      fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      fileTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
      jScrollPane1.setViewportView(fileTable);

      add(jScrollPane1, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

      detailsPanel.setBorder(new EmptyBorder(7, 0, 0, 0));
      detailsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout) detailsPanel.getLayout()).setHGap(5);
      ((TableLayout) detailsPanel.getLayout()).setVGap(4);

      labelPath_I18N.setText("Selection:");
      detailsPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
      detailsPanel.add(selectionField, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

      labelType_I18N.setText("Entry type:");
      detailsPanel.add(labelType_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
      detailsPanel.add(typeCombo, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

      detailHolder.setLayout(new BorderLayout());

      detailsPanel.add(detailHolder, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

      add(detailsPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
    }
  
  /**
   * Handle action events from within this panel.
   * 
   * @param actionEvent
   *          the action event object
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // Fill the credentials later on the event dispatch thread
    SwingUtilities.invokeLater(new CredentialsFillTask(this, actionEvent));
  }
}
