package com.lf.commons.diagnostics;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.license.License;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.service.ServiceDirectory;
import com.lf.commons.task.updates.UpdateResultListener;
import com.lf.commons.web.UpdateInfo;
import com.lf.commons.web.update.UpdateResult;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * A diagnostic tab for the update check: whether and how often the program
 * checks for updates by itself, the date of the last check, a button to check
 * now and the releases the update server offers.
 */
public class UpdatePanel extends JPanel implements StatusTab, ConfigListener, ActionListener, UpdateResultListener {

	/** The format of the date of the last check in the settings. */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	URL updateUrl;
	Settings settings;
	/** The name the state is kept under in the settings. */
	private String prefix;
	String userName;
	String password;
	ServiceDirectory updateService = ServiceDirectory.getInstance();
	UpdateInfo updateInfo;
	UpdateCheckTask task;
	private Date lastCheck;
	private String productId;
	private License edition;
	private License license;

	/**
	 * Creates the tab.
	 */
	public UpdatePanel() {
		buildUi();
		if (Beans.isDesignTime()) return;

		Messages.localize(this, UpdatePanel.class);
		comboBoxUpdateApp_I18N.addItem(Messages.getString(UpdatePanel.class, "AT_START"));
		comboBoxUpdateApp_I18N.addItem(Messages.getString(UpdatePanel.class, "DAILY"));
		comboBoxUpdateApp_I18N.addItem(Messages.getString(UpdatePanel.class, "WEEKLY"));
		comboBoxUpdateApp_I18N.addItem(Messages.getString(UpdatePanel.class, "MONTHLY"));
		comboBoxUpdateApp_I18N.setSelectedIndex(2);
		buttonCheck_I18N.setText(Messages.getString(UpdatePanel.class, "CHECK_NOW"));
		buttonCheck_I18N.addActionListener(this);
		showLastCheck();
	}

