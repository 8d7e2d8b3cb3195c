/*
 * Routes a check menu command: "checkfile" checks the owner's already selected files directly, or
 * otherwise starts a CheckThreadTask on a new thread, and "checkwindow" fires the options panel's
 * check button.
 */
package com.lf.digester.check;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Check action handler.
 */
class CheckActionHandler implements Runnable {
  /** Event. */
  final ActionEvent event;
  /** Owner. */
  final CheckMenuProvider owner;

  /**
   * Constructor.
   * @param owner Check menu provider
   * @param event Action event
   */
  CheckActionHandler(CheckMenuProvider owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }

  /**
   * Run the task.
   */
  @Override
  public void run() {
    String menuItem = event.getActionCommand();
    if (menuItem.equals("checkfile")) {
      if (owner.selectedFiles != null) {
        owner.checkFiles(owner.selectedFiles);
      } else {
        // The thread is started only from the event dispatch thread, so a call from any other
        // thread with no selection does nothing.
        if (SwingUtilities.isEventDispatchThread()) {
          new Thread(new CheckThreadTask(this),
            "[digester] Check Handler").start();
        }
      }
      return;
    }
    if (menuItem.equals("checkwindow")) {
      owner.options.buttonCheck_I18N.doClick();
      return;
    }
  }
}
