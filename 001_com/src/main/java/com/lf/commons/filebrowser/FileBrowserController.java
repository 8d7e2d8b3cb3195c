/*
 * Drives a file browser panel over a virtual file system: it reacts to selection, button, combo
 * box and popup events, keeps the buttons enabled to match what the selected entries allow, and
 * lists the chosen folder into the panel's table. Listing is split into three runnables (show a
 * reading status, load the files, refresh the panel) that run either as a background task or in
 * order on the current and event dispatch threads. Create folder, rename and go home move
 * themselves off the event dispatch thread before showing dialogs or doing I/O, while every button
 * event is first queued back onto it. A Swing timer can poll the shown folder's last modified time
 * and list it again once it changes.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.file.FileExtensionFilter;
import java.util.StringJoiner;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.session.VfsSessionTab;
import com.lf.commons.ui.ProgressIndicator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileObject;

public class FileBrowserController 
    implements ActionListener, ItemListener, ListSelectionListener, 
               PopupMenuListener {

    /**
     * The panel whose components, selection and status display this controller reads and updates;
     * it stays null only with the design time constructor.
     */
    protected FileBrowserPanel browser = null;
    /**
     * Set at the start of every listing, even to null, and read by the polling thread to decide
     * which folder to look at.
     */
    protected FileObject currentFolder = null;
    /**
     * Holds the last background listing task created by listDirectory; while it is non-null,
     * pollFolder does nothing.
     */
    protected BackgroundTask listingTask = null;


    /**
     * Design time constructor only.
     * @throws InstantiationException if not used at design time.
     */
    public FileBrowserController() throws InstantiationException {
        // Outside a design tool this constructor always fails, since without a panel no handler
        // could work.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }


    /**
     * Creates a controller for the given browser panel.
     * @param browser the FileBrowserPanel for which the controller is required.
     */
    public FileBrowserController(FileBrowserPanel browser) {
        super();
        this.browser = browser;
    }


    /**
     * Update the buttons.
     */
    protected void updateButtons() {
        // When the folder tree is disabled or the panel is not active, the buttons keep whatever
        // states they already had.
        if (!browser.folderTree.isEnabled() || !browser.active) return;
        FileObject[] files = browser.getSelectedFiles();
        // Delete and rename start enabled for a non-empty selection and the loop turns them off if
        // any one entry fails a check; an empty selection leaves both off.
        boolean deleteEnabled = files.length != 0;
        boolean renameEnabled = files.length != 0;
        int numFiles = files.length;
        for (FileObject file : files) {
            // The session root can never be deleted or renamed, even when the file system reports
            // it as writeable.
            if (!VfsUtils.isWriteable(file, false) 
                    || file.equals(VfsSessionTab.rootFile))
                deleteEnabled = false;
            if (!VfsUtils.hasCapability2(file, Capability.RENAME, false)
                    || file.equals(VfsSessionTab.rootFile))
                renameEnabled = false;
        }
        // Up needs a current folder that has a parent, and New needs a current folder that is
        // writeable.
        FileObject folder = browser.getCurrentFolder();

        // Now set button states
        browser.buttonUp_I18N.setEnabled(folder != null 
                && (VfsUtils.getParent(folder) != null));
        browser.buttonHome_I18N.setEnabled(true);
        browser.buttonNew_I18N.setEnabled(folder != null 
                && VfsUtils.isWriteable(folder, false));
        // Example: two writeable, renameable files selected gives Delete on but Rename off, since
        // rename also needs delete rights and exactly one file.
        browser.buttonDelete_I18N.setEnabled(deleteEnabled);
        // We can only rename one file at a time.
        browser.buttonRename_I18N.setEnabled(renameEnabled && deleteEnabled 
                && (numFiles == 1));
        }


    /**
     * Reads the folder selected in the folder combo box and updates the table.
     * Repaints all necessary UI components.  Set the reading parameter to 
     * true if the reading of the directory is to be done in background and the 
     * UI shall be blocked while the reading is in progress.
     */
    protected void listDirectory(boolean background) {

        // The combo item's value is an Object array whose first element is the folder; a missing
        // item or value gives a null folder.
        ComboItem ci = (ComboItem)browser.folderTree.getSelectedItem();
        Object[] cio = ((ci != null) ? (Object[])ci.getValue() : null);
        FileObject folder = ((cio != null) ? (FileObject)cio[0] : null);
        // Stored before the null check so that polling sees no folder and stops listing once the
        // selection is cleared.
        currentFolder = folder; // remember it in case folder==null
        if (folder == null) {
            // A null folder only empties the table, and that Swing work is done on the event
            // dispatch thread, directly if already on it.
            final Runnable showClearTableTask = new ClearTableTask(this);

            // This task shall run on the GUI dispatching thread always.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(showClearTableTask);
            }
            else {
                // Already on the GUI dispatching thread.
                showClearTableTask.run();
            }
            return; // NOTE: No location given anyway.
        }

        // Logged with no connection, so the friendly form of the URI is built from the folder
        // alone.
        Messages.log(Level.CONFIG, 
                ("Listing directory " 
                + VfsUtils.getFriendlyUri(folder, (VfsConnection)null)));

        // These states are read before ShowReadingStatusTask disables the whole panel, so the
        // values handed to RefreshPanelTask are the states from before reading.
        final boolean editEnabled       = browser.buttonEdit_I18N.isEnabled();
        final boolean connectEnabled    = browser.buttonConnect_I18N.isEnabled();
        final boolean disconnectEnabled = browser.buttonDisconnect_I18N.isEnabled();
        final boolean userEnabled       = browser.textFieldUser_I18N.isEnabled();
        final boolean passwordEnabled   = browser.textFieldPassword_I18N.isEnabled();

        // Show message.
        final Vector rows = new Vector(0);
        // A progress indicator is only used for background listing and only if the panel has a
        // status display; otherwise the status task just disables the panel and shows a wait
        // cursor.
        final ProgressIndicator is = ((browser.statusDisplay != null 
                && background) 
                ? browser.statusDisplay.getProgressIndicator() : null);
        // The three tasks share the rows vector: LoadFilesTask fills it and RefreshPanelTask gets
        // the same vector afterwards.
        final Runnable showReadingTask = new ShowReadingStatusTask(this, is,
                folder);

        //-------------
        // Read files
        //-------------
        final Runnable loadTask = new LoadFilesTask(this, folder, rows);

        //---------------------------------------------------------------------
        // Reset folder and file tables and refresh UI components.
        //---------------------------------------------------------------------
        final Runnable refreshTask = new RefreshPanelTask(this, rows, folder, editEnabled, 
                connectEnabled, disconnectEnabled, userEnabled, passwordEnabled, is);

        /*
         * If listing must occur in background, we use the common library's
         * background tasks mechanism to do this.  If not, we simple run the
         * three tasks from the GUI dispatching thread.
         */
        if (background) {
            // The status task, the load task and the refresh task are handed over in that order,
            // with the two numbers passed as the background task expects them.
            listingTask = BackgroundTask.create(
                1,
                showReadingTask,
                500,
                loadTask,
                refreshTask);
            // Kept in listingTask, which pollFolder checks before it lists again.
            listingTask.execute();
        }
        else {
            // Make sure the first task is executed on the GUI dispatch
            // thread.
            if (!SwingUtilities.isEventDispatchThread()) {
                // Off the event dispatch thread the status task is only queued, so it may still be
                // pending while loadTask reads the folder on this thread; because invokeLater runs
                // in posting order, the refresh below still follows it.
                SwingUtilities.invokeLater(showReadingTask);
            }
            else
                showReadingTask.run();
            // Run load directory
            loadTask.run();
            // Perform the final UI updates.
            if (!SwingUtilities.isEventDispatchThread()) {
                // Queued after the status task, so on the event dispatch thread the panel is
                // refreshed after it has been disabled, never before.
                SwingUtilities.invokeLater(refreshTask);
            }
            else {
                refreshTask.run();
            }
        }
    }


    /**
     * Returns the children of the given directory.  Files are only included
     * if the given filter accepts them.
     */
    static FileObject[] listChildren(FileObject folder, 
        FileExtensionFilter filter) {
        // Sub-folders and any other entries that are not files are always kept; plain files are
        // kept only when the filter accepts them.
        FileObject[] children;
        try {
            // A null child list is treated as an empty folder.
            if ((children = VfsUtils.getChildren2(folder)) == null) {
                return (new FileObject[0]);
            }
            Vector streams = new Vector(0);
            FileObject child;
            for (int i = 0; i < children.length; i++) {
                child = children[i];
                if (!VfsUtils.isFile(child, false)
                        || filter.acceptFileObject(child)) {
                    streams.addElement(child);
                }
            }
            // Copies the kept entries into an array of exactly their count, in the order the
            // provider returned them.
            children = new FileObject[streams.size()];
            for (int i = 0; i < children.length; i++) {
                children[i] = (FileObject)streams.elementAt(i);
            }
            streams.removeAllElements();
        }
        catch (final Exception e) { // Protocol or I/O error!
            // Any protocol or I/O error while reading or filtering gives an empty array instead of
            // a partial list.
            return (new FileObject[0]);
        }
        return (children);
    }


    /**
     * Updates the folder tree to the parent if existing.
     */
    protected void goToParent() {
        // The folder is read from the combo item the same way listDirectory reads it.
        ComboItem ci = (ComboItem)browser.folderTree.getSelectedItem();
        Object[] cio = ((ci != null) ? (Object[])ci.getValue() : null);
        FileObject folder = ((cio != null) ? (FileObject)cio[0] : null);
        // Moves only when the parent exists; at the top, or on any exception, the selection stays
        // unchanged.
        try {
            if ((folder != null) 
                    && VfsUtils.exists(folder.getParent(),false))
                browser.folderTree.setSelectedDirectory(folder.getParent());
        }
        catch (Exception naex) {
            // Ignored.
        }
    }


    /*------------------------------------------------------------------------
     * ListSelectionListener implementation
     *-----------------------------------------------------------------------*/

    /**
     * Handle change of selection.  Displays all selected file names enclosed
     * in quotes in the selection field.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {

        // Intermediate events of a selection drag are skipped, so the work below runs once the
        // selection is settled.
        if (event.getValueIsAdjusting()) return;

        // Change button states
        updateButtons();

        // Update selected field
        FileObject[] files = browser.getSelectedFiles();
        // With no selection the else branch runs with an empty joiner, so the field is cleared.
        String str = "";
        try {
            // One entry shows its bare name without quotes; if that entry is the session root the
            // field stays empty.
            if (files.length == 1) {
                if (!files[0].equals(VfsSessionTab.rootFile))
                    str = files[0].getName().getBaseName();
                }
            else {
                // Example: a.txt and b.txt selected give "a.txt" "b.txt", each name quoted and
                // separated by one space; the session root is left out.
                StringJoiner lb = new StringJoiner(" ");
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].equals(VfsSessionTab.rootFile)) {
                        str = files[i].getName().getBaseName();
                        lb.add('"' + str + '"');
                    }
                }
                str = lb.toString();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Set even after a failure above, holding whatever text was built by then.
        browser.selectionField.setText(str);
    }


    /*-----------------------------------------------------------------------
     * ActionListener implementation
     *-----------------------------------------------------------------------*/

    /**
     * Process button events of the file dialog.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Every button or menu action is deferred to a ButtonActionTask on the event dispatch
        // thread, which runs once the current event has finished.
        SwingUtilities.invokeLater(new ButtonActionTask(this, event));
    }


    /*-----------------------------------------------------------------------
     * ItemListener implementation
     *-----------------------------------------------------------------------*/

    /**
     * Handle item events of the combo boxes.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        // A combo change fires a deselect and then a select, so ignoring the deselect lists the
        // folder only once.
        if (event.getStateChange() == ItemEvent.DESELECTED) return;

        Object o = event.getSource();
        // A change of folder or file type lists in the background; an index of -1 means nothing is
        // selected and nothing is listed.
        if ((o == browser.folderTree) && (browser.folderTree.getSelectedIndex() != -1)) {
            listDirectory(true);
        }
        else if ((o == browser.typeCombo) && (browser.typeCombo.getSelectedIndex() != -1)) {
            listDirectory(true);
        }
    }


    /**
     * Goes to the home location of the currently selected connection.
     */
    protected void goHome() {
        // On the event dispatch thread a HomeTask thread is started instead, so the folder lookup
        // does not run on the GUI thread.
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(new HomeTask(this), "[commons] VFS Go Home").start();
            return;
        }
        try {
            VfsConnection selectedConnection = browser.getSelectedSite();
            // The connection's URL is resolved by its own provider for the selected site, and the
            // result becomes the current folder.
            String protocol = selectedConnection.getUrl();
            FileObject newSelection = selectedConnection.getProvider().resolveFile(
                protocol, browser.getSelectedSite());
            browser.setCurrentFolder(newSelection);
        }
        catch (final Exception e) {
            // Errors, for instance with no site selected, are printed and leave the current folder
            // as it was.
            e.printStackTrace();
        }
    }


    /**
     * Creates a new folder.
     */
    protected void createFolder() {
        // This command should be executed from a thread other than
        // the GUI dispatching thread.
        if (SwingUtilities.isEventDispatchThread()) {
            // Started on a separate thread so that the modal dialogs and file system calls below
            // do not run on the event dispatch thread.
            new Thread(new NewItemTask(this),
                "[commons] VFS Folder Creator").start();
            return;
        }
        // Creation is only offered inside a current folder that both is a folder and exists.
        FileObject curDir = browser.getCurrentFolder();
        // See if Creation allowed.
        if (!VfsUtils.isFolder(curDir, false) 
                || !VfsUtils.exists(curDir, false)) {
            return;
        }

        // Ask user for new name.
        final String msg       = Messages.getString(FileBrowserController.class,
            "ASK_ENTER_DIR");
        final String helpMsg   = Messages.getString(FileBrowserController.class,
            "UNALLOWED_CHARS");
        final InputDialog dlg  = InputDialog.create(browser,
                browser.buttonNew_I18N.getIcon(), msg, helpMsg);
        dlg.setHelpId(Messages
                .getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));

        dlg.setEscapeKey(KeyEvent.VK_ESCAPE);
        com.lf.commons.ui.ComponentUtils.prepareDialog(dlg);
        final String instanceName = "Commons_FileSystemFolder";
        // The dialog is registered under this name only while it is shown and unregistered right
        // after it closes.
        Messages.registerInstance(instanceName, dlg);
        final int option       = dlg.showDialog();
        Messages.unregisterInstance(instanceName);

        // Only option 1 goes on to create the folder; any other result ends without a change.
        if (option != 1) {
            return;
        }

        // Create directory.
        boolean dirCreated = false;
        FileObject newDir;
        try {
            int pos;
            do {
                final VfsConnection c = browser.getSelectedSite();
                // The new folder's URI is the current folder's URI plus a slash and the typed
                // name, resolved for the selected site.
                final FileObject newFile = c.getProvider()
                    .resolveFile((curDir.toString() + '/' + dlg.getText()), 
                        browser.getSelectedSite());
                try {
                    // Errors here are swallowed; success is judged only by whether the folder
                    // exists afterwards.
                    newFile.createFolder();
                }
                catch (Exception caex) { // Ignore protocol errors!
                }
                newDir = newFile;
                final Boolean res = VfsUtils.exists(newDir, false);
                // The existence check may give null, which counts the same as not created.
                if (res != null && res.booleanValue()) {
                    dirCreated = true;
                    break;
                }
                // Ask to retry or cancel
                final ChoiceDialog retDialog  = ChoiceDialog.createError(browser);
                retDialog.setMessage(Messages.format(FileBrowserController.class,
                    "DIR_ERROR",
                    new String[] {"(%dir%)"},
                    new String[]
                        {VfsUtils.getFriendlyUri(newDir, browser.getSelectedSite())}));
                retDialog.setEscapeKey(KeyEvent.VK_ESCAPE);
                com.lf.commons.ui.ComponentUtils.prepareDialog(retDialog);
                retDialog.setHelpId(
                    Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
                // RETRY is added first and CANCEL second; the loop repeats unless showDialog
                // returns 1 or -1.
                retDialog.addButton(ChoiceDialog.RETRY);
                retDialog.addButton(ChoiceDialog.CANCEL);
                retDialog.setDefaultButton(0);
                final String id = "Commons_FileSystemFolderCreateRetry";
                Messages.registerInstance(id, retDialog);
                pos = retDialog.showDialog();
                Messages.unregisterInstance(id);
            }
            // Each retry resolves the typed name again and repeats the creation attempt.
            while ((pos != 1) 
                    && (pos != -1));
        }
        catch (Exception naex) {
            // Ignored.
        }

        // Refresh panel if directory created, else do nothing.
        if (dirCreated) {
            // Only a folder that was created refreshes the listing and shows a success status for
            // 5000 ms.
            listDirectory(true);
            if (browser.getStatusDisplay() != null) {
                String s = Messages.getString(FileBrowserController.class,
                    "CREATE_SUCCESS");
                browser.getStatusDisplay()
                    .showStatus(s, 5000);
            }
        }
    }


    /**
     * Deletes the selected entries after asking the user.
     */
    protected void deleteSelectedFiles() {
        FileObject folder, newFolder;
        // applyToAll skips the question for all later entries; retry skips it when the same entry
        // is tried again after a failure.
        boolean applyToAll = false;
        boolean retry = false;
        int dpos;
        int successDelete = 0;
        Boolean res;
        // Entries are deleted one at a time in selection order, each asked about, tried and
        // checked in turn.
        FileObject[] files = browser.getSelectedFiles();
        for (int i = 0; i < files.length; i++) {
            try {
                if (!applyToAll && !retry) {
                    final ChoiceDialog delDialog = ChoiceDialog.createQuestion(browser);
                    delDialog.setHelpId(
                        Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
                    delDialog.setMessage(Messages.format(FileBrowserController.class,
                        "ASK_DELETE_ENTRY",
                        new String[] {"(%entry%)"},
                        new String[]
                            {VfsUtils.getSafeUri(files[i], browser.getSelectedSite())}));
                    delDialog.setEscapeKey(KeyEvent.VK_ESCAPE);
                    com.lf.commons.ui.ComponentUtils.prepareDialog(delDialog);
                    // The indexes tested below follow the order of addButton calls: 0 delete, 1
                    // delete all, 2 keep, 3 cancel.
                    delDialog.setSize(new Dimension(440, 220));
                    delDialog.addButton(Messages.getString(FileBrowserController.class,
                                "BUTTON_DELETE"));
                    // Delete all is only enabled while later entries remain; with three files it
                    // is off for the third.
                    delDialog.addButton(Messages.getString(FileBrowserController.class,
                                "BUTTON_DELETE_ALL"))
                             .setEnabled((i + 1) < files.length);
                    delDialog.addButton(Messages.getString(FileBrowserController.class,
                                "BUTTON_KEEP"));
                    delDialog.addButton(ChoiceDialog.CANCEL);
                    delDialog.setDefaultButton(2);
                    final String id = "Commons_FileSystemDialogFileDelete";
                    Messages.registerInstance(id, delDialog);
                    dpos = delDialog.showDialog();
                    Messages.unregisterInstance(id);
                    // Index 0 and any other value not tested here fall through to delete this
                    // entry.
                    if (dpos == 1) {
                        applyToAll = true;
                    }
                    else if (dpos == 2) {
                        continue;
                    }
                    else if (dpos == 3
                            || dpos == -1) {
                        break;
                    }
                }
                // If at this point, deletion is authorized
                folder = files[i];
                retry = false;
                try {
                    // Delete errors are swallowed; the check below decides whether the entry is
                    // gone.
                    folder.delete();
                }
                catch (Exception caex) { // Ignore protocol errors!
                }
                newFolder = folder;
                res = VfsUtils.exists(newFolder, false);
                // An entry that still exists counts as failed and the user may retry, skip or
                // cancel; a null existence result counts as deleted.
                if (res != null && res.booleanValue()) {
                    // Do a warning, but don't completely stop deleting other 
                    // entries.
                    final ChoiceDialog delRetDialog = ChoiceDialog
                        .createError(browser);
                    delRetDialog.setHelpId(
                        Messages
                            .getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
                    delRetDialog.setMessage(Messages.format(
                        FileBrowserController.class,
                        "ERROR_DELETE_ENTRY",
                        new String[] {"(%entry%)"},
                        new String[]
                            {VfsUtils.getSafeUri(files[i], browser.getSelectedSite())}));
                    delRetDialog.setEscapeKey(KeyEvent.VK_ESCAPE);
                    com.lf.commons.ui.ComponentUtils.prepareDialog(delRetDialog);
                    delRetDialog.addButton(ChoiceDialog.RETRY);
                    // Skip is only enabled while later entries remain, so a failure on the last
                    // entry offers retry or cancel.
                    delRetDialog.addButton(ChoiceDialog.SKIP)
                            .setEnabled((i + 1) < files.length);
                    delRetDialog.addButton(ChoiceDialog.CANCEL);
                    delRetDialog.setDefaultButton(0);
                    final String warnid = "Commons_FileSystemDialogDeleteRetry";
                    Messages.registerInstance(warnid, delRetDialog);
                    dpos = delRetDialog.showDialog();
                    Messages.unregisterInstance(warnid);
                    if (dpos == 0) {
                        // Stepping i back makes the loop's increment return to the same entry, and
                        // retry skips the question so deletion is tried at once.
                        i--;
                        retry = true;
                        continue;
                    }
                    else if (dpos == 2
                            || dpos == -1) {
                        break;
                    }
                }
                else {
                    // Only entries gone after delete count towards the status message.
                    successDelete++;
                }
            }
            catch (Exception e) {
            }
        }

        // Refresh panel.
        if (successDelete > 0) {
            listDirectory(true);
            if (browser.getStatusDisplay() != null) {
                String statusStr;
                if (successDelete == 1) {
                    statusStr = Messages
                            .getString(FileBrowserController.class,
                                    "ENTRY_DELETED_SINGLE");
                }
                else {
                    statusStr = Messages.getString(FileBrowserController.class,
                            "ENTRY_DELETED_MULTI");
                }
                // The placeholder in the message is replaced with the count of deleted entries.
                statusStr = statusStr.replaceAll("(%count%)", String
                        .valueOf(successDelete));
                // Every selected entry not deleted counts as failed here, including ones kept or
                // skipped; example: 5 selected and 3 deleted appends ", 2 " and the failed text.
                if (successDelete < files.length) {
                    statusStr += ", "
                            + (files.length - successDelete)
                            + ' '
                            + Messages.getString(FileBrowserController.class,
                                "FAILED");
                }
                browser.getStatusDisplay().showStatus(statusStr,
                        5000);
            }
        }
    }


    /**
     * Renames a file or folder.
     */
    protected void renameSelectedFile() {
        // As with createFolder, a RenameTask thread is started so that dialogs and file system
        // calls stay off the event dispatch thread.
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(new RenameTask(this),
                "[commons] VFS Renamer").start();
            return;
        }
        FileObject[] files = browser.getSelectedFiles();

        // Allow only one selected item!
        if ((files == null) || (files.length != 1)) {
            // Exactly one entry must be selected; any other selection returns without a dialog.
            return;
        }

        // Ask user for new name.
        final String msg    = Messages.getString(FileBrowserController.class,
            "ASK_ENTER_ENTRY");
        final String helpMsg   = Messages.getString(FileBrowserController.class,
            "UNALLOWED_CHARS");

        // Generate dialog, pack and show it.
        final InputDialog dlg  = InputDialog.create(browser,
                browser.buttonRename_I18N.getIcon(), msg, helpMsg);
        dlg.setHelpId(
            Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
        dlg.setEscapeKey(KeyEvent.VK_ESCAPE);
        com.lf.commons.ui.ComponentUtils.prepareDialog(dlg);
        // The dialog starts with the entry's current base name, passed with true as its second
        // argument.
        dlg.setText(files[0].getName().getBaseName(), true);
        final String instanceName = "Commons_FileSystemRename";
        Messages.registerInstance(instanceName, dlg);
        final int option = dlg.showDialog();
        Messages.unregisterInstance(instanceName);

        // Only option 1 goes on to rename.
        if (option != 1) {
            return;
        }

        // Rename file
        boolean fileRenamed = false;
        FileObject newFile;
        boolean done = false;
        while (!done) {

            try {
                final VfsConnection c = browser.getSelectedSite();
                final FileObject newFileObject = c.getProvider()
                .resolveFile((files[0].getParent().toString() 
                    + '/' 
                    + dlg.getText()), 
                    browser.getSelectedSite());
                try {
                    // Move errors are swallowed; success is decided by whether the target exists
                    // afterwards.
                    files[0].moveTo(newFileObject);
                }
                catch (Exception caex) { // Ignore protocol errors!
                }
                newFile = newFileObject;
                final Boolean res = VfsUtils.exists(newFile, false);
                if (res != null && res.booleanValue()) {
                    fileRenamed = true;
                    done = true;
                    // With done set, continue ends the loop at its condition.
                    continue;
                }
                // Ask to retry or cancel
                final ChoiceDialog retDialog  
                    = ChoiceDialog.createError(browser);
                retDialog.setHelpId(Messages
                    .getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
                retDialog.setMessage(Messages.format(FileBrowserController.class,
                                    "ERROR_RENAME_ENTRY",
                                    new String[] {
                                            "(%entry%)",
                                            "(%newentry%)"},
                                    new String[] {
                                            VfsUtils.getFriendlyUri(files[0], browser.getSelectedSite()),
                                            dlg.getText()}));
                retDialog.setEscapeKey(KeyEvent.VK_ESCAPE);
                com.lf.commons.ui.ComponentUtils.prepareDialog(retDialog);
                retDialog.setSize(new Dimension(400, 220));
                retDialog.addButton(ChoiceDialog.RETRY);
                retDialog.addButton(ChoiceDialog.CANCEL);
                retDialog.setDefaultButton(0);
                final String id = "Commons_FileSystemDialogRenameRetry";
                Messages.registerInstance(id, retDialog);
                final int pos = retDialog.showDialog();
                Messages.unregisterInstance(id);
                // Dialog result 1 or -1 ends the loop; any other result tries the move again.
                done = (pos == 1) 
                    || (pos == -1);
            }
            catch (Exception caex) { // Report and stop.
                caex.printStackTrace();
                done = true;
            }
        }

        // If file renamed trigger reloading of directory.
        if (fileRenamed) {
            // The listing is refreshed only after a rename that was confirmed by the existence
            // check.
            listDirectory(true);
            if (browser.getStatusDisplay() != null) {
                String statusStr = Messages.getString(FileBrowserController.class,
                        "RENAME_SUCCESS");
                browser.getStatusDisplay().showStatus(statusStr,
                        5000);
            }
        }
    }


    /*------------------------------------------------------------------------
     * PopupMenuListener implementation
     *-----------------------------------------------------------------------*/

    /**
     * Event handler.
     * 
     * @param event the event.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
    // Nothing to do.
    }


    /**
     * Event handler.
     * 
     * @param event the event.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    // Nothing to do.
    }


    /**
     * Event handler.  Adds the menu items to the popup menu.  The contents of
     * the fileTable popupmenu changes with current selection.
     * 
     * @param event the event.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        // Cleared first so items from the last showing don't pile up; with no single selected
        // entry the menu stays empty.
        browser.popupMenu.removeAll();

        FileObject[] files = browser.getSelectedFiles();

        // Allow only one selected item!
        if ((files == null) || (files.length != 1)) {
            return;
        }

        // Create File
        JMenuItem item = new JMenuItem(Messages.getString(
            FileBrowserController.class, "ITEM_CREATE_DIR"));
        // Each item copies its button's enabled state and action command, so a click goes through
        // actionPerformed just like the button.
        item.setEnabled(browser.buttonNew_I18N.isEnabled());
        item.setActionCommand(browser.buttonNew_I18N.getActionCommand());
        item.addActionListener(this);
        browser.popupMenu.add(item);

        // Delete File
        item = new JMenuItem(Messages.getString(
            FileBrowserController.class, "ITEM_DELETE"));
        item.setEnabled(browser.buttonDelete_I18N.isEnabled());
        item.setActionCommand(browser.buttonDelete_I18N.getActionCommand());
        item.addActionListener(this);
        browser.popupMenu.add(item);

        // Rename File
        item = new JMenuItem(Messages.getString(
            FileBrowserController.class, "ITEM_RENAME"));
        item.setEnabled(browser.buttonRename_I18N.isEnabled());
        item.setActionCommand(browser.buttonRename_I18N.getActionCommand());
        item.addActionListener(this);
        browser.popupMenu.add(item);

        browser.popupMenu.addSeparator();

        // Rescan
        item = new JMenuItem(Messages.getString(
            FileBrowserController.class, "ITEM_RESCAN"));
        // Rescan is always enabled and uses its own "rescan" command.
        item.setEnabled(true);
        item.setActionCommand("rescan");
        item.addActionListener(this);
        browser.popupMenu.add(item);
    }


    /*-----------------------------------------------------------------------
     * Polling: while connected, the shown folder is listed again when it
     * changed.
     *-----------------------------------------------------------------------*/

    /** Milliseconds between two looks at the shown folder. */
    protected static final int POLLING_INTERVAL = 5000;

    /** Looks at the shown folder now and then, <code>null</code> until polling starts. */
    protected javax.swing.Timer pollingTimer = null;

    /** The time the shown folder was last modified at the last look. */
    protected long polledModified = -1L;

    /**
     * Starts or stops polling.
     */
    public void setPolling(boolean enabled) {
        // True starts polling and false stops it.
        if (enabled) startPolling();
        else stopPolling();
    }

    /**
     * Starts looking at the shown folder every {@link #POLLING_INTERVAL} ms.
     */
    public void startPolling() {
        // The timer is built once and reused; its events fire on the event dispatch thread.
        if (pollingTimer == null) {
            pollingTimer = new javax.swing.Timer(POLLING_INTERVAL, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    pollFolder();
                }
            });
        }
        // Resetting the baseline means the first look after a start only records the time and does
        // not list.
        polledModified = -1L;
        // restart also works when the timer is already running, starting a new full interval.
        pollingTimer.restart();
    }

    /**
     * Stops polling.
     */
    public void stopPolling() {
        // Stopping before the first start does nothing; the timer object is kept for the next
        // start.
        if (pollingTimer != null) pollingTimer.stop();
    }

    /**
     * Starts polling anew, e.g. after another folder is shown.
     */
    public void refreshPolling() {
        // Stopping then starting resets the baseline, so the newly shown folder's first look lists
        // nothing.
        stopPolling();
        startPolling();
    }

    /**
     * Looks (off the event thread) whether the shown folder changed since the last look,
     * and lists it again if so.
     */
    protected void pollFolder() {
        // Copied once so that the check and the thread work on the same folder even if the user
        // switches folders meanwhile.
        final FileObject folder = currentFolder;
        // No look is taken without a shown folder or while a listing task is held in listingTask.
        if (folder == null || listingTask != null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The refresh and time query run on their own thread so that slow file system
                    // calls do not block the timer's event thread.
                    folder.refresh();
                }
                catch (Exception e) {
                    // On a refresh error the baseline is left as it was and nothing is listed.
                    return;
                }
                long modified = VfsUtils.getLastModifiedOr(folder, -1L);
                // Example: times of 1000, 1000 and 2000 on three looks give no listing, no
                // listing, then one listing, since the first only sets the baseline.
                boolean changed = polledModified != -1L && modified != polledModified;
                polledModified = modified;
                // A change found after the user has moved to another folder is ignored, so an old
                // look never lists over the new folder.
                if (changed && folder.equals(currentFolder)) {
                    listDirectory(true);
                }
            }
        }, "[commons] VFS Polling").start();
    }

}
