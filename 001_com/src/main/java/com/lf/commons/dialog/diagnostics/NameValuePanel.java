package com.lf.commons.dialog.diagnostics;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.renderer.TooltipTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A status tab that lists name/value pairs in a two-column table; the
 * subclasses say where the pairs come from. The snapshot of a tab is a
 * {@link TextMessage} holding the rows.
 */
public abstract class NameValuePanel extends JPanel implements StatusTab, ConfigListener {

	private static final Class[] COLUMN_CLASSES = { String.class, String.class };

	protected final JTable table = new JTable();
	private final DefaultTableModel model;

	protected NameValuePanel() {
		super(new BorderLayout());
		model = new DefaultTableModel(new Object[0][2], new String[] {
			Messages.getString(NameValuePanel.class, "NAME"), Messages.getString(NameValuePanel.class, "VALUE") }) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table.setModel(model);
		table.setRowSelectionAllowed(false);
		table.setDefaultRenderer(Object.class, new TooltipTableRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);
		refresh();
	}

	/** The current rows of name and value. */
	protected abstract Object[][] loadRows();

	/** Turns a sorted map into rows. */
	protected static Object[][] toRows(Map map) {
		Object[][] rows = new Object[map.size()][];
		int i = 0;
		for (Object e : new TreeMap(map).entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			rows[i++] = new Object[] { String.valueOf(entry.getKey()), String.valueOf(entry.getValue()) };
		}
		return rows;
	}

	/**
	 * Builds the snapshot of a tab.
	 * @param tab the class of the tab, whose title names the snapshot
	 * @param rows the rows
	 * @return the snapshot, or null if it can't be built
	 */
	protected static AbstractDataItem snapshot(Class tab, Object[][] rows) {
		try {
			Settings options = new Settings();
			options.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
			options.setCompression(Settings.UNCOMPRESSED);
			options.setEncoding("UTF-8");
			options.setIndented(true);
			ConfigUtils.storeRows(options, rows);
			return new TextMessage(Messages.getDefaultString(tab, "TITLE"), null, new Date(), null, options, -1);
		} catch (Exception e) {
			Messages.log(java.util.logging.Level.WARNING, "No snapshot of " + tab.getName() + ": " + e);
			return null;
		}
	}

	@Override
	public String getTitle() {
		return Messages.getString(getClass(), "TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void refresh() {
		model.setDataVector(loadRows(), new Object[] { Messages.getString(NameValuePanel.class, "NAME"),
			Messages.getString(NameValuePanel.class, "VALUE") });
	}

	@Override
	public void release() {
		model.setRowCount(0);
	}

	@Override
	public AbstractDataItem getModel() {
		return snapshot(getClass(), loadRows());
	}

	@Override
	public void setModel(AbstractDataItem info) {
		if (info == null) throw new NullPointerException();
		try {
			Object[][] rows = ConfigUtils.loadRows(((TextMessage) info).getSettings(), COLUMN_CLASSES);
			model.setDataVector(rows, new Object[] { Messages.getString(NameValuePanel.class, "NAME"),
				Messages.getString(NameValuePanel.class, "VALUE") });
		} catch (Exception e) {
			throw new IllegalArgumentException("Data source is invalid");
		}
	}

	@Override
	public void saveState(String prefix, Settings settings) {
		ComponentParams.save(prefix, settings, table, "table");
	}

	@Override
	public void restoreState(String prefix, Settings settings) {
		ComponentParams.restore(prefix, settings, table, "table");
	}

	@Override
	public void beforeAction(ConfigEvent event, String name) {
		// the table is restored in restoreState
	}

	@Override
	public void afterAction(ConfigEvent event, String name) {
		// the table is saved in saveState
	}
}
