package com.lf.commons.util;

import com.lf.commons.lookup.LookupUtils;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Static text helpers: regular expression look-ups, token replacement, joining, wrapping and
 * table layout of texts.
 */
public final class StringUtils {

	/** The characters {@link #strip(String, String)} removes from argument values: blanks and quotes. */
	public static final String STRIP_CHARS = " \t\r\n\"'";

	private StringUtils() {
	}

	// ------------------------------------------------------------------ regular expressions

	/**
	 * @param regex a text
	 * @return <code>true</code> if the text is a valid regular expression
	 */
	public static boolean isValidRegex(String regex) {
		try {
			Pattern.compile(regex);
			return true;
		} catch (PatternSyntaxException | NullPointerException e) {
			return false;
		}
	}

	/**
	 * @param text a text
	 * @param regex a regular expression
	 * @return <code>true</code> if the expression is found in the text (use <code>^...$</code> for a whole match)
	 */
	public static boolean matches(String text, String regex) {
		return Pattern.compile(regex).matcher(text).find();
	}

	/** Same as {@link #matches(String, String)}. */
	public static boolean matchesRegex(String text, String regex) {
		return matches(text, regex);
	}

	/**
	 * Matches a text against a wildcard mask (<code>*</code> any run, <code>?</code> one character), case-sensitive.
	 * @param text the text, e.g. a file name
	 * @param mask the mask, e.g. <code>*.txt</code>
	 * @return <code>true</code> if the whole text fits the mask
	 */
	public static boolean matchesCase(String text, String mask) {
		StringBuilder regex = new StringBuilder();
		for (String part : mask.split("((?<=[*?])|(?=[*?]))")) {
			regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		}
		return text.matches(regex.toString());
	}

	/** Like {@link #matchesCase(String, String)}, ignoring case. */
	public static boolean matchesIgnoreCase(String text, String mask) {
		return matchesCase(text.toLowerCase(), mask.toLowerCase());
	}

