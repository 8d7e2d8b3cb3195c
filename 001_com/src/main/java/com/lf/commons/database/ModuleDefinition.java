package com.lf.commons.database;

/**
 * A module registered in a {@link ConnectionManager2}: a database handle class whose module is
 * loaded is compatible with the manager (see {@link ConnectionManager2#isHandleModuleLoaded(AbstractDatabase)}).
 */
public class ModuleDefinition {
	protected final String id;

	/**
	 * @param id the module id: the class name of the database handles the module serves
	 */
	public ModuleDefinition(String id) {
		if (id == null) throw new NullPointerException();
		this.id = id;
	}

	/** @return the module id */
	public String getId() {
		return id;
	}
}
