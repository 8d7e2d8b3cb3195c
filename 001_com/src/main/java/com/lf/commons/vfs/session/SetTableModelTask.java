/*
 * Replaces the file table's model with the given one; as a Runnable it can be queued for the event
 * thread.
 */
package com.lf.commons.vfs.session;

import javax.swing.table.TableModel;

class SetTableModelTask implements Runnable {
	final TableModel model;
	final VfsSessionTab panel;
	
	SetTableModelTask(VfsSessionTab panel, TableModel model) {
		this.panel = panel;
		this.model = model;
	}
	
	public void run() {
		panel.fileTable.setModel(this.model);
	}
}
