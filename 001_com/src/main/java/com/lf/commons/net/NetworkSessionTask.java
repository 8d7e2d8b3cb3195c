package com.lf.commons.net;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.IconType;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.logview.FindResultsDescriptor;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.vfs.session.VfsSessionTab;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.VfsConnection;

import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A class that creates multiple sessions and places them in a session
 * manager.<br>
 * 
 * 
 */
public class NetworkSessionTask implements Runnable {

	// ---------------------------------------------------------------------

	public static final URL ICON_URL = NetworkSessionTask.class
			.getResource("/com/lf/commons/resource/client_network_16.png");

	private Vector sessions = null;
	VfsSessionManager sessionHolder = null;
	private ProgressTask progressTask = null;

	// ---------------------------------------------------------------------

	/**
	 * Runs the session creator task.
	 */
	@Override
	public void run() {
		if (!validateParams())
			return;

		CaptureSource dock = sessionHolder.getCaptureSource();
		Vector finalList = new Vector(0);

		try {
			// make sessions and keep only valid ones
			FindResultsDescriptor findDesc = (FindResultsDescriptor) dock
					.getService(FindResultsDescriptor.class);
			for (VfsConnection conn : (Vector<VfsConnection>) sessions) {

				logMessage(Messages.formatMessage(NetworkSessionTask.class,
						"NEW_CONNECTION", new String[]{ "(%conn%)" },
						new String[]{ conn.getName("?") }));

				// read the session label and tip
				String sessionLabel = conn.getName(Messages.getMessage(
						NetworkSessionTask.class, "UNKNOWN_CONNECTION"));
				String sessionTip = conn.getUrlWithoutPassword();

				try {
					// make a connection
					conn.getProvider().resolveConnectedFile(conn.getUrl(
							), conn);
					reportStatus(2, ' '
							+ Messages.getMessage(NetworkSessionTask.class, "OK"));

					// create the session and store it in a temporary list
					VfsSessionTab sessionTab = new VfsSessionTab(conn,
							sessionLabel, sessionTip, true);
					if (sessionHolder.getHandlerConfig() != null)
						sessionTab.setSearchOptions(sessionHolder
								.getHandlerConfig());
					if (findDesc != null)
						sessionTab.setSearchHandler(findDesc);
					finalList.addElement(sessionTab);
				}
				catch (Exception e) {
					e.printStackTrace();
					reportStatus(4, ' '
							+ Messages.getMessage(NetworkSessionTask.class,
									"FAILED"));
				}
			}	// iterate all needed sessions

			// add the connections to the session manager
			if (finalList.size() == sessions.size())
				reportStatus(2,
						Messages.getMessage(NetworkSessionTask.class,
								"SUCCESSFUL"));
			else {
				reportStatus(4, Messages.formatMessage(
						NetworkSessionTask.class, "SUCCESSFUL_WITH_ERRORS",
						new String[]{ "(%winners%)", "(%losers%)" },
						new String[]{ String.valueOf(finalList.size()),
								String.valueOf(sessions.size()
										- finalList.size()) }));
			}
		}
		// exception processing
		catch (Exception e) {
			String name = e.getClass().getName();
			if (name.equals("java.lang.InterruptedException"))
				reportStatus(6,
						Messages.getMessage(NetworkSessionTask.class, "CANCELLED"));
			else {
				reportStatus(5,
						Messages.getMessage(NetworkSessionTask.class,
								"UNEXPECTED_ERROR"));
				e.printStackTrace();
			}
		}

		// always execute the code below (even if exception has just occured)
		finally {
			// release the input list of connections
			sessions.removeAllElements();

			// window is closed, destroy the preparing sessions
			if (progressTask.isClosed())
				finalList.removeAllElements();

			// finalize the configuration of the sessions
			for (VfsSessionTab tab : (Vector<VfsSessionTab>) finalList) {
				// notify the window to add the sessions to the session manager
				SwingUtilities.invokeLater(new ConnectionNotifier(this, tab));
			}

			// notify the window to connect to all added session
			if (!finalList.isEmpty() && CaptureSource.canActivate(
					sessionHolder)) {
				try {
					SwingUtilities.invokeLater(new SessionNotifier(this, dock));
				}
				catch (Exception e) {
				}
			}

			// once the owner window is hidden, reconnect the created sessions
			if (!finalList.isEmpty()) {
				IconType finishedWindow = progressTask.getOwner();
				if (finishedWindow != null) {
					// push the object notifier to the sleeping queue
					Thread notifier = new Thread(new SessionCloser(this,
							finishedWindow, finalList),
							"[commons] Network Session Creator");
					notifier.start();
				}
			}
		}	// execute in any cases
	}

