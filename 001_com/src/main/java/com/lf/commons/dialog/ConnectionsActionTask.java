/*
 * Dispatches each button of DatabaseConnectionDialog by comparing the event source with the
 * owner's buttons. Add, clone, check and OK first copy the edit fields into the connection through
 * applyFieldsToConnection, so unsaved edits are not lost. The move buttons reorder the owner's
 * connections list, rebuild the list view and then reselect what was selected before. Only OK sets
 * the owner's mode, so close and cancel both leave the mode as it was.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.task.TaskFactory;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.util.ListUtils;

import java.awt.event.ActionEvent;

/**
 * Handles the actions of the database connection dialog.
 */
class ConnectionsActionTask implements Runnable {
    final DatabaseConnectionDialog owner;
    private final ActionEvent event;
    ConnectionsActionTask(DatabaseConnectionDialog owner, ActionEvent event) {
      this.owner = owner;
      this.event = event;
    }

    public void run() {
      Object source = this.event.getSource();
      String command = this.event.getActionCommand();

      if (source == owner.getRootPane()) {
        owner.setVisible(false);
      } else if (source == owner.buttonAdd_I18N) {
        owner.applyFieldsToConnection();
        owner.addConnection();
      } else if (source == owner.buttonRemove_I18N || command.equals(owner.buttonRemove_I18N.getActionCommand())) {
        owner.removeSelected();
      } else if (source == owner.buttonClone_I18N) {
        owner.applyFieldsToConnection();
        owner.cloneSelected();
      } else if (source == owner.buttonUp_I18N) {
        // The selection is read before the move and the refresh, then restored by value, so the
        // moved item stays selected at its new position.
        Object[] selection = owner.listConnections_I18N.getSelectedValues();
        ListUtils.moveUp(owner.connections, (ConfigItem)owner.listConnections_I18N.getSelectedValue());
        owner.refreshList();
        if (selection != null && selection.length >= 1) ComponentUtils.restoreSelection(owner.listConnections_I18N, owner.connections, selection);
      } else if (source == owner.buttonDown_I18N) {
        Object[] selection = owner.listConnections_I18N.getSelectedValues();
        ListUtils.moveDown(owner.connections, (ConfigItem)owner.listConnections_I18N.getSelectedValue());
        owner.refreshList();
        if (selection != null && selection.length >= 1) ComponentUtils.restoreSelection(owner.listConnections_I18N, owner.connections, selection);
      } else if (source == owner.buttonCheck_I18N) {
        // A check needs a connection checker and exactly one selected connection; otherwise
        // nothing happens.
        if (owner.connectionChecker == null) return;
        Object[] selection = owner.listConnections_I18N.getSelectedValues();
        if (selection.length != 1) return;

        ConfigItem connection = (ConfigItem)selection[0];
        owner.applyFieldsToConnection();
        ProgressTask testTask = TaskFactory.createConnectionCheckTask(null, Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK"), connection, 30, false, -1, true);
        // The child handler is attached before the task is queued, so the handler is in place
        // whenever the task reports its result.
        testTask.addChild(new CheckResultHandler(this, testTask, connection)); // handle task result
        owner.connectionChecker.addTask(testTask, testTask.getIcon(), "Commons_DatabaseConnectionCheckTaskDialog", null);
      } else if (source == owner.buttonOK_I18N) {
        owner.applyFieldsToConnection();
        // Only OK writes the mode; the later setVisible(false) lets the caller read it once the
        // dialog is closed.
        owner.mode = MessageDialog.BUTTON_OK;
        owner.setVisible(false);
      } else if (source == owner.buttonCancel_I18N) {
        owner.setVisible(false);
      } else if (source == owner.helpButton) {
        Messages.showHelp(owner.helpId);
      }
    }
  }
