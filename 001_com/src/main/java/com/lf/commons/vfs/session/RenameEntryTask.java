package com.lf.commons.vfs.session;

/** Task renaming the selected entry (runs the controller's job off the event dispatch thread). */
class RenameEntryTask implements Runnable {
  RenameEntryTask(FileSystemController browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    // Runs on whatever thread executes the task; nothing here switches threads.
    browser.renameEntry();
  }

  final FileSystemController browser;
}
