/*
 * Clicks the dialog's refresh button in code, so the hotkey takes the same path as a user's click.
 */
package com.lf.commons.dialog;

class HotkeyRefreshRunnable implements Runnable {
	final HotkeyAction action;
	
	HotkeyRefreshRunnable(final HotkeyAction d) {
		action = d;
	}
	
	@Override
	public void run() {
		action.dialog.buttonRefresh_I18N.doClick();
	}
}
