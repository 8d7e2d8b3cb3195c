/*
 * Shows a caller-supplied Vector of DigestItem in a six-column JTable, with a toolbar toggle that
 * controls whether items with STATUS_IGNORED are listed. The constructor builds the components,
 * localizes them, keeps the rows and title, installs a PanelTableModel on the event dispatch
 * thread, sizes the columns, and registers one DigestCellRenderer before the first refreshTable.
 * refreshTable turns each shown item into the per-column values the renderer casts to:
 * FileCellEntry, formatted strings, an Integer mode, and the item itself. Then it tells the table
 * the data changed. Toggle clicks queue a FilterActionTask on the event thread, and
 * loadSettings/saveSettings carry table and toggle state through I18nBinder.
 */
package com.lf.digester.ui;

import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.config.Options;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.Checksums;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.digester.core.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Panel for digest table manipulation
 * 
 * 
 */
public class DigestTablePanel extends JPanel implements Localizable, ActionListener
{

    /**
     * Header labels, filled from Messages by the two-argument constructor; refreshTable sizes
     * every row from this, so it must be set before a refresh.
     */
    protected String[]   columnNames;
    /**
     * One class per column, in the same order as the cells refreshTable writes: Integer for mode
     * at index 3 and DigestItem for the comment at index 5.
     */
    protected Class[]    columnClasses = new Class[] { Object.class, String.class, String.class, Integer.class, Object.class, DigestItem.class };
    /**
     * Rebuilt from scratch by each refreshTable, with one row per displayed item and
     * columnNames.length cells per row.
     */
    protected Object[][] data = null;
    /**
     * The caller's Vector itself, kept by reference; finalize empties it.
     */
    protected Vector     rows = null;

    private String       title = null;

    /**
     * Builds the components only, leaving rows, title and columnNames null.
     */
    public DigestTablePanel()
    { initComponents(); }

