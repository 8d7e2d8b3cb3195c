/*
 * Sorts ConfigItem objects by title through a raw Comparator, which casts both arguments to
 * ConfigItem before comparing.
 */
package com.lf.commons.database;

import java.util.Comparator;

class ConnectionTitleComparator implements Comparator {

	final ConnectionManager2 manager;

	ConnectionTitleComparator(ConnectionManager2 parent) {
		this.manager = parent;
	}

	public int compareConnections(ConfigItem arg0, ConfigItem arg1) {
		String title1 = arg0.getTitle("");
		String title2 = arg1.getTitle("");
		// String.compareTo orders by character code, so uppercase titles sort before lowercase
		// ones.
		return title1.compareTo(title2);
	}

	public int compare(Object arg0, Object arg1) {
		return compareConnections((ConfigItem) arg0, (ConfigItem) arg1);
	}
}
