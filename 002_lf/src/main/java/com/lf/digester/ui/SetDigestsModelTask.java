package com.lf.digester.ui;

import javax.swing.table.TableModel;

/**
 * task to set the model of the URLs table
 */
class SetDigestsModelTask implements Runnable {
	// reference to outer class
	final DigestTablesPanel owner;

	SetDigestsModelTask(DigestTablesPanel owner, TableModel model) {
		this.owner = owner;
		this.model = model;
	}

	/**
	 * Associate the collected data with the table.
	 */
	public void run() {
		owner.urlsTable.setModel(model);
	}

	// fields
	final TableModel model;
}
