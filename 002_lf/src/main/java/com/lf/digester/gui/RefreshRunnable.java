package com.lf.digester.gui;

/**
 * A runnable which lets the main window handler export the configuration.
 */
class RefreshRunnable implements Runnable {

	/**
	 * The main frame's handler which will be executed in the threads context.
	 */
	final MainWindowHandler owner;

	/**
	 * Creates a runnable for the given handler.
	 * 
	 * @param mainWindowHandler
	 *            The handler for the main frame which will export the
	 *            configuration
	 */
	RefreshRunnable( MainWindowHandler mainWindowHandler ) {
		this.owner = mainWindowHandler;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		owner.exportConfig();
	}
}
