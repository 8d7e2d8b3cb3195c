package com.lf.commons.combo;

import com.lf.commons.core.Messages;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.ui.ComponentUtils;

import javax.swing.JComboBox;

/**
 * A simplified version of {@link EntryComboBox} that lists the entries from a
 * {@link ConnectionManager2}.
 * <p>
 * In order to ensure proper functioning, this combo-box should be rebuilt
 * after every change in {@link ConnectionManager2}.
 */
public class PlainEntryComboBox extends JComboBox {

	/**
	 * Reference to the entry catalog.
	 */
	protected ConnectionManager2 catalog = null;
	/**
	 * Flag that determines if the combobox should only include entries that
	 * are enabled.
	 */
	protected boolean onlyVisible = false;
	/**
	 * Flag that instructs the combobox to prepend icon information to the
	 * entry labels.
	 */
	protected boolean formatLabels = true;
	/**
	 * Flag that instructs the combobox to show an hint item at the beginning of
	 * its list of items.
	 */
	protected boolean showHint = true;
	/**
	 * This combobox may be prepended with a special "hint" item, that doesn't
	 * represent any action.
	 */
	protected ComboItem hintItem = null;

	/**
	 * Rebuilds the list from the catalog, keeping the selected entry if the same descriptor
	 * instance is still listed. A catalog must be set first, so calling a flag setter before
	 * setCatalog fails on catalog.getServices().
	 */
	private synchronized void rebuild() {
		ComboItem old = (ComboItem) super.getSelectedItem();
		DatabaseDescriptor selected = null;
		// The hint's value is a String, so casting it to DatabaseDescriptor would throw.
		if (old != null && old != hintItem)
			selected = (DatabaseDescriptor) old.getValue();
		super.removeAllItems();
		int index = 0, newSelection = -1;
		if (showHint) {
			// Create hint item if necessary
			if (hintItem == null) {
				String hint = Messages.getString(
					PlainEntryComboBox.class, "HINT_ITEM");
				// NO KEY NECESSARY (NON-TRANSLATABLE STRING)
				hintItem = new ComboItem("", hint);
			}
			super.addItem(hintItem);
			// The hint takes slot 0, so entry positions start at 1.
			index = 1;
		}
		DatabaseDescriptor[] entries = catalog.getServices();
		for (int i = 0; i < entries.length; i++) {
			DatabaseDescriptor entry = entries[i];
			// Skipped entries do not advance index, which keeps it equal to the item's list
			// position.
			if (onlyVisible && !entry.isEnabled())
				continue;
			String label = entry.getDescription();
			if (formatLabels)
				label = ComponentUtils.decorateLabel(label,
					entry.getIcon());
			super.addItem(new ComboItem(entry, label));
			// Matching is by identity, so an equal but newly created descriptor is not reselected.
			if (entry == selected)
				newSelection = index;
			index++;
		}
		// With no match, the combo box keeps whatever selection removeAllItems and addItem left.
		if (newSelection != -1)
			super.setSelectedIndex(newSelection);
	}

	/**
	 * Sets the {@link ConnectionManager2} that contains the entries whose labels
	 * are listed in this combo-box. The method will throw an exception if
	 * provided with a <code>null</code> catalog.
	 * 
	 * @param catalog
	 *            the new service catalog.
	 */
	public void setCatalog(ConnectionManager2 catalog) {
		if (catalog == null)
			throw new NullPointerException();
		this.catalog = catalog;
		rebuild();
	}

	public ConnectionManager2 getCatalog() {
		return catalog;
	}

	public void setOnlyVisible(boolean visible) {
		// Returning early avoids a needless rebuild; each flag setter below does the same.
		if (visible == onlyVisible)
			return;
		onlyVisible = visible;
		rebuild();
	}

	public boolean isOnlyVisible() {
		return onlyVisible;
	}

	public void setFormatLabels(boolean format) {
		if (format == formatLabels)
			return;
		formatLabels = format;
		rebuild();
	}

	public boolean isFormatLabels() {
		return formatLabels;
	}

	public void setShowHint(boolean hint) {
		if (hint == showHint)
			return;
		showHint = hint;
		rebuild();
	}

	public boolean isShowHint() {
		return showHint;
	}

	/**
	 * Let's you remove an item entry from this combo-box. This method works
	 * only if this entry is already present in the list, otherwise it does
	 * nothing. <b>SHOULD NOT BE USED IN EXTERNAL APPLICATIONS!</b> Calling this
	 * method will make the two catalogs different.
	 * 
	 * @param entry
	 *            the entry to remove.
	 */
	public void removeEntry(DatabaseDescriptor entry) {
		if (entry == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			// Only the first matching item is removed. The hint's String value never equals a
			// descriptor.
			if (item.getValue().equals(entry)) {
				super.removeItemAt(i);
				return;
			}
		}
	}

	/**
	 * Returns the {@link DatabaseDescriptor} that is currently selected in this
	 * combo-box, or <code>null</code> if no item is selected (also when the
	 * hint item is selected).
	 */
	public DatabaseDescriptor getSelectedEntry() {
		ComboItem item = (ComboItem) super.getSelectedItem();
		if (showHint && item == hintItem)
			item = null;
		return item != null ? (DatabaseDescriptor) item.getValue() : null;
	}

	/**
	 * Selects the item whose entry has the specified key (entry name).
	 * 
	 * @param name
	 *            name of the item to select.
	 */
	public void selectByKey(String name) {
		if (name == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			if (showHint && item == hintItem)
				continue;
			DatabaseDescriptor entry =
				(DatabaseDescriptor) item.getValue();
			// The first entry whose name matches wins. With no match, the selection is left
			// unchanged.
			if (entry.getName().equals(name)) {
				super.setSelectedItem(item);
				return;
			}
		}
	}

	public void selectHint() {
		// Does nothing while the hint is hidden, even though hintItem may still exist.
		if (!showHint)
			return;
		super.setSelectedItem(hintItem);
	}

	public boolean containsKey(String key) {
		if (key == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			if (showHint && item == hintItem)
				continue;
			DatabaseDescriptor entry =
				(DatabaseDescriptor) item.getValue();
			if (entry.getName().equals(key))
				return true;
		}
		return false;
	}
}
