package com.lf.commons.swing;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the input components of the option pages by the key of their page,
 * so that a dialog can find the page a component belongs to (e.g. to show the
 * page of a field that failed its check).
 */
public class ComponentRegistry {

	private static final Hashtable<String, Vector> PAGES = new Hashtable<String, Vector>();

	private ComponentRegistry() {
	}

	/**
	 * Registers components under the key of their page, replacing those registered before.
	 * @param components the components
	 * @param uid the key of the page
	 */
	public static synchronized void register(Vector components, String uid) {
		PAGES.put(uid, new Vector(components));
	}

	/**
	 * Removes the components of a page.
	 * @param components the components registered (ignored if another set is registered now)
	 * @param uid the key of the page
	 */
	public static synchronized void unregister(Vector components, String uid) {
		Vector registered = PAGES.get(uid);
		if (registered != null && (components == null || registered.equals(components))) {
			PAGES.remove(uid);
		}
	}

	/**
	 * Returns the key of the page a component was registered under, or <code>null</code>.
	 * @param component the component
	 */
	public static synchronized String findPage(Object component) {
		for (String uid : PAGES.keySet()) {
			if (PAGES.get(uid).contains(component)) {
				return uid;
			}
		}
		return null;
	}

}
