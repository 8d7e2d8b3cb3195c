package com.lf.commons.combo;

import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.ui.ComponentUtils;

import javax.swing.JComboBox;

/**
 * This combo box is filled in with the available connection entries.
 */
public class ItemComboBox extends JComboBox {
	
	protected ConnectionManager2	provider = null;
	protected boolean		activeOnly = true;
	protected boolean		decorateLabels = true;
	
	private void refresh() {
		// Save the selected value
		ComboItem item = (ComboItem)super.getSelectedItem();
		AbstractDatabase connection = (item != null ? (AbstractDatabase)item.getValue() : null);
		// Make this empty
		super.removeAllItems();
		int selitem = -1;
		int index = 0;
		AbstractDatabase[] handles = provider.getHandles();
		for (int i = 0; i < handles.length; i++) {
			AbstractDatabase handle = handles[i];
			if (activeOnly == true) {
				if (handle.isDriverAvailable() == false)
					continue;
			}
			String label = handle.getLabel();
			if (decorateLabels == true)
				label = ComponentUtils.decorateLabel(label, handle.getIcon());
			super.addItem(new ComboItem(handle, label));
			if (handle == connection)
				selitem = index;
			index++;
		}
		// Now re-set selection if possible
		if (selitem != -1)
			super.setSelectedIndex(selitem);
	}
	
    /**
     * Sets the session manager.
     * @param provider the ConnectionProvider
     */
	public void setProvider(ConnectionManager2 provider) {
		if (provider == null)
			throw new NullPointerException();
		this.provider = provider;
		refresh();
	}

    /**
     * Returns the session manager.
     * @return ConnectionProvider
     */
	public ConnectionManager2 getProvider() {
		return provider;
	}

    /**
     * Sets whether only active items should be listed.
     * @param activeOnly if only the active items should be listed
     */
	public void setActiveOnly(boolean activeOnly) {
		if (activeOnly == this.activeOnly)
			return;
		this.activeOnly = activeOnly;
		refresh();
	}

    /**
     * Returns whether only active items are listed.
     * @return true or false
     */
	public boolean isActiveOnly() {
		return activeOnly;
	}
	
    /**
     * Sets whether the items should be displayed decorated
     * @param value if the item should be decorated
     */
	public void setDecorateLabels(boolean value) {
		if (value == this.decorateLabels)
			return;
		this.decorateLabels = value;
		refresh();
	}

    /**
     * Returns whether the items are decorated
     * @return whether the items are decorated
     */
	public boolean isDecorateLabels() {
		return decorateLabels;
	}

    /**
     * Removes a given item.
     * @param handle the item to be removed
     */
	public void removeItem(AbstractDatabase handle) {
		if (handle == null)
			throw new NullPointerException();
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (((ComboItem)super.getItemAt(i)).getValue().equals(handle) == true) {
				super.removeItemAt(i);
				break;
			}
		}
	}	
	
    /**
     * Returns the value of the selected item.
     * @return object
     */
	public AbstractDatabase getSelectedValue() {
		ComboItem item = (ComboItem)super.getSelectedItem();
		return (item != null ? (AbstractDatabase)item.getValue() : null);
	}
}
