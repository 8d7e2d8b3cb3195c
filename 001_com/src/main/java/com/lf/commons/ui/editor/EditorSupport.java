package com.lf.commons.ui.editor;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dialog.ReleaseNotesReader;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.data.file.CapturedFile;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.vfs.VfsConnection;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * Utility methods to access a general editor panel directly.
 * 
 */
public class EditorSupport {

    /**
     * Prevent instantiation of this class.
     */
    public EditorSupport() throws InstantiationException {
        // Beans.isDesignTime lets a visual builder create an instance. At run time every
        // construction fails, which is fine since all members are static.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Store the given stream to the target resource.
     * 
     * @param res
     *            The resource.
     * @param stream
     *            The stream of information.
     * @param target
     *            The target.
     * @param statusBar
     *            The status bar to write to.
     */
    public static boolean writeStreamToResource(AbstractDataItem res, InputStream stream, Object target, EventHandler statusBar) {
        // The default result fails the test.
        boolean success = false;
        // Allocate a buffer for reading entries.
        byte[] buffer = new byte[1024];
        // Check for type of reference.
        if (target instanceof FileObject) {
            try {
                // Switch to the exact file type.
                FileObject fo = (FileObject) target;
                // Get stream to output location binary information.
                OutputStream sink = fo.getContent().getOutputStream();
                // Write to stream until all is written.
                int len;
                // The input stream is read to its end but not closed here; closing it is left to
                // the caller.
                while ((len = stream.read(buffer)) != -1) {
                    sink.write(buffer, 0, len);
                }
                // A failing flush does not fail the store on its own; the close below still has to
                // succeed.
                try {
                    sink.flush();
                } catch (Exception e) {
                    // Ignore
                }
                // Closing commits the content, so a failure here is a failed store.
                sink.close();
                // That worked!
                success = true;
                // Update entry.
                res.setSize(com.lf.commons.vfs.VfsUtils.getSizeOr(fo, 0));
                // Size and date are read after the close, so they describe the stored content. If
                // any earlier step throws, res keeps its previous values.
                res.setDate(new Date(com.lf.commons.vfs.VfsUtils.getLastModifiedOr(fo, 0l)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any target that is not a FileObject is cast to File. Another type or null fails
            // inside the try, and the method returns false.
            try {
                // Switch to the exact file type.
                File f = (File) target;
                // Get stream to output location binary information.
                FileOutputStream sink = new FileOutputStream(f);
                // Write to stream until all is written.
                int len;
                while ((len = stream.read(buffer)) != -1) {
                    sink.write(buffer, 0, len);
                }
                try {
                    sink.flush();
                } catch (Exception e) {
                    // Ignore
                }
                // Unlike the VFS branch, a failing close is ignored here, and the store still
                // counts as a success.
                try {
                    sink.close();
                } catch (Exception e) {
                    // Ignore
                }
                // That worked!
                success = true;
                // Update entry.
                res.setSize(f.length());
                // File.length and lastModified return 0 when the file cannot be read. In that case
                // res gets size 0 and the epoch as its date.
                res.setDate(new Date(f.lastModified()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Write successful message.
        if ((statusBar != null) && success) {
            // Failures only print a stack trace. Callers learn of them through the return value
            // alone.
            statusBar.showMessage(
                // Message.
                    com.lf.commons.core.Messages.getString(EditorSupport.class, "STORE_SUCCESS"),
                    // Success icon.
                    MessageLabel.INFO_ICON_URL,
                    // Status time.
                    3000);
        }
        // Return result.
        return success;
    }

    /**
     * Attempt to store the editor content as a file on the local file system.
     * 
     * @param res
     *            The resource.
     * @param stream
     *            The stream of information.
     * @param statusBar
     *            The status bar to write to.
     * @param parent
     *            The parent component.
     * @param fileTypes
     *            The file types allowed.
     * @param multiSelection
     *            <code>true</code> for multiple selection.
     * @param defaultFilter
     *            The default file filter.
     * @param target
     *            The target.
     */
    public static boolean saveFileAs(AbstractDataItem res, InputStream stream, EventHandler statusBar, Component parent,
            final FileExtensionFilter[] fileTypes, final boolean multiSelection, FileExtensionFilter defaultFilter, Vector target) {
        // The default result fails the test.
        boolean success = false;
        // Use the dialog utility.
        try {
            // On success the chosen File is taken from index 0 of target without any check.
            // success is assigned before that, so an exception in the update below is printed, yet
            // the method still returns true and shows the store message.
            success = DialogUtils.saveData(stream, parent, "Commons_DefaultEditorSaveAs", com.lf.commons.core.Messages.getConfigEvent(),
                    res.getName(), fileTypes, multiSelection, defaultFilter, target);
            // Update entry.
            if (success) {
                // Exists?
                File f = (File) target.elementAt(0);
                // Reassign the file resource.
                if (res instanceof com.lf.commons.file.items.LocalFileItem) {
                    // Assign.
                    ((com.lf.commons.file.items.LocalFileItem) res).setFile(f);
                }
                // File?
                if (com.lf.commons.file.FileUtils.isExistingFile(f)) {
                    // Update entry.
                    res.setName(f.getName());
                    // Name, path, size and date are only refreshed when the chosen file exists. A
                    // LocalFileItem is rebound to it either way.
                    res.setPath(f.getAbsolutePath());
                    res.setSize(f.length());
                    res.setDate(new Date(f.lastModified()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Write successful message.
        if ((statusBar != null) && success) {
            statusBar.showMessage(
            // Message.
                    com.lf.commons.core.Messages.getString(EditorSupport.class, "STORE_SUCCESS"),
                    // Success icon.
                    MessageLabel.INFO_ICON_URL,
                    // Status time.
                    3000);
        }
        // Return result.
        return success;
    }

    /**
     * Attempt to store the editor content as a URL resource.
     * 
     * @param res
     *            The resource.
     * @param stream
     *            The stream of information.
     * @param statusBar
     *            The status bar to write to.
     * @param parent
     *            The parent component.
     * @param fileTypes
     *            The file types allowed.
     * @param multiSelection
     *            <code>true</code> for multiple selection.
     * @param defaultFilter
     *            The default file filter.
     * @param target
     *            The target.
     * @param report
     *            The report.
     * @param connection
     *            The VFS connection.
     * @param captureBean
     *            The capture bean.
     */
    public static boolean saveFileAsUrl(AbstractDataItem res, InputStream stream, EventHandler statusBar, Component parent,
            final FileExtensionFilter[] fileTypes, final boolean multiSelection, FileExtensionFilter defaultFilter, Vector target,
            Vector report, VfsConnection connection, CaptureSource captureBean, final boolean commitConnection) {
        // The default result fails the test.
        boolean success = false;
        // Use the dialog utility.
        try {
            // On success the FileObject at index 0 of target is used unchecked. As in saveFileAs,
            // success is already true, so a failure in the update below still returns true.
            success = DialogUtils.saveRemoteData(stream, parent, "Commons_DefaultEditorSaveAsURL", com.lf.commons.core.Messages.getConfigEvent(),
                    res.getName(), fileTypes, multiSelection, defaultFilter, target, report, connection,
                    captureBean, commitConnection);
            // Update entry.
            if (success) {
                // Exists?
                FileObject f = (FileObject) target.elementAt(0);
                // Reassign the file resource.
                if (res instanceof com.lf.commons.file.items.FileResource) {
                    // Assign.
                    ((com.lf.commons.file.items.FileResource) res).setFileObject(f);
                }
                // File?
                if (com.lf.commons.vfs.VfsUtils.isExistingFile(f)) {
                    // Update entry.
                    res.setName(com.lf.commons.vfs.VfsUtils.getBaseName2(f, connection));
                    // The path gets only the base name of the file object. The name comes from
                    // getBaseName2 with the connection.
                    res.setPath(f.getName().getBaseName());
                    res.setSize(com.lf.commons.vfs.VfsUtils.getSizeOr(f, 0));
                    res.setDate(new Date(com.lf.commons.vfs.VfsUtils.getLastModifiedOr(f, 0l)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Write successful message.
        if ((statusBar != null) && success) {
            statusBar.showMessage(
            // Message.
                    com.lf.commons.core.Messages.getString(EditorSupport.class, "STORE_SUCCESS"),
                    // Success icon.
                    MessageLabel.INFO_ICON_URL,
                    // Status time.
                    3000);
        }
        // Return result.
        return success;
    }

    /**
     * Add editor menus for the available data item types.
     * 
     * @param searchMenu
     *            The menu to add the editor menus to.
     * @param dialog
     *            The dialog to show.
     * @param file
     *            The file to access.
     * @param data
     *            The URL to the data.
     * @param promptOnFail
     *            <code>true</code> to prompt when storing file data fails.
     * @param root
     *            The root storage directory.
     */
    public static void addEditorMenus(JMenu searchMenu, FileEditor dialog, File file, FileObject data, boolean promptOnFail, File root) throws java.io.IOException {
        // Available options.
        final String allLabel = com.lf.commons.core.Messages.getString(EditorSupport.class, "SUBMENU_ALL");
        // Use the frame config event.
        final ConfigEvent frameEvent = com.lf.commons.core.Messages.getConfigEvent();
        // Store icon.
        final ImageIcon storeIcon = new ImageIcon(EditorSupport.class
                .getResource("/com/lf/commons/resource/disk_blue_16.png"));
        // English US.
        final I18nText usEn = I18nText.parse("eng_US");
        // Show status.
        final EventHandler statusBar = dialog.getManager().getStatusBar();
        // Get release notes reader.
        final ReleaseNotesReader notes = new ReleaseNotesReader();
        // Access resource...
        try {
            // Access the resource directly.
            InputStream ins = data.getContent().getInputStream();
            // Read the notes.
            notes.readRequest(ins);
            // Close source.
            ins.close();
        } catch (Exception e) {
            // Ignore.
        }
        // Local file name.
        String imgName = new File(storeIcon.getDescription()).getName();
        // Data item list to support.
        final AbstractDataItem[] itemList = new AbstractDataItem[] {
        // Byte array.
                new com.lf.commons.file.items.ByteArrayItem(com.lf.commons.file.items.ByteArrayItem.class.getSimpleName(), "binary.txt", new Date(), "text/plain",
                        "Binary data...".getBytes(), -1),
                // String message.
                new TextMessage(TextMessage.class.getSimpleName(), "model.conf", new Date(), "text/plain",
                        // String
                        frameEvent.getSettings(),
                        -1),
                // File resource.
                new com.lf.commons.file.items.LocalFileItem("text/plain", file, 1),
                // Connection URL resource.
                new com.lf.commons.file.items.FileResource("text/xml", data, null, 1),
                // File resource.
                new CapturedFile(CapturedFile.class.getSimpleName(), imgName, new Date(), storeIcon,
                        "image/png", -1),
                // Map of system properties.
                new com.lf.commons.file.items.PropertiesItem(com.lf.commons.file.items.PropertiesItem.class.getSimpleName(), "System.properties", new Date(),
                        "text/properties", System.getProperties(), null, -1),
                // List of lines of text.
                new com.lf.commons.file.items.TextLinesItem(com.lf.commons.file.items.TextLinesItem.class.getSimpleName(), file.getAbsolutePath(), new Date(),
                        "text/plain", file,
                        // Encoding.
                        "ISO-8859-1",
                        // Details labels.
                        I18nText.getLabels(usEn),
                        // Details.
                        usEn,
                        1),

                // Model.
                new com.lf.commons.file.items.ModelItem(
                // Class name.
                        com.lf.commons.file.items.ModelItem.class.getSimpleName(),
                        // Name.
                        "release_notes.xml",
                        // Date.
                        new Date(),
                        // Content type.
                        "text/xml",
                        // Model.
                        notes,
                        // Encoding.
                        notes.getEncoding(),
                        1) };
        // Set the file resources.
        itemList[2].setName(com.lf.commons.file.items.LocalFileItem.class.getSimpleName());
        // These indexes follow the array order above: 2 is the LocalFileItem and 3 the
        // FileResource. Reordering the array means changing them too.
        itemList[3].setName(com.lf.commons.file.items.FileResource.class.getSimpleName());
        // Support optional PNG data objects.
        byte[] buff = com.lf.commons.ui.ComponentUtils.encodeImage(com.lf.commons.ui.ComponentUtils.toBufferedImage(storeIcon), "png");
        // Each call writes the icon as a new PNG file into root, so the local and VFS entries of
        // gfxList point at real image content.
        File gfx = com.lf.commons.file.FileUtils.writeToDirectory(root, new ByteArrayInputStream(buff), ".png");
        FileObject gfxObj = null;
        try {
            // If the path cannot be resolved, gfxObj stays null and the FileResource entry is
            // built with null.
            gfxObj = com.lf.commons.vfs.VfsUtils.getManager().resolveFile(gfx.getAbsolutePath());
        } catch (Exception e) {
            // Ignore.
        }
        // Data item list to support.
        final AbstractDataItem[] gfxList = new AbstractDataItem[] {
        // Byte array.
                new com.lf.commons.file.items.ByteArrayItem(com.lf.commons.file.items.ByteArrayItem.class.getSimpleName(), imgName, new Date(), "image/png", buff, -1),
                // String message.
                new TextMessage(),
                // File resource.
                new com.lf.commons.file.items.LocalFileItem("image/png", gfx, 1),
                // Connection URL resource.
                new com.lf.commons.file.items.FileResource("image/png", gfxObj, null, 1),
                // File resource.
                new CapturedFile(CapturedFile.class.getSimpleName(), imgName, new Date(), storeIcon,
                        "image/png", -1),
                // Map of system properties.
                new com.lf.commons.file.items.PropertiesItem(),
                // List of lines of text.
                new com.lf.commons.file.items.TextLinesItem(),

                // Model.
                new com.lf.commons.file.items.ModelItem() };
        // Set the file resources.
        gfxList[2].setName(com.lf.commons.file.items.LocalFileItem.class.getSimpleName());
        // The same positions hold in gfxList. The hex, text and browser submenus list itemList,
        // and only the image submenu lists gfxList.
        gfxList[3].setName(com.lf.commons.file.items.FileResource.class.getSimpleName());
        // The action listener.
        final MenuActionHandler actionHandler = new MenuActionHandler(itemList, promptOnFail, dialog, statusBar,
                gfxList);
        // Add support for opening binary data.
        {
            // Sub menu.
            JMenu subMenu = new JMenu(HexEditorPanel.class.getSimpleName());
            // The submenu item actions.
            HexEditorPanel hexPanel = new HexEditorPanel();
            // Rest all.
            for (AbstractDataItem res : itemList) {
                // Test acceptance.
                boolean active = hexPanel.accepts(res);
                // Create menu item.
                subMenu.add(createMenuItem(
                // Label.
                        res.getClass().getSimpleName(),
                        // Action Command.
                        HexEditorPanel.class.getSimpleName() + ':' + res.getClass().getSimpleName(),
                        // Action Listener.
                        actionHandler,
                        // Enabled?
                        active));
            }
            // Add separator.
            subMenu.addSeparator();
            // Create menu item.
            subMenu.add(createMenuItem(
            // Label.
                    allLabel,
                    // Action Command.
                    HexEditorPanel.class.getSimpleName(),
                    // Action Listener.
                    actionHandler,
                    // Enabled?
                    true));
            // Add menu.
            searchMenu.add(subMenu);
        }
        // Add support for opening images.
        {
            // Sub menu.
            JMenu subMenu = new JMenu(ImageEditorPanel.class.getSimpleName());
            // The submenu item actions.
            ImageEditorPanel imgPanel = new ImageEditorPanel();
            // Rest all.
            for (AbstractDataItem res : gfxList) {
                // Test acceptance.
                boolean active = imgPanel.accepts(res);
                // Create menu item.
                subMenu.add(createMenuItem(
                // Label.
                        res.getClass().getSimpleName(),
                        // Action Command.
                        ImageEditorPanel.class.getSimpleName() + ':' + res.getClass().getSimpleName(),
                        // Action Listener.
                        actionHandler,
                        // Enabled?
                        active));
            }
            // Add separator.
            subMenu.addSeparator();
            // Create menu item.
            subMenu.add(createMenuItem(
            // Label.
                    allLabel,
                    // Action Command.
                    ImageEditorPanel.class.getSimpleName(),
                    // Action Listener.
                    actionHandler,
                    // Enabled?
                    true));
            // Add menu.
            searchMenu.add(subMenu);
        }
        // Add support for opening text files.
        {
            // Sub menu.
            JMenu subMenu = new JMenu(TextEditorPanel.class.getSimpleName());
            // The submenu item actions.
            TextEditorPanel textPanel = new TextEditorPanel();
            // Rest all.
            for (AbstractDataItem res : itemList) {
                // Test acceptance.
                boolean active = textPanel.accepts(res);
                // Create menu item.
                subMenu.add(createMenuItem(
                // Label.
                        res.getClass().getSimpleName(),
                        // Action Command.
                        TextEditorPanel.class.getSimpleName() + ':' + res.getClass().getSimpleName(),
                        // Action Listener.
                        actionHandler,
                        // Enabled?
                        active));
            }
            // Add separator.
            subMenu.addSeparator();
            // Create menu item.
            subMenu.add(createMenuItem(
            // Label.
                    allLabel,
                    // Action Command.
                    TextEditorPanel.class.getSimpleName(),
                    // Action Listener.
                    actionHandler,
                    // Enabled?
                    true));
            // Add menu.
            searchMenu.add(subMenu);
        }
        // Add support for opening compound files.
        {
            // Sub menu.
            JMenu subMenu = new JMenu(FileBrowserPanel.class.getSimpleName());
            // The submenu item actions.
            FileBrowserPanel browsePanel = new FileBrowserPanel();
            // Rest all.
            for (AbstractDataItem res : itemList) {
                // Test acceptance.
                boolean active = browsePanel.accepts(res);
                // Create menu item.
                subMenu.add(createMenuItem(
                // Label.
                        res.getClass().getSimpleName(),
                        // Action Command.
                        FileBrowserPanel.class.getSimpleName() + ':' + res.getClass().getSimpleName(),
                        // Action Listener.
                        actionHandler,
                        // Enabled?
                        active));
            }
            // Add separator.
            subMenu.addSeparator();
            // Create menu item.
            subMenu.add(createMenuItem(
            // Label.
                    allLabel,
                    // Action Command.
                    FileBrowserPanel.class.getSimpleName(),
                    // Action Listener.
                    actionHandler,
                    // Enabled?
                    true));
            // Add menu.
            searchMenu.add(subMenu);
        }
    }

    /**
     * Create a menu item and enable configuration of the menu item.
     * 
     * @param label
     *            The text label.
     * @param action
     *            The action command.
     * @param handler
     *            The action listener.
     * @param enabled
     *            <code>true</code> to enable the item and <code>false</code> to
     *            disable the item.
     */
    public static JMenuItem createMenuItem(String label, String action, ActionListener handler, boolean enabled) {
        // Create menu item.
        JMenuItem item = new JMenuItem(label);
        // Set action command.
        item.setActionCommand(action);
        // Add action listener.
        item.addActionListener(handler);
        // Enable item.
        item.setEnabled(enabled);
        // Expose menu item.
        return item;
    }

    /**
     * Attempt to store the editor content to the resource.
     * 
     * @param editor
     *            The editor.
     * @param res
     *            The resource.
     * @param statusBar
     *            The status bar to write to.
     * @param promptOnFail
     *            <code>true</code> to prompt when storing file data fails.
     */
    public static boolean saveEntry(Document2 editor, AbstractDataItem res, boolean promptOnFail, EventHandler statusBar) {
        // Access the information to save, the output target.
        final Object ref;
        // The default result fails the test.
        boolean success = false;
        // Connection.
        VfsConnection connection = null;
        // Switch to the appropriate entry type.
        if (res instanceof FileResource) {
            // Access file resource.
            FileResource o = (FileResource) res;
            // The VFS URL.
            FileObject f = o.getFileObject();
            // The connection is kept only to build the display path for the failure dialog.
            ref = f;
            // Access connection.
            connection = o.getConnection();
            // Has a target?
            if (!com.lf.commons.vfs.VfsUtils.isExistingFile(f)) {
                // A missing target returns false at once. Nothing is written, no prompt is shown
                // and the status bar is left alone, even when promptOnFail is set.
                return false;
            }
        } else {
            // Access file resource.
            File f = new File(res.getPath());
            // Every item that is not a FileResource is treated as a local file at its path. A
            // missing file fails the same way as a missing VFS target.
            ref = f;
            // Has a target?
            if (!com.lf.commons.file.FileUtils.isExistingFile(f)) {
                return false;
            }
        }
        // Write to resource.
        try {
            // openStream is called again for every attempt, so each retry writes the editor
            // content from its start. This method never closes those streams.
            success = writeStreamToResource(res, editor.openStream(), ref, statusBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still need to store the file?
        if (!success && promptOnFail) {
            // Each pass retries the write before asking. So a failed first save always gets a
            // second write attempt before any dialog appears.
            try {
                int result;
                // The condition reduces to result != 1 && result != -1, since result == 0 already
                // satisfies that part. An answer of 0 or 2 loops back for another write, while 1
                // or -1 ends the loop with false.
                do {
                    // Done?
                    if (writeStreamToResource(res, editor.openStream(), ref, statusBar)) {
                        // writeStreamToResource has already shown the store message on success.
                        return true;
                    }
                    // Create choice.
                    final ChoiceDialog choice = ChoiceDialog.create(statusBar);
                    // Help topic.
                    choice.setHelpId(com.lf.commons.core.Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_EDITOR_CAN_EXIT"));
                    // The dialog text.
                    String label = com.lf.commons.core.Messages.getString(FileEditor.class, "CAN_EXIT_ERROR");
                    // Update the label with information about where the file is
                    // located.
                    if (ref instanceof FileObject) {
                        // Create file label.
                        String uriLabel = com.lf.commons.vfs.VfsUtils.toDisplayPath((FileObject) ref, connection);
                        // Insert the VFS URI.
                        label = com.lf.commons.util.StringUtils.replace(label, "(%resource%)", uriLabel);
                    } else {
                        // Create file label.
                        String uriLabel = com.lf.commons.file.FileUtils.toDisplayPath(res.getPath());
                        // Insert the file path.
                        label = com.lf.commons.util.StringUtils.replace(label, "(%resource%)", uriLabel);
                    }
                    // Assign.
                    choice.setMessage(label);
                    // Set the window icon.
                    choice.setEscapeKey(27);
                    // Set dialog properties.
                    com.lf.commons.ui.ComponentUtils.prepareDialog((JDialog) choice);
                    choice.addButton(9);
                    // Set answers.
                    choice.addButton(2);
                    // Set default.
                    choice.setDefaultButton(0);
                    // Load answer.
                    final String key = "Commons_EditorWindowCanExit";
                    // All three save methods share this answer key.
                    com.lf.commons.core.Messages.loadAnswer(key, choice);
                    // The answer.
                    result = choice.getResult();
                    // Remove previous answer.
                    com.lf.commons.core.Messages.removeAnswer(key);
                    // Retry unless the dialog was cancelled or closed.
                } while (result == 0 || result != 1 && result != -1);
                // The user chose to stop. false is returned without a status message.
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // This branch is only entered when success is false, so an exception while
                // prompting always returns false.
                return success;
            }
        }
        // Expose success.
        return success;
    }

    /**
     * Show file chooser for the entry and store the editor content to the
     * chosen file.
     * 
     * @param editor
     *            The editor.
     * @param res
     *            The resource.
     * @param statusBar
     *            The status bar to write to.
     * @param fileTypes
     *            The file types allowed.
     * @param multiSelection
     *            <code>true</code> for multiple selection.
     * @param defaultFilter
     *            The default file filter.
     * @param promptOnFail
     *            <code>true</code> to prompt when storing file data fails.
     */
    public static boolean saveEntryAsFile(Document2 editor, AbstractDataItem res, boolean promptOnFail,
            EventHandler statusBar, final FileExtensionFilter[] fileTypes, final boolean multiSelection,
            FileExtensionFilter defaultFilter) {
        // The output target.
        final Vector files = new Vector(0);
        // The default result fails the test.
        boolean success = false;
        // Write to resource.
        try {
            // The status bar is also passed as the parent component of the save dialog. Only an
            // item that is not a LocalFileItem is reopened in the editor, because saveFileAs
            // already rebinds a LocalFileItem to the chosen file.
            success = saveFileAs(res, editor.openStream(), statusBar, statusBar, fileTypes, multiSelection, defaultFilter,
                    files);
            // Should change the object to a new file?
            if (success && !files.isEmpty() && !(res instanceof com.lf.commons.file.items.LocalFileItem)) {
                // Access file parameters.
                File file = (File) files.elementAt(0);
                // Add as a data item resource.
                editor.open(new com.lf.commons.file.items.LocalFileItem(res.getContentType(), file, res.getAction()), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still need to store the file?
        if (!success && !files.isEmpty() && promptOnFail) {
            // Retrying needs a chosen target. When the dialog returned nothing, the method returns
            // false without prompting.
            try {
                // Retries write through FileUtils.saveStream, not writeStreamToResource. A success
                // here therefore does not refresh the size and date of res and shows no status
                // message.
                while (true) {
                    // Access file parameters.
                    File file = (File) files.elementAt(0);
                    // Storage okay?
                    if (com.lf.commons.file.FileUtils.saveStream(file.toString(), editor.openStream())) {
                        // Update list.
                        if (!(res instanceof com.lf.commons.file.items.LocalFileItem)) {
                            // Add as a data item resource.
                            editor.open(new com.lf.commons.file.items.LocalFileItem(res.getContentType(), file, res.getAction()), false);
                        }
                        // Break.
                        success = true;
                        // success is set before leaving the loop so the final return reports it.
                        // files is cleared afterwards in either case.
                        break;
                    }
                    // Create choice.
                    final ChoiceDialog choice = ChoiceDialog.create(statusBar);
                    // Help topic.
                    choice.setHelpId(com.lf.commons.core.Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_EDITOR_CAN_EXIT"));
                    // The dialog text.
                    String label = com.lf.commons.core.Messages.getString(FileEditor.class,
                            "CAN_EXIT_ERROR");
                    // Update the label with information about where the file is
                    // located.
                    {
                        // Create file label.
                        String uriLabel = com.lf.commons.file.FileUtils.toDisplayPath(file.getAbsolutePath());
                        // Insert the file path.
                        label = com.lf.commons.util.StringUtils.replace(label, "(%resource%)", uriLabel);
                    }
                    // Assign.
                    choice.setMessage(label);
                    // Set the window icon.
                    choice.setEscapeKey(27);
                    // Set dialog properties.
                    com.lf.commons.ui.ComponentUtils.prepareDialog((JDialog) choice);
                    choice.addButton(9);
                    // Set answers.
                    choice.addButton(2);
                    // Set default.
                    choice.setDefaultButton(0);
                    // Load answer.
                    final String key = "Commons_EditorWindowCanExit";
                    com.lf.commons.core.Messages.loadAnswer(key, choice);
                    // The answer.
                    final int result = choice.getResult();
                    // Remove previous answer.
                    com.lf.commons.core.Messages.removeAnswer(key);
                    // Stop when the dialog was cancelled or closed.
                    if (result != 0 && (result == 1 || result == -1)) {
                        // Since result != 0 holds whenever result is 1 or -1, this is the same as
                        // result == 1 || result == -1. Any other answer, including 0, tries the
                        // save again.
                        return false;
                    }
                }
            } catch (Exception e) {
                // An exception ends the retries with success still false.
                e.printStackTrace();
            }
        }
        // Clear result.
        files.removeAllElements();
        // Expose success.
        return success;
    }

    /**
     * Show file chooser for the entry and store the editor content to the
     * chosen URL resource.
     * 
     * @param editor
     *            The editor.
     * @param res
     *            The resource.
     * @param statusBar
     *            The status bar to write to.
     * @param fileTypes
     *            The file types allowed.
     * @param multiSelection
     *            <code>true</code> for multiple selection.
     * @param defaultFilter
     *            The default file filter.
     * @param report
     *            The report.
     * @param connection
     *            The VFS connection.
     * @param captureBean
     *            The capture bean.
     * @param promptOnFail
     *            <code>true</code> to prompt when storing file data fails.
     */
    public static boolean saveEntryAsUrl(Document2 editor, AbstractDataItem res, boolean promptOnFail,
            EventHandler statusBar, final FileExtensionFilter[] fileTypes, final boolean multiSelection,
            FileExtensionFilter defaultFilter, Vector report, VfsConnection connection, CaptureSource captureBean,
            final boolean commitConnection) {
        // The output target.
        final Vector files = new Vector(0);
        // The default result fails the test.
        boolean success = false;
        // Write to resource.
        try {
            // The status bar is also the parent component here. A FileResource is not reopened,
            // because saveFileAsUrl already rebinds it through setFileObject. A new FileResource
            // gets the given connection.
            success = saveFileAsUrl(res, editor.openStream(), statusBar, statusBar, fileTypes, multiSelection,
                    defaultFilter, files, report, connection, captureBean, commitConnection);
            // Should change the object to a new file?
            if (success && !files.isEmpty() && !(res instanceof com.lf.commons.file.items.FileResource)) {
                // Access file parameters.
                FileObject file = (FileObject) files.elementAt(0);
                // Add as a data item resource.
                editor.open(new com.lf.commons.file.items.FileResource(res.getContentType(), file, connection, res
                        .getAction()), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still need to store the file?
        if (!success && !files.isEmpty() && promptOnFail) {
            try {
                // Retries copy through VfsUtils.copyFrom. A success here neither refreshes res nor
                // writes to the status bar.
                while (true) {
                    // Access file parameters.
                    FileObject file = (FileObject) files.elementAt(0);
                    // Storage okay?
                    if (com.lf.commons.vfs.VfsUtils.copyFrom(file, editor.openStream())) {
                        // Update list.
                        if (!(res instanceof com.lf.commons.file.items.FileResource)) {
                            // Add as a data item resource.
                            editor.open(new com.lf.commons.file.items.FileResource(res.getContentType(), file, connection,
                                    res.getAction()), false);
                        }
                        success = true;
                        break;
                    }
                    // Create choice.
                    final ChoiceDialog choice = ChoiceDialog.create(statusBar);
                    // Help topic.
                    choice.setHelpId(com.lf.commons.core.Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_EDITOR_CAN_EXIT"));
                    // The dialog text.
                    String label = com.lf.commons.core.Messages.getString(FileEditor.class,
                            "CAN_EXIT_ERROR");
                    // Update the label with information about where the file is
                    // located.
                    {
                        // Create file label.
                        String uriLabel = com.lf.commons.vfs.VfsUtils.toDisplayPath(file, connection);
                        // Insert the VFS URI.
                        label = com.lf.commons.util.StringUtils.replace(label, "(%resource%)", uriLabel);
                    }
                    // Assign.
                    choice.setMessage(label);
                    // Set the window icon.
                    choice.setEscapeKey(27);
                    // Set dialog properties.
                    com.lf.commons.ui.ComponentUtils.prepareDialog((JDialog) choice);
                    choice.addButton(9);
                    // Set answers.
                    choice.addButton(2);
                    // Set default.
                    choice.setDefaultButton(0);
                    // Load answer.
                    final String key = "Commons_EditorWindowCanExit";
                    com.lf.commons.core.Messages.loadAnswer(key, choice);
                    // The answer.
                    final int result = choice.getResult();
                    // Remove previous answer.
                    com.lf.commons.core.Messages.removeAnswer(key);
                    // Stop when the dialog was cancelled or closed.
                    if (result != 0 && (result == 1 || result == -1)) {
                        // This is the same stop test as in saveEntryAsFile: only 1 or -1 end the
                        // loop, and every other answer retries the copy.
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clear result.
        files.removeAllElements();
        // Expose success.
        return success;
    }

    /**
     * Find the associated extension handler for the object.
     * 
     * @param res
     *            The data item.
     * @return <code>null</code> if no matches or the file extension filter.
     */
    public static FileExtensionFilter findHandlerForEntry(AbstractDataItem res) {
        // Any exception, including a null res or a null path, yields null instead of propagating.
        try {
            // Switch to the appropriate entry type.
            if (res instanceof FileResource) {
                // FileResource items are matched by their file object, and all others by their
                // path as a local file.
                return findHandlerForFileObject(((FileResource) res).getFileObject());
            }
            // Access file resource.
            return findHandlerForFile(new File(res.getPath()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Find the associated extension handler for the file.
     * 
     * @param f
     *            The file object.
     * @return <code>null</code> if no matches or the file extension filter.
     */
    public static FileExtensionFilter findHandlerForFile(File f) {
        // Use the frame config event.
        final ConfigEvent wcfg = com.lf.commons.core.Messages.getConfigEvent();
        // Rest all.
        try {
            // Filters are tried in configured order and the first one that accepts wins, so that
            // order sets priority. An exception from any filter ends the search with null, even if
            // a later filter would match.
            for (FileExtensionFilter o : wcfg.getFileFilters()) {
                // Okay?
                if (o.accept(f)) {
                    return o;
                }
            }
        } catch (Exception e) {
            // Ignore.
        }
        // No matches.
        return null;
    }

    /**
     * Find the associated extension handler for the file.
     * 
     * @param f
     *            The file object.
     * @return <code>null</code> if no matches or the file extension filter.
     */
    public static FileExtensionFilter findHandlerForFileObject(FileObject f) {
        // Use the frame config event.
        final ConfigEvent wcfg = com.lf.commons.core.Messages.getConfigEvent();
        // Rest all.
        try {
            // Filters are tried in configured order through acceptFileObject, and the first match
            // wins. An exception stops the search and returns null.
            for (FileExtensionFilter o : wcfg.getFileFilters()) {
                // Okay?
                if (o.acceptFileObject(f)) {
                    return o;
                }
            }
        } catch (Exception e) {
            // Ignore.
        }
        // No matches.
        return null;
    }

}
