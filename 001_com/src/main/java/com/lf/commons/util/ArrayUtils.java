package com.lf.commons.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers of the commons: arrays grown and searched by reflection, null-safe equality,
 * hex and size texts, the caller's name for log lines, and facts about the platform and the way
 * the application was started (Java Web Start, the installed launcher).
 */
public final class ArrayUtils {
	private static final Logger LOG = Logger.getLogger(ArrayUtils.class.getName());

	/** The line separator of the platform. */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

	/** Same as {@link #LINE_SEPARATOR}. */
	public static final String NEWLINE = LINE_SEPARATOR;

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private ArrayUtils() {
	}

	// ------------------------------------------------------------------ arrays

	/**
	 * Returns a new array holding the elements of the given array and the item at the end.
	 * Works on object and primitive arrays (an <code>Integer</code> goes into an <code>int[]</code>).
	 * @param array the array, may be <code>null</code>: then an array of the item's class is made
	 * @param item the item to add
	 * @return the new array, one longer
	 */
	public static Object append(Object array, Object item) {
		// The new array keeps the old component type, so an int[] stays int[] and Array.set
		// unboxes the Integer. If both array and item are null, an Object[] is made.
		Class<?> type = array != null ? array.getClass().getComponentType()
				: item != null ? item.getClass() : Object.class;
		int n = array != null ? Array.getLength(array) : 0;
		Object result = Array.newInstance(type, n + 1);
		// The guard also keeps a null array away from System.arraycopy.
		if (n > 0) System.arraycopy(array, 0, result, 0, n);
		// For a primitive array the item must be a non-null wrapper that can widen to the
		// component type, or Array.set throws IllegalArgumentException.
		Array.set(result, n, item);
		return result;
	}

	/**
	 * Tells whether the array holds an element equal to the item (arrays compared by content).
	 * @param item the item to look for
	 * @param array an object or primitive array, may be <code>null</code>
	 * @return <code>true</code> if found
	 */
	public static boolean contains(Object item, Object array) {
		if (array == null) return false;
		for (int i = 0, n = Array.getLength(array); i < n; i++) {
			if (Objects.deepEquals(item, Array.get(array, i))) return true;
		}
		return false;
	}

	/**
	 * Adds the item to the list unless the list holds it already.
	 * @param list the list
	 * @param item the item
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void add(List list, Object item) {
		if (!list.contains(item)) list.add(item);
	}

	/**
	 * Removes every occurrence of the item from the list.
	 * @param list the list
	 * @param item the item
	 */
	@SuppressWarnings("rawtypes")
	public static void remove(List list, Object item) {
		// List.remove(Object) drops only the first match per call, so the loop runs until it
		// returns false.
		while (list.remove(item)) {
			// remove all
		}
	}

	/**
	 * Copies the elements of the collection into the given array (a larger one is made if needed).
	 * @param source the elements
	 * @param target the array to fill
	 * @return the filled array
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object[] toArray(Collection source, Object[] target) {
		// If the target is large enough it is filled and the slot after the last element is set to
		// null. Otherwise a new array of the target's runtime type is returned.
		return source.toArray(target);
	}

	/**
	 * Finds the key under which the map holds the value.
	 * @param map the map
	 * @param value the value
	 * @return the first key found, or <code>null</code>
	 */
	@SuppressWarnings("rawtypes")
	public static Object findKey(Map map, Object value) {
		for (Object o : map.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			// The map's iteration order decides which key counts as first when several hold the
			// value.
			if (Objects.equals(e.getValue(), value)) return e.getKey();
		}
		return null;
	}

	/**
	 * Null-safe equality; arrays are compared by content.
	 * @param a the first object
	 * @param b the second object
	 * @return <code>true</code> if both are <code>null</code> or equal
	 */
	public static boolean areEqual(Object a, Object b) {
		return Objects.deepEquals(a, b);
	}

	// ------------------------------------------------------------------ texts

