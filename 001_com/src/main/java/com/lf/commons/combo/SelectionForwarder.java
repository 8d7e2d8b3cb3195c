/*
 * Copies combo2's current selection into combo1 each time an action event arrives, so both boxes
 * end up with the same chosen item.
 */
package com.lf.commons.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * This class forwards the selection change back to combo 1.
 */
final class SelectionForwarder implements ActionListener {

	final JComboBox	combo1;
	final JComboBox	combo2; 

	SelectionForwarder(JComboBox first, JComboBox second) {
		combo1 = first;
		combo2 = second;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event's contents are ignored; only combo2's selected item at this moment is read and
		// passed on.
		combo1.setSelectedItem(combo2.getSelectedItem());
	}

}
