package com.lf.digester.sync;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.tasks.engine.TaskListener;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.ui.TransferResultsPanel;

/**
 * A task listener to observe the generate template execution process.
 */
class TemplateRunListener implements TaskListener {
  
  final DigestSynchronizer owner;
  
  final DigesterSettings digester;
  /**
   * Panel passed to the settings object when the observed task completes, held for the listener's
   * lifetime.
   */
  final TransferResultsPanel template;
  
  /**
   * References are stored without checks, so a null digester would only fail once a completion
   * event arrives.
   */
  TemplateRunListener(DigestSynchronizer owner, DigesterSettings digester, TransferResultsPanel template) {
    this.owner = owner;
    this.digester = digester;
    this.template = template;
  }
  
  /**
   * Added and started events need no handling here; completion is the one event that triggers
   * work.
   */
  @Override
  public void taskAdded(TaskHost host, String action, TaskComponent component) {
  }
  
  @Override
  public void taskStarted(TaskComponent component) {
  }
  
  @Override
  public void taskCompleted(TaskHost host, String action, TaskComponent component) {
    // Saving happens only on completion. Failed, cancelled and suspended tasks leave the panel
    // unsaved, since those callbacks do nothing.
    digester.savePanel(template);
  }
  
  @Override
  public void taskFailed(TaskComponent component) {
  }
  
  @Override
  public void taskCancelled(TaskComponent component) {
  }
  
  @Override
  public void taskSuspended(TaskComponent component) {
  }
  
  @Override
  public void taskResumed(TaskComponent component) {
  }
}
