/*
 * Forwards a window-closing event to the dialog's actionPerformed as an action from its root pane
 * with the command "allowEscapeOnKeyStroke".
 */
package com.lf.digester.algorithm;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This class responds to the window closing */
class WindowCloseAdapter extends WindowAdapter {

      /**
       * Set once in the constructor; windowClosing dereferences it, so the source must not be
       * null.
       */
      final FirstTimeDialog dialog;

      WindowCloseAdapter(FirstTimeDialog source) {
          super();
          this.dialog = source;
      }

      @Override
      public void windowClosing(WindowEvent e) {
          // Notify the button controller
          dialog.actionPerformed(new ActionEvent(this.dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
      }
}
