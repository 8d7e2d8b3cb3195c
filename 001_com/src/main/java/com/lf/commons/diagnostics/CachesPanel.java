package com.lf.commons.diagnostics;

import com.lf.commons.util.CacheBase;
import com.lf.commons.util.CacheEntry;
import com.lf.commons.cache.CacheRegistry;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.renderer.TooltipTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A diagnostic tab to display a UI for a cache registry.
 */
public class CachesPanel extends JPanel implements StatusTab, ConfigListener, ActionListener {

	private boolean dirty;
	Object[][] rows = new Object[0][7];
	Class[] columnClasses = new Class[] { String.class, String.class, String.class, String.class, String.class, String.class, String.class };

	/**
	 * Creates a new instance.
	 */
	public CachesPanel() {

		// UI
		buildUi();
		if (Beans.isDesignTime()) return;

		// I18N
		Messages.localize(this, CachesPanel.class);

		// Manage
		dirty = true;

		// Init
		buttonRelease_I18N.addActionListener(this);

		String[] columns = new String[] { Messages.getString(CachesPanel.class, "CACHE"), Messages.getString(CachesPanel.class, "OBJECT_TYPE"), Messages.getString(CachesPanel.class, "OBJECT"), Messages.getString(CachesPanel.class, "LAST_REQUEST"), Messages.getString(CachesPanel.class, "REQUESTS"), Messages.getString(CachesPanel.class, "RELEASES"), Messages.getString(CachesPanel.class, "STRATEGY") };
		ChooserTableModel tableModel = new ChooserTableModel(this, columns);

		try {
			Runnable mc = new TableModelSetter2(this, tableModel);
			if (SwingUtilities.isEventDispatchThread()) mc.run();
			else javax.swing.SwingUtilities.invokeAndWait(mc);
		}
		catch (Exception ignored) {}
		cachesTable.setDefaultRenderer(String.class, new TooltipTableRenderer());
	}

	@Override
	public String getTitle() {
		return Messages.getString(CachesPanel.class, "TITLE");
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
		((AbstractTableModel) cachesTable.getModel()).fireTableDataChanged();
		cachesTable.invalidate();
		cachesTable.repaint();
	}

	/**
	 * Builds the table rows for the {@linkplain CacheRegistry registered caches}.
	 * @return The cache table rows. The array is never <var>null</var> but might be empty.
	 */
	protected static Object[][] buildRows() {
		Vector<String[]> entries = new Vector<>(0);

		CacheBase[] factories = CacheRegistry.getCaches();
		for (int index=0; index<factories.length; index++) {
			CacheEntry[] registeredObjects = factories[index].getRegisteredObjects();

			for (int index1=0; index1<registeredObjects.length; index1++) {
				String[] row = new String[7];

				row[0] = factories[index].getClass().getSimpleName();

				Class clazz = null;
				try {
					clazz = Class.forName(registeredObjects[index1].type);
				}
				catch (Exception ignored) {}
				row[1] = clazz!=null ? clazz.getSimpleName() : "";

				row[2] = registeredObjects[index1].toString();
				row[3] = registeredObjects[index1].lastAccessed!=null ? registeredObjects[index1].lastAccessed.toString() : "";
				row[4] = String.valueOf(registeredObjects[index1].useCount);
				row[5] = String.valueOf(registeredObjects[index1].releases);
				row[6] = registeredObjects[index1].policy!=null ? registeredObjects[index1].policy.toString() : "";

				entries.addElement(row);
			}
		}

		Object[][] result = new Object[entries.size()][7];
		for (int index=0, size=entries.size(); index<size; index++) {
			String[] row = entries.elementAt(index);
			result[index][0] = row[0];
			result[index][1] = row[1];
			result[index][2] = row[2];
			result[index][3] = row[3];
			result[index][4] = row[4];
			result[index][5] = row[5];
			result[index][6] = row[6];
		}
		entries.removeAllElements();

		return result;
	}

	@Override
	public void release() {}

	@Override
	public AbstractDataItem getModel() {
		return buildSnapshot();
	}

	/**
	 * Creates a text file message that encapsulates the cache table.
	 * @return Encapsulating text file message or <var>null</var> if something goes wrong.
	 */
	public static AbstractDataItem buildSnapshot() {
		try {
			String title = Messages.getText(CachesPanel.class, "TITLE");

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
			((AbstractTableModel) cachesTable.getModel()).fireTableDataChanged();
			cachesTable.invalidate();
			cachesTable.repaint();
			return;

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Data source is invalid");
		}
	}

	/**
	 * Saves the table settings to the specified configuration.
	 * @param namespace Namespace used for the field names.
	 * @param config Configuration.
	 * @category ConfigListener
	 */
	@Override
	public void saveState(String namespace, Settings config) {
		ComponentParams.save(namespace, config, cachesTable, "tableFactories");
	}

	/**
	 * Loads the table settings from the specified configuration.
	 * @param namespace Namespace used for the field names.
	 * @param config Configuration.
	 * @category ConfigListener
	 */
	@Override
	public void restoreState(String namespace, Settings config) {
		ComponentParams.load(namespace, config, cachesTable, "tableFactories");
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

	/**
	 * Shows or hides the panel with the Release button.
	 * @param b <var>true</var> to show the panel, <var>false</var> otherwise.
	 */
	public void setReleaseVisible(boolean b) {
		if (b) {
			if (!ComponentUtils.containsComponent(releasePanel, contentPanel))
				contentPanel.add(releasePanel, BorderLayout.SOUTH);
		}
		else {
			if (ComponentUtils.containsComponent(releasePanel, contentPanel))
				contentPanel.remove(releasePanel);
		}
	}

	private JPanel contentPanel;
	JTable cachesTable;
	private JPanel releasePanel;
	JButton buttonRelease_I18N;

	private void buildUi() {

		contentPanel = new JPanel();
		JScrollPane jScrollPane1 = new JScrollPane();
		cachesTable = new JTable();
		releasePanel = new JPanel();
		JPanel jPanel1 = new JPanel();
		buttonRelease_I18N = new JButton();

		setLayout(new BorderLayout() );

		contentPanel.setLayout(new BorderLayout(0, 5) );

		cachesTable.setRowSelectionAllowed(false);
		cachesTable.setModel(new FlaggedTableModel(this, new Object[][] {{ null, null, null, null, null, null, null }}, new String[] { "Cache", "Object Type", "Object", "Last Request", "Requests", "Releases", "Strategy" } ));
		jScrollPane1.setViewportView(cachesTable);

		contentPanel.add(jScrollPane1, BorderLayout.CENTER);

		releasePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0) );

		jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0) );

		buttonRelease_I18N.setText("Release Caches"); // NOI18N
		jPanel1.add(buttonRelease_I18N);

		releasePanel.add(jPanel1);

		contentPanel.add(releasePanel, BorderLayout.SOUTH);

		add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		SwingUtilities.invokeLater(new ReleaseButtonHandler(this, ev));
	}

}
