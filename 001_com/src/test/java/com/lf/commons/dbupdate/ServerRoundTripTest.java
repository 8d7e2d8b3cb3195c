/*
 * Each test probes its port first, then connects through DatabaseRoundTrip with parameters from
 * params. run clears whatever an earlier run left under SHOP before the round trip creates it
 * again. wrongPassword acquires a handle and calls connectTo itself, so the numeric result of the
 * failed login can be checked. It then runs the same parameters through the connection check task.
 * Each connection opened here is closed in a finally block.
 */
package com.lf.commons.dbupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.database.remote.RemoteConnector;
import com.lf.commons.e.postgresql.PostgresqlDatabase;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.task.TaskFactory;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The database round trip on the PostgreSQL and MariaDB servers that <tt>.ci/run</tt> starts
 * on 127.0.0.1 (role and database <tt>lftest</tt>, password <tt>lftest</tt>); a test is skipped
 * when its server does not listen. A wrong password is reported as such (status 2).
 */
class ServerRoundTripTest {

	/**
	 * Takes the password as a parameter, so wrongPassword can reuse every other setting unchanged.
	 */
	private static Settings params(String port, String password) {
		Settings params = new Settings();
		params.setString("PARAM_DB_HOST", "127.0.0.1");
		params.setString("PARAM_DB_PORT", port);
		params.setString("PARAM_DB_NAME", "lftest");
		params.setString("PARAM_DB_USER", "lftest");
		params.setString("PARAM_DB_USER_PWD", password);
		return params;
	}

	private static void run(DatabaseDescriptor service, String port, String dropSchema) throws Exception {
		AbstractDatabase db = DatabaseRoundTrip.connect(new ResourceFactory(), service, params(port, "lftest"));
		try {
			// Dropping first lets the test run again on a server that keeps its data between runs;
			// both drop statements use IF EXISTS, so a fresh server passes this step.
			DbUtils.executeUpdate(db.getConnection(), dropSchema);
			DatabaseRoundTrip.roundTrip(db);
		} finally {
			db.disconnect();
		}
	}

	private static void wrongPassword(DatabaseDescriptor service, String port) {
		ResourceFactory manager = new ResourceFactory();
		manager.addService(service);
		Settings params = params(port, "not-the-password");
		params.setString(ConfigItem.KEY_CONNECTOR_TYPE, service.getName());
		// acquireHandle yields the database object for the item, so connectTo can be called
		// directly and its result code compared.
		AbstractDatabase db = manager.acquireHandle(new ConfigItem("wrong", params, manager), true);
		assertEquals(2, db.connectTo(db.getConnectionUrl()));
		// the connection dialog's check says so too
		ProgressTask check = TaskFactory.createConnectionCheckTask(null, null, new ConfigItem("wrong2", params, manager), 30, false, -1, true);
		check.getTask().run();
		assertEquals(ProgressTask.STATUS_FAILED, check.getStatus());
		// The last message is trimmed before the comparison, so whitespace around it does not
		// matter; the expected text is read from the same message source the task uses.
		assertEquals(Messages.getMessage(TaskFactory.class, "LOGIN_FAILED"), check.getLastMessage().trim());
	}

	@Test
	void postgresql() throws Exception {
		// An assumption skips the test rather than failing it, so the suite still passes where no
		// server is running.
		assumeTrue(DatabaseRoundTrip.listening(5432), "no PostgreSQL on 127.0.0.1:5432");
		run(PostgresqlDatabase.createDescriptor(true, false), "5432", "DROP SCHEMA IF EXISTS SHOP CASCADE");
		wrongPassword(PostgresqlDatabase.createDescriptor(true, false), "5432");
	}

	@Test
	void postgresqlNullBlobReadsAsNullStream() throws Exception {
		assumeTrue(DatabaseRoundTrip.listening(5432), "no PostgreSQL on 127.0.0.1:5432");
		AbstractDatabase db = DatabaseRoundTrip.connect(new ResourceFactory(), PostgresqlDatabase.createDescriptor(true, false), params("5432", "lftest"));
		try {
			ResultSet rs = DbUtils.executeQuery(db.getConnection(), "SELECT CAST(NULL AS BYTEA) AS DATA");
			assertTrue(rs.next());
			// A NULL bytea value must come back as a null stream, both by column label and by
			// index 1, the same column.
			assertNull(db.readBlobStream("DATA", rs));
			assertNull(db.readBlobStream(1, rs));
			DbUtils.closeResultSet(rs);
		} finally {
			db.disconnect();
		}
	}

	@Test
	void mariadb() throws Exception {
		assumeTrue(DatabaseRoundTrip.listening(3306), "no MariaDB on 127.0.0.1:3306");
		// MariaDB has no schema level separate from databases, so SHOP is dropped as a database.
		run(RemoteConnector.createDescriptor(true, false), "3306", "DROP DATABASE IF EXISTS SHOP");
		wrongPassword(RemoteConnector.createDescriptor(true, false), "3306");
	}
}
