/*
 * Modal dialog that shows a caller-supplied array of records one at a time in a RecordManager
 * form. Setup order matters: first setForm, which resets params, index and mode; then setParams,
 * setMode and setMessage; then setVisible(true). Showing starts a chain of helper tasks that reach
 * this dialog through owner fields and update its state, index and buttons. ShowFormTask,
 * ValidateTask and CompleteTask prepare the item, and WorkerTask with FinishTask close it and can
 * hide the dialog. Buttons, the escape key and window closing all end up in actionPerformed.
 */
package com.lf.commons.ui.form;

import com.lf.commons.util.ApplicationInfo;
import com.lf.commons.util.AppContext;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.printing.PrintOptions;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.net.ReportFactory;
import com.lf.commons.printing.PageLayout;
import com.lf.commons.printing.PrintingManager;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.ui.button.MenuButton;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Its ConfigListener methods store the dialog's own settings and the print button's, and forward
 * to the form when the form is a ConfigListener too.
 */
public class FormDialog extends JDialog implements ConfigListener, ActionListener {

	/**
	 * These are powers of two, but the tasks assign state one value at a time. An item goes SHOWN,
	 * VALIDATED, CHECKED, SAVED, COMPLETED while it is prepared, COMMITTED after a save, then
	 * CLOSING and CLOSED.
	 */
	public static final int STATE_NONE = 0;

	public static final int STATE_SHOWN = 1;

	public static final int STATE_VALIDATED = 2;

	public static final int STATE_CHECKED = 4;

	public static final int STATE_SAVED = 8;

	public static final int STATE_COMPLETED = 16;

	public static final int STATE_COMMITTED = 32;

	public static final int STATE_CLOSING = 64;

	public static final int STATE_CLOSED = 128;

	/**
	 * setVisible(true) resets result to -1; getResult returns whatever was last stored.
	 */
	public static final int RESULT_SAVED = 1;

	public static final int RESULT_CANCELLED = 2;

	/**
	 * Set by setForm and called by every task; setVisible(true) throws without it.
	 */
	protected RecordManager form = null;

	/**
	 * Null after setForm until setParams; params[index] is the item that every task passes to the
	 * form.
	 */
	protected Object[] params = null;

	/**
	 * Stays -1 until setParams sets it to 0; SaveTask raises it by one for each saved item that
	 * has a successor.
	 */
	protected int index = -1;

	/**
	 * Always 1 to 4, checked by setMode; 4 is the default, and in it Save stays off and the
	 * buttons read Close and Next.
	 */
	protected int mode = 4;

	protected int state = STATE_NONE;

	protected int result = -1;

	protected String helpTopic = null;

	/**
	 * Attach and detach are paired in setVisible, so repeated calls never register a second bounds
	 * listener.
	 */
	protected HierarchyBoundsListener boundsListener = null;

	/**
	 * When non-empty, CompleteTask passes it to form.indexOf and FinishTask passes it to
	 * form.setFilter.
	 */
	protected String message = null;

	/**
	 * Created or emptied by setVisible(true), then filled by SaveTask with one Properties per
	 * saved item, in order. It is null before the first show, so SaveTask needs a prior show.
	 */
	protected Vector savedProperties = null;

	protected EventHandler navigationPanel;

	protected JButton buttonSave_I18N;

	protected JButton buttonSkip_I18N;

	protected JButton buttonCancel_I18N;

	MenuButton buttonPrint_I18N;

	protected JButton buttonHelp;

	JLabel iconLabel;

	/**
	 * Shows form.getLabel() when that is non-null; the same label becomes the printed report's
	 * title.
	 */
	JLabel messageLabel;

	JLabel countLabel;

	private JLabel statusIcon;

	JPanel contentPanel;

	/**
	 * An ownerless dialog; buildComponents makes it modal anyway. At design time only the widgets
	 * are built, with no listeners and no localized texts.
	 */
	public FormDialog() {

		super((Dialog) null);

		buildComponents();

		if (Beans.isDesignTime()) {
			return;
		}

		setupDialog();
	}

