/*
 * Waits five seconds, then asks FileFinder for files in the lower-cased work directory using the
 * current log file's name and a localized pattern, and passes any found to the support request
 * dialog.
 */
package com.lf.digester.gui;

import com.lf.commons.files.FileFinder;
import com.lf.digester.core.Messages;

import java.io.File;
import java.util.logging.Level;

final class PreviousLogChecker implements Runnable {
	public void run() {
		// wait a while before looking for log files
		try {
			Thread.sleep( 5000 );
		} catch ( Exception e ) {}
		Messages.log( Level.CONFIG,
				"Check out previous log files" );
		Messages core = Messages.getInstance();
		String path = Messages.getInstance().getWorkDir().toString().toLowerCase();
		String requestedLogFileName = null, pattern = null;
		requestedLogFileName = core.getLogFile().getName(); 
		pattern = Messages.getString( MainWindowHandler.class, "FINAL_LOG" );
		File[] list = FileFinder.find( path, requestedLogFileName, pattern );
		// With no matching files, no dialog is shown.
		if ( list.length == 0 ) {
			return;
		}
		
		// there is at least one, offer the report dialog
		SupportDialogs.requestSupport( SupportDialogs.REASON_APP_DIED, list );
	}
}
