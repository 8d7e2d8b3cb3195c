/*
 * Holds the name, description, icon and the enabled, local and hidden flags describing a database
 * bean. The full constructor rejects a null name, description or icon, and after construction only
 * the enabled flag can change.
 */
package com.lf.commons.database;

import com.lf.commons.util.EntryEquality;

import java.beans.Beans;

import javax.swing.ImageIcon;

/**
 * A DatabaseDescriptor contains common information about a database bean.<br>
 *
 */
public class DatabaseDescriptor {
	protected String name=null;
	protected String description=null;
	protected ImageIcon icon=null;
	protected boolean enabled=false;
	protected boolean local=false;
	protected boolean hidden=false;

	/**
	 * Use this constructor with caution!
	 * @throws InstantiationException
	 */
	public DatabaseDescriptor() throws InstantiationException {
		// The no-argument form is meant for bean builder tools, so outside design time it always
		// throws.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	public DatabaseDescriptor(String name, String description, ImageIcon icon, boolean enabled, boolean local, boolean hidden) {
		if (name==null) throw new NullPointerException();
		if (description==null) throw new NullPointerException();
		if (icon==null) throw new NullPointerException();
		this.name=name;
		this.description=description;
		this.icon=icon;
		this.enabled=enabled;
		this.local=local;
		this.hidden=hidden;
	}
	
	@Override
	public String toString() {
		// For an instance made by the design-time constructor this returns null, since name is
		// never set there.
		return name;
	}
	
	public boolean matches(DatabaseDescriptor dd) {
		// Comparison is delegated to EntryEquality; this class does not override equals.
		return EntryEquality.areEqual(this,dd);
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public ImageIcon getIcon() {
		return icon;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean b) {
		enabled=b;
	}
	
	public boolean isLocal() {
		return local;
	}
	
	public boolean isHidden() {
		return hidden;
	}
}
