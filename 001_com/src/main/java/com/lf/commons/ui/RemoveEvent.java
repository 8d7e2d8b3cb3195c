package com.lf.commons.ui;

import java.util.EventObject;

/**
 * Tells that an item was removed from a component (e.g. an entry from a list of
 * previews); the source is the item removed.
 */
public class RemoveEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * @param item the item removed
	 */
	public RemoveEvent(Object item) {
		super(item);
	}
}
