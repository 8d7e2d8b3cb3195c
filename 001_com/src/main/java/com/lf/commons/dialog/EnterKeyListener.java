/*
 * Turns an Enter key press into a programmatic click on the file chooser dialog's approve button.
 */
package com.lf.commons.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final FileChooserDialog dialog;

    EnterKeyListener(FileChooserDialog filechooserdialog) {
        this.dialog = filechooserdialog;
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if(keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
            // doClick runs the button's action listeners as a mouse click would.
            dialog.buttonApprove_I18N.doClick();
        }
    }
}
