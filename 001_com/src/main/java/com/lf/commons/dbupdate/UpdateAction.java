package com.lf.commons.dbupdate;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;

/**
Holds a group of commands to run during an update specified by a DatabaseUpdate object.
 */
public class UpdateAction
{
	private String name;
	private Object[] items;

	
	public UpdateAction() throws InstantiationException
	{
		if (Beans.isDesignTime() == false)
			throw new InstantiationException("Do not use this constructor!");
	}
	
	
	/**
	Creates an update action containing SQL groups and task groups.
	@param	name					the name/identifier of the action for logging purposes (null if none)
	@param	items					the action's groups
	@throws	NullPointerException	if param items is null
	*/
	public UpdateAction(String name, Object[] items)
	{
		if (items == null)
			throw new NullPointerException();
		this.name = name;
		this.items = items;
	}
	
	
	/**
	Returns a textual representation of this action.
	@return	(String)the name of this action
	@see		#getName()
	*/
	@Override
	public String toString()
	{
		return name;
	}
	
	
	/**
	Checks this action for equality with another action by comparing their names.
	@param	action	the action to compare to
	@return			true if the action specified by param action is equal to this action
	*/
	public boolean isSameAs(UpdateAction action)
	{
		if (ArrayUtils.areEqual(this.name,action.name) == false)
			return false;
		
		return true;
	}
	
	
	/**
	Returns the name or identifier of this update action.
	@return	(String)the name/identifier of this action (or null)
	*/
	public String getName()
	{
		return this.name;
	}
	
	
	/**
	Returns the items of this update action.
	@return	(Object[])array of SqlGroup and DatabaseGroup objects
	*/
	public Object[] getItems()
	{
		return this.items;
	}

}
