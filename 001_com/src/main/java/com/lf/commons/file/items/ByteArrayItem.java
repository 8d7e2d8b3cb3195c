package com.lf.commons.file.items;

import com.lf.commons.file.AbstractDataItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A data item whose content is a byte array held in memory.
 */
public class ByteArrayItem extends AbstractDataItem {

	/** The content. */
	protected byte[] data;

	/**
	 * @param name the name of the item
	 * @param path the file the content comes from, or a file name
	 * @param date the time of the last change
	 * @param contentType the MIME type
	 * @param data the content
	 * @param size the size in bytes, or -1 to take the length of the content
	 */
	public ByteArrayItem(String name, String path, Date date, String contentType, byte[] data, long size) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.contentType = contentType;
		this.data = (data != null) ? data : new byte[0];
		this.size = (size >= 0) ? size : this.data.length;
	}

	/** @return the content */
	public byte[] getData() {
		return data;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	/** @return a buffer to write new content to; {@link #writeContent(OutputStream)} takes it over */
	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	/** Takes over the content written to a buffer of {@link #getOutputStream()}. */
	@Override
	public void writeContent(OutputStream os) {
		if (os instanceof ByteArrayOutputStream) {
			data = ((ByteArrayOutputStream) os).toByteArray();
			size = data.length;
			date = new Date();
		}
	}

	@Override
	public String getDescription() {
		return "Binary data" + (name != null ? " " + name : "") + " (" + data.length + " bytes)";
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}
}
