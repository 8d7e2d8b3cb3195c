package com.lf.commons.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A store of named settings. A value of any type that has a {@link Converter}
 * is kept as given and turned into text when the store is written; a value read
 * from a file stays text until a caller asks for it with a type.
 * <p>
 * The file is a properties text: the line <code>#! encoding=NAME</code>, the
 * comment, then one <code>key=value</code> line per entry, sorted by key. The
 * text may be compressed ({@link #GZIPPED}, {@link #DEFLATED}), encrypted with a
 * password and armored as Base64 text; {@link #load(InputStream)} recognizes
 * each of these forms by itself.
 */
public class Settings {

	/** Compression: plain text. */
	public static final String UNCOMPRESSED = "UNCOMPRESSED";
	/** Compression: GZIP. */
	public static final String GZIPPED = "GZIPPED";
	/** Compression: ZLIB deflate. */
	public static final String DEFLATED = "DEFLATED";

	private static final String HEADER = "#! encoding=";
	private static final String ESCAPES = "Unicode Escapes";
	private static final String ARMOR_BEGIN = "-----BEGIN SETTINGS-----";
	private static final String ARMOR_END = "-----END SETTINGS-----";
	private static final byte[] ENCRYPTED = { 'L', 'F', 'S', 'E' };
	private static final String NL = System.lineSeparator();

	/** The entries: key to value (text or typed object). */
	protected Hashtable<String, Object> values = new Hashtable<>();
	/** Converters added to this store, by type name. */
	protected Hashtable<String, Converter> handlers = new Hashtable<>();
	/** Whether the converters of {@link ValueHandlers} are used. */
	protected boolean defaultHandlers;
	protected String comment;
	protected String compression = UNCOMPRESSED;
	protected String encoding = "ISO-8859-1";
	protected boolean indented;
	protected boolean textMode;
	protected boolean armored;
	protected char[] password;

	/**
	 * Creates an empty store that converts the standard types of {@link ValueHandlers}.
	 */
	public Settings() {
		this(true);
	}

	/**
	 * Creates an empty store.
	 *
	 * @param defaultHandlers true to convert the standard types of {@link ValueHandlers},
	 *            false to convert only the types of {@link #addHandler(Converter) added} converters
	 */
	public Settings(boolean defaultHandlers) {
		this.defaultHandlers = defaultHandlers;
	}

	/**
	 * Adds a converter; it replaces any other converter of its type.
	 */
	public void addHandler(Converter handler) {
		handlers.put(handler.getTypeName(), handler);
	}

	/**
	 * @return the converter for the type or its nearest supertype, null if there is none
	 */
	public Converter getHandler(Class type) {
		for (Class c = type; c != null; c = c.getSuperclass()) {
			Converter handler = handlers.get(c.getName());
			if (handler == null && defaultHandlers) {
				handler = ValueHandlers.getHandler(c);
			}
			if (handler != null) {
				return handler;
			}
		}
		return null;
	}

	/**
	 * Stores a value; a null value removes the entry.
	 */
	public synchronized void put(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/** Same as {@link #put(String, Object)}. */
	public void set(String key, Object value) {
		put(key, value);
	}

	/** Same as {@link #put(String, Object)}. */
	public void setValue(String key, Object value) {
		put(key, value);
	}

	/** Stores a string. */
	public void putString(String key, String value) {
		put(key, value);
	}

	/** Stores a string. */
	public void setString(String key, String value) {
		put(key, value);
	}

	/** Stores a flag. */
	public void putBoolean(String key, boolean value) {
		put(key, Boolean.valueOf(value));
	}

	/** Stores a flag. */
	public void setBoolean(String key, boolean value) {
		put(key, Boolean.valueOf(value));
	}

	/** Stores a number. */
	public void setInt(String key, int value) {
		put(key, Integer.valueOf(value));
	}

	/**
	 * @return the value as stored (text if it was read from a file), null if not set
	 */
	public synchronized Object get(String key) {
		return values.get(key);
	}

	/**
	 * @return the value converted to the type
	 * @throws IllegalArgumentException if the entry is not set or cannot be converted
	 */
	public synchronized Object get(String key, Class type) {
		Object value = values.get(key);
		if (value == null) {
			throw new IllegalArgumentException("Setting " + key + " is not set");
		}
		return convert(value, type);
	}

	/**
	 * @return the value converted to the type, the default value if the entry is
	 *         not set or cannot be converted
	 */
	public synchronized Object get(String key, Class type, Object defaultValue) {
		Object value = values.get(key);
		try {
			return value != null ? convert(value, type) : defaultValue;
		} catch (IllegalArgumentException exception) {
			return defaultValue;
		}
	}

	/** Same as {@link #get(String, Class)}. */
	public Object getValue(String key, Class type) {
		return get(key, type);
	}

	/** Same as {@link #get(String, Class, Object)}. */
	public Object getValue(String key, Class type, Object defaultValue) {
		return get(key, type, defaultValue);
	}

	/** Same as {@link #get(String, Class, Object)}. */
	public Object getOrDefault(String key, Class type, Object defaultValue) {
		return get(key, type, defaultValue);
	}

	/**
	 * @throws IllegalArgumentException if the entry is not set
	 */
	public boolean getBoolean(String key) {
		return ((Boolean) get(key, Boolean.class)).booleanValue();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return ((Boolean) get(key, Boolean.class, Boolean.valueOf(defaultValue))).booleanValue();
	}

	/**
	 * @return the flag, false if not set
	 */
	public boolean getFlag(String key) {
		return getBoolean(key, false);
	}

	/**
	 * @return the selected flag of a check box or radio button, false if not set
	 */
	public boolean isSelected(String key) {
		return getBoolean(key, false);
	}

	/**
	 * @throws IllegalArgumentException if the entry is not set or no number
	 */
	public int getInt(String key) {
		return ((Integer) get(key, Integer.class)).intValue();
	}

	public int getInt(String key, int defaultValue) {
		return ((Integer) get(key, Integer.class, Integer.valueOf(defaultValue))).intValue();
	}

	public long getLong(String key, long defaultValue) {
		return ((Long) get(key, Long.class, Long.valueOf(defaultValue))).longValue();
	}

	/**
	 * @return the keys of the entries, sorted
	 */
	public synchronized Vector<String> keyList() {
		Vector<String> keys = new Vector<>(values.keySet());
		Collections.sort(keys);
		return keys;
	}

	public synchronized boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}

	public synchronized void clear() {
		values.clear();
	}

	public synchronized boolean isEmpty() {
		return values.isEmpty();
	}

	/**
	 * Releases the entries and converters of this store.
	 */
	public synchronized void dispose() {
		values.clear();
		handlers.clear();
	}

	/**
	 * Converts a value to a type: through its text form and the type's converter.
	 */
	protected Object convert(Object value, Class type) {
		if (type == null || type.isInstance(value)) {
			return value;
		}
		String text = toText(value);
		if (type.isEnum()) {
			return Enum.valueOf(type, text);
		}
		Converter handler = getHandler(type);
		if (handler == null) {
			throw new IllegalArgumentException("No converter for " + type.getName());
		}
		Object result = handler.parse(text);
		if (result instanceof Settings && !type.isInstance(result)) {
			try {
				Settings typed = (Settings) type.getDeclaredConstructor().newInstance();
				typed.values.putAll(((Settings) result).values);
				result = typed;
			} catch (ReflectiveOperationException exception) {
				throw new IllegalArgumentException(exception);
			}
		}
		return result;
	}

	/**
	 * @return the text form of a value: by its converter, else its string
	 */
	protected String toText(Object value) {
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Enum) {
			return ((Enum) value).name();
		}
		Converter handler = getHandler(value.getClass());
		return handler != null ? handler.format(value) : String.valueOf(value);
	}

	/** Sets the comment written at the top of the file. */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @param compression {@link #UNCOMPRESSED}, {@link #GZIPPED} or {@link #DEFLATED}
	 */
	public void setCompression(String compression) {
		if (!Arrays.asList(UNCOMPRESSED, GZIPPED, DEFLATED).contains(compression)) {
			throw new IllegalArgumentException("Unknown compression " + compression);
		}
		this.compression = compression;
	}

	public String getCompression() {
		return compression;
	}

	/**
	 * @param encoding the name of the charset the file is written in
	 * @throws IllegalArgumentException if the charset is not supported
	 */
	public void setEncoding(String encoding) {
		this.encoding = Charset.forName(encoding).name();
	}

	public String getEncoding() {
		return encoding;
	}

	/** Sets whether the values are aligned in a column. */
	public void setIndented(boolean indented) {
		this.indented = indented;
	}

	/**
	 * Sets whether characters the encoding can hold are written as they are;
	 * otherwise every character beyond ASCII is written as a Unicode escape.
	 */
	public void setTextMode(boolean textMode) {
		this.textMode = textMode;
	}

	/** Sets whether the file is written as Base64 text between marker lines. */
	public void setArmored(boolean armored) {
		this.armored = armored;
	}

	/**
	 * Sets the password the file is encrypted with (AES, key derived from the
	 * password); null or empty for no encryption.
	 *
	 * @param keyRing the key ring of the caller; the store encrypts with the password alone
	 *            and does not use it
	 * @param password the password
	 */
	public void setEncryption(Object keyRing, String password) {
		this.password = password == null || password.isEmpty() ? null : password.toCharArray();
	}

	/**
	 * Writes the store to a file.
	 */
	public void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			save(out);
		}
	}

	/**
	 * Writes the store in its compression, encryption and armor; the stream stays open.
	 */
	public synchronized void save(OutputStream out) throws IOException {
		byte[] data = format().getBytes(encoding);
		if (!UNCOMPRESSED.equals(compression)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (OutputStream zip = GZIPPED.equals(compression) ? new GZIPOutputStream(buffer)
					: new DeflaterOutputStream(buffer)) {
				zip.write(data);
			}
			data = buffer.toByteArray();
		}
		if (password != null) {
			data = crypt(Cipher.ENCRYPT_MODE, data);
		}
		if (armored) {
			data = (ARMOR_BEGIN + NL + Base64.getMimeEncoder().encodeToString(data) + NL + ARMOR_END + NL)
					.getBytes(StandardCharsets.ISO_8859_1);
		}
		out.write(data);
		out.flush();
	}

	/**
	 * @return the properties text of the store
	 */
	protected String format() {
		StringBuilder text = new StringBuilder(HEADER).append(encoding);
		text.append(textMode ? "" : " " + ESCAPES).append(NL);
		if (comment != null) {
			for (String line : comment.split("\r?\n")) {
				text.append("# ").append(line).append(NL);
			}
		}
		text.append(NL);
		Vector<String> keys = new Vector<>(values.keySet());
		Collections.sort(keys);
		CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
		int width = 0;
		for (String key : keys) {
			width = indented ? Math.max(width, escape(key, true, encoder).length()) : 0;
		}
		for (String key : keys) {
			String name = escape(key, true, encoder);
			text.append(name);
			for (int i = name.length(); i < width; i++) {
				text.append(' ');
			}
			text.append('=').append(escape(toText(values.get(key)), false, encoder)).append(NL);
		}
		return text.toString();
	}

	private String escape(String text, boolean key, CharsetEncoder encoder) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ' ' && (key || i == 0)) {
				result.append("\\ ");
			} else if ("\t\n\r\f".indexOf(c) >= 0) {
				result.append('\\').append("tnrf".charAt("\t\n\r\f".indexOf(c)));
			} else if ("\\=:#!".indexOf(c) >= 0) {
				result.append('\\').append(c);
			} else if ((c < 0x20 || c > 0x7e) && !(textMode && c > 0x7e && encoder.canEncode(c))) {
				result.append(String.format("\\u%04X", (int) c));
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Reads a file into the store.
	 */
	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			load(in);
		}
	}

	/**
	 * Reads entries into the store; they replace entries of the same key. The
	 * armor, encryption, compression and encoding are recognized and kept for
	 * the next {@link #save(OutputStream)}. The stream stays open.
	 *
	 * @throws IOException if the stream is unreadable, or encrypted and the password is wrong
	 */
	public synchronized void load(InputStream in) throws IOException {
		byte[] data = in.readAllBytes();
		String start = new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1);
		armored = start.startsWith(ARMOR_BEGIN);
		if (armored) {
			String text = new String(data, StandardCharsets.ISO_8859_1);
			int end = text.indexOf(ARMOR_END);
			data = Base64.getMimeDecoder().decode(
					text.substring(ARMOR_BEGIN.length(), end < 0 ? text.length() : end).trim());
		}
		if (data.length > ENCRYPTED.length && Arrays.equals(ENCRYPTED, Arrays.copyOf(data, ENCRYPTED.length))) {
			data = crypt(Cipher.DECRYPT_MODE, data);
		}
		compression = UNCOMPRESSED;
		if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
			data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
			compression = GZIPPED;
		} else if (data.length > 1 && (data[0] & 0xff) == 0x78 && (((data[0] & 0xff) << 8) | (data[1] & 0xff)) % 31 == 0) {
			try {
				data = new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
				compression = DEFLATED;
			} catch (ZipException exception) {
				// plain text that starts like a ZLIB header
			}
		}
		String text = new String(data, StandardCharsets.ISO_8859_1);
		if (text.startsWith(HEADER)) {
			int end = text.indexOf('\n');
			String line = text.substring(HEADER.length(), end < 0 ? text.length() : end).trim();
			setEncoding(line.split("\\s+")[0]);
			textMode = !line.endsWith(ESCAPES);
			text = new String(data, encoding);
		}
		Properties properties = new Properties();
		properties.load(new StringReader(text));
		for (String key : properties.stringPropertyNames()) {
			values.put(key, properties.getProperty(key));
		}
	}

	/**
	 * Encrypts or decrypts with AES/GCM; the key is derived from the password with
	 * PBKDF2 and a random salt. Encrypted data: marker, salt (16), IV (12), cipher text.
	 */
	private byte[] crypt(int mode, byte[] data) throws IOException {
		if (password == null) {
			throw new IOException("The settings are encrypted and no password is set");
		}
		try {
			byte[] salt = new byte[16];
			byte[] iv = new byte[12];
			int offset = ENCRYPTED.length;
			if (mode == Cipher.ENCRYPT_MODE) {
				SecureRandom random = new SecureRandom();
				random.nextBytes(salt);
				random.nextBytes(iv);
			} else {
				System.arraycopy(data, offset, salt, 0, salt.length);
				System.arraycopy(data, offset + salt.length, iv, 0, iv.length);
			}
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password, salt, 65536, 256)).getEncoded();
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			if (mode == Cipher.DECRYPT_MODE) {
				int start = offset + salt.length + iv.length;
				return cipher.doFinal(data, start, data.length - start);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ENCRYPTED);
			out.write(salt);
			out.write(iv);
			out.write(cipher.doFinal(data));
			return out.toByteArray();
		} catch (GeneralSecurityException | RuntimeException exception) {
			throw new IOException("The settings cannot be " + (mode == Cipher.ENCRYPT_MODE ? "encrypted" : "decrypted"), exception);
		}
	}
}
