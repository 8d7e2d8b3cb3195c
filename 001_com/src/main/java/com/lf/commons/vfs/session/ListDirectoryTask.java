/*
 * Builds the table rows for one directory listing. It takes the children from the cache or the
 * file system and sorts them. It turns each child into a row of entry, ls string, size, type and
 * date, and appends the array to results. A results vector left empty marks a failed listing. The
 * event handler is told of the files on success.
 */
package com.lf.commons.vfs.session;

import java.awt.Cursor;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.filetree.FileEntry;

/**
 * Helper class listing a directory and converting the results to a JTable
 * compatible format.
 * 
 */
class ListDirectoryTask implements Runnable {
  final FileObject directory;

  final Hashtable cache;

  final Vector results;

  final VfsSessionTab browser;

  ListDirectoryTask(VfsSessionTab browser, FileObject directory, Hashtable cache, Vector results) {
    this.browser = browser;
    this.directory = directory;
    this.cache = cache;
    this.results = results;
  }

  /**
   * Lists the directory and converts the entries to table rows.
   */
  @Override
public void run() {
    try {
      FileObject[] files = null;

      if (directory != null) {
        browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        FileObject parent = directory.getParent();

        // List the directory
        if (cache != null && cache.containsKey(directory)) {
          files = (FileObject[]) cache.get(directory);
          Messages.log(Level.CONFIG, "Recycled directory contents for "
                  + VfsUtils.getUriWithoutCredentials(directory, null) + " (updateFilesTable)");
        }

        if (files == null) {
          Messages.log(Level.CONFIG,
              "Listing directory " + VfsUtils.getUriWithoutCredentials(directory, null));

          files = VfsUtils.getChildren2(directory);

          browser.selectedFolders = files;
        }

        // Sort the listing
        files = FileUtils.sort(files, false);

        // When a parent exists, row 0 holds it and every file moves down one; a directory with a
        // parent and three children gives four rows.
        int offset = (parent != null) ? 1 : 0;
        // Five cells are filled per row, so fewer than five column names throws and ends in the
        // catch below.
        Object[][] data = new Object[files.length + offset][browser.columnNames.length];

        // Add a row .. for the parent directory
        if (parent != null) {
          // An unknown date or size falls back to 0, so the date shows the epoch.
          Date modified = new Date(VfsUtils.getLastModifiedOr(parent, 0L));
          String type = FileSystemController.getEntryTypeName(parent);
          // This cell is built from VfsSessionTab.rootFile, while the other cells of the row
          // describe parent.
          data[0][0] = FileEntry.fromFileObject(VfsSessionTab.rootFile, browser.session);
          data[0][1] = VfsUtils.getLsString(parent);
          data[0][2] = VfsUtils.getSizeOr(parent, 0L);
          data[0][3] = type;
          data[0][4] = modified;
        }

        // Add a row for each file
        for (int i = 0; i < files.length; i++) {
          Date modified = new Date(VfsUtils.getLastModifiedOr(files[i], 0L));
          String type = FileSystemController.getEntryTypeName(files[i]);
          data[i + offset][0] = FileEntry.fromFileObject(files[i], browser.session);
          data[i + offset][1] = VfsUtils.getLsString(files[i]);
          data[i + offset][2] = VfsUtils.getSizeOr(files[i], 0L);
          data[i + offset][3] = type;
          data[i + offset][4] = modified;
        }

        // Pass on the data to the load end handler
        results.addElement(data);
      } else {
        // Add a dummy empty list
        results.addElement(new Object[0][browser.columnNames.length]);
      }

      // Reached on both branches; files is null when directory is null.
      browser.eventHandler.filesListed(files);
    } catch (Exception e) {
      e.printStackTrace();
      // An empty vector is what LoadFinishTask treats as a read error, leading it to show an empty
      // table.
      results.removeAllElements();
    }
  }
}