	/**
	 * setModal here only runs when there is an owner, but buildComponents sets modal for every
	 * instance anyway.
	 */
	public FormDialog(final Frame f) {

		super(f);

		if (f != null) {
			super.setModal(true);
		}

		buildComponents();

		if (Beans.isDesignTime()) {
			return;
		}

		setupDialog();
	}

	public FormDialog(final Dialog d) {

		super(d);

		if (d != null) {
			super.setModal(true);
		}

		buildComponents();

		if (Beans.isDesignTime()) {
			return;
		}

		setupDialog();
	}

	/**
	 * Localizes the texts, routes all five buttons to actionPerformed and takes the progress
	 * indicator's component out of its parent, so the indicator no longer shows in the navigation
	 * panel.
	 */
	private void setupDialog() {

		Messages.localize(this, FormDialog.class);
		super.setTitle(Messages.getString(FormDialog.class, "TITLE"));

		buttonSave_I18N.addActionListener(this);

		buttonSkip_I18N.addActionListener(this);

		buttonCancel_I18N.addActionListener(this);

		buttonHelp.addActionListener(this);

		buttonPrint_I18N.addActionListener(this);

		// printForm maps this command to orientation 1 and any other command to 2.
		buttonPrint_I18N.setActionCommand("printPortrait");

		final ProgressIndicator pi = navigationPanel.getProgressIndicator();
		pi.setMaximum(100);
		pi.getComponent().getParent().remove(pi.getComponent());
		// Matches the default mode 4, which setMode also maps to VIEW_ICON.
		statusIcon.setIcon((ImageIcon) IconCache.getInstance().request(RecordManager.VIEW_ICON.toString()));
		countLabel.setText("");
	}

	/**
	 * Must come before setParams and setMode. It resets params to null, index to -1 and mode to 4,
	 * but it leaves the status icon and button texts as they were. So setMode(3) followed by
	 * setForm leaves mode 4 with the edit icon still shown.
	 */
	public void setForm(final RecordManager form) {

		if (form == null) {
			throw new NullPointerException("Input form must not be null");
		}

		this.form = form;

		this.form.setModel(navigationPanel);

		this.form.setButton(17, buttonSave_I18N);

		this.form.setButton(23, buttonSkip_I18N);

		this.form.setButton(47, buttonCancel_I18N);

		this.form.setButton(103, buttonPrint_I18N);

		this.form.setButton(111, buttonHelp);

		// Empties the content panel, so the next ShowFormTask adds to an empty panel.
		contentPanel.removeAll();

		params = null;

		index = -1;

		mode = 4;
	}

