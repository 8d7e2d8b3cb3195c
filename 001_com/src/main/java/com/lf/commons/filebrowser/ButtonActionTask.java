/*
 * Dispatches a file browser button press by comparing the event's action command against each
 * button's command and running the matching browser or controller operation. The edit branch opens
 * a connection dialog and may copy its choice into the login fields and press connect. The connect
 * branch connects with a copy of the selected site that carries the typed credentials. The
 * remaining branches navigate, change files or relist the folder, and every path ends with
 * updateButtons.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.session.VfsSessionManager;

import java.awt.event.ActionEvent;

import org.apache.commons.vfs2.ClientPool;

class ButtonActionTask implements Runnable
{
	ButtonActionTask(final FileBrowserController owner, final ActionEvent event)
	{
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run()
	{
		final String command = this.event.getActionCommand();
		// Commands are tested in order and the first equal one wins, so if two buttons shared a
		// command only the earlier branch would run.
		if (command.equals(this.owner.browser.buttonEdit_I18N.getActionCommand()))
		{
			// edit action
			final VfsSessionManager vsh = VfsUtils.findFirstAncestorOf(this.owner.browser.site);
			// With no session manager ancestor, an edit press changes nothing apart from the final
			// button update.
			if (vsh != null)
			{
				final ConnectionDialog d = vsh.getSessionHandler(this.owner.browser.getSelectedSite(), null, false);
				// Modes 1 and 2 both refresh the connection list and login fields, and only mode 2
				// also simulates a connect press; any other mode leaves the panel as it was.
				if (d.getMode() == 1 || d.getMode() == 2)
				{
					// update combo
					this.owner.browser.setConnectionList(d.getConnections());
					// get result
					final VfsConnection[] result = d.getSelectedConnections();
					// Only the first selected connection fills the fields; a null or empty
					// selection leaves whatever the user typed.
					if (result != null && result.length >= 1)
					{
						// fill boxes
						this.owner.browser.fillLoginFields(result[0]);
					}
					if (d.getMode() == 2)
					{
						// connect
						this.owner.browser.buttonConnect_I18N.doClick();
					}
				}
			}
		}
		else if (command.equals(this.owner.browser.buttonConnect_I18N.getActionCommand()))
		{
			// connect action
			VfsConnection dockedConnection = this.owner.browser.getSelectedSite();
			final String user = this.owner.browser.textFieldUser_I18N.getText();
			final String password = new String(this.owner.browser.textFieldPassword_I18N.getPassword());
			try
			{
				// The typed values are compared against the stored ones read with an empty-string
				// argument; a change in either user or password triggers the release, while
				// identical credentials keep existing clients.
				final boolean updateSession = !user.equals(dockedConnection.getUser("")) || !password.equals(dockedConnection.getUserPassword(""));
				if (updateSession)
				{
					// release all clients to avoid reuse of cached
					// connections
					ClientPool.getSharedInstance().releaseForced();
				}
				// copy connection settings to keep persisted settings
				// unmodified
				dockedConnection = dockedConnection.duplicate();
				dockedConnection.setUser(user);
				dockedConnection.setUserPassword(password);
			}
			catch (final Exception e)
			{
				// ignore this
			}
			// If getSelectedSite returned null or any step above threw, connectTo still runs,
			// receiving the original site, null, or a copy with only some credentials applied.
			this.owner.browser.connectTo(dockedConnection);
		}
		else
			if (command.equals(this.owner.browser.buttonDisconnect_I18N.getActionCommand()))
			{
				// disconnect action
				this.owner.browser.folderTree.clearItems();
				// The folder tree is emptied before the panel is deactivated.
				this.owner.browser.deactivate(false, true);
			}
			else
				if (command.equals(this.owner.browser.buttonUp_I18N.getActionCommand()))
				{
					// up
					this.owner.goToParent();
				}
				else
					if (command.equals(this.owner.browser.buttonHome_I18N.getActionCommand()))
					{
						// home
						this.owner.goHome();
					}
					else
						if (command.equals(this.owner.browser.buttonNew_I18N.getActionCommand()))
						{
							// new
							this.owner.createFolder();
						}
						else
							if (command.equals(this.owner.browser.buttonDelete_I18N.getActionCommand()))
							{
								// delete
								this.owner.deleteSelectedFiles();
							}
							else
								if (command.equals(this.owner.browser.buttonRename_I18N.getActionCommand()))
								{
									// rename
									this.owner.renameSelectedFile();
								}
								else
									if (command.equals("rescan"))
									{
										// reset current dir before
										// rescanning
										this.owner.currentFolder = null;
										// "rescan" is matched against a literal command string
										// rather than a button's command.
										this.owner.listDirectory(true);
									}
		// Runs after every branch, including when no command matched.
		this.owner.updateButtons();
	}

	final ActionEvent event;
	final FileBrowserController owner;
}
