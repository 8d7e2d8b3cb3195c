package com.lf.commons.ui.editor;

/**
 * Closes the document of a {@link TextEditorPanel} on the event thread:
 * stops a running task, empties the text and forgets the resource.
 */
class RefreshRunnable implements Runnable {

	final TextEditorPanel panel;

	RefreshRunnable(TextEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (panel.currentTask != null) {
			panel.currentTask.cancel();
			panel.currentTask = null;
		}
		panel.writable = false;
		panel.textArea.setText("");
		panel.resource = null;
		panel.dirty = false;
		panel.writable = true;
		panel.propertiesView.show(null, panel);
	}
}
