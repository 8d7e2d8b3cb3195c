/*
 * Saves a connection manager that holds one connection with a password into fresh settings. The
 * saved password entry must be empty, while the live connection still returns its password.
 */
package com.lf.commons.vfs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.serial.Settings;

import org.junit.jupiter.api.Test;

/**
 * Saving the connections leaves out a password the user chose not to save.
 */
class ConnectionFileManagerTest {

	@Test
	void savingKeepsAnUnsavedPasswordInTheSession() throws Exception {
		ConnectionFileManager manager = new ConnectionFileManager();
		VfsConnection connection = new VfsConnection(manager, "id1");
		connection.setUserPassword("secret");
		manager.getConnections().addElement(connection);
		Settings saved = new Settings();
		manager.saveState("VFS", saved);
		// The connection's saved sub-settings must hold an empty password entry even though the
		// connection has a password set.
		assertEquals("", ((Settings) saved.get("VFS:connections.1.")).get("PARAM_USER_PWD"));
		assertEquals("secret", connection.getUserPassword(""));
		manager.close();
	}
}
