/*
 * After entries are deleted, selects the folder that held them in the directory tree, or, if that
 * folder has no node there, refreshes the status for the table's current selection.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.vfs.VfsUtils;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

/** Task selecting the parent directory of deleted entries in the directory tree (event dispatch thread). */
class RefreshSelectionTask implements Runnable {
  RefreshSelectionTask(FileSystemController browser, FileObject[] entries) {
    this.browser = browser;
    this.entries = entries;
  }

  @Override
  public void run() {
    // Only the first entry is looked at, so the array must not be empty.
    FileObject parent = VfsUtils.getParent(entries[0]);
    DefaultMutableTreeNode node = (parent != null) ? browser.browser.findNode(parent) : null;
    if (node != null) {
      TreePath path = new TreePath(node.getPath());
      browser.browser.directoryTree.setSelectionPath(path);
      browser.browser.directoryTree.scrollPathToVisible(path);
    }
    else {
      browser.updateSelectionStatus(browser.browser.getSelectedTableFiles());
    }
  }

  final FileSystemController browser;
  final FileObject[] entries;
}
