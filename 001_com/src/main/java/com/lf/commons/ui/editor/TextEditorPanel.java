package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.filebrowser.PropertyView;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.vfs.VfsUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Syntax text area editor based on RSyntaxTextArea.
 * 
 * Provides adapters for accessing RSyntaxTextArea from external components or
 * from outside the interface.
 * 
 */
public class TextEditorPanel extends JPanel implements EditorView, Document2, ConfigListener {

	/**
	 * Resource to view (null here).
	 */
	protected AbstractDataItem resource = null;

	/**
	 * Flag that is <code>false</code> while a resource is being loaded.
	 */
	protected boolean writable = true;

	/**
	 * File contents in memory. (currently unused)
	 */
	protected char[] buffer = null;

	/**
	 * Custom handler set by {@link #setHandler(EventHandler)}; null to use the
	 * default one.
	 */
	protected EventHandler customViewer = null;

	/**
	 * Set by beforeAction and cleared by afterAction, so both are null outside that pair.
	 */
	protected String sourceName = null;
	protected ConfigEvent source = null;

	/**
	 * The listener bound to the text area document.
	 */
	protected DocumentListener documentListener = null;

	/** Flag that indicates if current buffer text is different than resource. */
	protected boolean dirty = false;

	/** Flag that indicates if the editor is in read-only mode. */
	protected boolean readOnly = false;

	/**
	 * Lists option names in the order to appear. The names are compared in
	 * {@link #setActions(CommandItem[])} and {@link #onAction(CommandItem)}.
	 */
	protected String saveOptions[] = { "Save", "Save As",
			"Save As Network File" };

	/**
	 * Action list for this view.
	 */
	protected CommandItem[] actions = null;

	/** A list of related resources to save content to. */
	protected FileExtensionFilter[] relatedResources = null;

	/** The primary resource for which this opened. */
	protected FileExtensionFilter primaryResource = null;

	protected Vector listeners;
	protected BackgroundTask currentTask = null;

