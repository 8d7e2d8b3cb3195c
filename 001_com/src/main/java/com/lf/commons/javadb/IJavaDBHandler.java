package com.lf.commons.javadb;

/**
 * Creates a new Java DB (Derby) database for a {@link DerbyDatabaseCreator} task.
 */
public interface IJavaDBHandler {

	/**
	 * @return <code>true</code> if the handler lacks what it needs to create the database
	 */
	boolean isInvalid();

	/**
	 * Creates the database.
	 * @return <code>true</code> if the database was created
	 * @throws Exception on any error; an {@link InterruptedException} when cancelled
	 */
	boolean createDatabase() throws Exception;
}
