package com.lf.commons.dock;

/**
 * Something whose work can be asked to stop.
 */
public interface Cancelable {
	
	/**
	 * Returns true if some action has requested this task be canceled.
	 */
	public boolean isCancelled();

}
