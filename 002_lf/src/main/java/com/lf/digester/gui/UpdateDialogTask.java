/*
 * Background task that waits until the options dialog is on screen, then clicks the check button
 * of the dialog's update panel. doInBackground blocks in waitForShowing, which polls isShowing
 * with a 100 ms sleep between checks, and done then calls clickUpdateButton once that wait has
 * returned.
 */
package com.lf.digester.gui;

import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.diagnostics.UpdatePanel;
import com.lf.commons.ui.BackgroundTask;

class UpdateDialogTask extends BackgroundTask {

    final StatusDialog dialog;

    final MenuActionTask parent;

    UpdateDialogTask(MenuActionTask task, int priority, StatusDialog optionsDialog) {
      super(priority);
      parent = task;
      dialog = optionsDialog;
    }

    @Override
    public Object doInBackground() {
      return waitForShowing();
    }

    @Override
    public void done() {
      clickUpdateButton();
    }

    public Object waitForShowing() {
      // wait until the dialog is visible
      try {
        // An interrupt during the sleep ends the wait early through the catch, so done can run
        // before the dialog is showing.
        while (!dialog.isShowing()) {
          Thread.sleep(100);
        }
      } catch (Exception e) {
        // ignored
      }
      return null;
    }

    /**
     * Clicks the check button of the update panel.
     */
    public void clickUpdateButton() {
      ((UpdatePanel) dialog.getPanel(UpdatePanel.class)).getCheckButton().doClick();
    }

  }