	/**
	 * Writes the bytes as hexadecimal digits.
	 * @param bytes the bytes
	 * @param upperCase whether to use A-F instead of a-f
	 * @return two digits per byte
	 */
	public static String toHex(byte[] bytes, boolean upperCase) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) sb.append(toHex(b, upperCase));
		return sb.toString();
	}

	/**
	 * Writes one byte as two hexadecimal digits.
	 * @param b the byte
	 * @param upperCase whether to use A-F instead of a-f
	 * @return the two digits
	 */
	public static String toHex(byte b, boolean upperCase) {
		// The mask turns the signed byte into 0..255, e.g. -1 becomes 255 and "ff", not
		// "ffffffff".
		String s = String.format("%02x", b & 0xFF);
		return upperCase ? s.toUpperCase(Locale.ROOT) : s;
	}

	/**
	 * Reads hexadecimal digits (white space is skipped) into bytes.
	 * @param hex the digits, two per byte
	 * @return the bytes
	 * @throws IllegalArgumentException if the text is no even run of hex digits
	 */
	public static byte[] hexToBytes(String hex) {
		// White space is removed before the length check, so "0a 1b" gives two bytes.
		String s = hex.replaceAll("\\s", "");
		if (s.length() % 2 != 0) throw new IllegalArgumentException("odd number of hex digits: " + hex);
		byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Character.digit gives -1 for a non-hex character. For example "7f" gives 7*16+15 =
			// 127, and "ff" gives 255, stored as the byte -1.
			int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) throw new IllegalArgumentException("no hex digits: " + hex);
			result[i] = (byte) (hi * 16 + lo);
		}
		return result;
	}

	/**
	 * @param text a text, may be <code>null</code>
	 * @return <code>true</code> if the text is a whole number (digits, an optional leading minus)
	 */
	public static boolean isNumeric(String text) {
		// Surrounding blanks are allowed, but a plus sign is not. There is no length limit, so a
		// numeric text may not fit in an int or long.
		return text != null && text.trim().matches("-?\\d+");
	}

	/**
	 * Formats a number with the grouping of the default locale, e.g. <code>1,234,567</code>.
	 * @param number the number
	 * @return the text
	 */
	public static String formatNumber(long number) {
		return NumberFormat.getIntegerInstance().format(number);
	}

	/**
	 * Formats a number with a {@link DecimalFormat} pattern in the given locale.
	 * @param number the number
	 * @param pattern the pattern, <code>null</code> or empty for the locale's integer format
	 * @param locale the locale
	 * @return the text
	 */
	public static String formatNumber(long number, String pattern, Locale locale) {
		if (pattern == null || pattern.isEmpty()) return NumberFormat.getIntegerInstance(locale).format(number);
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)).format(number);
	}

	/**
	 * Formats a byte count in the largest fitting unit, e.g. <code>1.5 MB</code>.
	 * @param bytes the byte count
	 * @return the text
	 */
	public static String formatSize(long bytes) {
		double value = bytes;
		int unit = 0;
		// Scaling stops at PB, so larger counts stay in PB. Math.abs lets negative counts scale
		// too. For example 1572864 gives 1536 KB, then 1.5 MB.
		while (Math.abs(value) >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// Counts under 1024 are shown without decimals, e.g. "512 B".
		if (unit == 0) return bytes + " " + SIZE_UNITS[0];
		// DecimalFormat uses the default locale's decimal separator, so some locales show "1,5
		// MB".
		return new DecimalFormat("0.0").format(value) + ' ' + SIZE_UNITS[unit];
	}

	/**
	 * Reads a byte count such as <code>1G</code>, <code>500 MB</code>, <code>64k</code> or <code>1024</code>.
	 * @param text the text
	 * @return the byte count
	 * @throws NumberFormatException if the text is no size
	 */
	public static long parseSize(String text) {
		String s = text.trim().toUpperCase(Locale.ROOT);
		// The text is already upper case, so "k", "kb" and "KiB" all match. A comma is read as the
		// decimal point. A sign is not accepted.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+(?:[.,]\\d+)?)\\s*([KMGTP]?)I?B?").matcher(s);
		if (!m.matches()) throw new NumberFormatException("no size: " + text);
		double value = Double.parseDouble(m.group(1).replace(',', '.'));
		// Position in "KMGTP" plus one gives the power of 1024, e.g. M gives 2.
		int power = m.group(2).isEmpty() ? 0 : "KMGTP".indexOf(m.group(2)) + 1;
		// The cast drops fractional bytes and saturates at Long.MAX_VALUE. For example "1.5G"
		// gives 1.5*1024^3 = 1610612736.
		return (long) (value * Math.pow(1024, power));
	}

	/**
	 * Names the method that called the method calling this one, for log lines.
	 * @param withClass whether to put the simple class name before the method name
	 * @return e.g. <code>VfsSessionTab.loadFolder</code> or <code>loadFolder</code>
	 */
	public static String getMethodName(boolean withClass) {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		if (trace.length < 3) return "?";
		// Index 0 is getStackTrace and index 1 is this method, so index 2 is the method that
		// called this one.
		StackTraceElement caller = trace[2];
		if (!withClass) return caller.getMethodName();
		String cls = caller.getClassName();
		// A class in the default package has no dot, so -1 + 1 keeps the whole name. Nested
		// classes keep their $.
		return cls.substring(cls.lastIndexOf('.') + 1) + '.' + caller.getMethodName();
	}

	// ------------------------------------------------------------------ reflection and files

	/**
	 * @param type a class
	 * @param name a method name
	 * @return <code>true</code> if the class itself declares a method of that name
	 */
	public static boolean hasMethod(Class<?> type, String name) {
		// Only methods declared by the class itself count, of any access and any parameters.
		// Inherited ones do not.
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(name)) return true;
		}
		return false;
	}

	/**
	 * @param a a file, may be <code>null</code>
	 * @param b a file, may be <code>null</code>
	 * @return <code>true</code> if both denote the same file (compared by canonical path)
	 */
	public static boolean isSameFile(File a, File b) {
		// Two nulls are the same file; one null is never the same as a file.
		if (a == null || b == null) return a == b;
		try {
			return a.getCanonicalFile().equals(b.getCanonicalFile());
		} catch (IOException e) {
			// If the canonical path fails, absolute paths are compared, so links and ".." are not
			// resolved.
			return a.getAbsoluteFile().equals(b.getAbsoluteFile());
		}
	}

	/** @return the user's home folder */
	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	/** @return the application's own temporary folder (made if missing) */
	public static String getTempDirectory() {
		// One folder per user name, so users of one machine do not share it.
		File dir = new File(System.getProperty("java.io.tmpdir"), "lf-commons-" + System.getProperty("user.name"));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * Deletes the files left in the application's temporary folder; done before a restart.
	 */
	public static void cleanup() {
		File[] files = new File(getTempDirectory()).listFiles();
		// listFiles returns null when the folder cannot be read.
		if (files == null) return;
		for (File f : files) {
			if (!deleteAll(f)) LOG.log(Level.FINE, "could not delete " + f);
		}
	}

	private static boolean deleteAll(File f) {
		File[] children = f.listFiles();
		// Children go first because File.delete fails on a non-empty folder. A child that stays
		// makes the parent's delete fail.
		if (children != null) for (File c : children) deleteAll(c);
		return f.delete();
	}

	// ------------------------------------------------------------------ platform

	private static String osName() {
		// A missing property gives "", which none of the checks match.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	}

	/** @return <code>true</code> on Windows */
	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	/** @return <code>true</code> on macOS */
	public static boolean isMac() {
		return osName().startsWith("mac");
	}

	/** @return <code>true</code> on Linux */
	public static boolean isLinux() {
		return osName().contains("linux");
	}

	/** @return <code>true</code> on a Unix other than macOS (Linux, BSD, Solaris, AIX, ...) */
	public static boolean isUnix() {
		String os = osName();
		// macOS matches none of these names.
		return isLinux() || os.contains("bsd") || os.contains("sunos") || os.contains("solaris") || os.contains("aix")
				|| os.contains("hp-ux");
	}

	/** @return <code>true</code> if a console is attached to the process */
	public static boolean isConsoleAvailable() {
		return System.console() != null;
	}

	/** @return <code>true</code> if HTML in component texts is switched off (system property <code>html.disable</code>) */
	public static boolean isHtmlDisabled() {
		return Boolean.getBoolean("html.disable");
	}

	/** @return <code>true</code> if run in development mode (system property <code>com.lf.development</code>) */
	public static boolean isDevelopmentMode() {
		return Boolean.getBoolean("com.lf.development");
	}

	/** @return <code>true</code> if run in test mode (system property <code>com.lf.test</code>) */
	public static boolean isTestMode() {
		return Boolean.getBoolean("com.lf.test");
	}

	/** @return <code>true</code> if started by Java Web Start (from a JNLP file) */
	public static boolean isWebStart() {
		return System.getProperty("javawebstart.version") != null;
	}

	/** @return <code>true</code> if started by the installed launcher (exe4j) */
	public static boolean isLauncher() {
		return System.getProperty("exe4j.moduleName") != null;
	}

	/** @return <code>true</code> if the application can restart itself (Web Start or launcher) */
	public static boolean canRestart() {
		return isWebStart() || isLauncher();
	}

	/** @return <code>true</code> if the command line holds launcher arguments to clean up (launcher, macOS) */
	public static boolean needsArgumentCleanup() {
		return isLauncher() || isMac();
	}

	/**
	 * Checks whether a heap of the given size fits the machine.
	 * @param megabytes the wanted maximum heap in MB
	 * @return <code>true</code> if at least 64 MB and not more than the physical memory
	 */
	public static boolean checkMemory(int megabytes) {
		long physical = Runtime.getRuntime().maxMemory();
		// Total physical memory comes from the com.sun extension. Without it the JVM's current
		// heap limit is the bound.
		if (ManagementFactory.getOperatingSystemMXBean() instanceof com.sun.management.OperatingSystemMXBean) {
			physical = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
					.getTotalMemorySize();
		}
		// The long cast comes before the multiply, since an int overflows from 2048 MB on, e.g.
		// 4096 MB is 4294967296 bytes.
		return megabytes >= 64 && (long) megabytes * 1024 * 1024 <= physical;
	}

	/**
	 * @return the locales the Web Start restart supports: system property
	 *         <code>com.lf.restart.locales</code>, codes separated by commas
	 */
	public static Vector<String> getRestartLocales() {
		Vector<String> result = new Vector<String>();
		// An unset property splits to one empty string, which is skipped, so the result is empty.
		for (String s : System.getProperty("com.lf.restart.locales", "").split(",")) {
			if (!s.trim().isEmpty()) result.addElement(s.trim());
		}
		return result;
	}

	/**
	 * Runs the Web Start launcher (<code>javaws</code> of the running Java) with the given arguments.
	 * @param arguments the arguments, separated by blanks
	 * @return <code>true</code> if the launcher was started
	 */
	public static boolean runLauncher(String arguments) {
		Vector<String> cmd = new Vector<String>();
		// Arguments are split on blanks, so no single argument can contain a blank.
		for (String a : arguments.trim().split("\\s+")) {
			if (!a.isEmpty()) cmd.addElement(a);
		}
		return runLauncher(cmd);
	}

	/* starts the launcher with the arguments as they are */
	private static boolean runLauncher(List<String> arguments) {
		Vector<String> cmd = new Vector<String>(arguments);
		cmd.insertElementAt(System.getProperty("java.home") + File.separator + "bin" + File.separator + "javaws", 0);
		try {
			// The process is not waited for; true means only that it started.
			new ProcessBuilder(cmd).inheritIO().start();
			return true;
		} catch (IOException e) {
			LOG.log(Level.WARNING, "cannot run " + cmd, e);
			return false;
		}
	}

	/**
	 * Fills the JNLP template file with the url (its <code>%url%</code> marks) and starts it.
	 * @param jnlp the JNLP file
	 * @param url the url of the application to start
	 * @return <code>true</code> if the launcher was started
	 */
	public static boolean launch(File jnlp, String url) {
		try {
			String text = new String(Files.readAllBytes(jnlp.toPath()), StandardCharsets.UTF_8);
			// The template is rewritten in place, so once filled it holds no %url% marks for a
			// later call.
			Files.write(jnlp.toPath(), text.replace("%url%", url).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LOG.log(Level.WARNING, "cannot write " + jnlp, e);
			return false;
		}
		return runLauncher(List.of(jnlp.getAbsolutePath()));
	}

	/**
	 * Opens the address in the desktop's browser.
	 * @param url the address
	 * @return <code>true</code> if a browser was started
	 */
	public static boolean openUrl(String url) {
		try {
			// The desktop API is tried first; the platform's open command is the fallback.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
			String[] cmd = isWindows() ? new String[] { "rundll32", "url.dll,FileProtocolHandler", url }
					: isMac() ? new String[] { "open", url } : new String[] { "xdg-open", url };
			Runtime.getRuntime().exec(cmd);
			return true;
		} catch (Exception e) {
			LOG.log(Level.WARNING, "cannot open " + url, e);
			return false;
		}
	}
}
