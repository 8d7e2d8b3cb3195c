/*
 * Shows the results of a digest run in a Swing panel with four tabbed tables: digests of local
 * files, digests of network objects, local digest files and network digest files. The constructor
 * keeps the four caller-owned vectors, installs each table's model, copies the vectors into
 * Object[][] row arrays through the refresh methods, and then sets the enabled state of toolbar
 * buttons and host actions through the update methods. Every toolbar button and every rebuilt
 * popup item reports to actionPerformed, while selection and tab changes re-run the update method
 * of the visible tab. Row arrays, sort flags, the host session and the link handler are fields
 * shared by these steps, and refreshing needs the column names and models to exist first.
 */
package com.lf.digester.ui;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialog.VfsChooser;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.files.FindResultsTab;
import com.lf.commons.logview.FindResultsDescriptor;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.tabs.TaskComponentListener;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.vfs.VfsFindResultsTab;
import com.lf.commons.gui.vfs.VfsSession;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.swing.icons.IconEntries;
import com.lf.commons.ui.renderer.LinkCell;
import com.lf.commons.ui.renderer.LinkListener;
import com.lf.commons.ui.renderer.LinkTableRenderer;
import com.lf.commons.swing.render.FileObjectRenderer;
import com.lf.commons.dialog.IconType;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.util.AppContext;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.io.TextUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.vfs.VfsLocation;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGeneratorPanel;

public class DigestTablesPanel extends JPanel implements TaskComponent, EditorView, Localizable, ActionListener, ChangeListener, ListSelectionListener, PopupMenuListener 
{
 /**
  * Text returned by both getStatusText and getTitle; the XML save methods overwrite it with the
  * writing message, so the panel's title changes once a save starts.
  */
 protected String statusText = null;
 protected Icon icon = null;
 /**
  * Stored unchanged from the constructor and only handed back by getContext.
  */
 protected DisplayMessage context = null;
 /**
  * Set only by notifySourceChanged; onAction uses it for "Close Tab" and "Hide Window", so it
  * stays null until a host has announced a source.
  */
 protected TaskHost session = null;
 protected boolean autoRefresh = true;

 protected String[] fileDigestColumns;
 /**
  * One class per column of the file digests table, in the same order as the values
  * refreshFileDigestsTable stores in each row: target, algorithm, hex digest, intermediate count,
  * time and the entry itself.
  */
 protected Class[] fileDigestColumnClasses = new Class[]
 {
  File.class,
  String.class,
  String.class,
  Integer.class,
  Long.class,
  DigestEntry.class
 };
 /**
  * Rebuilt from scratch by refreshFileDigestsTable; its row count equals the number of visible
  * entries after the ignored filter, and its width is fileDigestColumns.length.
  */
 protected Object[][] fileDigestRows = null;

 protected String[] urlDigestColumns;
 /**
  * Seven classes, one more than the file variant, because URL digest rows end with a LinkCell
  * pointing to a local downloaded copy, or null when there is none.
  */
 protected Class[] urlDigestColumnClasses = new Class[]
 {
  FileObject.class,
  String.class,
  String.class,
  Integer.class,
  Long.class,
  DigestEntry.class,
  LinkCell.class
 };
 protected Object[][] urlDigestRows = null;

 protected String[] fileListColumns;
 /**
  * Column classes for the digest files table; the last column holds the CheckResult entry so
  * selection code can reach it from a row.
  */
 protected Class[] fileListColumnClasses = new Class[]
 {
  File.class,
  Long.class,
  Integer.class,
  String.class,
  String.class,
  CheckResult.class
 };
 protected Object[][] fileListRows = null;

 protected String[] urlListColumns;
 /**
  * Column classes for the network digest files table; the fifth column holds the ParseResult entry
  * and the sixth a LinkCell or null.
  */
 protected Class[] urlListColumnClasses = new Class[]
 {
  FileObject.class,
  Long.class,
  Integer.class,
  String.class,
  ParseResult.class,
  LinkCell.class
 };
 protected Object[][] urlListRows = null;

 /**
  * Caller-owned lists held by reference, not copied; deleteFiles and deleteFileObjects remove
  * entries from fileEntries and urlEntries, and finalize empties all four, so the caller sees both
  * changes.
  */
 protected Vector fileDigests = null;
 protected Vector urlDigests = null;
 protected Vector fileEntries = null;
 protected Vector urlEntries = null;

 protected JPopupMenu fileDigestPopup;
 protected JPopupMenu urlDigestPopup;
 protected JPopupMenu fileListPopup;
 protected JPopupMenu urlListPopup;

 /**
  * Targets of the last sorted refresh, with one slot per digest entry, so a target that has three
  * digests appears three times.
  */
 protected File[] sortedFileDigests = null;
 protected FileObject[] sortedURLDigests = null;
 /**
  * Shared by both digest refreshes, so it holds the state of whichever digest sort toggle was read
  * last.
  */
 protected boolean sortDigests = false;

 protected File[] sortedFiles = null;
 protected FileObject[] sortedURLs = null;
 protected boolean sortFiles = false;
 protected boolean sortURLs = false;

 /**
  * These exact strings are what setActions, onAction and the update methods pass to
  * CommandItem.find, so renaming one here means renaming it there too.
  */
 protected String[] actionNames = new String[]
 {
  "Close Tab",
  "Delete",
  "Refresh",
  "Hide Window",
  "Help"
 };
 /**
  * Host actions given through setActions; null until then and again after clearActions, and every
  * method that uses it checks for null first.
  */
 protected CommandItem[] actions = null;

 /**
  * Created only by the full constructor; the notify methods and addListener dereference it, so a
  * panel built with the no-arg constructor can't take listeners.
  */
 protected Vector listeners;
 /**
  * Used only for mode 101 rows, where it supplies the type text through describeFile or
  * describeObject; when null those rows get an empty type.
  */
 private AppContext resolver = null;
 protected String helpId = null;
 /**
  * Click handler shared by the LinkCells of both URL tables; whichever URL refresh runs first
  * creates it, and the other reuses it.
  */
 protected LinkListener resourceResolver = null;


 /**
  * Builds only the components; the data vectors, column names and listener list stay null, so the
  * refresh and notify methods need the full constructor.
  */
 public DigestTablesPanel() 
 {
  initComponents();
 }


