/*
 * Builds a modal dialog that shows a read-only reference digest beside an editable value field,
 * with buttons to paste, clear, compare, close and open help. Every constructor builds the widgets
 * first. Outside design time it then localizes the texts and registers this dialog as listener on
 * the buttons and on the value field's document. Button and bound-key actions reach
 * actionPerformed, which defers each one to a CompareActionTask on the event queue. Edits to the
 * value clear the status message and enable Compare and Clear only for non-blank input, while
 * createFor chooses the owner, size and position from any component.
 */
package com.lf.digester.algorithm;

import com.lf.commons.core.Environment;
import com.lf.commons.config.Options;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.gui.DefaultButtonBinder;
import com.lf.digester.algorithm.StatusPanel;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.digester.core.Messages;
import com.lf.digester.ui.DigestEntry;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DigestCompareDialog extends JDialog implements Localizable, ActionListener, DocumentListener {
	/** Creates new form DigestCompareDialog */
	public DigestCompareDialog() {
		// The cast selects the Dialog overload among the constructors; a null owner gives a dialog
		// with no owner.
		super((Dialog) null);
		initComponents();

		// In a GUI builder only the widgets are built, so no localization or listeners are
		// attached there.
		if (Beans.isDesignTime()) {
			return;
		}

		initialize();
	}

	public DigestCompareDialog(Frame owner) {
		super(owner);

		// Modality is requested here only when there is a real owner; initComponents later also
		// sets application modality.
		if (owner != null) {
			super.setModal(true);
		}

		initComponents();

		if (Beans.isDesignTime()) {
			return;
		}

		initialize();
	}

	public DigestCompareDialog(Dialog owner) {
		super(owner);

		if (owner != null) {
			super.setModal(true);
		}

		initComponents();

		if (Beans.isDesignTime()) {
			return;
		}

		initialize();
	}

	private void initialize() {
		Messages.localize(this, DigestCompareDialog.class);
		super.setTitle(Messages.getString(DigestCompareDialog.class, "TITLE"));

		// event listeners
		buttonClipboard_I18N.addActionListener(this);
		buttonClear_I18N.addActionListener(this);
		buttonCompare_I18N.addActionListener(this);
		buttonClose_I18N.addActionListener(this);
		helpButton.addActionListener(this);

		textFieldValue_I18N.addKeyListener(new EnterKeyListener(this));
		textFieldValue_I18N.getDocument().addDocumentListener(this);

		new DefaultButtonBinder(textFieldValue_I18N);

		// Called last because the value field starts empty, so Compare and Clear begin disabled.
		updateButtons();
	}

	/**
	 * The entry must not be null; only its hex form is shown, in the field that initComponents
	 * made read-only.
	 */
	public void setDigest(DigestEntry de) {
		textFieldDigest_I18N.setText(de.getHexDigest());
	}

	public void bindEscapeKey(int statusForAccelerator) {
		// The argument is used as a key code, for example KeyEvent.VK_ESCAPE, taken with no
		// modifiers.
		final KeyStroke escape = KeyStroke.getKeyStroke(statusForAccelerator, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the key from whichever child has focus and routes it
		// through actionPerformed, just like a button.
		super.getRootPane().registerKeyboardAction(this, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Closing from the title bar no longer disposes the window by itself; closing is left to
		// the window listener added next.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new CompareDialogCloseListener(this));
	}

	protected void updateButtons() {
		final String value = textFieldValue_I18N.getText().trim();

		// Trimming makes blank input count as empty: "   " trims to "", whose length is 0, so both
		// buttons are disabled, while " a " gives length 1 and enables them.
		final boolean isOK = value.length() >= 1;
		buttonCompare_I18N.setEnabled(isOK);
		buttonClear_I18N.setEnabled(isOK);
	}

	public void display() {
		this.setVisible(true);
	}

	public static DigestCompareDialog createFor(Component object) {
		final Window w = WindowUtil.getWindow(object);

		// initialize dialog
		DigestCompareDialog d2 = null;

		// The owner type decides which constructor runs, and a Frame or Dialog owner also makes
		// the dialog modal in that constructor.
		if (w instanceof Frame) {
			d2 = new DigestCompareDialog((Frame) w);
		} else if (w instanceof Dialog) {
			d2 = new DigestCompareDialog((Dialog) w);
		} else {
			// If no window is found, or it is neither a Frame nor a Dialog, the dialog gets no
			// owner and a warning is logged.
			d2 = new DigestCompareDialog((Dialog) null);
			Environment.log("COMMONS-0006", Level.WARNING);
		}

		// default size
		d2.setSize(540, 280);

		// center position
		final Dimension size = d2.getSize();

		// The fixed 540 by 280 size replaces the packed size. Centering over the owner happens
		// only when a window was found; otherwise the location set in initComponents stays.
		if (w != null) {
			d2.setLocation(WindowUtil.getCenteredLocation(w, size.width, size.height));
		}

		return d2;
	}

	public void loadSettings(String key, Options manager) {
		// The dialog itself is registered under the name "this", with the given key and options,
		// for I18nBinder to fill.
		I18nBinder.load(key, manager, this, "this");
	}

	public void saveSettings(String optionName, Options manager) {
		I18nBinder.save(optionName, manager, this, "this");
	}

	public void onLoad(AppWindow source, String key) {
		// nothing to do
	}

	public void onSave(AppWindow source, String key) {
		// nothing to do
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		JPanel jPanel1 = new JPanel();
		inputPanel = new JPanel();
		labelDigest_I18N = new JLabel();
		textFieldDigest_I18N = new JTextField();
		labelValue_I18N = new JLabel();
		textFieldValue_I18N = new JTextField();
		buttonClipboard_I18N = new JButton();
		buttonClear_I18N = new JButton();
		buttonPanel = new JPanel();
		JPanel jPanel11 = new JPanel();
		JPanel jPanel12 = new JPanel();
		buttonCompare_I18N = new JButton();
		buttonClose_I18N = new JButton();
		JToolBar jToolBar1 = new JToolBar();
		helpButton = new JButton();
		JPanel jPanel2 = new JPanel();
		statusPanel = new StatusPanel();

		setTitle("Compare Digest");
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Title-bar closing is ignored unless bindEscapeKey adds a window listener.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		Container getContentPane1 = getContentPane();
		getContentPane1.setLayout(new BorderLayout());

		jPanel1.setBorder(new EmptyBorder(5, 5, 5, 5));
		jPanel1.setLayout(new BorderLayout());

		inputPanel.setBorder(new TitledBorder(null, "Please enter value to be compared", TitledBorder.LEADING, TitledBorder.TOP));
		// There are four columns: labels, a stretching field column, and two preferred-width
		// columns for the Paste and Clear buttons. The first row has zero height, so together with
		// the 10-pixel vertical gap it only adds space above the digest row.
		inputPanel.setLayout(new TableLayout(new double[][] {
			{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
			{0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
		}));
		((TableLayout) inputPanel.getLayout()).setHGap(5);
		((TableLayout) inputPanel.getLayout()).setVGap(10);

		labelDigest_I18N.setText("Reference Digest");
		inputPanel.add(labelDigest_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

		textFieldDigest_I18N.setEditable(false);
		// Only the bold bit of the style is cleared, so an italic font stays italic.
		textFieldDigest_I18N.setFont(textFieldDigest_I18N.getFont().deriveFont(textFieldDigest_I18N.getFont().getStyle() & ~Font.BOLD));
		// Both text fields span columns 1 to 3, so they line up above the two buttons in row 3.
		inputPanel.add(textFieldDigest_I18N, new TableLayoutConstraints(1, 1, 3, 1, TableLayout.FULL, TableLayout.FULL));

		labelValue_I18N.setText("Compare Value");
		inputPanel.add(labelValue_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

		inputPanel.add(textFieldValue_I18N, new TableLayoutConstraints(1, 2, 3, 2, TableLayout.FULL, TableLayout.FULL));

		buttonClipboard_I18N.setText("Paste From Clipboard");
		inputPanel.add(buttonClipboard_I18N, new TableLayoutConstraints(2, 3, 2, 3, TableLayout.FULL, TableLayout.FULL));

		buttonClear_I18N.setText("Clear");
		inputPanel.add(buttonClear_I18N, new TableLayoutConstraints(3, 3, 3, 3, TableLayout.FULL, TableLayout.FULL));

		jPanel1.add(inputPanel, BorderLayout.CENTER);

		buttonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		buttonPanel.setLayout(new BorderLayout());

		jPanel11.setLayout(new FlowLayout());

		jPanel12.setLayout(new TableLayout(new double[][] {
			{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
			{TableLayout.PREFERRED}
		}));
		((TableLayout) jPanel12.getLayout()).setHGap(5);

		buttonCompare_I18N.setText("Compare");
		jPanel12.add(buttonCompare_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

		buttonClose_I18N.setText("Close");
		jPanel12.add(buttonClose_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

		jToolBar1.setFloatable(false);

		helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		// Help stays disabled until setHelpUrl receives a non-null address.
		helpButton.setEnabled(false);
		jToolBar1.add(helpButton);

		jPanel12.add(jToolBar1, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

		jPanel11.add(jPanel12);

		buttonPanel.add(jPanel11, BorderLayout.EAST);

		jPanel2.setBorder(new EmptyBorder(0, 5, 0, 0));
		jPanel2.setLayout(new BorderLayout());
		jPanel2.add(statusPanel, BorderLayout.CENTER);

		buttonPanel.add(jPanel2, BorderLayout.CENTER);

		jPanel1.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane1.add(jPanel1, BorderLayout.CENTER);

		// pack sizes the dialog to its content; createFor later overrides this size with a fixed
		// one.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent event) {
		// Each action, whether from a button or the bound key, is queued with its event to run
		// after the current event dispatch, not handled inline.
		SwingUtilities.invokeLater(new CompareActionTask(this, event));
	}

	public void changedUpdate(DocumentEvent e) {
		// attribute changes do not affect the input
	}

	public void insertUpdate(DocumentEvent e) {
		// Any typing or deletion clears the status message and rechecks which buttons apply.
		statusPanel.setMessage("");
		updateButtons();
	}

	public void removeUpdate(DocumentEvent e) {
		statusPanel.setMessage("");
		updateButtons();
	}

	public void setHelpUrl(String url) {
		helpUrl = url;
		// Passing null disables the help button again.
		helpButton.setEnabled(helpUrl != null);
	}

	public JButton getCompareButton() {
		return buttonCompare_I18N;
	}

	public JButton getCloseButton() {
		return buttonClose_I18N;
	}

	// Variables declaration
	private JLabel labelDigest_I18N;
	/**
	 * These fields are package-private, so other classes in this package can reach them.
	 */
	JButton buttonClipboard_I18N;
	JButton buttonCompare_I18N;
	JButton buttonClear_I18N;
	JButton buttonClose_I18N;
	private JPanel inputPanel;
	private JPanel buttonPanel;
	JTextField textFieldValue_I18N;
	JButton helpButton;
	StatusPanel statusPanel;
	private JLabel labelValue_I18N;
	JTextField textFieldDigest_I18N;
	// End of variables declaration
	String helpUrl = null;
}
