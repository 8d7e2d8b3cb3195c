/*
 * Renders the cells of a file listing table, choosing text, icon, tooltip, alignment and padding
 * by column index. Columns 0 and 1 take a FileEntry, column 3 a Long byte count, and columns 2 and
 * 4 show any value's toString.
 */
package com.lf.commons.vfs.session;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.dock.filecopy.FileCopyView;

public class FileTableCellRenderer extends DefaultTableCellRenderer {
  /** The file connection */
  protected VfsConnection fileSource = null;

  public void setFileSource(VfsConnection source) {
    fileSource = source;
  }

  // -- DefaultTableCellRenderer methods
  // ----------------------------------------------

  @Override
public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int col) {
    // Sets selection colours, font, a focus border and a default text from value; the branches
    // below override what they need.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

    if (col == 0) {
      // Show file or folder icon
      FileEntry entry = (FileEntry) value;
      // The value must be a non-null FileEntry, or the cast or the field access throws.
      setText(entry.text);
      setToolTipText(entry.tooltip);
      setIcon(entry.icon);
      setHorizontalAlignment(SwingConstants.LEFT);
      // Three pixels of left padding replace the border set by the superclass; column 1 keeps that
      // border.
      super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    } else if (col == 1) {
      // Show file or folder icon
      FileEntry entry = (FileEntry) value;
      setText(entry.text);
      setToolTipText(entry.tooltip);
      setIcon(entry.icon);
      setHorizontalAlignment(SwingConstants.LEFT);
    } else if (col == 2) {
      if (value != null) {
        setText(value.toString());
      } else {
        setText(null);
      }
      setIcon(null);
      setHorizontalAlignment(SwingConstants.LEFT);
      super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    } else if (col == 3) {
      // Show human-readable size
      setText(ArrayUtils.formatSize(((Long) value).longValue()) + "   ");
      String size = ArrayUtils.formatNumber(((Long) value).longValue());
      String unit = Messages.get(FileCopyView.class, "BYTES") + ' ';
      setToolTipText(size + ' ' + unit);
      setIcon(null);
      setHorizontalAlignment(SwingConstants.RIGHT);
      super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
    } else if (col == 4) {
      if (value != null) {
        setText(value.toString());
      } else {
        setText(null);
      }
      setToolTipText(getText());
      setIcon(null);
      setHorizontalAlignment(SwingConstants.LEFT);
      super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    } else if (col == 5) {
      // Nothing to render
    } else {
      // Unexpected column
      System.out.println("Unknown column with value " + value.toString());
    }

    // One renderer instance serves every cell, and the superclass call does not reset icon or
    // tooltip, so a branch that leaves them unset shows those of the cell rendered before.
    return this;
  }
}
