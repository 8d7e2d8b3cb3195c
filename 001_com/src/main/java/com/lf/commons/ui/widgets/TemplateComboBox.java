package com.lf.commons.ui.widgets;

import com.lf.commons.core.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A combo box of named templates with buttons to add, delete and rename
 * templates and to sort them by name. The default item can be neither
 * deleted nor renamed. {@link TemplateListener}s hear of each change.
 */
public class TemplateComboBox extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final JComboBox comboBox = new JComboBox();
	private final JButton addButton = new JButton("+");
	private final JButton removeButton = new JButton("-");
	private final JButton renameButton = new JButton("...");
	private final JToggleButton sortButton = new JToggleButton("A-Z");
	private final Vector listeners = new Vector(0);
	/** The template names in the order they were added. */
	private final Vector names = new Vector(0);
	private String defaultItem = null;
	private boolean removable = false;

	/**
	 * Creates an empty combo box.
	 */
	public TemplateComboBox() {
		super(new BorderLayout(2, 0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		addButton.setToolTipText(Messages.getString(TemplateComboBox.class, "ADD"));
		removeButton.setToolTipText(Messages.getString(TemplateComboBox.class, "REMOVE"));
		renameButton.setToolTipText(Messages.getString(TemplateComboBox.class, "RENAME"));
		sortButton.setToolTipText(Messages.getString(TemplateComboBox.class, "SORT"));
		buttons.add(addButton);
		buttons.add(removeButton);
		buttons.add(renameButton);
		buttons.add(sortButton);
		add(comboBox, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		renameButton.addActionListener(this);
		sortButton.addActionListener(this);
		comboBox.addActionListener(this);
		sortButton.setVisible(false);
		updateButtons();
	}

	/**
	 * Sets the default item, which is always present and can't be deleted or renamed.
	 */
	public void setDefaultItem(String name) {
		if (defaultItem != null) {
			names.remove(defaultItem);
			comboBox.removeItem(defaultItem);
		}
		defaultItem = name;
		if (name != null && !names.contains(name)) {
			names.insertElementAt(name, 0);
			rebuild(name);
		}
	}

	/** True if the user may delete and rename templates. */
	public void setRemovable(boolean removable) {
		this.removable = removable;
		updateButtons();
	}

	/** Shows or hides the button that sorts the templates by name. */
	public void setSortable(boolean sortable) {
		sortButton.setVisible(sortable);
	}

	/** The toggle button that sorts the templates by name. */
	public JToggleButton getSortButton() {
		return sortButton;
	}

	/** Same as {@link #getSortButton()}. */
	public JToggleButton getToggleButton() {
		return sortButton;
	}

	/** Same as {@link #getSelectedName()}. */
	public String getSelectedId() {
		return getSelectedName();
	}

	/**
	 * Makes the given listener the only one that hears of the selection.
	 */
	public void setListener(ItemListener listener) {
		for (ItemListener l : comboBox.getItemListeners()) {
			comboBox.removeItemListener(l);
		}
		if (listener != null) {
			comboBox.addItemListener(listener);
		}
	}

	/** The combo box of the names. */
	public JComboBox getComboBox() {
		return comboBox;
	}

	public void addItemListener(ItemListener listener) {
		comboBox.addItemListener(listener);
	}

	public void removeItemListener(ItemListener listener) {
		comboBox.removeItemListener(listener);
	}

	public void addTemplateListener(TemplateListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeTemplateListener(TemplateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Adds a template. The id names the template; the display name is shown
	 * when it differs from the id only in the tool tip.
	 */
	public void addTemplate(String id, String displayName) {
		if (id == null || names.contains(id)) {
			return;
		}
		names.addElement(id);
		rebuild(getSelectedName());
	}

	/** Removes all templates except the default item. */
	public void removeAllTemplates() {
		names.removeAllElements();
		if (defaultItem != null) {
			names.addElement(defaultItem);
		}
		rebuild(null);
	}

	/** Selects the template of the given name, if present. */
	public void selectTemplate(String name) {
		if (name != null && names.contains(name)) {
			comboBox.setSelectedItem(name);
		}
	}

	/** The name of the selected template, or <code>null</code>. */
	public String getSelectedName() {
		return (String) comboBox.getSelectedItem();
	}

	/** The names of all templates in the order shown. */
	public String[] getNames() {
		String[] result = new String[comboBox.getItemCount()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) comboBox.getItemAt(i);
		}
		return result;
	}

	/**
	 * Fills the combo box again, sorted if the sort button is on, and
	 * selects the given name.
	 */
	protected void rebuild(String selected) {
		Vector shown = new Vector(names);
		if (sortButton.isSelected()) {
			shown.remove(defaultItem);
			Collections.sort(shown, String.CASE_INSENSITIVE_ORDER);
			if (defaultItem != null) {
				shown.insertElementAt(defaultItem, 0);
			}
		}
		ItemListener[] itemListeners = comboBox.getItemListeners();
		for (ItemListener l : itemListeners) {
			comboBox.removeItemListener(l);
		}
		comboBox.removeAllItems();
		for (Object name : shown) {
			comboBox.addItem(name);
		}
		comboBox.setSelectedItem(selected != null && names.contains(selected) ? selected : null);
		for (ItemListener l : itemListeners) {
			comboBox.addItemListener(l);
		}
		updateButtons();
	}

	protected void updateButtons() {
		String selected = getSelectedName();
		boolean editable = removable && selected != null && !selected.equals(defaultItem);
		removeButton.setEnabled(editable);
		renameButton.setEnabled(editable);
	}

	protected void fire(int state, String heldValue, String newValue) {
		for (Object l : listeners.toArray()) {
			((TemplateListener) l).handleSyncEvent(this, state, heldValue, newValue);
		}
	}

	/**
	 * Asks for a name that no template has yet; <code>null</code> if the user cancels.
	 */
	protected String askName(String key, String initial) {
		while (true) {
			String name = (String) JOptionPane.showInputDialog(this, Messages.getString(TemplateComboBox.class, key),
					Messages.getString(TemplateComboBox.class, "TITLE"), JOptionPane.QUESTION_MESSAGE, null, null, initial);
			if (name == null || name.trim().length() == 0) {
				return null;
			}
			name = name.trim();
			if (!names.contains(name)) {
				return name;
			}
			initial = name;
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		String selected = getSelectedName();
		if (source == addButton) {
			String name = askName("ASK_ADD", "");
			if (name != null) {
				names.addElement(name);
				fire(TemplateListener.ADDED, name, selected);
				rebuild(selected);
				comboBox.setSelectedItem(name);
			}
		} else if (source == removeButton) {
			if (selected != null && !selected.equals(defaultItem)) {
				// leave the template first, so that the listeners keep its state no more
				comboBox.setSelectedItem(defaultItem);
				names.remove(selected);
				fire(TemplateListener.DELETED, selected, null);
				rebuild(defaultItem);
			}
		} else if (source == renameButton) {
			if (selected != null && !selected.equals(defaultItem)) {
				String name = askName("ASK_RENAME", selected);
				if (name != null) {
					names.setElementAt(name, names.indexOf(selected));
					fire(TemplateListener.RENAMED, selected, name);
					rebuild(name);
				}
			}
		} else if (source == sortButton) {
			rebuild(selected);
		} else {
			updateButtons();
		}
	}
}
