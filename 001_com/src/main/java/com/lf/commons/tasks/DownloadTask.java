package com.lf.commons.tasks;

import com.lf.commons.net.ProgressTask;
import com.lf.commons.task.ProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Makes monitored tasks that download an address into a file, showing the
 * progress as the bytes arrive.
 */
public class DownloadTask {

	private static final Logger LOGGER = Logger.getLogger(DownloadTask.class.getName());

	/**
	 * The icon of download tasks.
	 */
	public static final URL iconName = DownloadTask.class.getResource("/com/lf/commons/resource/download_16.png");

	private DownloadTask() {
	}

	/**
	 * Makes a task that downloads an address into a file. A download that
	 * fails or is cancelled leaves no partial file behind.
	 *
	 * @param url the address to download
	 * @param icon the icon of the task
	 * @param target the file to write
	 * @param helpText the help id of the task
	 * @param autoClose <code>true</code> if the task window closes when done
	 * @return the task, to be run by a desktop
	 */
	public static ProgressMonitor create(final String url, Icon icon, final File target,
			String helpText, boolean autoClose) {
		final ProgressMonitor[] monitor = new ProgressMonitor[1];
		Runnable download = new Runnable() {
			@Override
			public void run() {
				ProgressMonitor task = monitor[0];
				try {
					URLConnection connection = new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);
					long length = connection.getContentLengthLong();
					long done = 0;
					File dir = target.getAbsoluteFile().getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					try (InputStream in = connection.getInputStream();
							OutputStream out = new FileOutputStream(target)) {
						byte[] buffer = new byte[8192];
						int read;
						while ((read = in.read(buffer)) != -1) {
							if (task.isCancelled()) {
								break;
							}
							out.write(buffer, 0, read);
							done += read;
							if (length > 0) {
								task.setProgress(0, length, done);
							}
						}
					}
					if (task.isCancelled()) {
						target.delete();
						task.setStatus(ProgressTask.STATUS_CANCELLED);
					} else {
						task.setStatus(ProgressTask.STATUS_SUCCESS);
					}
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, "Cannot download " + url + " to " + target, e);
					target.delete();
					task.setStatusMessage(ProgressTask.STATUS_FAILED, String.valueOf(e.getMessage()));
				}
			}
		};
		monitor[0] = new ProgressMonitor(download, target.getName(), url, url,
				Thread.NORM_PRIORITY, true, true, 0, false, icon, autoClose, true, true, true, helpText, true);
		return monitor[0];
	}

}
