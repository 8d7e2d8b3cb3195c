package com.lf.commons.combo;

import com.lf.commons.core.Messages;
import com.lf.commons.file.FileInfoCache;
import com.lf.commons.filebrowser.FileTableCellRenderer2;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.ui.IconCache;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicListUI;

import org.apache.commons.vfs2.FileObject;

/**
 * Custom renderer for the combo box that shows the directory name with a
 * folder icon, indented by depth. Works with {@link VfsComboBox}.
 * 
 */
class VfsComboRenderer extends DefaultListCellRenderer {

  /**
   * The combo this renderer belongs to.
   */
  final VfsComboBox combo;
  
  
  /**
   * Creates a new renderer.
   * @param combo the combo to reference
   */
  VfsComboRenderer(VfsComboBox combo) {
    this.combo = combo;
  }
  
  
  /**
   * Initializes properties and creates a component to be used in the list.
   * @param list the list
   * @param value the value
   * @param index the index
   * @param isSelected <code>true</code> for selected item, else <code>false</code>
   * @param cellHasFocus <code>true</code> when focused, or <code>false</code>
   * @return the component
   */
  @Override
  public Component getListCellRendererComponent(JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
    try {
      if(isSelected || cellHasFocus) {
        super.setBackground(list.getSelectionBackground());
        super.setForeground(list.getSelectionForeground());
       
      } else {
        // the renderer might have been previously changed; need to restore these
        // colors
        super.setBackground(list.getBackground());
        super.setForeground(list.getForeground());
      }
      
      ComboItem item = (ComboItem)value;
      Object[] data = (item != null) ? (Object[])item.getValue() : null;
      if(data == null) {
        super.setText(null);
        super.setIcon(null);
        return this;
      }

      String baseName = ((FileObject)data[0]).getName().getBaseName();
      // the root has an empty base name
      super.setText((baseName == null || baseName.isEmpty()) ? "/" : baseName);
      super.setHorizontalAlignment(LEFT);

      // without BasicListUI.paintCell the icon is not indented
      boolean paintCellOverrides = !ArrayUtils.hasMethod(BasicListUI.class, "paintCell");
      
      ImageIcon icon = null;
      if((Boolean)Messages.getSetting("URLLocalData", Boolean.FALSE)) {
        try {
          FileInfoCache table = FileInfoCache.getInstance();
          icon = (ImageIcon)FileSystemView.getFileSystemView().getSystemIcon(table.getDirectory());
        } catch(Exception e) {
          // we must not fail here
        }
      }
      
      if(icon == null) {
        icon = (ImageIcon)IconCache.getInstance().request(FileTableCellRenderer2.folderIcon.toString());
      }

      if(paintCellOverrides) {
        super.setIcon(icon);
      } else {
        // indent the icon by the item's depth
        int indent = (Integer)data[1];
        if(icon != null) {
          super.setIcon(FileSystemComboBox.indentIcon(icon, indent, this));
        }
      }
    } catch(Exception e) {
      // we must not fail to render the choice, i.e. if icon rendering failed, we
      // must render at least something
      e.printStackTrace();
    }
    
    return this;
  } // getListCellRendererComponent
  
  
} // VfsComboRenderer
