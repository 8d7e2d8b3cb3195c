package com.lf.commons.dbupdate;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;

/**
 * A single database update specification group for a given application or application type.
 */
public class DatabaseGroup {

	/** The descriptive name of this database specification group used for displaying to the user. */
	private String name;

	/** Whether this database update specification group is enabled. */
	private boolean enabled;

	/** The database update specifications of this group. */
	private DatabaseSpec[] specs;

	/**
	 * An empty database specification group for design time only.
	 * @throws InstantiationException if the constructor is called at run time
	 */
	public DatabaseGroup() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a new database specification group
	 * @param name the descriptive name of this database specification group used for displaying to the user
	 * @param enabled whether this database update specification group is enabled
	 * @param specs the database update specifications of this group
	 */
	public DatabaseGroup(String name, boolean enabled, DatabaseSpec[] specs) {
		if (specs == null)
			throw new NullPointerException();

		this.name = name;
		this.enabled = enabled;
		this.specs = specs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return(String.valueOf(enabled));
	}

	/**
	 * Compares name and enabled flag with those of the other group.
	 */
	public boolean sameAs(final DatabaseGroup othergroup) {
		if (!ArrayUtils.areEqual(name, othergroup.name)) return(false);
		if (enabled != othergroup.enabled) return(false);
		return(true);
	}

	public String getName() { return(name); }
	public boolean isEnabled() { return(enabled); }
	public DatabaseSpec[] getSpecs() { return(specs); }

}