 /**
  * Creates the panel for the given digests and digest files.
  */
 public DigestTablesPanel(java.util.Vector fileDigests, java.util.Vector fileEntries, java.util.Vector urlDigests, java.util.Vector urlEntries, String statusText, Icon icon, DisplayMessage context, boolean digestFilesFirst, AppContext resolver) 
 {
  // Creates the four tabs in the fixed order File Digests, URL Digests, Files, URLs; the
  // index-based title and removal code below depends on that order.
  initComponents();

  // Don't do anything in a GUI builder.
  if (Beans.isDesignTime())
   return;

  // Applies the localized texts to this panel before the titles below are set, so those explicit
  // titles win over whatever the localizer wrote.
  Messages.localize(this, DigestTablesPanel.class);

  // The vectors are stored as given; later deletions and finalize work on the caller's own lists.
  this.fileDigests = fileDigests;
  this.urlDigests = urlDigests;
  this.fileEntries = fileEntries;
  this.urlEntries = urlEntries;
  this.statusText = statusText;
  this.icon = icon;
  this.context = context;
  this.listeners = new Vector(0);
  this.resolver = resolver;


  // Change tab order and titles if desired.
  if (digestFilesFirst)
  {
   // Removing index 0 twice takes out both digest tabs, and adding them back places them after
   // Files and URLs, so the order becomes Files, URLs, File Digests, URL Digests, which the titles
   // at indices 0 to 3 then match.
   tabbedPane.remove(0);
   tabbedPane.remove(0);
   tabbedPane.addTab("", fileDigestsPanel);
   tabbedPane.addTab("", urlDigestsPanel);
   tabbedPane.setTitleAt(0, Messages.getString(DigestTablesPanel.class, "FILES_TITLE"));
   tabbedPane.setTitleAt(1, Messages.getString(DigestTablesPanel.class, "URLS_TITLE"));
   tabbedPane.setTitleAt(2, Messages.getString(DigestTablesPanel.class, "FILE_DIGESTS_TITLE"));
   tabbedPane.setTitleAt(3, Messages.getString(DigestTablesPanel.class, "URL_DIGESTS_TITLE"));
  }
  else
  {
   // Digest tabs first.
   tabbedPane.setTitleAt(0, Messages.getString(DigestTablesPanel.class, "FILE_DIGESTS_TITLE"));
   tabbedPane.setTitleAt(1, Messages.getString(DigestTablesPanel.class, "URL_DIGESTS_TITLE"));
   tabbedPane.setTitleAt(2, Messages.getString(DigestTablesPanel.class, "FILES_TITLE"));
   tabbedPane.setTitleAt(3, Messages.getString(DigestTablesPanel.class, "URLS_TITLE"));
  }

  // Column names must exist before any refresh, because each refresh sizes its row array with the
  // length of these arrays.
  this.fileDigestColumns = new String[]
    {
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILE_DIGESTS_TARGET"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILE_DIGESTS_ALGO"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILE_DIGESTS_DIGEST"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILE_DIGESTS_INTERMEDIATES"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILE_DIGESTS_T"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILE_DIGESTS_COMMENT")
    };
  this.urlDigestColumns = new String[]
    {
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_TARGET"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_ALGO"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_DIGEST"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_INTERMEDIATES"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_T"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_COMMENT"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URL_DIGESTS_DOWNLOADS")
    };
  this.fileListColumns = new String[]
    {
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILES_FILE"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILES_SIZE"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILES_DIGESTS"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILES_TYPE"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILES_MODIFIED"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_FILES_COMMENT")
    };
  this.urlListColumns = new String[]
    {
     Messages.getString(DigestTablesPanel.class, "COLUMN_URLS_FILE"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URLS_SIZE"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URLS_DIGESTS"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URLS_TYPE"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URLS_COMMENT"),
     Messages.getString(DigestTablesPanel.class, "COLUMN_URLS_DOWNLOADS")
    };

  // Disable unused views.
  if (fileDigests.isEmpty())
   tabbedPane.remove(fileDigestsPanel);
  // Tabs whose source vector is empty are removed by component, not by index, so this works for
  // either tab order chosen above.
  if (urlDigests.isEmpty())
   tabbedPane.remove(urlDigestsPanel);
  if (fileEntries.isEmpty())
   tabbedPane.remove(filesPanel);
  if (urlEntries.isEmpty())
   tabbedPane.remove(urlsPanel);

  // Select the first non-empty pane.
  if (digestFilesFirst)
  {
   // In digest-files-first mode the digest tabs are preferred for selection, otherwise the digest
   // file tabs are; if both preferred vectors are empty nothing is selected here.
   if (!this.fileDigests.isEmpty())
    tabbedPane.setSelectedComponent(fileDigestsPanel);
   else if (!this.urlDigests.isEmpty())
    tabbedPane.setSelectedComponent(urlDigestsPanel);
  }
  else if (!fileEntries.isEmpty())
   tabbedPane.setSelectedComponent(filesPanel);
  else if (!urlEntries.isEmpty())
   tabbedPane.setSelectedComponent(urlsPanel);

  // Fallback when no preferred tab was selected: the first remaining tab is chosen, and with zero
  // tabs the selection stays at -1.
  if (tabbedPane.getSelectedIndex() == -1)
  {
   if (tabbedPane.getTabCount() >= 1)
    tabbedPane.setSelectedIndex(0);
  }

  // Registered only after the tabs have been rearranged and selected, so those programmatic
  // selection changes don't run stateChanged before the tables get their models below.
  tabbedPane.addChangeListener(this);

  // Set up models.
  setupFileDigestsTable();
  setupURLDigestsTable();
  setupFilesTable();
  setupURLsTable();

  // Fill tables with content.
  refreshFileDigestsTable();
  // Each refresh casts the table's current model to AbstractTableModel and fires a data change, so
  // all four setup calls have to finish before any refresh runs.
  refreshURLDigestsTable();
  refreshFilesTable();
  refreshURLsTable();

  // Update actions.
  updateFileDigestsActions();
  // The update methods read row counts and selections of the filled tables, so they run last; each
  // one also writes the shared Delete action, so the state set by the final call remains.
  updateURLDigestsActions();
  updateFilesActions();
  updateURLsActions();
 }


 @Override
 protected void finalize() throws Throwable
 {
  // Empties the caller's vectors and this panel's listener list when the panel is collected; every
  // field is checked first because the no-arg constructor leaves them null.
  super.finalize();
  if (this.fileDigests != null)
   this.fileDigests.removeAllElements();
  if (this.urlDigests != null)
   this.urlDigests.removeAllElements();
  if (this.fileEntries != null)
   this.fileEntries.removeAllElements();
  if (this.urlEntries != null)
   this.urlEntries.removeAllElements();
  if (this.listeners != null)
   this.listeners.removeAllElements();
 }


 public void setupFileDigestsTable()
 {
  // Set up table with the calculated digests.
  FilesTableModel fileDigestsTableModel = new FilesTableModel(this);

  // Pass table model object to the table.
  try
  {
   // JTable.setModel has to run on the event dispatch thread: the task runs inline when already
   // there, otherwise invokeAndWait blocks until it is done so the column code below sees the new
   // model.
   Runnable runnable = new SetFilesModelTask(this, fileDigestsTableModel);
   if (SwingUtilities.isEventDispatchThread())
    runnable.run();
   else
    SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
   // An interruption or failure in the model hand-over is swallowed, and setup continues with
   // whatever model the table holds at that point.
   ;
  }

  // Set up pretty columns.
  double factor = 1.28;
  // Preferred widths are base pixel values scaled by 1.28 and truncated to int, for example 140 *
  // 1.28 = 179.2 gives 179, and 220 * 1.28 = 281.6 gives 281; the model must have at least six
  // columns or getColumn throws.
  fileDigestsTable.getColumnModel().getColumn(0).setPreferredWidth((int) (140 * factor));
  fileDigestsTable.getColumnModel().getColumn(1).setPreferredWidth((int) (70 * factor));
  fileDigestsTable.getColumnModel().getColumn(2).setPreferredWidth((int) (220 * factor));
  fileDigestsTable.getColumnModel().getColumn(3).setPreferredWidth((int) (60 * factor));
  fileDigestsTable.getColumnModel().getColumn(4).setPreferredWidth((int) (50 * factor));
  fileDigestsTable.getColumnModel().getColumn(5).setPreferredWidth((int) (100 * factor));

  // setDefaultRenderer is keyed by column class, so one renderer is registered for each distinct
  // class the model reports, and columns sharing a class share that entry.
  ColumnRenderer columnRenderer = new ColumnRenderer();
  for (int cx = 0; cx < fileDigestsTable.getColumnCount(); cx++)
   fileDigestsTable.setDefaultRenderer(fileDigestsTable.getColumnClass(cx), columnRenderer);
  fileDigestsTable.setShowGrid(false);
  fileDigestsTable.setIntercellSpacing(new Dimension(0, 0));

  // Selection changes reach valueChanged, which updates the buttons of whichever tab is visible.
  fileDigestsTable.getSelectionModel().addListSelectionListener(this);
  fileDigestsTable.getTableHeader().setReorderingAllowed(false);

  // Created empty; popupMenuWillBecomeVisible fills it each time it opens, so the items always
  // mirror the current button states.
  fileDigestPopup = new JPopupMenu();
  fileDigestPopup.addPopupMenuListener(this);
  // The mouse listener gets this panel so it can open the panel's popup on the table.
  PrimaryPopupListener fileDigestPopupMenuListener = new PrimaryPopupListener(this);
  fileDigestsTable.addMouseListener(fileDigestPopupMenuListener);

  // All seven buttons of this tab share actionPerformed, which tells them apart by the action
  // commands set in initComponents.
  toggleButtonSortDigestsFile_I18N.addActionListener(this);
  toggleButtonIgnoredDigestsFile_I18N.addActionListener(this);
  buttonShowDigestsFile_I18N.addActionListener(this);
  buttonSaveXMLFile_I18N.addActionListener(this);
  buttonDuplicatesFile_I18N.addActionListener(this);
  buttonCompareFile_I18N.addActionListener(this);
  buttonClipboardFile_I18N.addActionListener(this);
 }


 public void setupURLDigestsTable()
 {
  // Set up table with the calculated digests.
  PrimaryTableModel urlDigestsTableModel = new PrimaryTableModel(this);

  // Pass table model object to the table.
  try
  {
   // Same event-dispatch hand-over as for the file digests table, with this table's own model and
   // setter.
   Runnable runnable = new PrimaryModelSetter(this, urlDigestsTableModel);
   if (SwingUtilities.isEventDispatchThread())
    runnable.run();
   else
    SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
   ;
  }

  // Set up pretty columns.
  double factor = 1.28;
  // Only columns 0 to 5 get a width; the seventh, downloads column keeps the default width of the
  // column model.
  urlDigestsTable.getColumnModel().getColumn(0).setPreferredWidth((int) (140 * factor));
  urlDigestsTable.getColumnModel().getColumn(1).setPreferredWidth((int) (70 * factor));
  urlDigestsTable.getColumnModel().getColumn(2).setPreferredWidth((int) (220 * factor));
  urlDigestsTable.getColumnModel().getColumn(3).setPreferredWidth((int) (60 * factor));
  urlDigestsTable.getColumnModel().getColumn(4).setPreferredWidth((int) (50 * factor));
  urlDigestsTable.getColumnModel().getColumn(5).setPreferredWidth((int) (100 * factor));

  ColumnRenderer columnRenderer = new ColumnRenderer();
  for (int cx = 0; cx < urlDigestsTable.getColumnCount(); cx++)
   urlDigestsTable.setDefaultRenderer(urlDigestsTable.getColumnClass(cx), columnRenderer);
  // Registered after the loop so it replaces any renderer the loop set for LinkCell, making link
  // cells draw through the link renderer.
  LinkTableRenderer linkRenderer = new LinkTableRenderer();
  urlDigestsTable.setDefaultRenderer(LinkCell.class, linkRenderer);
  urlDigestsTable.setShowGrid(false);
  urlDigestsTable.setIntercellSpacing(new Dimension(0, 0));

  urlDigestsTable.getSelectionModel().addListSelectionListener(this);
  urlDigestsTable.getTableHeader().setReorderingAllowed(false);

  urlDigestPopup = new JPopupMenu();
  urlDigestPopup.addPopupMenuListener(this);
  SecondaryPopupListener urlDigestPopupMenuListener = new SecondaryPopupListener(this);
  urlDigestsTable.addMouseListener(urlDigestPopupMenuListener);

  toggleButtonSortDigestsURL_I18N.addActionListener(this);
  toggleButtonIgnoredDigestsURL_I18N.addActionListener(this);
  buttonShowDigestsURL_I18N.addActionListener(this);
  buttonSaveXMLURL_I18N.addActionListener(this);
  buttonDuplicatesURL_I18N.addActionListener(this);
  buttonCompareURL_I18N.addActionListener(this);
  buttonClipboardURL_I18N.addActionListener(this);
 }


 public void setupFilesTable()
 {
  // Set up table with the digest files.
  SecondaryTableModel fileListTableModel = new SecondaryTableModel(this);

  // Pass table model object to the table.
  try
  {
   // Same event-dispatch hand-over as the other setup methods, here for the digest files table.
   Runnable runnable = new SecondaryModelSetter(this, fileListTableModel);
   if (SwingUtilities.isEventDispatchThread())
    runnable.run();
   else
    SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
   ;
  }

  // Set up pretty columns.
  double factor = 1.28;
  // Widths here are 140, 80, 60, 130, 130 and 100 scaled by 1.28, which gives 179, 102, 76, 166,
  // 166 and 128 pixels.
  filesTable.getColumnModel().getColumn(0).setPreferredWidth((int) (140 * factor));
  filesTable.getColumnModel().getColumn(1).setPreferredWidth((int) (80 * factor));
  filesTable.getColumnModel().getColumn(2).setPreferredWidth((int) (60 * factor));
  filesTable.getColumnModel().getColumn(3).setPreferredWidth((int) (130 * factor));
  filesTable.getColumnModel().getColumn(4).setPreferredWidth((int) (130 * factor));
  filesTable.getColumnModel().getColumn(5).setPreferredWidth((int) (100 * factor));

  // One renderer instance serves every column class of the digest files table.
  FileListRenderer fileListRenderer = new FileListRenderer();
  for (int cx = 0; cx < filesTable.getColumnCount(); cx++)
   filesTable.setDefaultRenderer(filesTable.getColumnClass(cx), fileListRenderer);
  filesTable.setShowGrid(false);
  filesTable.setIntercellSpacing(new Dimension(0, 0));

  filesTable.getSelectionModel().addListSelectionListener(this);
  filesTable.getTableHeader().setReorderingAllowed(false);

  fileListPopup = new JPopupMenu();
  fileListPopup.addPopupMenuListener(this);
  TertiaryPopupListener ftpl = new TertiaryPopupListener(this);
  filesTable.addMouseListener(ftpl);

  toggleButtonSortFiles_I18N.addActionListener(this);
  toggleButtonIgnoredFiles_I18N.addActionListener(this);
  buttonShowFiles_I18N.addActionListener(this);
  buttonDeleteFiles_I18N.addActionListener(this);
 }


 public void setupURLsTable()
 {
  // Set up table with the digest URLs.
  DigestsTableModel urlListTableModel = new DigestsTableModel(this);

  // Pass table model object to the table.
  try
  {
   // Same event-dispatch hand-over, here for the network digest files table.
   Runnable runnable = new SetDigestsModelTask(this, urlListTableModel);
   if (SwingUtilities.isEventDispatchThread())
    runnable.run();
   else
    SwingUtilities.invokeAndWait(runnable);
  }
  catch (Exception ex)
  {
   ;
  }

  // Set up pretty columns.
  double factor = 1.28;
  // The first column is wider than in the other tables: 270 * 1.28 = 345.6, so 345 pixels.
  urlsTable.getColumnModel().getColumn(0).setPreferredWidth((int) (270 * factor));
  urlsTable.getColumnModel().getColumn(1).setPreferredWidth((int) (80 * factor));
  urlsTable.getColumnModel().getColumn(2).setPreferredWidth((int) (60 * factor));
  urlsTable.getColumnModel().getColumn(3).setPreferredWidth((int) (130 * factor));
  urlsTable.getColumnModel().getColumn(4).setPreferredWidth((int) (100 * factor));
  urlsTable.getColumnModel().getColumn(5).setPreferredWidth((int) (100 * factor));

  URLListRenderer urlListRenderer = new URLListRenderer();
  for (int cx = 0; cx < urlsTable.getColumnCount(); cx++)
   urlsTable.setDefaultRenderer(urlsTable.getColumnClass(cx), urlListRenderer);
  // Set after the loop so the downloads column, which holds LinkCell values, is drawn by the link
  // renderer rather than the list renderer.
  LinkTableRenderer linkRenderer = new LinkTableRenderer();
  urlsTable.setDefaultRenderer(LinkCell.class, linkRenderer);
  urlsTable.setShowGrid(false);
  urlsTable.setIntercellSpacing(new Dimension(0, 0));

  urlsTable.getSelectionModel().addListSelectionListener(this);
  urlsTable.getTableHeader().setReorderingAllowed(false);

  urlListPopup = new JPopupMenu();
  urlListPopup.addPopupMenuListener(this);
  // Opens this tab's popup on mouse events in the URLs table.
  PopupMenuMouseListener urlListPopupMenuListener = new PopupMenuMouseListener(this);
  urlsTable.addMouseListener(urlListPopupMenuListener);

  toggleButtonSortURLs_I18N.addActionListener(this);
  toggleButtonIgnoredURLs_I18N.addActionListener(this);
  buttonShowURLs_I18N.addActionListener(this);
  buttonDeleteURLs_I18N.addActionListener(this);
 }


 public String getStatusText()
 {
  return(this.statusText);
 }


 /**
  * Same text as getStatusText, so a status change from a save also renames the tab or window title
  * the host shows.
  */
 public String getTitle()
 {
  return(this.statusText);
 }


 public Icon getIcon()
 {
  return(this.icon);
 }


 public Component getDisplayComponent()
 {
  return(this);
 }


 public DisplayMessage getContext()
 {
  return(this.context);
 }


 public boolean isAutoRefresh()
 {
  return(this.autoRefresh);
 }


 /**
  * Stores the session before telling listeners, so a listener that calls getSource during
  * sourceChanged already sees the new one.
  */
 public void notifySourceChanged(TaskHost session, String statusText)
 {
  this.session = session;
  // The raw vector is cast to a typed view; an element that is not a TaskComponentListener fails
  // with a ClassCastException during the loop.
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.sourceChanged(session, statusText, this);
 }


 public void notifyCleared()
 {
  // Each of these notify methods forwards one event to every registered listener in the order they
  // were added.
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.cleared(this);
 }


 public void notifySourceRemoved(TaskHost session, String statusText)
 {
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.sourceRemoved(session, statusText, this);
 }


 public void notifyDetached()
 {
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.detached(this);
 }


 public void notifyReady()
 {
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.ready(this);
 }


 public void notifyDone()
 {
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.done(this);
 }


 public void notifyFailed()
 {
  for (TaskComponentListener listener : (Vector<TaskComponentListener>) this.listeners)
   listener.failed(this);
 }


 /**
  * Returns the session from the last notifySourceChanged, or null before any.
  */
 public TaskHost getSource()
 {
  return(this.session);
 }


 // Refreshes the actions of the selected table.
 public void refresh()
 {
  Messages.log(Level.CONFIG, "refresh()");
  Component component = this.tabbedPane.getSelectedComponent();
  if (component == this.fileDigestsPanel)
  {
   updateFileDigestsActions();
  }
  else if (component == this.urlDigestsPanel)
  {
   updateURLDigestsActions();
  }
  else if (component == this.filesPanel)
  {
   updateFilesActions();
  }
  else if (component == this.urlsPanel)
  {
   updateURLsActions();
  }
 }


 public EditorView getView() 
 {
  return(this);
 }


 public String[] getActionNames()
 {
  return(this.actionNames);
 }


 /**
  * Enables the generic host actions at once and then lets the four update methods set the
  * selection-dependent ones; a null array only clears the stored actions.
  */
 public void setActions(CommandItem[] actions)
 {
  this.actions = actions;

  // Apply states directly.
  if (this.actions == null)
   return;

  CommandItem action;

  // CommandItem.find returns null for names the host doesn't offer, so each action is looked up
  // and changed separately.
  action = CommandItem.find(actions, "Close Tab");
  if (action != null)
   action.setEnabled(true);

  action = CommandItem.find(actions, "Delete");
  if (action != null)
   action.setEnabled(true);

  action = CommandItem.find(actions, "Refresh");
  if (action != null)
   action.setEnabled(true);

  action = CommandItem.find(actions, "Hide Window");
  if (action != null)
   action.setEnabled(true);

  // Help is enabled only once setHelpId has given an id; otherwise it keeps the state the host
  // gave it.
  action = CommandItem.find(actions, "Help");
  if (action != null && this.helpId != null)
   action.setEnabled(true);

  // Update locally.
  updateFileDigestsActions();
  // All four updates run regardless of the visible tab; because each writes the Delete action, the
  // state from updateURLsActions, called last, is the one that stays.
  updateURLDigestsActions();
  updateFilesActions();
  updateURLsActions();
 }


 public void clearActions()
 {
  this.actions = null;
 }


 /**
  * Dispatches on the action's name, which has to match an entry of actionNames.
  */
 public void onAction(CommandItem action)
 {
  if (action.getName().equals("Close Tab"))
  {
   // Uses the session last passed to notifySourceChanged.
   session.closeTab();
  }
  else if (action.getName().equals("Delete"))
  {
   // Delete only acts on the two digest file tabs; on either digest tab it does nothing, and those
   // tabs also disable the action in their update methods.
   if (tabbedPane.getSelectedComponent() == filesPanel)
   {
    File[] files = getSelectedFileEntryFiles();
    if (files.length == 0)
     return;
    deleteFiles(files);
   }
   else if (tabbedPane.getSelectedComponent() == urlsPanel)
   {
    FileObject[] objects = getSelectedURLEntryObjects();
    if (objects.length == 0)
     return;
    deleteFileObjects(objects);
   }
  }
  else if (action.getName().equals("Refresh"))
  {
   this.refresh();
  }
  else if (action.getName().equals("Hide Window"))
  {
   // Finds the hosting capture service for this panel and asks it to hide the window of the
   // current session; without a service nothing happens.
   CaptureSource service = ButtonSelection.findSource(this);
   if (service != null)
    service.hideWindow(this.session);
  }
  else if (action.getName().equals("Help") && this.helpId != null)
  {
   com.lf.commons.core.Messages.showHelp(this.helpId);
  }
 }


 // Reloads the file digests table from the stored data.
 protected void refreshFileDigestsTable()
 {
  // Simple shortcut to keep track of changed parameters.
  boolean hideIgnored = !toggleButtonIgnoredDigestsFile_I18N.isSelected();

  // Accomodate table for desired rows.
  int rowCount = fileDigests.size();
  // The exact row count is computed first so the row array needs no trimming, for example 5
  // entries with 2 at state 3 and hiding on gives 3 rows.
  if (hideIgnored)
  {
   for (DigestEntry entry : (Vector<DigestEntry>) this.fileDigests)
    if (entry.getState() == 3)
     rowCount--;
  }
  // The icon key comes from the renderer class, so the file column shows the same image the
  // renderer uses.
  ImageIcon queryImage = IconCache.getInstance().request(ColumnRenderer.ICON.toString());
  // The toggle is read on every refresh, so toggling it and refreshing switches between sorted and
  // found order.
  this.sortDigests = toggleButtonSortDigestsFile_I18N.isSelected();
  if (this.sortDigests)
  {
   // Sort the entries by their targets.
   int size = this.fileDigests.size();

   // Maps each target file to the list of its entries in found order; several digests of one file
   // (different algorithms, say) share one list.
   Hashtable entries = new Hashtable(0);
   this.sortedFileDigests = new File[size];
   for (int ix = 0; ix < size; ix++)
   {
    DigestEntry entry = (DigestEntry) this.fileDigests.elementAt(ix);
    File file = entry.getFile();
    this.sortedFileDigests[ix] = file;
    if (!entries.containsKey(file))
     entries.put(file, new Vector(1));
    ((Vector) entries.get(file)).addElement(entry);
   }
   // The sorted array still holds one slot per entry, so a file with two entries appears twice in
   // a row.
   this.sortedFileDigests = TextUtils.sortFiles(this.sortedFileDigests, false);

   int row = 0;
   // Rows are filled in sorted order and counted separately, because skipped ignored entries leave
   // no gaps in the array.
   this.fileDigestRows = new Object[rowCount][this.fileDigestColumns.length];
   for (File file : this.sortedFileDigests)
   {
    // Each occurrence of a file takes the next entry from its list: a file with entries A then B
    // appears twice, the first pass removes A, the second removes B, so same-file entries keep
    // their found order.
    DigestEntry entry = (DigestEntry) ((Vector) entries.get(file)).remove(0);
    if (hideIgnored && entry.getState() == 3)
     continue;
    String digest = entry.getHexDigest();
    Vector intermediates = entry.getIntermediates();
    // Column 0 wraps the file with the icon; the selection getters later cast this value back to
    // File.
    this.fileDigestRows[row][0] = IconEntries.wrapFile(file, queryImage);
    this.fileDigestRows[row][1] = entry.getAlgorithm();
    // A missing digest shows as an empty cell; the update methods treat blank digests as not
    // copyable.
    this.fileDigestRows[row][2] = (digest != null) ? digest : "";
    // Shows how many intermediate values the entry holds, or 0 when it has none.
    this.fileDigestRows[row][3] = (intermediates != null) ? intermediates.size() : 0;
    this.fileDigestRows[row][4] = entry.getTime();
    this.fileDigestRows[row][5] = entry;

    row++;
   }
   // The temporary map is emptied once every entry has been placed.
   entries.clear();
  }
  else
  {
   // Unsorted mode keeps the vector's order, skipping ignored entries just as the sorted branch
   // does.
   int row = 0;
   this.fileDigestRows = new Object[rowCount][this.fileDigestColumns.length];
   for (DigestEntry entry : (Vector<DigestEntry>) this.fileDigests)
   {
    if (hideIgnored && entry.getState() == 3)
     continue;
    String digest = entry.getHexDigest();
    Vector intermediates = entry.getIntermediates();
    this.fileDigestRows[row][0] = IconEntries.wrapFile(entry.getFile(), queryImage);
    this.fileDigestRows[row][1] = entry.getAlgorithm();
    this.fileDigestRows[row][2] = (digest != null) ? digest : "";
    this.fileDigestRows[row][3] = (intermediates != null) ? intermediates.size() : 0;
    this.fileDigestRows[row][4] = entry.getTime();
    this.fileDigestRows[row][5] = entry;

    row++;
   }
  }
  ((AbstractTableModel) fileDigestsTable.getModel()).fireTableDataChanged();
  // After the model reports new data, the table is invalidated and repainted so new row counts and
  // cell sizes show at once.
  fileDigestsTable.invalidate();
  fileDigestsTable.repaint();
 }


 // Reloads the URL digests table from the stored data.
 protected void refreshURLDigestsTable()
 {
  // Simple shortcut to keep track of changed parameters.
  boolean hideIgnored = !toggleButtonIgnoredDigestsURL_I18N.isSelected();

  // Handler for the links to the downloaded files.
  if (this.resourceResolver == null)
   this.resourceResolver = new DigestsFileChooserListener(this);

  // Accomodate table for desired rows.
  int rowCount = urlDigests.size();
  // Same counting as the file digests table: the row array gets exactly the number of entries that
  // survive the ignored filter.
  if (hideIgnored)
  {
   for (DigestEntry entry : (Vector<DigestEntry>) this.urlDigests)
    if (entry.getState() == 3)
     rowCount--;
  }
  // Two icons are loaded: one for the digest state and one marking network objects;
  // wrapLinkedObject combines both in column 0.
  ImageIcon queryImage = IconCache.getInstance().request(ColumnRenderer.ICON.toString());
  ImageIcon linkImage = IconCache.getInstance().request(FileObjectRenderer.ICON.toString());

  this.sortDigests = toggleButtonSortDigestsURL_I18N.isSelected();
  if (this.sortDigests)
  {
   // Sort the entries by their targets.
   int size = this.urlDigests.size();

   Hashtable entries = new Hashtable(0);
   this.sortedURLDigests = new FileObject[size];
   for (int ix = 0; ix < size; ix++)
   {
    // Grouping works as in the file variant, keyed by the network object instead of a local file.
    DigestEntry entry = (DigestEntry) this.urlDigests.elementAt(ix);
    FileObject url = entry.getObject();
    this.sortedURLDigests[ix] = url;
    if (!entries.containsKey(url))
     entries.put(url, new Vector(1));
    ((Vector) entries.get(url)).addElement(entry);
   }
   this.sortedURLDigests = com.lf.commons.file.FileUtils.sort(this.sortedURLDigests, false);

   int row = 0;
   this.urlDigestRows = new Object[rowCount][this.urlDigestColumns.length];
   for (FileObject url : this.sortedURLDigests)
   {
    // Takes the next entry of this object's list, so several digests of one object keep their
    // found order.
    DigestEntry entry = (DigestEntry) ((Vector) entries.get(url)).remove(0);
    if (hideIgnored && entry.getState() == 3)
     continue;
    String digest = entry.getHexDigest();
    Vector intermediates = entry.getIntermediates();
    // A LinkCell is built only when the entry has a local file that exists now; otherwise the
    // downloads column holds null.
    LinkCell fileLink = null;
    File file = entry.getFile();
    if (file != null && file.exists())
    {
     // The cell shows the file name, clicks go to resourceResolver, and the absolute path is its
     // target.
     fileLink = new LinkCell(file.getName(), this.resourceResolver, file.getAbsolutePath());
     fileLink.setFile(file);
    }

    this.urlDigestRows[row][0] = IconEntries.wrapLinkedObject(url, linkImage, queryImage);
    this.urlDigestRows[row][1] = entry.getAlgorithm();
    this.urlDigestRows[row][2] = (digest != null) ? digest : "";
    this.urlDigestRows[row][3] = (intermediates != null) ? intermediates.size() : 0;
    this.urlDigestRows[row][4] = entry.getTime();
    this.urlDigestRows[row][5] = entry;
    this.urlDigestRows[row][6] = fileLink;

    row++;
   }
   entries.clear();
  }
  else
  {
   int row = 0;
   this.urlDigestRows = new Object[rowCount][this.urlDigestColumns.length];
   // Found order: entries appear as they sit in urlDigests, minus ignored ones when hiding is on.
   for (DigestEntry entry : (Vector<DigestEntry>) this.urlDigests)
   {
    if (hideIgnored && entry.getState() == 3)
     continue;
    String digest = entry.getHexDigest();
    Vector intermediates = entry.getIntermediates();
    LinkCell fileLink = null;
    File file = entry.getFile();
    if (file != null && file.exists())
    {
     fileLink = new LinkCell(file.getName(), this.resourceResolver, file.getAbsolutePath());
     fileLink.setFile(file);
    }

    this.urlDigestRows[row][0] = IconEntries.wrapLinkedObject(entry.getObject(), linkImage, queryImage);
    this.urlDigestRows[row][1] = entry.getAlgorithm();
    this.urlDigestRows[row][2] = (digest != null) ? digest : "";
    this.urlDigestRows[row][3] = (intermediates != null) ? intermediates.size() : 0;
    this.urlDigestRows[row][4] = entry.getTime();
    this.urlDigestRows[row][5] = entry;
    this.urlDigestRows[row][6] = fileLink;

    row++;
   }
  }
  ((AbstractTableModel) urlDigestsTable.getModel()).fireTableDataChanged();
  urlDigestsTable.invalidate();
  urlDigestsTable.repaint();
 }


 // Reloads the files table from the stored data.
 protected void refreshFilesTable()
 {
  // The date pattern has three spaces between date and time; it formats the modification time of
  // each digest file for column 4.
  SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");

  // Simple shortcut to keep track of changed parameters.
  boolean hideIgnored = !toggleButtonIgnoredFiles_I18N.isSelected();

  // Accomodate table for desired rows.
  int rowCount = fileEntries.size();
  // Rows at state 3 are dropped when the ignored toggle is off, exactly as in the digest tables.
  if (hideIgnored)
  {
   for (CheckResult entry : (Vector<CheckResult>) this.fileEntries)
    if (entry.getState() == 3)
     rowCount--;
  }
  ImageIcon queryImage = IconCache.getInstance().request(FileListRenderer.ICON.toString());
  this.sortFiles = toggleButtonSortFiles_I18N.isSelected();
  if (this.sortFiles)
  {
   // Sort the entries by their files.
   int size = this.fileEntries.size();

   // Unlike the digest tables, each file maps to a single CheckResult, since a digest file appears
   // once in the list.
   Hashtable entries = new Hashtable(0);
   this.sortedFiles = new File[size];
   for (int ix = 0; ix < size; ix++)
   {
    CheckResult entry = (CheckResult) this.fileEntries.elementAt(ix);
    File file = entry.getFile();
    this.sortedFiles[ix] = file;
    entries.put(file, entry);
   }

   // After sorting, each file is looked up in the map to find its entry.
   this.sortedFiles = TextUtils.sortFiles(this.sortedFiles, false);

   int row = 0;
   this.fileListRows = new Object[rowCount][this.fileListColumns.length];
   for (File file : this.sortedFiles)
   {
    CheckResult entry = (CheckResult) entries.get(file);
    if (hideIgnored && entry.getState() == 3)
     continue;

    File targetFile = entry.getFile();
    // The mode picks the type label: 1 to 5, 7, 8 and 100 each map to a localized message key, 101
    // asks the resolver when one is set, and any other value leaves the type empty.
    int mode = entry.getMode();
    String type = "";
    if (mode == 1)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.resolver != null)
     type = this.resolver.describeFile(file);

    // The six values line up with fileListColumnClasses: file, size, digest count, type, modified
    // text and the entry.
    this.fileListRows[row][0] = IconEntries.wrapFile(targetFile, queryImage);
    // File.length returns 0 for a file that no longer exists, so a deleted digest file shows size
    // 0 instead of failing.
    this.fileListRows[row][1] = targetFile.length();
    this.fileListRows[row][2] = entry.getDigestCount();
    this.fileListRows[row][3] = type;
    // File.lastModified returns 0 for a missing file, which the formatter shows as the epoch in
    // local time.
    this.fileListRows[row][4] = dateF.format(targetFile.lastModified());
    this.fileListRows[row][5] = entry;

    row++;

   }
   entries.clear();
  }
  else
  {
   int row = 0;
   this.fileListRows = new Object[rowCount][this.fileListColumns.length];
   // Found order, with the same mode mapping and row layout as the sorted branch.
   for (CheckResult entry : (Vector<CheckResult>) this.fileEntries)
   {
    if (hideIgnored && entry.getState() == 3)
     continue;

    File targetFile = entry.getFile();
    int mode = entry.getMode();
    String type = "";
    if (mode == 1)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.resolver != null)
     type = this.resolver.describeFile(targetFile);

    this.fileListRows[row][0] = IconEntries.wrapFile(targetFile, queryImage);
    this.fileListRows[row][1] = targetFile.length();
    this.fileListRows[row][2] = entry.getDigestCount();
    this.fileListRows[row][3] = type;
    this.fileListRows[row][4] = dateF.format(targetFile.lastModified());
    this.fileListRows[row][5] = entry;

    row++;
   }
  }
  ((AbstractTableModel) filesTable.getModel()).fireTableDataChanged();
  filesTable.invalidate();
  filesTable.repaint();
 }


 // Reloads the URLs table from the stored data.
 protected void refreshURLsTable()
 {
  // Simple shortcut to keep track of changed parameters.
  boolean hideIgnored = !toggleButtonIgnoredURLs_I18N.isSelected();

  // Handler for the links to the downloaded files.
  if (this.resourceResolver == null)
   this.resourceResolver = new DigestsFileChooserAltListener(this);

  // Accomodate table for desired rows.
  int rowCount = urlEntries.size();
  // Same ignored-row counting as the other tables, over ParseResult entries.
  if (hideIgnored)
  {
   for (ParseResult entry : (Vector<ParseResult>) this.urlEntries)
    if (entry.getState() == 3)
     rowCount--;
  }
  // The network object icon is used for column 0 of every row.
  ImageIcon queryImage = IconCache.getInstance().request(FileObjectRenderer.ICON.toString());
  this.sortURLs = toggleButtonSortURLs_I18N.isSelected();
  if (this.sortURLs)
  {
   // Sort the entries by their URLs.
   int size = this.urlEntries.size();

   // Maps each object to its single ParseResult, as the files table does with files.
   Hashtable entries = new Hashtable(0);
   this.sortedURLs = new FileObject[size];
   for (int ix = 0; ix < size; ix++)
   {
    ParseResult entry = (ParseResult) this.urlEntries.elementAt(ix);
    FileObject url = entry.getObject();
    this.sortedURLs[ix] = url;
    entries.put(url, entry);
   }
   this.sortedURLs = com.lf.commons.file.FileUtils.sort(this.sortedURLs, false);

   int row = 0;
   this.urlListRows = new Object[rowCount][this.urlListColumns.length];
   for (FileObject url : this.sortedURLs)
   {
    ParseResult entry = (ParseResult) entries.get(url);
    if (hideIgnored && entry.getState() == 3)
     continue;

    // The mode mapping matches the files table, except that mode 101 calls describeObject instead
    // of describeFile.
    FileObject targetURL = entry.getObject();
    int mode = entry.getMode();
    String type = "";
    if (mode == 1)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.resolver != null)
     type = this.resolver.describeObject(url);

    // The downloads link exists only when the entry has a local copy that exists now, as in the
    // URL digests table.
    LinkCell fileLink = null;
    File file = entry.getFile();
    if (file != null && file.exists())
    {
     fileLink = new LinkCell(file.getName(), this.resourceResolver, file.getAbsolutePath());
     fileLink.setFile(file);
    }

    this.urlListRows[row][0] = IconEntries.wrapObject(targetURL, queryImage);
    // The size comes from FileObjects.getSize for the remote object, not from a local file.
    this.urlListRows[row][1] = FileObjects.getSize(targetURL);
    this.urlListRows[row][2] = entry.getDigestCount();
    this.urlListRows[row][3] = type;
    // Column 4 holds the ParseResult itself, which matches the ParseResult class at that index of
    // urlListColumnClasses.
    this.urlListRows[row][4] = entry;
    this.urlListRows[row][5] = fileLink;

    row++;
   }
   entries.clear();
  }
  else
  {
   int row = 0;
   this.urlListRows = new Object[rowCount][this.urlListColumns.length];
   for (ParseResult entry : (Vector<ParseResult>) this.urlEntries)
   {
    if (hideIgnored && entry.getState() == 3)
     continue;

    FileObject targetURL = entry.getObject();
    int mode = entry.getMode();
    String type = "";
    if (mode == 1)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_TARGET");
    else if (mode == 2)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_GNU_DIR");
    else if (mode == 3)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_TARGET");
    else if (mode == 4)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_BSD_DIR");
    else if (mode == 5)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_PGP_TARGET");
    else if (mode == 7)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_TARGET");
    else if (mode == 8)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_XML_DIR");
    else if (mode == 100)
     type = Messages.getString(DigestTablesPanel.class, "TABLE_MODE_UNKNOWN");
    else if (mode == 101 && this.resolver != null)
     type = this.resolver.describeObject(targetURL);

    LinkCell fileLink = null;
    File file = entry.getFile();
    if (file != null && file.exists())
    {
     fileLink = new LinkCell(file.getName(), this.resourceResolver, file.getAbsolutePath());
     fileLink.setFile(file);
    }

    this.urlListRows[row][0] = IconEntries.wrapObject(targetURL, queryImage);
    this.urlListRows[row][1] = FileObjects.getSize(targetURL);
    this.urlListRows[row][2] = entry.getDigestCount();
    this.urlListRows[row][3] = type;
    this.urlListRows[row][4] = entry;
    this.urlListRows[row][5] = fileLink;

    row++;
   }
  }
  ((AbstractTableModel) urlsTable.getModel()).fireTableDataChanged();
  urlsTable.invalidate();
  urlsTable.repaint();
 }


 // Updates the global actions.
 protected void updateFileDigestsActions()
 {
  // Both arrays come from the same selected rows: the files from column 0 and the entries from
  // column 5.
  File[] files = getSelectedDigestFiles();
  DigestEntry[] selected = getSelectedFileDigests();

  // Here canDelete only gates the clipboard button: it needs a selection, and every selected entry
  // needs a non-blank hex digest, so selecting one row with a digest and one with a blank digest
  // turns it off.
  boolean canDelete = files.length != 0;

  for (DigestEntry entry : selected)
  {
   String digest = entry.getHexDigest();
   if (digest == null || digest.trim().length() == 0)
    canDelete = false;
  }

  // Deleting is not offered for digest rows, so the host's Delete action is switched off whenever
  // this tab is updated.
  if (this.actions != null)
  {
   CommandItem action = CommandItem.find(this.actions, "Delete");
   if (action != null)
    action.setEnabled(false);
  }

    // Show needs exactly one selected file that still exists on disk; Compare needs exactly one
    // row; Clipboard needs one row with a digest.
    buttonShowDigestsFile_I18N.setEnabled((files.length == 1) && files[0].exists());
    buttonCompareFile_I18N.setEnabled(files.length == 1);
    buttonClipboardFile_I18N.setEnabled((files.length == 1) && canDelete);
    // Save and Duplicates depend on the table having any rows at all, not on the selection,
    // because both fall back to all rows when nothing is selected.
    buttonSaveXMLFile_I18N.setEnabled(fileDigestsTable.getRowCount() >= 1);
    buttonDuplicatesFile_I18N.setEnabled(fileDigestsTable.getRowCount() >= 1);
 }


 // Updates the global actions.
 protected void updateURLDigestsActions()
 {
  // The session is looked up for the first selected object only, without bringing any window
  // forward.
  FileObject[] selected = getSelectedDigestObjects();
  VfsSession selectedSession = (selected.length >= 1) ? this.findSessionFor(selected[0], false) : null;
  DigestEntry[] selectedEntries = getSelectedURLDigests();

  // As in the file variant, canDelete here only decides whether a single selected digest may be
  // copied.
  boolean canDelete = selected.length != 0;

  for (DigestEntry entry : selectedEntries)
  {
   String digest = entry.getHexDigest();
   if (digest == null || digest.trim().length() == 0)
    canDelete = false;
  }

  if (this.actions != null)
  {
   CommandItem action = CommandItem.find(this.actions, "Delete");
   if (action != null)
    action.setEnabled(false);
  }

    // Show needs one selected object that exists and a session holding it; without an open session
    // the button stays off.
    buttonShowDigestsURL_I18N.setEnabled((selected.length == 1) && FileObjects.exists(selected[0], false) && (selectedSession != null));
    buttonCompareURL_I18N.setEnabled(selected.length == 1);
    buttonClipboardURL_I18N.setEnabled((selected.length == 1) && canDelete);
    // Saving needs the session of the first selected object, so with no selection the Save button
    // is off even when the table has rows.
    buttonSaveXMLURL_I18N.setEnabled((selectedSession != null) && urlDigestsTable.getRowCount() >= 1);
    buttonDuplicatesURL_I18N.setEnabled(urlDigestsTable.getRowCount() >= 1);
 }


 // Updates the global actions.
 protected void updateFilesActions()
 {
  // The system file view supplies the checks for computer nodes, drives, floppy drives and file
  // system roots used below.
  FileSystemView fsv = FileSystemView.getFileSystemView();

  File[] selected = getSelectedFileEntryFiles();

  boolean canDelete = selected.length != 0;

  for (File file : selected)
  {
   // One selected file that is read-only, a drive, a root, a special file or the protected file
   // turns deletion off for the whole selection.
   if (!file.canWrite() || fsv.isComputerNode(file) || fsv.isDrive(file) || fsv.isFloppyDrive(file) || fsv.isFileSystemRoot(file) || TextUtils.isSpecialFile(file) || file.equals(DialogHost.PROTECTED_FILE))
    canDelete = false;
  }
    // The toolbar button and the host's Delete action get the same result here.
    buttonDeleteFiles_I18N.setEnabled(canDelete);
  if (this.actions != null)
  {
   CommandItem action = CommandItem.find(this.actions, "Delete");
   if (action != null)
    action.setEnabled(canDelete);
  }
    // Show needs exactly one selected digest file.
    buttonShowFiles_I18N.setEnabled(selected.length == 1);
 }


 // Updates the global actions.
 protected void updateURLsActions()
 {
  // The session for the first selected object is needed by both buttons of this tab.
  FileObject[] selected = getSelectedURLEntryObjects();
  VfsSession selectedSession = (selected.length >= 1) ? this.findSessionFor(selected[0], false) : null;

  boolean canDelete = selected.length != 0;

  for (FileObject fo : selected)
  {
   // Each selected object must be writable, and none may be the protected file.
   if (!FileObjects.isWritable(fo, false) || fo.equals(DialogHost.PROTECTED_FILE))
    canDelete = false;
  }
    // The button also requires a session, while the host's Delete action below uses canDelete
    // alone.
    buttonDeleteURLs_I18N.setEnabled(canDelete && (selectedSession != null));
  if (this.actions != null)
  {
   CommandItem action = CommandItem.find(this.actions, "Delete");
   if (action != null)
    action.setEnabled(canDelete);
  }
    // Show needs exactly one selection and a session that holds it.
    buttonShowURLs_I18N.setEnabled((selected.length == 1) && (selectedSession != null));
 }


 /**
  * Reads the view rows in selection order and casts column 0 of each to File.
  */
 public File[] getSelectedDigestFiles()
 {
  int[] selected = fileDigestsTable.getSelectedRows();
  if (selected == null)
   return(new File[0]);

  Vector ret = new Vector(0);
  for (int ix = 0; ix < selected.length; ix++)
   ret.addElement((File) fileDigestsTable.getValueAt(selected[ix], 0));

  // The temporary vector is copied into a typed array of the same size, so an empty selection
  // gives an empty array.
  int size = ret.size();
  File[] files = new File[size];
  for (int ix = 0; ix < size; ix++)
   files[ix] = (File) ret.elementAt(ix);

  ret.removeAllElements();

  return(files);
 }


 /**
  * Walks every table row, not the selection, and returns column 0 of each as a File.
  */
 public File[] getAllDigestFiles()
 {
  Vector ret = new Vector(0);
  for (int ix = 0; ix < fileDigestsTable.getRowCount(); ix++)
   ret.addElement((File) fileDigestsTable.getValueAt(ix, 0));

  int size = ret.size();
  File[] files = new File[size];
  for (int ix = 0; ix < size; ix++)
   files[ix] = (File) ret.elementAt(ix);

  ret.removeAllElements();

  return(files);
 }


 /**
  * Same as getSelectedDigestFiles for the URL digests table, with column 0 cast to FileObject.
  */
 public FileObject[] getSelectedDigestObjects()
 {
  int[] selected = urlDigestsTable.getSelectedRows();
  if (selected == null)
   return(new FileObject[0]);

  Vector ret = new Vector(0);
  for (int ix = 0; ix < selected.length; ix++)
   ret.addElement((FileObject) urlDigestsTable.getValueAt(selected[ix], 0));

  int size = ret.size();
  FileObject[] urls = new FileObject[size];
  for (int ix = 0; ix < size; ix++)
   urls[ix] = (FileObject) ret.elementAt(ix);

  ret.removeAllElements();

  return(urls);
 }


 /**
  * Returns column 0 of every row of the URL digests table.
  */
 public FileObject[] getAllDigestObjects()
 {
  Vector ret = new Vector(0);
  for (int ix = 0; ix < urlDigestsTable.getRowCount(); ix++)
   ret.addElement((FileObject) urlDigestsTable.getValueAt(ix, 0));

  int size = ret.size();
  FileObject[] urls = new FileObject[size];
  for (int ix = 0; ix < size; ix++)
   urls[ix] = (FileObject) ret.elementAt(ix);

  ret.removeAllElements();

  return(urls);
 }


 /**
  * Column 5 holds the DigestEntry placed there by the refresh, so its row order follows the
  * selection.
  */
 public DigestEntry[] getSelectedFileDigests()
 {
  int[] selected = fileDigestsTable.getSelectedRows();
  if (selected == null)
   return(new DigestEntry[0]);

  Vector ret = new Vector(0);
  for (int ix = 0; ix < selected.length; ix++)
   ret.addElement((DigestEntry) fileDigestsTable.getValueAt(selected[ix], 5));

  int size = ret.size();
  DigestEntry[] entries = new DigestEntry[size];
  for (int ix = 0; ix < size; ix++)
   entries[ix] = (DigestEntry) ret.elementAt(ix);

  ret.removeAllElements();

  return(entries);
 }


 /**
  * Column 5 of the URL digests table likewise holds the DigestEntry.
  */
 public DigestEntry[] getSelectedURLDigests()
 {
  int[] selected = urlDigestsTable.getSelectedRows();
  if (selected == null)
   return(new DigestEntry[0]);

  Vector ret = new Vector(0);
  for (int ix = 0; ix < selected.length; ix++)
   ret.addElement((DigestEntry) urlDigestsTable.getValueAt(selected[ix], 5));

  int size = ret.size();
  DigestEntry[] entries = new DigestEntry[size];
  for (int ix = 0; ix < size; ix++)
   entries[ix] = (DigestEntry) ret.elementAt(ix);

  ret.removeAllElements();

  return(entries);
 }


 /**
  * Column 0 of the files table, cast to File; used by the update method and the Delete action.
  */
 public File[] getSelectedFileEntryFiles()
 {
  int[] selected = filesTable.getSelectedRows();
  if (selected == null)
   return(new File[0]);

  Vector ret = new Vector(0);
  for (int ix = 0; ix < selected.length; ix++)
   ret.addElement((File) filesTable.getValueAt(selected[ix], 0));

  int size = ret.size();
  File[] files = new File[size];
  for (int ix = 0; ix < size; ix++)
   files[ix] = (File) ret.elementAt(ix);

  ret.removeAllElements();

  return(files);
 }


 /**
  * Column 0 of the URLs table, cast to FileObject.
  */
 public FileObject[] getSelectedURLEntryObjects()
 {
  int[] selected = urlsTable.getSelectedRows();
  if (selected == null)
   return(new FileObject[0]);

  Vector ret = new Vector(0);
  for (int ix = 0; ix < selected.length; ix++)
   ret.addElement((FileObject) urlsTable.getValueAt(selected[ix], 0));

  int size = ret.size();
  FileObject[] objects = new FileObject[size];
  for (int ix = 0; ix < size; ix++)
   objects[ix] = (FileObject) ret.elementAt(ix);

  ret.removeAllElements();

  return(objects);
 }


 /**
  * Deletes the given files one by one, asking per file until the user picks Delete All, offering a
  * retry for each failure, then prunes fileEntries, shows a summary and refreshes the files table.
  */
 protected void deleteFiles(File[] files)
 {
  boolean deleteAll = false;
  boolean deleteRetry = false;
  int deleted = 0;
  for (int ix = 0; ix < files.length; ix++)
  {
   try
   {
    // Ask unless all entries are to be deleted or a retry is pending.
    if (!deleteAll && !deleteRetry)
    {
     // The question dialog opens only when neither Delete All nor a pending retry applies.
     ChoiceDialog dialog = ChoiceDialog.createQuestion(DigestTablesPanel.this);
     dialog.setMessage(Messages.getFormattedString(DigestTablesPanel.class, "ASK_DELETE", new String[] {"(%entry%)"}, new String[] {files[ix].toString()}));
     dialog.setEscapeKey(27);
     Messages.getInstance().prepareDialog((JDialog) dialog);
     dialog.setSize(new Dimension(440, 220));
     dialog.setHelpId(Environment.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
     // Delete All is enabled only when entries remain after this one: with 3 files, at index 2 the
     // test 3 < 3 fails and the button is off.
     dialog.addButton(Messages.getString(DigestTablesPanel.class, "BUTTON_DELETE"));
     (dialog.addButton(Messages.getString(DigestTablesPanel.class, "BUTTON_DELETE_ALL"))).setEnabled(ix + 1 < files.length);
     dialog.addButton(Messages.getString(DigestTablesPanel.class, "BUTTON_DELETE_KEEP"));
     dialog.addButton(2);
     dialog.setDefaultButton(2);
     // The dialog is registered under an id only while it is showing and unregistered as soon as
     // it returns.
     String entityId = "GenerateDelete";
     Messages.register(entityId, dialog);
     int option = dialog.showDialog();
     Messages.unregister(entityId);

     // Option 1 sets deleteAll so no more questions appear, 2 skips this file, and 3 or -1 stops
     // the loop; any other value, such as 0, falls through to deletion.
     if (option == 1)
      deleteAll = true;
     else if (option == 2)
      continue; // Keep.
     else if (option == 3 || option == -1)
      break; // Cancel.
    }
    // A retry affects just one pass, so the flag is cleared before the delete attempt.
    deleteRetry = false;

    // Delete existing contents.
    if (files[ix].isDirectory())
     TextUtils.deleteContents(files[ix], false);

    // A directory has its contents removed first because File.delete only removes empty
    // directories; success needs both a true result and the file to be gone afterwards.
    if (files[ix].delete() && !files[ix].exists())
    {
     ++deleted;
    }
    else
    {
     ChoiceDialog dialog = ChoiceDialog.createError(DigestTablesPanel.this);
     dialog.setHelpId(Environment.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
     dialog.setMessage(Messages.getString(DigestTablesPanel.class, "ERROR_DELETE").replaceAll("(%entry%)", Matcher.quoteReplacement(files[ix].toString())));
     dialog.setEscapeKey(27);
     Messages.getInstance().prepareDialog((JDialog) dialog);
     // The error dialog offers retry, skip and cancel; skip is disabled on the last file, since
     // there is nothing to skip to.
     dialog.addButton(9);
     (dialog.addButton(8)).setEnabled(ix + 1 < files.length); // Disable if last in list.
     dialog.addButton(2);
     dialog.setDefaultButton(0);
     String entityId = "DeleteRetry";
     Messages.register(entityId, dialog);
     int option = dialog.showDialog();
     Messages.unregister(entityId);

     if (option == 0)
     {
      // Stepping ix back lets the loop's increment land on the same file again, and deleteRetry
      // skips the question there: at ix 2 with option 0, ix becomes 1 and the next pass retries
      // file 2 at once.
      --ix;
      deleteRetry = true;
     }
     else if (option == 2 || option == -1)
     {
      break; // Cancel.
     }
     // Skip on 1.
    }
   }
   catch (Exception ex)
   {
    // An exception while handling one file is dropped and the loop goes on with the next.
    ;
   }
  }
  // Nothing changes when no file was deleted, so the table and the status bar stay as they were.
  if (deleted > 0)
  {
   // Remove deleted entries from internal data.
   for (int ii = this.fileEntries.size() - 1; ii >= 0; ii--)
   {
    // Walking backwards keeps indices stable while removing; any entry whose file no longer exists
    // is dropped, not only the ones deleted here.
    if (((CheckResult) this.fileEntries.elementAt(ii)).getFile().exists())
     continue;
    this.fileEntries.removeElementAt(ii);
   }

   // The single or multiple message gets the deleted count, for example "3" when three files went.
   String digests = (deleted == 1) ? Messages.getString(DigestTablesPanel.class, "ENTRY_DELETED_SINGLE") : Messages.getString(DigestTablesPanel.class, "ENTRY_DELETED_MULTI");
   digests = digests.replaceAll("(%count%)", String.valueOf(deleted));
   URL reqIcon = IconType.INFO;
   // Every file not deleted counts as failed, including skipped or kept ones: 4 files with 3
   // deleted adds ", 1" plus the failed text and switches to the error icon.
   if (deleted < files.length)
   {
    int failed = files.length - deleted;
    digests += ", " + failed + ' ' + Messages.getString(DigestTablesPanel.class, "FAILED");
    reqIcon = IconType.ERROR;
   }

   // The summary shows for 5000 milliseconds in the host's status bar when a host is found.
   CaptureSource service = ButtonSelection.findSource(this);
   if (service != null)
    service.getStatusBar().showMessage(digests, reqIcon, 5000);
   this.refreshFilesTable();
  }
 }


 /**
  * The network counterpart of deleteFiles, with the same dialogs, retry stepping and summary,
  * working on FileObjects and urlEntries.
  */
 protected void deleteFileObjects(FileObject[] urls)
 {
  boolean deleteAll = false;
  boolean deleteRetry = false;
  int deleted = 0;
  for (int ix = 0; ix < urls.length; ix++)
  {
   try
   {
    // Ask unless all entries are to be deleted or a retry is pending.
    if (!deleteAll && !deleteRetry)
    {
     ChoiceDialog dialog = ChoiceDialog.createQuestion(DigestTablesPanel.this);
     // The question shows the display string of the object rather than its raw form.
     dialog.setMessage(Messages.getFormattedString(DigestTablesPanel.class, "ASK_DELETE", new String[] {"(%entry%)"}, new String[] {FileObjects.toDisplayString(urls[ix], null)}));
     dialog.setEscapeKey(27);
     Messages.getInstance().prepareDialog((JDialog) dialog);
     dialog.setSize(new Dimension(440, 220));
     dialog.setHelpId(Environment.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
     dialog.addButton(Messages.getString(DigestTablesPanel.class, "BUTTON_DELETE"));
     (dialog.addButton(Messages.getString(DigestTablesPanel.class, "BUTTON_DELETE_ALL"))).setEnabled(ix + 1 < urls.length);
     dialog.addButton(Messages.getString(DigestTablesPanel.class, "BUTTON_DELETE_KEEP"));
     dialog.addButton(2);
     dialog.setDefaultButton(2);
     String entityId = "GenerateDelete";
     Messages.register(entityId, dialog);
     int option = dialog.showDialog();
     Messages.unregister(entityId);

     if (option == 1)
      deleteAll = true;
     else if (option == 2)
      continue; // Keep.
     else if (option == 3 || option == -1)
      break; // Cancel.
    }
    deleteRetry = false;

    // Delete existing contents.
    if (FileObjects.isFolder(urls[ix], false))
     FileObjects.deleteContents(urls[ix]);

    // Folders are emptied first, and success again needs the delete to report true and the object
    // to be gone.
    if (FileObjects.delete(urls[ix]) && !FileObjects.exists(urls[ix], false))
    {
     ++deleted;
    }
    else
    {
     ChoiceDialog dialog = ChoiceDialog.createError(DigestTablesPanel.this);
     dialog.setHelpId(Environment.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
     // The error message uses the object's toString, while the question above used its display
     // string.
     dialog.setMessage(Messages.getString(DigestTablesPanel.class, "ERROR_DELETE").replaceAll("(%entry%)", Matcher.quoteReplacement(urls[ix].toString())));
     dialog.setEscapeKey(27);
     Messages.getInstance().prepareDialog((JDialog) dialog);
     dialog.addButton(9);
     (dialog.addButton(8)).setEnabled(ix + 1 < urls.length); // Disable if last in list.
     dialog.addButton(2);
     dialog.setDefaultButton(0);
     String entityId = "DeleteRetry";
     Messages.register(entityId, dialog);
     int option = dialog.showDialog();
     Messages.unregister(entityId);
     // Option 0 retries the same object without asking, 2 or -1 cancel the rest, and 1 moves on.
     if (option == 0)
     {
      --ix;
      deleteRetry = true;
     }
     else if (option == 2 || option == -1)
     {
      break; // Cancel.
     }
     // Skip on 1.
    }
   }
   catch (Exception ex)
   {
    // An exception for one object is printed and the loop goes on with the next.
    ex.printStackTrace();
   }
  }
  if (deleted > 0)
  {
   // Remove deleted entries from internal data.
   for (int ii = this.urlEntries.size() - 1; ii >= 0; ii--)
   {
    // Entries whose object no longer exists are removed, walking from the end so indices stay
    // valid.
    if (FileObjects.exists(((ParseResult) this.urlEntries.elementAt(ii)).getObject(), false))
     continue;
    this.urlEntries.removeElementAt(ii);
   }

   String digests = (deleted == 1) ? Messages.getString(DigestTablesPanel.class, "ENTRY_DELETED_SINGLE") : Messages.getString(DigestTablesPanel.class, "ENTRY_DELETED_MULTI");
   digests = digests.replaceAll("(%count%)", String.valueOf(deleted));
   URL reqIcon = IconType.INFO;
   if (deleted < urls.length)
   {
    int failed = urls.length - deleted;
    digests += ", " + failed + ' ' + Messages.getString(DigestTablesPanel.class, "FAILED");
    reqIcon = IconType.ERROR;
   }

   CaptureSource service = ButtonSelection.findSource(this);
   if (service != null)
    service.getStatusBar().showMessage(digests, reqIcon, 5000);
   this.refreshURLsTable();
  }
 }


 /**
  * Writes the selected file digests, or all rows when none are selected, to a user-chosen XML file
  * through a task in the host's task dialog, using the XML options of an open digest generator
  * when there is one.
  */
 protected void saveFileDigestsXML()
 {
  // Defaults used when no generator is open or when reading its options fails.
  boolean xmlAbsolute = false;
  boolean urlPrefix = false;
        String xmlExtension = "digest";
  String digestFormat = "hex";
  String xmlComment = "";
        String urlString = "";
  boolean generatorXMLPGPID = false;
        boolean generatorXMLPGPName = false;
        boolean generatorXMLPGPeMail = false;
        boolean generatorXMLPGPURL = false;
  
  // Take the XML options from the digest generator, if one is open.
  Dockable[] wins = CaptureSource.findHosts(this, DigestGeneratorPanel.class);

  // With no generator open, the defaults above stay in force.
  if (wins.length == 0)
  {
   ;
  }
  else
  {
   DigestGeneratorPanel dg = (DigestGeneratorPanel) wins[0];
   // Options are read one after another, so an exception keeps the values read before it: if
   // reading the digest format throws, the path, URL and extension settings stay read and the rest
   // keep their defaults.
   try
   {
          Options options = dg.collectSettings();
          xmlAbsolute = options.getFlag("checkBoxAbsPath");
          urlPrefix = options.getFlag("checkBoxURL");
          urlString = (String) options.get("textFieldURL", String.class);
    
    // Set the output file extension.
          xmlExtension = (String) options.get("textFieldXMLExtension", String.class);
          // The extension is normalized before it is put into the file filter.
          xmlExtension = TextUtils.normalizeExtension(xmlExtension);

          // Initialize selected digest format.
          digestFormat = (String) options.get("comboBoxDigestFormat", String.class);
    
    // Store the XML file comment from the generator.
    xmlComment = (String) options.get("textFieldXMLComment", String.class);
    
          // Store selected generator parameters for PGPKey.
          generatorXMLPGPID = options.getBoolean("checkBoxXMLPGPID", false);
          generatorXMLPGPName = options.getBoolean("checkBoxXMLPGPName", false);
          generatorXMLPGPeMail = options.getBoolean("checkBoxXMLPGPeMail", false);
          generatorXMLPGPURL = options.getBoolean("checkBoxXMLPGPURL", false);
   }
   catch (Exception ex)
   {
    ;
   }
  }

  // Initialize the filter accordingly.
  Messages messages = Messages.getInstance();
  DigesterSettings settings = messages.getSettings();
  String label = Messages.getString(DigestTablesPanel.class, "SAVE_DIALOG_XML_SUFFIX");
  // A single filter for the chosen extension, which is also the default filter of the chooser.
  FileExtensionFilter[] filters = new FileExtensionFilter[]{new FileExtensionFilter(new String[]{xmlExtension}, label, true, xmlExtension)};

  // The chooser returns null when cancelled; otherwise only its first file is used.
  File[] singleFile = FileChooserDialog.chooseFiles(messages.getMainFrame(), Messages.getString(DigestTablesPanel.class, "SAVE_DIALOG_TITLE"), Messages.getHelpId("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DIGESTS"),
    filters, true, filters[0], JFileChooser.FILES_ONLY, false, null, settings, "FileDialogXML", FileChooserDialog.DEFAULT_MODE, null, null, null, null);
  if (singleFile == null)
   return;
  File outFile = singleFile[0];
  
  // Display confirm dialog if the target record exists.
  String entityId = "COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE";
  String helpId = Messages.getHelpId(entityId);
  // An existing target is overwritten only after the user confirms.
  if (outFile.exists())
  {
   if (!ChoiceDialog.confirmOverwrite(DigestTablesPanel.this, outFile, helpId))
    return;
  }
  
  // Gather the digest data from the table.
  int[] indices = fileDigestsTable.getSelectedRows();
  // Selected rows are used when there are any; with no selection every row of the table is
  // exported.
  Vector digestEntries = new Vector(indices.length);
  File[] baseDirs = new File[0];
  if (indices.length == 0)
  {
   for (int ix = 0; ix < fileDigestsTable.getRowCount(); ix++)
   {
    DigestEntry entry = (DigestEntry) fileDigestsTable.getValueAt(ix, 5);
    // Entries without a digest are left out of the export.
    if (entry.getDigest() == null)
     continue;
    digestEntries.addElement(entry);

    // Collect the distinct digest targets.
    File target = entry.getFile();
    // baseDirs gathers each distinct target file once, keeping the order in which they first
    // appear.
    if (!ArrayUtils.contains(target, baseDirs))
     baseDirs = (File[]) ArrayUtils.append(baseDirs, target);
   }
  }
  else
  {
   for (int ix = 0; ix < indices.length; ix++)
   {
    DigestEntry entry = (DigestEntry) fileDigestsTable.getValueAt(indices[ix], 5);
    if (entry.getDigest() == null)
     continue;
    digestEntries.addElement(entry);

    // Collect the distinct digest targets.
    File target = entry.getFile();
    if (!ArrayUtils.contains(target, baseDirs))
     baseDirs = (File[]) ArrayUtils.append(baseDirs, target);
   }
  }

  // Run the writer in a task dialog.
  CaptureSource hostService = ButtonSelection.findSource(this);
  // Without a hosting capture service no task is created, so nothing is written.
  if (hostService == null)
  {
   ;
  }
  else
  {
   int outputMode = 1;
   // Changing statusText also changes getTitle, and the same text is given to the progress
   // monitor.
   this.statusText = Messages.getString(DigestTablesPanel.class, "SAVE_DIALOG_WRITING");
   String title = "[commons] XML File Writer";
   boolean showCancel = true;
   boolean allowCancel = true;
   int monitorInput = 0;
   boolean monitorDirect = false;
   boolean monitorCloseable = true;
   boolean monitorLog = false;
   boolean allowPause = false;
   boolean stopOnError = false;
   helpId = Messages.getHelpId("DIGESTER_HELP_ID_TASK_DIALOG_DIGEST_SAVER");
   boolean showControl = false;
   
   // The generator's URL text is passed only when its URL option was on; otherwise the task gets
   // null.
   WriteDigestsFileTask task = new WriteDigestsFileTask(this, messages, outFile, baseDirs, digestEntries, xmlAbsolute, digestFormat, xmlComment, (urlPrefix ? urlString : null), generatorXMLPGPID, generatorXMLPGPName, generatorXMLPGPeMail, generatorXMLPGPURL, hostService);

   // The monitor wraps the task with cancel allowed, no pause and no stop on error.
   ProgressMonitor td = new ProgressMonitor(task, this.statusText, this.statusText, title, outputMode, showCancel, allowCancel, monitorInput, monitorDirect, this.icon, monitorCloseable, monitorLog, allowPause, stopOnError, helpId, showControl);
   // The monitor is registered under a fixed id before it is handed to the host for running.
   Messages.register("WriteXMLTask", td);
   hostService.addTask(td, this.icon, "SaveDigestsTaskDialog", null);
  }
 }


 /**
  * The network counterpart of saveFileDigestsXML; it needs a selection and an open session, and
  * saves through a network file chooser.
  */
 protected void saveURLDigestsXML()
 {
  // On the event dispatch thread the method starts a named thread with SaveXmlUrlTask and returns
  // at once; the remaining steps run only off that thread.
  if (SwingUtilities.isEventDispatchThread())
  {
   Thread swingStarter = new Thread(new SaveXmlUrlTask(this), "[digester] Generate Results");
   swingStarter.start();
   return;
  }
  
  boolean xmlAbsolute = false;
  boolean urlPrefix = false;
        String xmlExtension = "digest";
  String digestFormat = "hex";
  String xmlComment = "";
        String urlString = "";
  boolean generatorXMLPGPID = false;
        boolean generatorXMLPGPName = false;
        boolean generatorXMLPGPeMail = false;
        boolean generatorXMLPGPURL = false;
  
  // Find an open session for the selected URLs.
  FileObject[] urls = getSelectedDigestObjects();
  // Unlike the file variant, this one returns when nothing is selected.
  if (urls.length == 0)
  {
   return;
  }
  // The session holding the first selected object supplies the start location of the chooser;
  // without one nothing is saved.
  VfsSession session = this.findSessionFor(urls[0], false);
  if (session == null)
  {
   return;
  }
  
  // Take the XML options from the digest generator, if one is open.
  Dockable[] wins = CaptureSource.findHosts(this, DigestGeneratorPanel.class);

  if (wins.length == 0)
  {
   ;
  }
  else
  {
   DigestGeneratorPanel dg = (DigestGeneratorPanel) wins[0];
   try
   {
          Options options = dg.collectSettings();
          xmlAbsolute = options.getFlag("checkBoxAbsPath");
          urlPrefix = options.getFlag("checkBoxURL");
          urlString = (String) options.get("textFieldURL", String.class);
    
    // Set the output file extension.
          xmlExtension = (String) options.get("textFieldXMLExtension", String.class);
          xmlExtension = TextUtils.normalizeExtension(xmlExtension);

          // Initialize selected digest format.
          digestFormat = (String) options.get("comboBoxDigestFormat", String.class);
    
    // Store the XML file comment from the generator.
    xmlComment = (String) options.get("textFieldXMLComment", String.class);
    
          // Store selected generator parameters for PGPKey.
          generatorXMLPGPID = options.getBoolean("checkBoxXMLPGPID", false);
          generatorXMLPGPName = options.getBoolean("checkBoxXMLPGPName", false);
          generatorXMLPGPeMail = options.getBoolean("checkBoxXMLPGPeMail", false);
          generatorXMLPGPURL = options.getBoolean("checkBoxXMLPGPURL", false);
   }
   catch (Exception ex)
   {
    ;
   }
  }

  // Initialize the filter accordingly.
  Messages messages = Messages.getInstance();
  DigesterSettings settings = messages.getSettings();
  String label = Messages.getString(DigestTablesPanel.class, "SAVE_DIALOG_XML_SUFFIX");
  FileExtensionFilter[] filters = new FileExtensionFilter[]{new FileExtensionFilter(new String[]{xmlExtension}, label, true, xmlExtension)};

  // The chooser starts at the session's location and connection and uses the environment's
  // providers.
  VfsLocation startSelection = session.getLocation();
  Vector tps = Environment.getInstance().getProviders();
  FileObject[] singleURL = VfsChooser.chooseObjects(messages.getMainFrame(), Messages.getString(DigestTablesPanel.class, "SAVE_DIALOG_TITLE"), 
                                         Messages.getHelpId("DIGESTER_HELP_ID_VFS_DIALOG_SAVE_DIGESTS"), filters, true, filters[0], JFileChooser.FILES_ONLY, false, null, settings, "VFSDialogXML",
                                         FileChooserDialog.DEFAULT_MODE, null, null, null, tps, startSelection.getConnection(), null, false);
  if (singleURL == null)
   return;
  FileObject outURL = singleURL[0];
  
  // Display confirm dialog if the target record exists.
  String entityId = "COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE";
  String helpId = Messages.getHelpId(entityId);
  // An existing target object is overwritten only after the user confirms.
  if (FileObjects.exists(outURL, false))
  {
   if (!ChoiceDialog.confirmOverwrite(DigestTablesPanel.this, outURL, null, helpId))
    return;
  }
  
  // Gather the digest data from the table.
  int[] indices = urlDigestsTable.getSelectedRows();
  // Entry gathering mirrors the file variant: selected rows, or all rows when none, skipping
  // entries with no digest.
  Vector digestEntries = new Vector(indices.length);
  FileObject[] baseDirs = new FileObject[0];
  if (indices.length == 0)
  {
   for (int ix = 0; ix < urlDigestsTable.getRowCount(); ix++)
   {
    DigestEntry entry = (DigestEntry) urlDigestsTable.getValueAt(ix, 5);
    if (entry.getDigest() == null)
     continue;
    digestEntries.addElement(entry);

    // Collect the distinct digest targets.
    FileObject target = entry.getObject();
    if (!ArrayUtils.contains(target, baseDirs))
     baseDirs = (FileObject[]) ArrayUtils.append(baseDirs, target);
   }
  }
  else
  {
   for (int ix = 0; ix < indices.length; ix++)
   {
    DigestEntry entry = (DigestEntry) urlDigestsTable.getValueAt(indices[ix], 5);
    if (entry.getDigest() == null)
     continue;
    digestEntries.addElement(entry);

    // Collect the distinct digest targets.
    FileObject target = entry.getObject();
    // Distinct network objects are gathered in first-seen order.
    if (!ArrayUtils.contains(target, baseDirs))
     baseDirs = (FileObject[]) ArrayUtils.append(baseDirs, target);
   }
  }

  // Run the writer in a task dialog.
  CaptureSource hostService = ButtonSelection.findSource(this);
  // Without a hosting capture service no task is started.
  if (hostService == null)
  {
   ;
  }
  else
  {
   int outputMode = 1;
   this.statusText = Messages.getString(DigestTablesPanel.class, "SAVE_DIALOG_WRITING");
   String title = "[commons] XML File Writer";
   boolean showCancel = true;
   boolean allowCancel = true;
   int monitorInput = 0;
   boolean monitorDirect = false;
   boolean monitorCloseable = true;
   boolean monitorLog = false;
   boolean allowPause = false;
   boolean stopOnError = false;
   helpId = Messages.getHelpId("DIGESTER_HELP_ID_TASK_DIALOG_DIGEST_SAVER");
   boolean showControl = false;
   
   // The URL task gets the chosen object instead of a local file, with the same options as the
   // file variant.
   WriteDigestsUrlTask task = new WriteDigestsUrlTask(this, messages, outURL, baseDirs, digestEntries, xmlAbsolute, digestFormat, xmlComment, (urlPrefix ? urlString : null), generatorXMLPGPID, generatorXMLPGPName, generatorXMLPGPeMail, generatorXMLPGPURL, hostService);

   ProgressMonitor td = new ProgressMonitor(task, this.statusText, this.statusText, title, outputMode, showCancel, allowCancel, monitorInput, monitorDirect, this.icon, monitorCloseable, monitorLog, allowPause, stopOnError, helpId, showControl);
   Messages.register("WriteXMLTask", td);
   hostService.addTask(td, this.icon, "SaveDigestsTaskDialog", null);
  }
 }


 /**
  * Groups file digest rows by hex digest, keeps entries that share both digest and file length
  * with another entry, and shows their files in a new tab of the find results window.
  */
 protected void findFileDuplicates()
 {
  CaptureSource service = ButtonSelection.findSource(this);
  // Make sure a valid find tab window is available.
  Dockable[] wins = CaptureSource.findHosts(this, FindResultsDescriptor.class);
  if (wins.length == 0)
  {
   // Silently exit, no error message.
   return;
  }
  FindResultsDescriptor finder = (FindResultsDescriptor) wins[0];
  
  // Collect the digests.
  VectorMap digests = new VectorMap(0);
  // Selected rows are examined when there are any; otherwise every row of the table.
  int[] rows = fileDigestsTable.getSelectedRows();
  Vector entries = new Vector(rows.length);
  String hashcode;
  // Rows with no hex digest never enter a group.
  if (rows.length == 0)
  {
   for (int ix = 0; ix < fileDigestsTable.getRowCount(); ix++)
   {
    hashcode = ((DigestEntry) fileDigestsTable.getValueAt(ix, 5)).getHexDigest();
    if (hashcode != null)
     entries.addElement((DigestEntry) fileDigestsTable.getValueAt(ix, 5));
   }
  }
  else
  {
   for (int ix = 0; ix < rows.length; ix++)
   {
    hashcode = ((DigestEntry) fileDigestsTable.getValueAt(rows[ix], 5)).getHexDigest();
    if (hashcode != null)
     entries.addElement((DigestEntry) fileDigestsTable.getValueAt(rows[ix], 5));
   }
  }
  // Builds hex digest to entry array, appending each entry to the array stored for its digest.
  for (DigestEntry entry : (Vector<DigestEntry>) entries)
  {
   hashcode = entry.getHexDigest();
   DigestEntry[] array = (DigestEntry[]) digests.get(hashcode);
   if (array == null)
   {
    array = new DigestEntry[]{entry};
   }
   else
   {
    array = (DigestEntry[]) ArrayUtils.append(array, entry);
   }
   digests.put(hashcode, array);
  }
  
  // Remove unique digests.
  Vector ptrs = digests.keyList();
  // Keys whose array holds at most one entry are removed, since a single entry can't be a
  // duplicate.
  for (int ix = 0; ix < ptrs.size(); ix++)
  {
   if (((DigestEntry[]) digests.get(ptrs.elementAt(ix))).length <= 1)
    digests.remove(ptrs.elementAt(ix));
  }

  // Find duplicate sizes and their files.  
  Vector files = new Vector(0);
  int count = 0;
  Vector reduced = new Vector(0);
  ptrs = digests.keyList();
  // Each remaining group is reduced to entries that have a partner of the same length.
  for (int ix = 0; ix < ptrs.size(); ix++)
  {
   DigestEntry[] array = (DigestEntry[]) digests.get(ptrs.elementAt(ix));
   
   // Find all possible candidates in this group.
   for (DigestEntry entry : array)
   {
    // An entry is kept once any other entry of the group has the same file length; the inner loop
    // then stops for that entry.
    long lengthI = entry.getFile().length();
    for (DigestEntry o : array)
    {
     // Skipping the entry itself keeps it from counting as its own partner.
     if (o == entry)
      continue;
     // Add entry and break the loop, no sense in finding more than one candidate per file. 
     if (o.getFile().length() == lengthI)
     {
      reduced.addElement(entry);
      break;
     }
     // Logged for each differing partner met before a match: for A and B of 10 bytes and C of 12,
     // C logs against A and B and is dropped, while A and B are kept.
     Messages.log(Level.WARNING, "Jackpot: Found two files with same digests but different sizes: file1=" + entry.getFile() + ", file2=" + o.getFile());
    }
   }
   // A group with no same-length pair is removed from the map.
   if (reduced.isEmpty())
   {
    // No group member has a duplicate of the same size.
    digests.remove(ptrs.elementAt(ix));
    --ix;
   }
   else
   {
    // The kept entries replace the group's array, and their files are added to the result list.
    array = new DigestEntry[reduced.size()];
    for (int jx = 0; jx < array.length; jx++)
    {
     array[jx] = (DigestEntry) reduced.elementAt(jx);

     // Collect the duplicate files.
     files.addElement(((DigestEntry) reduced.elementAt(jx)).getFile());
    }
    // count totals the kept entries over all groups, so two groups of two give 4.
    count += array.length;
    
    digests.put(ptrs.elementAt(ix), array);
   }
   reduced.removeAllElements();
  }
  // With no group left, only a status message of 5000 milliseconds is shown.
  if (digests.isEmpty())
  {
   if (service != null)
   {
    String status = Messages.getString(DigestTablesPanel.class, "NO_DUPLICATES");
    service.getStatusBar().showMessage(status, IconType.INFO, 5000);
   }
  }
  else
  {
   // The results tab gets its icon from the commons resources, its title with the count, and the
   // collected file list.
   URL findIconURL = DialogHost.class.getResource("/com/lf/commons/resource/view_16.png");
   ImageIcon findIcon = IconCache.loadIcon(findIconURL.toString());
   String findTitle = Messages.getFormattedString(DigestTablesPanel.class, "TITLE_DUPLICATES", new String[] { "(%count%)" }, new String[] { "" + count });
   FindResultsTab findTab = new FindResultsTab(files, findTitle, findIcon, null);
   findTab.setHelpId("COMMONS_HELP_ID_FIND_RESULTS_WINDOW");
   findTab.setSource(null);

   String entityId = "Commons_FileSystemFindTab";
   // The tab is registered under a fixed id before it is added to the find window.
   Environment.register(entityId, findTab);
   finder.addTab(findTab);
   try
   {
    // The find window is brought forward only when it is hidden; any exception there is ignored.
    finder.getHost();
    if (CaptureSource.isHidden(finder))
     finder.getHost().activate(finder, false);
   }
   catch (Exception ex)
   {
    ;
   }

   if (service != null)
   {
    String status = Messages.getFormattedString(DigestTablesPanel.class, "FOUND_DUPLICATES", new String[] { "(%count%)"}, new String[] { "" + count });
    // The found message stays for 15000 milliseconds, three times as long as the no-duplicates
    // message.
    service.getStatusBar().showMessage(status, IconType.INFO, 15000);
   }
  }
  digests.clear();
 }


 /**
  * Network counterpart of findFileDuplicates; it needs an open session for the first object with a
  * digest and shows results in a network find tab.
  */
 protected void findURLDuplicates()
 {
  CaptureSource service = ButtonSelection.findSource(this);
  // Make sure a valid find tab window is available.
  Dockable[] wins = CaptureSource.findHosts(this, FindResultsDescriptor.class);
  if (wins.length == 0)
  {
   // Silently exit, no error message.
   return;
  }
  FindResultsDescriptor finder = (FindResultsDescriptor) wins[0];
  
  // Collect the digests.
  VectorMap digests = new VectorMap(0);
  int[] rows = urlDigestsTable.getSelectedRows();
  Vector entries = new Vector(rows.length);
  // The first object with a digest picks the session used by the results tab.
  FileObject targetURL = null;
  String hashcode;
  if (rows.length == 0)
  {
   for (int ix = 0; ix < urlDigestsTable.getRowCount(); ix++)
   {
    hashcode = ((DigestEntry) urlDigestsTable.getValueAt(ix, 5)).getHexDigest();
    if (hashcode != null)
    {
     entries.addElement((DigestEntry) urlDigestsTable.getValueAt(ix, 5));
     if (targetURL == null)
      targetURL = ((DigestEntry) urlDigestsTable.getValueAt(ix, 5)).getObject();
    }
   }
  }
  else
  {
   for (int ix = 0; ix < rows.length; ix++)
   {
    hashcode = ((DigestEntry) urlDigestsTable.getValueAt(rows[ix], 5)).getHexDigest();
    if (hashcode != null)
    {
     entries.addElement((DigestEntry) urlDigestsTable.getValueAt(rows[ix], 5));
     if (targetURL == null)
      targetURL = ((DigestEntry) urlDigestsTable.getValueAt(rows[ix], 5)).getObject();
    }
   }
  }
  VfsSession session = null;
  if (targetURL != null)
   session = findSessionFor(targetURL, false);
  // With no session for that object an error message shows for 15000 milliseconds and nothing else
  // happens.
  if (session == null)
  {
   if (service != null)
   {
    String status = Messages.getString(DigestTablesPanel.class, "NO_VFS_WINDOW");
    service.getStatusBar().showMessage(status, IconType.ERROR, 15000);
   }
   return;
  }
  for (DigestEntry entry : (Vector<DigestEntry>) entries)
  {
   hashcode = entry.getHexDigest();
   DigestEntry[] array = (DigestEntry[]) digests.get(hashcode);
   if (array == null)
   {
    array = new DigestEntry[]{entry};
   }
   else
   {
    array = (DigestEntry[]) ArrayUtils.append(array, entry);
   }
   digests.put(hashcode, array);
  }
  
  // Remove unique digests.
  Vector ptrs = digests.keyList();
  for (int ix = 0; ix < ptrs.size(); ix++)
  {
   if (((DigestEntry[]) digests.get(ptrs.elementAt(ix))).length <= 1)
    digests.remove(ptrs.elementAt(ix));
  }

  // Find duplicate sizes and their URLs.  
  Vector urls = new Vector(0);
  int count = 0;
  Vector reduced = new Vector(0);
  ptrs = digests.keyList();
  for (int ix = 0; ix < ptrs.size(); ix++)
  {
   DigestEntry[] array = (DigestEntry[]) digests.get(ptrs.elementAt(ix));
   
   // Find all possible candidates in this group.
   for (DigestEntry entry : array)
   {
    // Sizes of network objects come from FileObjects.getSize, and objects in a group are matched
    // on equal sizes.
    long lengthI = FileObjects.getSize(entry.getObject(), 0L);
    for (DigestEntry o : array)
    {
     if (o == entry)
      continue;
     // Add entry and break the loop, no sense in finding more than one candidate per file. 
     if (FileObjects.getSize(o.getObject(), 0L) == lengthI)
     {
      reduced.addElement(entry);
      break;
     }
     Messages.log(Level.WARNING, "Jackpot: Found two URLs with same digests but different sizes: url1=" + entry.getObject() + ", url2=" + o.getObject());
    }
   }
   if (reduced.isEmpty())
   {
    // No group member has a duplicate of the same size.
    digests.remove(ptrs.elementAt(ix));
    --ix;
   }
   else
   {
    array = new DigestEntry[reduced.size()];
    for (int jx = 0; jx < array.length; jx++)
    {
     array[jx] = (DigestEntry) reduced.elementAt(jx);

     // Collect the duplicate URLs.
     urls.addElement(((DigestEntry) reduced.elementAt(jx)).getObject());
    }
    count += array.length;
    
    digests.put(ptrs.elementAt(ix), array);
   }
   reduced.removeAllElements();
  }
  if (digests.isEmpty())
  {
   if (service != null)
   {
    String status = Messages.getString(DigestTablesPanel.class, "NO_DUPLICATES");
    service.getStatusBar().showMessage(status, IconType.INFO, 5000);
   }
  }
  else
  {
   URL findIconURL = DialogHost.class.getResource("/com/lf/commons/resource/view_16.png");
   ImageIcon findIcon = IconCache.loadIcon(findIconURL.toString());
   String findTitle = Messages.getFormattedString(DigestTablesPanel.class, "TITLE_DUPLICATES", new String[] { "(%count%)" }, new String[] { "" + count });
   // The network results tab needs the session to resolve the collected objects.
   VfsFindResultsTab findTab = new VfsFindResultsTab(urls, findTitle, findIcon, null, session);
   findTab.setHelpId("COMMONS_HELP_ID_FIND_RESULTS_WINDOW");
   findTab.setSource(null);

   String entityId = "Commons_VFSSessionFindTab";
   Environment.register(entityId, findTab);
   finder.addTab(findTab);
   try
   {
    finder.getHost();
    if (CaptureSource.isHidden(finder))
     finder.getHost().activate(finder, false);
   }
   catch (Exception ex)
   {
    ;
   }

   if (service != null)
   {
    String status = Messages.getFormattedString(DigestTablesPanel.class, "FOUND_DUPLICATES", new String[] { "(%count%)"}, new String[] { "" + count });
    service.getStatusBar().showMessage(status, IconType.INFO, 15000);
   }
  }
  digests.clear();
 }


 /**
  * Restores table and toggle states from the named profile, then refreshes all four tables so
  * restored sort and filter toggles take effect.
  */
 public void loadSettings(String profileName, Options options)
 {
         // Restore component states from the options.
         String compName = "tableDigestsFile";
         // Each component is restored under a fixed name, and saveSettings stores under the same
         // names, so the two lists must stay in step.
         I18nBinder.restore(profileName, options, this.fileDigestsTable, compName);
         compName = "toggleButtonSortDigestsFile";
         I18nBinder.restore(profileName, options, this.toggleButtonSortDigestsFile_I18N, compName);
         compName = "toggleButtonIgnoredDigestsFile";
         I18nBinder.restore(profileName, options, this.toggleButtonIgnoredDigestsFile_I18N, compName);
         compName = "tableDigestsURL";
         I18nBinder.restore(profileName, options, this.urlDigestsTable, compName);
         compName = "toggleButtonSortDigestsURL";
         I18nBinder.restore(profileName, options, this.toggleButtonSortDigestsURL_I18N, compName);
         compName = "toggleButtonIgnoredDigestsURL";
         I18nBinder.restore(profileName, options, this.toggleButtonIgnoredDigestsURL_I18N, compName);
         compName = "tableFiles";
         I18nBinder.restore(profileName, options, this.filesTable, compName);
         compName = "toggleButtonSortFiles";
         I18nBinder.restore(profileName, options, this.toggleButtonSortFiles_I18N, compName);
         compName = "toggleButtonIgnoredFiles";
         I18nBinder.restore(profileName, options, this.toggleButtonIgnoredFiles_I18N, compName);
         compName = "tableURLs";
         I18nBinder.restore(profileName, options, this.urlsTable, compName);
         compName = "toggleButtonSortURLs";
         I18nBinder.restore(profileName, options, this.toggleButtonSortURLs_I18N, compName);
         compName = "toggleButtonIgnoredURLs";
         I18nBinder.restore(profileName, options, this.toggleButtonIgnoredURLs_I18N, compName);

         // Honour potentially modified sorting and filtering.
         refreshFilesTable();
         // The refresh order here differs from the constructor's, but each refresh only reads its
         // own toggles and vector.
         refreshFileDigestsTable();
         refreshURLDigestsTable();
         refreshURLsTable();
 }


 /**
  * Stores the same twelve components under the names loadSettings reads.
  */
 public void saveSettings(String profileName, Options options)
 {
         // Store component states in the options.
         String compName = "tableDigestsFile";
         I18nBinder.store(profileName, options, this.fileDigestsTable, compName);
         compName = "toggleButtonSortDigestsFile";
         I18nBinder.store(profileName, options, this.toggleButtonSortDigestsFile_I18N, compName);
         compName = "toggleButtonIgnoredDigestsFile";
         I18nBinder.store(profileName, options, this.toggleButtonIgnoredDigestsFile_I18N, compName);
         compName = "tableDigestsURL";
         I18nBinder.store(profileName, options, this.urlDigestsTable, compName);
         compName = "toggleButtonSortDigestsURL";
         I18nBinder.store(profileName, options, this.toggleButtonSortDigestsURL_I18N, compName);
         compName = "toggleButtonIgnoredDigestsURL";
         I18nBinder.store(profileName, options, this.toggleButtonIgnoredDigestsURL_I18N, compName);
         compName = "tableFiles";
         I18nBinder.store(profileName, options, this.filesTable, compName);
         compName = "toggleButtonSortFiles";
         I18nBinder.store(profileName, options, this.toggleButtonSortFiles_I18N, compName);
         compName = "toggleButtonIgnoredFiles";
         I18nBinder.store(profileName, options, this.toggleButtonIgnoredFiles_I18N, compName);
         compName = "tableURLs";
         I18nBinder.store(profileName, options, this.urlsTable, compName);
         compName = "toggleButtonSortURLs";
         I18nBinder.store(profileName, options, this.toggleButtonSortURLs_I18N, compName);
         compName = "toggleButtonIgnoredURLs";
         I18nBinder.store(profileName, options, this.toggleButtonIgnoredURLs_I18N, compName);
 }


 public void onLoad(AppWindow generator, String gname)
 {
 }


 public void onSave(AppWindow generator, String gname)
 {
 }


 /**
  * A listener already in the list is not added a second time.
  */
 public void addListener(TaskComponentListener listener)
 {
  if (!listeners.contains(listener))
   listeners.addElement(listener);
 }


 public void removeListener(TaskComponentListener listener)
 {
  listeners.remove(listener);
 }


 public void setHelpId(String id)
 {
  this.helpId = id;
 }


 /**
  * Finds the connection of the network window that holds an object, to show its digests.
  * @param url the object
  * @param open whether to bring the network window and the connection to the front
  * @return the connection, or <code>null</code> if none holds the object
  */
 public VfsSession generateUrlDigesterDialog(FileObject url, boolean open)
 {
  return(findSessionFor(url, open));
 }


 /**
  * Looks up the first report host window, collects the locations that may hold the object, and
  * returns the first session found for any of them; when open is true the window is activated and
  * the session selected.
  */
 private VfsSession findSessionFor(FileObject url, boolean open)
 {
  // Find an open session that contains the URL.
  Dockable[] wins = CaptureSource.findHosts(this, ReportHost.class);
  if (wins.length == 0)
   return(null);
  ReportHost reportHost = (ReportHost) wins[0];
  
  // Collect the possible locations of the URL.
  VfsLocation[] hosts = FileObjects.findLocations(Environment.getInstance(), url);
    VfsSession session = null;
  // Locations are tried in the order FileObjects.findLocations gives them, and the first match
  // wins.
  for (VfsLocation host : hosts)
  {
   session = reportHost.findSession(host);
   if (session != null)
    break;
  }
  if (session != null && open)
  {
   reportHost.getHost().activate(reportHost, false);
   reportHost.selectSession(session);
  }
  return(session);
 }



 // Creates the GUI components.
 private void initComponents() {
    // Builds the four tab panels, each a scroll pane with its table next to a vertical toolbar;
    // the placeholder models set here are replaced by the setup methods.
    tabbedPane = new JTabbedPane();
    fileDigestsPanel = new JPanel();
    JScrollPane JScrollPane2 = new JScrollPane();
    fileDigestsTable = new JTable();
    JToolBar JToolBar3 = new JToolBar();
    toggleButtonSortDigestsFile_I18N = new JToggleButton();
    toggleButtonIgnoredDigestsFile_I18N = new JToggleButton();
    buttonSaveXMLFile_I18N = new JButton();
    buttonDuplicatesFile_I18N = new JButton();
    buttonClipboardFile_I18N = new JButton();
    buttonCompareFile_I18N = new JButton();
    buttonShowDigestsFile_I18N = new JButton();
    urlDigestsPanel = new JPanel();
    JScrollPane JScrollPane1 = new JScrollPane();
    urlDigestsTable = new JTable();
    JToolBar JToolBar2 = new JToolBar();
    toggleButtonSortDigestsURL_I18N = new JToggleButton();
    toggleButtonIgnoredDigestsURL_I18N = new JToggleButton();
    buttonSaveXMLURL_I18N = new JButton();
    buttonDuplicatesURL_I18N = new JButton();
    buttonClipboardURL_I18N = new JButton();
    buttonCompareURL_I18N = new JButton();
    buttonShowDigestsURL_I18N = new JButton();
    filesPanel = new JPanel();
    JScrollPane JScrollPane3 = new JScrollPane();
    filesTable = new JTable();
    JToolBar JToolBar4 = new JToolBar();
    toggleButtonSortFiles_I18N = new JToggleButton();
    toggleButtonIgnoredFiles_I18N = new JToggleButton();
    buttonDeleteFiles_I18N = new JButton();
    buttonShowFiles_I18N = new JButton();
    urlsPanel = new JPanel();
    JScrollPane JScrollPane4 = new JScrollPane();
    urlsTable = new JTable();
    JToolBar JToolBar5 = new JToolBar();
    toggleButtonSortURLs_I18N = new JToggleButton();
    toggleButtonIgnoredURLs_I18N = new JToggleButton();
    buttonDeleteURLs_I18N = new JButton();
    buttonShowURLs_I18N = new JButton();

    setBorder(null);
    setLayout(new java.awt.BorderLayout());

    // Tabs sit at the bottom of the panel.
    tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

    // Two columns, table filling the space and toolbar at preferred width; two rows, 15 pixels and
    // the rest.
    fileDigestsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
      {15, TableLayout.FILL}}));
    // One-row placeholder model that keeps the table valid until setupFileDigestsTable replaces
    // it.
    fileDigestsTable.setModel(new FileListTableModel(this,
      new Object[][] {
     {null, null, null, null, null}
    },
      new String[] { "Target File", "Algorithm", "Digest", "t/ms", "Comment"}));
    fileDigestsTable.setShowHorizontalLines(false);
    fileDigestsTable.setShowVerticalLines(false);
    fileDigestsTable.setFocusTraversalPolicyProvider(true);
    // Auto-resize is off, so the preferred widths set later stay as given and a horizontal scroll
    // bar appears when the columns are wider than the view.
    fileDigestsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane2.setViewportView(fileDigestsTable);

    // The scroll pane spans both rows of column 0, and the toolbar below spans both rows of column
    // 1.
    fileDigestsPanel.add(JScrollPane2, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

    // A fixed, vertical rollover toolbar beside each table.
    JToolBar3.setFloatable(false);
    JToolBar3.setRollover(true);
    JToolBar3.setOrientation(JToolBar.VERTICAL);
    toggleButtonSortDigestsFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
    toggleButtonSortDigestsFile_I18N.setToolTipText("Sort alphabetically or show in order of finding");
    toggleButtonSortDigestsFile_I18N.setActionCommand("sortDigestsFile");
    JToolBar3.add(toggleButtonSortDigestsFile_I18N);

    toggleButtonIgnoredDigestsFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
    toggleButtonIgnoredDigestsFile_I18N.setToolTipText("Show ignored target files");
    toggleButtonIgnoredDigestsFile_I18N.setActionCommand("filterIgnoredDigestsFile");
    // Selected means ignored entries are shown, so a new panel starts with nothing filtered out.
    toggleButtonIgnoredDigestsFile_I18N.setSelected(true);
    JToolBar3.add(toggleButtonIgnoredDigestsFile_I18N);

    buttonSaveXMLFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/disk_blue_16.png")));
    buttonSaveXMLFile_I18N.setToolTipText("Save selected digests in Digester XML file format");
    buttonSaveXMLFile_I18N.setActionCommand("saveXMLFile");
    JToolBar3.add(buttonSaveXMLFile_I18N);

    buttonDuplicatesFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/documents_16.png")));
    buttonDuplicatesFile_I18N.setToolTipText("Find duplicates based on the calculated message digests");
    buttonDuplicatesFile_I18N.setActionCommand("findDuplicatesFile");
    JToolBar3.add(buttonDuplicatesFile_I18N);

    buttonClipboardFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png")));
    buttonClipboardFile_I18N.setToolTipText("Copy digest to clipboard");
    buttonClipboardFile_I18N.setActionCommand("clipboardFile");
    JToolBar3.add(buttonClipboardFile_I18N);

    buttonCompareFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/window_ok_16.png")));
    buttonCompareFile_I18N.setToolTipText("Compare digest directly or with clipboard content");
    buttonCompareFile_I18N.setActionCommand("compareFile");
    JToolBar3.add(buttonCompareFile_I18N);

    buttonShowDigestsFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
    buttonShowDigestsFile_I18N.setToolTipText("Show target file in file system window");
    buttonShowDigestsFile_I18N.setActionCommand("showDigestFile");
    JToolBar3.add(buttonShowDigestsFile_I18N);

    fileDigestsPanel.add(JToolBar3, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

    // Tab indices follow the add order, 0 to 3, which the constructor's reordering relies on.
    tabbedPane.addTab("File Digests", fileDigestsPanel);

    urlDigestsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
      {15, TableLayout.FILL}}));
    urlDigestsTable.setModel(new FileListCheckTableModel(this,
      new Object[][] {
     {null, null, null, null, null, null}
    },
      new String[] { "Target URL", "Algorithm", "Digest", "t/ms", "Comment", "Downloads"}));
    urlDigestsTable.setShowHorizontalLines(false);
    urlDigestsTable.setShowVerticalLines(false);
    urlDigestsTable.setFocusTraversalPolicyProvider(true);
    urlDigestsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane1.setViewportView(urlDigestsTable);

    urlDigestsPanel.add(JScrollPane1, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

    JToolBar2.setFloatable(false);
    JToolBar2.setRollover(true);
    JToolBar2.setOrientation(JToolBar.VERTICAL);
    toggleButtonSortDigestsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
    toggleButtonSortDigestsURL_I18N.setToolTipText("Sort alphabetically or show in order of finding");
    toggleButtonSortDigestsURL_I18N.setActionCommand("sortDigestsURL");
    JToolBar2.add(toggleButtonSortDigestsURL_I18N);

    toggleButtonIgnoredDigestsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
    toggleButtonIgnoredDigestsURL_I18N.setToolTipText("Show ignored target files");
    toggleButtonIgnoredDigestsURL_I18N.setActionCommand("filterIgnoredDigestsURL");
    toggleButtonIgnoredDigestsURL_I18N.setSelected(true);
    JToolBar2.add(toggleButtonIgnoredDigestsURL_I18N);

    buttonSaveXMLURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/disk_blue_16.png")));
    buttonSaveXMLURL_I18N.setToolTipText("Save selected digests in Digester XML file format");
    buttonSaveXMLURL_I18N.setActionCommand("saveXMLURL");
    JToolBar2.add(buttonSaveXMLURL_I18N);

    buttonDuplicatesURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/documents_16.png")));
    buttonDuplicatesURL_I18N.setToolTipText("Find duplicates based on the calculated message digests");
    buttonDuplicatesURL_I18N.setActionCommand("findDuplicatesURL");
    JToolBar2.add(buttonDuplicatesURL_I18N);

    buttonClipboardURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png")));
    buttonClipboardURL_I18N.setToolTipText("Copy digest to clipboard");
    buttonClipboardURL_I18N.setActionCommand("clipboardURL");
    JToolBar2.add(buttonClipboardURL_I18N);

    buttonCompareURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/window_ok_16.png")));
    buttonCompareURL_I18N.setToolTipText("Compare digest directly or with clipboard content");
    buttonCompareURL_I18N.setActionCommand("compareURL");
    JToolBar2.add(buttonCompareURL_I18N);

    buttonShowDigestsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_goto_16.png")));
    buttonShowDigestsURL_I18N.setToolTipText("Show target file in file system window");
    buttonShowDigestsURL_I18N.setActionCommand("showDigestURL");
    JToolBar2.add(buttonShowDigestsURL_I18N);

    urlDigestsPanel.add(JToolBar2, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

    tabbedPane.addTab("URL Digests", urlDigestsPanel);

    filesPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
      {15, TableLayout.FILL}}));
    filesTable.setModel(new UrlListTableModel(this,
      new Object[][] {
     {"", null, null, "", null}
    },
      new String[] { "Digest File", "Size", "Type", "Modified", "Comment"}));
    filesTable.setShowHorizontalLines(false);
    filesTable.setShowVerticalLines(false);
    filesTable.setFocusTraversalPolicyProvider(true);
    filesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane3.setViewportView(filesTable);

    filesPanel.add(JScrollPane3, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

    JToolBar4.setFloatable(false);
    JToolBar4.setRollover(true);
    JToolBar4.setOrientation(JToolBar.VERTICAL);
    toggleButtonSortFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
    toggleButtonSortFiles_I18N.setToolTipText("Sort alphabetically or show in order of finding");
    toggleButtonSortFiles_I18N.setActionCommand("sortFiles");
    JToolBar4.add(toggleButtonSortFiles_I18N);

    toggleButtonIgnoredFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
    toggleButtonIgnoredFiles_I18N.setToolTipText("Show ignored digest files");
    toggleButtonIgnoredFiles_I18N.setActionCommand("filterIgnoredFiles");
    // The digest files tab also starts with ignored rows shown.
    toggleButtonIgnoredFiles_I18N.setSelected(true);
    JToolBar4.add(toggleButtonIgnoredFiles_I18N);

    buttonDeleteFiles_I18N.setToolTipText("Delete the selected digest file");
    buttonDeleteFiles_I18N.setActionCommand("deleteFile");
    buttonDeleteFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
    JToolBar4.add(buttonDeleteFiles_I18N);

    buttonShowFiles_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
    buttonShowFiles_I18N.setToolTipText("Show digest file in file system window");
    buttonShowFiles_I18N.setActionCommand("showFile");
    JToolBar4.add(buttonShowFiles_I18N);

    filesPanel.add(JToolBar4, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

    tabbedPane.addTab("Files", filesPanel);

    urlsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},
      {15, TableLayout.FILL}}));
    urlsTable.setModel(new UrlListCheckTableModel(this,
      new Object[][] {
     {"", null, null, "", null, null}
    },
      new String[] { "Digest URL", "Size", "Type", "Modified", "Comment", "Downloads"}));
    urlsTable.setShowHorizontalLines(false);
    urlsTable.setShowVerticalLines(false);
    urlsTable.setFocusTraversalPolicyProvider(true);
    urlsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane4.setViewportView(urlsTable);

    urlsPanel.add(JScrollPane4, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

    JToolBar5.setFloatable(false);
    JToolBar5.setRollover(true);
    JToolBar5.setOrientation(JToolBar.VERTICAL);
    toggleButtonSortURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
    toggleButtonSortURLs_I18N.setToolTipText("Sort alphabetically or show in order of finding");
    toggleButtonSortURLs_I18N.setActionCommand("sortURLs");
    JToolBar5.add(toggleButtonSortURLs_I18N);

    toggleButtonIgnoredURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/forbidden_16.png")));
    toggleButtonIgnoredURLs_I18N.setToolTipText("Show ignored URLs");
    toggleButtonIgnoredURLs_I18N.setActionCommand("filterIgnoredURLs");
    toggleButtonIgnoredURLs_I18N.setSelected(true);
    JToolBar5.add(toggleButtonIgnoredURLs_I18N);

    buttonDeleteURLs_I18N.setToolTipText("Delete the selected digest file");
    buttonDeleteURLs_I18N.setActionCommand("deleteURL");
    buttonDeleteURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
    JToolBar5.add(buttonDeleteURLs_I18N);

    buttonShowURLs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_goto_16.png")));
    buttonShowURLs_I18N.setToolTipText("Show digest file in network files window");
    buttonShowURLs_I18N.setActionCommand("showURL");
    JToolBar5.add(buttonShowURLs_I18N);

    urlsPanel.add(JToolBar5, new TableLayoutConstraints(1, 0, 1, 1, TableLayout.FULL, TableLayout.FULL));

    tabbedPane.addTab("URLs", urlsPanel);

    // The tabbed pane fills the center of this panel's border layout.
    add(tabbedPane, BorderLayout.CENTER);

}

 /**
  * The tab panels are compared by identity in stateChanged, valueChanged and refresh to tell which
  * tab is visible.
  */
 private JTabbedPane tabbedPane;
 private JPanel fileDigestsPanel;
 protected JTable fileDigestsTable;
 /**
  * The buttons have package access; their action commands are what actionPerformed passes on.
  */
 JToggleButton toggleButtonSortDigestsFile_I18N;
 JToggleButton toggleButtonIgnoredDigestsFile_I18N;
 JButton buttonSaveXMLFile_I18N;
 JButton buttonDuplicatesFile_I18N;
 JButton buttonClipboardFile_I18N;
 JButton buttonCompareFile_I18N;
 JButton buttonShowDigestsFile_I18N;
 private JPanel urlDigestsPanel;
 protected JTable urlDigestsTable;
 JToggleButton toggleButtonSortDigestsURL_I18N;
 JToggleButton toggleButtonIgnoredDigestsURL_I18N;
 JButton buttonSaveXMLURL_I18N;
 JButton buttonDuplicatesURL_I18N;
 JButton buttonClipboardURL_I18N;
 JButton buttonCompareURL_I18N;
 JButton buttonShowDigestsURL_I18N;
 private JPanel filesPanel;
 protected JTable filesTable;
 JToggleButton toggleButtonSortFiles_I18N;
 JToggleButton toggleButtonIgnoredFiles_I18N;
 JButton buttonDeleteFiles_I18N;
 JButton buttonShowFiles_I18N;
 private JPanel urlsPanel;
 protected JTable urlsTable;
 JToggleButton toggleButtonSortURLs_I18N;
 JToggleButton toggleButtonIgnoredURLs_I18N;
 JButton buttonDeleteURLs_I18N;
 JButton buttonShowURLs_I18N;


 /**
  * The event is handed to ActionDispatcher through invokeLater, so it runs after the current event
  * finishes, for button and popup item clicks alike.
  */
 @Override
 public void actionPerformed(ActionEvent e)
 {
  // Handle the action later on the event dispatch thread.
  SwingUtilities.invokeLater(new ActionDispatcher(this, e));
 }


 /**
  * Selecting another tab updates that tab's buttons and the shared Delete action at once.
  */
 @Override
 public void stateChanged(ChangeEvent e)
 {
  // See valueChanged.
  Component tab = tabbedPane.getSelectedComponent();
  if (tab == fileDigestsPanel)
   updateFileDigestsActions();
  else if (tab == urlDigestsPanel)
   updateURLDigestsActions();
  else if (tab == filesPanel)
   updateFilesActions();
  else if (tab == urlsPanel)
   updateURLsActions();
 }
 

 @Override
 public void valueChanged(ListSelectionEvent e)
 {
  // Events from an ongoing selection drag are skipped, so the update runs once when the selection
  // settles.
  if (e.getValueIsAdjusting())
   return;

  // Update toolbars and menus according to selections.
  Component tab = tabbedPane.getSelectedComponent();
  if (tab == fileDigestsPanel)
   updateFileDigestsActions();
  else if (tab == urlDigestsPanel)
   updateURLDigestsActions();
  else if (tab == filesPanel)
   updateFilesActions();
  else if (tab == urlsPanel)
   updateURLsActions();
 }


 @Override
 public void popupMenuCanceled(PopupMenuEvent e)
 {
 }


 @Override
 public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
 {
 }


 /**
  * Each popup is rebuilt every time it opens, with items copying the enabled state and action
  * command of the matching toolbar button, so both routes run the same code through
  * actionPerformed.
  */
 @Override
 public void popupMenuWillBecomeVisible(PopupMenuEvent e)
 {
  if (e.getSource() == fileDigestPopup)
  {
   // Add menu items from the known buttons and disable them accordingly.
   fileDigestPopup.removeAll();
             // Save, duplicates, clipboard, compare and show items mirror the file digest toolbar
             // buttons.
             JMenuItem item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_SAVE_FILE"));
   item.setEnabled(buttonSaveXMLFile_I18N.isEnabled());
   item.setActionCommand(buttonSaveXMLFile_I18N.getActionCommand());
   item.addActionListener(this);
   fileDigestPopup.add(item);
             item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_DUPLICATES"));
   item.setEnabled(buttonDuplicatesFile_I18N.isEnabled());
   item.setActionCommand(buttonDuplicatesFile_I18N.getActionCommand());
   item.addActionListener(this);
   fileDigestPopup.add(item);
   item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_CLIPBOARD_FILE"));
   item.setEnabled(buttonClipboardFile_I18N.isEnabled());
   item.setActionCommand(buttonClipboardFile_I18N.getActionCommand());
   item.addActionListener(this);
   fileDigestPopup.add(item);
   item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_COMPARE_FILE"));
   item.setEnabled(buttonCompareFile_I18N.isEnabled());
   item.setActionCommand(buttonCompareFile_I18N.getActionCommand());
   item.addActionListener(this);
   fileDigestPopup.add(item);
   item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_SHOW_FILE"));
   item.setEnabled(buttonShowDigestsFile_I18N.isEnabled());
   item.setActionCommand(buttonShowDigestsFile_I18N.getActionCommand());
   item.addActionListener(this);
   fileDigestPopup.add(item);
  }
  else if (e.getSource() == urlDigestPopup)
  {
   // Add menu items from the known buttons and disable them accordingly.
   urlDigestPopup.removeAll();
             // The URL digest popup mirrors its five toolbar buttons in the same way.
             JMenuItem item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_SAVE_URL"));
   item.setEnabled(buttonSaveXMLURL_I18N.isEnabled());
   item.setActionCommand(buttonSaveXMLURL_I18N.getActionCommand());
   item.addActionListener(this);
   urlDigestPopup.add(item);
             item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_DUPLICATES"));
   item.setEnabled(buttonDuplicatesURL_I18N.isEnabled());
   item.setActionCommand(buttonDuplicatesURL_I18N.getActionCommand());
   item.addActionListener(this);
   urlDigestPopup.add(item);
   item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_CLIPBOARD_URL"));
   item.setEnabled(buttonClipboardURL_I18N.isEnabled());
   item.setActionCommand(buttonClipboardURL_I18N.getActionCommand());
   item.addActionListener(this);
   urlDigestPopup.add(item);
   item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_COMPARE_URL"));
   item.setEnabled(buttonCompareURL_I18N.isEnabled());
   item.setActionCommand(buttonCompareURL_I18N.getActionCommand());
   item.addActionListener(this);
   urlDigestPopup.add(item);
   item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_SHOW_URL"));
   item.setEnabled(buttonShowDigestsURL_I18N.isEnabled());
   item.setActionCommand(buttonShowDigestsURL_I18N.getActionCommand());
   item.addActionListener(this);
   urlDigestPopup.add(item);
  }
  else if (e.getSource() == fileListPopup)
  {
   // Add menu items from the known buttons and disable them accordingly.

   fileListPopup.removeAll();
             // The digest files popup offers only delete and show, copied from its two buttons.
             JMenuItem item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_DELETE"));
   item.setEnabled(buttonDeleteFiles_I18N.isEnabled());
   item.setActionCommand(buttonDeleteFiles_I18N.getActionCommand());
   item.addActionListener(this);
   fileListPopup.add(item);
             item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_SHOW_DIGEST"));
   item.setEnabled(buttonShowFiles_I18N.isEnabled());
   item.setActionCommand(buttonShowFiles_I18N.getActionCommand());
   item.addActionListener(this);
   fileListPopup.add(item);
  }
  else if (e.getSource() == urlListPopup)
  {
   // Add menu items from the known buttons and disable them accordingly.
   urlListPopup.removeAll();
             // The network digest files popup also has two items, copied from its delete and show
             // buttons.
             JMenuItem item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_DELETE_URL"));
   item.setEnabled(buttonDeleteURLs_I18N.isEnabled());
   item.setActionCommand(buttonDeleteURLs_I18N.getActionCommand());
   item.addActionListener(this);
   urlListPopup.add(item);
             item = new JMenuItem(Messages.getString(DigestTablesPanel.class, "ITEM_SHOW_DIGEST_URL"));
   item.setEnabled(buttonShowURLs_I18N.isEnabled());
   item.setActionCommand(buttonShowURLs_I18N.getActionCommand());
   item.addActionListener(this);
   urlListPopup.add(item);
  }
 }
}
