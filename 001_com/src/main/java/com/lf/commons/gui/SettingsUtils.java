package com.lf.commons.gui;

import com.lf.commons.config.Options;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the simple properties of a panel (its sizes, order, flags and
 * names: those of type int, long, boolean or String that it can read and
 * write) in the program's options.
 */
public final class SettingsUtils {

	private static final Logger LOGGER = Logger.getLogger(SettingsUtils.class.getName());

	private SettingsUtils() {
	}

	/**
	 * Sets the properties of a panel from the options; those not in the
	 * options keep their values.
	 * @param prefix the prefix of the keys
	 * @param settings the options
	 * @param panel the panel
	 */
	public static void loadSettings(String prefix, Options settings, Object panel) {
		PropertyDescriptor[] properties = getProperties(panel);
		for (int i = 0; i < properties.length; i++) {
			Class type = wrap(properties[i].getPropertyType());
			Object value = settings.get(prefix + '.' + properties[i].getName(), type, null);
			if (value != null) {
				invoke(properties[i].getWriteMethod(), panel, new Object[] { value });
			}
		}
	}

	/**
	 * Stores the properties of a panel in the options.
	 * @param prefix the prefix of the keys
	 * @param settings the options
	 * @param panel the panel
	 */
	public static void saveSettings(String prefix, Options settings, Object panel) {
		PropertyDescriptor[] properties = getProperties(panel);
		for (int i = 0; i < properties.length; i++) {
			Object value = invoke(properties[i].getReadMethod(), panel, new Object[0]);
			if (value != null) {
				settings.put(prefix + '.' + properties[i].getName(), value);
			}
		}
	}

	/**
	 * Returns the readable and writable properties of simple types that the
	 * panel's class adds to its super class.
	 */
	private static PropertyDescriptor[] getProperties(Object panel) {
		Vector found = new Vector();
		try {
			Class type = panel.getClass();
			BeanInfo info = Introspector.getBeanInfo(type, type.getSuperclass());
			PropertyDescriptor[] all = info.getPropertyDescriptors();
			for (int i = 0; i < all.length; i++) {
				Class kind = all[i].getPropertyType();
				boolean simple = kind == int.class || kind == long.class || kind == boolean.class || kind == String.class;
				if (simple && all[i].getReadMethod() != null && all[i].getWriteMethod() != null) {
					found.addElement(all[i]);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "[commons] Reading the properties of " + panel.getClass().getName() + " failed", e);
		}
		return (PropertyDescriptor[]) found.toArray(new PropertyDescriptor[found.size()]);
	}

	private static Class wrap(Class type) {
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		return (type == boolean.class) ? Boolean.class : type;
	}

	private static Object invoke(Method method, Object target, Object[] arguments) {
		try {
			return method.invoke(target, arguments);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "[commons] " + method.getName() + " of " + target.getClass().getName() + " failed", e);
			return null;
		}
	}
}
