/*
 * Orders ConfigItem objects by String.compareTo on getName(""), which compares char values and so
 * is case-sensitive. compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package com.lf.commons.dialog;

import com.lf.commons.database.ConfigItem;

import java.util.Comparator;

class ConnectionNameComparator implements Comparator {
    private final DatabaseConnectionDialog owner;
    ConnectionNameComparator(DatabaseConnectionDialog owner) { this.owner = owner; }
    public int compareNames(ConfigItem argValue1, ConfigItem argValue2) { return argValue1.getName("").compareTo(argValue2.getName("")); }
    public int compare(Object argValue1, Object argValue2) { return this.compareNames((ConfigItem)argValue1, (ConfigItem)argValue2); }
  }
