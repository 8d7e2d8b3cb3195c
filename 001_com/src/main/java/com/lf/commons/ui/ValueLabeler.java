/*
 * Abstract base that stores one arbitrary value, null until set, beside an abstract labelFor that
 * subclasses implement per parent component.
 */
package com.lf.commons.ui;

import java.awt.Component;

public abstract class ValueLabeler {

	private Object value = null;

	public ValueLabeler() {
	}

	public abstract String labelFor(Component parent);

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
