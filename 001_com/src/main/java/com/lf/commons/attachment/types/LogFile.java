package com.lf.commons.attachment.types;

import com.lf.commons.i18n.I18nText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The log file of the program added to a support request; its bytes start
 * with a header naming the product, the locale and the date of the log.
 */
public class LogFile extends FileAttachment {

	/** The path shown. */
	protected final String path;

	/** The date the log was last written. */
	protected final Date modified;

	/** What the log is about, or <code>null</code>. */
	protected final String description;

	/** The product that wrote the log. */
	protected final String product;

	/** The name of the user's locale. */
	protected final String localeName;

	/** The user's locale. */
	protected final I18nText locale;

	/**
	 * @param title the title shown to the user
	 * @param path the path shown
	 * @param modified the date the log was last written
	 * @param description what the log is about, or <code>null</code>
	 * @param file the log file
	 * @param product the product that wrote the log
	 * @param localeName the name of the user's locale
	 * @param locale the user's locale
	 * @param kind how the attachment is shown
	 */
	public LogFile(String title, String path, Date modified, String description, File file, String product,
			String localeName, I18nText locale, int kind) {
		super(title, file, kind);
		this.path = path;
		this.modified = modified;
		this.description = description;
		this.product = product;
		this.localeName = localeName;
		this.locale = locale;
	}

	/** @return the header and the lines of the log */
	@Override
	public byte[] getData() throws IOException {
		StringBuilder header = new StringBuilder();
		header.append("# ").append(product).append(" log ").append(path).append('\n');
		header.append("# last written ").append(modified).append(", locale ").append(localeName).append('\n');
		if (description != null) {
			header.append("# ").append(description).append('\n');
		}
		byte[] head = header.toString().getBytes(StandardCharsets.UTF_8);
		byte[] body = file.exists() ? super.getData() : new byte[0];
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}
}
