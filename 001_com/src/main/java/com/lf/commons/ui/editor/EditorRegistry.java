/*
 * Holds prototype documents tagged with a priority type. It creates a fresh document for a file by
 * asking each prototype whether it accepts the file. The first match is instantiated through its
 * no-argument constructor. createDefault registers image, text and hex panels as primary,
 * secondary and tertiary.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;

import java.util.Vector;

public class EditorRegistry {

	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;
	public static final int TYPE_TERTIARY = 3;
	/**
	 * Keys are prototype documents used only for accepts and class lookup; values are their
	 * Integer type constants.
	 */
	protected VectorMap handlers = new VectorMap(0);

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (handlers != null) {
			handlers.clear();
		}
	}

	public boolean register(Document2 handler, int type) {
		handlers.put(handler, type);
		// Always reports success, unlike unregister.
		return true;
	}

	public boolean unregister(Document2 handler) {
		boolean result = handlers.containsKey(handler);
		if (result) {
			handlers.remove(handler);
		}
		return result;
	}

	public void clear() {
		handlers.clear();
	}

	/**
	 * Returns a new instance of the first registered handler accepting the file,
	 * searching the given types in order, or all handlers when no types are given.
	 */
	public Document2 create(AbstractDataItem file, int... registeredType) {
		// Types are searched in the order given, so create(file, TYPE_SECONDARY, TYPE_PRIMARY)
		// with the default registry tries the text panel before the image panel.
		if (registeredType != null && registeredType.length > 0) {
			for (int i : registeredType) {
				Document2[] map = findByType(i);
				for (Document2 t : map) {
					try {
						if (!t.accepts(file)) {
							continue;
						}
						// The class needs an accessible no-argument constructor; any failure is
						// printed and the next candidate is tried.
						return (Document2)t.getClass().newInstance();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else {
			Vector v = handlers.keyList();
			for (Object p : v) {
				Document2 prov = (Document2)p;
				try {
					if (!prov.accepts(file))
						continue;
					return (Document2)prov.getClass().newInstance();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Reached when no candidate both accepts the file and instantiates.
		return null;
	}

	public Document2[] findByType(int type) {
		Document2[] rs = new Document2[0];
		Vector v = handlers.keyList();
		for (Object p : v) {
			Document2 prov = (Document2)p;
			// The stored value was autoboxed from the int passed to register, so it is unboxed
			// here for comparison.
			if ((Integer)handlers.get(prov) == type) {
				rs = (Document2[])ArrayUtils.append(rs, prov);
			}
		}
		return rs;
	}

	public static EditorRegistry createDefault() {
		EditorRegistry result = new EditorRegistry();
		result.register(new ImageEditorPanel(), TYPE_PRIMARY);
		result.register(new TextEditorPanel(), TYPE_SECONDARY);
		result.register(new HexEditorPanel(), TYPE_TERTIARY);
		return result;
	}
}
