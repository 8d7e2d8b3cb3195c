/*
 * Does the same work as ConnectionsFocusListener.focusLost, but as a Runnable, so the update can
 * be posted as a task instead of depending on a focus change.
 */
package com.lf.commons.dialog;

import com.lf.commons.ui.ComponentUtils;

class ConnectionsRefreshTask implements Runnable {
    private final DatabaseConnectionDialog owner;
    ConnectionsRefreshTask(DatabaseConnectionDialog owner) { this.owner = owner; }
    public void run() {
      owner.applyFieldsToConnection();
      // refresh the list if sorting is enabled, keeping the selection
      if (owner.toggleButtonSort_I18N.isSelected()) {
        // The selected values are captured before refreshList and reapplied by value to the
        // rebuilt list; the restore is skipped when nothing was selected.
        Object[] selection = owner.listConnections_I18N.getSelectedValues();
        owner.refreshList();
        if (selection != null && selection.length >= 1) ComponentUtils.restoreSelection(owner.listConnections_I18N, owner.connections, selection);
      } else {
        owner.listConnections_I18N.repaint();
      }
    }
  }
