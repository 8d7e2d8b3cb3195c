package com.lf.commons.combo;

import com.lf.commons.vfs.VfsConnection;

/**
 * Task that sets the base location of the combo box in a separate thread.
 * 
 */
class SetLocationTask implements Runnable {
  /**
   * The location or null (allowed to reset)
   */
  final VfsConnection location;
  
  /**
   * The path to set (optional)
   */
  final String path;
  
  /**
   * The VFS combo box to update.
   */
  final VfsComboBox combo;
  
  /**
   * The username to insert (optional)
   */
  final String label;

  
  /**
   * Creates a new set location task.
   * @param combo the combo box to operate
   * @param location the base location
   * @param path the path (optional)
   * @param label the username to insert (optional)
   */
  SetLocationTask(VfsComboBox combo, VfsConnection location, String path, String label) {
    this.combo = combo;
    this.location = location;
    this.path = path;
    this.label = label;
  }
  
  
  /**
   * Executes the task.
   * @see Runnable#run()
   */
  @Override
  public void run() {
    combo.setBaseLocation(location, path, label);
  }
  
} // SetLocationTask
