package com.lf.commons.dbupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.ResourceFactory;
import com.lf.commons.database.export.DatabaseExporter;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.DeployProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * The round trip every database test runs: connect through a {@link ResourceFactory}, create the
 * tables of <tt>shop_update.xml</tt> through {@link DatabaseUpdater} (its task group loads
 * <tt>customers.csv</tt> with {@link CsvLoader}), export schema and data with
 * {@link DatabaseExporter} and read the export back.
 */
abstract class DatabaseRoundTrip {

	/** @return true if a server listens on 127.0.0.1 at the port */
	static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Connects a connection of the given connector with the given parameters. */
	static AbstractDatabase connect(ResourceFactory manager, DatabaseDescriptor service, Settings params) {
		manager.addService(service);
		params.setString(ConfigItem.KEY_CONNECTOR_TYPE, service.getName());
		ConfigItem item = new ConfigItem(manager.generateUniqueKey(), params, manager);
		item.setName("test");
		return manager.connect(item, false);
	}

	/** Creates schema SHOP (alias DATA) with its tables, loads the CSV, exports and checks the export. */
	static void roundTrip(AbstractDatabase db) throws Exception {
		assertNotNull(db, "connected");
		db.addSchema("DATA", "SHOP");
		DatabaseUpdate update = new DatabaseUpdate();
		try (InputStream in = DatabaseRoundTrip.class.getResourceAsStream("shop_update.xml")) {
			assertTrue(update.readRequest(in));
		}
		DeployProperties deploy = new DeployProperties(new ByteArrayInputStream(
			"product.name=Shop\nversion=1.0\nbuild=7\nschema.version=2\n".getBytes(StandardCharsets.ISO_8859_1)));
		SchemaInfo schema = new SchemaInfo();
		ProgressTask task = DatabaseUpdater.createUpdateTask(null, null, db, schema, update, null, null, deploy,
			"SCHEMAPROPS", null, new String[] { "DATA" }, false);
		task.getTask().run();
		assertEquals(ProgressTask.STATUS_SUCCESS, task.getStatus(), task.getLastMessage());

		// the rows and the schema version are in the database
		ResultSet rs = DbUtils.executeQuery(db.getConnection(), "SELECT NAME FROM SHOP.CUSTOMER WHERE ID = 2");
		assertTrue(rs.next());
		assertEquals("Bob \"the builder\"", rs.getString(1));
		DbUtils.closeResultSet(rs);
		SchemaInfo stored = new SchemaInfo();
		assertTrue(stored.loadProperties(db.getConnection(), "SELECT SPKEY, SPVALUE FROM SHOP.SCHEMAPROPS"));
		assertEquals("2", stored.getSchemaVersion());

		// export schema and data, read them back
		Vector schemas = new Vector();
		schemas.add(new String[] { "SHOP", null, "SCHEMAPROPS" });
		DatabaseExporter exporter = new DatabaseExporter(db, schemas, new String[] { "DATA" }, null, null, true, true, true, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.writeToStream(out, DatabaseExporter.createWriteProperties());
		Document doc = new SAXBuilder(false).build(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("2", XPath.newInstance("/database_data/tabledata/@count").valueOf(doc));
		List tables = XPath.newInstance("/database_data/tabledata/table").selectNodes(doc);
		// CUSTOMER comes before ORDERS, which refers to it
		assertEquals("CUSTOMER", ((Element) tables.get(0)).getAttributeValue("name"));
		assertEquals("ORDERS", ((Element) tables.get(1)).getAttributeValue("name"));
		assertEquals("3", ((Element) tables.get(0)).getAttributeValue("count"));
		assertEquals("Bob \"the builder\"", XPath.newInstance(
			"/database_data/tabledata/table[@name='CUSTOMER']/row[@index='2']/field[2]").valueOf(doc));
		assertEquals("DATA", ((Element) tables.get(0)).getAttributeValue("defaultschema"));
		// ORDERS has no sequence
		assertNull(((Element) tables.get(1)).getAttributeValue("sequence"));
	}
}
