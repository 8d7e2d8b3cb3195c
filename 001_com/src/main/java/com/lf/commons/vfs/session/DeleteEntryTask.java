package com.lf.commons.vfs.session;

/** Task deleting the selected entries (runs the controller's job off the event dispatch thread). */
class DeleteEntryTask implements Runnable {
  DeleteEntryTask(FileSystemController browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    browser.deleteEntries();
  }

  final FileSystemController browser;
}
