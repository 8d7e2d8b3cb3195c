/*
 * Prepares the table for a directory load. With showProgress, it disables the tab, shows the wait
 * cursor, starts an indeterminate progress bar on the "progress" card and posts a reading message.
 * In every case it swaps in an empty table so the old listing vanishes while the new one loads.
 */
package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.ui.ProgressIndicator;

class LoadStartTask implements Runnable {
  LoadStartTask(VfsSessionTab browser, boolean showProgress, ProgressIndicator progressPanel, FileObject directory) {
    this.browser = browser;
    this.showProgress = showProgress;
    this.progressPanel = progressPanel;
    this.directory = directory;
  }

  @Override
public void run() {
    try {
      if (showProgress) {
        browser.deactivate();
        browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        progressPanel.start();
        progressPanel.getProgressBar().setIndeterminate(true);
        ((CardLayout) browser.progressPanel.getLayout()).show(browser.progressPanel, "progress");
        String s = Messages
            .format(FileSystemController.class, "MSG_READING", new String[] { "(%dir%)" }, new String[] { VfsUtils
                .getUriWithoutCredentials(directory, browser.session) });
        browser.statusBar.setMessage(s);
        browser.tableModelListener.setValue(null);
      }
      // No rows but columnNames.length columns, the same width ListDirectoryTask builds.
      browser.tableData = new Object[0][browser.columnNames.length];
      ((AbstractTableModel) browser.fileTable.getModel()).fireTableDataChanged();
      browser.fileTable.invalidate();
      browser.fileTable.repaint();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final boolean showProgress;

  final ProgressIndicator progressPanel;

  final FileObject directory;

  final VfsSessionTab browser;
}