	// ---------------------------------------------------------------------

	private void reportStatus(int status, String msg) {
		if (progressTask != null) {
			progressTask.setStatusMessage(status, msg + ArrayUtils.LINE_SEPARATOR);
		}
	}

	// ---------------------------------------------------------------------

	private void reportMessage(String msg) {
		if (progressTask != null) {
			progressTask.addMessage(msg + ArrayUtils.LINE_SEPARATOR);
		}
	}

	// ---------------------------------------------------------------------

	private void logMessage(String msg) {
		if (progressTask != null) {
			progressTask.addMessage(msg);
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * Validates the task fields that must be present to make further steps.
	 * Display a message, if a field is incorrect.
	 */
	private boolean validateParams() {
		try {
			if (sessions == null)
				throw new NullPointerException();
			if (sessionHolder == null)
				throw new NullPointerException();
			return true;
		}
		catch (Exception e) {
			reportStatus(4,
					Messages.getMessage(NetworkSessionTask.class,
							"PARAMS_INVALID"));
			return false;
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * Creates a thread that will create multiple sessions.
	 * 
	 * 
	 * @param sessions the list of sessions, which is an instance of Vector
	 * class; it must contain instances of VfsConnection class and must NOT be
	 * null
	 * @param ownerIcon the icon for the thread, if null the default task icon
	 * will be used
	 * @param sessionHolder the session manager, where the sessions will be
	 * added
	 * @param helpPage Help page for the task
	 * @param deleteAfterDone Whether the task will be deleted after to complete
	 * @param timeout A period in milis after which the task will automatically
	 * interpreted as cancelled or -1 if this mechanism will NOT be used
	 * @return the thread to launch
	 */
	public static ProgressTask createSessionTask(Vector sessions,
			Icon ownerIcon, VfsSessionManager sessionHolder, String helpPage,
			boolean deleteAfterDone, int timeout) {
		String title = Messages.getMessage(NetworkSessionTask.class,
				"CREATING");
		String pgsTitle = title;
		String taskName = "[commons] Network Session Creator";
		int taskPriority = Thread.MIN_PRIORITY;
		boolean cancelable = true;
		boolean showPgsBar = true;
		boolean showAsDialog = true;
		boolean showJustInTray = true;
		boolean showCancelBtn = false;
		int pgsScaling = timeout;
		boolean syncExecution = false;
		boolean modal = false;
		if (ownerIcon == null)
			ownerIcon = IconCache.getIcon(ICON_URL.toString());

		// create and hold the final data container
		NetworkSessionTask body = new NetworkSessionTask();
		ProgressTask result = new ProgressTask(body, title, pgsTitle,
				taskName, taskPriority, cancelable, showPgsBar, pgsScaling,
				showAsDialog, ownerIcon, showJustInTray, showCancelBtn,
				syncExecution, modal, helpPage, deleteAfterDone);
		body.progressTask = result;
		body.sessions = sessions;
		body.sessionHolder = sessionHolder;
		// add the task to the thread manager
		Messages.register("Commons_NetworkSessionTask",
				result);
		return result;
	}

	// ---------------------------------------------------------------------

}
