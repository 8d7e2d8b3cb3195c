package com.lf.commons.tasks;

import com.lf.commons.io.TextUtils;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.task.ProgressMonitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Makes the monitored tasks that check an address before the application
 * relies on it (a restart source, a manual to download).
 */
public class ProgressMonitors {

	private static final Logger LOGGER = Logger.getLogger(ProgressMonitors.class.getName());

	private ProgressMonitors() {
	}

	/**
	 * Makes a task that checks whether an address answers. When the task has
	 * run, its status is {@link ProgressTask#STATUS_SUCCESS} if the address
	 * answered, {@link ProgressTask#STATUS_FAILED} if it did not and
	 * {@link ProgressTask#STATUS_CANCELLED} if the user cancelled.
	 *
	 * @param url the address to check
	 * @param icon the icon of the task
	 * @param helpText the help id of the task
	 * @param modal <code>true</code> if the task blocks the window
	 * @param title the title of the task; <code>null</code> for the address
	 * @param subtitle the subtitle of the task
	 * @return the task, to be run by a desktop
	 */
	public static ProgressMonitor create(final String url, Icon icon, String helpText,
			boolean modal, String title, String subtitle) {
		final ProgressMonitor[] monitor = new ProgressMonitor[1];
		Runnable check = new Runnable() {
			@Override
			public void run() {
				boolean available = TextUtils.isUrlAvailable(url);
				if (monitor[0].isCancelled()) {
					monitor[0].setStatus(ProgressTask.STATUS_CANCELLED);
				} else if (available) {
					monitor[0].setStatus(ProgressTask.STATUS_SUCCESS);
				} else {
					LOGGER.log(Level.INFO, "No answer from " + url);
					monitor[0].setStatusMessage(ProgressTask.STATUS_FAILED, url);
				}
			}
		};
		monitor[0] = new ProgressMonitor(check, (title != null) ? title : url, subtitle, url,
				Thread.NORM_PRIORITY, true, false, 0, modal, icon, true, true, true, false, helpText, true);
		return monitor[0];
	}

}
