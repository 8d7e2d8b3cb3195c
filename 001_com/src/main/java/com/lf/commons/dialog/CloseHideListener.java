/*
 * Hides the file chooser dialog directly when its window closes, without going through the
 * dialog's action handling or touching its result.
 */
package com.lf.commons.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHideListener extends WindowAdapter {
    final FileChooserDialog dialog;

    CloseHideListener(FileChooserDialog filechooserdialog) {
        this.dialog = filechooserdialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        dialog.setVisible(false);
    }
}
