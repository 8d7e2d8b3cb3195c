package com.lf.digester.check;

/**
 * Check thread task.
 */
class CheckThreadTask implements Runnable {
  /** Parent handler. */
  final CheckActionHandler handler;

  /**
   * Constructor.
   * @param handler Parent handler
   */
  CheckThreadTask(CheckActionHandler handler) {
    this.handler = handler;
  }

  /**
   * Run the task.
   */
  @Override
  public void run() {
    CheckMenuProvider.accessCheckObjects(handler.owner,
      handler.owner.selectedObjects);
  }
}
