package com.lf.commons.ui.editor;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.filebrowser.PropertyView;
import com.lf.commons.util.EntryEquality;
import com.lf.commons.vfs.VfsUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.vfs2.FileObject;
import org.fife.ui.hex.event.HexEditorListener;
import org.fife.ui.hex.swing.HexEditor;
import org.fife.ui.hex.swing.HexTableModel;

/**
 * Hex Editor panel. A hex editor component with a file resource
 */
public class HexEditorPanel extends JPanel implements EditorView, Document2, ConfigListener {

    /*-----------------------------------------------------------------------*/

    /**
     * The open file
     */
    protected AbstractDataItem openFile = null;

    /**
     * True, if the item data is available (no load in progress or load
     * completed)
     */
    protected boolean writable = true;

    /**
     * The status panel
     */
    protected EventHandler statusPanel = null;

    /**
     * The owner name
     */
    protected String ownerName = null;

    /**
     * The owner
     */
    protected ConfigEvent owner = null;

    /**
     * True, if has been modified
     */
    protected boolean modified = false;

    /**
     * True, if is in read-only mode
     */
    protected boolean readOnly = false;

    /**
     * The save options
     */
    protected String[] saveLabels = { "Save", "Save As", "Save As Network File" };

    /**
     * The common actions
     */
    protected CommandItem[] actions = null;

    /**
     * The selection filter
     */
    protected FileExtensionFilter[] selection = null;

    /**
     * The primary selection filter
     */
    protected FileExtensionFilter primarySelection = null;

    /**
     * The listener
     */
    protected HexEditorListener editorListener = null;

    /**
     * Vector of listeners
     */
    protected Vector listeners = null;

    /**
     * The current task
     */
    protected BackgroundTask currentTask = null;

    /**
     * Save command
     */
    public static final int ACTION_SAVE = 1;

    /**
     * Save direct command
     */
    public static final int ACTION_SAVE_DIRECT = 2;

    /**
     * Save as command
     */
    public static final int ACTION_SAVE_AS = 3;

    /**
     * Save as URL command
     */
    public static final int ACTION_SAVE_AS_URL = 4;

    /*-----------------------------------------------------------------------*/

    /**
     * Creates a new hex editor panel
     */
    public HexEditorPanel() {
        super();

        initComponents();

        // At design time only the generated components are built, so a GUI builder can show the
        // form; localization, listeners and the listener vector are skipped, and listeners stays
        // null.
        if (Beans.isDesignTime()) {
            return;
        }

        Messages.localize(this, HexEditorPanel.class);

        listeners = new Vector(0);

        // A single ButtonListener serves all four toolbar buttons.
        ButtonListener listener = new ButtonListener(this);
        buttonSave_I18N.addActionListener(listener);
        buttonSaveAs_I18N.addActionListener(listener);
        buttonSaveAsURL_I18N.addActionListener(listener);
        buttonProperties_I18N.addActionListener(listener);

        editorListener = new HexChangeListener(this);
        hexEditor.addHexEditorListener(editorListener);

        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "content");

