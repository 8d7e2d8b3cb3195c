package com.lf.digester.ui;

import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.dialog.IconType;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.DigestWriter2;

import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * WriteDigestsUrlTask
 * - writes the digests summary to a file object and reports the result in the status display
 */
class WriteDigestsUrlTask implements Runnable {
	// reference to outer class
	final DigestTablesPanel owner;

	// fields
	final FileObject file;

	final FileObject[] files;

	final Vector selection;


	final boolean verbose;

	final String encoding;

	final String title;

	final String header;

	final boolean withHeader;

	final boolean withFooter;

	final boolean indent;

	final boolean compact;

	final Messages frame;

	final CaptureSource statusHolder;

	/**
	 * 
	 * @param file
	 * @param files
	 * @param selection
	 * @param verbose
	 * @param encoding
	 * @param title
	 * @param header
	 * @param withHeader
	 * @param withFooter
	 * @param indent
	 * @param compact
	 * @param statusHolder
	 */
	WriteDigestsUrlTask(
		DigestTablesPanel owner,
		Messages frame,
		FileObject file,
		FileObject[] files,
		Vector selection,
		boolean verbose,
		String encoding,
		String title,
		String header,
		boolean withHeader,
		boolean withFooter,
		boolean indent,
		boolean compact,
		CaptureSource statusHolder) {
		this.owner = owner;
		this.frame = frame;
		this.file = file;
		this.files = files;
		this.selection = selection;
		this.verbose = verbose;
		this.encoding = encoding;
		this.title = title;
		this.header = header;
		this.withHeader = withHeader;
		this.withFooter = withFooter;
		this.indent = indent;
		this.compact = compact;
		this.statusHolder = statusHolder;
	}
	/**
	 * write file in background
	 */
	public void run() {
		boolean fileException = false;

		try {
			PgpKeyRing keyRing = frame.getKeyRing();

			OutputStream fos = file.getContent().getOutputStream();
			DigestWriter2.writeSummaryReport(
				fos,
				files,
				selection,
				verbose,
				file.getParent(),
				encoding,
				title,
				header,
				true,
				withHeader,
				withFooter,
				indent,
				compact,
				keyRing);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			fileException = true;
		}

		// clear the selection
		selection.removeAllElements();

		EventHandler statusDisplay = statusHolder.getStatusBar();

		if (!fileException) {
			statusDisplay.show(
				Messages.getMessage(
					DigestTablesPanel.class,
					"SAVE_DIALOG_WRITING_SUCCESS"),
				IconType.INFO,
				5000);
		} else {
			statusDisplay.show(
				Messages.getMessage(
					DigestTablesPanel.class,
					"SAVE_DIALOG_WRITING_ERROR"),
				IconType.ERROR);
		}
	}

}
