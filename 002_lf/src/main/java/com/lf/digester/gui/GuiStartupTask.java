package com.lf.digester.gui;

/**
 * Runs the quick check of the main window handler.
 */
final class GuiStartupTask implements Runnable {
	@Override
	public void run() {
		MainWindowHandler.quickCheck();
	}
}
