/*
 * Orders objects by the String that EntryEquality.getFieldValue returns for their "name", and
 * treats any failure, such as a null name, as equal.
 */
package com.lf.commons.vfs;

import com.lf.commons.util.EntryEquality;

import java.util.Comparator;

final class NameComparator implements Comparator {
	public int compare(Object obj1, Object obj2) {
		try {
			String s1 = (String) EntryEquality.getFieldValue(obj1, "name");
			String s2 = (String) EntryEquality.getFieldValue(obj2, "name");
			return s1.compareTo(s2);
		} catch (Exception e) {
			return 0;
		}
	}
}
