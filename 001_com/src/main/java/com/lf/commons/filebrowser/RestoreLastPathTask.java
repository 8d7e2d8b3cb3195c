package com.lf.commons.filebrowser;

import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.util.ArrayUtils;

import java.io.File;

class RestoreLastPathTask
implements Runnable {

	final LoadStateTask loadTask;

	RestoreLastPathTask(LoadStateTask parent) {
		super();
		this.loadTask = parent;
	}

	@Override
	public void run() {
		File selectedDir = null;
		try {
			selectedDir = new File((String)this.loadTask.config.get(this.loadTask.configKey+":"+"lastPath", String.class));
			this.loadTask.panel.folderSelector.selectFile(selectedDir);
		} catch (Exception ex) {
			// ignore
		}

		//
		// If the remembered folder could not be selected,
		// display the default contents.
		//
		File currentDir = this.loadTask.panel.folderSelector.getSelectedFile();

		if (selectedDir == null || !ArrayUtils.isSameFile(currentDir, selectedDir)) {
			try {
				this.loadTask.panel.folderSelector.selectFile(this.loadTask.panel.defaultDirectory);
			} catch (Exception ex) {
			}
		}

		//
		// now it's save to start listening for changes in the state model
		//
		this.loadTask.panel.folderSelector.addItemListener(this.loadTask.panel.itemListener);
		this.loadTask.panel.driveSelector.addItemListener(this.loadTask.panel.itemListener);

		//
		// if overriding files were set, select them (if present!) in the table
		//
		BackgroundTask bgTask = this.loadTask.panel.itemListener.createLoadTask(true);

		new Thread(new SelectRestoredFilesTask(this, bgTask), "[commons] File System Panel Configurator").start();
	}

}
