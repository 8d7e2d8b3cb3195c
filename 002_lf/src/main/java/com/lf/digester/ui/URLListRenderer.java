package com.lf.digester.ui;

import com.lf.commons.swing.render.FileObjectRenderer;

import com.lf.commons.util.ArrayUtils;

import java.net.URL;

/**
 * Renders the cells of the table of digest objects on virtual file systems of
 * {@link DigestTablesPanel}.
 */
public class URLListRenderer extends ColumnRenderer
{
 private static final long serialVersionUID = 1L;

 /** The icon of a digest object on a network file system. */
 public static final URL ICON = FileObjectRenderer.ICON;
 

 /**
  * Formats the size of a digest object.
  */
 @Override
 protected String formatLong(int column, Long value)
 {
  // value must not be null, since it is unboxed before formatting.
  return ArrayUtils.formatSize(value.longValue());
 }
}
