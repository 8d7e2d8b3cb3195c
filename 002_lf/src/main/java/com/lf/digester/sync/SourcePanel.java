package com.lf.digester.sync;

import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.ui.widgets.TemplateComboBox;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.swing.cell.SourceEntry;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.table.TableRows;
import com.lf.commons.table.render.IndexValue;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.vfs.VfsUri;
import com.lf.digester.core.Messages;

/**
 * A panel to edit a synchronization definition.
 */
@SuppressWarnings("serial")
public class SourcePanel extends JPanel implements Localizable, ActionListener, ListSelectionListener, PopupMenuListener {
  
  /**
   * Just an empty string constant.
   */
  public static final String EMPTY = "";
  
  /**
   * The parent multi panel.
   */
  protected SyncPanel parent = null;
  
  /**
   * The column names.
   */
  protected String[] columnNames;
  
  /**
   * The column classes.
   */
  protected Class<?>[] columnClasses = {IndexValue.class, SourceEntry.class};
  
  /**
   * The rows of the table.
   */
  protected Object[][] rows = new Object[0][columnClasses.length];
  
  /**
   * The popup menu.
   */
  protected JPopupMenu popupMenu;
  
  /**
   * <code>true</code> means droping to the component is enabled.
   */
  protected boolean dropEnabled = false;
  
  /**
   * The highlited sources.
   */
  protected Object[] highlighted = null;
  
  protected JToolBar toolBar;
  protected JButton buttonAddFile_I18N;
  protected JButton buttonAddURL_I18N;
  protected JButton buttonDelete_I18N;
  protected JButton buttonShowFile_I18N;
  protected JButton buttonShowURL_I18N;
  protected JToggleButton toggleButtonAdjust_I18N;
  protected JButton buttonUp_I18N;
  protected JButton buttonDown_I18N;
  
  private JScrollPane scrollPane;
  protected JTable table;
  private JPanel templatePanel;
  private JLabel labelTemplate_I18N;
  private JComboBox templateCombo;
  private JCheckBox checkBoxRefresh_I18N;
  
  /**
   * Creates a new panel.
   */
  public SourcePanel() {
    buildLayout();
    Messages.localize(this, SourcePanel.class);
    
    setTransferHandler(new SourceTransferHandler(this));
  }
  
  /**
   * Creates a new panel for the given parent panel.
   * @param parent the parent panel.
   */
  public SourcePanel(SyncPanel parent) {
    this();
    if(parent == null) {
      throw new NullPointerException();
    }
    this.parent = parent;
    setupTableModel();
  }
  
  /**
   * Sets the parent panel.
   * @param parent the parent panel.
   */
  public void setParent(SyncPanel parent) {
    this.parent = parent;
    setupTableModel();
  }
  
  /**
   * Initializes the table model of the table.
   */
  protected void setupTableModel() {
    columnNames = new String[]{
      Messages.getString(getClass(), "COLUMN_SOURCES_INDEX"), Messages.getString(getClass(), "COLUMN_SOURCES_FILE")
    };
    SourceTableModel tableModel = new SourceTableModel(this);
    try {
      Runnable runnable = new TableInitializer(this, tableModel);
      if(SwingUtilities.isEventDispatchThread()) {
        runnable.run();
      } else {
        SwingUtilities.invokeLater(runnable);
      }
    } catch (Exception e) {
    }
  }
  