	/**
	 * @param text a text
	 * @param regex a regular expression
	 * @return the first match in the text, or <code>null</code>
	 */
	public static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group() : null;
	}

	/**
	 * @param text a text
	 * @param regex a regular expression
	 * @return all matches in the text, in order
	 */
	public static Vector<String> findAllMatches(String text, String regex) {
		Vector<String> result = new Vector<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) result.addElement(m.group());
		return result;
	}

	// ------------------------------------------------------------------ replacing

	/**
	 * Replaces every occurrence of the token. A token found literally in the text is replaced as
	 * it is; otherwise it is taken as a regular expression, such as <code>(%name%)</code>.
	 * The value is always inserted literally.
	 * @param text the text, may be <code>null</code>
	 * @param token the token or expression
	 * @param value the value to insert
	 * @return the new text
	 */
	public static String replace(String text, String token, String value) {
		if (text == null || token == null || token.isEmpty()) return text;
		String v = value != null ? value : "";
		if (text.contains(token)) return text.replace(token, v);
		try {
			return Pattern.compile(token).matcher(text).replaceAll(Matcher.quoteReplacement(v));
		} catch (PatternSyntaxException e) {
			return text;
		}
	}

	/**
	 * Replaces each token by the value at the same index, see {@link #replace(String, String, String)}.
	 * @param text the text
	 * @param tokens the tokens or expressions
	 * @param values the values
	 * @return the new text
	 */
	public static String replace(String text, String[] tokens, String[] values) {
		for (int i = 0; i < tokens.length; i++) {
			text = replace(text, tokens[i], values[i]);
		}
		return text;
	}

	/** Replaces the token in the buffer, see {@link #replace(String, String, String)}. */
	public static void replace(StringBuffer buffer, String token, String value) {
		String s = replace(buffer.toString(), token, value);
		buffer.setLength(0);
		buffer.append(s);
	}

	/** Replaces the token in the buffer, see {@link #replace(String, String, String)}. */
	public static void replace(StringBuilder buffer, String token, String value) {
		String s = replace(buffer.toString(), token, value);
		buffer.setLength(0);
		buffer.append(s);
	}

	/** Same as {@link #replace(StringBuffer, String, String)}. */
	public static void replaceToken(StringBuffer buffer, String token, String value) {
		replace(buffer, token, value);
	}

	// ------------------------------------------------------------------ shaping

	/**
	 * Removes the given characters from both ends of the text.
	 * @param text the text
	 * @param chars the characters to remove, e.g. {@link #STRIP_CHARS}
	 * @return the stripped text
	 */
	public static String strip(String text, String chars) {
		int start = 0, end = text.length();
		while (start < end && chars.indexOf(text.charAt(start)) >= 0) start++;
		while (end > start && chars.indexOf(text.charAt(end - 1)) >= 0) end--;
		return text.substring(start, end);
	}

	/**
	 * Trims the text and folds each run of white space (line breaks too) into one blank.
	 * @param text the text, may be <code>null</code>
	 * @return the normalized text, empty for <code>null</code>
	 */
	public static String normalize(String text) {
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Passes the text through the encoding (see {@link #recode(String, String)}) and normalizes it.
	 * @param text the text
	 * @param encoding the encoding, empty for none
	 * @return the normalized text
	 */
	public static String normalize(String text, String encoding) {
		return normalize(recode(text, encoding));
	}

	/**
	 * Encodes the text in the encoding and decodes it again, so that characters the encoding can't
	 * hold become replacement characters.
	 * @param text the text
	 * @param encoding the encoding, <code>null</code> or empty to leave the text as it is
	 * @return the recoded text
	 */
	public static String recode(String text, String encoding) {
		if (text == null || encoding == null || encoding.isEmpty()) return text;
		Charset cs = Charset.forName(encoding);
		return new String(text.getBytes(cs), cs);
	}

	/**
	 * @param text a text
	 * @param separator the line separator to use
	 * @return the text with every CR LF, CR or LF replaced by the separator
	 */
	public static String convertLineEnds(String text, String separator) {
		return text.replaceAll("\r\n|\r|\n", Matcher.quoteReplacement(separator));
	}

	/**
	 * @param text a text
	 * @param encoding the encoding the text was read with (see {@link #recode(String, String)})
	 * @return the lines of the text (split at CR LF, CR or LF)
	 */
	public static String[] splitLines(String text, String encoding) {
		return recode(text, encoding).split("\r\n|\r|\n");
	}

	/**
	 * Drops the first lines of a text, e.g. the declaration of an XML document, and joins the rest
	 * with the given separator.
	 * @param text the text
	 * @param skipLines the number of lines to drop
	 * @param separator the line separator
	 * @return the remaining lines
	 */
	public static String format(String text, int skipLines, String separator) {
		String[] lines = splitLines(text, null);
		StringBuilder sb = new StringBuilder();
		for (int i = skipLines; i < lines.length; i++) {
			if (sb.length() > 0) sb.append(separator);
			sb.append(lines[i]);
		}
		return sb.toString();
	}

	/**
	 * Breaks the text into lines of at most the given width (existing line breaks stay).
	 * @param text the text, e.g. base64 data
	 * @param width the line width
	 * @return the wrapped text, lines ending with LF
	 */
	public static String wrap(String text, int width) {
		StringBuilder sb = new StringBuilder();
		for (String line : splitLines(text, null)) {
			for (int i = 0; i < line.length(); i += width) {
				sb.append(line, i, Math.min(line.length(), i + width)).append('\n');
			}
			if (line.isEmpty()) sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * @param text a text
	 * @return the text with <code>&amp; &lt; &gt; &quot; &apos;</code> escaped for XML
	 */
	public static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Makes a short caption from a menu text or tool tip: HTML tags, the mnemonic mark
	 * <code>&amp;</code> and trailing dots or colons are removed.
	 * @param text the text, may be <code>null</code>
	 * @return the caption
	 */
	public static String toCaption(String text) {
		if (text == null) return "";
		String s = text.replaceAll("<[^>]*>", "").replaceAll("&(?=\\S)", "");
		return normalize(s.replaceAll("[.:\u2026\\s]+$", ""));
	}

	// ------------------------------------------------------------------ collections

	private static Object[] items(Object list) {
		if (list == null) return new Object[0];
		if (list instanceof Collection) return ((Collection<?>) list).toArray();
		if (list.getClass().isArray()) {
			Object[] result = new Object[Array.getLength(list)];
			for (int i = 0; i < result.length; i++) result[i] = Array.get(list, i);
			return result;
		}
		return new Object[] { list };
	}

	/**
	 * Joins the items with the separator.
	 * @param list an array or collection, may be <code>null</code>
	 * @param separator the separator
	 * @return the joined text
	 */
	public static String join(Object list, String separator) {
		return join(list, separator, -1);
	}

	/**
	 * Joins the first items with the separator; if there are more, <code>...</code> follows.
	 * @param list an array or collection, may be <code>null</code>
	 * @param separator the separator
	 * @param maxItems the most items to show, negative for all
	 * @return the joined text
	 */
	public static String join(Object list, String separator, int maxItems) {
		Object[] items = items(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) sb.append(separator);
			if (maxItems >= 0 && i >= maxItems) return sb.append("...").toString();
			sb.append(items[i]);
		}
		return sb.toString();
	}

	/**
	 * @param items an array
	 * @return a vector of the same elements
	 */
	public static <T> Vector<T> toVector(T[] items) {
		Vector<T> result = new Vector<T>(items != null ? items.length : 0);
		if (items != null) for (T item : items) result.addElement(item);
		return result;
	}

	/**
	 * Returns the name, or if one of the names has it, the name with the next free number
	 * such as <code>Name (2)</code>.
	 * @param name the wanted name
	 * @param names the names in use
	 * @return a name not in use
	 */
	public static String createUniqueName(String name, String[] names) {
		Hashtable<String, String> used = new Hashtable<String, String>();
		for (Object n : items(names)) if (n != null) used.put(n.toString(), "");
		return used.containsKey(name) ? LookupUtils.uniqueName(name, used) : name;
	}

	/**
	 * Lays out rows as text columns.
	 * @param table the rows: an array or collection of arrays or collections of cells
	 * @param gap the space between columns
	 * @param fill the character filling each cell up to the column width, <code>null</code> for blanks
	 * @return the table text, one line per row
	 */
	public static String formatTable(Object table, int gap, Character fill) {
		Object[] rows = items(table);
		int[] widths = new int[0];
		Object[][] cells = new Object[rows.length][];
		for (int r = 0; r < rows.length; r++) {
			cells[r] = items(rows[r]);
			if (cells[r].length > widths.length) widths = java.util.Arrays.copyOf(widths, cells[r].length);
			for (int c = 0; c < cells[r].length; c++) {
				widths[c] = Math.max(widths[c], String.valueOf(cells[r][c] != null ? cells[r][c] : "").length());
			}
		}
		char f = fill != null ? fill.charValue() : ' ';
		StringBuilder sb = new StringBuilder();
		for (Object[] row : cells) {
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < row.length; c++) {
				String s = row[c] != null ? row[c].toString() : "";
				line.append(s);
				if (c < row.length - 1) {
					for (int i = s.length(); i < widths[c]; i++) line.append(f);
					for (int i = 0; i < gap; i++) line.append(' ');
				}
			}
			sb.append(line).append(ArrayUtils.LINE_SEPARATOR);
		}
		return sb.toString();
	}
}
