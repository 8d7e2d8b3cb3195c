/*
 * Handles each list-data notification by handing both combo boxes to ComboBoxes.copyItems, so the
 * item lists are brought back into agreement after any change.
 */
package com.lf.commons.combo;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class keeps the two combo boxes in sync.
 */
final class SyncListDataListener implements ListDataListener {
	
	final JComboBox	combo1;
	final JComboBox	combo2;

	SyncListDataListener(JComboBox first, JComboBox second) {
		combo1 = first;
		combo2 = second;
	}
	
	/**
	 * Added, removed and changed intervals all take the same path: the event's index range is
	 * ignored and a full copy runs each time.
	 */
	@Override
	public void intervalAdded(ListDataEvent e) {
		ComboBoxes.copyItems(combo1, combo2, true);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		ComboBoxes.copyItems(combo1, combo2, true);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		ComboBoxes.copyItems(combo1, combo2, true);
	}
	
}
