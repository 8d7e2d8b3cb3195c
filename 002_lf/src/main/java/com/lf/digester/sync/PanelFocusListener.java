package com.lf.digester.sync;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Updates the menu state of the panel when a valid component gains the focus.
 * 
 */
class PanelFocusListener extends FocusAdapter {
	final SyncPanel panel;

	PanelFocusListener(SyncPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (e.isTemporary())
			return;
		Component context = (Component) e.getSource();
		if (!context.isValid())
			return;
		this.panel.updateActions();
	}

}
