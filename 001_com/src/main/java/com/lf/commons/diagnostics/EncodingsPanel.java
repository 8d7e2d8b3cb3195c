package com.lf.commons.diagnostics;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.renderer.TooltipTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.SortedMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import com.lf.commons.file.text.TextMessage;

/**
 * A diagnostic tab listing the available character encodings.
 */
public class EncodingsPanel extends JPanel implements StatusTab, ConfigListener {

	private boolean dirty;
	Object[][] rows = new Object[0][2];
	Class[] columnClasses = new Class[] { String.class, String.class };
	JTable encodingsTable;

	/**
	 * Creates a new instance.
	 */
	public EncodingsPanel() {

		// UI
		buildUi();
		if (Beans.isDesignTime()) return;

		// I18N
		Messages.localize(this, EncodingsPanel.class);

		// Manage
		dirty = false;

		// Init
		String[] columns = new String[] { Messages.getString(EncodingsPanel.class, "ENCODING"), Messages.getString(EncodingsPanel.class, "IANA") };
		EncodingsTableModel tableModel = new EncodingsTableModel(this, columns);

		try {
			Runnable mc = new EncodingsModelInstaller(this, tableModel);
			if (SwingUtilities.isEventDispatchThread()) mc.run();
			else javax.swing.SwingUtilities.invokeAndWait(mc);
		}
		catch (Exception ignored) {}
		encodingsTable.setDefaultRenderer(String.class, new TooltipTableRenderer());
	}

	@Override
	public String getTitle() {
		return Messages.getString(EncodingsPanel.class, "TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean isRefreshEnabled() {
		return dirty;
	}

	/**
	 * Sets the dirty flag.
	 * @param dirty New flag value.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void refresh() {
		rows = buildRows();
		((AbstractTableModel) encodingsTable.getModel()).fireTableDataChanged();
		encodingsTable.invalidate();
		encodingsTable.repaint();
	}

	/**
	 * Builds the rows for all available file encodings.
	 * @return Table rows listing file encodings.
	 */
	protected static Object[][] buildRows() {
		SortedMap<String, Charset> charsets = java.nio.charset.Charset.availableCharsets();
		Object[][] result = new Object[charsets.size()][2];
		int index=0;
		for (String name: charsets.keySet()) {
			result[index][1] = name;
			Charset charset = charsets.get(name);
			result[index][0] = charset.getClass().getName();
			index++;
		}
		return result;
	}

	@Override
	public void release() {
		// Nop
	}

	@Override
	public AbstractDataItem getModel() {
		return buildSnapshot();
	}

	/**
	 * Creates a text file message that encapsulates a list of currently
	 * available file encodings.
	 * @return Encapsulating text file message or <var>null</var> upon error.
	 */
	public static AbstractDataItem buildSnapshot() {
		try {
			String title = Messages.getText(EncodingsPanel.class, "TITLE");

			Settings params = new Settings();
			params.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
			params.setCompression("UNCOMPRESSED");
			params.setEncoding("UTF-8");
			params.setIndented(true);

			ConfigUtils.storeRows(params, buildRows());

			return new TextMessage(title, null, new Date(), null, params, -1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void setModel(AbstractDataItem model) {

		if (model==null) throw new NullPointerException();

		try {
			Settings config = ((TextMessage) model).getSettings();
			rows = ConfigUtils.loadRows(config, columnClasses);
			((AbstractTableModel) encodingsTable.getModel()).fireTableDataChanged();
			encodingsTable.invalidate();
			encodingsTable.repaint();
			return;

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Data source is invalid");
		}
	}

	// Table "encodingsTable"

	/**
	 * Saves the table settings to the specified configuration.
	 * @param namespace Namespace used for the field names.
	 * @param config Configuration.
	 * @category ConfigListener
	 */
	@Override
	public void saveState(String namespace, Settings config) {

		// Table "encodingsTable"
		ComponentParams.save(namespace, config, encodingsTable, "tableEncodings");

	}

	/**
	 * Loads the table settings from the specified configuration.
	 * @param namespace Namespace used for the field names.
	 * @param config Configuration.
	 * @category ConfigListener
	 */
	@Override
	public void restoreState(String namespace, Settings config) {

		// Table "encodingsTable"
		ComponentParams.load(namespace, config, encodingsTable, "tableEncodings");

    }

	/**
	 * Called before a configuration action is performed.
	 * @param action Action being performed.
	 * @param name Field name affected by the action.
	 * @category ConfigListener
	 */
	@Override
	public void beforeAction(ConfigEvent action, String name) {
		// Nop
	}

	/**
	 * Called after a configuration action has been performed.
	 * @param action Action been performed.
	 * @param name Field name affected by the action.
	 * @category ConfigListener
	 */
	@Override
	public void afterAction(ConfigEvent action, String name) {
		// Nop
	}

	private void buildUi() {

		JScrollPane jScrollPane1 = new JScrollPane();
		encodingsTable = new JTable();

		setLayout(new BorderLayout() );

		encodingsTable.setRowSelectionAllowed(false);
		encodingsTable.setModel(new EncodingsReadOnlyModel(this, new Object[][] { }, new String[] { "Encoding", "IANA Name" } ));
		jScrollPane1.setViewportView(encodingsTable);

		add(jScrollPane1, BorderLayout.CENTER);
	}
}
