/*
 * Connects the browser panel on a background task: doInBackground deactivates the panel, shows
 * indeterminate progress and a reading message, clears the tree, pauses polling, and points the
 * folder tree at the settings with their credentials. done then stops the progress display. On
 * success it locks the credential fields, enables disconnect, restarts polling and starts
 * ConnectCompleteTask on its own thread; otherwise it deactivates the panel. The owner's
 * activeTask is cleared either way.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.i.messages.MessageLabel;

class ConnectTask extends BackgroundTask
{
	ConnectTask(final FileBrowserPanel owner, final int waitTime, final ProgressIndicator progress, final VfsConnection settings)
	{
		super(waitTime);
		this.owner = owner;
		this.progress = progress;
		this.settings = settings;
	}

	@Override
	public Object doInBackground()
	{
		try
		{
			this.owner.deactivate(false, false);
			if (this.progress != null)
			{
				this.progress.start();
				this.progress.getProgressBar().setIndeterminate(true);
				final String text = Messages.get(FileBrowserPanel.class, "MSG_READING");
				this.owner.statusDisplay.setMessageWithIconUrl(text, MessageLabel.GEAR_ICON_URL);
			}
			this.owner.folderTree.clearItems();
			// disable polling
			this.owner.eventHandler.setPolling(false);
			// Null or incomplete settings skip setBaseLocation and leave connected false, so done
			// takes the failure path.
			if (this.settings != null && this.settings.isComplete())
			{
				try
				{
					final String user = this.settings.getUser("");
					final String password = this.settings.getUserPassword("");
					this.owner.folderTree.setBaseLocation(this.settings, user, password);
				}
				catch (final Exception ftpe)
				{
					ftpe.printStackTrace();
				}
				catch (final Error linkageError)
				{
				}
				// Evaluated even when setBaseLocation failed, because its exceptions are caught
				// just above; connected therefore reflects isConnectable rather than whether the
				// base location was set.
				this.connected = this.settings != null && this.settings.isConnectable();
			}
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		catch (final Error linkageError)
		{
		}
		return null;
	}

	@Override
	public void done()
	{
		try
		{
			if (this.progress != null)
			{
				this.progress.getProgressBar().setIndeterminate(false);
				this.progress.finish();
				this.owner.statusDisplay.setMessage((String) null);
			}
			if (this.connected)
			{
				this.owner.activate();
				this.owner.buttonEdit_I18N.setEnabled(false);
				this.owner.buttonConnect_I18N.setEnabled(false);
				this.owner.buttonDisconnect_I18N.setEnabled(true);
				this.owner.textFieldUser_I18N.setEnabled(false);
				this.owner.textFieldPassword_I18N.setEnabled(false);
				this.owner.eventHandler.startPolling();
				// The root resolution in ConnectCompleteTask runs on a new thread, off the thread
				// executing done.
				new Thread(new ConnectCompleteTask(this), "[commons] VFS Panel").start();
			}
			else
			{
				// fail fallback
				this.owner.deactivate(true, true);
			}
		}
		catch (final Exception ex)
		{
			// ignored
		}
		finally
		{
			// Cleared in finally so that an exception inside done still releases the owner's
			// reference to this task.
			this.owner.activeTask = null;
		}
	}

	/**
	 * Stays false unless doInBackground reaches isConnectable and it returns true.
	 */
	private boolean connected = false;
	final FileBrowserPanel owner;
	final ProgressIndicator progress;
	final VfsConnection settings;
}
