package com.lf.commons.ui;

import java.util.EventListener;

/**
 * Listens to the removal of items from a component.
 */
public interface RemoveListener extends EventListener {

	/**
	 * An item was removed.
	 * @param e the event, its source is the item removed
	 */
	void onRemoved(RemoveEvent e);
}