  /**
   * Adds a new source to the component. The <code>source</code> has to be a {@link File}, {@link VfsUri} or {@link FileObject}.
   * @param source the source.
   */
  public synchronized void addSource(Object source) {
    if(!(source instanceof File || source instanceof VfsUri || source instanceof FileObject)) {
      throw new IllegalArgumentException("Parameter source must be either File, VFSURI, or FileObject");
    }

    try {
      Object[] row = new Object[columnClasses.length];
      rows = (Object[][])ArrayUtils.append(rows, row);
      int rownew = rows.length - 1;
      rows[rownew][0] = rownew + 1;
      if(source instanceof File) {
        File file = (File)source;
        rows[rownew][1] = SourceEntry.forFile(file);
      } else {
        VfsUri uri = source instanceof VfsUri ? (VfsUri)source : new VfsUri(String.valueOf(source));  
        if(source instanceof FileObject) {
          FileObject fileObject = (FileObject)source;
          uri.setType(fileObject.getType());
        }
        rows[rownew][1] = SourceEntry.forUri(uri);
      }
      ((AbstractTableModel)table.getModel()).fireTableDataChanged();
      table.invalidate();
      table.repaint();
      
      if(toggleButtonAdjust_I18N.isSelected()) {
        ComponentCollector.packColumns(table, 5);
        table.invalidate();
        table.repaint();
      }
      
      updateButtons();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(StringUtils.formatTable(rows, 3, null));
    }
  }
  
  /**
   * Replaces a source in this component.
   * @param source the replacement for the former source.
   * @return <code>true</code> if the replacement has been executed.
   */
  public synchronized boolean replaceSource(Object source) {
    if(!(source instanceof File || source instanceof VfsUri)) {
      throw new IllegalArgumentException("Parameter source must be either File or VFSURI");
    }
    Object[][] newrows = TableRows.replaceSelected(table, rows, source, 1);
    if(newrows != null) {
      rows = newrows;
      ((AbstractTableModel)table.getModel()).fireTableDataChanged();
      table.invalidate();
      table.repaint();
      
      if(toggleButtonAdjust_I18N.isSelected()) {
        ComponentCollector.packColumns(table, 5);
        table.invalidate();
        table.repaint();
      }
      
      updateButtons();
    }
    return newrows != null;
  }
  
  /**
   * Returns the sources as an array. Each source is represented as a {@link File}, a {@link VfsUri}
   * or, if resolved, a {@link FileObject} instance and no selection will be taken into account.
   * @param resolve <code>true</code> to resolve network addresses to {@link FileObject} instances.
   * @return the sources as an array or <code>null</code> if a network address could not be resolved.
   */
  public synchronized Object[] getSources(boolean resolve) {
    Object[] sources = new Object[rows.length];
    for(int i=0; i<rows.length; i++) {
      Object file = ((SourceEntry)rows[i][1]).source;
      if(file instanceof File) {
        sources[i] = file;
      } else {
        VfsUri uri = (VfsUri)file;
        if(resolve) {
          try {
            FileObject fileObject = Environment.getFileSystemManager().resolveFile(String.valueOf(uri));
            sources[i] = fileObject;
          } catch (Exception e) {
            e.printStackTrace();
            return null;
          }
        } else {
          sources[i] = uri;
        }
      }
    }
    return sources;
  }
  
  /**
   * Sets the sources represented by an array. Each source has to be a {@link File}, {@link VfsUri}
   * or {@link FileObject} instance.
   * @param sources the sources.
   */
  public synchronized void setSources(Object[] sources) {
    rows = new Object[0][columnClasses.length];
    for(Object source : sources) {
      addSource(source);
    }

    ((AbstractTableModel)table.getModel()).fireTableDataChanged();
    table.invalidate();
    table.repaint();
    
    if(toggleButtonAdjust_I18N.isSelected()) {
      ComponentCollector.packColumns(table, 5);
      table.invalidate();
      table.repaint();
    }
    
    updateButtons();
  }
  
  /**
   * Moves the source in the given row by the given offset and selects it.
   * @param source the row of the source.
   * @param offset the offset.
   * @return <code>true</code> on success.
   */
  protected synchronized boolean moveSource(int source, int offset) {
    if(source < 0) {
      return false;
    }
    try {
      TableRows.move(rows, source, offset);
      
      ((AbstractTableModel)table.getModel()).fireTableDataChanged();
      table.invalidate();
      table.repaint();
      table.getSelectionModel().setSelectionInterval(source + offset, source + offset);
      
      if(toggleButtonAdjust_I18N.isSelected()) {
        ComponentCollector.packColumns(table, 5);
        table.invalidate();
        table.repaint();
      }
      
      updateButtons();
    } catch (Exception e) {
      return false;
    }
    return true;
  }
  
