/*
 * Action listener that hides the dialog frame held in a static field of LoginTask when an action
 * fires.
 */
package com.lf.commons.ant;

import java.awt.event.ActionEvent;

class HideDialogListener implements java.awt.event.ActionListener {

    final LoginTask task;

    HideDialogListener(final LoginTask task) {
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        LoginTask.dialogFrame.setVisible(false);
    }
}
