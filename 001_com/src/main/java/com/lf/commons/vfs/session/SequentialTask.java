/*
 * Runs the first task on the calling thread, then starts a new thread with an AsyncTailTask given
 * this object, whose fields hold the second and third tasks.
 */
package com.lf.commons.vfs.session;

class SequentialTask implements Runnable {
  SequentialTask(VfsSessionTab browser, Runnable first, Runnable second, Runnable third) {
    this.browser = browser;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
public void run() {
    first.run();

    // Run the remaining tasks on a separate thread
    new Thread(new AsyncTailTask(this)).start();
  }

  final Runnable first;

  final Runnable second;

  final Runnable third;

  final VfsSessionTab browser;
}
