package com.lf.commons.file;

import java.io.File;

/*package private */ final class FileNameSortComparator implements java.util.Comparator {

    public int compareNames(java.io.File f1, java.io.File f2) {
        String name1 = f1.getName();
        String name2 = f2.getName();
        return name1.compareTo(name2);
    }

    /**
     * Tests whether or not the specified abstract pathname should be included in a pathname list.
     * @param pathname The abstract pathname to be tested
     * @return  true if and only if pathname should be included an input file
     */
    public boolean accept(java.io.File pathname) {

        return (pathname != null);
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        return this.compareNames((File) o1, (File) o2);
    }

}