	/**
	 * Rejects null and empty arrays and starts at the first item; with a single item, no counter
	 * is shown and Skip stays off.
	 */
	public void setParams(final Object[] params) {

		if (params == null) {
			throw new NullPointerException();
		} else if (params.length == 0) {
			throw new IllegalArgumentException(
					"Parameter params is invalid, must not have zero-length");
		}

		this.params = params;

		this.index = 0;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * Only 1 to 4 are accepted. For example, 3 sets EDIT_ICON and the BUTTON_CANCEL label, while 4
	 * sets VIEW_ICON and BUTTON_CLOSE; the Skip label is chosen later, in setVisible.
	 */
	public void setMode(final int mode) {

		if (mode != 1
				&& mode != 2
				&& mode != 3
				&& mode != 4) {

			throw new IllegalArgumentException("Input mode is invalid: " + mode);
		}

		this.mode = mode;

		if (this.mode == 1) {
			statusIcon.setIcon((ImageIcon) IconCache.getInstance().request(
					RecordManager.ADD_ICON.toString()));
		} else if (this.mode == 2) {
			statusIcon.setIcon((ImageIcon) IconCache.getInstance().request(
					RecordManager.RELOAD_ICON.toString()));
		} else if (this.mode == 4) {
			statusIcon.setIcon((ImageIcon) IconCache.getInstance().request(
					RecordManager.VIEW_ICON.toString()));
		} else if (this.mode == 3) {
			statusIcon.setIcon((ImageIcon) IconCache.getInstance().request(
					RecordManager.EDIT_ICON.toString()));
		}

		if (this.mode == 4) {
			buttonCancel_I18N.setText(Messages.getString(FormDialog.class,
					"BUTTON_CLOSE"));
		} else {
			buttonCancel_I18N.setText(Messages.getString(FormDialog.class,
					"BUTTON_CANCEL"));
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Showing does not display the window at once. It resets result and the buttons, clears
	 * savedProperties and starts the ShowFormTask chain, which calls superSetVisible(true) once
	 * the form's component is in place.
	 */
	@Override
	public void setVisible(final boolean visible) {

		if (visible && boundsListener == null) {
			boundsListener = ComponentUtils.attachBoundsListener(
					navigationPanel, this);
		} else if (!visible && boundsListener != null) {
			ComponentUtils.detachBoundsListener(this, boundsListener);
			boundsListener = null;
		}

		if (visible && !super.isVisible()) {

			if (form == null) {
				throw new IllegalStateException("No form component available");
			}

			// Initialize the result value
			result = -1;

			// Setup the save button
			buttonSave_I18N.setEnabled(false);

			// Setup the next button
			buttonSkip_I18N.setEnabled(false);

			// In mode 4, Skip is labeled Next; either way it stays disabled until showCurrentItem
			// finds a later item.
			if (mode == 4) {
				buttonSkip_I18N.setText(Messages.getString(getClass(),
						"BUTTON_NEXT"));
			} else {
				buttonSkip_I18N.setText(Messages.getString(getClass(),
						"BUTTON_SKIP"));
			}

			// Setup the cancel button
			buttonCancel_I18N.setEnabled(false);

			// Cleared on every show, so it only holds properties saved during this showing.
			if (savedProperties != null) {
				savedProperties.removeAllElements();
			} else {
				savedProperties = new Vector(0);
			}

			// Show the current item
			try {
				// Exceptions are dropped here; for example, if setParams was never called, params
				// is null and the dialog just stays hidden.
				showCurrentItem();
			} catch (final Exception e) {
			}
		} else {
			// Hiding, and showing a dialog that is already visible, both go straight to JDialog
			// without restarting the item.
			super.setVisible(visible);
		}
	}

	// Shows or hides the dialog without the form handling of setVisible
	void superSetVisible(final boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Example with three params: at index 0 it calls showItemCount(1, 3) and enables Skip, since 1
	 * < 3. At index 2, 3 < 3 fails and Skip is disabled. With a single param, the counter and Skip
	 * keep what setVisible gave them.
	 */
	protected void showCurrentItem() {
		if (params.length >= 2) {
			showItemCount(index + 1, params.length);
			buttonSkip_I18N.setEnabled(index + 1 < params.length);
		}

		// Show the form task on the event thread
		ComponentUtils.runOnEventThread(new ShowFormTask(this));
	}

	/**
	 * Shows the current item again, after the index moved on to the next one.
	 * @see RefreshTask
	 */
	void refresh() {
		showCurrentItem();
	}

	/**
	 * Starts the close cycle on a new thread: WorkerTask calls updateRecord, then FinishTask calls
	 * deleteRecord. With visible true the dialog is hidden afterwards; with false it stays open.
	 * The thread is returned so that SaveTask can join it.
	 */
	Thread runInBackground(final boolean visible) {

		return ComponentUtils.startThread(new WorkerTask(this, visible));
	}

	/**
	 * Both the given key, while the window has focus, and the window's close button send an event
	 * to actionPerformed. Each call adds another CloseListener, so calling it twice makes one
	 * window close send two events.
	 */
	public void registerEscapeKey(final int keyCode) {
		final KeyStroke escapeKey = KeyStroke.getKeyStroke(keyCode, 0);
		super.getRootPane().registerKeyboardAction(this, escapeKey,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new CloseListener(this));
	}

	public int getResult() {
		return result;
	}

	/**
	 * Needs setForm first, because form.getClass() is called without a check. Keys: "this" for the
	 * dialog, "buttonPrint" for the print button, and prefix plus ".form" for the form's own
	 * settings.
	 */
	@Override
	public void restoreState(final String prefix, final Settings settings) {

		// Restore the status of this dialog
		ComponentParams.load(prefix, settings, this, "this");

		// Restore the status of the print button
		ComponentParams.load(prefix, settings, buttonPrint_I18N, "buttonPrint");

		System.out.println("this.form="
				+ form.getClass().getName()
				+ ", ConfigurableUnit? "
				+ ((form instanceof ConfigListener)));

		// Load the settings of the form
		if (form instanceof ConfigListener) {
			((ConfigListener) form).restoreState(prefix + ".form", settings);
		}
	}

	/**
	 * Uses the same keys as restoreState, but skips the form when it is null or not a
	 * ConfigListener.
	 */
	@Override
	public void saveState(final String prefix, final Settings settings) {
		ComponentParams.save(prefix, settings, this, "this");
		ComponentParams.save(prefix, settings, buttonPrint_I18N, "buttonPrint");

		if (form instanceof ConfigListener) {
			((ConfigListener) form).saveState(prefix + ".form", settings);
		}
	}

	@Override
	public void beforeAction(final ConfigEvent listener, final String alias) {
		if (form instanceof ConfigListener) {
			((ConfigListener) form).beforeAction(listener, alias);
		}
	}

	@Override
	public void afterAction(final ConfigEvent listener, final String alias) {
		if (form instanceof ConfigListener) {
			((ConfigListener) form).afterAction(listener, alias);
		}
	}

	public void setHelpTopic(final String helpTopic) {
		this.helpTopic = helpTopic;
		this.buttonHelp.setEnabled(this.helpTopic != null);
	}

	public EventHandler getNavigationPanel() {
		return navigationPanel;
	}

	/**
	 * Passes the "(%index%)" and "(%count%)" placeholders with their values into MULTI_EDIT_TEXT;
	 * for example, (2, 3) supplies 2 and 3. Out-of-range pairs such as (0, 3) or (4, 3) clear the
	 * label.
	 */
	protected void showItemCount(final int index, final int count) {

		if (index >= 1 && index <= count && count >= 1) {

			final String text = Messages.format(
					FormDialog.class,
					"MULTI_EDIT_TEXT",
					new String[] { "(%index%)", "(%count%)" },
					new String[] { String.valueOf(index),
							String.valueOf(count) });

			countLabel.setText(text);
		} else {
			countLabel.setText(null);
		}
	}

	/**
	 * Builds a report from the form's sections and opens the print dialog. str is the action
	 * command, and "printPortrait" gives orientation 1. Options come from the profile, with true,
	 * true, 100 and 6 passed as the defaults.
	 */
	final void printForm(final String str) {

		final AppContext context = Messages.getApplication().getContext();
		final ConfigEvent events = context.getConfiguration();

		final PrintingManager manager = (PrintingManager) context.lookup("PrintingManager", null);
		final ApplicationInfo settings = events.getProductInfo();

		final int orientation = str.equals("printPortrait") ? 1
				: 2;

		final boolean printOptionalEmptyCells = PrintOptions.isPrintEmptyCells(
				events.getOptions(PrintOptions.class), events.getProfile(), true);

		final boolean printOptionalEmptyChildren = PrintOptions.isPrintEmptyChildren(
				events.getOptions(PrintOptions.class), events.getProfile(), true);

		// The stored scale, 100 by default, is converted by PageLayout.toScale before it is passed
		// to the report.
		final float percentage = PageLayout.toScale(PrintOptions
				.getScale(events.getOptions(PrintOptions.class), events
						.getProfile(), 100));

		final String title = settings.getName();

		final int proportion = PrintOptions.getProportion(
				events.getOptions(PrintOptions.class), events.getProfile(), 6);

		final String reportTitle = form.getLabel();
		final String reportSubTitle = "";
		final String reportFooter = "";

		final String logoFooter = settings.getCopyright().replaceAll("(^Copyright[ ]*)", "");

		final BufferedImage logoHeader = (BufferedImage) context.lookup(
				"PrintingLogo", null);

		final String watermark = settings.getWatermark();

		final ProgressTask task = ReportFactory
				.createReport(form.getSections(), (byte) orientation,
						percentage, title, proportion, reportTitle,
						reportSubTitle, reportFooter, logoHeader, logoFooter,
						watermark, true, null, null, null, null, true);

		final String printServiceName = PrintOptions.getPrintServiceName(
				events.getOptions(PrintOptions.class),
				events.getProfile(), "");

		// A configured printer is used only when its name is non-blank and PrintingManager reports
		// it available; otherwise ps stays null when openPrintDialog is called.
		final boolean hasValidPrintServiceSettings = printServiceName != null
				&& !printServiceName.trim().isEmpty()
                && PrintingManager.isPrintServiceAvailable(printServiceName, true);

		PrintService ps = null;

		if (printServiceName != null && hasValidPrintServiceSettings) {
			ps = PrintingManager.findPrintService(printServiceName);
		}

		final CaptureSource cs = (CaptureSource) context.lookup(
				"DockingManager", null);

		manager.openPrintDialog(false, ps,
				cs, cs, task, printOptionalEmptyCells,
				printOptionalEmptyChildren);
	}

	public Vector getSavedProperties() {
		return this.savedProperties;
	}

	/**
	 * Builds the widget tree. setupDialog later sets the title and clears the counter text set
	 * here. The layout is a header row, the content panel for the form, and a bottom bar with the
	 * navigation panel on the left and the buttons on the right.
	 */
	private void buildComponents() {

		final JPanel panel = new JPanel();
		final JPanel buttonsPanel = new JPanel();
		this.navigationPanel = new EventHandler();
		final JPanel jPanel2 = new JPanel();
		final JPanel jPanel3 = new JPanel();
		this.buttonSave_I18N = new JButton();
		this.buttonSkip_I18N = new JButton();
		this.buttonCancel_I18N = new JButton();
		final JToolBar jToolBar1 = new JToolBar();
		this.buttonPrint_I18N = new MenuButton();
		this.buttonHelp = new JButton();
		final JPanel jPanel4 = new JPanel();
		final JPanel jPanel5 = new JPanel();
		this.iconLabel = new JLabel();
		this.messageLabel = new JLabel();
		this.countLabel = new JLabel();
		this.statusIcon = new JLabel();
		this.contentPanel = new JPanel();

		this.setTitle("Form Dialog");
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setModal(true);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
		// dialogs.
		this.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

		final Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout());

		buttonsPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		// Two columns: the navigation panel fills the width, and the button group takes its
		// preferred size.
		buttonsPanel.setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL, TableLayout.PREFERRED }, { TableLayout.FILL } }));
		((TableLayout) buttonsPanel.getLayout()).setHGap(5);

