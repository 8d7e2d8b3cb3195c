package com.lf.commons.file.items;

import com.lf.commons.file.AbstractDataItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A data item whose content is a map of properties; its stream form is the
 * properties as written by {@link Properties#store(OutputStream, String)}.
 */
public class PropertiesItem extends AbstractDataItem {

	/** The content. */
	protected Properties properties;

	/** The comment line written above the properties, or <code>null</code>. */
	protected String comments;

	/**
	 * An empty map of properties.
	 */
	public PropertiesItem() {
		this(null, null, new Date(), "text/properties", new Properties(), null, -1);
	}

	/**
	 * @param name the name of the item
	 * @param path the file the content comes from, or a file name
	 * @param date the time of the last change
	 * @param contentType the MIME type
	 * @param properties the content
	 * @param comments the comment line written above the properties, or <code>null</code>
	 * @param size the size in bytes, or -1 if unknown
	 */
	public PropertiesItem(String name, String path, Date date, String contentType, Properties properties, String comments,
			long size) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.contentType = contentType;
		this.properties = (properties != null) ? properties : new Properties();
		this.comments = comments;
		this.size = size;
		this.encoding = "ISO-8859-1";
	}

	/** @return the content */
	public Properties getProperties() {
		return properties;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.store(out, comments);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** @return a buffer to write new content to; {@link #writeContent(OutputStream)} takes it over */
	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	/** Takes over the properties written to a buffer of {@link #getOutputStream()}. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream) {
			byte[] bytes = ((ByteArrayOutputStream) os).toByteArray();
			Properties loaded = new Properties();
			loaded.load(new ByteArrayInputStream(bytes));
			properties = loaded;
			size = bytes.length;
			date = new Date();
		}
	}

	@Override
	public String getDescription() {
		return "Properties" + (name != null ? " " + name : "") + " (" + properties.size() + ")";
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}
}
