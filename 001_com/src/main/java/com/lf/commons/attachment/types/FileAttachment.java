package com.lf.commons.attachment.types;

import com.lf.commons.attachment.Attachment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file added to a support request.
 */
public class FileAttachment extends Attachment {

	/** The file. */
	protected final File file;

	/**
	 * @param title the title shown to the user; <code>null</code> for the file's name
	 * @param file the file
	 * @param kind how the attachment is shown (see {@link Attachment#KIND_TEXT})
	 */
	public FileAttachment(String title, File file, int kind) {
		super((title != null) ? title : file.getName(), file.getName(), null, kind);
		this.file = file;
	}

	/** @return the file */
	public File getFile() {
		return file;
	}

	@Override
	public byte[] getData() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Override
	public String toString() {
		return title + " (" + file.getAbsolutePath() + ")";
	}
}
