package com.lf.digester.check;

import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.files.MenuProvider;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.io.KeyServers;
import com.lf.commons.task.ProgressMonitor;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.check.DigestChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Check Menu Provider.
 */
public class CheckMenuProvider implements MenuProvider, ActionListener {
  /** Check panel. */
  CheckPanel options = null;
  /** Selected files. */
  File[] selectedFiles = null;
  /** Selected objects. */
  FileObject[] selectedObjects = null;

  /**
   * Constructor.
   * @throws InstantiationException if not used at design time
   */
  public CheckMenuProvider() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  /**
   * Constructor.
   * @param options Check panel
   */
  public CheckMenuProvider(CheckPanel options) {
    if (options == null) {
      throw new IllegalArgumentException("Options window is required");
    }
    this.options = options;
  }

  /**
   * Set up the menu items for the selected files.
   * @param selectedFiles The array of selected files.
   * @return An array of JMenuItems for the File menu.
   */
  @Override
  public JMenuItem[] createFileMenuItems(File[] selectedFiles) {
    // Enable the check item only if every selected file can be checked.
    this.selectedFiles = selectedFiles;
    this.selectedObjects = null;
    boolean validFile = selectedFiles.length > 0;
    for (File file : selectedFiles) {
      if (!options.isDigestFile(file, false)
          && !options.hasDigestSibling(file, false)) {
        validFile = false;
        break;
      }
    }

    // Refresh the button states.
    options.updateButtonStates();

    // Create the menu items.
    String menuText = Messages.getString(CheckMenuProvider.class,
      "ITEM_CHECK_FILE");
    JMenuItem checkItem = new JMenuItem(menuText);
    checkItem.setActionCommand("checkfile");
    checkItem.setEnabled(validFile);
    checkItem.addActionListener(this);

    menuText = Messages.getString(CheckMenuProvider.class,
      "ITEM_CHECK_WINDOW");
    JMenuItem windowItem = new JMenuItem(menuText);
    windowItem.setActionCommand("checkwindow");
    windowItem.setEnabled(options.buttonCheck_I18N.isEnabled());
    windowItem.addActionListener(this);

    return Messages.getInstance().getSettings().isCompactMenu() ? new JMenuItem[] {
      checkItem, windowItem}
          : new JMenuItem[] {
            checkItem, windowItem, null};
  }

  /**
   * Odd required method.
   * @param selectedFiles The array of selected files.
   * @param topLevelOnly Flag
   * @return result
   */
  @Override
  public File[] filterFiles(File[] selectedFiles, boolean topLevelOnly) {
    return new File[] {};
  }

  /**
   * Odd required method.
   * @param selectedFiles The array of selected files.
   * @param allFiles Flag
   * @return result
   */
  @Override
  public File[] excludeFiles(File[] selectedFiles, boolean allFiles) {
    return new File[] {};
  }

  /**
   * Odd required method.
   * @param selectedFiles The array of selected files.
   * @return result
   */
  @Override
  public File[] prepareFiles(File[] selectedFiles) {
    return new File[] {};
  }

  /**
   * Dispatch the events from menu items and buttons.
   * @param ae Action event.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    SwingUtilities.invokeLater(new CheckActionHandler(this, ae));
  }

  /**
   * Check the selected files.
   * @param selectedFiles Selected files
   */
  final void checkFiles(File[] selectedFiles) {
    CaptureSource parent = options.getContainer();
    Dockable[] dialogs = parent
        .getHosts(DialogHost.class);
    if (dialogs.length != 0 && dialogs[0].getDockComponent().isShowing()) {
      DialogHost dialog = (DialogHost) dialogs[0];
      TaskHost parentTask = null;
      Dockable[] tasks = parent
          .getHosts(TaskHost.class);
      if (tasks.length >= 1) {
        parentTask = (TaskHost) tasks[0];
      }
      File[] files = options.expandFiles(selectedFiles);
      ImageIcon icon = options.getIcon();
      Options settings = options.toSettings();
      PgpKeyRing publicKeys = Messages
          .getInstance().getPgpKeyRing();
      ProgressMonitor checkTask = DigestChecker.createTask(icon, files,
          settings, parentTask, dialog, true, false, null, KeyServers.getDefaults(),
          null, null, null, null, null, -1L, false, null, false,
          publicKeys);
      parent.addTask(
          checkTask, icon, "CheckTaskDialog", null);
    }
  }

