package com.lf.digester.sync;

import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.work.task.TaskListener;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.ui.TransferResultsPanel;

/**
 * A task listener to observe the generate template execution process.
 */
class TemplateRunListener implements TaskListener {
  
  final DigestSynchronizer owner;
  
  final DigesterSettings digester;
  final TransferResultsPanel template;
  
  TemplateRunListener(DigestSynchronizer owner, DigesterSettings digester, TransferResultsPanel template) {
    this.owner = owner;
    this.digester = digester;
    this.template = template;
  }
  
  @Override
  public void actionStarted(TaskHost host, String action, TaskComponent component) {
  }
  
  @Override
  public void componentStarted(TaskComponent component) {
  }
  
  @Override
  public void actionFinished(TaskHost host, String action, TaskComponent component) {
    digester.synchronize(template);
  }
  
  @Override
  public void componentFinished(TaskComponent component) {
  }
  
  @Override
  public void componentCanceled(TaskComponent component) {
  }
  
  @Override
  public void componentPaused(TaskComponent component) {
  }
  
  @Override
  public void componentResumed(TaskComponent component) {
  }
}
