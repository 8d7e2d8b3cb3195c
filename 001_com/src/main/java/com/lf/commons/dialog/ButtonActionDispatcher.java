/*
 * Handles an action event for a file chooser dialog, deciding by the event's source whether to
 * hide the dialog, approve and hide it, or show its help page.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;

class ButtonActionDispatcher implements Runnable {
    final ActionEvent event;
    final FileChooserDialog dialog;

    ButtonActionDispatcher(FileChooserDialog filechooserdialog, ActionEvent actionevent)
    {
        this.dialog = filechooserdialog;event = actionevent;
    }

    @Override
    public void run() {
        Object obj = event.getSource();
        if(obj == dialog.getRootPane()) {
            dialog.setVisible(false);
        } else if(obj == dialog.buttonCancel_I18N) {
            dialog.setVisible(false);
        } else if(obj == dialog.buttonApprove_I18N) {
            // The result is set before hiding, so anything that reads it once the dialog is hidden
            // sees 1; the cancel and root-pane paths leave it unchanged.
            dialog.result = 1;
            dialog.setVisible(false);
        } else if(obj == dialog.buttonHelp_I18N) {
            Messages.showHelp(dialog.helpId);
        }
    }
}
