package com.lf.commons.vfs.session;

/**
 * Sets the sorted model on the find results table (event dispatch thread).
 */
class InstallSorterTask implements Runnable
{
	final FindResultsPanel owner;
	final TableSorter sorter;

	InstallSorterTask(FindResultsPanel p, TableSorter s)
	{
		owner = p;
		sorter = s;
	}

	public void run()
	{
		owner.tableFiles.setModel(sorter);
	}
}
