package com.lf.commons.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A {@link Hashtable} that keeps its keys in the order they were first put: {@link #keys()},
 * {@link #elements()}, {@link #keyList()} and {@link #valueList()} follow that order.
 */
public class VectorMap extends Hashtable<Object, Object> {
	private static final long serialVersionUID = 1L;

	private final Vector<Object> order = new Vector<Object>();

	/** Creates an empty map. */
	public VectorMap() {
		super();
	}

	/**
	 * Creates an empty map.
	 * @param capacity the initial capacity
	 */
	public VectorMap(int capacity) {
		super(Math.max(capacity, 1));
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		Object old = super.put(key, value);
		if (old == null) order.addElement(key);
		return old;
	}

	@Override
	public synchronized Object remove(Object key) {
		Object old = super.remove(key);
		if (old != null) order.removeElement(key);
		return old;
	}

	@Override
	public synchronized void clear() {
		super.clear();
		order.removeAllElements();
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(keyList());
	}

	@Override
	public synchronized Enumeration<Object> elements() {
		return Collections.enumeration(valueList());
	}

	/** @return the keys in their order (a copy) */
	public synchronized Vector<Object> keyList() {
		return new Vector<Object>(order);
	}

	/** @return the keys sorted by their text (a copy) */
	public synchronized Vector<Object> sortedKeys() {
		Vector<Object> keys = keyList();
		keys.sort(java.util.Comparator.comparing(String::valueOf));
		return keys;
	}

	/** @return the values in the order of their keys (a copy) */
	public synchronized Vector<Object> valueList() {
		Vector<Object> result = new Vector<Object>(order.size());
		for (Object key : order) result.addElement(super.get(key));
		return result;
	}
}
