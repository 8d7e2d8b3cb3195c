package com.lf.commons.dbupdate;

import com.lf.commons.database.AbstractDatabase;

import java.sql.Connection;
import java.util.Properties;

/**
 * Task that passes a schema name, a table name and an initial value to the connector.
 */
public class CreateTableTask implements SchemaTask {

	/** Parameter key for the schema name. */
	public static final String KEY_SCHEMA = "SCHEMA";

	/** Parameter key for the table name. */
	public static final String KEY_TABLE = "TABLE";

	/** Parameter key for the initial value. */
	public static final String KEY_INITVAL = "INITVAL";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute(AbstractDatabase connector, Connection connection, Properties parameter) {
		// Stays false if the connector throws, so the caller only ever sees a flag.
		boolean success = false;

		// parse parameters
		String schemaName = parameter.getProperty(KEY_SCHEMA);
		String tableName = parameter.getProperty(KEY_TABLE);
		String initVal = parameter.getProperty(KEY_INITVAL);
		// A start value of 1 is used when no INITVAL is given.
		int initValue = 1;
		if (initVal != null) {
			// A non-numeric value is mapped to -1 so it fails the same range check as a negative
			// one: both "abc" and "-5" throw, while "0" passes.
			try { initValue = Integer.parseInt(initVal); }
			catch(Exception ex) { initValue = -1; }
			if (initValue < 0) throw new IllegalArgumentException("Parameter initval must be >= 0");
		}

		try {
			// Only connector exceptions are caught here; the IllegalArgumentException above
			// reaches the caller.
			success = connector.createSequence(schemaName, tableName, initValue);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return(success);
	}

}
