package com.lf.commons.data.attr;

import com.lf.commons.util.VectorMap;

/**
 * The attributes of a content item (name to value), kept in the order they
 * were set.
 */
public class Attributes extends VectorMap {

	/**
	 * Creates an empty set of attributes.
	 */
	public Attributes() {
		// Passes 0 to the VectorMap constructor; attributes come only from later sets.
		super(0);
	}
}
