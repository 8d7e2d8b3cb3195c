/*
 * Moves keyboard focus to the panel's image label when run, as a Runnable that can be queued.
 */
package com.lf.commons.ui.editor;

class ImageFocusTask implements Runnable {
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		panel.labelImage_I18N.requestFocus();
	}

	ImageFocusTask(ImageEditorPanel panel_) {
		this.panel = panel_;
	}

	final ImageEditorPanel panel;
}
