package com.lf.digester.check;

import com.lf.commons.gui.tabs.TaskComponentListener;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.ui.DigestTablesPanel;
import com.lf.digester.verify.check.DigestChecker;

/**
 * Check task listener.
 */
public class CheckTaskListener implements TaskListener, TaskComponentListener {
  /** Check task. */
  final Runnable task;
  /** Settings. */
  final DigesterSettings context;
  /** Panel service. */
  final DigestTablesPanel service;

  /**
   * Constructor.
   * @param task Digest checker or generator.
   * @param context Settings.
   * @param service Panel service.
   */
  public CheckTaskListener(Runnable task, DigesterSettings context,
      DigestTablesPanel service) {
    this.task = task;
    this.context = context;
    this.service = service;
  }

  /**
   * Task aborted listener.
   */
  @Override
  public void taskAdded(TaskHost sender, String message, TaskComponent target) {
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
  public void taskCompleted(TaskHost sender, String message, TaskComponent target) {
    context.savePanel(service);
  }

  /**
   * Task progress listener.
   */
  @Override
  public void taskFailed(TaskComponent target) {
  }

  /**
   * Task paused listener.
   */
  @Override
  public void taskSuspended(TaskComponent target) {
  }

  /**
   * Task running listener.
   */
  @Override
  public void taskResumed(TaskComponent target) {
  }

  /**
   * Task waiting listener.
   */
  @Override
  public void taskCancelled(TaskComponent target) {
  }

  /**
   * The results panel's task ended well: its state is saved as the task's would be.
   */
  @Override
  public void done(TaskComponent target) {
    context.savePanel(service);
  }

  /** See {@link TaskComponentListener}: nothing to do. */
  @Override
  public void sourceChanged(TaskHost sender, String message, TaskComponent target) {
  }

  /** See {@link TaskComponentListener}: nothing to do. */
  @Override
  public void cleared(TaskComponent target) {
  }

  /** See {@link TaskComponentListener}: nothing to do. */
  @Override
  public void sourceRemoved(TaskHost sender, String message, TaskComponent target) {
  }

  /** See {@link TaskComponentListener}: nothing to do. */
  @Override
  public void detached(TaskComponent target) {
  }

  /** See {@link TaskComponentListener}: nothing to do. */
  @Override
  public void ready(TaskComponent target) {
  }

  /** See {@link TaskComponentListener}: nothing to do. */
  @Override
  public void failed(TaskComponent target) {
  }
}
