package com.lf.commons.ui.form;

/**
 * Form refresh task.
 * @see SaveTask
 * @see NestedRefreshTask
 */
class RefreshTask implements Runnable {
	
	/**
	 * This refresh task's corresponding action task.
	 */
	final ActionTask owner;
	
	RefreshTask(ActionTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Performs the refresh of the action task.
	 * Ignores any exceptions thrown during the refresh.
	 */
	@Override
	public void run() {
		try {
			this.owner.refreshTask.refresh();
		} catch(Exception ex) {
			// no runtime exception allowed
		}
	}
	
	
}
