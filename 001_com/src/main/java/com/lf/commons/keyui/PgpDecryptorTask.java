/*
 * Decrypts, and optionally verifies, a list of task files with a PGP key ring as a background
 * task, reporting through a ProgressTask. create builds the task and its ProgressTask, fills the
 * shared fields and registers the progress object. run then checks inputs with checkFiles,
 * decrypts each pending file to its target, sets each file's status and comment, logs an overall
 * result and adds a ResultsTab to the result window. Outputs written during run are deleted again
 * if it ends by cancellation or an unexpected error before the summary, and a file's own output is
 * deleted when that file fails.
 */
package com.lf.commons.keyui;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.PGPException;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.dock.results.ResultsTab;
import com.lf.commons.dock.results.TaskFile;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.Priorities;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * decrypts files
 */
public class PgpDecryptorTask implements Runnable
{
    /**
     * Created by create around this task; receives status lines and progress, and its closed flag
     * is polled to cancel the run.
     */
    private ProgressTask progress = null;
    private EventHandler statusBar = null;
    /**
     * TaskFile elements; each supplies source, target, keys, status and comment.
     */
    private Vector files = null;
    private ViewDescriptor resultWindow = null;
    private ImageIcon icon = null;
    private ImageIcon largeIcon = null;
    private ImageIcon smallIcon = null;
    private ImageIcon bannerIcon = null;
    /**
     * When true, decryption also verifies and every message switches to its verify variant.
     */
    private boolean verifying = false;
    private PgpKeyRing keyManager = null;

    /**
     * creates new task
     */
    public PgpDecryptorTask()
    {
        // design-time task
        if (Beans.isDesignTime())
            return;

        // set text fields
        Messages.localize(this, PgpDecryptorTask.class);
    }

