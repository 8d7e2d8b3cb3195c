package com.lf.commons.file.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.UIManager;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.serial.Settings;

/**
 * <p>Title: TextMessage</p>
 * <p>Description: A data item whose content is a set of settings (a text message, a table, ...);
 * its stream form is the settings as written by {@link Settings#save(OutputStream)}.</p>
 */
public class TextMessage extends AbstractDataItem {

	/** the content */
	protected Settings settings;

	/**
	 * An empty text message.
	 */
	public TextMessage() {
		this(null, null, new Date(), null, new Settings(), -1);
	}

	/**
	 * @param name the name of the item
	 * @param path the file the content comes from, or <code>null</code>
	 * @param date the time of the last change
	 * @param contentType the MIME type (<code>text/plain</code> if <code>null</code>)
	 * @param settings the content
	 * @param size the size in bytes, or -1 if unknown
	 */
	public TextMessage(String name, String path, Date date, String contentType, Settings settings, long size) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.contentType = contentType != null ? contentType : "text/plain";
		this.settings = settings != null ? settings : new Settings();
		this.size = size;
		this.encoding = "UTF-8";
	}

	/**
	 * A message of a plain text, kept under the key <code>text</code>.
	 * @see #TextMessage(String, String, Date, String, Settings, long)
	 */
	public TextMessage(String name, String path, Date date, String contentType, String text, long size) {
		this(name, path, date, contentType, new Settings(), size);
		this.settings.put("text", text);
	}

	/** @return the content */
	public Settings getSettings() {
		return settings;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		settings.save(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** @return a buffer to write new content to; {@link #writeContent(OutputStream)} takes it over */
	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	/** Takes over the content written to a buffer of {@link #getOutputStream()}. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream) {
			byte[] bytes = ((ByteArrayOutputStream) os).toByteArray();
			Settings loaded = new Settings();
			loaded.load(new ByteArrayInputStream(bytes));
			settings = loaded;
			size = bytes.length;
		}
	}

	@Override
	public String getDescription() {
		return "Text message" + (name != null ? " " + name : "");
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}
}
