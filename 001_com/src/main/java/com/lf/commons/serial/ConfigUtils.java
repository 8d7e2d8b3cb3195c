package com.lf.commons.serial;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Copies between {@link Settings} stores and converts them to and from other forms:
 * properties, table rows, command line arguments and VFS file system options.
 */
public class ConfigUtils {

	private ConfigUtils() {
	}

	/**
	 * Copies all entries of the source into the target; they replace target entries
	 * of the same key.
	 */
	public static void copy(Settings source, Settings target) {
		writeSettings(source, target, "");
	}

	/**
	 * Copies the entries of the source that the target lacks: the target keeps its own values.
	 */
	public static void merge(Settings source, Settings target) {
		synchronized (source) {
			for (Map.Entry<String, Object> entry : source.values.entrySet()) {
				if (!target.containsKey(entry.getKey())) {
					target.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	/**
	 * Copies all entries of the source into the target, their keys preceded by the prefix.
	 */
	public static void writeSettings(Settings source, Settings target, String prefix) {
		synchronized (source) {
			for (Map.Entry<String, Object> entry : source.values.entrySet()) {
				target.put(prefix + entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Copies the entries whose key starts with the prefix.
	 *
	 * @param stripPrefix true to store them under their key without the prefix
	 */
	public static void copyWithPrefix(Settings source, Settings target, String prefix, boolean stripPrefix) {
		synchronized (source) {
			for (Map.Entry<String, Object> entry : source.values.entrySet()) {
				String key = entry.getKey();
				if (key.startsWith(prefix)) {
					target.put(stripPrefix ? key.substring(prefix.length()) : key, entry.getValue());
				}
			}
		}
	}

	/**
	 * @return the entries as properties of their text form
	 */
	public static Properties toProperties(Settings settings) {
		Properties properties = new Properties();
		synchronized (settings) {
			for (Map.Entry<String, Object> entry : settings.values.entrySet()) {
				properties.setProperty(entry.getKey(), settings.toText(entry.getValue()));
			}
		}
		return properties;
	}

	/**
	 * @return the settings as the properties text they are saved in
	 */
	public static String toText(Settings settings) {
		synchronized (settings) {
			return settings.format();
		}
	}

	/**
	 * Stores table rows: "rows.count", "columns.count" and one entry "rows.ROW.COLUMN"
	 * (counted from 1) per cell that is not null.
	 */
	public static void storeRows(Settings settings, Object[][] rows) {
		int columns = rows.length > 0 ? rows[0].length : 0;
		settings.put("rows.count", rows.length);
		settings.put("columns.count", columns);
		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < rows[row].length; column++) {
				settings.put("rows." + (row + 1) + '.' + (column + 1), rows[row][column]);
			}
		}
	}

	/**
	 * Reads table rows stored by {@link #storeRows(Settings, Object[][])}.
	 *
	 * @param columnClasses the type of each column
	 * @return the rows; a cell that is missing or cannot be converted is null
	 */
	public static Object[][] loadRows(Settings settings, Class[] columnClasses) {
		Object[][] rows = new Object[settings.getInt("rows.count", 0)][columnClasses.length];
		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < columnClasses.length; column++) {
				rows[row][column] = settings.get("rows." + (row + 1) + '.' + (column + 1), columnClasses[column], null);
			}
		}
		return rows;
	}

	/**
	 * Parses command line arguments: an argument starting with '-' is an option, the
	 * arguments after it up to the next option are its values. Each option is put
	 * into the target with its values as a String array.
	 *
	 * @param defaultKey the key of the values before the first option; null to drop them
	 */
	public static void parseArgs(String[] args, Map target, String defaultKey) {
		String key = defaultKey;
		Vector<String> values = new Vector<>();
		for (int i = 0; i <= args.length; i++) {
			boolean option = i < args.length && args[i].startsWith("-") && args[i].length() > 1;
			if (i < args.length && !option) {
				values.addElement(args[i]);
				continue;
			}
			// an option (or the defaultKey with values) is complete
			if (key != null && (key != defaultKey || !values.isEmpty())) {
				target.put(key, values.toArray(new String[0]));
			}
			if (option) {
				key = args[i];
				values = new Vector<>();
			}
		}
	}

	/**
	 * Stores the VFS file system options whose values have a {@link Converter}:
	 * "option.count", and per option "option.N.system" (file system class),
	 * ".name", ".type" (value class) and ".value".
	 */
	public static Settings toSettings(FileSystemOptions options) throws ReflectiveOperationException {
		Settings settings = new Settings();
		Field field = FileSystemOptions.class.getDeclaredField("options");
		field.setAccessible(true);
		int count = 0;
		for (Map.Entry entry : ((Map<?, ?>) field.get(options)).entrySet()) {
			Object value = entry.getValue();
			if (value == null || (!(value instanceof Enum) && settings.getHandler(value.getClass()) == null)) {
				continue;
			}
			String key = "option." + (++count) + '.';
			settings.put(key + "system", ((Class) read(entry.getKey(), "fileSystemClass")).getName());
			settings.put(key + "name", read(entry.getKey(), "name"));
			settings.put(key + "type", value.getClass().getName());
			settings.put(key + "value", value);
		}
		settings.put("option.count", count);
		return settings;
	}

	/**
	 * @return the VFS file system options stored by {@link #toSettings(FileSystemOptions)}
	 */
	public static FileSystemOptions toOptions(Settings settings) throws ReflectiveOperationException {
		FileSystemOptions options = new FileSystemOptions();
		Method setter = FileSystemOptions.class.getDeclaredMethod("setOption", Class.class, String.class, Object.class);
		setter.setAccessible(true);
		for (int i = 1, count = settings.getInt("option.count", 0); i <= count; i++) {
			String key = "option." + i + '.';
			Class type = Class.forName((String) settings.get(key + "type", String.class));
			setter.invoke(options, Class.forName((String) settings.get(key + "system", String.class)),
					settings.get(key + "name", String.class), settings.get(key + "value", type));
		}
		return options;
	}

	private static Object read(Object key, String fieldName) throws ReflectiveOperationException {
		Field field = key.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(key);
	}
}
