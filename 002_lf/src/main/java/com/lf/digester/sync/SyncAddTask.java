package com.lf.digester.sync;

import com.lf.commons.config.Options;

// Copies the target settings of an existing panel to a newly added target panel
class SyncAddTask implements java.lang.Runnable {

  final SyncActionHandler handler;

  final SourcePanel source;

  final SourcePanel target;

  SyncAddTask(SyncActionHandler handler, SourcePanel source, SourcePanel target) {
    this.handler = handler;
    this.source = source;
    this.target = target;
  }

  public void run() {
    Options temp = new Options();
    this.source.saveSettings("targets", temp);
    this.target.loadSettings("targets", temp);
    this.target.setSources(new Object[0]);
    this.handler.dialog.optionsPanel.updateControls();
  }
}