  /**
   * Updates the buttons of the panel.
   */
  protected void updateButtons() {
    int rows[] = table.getSelectedRows();
    boolean some = rows.length >= 1;
    boolean one = rows.length == 1;
    
    Object object = null;
    if(one) {
      SourceEntry src = (SourceEntry)table.getModel().getValueAt(rows[0], 1);
      object = src.source;
    }
    
    ReportHost panel = (Messages.getInstance().getMainFrame() == null) ? null : (ReportHost) Messages.getInstance().getMainFrame().getDockingArea().getService(ReportHost.class);
    buttonAddURL_I18N.setEnabled(panel != null);
    buttonDelete_I18N.setEnabled(some);
    buttonUp_I18N.setEnabled(one && TableRows.canMoveUp(table));
    buttonDown_I18N.setEnabled(one && TableRows.canMoveDown(table));
    buttonShowFile_I18N.setEnabled(one && object instanceof File);
    buttonShowURL_I18N.setEnabled(one && object instanceof VfsUri);
  }
  
  /**
   * Loads the settings from the specified properties.
   * @param prefix the prefix.
   * @param options the stored options.
   */
  public void loadSettings(String prefix, Options options) {
    I18nBinder.load(prefix, options, table, "table");
    I18nBinder.load(prefix, options, toggleButtonAdjust_I18N, "toggleButtonAdjust");
    // Select the stored template or, if it is gone, the empty entry
    String id = (String)options.get(prefix + ".template", String.class, EMPTY);
    ComboItem template = ComboBoxes.findByValue(templateCombo, id);
    if(template == null) {
      template = ComboBoxes.findByValue(templateCombo, EMPTY);
    }
    templateCombo.setSelectedItem(template);
    I18nBinder.load(prefix, options, checkBoxRefresh_I18N, "checkBoxRefresh");
    
    int count = options.getInt(prefix, 0);
    
    Object[] sources = new Object[0];
    for(int i=1; i<=count; i++) {
      String type = (String)options.get(prefix + '_' + i + ".type", String.class, EMPTY);
      String entry = (String)options.get(prefix + '_' + i + ".entry", String.class, EMPTY);
      String vfstype = (String)options.get(prefix + '_' + i + ".vfstype", String.class, EMPTY);
      
      FileType filetype = parseFileType(vfstype);
      if(type.equals(File.class.getSimpleName())) {
        sources = (Object[])ArrayUtils.append(sources, new File(entry));
      } else {
        if(type.equals(FileObject.class.getSimpleName())) {
          try {
            FileObject source = Environment.getFileSystemManager().resolveFile(String.valueOf(entry));
            VfsUri uri = new VfsUri(String.valueOf(entry));
            uri.setType(source.getType());
            sources = (Object[])ArrayUtils.append(sources, uri);
            continue;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Fall back to the stored type if the entry could not be resolved
        try {
          VfsUri uri = new VfsUri(String.valueOf(entry));
          uri.setType(filetype);
          sources = (Object[])ArrayUtils.append(sources, uri);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    setSources(sources);
  }
  /**
   * Saves the settings to the specified properties.
   * @param prefix the prefix.
   * @param options the stored options.
   */
  public void saveSettings(String prefix, Options options) {
    Object[] sources = getSources(false);
    
    I18nBinder.save(prefix, options, table, "table");
    I18nBinder.save(prefix, options, toggleButtonAdjust_I18N, "toggleButtonAdjust");
    
    // Store the identifier of the selected template
    ComboItem template= (ComboItem)templateCombo.getSelectedItem();
    options.set(prefix + ".template", template != null ? template.getValue() : EMPTY);
    I18nBinder.save(prefix, options, checkBoxRefresh_I18N, "checkBoxRefresh");
    
    options.set(prefix, sources.length);
    for(int i=1; i<=sources.length; i++) {
      String type = null;
      FileType fileType = null;
      if(sources[i-1] instanceof File) {
        type = File.class.getSimpleName();
      } else {
        type = VfsUri.class.getSimpleName();
        fileType = ((VfsUri)sources[i - 1]).getType();
      }
      if(type == null) {
        type = sources[i-1].getClass().getSimpleName();
      }
      options.set(prefix + '_' + i + ".type", type);
      options.set(prefix + '_' + i + ".entry", String.valueOf(sources[i-1]));
      options.set(prefix + '_' + i + ".vfstype", String.valueOf(fileType));
    }
  }
  /**
   * Saves the sources to a properties structures stored by the given <code>prefix:key</code>.
   * @param prefix the prefix of the source archiv items.
   * @param options the options.
   * @param sources the sources.
   * @param template the identifier of the generate template to be used or <code>null</code>.
   * @param refresh the refresh indicator.
   * @param adjust the adjust table columns indicator.
   */
  public static void writeSettings(String prefix, Options options, Object[] sources, String template, boolean refresh, boolean adjust) {
    options.set(prefix + ":toggleButtonAdjust.selected", adjust);
    options.set(prefix + ".template", template != null ? template : EMPTY);
    options.set(prefix + ":checkBoxRefresh.selected", refresh);
    options.set(prefix, sources.length);
    for(int i=1; i<=sources.length; i++) {
      String type = null;
      FileType fileType = null;
      if(sources[i - 1] instanceof File) {
        type = File.class.getSimpleName();
      } else {
        type = VfsUri.class.getSimpleName();
        try {
          fileType = ((FileObject)sources[i - 1]).getType();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if(type == null) {
        type = sources[i-1].getClass().getSimpleName();
      }
      options.set(prefix + '_' + i + ".type", type);
      options.set(prefix + '_' + i + ".entry", String.valueOf(sources[i-1]));
      options.set(prefix + '_' + i + ".vfstype", String.valueOf(fileType));
    }
  }
  
  public void onLoad(AppWindow currentApp, String updateClass) {
    // Do nothing
  }
  
  public void onSave(AppWindow currentApp, String updateClass) {
    // Do nothing
  }
  
  /**
   * Enables/disables the droping to the component.
   * @param dropEnabled the drop state.
   */
  public void setDropEnabled(boolean dropEnabled) {
    this.dropEnabled = dropEnabled;
    table.setDropMode(DropMode.ON);
  }
  
  /**
   * Returns <code>true</code> if droping to the component is enabled.
   * @return <code>true</code> if droping to the component is enabled.
   */
  public boolean isDropEnabled() {
    return dropEnabled;
  }
  
  /**
   * Returns the table of the component.
   * @return the table of the component.
   */
  public JTable getTable() {
    return table;
  }
  
  /**
   * Returns the delete button which might be used to enable/disable it.
   * @return the delete button which might be used to enable/disable it.
   */
  public JButton getDeleteButton() {
    return buttonDelete_I18N;
  }
  
  /**
   * Refreshs the templates list.
   */
  protected void refreshTemplates() {
    // Remember the selection so that it can be restored afterwards
    ComboItem refreshTemplate = (ComboItem)templateCombo.getSelectedItem();
    // Next we retrieve the templates
    templateCombo.removeAllItems();
    String text = Messages.getString(getClass(), "NONE_TEMPLATE");
    templateCombo.addItem(new ComboItem(EMPTY, text));
    if(parent.document != null) {
      TemplateComboBox templates = parent.document.getTemplateSelector();
      int count = templates.getComboBox().getItemCount();
      for(int i=0; i<count; i++) {
        Object name = templates.getComboBox().getItemAt(i);
        ComboItem template = new ComboItem(name, String.valueOf(name));
        templateCombo.addItem(template);
      }
    }
    if(refreshTemplate != null) {
      ComboItem select = ComboBoxes.findByValue(templateCombo, refreshTemplate.getValue());
      if(select != null) {
        templateCombo.setSelectedItem(select);
      }
    }
  }
  
  /**
   * Returns the templates combo.
   * @return the templates combo.
   */
  public JComboBox getTemplateCombo() {
    return templateCombo;
  }
  
  /**
   * Returns the selected template.
   * @return the selected template.
   */
  public String getSelectedTemplate() {
    String selectedTemplate = EMPTY;
    ComboItem selectedItem = (ComboItem)templateCombo.getSelectedItem();
    if(selectedItem != null) {
      selectedTemplate = (String)selectedItem.getValue();
    }
    return selectedTemplate;
  }
  
  /**
   * Sets all entries to be highlighted.
   * @param highlighted the highlited entries.
   */
  public void setHighlighted(Object[] highlighted) {
    this.highlighted = highlighted;
    table.repaint();
  }
  
  /**
   * Returns the file type of the given name (as {@link FileType#toString()} gives it).
   * @param name the name.
   * @return the file type or <code>null</code> if the name is unknown.
   */
  protected static FileType parseFileType(String name) {
    FileType[] types = {FileType.FILE, FileType.FOLDER, FileType.FILE_OR_FOLDER, FileType.IMAGINARY};
    for(FileType type : types) {
      if(type.toString().equals(name)) {
        return type;
      }
    }
    return null;
  }

  /** Same as {@link #getSources(boolean)}. */
  public Object[] getEntries(boolean resolve) {
    return getSources(resolve);
  }

  /** Same as {@link #setSources(Object[])}. */
  public void setEntries(Object[] entries) {
    setSources(entries);
  }

  /** Same as {@link #setHighlighted(Object[])}. */
  public void markEntries(Object[] entries) {
    setHighlighted(entries);
  }

  /** Same as {@link #saveSettings(String, Options)}. */
  public void save(String prefix, Options options) {
    saveSettings(prefix, options);
  }

  /** Same as {@link #loadSettings(String, Options)}. */
  public void load(String prefix, Options options) {
    loadSettings(prefix, options);
  }

  /** Same as {@link #refreshTemplates()}. */
  public void refresh() {
    refreshTemplates();
  }

  /** Same as {@link #getDeleteButton()}. */
  public JButton getRemoveButton() {
    return getDeleteButton();
  }

  /**
   * Sets whether the column widths follow the content.
   * @param adjust <code>true</code> to fit the columns to the content.
   */
  public void setAdjustColumns(boolean adjust) {
    toggleButtonAdjust_I18N.setSelected(adjust);
    if(adjust) {
      ComponentCollector.packColumns(table, 5);
      table.invalidate();
      table.repaint();
    }
  }

  /**
   * Tells whether the column widths follow the content.
   * @return <code>true</code> if the columns are fit to the content.
   */
  public boolean isAdjustColumns() {
    return toggleButtonAdjust_I18N.isSelected();
  }

  private void buildLayout() {
    toolBar = new JToolBar();
    buttonAddFile_I18N = new JButton();
    buttonAddURL_I18N = new JButton();
    buttonDelete_I18N = new JButton();
    buttonShowFile_I18N = new JButton();
    buttonShowURL_I18N = new JButton();
    toggleButtonAdjust_I18N = new JToggleButton();
    buttonUp_I18N = new JButton();
    buttonDown_I18N = new JButton();
    scrollPane = new JScrollPane();
    table = new JTable();
    templatePanel = new JPanel();
    labelTemplate_I18N = new JLabel();
    templateCombo = new JComboBox<Object>();
    checkBoxRefresh_I18N = new JCheckBox();

    setLayout(new TableLayout(new double[][] {
      {TableLayout.FILL},
      {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

    toolBar.setFloatable(false);
    toolBar.setRollover(true);

    buttonAddFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png"))); 
    buttonAddFile_I18N.setToolTipText("Add a new file or directory"); 
    buttonAddFile_I18N.setActionCommand("addsourcefile");
    toolBar.add(buttonAddFile_I18N);

    buttonAddURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_add_16.png"))); 
    buttonAddURL_I18N.setToolTipText("Add a new network address"); 
    buttonAddURL_I18N.setActionCommand("addsourceurl");
    toolBar.add(buttonAddURL_I18N);

    buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png"))); 
    buttonDelete_I18N.setToolTipText("Delete the selected entries from list"); 
    buttonDelete_I18N.setActionCommand("deletesource");
    toolBar.add(buttonDelete_I18N);

    buttonShowFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_16.png"))); 
    buttonShowFile_I18N.setToolTipText("Show selected file/directory in file system window"); 
    buttonShowFile_I18N.setActionCommand("showfile");
    toolBar.add(buttonShowFile_I18N);

    buttonShowURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_16.png"))); 
    buttonShowURL_I18N.setToolTipText("Show selected entry/folder in network files window"); 
    buttonShowURL_I18N.setActionCommand("showurl");
    toolBar.add(buttonShowURL_I18N);

    toggleButtonAdjust_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/layout_vertical_16.png"))); 
    toggleButtonAdjust_I18N.setToolTipText("Adjust the column widths automatically"); 
    toggleButtonAdjust_I18N.setActionCommand("autowidth");
    toolBar.add(toggleButtonAdjust_I18N);

    buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_blue_16.png"))); 
    buttonUp_I18N.setToolTipText("Move selection one position up"); 
    buttonUp_I18N.setActionCommand("upsource");
    toolBar.add(buttonUp_I18N);

    buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_blue_16.png"))); 
    buttonDown_I18N.setToolTipText("Move selection one position down"); 
    buttonDown_I18N.setActionCommand("downsource");
    toolBar.add(buttonDown_I18N);

    add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

    table.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null}
      },
      new String [] {
        "Type", "Path"
      }
    ));

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrollPane.setViewportView(table);

    add(scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

    templatePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    templatePanel.setLayout(new TableLayout(new double[][] {
      {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
      {TableLayout.PREFERRED}}));
    ((TableLayout)templatePanel.getLayout()).setHGap(5);
    ((TableLayout)templatePanel.getLayout()).setVGap(5);

    labelTemplate_I18N.setText("Generate template:"); 
    labelTemplate_I18N.setToolTipText("Please choose a generate/refresh template to be executed before the synchronization (optional)"); 
    templatePanel.add(labelTemplate_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
    templatePanel.add(templateCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

    checkBoxRefresh_I18N.setText("Refresh"); 
    checkBoxRefresh_I18N.setToolTipText("Enable this flag to execute the generate template in refresh mode"); 
    templatePanel.add(checkBoxRefresh_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

    add(templatePanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
  }
  
  /**
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e) {
    if(e.getValueIsAdjusting()) {
      return;
    }
    
    updateButtons();
  }
  
  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new ActionDispatcher(this, e));
  }
  
  /**
   * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
   */
  public void popupMenuCanceled(PopupMenuEvent e) {
  }
  
  /**
   * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }
  
  /**
   * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    popupMenu.removeAll();
    
    toggleButtonAdjust_I18N.setName(Messages.getString(getClass(), "ITEM_ADJUST_SOURCE"));
    buttonAddFile_I18N.setName(Messages.getString(getClass(), "ITEM_ADD_SOURCE_FILE"));
    buttonAddURL_I18N.setName(Messages.getString(getClass(), "ITEM_ADD_SOURCE_URL"));
    buttonDelete_I18N.setName(Messages.getString(getClass(), "ITEM_DELETE_SOURCE"));
    buttonUp_I18N.setName(Messages.getString(getClass(), "ITEM_UP_SOURCE"));
    buttonDown_I18N.setName(Messages.getString(getClass(), "ITEM_DOWN_SOURCE"));
    buttonShowFile_I18N.setName(Messages.getString(getClass(), "ITEM_SHOW_SOURCE_FILE"));
    buttonShowURL_I18N.setName(Messages.getString(getClass(), "ITEM_SHOW_SOURCE_URL"));
    ComponentCollector.copyToolBarToMenu(popupMenu, toolBar, true);
  }
}
