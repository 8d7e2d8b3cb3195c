/*
 * Runs on the Swing event queue after MessageDialog.actionPerformed posts it. It maps the event
 * source to a result code stored on the dialog and hides the dialog, which lets showDialog return
 * that code. The help button opens help and leaves the dialog open.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JButton;

class ButtonClickTask implements Runnable {
    final MessageDialog dialog;
    final ActionEvent event;
    ButtonClickTask(MessageDialog dialog, ActionEvent event) {this.dialog = dialog; this.event = event; }
    public void run() {
      Object source = event.getSource();
      // The root pane is the source for both the bound close key and the event CloseListener
      // builds, so both of them count as cancel.
      if (source == dialog.getRootPane() || source == dialog.buttonCancel_I18N) {
        dialog.result = MessageDialog.BUTTON_CANCEL;
        dialog.setVisible(false);
      } else if (source == dialog.buttonOK_I18N) {
        dialog.result = MessageDialog.BUTTON_OK;
        dialog.setVisible(false);
      } else if (source == dialog.helpButton) {
        Messages.showHelp(dialog.helpId);
      } else {
        if (source instanceof JButton && dialog.extraButtons != null && dialog.extraButtons.containsValue((JButton)source)) {
          // Extra buttons are matched by identity to recover their key, so a button added with
          // code 5 sets result to 5.
          Enumeration keys = dialog.extraButtons.keys();
          while (keys.hasMoreElements()) {
            int key = (Integer)keys.nextElement();
            JButton item = (JButton)dialog.extraButtons.get(key);
            if (item == source) {
              dialog.result = key;
              dialog.setVisible(false);
              break;
            }
          }
        }
      }
    }
  }
