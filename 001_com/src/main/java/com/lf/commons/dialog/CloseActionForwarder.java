/*
 * Turns a window-close request into an action event whose source is the dialog's root pane, so
 * closing goes through the dialog's own action handling.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseActionForwarder extends WindowAdapter {
    final FileChooserDialog dialog;

    CloseActionForwarder(FileChooserDialog filechooserdialog) {
        this.dialog = filechooserdialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
    }
}
