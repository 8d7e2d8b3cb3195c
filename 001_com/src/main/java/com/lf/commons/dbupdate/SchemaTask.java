package com.lf.commons.dbupdate;

import com.lf.commons.database.AbstractDatabase;

import java.sql.Connection;
import java.util.Properties;

/**
 * The basic interface to be implemented by all classes that execute a
 * particular kind of a database action.
 */
public interface SchemaTask {

	/**
	 * Executes the sql action step.
	 * @param connector	database connector
	 * @param connection the current jdbc connection
	 * @param properties a set of properties setup for this action step
	 * @return boolean flag whether the execution succeeded
	 */
	public abstract boolean execute(AbstractDatabase connector, Connection connection, Properties properties);

}
