/*
 * Background task for a manual update check started by UpdateCheckAction. doInBackground builds an
 * HttpUpdateService from the panel's update URL, settings, user name and password, passing the
 * panel as the second argument. It runs the service synchronously, ignores any exception and
 * returns null. done restores the check button text, re-enables the update controls, refreshes the
 * dialog buttons and clears panel.task, so the next click starts a new check.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.service.http.HttpUpdateService;
import com.lf.commons.ui.BackgroundTask;

class UpdateCheckTask extends BackgroundTask {

    final UpdateCheckAction parent;
    final StatusDialog dialog;

    UpdateCheckTask(UpdateCheckAction parent, int type, StatusDialog dialog) {
        super(type);
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public Object doInBackground() {
        // create and run an update task that will fire update events
        try {
            HttpUpdateService task = new HttpUpdateService(parent.panel.updateUrl, parent.panel,
                    parent.panel.settings, parent.panel.userName,
                    parent.panel.password);
            task.run();
        }
        catch (Exception e) {
        }
        return null;
    }

    @Override
    public void done() {
        // finish the action
        try {
            parent.panel.buttonCheck_I18N.setText(Messages.getString(
                    UpdatePanel.class, "CHECK_NOW"));
            parent.panel.comboBoxUpdateApp_I18N.setEnabled(true);
            parent.panel.checkBoxUpdateApp_I18N.setEnabled(true);
            dialog.updateButtons();
        }
        catch (Exception e) {
        }
        // Cleared outside the try, so even a failure while restoring the controls still ends the
        // task.
        parent.panel.task = null;
    }
}// end class checktask
