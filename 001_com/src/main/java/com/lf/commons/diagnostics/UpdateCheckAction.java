/*
 * Handles a click on the update panel's check button as a toggle between starting and cancelling a
 * manual update check. Nothing happens unless the event comes from that button and the panel sits
 * inside a StatusDialog. While panel.task is set, a click cancels the task, restores the button
 * text, re-enables the update controls and clears the message. Otherwise it disables those
 * controls, marks the dialog busy, removes registered HTTP update services, clears the old update
 * info, shows a retrieving message and starts an UpdateCheckTask. panel.task is the shared state
 * that separates the two paths, and UpdateCheckTask clears it when it finishes.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.service.ServiceEntry;
import com.lf.commons.service.http.HttpUpdateService;
import com.lf.commons.i.messages.MessageLabel;

import java.awt.Container;
import java.awt.event.ActionEvent;

class UpdateCheckAction implements Runnable {

    final UpdatePanel panel;
    final ActionEvent event;

    UpdateCheckAction(UpdatePanel panel, ActionEvent event) {
        this.panel = panel;
        this.event = event;
    }

    @Override
    public void run() {
        if (event.getSource() == panel.buttonCheck_I18N) {
            Container[] containers = DialogUtils.getAncestors(panel, StatusDialog.class);
            if (containers.length == 0)
                return;
            StatusDialog dialog = (StatusDialog) containers[0];

            if (panel.task != null) // stop the manual check
            {
                try {
                    // Any exception while cancelling is swallowed before task is cleared, so task
                    // stays set and the next click tries to cancel again.
                    panel.task.cancel();
                    panel.buttonCheck_I18N.setText(Messages.getString(
                            UpdatePanel.class, "CHECK_NOW"));
                    panel.comboBoxUpdateApp_I18N.setEnabled(true);
                    panel.checkBoxUpdateApp_I18N.setEnabled(true);
                    dialog.updateButtons();
                    panel.messageLabel.setMessage("");
                    panel.task = null;
                }
                catch (Exception e) {
                }
            } else // start a manual check
            {
                panel.comboBoxUpdateApp_I18N.setEnabled(false);
                panel.checkBoxUpdateApp_I18N.setEnabled(false);
                dialog.setBusy(true);

                // deregister old http services
                if (panel.updateService != null) {
                    try {
                        // Only entries whose service is an HttpUpdateService are removed; an
                        // exception stops the removal and leaves the remaining entries in place.
                        String[] ids = panel.updateService.getServiceIds();
                        for (int i = 0; i < ids.length; i++) {
                            ServiceEntry entry = panel.updateService.getEntry(ids[i]);
                            if (entry.getService() instanceof HttpUpdateService)
                                panel.updateService.removeEntry(entry);
                        }
                    }
                    catch (Exception e) {
                    }
                }
                // Cleared and reset before the new task starts, so results from an earlier check
                // are gone before the new one runs.
                panel.updateInfo = null;
                panel.reset();
                String message = Messages.getString(UpdatePanel.class, "RETRIEVING");
                panel.messageLabel.setMessageWithIconUrl(message,
                        MessageLabel.GEAR_ICON_URL);

                // retrieve update info in background task
                panel.task = new UpdateCheckTask(this, 1, dialog);

                // start background task
                panel.task.execute();
            }
        }// end check
    }
}// end class
