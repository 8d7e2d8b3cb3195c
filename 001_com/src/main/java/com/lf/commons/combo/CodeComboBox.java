package com.lf.commons.combo;

import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DatabaseDescriptor;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.ui.ComponentUtils;

import java.beans.Beans;

import javax.swing.JComboBox;

/**
 * This combo box is filled in with the available codes.
 */
public class CodeComboBox extends JComboBox {
	
	protected ConnectionManager2	provider = null;
	protected boolean		activeOnly = true;
	protected boolean		availableOnly = true;
	protected boolean		decorateLabels = true;
	
	private void refresh() {
		if (provider == null)
			return;
		// Save the selected value
		ComboItem item = (ComboItem)super.getSelectedItem();
		ConfigItem cod = (item != null ? (ConfigItem)item.getValue() : null);
		// Make this empty
		super.removeAllItems();
		int selitem = -1;
		int index = 0;
		ConfigItem[] codes = provider.getConnections();
		for (int i = 0; i < codes.length; i++) {
			ConfigItem code = codes[i];
			String key = code.getServiceName(null);
			if (key == null)
				continue;
			DatabaseDescriptor factory = provider.getService(key);
			if (factory == null)
				continue;
			if ((activeOnly == false) || (factory.isLocal() == true)) {
				if ((availableOnly == false) || (factory.isEnabled() == true)) {
					if (code.getUrl("").isEmpty() == false) {
						String label = code.getDisplayName("");
						if (decorateLabels == true)
							label = ComponentUtils.decorateLabel(label, factory.getIcon());
						super.addItem(new ComboItem(code, label));
						if ((cod != null) && (code.getDisplayName("").equals(cod.getDisplayName(""))))
							selitem = index;
						index++;
					}
				}
			}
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
     * Sets whether only active codes should be listed.
     * @param activeOnly if only the active codes should be listed
     */
	public void setActiveOnly(boolean activeOnly) {
		if (activeOnly == this.activeOnly)
			return;
		this.activeOnly = activeOnly;
		refresh();
	}

    /**
     * Returns whether only active codes are listed.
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
     * Sets whether only available codes should be listed.
     * @param availableOnly if only the available codes should be listed
     */
	public void setAvailableOnly(boolean availableOnly) {
		if (availableOnly == this.availableOnly)
			return;
		this.availableOnly = availableOnly;
		refresh();
	}

    /**
     * Returns whether only available codes are listed.
     * @return true or false
     */
	public boolean isAvailableOnly() {
		return availableOnly;
	}

    /**
     * Removes a given connector.
     * @param cod the connector to be removed
     */
	public void removeCode(ConfigItem cod) {
		if (cod == null)
			throw new NullPointerException();
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			if (((ComboItem)super.getItemAt(i)).getValue().equals(cod) == true) {
				super.removeItemAt(i);
				break;
			}
		}
	}	
	
    /**
     * Removes a given connector key.
     * @param key the key to be removed
     */
	public void removeByKey(String key) {
		if (key == null)
			throw new NullPointerException();
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			ConfigItem cod = (ConfigItem)((ComboItem)super.getItemAt(i)).getValue();
			String cod1 = cod.getDisplayName(null);
			if ((cod1 == null) || (cod1.equals(key) == false))
				continue;
			super.removeItemAt(i);
			break;
		}
	}

    /**
     * Returns the code of the selected item.
     * @return the selected connector or null if not selected
     */
	public ConfigItem getSelectedCode() {
		ComboItem item = (ComboItem)super.getSelectedItem();
		return (item != null ? (ConfigItem)item.getValue() : null);
	}

    /**
     * Returns the key of the selected item.
     * @return String or null if not selected
     */
	public String getSelectedKey() {
	    if (Beans.isDesignTime())
	        return null;
		ComboItem item = (ComboItem)super.getSelectedItem();
		if (item == null)
			return null;
		ConfigItem cod = (ConfigItem)item.getValue();
		if (cod == null)
			return null;
		return cod.getDisplayName(null);
	}
	
    /**
     * Selects an item by its key.
     * @param key the key to be searched for
     */
	public void selectByKey(String key) {
        if (Beans.isDesignTime())
            return;
		if (key == null)
			throw new NullPointerException();
		int count = super.getItemCount();
		for (int i = 0; i < count; i++) {
			ConfigItem cod = (ConfigItem)((ComboItem)super.getItemAt(i)).getValue();
			String cod1 = cod.getDisplayName(null);
			if ((cod1 == null) || (cod1.equals(key) == false))
				continue;
			super.setSelectedIndex(i);
			break;
		}
	}

    /**
     * Adjusts the size of the combo box to its content.
     */
	public void fitToContent() {
		refresh();
		super.setPreferredSize(super.getMinimumSize());
	}
}
