package com.lf.commons.attachment;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.ui.IconCache;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;

/**
 * A part of a support request (a message, a licence entry, a status report,
 * a file, a log file, a screenshot): a title shown to the user, a name it
 * is stored under, and its bytes. It is read only: a data item whose
 * content is its bytes.
 */
public class Attachment extends AbstractDataItem {

	/** A text shown as plain text. */
	public static final int KIND_TEXT = 1;

	/** A text shown in a panel of its own. */
	public static final int KIND_PANEL = 2;

	/** A text shown in a component of its own (e.g. a table). */
	public static final int KIND_COMPONENT = 3;

	/** The title shown to the user. */
	protected final String title;

	/** How the attachment is shown: {@link #KIND_TEXT}, ... */
	protected final int kind;

	/** The text, or <code>null</code> if a subclass supplies the bytes. */
	protected final String text;

	/**
	 * A text attachment.
	 * @param title the title shown to the user
	 * @param text the text
	 * @param kind how the text is shown: {@link #KIND_TEXT}, {@link #KIND_PANEL} or {@link #KIND_COMPONENT}
	 */
	public Attachment(String title, String text, int kind) {
		this(title, toFileName(title) + ".txt", text, kind);
	}

	/**
	 * @param title the title shown to the user
	 * @param name the name the attachment is stored under
	 * @param text the text, or <code>null</code> if a subclass supplies the bytes
	 * @param kind how the attachment is shown
	 */
	protected Attachment(String title, String name, String text, int kind) {
		this.title = title;
		this.name = name;
		this.contentType = (text != null) ? "text/plain" : contentType;
		this.text = text;
		this.kind = kind;
	}

	/**
	 * @return a file name made of a title: letters, digits, '-' and '_' only
	 */
	protected static String toFileName(String title) {
		String name = String.valueOf(title).replaceAll("[^A-Za-z0-9_-]+", "_");
		return name.length() > 0 ? name : "attachment";
	}

	/** @return the title shown to the user */
	public String getTitle() {
		return title;
	}

	/** @return how the attachment is shown */
	public int getKind() {
		return kind;
	}

	/**
	 * @return the text shown to the user
	 * @throws IOException if the content can't be read
	 */
	public String getText() throws IOException {
		return (text != null) ? text : new String(getData(), StandardCharsets.UTF_8);
	}

	/**
	 * @return the bytes stored
	 * @throws IOException if the content can't be read
	 */
	public byte[] getData() throws IOException {
		return String.valueOf(text).getBytes(StandardCharsets.UTF_8);
	}

	/** @return the bytes stored, as a stream */
	@Override
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(getData());
	}

	/** An attachment is read only: it has no stream to write to. */
	@Override
	public OutputStream getOutputStream() throws FileNotFoundException {
		throw new FileNotFoundException(name + " is read only");
	}

	/** Writes the bytes stored. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		os.write(getData());
	}

	/** @return the title */
	@Override
	public String getDescription() {
		return title;
	}

	/** @return a text icon for a text, a document icon for other contents */
	@Override
	public Icon getIcon() {
		URL url = Attachment.class.getResource("/com/lf/commons/resource/"
			+ ((text != null) ? "document_plain_16.png" : "document_16.png"));
		return IconCache.getIcon(String.valueOf(url));
	}

	@Override
	public String toString() {
		return title;
	}
}
