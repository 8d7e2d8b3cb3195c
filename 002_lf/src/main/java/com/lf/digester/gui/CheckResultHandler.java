package com.lf.digester.gui;

import com.lf.commons.dialog.RegisterDialog;
import com.lf.commons.file.FileUtils;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.DigesterEdition;
import com.lf.digester.core.Messages;

import java.io.File;

/**
 * Checks the edition info of the application. If its status is not OK, the
 * register dialog is shown before the startup goes on.
 */
class CheckResultHandler implements Runnable {

	/**
	 * The instance holding the core information of the application which is
	 * requested if necessary.
	 */
	final Messages core;

	/**
	 * The main window where the application posts the "welcome" feedback.
	 */
	final MainFrame window;

	/**
	 * The application's GUI instance.
	 */
	final DigesterGUI gui;

	/**
	 * Instances of this class need references to the application core (holding
	 * essential informations and services) and the main frame (for user
	 * interaction).
	 * 
	 * @param gui
	 *            The application's GUI instance
	 * @param core
	 *            The holder for essential services of the application
	 * @param window
	 *            The application's main window to display feedback
	 */
	CheckResultHandler( DigesterGUI gui, Messages core, MainFrame window ) {
		this.gui = gui;
		this.core = core;
		this.window = window;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		DigesterEdition result = this.core.getEditionInfo();
		String resultString = result.getStatus();
		if ( !resultString.equals( "OK" ) ) {
			RegisterDialog sn = (RegisterDialog) DialogCache
					.getInstance()
					.request(
							DialogCache.registerDialogId );
			sn.setLicense( result );
			sn.setVisible( true );

			if ( !result.getStatus().equals( "OK" ) || sn.getLicense() == null ) {
				Messages.exit( 1 );
			}

			try {
				byte[] securePgp = this.core.getEditionInfo().getLicenseBytes();
				if ( securePgp != null ) {
					// write the binary data
					FileUtils.writeFile( this.core.getLicenseFile()
							.toString(), securePgp );

					// write pgp (or delete)
					File pgpFile = this.core.getEvaluationFile();
					if ( this.core.getEditionInfo().isTrial() ) {
						// do not do anything if it already exists!
						if ( !pgpFile.exists() ) {
							FileUtils.writeFile( pgpFile
									.toString(), new byte[] {} );
						}
					} else {
						// delete pgp
						if ( pgpFile.exists() ) {
							pgpFile.delete();
						}
					}
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}

			// Go on with the task:
			Thread w = new Thread(
					new WelcomeMessageTask(this), "[digester] Digester GUI" );
			w.start();
		} else {
			Thread w = new Thread(
					new CheckTaskStarter(this, result), "[digester] Digester GUI" );
			w.start();
		}
	}
}
