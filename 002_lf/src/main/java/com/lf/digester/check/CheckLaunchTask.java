/*
 * Builds a digest-check task and registers it with the owning panel's container. It takes the
 * first task host as parent, expands the selected files and objects through the panel, and picks
 * an output directory from the download options. It then passes all of this, with the panel's
 * settings and the public key ring, to DigestChecker.createTask.
 */
package com.lf.digester.check;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.io.KeyServers;
import com.lf.commons.task.ProgressMonitor;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.check.DigestChecker;

import java.io.File;

import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileObject;

/**
 * Check launch task.
 */
class CheckLaunchTask implements Runnable {
  /** Parent task. */
  final OptionsActionTask outer;
  /** Selected files. */
  final File[] files;
  /** Selected objects. */
  final FileObject[] objects;
  /** Messages. */
  final Messages messages;
  /** Dialog host. */
  final DialogHost dialog;
  /** Report host. */
  final ReportHost report;

  /**
   * Constructor.
   * @param outer Parent task
   * @param files Selected files
   * @param objects Selected objects
   * @param messages Messages
   * @param dialog Dialog host.
   * @param report Report host.
   */
  CheckLaunchTask(OptionsActionTask outer, File[] files, FileObject[] objects,
      Messages messages, DialogHost dialog, ReportHost report) {
    this.outer = outer;
    this.files = files;
    this.objects = objects;
    this.messages = messages;
    this.dialog = dialog;
    this.report = report;
  }

  /**
   * Run the task.
   */
  @Override
  public void run() {
    TaskHost parentTask = null;
    Dockable[] tasks = outer.owner.state.container
        .getHosts(TaskHost.class);
    // With several task hosts only the first is used; with none the parent stays null.
    if (tasks.length >= 1) {
      parentTask = (TaskHost) tasks[0];
    }
    File[] expandedFiles = files;
    // A null selection is passed on as null rather than expanded.
    if (expandedFiles != null) {
      expandedFiles = outer.owner.expandFiles(expandedFiles);
    }
    FileObject[] expandedObjects = objects;
    if (expandedObjects != null) {
      expandedObjects = outer.owner.expandObjects(expandedObjects);
    }
    File outputDir = null;
    DigesterSettings settings = messages.getSettings();
    // The mode is read under the OptionsDownload key and falls back to DEFAULT_DIRECTORY, so
    // missing options use the settings' download directory.
    int option = DownloadOptions.getMode(
      "OptionsDownload", ((AppWindow) settings).getOptions(),
        DownloadOptions.DEFAULT_DIRECTORY);
    if (option == DownloadOptions.DEFAULT_DIRECTORY) {
      outputDir = settings.getDownloadDir();
    } else if (option == DownloadOptions.CUSTOM_DIRECTORY) {
      // For a custom directory the stored path is read, with null as fallback; any other mode
      // leaves outputDir null.
      outputDir = DownloadOptions.getDirectory(
        "OptionsDownload",
          (Options) ((AppWindow) settings).getOptions(), (File) null);
    }
    ImageIcon icon = outer.owner.getIcon();
    Options options = outer.owner.toSettings();
    PgpKeyRing publicKeys = messages.getPgpKeyRing();
    // The boolean, null and -1L arguments are the same for every launch; only the selections,
    // settings, hosts, output directory and keys vary.
    ProgressMonitor checkTask = DigestChecker.createTask(
      icon, expandedFiles, options,
        parentTask, dialog, true, false, expandedObjects, KeyServers.getDefaults(), null,
          report, null, null, null, -1L, false, outputDir, false,
            publicKeys);
    // Registers the created task with the container, using the same icon and the CheckTaskDialog
    // key.
    outer.owner.state.container.addTask(checkTask,
      icon, "CheckTaskDialog", null);
  }
}
