/*
 * Runs the database connection-check task on the test thread against an embedded Derby database in
 * a temporary folder. A complete configuration must succeed and log the product name. Settings
 * that give only the connector type must fail with CONNECTION_INVALID. A connector type with no
 * registered descriptor must fail with CONNECTION_NOT_AVAILABLE.
 */
package com.lf.commons.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.core.Messages;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.javadb.DerbyEmbeddedDatabase;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connection check that the database connection dialog runs, on an embedded Derby database. */
class TaskFactoryTest {

	@TempDir
	Path dir;

	/**
	 * Builds a complete configuration for the given connector type, with the same name and
	 * password for admin and user, creates the check task, and runs its runnable directly, so
	 * status and messages are final on return.
	 */
	private ProgressTask check(ResourceFactory manager, String connectorType) {
		Settings params = new Settings();
		// Derby's ";create=true" attribute creates the database in the temporary folder if it does
		// not exist.
		params.setString("PARAM_DB_NAME", new File(dir.toFile(), "check").getPath() + ";create=true");
		params.setString("PARAM_DB_ADMIN", "lftest");
		params.setString("PARAM_DB_ADMIN_PWD", "lftest");
		params.setString("PARAM_DB_USER", "lftest");
		params.setString("PARAM_DB_USER_PWD", "lftest");
		params.setString(ConfigItem.KEY_CONNECTOR_TYPE, connectorType);
		ConfigItem item = new ConfigItem(manager.generateUniqueKey(), params, manager);
		item.setName("check");
		ProgressTask task = TaskFactory.createConnectionCheckTask(null, null, item, 30, false, -1, true);
		task.getTask().run();
		return task;
	}

	@Test
	void reachableDatabaseChecksOut() {
		ResourceFactory manager = new ResourceFactory();
		DatabaseDescriptor derby = DerbyEmbeddedDatabase.createDescriptor(true, false);
		// Registering the descriptor lets a configuration name it as its connector type.
		manager.addService(derby);
		ProgressTask task = check(manager, derby.getName());
		assertEquals(ProgressTask.STATUS_SUCCESS, task.getStatus(), task.getLastMessage());
		// Log entries are String arrays; the first element of one must start with the product name
		// Derby reports.
		assertTrue(task.getLog().stream().anyMatch(e -> ((String[]) e)[0].startsWith("Apache Derby")), "product reported");
	}

	@Test
	void incompleteSettingsAreReported() {
		ResourceFactory manager = new ResourceFactory();
		DatabaseDescriptor derby = DerbyEmbeddedDatabase.createDescriptor(true, false);
		manager.addService(derby);
		// Only the connector type is set: no database name, user or password.
		Settings params = new Settings();
		params.setString(ConfigItem.KEY_CONNECTOR_TYPE, derby.getName());
		ProgressTask task = TaskFactory.createConnectionCheckTask(null, null, new ConfigItem("empty", params, manager), 30, false, -1, true);
		task.getTask().run();
		assertEquals(ProgressTask.STATUS_FAILED, task.getStatus());
		assertEquals(Messages.getMessage(TaskFactory.class, "CONNECTION_INVALID"), task.getLastMessage().trim());
	}

	@Test
	void unknownConnectorFails() {
		// The factory has no descriptors, and the type given is a class name rather than a
		// registered descriptor name.
		ProgressTask task = check(new ResourceFactory(), DerbyEmbeddedDatabase.class.getName());
		assertEquals(ProgressTask.STATUS_FAILED, task.getStatus());
		assertEquals(Messages.getMessage(TaskFactory.class, "CONNECTION_NOT_AVAILABLE"), task.getLastMessage().trim());
	}
}
