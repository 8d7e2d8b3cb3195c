package com.lf.commons.filebrowser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

/** Small class used for filtering item events occurring through actions performed on the combo box. */
class TemplateSelectionForwarder implements ItemListener {
	
	final TemplateSelector owner;
	
	TemplateSelectionForwarder(TemplateSelector owner) {
		super();
		this.owner = owner;
	}
	
    @Override
    public void itemStateChanged(ItemEvent e) {
    	if (this.owner.rebuilding)
    		return;
    	
    	Vector listeners = this.owner.selectionListeners;
    	
		for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
			ItemListener listener = (ItemListener)iter.next();
			listener.itemStateChanged(e);
		}
    }
}
