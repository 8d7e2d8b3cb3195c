package com.lf.commons.combo;

import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

/**
 * A combo box with remote base location. It lists the directories from the root
 * down to the base location; selecting a directory inserts the directories
 * between it and the closest listed parent.
 * 
 * At design time, no renderer is installed.
 * 
 */
public class VfsComboBox extends JComboBox {
  /**
   * The base remote location, or null.
   */
  protected volatile VfsConnection location = null;

 
  /**
   * The items inserted for the current selection; they are removed again
   * on the next selection.
   */
  protected Vector items = new Vector(0);
  
  
  /**
   * Creates an empty combo box. This is disabled until we receive a base
   * location.
   */
  public VfsComboBox() {
    if(Beans.isDesignTime()) {
      return;
    }
    
    super.setRenderer(new VfsComboRenderer(this));
    super.setEnabled(false);
  } // VfsComboBox
  
  
  /**
   * Called when the instance is garbage collected.
   * @throws Throwable
   * @see Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    if(items != null) {
      items.removeAllElements();
    }
  } // finalize
  
  
  /**
   * Sets the base location of this combo.
   * @param location the base remote location; null allowed to reset
   */
  public void setBaseLocation(final VfsConnection location) {
    setBaseLocation(location, null, null);
  } // setBaseLocation
  
  
  /**
   * Sets the base location of this combo. When called on the event dispatch
   * thread, the location is resolved on a separate thread.
   * @param location the base remote location; null allowed to reset
   * @param path the initial path (optional)
   * @param username the username to insert in the URL (optional)
   */
  public void setBaseLocation(final VfsConnection location, final String path, final String username) {
    if(SwingUtilities.isEventDispatchThread()) {
      Thread t = new Thread(new SetLocationTask(this, location, path, username), "[commons] VFS Combo Setter");
      t.start();
      
    } else {
      this.location = location;
      FileObject base = null;
      
      // if null or not resolved, empty and disable combo box
      if(location != null) { 
        ConnectionFileManager provider = location.getProvider();
        try {
          base = provider.resolveConnectedFile(location.buildUrl(path, username), location);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      
      // the items change on the event thread, for the latest location only
      final FileObject resolved = base;
      SwingUtilities.invokeLater(() -> {
        if(this.location == location) {
          populateItems(resolved);
          super.setEnabled(resolved != null);
        }
      });
    }
  } // setBaseLocation
  
  
  /**
   * Gets the base location for this combo.
   * @return the base location
   */
  public VfsConnection getBaseLocation() {
    return location;
  } // getBaseLocation
  
  
  /**
   * Gets the selected remote directory.
   * @return the selected directory, or null (may be the location itself)
   */
  public FileObject getSelectedDirectory() {
    // bypass function when in design time 
    if(Beans.isDesignTime()) {
      return null;
    }
    
    ComboItem selectedItem = (ComboItem)super.getSelectedItem();
    Object[] data = (selectedItem != null) ? (Object[])selectedItem.getValue() : null;
    return data != null ? (FileObject)data[0] : null;
  } // getSelectedDirectory
  
  
  /**
   * Sets the selected directory.
   * 
   * If the directory is already listed, it is selected. Otherwise the directory
   * and its ancestors below the closest listed parent are inserted after that
   * parent. If no listed item contains the directory, all items are cleared.
   * @param selection the new directory
   */
  public void setSelectedDirectory(FileObject selection) {
    if(Beans.isDesignTime()) {
      return;
    }
    
    if(!VfsUtils.isFolder(selection, false) || !VfsUtils.exists(selection, false)) {
      // not a folder or inaccessible
      Messages.log(Level.WARNING, "Directory " + VfsUtils.getFriendlyUri(selection, null) + " cannot be accessed");
      return;
    }
    
    FileObject closest = null;
    int index = -1;
    Object[] closestData = null;
    ItemListener[] listeners = super.getItemListeners();
    for(ItemListener listener : listeners) { 
      super.removeItemListener(listener); 
    }
    ComboItem newSelectedItem = null;
    
    try {
      // drop the items inserted for the previous selection
      for(ComboItem item : (Vector<ComboItem>)items) {
        super.removeItem(item);
      }
      items.removeAllElements();
      
      int pos = super.getItemCount(); 
      for(int i = 0; i < pos; i++) { 
        ComboItem iitem = (ComboItem)super.getItemAt(i);
        Object[] data = (Object[])iitem.getValue();
        FileObject file = (FileObject)data[0];
        if(file.equals(selection)) { 
          // we already have an item with this path - select it and return
          for(ItemListener listener : listeners) {
            if(!ArrayUtils.contains(listener, super.getItemListeners())) {
              super.addItemListener(listener);
            }
          }

          // must select null, otherwise if we select the same object, we won't fire an event
          super.setSelectedIndex(-1);
          super.setSelectedItem(iitem);
          return;
        }
        
        // the last listed item containing the selection is the closest parent
        if(VfsUtils.isAncestor(selection, file)) {
          closest = file;
          closestData = data;
          index = i;
        }
      }
      
      
      // no parent found - reset the items
      if(closestData == null) {
        Messages.log(Level.WARNING, "No parent found for " + VfsUtils.getFriendlyUri(selection, null));
        for(ItemListener listener : listeners) {
          if(!ArrayUtils.contains(listener, super.getItemListeners())) {
            super.addItemListener(listener);
          }
        }
        
        clearItems();
        return;
      }
      
      
      // the selection and its ancestors
      Vector ancestors = VfsUtils.getAncestors(selection);
      // add self as item
      ancestors.insertElementAt(selection, 0);
      
      // drop the closest parent and the directories already listed above it
      for(int i = 0; i < ancestors.size(); i++) {
        FileObject file = (FileObject)ancestors.elementAt(i);
        if(file.equals(closest) || VfsUtils.isDescendant(file, closest)) {
          ancestors.remove(i);
          i--;
        }
      }
      
      
      // depth relative to the closest parent; the deepest directory comes first
      int size = ancestors.size(); 
      int offset = (Integer)closestData[1] + size;
      for(int i = 0; i < size; i++) {
        FileObject file = (FileObject)ancestors.elementAt(i);
        Object[] data = { file, offset }; // keep path and depth
        ComboItem item = new ComboItem(data, file.getName().getBaseName());
        // insert after the closest parent
        if(index + 1 < super.getItemCount()) {
          super.insertItemAt(item, index + 1);
        } else {
          super.addItem(item);
        }
        items.addElement(item);
        
        // currently selected item
        if(file.equals(selection)) {
          newSelectedItem = item;
        }
        
        offset--;
      }
      ancestors.removeAllElements();
    } catch(Exception e) {
      // ignored; the listeners are restored below
    } finally {
      for(ItemListener listener : listeners) {
        if(!ArrayUtils.contains(listener, super.getItemListeners())) {
          super.addItemListener(listener);
        }
      }
    }
    
    
    // must select null, otherwise if we select the same object, we won't fire an event
    super.setSelectedIndex(-1);
    if(newSelectedItem != null) {
      super.setSelectedItem(newSelectedItem);
    }
  } // setSelectedDirectory
  
  
  /**
   * Clears the items from this combo without removing the base location. Usually
   * you should call this as part of a reset operation.
   */
  public void clearItems() {
    ItemListener[] listeners = super.getItemListeners();
    for(ItemListener listener : listeners) {
      super.removeItemListener(listener);
    }
    for(ComboItem item : (Vector<ComboItem>)items) {
      super.removeItem(item);
    }
    items.removeAllElements();
    super.removeAllItems();
    for(ItemListener listener : listeners) {
      if(!ArrayUtils.contains(listener, super.getItemListeners())) {
        super.addItemListener(listener);
      }
    }
  } // clearItems
  
  
  /**
   * Helper method - populates items from the root down to the given directory.
   * @param closest the base directory
   */
  private void populateItems(FileObject closest) {
    super.removeAllItems();
    
    if(closest == null) {
      return;
    }
    
    final Vector vector = new Vector(0); // used to cache parents
    final ItemListener[] listeners = super.getItemListeners();
    for(ItemListener listener : listeners) {
      super.removeItemListener(listener);
    }
    
    try {
      // keep the directory itself if it's a folder
      if(VfsUtils.isFolder(closest, false)) {
        vector.addElement(closest);
      }
      
      while(closest.getParent() != null) { // this will stop at the root file
        closest = closest.getParent();
        vector.insertElementAt(closest, 0);
      }
      
      if(vector.isEmpty()) {
        vector.addElement(closest); // only the root
      }
      
      final int size = vector.size();
      for(int i = 0; i < size; i++) {
        FileObject file = (FileObject)vector.elementAt(i);
        Object[] data = { file, i }; // keep path and depth
        ComboItem item = new ComboItem(data, String.valueOf(file));
        Messages.log(Level.CONFIG, ArrayUtils.getMethodName(false) + ": added directory " + VfsUtils.getFriendlyUri(file, null));
        super.addItem(item);
      }
    } catch(Exception e) {
      e.printStackTrace();
    } finally {
      vector.removeAllElements();
      for(ItemListener listener : listeners) {
        if(!ArrayUtils.contains(listener, super.getItemListeners())) {
          super.addItemListener(listener);
        }
      }
    }
  } // populateItems
  
  
} // VfsComboBox
