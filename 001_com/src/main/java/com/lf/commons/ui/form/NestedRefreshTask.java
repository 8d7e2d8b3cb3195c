package com.lf.commons.ui.form;

/**
 * Nested refresh form task.
 * @see SaveTask
 * @see ActionTask
 */
class NestedRefreshTask implements Runnable {
	
	/**
	 * This nested refresh task's corresponding save task.
	 */
	final SaveTask owner;
	
	NestedRefreshTask(SaveTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Performs the refresh.
	 * Ignores any exceptions thrown during the refresh.
	 */
	@Override
	public void run() {
		try {
			this.owner.owner.refreshTask.refresh();
		} catch(Exception ex) {
			// no runtime exception allowed
		}
	}
	
	
}
