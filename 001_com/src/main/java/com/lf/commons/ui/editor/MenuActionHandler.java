package com.lf.commons.ui.editor;

import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.dock.editors.EditorEntry;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.ui.EventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The implementation that handles the actions.
 * 
 */
final class MenuActionHandler implements ActionListener {

    /**
     * The available entries to handle.
     */
    final AbstractDataItem[] entries;

    /**
     * <code>true</code> to prompt when storing file data fails.
     */
    final boolean promptOnFail;

    /**
     * The dialog to show.
     */
    final FileEditor dialog;

    /**
     * The status bar.
     */
    final EventHandler statusBar;

    /**
     * The available entries to handle with the image editor.
     */
    final AbstractDataItem[] extraEntries;

    /**
     * Create a menu listener.
     * 
     * @param entries
     *            The entries available.
     * @param promptOnFail
     *            <code>true</code> to prompt when storing file data fails.
     * @param dialog
     *            The dialog to show.
     * @param statusBar
     *            The status bar.
     * @param extraEntries
     *            Optional entries available.
     */
    MenuActionHandler(AbstractDataItem[] entries, boolean promptOnFail,
            FileEditor dialog, EventHandler statusBar,
            AbstractDataItem[] extraEntries) {
        this.entries = entries;
        this.promptOnFail = promptOnFail;
        this.dialog = dialog;
        this.statusBar = statusBar;
        this.extraEntries = extraEntries;
    }

    /**
     * Handle an action event.
     * 
     * @param e
     *            The action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Assign all enclosing resource labels.
        String[] cfg = e.getActionCommand().split(":");
        // Specific handler?
        final String resName = (cfg.length == 2) ? cfg[1] : null;
        // Actions to perform?
        if (cfg[0].equals(HexEditorPanel.class.getSimpleName())) {
            // Rest all.
            for (AbstractDataItem res : entries) {
                // Is valid?
                if ((resName == null)
                        || ((res.getName() != null) && res.getName().equals(
                                resName))) {
                    try {
                        // Use the hex editor panel.
                        HexEditorPanel editor = new HexEditorPanel();
                        // Test.
                        if (editor.accepts(res)) {
                            // Assign.
                            editor.setReadOnly(promptOnFail);
                            // Test target file handler.
                            FileExtensionFilter ef = EditorSupport
                                    .findHandlerForEntry(res);
                            // Exists?
                            if (ef != null) {
                                // Set available.
                                editor.setChoices(
                                        new FileExtensionFilter[] { ef }, ef);
                            }
                            // Add component.
                            dialog.addEditor(new EditorEntry(
                                    res, editor, true, statusBar));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else if (cfg[0].equals(ImageEditorPanel.class.getSimpleName())) {
            // Rest all.
            for (AbstractDataItem res : extraEntries) {
                // Is valid?
                if ((resName == null)
                        || ((res.getName() != null) && res.getName().equals(
                                resName))) {
                    try {
                        // Use the image editor panel.
                        ImageEditorPanel editor = new ImageEditorPanel();
                        // Test.
                        if (editor.accepts(res)) {
                            // Assign.
                            editor.setReadOnly(promptOnFail);
                            // Test target file handler.
                            FileExtensionFilter ef = EditorSupport
                                    .findHandlerForEntry(res);
                            // Exists?
                            if (ef != null) {
                                // Set available.
                                editor.setChoices(
                                        new FileExtensionFilter[] { ef }, ef);
                            }
                            // Add component.
                            dialog.addEditor(new EditorEntry(
                                    res, editor, true, statusBar));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else if (cfg[0].equals(TextEditorPanel.class.getSimpleName())) {
            // Rest all.
            for (AbstractDataItem res : entries) {
                // Is valid?
                if ((resName == null)
                        || ((res.getName() != null) && res.getName().equals(
                                resName))) {
                    try {
                        // Use the text editor panel.
                        TextEditorPanel editor = new TextEditorPanel();
                        // Test.
                        if (editor.accepts(res)) {
                            // Assign.
                            editor.setReadOnly(promptOnFail);
                            // Test target file handler.
                            FileExtensionFilter ef = EditorSupport
                                    .findHandlerForEntry(res);
                            // Exists?
                            if (ef != null) {
                                // Set available.
                                editor.setChoices(
                                        new FileExtensionFilter[] { ef }, ef);
                            }
                            // Add component.
                            dialog.addEditor(new EditorEntry(
                                    res, editor, true, statusBar));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else if (cfg[0].equals(FileBrowserPanel.class.getSimpleName())) {
            // Rest all.
            for (AbstractDataItem res : entries) {
                // Is valid?
                if ((resName == null)
                        || ((res.getName() != null) && res.getName().equals(
                                resName))) {
                    try {
                        // Use the file browser panel.
                        FileBrowserPanel editor = new FileBrowserPanel();
                        // Test.
                        if (editor.accepts(res)) {
                            // Assign.
                            editor.setReadOnly(promptOnFail);
                            // Test target file handler.
                            FileExtensionFilter ef = EditorSupport
                                    .findHandlerForEntry(res);
                            // Exists?
                            if (ef != null) {
                                // Set available.
                                editor.setChoices(
                                        new FileExtensionFilter[] { ef }, ef);
                            }
                            // Add component.
                            dialog.addEditor(new EditorEntry(
                                    res, editor, true, statusBar));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Show now?
        if ((!dialog.isShowing()) && dialog.hasEditors()) {
            dialog.getManager().activate(dialog, true);
        }
    }

}
