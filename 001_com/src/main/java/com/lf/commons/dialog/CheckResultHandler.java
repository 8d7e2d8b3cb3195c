/*
 * Reacts to the end of a connection check by reading the status of the task it was built with, not
 * the task passed to handleResult. It then posts a timed message on the owning dialog's status
 * bar, reached through the parent task. After a successful check of a connection whose class name
 * matches DerbyEmbeddedDatabase, it copies the stored user password from the connection store's
 * entry with the same id into the checked connection and reloads the selected connection.
 */
package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.javadb.DerbyEmbeddedDatabase;
import com.lf.commons.net.CheckCallback;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.i.messages.MessageLabel;

class CheckResultHandler implements CheckCallback {
	final ProgressTask task;
	final ConfigItem connection;
	final ConnectionsActionTask parent;

	CheckResultHandler(ConnectionsActionTask parent, ProgressTask task, ConfigItem connection) {
		this.parent = parent;
		this.task = task;
		this.connection = connection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lf.commons.net.CheckCallback#handleResult(com.lf.commons.net.ProgressTask)
	 */
	@Override
	public void handleResult(ProgressTask t) {
		int status = task.getStatus();
		// check succeeded
		if (status == 2) {
			String message = Messages.format(DatabaseConnectionDialog.class,
					"MESSAGE_CHECK_OK", 
					new String[] {"(%name%)"}, 
					new String[] {connection.getName("")});
			parent.owner.statusBar.showUrlMessageTimed(message, MessageLabel.INFO_ICON_URL, 5000);
			String className = DerbyEmbeddedDatabase.class.getName();
			if (connection.getClassName("").equals(className)) {
				ConfigItem tmp = parent.owner.connectionStore.getConnection(connection.getId(""));
				if (tmp != null) {
					String pwd = (String)tmp.getSettings().get("PARAM_DB_USER_PWD", String.class, null);
					// The password is copied and the dialog reloaded only when the stored entry
					// actually holds one.
					if (pwd != null) {
						connection.getSettings().put("PARAM_DB_USER_PWD", pwd);
						parent.owner.loadSelectedConnection();
					}
				}
			}
		} else {
			// check cancelled
			if (status == 6) {
				String message = Messages.getMessage(DatabaseConnectionDialog.class,
						"MESSAGE_CHECK_CANCELLED");
				parent.owner.statusBar.showUrlMessageTimed(message, MessageLabel.INFO_ICON_URL,
						5000);
			} else {
				// Any status other than 2 or 6 counts as failure and shows a warning icon for 10
				// seconds instead of 5.
				String message = Messages.getMessage(DatabaseConnectionDialog.class,
						"MESSAGE_CHECK_FAILED");
				parent.owner.statusBar.showUrlMessageTimed(message, MessageLabel.WARNING_ICON_URL, 10000);
			}
		}
	}

}
