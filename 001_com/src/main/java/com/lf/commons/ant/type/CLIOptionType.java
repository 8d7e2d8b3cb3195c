/*
 * Ant data type holding one string, set either by a value attribute or by nested text; the later
 * call wins.
 */
package com.lf.commons.ant.type;

public class CLIOptionType extends org.apache.tools.ant.types.DataType {

    private String value = null;
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public void addText(String text) {
        this.value = text;
    }
    
    public String getValue() {
        return this.value;
    }
}
