package com.lf.commons.backup;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.export.DatabaseExporter;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.ApplicationInfo;
import com.lf.commons.util.IdGenerator;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.license.License;
import com.lf.commons.pgp.SourceFactory;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.i.messages.MessageLabel;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;

/**
 * Implementation of a backendtask for backup import
 */
public class ImportBackupTask implements Runnable {

	public static final String ENCODING = "UTF-8";
	// used for progress listener
	private ProgressTask listener = null;
	// backup file
	private File backupFile = null;
	// database
	private AbstractDatabase connector = null;
	// table entries
	private Vector entries = null;
	// table names
	private String[] tableNames = null;
	// options to handle data import
	private ApplicationInfo options = null;
	// export filter
	private License filter = null;
	// used for user interface notifications
	private EventHandler notifier = null;
	// source factory
	protected SourceFactory sourceFactory = null;
	// source name
	private String sourceName = null;

	/*
	 * constructor
	 */
	public ImportBackupTask() {

		// In a GUI builder the constructor stops here, so no messages are localized.
		if (Beans.isDesignTime()) {

			return;
		}

		// assign msgs
		Messages.localize(this, ImportBackupTask.class);
	}

	/*
	 * implementation of Runnable
	 */
	@Override
	public void run() {

		// invalid connector ?
		if (!isConnectorValid()) {

			return;
		}

		// Declared before the try so the finally block can reach them.
		DatabaseExporter exporter = null;
		FileOutputStream fos = null;
		OutputStream os = null;
		boolean result = true;

		try {

			// notify listener
			reportStatus(1, Messages.get(ImportBackupTask.class, "IMPORT_PLEASE_WAIT"));

			// create exporter
			exporter = new DatabaseExporter(connector, entries, tableNames, options, filter, true, true, true, listener);

			// open output stream
			os = new FileOutputStream(backupFile);
			// The exporter writes the whole export into the backup file through this stream.
			exporter.writeToStream(os, DatabaseExporter.createWriteProperties());

			if (result)
				// success
			{
				String msg = Messages.get(ImportBackupTask.class, "IMPORT_SUCCESS");
				reportStatus(2, msg);

				// notify user interface
				if (notifier != null) {

					notifier.showMessage(msg, MessageLabel.INFO_ICON_URL, 5000);
				}

			} else
				// failed
			{
				String msg = Messages.get(ImportBackupTask.class, "IMPORT_FAILED");
				reportStatus(5, msg);

				// notify user interface
				if (notifier != null) {

					notifier.showMessage(msg, MessageLabel.FLASH_ICON_URL);
				}
			}

		} catch (final Exception e) {

			// Only an exception whose class is exactly InterruptedException counts as a cancel;
			// its subclasses go to the error branch.
			if (e.getClass().getName().equals("java.lang.InterruptedException"))
				// cancelled
			{
				reportStatus(6, Messages.get(ImportBackupTask.class, "CANCELLED"));
			} else
			// unknown error
			{
				reportStatus(5, Messages.get(ImportBackupTask.class, "UNEXPECTED_ERROR"));
				e.printStackTrace();
			}

		} finally {

			// Errors while closing are ignored, so the status already reported stays the last one.
			try {

				// A zip stream needs its current entry closed before the stream itself is closed.
				if (os instanceof ZipOutputStream) {

					((ZipOutputStream) os).closeEntry();
				}

				os.flush();
				os.close();

				if (fos != null) {

					fos.close();
				}

			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Passes a status and its message to the progress listener.
	 */
	private void reportStatus(final int status, final String message) {

		if (listener != null) {

			// Every status message ends with a line separator, so messages appear on separate
			// lines.
			listener.setStatusMessage(status, message + ArrayUtils.LINE_SEPARATOR);
		}
	}

	/**
	 * Adds a message line to the progress listener.
	 */
	private void reportDetail(final String message) {

		if (listener != null) {

			listener.addMessage(message + ArrayUtils.LINE_SEPARATOR);
		}
	}

	/**
	 * Adds a message to the progress listener.
	 */
	private void reportProgress(final String message) {

		if (listener != null) {

			// Unlike reportDetail, no line separator is appended, so text continues on the same
			// line.
			listener.addMessage(message);
		}
	}

	/**
	 * Checks the connector and reports an error if it cannot be used.
	 */
	private boolean isConnectorValid() {

		// A null connector, or any exception from the two checks, also ends in the
		// invalid-connector report.
		try {

			if (!connector.isDriverAvailable() || !connector.isConnected()) {

				// Thrown only to reach the shared failure report below.
				throw new IllegalArgumentException();
			}

			return true;

		} catch (final Exception e) {
		}

		// not connected
		reportStatus(4, Messages.get(ImportBackupTask.class, "INVALID_CONNECTOR"));

		return false;
	}

	/**
	 * Creates a task that writes the database's export into the backup file, together with its progress listener.
	 *
	 * @return the progress listener of the new task
	 */
	public static ProgressTask createBackupExport(final Icon icon, final String url, final EventHandler notifier, final File backupFile, final ConnectionManager2 sessionManager, final AbstractDatabase connector,
			final Vector entries, final String[] tableNames, final ApplicationInfo options, final License filter, final SourceFactory sourceFactory, final String sourceName, final boolean modal) {

		// listener setup
		final int id = IdGenerator.nextId();
		// -1 means no handle id is known; the text then shows "?".
		int diva = -1;

		if ((sessionManager != null) && (connector != null)) {

			diva = sessionManager.getHandleId(connector);
		}

		final String title = Messages.get(ImportBackupTask.class, "IMPORT_BACKUP_TITLE");
		final String overview = Messages.get(ImportBackupTask.class, "IMPORT_BACKUP_DESCRIPTION");
		// Replaces the %database% token with the handle id, e.g. id 3 turns "%database%" into "3".
		final String text = overview.replaceAll("(%database%)", ((diva != -1) ? String.valueOf(diva) : "?"));
		final String recipient = "[commons] Backup Importer";
		final boolean hideButtons = false;
		final boolean canCancel = true;
		final int startMode = -1;
		final boolean autoClose = false;
		final boolean immediately = true;
		final boolean autoCallCancel = false;
		final boolean isMinimized = false;
		final boolean alert = false;

		// create backup task
		final ImportBackupTask task = new ImportBackupTask();

		// create listener
		task.listener = new ProgressTask(task, title, text, recipient, id, hideButtons, canCancel, startMode, autoClose, icon, immediately, autoCallCancel, isMinimized, alert, url, modal);

		// assign parameters
		task.notifier = notifier;
		// The fields are set after the listener is built; run() reads them only when it executes.
		task.backupFile = backupFile;
		task.connector = connector;
		task.entries = entries;
		task.tableNames = tableNames;
		task.options = options;
		task.filter = filter;
		task.sourceFactory = sourceFactory;
		task.sourceName = sourceName;

		// register listener
		Messages.register("Commons_ImportBackupTask", task.listener);

		// The caller drives and observes the task only through this listener.
		return task.listener;
	}
}
