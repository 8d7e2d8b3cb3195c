package com.lf.digester.gui;

import com.lf.commons.gui.StatusDialog;
import com.lf.commons.gui.status.UpdateTab;
import com.lf.commons.ui.BackgroundTask;

class UpdateDialogTask extends BackgroundTask {

    final StatusDialog dialog;

    final MenuActionTask parent;

    UpdateDialogTask(MenuActionTask task, int priority, StatusDialog optionsDialog) {
      super(priority);
      parent = task;
      dialog = optionsDialog;
    }

    public Object waitForShowing() {
      // wait until the dialog is visible
      try {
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
      ((UpdateTab) dialog.getPanel(UpdateTab.class)).getCheckButton().doClick();
    }

  }
