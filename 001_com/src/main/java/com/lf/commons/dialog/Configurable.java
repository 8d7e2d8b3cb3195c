/*
 * Contract for a settings panel: it exposes its AWT component, exchanges Settings objects, and can
 * be disabled, made read-only or given a ConnectionManager2 filter.
 */
package com.lf.commons.dialog;

import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.serial.Settings;

import java.awt.Component;

public interface Configurable {
	public Component getComponent();
	public void setSettings(Settings settings);
	public Settings getSettings();
	public void setEnabled(boolean flag);
	public void setReadOnly(boolean readOnly);
	public void setFilter(ConnectionManager2 filter);
}
