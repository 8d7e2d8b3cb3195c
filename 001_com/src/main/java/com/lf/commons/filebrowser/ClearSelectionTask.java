package com.lf.commons.filebrowser;

/**
 * Simple clears the selection from the file table.
 */
class ClearSelectionTask
implements Runnable {

	/**
	 * The owning listener.
	 */
	final FileTableMouseAdapter listener;

	/**
	 * Init this class.
	 */
	ClearSelectionTask(FileTableMouseAdapter listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.panel.fileTable.clearSelection();
	}

}
