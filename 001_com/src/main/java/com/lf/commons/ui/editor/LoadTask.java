/*
 * Loads an item into the file browser: shows its properties, stores the ModelItem's message as the
 * current resource and reloads the tree, whose result sets whether the browser is editable. If
 * editable is false afterwards, an error message is shown. Listeners are then notified with state
 * 1.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.items.ModelItem;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.core.Messages;

import java.awt.Cursor;
import java.util.Vector;

class LoadTask implements Runnable
{
	final AbstractDataItem item;
	final FileBrowserPanel fileBrowser;
	
	LoadTask( FileBrowserPanel fileBrowser, AbstractDataItem item )
	{
		this.fileBrowser = fileBrowser;
		this.item = item;
	}
	
	@Override
	public void run()
	{
		try
		{
			fileBrowser.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			fileBrowser.propertiesView.show( item, fileBrowser );
			// The cast requires a ModelItem. Any other type throws ClassCastException, which is
			// printed, and editable keeps its previous value.
			fileBrowser.currentWebResource = ((ModelItem)item).getMessage();
			fileBrowser.editable = fileBrowser.loadTreeData();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			if( !fileBrowser.editable )
			{
				fileBrowser.getActiveResourceManager().showMessage( 
						Messages.getString( HexEditorPanel.class, "ERROR_DATA" ),
						MessageLabel.FLASH_ICON_URL );
			}
		}
		for( OperationListener listener : (Vector<OperationListener>)fileBrowser.listeners )
			listener.onStateChanged( fileBrowser, 1 );
	}
}
