/*
 * Wraps FileSystemController.startSearch as a Runnable so it can be queued or run on a thread.
 */
package com.lf.commons.vfs.session;

/** Task starting the search. */
class ReloadTask implements Runnable {
  ReloadTask(FileSystemController browser) {
    this.browser = browser;
  }

  @Override
public void run() {
    browser.startSearch();
  }

  final FileSystemController browser;
}
