/*
 * Handles clicks from the file browser's buttons by comparing the event source with each button
 * field. The save buttons start a save in mode 1, 3 or 4. Expand and collapse change the tree and
 * then refresh the buttons. The properties toggle switches the card panel.
 */
package com.lf.commons.ui.editor;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonListener 
implements ActionListener 
{
	final FileBrowserPanel fileBrowser;
	
	SaveButtonListener( FileBrowserPanel fileBrowser )
	{
		this.fileBrowser = fileBrowser;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		Object source = e.getSource();
		// A source that matches none of the button fields is ignored.
		if( source == fileBrowser.buttonSave_I18N )
			fileBrowser.startSave( 1 );
		else if( source == fileBrowser.buttonSaveAs_I18N  )
			fileBrowser.startSave( 3 );
		else if( source == fileBrowser.buttonSaveAsURL_I18N  )
			fileBrowser.startSave( 4 );
		else if( source == fileBrowser.buttonExpandAll_I18N )
		{
			fileBrowser.expandAllNodes();
			fileBrowser.updateButtons();
		}
		else if( source == fileBrowser.buttonCollapseAll_I18N )
		{
			fileBrowser.collapseAllNodes();
			fileBrowser.updateButtons();
		}
		else if( source == fileBrowser.buttonProperties_I18N )
		{
			// When the toggle is selected the "properties" card is shown, otherwise "content". The
			// buttons are refreshed in both cases.
			final CardLayout layout = (CardLayout)fileBrowser.cardPanel.getLayout();
			if( this.fileBrowser.buttonProperties_I18N.isSelected() )
				layout.show( fileBrowser.cardPanel, "properties" );
			else
				layout.show( fileBrowser.cardPanel, "content" );
			this.fileBrowser.updateButtons();
		}
	}
}
