package com.lf.commons.ui.renderer;

import java.beans.Beans;

import com.lf.commons.vfs.ConnectionUri;

public class LinkCell {
	
	// ----------------------------------------------------------------------------------------------------
	
	protected String text		= null;
	protected ConnectionUri link	= null;
	protected LinkListener action	= null;
	protected String tooltip	= null;
	protected boolean visited	= false;
	protected Object userObject	= null;
	
	// ----------------------------------------------------------------------------------------------------
	
	public LinkCell() throws InstantiationException {
    	
		super();
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	public LinkCell(final String text, final ConnectionUri link, final String tooltip) {
		
		super();
		
		this.text = text;
		this.link = link;
		this.action = null;
		this.tooltip = tooltip;
	}
	
	public LinkCell(final String text, final String link, final String tooltip) {
		
		super();
		
		this.text = text;
		try {
			this.link = new ConnectionUri(link);
		}
		catch(final Exception e) {
			this.link = null;
		}
		this.action = null;
		this.tooltip = tooltip;
	}
	
	public LinkCell(final String text, final LinkListener action, final String tooltip) {
		
		super();
		
		this.text = text;
		this.link = null;
		this.action = action;
		this.tooltip = tooltip;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	/**
	 * @return The text of this cell.
	 */
	public String getText() {
		
		return this.text;
	}
	
	/**
	 * @param text The text of this cell.
	 */
	public void setText(final String text) {
		
		this.text = text;
	}
	
	/**
	 * @return The link of this cell.
	 */
	public ConnectionUri getLink() {
		
		return this.link;
	}
	
	/**
	 * @param link The link of this cell.
	 */
	public void setLink(final ConnectionUri link) {
		
		this.link = link;
	}
	
	/**
	 * @return The action of this cell.
	 */
	public LinkListener getAction() {
		
		return this.action;
	}
	
	/**
	 * @param action The action of this cell.
	 */
	public void setAction(final LinkListener action) {
		
		this.action = action;
	}
	
	/**
	 * @return The optional tooltip of this cell.
	 */
	public String getTooltip() {
		
		return this.tooltip != null ? this.tooltip : this.link != null ? this.link.getUriString() : null;
	}
	/**
	 * @param tooltip The optional tooltip of this cell.
	 */
	public void setTooltip(final String tooltip) {
		
		this.tooltip = tooltip;
	}
	
	/**
	 * @return The visited state of this cell.
	 */
	public boolean isVisited() {
		
		return this.visited;
	}
	
	/**
	 * @param visited The visited state of this cell.
	 */
	public void setVisited(final boolean visited) {
		
		this.visited = visited;
	}
	
	/**
	 * Sets the file the link points at (kept as the user object).
	 * @param file the file
	 */
	public void setFile(final java.io.File file) {
		
		setUserObject(file);
	}
	
	/**
	 * @return The user object of this cell.
	 */
	public Object getUserObject() {
		
		return this.userObject;
	}
	
	/**
	 * @param data The user object of this cell.
	 */
	public void setUserObject(final Object data) {
		
		this.userObject = data;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	@Override
    public String toString() {
		
		return this.text != null ? this.text : this.link.toString();
	}
	
	// ----------------------------------------------------------------------------------------------------

}
