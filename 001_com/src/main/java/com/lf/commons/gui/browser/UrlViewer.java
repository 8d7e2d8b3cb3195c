package com.lf.commons.gui.browser;

import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.vfs.ConnectionUri;

/**
 * Shows a network address in the file window of a desktop, the way
 * {@link DialogHost#showFile(java.io.File, CaptureSource)} shows a local file.
 */
public final class UrlViewer {

	private UrlViewer() {
	}

	/**
	 * Opens the address in the file window of the desktop, showing the window first.
	 * @param url the address
	 * @param desktop the desktop; nothing happens if it has no file window
	 */
	public static void showUrl(ConnectionUri url, CaptureSource desktop) {
		DialogHost host = (desktop != null) ? (DialogHost) desktop.getService(DialogHost.class) : null;
		if (host == null || url == null) {
			return;
		}
		desktop.activate(host, true);
		host.open(url.getUriString(), true);
	}
}
