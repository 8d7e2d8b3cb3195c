package com.lf.commons.file.items;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.i18n.I18nText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A data item whose content is a list of lines of text, read from a file in
 * a given encoding, in the language of a locale.
 */
public class TextLinesItem extends AbstractDataItem {

	/** The lines. */
	protected Vector lines = new Vector();

	/** The names of the locale of the text (language, country). */
	protected String[] labels = new String[0];

	/** The locale of the text, or <code>null</code>. */
	protected I18nText locale = null;

	/**
	 * An empty list of lines.
	 */
	public TextLinesItem() {
		this.date = new Date();
		this.contentType = "text/plain";
		this.encoding = "UTF-8";
	}

	/**
	 * Reads the lines of a file.
	 * @param name the name of the item
	 * @param path the path of the file
	 * @param date the time of the last change
	 * @param contentType the MIME type
	 * @param file the file to read the lines from; <code>null</code> or a missing file gives no lines
	 * @param encoding the encoding of the file
	 * @param labels the names of the locale of the text
	 * @param locale the locale of the text
	 * @param action the action the item is opened for
	 */
	public TextLinesItem(String name, String path, Date date, String contentType, File file, String encoding, String[] labels,
			I18nText locale, int action) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.contentType = contentType;
		this.encoding = (encoding != null) ? encoding : "UTF-8";
		this.labels = (labels != null) ? labels : new String[0];
		this.locale = locale;
		this.action = action;
		if (file != null && file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				readLines(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** @return the lines */
	public Vector getLines() {
		return lines;
	}

	/** @return the locale of the text, or <code>null</code> */
	public I18nText getLocale() {
		return locale;
	}

	/** Replaces the lines by those of a stream in the item's encoding. */
	protected void readLines(InputStream in) throws IOException {
		Vector read = new Vector();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
		String line;
		while ((line = reader.readLine()) != null) {
			read.addElement(line);
		}
		lines = read;
	}

	@Override
	public InputStream getInputStream() throws UnsupportedEncodingException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			text.append(lines.elementAt(i)).append(System.lineSeparator());
		}
		byte[] bytes = text.toString().getBytes(encoding);
		size = bytes.length;
		return new ByteArrayInputStream(bytes);
	}

	/** @return a buffer to write new text to; {@link #writeContent(OutputStream)} takes it over */
	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	/** Takes over the lines written to a buffer of {@link #getOutputStream()}. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream) {
			byte[] bytes = ((ByteArrayOutputStream) os).toByteArray();
			readLines(new ByteArrayInputStream(bytes));
			size = bytes.length;
			date = new Date();
		}
	}

	@Override
	public String getDescription() {
		return "Text" + (name != null ? " " + name : "") + " (" + lines.size() + " lines"
				+ (labels.length > 0 ? ", " + String.join(", ", labels) : "") + ")";
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}
}
