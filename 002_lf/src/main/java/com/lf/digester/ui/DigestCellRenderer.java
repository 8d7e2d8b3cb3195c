/*
 * Draws each cell of the digest table, choosing its look from the column index. Columns 0 and 4
 * unpack a FileCellEntry, columns 1 and 2 show right-aligned text, column 3 turns an Integer mode
 * into a direction arrow, and column 5 reads a DigestItem's comment and status. One instance
 * serves every cell, so each branch sets the properties it uses again rather than relying on
 * values left by the previous cell. Icons are looked up in IconCache by the string form of the
 * static URL constants, which DigestTablePanel also reads.
 */
package com.lf.digester.ui;

import com.lf.digester.core.Messages;

import java.awt.Component;
import java.net.URL;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Custom Cell Renderer for digest table panel.
 * 
 */
public class DigestCellRenderer extends DefaultTableCellRenderer
{

    /**
     * Resolved against the classpath when the class loads, and kept as URLs; their string form is
     * the key passed to IconCache.request each time an icon is needed.
     */
    public static final URL DOCUMENT_ICON           = DigestCellRenderer.class
                                                            .getResource("/com/lf/commons/resource/document_16.png");

    // DEFINE MODE AND STATUS ICON
    public static final URL GEAR_ICON               = DigestCellRenderer.class.getResource("/com/lf/digester/resource/gear_16.png");
    public static final URL INFORMATION_ICON        = DigestCellRenderer.class
                                                            .getResource("/com/lf/digester/resource/information_16.png");
    public static final URL WARNING_ICON            = DigestCellRenderer.class.getResource("/com/lf/digester/resource/warning_16.png");
    public static final URL FLASH_ICON              = DigestCellRenderer.class.getResource("/com/lf/digester/resource/flash_16.png");
    public static final URL FOLDER_FORBIDDEN_ICON   = DigestCellRenderer.class
                                                            .getResource("/com/lf/digester/resource/folder_forbidden_16.png");
    public static final URL ARROW_DOWN_GREEN_ICON   = DigestCellRenderer.class
                                                            .getResource("/com/lf/digester/resource/arrow_down_green_16.png");
    public static final URL ARROW_UP_RED_ICON       = DigestCellRenderer.class
                                                            .getResource("/com/lf/digester/resource/arrow_up_red_16.png");

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public java.awt.Component getTableCellRendererComponent(final javax.swing.JTable table,
                                                            final java.lang.Object value,
                                                            boolean isSelected,
                                                            boolean hasFocus,
                                                            int row,
                                                            int column)
    {
        // The base class applies selection and focus colours, font and border first; the branches
        // below then override text, icon, tooltip and alignment.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // SOURCE column
        if ( column == 0 )
        {
            // DigestTablePanel.refreshTable stores a FileCellEntry in column 0, and the cast
            // relies on that layout.
            com.lf.commons.ui.table.FileCellEntry entry = (com.lf.commons.ui.table.FileCellEntry) value;
            setText(entry.text);
            setToolTipText(entry.toolTip);
            setIcon(entry.icon);
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        // SIZE column
        else if ( column == 1 )
        {
            // The size arrives already formatted by refreshTable; the tooltip repeats the text so
            // a value cut off by a narrow column can still be read.
            setText(String.valueOf(value));
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        // DURATION column
        else if ( column == 2 )
        {
            setText(String.valueOf(value));
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        // MODE column
        else if ( column == 3 )
        {
            // Unboxes the Integer that refreshTable stores from DigestItem.getMode.
            int mode = (Integer) value;

            // Source to target
            if ( mode == DigestItem.MODE_SOURCE_TO_TARGET )
            {
                setIcon(com.lf.commons.ui.IconCache.getInstance().request(ARROW_DOWN_GREEN_ICON.toString()));
                setToolTipText(Messages.getString(getClass(), "MODE_SOURCE_TARGET"));
            }
            // Target to source
            else if ( mode == DigestItem.MODE_TARGET_TO_SOURCE )
            {
                setIcon(com.lf.commons.ui.IconCache.getInstance().request(ARROW_UP_RED_ICON.toString()));
                setToolTipText(Messages.getString(getClass(), "MODE_TARGET_SOURCE"));
            }
            else
            {
                setIcon(null);
            }

            // The mode is shown by its icon only, so the text is cleared and the icon centred.
            setText(null);
            setHorizontalAlignment(SwingConstants.CENTER);
        }
        // TARGET column
        else if ( column == 4 )
        {
            com.lf.commons.ui.table.FileCellEntry entry = (com.lf.commons.ui.table.FileCellEntry) value;
            setText(entry.text);
            setToolTipText(entry.toolTip);
            setIcon(entry.icon);
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        // INFORMATION COLUMN
        else if ( column == 5 )
        {
            // Column 5 holds the whole DigestItem so that both the comment and the status are
            // available here.
            DigestItem di = (DigestItem) value;

            String txt = di.getComment();
            // A null comment is treated as empty so that the trim below can be called on it.
            if ( txt == null )
                txt = "";

            setText(txt);
            setIcon(null);
            // Status icon and tooltip appear only for non-blank text; for example, a comment of "
            // " with STATUS_ERROR shows neither the flash icon nor a tooltip, and STATUS_DONE
            // never gets an icon.
            if ( txt.trim().length() > 0 )
            {
                int status = di.getStatus();

                // PROCESSING
                if ( status == DigestItem.STATUS_PROCESSING )
                    setIcon(com.lf.commons.ui.IconCache.getInstance().request(GEAR_ICON.toString()));
                else if ( status == DigestItem.STATUS_DONE )
                    setIcon(null);
                // WARNING
                else if ( status == DigestItem.STATUS_WARNING )
                    setIcon(com.lf.commons.ui.IconCache.getInstance().request(WARNING_ICON.toString()));
                // ERROR
                else if ( status == DigestItem.STATUS_ERROR )
                    setIcon(com.lf.commons.ui.IconCache.getInstance().request(FLASH_ICON.toString()));
                // IGNORED
                else if ( status == DigestItem.STATUS_IGNORED )
                    setIcon(com.lf.commons.ui.IconCache.getInstance().request(FOLDER_FORBIDDEN_ICON.toString()));

                setToolTipText(txt);
            }
            else
                setToolTipText(null);

            setHorizontalAlignment(SwingConstants.LEFT);
        }

        // The same label is returned for every cell; JTable paints it at the cell's bounds and
        // then reuses it.
        return this;
    }
}
