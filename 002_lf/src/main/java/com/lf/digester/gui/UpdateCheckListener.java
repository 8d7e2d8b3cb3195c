package com.lf.digester.gui;

import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.diagnostics.UpdatePanel;
import com.lf.commons.ui.IconCache;
import com.lf.commons.task.updates.UpdateResultListener;
import com.lf.commons.web.UpdateInfo;
import com.lf.commons.web.update.UpdateResult;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.Messages;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Listens for update check results, passes them to the status panel and adds
 * an update button to the toolbar if updates are available.
 */
class UpdateCheckListener implements UpdateResultListener {

	/**
	 * The application's GUI instance.
	 */
	final DigesterGUI gui;

	/**
	 * The core helps to get the main frame again
	 */
	final Messages core;

	/**
	 * Set up an update listener thru forwarding this information
	 * 
	 * @param gui
	 *            The application's GUI instance
	 * @param core
	 *            The application core to have access to the main frame
	 */
	UpdateCheckListener( DigesterGUI gui, Messages core ) {
		this.gui = gui;
		this.core = core;
	}

	/**
	 * Shows the update check result
	 */
	public void updateChecked( UpdateInfo updateInfo ) {
		UpdatePanel status = (UpdatePanel) ( (StatusDialog) DialogCache
				.getInstance().request( DialogCache.statusDialogId ) )
				.getPanel( UpdatePanel.class );
		if ( status != null ) {
			// add information about the result
			status.showUpdateInfo( updateInfo );
		}

		if (updateInfo instanceof UpdateResult) {
			UpdateResult result = (UpdateResult) updateInfo;
			if (result.getUpdateCount() == 0) {	
				return;
			}

			// add an update button
			JButton updateButton = new JButton();
			URL url = this.getClass().getResource(
					"/com/lf/digester/resource/check_16.png" );
			updateButton.setIcon(
					(ImageIcon) IconCache.getInstance().request(
							url.toString() ) );
			updateButton.setToolTipText( Messages.getString( DigesterGUI.class, "UPDATES_AVAILABLE" ) );
			updateButton.setActionCommand( this.core.getMainFrame().menuItemUpdate_I18N.getActionCommand() );
			updateButton.addActionListener(this.core.getMainWindowHandler());
			updateButton.addActionListener(new UpdateButtonListener(this, updateButton));
			this.core.getMainFrame().toolBar.add(updateButton);
		}
	}

}
