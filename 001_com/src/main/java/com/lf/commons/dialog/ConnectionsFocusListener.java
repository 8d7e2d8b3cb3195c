/*
 * On focus loss, it writes the dialog's fields back through applyFieldsToConnection and then
 * updates the list. If the sort toggle is selected, it rebuilds the list and reselects the
 * previous items; otherwise a repaint is enough to show the edited text.
 */
package com.lf.commons.dialog;

import com.lf.commons.ui.ComponentUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ConnectionsFocusListener extends FocusAdapter {
    final DatabaseConnectionDialog owner;
    ConnectionsFocusListener(DatabaseConnectionDialog owner) { this.owner = owner; }
    public void focusLost(FocusEvent e) {
      owner.applyFieldsToConnection();
      if (owner.toggleButtonSort_I18N.isSelected()) {
        Object[] selection = owner.listConnections_I18N.getSelectedValues();
        owner.refreshList();
        // An empty selection skips the restore, so nothing gets reselected.
        if (selection != null && selection.length >= 1) ComponentUtils.restoreSelection(owner.listConnections_I18N, owner.connections, selection);
      } else {
        owner.listConnections_I18N.repaint();
      }
    }
  }
