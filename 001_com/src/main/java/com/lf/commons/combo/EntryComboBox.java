package com.lf.commons.combo;

import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.IconCache;

import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * <p>
 * A combo-box that lists all the entries in a {@link ConnectionManager2}.
 * </p>
 * <p>
 * This combo-box may be used in two modes: in <i>visible</i> mode it only lets
 * the user select among entries that are not hidden ({@link DatabaseDescriptor#isLocal()
 * visible}); otherwise any entry may be selected by the user, even if flagged
 * as hidden.
 * </p>
 * <p>
 * In order to ensure proper functioning, this combo-box should be rebuilt by
 * calling its {@link #reload()} method after every change in {@link ConnectionManager2}.
 * </p>
 */
public class EntryComboBox extends JComboBox {

	/**
	 * Reference to the entry catalog.
	 */
	protected ConnectionManager2 catalog = null;
	/**
	 * Flag that determines if the combobox should or not include entries that
	 * are marked as hidden.
	 */
	protected boolean onlyVisible = true;
	/**
	 * Flag that determines if the combobox should or not include entries that
	 * are marked as not enabled.
	 */
	protected boolean onlyEnabled = true;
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
	 * Number of marked (hidden) items in last rebuild.
	 */
	protected int markedCount = 0;

	private void refresh() {
		if (catalog == null)
			return;
		// Remember old selection and deselect
		ComboItem old = (ComboItem) super.getSelectedItem();
		DatabaseDescriptor selected = null;
		if (old != null)
			selected = (DatabaseDescriptor) old.getValue();
		super.removeAllItems();
		int index = 0;
		int newSelection = -1;
		markedCount = 0;
		if (showHint) {
			// Create hint item if necessary
			if (hintItem == null) {
				ImageIcon icon = IconCache.getIcon(
						IconCache.HINT_ICON.toString());
				// NO KEY NECESSARY (NON-TRANSLATABLE STRING)
				hintItem = ComboItem.promptItem(new DatabaseDescriptor("", "", icon, false, false, false));
			}
			super.addItem(hintItem);
			index = 1;
		}
		DatabaseDescriptor[] entries = catalog.getServices();
		for (int i = 0; i < entries.length; i++) {
			String key = entries[i].getName();
			if (key == null)
				continue;
			DatabaseDescriptor entry = catalog.getService(key);
			if (entry == null)
				continue;
			if (onlyVisible && !entry.isLocal())
				continue;
			if (onlyEnabled && !entry.isEnabled())
				continue;
			String label = entry.getDescription();
			if (formatLabels)
				label = ComponentUtils.decorateLabel(label,
					entry.getIcon());
			super.addItem(new ComboItem(entry, label));
			if (selected != null && entry.getDescription().equals(
					selected.getDescription()))
				newSelection = index;
			index++;
			if (entry.isHidden())
				markedCount++;
		}
		if (newSelection != -1)
			super.setSelectedIndex(newSelection);
	}

	/**
	 * Sets the {@link ConnectionManager2} that contains the entries whose labels
	 * are listed in this combobox. The method will throw an exception if
	 * provided with a <code>null</code> catalog.
	 * 
	 * @param catalog
	 *            the new service catalog.
	 */
	public void setCatalog(ConnectionManager2 catalog) {
		if (catalog == null)
			throw new NullPointerException();
		this.catalog = catalog;
		refresh();
	}

	/**
	 * Returns a reference to the {@link ConnectionManager2} handled by this
	 * combobox.
	 */
	public ConnectionManager2 getCatalog() {
		return catalog;
	}

	/**
	 * Sets visibility mode for this combobox. When set to <code>true</code>,
	 * the combobox will not show entries that are flagged as invisible.
	 * 
	 * @param visible
	 *            if set to <code>true</code> the combobox will not list any
	 *            entries flagged as invisible.
	 */
	public void setOnlyVisible(boolean visible) {
		if (visible == onlyVisible)
			return;
		onlyVisible = visible;
		refresh();
	}

	/**
	 * Returns current visibility mode for this combobox.
	 */
	public boolean isOnlyVisible() {
		return onlyVisible;
	}

	/**
	 * Determines whether the labels of this combobox are formatted to include
	 * image and interface information.
	 * 
	 * @param format
	 *            <code>true</code> if graphic formatting should be applied to
	 *            the labels.
	 */
	public void setFormatLabels(boolean format) {
		if (format == formatLabels)
			return;
		formatLabels = format;
		refresh();
	}

	/**
	 * Determines if this combobox is set to provide formatting for the labels
	 * of its list items.
	 */
	public boolean isFormatLabels() {
		return formatLabels;
	}

	/**
	 * Determines if this combobox will include or not entries that evaluate
	 * <code>false</code> when passed to the {@link DatabaseDescriptor#isEnabled()}
	 * method.
	 * 
	 * @param enabled
	 *            if set to <code>true</code> only enabled entries will be
	 *            listed in the combobox list.
	 */
	public void setOnlyEnabled(boolean enabled) {
		if (enabled == onlyEnabled)
			return;
		onlyEnabled = enabled;
		refresh();
	}

	/**
	 * Determines if this combobox will only list enabled entries.
	 */
	public boolean isOnlyEnabled() {
		return onlyEnabled;
	}

	/**
	 * Sets whether this combobox shall prepend an "empty" item to the list.
	 * 
	 * @param hint
	 *            if set to <code>true</code> the combobox will show an empty
	 *            item at the top of its list.
	 */
	public void setShowHint(boolean hint) {
		if (hint == showHint)
			return;
		showHint = hint;
		refresh();
	}

	/**
	 * Determines whether this combobox shows or not an empty item at the top of
	 * its list.
	 */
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
			if (item.getValue().equals(entry)) {
				super.removeItemAt(i);
				return;
			}
		}
	}

	/**
	 * This method is equivalent to {@link #removeEntry(DatabaseDescriptor)} but
	 * the argument is used to test <code>equals()</code> on entry names instead
	 * of entry instances.
	 * 
	 * @param name
	 *            the name of the entry to remove.
	 */
	public void removeEntryByName(String name) {
		if (name == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			DatabaseDescriptor entry =
				(DatabaseDescriptor) item.getValue();
			String key = entry.getDescription();
			if (key != null && key.equals(name)) {
				super.removeItemAt(i);
				return;
			}
		}
	}

	/**
	 * Tries to select the specified entry in this combobox. The method will do
	 * nothing if the specified entry is not present in the list.
	 * 
	 * @param entry
	 *            the entry to select.
	 */
	public void selectEntry(DatabaseDescriptor entry) {
		if (Beans.isDesignTime())
			return;
		if (entry == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			DatabaseDescriptor e = (DatabaseDescriptor) item.getValue();
			if (e == entry) {
				super.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Returns the entry that is currently selected in this combobox, or
	 * <code>null</code> if no item is selected (also when the hint item is
	 * selected).
	 */
	public DatabaseDescriptor getSelectedEntry() {
		if (Beans.isDesignTime())
			return null;
		ComboItem item = (ComboItem) super.getSelectedItem();
		if (showHint && item == hintItem)
			item = null;
		return item != null ? (DatabaseDescriptor) item.getValue() : null;
	}

	/**
	 * Returns the "plain" name (i.e. the text string) of the selected item, or
	 * <code>null</code> if no item is currently selected.
	 */
	public String getSelectedName() {
		if (Beans.isDesignTime())
			return null;
		ComboItem item = (ComboItem) super.getSelectedItem();
		if (showHint && item == hintItem)
			item = null;
		if (item == null)
			return null;
		DatabaseDescriptor entry = (DatabaseDescriptor) item.getValue();
		if (entry == null)
			return null;
		return entry.getDescription();
	}

	/**
	 * This method is equivalent to {@link #selectEntry(DatabaseDescriptor)} but
	 * the argument is used to test <code>equals()</code> on entry names instead
	 * of entry instances.
	 * 
	 * @param name
	 *            name of the item to select.
	 */
	public void selectByName(String name) {
		if (Beans.isDesignTime())
			return;
		if (name == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			DatabaseDescriptor entry =
				(DatabaseDescriptor) item.getValue();
			String key = entry.getDescription();
			if (key != null && key.equals(name)) {
				super.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Returns the key of the entry that is currently selected in this combobox,
	 * or <code>null</code> if no item is selected (also when the hint item is
	 * selected). The key is not the label for the combobox entry but the name
	 * of the underlying entry.
	 */
	public String getSelectedKey() {
		if (Beans.isDesignTime())
			return null;
		ComboItem item = (ComboItem) super.getSelectedItem();
		if (showHint && item == hintItem)
			item = null;
		if (item == null)
			return null;
		DatabaseDescriptor entry = (DatabaseDescriptor) item.getValue();
		if (entry == null)
			return null;
		return entry.getName();
	}

	/**
	 * This method is equivalent to {@link #selectEntry(DatabaseDescriptor)} but
	 * the argument is used to test <code>equals()</code> on entry keys instead
	 * of entry instances.
	 * 
	 * @param name
	 *            name of the item to select.
	 */
	public void selectByKey(String name) {
		if (Beans.isDesignTime())
			return;
		if (name == null)
			throw new NullPointerException();
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			DatabaseDescriptor entry =
				(DatabaseDescriptor) item.getValue();
			String key = entry.getName();
			if (key != null && key.equals(name)) {
				super.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Attempts to select the hint item for this combobox. The method will do
	 * nothing if the combobox is not configured so as to show the hint item.
	 */
	public void selectHint() {
		if (!showHint)
			return;
		int size = super.getItemCount();
		for (int i = 0; i < size; i++) {
			ComboItem item = (ComboItem) super.getItemAt(i);
			if (item == hintItem) {
				super.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Returns <code>true</code> if the item currently selected in this
	 * combobox is the prompt item.
	 */
	public boolean isHintSelected() {
		return showHint && super.getSelectedItem() == hintItem;
	}

	/**
	 * Rebuilds this combobox from the underlying {@link ConnectionManager2} catalog.
	 * This method must be called as soon as entries begin to get added or
	 * removed from the service catalog, otherwise modification to the service
	 * catalog will have no effect on this combobox' list.
	 */
	public void reload() {
		refresh();
		super.setPreferredSize(super.getMinimumSize());
	}

	/**
	 * Returns number of marked (hidden) items that where in the underlying
	 * {@link ConnectionManager2} in last rebuild.
	 */
	public int getMarkedCount() {
		return markedCount;
	}
}
