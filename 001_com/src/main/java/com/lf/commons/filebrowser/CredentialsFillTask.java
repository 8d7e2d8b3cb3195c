/*
 * Copies the selected site's stored user and password into the login fields when the event comes
 * from the host combo, and clears both fields when no site is selected. Events from any other
 * source are ignored.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.vfs.VfsConnection;

import java.awt.event.ActionEvent;

class CredentialsFillTask implements Runnable
{
	CredentialsFillTask(final FileBrowserPanel owner, final ActionEvent evt)
	{
		this.owner = owner;
		this.event = evt;
	}

	@Override
	public void run()
	{
		// Compared by identity, so only the panel's own hostCombo instance qualifies.
		if (this.event.getSource() == this.owner.hostCombo)
		{
			final VfsConnection con = this.owner.getSelectedSite();
			if (con != null)
			{
				this.owner.textFieldUser_I18N.setText(con.getUser(""));
				this.owner.textFieldPassword_I18N.setText(con.getUserPassword(""));
			}
			else
			{
				this.owner.textFieldUser_I18N.setText("");
				this.owner.textFieldPassword_I18N.setText("");
			}
		}
	}

	final ActionEvent event;
	final FileBrowserPanel owner;
}
