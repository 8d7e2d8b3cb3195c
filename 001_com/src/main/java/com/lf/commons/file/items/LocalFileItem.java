package com.lf.commons.file.items;

import com.lf.commons.file.AbstractDataItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * A data item whose content is a file of the local file system; the item
 * reads and writes the file itself.
 */
public class LocalFileItem extends AbstractDataItem {

	/** The file. */
	protected File file;

	/**
	 * @param contentType the MIME type of the file
	 * @param file the file
	 * @param action the action the item is opened for (see {@link AbstractDataItem#ACTION_OPEN})
	 */
	public LocalFileItem(String contentType, File file, int action) {
		this.contentType = contentType;
		this.action = action;
		setFile(file);
	}

	/** @return the file */
	public File getFile() {
		return file;
	}

	/**
	 * Points the item at another file and takes over its name, path, size and date.
	 */
	public void setFile(File file) {
		this.file = file;
		if (file != null) {
			this.name = file.getName();
			this.path = file.getAbsolutePath();
			this.size = file.exists() ? file.length() : -1;
			this.date = file.exists() ? new Date(file.lastModified()) : null;
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public OutputStream getOutputStream() throws FileNotFoundException {
		return new FileOutputStream(file);
	}

	/** Writes the bytes of a buffer of {@link ByteArrayOutputStream} to the file. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				((ByteArrayOutputStream) os).writeTo(out);
			}
		} else {
			os.close();
		}
		setFile(file);
	}

	@Override
	public String getDescription() {
		return (file != null) ? file.getAbsolutePath() : "";
	}

	@Override
	public Icon getIcon() {
		return (file != null && file.exists()) ? FileSystemView.getFileSystemView().getSystemIcon(file) : null;
	}
}
