package com.lf.commons.dbupdate;

import com.lf.commons.database.AbstractDatabase;

import java.sql.Connection;
import java.util.Properties;

/**
 * Task that passes a schema name and a table name to the connector.
 */
public class DropTableTask implements SchemaTask {

 	/** Parameter Key for the schema name. */
	public static final String KEY_SCHEMA = "SCHEMA";

	/** Parameter Key for the table name. */
	public static final String KEY_TABLE = "TABLE";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute(AbstractDatabase connector, Connection connection, Properties parameter) {
		boolean success = false;

		// parse parameters
		String schemaName = parameter.getProperty(KEY_SCHEMA);
		// A missing key gives a null name, which is passed on unchanged.
		String tableName = parameter.getProperty(KEY_TABLE);

		try {
			// Any exception from the connector is printed and turns into a false return instead of
			// propagating.
			success = connector.dropSequence(schemaName, tableName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return(success);
	}

}