    /**
     * runs the task
     */
    @Override
    public void run()
    {
        // input and output streams
        FileInputStream in = null;
        FileOutputStream out = null;
        // Targets opened so far; the outer finally deletes all of them unless the list is emptied
        // after the summary.
        Vector decryptedFiles = new Vector(0);

        // check if necessary files exist
        if (!(checkFiles()))
            return;

        try
        {
            int failed = 0;

            // count total size
            long totalSize = 0;
            long readSize = 0;
            // Only files still at status 0 count toward the total; files that checkFiles marked
            // with status 3 are skipped, as they are in the decrypt loop.
            for (TaskFile file : (Vector<TaskFile>)files)
            {
                if (file.getStatus() != 0)
                    continue;
                File physical = file.getSource();
                totalSize += physical.length();
            }

            // decrypt files
            for (TaskFile file : (Vector<TaskFile>)files)
            {
                // Files with no target are skipped too, without any status change.
                if (file.getStatus() != 0 || file.getTarget() == null)
                    continue;
                boolean error = false;
                try
                {
                    // log start of decryption
                    Date started = new Date();
                    File physical = file.getSource();
                    String message = Messages.getString(PgpDecryptorTask.class, "DECRYPTING_FILE");
                    if (verifying)
                        message = Messages.getString(PgpDecryptorTask.class, "DECRYPTING_VERIFYING_FILE");
                    logLevel(ProgressTask.STATUS_RUNNING, message + ' ' + physical.getAbsolutePath());

                    // create file input stream
                    in = new FileInputStream(physical);

                    // create a file output stream
                    out = new FileOutputStream(file.getTarget());
                    // Recorded as soon as the output stream opens, so a partly written target is
                    // still deleted if the run is cancelled or aborts.
                    decryptedFiles.addElement(file.getTarget());

                    // decrypt
                    KeyPairInformation[] keys = file.getKeys();
                    // Decrypts with the first key's first user ID; a false result becomes a
                    // PGPException and is handled below as a failure of this file.
                    if (!(keyManager.decryptStream(in, out, keys[0].getUserIDs()[0], null, verifying)))
                        throw new PGPException("Verification of encrypted data failed!");

                    // advance
                    progress.setProgress(0, totalSize, readSize);
                    // A closed progress window cancels the run: the InterruptedException escapes
                    // the per-file catch and reaches the outer catch.
                    if (progress.isClosed())
                        throw new InterruptedException();
                    out.flush();
                    out.close();
                    in.close();
                    // Status 1 with the OK comment marks success.
                    if (file.getStatus() == 0)
                    {
                        file.setStatus(1);
                        file.setComment(Messages.getString(TaskFile.class, "COMMENT_OK"));
                    }

                    // calculate elapsed time
                    int elapsed = (int) (new Date().getTime() - started.getTime());
                    if (elapsed == 0)
                        elapsed = 1;
                    file.setElapsed(elapsed);
                }
                catch (Exception e)
                {
                    // was interrupted
                    if (e.getClass().getName().equals("java.lang.InterruptedException"))
                        throw e;

                    // mark all other failures
                    e.printStackTrace();
                    // Any other error marks only this file with status 3, and the loop goes on
                    // with the next file.
                    file.setStatus(3);
                    file.setComment(Messages.getString(TaskFile.class, "COMMENT_DECRYPT_ERROR"));
                    failed++;
                    error = true;
                }
                finally
                {
                    // close streams
                    try { out.flush(); } catch (Exception e) { }
                    try { out.close(); } catch (Exception e) { }
                    try { in.close(); } catch (Exception e) { }
                    // A failed file's target is deleted here so partial output from that failure
                    // is not left behind.
                    if (error)
                        try { file.getTarget().delete(); } catch (Exception e) { }
                }
            }

            // show success
            String message = null;
            // Success means no file failed; skipped files do not count as failures.
            if (failed == 0)
            {
                message = Messages.getString(PgpDecryptorTask.class, "DECRYPT_SUCCESS");
                if (verifying)
                    message = Messages.getString(PgpDecryptorTask.class, "DECRYPT_VERIFY_SUCCESS");
                logLevel(ProgressTask.STATUS_SUCCESS, message);
                // The status bar is optional and may be null.
                if (statusBar != null)
                    statusBar.showMessage(message, MessageLabel.INFO_ICON_URL, 5000);
            }

            // log failure
            else
            {
                message = Messages.getString(PgpDecryptorTask.class, "DECRYPT_FAILED");
                if (verifying)
                    message = Messages.getString(PgpDecryptorTask.class, "DECRYPT_VERIFY_FAILED");
                logLevel(ProgressTask.STATUS_ERROR, message);
                if (statusBar != null)
                    statusBar.showMessage(message, MessageLabel.FLASH_ICON_URL);
            }
            progress.setProgress(100.0F);
            // Emptying the list here keeps the decrypted outputs; only a run that stops before
            // this point has its outputs deleted in finally.
            decryptedFiles.removeAllElements();

            // display result page
            if (resultWindow != null)
            {
                // create result tab
                DisplayMessage status = DisplayMessage.create(message, 10000);
                // Result tab type is 4 when verifying, otherwise 3.
                int type = 3;
                if (verifying)
                    type = 4;
                String title = Messages.getString(PgpDecryptorTask.class, "DECRYPT_TITLE");
                if (verifying)
                    title = Messages.getString(PgpDecryptorTask.class, "DECRYPT_VERIFY_TITLE");
                ResultsTab tab = new ResultsTab(files, title, progress.getIcon(), status, type, icon, largeIcon, smallIcon, bannerIcon);
                String helpId = Messages.getHelpId("COMMONS_HELP_ID_PGP_DECRYPTOR_RESULTS_TAB");
                if (helpId != null)
                    tab.setHelpId(helpId);

                // register view
                String name = "Commons_PGPDecryptorResultsTab";
                // The tab is registered under a fixed name, so a later run registers its tab under
                // the same name.
                Messages.register(name, tab);
                tab.addViewListener(new DecryptResultsListener(this));
                resultWindow.addTab(tab);

                // check if manager has this view bound
                if (CaptureSource.canActivate(resultWindow))
                {
                    try
                    {
                        resultWindow.activate();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            // result window is missing
            else
                logLevel(ProgressTask.STATUS_FAILED, Messages.getString(PgpDecryptorTask.class, "NO_RESULT_WINDOW"));
        }
        catch (Exception e)
        {
            // log message if interrupted
            if (e.getClass().getName().equals("java.lang.InterruptedException"))
                logLevel(ProgressTask.STATUS_CANCELLED, Messages.getString(PgpDecryptorTask.class, "CANCELLED"));

            // log message if fatal error occured
            else
            {
                // Any exception other than cancellation is logged as an unexpected error, with its
                // stack trace printed.
                logLevel(ProgressTask.STATUS_ERROR, Messages.getString(PgpDecryptorTask.class, "UNEXPECTED_ERROR"));
                e.printStackTrace();
            }
        }
        finally
        {
            // close streams
            try { out.flush(); } catch (Exception e) { }
            // Both streams may be null or already closed here; each call's exception is swallowed.
            try { out.close(); } catch (Exception e) { }
            try { in.close(); } catch (Exception e) { }

            // delete files
            for (File file : (Vector<File>)decryptedFiles)
                file.delete();
            decryptedFiles.removeAllElements();
        }
    }

    /**
     * log message
     */
    private void logLevel(int level, String message)
    {
        // Does nothing without a progress task; each message gets a line separator appended.
        if (progress != null)
            progress.setStatusMessage(level, message + ArrayUtils.LINE_SEPARATOR);
    }

    /**
     * log message
     */
    private void logInfo(String message)
    {
        if (progress != null)
            progress.addMessage(message + ArrayUtils.LINE_SEPARATOR);
    }

    /**
     * log error
     */
    private void logError(String message)
    {
        if (progress != null)
            progress.addMessage(message);
    }

    /**
     * validates all passed files
     */
    private boolean checkFiles()
    {
        // validate files
        try
        {
            for (TaskFile file : (Vector<TaskFile>)files)
            {
                // files must exist to be decrypted
                File physical = file.getSource();
                // The three checks run in order and a later failure overwrites the comment: a
                // missing source fails all three and ends with COMMENT_SOURCE_MISSING. A marked
                // file is not removed; run skips it by its status.
                if (!physical.isFile())
                {
                    file.setStatus(3);
                    file.setComment(Messages.getString(TaskFile.class, "COMMENT_SOURCE_NO_FILE"));
                }
                if (!physical.canRead())
                {
                    file.setStatus(3);
                    file.setComment(Messages.getString(TaskFile.class, "COMMENT_SOURCE_UNREADABLE"));
                }
                if (!physical.exists())
                {
                    file.setStatus(3);
                    file.setComment(Messages.getString(TaskFile.class, "COMMENT_SOURCE_MISSING"));
                }
            }
        }
        catch (Exception e)
        {
            // Only an exception while iterating, for example when files is null, stops the task
            // here.
            logLevel(ProgressTask.STATUS_FAILED, Messages.getString(PgpDecryptorTask.class, "INVALID_ENCRYPTED_FILES"));
            return false;
        }

        // validate manager
        if (keyManager == null)
        {
            // Without a key ring nothing can be decrypted, so run returns before opening any
            // stream.
            logLevel(ProgressTask.STATUS_FAILED, Messages.getString(PgpEncryptorTask.class, "INVALID_MANAGER"));
            return false;
        }

        // validate keys
        try
        {
            // Keys are checked for every file, including those just marked status 3; one bad file
            // rejects the whole batch.
            for (TaskFile file : (Vector<TaskFile>)files)
            {
                KeyPairInformation[] keys = file.getKeys();
                // The first key must carry a private key ring, and its first user ID must be found
                // in keyManager; an empty key array or user ID list also lands in the catch.
                if (keys[0].getRawPrivateKeyRing() == null)
                    throw new java.lang.IllegalArgumentException();
                if (keyManager.findKey(keys[0].getUserIDs()[0]) == null)
                    throw new java.lang.IllegalArgumentException();
            }
            return true;
        }
        catch (Exception e)
        {
            // warn about failure
            e.printStackTrace();
            logLevel(ProgressTask.STATUS_FAILED, Messages.getString(PgpDecryptorTask.class, "INVALID_DECRYPT_KEYS"));
            return false;
        }
    }

    /**
     * creates new decrypt task
     */
    public static ProgressTask create(Icon tree, String taskId, EventHandler statusBar, Vector files, ViewDescriptor resultWindow, PgpKeyRing keyManager, boolean verifying, ImageIcon icon, ImageIcon largeIcon, ImageIcon smallIcon, ImageIcon bannerIcon, boolean enableOptions)
    {
        // get task priority
        int priority = Priorities.getTaskPriority();

        // core task properties
        String caption = Messages.getString(PgpDecryptorTask.class, "DECRYPTOR_TITLE");
        String description = Messages.getString(PgpDecryptorTask.class, "DECRYPTOR_DESCRIPTION");
        // Verify mode swaps in the verify caption and description.
        if (verifying)
        {
            caption = Messages.getString(PgpDecryptorTask.class, "DECRYPTOR_VERIFY_TITLE");
            description = Messages.getString(PgpDecryptorTask.class, "DECRYPTOR_VERIFY_DESCRIPTION");
        }
        String type = "[commons] PGP Decryptor";
        boolean interruptable = true;
        boolean silent = false;
        int timeout = -1;
        boolean canHide = false;
        boolean hideable = true;
        boolean selectable = true;
        boolean visible = true;
        boolean closed = false;

        // build task
        PgpDecryptorTask task = new PgpDecryptorTask();
        // ProgressTask wraps this task with fixed options: interruptable, not silent, timeout -1,
        // hideable, selectable, visible and not closed.
        task.progress = new ProgressTask(task, caption, description, type, priority, interruptable, silent, timeout, canHide, tree, hideable, selectable, visible, closed, taskId, enableOptions);

        // set other properties
        task.statusBar = statusBar;
        // Fields are assigned directly on the new task; run and checkFiles read them.
        task.files = files;
        task.resultWindow = resultWindow;
        task.keyManager = keyManager;
        task.verifying = verifying;
        task.icon = icon;
        task.largeIcon = largeIcon;
        task.smallIcon = smallIcon;
        task.bannerIcon = bannerIcon;

        // keep reference on task object
        Messages.register("Commons_PGPDecryptorTask", task.progress);
        // The progress object is registered under a fixed name and returned as the caller's handle
        // to the task.
        return task.progress;
    }
}
