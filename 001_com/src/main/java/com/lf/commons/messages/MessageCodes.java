package com.lf.commons.messages;

import com.lf.commons.i18n.I18nText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The message codes of one domain, read from a directory that holds a
 * folder for each language variant:<br>
 * <tt>&lt;dir&gt;/eng_US/DIGEST.properties</tt> holds the codes of domain
 * <tt>DIGEST</tt> in US English, one <tt>code=message</tt> a line (UTF-8),
 * e.g. <tt>DIGEST0001=The file could not be read</tt>.
 * Longer HTML texts of the codes lie beside, in <tt>&lt;dir&gt;/eng_US/mcodes/</tt>.
 */
public class MessageCodes {

	private static final Logger logger = Logger.getLogger(MessageCodes.class.getName());

	private final String domain;
	private final File dir;

	/** Messages read so far, by language variant. */
	private final Hashtable<String, Properties> messages = new Hashtable<String, Properties>(0);

	/**
	 * Creates the message codes of a domain.
	 *
	 * @param   domain				Domain, the base name of the message files
	 * @param   dir					Directory holding a folder for each language variant
	 */
	public MessageCodes(String domain, File dir) {
		if ((domain == null) || (dir == null)) {
			throw new NullPointerException();
		}
		this.domain = domain;
		this.dir = dir;
	}

	/**
	 * Reads (once) the messages of a language variant.
	 *
	 * @param   langVar				Language variant
	 *
	 * @return  The messages, empty if the variant has no message file
	 */
	private synchronized Properties load(I18nText langVar) {
		String key = String.valueOf(langVar);
		Properties props = messages.get(key);
		if (props == null) {
			props = new Properties();
			File file = new File(new File(dir, key), domain + ".properties");
			if (file.isFile()) {
				try (InputStream is = new FileInputStream(file); Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
					props.load(reader);
				} catch (IOException ex) {
					logger.log(Level.WARNING, "Message codes file " + file + " could not be read", ex);
				}
			}
			messages.put(key, props);
		}
		return props;
	}

	/**
	 * Tells whether the domain has messages in a language variant.
	 *
	 * @param   langVar				Language variant
	 *
	 * @return  true if at least one message code is defined
	 */
	public boolean hasMessages(I18nText langVar) {
		return !load(langVar).isEmpty();
	}

	/**
	 * Lists the message codes of a language variant.
	 *
	 * @param   langVar				Language variant
	 *
	 * @return  The codes (String), sorted
	 */
	public Vector getCodes(I18nText langVar) {
		Vector<String> codes = new Vector<String>(load(langVar).stringPropertyNames());
		Collections.sort(codes);
		return codes;
	}

	/**
	 * Gets the message of a code.
	 *
	 * @param   sCode				Message code
	 * @param   langVar				Language variant
	 * @param   bWithCode			Should the code lead the message ("CODE: message")?
	 *
	 * @return  The message, or null if the code is not defined in that variant
	 */
	public String getMessage(String sCode, I18nText langVar, boolean bWithCode) {
		String sMsg = load(langVar).getProperty(sCode);
		if ((sMsg != null) && bWithCode) {
			sMsg = sCode + ": " + sMsg;
		}
		return sMsg;
	}
}
