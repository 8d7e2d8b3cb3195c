/*
 * Shows a list of print jobs in an embedded report viewer, with a bottom bar of orientation,
 * paper, DPI and scale controls and a refresh button. The constructor builds the widgets, fills
 * the combos and hands the jobs to setPages, which selects the first job and, for two or more
 * jobs, swaps the viewer area for a split pane with a job list on its left. Each setPages call or
 * list selection change runs refreshPreview, which discards and rebuilds the viewer for
 * currentJob, loads the control values from that job, enables controls from a PrintOptions task's
 * flags and then recomputes the refresh button state. Print, save and refresh clicks reach
 * actionPerformed, which defers their handling to the event queue. setHost binds PageUp/PageDown,
 * through menu items and page list keys, to the viewer's previous/next button listeners.
 */
package com.lf.commons.print.ui;

import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialog.MessageDialog;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.filebrowser.GradientPanel;
import com.lf.commons.ui.validation.IntegerValidator;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.printing.PrintJob;
import com.lf.commons.printing.PrintOptions;
import com.lf.commons.printing.PrintSupport;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.TextFilter;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.print.PrintService;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.jasperreports.view.JRViewer;

/**
 * In this panel you can view / print a list of print pages
 * 
 * @see PrintJob
 */
public class PrintPreviewPanel extends JPanel implements ConfigListener, ActionListener,
		ListSelectionListener {

	// ////////////
	// ATTRIBUTES
	// ////////////

	protected ReportViewer viewer = null;
	/**
	 * Holds PrintJob elements, as the casts in setPages show; it is the caller's Vector itself,
	 * and it is set only when setPages receives a non-null vector.
	 */
	protected Vector pages = null; // The list of pages received so far
	/**
	 * Job currently in the viewer; null means no viewer is built and the bottom bar is hidden.
	 */
	protected PrintJob currentJob = null;
	/**
	 * While null, savePdf returns at once and setHost adds no key or menu wiring.
	 */
	protected MessageDialog host = null;
	protected boolean openAfterSave = false;
	protected PrintService printService = null;
	/**
	 * When its task is a PrintOptions, that task's enabled flags decide which bottom bar controls
	 * are editable.
	 */
	protected ProgressTask pageSource = null;
	protected boolean autoRefresh = false;
	protected CaptureSource settings = null;
	/**
	 * Created only by the data constructor; validateScale dereferences it, so the design-time
	 * constructor leaves it null.
	 */
	protected TextFilter scaleValidator = null;

	// ///////////////
	// CONSTRUCTORS
	// ///////////////

	public PrintPreviewPanel() throws InstantiationException {
		super();

		// Outside a GUI builder's design mode this constructor refuses to run; at design time it
		// only builds the widgets.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");

		buildUi();
	}

	public PrintPreviewPanel(Vector pages, ProgressTask pageSource) {
		super();

		// Must come first, because every following step uses widgets that buildUi creates.
		buildUi();
		this.pageSource = pageSource;
		Messages.localize(this, this.getClass());
		ComponentUtils.installNumericFilter(textFieldScale_I18N, false);

		scaleValidator = new IntegerValidator();

		ScaleDocumentListener scaleDocListener = new ScaleDocumentListener(this);
		textFieldScale_I18N.getDocument().addDocumentListener(scaleDocListener);

		// The default values 1 and 6 are the same ones refreshPreview tests when it picks the
		// portrait and A4 tooltips.
		ComboBoxes.fillOrientations(this.orientationCombo,
				Byte.valueOf((byte) 1), false);
		ComboBoxes.fillPaperSizes(this.paperCombo, Integer.valueOf(6), false);
		ComboBoxes.fillResolutions(this.resolutionCombo, Integer.valueOf(150),
				false);

		((JTextField) (this.resolutionCombo.getEditor().getEditorComponent()))
				.setColumns(3);
		// Refresh clicks go to actionPerformed, like the viewer's print and save buttons.
		this.buttonRefresh_I18N.addActionListener(this);
		// Runs last, since it ends in refreshPreview, which reads every control and pageSource.
		setPages(pages);
	}

	// ////////////////
	// PUBLIC METHODS
	// ////////////////

	@Override
	protected void finalize() throws Throwable {
		// Empties the vector this panel stored, which is the same object the caller passed to the
		// constructor.
		super.finalize();

		if (pages != null)
			pages.removeAllElements();
	}

	/**
	 * Associates a menu with this viewer
	 * 
	 * @param host
	 *            The menu this viewer will communicate with
	 */
	public void setHost(MessageDialog host) {

		// The host is stored even when no viewer exists yet; refreshPreview calls setHost again
		// after each new viewer, so the wiring is attached then.
		this.host = host;

		// Both are needed: the menu items go onto the host, and their listeners come from the
		// viewer's buttons.
		if (host != null && viewer != null) {
			JMenuItem pageUp = new JMenuItem();
			pageUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
					0));
			pageUp.setActionCommand("actionPageUp");

			JMenuItem pageDown = new JMenuItem();
			pageDown.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_PAGE_DOWN, 0));
			pageDown.setActionCommand("actionPageDown");

			// Copies the listeners the Previous button has at this moment, so PageUp performs the
			// same page turn as clicking it.
			ActionListener[] pageUpListeners = viewer.getButtonPrevious()
					.getActionListeners();
			for (ActionListener listener : pageUpListeners) {
				pageUp.addActionListener(listener);
			}

			ActionListener[] pageDownListeners = viewer.getButtonNext()
					.getActionListeners();
			for (ActionListener listener : pageDownListeners) {
				pageDown.addActionListener(listener);
			}

			ComponentUtils.addMenuItems(host, new JMenuItem[] { pageUp,
					pageDown });

			// Remove changed page with key mechanisms
			pageList.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
			// Drops the JList's own PageUp/PageDown bindings from its focused input map, so these
			// keys turn viewer pages instead of moving the list selection.
			pageList.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

			// Member class implements Action.
			String pageDownKey = "pageDown";
			// The action is stored under "pageDown" in the list's action map and then bound to the
			// key under that same name.
			Action pageDownAction = new PageAction(this, pageDownKey,
					pageDownListeners, pageDown);

			pageList.getActionMap().put(pageDownKey, pageDownAction);
			pageList.getInputMap().put(
					KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
					pageDownKey);

			String pageUpKey = "pageUp";
			Action pageUpAction = new PageUpAction(this, pageUpKey,
					pageUpListeners, pageUp);

			pageList.getActionMap().put(pageUpKey, pageUpAction);
			pageList.getInputMap().put(
					KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), pageUpKey);

		}
	}

	/**
	 * If set to true the generated pdf-s will be shown automatically after
	 * save.
	 * 
	 * @param openAfterSave
	 *            The new flag to control this behaviour
	 */
	public void setOpenAfterSave(boolean openAfterSave) {
		this.openAfterSave = openAfterSave;
	}

	/**
	 * Sets the new output device
	 * 
	 * @param printService
	 *            The new output device
	 */
	public void setPrintService(PrintService printService) {
		this.printService = printService;
	}

	/**
	 * Returns null while no job is selected.
	 */
	public JRViewer getViewer() {
		return this.viewer;
	}

	/**
	 * Loads the actual setting for this component
	 * 
	 * @param id
	 *            The unique id of component
	 * @param s
	 *            The Settings set to load from
	 */
	@Override
	public void restoreState(String id, Settings s) {
		// Only the split pane is restored, under the "splitPane" name within the given id.
		ComponentParams
				.load(id, s, splitPane, "splitPane");
	}

	/**
	 * Saves the actual setting of this component
	 * 
	 * @param id
	 *            The unique id of component
	 * @param s
	 *            The Settings set to save to
	 */
	@Override
	public void saveState(String id, Settings s) {
		// Mirrors restoreState, so both must use the same "splitPane" name.
		ComponentParams
				.save(id, s, splitPane, "splitPane");
	}

	@Override
	public void beforeAction(ConfigEvent context, String settingId) {

	}

	@Override
	public void afterAction(ConfigEvent context, String settingId) {

	}

	/**
	 * Saves the actual PDF version of the page to a file
	 */
	protected void savePdf() {
		// Without a host there is no status panel to report on, so the save is skipped without any
		// message.
		if (host == null)
			return;

		try {
			ConfigEvent event = Messages.getConfigEvent();
			String descr = Messages.get(ComponentUtils.class, "IMAGE_PDF");
			String pdfId = "FilterPDF";
			// Looks up an object registered as "FilterPDF", passing a freshly built pdf filter as
			// the fallback argument.
			FileExtensionFilter pdfFilter = (FileExtensionFilter) Messages.getObject(
					pdfId, new FileExtensionFilter(new String[] { "pdf" }, descr, true,
							pdfId));
			File[] files = FileChooserDialog.chooseFiles(this,
					Messages.get(this.getClass(), "SAVE_PDF_TITLE"),
					Messages.getHelpId("COMMONS_HELP_ID_SAVE_PRINTING_PDF"), new FileExtensionFilter[] { pdfFilter },
					true, pdfFilter, 0, false, null, event,
					"Commons_SavePrintingPDF",
					FileChooserDialog.SAVE_MODE, null, null, null, null);

			// A null result means the dialog was cancelled.
			if (files == null) {
				// User has cancelled..
				host.getStatusPanel().showUrlMessageTimed(
						Messages.get(this.getClass(), "CANCEL_SAVE_PDF"),
						MessageLabel.INFO_ICON_URL, 5000);

				return;
			}

			// Only the first chosen file is used.
			File file = files[0];
			String helpId = Messages
					.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");

			// An existing file needs the user's confirmation; declining is reported exactly like
			// cancelling the dialog.
			if (file.exists() == true) {
				// Ask user if can overwrite
				if (ChoiceDialog.confirmOverwrite(this, file, helpId) == false) {
					// User has cancelled
					host.getStatusPanel().showUrlMessageTimed(
							Messages.get(this.getClass(), "CANCEL_SAVE_PDF"),
							MessageLabel.INFO_ICON_URL, 5000);

					return;
				}
			}

			// From here dump the content of the viewer to a pdf file
			if (viewer.savePDF(file)) {
				// Success shows for 5000, while a failed save keeps its warning up for 15000; an
				// exception is only printed and shows no status message.
				host.getStatusPanel().showUrlMessageTimed(
						Messages.get(this.getClass(), "SUCCESS_SAVE_PDF"),
						MessageLabel.INFO_ICON_URL, 5000);

				// Only after a successful save, and only when setOpenAfterSave(true) was called.
				if (openAfterSave)
					ComponentUtils.openFile(file, host, host.getStatusPanel());
			} else {
				// Error saving file...
				host.getStatusPanel().showUrlMessageTimed(
						Messages.get(this.getClass(), "ERROR_SAVE_PDF"),
						MessageLabel.WARNING_ICON_URL, 15000);
			}
		} catch (Exception ex) {
			// Error saving file...
			ex.printStackTrace();
		}
	}

	// ////////////////////
	// PROTECTED METHODS
	// ////////////////////

	/*
	 * This function does the real repainting of the preview panel depending on
	 * the selected/active page.
	 */
	private void refreshPreview() {
		// Logs the method name and job name at CONFIG level.
		Messages.log(Level.CONFIG, ArrayUtils.getMethodName(false) + " currentJob="
				+ (currentJob != null ? currentJob.getName() : "null"));

		// The old viewer is removed and dropped first, so the panel never holds two viewers.
		if (viewer != null) {
			viewerPanel.remove(viewer);
			viewer = null;
		}

		// Resets every control first, so when there is no job no stale value from the previous job
		// remains.
		this.orientationCombo.setSelectedIndex(0);
		this.paperCombo.setSelectedIndex(0);
		this.resolutionCombo.setSelectedIndex(0);
		this.textFieldScale_I18N.setText("");

		// Let's create a new viewer by default
		if (currentJob != null) {
			// SetLocale to get interface in correct language
			Locale locale = I18nText.toLocale(Messages.getInstance()
					.getLocale());
			// Each refresh builds a new viewer for the job, in the locale taken from Messages.
			viewer = new ReportViewer(currentJob, locale);
			// Re-run because the key and menu wiring copies listeners from this new viewer's
			// buttons.
			setHost(host); // Add the actions

			// Remove Reload button
			viewer.getButtonReload().getParent()
					.remove(viewer.getButtonReload());

			// Disable/enable the save button depending on capabilities
			PrintSupport psupport = (PrintSupport) Messages.getObject(
					"PrintingManager", null);
			// Save is enabled only when an object registered as "PrintingManager" exists and
			// reports save support.
			boolean saveEnable = (psupport != null)
					&& psupport.isSaveSupported();
			viewer.getButtonSave().setEnabled(saveEnable);

			// Print listener
			for (ActionListener listener : viewer.getButtonPrint()
					.getActionListeners()) {
				// Strips the viewer's own print listeners so that printing goes through this
				// panel's actionPerformed instead.
				viewer.getButtonPrint().removeActionListener(listener);
			}

			viewer.getButtonPrint().addActionListener(this);

			if (saveEnable) {
				// Save listener
				for (ActionListener listener : viewer.getButtonSave()
						.getActionListeners()) {
					// Done only when save is enabled; otherwise the viewer's default listeners
					// stay, but the button is disabled.
					viewer.getButtonSave().removeActionListener(listener);
				}

				viewer.getButtonSave().addActionListener(this);
			}

			// Update controls based on print job attributes
			byte orientation = currentJob.getOrientation();
			// findByValue gives null when the job's value is not in the combo, and then the
			// selection stays at index 0 from the reset.
			ComboItem ci = ComboBoxes.findByValue(orientationCombo, Byte.valueOf(
					orientation));

			if (ci != null)
				this.orientationCombo.setSelectedItem(ci);

			int paper = currentJob.getPaperSize();
			ci = ComboBoxes.findByValue(paperCombo, Integer.valueOf(paper));

			if (ci != null)
				this.paperCombo.setSelectedItem(ci);

			String tooltipText = null;

			// Two tests choose the tooltip: paper 6 takes the A4 keys and any other paper the
			// letter keys, orientation 1 takes portrait and any other value landscape; paper 6
			// with orientation 2 gives TOOLTIP_A4_LANDSCAPE.
			if (paper == 6) {
				if (orientation == 1)
					tooltipText = Messages
							.get(this.getClass(), "TOOLTIP_A4_PORTRAIT");
				else
					tooltipText = Messages.get(this.getClass(),
							"TOOLTIP_A4_LANDSCAPE");
			} else {
				if (orientation == 1)
					tooltipText = Messages.get(this.getClass(),
							"TOOLTIP_LETTER_PORTRAIT");
				else
					tooltipText = Messages.get(this.getClass(),
							"TOOLTIP_LETTER_LANDSCAPE");
			}

			this.paperCombo.setToolTipText(tooltipText);

			// The DPI goes into the editable combo's text field rather than selecting a list item,
			// so values missing from the list still show.
			int dpi = currentJob.getDpi();
			((JTextField) (this.resolutionCombo.getEditor()
					.getEditorComponent())).setText(String.valueOf(dpi));

			double scale = currentJob.getPrintScale();
			// The cast truncates, so a scale of 1.25 shows as 125 and a scale of 0.955 as 95.
			int percent = (int) (scale * 100);
			this.textFieldScale_I18N.setText(String.valueOf(percent));

			// Tooltip of scale
			tooltipText = Messages.format(this.getClass(),
					"TOOLTIP_PIXEL_SIZE", new String[] {
							"(%width%)",
							"(%height%)" }, new String[] {
							String.valueOf(currentJob.getPageWidth()),
							String.valueOf(currentJob.getPageHeight()) });
			// The tooltip is formatted with the page width and height given as the values of the
			// "(%width%)" and "(%height%)" keys.
			this.textFieldScale_I18N.setToolTipText(tooltipText);

			// Flag bits 1, 2, 4 and 8 enable orientation, paper, resolution and scale; flags 5
			// (1|4) enable orientation and resolution only, and with no PrintOptions task all four
			// stay disabled.
			if (this.pageSource != null
					&& (this.pageSource.getTask() instanceof PrintOptions)) {
				PrintOptions po = (PrintOptions) this.pageSource.getTask();
				int flags = po.getEnabledFlags();
				this.orientationCombo.setEnabled((flags & 1) == 1);
				this.paperCombo.setEnabled((flags & 2) == 2);
				this.resolutionCombo.setEnabled((flags & 4) == 4);
				this.textFieldScale_I18N.setEnabled((flags & 8) == 8);
			} else {
				this.orientationCombo.setEnabled(false);
				this.paperCombo.setEnabled(false);
				this.resolutionCombo.setEnabled(false);
				this.textFieldScale_I18N.setEnabled(false);
			}
		}

		// The bottom bar is shown only while a job is displayed.
		bottomPanel.setVisible(this.currentJob != null);

		if (viewer != null) {
			viewerPanel.add(BorderLayout.CENTER, viewer);
			viewerPanel.repaint();

			// Repaint the divider besides the page list
			splitPane.setDividerLocation(splitPane.getDividerLocation());
		} else {
			// Show empty panel
			viewerPanel.repaint();
			splitPane.setDividerLocation(splitPane.getDividerLocation());
		}

		// Runs last, so the button reflects the enabled states and scale text set above.
		updateRefreshButton();
	}

	final void updateRefreshButton() {
		boolean scaleOK = validateScale();
		// Refresh needs at least one editable control and a valid scale; with all four controls
		// disabled it stays off whatever the scale text holds.
		boolean enabled = (this.orientationCombo.isEnabled() || this.paperCombo
				.isEnabled())
				|| this.resolutionCombo.isEnabled()
				|| this.textFieldScale_I18N.isEnabled();
		this.buttonRefresh_I18N.setEnabled(enabled && scaleOK);
	}

	private void setPages(Vector pages) {
		// First inspect input parameter
		if (pages == null) {
			// When called from the constructor the host is still null, so no message appears; the
			// refresh then shows an empty area with the bottom bar hidden.
			if (host != null) {
				String msg = Messages.get(this.getClass(), "MSG_NULL_PAGES");
				host.getStatusPanel().showStatus(msg, 15000);
			}

			refreshPreview();
			return;
		}

		// Keeps the caller's vector itself; the page list later shows this same object.
		this.pages = pages;

		// Second if not empty try to select first page
		if (!this.pages.isEmpty()) {
			// Get the first page of the set
			this.currentJob = (PrintJob) this.pages.elementAt(0);

			// Third refresh the page list/repaint panel
			if (this.pages.size() >= 2) {
				// Remove the old preview panel and add the new from a list and
				// the panel with preview content
				super.remove(viewerPanel);
				// Only with two or more jobs does the split pane replace the viewer panel; a
				// single job keeps the plain viewer with no list, and an empty vector leaves
				// currentJob unchanged.
				super.add(BorderLayout.CENTER, splitPane);
				splitPane.setRightComponent(viewerPanel);

				// Fill the page list with events
				pageList.setCellRenderer(new OrientationCellRenderer());
				pageList.removeAll();
				pageList.setListData(this.pages);
				// The first row is selected before this panel listens, so it triggers no extra
				// refresh; the refreshPreview below covers it.
				pageList.setSelectedIndex(0);
				pageList.addListSelectionListener(this);
			}
		}

		refreshPreview();
	}

	/**
	 * Sets the auto refresh flag
	 * 
	 * @param autoRefresh
	 *            The new value of the flag
	 */
	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Sets the capture source associated with this panel
	 * 
	 * @param settings
	 *            The capture source associated to this panel
	 */
	public void setSettings(CaptureSource settings) {
		this.settings = settings;
	}

	public boolean validateScale() {
		// Resets to the look-and-feel background first, so an earlier pink mark clears once the
		// value becomes valid.
		Color bg = UIManager.getDefaults().getColor("TextField.background");
		textFieldScale_I18N.setBackground(bg);

		boolean retval = scaleValidator.accept(textFieldScale_I18N);

		if (!retval) {
			// Making the field opaque lets the pink background actually paint.
			textFieldScale_I18N.setOpaque(true);
			textFieldScale_I18N.setBackground(Color.PINK);
		}

		return retval;
	}

	/**
	 * Creates and lays out every widget; the split pane and page list are built here but are
	 * placed on screen only by setPages when there are two or more jobs.
	 */
	private void buildUi() {
		viewerPanel = new JPanel();
		bottomPanel = new JPanel();
		labelOrientation_I18N = new JLabel();
		orientationCombo = new JComboBox();
		labelPaper_I18N = new JLabel();
		paperCombo = new JComboBox();
		labelPixelDensity_I18N = new JLabel();
		resolutionCombo = new JComboBox();
		labelScale_I18N = new JLabel();
		textFieldScale_I18N = new JTextField();
		labelScaleSuffix_I18N = new JLabel();
		toolBar = new JToolBar();
		buttonRefresh_I18N = new JButton();
		splitPane = new JSplitPane();
		JPanel panel1 = new JPanel();
		listScroller = new JScrollPane();
		pageList = new JList();
		GradientPanel panel4 = new GradientPanel();
		labelMain_I18N = new JLabel();

		// ======== this ========
		setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout(0, 5));

		// ======== viewerPanel ========
		{
			viewerPanel.setLayout(new BorderLayout(0, 5));

			// ======== bottomPanel ========
			{
				// Eleven columns in one row: controls in columns 0 to 7, the "%" label in the
				// fixed 20-pixel column 8, column 9 left empty as a gap, and the toolbar in column
				// 10.
				bottomPanel.setLayout(new TableLayout(new double[][] {
						{ TableLayout.PREFERRED, TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED,
								20, TableLayout.PREFERRED,
								TableLayout.PREFERRED }, { TableLayout.PREFERRED } }));

				// ---- labelOrientation_I18N ----
				labelOrientation_I18N.setText("Orientation");
				labelOrientation_I18N.setBorder(new EmptyBorder(0, 5, 0, 5));
				bottomPanel.add(labelOrientation_I18N,
						new TableLayoutConstraints(0, 0, 0, 0,
								TableLayout.FULL, TableLayout.FULL));

				// ---- orientationCombo ----
				orientationCombo.setEnabled(false);
				bottomPanel.add(orientationCombo, new TableLayoutConstraints(1,
						0, 1, 0, 0, TableLayout.FULL));

				// ---- labelPaper_I18N ----
				labelPaper_I18N.setText("Paper");
				labelPaper_I18N.setBorder(new EmptyBorder(0, 15, 0, 5));
				bottomPanel.add(labelPaper_I18N,
						new TableLayoutConstraints(2, 0, 2, 0,
								TableLayout.FULL, TableLayout.FULL));

				// ---- paperCombo ----
				paperCombo.setEnabled(false);
				bottomPanel.add(paperCombo, new TableLayoutConstraints(3, 0, 3,
						0, 0, TableLayout.FULL));

				// ---- labelPixelDensity_I18N ----
				labelPixelDensity_I18N.setText("DPI");
				labelPixelDensity_I18N.setBorder(new EmptyBorder(0, 15, 0, 5));
				bottomPanel.add(labelPixelDensity_I18N,
						new TableLayoutConstraints(4, 0, 4, 0,
								TableLayout.FULL, TableLayout.FULL));

				// ---- resolutionCombo ----
				resolutionCombo.setEditable(true);
				resolutionCombo.setEnabled(false);
				bottomPanel.add(resolutionCombo, new TableLayoutConstraints(5,
						0, 5, 0, 0, TableLayout.FULL));

				// ---- labelScale_I18N ----
				labelScale_I18N.setText("Scale");
				labelScale_I18N.setBorder(new EmptyBorder(0, 15, 0, 5));
				bottomPanel.add(labelScale_I18N, new TableLayoutConstraints(6,
						0, 6, 0, TableLayout.FULL, TableLayout.FULL));

				// ---- textFieldScale_I18N ----
				textFieldScale_I18N
						.setToolTipText("Scale printing pages with a certain factor e.g. 95% for smaller size (default: 100%)");
				textFieldScale_I18N.setColumns(4);
				// Starts at 100 and disabled; refreshPreview replaces the text and enables the
				// field only when a job's options allow it.
				textFieldScale_I18N.setText("100");
				textFieldScale_I18N.setEnabled(false);
				bottomPanel.add(textFieldScale_I18N,
						new TableLayoutConstraints(7, 0, 7, 0, 0,
								TableLayout.FULL));

				// ---- labelScaleSuffix_I18N ----
				labelScaleSuffix_I18N.setText("%");
				bottomPanel.add(labelScaleSuffix_I18N,
						new TableLayoutConstraints(8, 0, 8, 0,
								TableLayout.FULL, TableLayout.FULL));

				// ======== toolBar ========
				{
					toolBar.setFloatable(false);

					// ---- buttonRefresh_I18N ----
					buttonRefresh_I18N
							.setToolTipText("Adjust the settings and click here to recreate the printing pages (may not be supported)");
					buttonRefresh_I18N
							.setIcon(new ImageIcon(
									getClass()
											.getResource(
													"/com/lf/commons/resource/refresh_16.png")));
					buttonRefresh_I18N.setEnabled(false);
					toolBar.add(buttonRefresh_I18N);
				}
				bottomPanel.add(toolBar, new TableLayoutConstraints(10, 0, 10,
						0, TableLayout.FULL, TableLayout.CENTER));
			}
			viewerPanel.add(bottomPanel, BorderLayout.SOUTH);
		}
		add(viewerPanel, BorderLayout.CENTER);

		// ======== splitPane ========
		{
			// Initial width of the job list side; restoreState may replace it.
			splitPane.setDividerLocation(170);

			// ======== panel1 ========
			{
				// One column with two rows: the header in a preferred-height row and the scrolling
				// job list filling the rest.
				panel1.setLayout(new TableLayout(new double[][] { { TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.FILL } }));

				// ---- pageList ----
				pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				listScroller.setViewportView(pageList);
				panel1.add(listScroller, new TableLayoutConstraints(0, 1, 0, 1,
						TableLayout.FULL, TableLayout.FULL));

				// ======== panel4 ========
				{
					panel4.setBackground(Color.white);
					panel4.setBorder(new EtchedBorder());
					panel4.setGradientStartColor(new Color(223, 245, 37));
					// A 3-pixel margin column before the label column, in a single 35-pixel row.
					panel4.setLayout(new TableLayout(new double[][] {
							{ 3, TableLayout.FILL }, { 35 } }));

					// ---- labelMain_I18N ----
					labelMain_I18N.setText("Jobs");
					labelMain_I18N.setFont(new Font("Tahoma", Font.BOLD, 12));
					labelMain_I18N.setBorder(new EmptyBorder(3, 3, 3, 3));
					panel4.add(labelMain_I18N, new TableLayoutConstraints(1, 0,
							1, 0, TableLayout.FULL, TableLayout.CENTER));
				}
				panel1.add(panel4, new TableLayoutConstraints(0, 0, 0, 0,
						TableLayout.FULL, TableLayout.FULL));
			}
			splitPane.setLeftComponent(panel1);
		}
	}

	// /////////////////////////
	// INTERFACE METHODS
	// /////////////////////////

	/**
	 * Handler of global printing actions
	 * 
	 * @param e
	 *            The ActionEvent sent by controls
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Handling is posted to the event queue, so it runs after the current event has finished.
		SwingUtilities.invokeLater(new PrintEventTask(this, e));
	}

	/**
	 * Called by the page list in case the selection changes
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Reacts only to the page list and ignores in-progress adjustments.
		if (e.getSource() == this.pageList) {
			if (e.getValueIsAdjusting())
				return;

			Object[] selected = pageList.getSelectedValues();

			// Single selection mode allows at most one selected job; a cleared selection sets
			// currentJob to null, so the refresh shows an empty area and hides the bottom bar.
			if (selected.length == 1) {
				currentJob = (PrintJob) selected[0];
			} else {
				currentJob = null;
			}

			refreshPreview();
		}
	}

	private JPanel viewerPanel;
	private JPanel bottomPanel;
	private JLabel labelOrientation_I18N;
	JComboBox orientationCombo;
	private JLabel labelPaper_I18N;
	JComboBox paperCombo;
	private JLabel labelPixelDensity_I18N;
	JComboBox resolutionCombo;
	private JLabel labelScale_I18N;
	JTextField textFieldScale_I18N;
	private JLabel labelScaleSuffix_I18N;
	private JToolBar toolBar;
	JButton buttonRefresh_I18N;
	private JSplitPane splitPane;
	private JScrollPane listScroller;
	/**
	 * Filled and listened to only when setPages receives two or more jobs.
	 */
	private JList pageList;
	private JLabel labelMain_I18N;
}
