package com.lf.commons.filebrowser;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.util.ArrayUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * Lists the folder chosen in the drive or folder selector of a {@link FileBrowserPanel2}
 * into its file table. A chosen drive opens its root folder.
 */
class FolderItemListener
implements ItemListener {

	/**
	 * The panel whose selectors this listener follows.
	 */
	final FileBrowserPanel2 panel;

	/**
	 * True while the listener itself selects the drive of the shown folder.
	 */
	boolean adjusting = false;

	/**
	 * The latest listing; an older one that ends later is not shown.
	 */
	BackgroundTask activeTask = null;

	FolderItemListener(FileBrowserPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() != ItemEvent.SELECTED || this.adjusting)
			return;

		if (evt.getSource() == this.panel.driveSelector) {
			//
			// open the root of the drive: the folder selector reports it
			//
			File root = (File)((ComboItem)evt.getItem()).getValue();
			this.panel.folderSelector.selectFile(root);
		} else
			createLoadTask(true);
	}

	/**
	 * Resets the browser to the parent of the shown folder (the " .." row).
	 */
	void reset() {
		File folder = this.panel.folderSelector.getSelectedFile();
		File parent = folder != null ? folder.getAbsoluteFile().getParentFile() : null;
		if (parent != null)
			this.panel.folderSelector.selectFile(parent);
	}

	/**
	 * Creates the task that lists the folder of the folder selector into the file table.
	 * Called on the event dispatch thread.
	 * @param execute start the task
	 * @return the task, <code>null</code> if no folder is selected
	 */
	BackgroundTask createLoadTask(boolean execute) {
		File folder = this.panel.folderSelector.getSelectedFile();
		if (folder == null) {
			ComponentUtils.setEnabledRecursive(this.panel, true);
			return null;
		}

		if (this.activeTask != null)
			this.activeTask.cancel();
		this.activeTask = new LocalListingTask(this, folder);
		this.panel.statusLabel.setText(Messages.format(FileBrowserPanel2.class, "MSG_READING",
			new String[] { "%dir%" }, new String[] { folder.getAbsolutePath() }));
		if (execute)
			this.activeTask.execute();
		return this.activeTask;
	}

	/**
	 * Shows a listing in the file table, unless a later one was started, and selects
	 * the drive of the folder.
	 * @param task the listing
	 * @param rows its rows, <code>null</code> if the folder could not be read
	 */
	void showListing(LocalListingTask task, Object[][] rows) {
		if (task != this.activeTask)
			return;
		this.activeTask = null;

		if (rows != null) {
			this.panel.fileTable.setModel(this.panel.createModel(rows));
			int count = rows.length > 0 && task.folder.getAbsoluteFile().getParentFile() != null ? rows.length - 1 : rows.length;
			this.panel.statusLabel.setText(Messages.format(FileBrowserPanel2.class, "MSG_ENTRIES",
				new String[] { "%count%" }, new String[] { String.valueOf(count) }));
		} else
			this.panel.statusLabel.setText(Messages.format(FileBrowserPanel2.class, "MSG_UNREADABLE",
				new String[] { "%dir%" }, new String[] { task.folder.getAbsolutePath() }));

		//
		// select the drive of the folder, without opening its root
		//
		File root = task.folder.getAbsoluteFile();
		while (root.getParentFile() != null)
			root = root.getParentFile();
		this.adjusting = true;
		try {
			for (int index = 0; index < this.panel.driveSelector.getItemCount(); index++) {
				ComboItem item = (ComboItem)this.panel.driveSelector.getItemAt(index);
				if (ArrayUtils.isSameFile((File)item.getValue(), root))
					this.panel.driveSelector.setSelectedIndex(index);
			}
		} finally {
			this.adjusting = false;
		}

		ComponentUtils.setEnabledRecursive(this.panel, true);
	}

}
