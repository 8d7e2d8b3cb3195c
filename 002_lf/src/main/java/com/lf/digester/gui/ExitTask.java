/*
 * Runnable that asks its stored handler to quit, passing true for both quitApplication flags.
 */
package com.lf.digester.gui;

class ExitTask implements Runnable {

	final MainWindowHandler owner;

	ExitTask(MainWindowHandler handler) {
		owner = handler;
	}

    public void run() {
      owner.quitApplication(true, true);
    }

  }
