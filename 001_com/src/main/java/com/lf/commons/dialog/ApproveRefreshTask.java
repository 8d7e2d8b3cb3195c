package com.lf.commons.dialog;

/**
 * Refreshes the approve button outside the event dispatch thread
 */
class ApproveRefreshTask implements Runnable {
	final VfsFileChooserDialog dialog;
	
	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to
	 */
	ApproveRefreshTask(VfsFileChooserDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Implements action listener
	 */
	public void run() {
		dialog.updateApproveButton();
	}
}
