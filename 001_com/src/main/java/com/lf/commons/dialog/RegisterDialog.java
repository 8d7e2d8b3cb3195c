package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.LicenseInfo;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.license.License;
import com.lf.commons.license.ProductLicense;
import com.lf.commons.pgp.UserId;
import com.lf.commons.ui.button.HyperlinkButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Registers the program: the user pastes the licence text (or loads it from a
 * file, or gets one through the evaluation dialog) and the product licence
 * checks it ({@link ProductLicense#load}); only a licence signed by the
 * product key, for this product and in force, is taken, a wrong one is
 * refused with a message. The tabs show the licence in force: its summary,
 * its terms and the products it covers.
 * <p>{@link ActionHandler} handles the buttons, {@link LicenseCheckTask}
 * fills the tabs from the licence.</p>
 */
public class RegisterDialog extends JDialog implements ActionListener, DocumentListener {

	/** The licence registered into; <code>null</code> once the user cancelled. */
	ProductLicense key = null;

	/** True once a licence in force has been registered. */
	boolean registered = false;

	/** True while the licence text was edited since it was last set. */
	boolean textDirty = false;

	/** The licensee name chosen (index into the licence's users), -1 for none. */
	int selectedKeyIndex = -1;

	/** Help topic of the help link. */
	String helpTarget = Messages.getHelpId("COMMONS_HELP_ID_REGISTER_DIALOG");

	/** Rows of the products table. */
	Object[][] resultData = new Object[0][0];

	/** Column classes of the products table. */
	Class[] columnClasses = { String.class, String.class, String.class };

	final JTabbedPane tabbedPane = new JTabbedPane();
	final JTextArea textAreaKey_I18N = new JTextArea(12, 60);
	final JScrollPane keyScrollPane = new JScrollPane(textAreaKey_I18N);
	final LicenseInfo infoPanel = new LicenseInfo(null);
	final JComboBox companyCombo = new JComboBox();
	final JLabel licenseeLabel = new JLabel(" ");
	final JTable detailsTable = new JTable();
	final JTable resultTable = new JTable();
	final MessageLabel messageLabel = new MessageLabel();

	/** Tab of the licence text. */
	final Component pasteTab = keyScrollPane;
	/** Tab of the licence summary. */
	final JPanel infoTab = new JPanel(new BorderLayout(5, 5));
	/** Tab of the licence terms. */
	final Component detailsTab = new JScrollPane(detailsTable);
	/** Tab of the products the licence covers. */
	final Component keyTab = new JScrollPane(resultTable);
	/** Optional tabs a subclass adds (history of licences, support); <code>null</code> if not shown. */
	Component historyTab = null;
	Component supportTab = null;

	final HyperlinkButton hyperlinkButtonBuy_I18N = new HyperlinkButton(Messages.getString(RegisterDialog.class, "BUY"), null, (String) null);
	final HyperlinkButton hyperlinkButtonEval_I18N = new HyperlinkButton(Messages.getString(RegisterDialog.class, "EVAL"), null, (String) null);
	final HyperlinkButton helpLink = new HyperlinkButton(Messages.getString(RegisterDialog.class, "HELP"), null, (String) null);
	final JButton buttonFile_I18N = new JButton(Messages.getString(RegisterDialog.class, "FILE"));
	final JButton buttonRegister_I18N = new JButton(Messages.getString(RegisterDialog.class, "REGISTER"));
	final JButton buttonOK_I18N = new JButton(Messages.getString(RegisterDialog.class, "OK_BUTTON"));
	final JButton buttonCancel_I18N = new JButton(Messages.getString(RegisterDialog.class, "CANCEL"));

	/**
	 * @param owner the owner window
	 */
	public RegisterDialog(Frame owner) {
		super(owner, Messages.getString(RegisterDialog.class, "TITLE"), true);
		JPanel company = new JPanel(new FlowLayout(FlowLayout.LEFT));
		company.add(companyCombo);
		company.add(licenseeLabel);
		infoTab.add(company, BorderLayout.NORTH);
		infoTab.add(infoPanel, BorderLayout.CENTER);
		tabbedPane.addTab(Messages.getString(RegisterDialog.class, "TAB_KEY"), pasteTab);
		tabbedPane.addTab(Messages.getString(RegisterDialog.class, "TAB_INFO"), infoTab);
		tabbedPane.addTab(Messages.getString(RegisterDialog.class, "TAB_DETAILS"), detailsTab);
		tabbedPane.addTab(Messages.getString(RegisterDialog.class, "TAB_PRODUCTS"), keyTab);

		JPanel links = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] all = { hyperlinkButtonBuy_I18N, hyperlinkButtonEval_I18N, helpLink, buttonFile_I18N, buttonRegister_I18N,
			buttonOK_I18N, buttonCancel_I18N };
		for (int i = 0; i < all.length; i++) {
			all[i].addActionListener(this);
			((i < 3) ? links : buttons).add(all[i]);
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(messageLabel, BorderLayout.NORTH);
		south.add(links, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		textAreaKey_I18N.getDocument().addDocumentListener(this);
		companyCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				showLicensee(companyCombo.getSelectedIndex());
			}
		});
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new EscapeOnCloseListener(this));
		updateButtons();
		pack();
	}

	/**
	 * Sets the licence to register into and shows it.
	 * @param license the product licence that checks what is registered
	 */
	public void setLicense(ProductLicense license) {
		key = license;
		registered = false;
		selectedKeyIndex = -1;
		textAreaKey_I18N.setText("");
		textDirty = false;
		messageLabel.setMessage(" ");
		updateFieldStates();
		updateButtons();
	}

	/**
	 * @return the licence once the user registered one in force and closed the
	 *         dialog with OK (and accepted its agreement); <code>null</code> if not
	 */
	public License getLicense() {
		return registered ? key : null;
	}

	/**
	 * Lets a key close the dialog as the cancel button does.
	 * @param keyCode the key, e.g. KeyEvent.VK_ESCAPE
	 */
	public void setCloseKey(int keyCode) {
		getRootPane().registerKeyboardAction(this, "allowEscapeOnKeyStroke", KeyStroke.getKeyStroke(keyCode, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == hyperlinkButtonBuy_I18N) {
			// the evaluation dialog names the editions and opens the page to buy one
			EvaluateDialogResult.show(Messages.getSetting("EvaluateDialog", null));
			return;
		}
		new ActionHandler(this, event).run();
		if (key == null) {
			registered = false;
		}
	}

	/**
	 * Fills the tabs from the licence in force, or shows why there is none
	 * (see {@link LicenseCheckTask}); in the evaluation only the licence text
	 * tab applies.
	 */
	void updateFieldStates() {
		if (key != null && (key.isLicensed() || key.isExpired())) {
			new LicenseCheckTask(this).run();
			SwingUtilities.invokeLater(new ScrollPaneScroller(this));
		} else {
			Component[] tabs = { infoTab, detailsTab, keyTab };
			for (int i = 0; i < tabs.length; i++) {
				tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(tabs[i]), false);
			}
			tabbedPane.setSelectedComponent(pasteTab);
		}
		infoPanel.setLicense(key);
	}

	/** Enables the buttons that apply. */
	void updateButtons() {
		buttonRegister_I18N.setEnabled(key != null && textAreaKey_I18N.getDocument().getLength() > 0);
		buttonFile_I18N.setEnabled(key != null);
		hyperlinkButtonEval_I18N.setEnabled(key != null);
		buttonOK_I18N.setEnabled(key != null);
	}

	/**
	 * Shows the licence terms in the details tab.
	 * @param dialog the dialog
	 * @param fields the licence terms
	 */
	static void updateLicensee(RegisterDialog dialog, Properties fields) {
		String[] names = (String[]) fields.stringPropertyNames().toArray(new String[0]);
		Arrays.sort(names);
		Object[][] data = new Object[names.length][];
		for (int i = 0; i < names.length; i++) {
			// agreements are Base64 texts: the summary tab names them
			String value = names[i].startsWith("agreement_") ? "..." : fields.getProperty(names[i]);
			data[i] = new Object[] { names[i], value };
		}
		Object[] columns = { Messages.getString(RegisterDialog.class, "COLUMN_NAME"),
			Messages.getString(RegisterDialog.class, "COLUMN_VALUE") };
		dialog.detailsTable.setModel(new EditableTableModel(dialog, data, columns));
	}

	/**
	 * Shows the products the licence covers, with its edition and end date.
	 * @param dialog the dialog
	 * @param products the products
	 */
	static void updateProducts(RegisterDialog dialog, String[] products) {
		Date expiry = dialog.key.getExpiry();
		String until = (expiry == null) ? "" : DateFormat.getDateInstance().format(expiry);
		Object[][] data = new Object[products.length][];
		for (int i = 0; i < products.length; i++) {
			data[i] = new Object[] { products[i], dialog.key.getEditionName(), until };
		}
		dialog.resultData = data;
		String[] columns = { Messages.getString(RegisterDialog.class, "COLUMN_PRODUCT"),
			Messages.getString(RegisterDialog.class, "COLUMN_EDITION"), Messages.getString(RegisterDialog.class, "COLUMN_EXPIRY") };
		SwingUtilities.invokeLater(new SetTableModelTask(dialog, new ResultTableModel(dialog, columns)));
	}

	/**
	 * Shows the licensee of the licence terms in the summary tab.
	 * @param fields the licence terms
	 */
	void refreshLicensee(Properties fields) {
		licenseeLabel.setText(fields.getProperty("licensee", " "));
		infoPanel.setLicense(key);
	}

	/**
	 * Names the edition of the licence terms on the products tab.
	 * @param fields the licence terms
	 */
	void refreshProducts(Properties fields) {
		String edition = fields.getProperty("product_type");
		String title = Messages.getString(RegisterDialog.class, "TAB_PRODUCTS");
		tabbedPane.setTitleAt(tabbedPane.indexOfComponent(keyTab), (edition == null) ? title : title + " (" + edition + ")");
	}

	/** Shows the licensee's name in the language chosen. */
	void showLicensee(int index) {
		UserId[] users = (key != null) ? key.getUsers() : null;
		if (users != null && index >= 0 && index < users.length) {
			selectedKeyIndex = index;
			licenseeLabel.setText(users[index].toString());
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		textChanged();
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		textChanged();
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		textChanged();
	}

	private void textChanged() {
		textDirty = true;
		updateButtons();
	}
}
