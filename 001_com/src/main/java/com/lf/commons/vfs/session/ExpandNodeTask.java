/*
 * Expands the given node in the directory tree and scrolls to it; the tree path is built from the
 * node's ancestors up to the root.
 */
package com.lf.commons.vfs.session;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Task expanding a directory tree node on the event dispatch thread. */
class ExpandNodeTask implements Runnable {
  ExpandNodeTask(FileSystemController browser, DefaultMutableTreeNode node) {
    this.browser = browser;
    this.node = node;
  }

  @Override
  public void run() {
    TreePath path = new TreePath(node.getPath());
    browser.browser.directoryTree.expandPath(path);
    browser.browser.directoryTree.scrollPathToVisible(path);
  }

  final FileSystemController browser;
  final DefaultMutableTreeNode node;
}