	/**
	 * Creates new form FileEditor
	 */
	public TextEditorPanel() {
		initComponents();

		// bypass function when in design time
		if (Beans.isDesignTime()) {
			// At design time the constructor stops here, so listeners stays null and localization
			// and listener wiring are skipped; addListener and removeListener would then throw
			// NullPointerException.
			return;
		}

		Messages.localize(this, TextEditorPanel.class);

		// Vector to hold listeners that get notified when
		// this class has finished I/O operation.
		listeners = new Vector(0);

		// add listeners
		SaveActionListener actionListener = new SaveActionListener(this);
		// One listener instance serves all four buttons; each button has its own action command
		// set in initComponents.
		this.buttonSave_I18N.addActionListener(actionListener);
		this.buttonSaveAs_I18N.addActionListener(actionListener);
		this.buttonSaveAsURL_I18N.addActionListener(actionListener);
		this.buttonProperties_I18N.addActionListener(actionListener);

		// One unit step scrolls 10 pixels in both directions.
		this.textScroll.getVerticalScrollBar().setUnitIncrement(10);
		this.textScroll.getHorizontalScrollBar().setUnitIncrement(10);

		// add listener that checks for document change
		this.documentListener = new DocumentChangeListener(this);
		// The listener is bound to the document present now; a document set later on the text area
		// would not carry it.
		this.textArea.getDocument().addDocumentListener(documentListener);

		// set card to show the text content
		((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel,
				"content");

		// clear progress bar from default handler
		ProgressIndicator progressDefault = this.defaultViewer.getProgress();
		// Removing the progress component needs it to already have a parent inside the default
		// viewer; a null parent would throw here.
		progressDefault.setMaximum(100);
		progressDefault.getComponent().getParent()
				.remove(progressDefault.getComponent());
		this.defaultViewer.setProgressVisible(false);
	}

	/**
	 * Cleans up listeners` list.
	 * 
	 * @see Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// listeners is null when the object was built at design time.
		if (listeners != null) {
			listeners.removeAllElements();
		}
	}

	/**
	 * Creates a new task to load the resource data.
	 * 
	 * @param resource
	 *            the resource to load
	 * @param start
	 *            <code>true</code> to create the task, or <code>false</code>
	 *            otherwise
	 * @return the task, or null if not started
	 */
	@Override
	public BackgroundTask open(AbstractDataItem resource, boolean start) {
		this.resource = resource;

		// Without a start request the resource counts as loaded at once and the view reports
		// itself ready.
		if (!start) {
			this.writable = true;
			return null;
		}

		this.writable = false;

		ProgressIndicator progress = getViewer().getProgress();
		// The task is only created here, not started as in startSave, so the caller must start it.
		// writable stays false from here, so isReady returns false and updateButtons disables all
		// three save buttons.
		this.currentTask = BackgroundTask.create(1,
				new SaveRunnable(this, progress, resource),
				0,
				new SaveCancelHandler(this, resource), new SaveErrorHandler(
						this, progress));

		return currentTask;
	}

	/**
	 * Checks if the view is ready: no resource is being loaded and the last
	 * load worked.
	 * 
	 * @return <code>true</code> if no resource is being loaded, or
	 *         <code>false</code> while loading or after a failed load
	 */
	@Override
	public boolean isReady() {
		return this.writable;
	}

	/**
	 * Gets the file currently viewing.
	 * 
	 * @return the resource, or null
	 */
	@Override
	public AbstractDataItem getSource() {
		return this.resource;
	}

	/**
	 * Returns a reference to this file editor.
	 * 
	 * @return this reference
	 */
	@Override
	public Component getView() {
		return this;
	}

	/**
	 * Associates a handler with this editor and removes the default handler's
	 * panel.
	 * 
	 * @param handler
	 *            the handler reference (must not be null)
	 * @exception NullPointerException
	 *                if handler is null
	 */
	@Override
	public void setHandler(EventHandler handler) {
		if (handler != null) {
			// Removing southPanel takes the default viewer out of the layout; from now on
			// getViewer returns the custom handler. On a second call the panel is no longer a
			// child, so AWT's remove does nothing.
			super.remove(this.southPanel);
			this.customViewer = handler;

		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * Gets the active viewer.
	 * 
	 * @return the custom viewer if set, else the default one
	 */
	protected EventHandler getViewer() {
		return (this.customViewer != null ? this.customViewer
				: this.defaultViewer);
	}

	/**
	 * This view does not process custom events.
	 * 
	 * @param name
	 *            the event name
	 * @param settings
	 *            the event settings
	 */
	@Override
	public void restoreState(java.lang.String name, Settings settings) {
	} // onEvent

	/**
	 * This view does not change its state when settings change.
	 * 
	 * @param name
	 *            the change name
	 * @param settings
	 *            the change settings
	 */
	@Override
	public void saveState(java.lang.String name, Settings settings) {
	} // onChange

	/**
	 * Stores the source location of the view.
	 * 
	 * @param source
	 *            the source
	 * @param location
	 *            the name of the location
	 */
	@Override
	public void beforeAction(ConfigEvent source, String location) {
		this.sourceName = location;
		this.source = source;
	} // setSource

	/**
	 * Clears the source location of the view.
	 * 
	 * @param source
	 *            the source
	 * @param location
	 *            the name of the location
	 */
	@Override
	public void afterAction(ConfigEvent source, String location) {
		this.sourceName = null;
		this.source = null;
	} // clearSource

	/**
	 * Gets the text area of this editor.
	 * 
	 * @return the text area
	 */
	public RSyntaxTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Checks if the text in the buffer has been modified and can be saved.
	 * 
	 * @return <code>true</code> if the file is dirty, and <code>false</code> if
	 *         not
	 */
	@Override
	public boolean isSaveable() {
		return this.dirty;
	}

	/**
	 * Sets the buffer to save as unmodified. This is after we open a new file
	 * (that is not currently modified) or after we finished saving a file.
	 */
	@Override
	public void reload() {
		this.dirty = false;
		updateButtons();
	}

	/**
	 * Checks if the editor is in read-only mode.
	 * 
	 * @return <code>true</code> if read-only, or <code>false</code> otherwise
	 */
	@Override
	public boolean isReadOnly() {
		return this.readOnly;
	}

	/**
	 * Enables or disables read-only mode. You can specify true here to disable
	 * saving a file.
	 * 
	 * @param flag
	 *            the flag (<code>true</code> to set read-only mode, false
	 *            otherwise)
	 */
	@Override
	public void setReadOnly(boolean flag) {
		this.readOnly = flag;
		updateButtons();
	}

	/**
	 * Gets the plain text title of this file editor.
	 * 
	 * @return the file or empty if no file is set
	 * @see #getPath()
	 */
	@Override
	public String getTitle() {
		// With no resource the title is empty rather than null; getPath follows the same rule.
		return (this.resource != null) ? resource.getName() : "";
	}

	/**
	 * Gets the file's path.
	 * 
	 * @return the file path or the empty string
	 * @see #getTitle()
	 */
	@Override
	public String getPath() {
		return (this.resource != null) ? resource.getPath() : "";
	}

	/**
	 * Gets the icon of the current resource.
	 * 
	 * @return the icon associated with the current file or null no file is set.
	 */
	@Override
	public Icon getIcon() {
		return (this.resource != null) ? resource.getIcon() : null;
	}

	/**
	 * Sets related resources to save this document to.
	 * 
	 * @param resources
	 *            related resources
	 * @param category
	 *            the default option or null
	 */
	@Override
	public void setChoices(FileExtensionFilter[] resources,
			FileExtensionFilter category) {
		this.relatedResources = resources;
		this.primaryResource = category;
	} // setChoices

	/**
	 * Gets the list of available options for this view.
	 * 
	 * @return the list of options
	 */
	@Override
	public FileExtensionFilter[] getChoices() {
		return this.relatedResources;
	} // getChoices

	/**
	 * Gets the option to use for the current resource.
	 * 
	 * @return the option
	 */
	@Override
	public FileExtensionFilter getSelectedChoice() {
		return this.primaryResource;
	} // getSelectedChoice

	/**
	 * Gets the valid name options for the current resource.
	 * 
	 * @return the name options
	 */
	@Override
	public String[] getActionNames() {
		return this.saveOptions;
	}

	/**
	 * Sets the actions to handle.
	 * 
	 * @param names
	 *            the actions to handle (null allowed to clear)
	 */
	@Override
	public void setActions(CommandItem[] names) {
		this.actions = names;

		// A null array only clears the actions; the buttons are not refreshed.
		if (this.actions == null) {
			return;
		}

		// synchronize action statuses with button states
		updateButtons();

		CommandItem action;

		// These names must match saveOptions and the comparisons in onAction exactly; a name not
		// found in the array is skipped.
		action = CommandItem.find(this.actions, "Save");
		if (action != null) {
			action.setEnabled(this.buttonSave_I18N.isEnabled());
		}

		action = CommandItem.find(this.actions, "Save As");
		if (action != null) {
			action.setEnabled(this.buttonSaveAs_I18N.isEnabled());
		}

		action = CommandItem.find(this.actions, "Save As Network File");
		if (action != null) {
			action.setEnabled(this.buttonSaveAsURL_I18N.isEnabled());
		}
	}

	/**
	 * Handles an action.
	 * 
	 * @param action
	 *            the action to execute
	 */
	@Override
	public void onAction(CommandItem action) {
		// A null action or action name throws NullPointerException; unrecognized names are
		// ignored.
		if (action.getName().equals("Save")) {
			startSave(SAVE_FILE);

		} else if (action.getName().equals("Save As")) {
			startSave(SAVE_AS);

		} else if (action.getName().equals("Save As Network File")) {
			startSave(SAVE_AS_NETWORK);
		}
	} // onAction

	/**
	 * Releases the actions bind to this view.
	 */
	@Override
	public void clearActions() {
		this.actions = null;
	}

	/** Types of save modes for {@link #startSave(int)}. */
	private final static int SAVE_FILE = 1;
	private final static int SAVE_FILE_RESULT = 2;
	private final static int SAVE_AS = 3;
	private final static int SAVE_AS_NETWORK = 4;

	/**
	 * Starts a task that saves the current document.
	 * 
	 * @param mode
	 *            the save file mode. Possible values are:<br>
	 *            1=save file; 2=save file result; 3=save file as; 4=save file
	 *            as network file.
	 * @return the started task
	 */
	protected BackgroundTask startSave(final int mode) {
		ProgressIndicator progress = getViewer().getProgress();
		this.currentTask = BackgroundTask.create(1,
				new SaveAsRunnable(this, progress, mode),
				0, new SaveAsCancelHandler(this,
						mode), new SaveAsErrorHandler(this, progress));
		// Unlike open, the task starts at once; while currentTask is set, updateButtons does
		// nothing.
		this.currentTask.start();
		return this.currentTask;
	}

	/**
	 * Updates the save buttons state and text area edit-ability. Does nothing
	 * while a task is set.
	 */
	protected void updateButtons() {
		// While currentTask is non-null, the buttons and editability keep their previous state, so
		// changes made during a task show only once currentTask is null again.
		if (this.currentTask != null) {
			return;
		}

		// check if the resource can be written
		boolean enabled = false;
		// A null resource falls into the local branch, where getPath throws; the catch leaves
		// enabled false, so Save is disabled. Any failure in the existence checks also leaves it
		// false.
		if (resource instanceof FileResource) {
			try {
				FileObject file = ((FileResource) resource).getFileObject();
				enabled = VfsUtils.exists(file, false)
						&& VfsUtils.isFile(file, false)
						&& VfsUtils.isWriteable(file, false);
			} catch (Exception e) {
			}

		} else { // local file
			try {
				File f = new File(resource.getPath());
				enabled = f.exists() && f.isFile() && f.canWrite();
			} catch (Exception e) {
			}
		}

		// disables/enables document modification
		this.textArea.setEditable(!this.readOnly);

		// Save requires a finished load, no read-only mode, and an existing, writable regular
		// file.
		this.buttonSave_I18N.setEnabled(this.writable && !this.readOnly
				&& enabled);

		// Save As needs only a finished load, so it stays enabled in read-only mode and for files
		// that cannot be written.
		this.buttonSaveAs_I18N.setEnabled(this.writable);

		// save as network file requires the session manager service
		boolean connected = false;
		// With no source found, or no VfsSessionManager service on it, network saving stays
		// disabled.
		CaptureSource source = ButtonSelection.findSource(this);
		if (source != null) {
			connected = ((VfsSessionManager) source
					.getService(VfsSessionManager.class)) != null;
		}

		this.buttonSaveAsURL_I18N.setEnabled(this.writable && connected);

		// Properties stays enabled whatever the load state or read-only mode.
		this.buttonProperties_I18N.setEnabled(true);
	}

	/**
	 * Opens an input stream with the text of the editor, encoded with the
	 * resource's encoding if set.
	 * 
	 * @return the input stream or null on error
	 */
	@Override
	public java.io.InputStream openStream() {
		try {
			String value = this.textArea.getText();

			// A null resource or an unsupported encoding throws here; the exception is printed and
			// the method returns null, so callers must handle null. With no encoding set, the
			// platform default charset is used.
			String encoding = this.resource.getEncoding();
			byte[] data = (encoding != null) ? value.getBytes(encoding)
					: value.getBytes();
			return new java.io.ByteArrayInputStream(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Schedules a {@link RefreshRunnable} on the event dispatch thread.
	 */
	@Override
	public void close() {
		// The refresh runs later on the event dispatch thread, so state read right after close has
		// not been refreshed yet.
		SwingUtilities.invokeLater(new RefreshRunnable(this));
	}

	/**
	 * Starts saving the document for a result.
	 * 
	 * @return the started task
	 */
	@Override
	public BackgroundTask getResult() {
		// Mode 2 is not reached from onAction; getResult is its only caller here.
		return startSave(SAVE_FILE_RESULT);
	}

	/**
	 * Determines if this document can open a resource, by its content type.
	 * 
	 * @param resource
	 *            the resource
	 * @return true if it can open it or <code>false</code> otherwise.
	 */
	@Override
	public boolean accepts(AbstractDataItem resource) {
		// A null resource throws NullPointerException. The content type must equal one of the
		// SyntaxConstants values exactly.
		String name = resource.getContentType();
		if (name != null) {
			return ArrayUtils.contains(name, getKeywords());

		} else { // no content type
			return false;
		}
	}

	/**
	 * Gets the values of all declared fields of
	 * {@link org.fife.ui.rsyntaxtextarea.SyntaxConstants}.
	 * 
	 * @return the syntax style keywords
	 */
	public static String[] getKeywords() {
		String[] result = new String[0];

		try {
			// field.get(null) works only for static fields. The first exception ends the loop, so
			// the result holds only the values appended before it. The array is rebuilt by
			// reflection on every call, including every accepts call.
			for (Field field : SyntaxConstants.class.getDeclaredFields()) {
				result = (String[]) ArrayUtils.append(result, field.get(null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Adds the specified listener to receive operation events from this class.
	 * 
	 * @param listener
	 *            the listener
	 */
	@Override
	public void addListener(OperationListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Removes the specified listener to receive operation events from this
	 * class.
	 * 
	 * @param listener
	 *            the listener
	 */
	@Override
	public void removeListener(OperationListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Gets the display name of this editor.
	 * 
	 * @return the display name
	 */
	@Override
	public String getDescription() {
		return Messages.getString(getClass(), "DISPLAY_NAME");
	}

	/**
	 * Initializes the form components.
	 */
	private void initComponents() {

		topPanel = new javax.swing.JPanel();
		toolBar = new javax.swing.JToolBar();
		buttonSave_I18N = new javax.swing.JButton();
		buttonSaveAs_I18N = new javax.swing.JButton();
		buttonSaveAsURL_I18N = new javax.swing.JButton();
		buttonProperties_I18N = new JToggleButton();
		cardPanel = new javax.swing.JPanel();
		textScroll = new RTextScrollPane();
		textArea = new RSyntaxTextArea();
		propertiesScroll = new javax.swing.JScrollPane();
		propertiesView = new PropertyView();
		southPanel = new javax.swing.JPanel();
		defaultViewer = new EventHandler();

		setLayout(new java.awt.BorderLayout());

		topPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		// columns: preferred, fill; row: preferred
		topPanel.setLayout(new TableLayout(new double[][] {
				{ -2.0, -1.0 },
				{ -2.0 } }));
		((TableLayout) topPanel.getLayout()).setHGap(5);
		((TableLayout) topPanel.getLayout()).setVGap(5);

		toolBar.setFloatable(false);

		buttonSave_I18N.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/lf/commons/resource/disk_blue_16.png")));
		buttonSave_I18N.setToolTipText("Save...");
		buttonSave_I18N.setActionCommand("save");
		toolBar.add(buttonSave_I18N);

		buttonSaveAs_I18N.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/lf/commons/resource/folder_into_16.png")));
		buttonSaveAs_I18N.setToolTipText("Save as...");
		buttonSaveAs_I18N.setActionCommand("saveas");
		toolBar.add(buttonSaveAs_I18N);

		buttonSaveAsURL_I18N
				.setIcon(new javax.swing.ImageIcon(
						getClass()
								.getResource(
										"/com/lf/commons/resource/client_network_into_16.png")));
		buttonSaveAsURL_I18N.setToolTipText("Save as network file...");
		buttonSaveAsURL_I18N.setActionCommand("saveasurl");
		toolBar.add(buttonSaveAsURL_I18N);

		toolBar.addSeparator();

		buttonProperties_I18N.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/lf/commons/resource/about_16.png")));
		buttonProperties_I18N.setToolTipText("Show resource properties");
		buttonProperties_I18N.setActionCommand("props");
		toolBar.add(buttonProperties_I18N);

		// Alignment 2 is TableLayout FULL in both directions, so the toolbar fills cell (0, 0).
		topPanel.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0,
				2, 2));

		add(topPanel, java.awt.BorderLayout.NORTH);

		cardPanel.setLayout(new java.awt.CardLayout());

		// Style 0 is Font.PLAIN.
		textArea.setFont(new java.awt.Font("Monospaced", 0, 12));
		textArea.setCurrentLineHighlightColor(new java.awt.Color(255, 255, 215));
		textArea.setBorder(null);
		// A null popup menu leaves the text area without its default context menu.
		textArea.setPopupMenu(null);
		textScroll.setViewportView(textArea);

		// The card names "content" and "properties" are the keys for CardLayout.show; the
		// constructor shows "content".
		cardPanel.add(textScroll, "content");

		propertiesView.setBorder(new javax.swing.border.EmptyBorder(10, 10, 10,
				10));
		propertiesScroll.setViewportView(propertiesView);

		cardPanel.add(propertiesScroll, "properties");

		add(cardPanel, java.awt.BorderLayout.CENTER);

		southPanel.setBorder(new javax.swing.border.EmptyBorder(2, 5, 0, 5));
		// single fill cell
		southPanel.setLayout(new TableLayout(new double[][] {
				{ -1.0 },
				{ -1.0 } }));

		defaultViewer.setProgressVisible(false);
		defaultViewer.setButtonsVisible(false);
		defaultViewer.setLimit(100);
		defaultViewer.setBorder(null);
		southPanel.add(defaultViewer, new TableLayoutConstraints(0, 0, 0, 0,
				2, 2));

		add(southPanel, java.awt.BorderLayout.SOUTH);

	}

	javax.swing.JButton buttonSave_I18N;
	javax.swing.JButton buttonSaveAs_I18N;
	javax.swing.JButton buttonSaveAsURL_I18N;
	JToggleButton buttonProperties_I18N;
	javax.swing.JPanel cardPanel;
	protected javax.swing.JScrollPane propertiesScroll;
	protected javax.swing.JPanel southPanel;
	private javax.swing.JPanel topPanel;
	private javax.swing.JToolBar toolBar;

	private RTextScrollPane textScroll;
	RSyntaxTextArea textArea;
	PropertyView propertiesView;
	protected EventHandler defaultViewer;
} // TextEditorPanel
