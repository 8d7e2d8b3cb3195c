package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.Component;
import java.util.Vector;

/**
 * Registers the named components of a panel with {@link Messages} under a
 * prefix, so that others (e.g. an options dialog) can find them as
 * <tt>prefix.name</tt> while the panel is shown.
 */
public class ComponentListUtils {

	private ComponentListUtils() {
	}

	private static String keyOf(Component component, String prefix) {
		return (prefix == null || prefix.length() == 0) ? component.getName() : prefix + '.' + component.getName();
	}

	/**
	 * Registers the components that have a name.
	 * @param components the components
	 * @param prefix the prefix of their names
	 */
	public static void register(Vector components, String prefix) {
		for (Object o : components) {
			if (o instanceof Component && ((Component) o).getName() != null) {
				Messages.register(keyOf((Component) o, prefix), o);
			}
		}
	}

	/**
	 * Unregisters the components registered by {@link #register(Vector, String)}.
	 * @param components the components, null for none
	 * @param prefix the prefix of their names
	 */
	public static void unregister(Vector components, String prefix) {
		if (components == null) {
			return;
		}
		for (Object o : components) {
			if (o instanceof Component && ((Component) o).getName() != null
				&& Messages.getObject(keyOf((Component) o, prefix), null) == o) {
				Messages.unregister(keyOf((Component) o, prefix));
			}
		}
	}
}
