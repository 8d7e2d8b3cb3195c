package com.lf.digester.ui;

import com.lf.commons.swing.icons.IconEntries;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

/**
 * Renders the cells of the digest tables of {@link DigestTablesPanel}: files and objects by
 * name with their icon and full path as tooltip, sizes and numbers right-aligned, digests in
 * hex and results by their comment.
 */
public class ColumnRenderer extends DefaultTableCellRenderer
{
 private static final long serialVersionUID = 1L;

 /** The icon of a file that has digests. */
 public static final URL ICON = ColumnRenderer.class.getResource("/com/lf/commons/resource/document_16.png");


 @Override
 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
 {
  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  setIcon(null);
  setToolTipText(null);
  setHorizontalAlignment(SwingConstants.LEFT);
  if (value instanceof File)
  {
   File file = (File) value;
   setText(file.getName());
   setToolTipText(file.getAbsolutePath());
   setIcon(IconEntries.getIcon(value));
  }
  else if (value instanceof FileObject)
  {
   FileObject object = (FileObject) value;
   setText(object.getName().getBaseName());
   setToolTipText(object.getName().getFriendlyURI());
   Icon icon = IconEntries.getLinkIcon(value);
   setIcon((icon != null) ? icon : IconEntries.getIcon(value));
  }
  else if (value instanceof Long)
  {
   setText(formatLong(column, (Long) value));
   setHorizontalAlignment(SwingConstants.RIGHT);
  }
  else if (value instanceof Integer)
  {
   setHorizontalAlignment(SwingConstants.RIGHT);
  }
  else if (value instanceof DigestEntry)
  {
   DigestEntry entry = (DigestEntry) value;
   setText(entry.getComment());
   setToolTipText(entry.getHexDigest());
  }
  else if (value instanceof CheckResult || value instanceof ParseResult)
  {
   setToolTipText(String.valueOf(value));
  }
  if (getToolTipText() == null && getText() != null && getText().length() > 0)
   setToolTipText(getText());
  return this;
 }


 /**
  * Formats a number of a column: the time a digest took (ms) in the digest tables;
  * subclasses read their own columns.
  */
 protected String formatLong(int column, Long value)
 {
  return value + " ms";
 }
}
