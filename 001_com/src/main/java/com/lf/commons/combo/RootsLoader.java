package com.lf.commons.combo;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/* Adds all root elements defined by the file-system view to the combo-box. */
class RootsLoader implements Runnable {
	final FileSystemView fileView;
	final FileSystemComboBox owner;

	RootsLoader(FileSystemComboBox owner, FileSystemView fileView) {
		this.owner = owner;
		this.fileView = fileView;
	}

	public void run() {
		File[] roots = fileView.getRoots();
		try {
			owner.addFiles(roots, 0);
		} catch (Exception exc) { // Ignore
		}
		owner.rootsLoaded = true;
	}
}
