/*
 * Completes a directory load. It puts the first element of results into the table, or an empty
 * table and a read-error message when results is empty. It then restores the progress display and
 * the buttons. The finally block runs even when updating the table throws, and it empties results
 * for the next load.
 */
package com.lf.commons.vfs.session;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.ui.ProgressIndicator;

/**
 * Helper class switching off the progress indicator, showing the listing and
 * updating the state.
 * 
 */
class LoadFinishTask implements Runnable {
  LoadFinishTask(VfsSessionTab browser, Vector results, FileObject directory, boolean showProgress,
          ProgressIndicator progressPanel) {
    this.browser = browser;
    this.results = results;
    this.directory = directory;
    this.showProgress = showProgress;
    this.progressPanel = progressPanel;
  }

  @Override
public void run() {
    try {
      if (results.isEmpty()) {
        // Setup empty listing so it doesn't crash the other code

        String message = Messages.format(FileSystemController.class, "MSG_READ_ERROR",
            new String[] { "(%dir%)" }, new String[] { VfsUtils.getUriWithoutCredentials(
                directory, browser.session) });

        browser.statusBar.setMessage(message);
        browser.tableModelListener.setValue(null);

        // Gives elementAt(0) below a zero-row table to read.
        results.addElement(new Object[0][browser.columnNames.length]);
      }

      // Cleared before the rows are replaced so no row index from the old listing stays selected.
      browser.fileTable.clearSelection();
      browser.tableData = (Object[][]) results.elementAt(0);
      ((AbstractTableModel) browser.fileTable.getModel()).fireTableDataChanged();
      browser.fileTable.invalidate();
      browser.fileTable.repaint();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {

      if (showProgress) {
        browser.updateState();
        progressPanel.getProgressBar().setIndeterminate(false);

        ((CardLayout) browser.progressPanel.getLayout()).show(browser.progressPanel, "label");

        progressPanel.stop();
        browser.setCursor(Cursor.getDefaultCursor());
      }

      // Cleared before updateButtons so the button update sees no active task.
      browser.activeChildTask = null;

      browser.updateButtons();

      results.removeAllElements();
    }
  }

  final Vector results;

  final FileObject directory;

  final boolean showProgress;

  final ProgressIndicator progressPanel;

  final VfsSessionTab browser;
}
