package com.lf.commons.dialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scales the preview of the capture dialog to the dialog's new size.
 */
class DialogComponentListener extends ComponentAdapter {
	final CaptureDialog dialog;

	DialogComponentListener(CaptureDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.updatePreview();
	}
}
