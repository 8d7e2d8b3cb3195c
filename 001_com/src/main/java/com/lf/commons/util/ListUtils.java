package com.lf.commons.util;

import java.util.List;

/**
 * Static helpers for ordered lists, such as the list of connections that the user arranges
 * with the up and down buttons of a dialog.
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * Moves an element one place towards the start of the list. Nothing happens if the element
	 * is <code>null</code>, not in the list, or already first.
	 * @param list the list
	 * @param element the element to move
	 * @return true if the element was moved
	 */
	public static boolean moveUp(List list, Object element) {
		return move(list, element, -1);
	}

	/**
	 * Moves an element one place towards the end of the list. Nothing happens if the element
	 * is <code>null</code>, not in the list, or already last.
	 * @param list the list
	 * @param element the element to move
	 * @return true if the element was moved
	 */
	public static boolean moveDown(List list, Object element) {
		return move(list, element, 1);
	}

	private static boolean move(List list, Object element, int step) {
		if (list == null)
			throw new NullPointerException();
		int index = (element != null) ? list.indexOf(element) : -1;
		int target = index + step;
		if (index < 0 || target < 0 || target >= list.size())
			return false;
		list.set(index, list.get(target));
		list.set(target, element);
		return true;
	}
}
