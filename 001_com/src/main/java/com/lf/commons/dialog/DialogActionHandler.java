/*
 * Handles one action event of the connection dialog. run picks a branch by the event's source, or
 * for removal also by its action command, and changes the dialog's shared state: the connection
 * list, mode and activeTester. Every branch falls through to updateButtonStates. Most branches
 * first call saveToConnection so that a list change or a close sees the pending edits. Checking
 * and browsing act only on exactly one selected connection, and they report back later through a
 * task callback or invokeLater.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.net.ConnectionChecker;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.util.ListUtils;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Handles the buttons and keys of the network connection dialog.
 */
class DialogActionHandler implements Runnable {
	private static final Logger LOGGER = Logger.getLogger(DialogActionHandler.class.getName());

	final ConnectionDialog owner;
	final ActionEvent event;

	DialogActionHandler(ConnectionDialog owner, ActionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		Object source = this.event.getSource();
		String command = this.event.getActionCommand();

		// The root pane is the source for the escape keystroke and for the window-close event that
		// DialogWindowListener forwards. Both only hide the dialog without storing edits.
		if (source == owner.getRootPane()) {
			// escape key or window closed: cancel
			owner.setVisible(false);
		} else if (source == owner.buttonAdd_I18N) {
			owner.saveToConnection();
			owner.addConnection();
		} else if (source == owner.buttonRemove_I18N || owner.buttonRemove_I18N.getActionCommand().equals(command)) {
			owner.removeSelected();
		} else if (source == owner.buttonClone_I18N) {
			owner.saveToConnection();
			owner.cloneSelected();
		} else if (source == owner.buttonUp_I18N || source == owner.buttonDown_I18N) {
			owner.saveToConnection();
			// The selection is captured before the move because refreshList rebuilds the list.
			// restoreSelection then reselects the same objects at their new places. Only the
			// single selected value is moved.
			Object[] selection = owner.listConnections_I18N.getSelectedValues();
			Object selected = owner.listConnections_I18N.getSelectedValue();
			if (source == owner.buttonUp_I18N)
				ListUtils.moveUp(owner.connections, selected);
			else
				ListUtils.moveDown(owner.connections, selected);
			owner.refreshList();
			if (selection != null && selection.length >= 1)
				ComponentUtils.restoreSelection(owner.listConnections_I18N, owner.connections, selection);
		} else if (source == owner.buttonCheck_I18N) {
			checkSelected();
		} else if (source == owner.buttonBrowse_I18N) {
			browseSelected();
		} else if (source == owner.buttonOK_I18N) {
			// keep the changes
			owner.saveToConnection();
			// OK and Connect both store edits and hide the dialog; they differ only in the mode
			// they leave behind.
			owner.mode = ConnectionDialog.MODE_NEW;
			owner.setVisible(false);
		} else if (source == owner.buttonConnect_I18N) {
			// keep the changes and connect to the selected servers
			owner.saveToConnection();
			owner.mode = ConnectionDialog.MODE_EDIT;
			owner.setVisible(false);
		} else if (source == owner.buttonCancel_I18N) {
			owner.setVisible(false);
		} else if (source == owner.helpButton) {
			Messages.showHelp(owner.currentName);
		}
		// This also runs after cancel, so the buttons match the new selection and any running
		// check.
		owner.updateButtonStates();
	}

	/**
	 * @return the one selected connection with the edits stored, or <code>null</code>
	 */
	VfsConnection selectedConnection() {
		// With no selection or several, null is returned and nothing is stored.
		Object[] selection = owner.listConnections_I18N.getSelectedValues();
		if (selection.length != 1)
			return null;
		owner.saveToConnection();
		return (VfsConnection) selection[0];
	}

	/**
	 * Checks the selected connection in the background and shows the result in
	 * the status line of the dialog.
	 */
	void checkSelected() {
		VfsConnection connection = selectedConnection();
		// A check needs one selection and a listener to run it, and no check may already be
		// running. activeTester is cleared in the completion callback, so at most one check runs
		// at a time.
		if (connection == null || owner.connectionListener == null || owner.activeTester != null)
			return;
		final ProgressTask task = ConnectionChecker.createCheckTask(null,
				Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK"), connection, 30, false, -1, true);
		owner.activeTester = task;
		// The callback frees the slot and shows the task's last message, empty if there is none. A
		// success shows with the info icon for 5000; any other status shows with the warning icon
		// for 10000.
		owner.connectionListener.addTask(task, task.getIcon(), "Commons_VFSConnectionCheckTask", new Runnable() {
			public void run() {
				owner.activeTester = null;
				boolean good = (task.getStatus() == ProgressTask.STATUS_SUCCESS);
				String message = task.getLastMessage();
				owner.statusPanel.showMessage(message != null ? message : "",
						good ? MessageLabel.INFO_ICON_URL : MessageLabel.WARNING_ICON_URL, good ? 5000 : 10000);
				owner.updateButtonStates();
			}
		});
	}

	/**
	 * Lets the user choose a folder on the server of the selected connection,
	 * which becomes the connection's start path. The server is reached on a
	 * separate thread.
	 */
	void browseSelected() {
		final VfsConnection connection = selectedConnection();
		if (connection == null)
			return;
		// Resolving the folder and showing the chooser happen on a new thread. Only the results go
		// back to the event thread through invokeLater.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The connection's own provider is used if it has one, otherwise the shared
					// manager from VfsUtils.
					ConnectionFileManager fm = connection.getProvider() != null ? connection.getProvider() : VfsUtils.getManager();
					FileObject folder = fm.resolveConnectedFile(connection.getBaseUrl(), connection);
					VfsFileChooserDialog chooser = new VfsFileChooserDialog(owner);
					chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					chooser.setCurrentFolder(folder);
					chooser.showOpenDialog();
					final FileObject chosen = chooser.getSelectedFile();
					chooser.dispose();
					// Only a result of 1 with a chosen folder changes the connection; any other
					// outcome leaves it untouched.
					if (chooser.getResult() != 1 || chosen == null)
						return;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							connection.getSettings().setString(VfsConnection.PATH, chosen.getName().getPath());
							owner.refreshSelection();
						}
					});
				} catch (Exception ex) {
					// A failure is logged with the URL minus its password and shown as a warning.
					// String.valueOf turns a null message into the text "null".
					LOGGER.log(Level.WARNING, "Cannot browse " + connection.getUrlWithoutPassword(), ex);
					final String message = String.valueOf(ex.getMessage());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							owner.statusPanel.showMessage(message, MessageLabel.WARNING_ICON_URL, 10000);
						}
					});
				}
			}
		}, "[commons] VFS Connection Browser").start();
	}
}
