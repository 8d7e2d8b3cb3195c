/*
 * Turns a window-close request into a root-pane action on MessageDialog, which ButtonClickTask
 * then handles as cancel.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {
    final MessageDialog dialog;
    CloseListener(MessageDialog dialog) { this.dialog = dialog; }
    public void windowClosing(WindowEvent e) {
      dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
    }
  }
