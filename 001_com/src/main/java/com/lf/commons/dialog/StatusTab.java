/*
 * Contract for one tab of a StatusDialog. TabUpdateTask calls refresh in the background, not on
 * the event thread.
 */
package com.lf.commons.dialog;

import com.lf.commons.file.AbstractDataItem;

import java.awt.Component;

public interface StatusTab {
	public String getTitle();
	
	public Component getComponent();
	
	public boolean isRefreshEnabled();
	
	public void refresh();
	
	public void release();
	
	public AbstractDataItem getModel();
	
	public void setModel(AbstractDataItem model);
}
