package com.lf.commons.filebrowser;

/**
 * Clears the selection from the file table after a directory change.
 */
class ClearSelectionLaterTask
implements Runnable {

	/**
	 * The owning listener.
	 */
	final FileTableMouseAdapter listener;

	/**
	 * Init this class.
	 */
	ClearSelectionLaterTask(FileTableMouseAdapter listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.panel.fileTable.clearSelection();
	}

}
