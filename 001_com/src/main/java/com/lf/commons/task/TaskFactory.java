package com.lf.commons.task;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;

import java.net.URL;
import java.util.logging.Level;

import javax.swing.Icon;

/**
 * Creates the tasks the commons dialogs run in the background, such as the check of a database
 * connection in the connection dialog. The database twin of
 * {@link com.lf.commons.net.ConnectionChecker#createCheckTask}.
 */
public final class TaskFactory {

	/** Icon of a database connection, shown when the connector has none. */
	private static final URL CONNECTION_ICON_URL = TaskFactory.class.getResource("/com/lf/commons/resource/data_connection_16.png");

	private TaskFactory() {
	}

	/**
	 * Creates a task that connects to the database of a connection, reports the product it found
	 * and disconnects. The task ends with {@link ProgressTask#STATUS_SUCCESS} if the connection
	 * could be made, {@link ProgressTask#STATUS_FAILED} if it could not (a wrong user name or
	 * password is reported as such), {@link ProgressTask#STATUS_CANCELLED} if it was interrupted.
	 * 
	 * @param icon the icon of the task; <code>null</code> for the icon of the connector
	 * @param helpText the help id of the task dialog
	 * @param connection the connection to check
	 * @param timeout the time the task may take, in seconds (-1 for no limit)
	 * @param retry true to try again until the database answers (not after a refused login)
	 * @param retryDelay the seconds to wait before trying again
	 * @param useChildren true to keep a log of the task's messages
	 * @return the task, not yet started
	 */
	public static ProgressTask createConnectionCheckTask(Icon icon, String helpText,
			ConfigItem connection, int timeout, boolean retry, int retryDelay, boolean useChildren) {
		// Fails when the task is created rather than later on the worker thread.
		if (connection == null)
			throw new NullPointerException();
		String title = Messages.getMessage(TaskFactory.class, "TITLE");
		// The placeholder is replaced by the connection's name, or "?" if it has none.
		String subtitle = Messages.format(TaskFactory.class, "SUBTITLE",
				new String[] { "(%name%)" }, new String[] { connection.getName("?") });
		String msg = "[commons] Database Connection Checker";
		if (icon == null) {
			ConnectionManager2 manager = connection.getManager();
			// Without a manager or a known connector type, the default connection icon is used.
			DatabaseDescriptor descriptor = (manager != null) ? manager.getService(connection.getConnectorType("")) : null;
			icon = (descriptor != null && descriptor.getIcon() != null) ? descriptor.getIcon()
					: IconCache.getIcon(CONNECTION_ICON_URL.toString());
		}

		DatabaseCheck check = new DatabaseCheck(connection, retry, retryDelay);
		ProgressTask pt = new ProgressTask(check, title, subtitle, msg, Thread.MIN_PRIORITY, true, true,
				timeout, true, icon, true, false, false, false, helpText, useChildren);
		// Set after the task exists because task and runnable refer to each other; it must be set
		// before the task starts, since run() reports to it.
		check.listener = pt;
		return pt;
	}

	/**
	 * Connects to the database of a connection and reports the outcome to its task.
	 */
	private static class DatabaseCheck implements Runnable {
		private final ConfigItem connection;
		private final boolean retry;
		private final int retryDelay;
		private ProgressTask listener = null;

		DatabaseCheck(ConfigItem connection, boolean retry, int retryDelay) {
			this.connection = connection;
			this.retry = retry;
			this.retryDelay = retryDelay;
		}

		@Override
		public void run() {
			// Fails without trying to connect.
			if (!connection.isAvailable()) {
				reportStatus(ProgressTask.STATUS_FAILED, "CONNECTION_NOT_AVAILABLE");
				return;
			}
			ConnectionManager2 manager = connection.getManager();
			// A connection without a manager is still checked, with a fresh ResourceFactory.
			if (manager == null)
				manager = new ResourceFactory();
			AbstractDatabase db = null;
			try {
				db = DbUtils.createConnector(connection, manager);
				while (true) {
					// connects; 0 = connected, 2 = login refused, else failed
					int result = db.connectTo(db.getConnectionUrl());
					if (result == 0)
						break;
					// A refused login ends the check even with retry on: trying again with the
					// same user and password would be refused again.
					if (result == 2) {
						reportStatus(ProgressTask.STATUS_FAILED, "LOGIN_FAILED");
						return;
					}
					if (!retry) {
						reportStatus(ProgressTask.STATUS_FAILED, "FAILED");
						return;
					}
					// A delay below one second retries at once, checking only for an interrupt.
					if (retryDelay >= 1)
						Thread.sleep(retryDelay * 1000L);
					// Catches a cancel that came when no sleep was running, and clears the flag.
					if (Thread.interrupted())
						throw new InterruptedException();
				}
				// Sent before the success status so that the product shows in the log above it.
				listener.addMessage(db.getProductName() + ' ' + db.getProductVersion() + ArrayUtils.LINE_SEPARATOR);
				reportStatus(ProgressTask.STATUS_SUCCESS, "SUCCESS");
			} catch (InterruptedException e) {
				reportStatus(ProgressTask.STATUS_CANCELLED, "CANCELLED");
			} catch (IllegalArgumentException e) {
				// the connector refuses the connection's parameters
				Messages.log(Level.INFO, "Database connection invalid: " + e.getMessage());
				reportStatus(ProgressTask.STATUS_FAILED, "CONNECTION_INVALID");
			} catch (RuntimeException e) {
				Messages.log(Level.WARNING, "Database connection check failed: " + e);
				reportStatus(ProgressTask.STATUS_ERROR, "UNEXPECTED_ERROR");
			} finally {
				// Also disconnects after a refused login, a cancel or an error.
				if (db != null)
					db.disconnect();
			}
		}

		private void reportStatus(int status, String key) {
			listener.setStatusMessage(status, Messages.getMessage(TaskFactory.class, key) + ArrayUtils.LINE_SEPARATOR);
		}
	}
}
