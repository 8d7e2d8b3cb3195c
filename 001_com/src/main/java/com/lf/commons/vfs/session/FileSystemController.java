/*
 * Drives a VfsSessionTab by listening to its directory tree, file table and buttons, and turns
 * their events into Apache Commons VFS operations and status display updates. Nearly all state
 * lives in the tab, which this controller reads and writes directly: the focused component,
 * current folder, listed entries, tree model, status bar and size label. The focused component,
 * chosen by updateActiveView, decides whether an action works on tree folders or on table entries.
 * The create, delete, rename and search methods start a task on a new thread when called on the
 * event thread, and run their dialogs and I/O only when called off it; afterwards they clear the
 * tab's folder state and reload through loadTree. Lazy tree loading rests on a single placeholder
 * child wrapping the tab's readingContentsFile, which treeExpanded and expandNode detect before
 * calling loadNode.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialog.VfsFileChooserDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.vfs.data.FileListener;
import com.lf.commons.gui.search.SearchDialog;
import com.lf.commons.gui.search.SearchOptions;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.core.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

/**
 * The controller of (network) file system browsers.
 */
public class FileSystemController
       implements ActionListener, ListSelectionListener, TreeExpansionListener, TreeSelectionListener
{

  /** The network browser to which the control listens */
  protected VfsSessionTab browser = null;



  /**
   * This constructor may only be used at design time.
   */
  public FileSystemController() throws InstantiationException {
    // Outside design time the no-argument form always fails, so every working controller has a
    // browser set by the other constructor.
    if (! Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }



  /**
   * Creates a new network browser control.
   *
   * @param  browser    the network browser which this instance controls
   */
  public FileSystemController(VfsSessionTab browser) {
    // The tab is shared, not copied: every method dereferences it and its public fields directly,
    // so it must be fully built before any listener method here fires.
    this.browser = browser;
  }



  /**
   * Updates the active view.
   * This will set the background color so that the user can see where
   * keyboard or button events will occur.
   */
  protected void updateActiveView() {
    // Picks the component that keyboard and button actions address: the table when it has selected
    // rows, unless the tree holds the focus; otherwise the tree when folders are selected in it;
    // otherwise none. For example, rows selected in the table while the tree has focus still make
    // the tree active.
    if (browser.fileTable.getSelectedRowCount() > 0) {
      if (! browser.directoryTree.hasFocus()) {
        browser.focusedComponent = browser.fileTable;
      }
      else {
        browser.focusedComponent = browser.directoryTree;
      }
    }
    else if (browser.getSelectedTreeFolders().length > 0) {
      browser.focusedComponent = browser.directoryTree;
    }
    else {
      browser.focusedComponent = null;
    }
    // Only the active component keeps the look-and-feel selection color and the other is greyed;
    // with no active component both colors are left as they were.
    if (browser.focusedComponent == browser.directoryTree) {
      // set tree background color to active
      ((DefaultTreeCellRenderer)browser.directoryTree.getCellRenderer()).setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
      browser.fileTable.setSelectionBackground(Color.LIGHT_GRAY);
    }
    else if (browser.focusedComponent == browser.fileTable) {
      // set table background color to active
      browser.fileTable.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
      ((DefaultTreeCellRenderer)browser.directoryTree.getCellRenderer()).setBackgroundSelectionColor(Color.LIGHT_GRAY);
    }
    // Renderer and table color changes show only on the next paint, so both views are repainted
    // even when only one changed.
    browser.fileTable.repaint();
    browser.directoryTree.repaint();
  }



  /**
   * Updates the info status bar.
   */
  protected void updateStatus() {
    // Only a focused table changes the display here; a focused tree leaves the text set by the
    // last tree event, and no focus clears everything.
    if (browser.focusedComponent == browser.fileTable) {
      FileObject[] entries = browser.getSelectedTableFiles();
      // A single entry shows its type and path and is handed to tableModelListener; multiple or
      // empty selections hand it null instead.
      if (entries.length == 1) {
        String type = "";
        if (VfsUtils.isFile(entries[0], false)) {
          type = Messages.getString(FileSystemController.class, "NETWORK_FILE")+' ';
        }
        else if (VfsUtils.isFolder(entries[0], false)) {
          // The root entry is compared by identity with the tab's shared rootFile and gets a blank
          // display rather than a directory path.
          if (entries[0] == VfsSessionTab.rootFile) {
            browser.statusBar.setMessage(" ");
            browser.tableModelListener.setValue(null);
            browser.sizeLabel.setText(" ");
            browser.sizeLabel.setToolTipText(null);
            return;
          }
          type = Messages.getString(FileSystemController.class, "NETWORK_DIRECTORY")+' ';
        }
        browser.statusBar.setMessage(type+VfsUtils.getPath2(entries[0], browser.session));
        browser.tableModelListener.setValue(entries[0]);
        // The exact size goes through formatNumber and precedes the BYTES text; getSizeOr yields 0
        // when the size cannot be read.
        if (VfsUtils.isFile(entries[0], false)) {
          String size = Messages.getString(FileSystemController.class, "BYTES")+' ';
          size = ArrayUtils.formatNumber(VfsUtils.getSizeOr(entries[0], 0L))+' '+size;
          browser.sizeLabel.setText(size);
          browser.sizeLabel.setToolTipText(browser.sizeLabel.getText());
        }
        else {
          browser.sizeLabel.setText("");
          browser.sizeLabel.setToolTipText(null);
        }
      }
      else if (entries.length > 1) {
        // -1 marks a selection that contains other entries than files
        long bytesum = 0;
        // Sums file sizes, and the first non-file stops the sum at -1. For example sizes 100, 200
        // and 50 give 350, while 100, a folder and 50 give -1 and an empty size label.
        for (int i = 0; i < entries.length; i++) {
          if (! VfsUtils.isFile(entries[i], false)) {
            bytesum = -1;
            break;
          }
          else {
            bytesum += VfsUtils.getSizeOr(entries[i], 0L);
          }
        }
        String entriestext = Messages.getString(FileSystemController.class, "ENTRIES_SELECTED");
        browser.statusBar.setMessage(entries.length+" "+entriestext);
        browser.tableModelListener.setValue(null);
        // The label shows the total through formatSize, while the tooltip holds the exact number
        // of bytes.
        if (bytesum != -1) {
          String totalsize = Messages.getString(FileSystemController.class, "TOTALLY");
          browser.sizeLabel.setText(totalsize+' '+ArrayUtils.formatSize(bytesum));
          String size = ArrayUtils.formatNumber(bytesum);
          size += ' '+Messages.getString(this.getClass(), "BYTES")+' ';
          browser.sizeLabel.setToolTipText(size);
        }
        else {
          browser.sizeLabel.setText("");
          browser.sizeLabel.setToolTipText(null);
        }
      }
      else {
        // Zero selected rows in a focused table clear the display the same way as having no
        // focused component.
        browser.statusBar.setMessage(" ");
        browser.tableModelListener.setValue(null);
        browser.sizeLabel.setText(" ");
        browser.sizeLabel.setToolTipText(null);
      }
    }
    else if (browser.focusedComponent == browser.directoryTree) {
      // the status of the directory tree is left unchanged
    }
    else { /* no component focused */
      browser.statusBar.setMessage(" ");
      browser.tableModelListener.setValue(null);
      browser.sizeLabel.setText(" ");
      browser.sizeLabel.setToolTipText(null);
    }
  }



  /**
   * Updates the info status bar after the currently selected line
   * or component has changed.
   */
  protected void updateSelectionStatus(FileObject[] entries) {

    // Tree selections are read first but used only when no folder listing is available; with both
    // missing the display is left untouched.
    TreePath[] selections = browser.directoryTree.getSelectionPaths();
    // A listed current folder wins: its path is shown with a count text, where 0 entries give
    // EMPTY, 1 gives ENTRY, and 3 give "(3 " followed by the ENTRIES text.
    if ((browser.currentFolder != null) && (entries != null)) {
      String elements;
      if (entries.length == 0) {
        elements = Messages.getString(FileSystemController.class, "EMPTY");
      }
      else if (entries.length == 1) {
        elements = Messages.getString(FileSystemController.class, "ENTRY");
      }
      else elements = "("+entries.length+' '+Messages.getString(FileSystemController.class, "ENTRIES");
      String statustext = Messages.getString(FileSystemController.class, "NETWORK_DIRECTORY");
      browser.statusBar.setMessage(statustext+' '+VfsUtils.getPath2(browser.currentFolder, browser.session)+"  "+elements);
      // Here the current folder itself goes to tableModelListener, as the single-entry case in
      // updateStatus does for a table entry.
      browser.tableModelListener.setValue(browser.currentFolder);
      browser.sizeLabel.setText(" ");
      browser.sizeLabel.setToolTipText(null);
    }
    else if (selections != null) {
      // Without a listing, only the number of selected tree paths is shown.
      String dirstext = Messages.getString(FileSystemController.class, "DIRS_SELECTED");
      browser.statusBar.setMessage(selections.length+" "+dirstext);
      browser.tableModelListener.setValue(null);
      browser.sizeLabel.setText(" ");
      browser.sizeLabel.setToolTipText(null);
    }
  }



  /**
   * Gets a short info string about the type of the specified entry.
   */
  public static String getEntryTypeName(FileObject entity) {
    // Returns an empty string for an entry that VfsUtils reports as neither a file nor a folder.
    String type = "";
    if (VfsUtils.isFile(entity, false)) {
      // entity refers to a file
      type = Messages.getString(FileSystemController.class, "FILE");
    }
    else if (VfsUtils.isFolder(entity, false)) {
      // entity refers to a directory
      type = Messages.getString(FileSystemController.class, "DIRECTORY");
    }
    return type;
  }



  /**
   * Determines whether the current search field entry represents a valid
   * Java Pattern (if it is to be interpreted as regex pattern).
   * If necessary, this method will set the color of the background of
   * the search text field to indicate an error.
   *
   * @param    force    set true to check the pattern even if the search
   *                    settings do not ask for it
   */
  protected boolean isSearchPatternValid(boolean force) {
    // do nothing if there are no search settings
    if (browser.searchOptions == null) return false;

    // Settings are read from the options panel on each call, so a mode change is seen the next
    // time the field is checked.
    String textdata = browser.searchField.getEditorText();
    SearchOptions settings = browser.searchOptions.getSearchOptions();
    int searchmode = settings.getMode();
    Color normalcolor = UIManager.getDefaults().getColor("TextField.background");
    // Only mode 2 with non-empty text and either force or pattern support gets a regex check;
    // otherwise the field is reset and validity just means the text is not empty. For example mode
    // 1 with text abc returns true without any regex check.
    if ((searchmode == 2) && (textdata.length() > 0) && (force || settings.supportsPatterns())) {
      boolean isvalid = StringUtils.isValidRegex(textdata);
      if (isvalid == false) {
        // change color of the field
        browser.searchField.getTextField().setOpaque(true);
        browser.searchField.getTextField().setBackground(Color.PINK);
        String patternerrordata = Messages.getString(FileSystemController.class, "PATTERN_INVALID");
        browser.searchField.setToolTipText(patternerrordata);
        return false;
      }
      else {
        // change color of the field
        browser.searchField.getTextField().setBackground(normalcolor);
        browser.searchField.setToolTipText(null);
        // search pattern valid
        return true;
      }
    }
    else {
      // change color of the field
      browser.searchField.getTextField().setBackground(normalcolor);
      browser.searchField.setToolTipText(null);
    }
    // An empty text returns false here, so an empty search never counts as valid.
    return (browser.searchField.getEditorText().length() > 0);
  }



  /**
   * Determines whether the current path field entry represents a valid
   * session path.
   * If necessary, this method will set the color of the background of
   * the text field to indicate an error.
   *
   * @param    force    not used by this check
   */
  protected boolean isPathFieldValid(boolean force) {
    // Valid means the text resolves through the session's provider to an entry that exists2
    // reports as present; any exception while resolving counts as invalid.
    String textdata = browser.pathField.getEditorText();
    Color normalcolor = UIManager.getDefaults().getColor("TextField.background");
    if (textdata.length() > 0) {
      boolean isvalid = false;
      try {
        FileObject file = browser.getSession().getProvider().resolveFile(textdata, browser.session);
        isvalid = VfsUtils.exists2(file);
      }
      catch (Exception e) {}
      // The Go button follows validity, so an unresolvable path cannot be submitted.
      browser.buttonGo_I18N.setEnabled(isvalid);
      if (isvalid == false) {
        // change color of the field
        browser.pathField.getTextField().setOpaque(true);
        browser.pathField.getTextField().setBackground(Color.PINK);
        String patternerrordata = Messages.getString(FileSystemController.class, "PATH_INVALID");
        browser.pathField.setToolTipText(patternerrordata);
        return false;
      }
      else {
        // change color of the field
        browser.pathField.getTextField().setBackground(normalcolor);
        browser.pathField.setToolTipText(null);
        // path valid
        return true;
      }
    }
    else {
      // Empty text disables Go yet still returns true: an empty field is not marked as an error.
      browser.buttonGo_I18N.setEnabled(textdata.length() > 0);
      // change color of the field
      browser.pathField.getTextField().setBackground(normalcolor);
      browser.pathField.setToolTipText(null);
    }
    return true;
  }



  /**
   * Adds a new directory.
   */
  protected void createFolder() {
    // On the event thread a CreateFolderTask is started on a new thread and the method returns at
    // once; the dialog and I/O branch below runs only when called off the event thread, so remote
    // I/O does not block the GUI.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(new CreateFolderTask(this), "[commons] VFS Session Creator").start(); // do I/O in another thread
    }
    else {
      // recover selections
      TreePath[] selections_s = browser.directoryTree.getSelectionPaths();
      // create folder
      String data = Messages.getString(FileSystemController.class, "ASK_ENTER_DIR");
      String baddata = Messages.getString(FileSystemController.class, "UNALLOWED_CHARS");
      // The selection was read before this modal dialog opens, so the folders created in are those
      // selected when the action started.
      InputDialog inputbox = InputDialog.create(browser, browser.buttonNewDirectory_I18N.getIcon(), data, baddata);
      inputbox.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
      inputbox.setEscapeKey(KeyEvent.VK_ESCAPE);
      ComponentUtils.prepareDialog((JDialog)inputbox);
      String id = "Commons_FileSystemFolder";
      // The dialog is bound under an id for as long as it is shown and unbound as soon as
      // getResult returns; every dialog shown directly in this class follows this pattern.
      Messages.bindDialog(id, inputbox);
      int buttonid = inputbox.getResult();
      Messages.unbindDialog(id);
      // Only result 1 proceeds; any other button or closing the dialog abandons the creation.
      if (buttonid != 1) return;
  
      int successcount = 0;
      // Each selected tree folder gets a child with the entered name; the new path is the parent's
      // string form, a slash and that name.
      for (int i = 0; i < selections_s.length; i++) {
        try {
          DefaultMutableTreeNode selectedparent = (DefaultMutableTreeNode)selections_s[i].getLastPathComponent();
          FileObject parentfolderobj = (FileObject)((FileEntry)selectedparent.getUserObject()).userObject;
          String newpath = parentfolderobj.toString()+'/'+inputbox.getText();
          FileObject newfolderobj = browser.session.getProvider().resolveFile(newpath, browser.session);
          try {
            // A thrown error is ignored because the existence check after it decides success, so a
            // folder that already existed also counts as created.
            newfolderobj.createFolder();
          }
          catch (Exception e) {}
          Boolean exists = VfsUtils.exists(newfolderobj, false);
          if ((exists != null) && exists.booleanValue()) {
            // no I/O error
            successcount++;
            // With one target, the parent's children are replaced by the placeholder entry, so the
            // node counts as not yet loaded (see getDummyChild) when the ExpandNodeTask runs later
            // on the event thread.
            if (selections_s.length == 1) {
              // only one directory is to create, so add to directory tree node
              selectedparent.removeAllChildren();
              FileEntry beforecolentry = FileEntry.fromFileObject(VfsSessionTab.readingContentsFile);
              selectedparent.add(new DefaultMutableTreeNode(beforecolentry));
              browser.treeModel.nodeStructureChanged(selectedparent);
              // expand node  
              SwingUtilities.invokeLater(new ExpandNodeTask(this, selectedparent));
            }
          }
          else {
            // I/O error
            ChoiceDialog dialog = ChoiceDialog.createError(browser);
            // The result is taken as the pressed button's position: 0 retry, 1 skip, 2 cancel, -1
            // when closed. Skip is enabled only while selections remain after this one, and result
            // 1 simply falls through to the next folder.
            dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
            dialog.setMessage(Messages.getFormatted(FileSystemController.class, "DIR_ERROR", new String[]{"(%dir%)"}, new String[]{VfsUtils.getSafeUri(parentfolderobj, browser.session)}));
            dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
            ComponentUtils.prepareDialog((JDialog)dialog);
            // retry, skip and cancel buttons
            dialog.addButton(9);
            dialog.addButton(8).setEnabled(i+1 < selections_s.length);
            dialog.addButton(2);
            dialog.setDefaultButton(0);
            // show dialog
            id = "Commons_FileSystemFolderError";
            Messages.bindDialog(id, dialog);
            int res = dialog.getResult();
            Messages.unbindDialog(id);
            // The loop's own increment cancels this decrement, so the same folder is tried again.
            if (res == 0) {
              // try again
              i--;
            }
            else if ((res == 2) || (res == -1)) {
              // user clicked cancel
              break;
            }
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Nothing is reported or reloaded unless at least one folder was made. Skipped, cancelled
      // and failed folders all count as failed: with 3 selections and 2 created, the message ends
      // with ", 1" and the FAILED text and gets the warning icon.
      if (successcount > 0) {
        String successful = "";
        if (successcount == 1) {
          successful = Messages.getFormatted(FileSystemController.class, "DIR_CREATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(successcount)});
        }
        else {
          successful = Messages.getFormatted(FileSystemController.class, "DIR_CREATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(successcount)});
        }
        URL imageurl = MessageLabel.INFO_ICON_URL;
        if (successcount < selections_s.length) {
          successful += ", "+(selections_s.length-successcount)+' '+Messages.getString(FileSystemController.class, "FAILED");
          imageurl = MessageLabel.WARNING_ICON_URL;
        }
        browser.tabHost.getCaptureSource().getEventHandler().showMessage(successful, imageurl, 5000);
        // update components
        updateActiveView();
        // The tab's current folder and listed entries are cleared before loadTree(null, true)
        // runs, and updateStatus then reads the new state; the other changing actions end with the
        // same sequence.
        browser.currentFolder = null;
        browser.selectedFolders = null;
        browser.loadTree(null, true);
        updateStatus();
      }
    }
  }



  /**
   * Adds a new file.
   */
  protected void createFile() {
    // Same thread hand-off as createFolder, here with a CreateFileTask.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(new CreateFileTask(this), "[commons] VFS Session Creator").start(); // do I/O in another thread
    }
    else {
      // recover selections
      TreePath[] selections = browser.directoryTree.getSelectionPaths();
      // create file
      String data = Messages.getString(FileSystemController.class, "ASK_ENTER_FILE");
      String baddata = Messages.getString(FileSystemController.class, "UNALLOWED_CHARS");
      InputDialog inputbox = InputDialog.create(browser, browser.buttonNewFile_I18N.getIcon(), data, baddata);
      inputbox.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FILE"));
      inputbox.setEscapeKey(KeyEvent.VK_ESCAPE);
      ComponentUtils.prepareDialog((JDialog)inputbox);
      String id = "Commons_FileSystemFileCreate";
      Messages.bindDialog(id, inputbox);
      int buttonid = inputbox.getResult();
      Messages.unbindDialog(id);
      if (buttonid != 1) return;
  
      int successcount = 0;
      // Same flow as createFolder for files, except that no tree node is changed before the final
      // reload.
      for (int i = 0; i < selections.length; i++) {
        try {
          DefaultMutableTreeNode selectedparent = (DefaultMutableTreeNode)selections[i].getLastPathComponent();
          FileObject parentfolderfile = (FileObject)((FileEntry)selectedparent.getUserObject()).userObject;
          String newpath = parentfolderfile.toString()+'/'+inputbox.getText();
          FileObject createdfile = browser.session.getProvider().resolveFile(newpath, browser.session);
          try {
            // As in createFolder, the existence check decides success, not the exception.
            createdfile.createFile();
          }
          catch (Exception e) {}
          Boolean exists = VfsUtils.exists(createdfile, false);
          if ((exists != null) && exists.booleanValue()) {
            // no I/O error
            successcount++;
          }
          else {
            // I/O error
            ChoiceDialog dialog = ChoiceDialog.createError(browser);
            dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
            dialog.setMessage(Messages.getFormatted(FileSystemController.class, "FILE_ERROR", new String[]{"(%dir%)"}, new String[]{VfsUtils.getSafeUri(parentfolderfile, browser.session)}));
            dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
            ComponentUtils.prepareDialog((JDialog)dialog);
            // retry, skip and cancel buttons
            dialog.addButton(9);
            // Same button positions as in createFolder: 0 retry, 1 skip, 2 cancel, -1 closed.
            dialog.addButton(8).setEnabled(i+1 < selections.length);
            dialog.addButton(2);
            dialog.setDefaultButton(0);
            // show dialog
            id = "Commons_FileSystemFileCreateError";
            Messages.bindDialog(id, dialog);
            int res = dialog.getResult();
            Messages.unbindDialog(id);
            if (res == 0) {
              // try again
              i--;
            }
            else if ((res == 2) || (res == -1)) {
              // user clicked cancel
              break;
            }
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (successcount > 0) {
        String successful = "";
        if (successcount == 1) {
          successful = Messages.getFormatted(FileSystemController.class, "FILE_CREATED_SINGLE", new String[]{"(%count%)"}, new String[]{String.valueOf(successcount)});
        }
        else {
          successful = Messages.getFormatted(FileSystemController.class, "FILE_CREATED_MULTI", new String[]{"(%count%)"}, new String[]{String.valueOf(successcount)});
        }
        URL imageurl = MessageLabel.INFO_ICON_URL;
        // Any selection not counted as created, whether failed, skipped or cancelled, adds to the
        // failure part of the message.
        if (successcount < selections.length) {
          successful += ", "+(selections.length-successcount)+' '+Messages.getString(FileSystemController.class, "FAILED");
          imageurl = MessageLabel.WARNING_ICON_URL;
        }
        browser.tabHost.getCaptureSource().getEventHandler().showMessage(successful, imageurl, 5000);
        // update components
        updateActiveView();
        browser.currentFolder = null;
        browser.selectedFolders = null;
        browser.loadTree(null, true);
        updateStatus();
      }
    }
  }



  /**
   * Deletes selected directories.
   */
  protected void deleteDirectories() {
    // When called on the event thread, the deletion is started on a new thread with a
    // DeleteDirectoryTask.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(new DeleteDirectoryTask(this), "[commons] VFS Session Deleter").start(); // do I/O in another thread
    }
    else {
      TreePath[] selections = browser.directoryTree.getSelectionPaths();
      // delete
      boolean askall = false;
      boolean skipfailed = false; // set while a failed deletion is retried, so no confirmation is asked again
      int deletecount = 0;
      // Works on the selected tree folders; each one is confirmed unless Delete all was chosen
      // earlier or the folder is being retried.
      for (int i = 0; i < selections.length; i++) {
        try {
          DefaultMutableTreeNode directorynode = (DefaultMutableTreeNode)selections[i].getLastPathComponent();
          FileObject deletefolder = (FileObject)((FileEntry)directorynode.getUserObject()).userObject;
          if ((! askall) && (! skipfailed)) {
            // confirm
            ChoiceDialog dialog = ChoiceDialog.createQuestion(browser);
            // Confirmation buttons by position: 0 Delete, 1 Delete all (enabled only when more
            // folders follow), 2 Keep, 3 cancel; Keep is the default button.
            dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
            String title = Messages.getFormatted(FileSystemController.class, "ASK_DELETE", new String[]{"(%dir%)"}, new String[]{VfsUtils.getSafeUri(deletefolder, browser.session)});
            dialog.setMessage(title);
            dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
            ComponentUtils.prepareDialog((JDialog)dialog);
            dialog.setSize(new Dimension(440, 220));
            // delete current button
            dialog.addButton(Messages.getString(FileSystemController.class, "BUTTON_DELETE"));
            // delete all button
            dialog.addButton(Messages.getString(FileSystemController.class, "BUTTON_DELETE_ALL")).setEnabled(i+1 < selections.length);
            // keep button
            dialog.addButton(Messages.getString(FileSystemController.class, "BUTTON_KEEP"));
            // cancel button
            dialog.addButton(2);
            dialog.setDefaultButton(2);
            String id = "Commons_FileSystemFolderDelete";
            Messages.bindDialog(id, dialog);
            int res = dialog.getResult();
            Messages.unbindDialog(id);
            // Result 0 falls through to the deletion, 1 does too and stops further confirmations,
            // 2 skips this folder, and 3 or a closed dialog ends the whole run.
            if (res == 1) {
              askall = true;
            }
            else if (res == 2) {
              continue;
            }
            else if ((res == 3) || (res == -1)) {
              break;
            }
          }
          // Reset after use so the next folder is confirmed again.
          skipfailed = false;
          // delete directory recursively
          VfsUtils.deleteRecursively(deletefolder);
          // Contents are removed first by deleteRecursively, then the folder itself; an error here
          // is only printed, and the existence check below decides the outcome.
          try {
            deletefolder.delete();
          }
          catch (Exception e) {
            // folder has not been removed properly
            e.printStackTrace();
          }
          Boolean exists = VfsUtils.exists(deletefolder, false);
          // A folder that still exists is an error; a null answer from exists is treated as gone
          // and counted as deleted.
          if ((exists != null) && exists.booleanValue()) {
            // I/O error
            ChoiceDialog dialog = ChoiceDialog.createError(browser);
            dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
            dialog.setMessage(Messages.getFormatted(FileSystemController.class, "ERROR_DELETE", new String[]{"(%dir%)"}, new String[]{VfsUtils.getSafeUri(deletefolder, browser.session)}));
            dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
            ComponentUtils.prepareDialog((JDialog)dialog);
            // retry, skip and cancel buttons
            dialog.addButton(9);
            dialog.addButton(8).setEnabled(i+1 < selections.length);
            dialog.addButton(2);
            dialog.setDefaultButton(0);
            // show dialog
            String id = "Commons_FileSystemFolderDeleteError";
            Messages.bindDialog(id, dialog);
            int res = dialog.getResult();
            Messages.unbindDialog(id);
            // Retry revisits the same folder with skipfailed set, so the user is not asked to
            // confirm it a second time.
            if (res == 0) {
              // try again
              i--;
              skipfailed = true;
            }
            else if ((res == 2) || (res == -1)) {
              // user clicked cancel
              break;
            }
          }
          else {
            // directory deleted
            deletecount++;
            // remove directory node from parent tree node
            DefaultMutableTreeNode parentnode = (DefaultMutableTreeNode)directorynode.getParent();
            // The node leaves the tree model at once, and its former parent is reported as changed
            // so the tree view drops it.
            directorynode.removeFromParent();
            browser.treeModel.nodeStructureChanged(parentnode);
          }
        }
        catch (Exception e) {
          // to keep the code simple, errors are catched here
          e.printStackTrace();
        }
      }
      if (deletecount > 0) {
        String deleted = "";
        if (deletecount == 1) {
          deleted = Messages.getString(FileSystemController.class, "DIR_DELETED_SINGLE");
        }
        else {
          deleted = Messages.getString(FileSystemController.class, "DIR_DELETED_MULTI");
        }
        deleted = deleted.replaceAll("(%count%)", String.valueOf(deletecount));
        URL imageurl = MessageLabel.INFO_ICON_URL;
        // Kept, skipped and failed folders all count against the total: 4 selected with 3 deleted
        // appends ", 1" and the FAILED text with a warning icon.
        if (deletecount < selections.length) {
          deleted += ", "+(selections.length-deletecount)+' '+Messages.getString(FileSystemController.class, "FAILED");
          imageurl = MessageLabel.WARNING_ICON_URL;
        }
        browser.tabHost.getCaptureSource().getEventHandler().showMessage(deleted, imageurl, 5000);
        // update components
        updateActiveView();
        browser.currentFolder = null;
        browser.selectedFolders = null;
        browser.loadTree(null, true);
        updateStatus();
      }
    }
  }



  /**
   * Deletes selected entries (directories or files).
   */
  protected void deleteEntries() {
    // When called on the event thread, the deletion is started on a new thread with a
    // DeleteEntryTask.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(new DeleteEntryTask(this), "[commons] VFS Session Deleter").start(); // do I/O in another thread
    }
    else {
      FileObject[] entries = browser.getSelectedTableFiles();
      // delete
      boolean askall = false;
      boolean skipfailed = false; // set while a failed deletion is retried, so no confirmation is asked again
      boolean deletefound = false; // indicates if a directory was deleted
      int deletecount = 0;
      // Same confirm, delete and retry flow as deleteDirectories, for the selected table entries,
      // which may be files or folders; no tree node is removed here, only the final loadTree runs.
      for (int i = 0; i < entries.length; i++) {
        try {
          if ((! askall) && (! skipfailed)) {
            // confirm
            ChoiceDialog dialog = ChoiceDialog.createQuestion(browser);
            dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
            String data = Messages.getFormatted(FileSystemController.class, "ASK_DELETE_ENTRY", new String[]{"(%entry%)"}, new String[]{VfsUtils.getSafeUri(entries[i], browser.session)});
            dialog.setMessage(data);
            dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
            ComponentUtils.prepareDialog((JDialog)dialog);
            dialog.setSize(new Dimension(440, 220));
            // delete actual button
            dialog.addButton(Messages.getString(FileSystemController.class, "BUTTON_DELETE"));
            // delete all button
            dialog.addButton(Messages.getString(FileSystemController.class, "BUTTON_DELETE_ALL")).setEnabled(i+1 < entries.length);
            // keep button
            dialog.addButton(Messages.getString(FileSystemController.class, "BUTTON_KEEP"));
            // cancel button
            dialog.addButton(2);
            dialog.setDefaultButton(2);
            String id = "Commons_FileSystemFileDelete";
            Messages.bindDialog(id, dialog);
            int res = dialog.getResult();
            Messages.unbindDialog(id);
            if (res == 1) {
              askall = true;
            }
            else if (res == 2) {
              continue;
            }
            else if ((res == 3) || (res == -1)) {
              break;
            }
          }
          skipfailed = false;
          // delete directory recursively
          if (VfsUtils.isFolder(entries[i], false)) {
            // Only folders have their contents removed first; files go straight to delete, and
            // deletefound records that a folder was involved.
            VfsUtils.deleteRecursively(entries[i]);
            deletefound = true;
          }
          try {
            entries[i].delete();
          }
          catch (Exception e) {
            // file/folder has not been removed properly
            e.printStackTrace();
          }
          Boolean exists = VfsUtils.exists(entries[i], false);
          // As for directories, only an entry that still exists is an error, and a null answer
          // counts as deleted.
          if ((exists != null) && exists.booleanValue()) {
            // I/O error
            ChoiceDialog dialog = ChoiceDialog.createError(browser);
            dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
            dialog.setMessage(Messages.getFormatted(FileSystemController.class, "ERROR_DELETE_ENTRY", new String[]{"(%entry%)"}, new String[]{VfsUtils.getSafeUri(entries[i], browser.session)}));
            dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
            ComponentUtils.prepareDialog((JDialog)dialog);
            // retry, skip and cancel buttons
            dialog.addButton(9);
            dialog.addButton(8).setEnabled(i+1 < entries.length);
            dialog.addButton(2);
            dialog.setDefaultButton(0);
            // show dialog
            String id = "Commons_FileSystemFileDeleteError";
            Messages.bindDialog(id, dialog);
            int res = dialog.getResult();
            Messages.unbindDialog(id);
            if (res == 0) {
              // try again
              i--;
              skipfailed = true;
            }
            else if ((res == 2) || (res == -1)) {
              // user clicked cancel
              break;
            }
          }
          else {
            // entry deleted
            deletecount++;
          }
        }
        catch (Exception e) {
          // to keep the code simple, errors are catched here
          e.printStackTrace();
        }
      }
      if (deletecount > 0) {
        String deleted = "";
        if (deletecount == 1) {
          deleted = Messages.getString(FileSystemController.class, "ENTRY_DELETED_SINGLE");
        }
        else {
          deleted = Messages.getString(FileSystemController.class, "ENTRY_DELETED_MULTI");
        }
        deleted = deleted.replaceAll("(%count%)", String.valueOf(deletecount));
        URL imageurl = MessageLabel.INFO_ICON_URL;
        if (deletecount < entries.length) {
          deleted += ", "+(entries.length-deletecount)+' '+Messages.getString(FileSystemController.class, "FAILED");
          imageurl = MessageLabel.WARNING_ICON_URL;
        }
        browser.tabHost.getCaptureSource().getEventHandler().showMessage(deleted, imageurl, 5000);
        // update components
        updateActiveView();
        browser.currentFolder = null;
        browser.selectedFolders = null;
        browser.loadTree(null, true);
        updateStatus();
        // When a folder was among the deleted entries, a RefreshSelectionTask carrying the
        // original entries is queued on the event thread after the reload above.
        if (deletefound && (entries.length >= 1)) {
          SwingUtilities.invokeLater(new RefreshSelectionTask(this, entries));
        }
      }
    }
  }



  /**
   * Renames selected entry (directory or file).
   */
  protected void renameEntry() {
    // When called on the event thread, renaming is started on a new thread with a RenameEntryTask.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(new RenameEntryTask(this), "[commons] VFS Session Renamer").start(); // do I/O in another thread
    }
    else {
      FileObject[] renamedirectory = null;
      // The entry comes from the focused component; with no focus, or anything but exactly one
      // selected entry, the method does nothing.
      if (browser.focusedComponent == browser.directoryTree) {
        // get folder to rename from browser panel
        renamedirectory = browser.getSelectedTreeFolders();
      }
      else if (browser.focusedComponent == browser.fileTable) {
        // get file/folder to rename from table panel
        renamedirectory = browser.getSelectedTableFiles();
      }
      // rename directory
      if ((renamedirectory != null) && (renamedirectory.length == 1)) {
        // Recorded before the move and used afterwards to decide whether the tree must be
        // refreshed.
        boolean replacedirectorynode = VfsUtils.isFolder(renamedirectory[0], false);
        String data = Messages.getString(FileSystemController.class, "ASK_ENTER_ENTRY");
        String baddata = Messages.getString(FileSystemController.class, "UNALLOWED_CHARS");
        InputDialog inputbox = InputDialog.create(browser, browser.buttonRename_I18N.getIcon(), data, baddata);
        inputbox.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
        inputbox.setEscapeKey(KeyEvent.VK_ESCAPE);
        ComponentUtils.prepareDialog((JDialog)inputbox);
        // The input field is pre-filled with the entry's current base name.
        inputbox.setText(VfsUtils.getBaseName2(renamedirectory[0], browser.session), true);
        String id = "Commons_FileSystemRename";
        Messages.bindDialog(id, inputbox);
        int buttonid = inputbox.getResult();
        Messages.unbindDialog(id);
        if (buttonid != 1) return;
  
        boolean success = false;
        boolean retry = true;
        FileObject newentry = null;
        // Loops until the target exists or the user gives up; each pass builds the target from the
        // parent's string form, a slash and the entered name, and tries moveTo again.
        while (retry) {
          try {
            String newname = renamedirectory[0].getParent().toString()+'/'+inputbox.getText();
            newentry = browser.session.getProvider().resolveFile(newname, browser.session);
            try {
              renamedirectory[0].moveTo(newentry);
            }
            catch (Exception e) {
              e.printStackTrace();
            }
            Boolean exists = VfsUtils.exists(newentry, false);
            // Success means only that the target exists after the move attempt; a moveTo error is
            // printed and otherwise ignored.
            if ((exists != null) && exists.booleanValue()) {
              // no error, rename successful
              success = true;
              retry = false;
            }
            else {
              // I/O error
              ChoiceDialog dialog = ChoiceDialog.createError(browser);
              dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
              dialog.setMessage(Messages.getFormatted(FileSystemController.class, "ERROR_RENAME_ENTRY", new String[]{"(%entry%)", "(%newentry%)"}, new String[]{VfsUtils.getUriWithoutCredentials(renamedirectory[0], browser.session), inputbox.getText()}));
              dialog.setEscapeKey(KeyEvent.VK_ESCAPE);
              ComponentUtils.prepareDialog((JDialog)dialog);
              dialog.setSize(new Dimension(400, 220));
              // retry and cancel buttons
              dialog.addButton(9);
              dialog.addButton(2);
              dialog.setDefaultButton(0);
              // show dialog
              id = "Commons_FileSystemDialogRenameRetry";
              Messages.bindDialog(id, dialog);
              int res = dialog.getResult();
              Messages.unbindDialog(id);
              // Buttons by position: 0 retry, 1 cancel; cancel or closing ends the loop, while
              // retry repeats it with the same entered name.
              if ((res == 1) || (res == -1)) {
                retry = false;
              }
            }
          }
          catch (Exception e) {
            // An exception outside moveTo, such as one while resolving the new name, ends the loop
            // without a retry prompt.
            e.printStackTrace();
            retry = false;
          }
        }
        // A rename through the tree only relabels the selected node with a FileEntry for the new
        // object; this branch does not reload the table.
        if (success) {
          String renamesuccessful = Messages.getString(FileSystemController.class, "RENAME_SUCCESS");
          browser.tabHost.getCaptureSource().getEventHandler().showMessage(renamesuccessful, MessageLabel.INFO_ICON_URL, 5000);
          // update components
          if (browser.focusedComponent == browser.directoryTree) {
            // rename directory tree node
            TreePath[] selections = browser.directoryTree.getSelectionPaths();
            if (selections != null) {
              DefaultMutableTreeNode changedirectorynode = (DefaultMutableTreeNode)selections[0].getLastPathComponent();
              changedirectorynode.setUserObject(FileEntry.fromFileObject(newentry));
              browser.treeModel.nodeStructureChanged(changedirectorynode);
            }
          }
          else if (browser.focusedComponent == browser.fileTable) {
            // replace directory tree node
            TreePath[] selections = browser.directoryTree.getSelectionPaths();
            // A renamed folder in the table changes the tree: the selected tree node gets a fresh
            // placeholder child and is expanded, or loaded directly if already expanded, since
            // expanding an expanded path fires no expansion event.
            if ((selections != null) && replacedirectorynode) {
              // only single directory is to add
              DefaultMutableTreeNode changednode = (DefaultMutableTreeNode)selections[0].getLastPathComponent();
              changednode.removeAllChildren();
              FileEntry beforecolentry = FileEntry.fromFileObject(VfsSessionTab.readingContentsFile);
              changednode.add(new DefaultMutableTreeNode(beforecolentry));
              browser.treeModel.nodeStructureChanged(changednode);
              // expand node
              TreePath selectedpath = new TreePath(changednode.getPath());
              if (! browser.directoryTree.isExpanded(selectedpath)) browser.directoryTree.expandPath(selectedpath);
              else browser.loadNode(changednode);
            }
            updateActiveView();
            browser.currentFolder = null;
            browser.selectedFolders = null;
            browser.loadTree(null, true);
            updateStatus();
          }
        }
      }
    }
  }


  /** 
   * Selects the parent of the currently selected tree node.
   * This does nothing if the root node is selected.
   */
  protected void selectParent() {
    // Acts only on a single tree selection; multiple selections, and the root whose parent is
    // null, leave the selection as it is.
    TreePath[] selections = browser.directoryTree.getSelectionPaths();
    if ((selections != null) && (selections.length == 1)) {
      DefaultMutableTreeNode selectednode = (DefaultMutableTreeNode)selections[0].getLastPathComponent();
      DefaultMutableTreeNode parentnode = (DefaultMutableTreeNode)selectednode.getParent();
      if (parentnode != null) {
        TreePath parentpath = new TreePath(parentnode.getPath());
        browser.directoryTree.setSelectionPath(parentpath);
        browser.directoryTree.scrollPathToVisible(parentpath);
      }
    }
  }



  /**
   * Starts a new search process.
   */
  protected void startSearch() {
    // Like the other actions, a call on the event thread starts a new thread, here running a
    // ReloadTask, and returns.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(new ReloadTask(this), "[commons] VFS Session Searcher").start(); // do I/O in another thread
    }
    else {
      FileObject[] searchdirectories = null;
      if (browser.focusedComponent == browser.directoryTree) {
        // get folders to search from browser panel
        searchdirectories = browser.getSelectedTreeFolders();
      }
      else if (browser.focusedComponent == browser.fileTable) {
        // get file/folder to search from table panel
        searchdirectories = browser.getSelectedTableFiles();
      }
      // Table selections may contain files, and only folders are kept as search roots; for example
      // two folders and a file leave an array of two.
      if ((searchdirectories != null) && (searchdirectories.length > 0)) {
        // keep only folders
        Vector temp = new Vector(0);
        for (int i = 0; i < searchdirectories.length; i++) {
          if (VfsUtils.isFolder(searchdirectories[i], false)) {
            temp.addElement(searchdirectories[i]);
          }
        }
        searchdirectories = new FileObject[temp.size()];
        for (int i = 0; i < searchdirectories.length; i++) {
          searchdirectories[i] = (FileObject)temp.elementAt(i);
        }
        temp.removeAllElements();
      }
      CaptureSource capturesource = browser.tabHost.getCaptureSource();
      // With no folder to search, the user picks directories in a chooser, shown again until every
      // chosen entry exists and is a folder; cancelling returns null, which puts the focus back in
      // the search field and stops.
      if ((searchdirectories == null) || (searchdirectories.length == 0)) {
        boolean alldirok = false;
        while (! alldirok) {
          SearchButtonLabeler searchbuttonlabeler = new SearchButtonLabeler(this);
          Vector ret = new Vector(1);
          // The session goes into a one-element Vector handed to the chooser, which is emptied
          // again after the dialog returns.
          ret.addElement(browser.session);
          searchdirectories = VfsFileChooserDialog.showDialog(browser, Messages.getString(FileSystemController.class, "SPECIFY_DIRS"), Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_NOSELECT"), null, true, null, 1, true, null, null, "Commons_FileSystemSearchDirs", FileChooserDialog.MODE_DIRECTORIES, null, null, searchbuttonlabeler, ret, browser.session, capturesource, false);
          ret.removeAllElements();
          if (searchdirectories == null) {
            browser.searchField.requestFocus();
            return;
          }
          else { // check if all files exists and are folders
            int i = 0;
            alldirok = true;
            while (i < searchdirectories.length) {
              if ((! VfsUtils.exists(searchdirectories[i], false)) || (! VfsUtils.isFolder(searchdirectories[i], false))) {
                alldirok = false;
                break;
              }
              i++;
            }
          }
        }
      }
      // close dialog
      Dockable[] dialogs = capturesource.getHosts(SearchDialog.class);
      // The first hosted SearchDialog is hidden if it is showing and search options exist; a
      // failure to hide is ignored and the search still goes on.
      if (dialogs.length >= 1) {
        SearchDialog searchDialog = (SearchDialog)dialogs[0];
        if ((browser.searchOptions != null) && CaptureSource.isShowing(searchDialog)) {
          try {
            capturesource.hideWindow((Dockable)searchDialog);
          }
          catch (Exception e) {}
        }
      }
      // Without a search handler nothing starts, although a visible search dialog may already have
      // been hidden above.
      if (browser.searchHandler != null) {
        String searchpattern = browser.searchField.getEditorText();
        Icon taskicon = browser.buttonSearch_I18N.getIcon();
        Settings searchoptions = browser.searchOptions.getSettings();
        String helpid = Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_SEARCHER");
        // The task gets the field's text, the folders collected above, the options' settings, the
        // tab's handler and the session.
        ProgressTask task = SearchTask.createSearchTask(searchpattern, taskicon, searchdirectories, searchoptions, browser.searchHandler, helpid, true, browser.session, browser);
        // Every registered tree listener is added to the search task as a result listener before
        // the task is handed to the capture source.
        Iterator listeners = browser.treeListeners.iterator();
        while (listeners.hasNext()) {
          ViewListener listener = (ViewListener)listeners.next();
          ((SearchTask)task.getTask()).addResult(listener);
        }
        capturesource.addTask(task, taskicon, "Commons_SearchTaskDialog", null);
      }
    }
  }



// ------------- EVENTHANDLING METHODS ----------------

  @Override
  public void treeCollapsed(TreeExpansionEvent event) {}



  /**
   * Loads a subtree.
   */
  @Override
  public void treeExpanded(TreeExpansionEvent event) {
    // Loads only nodes still holding the placeholder child, so expanding an already loaded folder
    // causes no reload.
    DefaultMutableTreeNode directorynode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)event.getPath().getLastPathComponent());
    if (hasDummyChild(directorynode)) {
      browser.loadNode(directorynode);
    }
  }



  /**
   * Updates the table view, the status display and the button availability
   * after the tree selection has changed.
   */
  @Override
  public void valueChanged(TreeSelectionEvent event) {
    // Any tree selection change reloads through loadTree(null, true), then updates the status and
    // buttons before the session manager's change listeners are told.
    browser.loadTree(null, true);
    updateStatus();
    browser.updateButtons();
    // inform the change listeners
    try {
      // The cast fails when the tab's host is not a VfsSessionManager; the exception is swallowed,
      // so no listener is told. A listener that throws also stops notification of those after it.
      VfsSessionManager sessiontabs = (VfsSessionManager)browser.tabHost;
      ChangeEvent changeevent = new ChangeEvent(browser);
      Iterator listeners = sessiontabs.changeListeners.iterator();
      while (listeners.hasNext()) {
        ((ChangeListener)listeners.next()).stateChanged(changeevent);
      }
    }
    catch (Exception e) {}
  }



  /**
   * Updates the file selection status display and the button availability.
   */
  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Events fired while the selection is still changing are ignored, so the status and listeners
    // update once per finished selection.
    if (event.getValueIsAdjusting()) return;
    updateStatus();
    browser.updateButtons();
    // inform the change listeners
    try {
      VfsSessionManager sessiontabs = (VfsSessionManager)browser.tabHost;
      ChangeEvent changeevent = new ChangeEvent(browser);
      Iterator listeners = sessiontabs.changeListeners.iterator();
      while (listeners.hasNext()) {
        ((ChangeListener)listeners.next()).stateChanged(changeevent);
      }
    }
    catch (Exception e) {}
  }



  /**
   * Performs the control functions.
   */
  @Override
  public void actionPerformed(ActionEvent actionevent) {
    // The event is not handled now: an ActionTask carrying it is queued to run later on the event
    // thread.
    SwingUtilities.invokeLater(new ActionTask(this, actionevent));
  }



  /**
   * Fills the popup menu.
   */
  protected void buildPopupMenu() {
    // The menu is rebuilt from scratch on every call, so its items reflect the current selection
    // and button states.
    browser.popupMenu.removeAll();
    // check selection
    FileObject[] selectedentries = null;
    // The selection offered to file listeners comes from the focused component, or is empty when
    // none is focused.
    if (browser.focusedComponent == browser.directoryTree) {
      // get folder to copy from browser panel
      selectedentries = browser.getSelectedTreeFolders();
    }
    else if (browser.focusedComponent == browser.fileTable) {
      // get files/directory tree entries to copy from table panel
      selectedentries = browser.getSelectedTableFiles();
    }
    else {
      selectedentries = new FileObject[0];
    }
    // handlers
    int handlercount = browser.fileListeners.size();
    for (int i = 0; i < handlercount; i++) {
      // Each file listener contributes items for the selection; a null item in its array becomes a
      // separator, and a null array adds nothing.
      JMenuItem[] handlermenuitems = ((FileListener)browser.fileListeners.elementAt(i)).getMenuItems(selectedentries);
      if (handlermenuitems != null) {
        for (int j = 0; j < handlermenuitems.length; j++) {
          if (handlermenuitems[j] != null) {
            browser.popupMenu.add(handlermenuitems[j]);
          }
          else {
            browser.popupMenu.addSeparator();
          }
        }
      }
    }
    // One separator ends the listeners' group whenever at least one listener is registered, even
    // if none added an item.
    if (handlercount > 0) browser.popupMenu.addSeparator();
    // cut (delete)
    JMenuItem cutitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_CUT"));
    // Standard items copy the enabled state and action command of the matching button and route
    // back through actionPerformed, so menu and buttons trigger the same handling; Cut and Copy
    // both follow the Delete button's enabled state.
    cutitem.setEnabled(browser.buttonDelete_I18N.isEnabled());
    cutitem.setActionCommand(browser.buttonDelete_I18N.getActionCommand());
    cutitem.addActionListener(this);
    browser.popupMenu.add(cutitem);
    // copy
    JMenuItem copyitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_COPY"));
    copyitem.setEnabled(browser.buttonDelete_I18N.isEnabled());
    // Copy, paste and move use fixed action commands rather than a button's.
    copyitem.setActionCommand("copy");
    copyitem.addActionListener(this);
    browser.popupMenu.add(copyitem);
    // paste
    JMenuItem pasteitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_PASTE"));
    // Paste and move are enabled by checking the clipboard and targets at build time; move also
    // needs writable sources and a single target.
    pasteitem.setEnabled(canPasteEntries(false));
    pasteitem.setActionCommand("paste");
    pasteitem.addActionListener(this);
    browser.popupMenu.add(pasteitem);
    // Move
    JMenuItem moveitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_MOVE"));
    moveitem.setEnabled(canPasteEntries(true));
    moveitem.setActionCommand("move");
    moveitem.addActionListener(this);
    browser.popupMenu.add(moveitem);
    // ---
    browser.popupMenu.addSeparator();
    // system open
    String groupend = hasSystemOpenHandler() ? ' '+Messages.getString(FileSystemController.class, "ITEM_USE_SYSTEM") : "";
    // The label gets the ITEM_USE_SYSTEM suffix only when no file listener claims any selected
    // entry; the same rule applies to the edit item below.
    JMenuItem systemopenitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_SYSTEM_OPEN")+groupend);
    systemopenitem.setEnabled(browser.buttonSystemOpen_I18N.isEnabled());
    systemopenitem.setActionCommand(browser.buttonSystemOpen_I18N.getActionCommand());
    systemopenitem.addActionListener(this);
    browser.popupMenu.add(systemopenitem);
    // edit with system
    groupend = hasSystemEditHandler() ? ' '+Messages.getString(FileSystemController.class, "ITEM_USE_SYSTEM") : "";
    JMenuItem systemedititem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_SYSTEM_EDIT")+groupend);
    systemedititem.setEnabled(browser.buttonSystemEdit_I18N.isEnabled());
    systemedititem.setActionCommand(browser.buttonSystemEdit_I18N.getActionCommand());
    systemedititem.addActionListener(this);
    browser.popupMenu.add(systemedititem);
    // edit with hex editor
    JMenuItem systemhexedititem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_SYSTEM_HEXEDIT"));
    systemhexedititem.setEnabled(browser.buttonSystemHexEdit_I18N.isEnabled());
    systemhexedititem.setActionCommand(browser.buttonSystemHexEdit_I18N.getActionCommand());
    systemhexedititem.addActionListener(this);
    browser.popupMenu.add(systemhexedititem);
    // ---
    browser.popupMenu.addSeparator();
    // create folder
    JMenuItem createfolderitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_CREATE_DIR"));
    createfolderitem.setEnabled(browser.buttonNewDirectory_I18N.isEnabled());
    createfolderitem.setActionCommand(browser.buttonNewDirectory_I18N.getActionCommand());
    createfolderitem.addActionListener(this);
    browser.popupMenu.add(createfolderitem);
    // create file
    JMenuItem createfileitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_CREATE_FILE"));
    createfileitem.setEnabled(browser.buttonNewFile_I18N.isEnabled());
    createfileitem.setActionCommand(browser.buttonNewFile_I18N.getActionCommand());
    createfileitem.addActionListener(this);
    browser.popupMenu.add(createfileitem);
    // delete
    JMenuItem deleteitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_DELETE"));
    deleteitem.setEnabled(browser.buttonDelete_I18N.isEnabled());
    deleteitem.setActionCommand(browser.buttonDelete_I18N.getActionCommand());
    deleteitem.addActionListener(this);
    browser.popupMenu.add(deleteitem);
    // rename
    JMenuItem renameitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_RENAME"));
    renameitem.setEnabled(browser.buttonRename_I18N.isEnabled());
    renameitem.setActionCommand(browser.buttonRename_I18N.getActionCommand());
    renameitem.addActionListener(this);
    browser.popupMenu.add(renameitem);
    // ---
    browser.popupMenu.addSeparator();
    // search
    JMenuItem searchitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_SEARCH"));
    searchitem.setEnabled(browser.buttonSearch_I18N.isEnabled());
    searchitem.setActionCommand(browser.buttonSearch_I18N.getActionCommand());
    searchitem.addActionListener(this);
    browser.popupMenu.add(searchitem);
    // close
    JMenuItem closeitem = new JMenuItem(Messages.getString(FileSystemController.class, "ITEM_CLOSE_SEARCH"));
    closeitem.setEnabled(browser.buttonClose_I18N.isEnabled());
    closeitem.setActionCommand(browser.buttonClose_I18N.getActionCommand());
    closeitem.addActionListener(this);
    browser.popupMenu.add(closeitem);
  }



  /**
   * Opens the selected file with a system application.
   */
  protected void openWithSystem() {
    // get folder to copy from table panel
    if (browser.focusedComponent == browser.directoryTree) {
      // Opening applies only to table entries, so a focused tree makes this a no-op.
      return;
    }
    else {
      FileObject[] entries = browser.getSelectedTableFiles();
      if ((entries == null) || (entries.length == 0)) return;
      // give request through to all handlers
      Iterator handlers = browser.fileListeners.iterator();
      // Each listener in turn takes the entries it handles and passes on the rest: with entries a,
      // b and c, if the first handles b and the second a, only c reaches the system application.
      while (handlers.hasNext()) {
        FileListener handler = (FileListener)handlers.next();
        FileObject[] handleddirectories = handler.getHandledEntries(entries, false);
        FileObject[] unhandleddirectories = new FileObject[0];
        for (int i = 0; i < entries.length; i++) {
          if (ArrayUtils.contains(entries[i], handleddirectories)) {
          }
          else {
            unhandleddirectories = (FileObject[])ArrayUtils.append(unhandleddirectories, entries[i]);
          }
        }
        entries = unhandleddirectories;
      }
      // Entries no listener claimed are opened one by one through ComponentUtils.openFile with the
      // host's event handler.
      for (int i = 0; i < entries.length; i++) {
        // get event handler
        EventHandler daemon = browser.tabHost.getCaptureSource().getEventHandler();
        // open remote file with system application
        ComponentUtils.openFile(entries[i], browser, daemon);
      }
    }
  }



  /**
   * Tests if all selected entries can be opened with the system. 
   */
  protected boolean hasSystemOpenHandler() {
    // get folder to copy from table panel
    if (browser.focusedComponent == browser.directoryTree) {
      return false;
    }
    else {
      // True only when no listener claims any selected entry in this check, called with true,
      // whereas openWithSystem passes false; the first claim ends the loop.
      boolean ret = true;
      FileObject[] entries = browser.getSelectedTableFiles();
      if ((entries == null) || (entries.length == 0)) return false;
      // give request through to all handlers
      Iterator handlers = browser.fileListeners.iterator();
      while (handlers.hasNext()) {
        FileListener handler = (FileListener)handlers.next();
        FileObject[] handleddirectories = handler.getHandledEntries(entries, true);
        if ((handleddirectories != null) && (handleddirectories.length >= 1)) {
          ret = false;
          break;
        }
      }
      return ret;
    }
  }



  /**
   * Opens the selected file with a system editor.
   */
  protected void editWithSystem() {
    // Same listener chain as openWithSystem, but through getEditHandled, before the remaining
    // entries go to ComponentUtils.editFile.
    if (browser.focusedComponent == browser.directoryTree) {
      return;
    }
    else {
      FileObject[] entries = browser.getSelectedTableFiles();
      if ((entries == null) || (entries.length == 0)) return;
      // give request through to all handlers
      Iterator handlers = browser.fileListeners.iterator();
      while (handlers.hasNext()) {
        FileListener handler = (FileListener)handlers.next();
        FileObject[] handleddirectories = handler.getEditHandled(entries, false);
        FileObject[] unhandleddirectories = new FileObject[0];
        for (int i = 0; i < entries.length; i++) {
          if (ArrayUtils.contains(entries[i], handleddirectories)) {
          }
          else {
            unhandleddirectories = (FileObject[])ArrayUtils.append(unhandleddirectories, entries[i]);
          }
        }
        entries = unhandleddirectories;
      }
      for (int i = 0; i < entries.length; i++) {
        // get event handler
        EventHandler daemon = browser.tabHost.getCaptureSource().getEventHandler();
        // open file in editor
        ComponentUtils.editFile(entries[i], browser, daemon);
      }
    }
  }



  /**
   * Tests if all selected entries can be edited with the system. 
   */
  protected boolean hasSystemEditHandler() {
    if (browser.focusedComponent == browser.directoryTree) {
      return false;
    }
    else {
      // Mirrors hasSystemOpenHandler using getEditHandled; an empty selection or a focused tree
      // gives false.
      boolean ret = true;
      FileObject[] entries = browser.getSelectedTableFiles();
      if ((entries == null) || (entries.length == 0)) return false;
      // give request through to all handlers
      Iterator handlers = browser.fileListeners.iterator();
      while (handlers.hasNext()) {
        FileListener handler = (FileListener)handlers.next();
        FileObject[] handleddirectories = handler.getEditHandled(entries, true);
        if ((handleddirectories != null) && (handleddirectories.length >= 1)) {
          ret = false;
          break;
        }
      }
      return ret;
    }
  }



  /**
   * Runs the handlers.
   */
  protected void runHandlers() {
    // Runs only on table entries: each listener's runFor gets the entries earlier listeners left
    // unhandled, and entries that nobody handles are dropped, as nothing runs after the loop.
    if (browser.focusedComponent == browser.directoryTree) {
      return;
    }
    else {
      FileObject[] entries = browser.getSelectedTableFiles();
      if ((entries == null) || (entries.length == 0)) return;
      // give request through to any handler
      Iterator handlers = browser.fileListeners.iterator();
      while (handlers.hasNext()) {
        FileListener handler = (FileListener)handlers.next();
        FileObject[] handleddirectories = handler.runFor(entries);
        FileObject[] unhandleddirectories = new FileObject[0];
        for (int i = 0; i < entries.length; i++) {
          if (ArrayUtils.contains(entries[i], handleddirectories)) {
          }
          else {
            unhandleddirectories = (FileObject[])ArrayUtils.append(unhandleddirectories, entries[i]);
          }
        }
        entries = unhandleddirectories;
      }
    }
  }



  /**
   * Tests if the system clipboard holds entries which can be pasted
   * (or moved, if delete is true) into the selected folders.
   */
  protected boolean canPasteEntries(boolean delete) {
    // Checks the clipboard first, then the paste targets; any exception while reading the
    // clipboard or querying entries gives false.
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    if (! ComponentUtils.hasContents(clipboard)) {
      return false;
    }
    // try to get the entries
    if (! (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor) || clipboard.isDataFlavorAvailable(ComponentUtils.FILE_OBJECT_FLAVOR))) {
      return false;
    }
    try {
      Object data;
      // The FileObject flavor is preferred when both flavors are offered.
      if (clipboard.isDataFlavorAvailable(ComponentUtils.FILE_OBJECT_FLAVOR)) {
        data = clipboard.getData(ComponentUtils.FILE_OBJECT_FLAVOR);
      }
      else {
        data = clipboard.getData(DataFlavor.javaFileListFlavor);
      }
      // The data must be a non-empty List of File or FileObject items; a single item of another
      // type rejects the whole paste.
      if (! (data instanceof List)) {
        return false;
      }
      else {
        // data type is ok, check if entries are valid
        List entities = (List)data;
        if (entities.isEmpty()) {
          return false;
        }
        Iterator filesiterator = entities.iterator();
        while (filesiterator.hasNext()) {
          Object entrydata = filesiterator.next();
          if (! (entrydata instanceof File)) {
            if (! (entrydata instanceof FileObject)) {
              return false;
            }
            else {
              FileObject entry = (FileObject)entrydata;
              // Each source must exist and be readable, and when delete is true, as for a move, it
              // must also be writable.
              if (! (VfsUtils.exists(entry, false) && VfsUtils.isReadable(entry, false) && (! delete || VfsUtils.isWriteable(entry, false)))) {
                return false;
              }
            }
          }
          else {
            File entry = (File)entrydata;
            if (! (entry.exists() && entry.canRead() && (! delete || entry.canWrite()))) {
              return false;
            }
          }
        }
      }
      // now look if paste target is a writable folder
      FileObject[] tablefolders = null;
      // Targets come from the focused component, and with no focus the paste is refused.
      if (browser.focusedComponent == browser.directoryTree) {
        // get folder to copy from browser panel
        tablefolders = browser.getSelectedTreeFolders();
      }
      else if (browser.focusedComponent == browser.fileTable) {
        // get files/directory tree entries to copy from table panel
        tablefolders = browser.getSelectedTableFiles();
      }
      if ((tablefolders == null) || (tablefolders.length == 0)) {
        return false;
      }
      else {
        // A move allows only one target, while a copy may go into several; every target must
        // exist, be a folder and be writable, so a selected file as target fails.
        if (delete && (tablefolders.length >= 2)) {
          return false;
        }
        for (int i = 0; i < tablefolders.length; i++) {
          if (! (VfsUtils.exists(tablefolders[i], false) && VfsUtils.isFolder(tablefolders[i], false)
                 && VfsUtils.isWriteable(tablefolders[i], false)))
          {
            return false;
          }
        }
        return true;
      }
    }
    catch (Exception e) {
      return false;
    }
  }



  /**
   * Gets a flag indicating if the specified node has a dummy child.
   */
  protected boolean hasDummyChild(DefaultMutableTreeNode node) {
    // Nodes with a placeholder child are those whose contents have not been loaded yet.
    return getDummyChild(node) != null;
  }



  /**
   * Gets the dummy child of a lazy tree node, or null if there is no such child.
   */
  protected DefaultMutableTreeNode getDummyChild(DefaultMutableTreeNode node) {
    // a lazily loaded node has a single placeholder child
    if (node.getChildCount() == 1) {
      // The only child counts as a placeholder when its FileEntry wraps the tab's
      // readingContentsFile; any other child count, a real child, or user objects of other types
      // (a caught cast failure) yield null.
      try {
        DefaultMutableTreeNode childnode = (DefaultMutableTreeNode)node.getChildAt(0);
        FileEntry subuserobject = (FileEntry)childnode.getUserObject();
        FileObject subfile = (FileObject)subuserobject.userObject;
        if (! subfile.equals(VfsSessionTab.readingContentsFile)) return null;
        return childnode;
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }



  /**
   * Expands the specified tree node and waits until expanding has finished.
   */
  protected void expandNode(DefaultMutableTreeNode subnode) {
    // A node still holding the placeholder is loaded synchronously, which is why this must run off
    // the event thread; a node already loaded is just expanded.
    if (hasDummyChild(subnode)) {
      if (! SwingUtilities.isEventDispatchThread()) {
        try {
          // The controller stops listening for expansions while it loads and expands, so its own
          // expandPath does not reach treeExpanded; finally re-registers it even when loading
          // fails.
          browser.directoryTree.removeTreeExpansionListener(this);
          // waitFor on the object returned by loadNode holds this thread until loading ends,
          // before the path is expanded.
          browser.loadNode(subnode).waitFor();
          // expand tree view
          TreePath subpath = new TreePath(subnode.getPath());
          browser.directoryTree.expandPath(subpath);
        }
        catch (Exception e) {
          // On any failure the path is not expanded and the node stays collapsed.
          return;
        }
        finally {
          browser.directoryTree.addTreeExpansionListener(this);
        }
      }
      else {
        // Called on the event thread, the method only logs a warning with a stack dump and leaves
        // the node unexpanded, since waiting there would block the GUI.
        Messages.log(Level.WARNING, "Do not call expandAndWait() from EDT (GUI may block)!");
        Thread.dumpStack();
        return;
      }
    }
    else {
      TreePath subpath = new TreePath(subnode.getPath());
      browser.directoryTree.expandPath(subpath);
    }
  }



  /**
   * Removes all folders from the directory tree, e.g. after the connection failed.
   */
  protected void resetTree() {
    // Clearing the current folder too keeps the status from naming a folder that is no longer in
    // the tree.
    browser.clearTree();
    browser.currentFolder = null;
  }



  /**
   * Removes all entries from the file table.
   */
  protected void resetTable() {
    // The empty table keeps the column count so the model still reports every column; the listed
    // entries are cleared and the view is told the data changed.
    browser.tableData = new Object[0][browser.columnNames.length];
    browser.selectedFolders = null;
    ((javax.swing.table.AbstractTableModel)browser.fileTable.getModel()).fireTableDataChanged();
    browser.fileTable.repaint();
  }



  /**
   * Shows the file table again (the folder it lists was selected again) and updates the status display.
   *
   * @param  entries  the entries the table lists, or null for the ones listed last
   */
  protected void updateTable(FileObject[] entries) {
    // A null argument falls back to the tab's last listed entries, which may also be null, in
    // which case the status shows the tree selection count or stays unchanged.
    browser.fileTable.repaint();
    updateSelectionStatus(entries != null ? entries : browser.selectedFolders);
  }



  /**
   * Called (off the event thread) when the entries of the selected folder have been listed:
   * shows their count in the status display.
   *
   * @param  entries  the listed entries, null if no folder is selected
   */
  protected void filesListed(final FileObject[] entries) {
    // The status is touched only on the event thread, so the update is posted there; entries is
    // final so the Runnable can use it.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        updateSelectionStatus(entries);
      }
    });
  }



  /**
   * Stops listening to the tree and the table, e.g. while their models are rebuilt.
   */
  protected void suspend() {
    // All three registrations are removed; removing a listener that is not registered has no
    // effect in Swing.
    browser.directoryTree.removeTreeSelectionListener(this);
    browser.directoryTree.removeTreeExpansionListener(this);
    browser.fileTable.getSelectionModel().removeListSelectionListener(this);
  }



  /**
   * Listens to the tree and the table again (once), and updates the status display.
   */
  protected void resume() {
    // suspend runs first so each listener ends up registered exactly once even if resume is called
    // twice in a row, as Swing listener lists accept duplicates.
    suspend();
    browser.directoryTree.addTreeSelectionListener(this);
    browser.directoryTree.addTreeExpansionListener(this);
    browser.fileTable.getSelectionModel().addListSelectionListener(this);
    // The status is refreshed because changes made while suspended fired no events here.
    updateStatus();
  }



}

/* EOF */
