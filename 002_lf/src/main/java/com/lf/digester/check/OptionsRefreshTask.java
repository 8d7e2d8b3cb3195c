package com.lf.digester.check;

/**
 * Options refresh task.
 */
class OptionsRefreshTask implements Runnable {
  /** Options. */
  final CheckPanel options;

  /**
   * Constructor.
   * @param options Options
   */
  OptionsRefreshTask(CheckPanel options) {
    this.options = options;
  }

  /**
   * Run the task.
   */
  @Override
  public void run() {
    options.updateButtonStates();
  }
}
