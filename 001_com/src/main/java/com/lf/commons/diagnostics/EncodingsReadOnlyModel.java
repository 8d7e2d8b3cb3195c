package com.lf.commons.diagnostics;

import javax.swing.table.DefaultTableModel;

/**
 * Read only table model for {@link EncodingsPanel}'s table.
 */
@SuppressWarnings("serial")
class EncodingsReadOnlyModel extends DefaultTableModel {


	boolean[] editableColumns = new boolean[] { false, false };
	final EncodingsPanel owner;


	/**
	 * Creates a new model.
	 * @param owner Tab that created the model.
	 */
	EncodingsReadOnlyModel(EncodingsPanel owner, Object[][] rows, Object[] names) {
		super(rows, names);
		this.owner = owner;
	}


	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return editableColumns[columnIndex];
	}
}
