package com.lf.commons.util;

import com.lf.commons.app.AppWindow;
import com.lf.commons.attachment.Attachment;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.dialog.ComposeDialog;
import com.lf.commons.ui.EventHandler;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends a support request to the maker of the program, or saves it to a
 * file: all its parts in one ZIP archive. The request is posted to the
 * address <tt>support.url</tt> of the product's deploy properties (a
 * machine of this network in tests).
 */
public final class SupportDelivery {

	private static final Logger LOGGER = Logger.getLogger(SupportDelivery.class.getName());

	/** Milliseconds to wait for the support server to connect and answer. */
	private static final int TIMEOUT = 30 * 1000;

	private SupportDelivery() {
	}

	/**
	 * Sends or saves a support request.
	 *
	 * @param messages the messages, or <code>null</code>
	 * @param files the files, or <code>null</code>
	 * @param license the licence parts, or <code>null</code>
	 * @param logs the log files, or <code>null</code>
	 * @param status the status parts, or <code>null</code>
	 * @param screenshots the screenshots, or <code>null</code>
	 * @param settingsFile the program's settings file, added if it exists, or <code>null</code>
	 * @param registration where the program gets what it needs from its maker
	 * @param save true to save the request to a file the user chooses, false to submit it
	 * @param config the product's deploy properties, which name the support address
	 * @param frame the main window
	 * @param settings the settings that keep the state of the file dialog
	 * @param statusBar shows how the delivery went
	 * @param desktop the desktop of the main window, whose status bar is <code>statusBar</code>
	 * @param serial the serial number of the licence, or <code>null</code> (evaluation)
	 */
	public static void deliver(Attachment[] messages, Attachment[] files, Attachment[] license, Attachment[] logs,
			Attachment[] status, Attachment[] screenshots, File settingsFile, Registration registration, boolean save,
			DeployProperties config, Frame frame, AppWindow settings, EventHandler statusBar, CaptureSource desktop,
			String serial) {
		Vector parts = new Vector();
		Attachment[][] groups = { messages, files, license, logs, status, screenshots };
		for (int i = 0; i < groups.length; i++) {
			for (int j = 0; groups[i] != null && j < groups[i].length; j++) {
				parts.addElement(groups[i][j]);
			}
		}
		final byte[] zip;
		try {
			zip = pack(parts, settingsFile, registration, config, serial);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot pack the support request", e);
			statusBar.showMessage(Messages.getText(SupportDelivery.class, "FAILED") + " " + e.getMessage(),
				(URL) null, 10000);
			return;
		}
		if (save) {
			File[] target = FileChooserDialog.chooseFiles(frame, Messages.getText(SupportDelivery.class, "SAVE_TITLE"),
				null, null, true, null, 0, false, null, settings, "SupportSave", FileChooserDialog.SAVE_MODE,
				config.getProductId() + "-support.zip", null, null, null);
			if (target == null) {
				return;
			}
			try (OutputStream out = new FileOutputStream(target[0])) {
				out.write(zip);
				statusBar.showMessage(Messages.getText(SupportDelivery.class, "SAVED") + " " + target[0], (URL) null,
					5000);
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Cannot save the support request", e);
				statusBar.showMessage(Messages.getText(SupportDelivery.class, "FAILED") + " " + e.getMessage(),
					(URL) null, 10000);
			}
			return;
		}
		final URL address = config.getUrl("support.url");
		final EventHandler bar = statusBar;
		final String id = serial;
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				String message;
				try {
					int code = post(address, zip, id);
					message = Messages.getText(SupportDelivery.class, (code / 100 == 2) ? "SENT" : "FAILED") + " "
						+ code;
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, "Cannot send the support request to " + address, e);
					message = Messages.getText(SupportDelivery.class, "FAILED") + " " + e.getMessage();
				}
				bar.showMessage(message, (URL) null, 10000);
			}
		}, "[commons] Support Delivery");
		sender.setDaemon(true);
		sender.start();
	}

	/**
	 * Shows a support data chooser (the user may add nothing but what it
	 * gathers itself) and sends or saves the request as the user chooses.
	 *
	 * @param config the product's deploy properties, which name the support address
	 * @param registration where the program gets what it needs from its maker
	 * @param frame the main window
	 * @param settings the settings that keep the state of the file dialog
	 * @param desktop the desktop, whose status bar shows how the delivery went
	 * @param chooser the chooser, not yet shown
	 */
	public static void openChooser(DeployProperties config, Registration registration, Frame frame,
			AppWindow settings, CaptureSource desktop, ComposeDialog chooser) {
		chooser.setVisible(true);
		int choice = chooser.getChoice();
		if (choice == ComposeDialog.CHOICE_SUBMIT || choice == ComposeDialog.CHOICE_SAVE) {
			deliver(chooser.getMessageEntries(), chooser.getFiles(), chooser.getLicenseEntries(),
				chooser.getLogFiles(), chooser.getStatusEntries(), chooser.getScreenshots(), null, registration,
				choice == ComposeDialog.CHOICE_SAVE, config, frame, settings, desktop.getStatusBar(), desktop,
				null);
		}
		chooser.dispose();
	}

	/**
	 * @return the parts, the settings file and a summary, as a ZIP archive
	 */
	private static byte[] pack(Vector parts, File settingsFile, Registration registration, DeployProperties config,
			String serial) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			StringBuilder summary = new StringBuilder();
			summary.append("product=").append(config.getProductId()).append('\n');
			summary.append("version=").append(config.getVersion()).append('\n');
			summary.append("serial=").append(serial != null ? serial : "evaluation").append('\n');
			summary.append("java=").append(Registration.toVersionString(System.getProperty("java.version")))
				.append('\n');
			if (registration != null) {
				summary.append("policy=").append(registration.getJcePolicyUrl()).append('\n');
			}
			summary.append("date=").append(new Date()).append('\n');
			for (int i = 0; i < parts.size(); i++) {
				Attachment part = (Attachment) parts.elementAt(i);
				String name = (i + 1) + "-" + part.getName();
				summary.append(name).append(": ").append(part.getTitle()).append('\n');
				zip.putNextEntry(new ZipEntry(name));
				zip.write(part.getData());
				zip.closeEntry();
			}
			if (settingsFile != null && settingsFile.isFile()) {
				zip.putNextEntry(new ZipEntry(settingsFile.getName()));
				zip.write(Files.readAllBytes(settingsFile.toPath()));
				zip.closeEntry();
			}
			zip.putNextEntry(new ZipEntry("request.txt"));
			zip.write(summary.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/**
	 * Posts the archive to the support address.
	 * @return the HTTP status code of the answer
	 */
	private static int post(URL address, byte[] zip, String serial) throws IOException {
		if (address == null) {
			throw new IOException("support.url names no address");
		}
		URL target = new URL(address + "?serial=" + URLEncoder.encode(String.valueOf(serial), "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/zip");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(zip);
		}
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
