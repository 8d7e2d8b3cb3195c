package com.lf.commons.dialog.diagnostics;

import com.lf.commons.file.AbstractDataItem;

/**
 * Status tab listing the system properties of the Java runtime.
 */
public class PropertiesPanel extends NameValuePanel {

	@Override
	protected Object[][] loadRows() {
		return rows();
	}

	static Object[][] rows() {
		return toRows(System.getProperties());
	}

	public static AbstractDataItem buildSnapshot() {
		return snapshot(PropertiesPanel.class, rows());
	}
}
