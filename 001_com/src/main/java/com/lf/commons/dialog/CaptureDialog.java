package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.data.file.CapturedFile;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A screenshot tool
 */
public class CaptureDialog extends JDialog implements
		ConfigListener, ActionListener {

	public static final String TIMEOUT_KEY = "timeout";
	public static final String TIMER_KEY = "timer";

	// the source
	protected CaptureSource captureSource = null;
	// the last captured image
	protected BufferedImage previewImage;
	// the ID of the owner
	protected String ownerId = null;
	// the owner event object
	protected ConfigEvent owner = null;
	// the help ID -> set in init() or use setHelpId()
	protected String helpId = null;
	// the timer menu
	protected JMenu timeoutMenu = null;
	// "hide while on timer" menu item
	protected JCheckBoxMenuItem timerHideItem = null;
	// count-down in seconds
	protected int timeoutSeconds = 5; // seconds
	// hide this dialog for the period of the timeout
	protected boolean timerEnabled = true; 
	// listener to ensure preview is scaled
	protected HierarchyBoundsListener boundsListener = null;

	/**
	 * Creates a new CaptureDialog instance using the default constructor
	 */
	public CaptureDialog() {

		// The cast picks the Dialog overload, so this dialog has no owner.
		super((Dialog)null);
		
		this.buildUi();

		// In a GUI builder only the layout is built; localization, listeners and the popup menu
		// are skipped.
		if (Beans.isDesignTime()) {
			return;
		}

		// Only the ownerless dialog is excluded from application-modal blocking, so it stays
		// usable while other modal dialogs are open.
		super.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		this.init();

	}

	/**
	 * Creates a new CaptureDialog instance using the specified frame
	 * @param	owner
	 *			the parent frame
	 */
	public CaptureDialog(Frame owner) {

		super(owner);

		// A dialog with a parent blocks that parent; with a null owner it stays modeless.
		if (owner != null) {
			super.setModal(true);
		}

		this.buildUi();

		if (Beans.isDesignTime()) {
			return;
		}

		this.init();

	}

	/**
	 * Creates a new CaptureDialog instance using the specified dialog
	 * @param	owner
	 *			the parent dialog
	 */
	public CaptureDialog(Dialog owner) {

		super(owner);

		if (owner != null) {
			super.setModal(true);
		}

		this.buildUi();

		if (Beans.isDesignTime()) {
			return;
		}

		this.init();

	}

	/**
	 * Initializes all timers and variables, e.g. the toolbar buttons
	 */
	private void init() {

		// tell the localizer what we have
		Messages.localize(this, CaptureDialog.class);

		// localize title
		super.setTitle(Messages.getString(CaptureDialog.class, "TITLE"));
		// get all buttons of the tool bar
		{
			// Must run after buildUi(): every JButton found in the tool bar reports its clicks to
			// actionPerformed().
			Vector v = new Vector(0);
			ComponentUtils.collectComponents(this.toolBar, v, JButton.class.getName());
			int len = v.size();
			for (int i=0; i<len; i++) {
				((JButton) v.elementAt(i)).addActionListener(this);
			}
			v.removeAllElements();
		}
		// add component listener
		super.addComponentListener(new DialogComponentListener(this));

		// preview panel
		{
			// The value is set before the indicator is taken out of the layout, so the preview
			// never shows a progress bar.
			ProgressIndicator pi = this.previewPanel.getProgressIndicator();
			pi.setValue(100);
			{
				// remove progress indicator completely
				pi.getComponent().getParent().remove(pi.getComponent());
			}
		}	

		// create popup menu
		{
			JPopupMenu popup = new JPopupMenu();
			// timer sub menu
			this.timeoutMenu = new JMenu(Messages.getString(this.getClass(), "POPUP_TIMEOUT"));
			// reuse listener
			TimeoutItemListener tl = new TimeoutItemListener(this);

			// Each entry becomes an item whose action command is the number of seconds;
			// syncMenuSelection() parses it back, so commands must stay numeric.
			final int[] values = new int[] {1,2,3,4,5,10,15,20,25,30,40,50,60};
			int len = values.length;

			for (int i=0; i<len; i++) {
				String msg;
				// One second gets its own singular text; all other values fill the "(%seconds%)"
				// placeholder, e.g. "10".
				if (values[i] == 1) {
					msg = Messages.getString(this.getClass(), "POPUP_TIMEOUT_SINGLE");
				}
				else {
					// placeholders get replaced by the value
					msg = Messages.getFormatted(this.getClass(), "POPUP_TIMEOUT_MULTI", new String[] {"(%seconds%)"}, new String[] {String.valueOf(values[i])});
				}

				JCheckBoxMenuItem mi = new JCheckBoxMenuItem(msg);
				mi.addActionListener(tl);
				mi.setActionCommand(String.valueOf(values[i]));
				this.timeoutMenu.add(mi);
			}
			popup.add(this.timeoutMenu);
			// hide item
			{				
				String msg = Messages.getString(this.getClass(), "POPUP_TIMER_HIDE");
				this.timerHideItem = new JCheckBoxMenuItem(msg);
				this.timerHideItem.addActionListener(new TimerHideListener(this));
				popup.add(this.timerHideItem);				
			}
			// The timeout and hide choices open from the timer button's popup.
			ComponentUtils.installPopupMenu(this.buttonTimer_I18N,popup);
		}

		String helpId = Messages.getHelpId("COMMONS_HELP_ID_CAPTURE_DIALOG");
		this.setHelpId(helpId);

	}

	/**
	 * Alter visibility and re-render preview if necessary
	 */
	@Override
	public void setVisible(boolean v) {
		// Attach only once while shown and detach on hide, so repeated setVisible(true) calls do
		// not stack bounds listeners on the preview.
		if (v && this.boundsListener == null) {
			this.boundsListener = ComponentUtils.attachBoundsListener(this.previewPanel, this);
		}
		else if (!v && this.boundsListener != null) {
			ComponentUtils.detachBoundsListener(this, this.boundsListener);
			this.boundsListener = null;
		}

		// let parent do the rest ^^
		super.setVisible(v);
	}

	/**
	 * Paint the preview image
	 */
	public void updatePreview() {
		boolean contentExists = false;

		if (this.previewImage != null) {
			// The icon is scaled to the label's current size, while the tool tip reports the size
			// of the captured image, e.g. 1920 x 1080.
			Dimension size = this.previewLabel.getSize();
			ImageIcon ii = new ImageIcon(this.previewImage);

			// clone this image as downscaled
			Image icon = ComponentUtils.scaleImage(ii.getImage(), this, size.width, size.height);
			ImageIcon iconic = new ImageIcon(icon);
			this.previewLabel.setIcon(iconic);

			// show tool tip with exact sizes
			String msg = Messages.getFormatted(CaptureDialog.class, "TOOLTIP_PREVIEW", 
					new String[] {"(%width%)","(%height%)"}, 
					new String[] {String.valueOf(ii.getIconWidth()),String.valueOf(ii.getIconHeight())});

			this.previewLabel.setToolTipText(msg);

			contentExists = true;
		}
		else {
			// remove
			this.previewLabel.setIcon(null);
			this.previewLabel.setToolTipText(null);
		}

		// enable toolbar buttons or disable them
		this.buttonDelete_I18N.setEnabled(contentExists);
		this.buttonPrint_I18N.setEnabled(contentExists);
		this.buttonSave_I18N.setEnabled(contentExists);
		this.buttonClipboard_I18N.setEnabled(contentExists);
	}

	/**
	 * Adds a second, global escape key that becomes detected despite its
	 * focus placement.
	 *   
	 * @param keyCode
	 *              the escape key (e.g. ESC)
	 */	
	public void registerEscapeKey(int keyCode) {

		// No modifiers: the bare key fires actionPerformed() from anywhere in the window.
		KeyStroke ks = KeyStroke.getKeyStroke(keyCode,0);
		super.getRootPane().registerKeyboardAction(this, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Closing the window then goes through EscapeKeyWindowListener instead of hiding the
		// dialog directly.
		super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new EscapeKeyWindowListener(this));

	}

	/**
	 * Remove preview image and repaint afterward
	 */
	public void clearPreview() {
		this.previewImage = null;
		// preview disappears
		this.updatePreview();		
	}

	/**
	 * Set global capture source.
	 * @param source
	 *            the capture source
	 */
	public void setCaptureSource(CaptureSource source) {
		this.captureSource = source;
	}

	/**
	 * Load persistent settings.
	 * @param key
	 *            the key under which all target properties are clustered 
	 * @param settings
	 *            the key-value storage
	 */
	@Override
	public void restoreState(String key, Settings settings) {

		ComponentParams.load(key, settings, this, "this");
		// Settings are stored under "<key>:timeout" and "<key>:timer", e.g. "capture:timeout";
		// when a value is absent the current field is kept.
		this.timeoutSeconds = settings.getInt(key + ':' + TIMEOUT_KEY, this.timeoutSeconds);
		this.timerEnabled = settings.getBoolean(key + ':' + TIMER_KEY, this.timerEnabled);
		// select menu item
		this.syncMenuSelection();

	}

	/**
	 * Store persistent settings.
	 * @param key
	 *            the key under which all target properties are clustered 
	 * @param settings
	 *            the key-value storage
	 */
	@Override
	public void saveState(String key, Settings settings) {

		ComponentParams.save(key, settings, this, "this");
		settings.put(key + ':' + TIMEOUT_KEY, this.timeoutSeconds);
		settings.putBoolean(key + ':' + TIMER_KEY, this.timerEnabled);

	}

	/**
	 * Set the owner event object and its ID
	 *
	 * @param evt 
	 *              the owner event object
	 * @param ownerId 
	 *              the ID - null is possible
	 */
	@Override
	public void beforeAction(ConfigEvent evt, String ownerId) {

		// The owner and its ID are set only between beforeAction() and afterAction().
		this.ownerId = ownerId;
		this.owner = evt;

	}

	/**
	 * Enable or disable the help button
	 *
	 * @param helpId the help ID -> null disables the button
	 *
	 */
	public void setHelpId(String helpId) {

		this.helpId = helpId;
		// A null help ID disables the help button.
		this.buttonHelp_I18N.setEnabled(this.helpId != null);

	}

	/**
	 * Clear the owner event object and its ID
	 */
	@Override
	public void afterAction(ConfigEvent evt, String ownerId) {

		this.ownerId = null;
		this.owner = null;

	}

	/**
	 * Capture all showing top-level windows
	 *  
	 * @param	addFullScreen
	 *			should an additional full screen shot be appended?
	 */ 
	public static CapturedFile[] captureAllWindows(boolean addFullScreen) {

		// to store all file descriptors
		CapturedFile[] result = new CapturedFile[0];
		// A null entry appended at the end stands for a full-screen shot, so that shot is always
		// the last result.
		Window[] winArray = Window.getWindows();
		if (addFullScreen) {
			Window[] extArray = new Window[winArray.length + 1];
			System.arraycopy(winArray, 0, extArray, 0, winArray.length);
			extArray[extArray.length -1] = null; // add full screen capture
			winArray = extArray;
		}

		// iterate all top level windows
		for (Window win : winArray) {

			// exclude hidden windows
			if (win != null) {
				// Hidden windows are skipped; the null full-screen entry always passes.
				if (!win.isShowing()) {
					continue;
				}
			}

			BufferedImage img = DialogUtils.captureScreen(win);
			String name = Messages.getText(CaptureDialog.class, "DATA_SOURCE_NAME");
			// Windows that are neither frames nor dialogs keep the generic source name; windows
			// with the same title produce the same file name.
			if (win == null) {
				name = Messages.getText(CaptureDialog.class, "DATA_SOURCE_FULL");
			}
			else if (win instanceof Frame) {
				Frame f = (Frame)win;
				name = f.getTitle();
			}
			else if (win instanceof Dialog) {
				Dialog d = (Dialog)win;
				name = d.getTitle();
			}

			// The result grows by one entry per capture; it is empty when no window is showing and
			// no full-screen shot was asked for.
			result = (CapturedFile[])ArrayUtils.append(
					result,
					new CapturedFile(name + ".png", null, new Date(), img, "image/png", -1));

		}

		return result;

	}

	/**
	 * Synchronize selection of check box items with timeout state
	 */
	protected void syncMenuSelection() {

		int len = this.timeoutMenu.getItemCount();

		for (int i=0; i<len; i++) {
			// The cast assumes the timeout menu holds only check box items.
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)this.timeoutMenu.getItem(i);
			try {
				int sec = Integer.parseInt(mi.getActionCommand());
				mi.setSelected(sec == this.timeoutSeconds);
			}
			catch (Exception ex) {
				// leave as it is
			}
		}

		this.timerHideItem.setSelected(this.timerEnabled);

	}

	/**
	 * Initialize all elements
	 */
	private void buildUi()
	{
		JPanel dialogPanel = new JPanel();
		JPanel sub1 = new JPanel();
		toolBar = new JToolBar();
		buttonWindow_I18N = new JButton();
		buttonScreen_I18N = new JButton();
		buttonTimer_I18N = new JButton();
		buttonDelete_I18N = new JButton();
		buttonPrint_I18N = new JButton();
		buttonSave_I18N = new JButton();
		buttonClipboard_I18N = new JButton();
		buttonHelp_I18N = new JButton();
		previewLabel = new JLabel();
		previewPanel = new EventHandler();

		setTitle("Capture Tool");
		// Closing through the window frame does nothing until registerEscapeKey() installs its own
		// handling.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		dialogPanel.setBorder(new EmptyBorder(5, 0, 5, 5));
		dialogPanel.setLayout(new BorderLayout());

		sub1.setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);

		buttonWindow_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/window_24.png")));
		buttonWindow_I18N.setToolTipText("Shoot single window");
		toolBar.add(buttonWindow_I18N);

		buttonScreen_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/monitor_24.png")));
		buttonScreen_I18N.setToolTipText("Shoot full screen");
		toolBar.add(buttonScreen_I18N);

		buttonTimer_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/stopwatch_24.png")));
		buttonTimer_I18N.setToolTipText("Shoot full screen after a certain period of time");
		toolBar.add(buttonTimer_I18N);

		buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_24.png")));
		buttonDelete_I18N.setEnabled(false);
		buttonDelete_I18N.setToolTipText("Delete image data");
		toolBar.add(buttonDelete_I18N);
		toolBar.addSeparator();
		buttonPrint_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/printer_24.png")));
		buttonPrint_I18N.setToolTipText("Print...");
		buttonPrint_I18N.setEnabled(false);
		toolBar.add(buttonPrint_I18N);

		buttonSave_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_24.png")));
		buttonSave_I18N.setToolTipText("Save as...");
		buttonSave_I18N.setEnabled(false);
		toolBar.add(buttonSave_I18N);

		buttonClipboard_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_24.png")));
		buttonClipboard_I18N.setToolTipText("Copy to clipboard");
		buttonClipboard_I18N.setEnabled(false);
		toolBar.add(buttonClipboard_I18N);

		buttonHelp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_24.png")));
		buttonHelp_I18N.setToolTipText("Help...");
		buttonHelp_I18N.setEnabled(false);
		toolBar.add(buttonHelp_I18N);

		sub1.add(toolBar, java.awt.BorderLayout.WEST);

		previewLabel.setBorder(new EtchedBorder());
		sub1.add(previewLabel, java.awt.BorderLayout.CENTER);

		previewPanel.setStatusVisible(false);
		previewPanel.setProgressVisible(false);
		sub1.add(previewPanel, java.awt.BorderLayout.SOUTH);

		dialogPanel.add(sub1, java.awt.BorderLayout.CENTER);

		contentPane.add(dialogPanel, java.awt.BorderLayout.CENTER);

		// The dialog is packed first so its size is known when it is centred; with a null owner it
		// is centred on the screen.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Handle button clicks
	 *
	 * @param   evt the action object
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Deferred so the click or key event finishes before the capture runs.
		SwingUtilities.invokeLater(new CaptureActionTask(this, evt));
	}

	private JToolBar toolBar;
	JButton buttonWindow_I18N;
	JButton buttonScreen_I18N;
	JButton buttonTimer_I18N;
	JButton buttonDelete_I18N;
	JButton buttonPrint_I18N;
	JButton buttonSave_I18N;
	JButton buttonClipboard_I18N;
	JButton buttonHelp_I18N;
	private JLabel previewLabel;
	EventHandler previewPanel;

}
