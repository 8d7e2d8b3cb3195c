package com.lf.commons.util;

/**
 * A node of a dependency graph that stands for something other nodes depend on
 * but that was not added to the graph itself: it is known only by its key.
 */
public class MissingNode {
	protected final Object key;

	/**
	 * @param key the key the missing node is referred to by
	 */
	public MissingNode(Object key) {
		if (key == null) throw new NullPointerException();
		this.key = key;
	}

	/** @return the key the missing node is referred to by */
	public Object getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "missing " + key;
	}
}
