package com.lf.commons.dialog;

import com.lf.commons.vfs.VfsConnection;

import java.util.Comparator;

/**
 * Sorts the network connections of the connection dialog by name.
 */
class ConnectionComparator implements Comparator {
	final ConnectionDialog owner;

	ConnectionComparator(ConnectionDialog owner) {
		this.owner = owner;
	}

	public int compare(Object argValue1, Object argValue2) {
		return ((VfsConnection) argValue1).getName("").compareTo(((VfsConnection) argValue2).getName(""));
	}
}
