package com.lf.commons.dialog;

import com.lf.commons.db.DatabaseConnection;

import java.util.Comparator;

class ConnectionNameComparator implements Comparator {
    private final DatabaseConnectionDialog owner;
    ConnectionNameComparator(DatabaseConnectionDialog owner) { this.owner = owner; }
    public int compareNames(DatabaseConnection argValue1, DatabaseConnection argValue2) { return argValue1.getName("").compareTo(argValue2.getName("")); }
    public int compare(Object argValue1, Object argValue2) { return this.compareNames((DatabaseConnection)argValue1, (DatabaseConnection)argValue2); }
  }
