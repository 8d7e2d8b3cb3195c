/*
 * Sets the given model on the dialog's result table, then turns off column drag reordering in its
 * header, as one Runnable step.
 */
package com.lf.commons.dialog;

import javax.swing.table.TableModel;

class SetTableModelTask implements Runnable
	{
	final TableModel model;
	final RegisterDialog dialog;

	SetTableModelTask(RegisterDialog dialog, TableModel model)
		{
		this.dialog = dialog;
		this.model = model;
		}

	public void run()
		{
		dialog.resultTable.setModel(model);
		dialog.resultTable.getTableHeader().setReorderingAllowed(false);
		}
	}
