package com.lf.commons.view.panel;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel that holds the content of a dialog, laid out in a
 * <code>BorderLayout</code>. Saving and restoring its state is passed on
 * to the components it holds that keep a state ({@link ConfigListener}s),
 * each under the prefix followed by its name (or index).
 */
public class ContentPanel extends JPanel implements ConfigListener {

	public ContentPanel() {
		super(new BorderLayout());
	}

	private String prefixOf(String prefix, int index) {
		Component c = getComponent(index);
		return prefix + '.' + (c.getName() != null ? c.getName() : String.valueOf(index));
	}

	@Override
	public void restoreState(String prefix, Settings settings) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof ConfigListener) {
				((ConfigListener) getComponent(i)).restoreState(prefixOf(prefix, i), settings);
			}
		}
	}

	@Override
	public void saveState(String prefix, Settings settings) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof ConfigListener) {
				((ConfigListener) getComponent(i)).saveState(prefixOf(prefix, i), settings);
			}
		}
	}

	@Override
	public void beforeAction(ConfigEvent event, String name) {
		// the components are told one by one in restoreState
	}

	@Override
	public void afterAction(ConfigEvent event, String name) {
		// the components are told one by one in saveState
	}
}
