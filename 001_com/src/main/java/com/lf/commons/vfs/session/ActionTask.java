/*
 * Maps the action command of a button or menu event to work on the owning controller or its
 * browser tab, then updates the buttons so their enabled state matches the new view and selection.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.vfs.VfsUtils;

/**
 * Carries out a button or popup-menu command of the file-system browser on the event thread
 * (posted by {@link FileSystemController#actionPerformed(ActionEvent)}).
 */
class ActionTask implements Runnable
{
  final FileSystemController owner;
  final ActionEvent event;

  ActionTask(FileSystemController owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    VfsSessionTab browser = owner.browser;
    String command = event.getActionCommand();
    // A null command does nothing, and the button update at the end is skipped too.
    if (command == null) return;

    if (command.equals("up")) {
      owner.selectParent();
    }
    else if (command.equals("home")) {
      showBase(browser);
    }
    else if (command.equals("reset")) {
      // close all open folders and show the base folder again
      owner.resetTree();
      owner.resetTable();
      showBase(browser);
    }
    else if (command.equals("sysopen")) {
      owner.openWithSystem();
    }
    else if (command.equals("sysedit")) {
      owner.editWithSystem();
    }
    else if (command.equals("syshexedit")) {
      owner.runHandlers();
    }
    else if (command.equals("newdirectory")) {
      owner.createFolder();
    }
    else if (command.equals("newfile")) {
      owner.createFile();
    }
    else if (command.equals("delete")) {
      // Delete follows the component that last had the focus: the tree's folders if the directory
      // tree has it, otherwise the table's entries.
      if (browser.focusedComponent == browser.directoryTree) {
        owner.deleteDirectories();
      }
      else {
        owner.deleteEntries();
      }
    }
    else if (command.equals("rename")) {
      owner.renameEntry();
    }
    else if (command.equals("copy")) {
      browser.copySelection();
    }
    else if (command.equals("paste") || command.equals("move")) {
      // Paste and move share one call, the flag telling a move from a copy; a non-null return is
      // an error text shown for three seconds.
      String error = browser.pasteFromClipboard(command.equals("move"));
      if (error != null) {
        browser.statusBar.showMessage(error, MessageLabel.WARNING_ICON_URL, 3000);
      }
    }
    else if (command.equals("search")) {
      // Search takes two clicks: the first shows the panel and focuses the field, a later one
      // starts a search only if the pattern is valid.
      if (! browser.searchPanel.isVisible()) {
        // first click shows the search panel
        browser.searchPanel.setVisible(true);
        browser.searchField.requestFocus();
      }
      else if (owner.isSearchPatternValid(true)) {
        owner.startSearch();
      }
    }
    else if (command.equals("close")) {
      browser.searchPanel.setVisible(false);
    }
    else if (command.equals("go")) {
      showPath(browser);
    }
    browser.updateButtons();
  }

  /**
   * Shows the base folder of the browser's connection.
   */
  private void showBase(VfsSessionTab browser) {
    if (browser.session == null) return;
    try {
      // The base folder is resolved anew from the session's URL; any failure ends in the
      // invalid-path warning.
      FileObject base = browser.session.getProvider().resolveFile(browser.session.getUrl(), browser.session);
      browser.loadFolder(base, true);
    }
    catch (Exception e) {
      browser.statusBar.showMessage(Messages.getString(FileSystemController.class, "PATH_INVALID"), MessageLabel.WARNING_ICON_URL, 3000);
    }
  }

  /**
   * Shows the folder or file entered in the path field.
   */
  private void showPath(VfsSessionTab browser) {
    if (! owner.isPathFieldValid(true)) return;
    String path = browser.pathField.getEditorText();
    try {
      FileObject file = browser.session.getProvider().resolveFile(path, browser.session);
      // Folders are loaded into the view; anything else, including an entry whose type can't be
      // told (the fallback is false), is shown as a file.
      if (VfsUtils.isFolder(file, false)) {
        browser.loadFolder(file, true);
      }
      else {
        browser.showFile2(file, true);
      }
    }
    catch (Exception e) {
      browser.statusBar.showMessage(Messages.getString(FileSystemController.class, "PATH_INVALID"), MessageLabel.WARNING_ICON_URL, 3000);
    }
  }
}
