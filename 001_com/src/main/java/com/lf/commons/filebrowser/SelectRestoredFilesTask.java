package com.lf.commons.filebrowser;

import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.ComponentUtils;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Selects the files initially passed to the file browser panel in its file table.
 * Used by {@link RestoreLastPathTask}.
 */
class SelectRestoredFilesTask
implements Runnable {

	final RestoreLastPathTask restoreTask;
	final BackgroundTask bgTask;

	SelectRestoredFilesTask(RestoreLastPathTask restoreTask,
							final BackgroundTask bgTask) {
		this.restoreTask = restoreTask;
		this.bgTask = bgTask;
	}

	/**
	 * Waits for the background task first, so the table contents it loads can be searched for the
	 * initial files.
	 */
	@Override
	public void run() {
		// allow background task to deploy
		if (this.bgTask != null)
			this.bgTask.waitFor();

		// the file table and status label are updated on the event dispatch thread
		if (!SwingUtilities.isEventDispatchThread()) {
			// Re-posts a copy with no background task, so the wait is not repeated on the event
			// dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					new SelectRestoredFilesTask(SelectRestoredFilesTask.this.restoreTask, null).run();
				}
			});
			return;
		}

		// do nothing if no file was passed
		if (this.restoreTask.loadTask.panel.initialFiles == null  ||  this.restoreTask.loadTask.panel.initialFiles.length < 1)
			return;

		//
		// Depending the number of specified files:
		// If there is one, either select it or present its name in the status label.
		// If the are more than one, select those that are present.
		//
		if(this.restoreTask.loadTask.panel.initialFiles.length == 1) {
			// -1 means the file is not in the table. A single missing file still shows its name in
			// the status label.
			int idx = this.restoreTask.loadTask.panel.findInitialFileIndex(this.restoreTask.loadTask.panel.initialFiles[0].getName());
			if(idx != -1) {
				// Replaces any existing selection with just this row.
				this.restoreTask.loadTask.panel.fileTable.getSelectionModel().setSelectionInterval(idx, idx);
				ComponentUtils.scrollToRow(this.restoreTask.loadTask.panel.fileTable, idx);
			} else
				this.restoreTask.loadTask.panel.statusLabel.setText(this.restoreTask.loadTask.panel.initialFiles[0].getName());
			return;
		}

		//
		// select and scroll to all items
		//
		for(File file : this.restoreTask.loadTask.panel.initialFiles) {
			int idx = this.restoreTask.loadTask.panel.findInitialFileIndex(file.getName());
			if(idx != -1) {
				// Adds to the selection, so every file that is found stays selected. Missing files
				// are skipped silently, and the view ends scrolled to the last row found.
				this.restoreTask.loadTask.panel.fileTable.getSelectionModel().addSelectionInterval(idx, idx);
				ComponentUtils.scrollToRow(this.restoreTask.loadTask.panel.fileTable,  idx);
			}
		}
	}

}
