package com.lf.commons.file.items;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.web.message.BaseMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A data item whose content is an XML message document (a model such as the
 * release notes); its stream form is the document written in its encoding.
 */
public class ModelItem extends AbstractDataItem {

	/** The document, or <code>null</code>. */
	protected BaseMessage message;

	/**
	 * An item without a document.
	 */
	public ModelItem() {
		this.date = new Date();
		this.contentType = "text/xml";
		this.encoding = "UTF-8";
	}

	/**
	 * @param name the name of the item
	 * @param path the path of the document, or a file name
	 * @param date the time of the last change
	 * @param contentType the MIME type
	 * @param message the document
	 * @param encoding the encoding the document is written in
	 * @param action the action the item is opened for
	 */
	public ModelItem(String name, String path, Date date, String contentType, BaseMessage message, String encoding, int action) {
		this.name = name;
		this.path = path;
		this.date = date;
		this.contentType = contentType;
		this.message = message;
		this.encoding = (encoding != null) ? encoding : "UTF-8";
		this.action = action;
	}

	/** @return the document, or <code>null</code> */
	public BaseMessage getMessage() {
		return message;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (message == null || !message.writeResponse(out, encoding)) {
			throw new IOException("No document to write: " + name);
		}
		size = out.size();
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** @return a buffer to write a new document to; {@link #writeContent(OutputStream)} takes it over */
	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	/** Reads the document written to a buffer of {@link #getOutputStream()} into the model. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream && message != null) {
			byte[] bytes = ((ByteArrayOutputStream) os).toByteArray();
			if (!message.readRequest(new ByteArrayInputStream(bytes))) {
				throw new IOException("Not a valid document: " + name);
			}
			size = bytes.length;
			date = new Date();
		}
	}

	@Override
	public String getDescription() {
		return "XML document" + (name != null ? " " + name : "");
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}
}
