package com.lf.commons.vfs.session;

/** Task deleting the selected directories (runs the controller's job off the event dispatch thread). */
class DeleteDirectoryTask implements Runnable {
  DeleteDirectoryTask(FileSystemController browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    browser.deleteDirectories();
  }

  final FileSystemController browser;
}
