package com.lf.commons.lookandfeel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the names of the look and feel groups, for the theme menu.
 */
class GroupComparator implements Comparator {

	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object a, Object b) {
		return collator.compare((String) a, (String) b);
	}
}
