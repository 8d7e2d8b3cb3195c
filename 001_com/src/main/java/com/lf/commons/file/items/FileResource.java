package com.lf.commons.file.items;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.commons.vfs2.FileObject;

/**
 * A data item whose content is a file of a virtual file system (a URL
 * resource reached through a connection); the item reads and writes the file.
 */
public class FileResource extends AbstractDataItem {

	/** The file. */
	protected FileObject fileObject;

	/** The connection the file was reached through, or <code>null</code>. */
	protected VfsConnection connection;

	/**
	 * @param contentType the MIME type of the file
	 * @param fileObject the file
	 * @param connection the connection the file was reached through, or <code>null</code>
	 * @param action the action the item is opened for (see {@link AbstractDataItem#ACTION_OPEN})
	 */
	public FileResource(String contentType, FileObject fileObject, VfsConnection connection, int action) {
		this.contentType = contentType;
		this.connection = connection;
		this.action = action;
		setFileObject(fileObject);
	}

	/** @return the file */
	public FileObject getFileObject() {
		return fileObject;
	}

	/** @return the connection the file was reached through, or <code>null</code> */
	public VfsConnection getConnection() {
		return connection;
	}

	/**
	 * Points the item at another file and takes over its name, path, size and date.
	 */
	public void setFileObject(FileObject fileObject) {
		this.fileObject = fileObject;
		if (fileObject != null) {
			this.name = fileObject.getName().getBaseName();
			this.path = fileObject.getName().getURI();
			this.size = VfsUtils.getSizeOr(fileObject, -1);
			long modified = VfsUtils.getLastModifiedOr(fileObject, 0L);
			this.date = (modified > 0) ? new Date(modified) : null;
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (fileObject == null) {
			throw new IOException("No file: " + name);
		}
		return fileObject.getContent().getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws FileNotFoundException {
		try {
			return fileObject.getContent().getOutputStream();
		} catch (Exception e) {
			throw new FileNotFoundException(path + ": " + e.getMessage());
		}
	}

	/** Writes the bytes of a buffer of {@link ByteArrayOutputStream} to the file. */
	@Override
	public void writeContent(OutputStream os) throws IOException {
		if (os instanceof ByteArrayOutputStream) {
			try (OutputStream out = fileObject.getContent().getOutputStream()) {
				((ByteArrayOutputStream) os).writeTo(out);
			}
		} else {
			os.close();
		}
		setFileObject(fileObject);
	}

	@Override
	public String getDescription() {
		return (fileObject != null) ? VfsUtils.toDisplayPath(fileObject, connection) : "";
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}
}
