package com.lf.commons.messages;

import com.lf.commons.core.Messages;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.I18nText;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

/**
 * Message sources read from the class path: the messages of domain
 * <tt>ID</tt> in resource base <tt>a.b.i18n</tt> and locale <tt>eng_US</tt>
 * lie in <tt>a/b/i18n/eng_US/ID.properties</tt> (UTF-8, <tt>code=text</tt>),
 * the same layout as {@link MessageCodes} reads from a folder. A message
 * missing in a locale is taken from the default locale <tt>eng_US</tt>.
 */
public class MessageSources implements MessageSource {

	/** Locale whose messages stand in for missing ones. */
	public static final I18nText DEFAULT_LOCALE = new I18nText("eng", "US");

	/** Sources created so far, by domain. */
	private static final Hashtable sources = new Hashtable();

	private final String id;
	private final String baseName;
	private final Object context;

	/** Messages read so far, by locale. */
	private final Hashtable messages = new Hashtable();

	private MessageSources(String id, String baseName, Object context) {
		this.id = id;
		this.baseName = baseName;
		this.context = context;
	}

	/**
	 * The message source of a domain, created on first use.
	 * @param id the domain, e.g. <tt>DIGEST</tt>
	 * @param baseName the resource base holding a folder per locale
	 * @param context an object whose class loader finds the resources
	 * @return the source
	 */
	public static synchronized MessageSource create(String id, String baseName, Object context) {
		if (id == null || baseName == null) {
			throw new NullPointerException("Message domain and resource base are required");
		}
		MessageSource source = (MessageSource) sources.get(id);
		if (source == null) {
			source = new MessageSources(id, baseName, context);
			sources.put(id, source);
		}
		return source;
	}

	/** Reads (once) the messages of a locale; empty if it has none. */
	private synchronized Properties load(I18nText locale) {
		Properties props = (Properties) messages.get(locale.toString());
		if (props == null) {
			props = new Properties();
			try {
				FileObject file = BorderHelper.getLocaleFolder(baseName, locale, context).resolveFile(id + ".properties");
				if (file.exists()) {
					InputStream in = file.getContent().getInputStream();
					try {
						props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				Messages.log(Level.WARNING, "Messages " + id + " of " + locale + " could not be read: " + e);
			}
			messages.put(locale.toString(), props);
		}
		return props;
	}

	public String getMessage(String code, I18nText locale, boolean withCode) {
		String text = load((locale != null) ? locale : DEFAULT_LOCALE).getProperty(code);
		if (text == null) {
			text = load(DEFAULT_LOCALE).getProperty(code, code);
		}
		return withCode ? code + ": " + text : text;
	}

	public String getMessage(String code, I18nText locale, boolean withCode, String param, String value) {
		return getMessage(code, locale, withCode, new String[] { param }, new String[] { value });
	}

	public String getMessage(String code, I18nText locale, boolean withCode, String[] params, String[] values) {
		return Messages.fill(getMessage(code, locale, withCode), params, values);
	}
}
