package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

class AsyncTailTask implements Runnable {
  AsyncTailTask(SequentialTask outer) {
    this.outer = outer;
  }

  @Override
public void run() {
    outer.second.run();
    // Switch back to the Swing event thread
    SwingUtilities.invokeLater(outer.third);
  }

  final SequentialTask outer;
}
