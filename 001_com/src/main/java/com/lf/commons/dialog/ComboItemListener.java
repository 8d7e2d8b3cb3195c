package com.lf.commons.dialog;

import com.lf.commons.combo.ComboItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Listener on selection of a view combo entry.
  * 
  * <P>Passes the selected entry's view number on to the owning panel.</P>
  */

class ComboItemListener implements ItemListener {
  
  final EditorOwner panel;
  
  
  
  ComboItemListener(EditorOwner panel) {
    
    this.panel = panel;
    
  } // ComboItemListener


  
	@Override
	public void itemStateChanged(ItemEvent event) {
		
		ComboItem item = (ComboItem)panel.comboBoxViews_I18N.getSelectedItem();
		
		panel.showView(((Integer)item.getValue()).intValue());

	} // itemStateChanged
  
} // ComboItemListener
