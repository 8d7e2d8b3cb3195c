/*
 * Runs the shared round trip and related checks against embedded Derby databases, each kept under
 * the test's temporary folder with a name of its own. Each test connects through
 * DatabaseRoundTrip.connect with parameters from params. It then runs its update, backup or CSV
 * load on the test thread, calling run on the task directly so the status can be asserted at once.
 * Each test disconnects in a finally block, whatever the outcome.
 */
package com.lf.commons.dbupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.backup.ImportBackupTask;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.javadb.DerbyEmbeddedDatabase;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.DeployProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The database round trip on an embedded Derby database in a temporary folder, then a backup through ImportBackupTask. */
class DerbyRoundTripTest {

	/**
	 * JUnit gives each test method a fresh folder, so the databases below start out empty.
	 */
	@TempDir
	Path dir;

	/**
	 * Points the database name into the temporary folder; the ;create=true suffix makes the
	 * embedded driver create the database on its first connect, and one role serves as both admin
	 * and user.
	 */
	private Settings params(String name) {
		Settings params = new Settings();
		params.setString("PARAM_DB_NAME", new File(dir.toFile(), name).getPath() + ";create=true");
		params.setString("PARAM_DB_ADMIN", "lftest");
		params.setString("PARAM_DB_ADMIN_PWD", "lftest");
		params.setString("PARAM_DB_USER", "lftest");
		params.setString("PARAM_DB_USER_PWD", "lftest");
		return params;
	}

	@Test
	void createsLoadsAndExports() throws Exception {
		ResourceFactory manager = new ResourceFactory();
		// connect registers the descriptor with this manager and returns the connected database;
		// the later backup export needs the same manager.
		AbstractDatabase db = DatabaseRoundTrip.connect(manager, DerbyEmbeddedDatabase.createDescriptor(true, false), params("shop"));
		try {
			// Creates SHOP through shop_update.xml, loads customers.csv and checks the export; the
			// backup below reads the rows this leaves behind.
			DatabaseRoundTrip.roundTrip(db);

			// CUSTOMER gets a sequence that hands out 5 next
			assertTrue(db.createSequence("SHOP", "CUSTOMER", 5));

			// the backup task writes the same export into a file
			File backup = new File(dir.toFile(), "shop.xml");
			Vector schemas = new Vector();
			// Each entry names a schema and two patterns; with CUST.* and SEQ_.* the checks below
			// expect exactly one table, CUSTOMER, in the file.
			schemas.add(new String[] { "SHOP", "CUST.*", "SEQ_.*" });
			ProgressTask task = ImportBackupTask.createBackupExport(null, null, null, backup, manager, db, schemas,
				new String[] { "DATA" }, null, null, null, "test", false);
			task.getTask().run();
			assertEquals(ProgressTask.STATUS_SUCCESS, task.getStatus(), task.getLastMessage());
			Document doc = new SAXBuilder(false).build(backup);
			assertEquals("1", XPath.newInstance("/database_data/tabledata/@count").valueOf(doc));
			// Row index 3 holds Carol, the third customer loaded; field[2] is the same field that
			// held Bob's name at row 2 in the round trip.
			assertEquals("Carol", XPath.newInstance("//table[@name='CUSTOMER']/row[@index='3']/field[2]").valueOf(doc));
			// The nextval attribute carries the 5 that was passed to createSequence above.
			assertEquals("5", XPath.newInstance("//table[@name='CUSTOMER']/@nextval").valueOf(doc));
		} finally {
			// Disconnecting in finally releases the embedded database even when an assertion
			// fails.
			db.disconnect();
		}
	}

	@Test
	void elevenUpdatesInOneJvmAllRun() throws Exception {
		// One connection serves all eleven updates, so any state the updates leave in the JVM or
		// on the connection builds up across the passes.
		AbstractDatabase db = DatabaseRoundTrip.connect(new ResourceFactory(), DerbyEmbeddedDatabase.createDescriptor(true, false), params("eleven"));
		try {
			for (int i = 1; i <= 11; i++) {
				// Each pass maps the alias DATA to a new schema, SHOP1 to SHOP11, so the tables of
				// shop_update.xml are created afresh instead of meeting those of the pass before.
				db.addSchema("DATA", "SHOP" + i);
				DatabaseUpdate update = new DatabaseUpdate();
				update.readRequest(getClass().getResourceAsStream("shop_update.xml"));
				ProgressTask task = DatabaseUpdater.createUpdateTask(null, null, db, new SchemaInfo(), update, null, null,
					new DeployProperties(new ByteArrayInputStream("schema.version=2\n".getBytes())), "SCHEMAPROPS", null, new String[] { "DATA" }, false);
				task.getTask().run();
				// The message names the pass, so a failure shows which of the eleven updates
				// stopped.
				assertEquals(ProgressTask.STATUS_SUCCESS, task.getStatus(), "update " + i + ": " + task.getLastMessage());
			}
		} finally {
			db.disconnect();
		}
	}

	@Test
	void csvLoaderFillsTheTableOfItsSchema() throws Exception {
		AbstractDatabase db = DatabaseRoundTrip.connect(new ResourceFactory(), DerbyEmbeddedDatabase.createDescriptor(true, false), params("csv"));
		try {
			// The table is made by hand, without the update, so the loader is checked on its own;
			// Derby creates the schema SHOP along with the table.
			DbUtils.executeUpdate(db.getConnection(), "CREATE TABLE SHOP.CUSTOMER (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(60) NOT NULL, CITY VARCHAR(40))");
			Properties props = new Properties();
			props.setProperty(CsvLoader.LOCATOR_PROPERTY, DatabaseRoundTrip.class.getName());
			props.setProperty(CsvLoader.RESOURCE_PROPERTY, "customers.csv");
			props.setProperty(CsvLoader.ENCODING_PROPERTY, "UTF-8");
			props.setProperty(CsvLoader.SCHEMA_PROPERTY, "SHOP");
			props.setProperty(CsvLoader.TABLE_PROPERTY, "CUSTOMER");
			props.setProperty(CsvLoader.MODE_PROPERTY, CsvLoader.MODE_REPLACE);
			// execute is given both the database and its JDBC connection and must report true.
			assertTrue(new CsvLoader().execute(db, db.getConnection(), props));
		} finally {
			db.disconnect();
		}
	}
}
