package com.lf.digester.check;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.gui.tasks.TaskListener;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.ui.DigestTablesPanel;

/**
 * Check task listener.
 */
class CheckTaskListener implements TaskListener {
  /** Check task. */
  final DigestChecker task;
  /** Settings. */
  final DigesterSettings context;
  /** Panel service. */
  final DigestTablesPanel service;

  /**
   * Constructor.
   * @param task Digest checker.
   * @param context Settings.
   * @param service Panel service.
   */
  CheckTaskListener(DigestChecker task, DigesterSettings context,
      DigestTablesPanel service) {
    this.task = task;
    this.context = context;
    this.service = service;
  }

  /**
   * Task aborted listener.
   */
  @Override
  public void taskAborted(TaskHost sender, String message, TaskComponent target) {
  }

  /**
   * Task started listener.
   */
  @Override
  public void taskStarted(TaskComponent target) {
  }

  /**
   * Task finished listener.
   */
  @Override
  public void taskFinished(TaskHost sender, String message, TaskComponent target) {
    context.savePanel(service);
  }

  /**
   * Task progress listener.
   */
  @Override
  public void taskProgress(TaskComponent target) {
  }

  /**
   * Task paused listener.
   */
  @Override
  public void taskPaused(TaskComponent target) {
  }

  /**
   * Task running listener.
   */
  @Override
  public void taskRunning(TaskComponent target) {
  }

  /**
   * Task waiting listener.
   */
  @Override
  public void taskWaiting(TaskComponent target) {
  }
}
