/*
 * Checks that a VFS connection can be reached and reports which file system capabilities it
 * offers, writing every step into a ProgressTask that drives a progress dialog. The static
 * createCheckTask factory builds the ProgressTask around a new checker and then sets the checker's
 * listener, connection and retry settings; run depends on these fields, so it must not start
 * before that wiring is done. run first validates the connection, then resolves its URL until a
 * file object is obtained or retrying is off. It then lists each Capability as supported, not
 * supported or not available, and ends with one final status.
 */
package com.lf.commons.net;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileObject;

public class ConnectionChecker implements Runnable {

	private VfsConnection connection = null;
	private boolean retry = false;
	private int retryDelay = 5; // seconds
	private ProgressTask listener = null;

	@Override
	public void run() {
		// checkConnection has already reported a failed status, so nothing more is logged here.
		if (!checkConnection())
			return;

		try {
			ConnectionFileManager fm = connection.getProvider();
			// A connection without its own provider is resolved through the shared manager from
			// VfsUtils.
			if (fm == null)
				fm = VfsUtils.getManager();

			// try to resolve the connection
			reportMessage(connection.getUrlWithoutPassword());
			FileObject fo = null;
			// Keeps trying until a file object resolves. With retry on, it waits retryDelay
			// seconds between attempts (5 gives 5000 ms), and a delay below 1 retries at once. An
			// interrupt during the sleep goes to the outer catch and is reported as cancelled.
			while (true) {
				try {
					fo = fm.resolveConnectedFile(connection.getUrl(),
							connection);
				} catch (Exception e) {
					// A failed resolve leaves fo null and counts as "not reachable". An
					// InterruptedException from resolving, however, ends run without reporting any
					// status.
					e.printStackTrace();
					if (e.getClass().getName().equals(
							"java.lang.InterruptedException"))
						return;
				}

				// check if connection is available
				if (fo != null)
					break;

				// return if retry is not enabled
				if (!retry) {
					// Retrying is off, so one unresolved attempt is a final failure.
					reportStatus(ProgressTask.STATUS_FAILED, Messages.getMessage(
							ConnectionChecker.class, "FAILED"));
					return;
				}

				// sleep for a while
				if (retryDelay >= 1)
					Thread.sleep(retryDelay * 1000);
			}

			// get the capabilities
			reportMessage(Messages.getMessage(ConnectionChecker.class,
					"CAPABILITIES"));

			// create capabilities table and show results
			String supported = Messages.getMessage(
					ConnectionChecker.class, "SUPPORTED");
			String notSupported = Messages.getMessage(
					ConnectionChecker.class, "NOT_SUPPORTED");
			String notAvailable = Messages.getMessage(
					ConnectionChecker.class, "NOT_AVAILABLE");
			// There is one row per Capability value: column 0 holds the support text and column 1
			// the capability name.
			Object[][] list = new Object[Capability.values().length][2];
			for (int i = 0; i < Capability.values().length; i++) {
				Capability cap = Capability.values()[i];

				// check if supported
				Boolean b = null;
				try {
					b = fo.getFileSystem().hasCapability(cap);
				} catch (Exception e) {
				}
				// This is a three-way result: true gives "supported", false gives "not supported",
				// and null (hasCapability threw) gives "not available".
				list[i][0] = b != null ? (b.booleanValue() ? supported
						: notSupported) : notAvailable;
				list[i][1] = VfsUtils.getCapabilityName(cap);
			}
			reportMessage(StringUtils.formatTable(list, 3, '-'));

			// finished
			reportStatus(ProgressTask.STATUS_SUCCESS, Messages.getMessage(
					ConnectionChecker.class, "SUCCESS"));
		} catch (Exception e) {
			// Exceptions are matched by class name. An InterruptedException, such as one from the
			// retry sleep, is reported as cancelled, and anything else as an unexpected error.
			if (e.getClass().getName().equals("java.lang.InterruptedException"))
				reportStatus(ProgressTask.STATUS_CANCELLED, Messages.getMessage(
						ConnectionChecker.class, "CANCELLED"));
			else {

				// unexpected error
				reportStatus(ProgressTask.STATUS_ERROR, Messages.getMessage(
ConnectionChecker.class, "UNEXPECTED_ERROR"));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each status line ends with a line separator. Without a listener, nothing is reported.
	 */
	private void reportStatus(int status, String msg) {
		if (listener != null)
			listener.setStatusMessage(status, msg + ArrayUtils.LINE_SEPARATOR);
	}

	private void reportMessage(String msg) {
		if (listener != null)
			listener.addMessage(msg + ArrayUtils.LINE_SEPARATOR);
	}

	/**
	 * Unlike reportMessage, this adds no line separator.
	 */
	private void logMessage(String msg) {
		if (listener != null)
			listener.addMessage(msg);
	}

	/**
	 * The connection must be non-null, complete and use a supported protocol. Otherwise the status
	 * becomes failed with CONNECTION_INVALID and run stops.
	 */
	private boolean checkConnection() {
		// check the connection
		if (connection != null && connection.isComplete()
				&& connection.isSupportedProtocol()) {
			if (connection.isSupportedProtocol())
				return true;
			else {
				reportStatus(ProgressTask.STATUS_FAILED, Messages.getMessage(
						ConnectionChecker.class, "CONNECTION_NOT_AVAILABLE"));
				return false;
			}
		} else {
			reportStatus(ProgressTask.STATUS_FAILED, Messages.getMessage(
					ConnectionChecker.class, "CONNECTION_INVALID"));
			return false;
		}
	}

	/**
	 * Dialog behaviour is fixed here: modal, cancelable, auto-closing and run at minimum thread
	 * priority. Only the icon, help text, timeout, retry settings and useChildren (which turns on
	 * the task's log) come from the caller.
	 */
	public static ProgressTask createCheckTask(Icon icon, String helpText,
			VfsConnection connection, int timeout, boolean retry,
			int retryDelay, boolean useChildren) {
		// configure the interface
		String title = Messages.getMessage(ConnectionChecker.class, "TITLE");
		String msg = "[commons] Network Connection Checker";
		boolean cancelable = true;
		boolean showProgress = true;
		int priority = Thread.MIN_PRIORITY;
		boolean modal = true;
		boolean autoClose = true;
		boolean cancelVisible = false;		
		boolean closeable = false;
		boolean autoBackground = false;
		// "?" stands in for a missing connection and is also the fallback passed to getName.
		String conn = connection != null ? connection.getName("?") : "?";
		String subtitle = Messages
				.format(ConnectionChecker.class, "SUBTITLE",
						new String[] { "(%name%)" }, new String[] { conn });

		// A null icon falls back to the cached plug icon of ConnectionDialog.
		if (icon == null) {
			icon = (ImageIcon) IconCache.getInstance().request(
					ConnectionDialog.plugIcon.toString());
		}

		// create task & progress
		ConnectionChecker task = new ConnectionChecker();
		ProgressTask pt = new ProgressTask(task, title, subtitle, msg,
				priority, cancelable, showProgress, timeout, modal, icon,
				autoClose, cancelVisible, closeable, autoBackground, helpText, useChildren);
		// The checker's fields are set only after the ProgressTask exists, because the listener is
		// that task itself.
		task.listener = pt;
		task.connection = connection;
		task.retry = retry;
		task.retryDelay = retryDelay;
		Messages.register("Commons_VFSConnectionCheckTask", pt);
		return pt;
	}
}