  /**
   * Check the selected objects.
   * @param selectedObjects Selected objects
   */
  private void checkObjects(FileObject[] selectedObjects) {
    CaptureSource parent = options.getContainer();
    Dockable[] reports = parent
        .getHosts(ReportHost.class);
    if (reports.length != 0 && reports[0].getDockComponent().isShowing()) {
      ReportHost report = (ReportHost) reports[0];
      TaskHost parentTask = null;
      Dockable[] tasks = parent
          .getHosts(TaskHost.class);
      if (tasks.length >= 1) {
        parentTask = (TaskHost) tasks[0];
      }
      FileObject[] objects = options.expandObjects(selectedObjects);
      ImageIcon icon = options.getIcon();
      Options settings = options.toSettings();
      PgpKeyRing publicKeys = Messages
          .getInstance().getPgpKeyRing();
      ProgressMonitor checkTask = DigestChecker.createTask(icon, null, settings,
          parentTask, null, true, false, objects, KeyServers.getDefaults(), null,
          report, null, null, null, -1L, false, null, false,
          publicKeys);
      parent.addTask(checkTask, icon,
          "CheckTaskDialog", null);
    }
  }

  /**
   * Set up the menu items for the selected objects.
   * @param selectedObjects The array of selected objects.
   * @return An array of JMenuItems for the selected objects.
   */
  @Override
  public JMenuItem[] createObjectMenuItems(FileObject[] selectedObjects) {
    // Enable the check item only if every selected object can be checked.
    selectedFiles = null;
    this.selectedObjects = selectedObjects;
    boolean validObject = selectedObjects.length > 0;
    for (FileObject object : selectedObjects) {
      if (!options.isDigestFile(object, false)
          && !options.hasDigestSiblingObject(object, false)) {
        validObject = false;
        break;
      }
    }

    // Refresh the button states.
    options.updateButtonStates();

    // Create the menu items.
    String menuText = Messages.getString(CheckMenuProvider.class,
      "ITEM_CHECK_FILE");
    JMenuItem checkItem = new JMenuItem(menuText);
    checkItem.setActionCommand("checkfile");
    checkItem.setEnabled(validObject);
    checkItem.addActionListener(this);

    menuText = Messages.getString(CheckMenuProvider.class,
      "ITEM_CHECK_WINDOW");
    JMenuItem windowItem = new JMenuItem(menuText);
    windowItem.setActionCommand("checkwindow");
    windowItem.setEnabled(options.buttonCheck_I18N.isEnabled());
    windowItem.addActionListener(this);

    return Messages.getInstance().getSettings().isCompactMenu() ? new JMenuItem[] {
      checkItem, windowItem}
        : new JMenuItem[] {
          checkItem, windowItem, null};
  }

  /**
   * Odd required method.
   * @param selectedObjects The array of selected objects.
   * @param topLevelOnly Flag
   * @return result
   */
  @Override
  public FileObject[] filterObjects(FileObject[] selectedObjects,
      boolean topLevelOnly) {
    return new FileObject[] {};
  }

  /**
   * Odd required method.
   * @param selectedObjects The array of selected objects.
   * @param allObjects Flag
   * @return result
   */
  @Override
  public FileObject[] excludeObjects(FileObject[] selectedObjects,
      boolean allObjects) {
    return new FileObject[] {};
  }

  /**
   * Odd required method.
   * @param selectedObjects The array of selected objects.
   * @return result
   */
  @Override
  public FileObject[] prepareObjects(FileObject[] selectedObjects) {
    return new FileObject[] {};
  }

  /**
   * Lets the helper tasks run the private object check.
   * @param provider Menu provider
   * @param objects Selected objects
   */
  static void accessCheckObjects(CheckMenuProvider provider,
      FileObject[] objects) {
    provider.checkObjects(objects);
  }
}
