package com.lf.commons.condition;

import java.awt.Component;

/**
 * A condition that decides whether an item (e.g. of a menu button) is active.
 */
public interface Condition {

	/**
	 * @param context the component the item belongs to, may be null
	 * @return true if the condition holds, so the item is active
	 */
	public boolean isSatisfied(Component context);
}
