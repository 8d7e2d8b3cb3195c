package com.lf.digester.ui;

import com.lf.commons.util.ArrayUtils;

import java.net.URL;

/**
 * Renders the cells of the table of digest files (files, size, digest count, type, date,
 * result) of {@link DigestTablesPanel}.
 */
public class FileListRenderer extends ColumnRenderer
{
 private static final long serialVersionUID = 1L;

 /** The icon of a digest file. */
 public static final URL ICON = FileListRenderer.class.getResource("/com/lf/commons/resource/document_plain_16.png");
 

 /**
  * Formats the size of a digest file.
  */
 @Override
 protected String formatLong(int column, Long value)
 {
  return ArrayUtils.formatSize(value.longValue());
 }
}
