package com.lf.commons.docking;

import com.lf.commons.config.Options;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores and restores the docking state of a window through its bean
 * accessors: for each property below that the window has a getter and a
 * setter of (int or boolean), the value is kept in the settings under
 * <tt>prefix:id.Property</tt>, where id is the window's
 * {@link Dockable#getPanelId() panel id}.
 */
public final class DockablePersistence {

	private static final Logger LOGGER = Logger.getLogger(DockablePersistence.class.getName());

	/** The properties kept. */
	static final String[] PROPERTIES = { "DockWidth", "DockHeight", "DockPosition", "DockVisible", "Floating",
			"Resizable", "Maximized", "Minimized", "Undecorated", "FloatX", "FloatY", "FloatWidth", "FloatHeight",
			"DividerLocation" };

	private DockablePersistence() {
	}

	/**
	 * Restores the stored properties of a window; those not stored keep their value.
	 */
	public static void load(String prefix, Options options, Dockable window) {
		if (options == null || window == null) {
			return;
		}
		for (String property : PROPERTIES) {
			Method getter = getter(window, property);
			if (getter == null) {
				continue;
			}
			String key = key(prefix, window, property);
			if (!options.containsKey(key)) {
				continue;
			}
			Class type = getter.getReturnType();
			try {
				Method setter = window.getClass().getMethod("set" + property, type);
				Object value = (type == boolean.class)
						? (Object) Boolean.valueOf(options.getBoolean(key, false))
						: (Object) Integer.valueOf(options.getInt(key, 0));
				setter.invoke(window, value);
			} catch (Exception e) {
				LOGGER.log(Level.FINE, "cannot restore " + key, e);
			}
		}
	}

	/**
	 * Stores the properties of a window.
	 */
	public static void save(String prefix, Options options, Dockable window) {
		if (options == null || window == null) {
			return;
		}
		for (String property : PROPERTIES) {
			Method getter = getter(window, property);
			if (getter == null) {
				continue;
			}
			try {
				options.put(key(prefix, window, property), getter.invoke(window));
			} catch (Exception e) {
				LOGGER.log(Level.FINE, "cannot store " + property, e);
			}
		}
	}

	static String key(String prefix, Dockable window, String property) {
		return prefix + ":" + window.getPanelId() + "." + property;
	}

	/** The getter (getX or isX) of an int or boolean property, or <code>null</code>. */
	static Method getter(Object window, String property) {
		for (String name : new String[] { "get" + property, "is" + property }) {
			try {
				Method method = window.getClass().getMethod(name);
				Class type = method.getReturnType();
				if (type == int.class || type == boolean.class) {
					return method;
				}
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		return null;
	}
}
