package com.lf.commons.lookup;

import com.lf.commons.util.EntryEquality;

import java.beans.Beans;

/**
 * An entry holding a payload under a lookup key.
 */
public class NamedEntry {
    /**
     * Text returned by toString()
     */
    public String value;
    /**
     * Name to lookup for
     */
    public String key;
    public String label;
    /**
     * Payload
     */
    public Object target;
    public String group;

    public NamedEntry() throws InstantiationException {
        super();
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * NamedEntry(value,key,label,group,target) <br>
     * 
     * The constructor which sets all the fields of the object
     * 
     * @param value text returned by toString()
     * @param key the name associated to the <code>target</code>
     * @param label the label
     * @param group the group name
     * @param target the payload associated to key
     * 
     */
    public NamedEntry(String value, String key, String label, String group, Object target) {
        this.value = value;
        this.key = key;
        this.label = label;
        this.group = group;
        this.target = target;
    }

    /**
     * Returns the value, or the empty string if it is null
     */
    @Override
    public String toString() {
        return (value == null) ? "" : value;
    }

    public boolean matches(NamedEntry o) {
        return EntryEquality.areEqual(this,o);
    }
}
