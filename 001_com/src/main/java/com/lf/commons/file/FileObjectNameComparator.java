package com.lf.commons.file;

import java.util.Comparator;

import org.apache.commons.vfs2.FileObject;

/* package private */ final class FileObjectNameComparator implements Comparator {
	
	public int compareNames(final FileObject f1, final FileObject f2) {
		String name1 = f1.getName().toString();
	    String name2 = f2.getName().toString();
	    return name1.compareTo(name2);
	}

	/**
	 * Tests whether or not the specified abstract pathname should be included in a pathname list.
	 * @param pathname The abstract pathname to be tested
	 * @return  true if and only if pathname should be included an input file
	 */
	public boolean accept(final FileObject pathname) {
		
		return (pathname != null);
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		return this.compareNames((FileObject)o1, (FileObject)o2);
	}
	
}
