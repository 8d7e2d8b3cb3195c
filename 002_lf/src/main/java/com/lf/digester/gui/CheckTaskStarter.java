package com.lf.digester.gui;

import com.lf.commons.util.ArrayUtils;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.docking.Dockable;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.logview.LogFilePanel;
import com.lf.commons.logview.OutputWindowDescriptor;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.ui.IconCache;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.io.KeyServers;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.verify.check.DigestChecker;
import com.lf.digester.core.DigesterEdition;
import com.lf.digester.core.Messages;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileObject;

/**
 * Starts a check task for the files given on launch, or prints out a
 * "welcome" message if there are none.
 */
class CheckTaskStarter implements Runnable {

	/**
	 * The edition info which tells whether the trial hint has to be shown.
	 */
	final DigesterEdition result;

	final CheckResultHandler handler;
	
	/**
	 * @param handler
	 *            The handler holding the application core and the main window
	 * @param result
	 *            The edition info of the application
	 */
	CheckTaskStarter( CheckResultHandler handler, DigesterEdition result ) {
		this.handler = handler;
		this.result = result;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		this.handler.window.updateMenus();
		
		CaptureSource docking = this.handler.core.getMainFrame().dockingArea;
		Dockable[] log = docking.getHosts( OutputWindowDescriptor.class );
		if ( log.length >= 1 ) {
			OutputWindowDescriptor logHost = (OutputWindowDescriptor) log[0];

			LogFilePanel logFile = new LogFilePanel( this.handler.core.getLogFile(), null );
			logHost.addTab( logFile );
			Messages.register( "LogFileTab", logFile );
		}

		if ( this.result.isTrial() ) {
			DigesterGUI.showTrialHint();
		}

		/*
		 * If there were file names or file objects given on launch, start a
		 * check task right after initial setup.
		 */
		File[] selection = null;
		FileObject[] selectionObjects = null;
		String[] names = handler.core.getFiles();
		FileObject[] objects = handler.core.getUrls();
		if ( names != null && names.length >= 1
				|| objects != null && objects.length >= 1 ) {

			Dockable[] host = docking
					.getHosts( DialogHost.class );

			if ( host.length == 0 ) {
				return;
			}

			DialogHost dialogHost = (DialogHost) host[0];

			// Get report host:
			Dockable[] reportTabs = docking
					.getHosts( ReportHost.class );
			ReportHost reportHost = null;
			if ( reportTabs.length >= 1 ) {
				reportHost = (ReportHost) reportTabs[0];
			}

			// Get instance of parameter host
			TaskHost parametersHost = null;
			Dockable[] parameterTabs = docking.getHosts( TaskHost.class );
			if ( parameterTabs.length >= 1 ) {
				parametersHost = (TaskHost) parameterTabs[0];
			}

			// Get instance of guide host
			Dockable[] guideTabs = docking
					.getHosts( CheckPanel.class );
			if ( guideTabs.length < 1 ) {
				return;
			}

			CheckPanel guide = (CheckPanel) guideTabs[0];
			selection = new File[] {};
			if ( names != null && names.length >= 1 ) {
				// collect the files without duplicates
				Vector files = new Vector( 0 );
				for ( int i = 0; i < names.length; i++ ) {
					File file = new File( names[i] );
					if ( !files.contains( file ) ) {
						files.addElement( file );
					}
				}
				selection = new File[files.size()];
				ArrayUtils.toArray( files, selection );
				files.removeAllElements();

				selection = guide.expandFiles( selection );
			}
			Options o = guide.toSettings();

			// same case for file objects
			Hashtable parameters = new Hashtable( 0 );
			selectionObjects = new FileObject[] {};
			if ( objects != null && objects.length >= 1 ) {
				// collect the file objects without duplicates
				Vector files = new Vector( 0 );
				for ( int i = 0; i < objects.length; i++ ) {
					if ( !files.contains( objects[i] ) ) {
						files.addElement( objects[i] );
					}
				}
				selectionObjects = new FileObject[files.size()];
				ArrayUtils.toArray( files, selectionObjects );
				files.removeAllElements();

				selectionObjects = guide.expandObjects( selectionObjects );
			}

			// Check user parameters
			if ( selection == null || selection.length < 1 )
				if ( selectionObjects == null || selectionObjects.length < 1 )
					return;

			Icon icon = this.handler.window.menuItemCheckFile_I18N.getIcon();
			PgpKeyRing keyRing = this.handler.core.getPgpKeyRing();
			ProgressMonitor task = DigestChecker.createTask(
					icon, selection, o, parametersHost, dialogHost, true, false, selectionObjects,
					KeyServers.getDefault(), null, reportHost, null, null,
					parameters, 65535L, false, null, false, keyRing );

			// add a listener for the task's completion
			task.addTaskListener( new TaskCompletionListener(this, task) );

			// Show the task in a thread:
			DelayedCheckTaskDialogShower waiter = new DelayedCheckTaskDialogShower(
					this, docking, task, icon );

			// Fork thread for delayed waiting
			Thread w;
			w = new Thread( waiter, "[digester] Task Starter" );
			w.setPriority( Thread.MIN_PRIORITY );
			w.start();
		} else {
			// output welcome hint
			URL url = this.getClass().getResource(
					"/com/lf/digester/resource/check_16.png" );
			ImageIcon icon = (ImageIcon) IconCache.getInstance().request(
					url.toString() );
			String welcome = Messages.getString( MainFrame.class, "WELCOME" );
			this.handler.window.statusBar.showMessage(
					welcome, url, 10000 );

			// Launch the GUI thread
			DigesterGUI.startGuiThread();

			// Show the first time dialog
			DigesterGUI.showFirstTimeDialog();
		}
	}
}
