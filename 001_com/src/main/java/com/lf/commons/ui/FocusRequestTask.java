/*
 * Runnable that moves focus to the owner's current component, then clears the owner's reference to
 * it.
 */
package com.lf.commons.ui;

class FocusRequestTask implements Runnable {
	final FocusRequester owner; 
	
	FocusRequestTask(FocusRequester owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.component.requestFocus();
		// release the component reference
		owner.component = null;
	}
}
