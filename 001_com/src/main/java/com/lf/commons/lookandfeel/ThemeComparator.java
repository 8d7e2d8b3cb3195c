package com.lf.commons.lookandfeel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders look and feels by their display names, for the theme menu.
 */
class ThemeComparator implements Comparator {

	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object a, Object b) {
		return collator.compare(((LookAndFeelTheme) a).getDisplayName(), ((LookAndFeelTheme) b).getDisplayName());
	}
}
