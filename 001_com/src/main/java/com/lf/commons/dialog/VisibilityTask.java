package com.lf.commons.dialog;

/**
 * Changes the dialog visibility outside the event dispatch thread
 */
class VisibilityTask implements Runnable {
	final boolean visible;
	final VfsFileChooserDialog dialog;
	
	/**
	 * Constructor from passed data
	 * @param dialog the dialog this is listening to
	 * @param visible whether or not the dialog goes visible
	 */
	VisibilityTask(VfsFileChooserDialog dialog, boolean visible) {
		this.dialog = dialog;
		this.visible = visible;
	}
	
	/**
	 * Implements visibility listener
	 */
	public void run() {
		dialog.setVisible(visible);
	}
}
