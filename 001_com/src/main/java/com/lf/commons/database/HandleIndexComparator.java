/*
 * Sorts AbstractDatabase objects by the numeric handle id that the given ConnectionManager2
 * reports, casting the raw Comparator arguments first.
 */
package com.lf.commons.database;

import java.util.Comparator;

class HandleIndexComparator implements Comparator {
	
	final ConnectionManager2 manager;
	
	HandleIndexComparator(ConnectionManager2 parent) {
		this.manager = parent;
	}
	
	public int compareHandleIndexes(AbstractDatabase arg0, AbstractDatabase arg1) {
		// Integer.compareTo avoids the overflow a subtraction could hit: ids 3 and 7 give a
		// negative result, so 3 sorts first.
		Integer title1 = Integer.valueOf(manager.getHandleId(arg0));
		Integer title2 = Integer.valueOf(manager.getHandleId(arg1));
		return title1.compareTo(title2);
	}
	
	public int compare(Object arg0, Object arg1) {
		return compareHandleIndexes((AbstractDatabase) arg0, (AbstractDatabase) arg1);
	}
}
