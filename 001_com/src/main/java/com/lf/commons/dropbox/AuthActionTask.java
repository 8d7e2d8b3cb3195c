/*
 * Runs one of two Dropbox authorization steps for a DropboxPanel, choosing the step by which
 * button fired the event. The authorize step clears the token and user fields and starts a
 * no-redirect web auth flow from the provider's app info and request config. It keeps that flow in
 * the panel's webAuth field and opens the returned URL. The finish step trades the code the user
 * typed for an access token and fills in the account's display name. Both steps report to the host
 * dialog's status panel, and the panel's enabled states are recomputed at the end.
 */
package com.lf.commons.dropbox;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxWebAuthNoRedirect;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.vfslib.ProviderKey;
import com.lf.vfslib.dropbox.VfsProviderConfig;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Action handler task
 * 
 */
class AuthActionTask implements Runnable
{
	/**
	 * The event's source is compared by identity with the panel's two buttons; any other source
	 * skips both branches.
	 */
	final ActionEvent event;
	final DropboxPanel panel;

	AuthActionTask(DropboxPanel panel, ActionEvent event)
	{
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run()
	{
		if (event.getSource() == panel.buttonAuth_I18N)
		{
			boolean success = false;
			// Clearing token and user before refreshUri writes the empty values into the
			// connection settings, so an old token is dropped as soon as a new authorization
			// starts.
			panel.textFieldToken_I18N.setText("");
			panel.textFieldUser_I18N.setText("");
			panel.refreshUri();
			panel.textFieldCode_I18N.setOpaque(true);
			// The yellow background marks the code field as the next input; it goes back to the
			// look-and-feel colour only after a successful finish.
			panel.textFieldCode_I18N.setBackground(Color.YELLOW);
			
			try
			{
				// Any failure from here on, including a failed cast of the provider config, goes
				// to the catch and counts as failure.
				VfsProviderConfig config = (VfsProviderConfig) panel.settings.getProvider().getProvider(ProviderKey.scheme);
				DbxAppInfo appInfo = config.getAppInfo();
				DbxRequestConfig requestConfig = config.getRequestConfig();
				
				// Stored on the panel so the finish step and setReadOnly can tell that an
				// authorization is pending.
				panel.webAuth = new DbxWebAuthNoRedirect(requestConfig, appInfo);
				String authUrl = panel.webAuth.start();
				
				if (authUrl != null)
				{
					ArrayUtils.openUrl(authUrl);
					success = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// With webAuth cleared, setReadOnly(false) at the end keeps the code field and the
				// Finish button disabled.
				panel.webAuth = null;
			}
			
			if (success)
			{
				String message = Messages.getString(DropboxPanel.class, "INSERT_CODE");
				panel.host.getStatusPanel().setMessageWithIconUrl(message, MessageLabel.INFO_ICON_URL);
			}
			else
			{
				String message = Messages.getString(DropboxPanel.class, "MSG_AUTH_ERROR");
				panel.host.getStatusPanel().showUrlMessageTimed(message, MessageLabel.WARNING_ICON_URL, 15000);
			}
		}
		else if (event.getSource() == panel.buttonFinish_I18N)
		{
			boolean success = false;
			
			// With no pending flow, finish fails at once and the error message is shown.
			if (panel.webAuth != null)
			{
				try
				{
					String accessToken = panel.webAuth.finish(panel.textFieldCode_I18N.getText()).accessToken;
					
					if (accessToken != null)
					{
						panel.textFieldToken_I18N.setText(accessToken);
						DbxRequestConfig requestConfig = ((VfsProviderConfig) panel.settings.getProvider().getProvider(ProviderKey.scheme)).getRequestConfig();
						// A client built from the new token looks up the account, and its display
						// name fills the user field.
						DbxClient client = new DbxClient(requestConfig, accessToken);
						panel.textFieldUser_I18N.setText(client.getAccountInfo().displayName);
						panel.refreshUri();
						success = true;
						// Cleared only after the account lookup succeeds; if finish or the lookup
						// throws, webAuth stays set and Finish can be pressed again.
						panel.webAuth = null;
						UIDefaults defaults = UIManager.getDefaults();
						panel.textFieldCode_I18N.setBackground(defaults.getColor("TextField.background"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if (success)
			{
				String message = Messages.getString(DropboxPanel.class, "MSG_SUCCESS");
				panel.host.getStatusPanel().showUrlMessageTimed(message, MessageLabel.INFO_ICON_URL, 15000);
			}
			else
			{
				String message = Messages.getString(DropboxPanel.class, "MSG_FINISH_ERROR");
				panel.host.getStatusPanel().showUrlMessageTimed(message, MessageLabel.WARNING_ICON_URL, 15000);
			}
		}
		
		// Runs after either branch, recomputing enabled states from webAuth and the code field.
		panel.setReadOnly(false);
	}
}
