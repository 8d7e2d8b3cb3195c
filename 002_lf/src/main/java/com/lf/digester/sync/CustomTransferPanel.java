package com.lf.digester.sync;

import com.lf.commons.app.AppWindow;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.dialog.MessageDialog;
import com.lf.commons.table.ColumnInfo;
import com.lf.commons.table.DataTable;
import com.lf.commons.table.TableUtils;
import com.lf.commons.ui.ClosableTab;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.cell.CellInfo;
import com.lf.commons.dialog.IconType;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;
import com.lf.digester.ui.DigestItem;
import com.lf.digester.ui.DigestCellRenderer;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Use this class to apply transfer properties to individual digest items. It is composed of multiple tables: one for each
 * tab.
 * 
 */
public class CustomTransferPanel
  extends JPanel
  implements Localizable, ActionListener, ChangeListener
{
    
    // FINAL FIELDS
    
    protected static final ColumnInfo[] COLUMNS =
        new ColumnInfo[]
                {
                          new ColumnInfo(
                                        Messages.getString(CustomTransferPanel.class, "COLUMN_SOURCE"), "SOURCE", true ),
                          new ColumnInfo(
                                        Messages.getString(CustomTransferPanel.class, "COLUMN_SIZE"  ), "SIZE"  , true ),
                          new ColumnInfo(
                                        Messages.getString(CustomTransferPanel.class, "COLUMN_MODE"  ), "MODE"  , true ),
                          new ColumnInfo(
                                        Messages.getString(CustomTransferPanel.class, "COLUMN_TARGET"), "TARGET", true )
                };
      
    /**
     * Set only by showTransferDialog. While it is null, closeCurrentTab refuses to close the last
     * tab without showing a warning.
     */
    protected MessageDialog        dialog       = null;
    /**
     * One renderer is shared by every table in the panel and is bound to the first table created.
     * Column ids are looked up on that table, which works because all tables use the same COLUMNS.
     */
    protected TransferCellRenderer cellRenderer = null;
    /**
     * Keyed by the raw tab title, before a blank title is replaced by the default one. A repeated
     * title replaces the earlier table. The map stays null until the first addTransferTab call.
     */
    protected Hashtable      tables       = null;
    protected JTabbedPane    tabbedPane;
    
    /** Creates a new instance of CustomTransferPanel */
    public CustomTransferPanel(
    )
    {
      // Build layout
      buildLayout();
      
      // if Beans.isDesignTime()...
      if ( Beans.isDesignTime() )
      {
        // In a design tool the panel is only laid out: no localization and no tab listener.
        return;
      }
      
      // Translate texts
      Messages.localize(this, getClass());
      
      // Listen to state changes to update the state of the close button
      tabbedPane.addChangeListener(this);
    } // EOM

    /** See superclass documentation. */
    @Override
    protected void finalize(
    ) throws Throwable
    {
      // Drops the title-to-table references once the panel is collected.
      super.finalize();
      if (tables != null) tables.clear();
    }

    /**
     * The renderer must already exist, because it is installed on every column here.
     */
    private void configureTable(
          DataTable    table
        )
    {
        // set table model
        table.setModel(null);
        
        // set table columns
        table.setColumns(COLUMNS);
        
        // set automatic footer    
        table.setAutoFooter(false);
        
        // set column preferred sizes
        table.setPreferredWidth("SOURCE", 400);
        // Preferred widths add up to 690 (400+80+50+160), which fits the 800-wide dialog.
        table.setPreferredWidth("SIZE"  ,  80);
        table.setPreferredWidth("MODE"  ,  50);
        table.setPreferredWidth("TARGET", 160);
        
        // set row height
        table.getTable().setRowHeight(15);
        
        // set grid
        table.setGridVisible(false);
        
        // set source column cell renderer
        table.setColumnRenderer("SOURCE", cellRenderer);
        
        // set size column cell renderer
        table.setColumnRenderer("SIZE", cellRenderer);
        
        // set mode column cell renderer
        table.setColumnRenderer("MODE", cellRenderer);
        
        // set target column cell renderer
        table.setColumnRenderer("TARGET", cellRenderer);        
    }
    
    /**
     * Update first table in the panel.
     */
    public void loadSettings(String  PREFIX, Options prefsNode)
    {
        // Only one table is updated, whichever key the Hashtable yields first. Hashtable order
        // does not follow tab order.
        for (Enumeration keys = tables.keys(); keys.hasMoreElements(); )
        {
            DataTable table = (DataTable) tables.get(keys.nextElement());
            
            table.applyOptions(PREFIX, prefsNode);
            
            break;
        }
    } // EOM
    
    /**
     * Revert first table in the panel.
     */
    public void saveSettings(String  PREFIX, Options prefsNode)
    {
        // Same single-table rule as loadSettings.
        for (Enumeration keys = tables.keys(); keys.hasMoreElements(); )
        {
            DataTable table = (DataTable) tables.get(keys.nextElement());
            
            table.revertOptions(PREFIX, prefsNode);
            
            break;
        }
    } // EOM

    public void onLoad(AppWindow _window, String _tabTitle)
    {
    } // EOM
    
    public void onSave(AppWindow _window, String _tabTitle)
    {
    } // EOM
    
    /**
     * Closes the current tab.
     */
    public void closeCurrentTab(
    )
    {
      final int TAB_COUNT = tabbedPane.getTabCount();
      
      // The last remaining tab can never be closed; only a warning is shown.
      if (TAB_COUNT == 1)
      {
        // Warn the user we can't remove anymore tabs
        if (dialog != null)
        {
          final String MESSAGE = Messages.getString( getClass(), "WARN_LAST_TAB" );
          dialog.getStatusPanel().showMessage(MESSAGE, IconType.WARNING, 5000);
        } // if
        
        return;
      } // if
      
      final int    TAB_INDEX = tabbedPane.getSelectedIndex();
      
      // remove table from map if it exists
      final Component TAB_CONTENT = tabbedPane.getComponentAt(TAB_INDEX);
      // The map is searched by component identity, not by title. Removing the entry here is what
      // makes showTransferDialog drop that title from the caller's map on OK.
      for (Enumeration keys = tables.keys(); keys.hasMoreElements(); )
      {
        final Object KEY = keys.nextElement();
        if (tables.get(KEY) == TAB_CONTENT)
        {
          tables.remove(KEY);
          break;
        } // if
      } // for
      
      // remove tab
      tabbedPane.removeTabAt(TAB_INDEX);
    } // EOM
    
    /**
     * Adds a new transfer tab with the given title. The tab will contain a table with the given digest items to transfer.
     */
    public DataTable addTransferTab(
          final String _tabTitle,
          final Vector _digestItems
        )
    {
        // create table  
        final DataTable result = new DataTable();
        
        // create cell renderer if not created yet
        if (cellRenderer == null) cellRenderer = new TransferCellRenderer( result );
   
        // set custom settings
        configureTable(result);
        
        // create table map if not created yet
        if (tables == null) tables = new Hashtable(0);
        
        // map table using its title
        tables.put(_tabTitle, result);
        
        // get tab title, use a default one if the custom tab title is empty
        final String TAB_TITLE =
          (_tabTitle.trim().length() == 0)?
              Messages.getString(getClass(), "TAB_TITLE_TARGETS"):
                 _tabTitle;
        
        // add table to tab
        tabbedPane.addTab(TAB_TITLE, result);
        
        // use a custom component for the tab
        final ClosableTab tabComponent =
            new ClosableTab(
                TAB_TITLE,
                    null,
                    null,
                    true );
        
        // listen to the close button being clicked
        tabComponent.addActionListener(this);
        
        // assign the custom tab component to the custom tab
        tabbedPane.setTabComponentAt(
            tabbedPane.indexOfComponent(result),
            tabComponent);
        
        // sync tab component
        tabComponent.update();
        
        // create contents array, skipping items with status 4
        int count = _digestItems.size();
        
        // First pass sizes the array exactly. Both passes must skip the same status (4), or rows
        // run out of bounds or stay null. For example, 5 items with one at status 4 gives 4 rows.
        for ( Iterator i = _digestItems.iterator(); i.hasNext(); )
            if (((DigestItem)i.next()).getStatus() == 4)
                count--; // if
        
        // The four cells per row follow the COLUMNS order: SOURCE, SIZE, MODE, TARGET.
        Object[][] contents =
            new Object[count][4];
        
        final ImageIcon FLASH_ICON =
            IconCache.getInstance().request(DigestCellRenderer.FLASH_ICON.toString());
        
        final ImageIcon DOCUMENT_ICON =
            IconCache.getInstance().request(DigestCellRenderer.DOCUMENT_ICON.toString());
        
        int rowIndex = 0;
        
        for ( Iterator i = _digestItems.iterator(); i.hasNext(); )
        {
            final DigestItem CURRENT_ITEM = (DigestItem)i.next();
            
            if (CURRENT_ITEM.getStatus() == 4) continue; // if
            
            // Get source object
            final Object SOURCE = CURRENT_ITEM.getSource();
            
            // A File source gets the flash icon and a size padded with three spaces. Any other
            // source is treated as a FileObject and gets the document icon.
            if (SOURCE instanceof File)
            {
               final File SOURCE_FILE = (File)SOURCE; 
               
               // Set item name
               contents[rowIndex][0] =
                   CellInfo.create(SOURCE_FILE, FLASH_ICON);
               
               // Set item size
               contents[rowIndex][1] = ArrayUtils.formatSize(SOURCE_FILE.length()) + "   ";
            } // if
            else // It's a FileObject
            {
                // Any failure here, including a source that is neither File nor FileObject, is
                // swallowed. The row's name and size cells then stay null.
                try
                {
                   final FileObject SOURCE_FILE = (FileObject)SOURCE;
                    
                   // Set item name
                   contents[rowIndex][0] =
                       CellInfo.create(SOURCE_FILE, DOCUMENT_ICON);
                    
                   // Set item size
                   final Long SIZE = FileObjects.getSize( SOURCE_FILE );
                   
                   // A size that cannot be determined leaves the cell null.
                   if ( SIZE != null )
                   {
                     contents[rowIndex][1] = ArrayUtils.formatSize( SIZE.longValue() );
                   } // if
                   else
                   {
                     contents[rowIndex][1] = null;
                   } // else
                  } // try
                  catch ( Exception _ype  )
                  {
                    // Should not happen
                  } // catch
            }
            
            // Set item mode
            contents[rowIndex][2] = CURRENT_ITEM.getMode();
            
            // Get target object
            final Object TARGET = CURRENT_ITEM.getTarget();
            
            // Unlike the source, the target cast is not guarded. A target that is neither File nor
            // FileObject throws out of this method.
            if (TARGET instanceof File)
            {
              final File TARGET_FILE = (File)TARGET;
              
              // Set item target
              contents[rowIndex][3] =
                  CellInfo.create(TARGET_FILE, DOCUMENT_ICON, result.getTable(), rowIndex);
              
            } // if
            else // It's a FileObject
            {
              final FileObject TARGET_FILE = (FileObject)TARGET;
              
              // Set item target
              contents[rowIndex][3] =
                  CellInfo.create(TARGET_FILE, DOCUMENT_ICON);
              
            } // else
            
            // Update row index
            rowIndex++;
        } // for each item ...
        
        // Update table data
        result.setData( contents );
        
        // Returned so showTransferDialog can lay out all tables together.
        return result;
    }
    
    /**
     * Lookup is by the displayed tab title. A tab whose raw title was blank shows the default
     * title, so it only matches if the map has that key.
     */
    protected void selectFirstNonEmptyTab(
            final Hashtable _transferItems
          )
    {
      // Get tab count
      final int TAB_COUNT = tabbedPane.getTabCount();
      
      // Check all tabs
      for ( int i = 0; i < TAB_COUNT; i++ )
      {
        final Vector TAB_ITEMS = (Vector)_transferItems.get( tabbedPane.getTitleAt(i) );
        
        // If the tab has items -> we select it
        if ( TAB_ITEMS != null
          && ! TAB_ITEMS.isEmpty() )
        {
          // Only the first tab with items is selected; if none has items, the selection is left as
          // is.
          tabbedPane.setSelectedIndex(i);
          break;
        } // if
      } // for
    } // EOM
    
    /**
     * Displays a dialog the user can use to apply transfer properties to individual digest items.
     * @param _transferItems the digest items to transfer.
     * @param _parent the parent component of this panel.
     * @param _titles a list of tab titles.
     * @return true the dialog was confirmed.
     */
    public static boolean showTransferDialog(
           final Hashtable            _transferItems,
           final Component            _parent,
           final String[]             _titles )
    {

      // Create subpanel
      final CustomTransferPanel TRANSFER_PANEL =
        new CustomTransferPanel();
    
      // Create transfer dialog
      final MessageDialog DIALOG =
        MessageDialog.create(
            _parent, //$NON-NLS-1$
          Messages.getString( CustomTransferPanel.class, "DIALOG_TITLE" ), //$NON-NLS-1$
          Messages.getString( CustomTransferPanel.class, "DIALOG_BORDERTITLE" ), //$NON-NLS-1$
            null,
            TRANSFER_PANEL );
      
      // Store dialog so the panel can show warnings
      TRANSFER_PANEL.dialog = DIALOG;
      
      // Set dialog size
      DIALOG.setSize( 800, 500 );
      // Set dialog buttons
      DIALOG.bindCloseKey( 27 );
    
      // Decorate dialog
      Messages.getInstance().prepareDialog((JDialog) DIALOG);
     
      // Set help item ID
      DIALOG.setHelpId(Messages.getProperty("DIGESTER_HELP_ID_TRANSFER_CUSTOM"));
      
      // Set OK button text
      DIALOG.getOkButton().setText(Messages.getString(CustomTransferPanel.class, "BUTTON_CONTINUE"));
                     
      // Fill dialog
      DataTable[] tables = new DataTable[0];
      
      // Tabs are created in _titles order, one per title, each filled with that title's Vector
      // from the map.
      for ( int i  = 0; i < _titles.length; i++ )
      {
        final String TAB_TITLE = _titles[i];
        
        // add tab
        tables =
            (DataTable[])ArrayUtils.append(
                tables,
                TRANSFER_PANEL.addTransferTab(
                    TAB_TITLE,
                    (Vector)_transferItems.get( TAB_TITLE)));
      } // for
      
      // select the first tab that has items
      TRANSFER_PANEL.selectFirstNonEmptyTab(_transferItems);
      
      // Lay out the tables
      TableUtils.layoutTables( tables, 15 );
                     
      // Restore dialog size & position
      final String PREFS_ID = "TransferCustom";
      // Registering before showDialog restores the stored size and position. Unregistering
      // afterwards stores the final ones.
      Messages.getInstance().getSettings().register(PREFS_ID, DIALOG);
      
      // Show it
      final boolean PRESSED_OK = 
              (DIALOG.showDialog() == 1);
      
      // Save positions & dimensions
      Messages.getInstance().getSettings().unregister(PREFS_ID);
      
      // Only on OK are titles whose tab was closed removed from the caller's map. On cancel the
      // map is returned untouched.
      if (PRESSED_OK)
      {
        // remove tags that were cancelled from the map
        for (int i = 0; i < _titles.length; i++)
          if (!TRANSFER_PANEL.tables.containsKey(_titles[i]))
            _transferItems.remove(_titles[i]);
      } // if
      
      // return result
      return PRESSED_OK;
    } // EOM
    
    
    /**
     * Build UI components and layout.
     */
    private void buildLayout()
    {
      // create subcomponents
      tabbedPane = new JTabbedPane();
      
      // this
      setBorder(BorderFactory.createEmptyBorder());

      // define panel layout
      setLayout(
          new TableLayout(
              new double[][]
                    {
                      { TableLayout.FILL },
                      { TableLayout.FILL }
                    }));
      
      // add subcomponents
      add(tabbedPane, new TableLayoutConstraints(0,0,0,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
    } // EOM

    /**
     * Tab selection changed: refresh every tab's close button, since its state depends on the
     * current tabs.
     */
    @Override
    public void stateChanged(ChangeEvent evt)
    {
      final int TAB_COUNT = tabbedPane.getTabCount();
      
      // update state of 'close' button
      for (int i = 0; i < TAB_COUNT; i++)
      {
        final ClosableTab tabComponent =
            (ClosableTab)tabbedPane.getTabComponentAt(i);
        
        if (tabComponent != null)
          tabComponent.update();
      } // for
    } // EOM

    /**
     * Runs the close after the current event finishes, so the tab is not removed while its own
     * close button is still dispatching.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
      // close tab asynchronously
      SwingUtilities.invokeLater(new TabCloseTask(this, evt));
    } // EOM

}
