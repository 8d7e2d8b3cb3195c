/*
 * Publishes a listing from the shared rows vector. An empty vector is treated as a read error: a
 * status message naming the folder is shown and an empty table is substituted. The first element
 * becomes the panel's rows and the table model is notified. The finally block reactivates the
 * panel, applies the given button and field states, stops progress, resets the cursor, clears the
 * controller's listingTask and empties the vector.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

class RefreshPanelTask implements Runnable
{
	RefreshPanelTask(final FileBrowserController owner, final Vector rows, final FileObject file, final boolean editEnabled, final boolean connectEnabled,
		final boolean disconnectEnabled, final boolean userEnabled, final boolean passwordEnabled, final ProgressIndicator progress)
	{
		this.owner = owner;
		this.rows = rows;
		this.file = file;
		this.editEnabled = editEnabled;
		this.connectEnabled = connectEnabled;
		this.disconnectEnabled = disconnectEnabled;
		this.userEnabled = userEnabled;
		this.passwordEnabled = passwordEnabled;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		try
		{
			// LoadFilesTask empties the vector on failure, so an empty vector here means the read
			// failed.
			if (this.rows.isEmpty())
			{
				// The (%dir%) placeholder in the error message is replaced by the folder's
				// friendly URI.
				final String[] fromValues =
					new String[] {
						"(%dir%)" };
				final String[] toValues =
					new String[] {
						VfsUtils.getFriendlyUri(this.file, this.owner.browser.getSelectedSite()) };
				final String errorMessage = Messages.format(com.lf.commons.vfs.session.FileSystemController.class, "MSG_READ_ERROR", fromValues, toValues);
				this.owner.browser.statusDisplay.setMessage(errorMessage);
				this.rows.addElement(new Object[0][this.owner.browser.columnNames.length]);
			}
			this.owner.browser.fileTable.clearSelection();
			// Only element 0 is used as the table data.
			this.owner.browser.rows = (Object[][]) this.rows.elementAt(0);
			((AbstractTableModel) this.owner.browser.fileTable.getModel()).fireTableDataChanged();
			this.owner.browser.fileTable.invalidate();
			this.owner.browser.fileTable.repaint();
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			this.owner.browser.activate();
			this.owner.browser.buttonEdit_I18N.setEnabled(this.editEnabled);
			this.owner.browser.buttonConnect_I18N.setEnabled(this.connectEnabled);
			this.owner.browser.buttonDisconnect_I18N.setEnabled(this.disconnectEnabled);
			this.owner.browser.textFieldUser_I18N.setEnabled(this.userEnabled);
			this.owner.browser.textFieldPassword_I18N.setEnabled(this.passwordEnabled);
			if (this.progress != null)
			{
				this.progress.getProgressBar().setIndeterminate(false);
				this.progress.finish();
				this.owner.browser.statusDisplay.setMessage((String) null);
			}
			// Undoes the wait cursor set by LoadFilesTask.
			this.owner.browser.setCursor(Cursor.getDefaultCursor());
			this.owner.updateButtons();
			this.owner.listingTask = null;
			// Emptied last so the same vector starts clean for the next load.
			this.rows.removeAllElements();
		}
	}

	final FileObject file;
	final Vector rows;
	final FileBrowserController owner;
	final boolean editEnabled;
	final boolean connectEnabled;
	final boolean disconnectEnabled;
	final boolean userEnabled;
	final boolean passwordEnabled;
	final ProgressIndicator progress;
}
