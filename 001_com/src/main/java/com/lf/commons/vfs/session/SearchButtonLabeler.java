package com.lf.commons.vfs.session;

import java.awt.Component;

import javax.swing.JFileChooser;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ComponentVisitor;
import com.lf.commons.dialog.FileChooserDialog;

/**
 * Sets the label of the dialog's approve button to the search text.
 */
class SearchButtonLabeler implements ComponentVisitor {
  /**
   * Change the label of the dialog's "read/search" button.
   * 
   * @param component
   *          A FileChooserDialog or JFileChooser instance
   */
  @Override
  public void accept(Component component) {
    String s = Messages.get(FileSystemController.class, "BUTTON_SEARCH");
    if (component instanceof FileChooserDialog) {
      ((FileChooserDialog) component).setApproveButtonText(s);
    } else if (component instanceof JFileChooser) {
      ((JFileChooser) component).setApproveButtonText(s);
    }
  }

  SearchButtonLabeler(FileSystemController browser) {
    this.browser = browser;
  }

  final FileSystemController browser;
}
