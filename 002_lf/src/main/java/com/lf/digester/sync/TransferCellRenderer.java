package com.lf.digester.sync;

import com.lf.commons.table.DataTable;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.cell.CellInfo;
import com.lf.digester.core.Messages;
import com.lf.digester.ui.DigestCellRenderer;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A custom cell renderer for the tables in CustomTransferPanel.
 */
public class TransferCellRenderer
extends DefaultTableCellRenderer
{
  /**
   * Used only to map a view column index to its column id.
   */
  protected DataTable table = null;

  /** Creates a new instance of TransferCellRenderer */
  public TransferCellRenderer() throws InstantiationException
  {
    // if Beans.isDesignTime()...
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");

    // do nothing if this is running on a design tool
  } // EOM

  /** Creates a renderer for the given table. */
  public TransferCellRenderer( final DataTable _parent)
  {
    table = _parent;
  } // EOM

  /** See superclass documentation. */
  @Override
  public Component getTableCellRendererComponent(
      final JTable _source,
      final Object _value,
      final boolean _selected,
      final boolean _focus,
      final int _row,
      final int _col)
  {
    // Get default renderer
    super.getTableCellRendererComponent( _source, _value, _selected, _focus, _row, _col );
    // Any error, such as a wrong cell type or a null CellInfo, is printed and the cell is still
    // returned. Because this component is reused, icon and tooltip may carry over from the
    // previous cell.
    try
    {
      // get column id
      final String COLUMN_ID = table.getColumnId(_col);

      // Branches on column id rather than index, so the column order can change without breaking
      // rendering.
      if (COLUMN_ID != null && COLUMN_ID.equals("SOURCE")) //$NON-NLS-1$
      {
        // Cast to cell info
        final CellInfo cellInfo = (CellInfo)_value;
        // Set cell text
        setText(cellInfo.text);
        // Set cell tooltip text
        setToolTipText(cellInfo.toolTipText);
        // Set cell icon
        setIcon(cellInfo.icon);
        // Justify left
        setHorizontalAlignment(LEFT);
      } // if column 0
      else if (COLUMN_ID != null && COLUMN_ID.equals("SIZE")) //$NON-NLS-1$
      {
        // Set cell text
        setText(String.valueOf(_value));
        // Set cell tooltip text
        setToolTipText(getText());
        // Justify right
        setHorizontalAlignment(RIGHT);
        // Set cell icon
        setIcon(null);        
      } // else if
      else if (COLUMN_ID != null && COLUMN_ID.equals("MODE")) //$NON-NLS-1$
      {
        // MODE must be an Integer. 0 shows source to target with a green down arrow, 1 shows
        // target to source with a red up arrow, and any other value shows no icon.
        final int MODE = ((Integer)_value).intValue();
        
        if (MODE == 0)
        {
          setIcon(IconCache.getInstance().request(DigestCellRenderer.ARROW_DOWN_GREEN_ICON.toString()));
          setToolTipText(Messages.getString(getClass(), "MODE_SOURCE_TARGET")); //$NON-NLS-1$
        } // if
        else if (MODE == 1)
        {
          setIcon(IconCache.getInstance().request(DigestCellRenderer.ARROW_UP_RED_ICON.toString()));
          setToolTipText(Messages.getString(getClass(), "MODE_TARGET_SOURCE")); //$NON-NLS-1$
        } // else if
        else
          setIcon(null);
        
        
        // Remove any previous text
        setText(null);
        // Justify center
        setHorizontalAlignment(CENTER);
      } // else if
      else if (COLUMN_ID != null && COLUMN_ID.equals("TARGET")) //$NON-NLS-1$
      {
        // Cast to cell info
        final CellInfo cellInfo = (CellInfo)_value;
        // Set cell text
        setText(cellInfo.text);
        // Set cell tooltip text
        setToolTipText(cellInfo.toolTipText);
        // Set cell icon
        setIcon(cellInfo.icon);
        // Justify left
        setHorizontalAlignment(LEFT);
      } // if column 1
    } // try
    catch (Exception evt)
    {
      evt.printStackTrace();
    } // catch
    // Return itself
    return this;
  } // EOM

}
