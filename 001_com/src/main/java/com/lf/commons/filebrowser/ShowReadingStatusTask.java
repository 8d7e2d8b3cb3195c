package com.lf.commons.filebrowser;

import java.awt.Cursor;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.vfs.VfsUtils;

/**
 * Shows a status indicating that a directory is being read.  If the given
 * status item is not null, it is enabled accordingly and its status value is
 * updated with a message that the given directory is being read.
 */
class ShowReadingStatusTask implements Runnable {

    /** The status item to use or notify. */
    final ProgressIndicator is;
    /** The directory being read. */
    final FileObject folder;
    /** The owner. */
    final FileBrowserController owner;

    /**
     * Creates a show reading status task.
     * @param theowner the owner.
     * @param thestatusitem the progress indicator to use or notify.
     * @param thefolder the directory being read.
     */
    ShowReadingStatusTask(FileBrowserController theowner, 
        ProgressIndicator thestatusitem,
        FileObject thefolder) {
        super();
        owner = theowner;
        is = thestatusitem;
        folder = thefolder;
    }
    /**
     * <p>
     * Shows a status indicating that a directory is being read.
     * </p>
     */
    public void run() {
        try {

            // Show message
            ComponentUtils.setEnabledRecursive(owner.browser, false);
            owner.browser.setEnabled(true);
            owner.browser.setCursor(
               Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (is != null) {
                is.start();
                is.getProgressBar().setIndeterminate(true);
                String s = Messages.format(
                    FileBrowserController.class,
                    "MSG_READING",
                    new String[] {"(%dir%)"},
                    new String[]
                        {VfsUtils.getFriendlyUri(folder, owner.browser.getSelectedSite())}
                );
                owner.browser.statusDisplay.setMessage(s);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
};
