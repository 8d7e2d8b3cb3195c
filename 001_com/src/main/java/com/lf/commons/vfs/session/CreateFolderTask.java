package com.lf.commons.vfs.session;

/** Task creating a new directory (runs the controller's job off the event dispatch thread). */
class CreateFolderTask implements Runnable {
  CreateFolderTask(FileSystemController browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    browser.createFolder();
  }

  final FileSystemController browser;
}
