package com.lf.digester.algorithms;

/**
 * Do not block swing thread - generate the page.
 * 
 */
class GenerateTask implements Runnable {

  final SyncMappingPage page;

  GenerateTask(final SyncMappingPage page) {
    this.page = page;
  }

  @Override
  public void run() {
    this.page.refresh();
  }
}
