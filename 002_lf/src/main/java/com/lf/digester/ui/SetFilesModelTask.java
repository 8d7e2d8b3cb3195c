package com.lf.digester.ui;

import javax.swing.table.TableModel;

/**
 * task to set the model of the file digests table
 */
class SetFilesModelTask implements Runnable {
	// reference to outer class
	final DigestTablesPanel owner;

	SetFilesModelTask(DigestTablesPanel owner, TableModel model) {
		this.owner = owner;
		this.model = model;
	}

	/**
	 * Associate the collected data with the table.
	 */
	public void run() {
		owner.fileDigestsTable.setModel(model);
	}

	// fields
	final TableModel model;
}
