package com.lf.commons.dbupdate;

import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.EntryEquality;
import java.util.StringJoiner;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;

/**
Holder for patch script within an update action.
 */
public class SqlScript
{
	private String id;
	private boolean failOnError;
	private boolean splitStatements;
	private String productName;
	private String productNameRegex;
	private String productVersion;
	private String productVersionRegex;
	private String[] statements;
	

	public SqlScript() throws InstantiationException
	{
		if (Beans.isDesignTime() == false)
			throw new InstantiationException("Do not use this constructor!");
	}

	
	/**
	Constructs a SQL script object.
	@param	id						the script's caption/identifier
	@param	failOnError				true to fail the update in case of an SQL error
	@param	splitStatements			true to split statements
	@param	productName				the script's target db engine
	@param	productNameRegex		regex to determine db engine
	@param	productVersion			the script's target db version
	@param	productVersionRegex		regex to determine db version
	@param	text					the patch's actual SQL statement(s)
	@throws	IllegalArgumentException if productNameRegex or productVersionRegex param is not a valid regex string
	@throws	NullPointerException	if the text param is null
	*/
	public SqlScript(String id, boolean failOnError, boolean splitStatements, String productName, String productNameRegex, String productVersion, String productVersionRegex, String text)
	{
		if (productNameRegex != null && StringUtils.isValidRegex(productNameRegex) == false)
			throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
		if (productVersionRegex != null && StringUtils.isValidRegex(productVersionRegex) == false)
			throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
		if (text == null)
			throw new NullPointerException();
		this.id = id;
		this.failOnError = failOnError;
		this.splitStatements = splitStatements;
		this.productName = productName;
		this.productNameRegex = productNameRegex;
		this.productVersion = productVersion;
		this.productVersionRegex = productVersionRegex;
		if (splitStatements == true)
			splitStatements(text);
		else
		{
			String statement = normalizeSql(text);
			this.statements = new String[] {statement};
		}
	}
	
	
	// statements are separated by blank lines
	private void splitStatements(String text)
	{
		this.statements = new String[0];
		String[] lines = text.split("(\n)");
		StringBuilder sbStatement = new StringBuilder(0);
		for (String line : lines)
		{
			if (line.trim().length() == 0)
			{
				if (sbStatement.length() >= 1)
				{
					String statement = normalizeSql(sbStatement.toString());
					this.statements = (String[]) ArrayUtils.append(this.statements,statement);
					sbStatement = new StringBuilder(0);
				}
			}
			else
				sbStatement.append(line.trim()+' ');
		}
		if (sbStatement.length() >= 1)
		{
			String statement = normalizeSql(sbStatement.toString());
			this.statements = (String[]) ArrayUtils.append(this.statements,statement);
		}
	}

	
	/**
	Normalizes an SQL statement by removing empty lines, leading or trailing spaces and
	collapsing runs of whitespace.
	@param	statement			the SQL statement to normalize
	@return						(String)the normalized SQL statement
	@throws	NullPointerException	if param statement is null
	*/
	private static String normalizeSql(String statement)
	{
		StringJoiner lb = new StringJoiner(" ");
		String[] lines = statement.split("(\n)");
		for (String line : lines)
		{
			if (line.trim().length() == 0)
				continue;
			line = StringUtils.replace(line.trim(),"([\\s]{2,})"," ");
			lb.add(line);
		}
		return lb.toString();
	}

	
	/**
	Returns a textual representation of this script.
	@return	(String)the name of this script
	@see		#getId()
	*/
	@Override
	public String toString()
	{
		return String.valueOf((id != null) ? id : "");
	}
	
	
	/**
	Checks this script for equality with another script.
	@param	script	the script to compare to
	@return			true if the script specified by param script is equal to this script
	*/
	public boolean isSameAs(SqlScript script)
	{
		return EntryEquality.areEqual(this,script);
	}
	
	
	/**
	Retrieves the script's caption/identifier.
	@return	(String)the caption/identifier of the script
	*/
	public String getId()
	{
		return this.id;
	}
	

	/**
	Retrieves whether the update should be aborted upon error.
	@return	(boolean)true if update is to be aborted upon error, false otherwise
	*/
	public boolean isFailOnError()
	{
		return this.failOnError;
	}
	
	
	/**
	Retrieves whether script contents are to split into individual statements.
	@return	(boolean)true if script is to be split, false otherwise
	*/
	public boolean isSplitStatements()
	{
		return this.splitStatements;
	}
	

	/**
	Retrieves the name of the database product to which this script applies.
	@return	(String)the returned string
	*/
	public String getProductName()
	{
		return this.productName;
	}
	
	
	/**
	Retrieves the regex to be used for determining if script is to be run for some specfic DB engine.
	@return	(String)the returned regex as a string
	*/
	public String getProductNameRegex()
	{
		return this.productNameRegex;
	}
	
	
	/**
	Retrieves the database version to which this script applies.
	@return	(String)the version as a string (null if no version specified)
	*/
	public String getProductVersion()
	{
		return this.productVersion;
	}
	
	
	/**
	Retrieves the regex to be used for determining if script is to be run for some specfic DB version.
	@return	(String)the returned regex as a string
	*/
	public String getProductVersionRegex()
	{
		return this.productVersionRegex;
	}
	
	
	/**
	Returns the script's SQL statement(s).
	@return	(String[])array containing the SQL statements, one for each statement if the script is split up.
	*/
	public String[] getStatements()
	{
		return this.statements;
	}

}
