/*
 * Runnable that suspends the event handler of its owner's panel, then updates that panel's button
 * state.
 */
package com.lf.commons.vfs.session;

class RefreshTask implements Runnable {
	final RefreshActionListener owner;
	
	RefreshTask(RefreshActionListener owner) {
		this.owner = owner;
	}
	
	public void run() {
		//Disable event handler
		owner.panel.eventHandler.suspend();
		
		//Update button state
		owner.panel.updateButtons();
	}
}