		this.navigationPanel.setButtonsVisible(false);
		this.navigationPanel.setStatusVisible(false);
		this.navigationPanel.setBorder(null);

		buttonsPanel.add(this.navigationPanel, new TableLayoutConstraints(0, 0,
				0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		jPanel2.setLayout(new FlowLayout());

		// Save, Skip and Cancel go in columns 0 to 2, and the print and help toolbar goes in
		// column 4.
		jPanel3
				.setLayout(new TableLayout(new double[][] {
						{ TableLayout.PREFERRED, TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED,
								TableLayout.PREFERRED },
						{ TableLayout.PREFERRED } }));
		((TableLayout) jPanel3.getLayout()).setHGap(5);

		this.buttonSave_I18N.setText("Save");
		this.buttonSave_I18N.setToolTipText("Save data and close the dialog");
		this.buttonSave_I18N.setEnabled(false);

		jPanel3.add(this.buttonSave_I18N, new TableLayoutConstraints(0, 0, 0,
				0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		this.buttonSkip_I18N.setText("Skip");
		this.buttonSkip_I18N.setToolTipText("Skip this dataset and go to the next dataset");
		this.buttonSkip_I18N.setEnabled(false);

		jPanel3.add(this.buttonSkip_I18N, new TableLayoutConstraints(1, 0, 1,
				0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		this.buttonCancel_I18N.setText("Cancel");
		this.buttonCancel_I18N.setToolTipText("Click here to close the dialog");
		this.buttonCancel_I18N.setEnabled(false);

		jPanel3.add(this.buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2,
				0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		jToolBar1.setFloatable(false);

		this.buttonPrint_I18N.setIcon(new ImageIcon(
				getClass().getResource(
						"/com/lf/commons/resource/printer_24.png")));
		this.buttonPrint_I18N.setToolTipText("Print this form...");

		jToolBar1.add(this.buttonPrint_I18N);

		this.buttonHelp.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/help2_16.png")));
		this.buttonHelp.setEnabled(false);

		jToolBar1.add(this.buttonHelp);

		jPanel3.add(jToolBar1, new TableLayoutConstraints(4, 0, 4, 0,
				TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		jPanel2.add(jPanel3);

		buttonsPanel.add(jPanel2, new TableLayoutConstraints(1, 0, 1, 0,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		panel.add(buttonsPanel, BorderLayout.SOUTH);

		jPanel4.setLayout(new BorderLayout(0, 5));

		jPanel5.setBackground(new java.awt.Color(255, 255, 255));
		jPanel5.setBorder(new EtchedBorder());
		// Header row: the form's icon, the message filling the rest, the item counter, then the
		// mode icon.
		jPanel5.setLayout(new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL,
						TableLayout.PREFERRED, TableLayout.PREFERRED },
				{ TableLayout.FILL } }));
		((TableLayout) jPanel5.getLayout()).setHGap(5);

		this.iconLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
		this.iconLabel.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/pencil2_24.png")));

		jPanel5.add(this.iconLabel, new TableLayoutConstraints(0, 0, 0, 0,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		this.messageLabel.setText("Please adjust values");
		this.messageLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
		this.messageLabel.setFont(new Font("Tahoma", Font.BOLD, 13));

		jPanel5.add(this.messageLabel, new TableLayoutConstraints(1, 0, 1, 0,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		this.countLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		this.countLabel.setText("1 of 3");

		jPanel5.add(this.countLabel, new TableLayoutConstraints(2, 0, 2, 0,
				TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		this.statusIcon.setBorder(new EmptyBorder(3, 3, 3, 3));
		this.statusIcon.setIcon(new ImageIcon(getClass().getResource(
				"/com/lf/commons/resource/eyeglasses_24.png")));

		jPanel5.add(this.statusIcon,
				new TableLayoutConstraints(3, 0, 3, 0,
						TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		jPanel4.add(jPanel5, BorderLayout.NORTH);

		this.contentPanel.setBorder(new EtchedBorder());
		this.contentPanel.setLayout(new BorderLayout());

		jPanel4.add(this.contentPanel, BorderLayout.CENTER);

		panel.add(jPanel4, BorderLayout.CENTER);

		contentPane.add(panel, BorderLayout.CENTER);

		this.setSize(new Dimension(595, 460));
		this.setLocationRelativeTo(this.getOwner());
	}

	/**
	 * Every button, the escape key and window closing arrive here; invokeLater hands the event to
	 * ActionTask after the current event has been handled.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		SwingUtilities.invokeLater(new ActionTask(this, event));
	}
}
