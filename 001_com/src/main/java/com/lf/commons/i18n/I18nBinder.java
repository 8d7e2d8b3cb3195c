package com.lf.commons.i18n;

import com.lf.commons.config.Options;

import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Keeps the user's state of components in the options, under
 * <tt>prefix:name.property</tt> (e.g. <tt>OptionsLimits:textFieldMaxFiles.text</tt>,
 * <tt>CheckOptions:checkBoxMD5.selected</tt>), the names the panels' own
 * readers use: the selection of buttons, combo boxes and tabs, the text of
 * text fields, the column widths of tables and the bounds of windows.
 */
public class I18nBinder {

	/** Key of a component's state: the property the state is of follows the name. */
	private static String key(String prefix, String name, Object component) {
		String property = (component instanceof AbstractButton) ? ".selected"
			: (component instanceof JTextComponent) ? ".text"
			: (component instanceof JTable) ? ".columnWidths"
			: (component instanceof Window) ? ".bounds" : ".selectedIndex";
		return ((prefix == null || prefix.length() == 0) ? name : prefix + ':' + name) + property;
	}

	/**
	 * Restores the state of a component from the options; keeps the
	 * component as it is where the options hold nothing for it.
	 * @param prefix the key prefix
	 * @param options the options
	 * @param component the component
	 * @param name the component's name in the key
	 */
	public static void load(String prefix, Options options, Object component, String name) {
		String key = key(prefix, name, component);
		if (!options.containsKey(key)) {
			return;
		}
		if (component instanceof AbstractButton) {
			((AbstractButton) component).setSelected(options.getBoolean(key, false));
		} else if (component instanceof JTextComponent) {
			((JTextComponent) component).setText((String) options.get(key, String.class));
		} else if (component instanceof JComboBox) {
			JComboBox combo = (JComboBox) component;
			int index = options.getInt(key, -1);
			if (index < combo.getItemCount()) {
				combo.setSelectedIndex(index);
			}
		} else if (component instanceof JTabbedPane) {
			JTabbedPane tabs = (JTabbedPane) component;
			int index = options.getInt(key, 0);
			if (index >= 0 && index < tabs.getTabCount()) {
				tabs.setSelectedIndex(index);
			}
		} else if (component instanceof JTable) {
			String[] widths = ((String) options.get(key, String.class)).split(",");
			TableColumnModel columns = ((JTable) component).getColumnModel();
			for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
				columns.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i].trim()));
			}
		} else if (component instanceof Window) {
			String[] bounds = ((String) options.get(key, String.class)).split(",");
			((Window) component).setBounds(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim()),
				Integer.parseInt(bounds[2].trim()), Integer.parseInt(bounds[3].trim()));
		}
	}

	/**
	 * Stores the state of a component in the options.
	 * @param prefix the key prefix
	 * @param options the options
	 * @param component the component
	 * @param name the component's name in the key
	 */
	public static void save(String prefix, Options options, Object component, String name) {
		String key = key(prefix, name, component);
		if (component instanceof AbstractButton) {
			options.put(key, Boolean.valueOf(((AbstractButton) component).isSelected()));
		} else if (component instanceof JTextComponent) {
			options.put(key, ((JTextComponent) component).getText());
		} else if (component instanceof JComboBox) {
			options.put(key, Integer.valueOf(((JComboBox) component).getSelectedIndex()));
		} else if (component instanceof JTabbedPane) {
			options.put(key, Integer.valueOf(((JTabbedPane) component).getSelectedIndex()));
		} else if (component instanceof JTable) {
			TableColumnModel columns = ((JTable) component).getColumnModel();
			StringBuilder widths = new StringBuilder();
			for (int i = 0; i < columns.getColumnCount(); i++) {
				widths.append(i > 0 ? "," : "").append(columns.getColumn(i).getWidth());
			}
			options.put(key, widths.toString());
		} else if (component instanceof Window) {
			Rectangle r = ((Window) component).getBounds();
			options.put(key, r.x + "," + r.y + "," + r.width + "," + r.height);
		}
	}

	/** Same as {@link #load}. */
	public static void restore(String prefix, Options options, Object component, String name) {
		load(prefix, options, component, name);
	}

	/** Same as {@link #save}. */
	public static void store(String prefix, Options options, Object component, String name) {
		save(prefix, options, component, name);
	}

	/** Same as {@link #load}. */
	public static void loadComponent(String prefix, Options options, Object component, String name) {
		load(prefix, options, component, name);
	}

	/** Same as {@link #save}. */
	public static void saveComponent(String prefix, Options options, Object component, String name) {
		save(prefix, options, component, name);
	}
}
