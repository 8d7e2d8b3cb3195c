/*
 * Runs after an update check result is handled. It refreshes the menus, then adds a log tab and
 * shows the welcome message, and only then starts the GUI thread and shows the first-time dialog,
 * in that order.
 */
package com.lf.digester.gui;

import com.lf.commons.docking.Dockable;
import com.lf.commons.logview.LogFilePanel;
import com.lf.commons.logview.OutputWindowDescriptor;
import com.lf.commons.ui.IconCache;
import com.lf.digester.core.Messages;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Shows the log file tab and prints out a "welcome" message.
 */
class WelcomeMessageTask implements Runnable {

	final CheckResultHandler handler;
	
	WelcomeMessageTask(CheckResultHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		this.handler.window.updateMenus();
		
		Dockable[] log = this.handler.core.getMainFrame().dockingArea
				.getHosts( OutputWindowDescriptor.class );
		// Only the first output window host gets the log tab. With no host, the tab is skipped but
		// the welcome message still shows.
		if ( log.length >= 1 ) {
			OutputWindowDescriptor logHost = (OutputWindowDescriptor) log[0];

			LogFilePanel logFile = new LogFilePanel( this.handler.core.getLogFile(),
					null );
			logHost.addTab( logFile );
			Messages.register( "LogFileTab", logFile );
		}

		// output welcome hint
		URL url = this.getClass().getResource(
				"/com/lf/digester/resource/check_16.png" );
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(
				url.toString() );
		// The welcome text is looked up under MainFrame's message keys, not this class's.
		String welcome = Messages.getString( MainFrame.class, "WELCOME" );
		this.handler.window.statusBar.showMessage(
				welcome, url, 10000 );

		// Launch the GUI thread
		DigesterGUI.startGuiThread();

		// Show the first time dialog
		DigesterGUI.showFirstTimeDialog();
	}
}