    public DigestTablePanel(Vector rows, String title)
    {
        // Components are built even at design time
        initComponents();
        // At design time only the components are needed; localization, rows and the model are
        // skipped.
        if ( Beans.isDesignTime() == true )
            return;

        Messages.localize(this, DigestTablePanel.class);

        this.rows = rows;
        this.title = title;

        // Build columns
        this.columnNames = new String[] { Messages.getString(DigestTablePanel.class, "COLUMN_SOURCE"), Messages.getString(DigestTablePanel.class, "COLUMN_SIZE"),
                Messages.getString(DigestTablePanel.class, "COLUMN_DURATION"), Messages.getString(DigestTablePanel.class, "COLUMN_MODE"),
                Messages.getString(DigestTablePanel.class, "COLUMN_TARGET"), Messages.getString(DigestTablePanel.class, "COLUMN_COMMENT") };

        // The model is installed on the event thread, directly if already there or else through
        // invokeAndWait, which blocks until done, so the table has it before the column widths
        // below are set; any exception is dropped.
        PanelTableModel tableModel = new PanelTableModel(this);
        try
        {
            Runnable modelSetter = new PanelModelSetter(this, tableModel);
            if ( SwingUtilities.isEventDispatchThread() )
                modelSetter.run();
            else
                SwingUtilities.invokeAndWait(modelSetter);
        }
        catch (Exception ex)
        {}

        // Column resize
        final double STRETCH = 1.28;
        // Base widths are scaled by 1.28 and truncated, e.g. 200 becomes 256, 70 becomes 89, 40
        // becomes 51 and 120 becomes 153; with auto-resize off these widths are kept.
        table.getColumnModel().getColumn(0).setPreferredWidth((int) (200d * STRETCH));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) (70d * STRETCH));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) (70d * STRETCH));
        table.getColumnModel().getColumn(3).setPreferredWidth((int) (40d * STRETCH));
        table.getColumnModel().getColumn(4).setPreferredWidth((int) (200d * STRETCH));
        table.getColumnModel().getColumn(5).setPreferredWidth((int) (120d * STRETCH));

        // Icon renderer
        DigestCellRenderer renderer = new DigestCellRenderer();
        // Registers the one renderer for whatever class the model reports for each column, so
        // every column is drawn by DigestCellRenderer.
        for (int i = 0; i < table.getColumnCount(); i++)
            table.setDefaultRenderer(table.getColumnClass(i), renderer);

        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));

        // The renderer picks its behaviour from the view column index, so letting users drag
        // columns would show cells with the wrong formatting.
        table.getTableHeader().setReorderingAllowed(false);

        // Add listeners
        toggleButtonIgnored_I18N.addActionListener(this);

        // Perform an initial population
        refreshTable();
    }

    /**
     * Empties the shared Vector when the panel is collected, which clears it for any other holder
     * too.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Release the rows
        if ( this.rows != null )
            this.rows.removeAllElements();
    }

    /**
     * Selected toggle means ignored items are shown. The first pass counts the rows to display,
     * e.g. 5 items with 2 ignored and the filter on give len 3; the second pass fills those rows
     * in order, skipping the same items, so row indices have no gaps.
     */
    protected void refreshTable()
    {
        // Configuration
        boolean filterIgnored = this.toggleButtonIgnored_I18N.isSelected() == false;

        // Populate table
        int len = rows.size();

        // Remove ignored from number count
        if ( filterIgnored == true )
        {
            Iterator it = rows.iterator();
            while (it.hasNext() == true)
            {
                DigestItem di = (DigestItem) it.next();
                if ( di.getStatus() == DigestItem.STATUS_IGNORED )
                    len--;
            }
        }
        // cache these icons, needed for rendering
        ImageIcon targetFileIcon = IconCache.getInstance().request(DigestCellRenderer.FLASH_ICON.toString());
        // Both icons are fetched once per refresh and handed to every FileCellEntry factory below.
        ImageIcon targetWrongFolderIcon = IconCache.getInstance().request(DigestCellRenderer.DOCUMENT_ICON.toString());

        // row counts only the items written; column steps through the fixed layout 0 to 5.
        int row = 0, column = 0;
        data = new Object[len][this.columnNames.length];
        Iterator it = rows.iterator();
        while (it.hasNext() == true)
        {
            DigestItem di = (DigestItem) it.next();

            // Skip ignored in display only is required
            if ( filterIgnored == true && di.getStatus() == DigestItem.STATUS_IGNORED )
                continue;

            // SOURCE
            column = 0;
            Object entry = di.getSource();
            // A File source fills both the source cell and the size cell; the trailing spaces keep
            // the right-aligned size off the cell edge.
            if ( entry instanceof File )
            {
                File file = (File) entry;
                data[row][column] = com.lf.commons.ui.table.FileCellEntry.forFile(file, targetFileIcon);
                data[row][column + 1] = ArrayUtils.formatSize(file.length()) + "   ";
            }
            else
                try
                {
                    // A FileObject source takes its size from FileObjects.getSize, and an unknown
                    // size leaves the cell null; if an exception is thrown, cells not yet written
                    // stay null from the fresh array.
                    FileObject file = (FileObject) entry;
                    data[row][column] = com.lf.commons.ui.table.FileCellEntry.forFileObject(file, targetWrongFolderIcon, targetFileIcon);

                    // Size
                    Long size = FileObjects.getSize(file);
                    if ( size != null )
                        data[row][column + 1] = ArrayUtils.formatSize(size);
                    else
                        data[row][column + 1] = null;
                }
                catch (Exception ex)
                {}

            // DURATION
            column += 2;
            // The unit is chosen by Checksums.bestUnit from the candidates 2 and 3, then
            // formatDuration renders the duration in that unit.
            int[] units = new int[] { 2, 3 };
            int amount = Checksums.bestUnit(di.getDuration(), units);
            String timeUnit = Checksums.formatDuration(di.getDuration(), amount);
            String timeTxt = timeUnit;
            data[row][column] = timeTxt;

            // MODE
            column += 1;
            // Autoboxed to Integer, which the renderer's mode column casts back.
            data[row][column] = di.getMode();

            // TARGET
            column += 1;
            entry = di.getTarget();
            if ( entry instanceof File )
            {
                File file = (File) entry;
                // Passes the display row index, which can differ from the item's position in rows
                // when ignored items are filtered out.
                data[row][column] = com.lf.commons.ui.table.FileCellEntry.forFileInTable(file, targetFileIcon, table, row);
            }
            else
            {
                FileObject file = (FileObject) entry;
                data[row][column] = com.lf.commons.ui.table.FileCellEntry.forFileObject(file, targetWrongFolderIcon, targetFileIcon);
            }

            // STATUS/COMMENT
            column += 1;
            // The whole item goes in the last column so the renderer can read both comment and
            // status.
            data[row][column] = di;

            row++;
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        table.invalidate();
        table.repaint();
    }

    protected JTable table;

    /*
     * (non-Javadoc)
     * @see com.lf.commons.app.Localizable#bindLocale(java.lang.String, com.lf.commons.config.Options)
     */
    public void loadSettings(String id, Options props)
    {
        // Table and toggle state are stored under the given id with the suffixes "table" and
        // "toggleButtonIgnored"; saveSettings writes the same pair of keys.
        I18nBinder.load(id, props, table, "table");
        I18nBinder.load(id, props, toggleButtonIgnored_I18N, "toggleButtonIgnored");
    }

    /*
     * (non-Javadoc)
     * @see com.lf.commons.app.Localizable#unbindLocale(java.lang.String, com.lf.commons.config.Options)
     */
    public void saveSettings(String id, Options props)
    {
        I18nBinder.save(id, props, table, "table");
        I18nBinder.save(id, props, toggleButtonIgnored_I18N, "toggleButtonIgnored");
    }

    /*
     * (non-Javadoc)
     * @see com.lf.commons.app.Localizable#onPanelLoaded(com.lf.commons.app.AppWindow, java.lang.String)
     */
    public void onLoad(AppWindow wnd, String panelId)
    {}

    /*
     * (non-Javadoc)
     * @see com.lf.commons.app.Localizable#onPanelSaved(com.lf.commons.app.AppWindow, java.lang.String)
     */
    public void onSave(AppWindow wnd, String panelId)
    {}

    public JToggleButton getIgnoredToggle()
    {return this.toggleButtonIgnored_I18N;}

    public JTable getTable()
    {return this.table;}

    public String getTitle()
    { return this.title; }

    /**
     * Package-visible; its selected state decides whether refreshTable keeps ignored items.
     */
    JToggleButton                         toggleButtonIgnored_I18N;

    /**
     * Only the ignored toggle is registered with this listener in the constructor; the work is
     * queued on the event thread instead of running inside the event.
     */
    @Override
    public void actionPerformed(final ActionEvent event)
    { SwingUtilities.invokeLater(new FilterActionTask(this, event)); }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">
    private void initComponents()
    {
        javax.swing.JScrollPane tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
        toggleButtonIgnored_I18N = new javax.swing.JToggleButton();

        setBorder(null);
        setLayout(new java.awt.BorderLayout());

        // A placeholder model with one empty row and fixed English headers; the two-argument
        // constructor replaces it unless at design time.
        table.setModel(new EditableTableModel(this, new Object[][] { { null, null, null, null, null, null } }, new String[] { "Source", "Size", "t/s", "Mode",
                "Target", "Comment" }));
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setFocusTraversalPolicyProvider(true);
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        tableScrollPane.setViewportView(table);

        this.add(tableScrollPane, java.awt.BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);

        // Uses the same resource as DigestCellRenderer.FOLDER_FORBIDDEN_ICON, but loads it
        // directly instead of through IconCache.
        toggleButtonIgnored_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/digester/resource/folder_forbidden_16.png"))); // NOI18N
        toggleButtonIgnored_I18N.setToolTipText("Show ignored target files");
        toggleButtonIgnored_I18N.setActionCommand("filterIgnoredDigests");
        // Starts selected, so the first refresh lists ignored items.
        toggleButtonIgnored_I18N.setSelected(true);

        toolBar.add(toggleButtonIgnored_I18N);

        this.add(toolBar, java.awt.BorderLayout.EAST);
    }// </editor-fold>
}
