/*
 * When run, installs the given model on the owner panel's file table, replacing the current model.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.TableModel;

class SetTableModelTask implements Runnable
{
	SetTableModelTask(final FileBrowserPanel owner, final TableModel tm)
	{
		this.owner = owner;
		this.model = tm;
	}

	@Override
	public void run()
	{
		this.owner.fileTable.setModel(this.model);
	}

	final FileBrowserPanel owner;
	final TableModel model;
}
