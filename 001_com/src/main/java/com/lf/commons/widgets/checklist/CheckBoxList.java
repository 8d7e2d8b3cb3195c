package com.lf.commons.widgets.checklist;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A vertical list of check boxes, one for each item, found by the item's id.
 */
public class CheckBoxList extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The check boxes by item id. */
	protected final Hashtable items = new Hashtable(0);

	public CheckBoxList() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Color background = UIManager.getColor("List.background");
		if (background != null) {
			setBackground(background);
		}
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	/**
	 * Adds an item, or returns the check box of an item with that id.
	 * @param id the id of the item
	 * @param label the text shown
	 * @return the check box of the item
	 */
	public JCheckBox addItem(String id, String label) {
		JCheckBox box = (JCheckBox) items.get(id);
		if (box == null) {
			box = new JCheckBox(label);
			box.setOpaque(false);
			items.put(id, box);
			add(box);
			revalidate();
		}
		return box;
	}

	/** Ticks the item of the given id. */
	public void markItem(String id) {
		setItemSelected(id, true);
	}

	/** Ticks or unticks the item of the given id. */
	public void setItemSelected(String id, boolean selected) {
		JCheckBox box = (JCheckBox) items.get(id);
		if (box != null) {
			box.setSelected(selected);
		}
	}

	/** True if the item of the given id is ticked. */
	public boolean isItemSelected(String id) {
		JCheckBox box = (JCheckBox) items.get(id);
		return box != null && box.isSelected();
	}
}
