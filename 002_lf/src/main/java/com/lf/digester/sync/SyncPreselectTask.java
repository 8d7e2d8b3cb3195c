/*
 * Reads the sync options panel's current state (options, icon, root path, target keys, per-key
 * entry map, and the templates and refresh flags stored for that root path), optionally lets the
 * user preselect targets, then builds a synchronization task and registers it with the capture
 * source. If preselection returns null or leaves no targets, a status message is shown and no task
 * is created. Deselected targets are removed from the key array and from each map entry at the
 * same positions, so the two stay aligned.
 */
package com.lf.digester.sync;

import com.lf.commons.config.Options;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.task.ProgressMonitor;
import com.lf.digester.core.Messages;
import com.lf.digester.gui.MainFrame;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.ImageIcon;

class SyncPreselectTask implements java.lang.Runnable {

  final SyncActionHandler handler;

  final CaptureSource context;

  final MainFrame window;

  final Options settings;

  final DialogHost syncOptions;

  final ReportHost runtimeInfo;

  SyncPreselectTask(
      SyncActionHandler handler,
      CaptureSource context,
      MainFrame window,
      Options settings,
      DialogHost syncOptions,
      ReportHost runtimeInfo) {
    this.handler = handler;
    this.context = context;
    this.window = window;
    this.settings = settings;
    this.syncOptions = syncOptions;
    this.runtimeInfo = runtimeInfo;
  }

  public void run() {
    Options sync = this.handler.dialog.optionsPanel.saveState();
    TaskHost resultPane = null;
    // The result pane is attached only when "checkBoxResults" is on (default true), and only the
    // first TaskHost found is used; otherwise null is passed on.
    if (sync.getBoolean("checkBoxResults", true)) {
      Dockable[] parts = this.context.getHosts(TaskHost.class);
      if (parts.length >= 1) {
        resultPane = (TaskHost) parts[0];
      }
    }
    ImageIcon icon = this.handler.dialog.optionsPanel.getIcon();
    String rootPath = this.handler.dialog.optionsPanel.getCurrentState();
    boolean toggleSyncUp = sync.getBoolean("toggleSyncUp", false);
    // A target name is read only in sync-up mode; the same flag also skips the preselection step
    // below.
    String targetName = toggleSyncUp ? this.handler.dialog.optionsPanel.getExpandedName() : null;
    VectorMap targetMap = this.handler.dialog.optionsPanel.collectEntries(true);
    String sourceTemplate = this.handler.dialog.optionsPanel.settingsStore.getSourceTemplate(rootPath);
    boolean refreshMode =
        this.handler.dialog.optionsPanel.settingsStore.isRefreshSelected(rootPath);
    Hashtable targetTemplates =
        this.handler.dialog.optionsPanel.settingsStore.getTargetTemplates(rootPath);
    Hashtable targetRefreshModes =
        this.handler.dialog.optionsPanel.settingsStore.getTargetRefreshFlags(rootPath);

    // Ask user to pre-select targets and sources which should be synchronized

    String[] targets = this.handler.dialog.optionsPanel.getTargetKeys();
    if (sync.getBoolean("checkBoxPreselect", false) && !toggleSyncUp) {
      // A null return here is treated as a cancellation by the empty-targets check further down.
      targets = this.handler.dialog.choosePreselected(targets, rootPath);

      // If pre-select fails -> cancel synchronization
      if (targets != null) {
        String[] preselected = new String[0];
        VectorMap reducedMap = new VectorMap(0);
        // A null slot marks a deselected target; for example, {"A", null, "C"} with entry {a, b,
        // c} gives targets {"A", "C"} and entry {a, c}. The reduced map is rebuilt once per null
        // slot, with identical results each time.
        for (int i = 0; i < targets.length; i++) {
          if (targets[i] == null) {
            Enumeration enumeration = targetMap.keys();
            while (enumeration.hasMoreElements()) {
              Object[] files = new Object[0];
              Object key = enumeration.nextElement();
              Object[] input = (Object[]) targetMap.get(key);
              for (int k = 0; k < input.length; k++) {
                // Entries beyond the length of the target array are kept unchanged.
                if (k >= targets.length || targets[k] != null) {
                  files = (Object[]) ArrayUtils.append(files, input[k]);
                }
              }
              reducedMap.put(key, files);
            }
          } else {
            preselected = (String[]) ArrayUtils.append(preselected, targets[i]);
          }
        }
        // Replacement happens only if at least one target was deselected; if all were deselected,
        // targets becomes empty and the run is cancelled.
        if (targets.length != preselected.length) {
          targets = preselected;
          targetMap = reducedMap;
        }
      }
    }

    // The cancellation notice stays in the status bar for 3000 ms.
    if (targets == null || targets.length == 0) {
      String message = Messages.getString(SyncPanel.class, "PRESELECT_CANCELLED");
      this.window.getDockingArea().getStatusBar().showMessage(message, MessageLabel.INFO_ICON_URL, 3000);
      return;
    }

    Messages.log(Level.CONFIG, "targets=" + StringUtils.join(targets, ", "));
    Messages.log(Level.CONFIG, TemplateStore.formatMapping(targetMap, targets));
    ProgressMonitor task =
        DigestSynchronizer.createTask(
            icon,
            rootPath,
            targetMap,
            targets,
            sync,
            resultPane,
            true,
            false,
            this.settings,
            this.syncOptions,
            this.runtimeInfo,
            this.handler.dialog.optionsPanel.document.copyAllTemplates(),
            null,
            -1L,
            sourceTemplate,
            refreshMode,
            targetTemplates,
            targetRefreshModes,
            toggleSyncUp,
            targetName);
    // The task is only created here; it is handed to the capture source to run, using the same
    // icon as the task itself.
    this.context.addTask(task, icon, "SyncTaskDialogMessages", null);
  }
}
