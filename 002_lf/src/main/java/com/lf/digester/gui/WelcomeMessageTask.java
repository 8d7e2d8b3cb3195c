package com.lf.digester.gui;

import com.lf.commons.docking.Dockable;
import com.lf.commons.docking.tabs.LogFileTab;
import com.lf.commons.docking.tabs.LogHost;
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
				.getHosts( LogHost.class );
		if ( log.length >= 1 ) {
			LogHost logHost = (LogHost) log[0];

			LogFileTab logFile = new LogFileTab( this.handler.core.getLogFile(),
					null );
			logHost.addLogTab( logFile );
			this.handler.core.getOptions().put( "LogFileTab", logFile );
		}

		// output welcome hint
		URL url = this.getClass().getResource(
				"/com/lf/digester/resource/check_16.png" );
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(
				url.toString() );
		String welcome = Messages.getString( MainFrame.class, "WELCOME" );
		this.handler.window.statusBar.showMessage(
				welcome, icon, 10000 );

		// Launch the GUI thread
		DigesterGUI.startGuiThread();

		// Show the first time dialog
		DigesterGUI.showFirstTimeDialog();
	}
}
