package com.lf.digester.ui;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.ui.chooser.ChooserEvent;
import com.lf.commons.ui.chooser.ChooserListener;

import java.io.File;

/**
 * 
 * callback for the file chooser
 *
 */
class DigestsFileChooserAltListener implements ChooserListener {
	// reference to outer class
	final DigestTablesPanel owner;

	/**
	 * DigestsFileChooserAltListener constructor
	 */
	DigestsFileChooserAltListener(DigestTablesPanel peer) {
		this.owner = peer;
	}

	/**
	 * launch a background thread to open the chosen file
	 * @param ce
	 */
	public void fileChosen(ChooserEvent ce) {
		File file = (File) ce.getFile();

		Dockable[] appc =
			CaptureSource.findHosts(owner, DialogHost.class);

		if (appc.length == 0)
			return;

		if (file == null)
			return;

		DialogHost host = (DialogHost) appc[0];

		Thread t =
			new Thread(
				new DigestsFileGenerationAltTask(this, host, file),
				"[digester] Generate Results");
		t.start();
	}
}
