/*
 * Renders the seven columns of an action status table, choosing a format by column index. Plain
 * value columns show the value as text with a matching tooltip. The two type columns map code
 * strings to localized labels and tooltips through Messages. The status column maps an integer
 * code to a cached icon with no text. One component instance is reconfigured and returned for
 * every cell, so each known column branch sets text, tooltip, icon and alignment again.
 */
package com.lf.commons.session;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.IconCache;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Action table cell renderer class.
 */

public class ActionStatusCellRenderer extends DefaultTableCellRenderer {
    /**
     * Classpath icon locations; their string forms serve as the IconCache keys in the status
     * column.
     */
    public static final URL folderForbiddenIcon = ActionStatusCellRenderer.class.getResource("/com/lf/commons/resource/folder_forbidden_16.png");
    public static final URL helpIcon = ActionStatusCellRenderer.class.getResource("/com/lf/commons/resource/help2_16.png");
    public static final URL checkIcon = ActionStatusCellRenderer.class.getResource("/com/lf/commons/resource/check_16.png");
    public static final URL warningIcon = ActionStatusCellRenderer.class.getResource("/com/lf/commons/resource/warning_16.png");
    public static final URL flashIcon = ActionStatusCellRenderer.class.getResource("/com/lf/commons/resource/flash_16.png");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Applies the default selection, focus and colour handling first; the branches below then
        // overwrite text, icon and alignment.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (column == 0) {
            // Action number
            setText(String.valueOf(value));
            setToolTipText(getText());
            // The icon is cleared because the same component may just have drawn a status cell
            // that set one.
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (column == 1) {
            // Action type
            String str = "";
            String tip = "";
            // The value must be a String. Null is turned into an empty string so the equals checks
            // can run, and an unknown code leaves both label and tooltip empty.
            String type = (String)value;
            if (type == null) type = "";
            if (type.equals("pre")) {
                str = Messages.get(ActionStatusCellRenderer.class, "ACTION_TYPE_PRE");
                tip = Messages.get(ActionStatusCellRenderer.class, "ACTION_TYPE_PRE_TOOLTIP");
            } else if (type.equals("update")) {
                str = Messages.get(ActionStatusCellRenderer.class, "ACTION_TYPE_UPDATE");
                tip = Messages.get(ActionStatusCellRenderer.class, "ACTION_TYPE_UPDATE_TOOLTIP");
            } else if (type.equals("post")) {
                str = Messages.get(ActionStatusCellRenderer.class, "ACTION_TYPE_POST");
                tip = Messages.get(ActionStatusCellRenderer.class, "ACTION_TYPE_POST_TOOLTIP");
            }
            setText(str);
            setToolTipText(tip);
            setIcon(null);
            setHorizontalAlignment(SwingConstants.CENTER);
        } else if (column == 2) {
            // Action version ID
            setText(value != null ? String.valueOf(value) : null);
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (column == 3) {
            // Group number
            setText(String.valueOf(value));
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (column == 4) {
            // Step type
            String str = "";
            String tip = "";
            String type = (String)value;
            if (type == null) type = "";
            // Only "sql" and "task" are recognised. Any other code, for example "shell", renders
            // as an empty cell.
            if (type.equals("sql")) {
                str = Messages.get(ActionStatusCellRenderer.class, "STEP_TYPE_SQL");
                tip = Messages.get(ActionStatusCellRenderer.class, "STEP_TYPE_SQL_TOOLTIP");
            } else if (type.equals("task")) {
                str = Messages.get(ActionStatusCellRenderer.class, "STEP_TYPE_TASK");
                tip = Messages.get(ActionStatusCellRenderer.class, "STEP_TYPE_TASK_TOOLTIP");
            }
            setText(str);
            setToolTipText(tip);
            setIcon(null);
            setHorizontalAlignment(SwingConstants.CENTER);
        } else if (column == 5) {
            // Status
            ImageIcon icon = null;
            String tip = null;
            // Unboxing requires a non-null Integer here.
            int status = ((Integer)value).intValue();
            // Maps codes 3 (error), -1 (ignored), 1 (ok), 0 (unknown) and 2 (warning) to icons.
            // For example, 2 gives the warning icon and tooltip, while a code such as 5 leaves
            // both icon and tooltip null.
            if (status == 3) {
                // error
                icon = (ImageIcon)IconCache.getInstance().request(flashIcon.toString());
                tip = Messages.get(ActionStatusCellRenderer.class, "STATUS_ERROR_TOOLTIP");
            } else if (status == -1) {
                // ignored
                icon = (ImageIcon)IconCache.getInstance().request(folderForbiddenIcon.toString());
                tip = Messages.get(ActionStatusCellRenderer.class, "STATUS_IGNORED_TOOLTIP");
            } else if (status == 1) {
                // ok
                icon = (ImageIcon)IconCache.getInstance().request(checkIcon.toString());
                tip = Messages.get(ActionStatusCellRenderer.class, "STATUS_OK_TOOLTIP");
            } else if (status == 0) {
                // unknown
                icon = (ImageIcon)IconCache.getInstance().request(helpIcon.toString());
                tip = Messages.get(ActionStatusCellRenderer.class, "STATUS_UNKNOWN_TOOLTIP");
            } else if (status == 2) {
                // warning
                icon = (ImageIcon)IconCache.getInstance().request(warningIcon.toString());
                tip = Messages.get(ActionStatusCellRenderer.class, "STATUS_WARNING_TOOLTIP");
            }
            // Status is shown by the icon alone, so the text set by super is removed.
            setText(null);
            setToolTipText(tip);
            setIcon(icon);
            setHorizontalAlignment(SwingConstants.LEFT);
        } else if (column == 6) {
            // Step description
            setText((String)value);
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
        } else {
            // Other columns keep the text set by super and whatever icon and alignment the
            // previous cell left behind.
            System.out.println("Unknown column "+column+" with value "+value);
        }
        return this;
    }

}
