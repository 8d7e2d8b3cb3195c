package com.lf.commons.vfs.session;

/** Task creating a new file (runs the controller's job off the event dispatch thread). */
class CreateFileTask implements Runnable {
  CreateFileTask(FileSystemController browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    browser.createFile();
  }

  final FileSystemController browser;
}
