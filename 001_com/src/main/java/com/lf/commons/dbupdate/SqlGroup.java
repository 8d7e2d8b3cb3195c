package com.lf.commons.dbupdate;

import com.lf.commons.util.EntryEquality;

import java.beans.Beans;

/**
Holder for patch scripts within an update action.
 */
public class SqlGroup
{
	private String name;
	private boolean required; 
	private SqlScript[] scripts;
	

	public SqlGroup() throws InstantiationException
	{
		if (Beans.isDesignTime() == false)
			throw new InstantiationException("Do not use this constructor!");
	}
	

	/**
	Constructs an SQL group object.
	@param	name					the group's caption/identifier
	@param	required				true if group needs to match, false otherwise
	@param	scripts					the set of SQL scripts to be included in this group
	@throws	NullPointerException	if param scripts is null
	 */
	public SqlGroup(String name, boolean required, SqlScript[] scripts)
	{
		if (scripts == null)
			throw new NullPointerException();
		this.name = name;
		this.required = required;
		this.scripts = scripts;
	}

	
	/**
	Returns a textual representation of this group.
	@return	(String)the required flag of this group
	 */
	@Override
	public String toString()
	{
		return String.valueOf(this.required);
	}
	

	/**
	Checks this group for equality with another group.
	@param	group	the group to compare to
	@return			true if the specified group is equal to this group
	 */
	public boolean isSameAs(SqlGroup group)
	{
		return EntryEquality.areEqual(this,group);
	}
	
	
	/**
	Retrieves the group's caption/identifier.
	@return	(String)the caption/identifier of the group
	*/
	
	public String getName()
	{
		return this.name;
	}
	
	
	/**
	Retrieves whether group needs to match a database in order for the update to succeed. A group
	consists of one or more scripts.
	@return	(boolean)true if group needs to match, false otherwise
	 */
	public boolean isRequired()
	{
		return this.required;
	}
	
	
	/**
	Returns this group's scripts
	@return	(SqlScript[])array of SQL scripts.
	 */
	public SqlScript[] getScripts()
	{
		return this.scripts;
	}

}
