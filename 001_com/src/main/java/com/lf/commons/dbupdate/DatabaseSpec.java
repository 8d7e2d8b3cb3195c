package com.lf.commons.dbupdate;

import com.lf.commons.util.StringUtils;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.util.Properties;

/**
 * A single database update specification for a given application or application type.
 */
public class DatabaseSpec {

	/** The descriptive name of this database specification used for displaying to the user. */
	private String name;

	/** Whether this part of the database update specification is enabled. */
	private boolean enabled;

	/** The name of the database schema. */
	private String name_schemaname;

	/** A regular expression that determines which database name will match. */
	private String name_dbnameregex;

	/** The name of the used table or the prefix when tables with the same prefix are used. */
	private String name_tablename;

	/** A regular expression that determines which version of the matched table will match. */
	private String name_tableversionregex;

	/** The SQL filename. */
	private String name_sqlfile;

 	/** The properties attached to this specification. */
	private Properties props;

	/**
	 * An empty database specification for design time only.
	 * @throws InstantiationException if the constructor is called at run time
	 */
	public DatabaseSpec() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a database update specification for a given application or application type.
	 * @param name the descriptive name of this database specification used for displaying to the user
	 * @param enabled whether this part of the database update specification is enabled
	 * @param schemaname the name of the database schema
	 * @param dbnameregex a regular expression that determines which database name will match
	 * @param tablename the name of the used table or the prefix when tables with the same prefix are used
	 * @param tableversionregex a regular expression that determines which version of the matched table will match
	 * @param sqlfile the SQL filename
	 * @param props the properties attached to this specification
	 */
	public DatabaseSpec(String name, boolean enabled, String schemaname, String dbnameregex, String tablename, String tableversionregex, String sqlfile, Properties props) {
		if (dbnameregex != null && !StringUtils.isValidRegex(dbnameregex))
			throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
		if (tableversionregex != null && !StringUtils.isValidRegex(tableversionregex))
			throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
		if (sqlfile == null)
			throw new NullPointerException();
		if (props == null)
			throw new NullPointerException();

		this.name = name;
		this.enabled = enabled;
		this.name_schemaname = schemaname;
		this.name_dbnameregex = dbnameregex;
		this.name_tablename = tablename;
		this.name_tableversionregex = tableversionregex;
		this.name_sqlfile = sqlfile;
		this.props = props;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return(String.valueOf(name != null ? name: ""));
	}

	/**
	 * Compares all fields except the properties with those of the other specification.
	 */
	public boolean sameAs(final DatabaseSpec otherspec) {
		if (!ArrayUtils.areEqual(name, otherspec.name)) return(false);
		if (enabled != otherspec.enabled) return(false);
		if (!ArrayUtils.areEqual(name_schemaname, otherspec.name_schemaname)) return(false);
		if (!ArrayUtils.areEqual(name_dbnameregex, otherspec.name_dbnameregex)) return(false);
		if (!ArrayUtils.areEqual(name_tablename, otherspec.name_tablename)) return(false);
		if (!ArrayUtils.areEqual(name_tableversionregex, otherspec.name_tableversionregex)) return(false);
		if (!ArrayUtils.areEqual(name_sqlfile, otherspec.name_sqlfile)) return(false);
		return(true);
	}

	public String getName() { return(name); }
	public boolean isEnabled() { return(enabled); }
	public String getSchemaName() { return(name_schemaname); }
	public String getDbNameRegex() { return(name_dbnameregex); }
	public String getTableName() { return(name_tablename); }
	public String getDbVersionRegex() { return(name_tableversionregex); }
	public String getSqlFile() { return(name_sqlfile); }
	public Properties getProperties() { return(props); }

}
