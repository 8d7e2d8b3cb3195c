package com.lf.digester.sync;

import com.lf.commons.config.Options;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.SelectionDialog;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.ui.table.ElementListener;
import com.lf.commons.filebrowser.GradientPanel;
import com.lf.commons.ui.widgets.TemplateListener;
import com.lf.commons.filebrowser.Collapsible;
import com.lf.commons.widgets.checklist.CheckBoxList;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.algorithms.SyncWizard;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * All sorts of listeners for {@link SyncPanel}: 
 * model, file and click-commands listener, the popup menu... 
 */
public class SyncPanelListener
    extends MouseAdapter
    implements TemplateListener,
               ElementListener,
               ActionListener,
               ItemListener,
               ChangeListener,
               DocumentListener,
               ListSelectionListener,
               TableModelListener
{
    // Instance variables

    /** The parent options panel. */
    protected SyncPanel optionsPanel = null;

    /** Flag which indicates that events should be ignored. */
    protected boolean ignoreEvents = false;

    /**
     * Popup menu associated with the sources table.
     */
    protected JPopupMenu popupMenu;

    /**
     * Items of the popup menu.
     */
    protected JMenuItem 
        addItem,
        renameItem,
        moveUpItem,
        moveDownItem,
        flipItem,
        thisItem,
        allItem;

    // Constructors

    /**
     * Default constructor. To be used in design mode only.
     * Throws an {@link InstantiationException} on runtime.
     */
    public SyncPanelListener()
        throws InstantiationException
    {
        // Outside a GUI builder this constructor always throws, since its listener would have no
        // panel and every forwarded event would fail.
        if(!Beans.isDesignTime()) {
            throw new InstantiationException(
                "Do not use this constructor!");
        }
    }

    /**
     * Constructor with the parent OptionsPanel.
     *
     * @param optionsPanel Parent OptionsPanel for this listener.
     */
    public SyncPanelListener(SyncPanel optionsPanel)
    {
        // Every handler dereferences this panel, so it must not be null.
        this.optionsPanel = optionsPanel;

        addItem = new JMenuItem(Messages.getString(getClass(), "ITEM_ADD"));
        renameItem = new JMenuItem(Messages.getString(getClass(), "ITEM_RENAME"));
        moveUpItem = new JMenuItem(Messages.getString(getClass(), "ITEM_MOVE_UP"));
        moveDownItem = new JMenuItem(Messages.getString(getClass(), "ITEM_MOVE_DOWN"));
        flipItem = new JMenuItem(Messages.getString(getClass(), "ITEM_FLIP"));
        thisItem = new JMenuItem(Messages.getString(getClass(), "ITEM_THIS"));
        allItem = new JMenuItem(Messages.getString(getClass(), "ITEM_ALL"));

        popupMenu = new JPopupMenu();
        popupMenu.add(addItem);
        popupMenu.add(renameItem);
        popupMenu.add(moveUpItem);
        popupMenu.add(moveDownItem);
        popupMenu.addSeparator();
        popupMenu.add(flipItem);
        popupMenu.addSeparator();
        popupMenu.add(thisItem);
        popupMenu.add(allItem);

        // All items share this listener; actionPerformed hands the event to a SyncActionHandler,
        // which runs later on the event dispatch thread, after the popup has closed.
        addItem.addActionListener(this);
        renameItem.addActionListener(this);
        moveUpItem.addActionListener(this);
        moveDownItem.addActionListener(this);
        flipItem.addActionListener(this);
        thisItem.addActionListener(this);
        allItem.addActionListener(this);
    }

    /**
     * Invoked when a state has changed. This method forwards
     * the event to the parent's updateControls() method.
     *
     * @param event A ChangeEvent object.
     */
    public void stateChanged(ChangeEvent event)
    {
        optionsPanel.updateControls();
    }

    /**
     * Invoked when a list selection was changed. This method
     * forwards the event to the parent's updateControls() method
     * unless the value is still adjusting.
     *
     * @param event A ListSelectionEvent object.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // Events that are still adjusting, such as during a drag selection, are skipped, so the
        // controls are updated once the selection settles.
        if(event.getValueIsAdjusting()) {
            return;
        }

        optionsPanel.updateControls();
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e The ActionEvent raised by one of this class's listeners.
     */
    public void actionPerformed(final ActionEvent e)
    {
        // Handle the command later on the event dispatch thread:

        SwingUtilities.invokeLater(new SyncActionHandler(this, e));
    }

    /**
     * Invoked when an item was selected. If the template combo box
     * of the sources table has changed, this method asks whether
     * the options of the selected template should be applied;
     * otherwise the selected template is loaded.
     *
     * @param event An ItemEvent object.
     */
    public void itemStateChanged(ItemEvent event)
    {
        // A selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one; handling only the latter keeps the work from running twice.
        if(event.getStateChange()==ItemEvent.DESELECTED) {
            return;
        }

        if(event.getSource() ==
            optionsPanel.sourcesTable.getTemplateCombo())
        {
            // Ignore the event if a sync wizard window is
            // already visible:

            if(DialogCache.getInstance().hasSharedInstance(
                DialogCache.syncWizardId))
            {
                // While a sync wizard is showing, changes to the template combo are ignored here.
                SyncWizard currentWizard =
                    (SyncWizard)DialogCache.getInstance().
                        request(DialogCache.syncWizardId);

                if(currentWizard != null &&
                    currentWizard.isShowing())
                {
                    return;
                }
            }

            // Ignore the event if events should be ignored:

            if(ignoreEvents) {
                return;
            }

            // Get currently selected template:

            String templateName =
                optionsPanel.sourcesTable.getSelectedTemplate();

            // A null or empty template name means no template is chosen, so nothing is asked or
            // applied.
            if(templateName == null || templateName.equals("")) {
                return;
            }

            // Check if the options already are defined:

            Options options =
                optionsPanel.document.getStoredSettings(templateName, false);

            // A template with no stored settings has nothing to apply, so the user is not asked.
            if(options == null) {
                return;
            }

            // Ask whether the options of the template
            // should be applied:

            Messages f1 = Messages.getInstance();
            DigesterSettings settings = f1.getSettings();

            // The flag defaults to true, meaning ask. Once the user ticks the "don't show" box, it
            // is stored as false and this method returns here without applying anything.
            boolean isPreferred =
                PreferenceStore.getFlag("OptionsSuppressed",
                    settings.getOptions(),
                    "SUPPRESSED_SYNC_GENERATE_OPTIONS",
                    true);

            if(!isPreferred) {
                return;
            }

            Messages.log(Level.CONFIG, "itemStateChanged(): " + "template=" + templateName);

            ChoiceDialog template =
                ChoiceDialog.createQuestion(optionsPanel.getOwnerFrame());

            template.setHelpId(
                Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_GENERATE_OPTIONS"));

            template.setMessage(Messages.getString(SyncPanel.class, "ASK_GENERATE_OPTIONS").
                replaceAll("(%id%)", templateName));

            template.setCheckBox(
                Messages.getString(SyncPanel.class, "DIALOG_NO_SHOW"),
                false);

            // 27 is the key code of the Escape key.
            template.setEscapeKey(27);

            Messages.getInstance().prepareDialog((JDialog)template);
            template.setSize(new Dimension(500, 270));

            template.addButton(
                Messages.getString(SyncPanel.class, "BUTTON_APPLY"));
            template.addButton(2);
            template.setDefaultButton(1);

            Messages.registerDialog(
                "ChoiceDialogSyncGenerateOptions", template);

            int choice = template.showDialog();

            // The flag is written whatever button was chosen, so ticking the box and then
            // cancelling still suppresses the question next time.
            PreferenceStore.setFlag("OptionsSuppressed",
                settings.getOptions(),
                "SUPPRESSED_SYNC_GENERATE_OPTIONS",
                !template.isCheckBoxSelected());

            // The dialog is registered only while it is showing and is unregistered as soon as
            // showDialog returns.
            Messages.unregisterDialog("ChoiceDialogSyncGenerateOptions");

            // Check if we should proceed:

            if(choice == 1 || choice == -1) {
                return;
            }

            // Set up the values for the export options:

            optionsPanel.checkBoxTimestampGNUBSD_I18N.setSelected(
                options.getBoolean("checkBoxSkipTimestampGNUBSD", true));

            optionsPanel.checkBoxTimestampPGP_I18N.setSelected(
                options.getBoolean("checkBoxSkipTimestampPGP", true));

            optionsPanel.checkBoxTimestampXML_I18N.setSelected(
                options.getBoolean("checkBoxSkipTimestampXML", true));

            optionsPanel.checkBoxEntrySizeXML_I18N.setSelected(
                options.getBoolean("checkBoxSkipEntrySizeXML", true));

            optionsPanel.checkBoxEntryTimestampXML_I18N.setSelected(
                options.getBoolean("checkBoxSkipEntryTimestampXML", true));

            optionsPanel.checkBoxGNUTarget_I18N.setSelected(
                options.getBoolean("checkBoxGNUTarget", true));

            optionsPanel.checkBoxGNUDir_I18N.setSelected(
                options.getBoolean("checkBoxGNUDir", true));

            optionsPanel.checkBoxBSDTarget_I18N.setSelected(
                options.getBoolean("checkBoxBSDTarget", true));

            optionsPanel.checkBoxBSDDir_I18N.setSelected(
                options.getBoolean("checkBoxBSDDir", true));

            optionsPanel.checkBoxPGPTarget_I18N.setSelected(
                options.getBoolean("checkBoxPGPTarget", true));

            optionsPanel.checkBoxXMLTarget_I18N.setSelected(
                options.getBoolean("checkBoxXMLTarget", true));

            optionsPanel.checkBoxXMLDir_I18N.setSelected(
                options.getBoolean("checkBoxXMLDir", true));

            // These read back the target boxes just set from the options, so they must stay after
            // those calls. PGP targets do not count toward either group.
            boolean hasText =
                optionsPanel.checkBoxGNUTarget_I18N.isSelected() ||
                optionsPanel.checkBoxGNUDir_I18N.isSelected() ||
                optionsPanel.checkBoxBSDTarget_I18N.isSelected() ||
                optionsPanel.checkBoxBSDDir_I18N.isSelected();

            boolean hasXML =
                optionsPanel.checkBoxXMLTarget_I18N.isSelected() ||
                optionsPanel.checkBoxXMLDir_I18N.isSelected();

            // Set up checkbox for file sizes: it is selected if *any* text
            // export or the XML is built:

            optionsPanel.checkBoxFileSizes_I18N.setSelected(
                hasText || hasXML);

            // Set up the options connected with the XML especially:
            // - checkbox for XML file sizes,
            // - checkbox for XML timestamps
            // - checkbox for XML intermediates

            optionsPanel.checkBoxXMLFileSizes_I18N.setSelected(hasXML);
            optionsPanel.checkBoxXMLTimestamps_I18N.setSelected(hasXML);
            optionsPanel.checkBoxIntermediates_I18N.setSelected(hasXML);

            // Set up checkboxes for stuff in the algorithm panel:

            optionsPanel.checkBoxMD2_I18N.setSelected(
                options.getBoolean("checkBoxMD2", false));

            optionsPanel.checkBoxMD4_I18N.setSelected(
                options.getBoolean("checkBoxMD4", false));

            // MD5 is the only algorithm that is on when the template does not store a value.
            optionsPanel.checkBoxMD5_I18N.setSelected(
                options.getBoolean("checkBoxMD5", true));

            optionsPanel.checkBoxRIPEMD128_I18N.setSelected(
                options.getBoolean("checkBoxRIPEMD128", false));

            optionsPanel.checkBoxRIPEMD160_I18N.setSelected(
                options.getBoolean("checkBoxRIPEMD160", false));

            optionsPanel.checkBoxRIPEMD256_I18N.setSelected(
                options.getBoolean("checkBoxRIPEMD256", false));

            optionsPanel.checkBoxRIPEMD320_I18N.setSelected(
                options.getBoolean("checkBoxRIPEMD320", false));

            optionsPanel.checkBoxSHA1_I18N.setSelected(
                options.getBoolean("checkBoxSHA1", false));

            optionsPanel.checkBoxSHA224_I18N.setSelected(
                options.getBoolean("checkBoxSHA224", false));

            optionsPanel.checkBoxSHA256_I18N.setSelected(
                options.getBoolean("checkBoxSHA256", false));

            optionsPanel.checkBoxSHA384_I18N.setSelected(
                options.getBoolean("checkBoxSHA384", false));

            optionsPanel.checkBoxSHA512_I18N.setSelected(
                options.getBoolean("checkBoxSHA512", false));

            optionsPanel.checkBoxTiger_I18N.setSelected(
                options.getBoolean("checkBoxTiger", false));

            optionsPanel.checkBoxWhirlpool_I18N.setSelected(
                options.getBoolean("checkBoxWhirlpool", false));

            // Provide some feedback to the user:

            String info =
                Messages.getString(SyncPanel.class, 
                    "GENERATE_OPTIONS_APPLIED");

            // The status bar gives feedback only after the options have actually been applied.
            f1.getMainFrame().getDockingArea().getStatusBar().showMessage(
                info, MessageLabel.INFO_ICON_URL, 3000);
        }
        else {
            // Any other item source, such as the mapping combo, switches the panel to the selected
            // template.
            loadSelectedTemplate();
        }
    }

    /**
     * Called whenever a combo box or list change event occurred.
     *
     * @param source The changed object.
     * @param state The kind of change: 1 (added), 2 (deleted)
     *        or 3 (renamed).
     * @param heldValue The name of the affected item.
     * @param newValue The name of the item to copy from or the new
     *        name, may be <code>null</code>.
     */
    public void handleSyncEvent(
        Object source,
        int state,
        String heldValue,
        String newValue)
    {
        if(source == optionsPanel.mappingCombo) {           
            // The current control values are stored under the selected template before the
            // template map is changed.
            optionsPanel.storeTemplate(
                optionsPanel.mappingCombo.getSelectedName());

            if(state == TemplateListener.ADDED) {
                // Item added: copy the options of the given
                // template or the default options
                Options newOptions = new Options();
                // A null newValue means the new template starts from the default settings rather
                // than from a copy.
                if(newValue != null) {
                    ConfigUtils.copy(
                        (Options)optionsPanel.settingsStore.
                            templates.
                                get(newValue),
                        newOptions);
                }
                else {
                    ConfigUtils.copy(
                        optionsPanel.settingsStore.defaultSettings, newOptions);
                }

                // An existing template with the same name is replaced by the copy.
                optionsPanel.settingsStore.templates.
                    put(heldValue, newOptions);
            }
            else if(state == TemplateListener.DELETED) {
                // Item deleted
                optionsPanel.settingsStore.templates.
                    remove(heldValue);
            }
            else if(state == TemplateListener.RENAMED) {
                // Item renamed
                Options options = (Options)
                    optionsPanel.settingsStore.templates.
                        remove(heldValue);

                // A rename to a name that is already in the map replaces that entry. The selected
                // name follows the rename so that the next store uses the new key.
                optionsPanel.settingsStore.templates.put(newValue, options);
                if(heldValue.equals(optionsPanel.settingsStore.selectedTemplate)) {
                    optionsPanel.settingsStore.selectedTemplate = newValue;
                }
            }
        }
        else {
            // Any source other than the mapping combo only refreshes the target list.
            optionsPanel.refreshTargets();
        }
    }

    /**
     * Do the template loading procedure.
     */
    protected void loadSelectedTemplate()
    {
        String templateName = optionsPanel.mappingCombo.getSelectedName();
        // The template being left is saved before the selection moves on; if the order were
        // swapped, the current values would be saved under the new name. Nothing is saved on the
        // first load, while selectedTemplate is still null, or when the same template is chosen
        // again.
        if(optionsPanel.settingsStore.selectedTemplate != null &&
            !optionsPanel.settingsStore.selectedTemplate.equals(templateName))
        {
            optionsPanel.storeTemplate(
                optionsPanel.settingsStore.selectedTemplate);
        }

        optionsPanel.settingsStore.selectedTemplate = templateName;

        Options options = (Options)
            optionsPanel.settingsStore.templates.
                get(optionsPanel.settingsStore.selectedTemplate);

        optionsPanel.applyOptions(options);
    }

    /**
     * Called whenever an element was added.
     * This method forwards the event to the
     * parent's updateControls() method.
     *
     * @param element The element that was added.
     */
    public void onElementAdded(Collapsible element)
    {
        optionsPanel.updateControls();
    }

    /**
     * Called whenever an element was removed.
     * This method forwards the event to the
     * parent's updateControls() method.
     * 
     * @param element The element that was removed.
     */
    public void onElementRemoved(Collapsible element)
    {
        optionsPanel.updateControls();
    }
    
    /**
    * Called when an element is about to be deleted.
    * Asks for confirmation before deleting it.
    *
    * @param element The element that is about to be removed.
    */
    public void onElementDeleted(Collapsible element)
    {
    	confirmDeleteElements(new Collapsible[]{element});
    } 
    
    /**
     * Asks for each of the given elements whether it should be
     * deleted, then removes the confirmed ones.
     *
     * @param elements The elements that are about to be removed.
     */
    protected void confirmDeleteElements(Collapsible[] elements)
    {
        // A null or empty array shows no dialog and removes nothing.
        if(elements == null || elements.length == 0) {
            return;
        }

        boolean deleteAll = false;
        boolean confirmedAll = false;
        Vector delete = new Vector(0);

        for (Collapsible element : elements)
		{
        	// After "Delete all", the remaining elements are queued without a dialog; after "Keep
        	// all", they are skipped without a dialog, but earlier confirmed deletions still go
        	// ahead.
        	if(deleteAll) {
        		delete.addElement(element);
            }
        	else {
            	if(!confirmedAll) {
            		ChoiceDialog dialog = ChoiceDialog.createQuestion(optionsPanel.getOwnerFrame());
            		dialog.setHelpId(
            			Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_TARGET_DELETE"));
                
                    SourcePanel panel = (SourcePanel)element.getContent();
        
                    String name = optionsPanel.getTargetName(panel);
        
                    dialog.setMessage(
                        Messages.getString(SyncPanel.class, "ASK_DELETE_TARGET").
                            replaceAll("(%id%)", name));
        
                    // Ask whether to delete or keep this target
                    // or all remaining ones:
        
                    dialog.setEscapeKey(27);
        
                    Messages.getInstance().prepareDialog((JDialog)dialog);
                
                    dialog.setSize(new Dimension(440, 220));
                                
                    dialog.addButton(
                        Messages.getString(getClass(), "BUTTON_DELETE"));
        
                    // The "all" buttons only make sense for a batch, so they are enabled only when
                    // at least two elements were passed in.
                    dialog.addButton(
                        Messages.getString(getClass(), "BUTTON_DELETE_ALL")).
                            setEnabled(elements.length >= 2);
        
                    dialog.addButton(
                        com.lf.commons.core.Messages.getString(ChoiceDialog.class,
                            "BUTTON_KEEP"));
                
                    dialog.addButton(
                        com.lf.commons.core.Messages.getString(ChoiceDialog.class,
                            "BUTTON_KEEP_ALL")).
                                setEnabled(elements.length >= 2);
                    
                    dialog.addButton(2);
                    // Index 2 is the "Keep" button, so the default choice keeps the target; button
                    // indices follow the order in which the buttons were added, and showDialog
                    // returns them the same way.
                    dialog.setDefaultButton(2);
        
                    Messages.registerDialog("ChoiceDialogSyncTargetDelete", dialog);
        
                    int selected = dialog.showDialog();
        
                    Messages.unregisterDialog("ChoiceDialogSyncTargetDelete");
        
                    if(selected == 0) {
                    	// Delete the panel:
                        delete.addElement(element);
                	}
                    else if(selected == 1) {
                        deleteAll = true;
                        delete.addElement(element);
                	}
                    else if(selected == 2) {
                        // Keep the panel
                    }
                    else if(selected == 3) {
                        confirmedAll = true;
                	}
                    else if(selected == -1 ||
                    	selected == 4)
                    {
                        // Cancelling, by the close box or the last button, also discards deletions
                        // already confirmed for earlier elements; nothing has been removed yet,
                        // because removal waits until every element has been answered.
                        delete.removeAllElements();

                    	return;
                	}
            	}
        	}
		}
        
        // Removal runs only after all dialogs have closed, so the panels stay in place while the
        // user is still being asked about the remaining ones.
        int len = delete.size();
        for(int i = 0; i < len; i++) {
        	optionsPanel.removeTargetPanel(
        		(Collapsible)delete.elementAt(i));
    	}
        
        delete.removeAllElements();                
    }

    /**
     * An entry has been changed, but not the size.
     * Nothing is done here.
     *
     * @param event A DocumentEvent object.
     */
    public void changedUpdate(DocumentEvent event) {}

    /**
     * Some text has been inserted into some entry(s).
     * This method forwards the event to the
     * parent's updateControls() method.
     *
     * @param event A DocumentEvent object.
     */
    public void insertUpdate(DocumentEvent event)
    {
        optionsPanel.updateControls();
    }

    /**
     * Some text has been removed from some entry(s).
     * This method forwards the event to the
     * parent's updateControls() method.
     *
     * @param event A DocumentEvent object.
     */
    public void removeUpdate(DocumentEvent event)
    {
        optionsPanel.updateControls();
    }

    /**
     * The table has been changed.
     * This method forwards the event to the
     * parent's updateControls() method.
     *
     * @param event A TableModelEvent object.
     */
    public void tableChanged(TableModelEvent event)
    {
        optionsPanel.updateControls();
    }

    /**
     * Convenience method: This method will
     * open up a dialog with a list of the specified files.
     * After requested, all checkboxes in the list which are to
     * be included should be checked. The method then will
     * return the files which should be included.
     *
     * @param files An array with file/directory names.
     * @param hint The name to be shown in the subtitle.
     * @return A copy of the files array in which the files that
     * were not selected are <code>null</code>, or <code>null</code>
     * if the user aborted the selection process or selected nothing.
     */
    protected String[] choosePreselected(
        String[] files,
        String hint)
    {
        String title =
            Messages.format(SyncPanel.class, "PRESELECT_SUBTITLE",
                new String[] { "%name%" }, new String[] { hint });

        // Create the dialog:

        String tooltip =
            Messages.getString(SyncPanel.class, "PRESELECT_HINT");

        final SelectionDialog mapDialog =
            SelectionDialog.create(optionsPanel, title, title, tooltip);

        // Set up the list of files:

        Vector selectedFiles = new Vector(0);
        // addItem returns one checkbox per file, in the same order as files, so index i in
        // selectedFiles matches files[i] when the result is collected.
        final CheckBoxList mapTable = (CheckBoxList)mapDialog.getListComponent();

        for (String file : files)
		{
        	selectedFiles.addElement(mapTable.addItem(file, file));
        	// Every file starts out checked, so the user unchecks the ones to leave out.
        	mapTable.markItem(file);
		}
        
        // The checkboxes for the files are handed over together as a single group.
        ComponentCollector.makeUniform(selectedFiles);
        
        // Set up the dialog and show it up:

        mapDialog.setSize(500, 330);
        // The size is read back after setSize so that the centring uses the actual dialog size;
        // without an enclosing window, the dialog keeps its default location.
        Dimension location = mapDialog.getSize();
        Window appWindow = WindowUtil.getWindow(optionsPanel);

        if(appWindow != null) {
            mapDialog.setLocation(
                WindowUtil.getCenteredLocation(appWindow, location.width, location.height));
        }

        mapDialog.setTitle(
            Messages.getString(SyncPanel.class, "PRESELECT_TITLE"));

        mapDialog.setHelpId(
            Messages.getHelpId("DIGESTER_HELP_ID_SYNC_PRESELECT_DIALOG"));

        mapDialog.setMode(27);

        Messages.getInstance().prepareDialog((JDialog)mapDialog);

		String id = "SyncPreselectDialog";
        com.lf.commons.core.Messages.registerDialog(id, mapDialog);

        int selected = mapDialog.showDialog();

        com.lf.commons.core.Messages.unregisterDialog(id);

        // If the dialog was cancelled, return null:

        if(selected == 2) {
            return null;
        }

        // Collect the result. If the result is empty,
        // return null as well:

        int hitCount = 0;
        // The copy keeps the caller's array untouched; unchecked entries become null at their
        // original positions.
        String[] choices = new String[files.length];

        System.arraycopy(files, 0, choices, 0, files.length);

        for(int i = 0; i < files.length; i++) {
            if(!((JCheckBox)selectedFiles.elementAt(i)).isSelected()) {
                choices[i] = null;
                // hitCount counts the unchecked entries. For example, with files {a, b, c} and b
                // unchecked, the result is {a, null, c}; if all three are unchecked, the result is
                // null.
                hitCount++;
        	}
    	}

        // An empty files array also returns null here, since 0 equals 0.
        if(hitCount == choices.length) {
            return null;
    	}

        return choices;
	}

    // Methods: MouseListener

    /**
     * Invoked when a mouse button has been pressed on a component.
     *
     * @param event A MouseEvent object.
     */
    public void mousePressed(MouseEvent event)
    {
        // The popup trigger comes on the press on some platforms and on the release on others, so
        // both events are checked.
        showPopupMenu(event);
    }

    /**
     * Invoked when a mouse button has been released on a component.
     *
     * @param event A MouseEvent object.
     */
    public void mouseReleased(MouseEvent event)
    {
        showPopupMenu(event);
    }

    private void showPopupMenu(MouseEvent event)
    {
        if(event.isPopupTrigger()) {
            try {
                Object component = null;
                Object source = event.getSource();

                // The listener is expected to be registered on group headers only. Any other
                // source fails this cast, and the catch below prints the stack trace instead of
                // showing a menu.
                Collapsible element =
                    optionsPanel.getGroupForHeader((GradientPanel)source);
                
                String name = optionsPanel.getGroupName(element);
                
                // All items carry the group name as their action command, so the deferred handler
                // knows which group the chosen item applies to.
                addItem.setActionCommand(name);
                renameItem.setActionCommand(name);
                moveUpItem.setActionCommand(name);
                moveDownItem.setActionCommand(name);
                flipItem.setActionCommand(name);
                thisItem.setActionCommand(name);
                allItem.setActionCommand(name);                

                // Disable the "Move up" and "Move down" menu item if
                // we are already at the top or bottom of the list:

                SourcePanel panel = (SourcePanel)element.getContent();
                int index = optionsPanel.indexOfTargetPanel(panel);
                
                int count = optionsPanel.targetPanels.getCollapsibles().size();
                
                // For example, with 3 panels, index 0 disables "Move up" and index 2 disables
                // "Move down"; an index of -1, for a panel that is not found, disables both.
                moveUpItem.setEnabled(index >= 1);
                moveDownItem.setEnabled(
                	index >= 0 && index < count - 1);

                // Display the popup menu:

                popupMenu.show(event.getComponent(),
                               event.getX(),
                               event.getY());
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
