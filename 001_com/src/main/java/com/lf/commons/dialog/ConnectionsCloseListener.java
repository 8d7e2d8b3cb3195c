/*
 * Routes a window-close request to DatabaseConnectionDialog as an action whose source is the root
 * pane, which ConnectionsActionTask answers by simply hiding the dialog.
 */
package com.lf.commons.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConnectionsCloseListener extends WindowAdapter {
    private final DatabaseConnectionDialog owner;
    ConnectionsCloseListener(DatabaseConnectionDialog owner) { this.owner = owner; }
    public void windowClosing(WindowEvent e) {
      owner.actionPerformed(new ActionEvent(owner.getRootPane(), 0, "allowEscapeOnKeyStroke"));
    }
  }
