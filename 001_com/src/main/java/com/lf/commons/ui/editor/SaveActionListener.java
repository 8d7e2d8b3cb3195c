package com.lf.commons.ui.editor;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the tool bar buttons of a {@link TextEditorPanel}: save, save as,
 * save as network file, and the switch between the text and its properties.
 */
class SaveActionListener implements ActionListener {

	final TextEditorPanel owner;

	SaveActionListener(TextEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == owner.buttonSave_I18N) {
			owner.onAction(new com.lf.commons.ui.CommandItem("Save", new javax.swing.AbstractButton[0]));
		} else if (src == owner.buttonSaveAs_I18N) {
			owner.onAction(new com.lf.commons.ui.CommandItem("Save As", new javax.swing.AbstractButton[0]));
		} else if (src == owner.buttonSaveAsURL_I18N) {
			owner.onAction(new com.lf.commons.ui.CommandItem("Save As Network File", new javax.swing.AbstractButton[0]));
		} else if (src == owner.buttonProperties_I18N) {
			CardLayout cl = (CardLayout) owner.cardPanel.getLayout();
			if (owner.buttonProperties_I18N.isSelected()) {
				owner.propertiesView.show(owner.resource, owner);
				cl.show(owner.cardPanel, "properties");
			} else {
				cl.show(owner.cardPanel, "content");
			}
		}
	}
}
