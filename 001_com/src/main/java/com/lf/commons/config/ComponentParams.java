package com.lf.commons.config;

import com.lf.commons.serial.Settings;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Saves the state of Swing components to {@link Settings} and restores it. The keys
 * are <code>prefix:name.property</code>: a window keeps its bounds (x, y, width,
 * height), a split pane its divider, a button its selected flag, a text field its
 * text (a password field nothing), a combo box and a tabbed pane the selected index
 * (selection), a table its column widths (widths).
 */
public class ComponentParams {

	private ComponentParams() {
	}

	/**
	 * Saves the state of a component.
	 *
	 * @param prefix the prefix of the keys
	 * @param settings the settings
	 * @param component the component
	 * @param name the name of the component within the prefix
	 */
	public static void save(String prefix, Settings settings, Component component, String name) {
		String key = prefix + ':' + name + '.';
		if (component instanceof Window) {
			Rectangle bounds = component.getBounds();
			settings.put(key + "x", bounds.x);
			settings.put(key + "y", bounds.y);
			settings.put(key + "width", bounds.width);
			settings.put(key + "height", bounds.height);
		} else if (component instanceof JSplitPane) {
			settings.put(key + "divider", ((JSplitPane) component).getDividerLocation());
		} else if (component instanceof AbstractButton) {
			settings.put(key + "selected", ((AbstractButton) component).isSelected());
		} else if (component instanceof JTextComponent && !(component instanceof JPasswordField)) {
			settings.put(key + "text", ((JTextComponent) component).getText());
		} else if (component instanceof JComboBox) {
			settings.put(key + "selection", ((JComboBox) component).getSelectedIndex());
		} else if (component instanceof JTabbedPane) {
			settings.put(key + "selection", ((JTabbedPane) component).getSelectedIndex());
		} else if (component instanceof JTable) {
			TableColumnModel columns = ((JTable) component).getColumnModel();
			StringBuilder widths = new StringBuilder();
			for (int i = 0; i < columns.getColumnCount(); i++) {
				widths.append(i > 0 ? "," : "").append(columns.getColumn(i).getWidth());
			}
			settings.put(key + "widths", widths.toString());
		}
	}

	/**
	 * Restores the state of a component saved by {@link #save(String, Settings, Component, String)};
	 * what is not in the settings stays as it is.
	 */
	public static void load(String prefix, Settings settings, Component component, String name) {
		String key = prefix + ':' + name + '.';
		if (component instanceof Window) {
			Rectangle bounds = component.getBounds();
			component.setBounds(settings.getInt(key + "x", bounds.x), settings.getInt(key + "y", bounds.y),
					settings.getInt(key + "width", bounds.width), settings.getInt(key + "height", bounds.height));
		} else if (component instanceof JSplitPane) {
			JSplitPane pane = (JSplitPane) component;
			pane.setDividerLocation(settings.getInt(key + "divider", pane.getDividerLocation()));
		} else if (component instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) component;
			button.setSelected(settings.getBoolean(key + "selected", button.isSelected()));
		} else if (component instanceof JTextComponent && !(component instanceof JPasswordField)) {
			JTextComponent field = (JTextComponent) component;
			field.setText((String) settings.get(key + "text", String.class, field.getText()));
		} else if (component instanceof JComboBox) {
			JComboBox box = (JComboBox) component;
			int index = settings.getInt(key + "selection", -1);
			if (index >= 0 && index < box.getItemCount()) {
				box.setSelectedIndex(index);
			}
		} else if (component instanceof JTabbedPane) {
			JTabbedPane pane = (JTabbedPane) component;
			int index = settings.getInt(key + "selection", -1);
			if (index >= 0 && index < pane.getTabCount()) {
				pane.setSelectedIndex(index);
			}
		} else if (component instanceof JTable) {
			TableColumnModel columns = ((JTable) component).getColumnModel();
			String[] widths = ((String) settings.get(key + "widths", String.class, "")).split(",");
			for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
				try {
					columns.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i].trim()));
				} catch (NumberFormatException exception) {
					// no width saved for this column
				}
			}
		}
	}

	/** Same as {@link #load(String, Settings, Component, String)}. */
	public static void restore(String prefix, Settings settings, Component component, String name) {
		load(prefix, settings, component, name);
	}
}
