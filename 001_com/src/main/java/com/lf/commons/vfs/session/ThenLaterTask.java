/*
 * Runs the first task on the calling thread, then queues the second on the Swing event thread; if
 * first throws, second is never queued.
 */
package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

class ThenLaterTask implements Runnable {
  ThenLaterTask(VfsSessionTab browser, Runnable first, Runnable second) {
    this.browser = browser;
    this.first = first;
    this.second = second;
  }

  @Override
public void run() {
    first.run();
    SwingUtilities.invokeLater(second);
  }

  final Runnable first;

  final Runnable second;

  final VfsSessionTab browser;
}
