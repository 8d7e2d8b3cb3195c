/*
 * Runnable that defers applying one Options object to a SyncPanel until it is run.
 */
package com.lf.digester.sync;

import com.lf.commons.config.Options;

class PanelItemAdder implements Runnable {
	final SyncPanel panel;
	final Options item;

	PanelItemAdder(SyncPanel panel, Options item) {
		this.panel = panel;
		this.item = item;
	}

	@Override
	public void run() {
		this.panel.applyOptions(this.item);
	}
}
