package com.lf.commons.diagnostics;

import javax.swing.table.TableModel;

/**
 * Installs an {@linkplain EncodingsTableModel encodings table model} on
 * {@link EncodingsPanel}'s table and disables column reordering.
 */
class EncodingsModelInstaller implements Runnable {


	final TableModel model;
	final EncodingsPanel owner;


	/**
	 * Creates a new instance.
	 * @param owner Owning tab.
	 * @param model Table model to install.
	 */
	EncodingsModelInstaller(EncodingsPanel owner, TableModel model) {
		this.owner = owner;
		this.model = model;
	}


	@Override
	public void run() {
		owner.encodingsTable.setModel(model);
    	owner.encodingsTable.getTableHeader().setReorderingAllowed(false);
	}
}
