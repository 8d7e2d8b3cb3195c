package com.lf.commons.combo;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;

/**
 * ComboItem objects are just used as an item in a JComboBox. The fields are set private so
 * they cannot be changed from outside.
 * 
 * @see com.lf.commons.util.ArrayUtils#areEqual ArrayUtils.areEqual
 * 
 */
public class ComboItem {
	
	private Object  value;
	private String  label;
	
	/**
	 * Constructor used by the designer.
	 */
	public ComboItem() throws InstantiationException {
		if (Beans.isDesignTime() == false) {
			throw new InstantiationException("Do not use this constructor!");
	    }
	}

	/**
	 * Constructs a ComboItem.
	 * @param value a value
	 * @param label a label
	 */
	public ComboItem(Object value, String label) {
		if (value == null)
			throw new NullPointerException();
		if (label == null)
			throw new NullPointerException();
		this.value = value;
		this.label = label;
	}

    /**
     * Returns the label.
     * @return String the label
     */
	public String toString() {
		return label;
	}

    /**
     * Returns if a given ComboItem has the same value than this one.
     * @param item the second item to compare
     * @return boolean if both items has the same value
     */
	public boolean matchesValue(ComboItem item) {
		if (ArrayUtils.areEqual(value, item.value) == false)
	    	return false;
	    return true;
	}
	    
    /**
     * Returns the value.
     * @return Object the value
     */
	public Object getValue() {
		return value;
	}
	
    /**
     * Returns the label.
     * @return String the label
     */
	public String getLabel() {
		return label;
	}
	
    /**
     * Returns a combo item with a "please choose" label. 
     * @param value a value
     * @return ComboItem a combo item
     */
    public static ComboItem promptItem(Object value) {
        String text = Messages.getMessage(ComboItem.class, "PLEASE_CHOOSE");
        return new ComboItem(value, text);
    }
}