        // The progress indicator of the default status panel is detached from its container and
        // hidden, while getStatusPanel can still hand it to load and save tasks when no handler is
        // set.
        ProgressIndicator progress = defaultStatusPanel.getProgress();
        progress.setMaximum(100);
        progress.getComponent().getParent().remove(progress.getComponent());
        defaultStatusPanel.setProgressVisible(false);
    }

    /*-------------------------------------------------------------------------*/

    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // The null check covers panels built at design time, where listeners is never created.
        super.finalize();
        if (listeners != null) {
            listeners.removeAllElements();
        }
    }

    /**
     * Open target in editor.
     * 
     * @param target
     *            the target data item
     * @param isLoad
     *            true for load
     * @return the background task
     */
    @Override
    public BackgroundTask open(AbstractDataItem target, boolean isLoad) {
        // The source is recorded before the load check, so a non-loading open still replaces the
        // current document.
        openFile = target;
        if (!isLoad) {
            writable = true;
            return null;
        } else {
            // isReady reports false from here until something sets writable again, and the save
            // buttons stay disabled meanwhile.
            writable = false;
        }

        // The progress target is resolved now, so a handler set after this call does not receive
        // this load's progress.
        ProgressIndicator progress = getStatusPanel().getProgress();
        // Unlike startSave, this does not call start() on the task it returns.
        currentTask = BackgroundTask.create(1, new LoadStartTask2(this, progress, target), 0, new LoadDataTask(this, target), new LoadEndTask(this, progress));
        return currentTask;
    }

    /**
     * Get the writable flag
     * 
     * @return false, while a load is in progress or after a failed load
     */
    @Override
    public boolean isReady() {
        return writable;
    }

    /**
     * Get source of document
     * 
     * @return the document source
     */
    @Override
    public AbstractDataItem getSource() {
        return openFile;
    }

    /**
     * Get component used for visualization
     * 
     * @return the view component
     */
    @Override
    public Component getView() {
        return this;
    }

    /**
     * Set status handler
     * 
     * @param handler
     *            the handler
     */
    @Override
    public void setHandler(EventHandler handler) {
        if (handler != null) {
            // Removing southPanel drops the built-in status bar from the layout, so only the
            // supplied handler shows status.
            super.remove(southPanel);
            this.statusPanel = handler;
        } else {
            // A null handler is rejected and leaves the current status panel in place.
            throw new NullPointerException();
        }
    }

    /**
     * Get status panel
     * 
     * @return the status panel
     */
    protected EventHandler getStatusPanel() {
        // Falls back to the built-in status panel until setHandler has been called.
        return statusPanel != null ? statusPanel : defaultStatusPanel;
    }

    /**
     * Add attribute to attributes set
     * 
     * @param type
     *            attribute type
     * @param s
     *            the attribute value settings
     */
    @Override
    public void restoreState(String type, Settings s) {
    }

    /**
     * Remove attribute from attributes set
     * 
     * @param type
     *            attribute type
     * @param s
     *            the attribute value settings
     */
    @Override
    public void saveState(String type, Settings s) {
    }

    /**
     * Set owner
     * 
     * @param c
     *            the owner
     * @param _ownerName
     *            the owner name
     */
    @Override
    public void beforeAction(ConfigEvent c, String _ownerName) {
        ownerName = _ownerName;
        owner = c;
    }

    /**
     * Remove owner
     * 
     * @param c
     *            the owner
     * @param _ownerName
     *            the owner name
     */
    @Override
    public void afterAction(ConfigEvent c, String _ownerName) {
        // The arguments are ignored; owner and name are cleared whatever is passed.
        ownerName = null;
        owner = null;
    }

    /**
     * Get hex editor used for visualization
     * 
     * @return the hex editor
     */
    public HexEditor getHexEditor() {
        return hexEditor;
    }

    /**
     * True, if the document has been modified
     * 
     * @return true, if the document is modified
     */
    @Override
    public boolean isSaveable() {
        // Only the modified flag counts, so a read-only document can still report itself saveable.
        return modified;
    }

    /**
     * Clear the modified flag and update the button bar
     */
    @Override
    public void reload() {
        modified = false;
        updateButtonStates();
    }

    /**
     * True, if the document is read-only
     * 
     * @return true for read-only
     */
    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Set read-only property
     * 
     * @param b
     *            the property state
     */
    @Override
    public void setReadOnly(boolean b) {
        this.readOnly = b;
        updateButtonStates();
    }

    /**
     * Get document title
     * 
     * @return the document title
     */
    @Override
    public String getTitle() {
        return openFile != null ? openFile.getName() : "";
    }

    /**
     * Get complete path of document or an empty string if no document is open
     * 
     * @return the document path
     */
    @Override
    public String getPath() {
        return openFile != null ? openFile.getPath() : "";
    }

    /**
     * Get document icon
     * 
     * @return the document icon
     */
    @Override
    public Icon getIcon() {
        return openFile != null ? openFile.getIcon() : null;
    }

    /**
     * Associate document choices at saving operation
     * 
     * @param _selection
     *            the selection choices
     * @param _primarySelection
     *            the primary selection
     */
    @Override
    public void setChoices(FileExtensionFilter[] _selection, FileExtensionFilter _primarySelection) {
        selection = _selection;
        primarySelection = _primarySelection;
    }

    /**
     * Get save choices
     * 
     * @return array of save options or null
     */
    @Override
    public FileExtensionFilter[] getChoices() {
        return selection;
    }

    /**
     * Get default save choice
     * 
     * @return the default selection choice or null
     */
    @Override
    public FileExtensionFilter getSelectedChoice() {
        return primarySelection;
    }

    /**
     * Get save labels
     * 
     * @return array of save labels
     */
    @Override
    public String[] getActionNames() {
        return saveLabels;
    }

    /**
     * Activate/disable common action.
     * 
     * @param _actions
     *            the actions
     */
    @Override
    public void setActions(CommandItem[] _actions) {
        actions = _actions;
        // A null array only clears the stored actions; no item states are touched.
        if (actions == null) {
            return;
        }

        // Button states are refreshed first, so the command items below mirror the current
        // toolbar.
        updateButtonStates();

        CommandItem as;
        as = CommandItem.find(_actions, "Save");
        if (as != null) {
            as.setEnabled(buttonSave_I18N.isEnabled());
        }
        as = CommandItem.find(_actions, "Save As");
        if (as != null) {
            as.setEnabled(buttonSaveAs_I18N.isEnabled());
        }
        as = CommandItem.find(_actions, "Save As Network File");
        if (as != null) {
            as.setEnabled(buttonSaveAsURL_I18N.isEnabled());
        }
    }

    /**
     * Respond action.
     * 
     * @param c
     *            the event
     */
    @Override
    public void onAction(CommandItem c) {
        // Names other than the three save labels are ignored.
        if (c.getName().equals("Save")) {
            startSave(ACTION_SAVE);
        } else if (c.getName().equals("Save As")) {
            startSave(ACTION_SAVE_AS);
        } else if (c.getName().equals("Save As Network File")) {
            startSave(ACTION_SAVE_AS_URL);
        }
    }

    /**
     * Clear common action
     */
    @Override
    public void clearActions() {
        actions = null;
    }

    /**
     * Start save operation
     * 
     * @param action
     *            the action to be performed. One of ACTION_* actions defined in
     *            this
     * @return the background task
     */
    protected BackgroundTask startSave(int action) {
        ProgressIndicator progress = getStatusPanel().getProgress();
        // Replaces currentTask, and unlike open the task is started at once.
        currentTask = BackgroundTask.create(1, new SaveStartTask(this, progress, action), 0, new SaveTask(this, action), new SaveEndTask(this, progress));
        currentTask.start();
        return currentTask;
    }

    /**
     * Update status of button bar
     */
    protected void updateButtonStates() {
        // While currentTask is set, buttons and editor keep their last enabled state.
        if (currentTask != null) {
            return;
        }

        boolean sourceExists = false;
        // Plain Save needs a target that exists, is a regular file and is writable, checked
        // through VFS for file resources and as a local path otherwise.
        if (openFile instanceof FileResource) {
            try {
                FileObject target = ((FileResource) openFile).getFileObject();
                sourceExists = VfsUtils.exists(target, false) && VfsUtils.isFile(target, false) && VfsUtils.isWriteable(target, false);
            } catch (Exception e) {
            }
        } else {
            try {
                // With no open file, the exception from openFile.getPath() is caught below, so
                // Save stays disabled.
                File file = new File(openFile.getPath());
                sourceExists = file.exists() && file.isFile() && file.canWrite();
            } catch (Exception e) {
            }
        }

        // Disabling a Swing container does not disable its children, so every nested component of
        // the editor is set as well.
        hexEditor.setEnabled(!readOnly);
        Vector components = new Vector(0);
        ComponentUtils.collectComponents(hexEditor, components, null);
        for (Iterator i = components.iterator(); i.hasNext();) {
            ((Component) i.next()).setEnabled(!readOnly);
        }
        components.removeAllElements();
        buttonSave_I18N.setEnabled(writable && !readOnly && sourceExists);
        // Save As needs only the loaded data and stays available in read-only mode.
        buttonSaveAs_I18N.setEnabled(writable);
        boolean hasConnection = false;
        // Save As Network File is offered only when a VfsSessionManager service can be reached
        // from this panel.
        CaptureSource captureSource = ButtonSelection.findSource(this);
        if (captureSource != null) {
            VfsSessionManager sessionManager = (VfsSessionManager) captureSource.getService(VfsSessionManager.class);
            hasConnection = sessionManager != null;
        }
        buttonSaveAsURL_I18N.setEnabled(writable && hasConnection);
        buttonProperties_I18N.setEnabled(true);
    }

    /**
     * Open data as byte array stream. May return null.
     * 
     * @return the data stream
     */
    @Override
    public InputStream openStream() {
        try {
            // The bytes are read from the editor's "table" field and its HexTableModel, one at a
            // time.
            JTable table = (JTable) EntryEquality.getFieldValue(hexEditor, "table");
            HexTableModel model = (HexTableModel) table.getModel();

            int count2 = model.getByteCount();
            byte[] data = new byte[count2];

            // A byte count of 0 yields an empty stream, not null.
            for (int i = 0; i < count2; i++) {
                data[i] = model.getByte(i);
            }

            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            // Any failure is printed and reported as a null stream.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Request the focus for the hex editor on the event thread
     */
    @Override
    public void close() {
        SwingUtilities.invokeLater(new FocusTask(this));

    }

    /**
     * Start a direct save of the document
     * 
     * @return the background task
     */
    @Override
    public BackgroundTask getResult() {
        // Each call starts a new direct save and replaces currentTask.
        return startSave(ACTION_SAVE_DIRECT);
    }

    /**
     * True, if the document can be edited
     * 
     * @param c
     *            a potential document source
     * @return always true
     */
    @Override
    public boolean accepts(AbstractDataItem c) {
        // Every data item is accepted, whatever its type.
        return true;
    }

    /**
     * Add listener
     * 
     * @param l
     *            the listener to add
     */
    @Override
    public void addListener(OperationListener l) {
        // listeners is null when the panel was built at design time, so this throws there.
        listeners.addElement(l);
    }

    /**
     * Remove listener
     * 
     * @param l
     *            the listener to remove
     */
    @Override
    public void removeListener(OperationListener l) {
        listeners.removeElement(l);
    }

    @Override
    public String getDescription() {
        return Messages.getString(getClass(), "DISPLAY_NAME");
    }

    /*-----------------------------------------------------------------------*/
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {// GEN-BEGIN:initComponents
        northPanel = new JPanel();
        toolBar = new JToolBar();
        buttonSave_I18N = new JButton();
        buttonSaveAs_I18N = new JButton();
        buttonSaveAsURL_I18N = new JButton();
        buttonProperties_I18N = new JToggleButton();
        cardPanel = new JPanel();
        hexEditor = new HexEditor();
        propertiesScroll = new JScrollPane();
        propertiesView = new PropertyView();
        southPanel = new JPanel();
        defaultStatusPanel = new EventHandler();

        setLayout(new BorderLayout());

        northPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // In TableLayout, -2 is preferred size and -1 fills the rest: the toolbar keeps its
        // preferred width in a single row of preferred height.
        northPanel.setLayout(new TableLayout(new double[][] { { -2, -1 }, { -2 } }));
        ((TableLayout) northPanel.getLayout()).setHGap(5);
        ((TableLayout) northPanel.getLayout()).setVGap(5);
        toolBar.setFloatable(false);
        buttonSave_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_16.png"))); // NOI18N
        buttonSave_I18N.setToolTipText("Save"); // NOI18N
        toolBar.add(buttonSave_I18N);
        buttonSaveAs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_into_16.png"))); // NOI18N
        buttonSaveAs_I18N.setToolTipText("Save as..."); // NOI18N
        toolBar.add(buttonSaveAs_I18N);
        buttonSaveAsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_into_16.png"))); // NOI18N
        buttonSaveAsURL_I18N.setToolTipText("Save as network file..."); // NOI18N
        toolBar.add(buttonSaveAsURL_I18N);
        toolBar.addSeparator();
        buttonProperties_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/about_16.png"))); // NOI18N
        buttonProperties_I18N.setToolTipText("Show resource properties"); // NOI18N
        toolBar.add(buttonProperties_I18N);
        // Alignment 2 is FULL in TableLayout, stretching the toolbar over its cell.
        northPanel.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

        add(northPanel, BorderLayout.NORTH);

        cardPanel.setLayout(new CardLayout());
        // The card names "content" and "properties" are the keys used to switch cards, as in the
        // constructor.
        cardPanel.add(hexEditor, "content");
        propertiesView.setBorder(new EmptyBorder(10, 10, 10, 10));
        propertiesScroll.setViewportView(propertiesView);
        cardPanel.add(propertiesScroll, "properties");

        add(cardPanel, BorderLayout.CENTER);

        southPanel.setBorder(new EmptyBorder(2, 5, 0, 5));
        // One cell that fills the whole panel, so the status panel takes all of southPanel.
        southPanel.setLayout(new TableLayout(new double[][] { { -1 }, { -1 } }));
        defaultStatusPanel.setProgressVisible(false);
        defaultStatusPanel.setButtonsVisible(false);
        defaultStatusPanel.setLimit(100);
        southPanel.add(defaultStatusPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

        add(southPanel, BorderLayout.SOUTH);
    }// </editor-fold>//GEN

    // GEN-BEGIN:variables
    // Variables declaration - do not modify
    JButton buttonSave_I18N;
    JButton buttonSaveAs_I18N;
    JButton buttonSaveAsURL_I18N;
    JToggleButton buttonProperties_I18N;
    HexEditor hexEditor;
    JPanel cardPanel;
    protected JPanel southPanel;
    protected JScrollPane propertiesScroll;
    private JPanel northPanel;
    private JToolBar toolBar;
    PropertyView propertiesView;
    protected EventHandler defaultStatusPanel;

    // End of variables declaration//GEN-END:variables
}
