/*
 * Installs a given TableModel on the owning ResultsPanel's table only when run, so the swap can be
 * scheduled as a Runnable.
 */
package com.lf.commons.filecopy;

import javax.swing.table.TableModel;

class TableModelUpdater implements Runnable
{
	final TableModel model;
	final ResultsPanel owner;
	TableModelUpdater(ResultsPanel owner, TableModel model)
	{
		this.owner = owner;
		this.model = model;
	}
	
	public void run()
	{
		owner.table.setModel(model);
	}
}