	@Override
	public String getTitle() {
		return Messages.getString(UpdatePanel.class, "TITLE");
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * Nothing to reload: a check is made with the check button.
	 */
	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showLastCheck();
			}
		});
	}

	/**
	 * Stops a check that is running.
	 */
	@Override
	public void release() {
		UpdateCheckTask running = task;
		if (running != null)
			running.cancel();
	}

	/**
	 * Sets the update address the check button asks.
	 * @param updateUrl the address, with the product and licence in its query
	 */
	public void setUpdateUrl(URL updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * Sets the product the update server is asked about, shown on the tab.
	 * @param productId the product's id
	 */
	public void setProductId(String productId) {
		this.productId = productId;
		showProduct();
	}

	/**
	 * Sets the icon shown beside the product.
	 */
	public void setIcon(Icon icon) {
		labelProduct.setIcon(icon);
	}

	/**
	 * Sets the edition in use, shown on the tab.
	 * @param edition the edition; its name is null for the evaluation
	 */
	public void setEdition(License edition) {
		this.edition = edition;
		showProduct();
	}

	/**
	 * Sets the licence in use, shown on the tab.
	 * @param license the licence; its key is null if none is registered
	 */
	public void setLicense(License license) {
		this.license = license;
		showProduct();
	}

	private void showProduct() {
		String editionName = (edition != null) ? edition.getEditionName() : null;
		String licenseKey = (license != null) ? license.getLicenseKey() : null;
		labelProduct.setText(Messages.getString(UpdatePanel.class, "PRODUCT")
				.replace("%product%", String.valueOf(productId))
				.replace("%edition%", (editionName != null) ? editionName : Messages.getString(UpdatePanel.class, "EVALUATION"))
				.replace("%license%", (licenseKey != null) ? licenseKey : Messages.getString(UpdatePanel.class, "NO_LICENSE")));
	}

	/**
	 * @return the button that starts (and stops) a check
	 */
	public JButton getCheckButton() {
		return buttonCheck_I18N;
	}

	/**
	 * Told the result of the check started here; dropped if the check was stopped.
	 * @category UpdateResultListener
	 */
	@Override
	public void updateChecked(final UpdateInfo info) {
		if (task == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showUpdateInfo(info);
			}
		});
	}

	/**
	 * Shows the result of a check: the releases offered, or why the check failed.
	 * @param info the result
	 */
	public void showUpdateInfo(UpdateInfo info) {
		reset();
		updateInfo = info;
		if (info == null)
			return;
		if (info instanceof UpdateResult) {
			UpdateResult result = (UpdateResult) info;
			lastCheck = result.getDate();
			if (settings != null)
				saveState(prefix, settings);
			showUpdates(result);
			if (result.getUpdateCount() == 0) {
				messageLabel.setMessageWithIconUrl(Messages.getString(UpdatePanel.class, "NO_UPDATES"),
						MessageLabel.CHECK_ICON_URL);
			} else {
				messageLabel.setMessageWithIconUrl(Messages.getString(UpdatePanel.class, "UPDATES_FOUND")
						.replaceAll("(%count%)", String.valueOf(result.getUpdateCount())),
						MessageLabel.INFO_ICON_URL);
			}
		} else {
			messageLabel.setMessageWithIconUrl(Messages.getString(UpdatePanel.class, "CHECK_FAILED")
					.replaceAll("(%message%)", String.valueOf(info.getMessage())), MessageLabel.WARNING_ICON_URL);
		}
		showLastCheck();
	}

	/**
	 * Clears the result shown.
	 */
	void reset() {
		tableUpdates.setModel(new DefaultTableModel());
		messageLabel.setMessage("");
	}

	/**
	 * Fills the table: a row per release, a column per property name.
	 */
	private void showUpdates(UpdateResult result) {
		TreeSet names = new TreeSet();
		for (int i = 0; i < result.getUpdateCount(); i++)
			names.addAll(result.getUpdate(i).keySet());
		Vector columns = new Vector(names);
		Vector rows = new Vector();
		for (int i = 0; i < result.getUpdateCount(); i++) {
			Properties release = result.getUpdate(i);
			Vector row = new Vector();
			for (Enumeration e = columns.elements(); e.hasMoreElements();)
				row.addElement(release.getProperty((String) e.nextElement(), ""));
			rows.addElement(row);
		}
		tableUpdates.setModel(new DefaultTableModel(rows, columns) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
	}

	private void showLastCheck() {
		String date = (lastCheck != null) ? new SimpleDateFormat(DATE_FORMAT).format(lastCheck)
				: Messages.getString(UpdatePanel.class, "NEVER");
		labelLastCheck.setText(Messages.getString(UpdatePanel.class, "LAST_CHECK").replaceAll("(%date%)", date));
	}

	/**
	 * The releases shown and the message, as a text message.
	 */
	@Override
	public AbstractDataItem getModel() {
		try {
			Settings params = new Settings();
			params.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
			params.setCompression("UNCOMPRESSED");
			params.setEncoding("UTF-8");
			params.setIndented(true);
			DefaultTableModel model = (DefaultTableModel) tableUpdates.getModel();
			StringBuilder columns = new StringBuilder();
			Object[][] rows = new Object[model.getRowCount()][model.getColumnCount()];
			for (int column = 0; column < model.getColumnCount(); column++) {
				columns.append(column > 0 ? "," : "").append(model.getColumnName(column));
				for (int row = 0; row < rows.length; row++)
					rows[row][column] = model.getValueAt(row, column);
			}
			params.put("columns", columns.toString());
			params.put("message", messageLabel.getMessage());
			ConfigUtils.storeRows(params, rows);
			return new TextMessage(Messages.getDefaultString(UpdatePanel.class, "TITLE"), null, new Date(), null, params, -1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setModel(AbstractDataItem item) {
		if (item == null)
			throw new NullPointerException();
		try {
			Settings params = ((TextMessage) item).getSettings();
			String columnText = (String) params.get("columns", String.class, "");
			String[] columns = (columnText.length() > 0) ? columnText.split(",") : new String[0];
			Class[] classes = new Class[columns.length];
			for (int i = 0; i < classes.length; i++)
				classes[i] = String.class;
			tableUpdates.setModel(new DefaultTableModel(ConfigUtils.loadRows(params, classes), columns));
			messageLabel.setMessage((String) params.get("message", String.class, ""));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Data source is invalid");
		}
	}

	/**
	 * Loads the check options, the date of the last check and the account on the
	 * update server (userName, password), if the settings name one; the settings
	 * keep the date of each check and the configuration variables of its answer.
	 * @category ConfigListener
	 */
	@Override
	public void restoreState(String prefix, Settings config) {
		settings = config;
		this.prefix = prefix;
		ComponentParams.load(prefix, config, checkBoxUpdateApp_I18N, "checkBoxUpdateApp");
		ComponentParams.load(prefix, config, comboBoxUpdateApp_I18N, "comboBoxUpdateApp");
		userName = (String) config.get(prefix + ":userName", String.class, null);
		password = (String) config.get(prefix + ":password", String.class, null);
		String date = (String) config.get(prefix + ":lastCheck", String.class, null);
		try {
			if (date != null)
				lastCheck = new SimpleDateFormat(DATE_FORMAT).parse(date);
		}
		catch (Exception e) {
			// no valid date: the check is due
		}
		showLastCheck();
	}

	/**
	 * Saves the check options and the date of the last check.
	 * @category ConfigListener
	 */
	@Override
	public void saveState(String prefix, Settings config) {
		ComponentParams.save(prefix, config, checkBoxUpdateApp_I18N, "checkBoxUpdateApp");
		ComponentParams.save(prefix, config, comboBoxUpdateApp_I18N, "comboBoxUpdateApp");
		if (lastCheck != null) {
			DateFormat format = new SimpleDateFormat(DATE_FORMAT);
			config.put(prefix + ":lastCheck", format.format(lastCheck));
		}
	}

	/** @category ConfigListener */
	@Override
	public void beforeAction(ConfigEvent action, String name) {
		// Nop
	}

	/** @category ConfigListener */
	@Override
	public void afterAction(ConfigEvent action, String name) {
		// Nop
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		SwingUtilities.invokeLater(new UpdateCheckAction(this, event));
	}

	JCheckBox checkBoxUpdateApp_I18N;
	JComboBox comboBoxUpdateApp_I18N;
	JButton buttonCheck_I18N;
	MessageLabel messageLabel;
	private JLabel labelLastCheck;
	private JLabel labelProduct;
	JTable tableUpdates;

	private void buildUi() {
		JPanel optionsPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		checkBoxUpdateApp_I18N = new JCheckBox();
		comboBoxUpdateApp_I18N = new JComboBox();
		buttonCheck_I18N = new JButton();
		messageLabel = new MessageLabel();
		labelLastCheck = new JLabel();
		labelProduct = new JLabel();
		tableUpdates = new JTable();

		setLayout(new BorderLayout(0, 5));
		setBorder(new EmptyBorder(5, 5, 5, 5));

		optionsPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
		((TableLayout) optionsPanel.getLayout()).setHGap(5);
		((TableLayout) optionsPanel.getLayout()).setVGap(5);

		checkBoxUpdateApp_I18N.setText("Check for updates"); // NOI18N
		optionsPanel.add(checkBoxUpdateApp_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 1));
		optionsPanel.add(comboBoxUpdateApp_I18N, new TableLayoutConstraints(1, 0, 1, 0, 0, 1));
		buttonCheck_I18N.setText("Check now"); // NOI18N
		optionsPanel.add(buttonCheck_I18N, new TableLayoutConstraints(3, 0, 3, 0, 2, 1));
		optionsPanel.add(labelLastCheck, new TableLayoutConstraints(0, 1, 3, 1, 0, 1));
		optionsPanel.add(labelProduct, new TableLayoutConstraints(0, 2, 3, 2, 0, 1));
		add(optionsPanel, BorderLayout.NORTH);

		tableUpdates.setRowSelectionAllowed(false);
		scrollPane.setViewportView(tableUpdates);
		add(scrollPane, BorderLayout.CENTER);

		add(messageLabel, BorderLayout.SOUTH);
	}
}
