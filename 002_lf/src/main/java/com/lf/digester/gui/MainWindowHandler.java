/*
 * Turns commands, window events and macOS application events from the main frame into work:
 * checking and generating digests, running the sync wizard, importing and exporting the
 * configuration, changing the heap size, opening the manual, applying options, and quitting or
 * restarting. Every method gets the main frame, settings, key rings and logger from the Messages
 * singleton. Docked panels are found by class through the docking area's getHosts, and only the
 * first match is used. A missing optional host is passed on as null, while a missing required host
 * ends the method without doing anything. Quitting is centralised in quitApplication, which
 * returns true when the quit was cancelled; every restart path checks that result before it exits.
 * Some paths block their thread on modal dialogs or on polling loops, and exportConfig and
 * quickCheck hand off to a new thread when they are called on the event dispatch thread.
 */
package com.lf.digester.gui;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialogs.KeyDownloadDialog;
import com.lf.digester.algorithm.OptionsDialog;
import com.lf.commons.gui.status.AboutTab;
import com.lf.commons.gui.options.DockingOptions;
import com.lf.commons.gui.options.DownloadOptions;
import com.lf.commons.gui.options.DragAndDropOptions;
import com.lf.commons.gui.options.GuiOptions;
import com.lf.commons.gui.options.FilesOptions;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.gui.options.VfsOptions;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.task.TaskHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.io.FileCopier;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.io.KeyServers;
import com.lf.commons.io.TextUtils;
import com.lf.commons.performance.ConcurrencySettings;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.settings.ArchiveInfo;
import com.lf.commons.tasks.DownloadTask;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.tasks.ProgressMonitors;
import com.lf.commons.tasks.TaskTracker;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.ui.IconCache;
import com.lf.commons.dialog.IconType;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.vfs.FileResolver;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.algorithm.AlgorithmDialog;
import com.lf.digester.algorithm.CheckWorker;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.verify.check.DigestChecker;
import com.lf.digester.generator.DigestGenerator;
import com.lf.digester.sync.SyncPanel;
import com.lf.commons.pgp2.Wizard;
import com.lf.digester.calculator.CalculatorWizard;
import com.lf.digester.algorithms.SyncWizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

/**
 * This class acts as a handler for all actions performed by the components of
 * the <code>MainFrame</code> class. If called directly from a component of the
 * <code>MainFrame</code>, subsystem specific checks are performed. Any
 * underlying subsystem might be called either here or from other classes called
 * by this handler. The usage of an independent handler class offers the
 * capability of exchanging any underlying system or subsystem without having to
 * change the GUI components of the <code>MainFrame</code>.
 * 
 */
public class MainWindowHandler implements AboutHandler, PreferencesHandler,
        QuitHandler, ActionListener, WindowListener {

    /**
     * Default constructor.
     */
    public MainWindowHandler() {
        // Beans.isDesignTime is true inside a GUI builder tool; in that case the instance is not
        // registered with Messages, so a designer preview does not receive application messages.
        super();
        // If this is an bean instance, do nothing.
        if (Beans.isDesignTime())
            return;

        // Register this handler for messages produced by this application.
        Messages.registerHandler(this, MainWindowHandler.class);

    }

    /**
     * Handles all <code>ActionEvent</code>s provided by the given
     * <code>MainFrame</code> class.
     * 
     * @param event
     *            The <code>ActionEvent</code> MainFrame.
     */
    public void actionPerformed(ActionEvent event) {
        // fetch action command given in event.
        String ac = event.getActionCommand();

        // The command is logged at CONFIG level and then wrapped in a MenuActionTask that is
        // queued with invokeLater. actionPerformed therefore returns before the command runs, and
        // the command runs on a later turn of the event dispatch thread.
        Messages.log(Level.CONFIG, ArrayUtils.getMethodName(false) + ": cmd=" + ac);

        // instantiate a task for this action.
        Runnable task = new MenuActionTask(this, ac, event);

        // run that action.
        SwingUtilities.invokeLater(task);

    }

    /**
     * Not used.
     * 
     * @param event
     *            The <code>WindowEvent</code>.
     */
    public void windowActivated(WindowEvent event) {
        // The parameter is ignored.
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent event) {
        // The parameter is ignored.
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent event) {

        // Then ask if the user realy wants to quit now.
        SwingUtilities.invokeLater(new ExitTask(this));
    }

    /**
     * Terminates the application. This might lead to several checks being
     * performed before the settings are saved and the logging is stopped.
     * Returns <code>true</code> if quitting has been cancelled.
     * 
     */
    public boolean quitApplication(boolean end, boolean interactive) {
        // Returns true when the quit is cancelled and false after the shutdown steps have run. The
        // steps run in this order: confirm if tasks are active, store the window layout, close
        // docked windows, write settings, store the config with retry, close the file log
        // handlers, hide the frame, and exit only when end is true. restartWithUrl,
        // restartApplication, importConfig and handleQuitRequestWith all rely on this inverted
        // result.
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();

        // If there are open elements cancel any quiting attempt
        if (frame.dockingArea.getTaskTracker().hasActiveTasks()) {
            // The confirm dialog is shown only while the task tracker reports active tasks; if the
            // user declines, the method returns true before any state has been saved or closed.
            if (!ChoiceDialog.confirmQuit(frame.dockingArea, frame.dockingArea
                    .getTaskTracker(), frame.dockingArea.getTaskTracker()))
                return true;
        }

        // Keep the window layout while the docked windows are still there.
        ins.getSettings().storeWindow("WindowConfigurator");

        // Close the docked windows, cancel quitting if that fails.
        if (!frame.dockingArea.closeAll())
            return true;

        // Saves the current settings state.
        DigesterSettings options = ins.getSettings();
        // The settings are written for the current directory, and any exception is swallowed so
        // that a failed write never blocks quitting.
        try {
            TextUtils.writeSettings(options.getCurrentDirectory(), false);
        } catch (Exception e) {
            // ignore any error in settings save
        }

        // Because of short-circuit evaluation, storeConfig is not called at all when interactive
        // is false. When interactive is true, the loop repeats for as long as storeConfig reports
        // failure and the user keeps choosing retry.
        while (interactive && !options.storeConfig()) {

            ChoiceDialog askAbort = ChoiceDialog
                    .createError(frame);

            // %target% in the message is replaced by the options' string form with backslashes
            // turned into slashes, e.g. C:\cfg\opts becomes C:/cfg/opts. quoteReplacement keeps
            // any $ or \ left in the path from being read as regex group references.
            askAbort.setMessage(Messages.getString(MainWindowHandler.class,
                            "ERROR_SAVE_CONFIG").replaceAll(
                            "(%target%)",
                            Matcher.quoteReplacement(options.getOptions().toString().replaceAll("([\\\\])", "/"))));
            askAbort.setEscapeKey(KeyEvent.VK_ESCAPE);
            ins.showDialogOf(askAbort);
            askAbort.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_SAVE_RETRY"));
            // Buttons get indices in the order they are added: RETRY is 0 and CANCEL is 1. The
            // default of 0 makes Enter retry.
            askAbort.addButton(ChoiceDialog.RETRY);
            askAbort.addButton(ChoiceDialog.CANCEL);
            askAbort.setDefaultButton(0);

            String rid = "SaveConfig";
            // The dialog is shown under the id SaveConfig and released again after its result has
            // been read.
            Messages.showDialog(rid, askAbort);
            int res = askAbort.getResult();
            Messages.releaseDialog(rid);
            // retry has been chosen.
            if (res == 0)
                continue;
            // A result of 1 (Cancel) or -1 cancels the whole quit, which returns true with the
            // docked windows already closed. Any other value that is not 0 leaves the loop and
            // continues the shutdown without a stored config.
            if (res == 1 || res == -1)
                return true;
            break;
        }
        // stop logging.
        Logger logger = ins.getLogger();
        // The level is set to INFO so that the final INFO message passes the logger even if a
        // stricter level such as WARNING was configured.
        logger.setLevel(Level.INFO);
        logger.log(Level.INFO, Messages.getString(MainWindowHandler.class, "FINAL_LOG"));

        // Only FileHandler instances are flushed and closed. Other handlers stay attached and
        // open.
        Handler handler[] = logger.getHandlers();
        for (int i = 0; i < handler.length; i++)
            if (handler[i] instanceof FileHandler) {
                handler[i].flush();
                handler[i].close();
            }

        // Hide the main frame.
        frame.setVisible(false);

        // Terminate the Java Virtual Machine.
        if (end)
            Messages.exit(0);

        // false tells the caller that shutdown has run. When end was false the JVM is still
        // running, and the caller must exit itself, as the restart methods do.
        return false;
    }

    /**
     * Terminates the application and restarts an instance with jnlp on the
     * given url.
     */
    protected void restartWithUrl(String url, boolean interactive) {
        // quitApplication is called with end false so that the JVM stays alive long enough to
        // launch the new instance. A true result means the quit was cancelled, and the method
        // returns without restarting.
        Messages ins = Messages.getInstance();

        // Perform a check for required post processing tasks.
        if (quitApplication(false, interactive))
            return;

        File dldir = ins.getSettings()
                .getTempDir();

        // The JNLP file sits directly in the temp directory, e.g. a temp dir /tmp/app gives
        // /tmp/app/restart.jnlp. It is built from TextUtils.jnlpTemplate and launched with the
        // given url.
        String fn = dldir + File.separator + "restart.jnlp";

        // launch the higher level application here.
        ArrayUtils.launch(TextUtils.jnlpTemplate(new File(fn)), url);

        // Terminate the Java Virtual Machine.
        Messages.exit(0);

    }

    /**
     * Terminates the application and restarts the installation program.
     */
    protected void restartApplication(boolean interactive) {
        // Perform a check for required post processing tasks.
        if (quitApplication(false, interactive))
            return;

        // Runs only after a successful quitApplication. ArrayUtils.cleanup is called before
        // Messages.exit ends the JVM.
        ArrayUtils.cleanup();

        // Terminate the Java Virtual Machine.
        Messages.exit(0);
    }

    /**
     * Not used.
     */
    public void windowDeactivated(WindowEvent we) {
        // no action used
    }

    /**
     * Not used.
     */
    public void windowDeiconified(WindowEvent we) {
        // no action used
    }

    /**
     * Not used.
     */
    public void windowIconified(WindowEvent we) {
        // This method is not used.
    }

    /**
     * Not used.
     */
    public void windowOpened(WindowEvent event) {
        // This method is not used.
    }

    /**
     * Implements the check function.
     */
    public static void checkFiles() {
        // "digest" is used both as the file suffix and as the filter id of the fallback filter,
        // which is built when no check panel supplies suffixes.
        String id = "digest";

        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();

        // A raw Vector is used here, and it is converted to a typed FileExtensionFilter array
        // before it goes to the file chooser.
        Vector v = null;

        // Fetch supported suffixes from check panel.
        java.lang.Class<?> klaz = CheckPanel.class;
        Dockable[] wc = frame.dockingArea.getHosts(klaz);
        // If a CheckPanel is docked, its suffix list is used; when no panel is docked or the panel
        // returns null, the single fallback filter for ".digest" below is used.
        if (wc.length != 0) {
            CheckPanel cp = (CheckPanel) wc[0];
            v = cp.getSuffixes(false);
        }

        if (v == null) {
            v = new Vector(1);

            v.addElement(new FileExtensionFilter(new String[] { id },
                    Messages.getString(MainWindowHandler.class, "CHECK_DIALOG_XML_SUFFIX"),
                    true, id));
        }
        DigesterSettings opt = ins
                .getSettings();

        // Start a file chooser for this operation.
        FileExtensionFilter[] fa = (FileExtensionFilter[]) ArrayUtils
                .toArray(v, new FileExtensionFilter[v.size()]);

        // A null result means the user cancelled the chooser; otherwise the chosen files are
        // checked in the steps below.
        File[] fa2 = FileChooserDialog.chooseFiles(frame, Messages.getString(MainWindowHandler.class,
                "CHECK_DIALOG_TITLE"), Messages
                .getHelpId("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"), fa, true,
                null, 0, true, null, opt,
                "FileDialogCheck", FileChooserDialog.DEFAULT_MODE, null, null, null, null);

        // user has cancel operation no action is required.
        if (fa2 == null)
            return;

        // Start a frame task accordingly.
        CaptureSource fh = ins.getMainFrame().dockingArea;
        java.lang.Class<?> klaz2 = DialogHost.class;
        Dockable[] fhs = fh.getHosts(klaz2);
        // A DialogHost is required; if none is docked, the method returns silently after the files
        // have been chosen. ReportHost and TaskHost are optional and stay null when they are
        // absent.
        if (fhs.length == 0)
            return;
        DialogHost dh = (DialogHost) fhs[0];

        java.lang.Class<?> klaz3 = ReportHost.class;
        Dockable[] wc2 = fh.getHosts(klaz3);
        ReportHost rh = null;
        if (wc2.length >= 1)
            rh = (ReportHost) wc2[0];

        java.lang.Class<?> klaz4 = TaskHost.class;
        TaskHost mgr = null;
        Dockable[] mgrc = fh.getHosts(klaz4);
        if (mgrc.length >= 1)
            mgr = (TaskHost) mgrc[0];

        Dockable[] wa = fh
                .getHosts(CheckPanel.class);
        // A check task is created only when a CheckPanel is docked. Without one, the chosen files
        // are dropped without any message.
        if (wa.length >= 1) {
            CheckPanel cp = (CheckPanel) wa[0];

            // The chosen files are passed through the panel's expandFiles before the task is
            // built.
            fa2 = cp.expandFiles(fa2);

            // collect all associated options.
            Icon ic = frame.menuItemCheckFile_I18N
                    .getIcon();
            // The checker is configured from the panel's current settings, the application's PGP
            // key ring and the default key servers.
            Options prefs = cp
                    .toSettings();
            PgpKeyRing pki = ins.getPgpKeyRing();
            // Start a frame task.
            ProgressMonitor fts = DigestChecker
                    .createTask(ic, fa2, prefs, mgr, dh, true,
                            false, null, KeyServers.defaults(), null, rh, null,
                            null, null, -1L, false, null, false, pki);

            // The task is handed to the docking area under the dialog name CheckTaskDialog, with
            // the check menu item's icon.
            fh.addTask(fts, ic, "CheckTaskDialog", null);
        }
    }

    /**
     * Implements the generation function.
     */
    public static void generateFiles() {
        // The generation wizard comes from the shared DialogCache, so its state can carry over
        // between calls. setVisible blocks until the wizard closes, and only a CANCELLED result
        // stops the method.
        DialogCache dcache = DialogCache.getInstance();
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        CaptureSource fh = frame.getDockingArea();

        // Request the generation wizard.
        CalculatorWizard dialog = (CalculatorWizard) dcache
                .request(DialogCache.generateWizardId);
        dialog.setVisible(true);
        int res = dialog.getResult();
        // Cancel has been chosen.
        if (res == Wizard.CANCELLED)
            return;

        // Start a new frame task accordingly.
        Options opt = dialog.getSettings();

        // Fetch selected files from options.
        String[] filesOut = (String[]) opt.get("SELECTION",
                String[].class);
        // A missing SELECTION entry becomes an empty array. In that case a generation task is
        // still created, with no files.
        if (filesOut == null)
            filesOut = new String[0];

        // Each selected path string is turned into a File in the same order, e.g.
        // {"a.txt","b.txt"} gives two Files.
        File[] out = new File[filesOut.length];
        for (int i = 0; i < filesOut.length; i++) {
            out[i] = new File(filesOut[i]);
        }

        // TaskHost, DialogHost and the CheckPanel settings are all optional here; each one that is
        // missing is passed to DigestGenerator as null.
        java.lang.Class<?> klaz = TaskHost.class;
        TaskHost mgr = null;
        Dockable[] mgrc = fh.getHosts(klaz);
        if (mgrc.length >= 1)
            mgr = (TaskHost) mgrc[0];

        java.lang.Class<?> klaz2 = DialogHost.class;
        DialogHost dh = null;
        Dockable[] dhc = fh.getHosts(klaz2);
        if (dhc.length >= 1)
            dh = (DialogHost) dhc[0];

        Options ctxOpt = null;
        java.lang.Class<?> klaz3 = CheckPanel.class;
        Dockable[] wa = fh.getHosts(klaz3);
        if (wa.length >= 1) {
            ctxOpt = ((CheckPanel) wa[0])
                    .toSettings();
        }

        // The task uses the generate menu item's icon and the application's key ring, and it is
        // added under the name GenerateTaskDialog.
        Icon ic = frame.menuItemGenerateFile_I18N
                .getIcon();
        ProgressMonitor fts = DigestGenerator.createTask(ic, out, null, opt,
                mgr, dh, true, false, false, ctxOpt, null, null,
                -1L, null, null, null, ins.getKeyRing(), null);
        fh.addTask(fts, ic, "GenerateTaskDialog", null);
    }

    /**
     * Implements the synchronization function.
     */
    public static void showInfoDialog() {
        // Shows the shared sync wizard (not an info dialog) and returns once it closes. The result
        // is read, but neither branch starts any work.
        DialogCache dcache = DialogCache.getInstance();
        Messages.getInstance().getMainFrame();

        // The check runs before request so that only a wizard already held by the cache gets
        // resetWizard; a wizard that this request creates is not reset.
        boolean cached = dcache.hasSharedInstance(DialogCache.syncWizardId);
        SyncWizard dialog = (SyncWizard) dcache
                .request(DialogCache.syncWizardId);
        if (cached)
            dialog.resetWizard();

        dialog.setVisible(true);
        int res = dialog.getResult();

        // Cancel has been chosen.
        if (res == Wizard.CANCELLED)
            return;

    }

    /*
     * Returns "true" if the user has decided to restart.
     */
    protected static boolean askRestartJnlp(String url) {
        // Loops until the user gets an answer. Each pass starts a checker task for the url and
        // waits for it. A successful check leads to a restart prompt; a paused, failed or error
        // result leads to a retry prompt.
        Messages ins = Messages.getInstance();
        int res = 0;
        MainFrame frame = ins.getMainFrame();
        do {

            ImageIcon ic = new ImageIcon(frame
                    .getIconImage());
            // The checker task gets the frame's icon, a help id and the restart subtitle, and it
            // is added to the docking area under the name AskRestartTaskDialog.
            ProgressMonitor fts = ProgressMonitors.create(url, ic, Messages
                    .getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_JNLP_CHECKER"),
                    false, null, Messages.getString(MainWindowHandler.class, "CHECKER_SUBTITLE_RESTART"));
            frame.dockingArea.addTask(fts, ic,
                    "AskRestartTaskDialog", null);
            TaskTracker tt = frame.dockingArea.getTaskTracker();
            // wait while task has finished
            while (tt.isRunning(fts)) {
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                    // ignore
                }
            }
            // Evaluate the response code of the checker.
            res = fts.getStatus();

            if (res == ProgressTask.STATUS_SUCCESS) {
                ChoiceDialog askReq = ChoiceDialog
                        .createQuestion(frame.dockingArea);

                // The "do not show again" check box starts unchecked.
                askReq
                        .setCheckBox(Messages.getString(MainWindowHandler.class, "DIALOG_NO_SHOW"), false);
                askReq.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART_JNLP"));

                askReq.setMessage(Messages.getString(MainWindowHandler.class, "ASK_RESTART"));

                askReq.setEscapeKey(KeyEvent.VK_ESCAPE);
                ins
                        .showDialogOf(askReq);
                askReq.setSize(new Dimension(440, 220));
                // Restart gets index 0 and Cancel index 1. The default is 1, so pressing Enter
                // does not restart.
                askReq.addButton(Messages.getString(MainWindowHandler.class, "BUTTON_RESTART"));

                askReq.addButton(ChoiceDialog.CANCEL);
                askReq.setDefaultButton(1);

                String rid = "RestartJNLP";
                Messages.showDialog(rid, askReq);
                int res2 = askReq.getResult();
                // The suppression entry SUPPRESSED_RESTART_JNLP is passed the inverse of the check
                // box, so a checked box passes false.
                PreferenceStore
                        .suppressed(
                                "OptionsSuppressed",
                                ins
                                        .getSettings()
                                        .getOptions(),
                                "SUPPRESSED_RESTART_JNLP",
                                !askReq.isCheckBoxSelected());
                Messages.releaseDialog(rid);
                // Only the Restart button (result 0) returns true; Cancel, -1 and any other value
                // return false.
                return res2 == 0;
            } else if (res == ProgressTask.STATUS_CANCELLED) {
                return false;
            } else if (res == ProgressTask.STATUS_PAUSED
                    || res == ProgressTask.STATUS_FAILED
                    || res == ProgressTask.STATUS_ERROR) {
                // res is replaced by the retry dialog's result. 1 (Cancel) ends the loop with
                // false, while 0 (retry) and -1 both run the check again.
                ChoiceDialog askRetry = ChoiceDialog
                        .createError(frame.dockingArea);

                askRetry.setMessage(Messages.getString(MainWindowHandler.class, "ASK_RETRY"));
                askRetry.setEscapeKey(KeyEvent.VK_ESCAPE);
                ins
                        .showDialogOf(askRetry);
                askRetry.setSize(new Dimension(440, 220));
                askRetry
                        .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_JNLP_RETRY"));

                askRetry.addButton(Messages.getString(MainWindowHandler.class, "BUTTON_RETRY"));

                askRetry.addButton(ChoiceDialog.CANCEL);
                askRetry.setDefaultButton(1);
                String rid = "RestartRetry";
                Messages.showDialog(rid, askRetry);
                res = askRetry.getResult();
                Messages.releaseDialog(rid);
            } else
                return false;
        } while (res != 1);
        // Reached only after Cancel in the retry dialog.
        return false; // no restart has been requested.

    }

    /*
     * Returns "true" if the user has decided to restart.
     */
    static boolean askRestartInstaller() {
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        // Returns false at once when the application is not running under the launcher, so no
        // dialog is shown.
        if (!ArrayUtils.isLauncher())
            return false;
        ChoiceDialog askReq = ChoiceDialog.createQuestion(frame
                .dockingArea);
        askReq.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART_INSTALLER"));

        askReq.setMessage(Messages.getString(MainWindowHandler.class, "ASK_RESTART"));

        askReq.setEscapeKey(KeyEvent.VK_ESCAPE);
        ins.showDialogOf(askReq);
        askReq.setSize(new Dimension(440, 220));
        askReq.addButton(Messages.getString(MainWindowHandler.class, "BUTTON_RESTART"));

        askReq.addButton(ChoiceDialog.CANCEL);
        askReq.setDefaultButton(1);
        String rid = "RestartInstaller";
        Messages.showDialog(rid, askReq);
        int res = askReq.getResult();
        Messages.releaseDialog(rid);
        // true only for result 0, the Restart button; Cancel (1), -1 and any other value give
        // false.
        return (res == 0);
    }

    /**
     * Implements the import function of this application.
     */
    final void importConfig() {
        // Import runs in three steps: choose a config archive until its header is valid, confirm
        // the restart, then quit, copy the archive into the config directory and restart through
        // the installer or JNLP.
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        DigesterSettings opt = ins
                .getSettings();

        // Start a file chooser for this operation.
        FileExtensionFilter[] fa = new FileExtensionFilter[] { opt
                .getFileFilter("FILTER_CONFIG_ARCHIVE_FILES") };

        File[] imported = null;
        ArchiveInfo ar = null;
        // The loop repeats until an archive with a valid header is chosen or the user cancels,
        // either in the chooser or in the error dialog.
        do {
            // Get name of instance
            imported = FileChooserDialog.chooseFiles(frame, Messages.getString(MainWindowHandler.class, "IMPORT_DIALOG_TITLE"), Messages
                    .getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_IMPORT"),
                    fa, true, fa[0], 0, false, null,
                    opt, "FileDialogExport",
                    FileChooserDialog.DEFAULT_MODE, null, null, null, null);
            // Cancelled by user request, do not continue.
            if (imported == null) {
                return;
            }

            // Only the first chosen file is examined, even if the chooser returned several.
            ar = opt
                    .loadArchiveInfo(imported[0]);
            String header = null;
            if (ar != null) {
                header = ar.getHeader();
                // A missing header rejects the archive. Otherwise the whole header must match
                // digester-1.<n>.<n>_<n>: "digester-1.4.2_7" is replaced by an empty string and
                // accepted, while "digester-2.0.0_1" is left non-empty and rejected.
                if (header == null) {
                    ar = null;
                } else if (header
                        .replaceFirst(
                                "(^digester[\\-]1[\\.][0-9]+[\\.][0-9]+_[0-9]+$)",
                                "").length() > 0)
                    ar = null;
            }
            // Header for this archive is invalid and should be rejected.
            if (ar == null) {
                // OK (0) reopens the chooser and Cancel or -1 ends the import. For any other
                // result ar is still null, so the do-while opens the chooser again anyway.
                ChoiceDialog askAbort = ChoiceDialog.createError(frame);
                askAbort.setMessage(Messages.getString(MainWindowHandler.class, "ERROR_IMPORT_INVALID"));
                askAbort.setEscapeKey(KeyEvent.VK_ESCAPE);
                ins.showDialogOf(askAbort);
                askAbort.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_IMPORT"));
                askAbort.addButton(ChoiceDialog.OK);
                askAbort.addButton(ChoiceDialog.CANCEL);
                askAbort.setDefaultButton(0);
                String rid = "ExportError";
                Messages.showDialog(rid, askAbort);
                int res = askAbort.getResult();
                Messages.releaseDialog(rid);
                if (res == 0)
                    continue;
                if (res == 1 || res == -1)
                    return;
            }
        } while (ar == null);

        // continue with creation of the instance
        ChoiceDialog askReq = ChoiceDialog
                .createQuestion(frame.dockingArea);

        // Restart gets index 0 and Cancel index 1, with Cancel as the default.
        askReq.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART"));

        askReq.setMessage(Messages.getString(MainWindowHandler.class, "ASK_RESTART"));

        askReq.setEscapeKey(KeyEvent.VK_ESCAPE);
        ins.showDialogOf(askReq);
        askReq.setSize(new Dimension(440, 220));
        askReq.addButton(Messages.getString(MainWindowHandler.class, "BUTTON_RESTART"));

        askReq.addButton(ChoiceDialog.CANCEL);
        askReq.setDefaultButton(1);
        String rid = "RestartJNLP";

        Messages.showDialog(rid, askReq);
        int dres = askReq.getResult();
        Messages.releaseDialog(rid);
        // Cancel or -1 ends the import with a three-second status message and leaves the current
        // configuration untouched.
        if (dres == 1 || dres == -1) {
            // Define the text for the status bar.
            String msg = Messages.getString(MainWindowHandler.class, "CONFIG_IMPORT_CANCELLED");
            // Set this message text.
            frame.statusBar.showMessage(msg, IconType.INFO, 3000);
            return;
        }
        // The quit is non-interactive, so the config is not stored and the imported archive is not
        // overwritten by a later save. A true result means the quit was cancelled, and the status
        // message is shown instead.
        boolean cancelling = quitApplication(false, false);

        if (!cancelling) {
            // perform import by cloning the preference archive.
            try {
                // A copy failure is only printed to standard error; the restart below still takes
                // place.
                FileCopier.copy(imported[0], ins.getConfigDir());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Launch or request application restart from installer.
            String rurl = System.getProperty("com.lf.restart.url", "");

            // restartApplication and restartWithUrl both call quitApplication again,
            // non-interactively, before they exit.
            if (!ArrayUtils.isWebStart()) {
                restartApplication(false);

            } else {
                restartWithUrl(rurl, false);
            }
        } else {
            // Define the text for the status bar.
            String msg = Messages.getString(MainWindowHandler.class, "CONFIG_IMPORT_CANCELLED");

            // Set this message text.
            frame.statusBar.showMessage(msg, IconType.INFO, 3000);
        }

    }

    /*
     * Called either directly or as callback.
     */
    final void exportConfig() {
        // If in AWT thread leave it first.
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event dispatch thread, a RefreshRunnable is started on a new thread named
            // "[digester] Config Export" and the method returns; the export work below runs only
            // off that thread.
            new Thread(new RefreshRunnable(this), "[digester] Config Export").start();
            return;
        }

        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        DigesterSettings opt = ins
                .getSettings();

        // Start a file chooser for this operation.
        FileExtensionFilter[] fa = new FileExtensionFilter[] { opt
                .getFileFilter("FILTER_CONFIG_ARCHIVE_FILES") };
        String id = null;
        File[] exported = null;
        // The loop repeats until the user picks a save target outside the configuration directory
        // or cancels.
        do {
            // Get name of instance
            exported = FileChooserDialog.chooseFiles(frame, Messages.getString(MainWindowHandler.class, "EXPORT_DIALOG_TITLE"), Messages
                    .getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_EXPORT"),
                    fa, true, fa[0], 0, false, null,
                    opt, "FileDialogExport",
                    FileChooserDialog.SAVE_MODE, null, null, null, null);
            // Cancelled by user request, do not continue.
            if (exported == null) {
                return;
            }
            // do not accept a chosen archive that is located within the prefs.
            if (com.lf.commons.file.FileUtils.isChildOf(exported[0], ins
                    .getConfigDir())) {
                ChoiceDialog askAbort = ChoiceDialog
                        .createError(frame);
                askAbort.setMessage(Messages.getString(MainWindowHandler.class,
                        "ERROR_EXPORT_INCLUDED"));
                askAbort.setEscapeKey(KeyEvent.VK_ESCAPE);
                ins.showDialogOf(askAbort);
                askAbort.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_EXPORT"));
                askAbort.addButton(ChoiceDialog.OK);
                askAbort.addButton(ChoiceDialog.CANCEL);
                askAbort.setDefaultButton(0);

                String rid = "ExportError";
                Messages.showDialog(rid, askAbort);
                int res = askAbort.getResult();
                Messages.releaseDialog(rid);
                // OK (0) clears the target so the chooser opens again; Cancel or -1 ends the
                // export.
                if (res == 0) {
                    exported = null;
                    continue;
                } else if (res == 1 || res == -1)
                    return;

            }
        } while (exported == null);

        id = Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
        // If the target file exists ask if it should be overwritten.
        if (exported[0].exists()
                && !ChoiceDialog.confirmOverwrite(frame,
                        exported[0], id)) {

            String msg = Messages.getString(MainWindowHandler.class, "CONFIG_EXPORT_KEEP");

            // Set this message text.
            frame.statusBar.showMessage(msg, IconType.INFO, 3000);
            return;

        }
        // Lock files of the logs are excluded from the export.
        String lop = Messages.getInstance().getDeployProperties().getBaseName() + "([\\.]log[\\.]lck$|[\\.]log[\\.][0-9]+[\\.]lck$)";
        String err = null;
        DeployProperties buildInfo = ins.getDeployProperties();
        // checkExportTarget returns null on success and an error message otherwise. Each retry (0)
        // calls it again; Cancel or -1 returns without the success message.
        while ((err = ins.getSettings().checkExportTarget(exported[0],
                lop, buildInfo, true)) != null) {
            // The ask abort / retry dialog is required.
            ChoiceDialog askAbort = ChoiceDialog
                    .createError(frame);
            askAbort.setMessage(err);
            askAbort.setEscapeKey(KeyEvent.VK_ESCAPE);
            ins.showDialogOf(askAbort);
            askAbort.addButton(ChoiceDialog.RETRY);
            askAbort.addButton(ChoiceDialog.CANCEL);
            askAbort.setDefaultButton(0);
            askAbort
                    .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_EXPORT_RETRY"));

            String rid = "SaveConfig";
            Messages.showDialog(rid, askAbort);
            int res = askAbort.getResult();
            Messages.releaseDialog(rid);
            // retry has been returned.
            if (res == 0)
                continue;
            if (res == 1 || res == -1)
                return;
            else {
                break;
            }
        }
        // Define the text for the status bar.
        String msg = Messages.getString(MainWindowHandler.class, "CONFIG_EXPORTED");

        // Set this message text.
        frame.statusBar.showMessage(msg, IconType.INFO, 3000);

    }

    /**
     * Frees memory after the memory ran out: releases the caches and runs
     * the garbage collector, then shows the free memory in the status bar.
     */
    protected void freeMemory() {
        // The caches are released before System.gc so the collector can reclaim what they held.
        com.lf.commons.platform.CacheManager.releaseAll();
        System.gc();
        Runtime rt = Runtime.getRuntime();
        // Counts the heap not yet allocated plus the free part of the allocated heap, in whole MB:
        // max 512 MB, total 256 MB and free 100 MB give 512-256+100 = 356.
        long free = (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / (1024 * 1024);
        // The figure replaces the (%value%) placeholder of MEMORY_FREED, and the message is shown
        // for five seconds.
        String msg = Messages.format(MainWindowHandler.class, "MEMORY_FREED", new String[] { "(%value%)" },
                new String[] { String.valueOf(free) });
        Messages.getInstance().getMainFrame().statusBar.showMessage(msg, IconType.INFO, 5000);
    }

    /**
     * Asks for the maximum heap size and restarts the application with it.
     */
    protected void chooseMaxMemory() {
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        InputDialog dialog = InputDialog.create(frame,
                null, Messages.getString(MainWindowHandler.class, "ASK_MEM_SIZE"),
                Messages.getString(MainWindowHandler.class, "MEM_HINT"));
        dialog.setSize(500, 250);
        dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_MEMORY"));
        dialog.setEscapeKey(KeyEvent.VK_ESCAPE);

        ins.showDialogOf(dialog);
        // The dialog offers the preset sizes in MB, and a Min64Validator listener is attached to
        // it.
        dialog.setEditable(false);

        dialog.addListener(new Min64Validator(this));
        dialog.setOptions(new String[] { "64", "128", "256", "512", "1024" });

        DigesterSettings opt = ins
                .getSettings();
        String setting = "MaxMemory";
        // The "MaxMemory" setting is passed the dialog before its result is read and is removed
        // again afterwards. Any result other than 1 counts as cancelled.
        opt.getSetting(setting, dialog);
        int res = dialog.getResult();
        opt.removeSetting(setting);
        // User has cancelled, therefore ignore.
        if (res != 1)
            return;
        // Parse MB and perform restart on it if supported.
        String st = dialog.getText();
        // The text is parsed as a whole number of megabytes, e.g. "512" becomes 512.
        int mem = Integer.parseInt(st);
        String ucs = null;
        if (ArrayUtils.isWebStart()) {
            String rurl = System.getProperty("com.lf.restart.url", "");
            ucs = "(max-heap-size=[0-9]+[M])";
            // replace entry if there is any
            if (rurl.replaceFirst(ucs, "").length() < rurl.length()) {
                rurl = rurl.replaceFirst(ucs, "max-heap-size=" + mem
                        + 'M');
            } else {
                // With no entry, "?" starts the query after a url ending in .jnlp, and "&" is used
                // otherwise; "app.jnlp" becomes "app.jnlp?max-heap-size=512M".
                if (rurl.endsWith(".jnlp"))
                    rurl += "?max-heap-size=" + mem + 'M';
                else
                    rurl += "&max-heap-size=" + mem + 'M';

            }
            if (askRestartJnlp(rurl))
                restartWithUrl(rurl, true);
        } else if (ArrayUtils.isLauncher()) {
            // use value only if OK with vm
            if (ArrayUtils.checkMemory(mem)) {
                if (askRestartInstaller())
                    restartApplication(true);
            }

        }
        // define the text for the status bar
        String info = Messages.getString(MainWindowHandler.class, "RESTART_FAILED");
        frame.statusBar.showMessage(info, IconType.INFO, 5000);

    }

    /**
     * Opens the PDF manual of this application. With JNLP the manual is
     * downloaded first if required, otherwise the manual of the local
     * installation is used.
     */
    protected void openManual() {
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        DeployProperties ai = ins
                .getDeployProperties();

        I18nText li = ins.getLocale();
        // The name joins base name, version and locale, e.g. base app, version 1.2 and locale en
        // give app-1.2-manual-en.pdf.
        String fn = Messages.getInstance().getDeployProperties().getBaseName() + '-'
                + ai.getVersion()
                + "-manual-" + li.toString() + ".pdf";
        // The file used to save the information.
        DigesterSettings opt = ins
                .getSettings();
        File dldir = opt.getDownloadDir();
        File df = new File(dldir.toString() + File.separator + fn);

        // JNLP
        if (ArrayUtils.isWebStart()) {
            String rurl = null;
            try {
                String purl = System.getProperty("com.lf.base.url", "");
                // Keeps the base url up to the versioned digester folder, e.g.
                // ".../digester-1.4.2_7" or ".../digester-1.4.x", then appends /doc/ and the file
                // name.
                rurl = StringUtils.find(purl,
                                "(.*/digester[\\-][0-9]+[\\.][0-9]+[\\.]([x]|[0-9]+[_][0-9]+))");
                rurl += "/doc/" + fn;
                // check availability to avoid an unecessary timeout.
                boolean isAvailable = TextUtils.isUrlAvailable(rurl);

                // try to download a new file (it may have changed.)
                boolean dled = com.lf.commons.file.FileUtils.copyUrlToFile(rurl, df.getPath());
                // if not failed, use the file.
                if (!df.isFile() || !df.exists() || (isAvailable && (!dled))) {
                    downloadManual(rurl, df);
                    return;
                } else {
                    // Open the file with the default PDF viewer.
                    CaptureSource host = frame.dockingArea;
                    // The task tracker is passed only if a docking area exists; otherwise null is
                    // given.
                    ComponentCollector.openFile(df, frame, host != null ? host.getTaskTracker() : null);
                }
            } catch (Exception e) {
                // Any exception in the Web Start branch shows the target path, with slashes, as an
                // error for 30 seconds.
                String msg = Messages.getString(MainWindowHandler.class, "PDF_NOT_DOWNLOADED")
                        .replaceAll("(%file%)",
                                Matcher.quoteReplacement(df.toString().replaceAll("([\\\\])", "/")));
                frame.statusBar.showMessage(msg, IconType.ERROR,
                        30000);
                return;
            }
            String msg = Messages.getString(MainWindowHandler.class, "PDF_HINT").replaceAll("(%file%)",
                    Matcher.quoteReplacement(df.toString().replaceAll("([\\\\])", "/")));
            frame.statusBar.showMessage(msg, IconType.INFO, 10000);
        }
        // Standalone
        else if (ArrayUtils.isLauncher()) {
            // Under the launcher, the manual is looked for in the doc folder below the working
            // directory, e.g. <user.dir>/doc/app-1.2-manual-en.pdf.
            String us = System.getProperty("user.dir");
            File fp = new File(us + File.separator + "doc" + File.separator
                    + fn);

            try {
                if (!fp.isFile() || !fp.exists()) {

                    // Throwing sends a missing file into the same catch block that reports
                    // PDF_NOT_FOUND. When the run is neither Web Start nor launcher, the method
                    // does nothing.
                    throw new IllegalArgumentException();
                }
                CaptureSource host = frame.dockingArea;
                ComponentCollector.openFile(fp, frame, host != null ? host.getTaskTracker() : null);
            } catch (Exception e) {

                String msg = Messages.getString(MainWindowHandler.class, "PDF_NOT_FOUND")
                        .replaceAll("(%file%)",
                                Matcher.quoteReplacement(fp.toString().replaceAll("([\\\\])", "/")));
                frame.statusBar.showMessage(msg, IconType.ERROR,
                        30000);
                return;
            }
            String msg = Messages.getString(MainWindowHandler.class, "PDF_HINT").replaceAll("(%file%)",
                    Matcher.quoteReplacement(fp.toString().replaceAll("([\\\\])", "/")));
            frame.statusBar.showMessage(msg, IconType.INFO, 10000);
        }
    }

    /*
     * Is called if "open manual" downloads the manual.
     */
    private static void downloadManual(String rurl, File df) {
        // First runs a checker task on the url and then starts an asynchronous download of the
        // manual to df. Only a paused check asks the user whether to retry.
        Messages.log(Level.INFO, "Checking PDF manual from " + rurl);

        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        // Repeats for a reply that is usable.
        loopCheck: while (true) {

            ImageIcon ic = new ImageIcon(frame
                    .getIconImage());
            ProgressMonitor fts = ProgressMonitors.create(rurl, ic, Messages
                    .getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_MANUAL_CHECKER"),
                    false, null, Messages.getString(MainWindowHandler.class, "CHECKER_SUBTITLE_RESTART"));
            frame.dockingArea.addTask(fts, ic,
                    "DownloadManualCheckTaskDialog", null);
            TaskTracker tt = frame.dockingArea.getTaskTracker();
            // wait while task has finished
            while (tt.isRunning(fts)) {
                try {
                    Thread.sleep(250);
                } catch (Exception e) {

                }
            }

            int res = fts.getStatus();
            // Success leads to the download and cancel returns. Any status other than paused,
            // including failed or error, also goes straight to the download.
            if (res == ProgressTask.STATUS_SUCCESS) {
                break loopCheck;
            } else if (res == ProgressTask.STATUS_CANCELLED)
                return;
            else if (res != ProgressTask.STATUS_PAUSED) {
                break loopCheck;
            }

            ChoiceDialog askRetry = ChoiceDialog
                    .createError(frame.dockingArea);

            askRetry.setMessage(Messages.getString(MainWindowHandler.class, "ASK_PDF_RETRY"));
            askRetry.setEscapeKey(KeyEvent.VK_ESCAPE);
            ins
                    .showDialogOf(askRetry);
            askRetry.setSize(new Dimension(440, 220));
            askRetry
                    .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_MANUAL_RETRY"));

            // Retry gets index 0 and Cancel index 1. Only 1 ends the method; any other result runs
            // the check again.
            askRetry.addButton(Messages.getString(MainWindowHandler.class, "BUTTON_RETRY"));

            askRetry.addButton(ChoiceDialog.CANCEL);
            askRetry.setDefaultButton(1);
            String rid = "PDFRetry";
            Messages.showDialog(rid, askRetry);
            int dres = askRetry.getResult();
            Messages.releaseDialog(rid);

            if (dres == 1) { // cancel and quit
                return;
            }

        }

        Messages.log(Level.INFO, "Downloading PDF manual as " + df);

        ImageIcon ic = IconCache.getIcon(DownloadTask.iconName
                .toString());

        ProgressMonitor tsk = DownloadTask.create(rurl, ic, df, Messages
                .getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_MANUAL_DOWNLOADER"),
                true);

        // The PdfOutputListener, given the target file and the frame, is attached before the task
        // is handed to the docking area.
        tsk.addTaskListener(new PdfOutputListener(df, frame));
        // Start downloading asynchronously.
        frame.dockingArea.addTask(tsk, ic,
                "DownloadManualTaskDialog", null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.apple.eawt.AboutHandler#handleAbout(com.apple.eawt.AppEvent.AboutEvent)
     */
    public void handleAbout(AppEvent.AboutEvent about) {
        // The cached status dialog is reused, and its About tab is selected by the tab's class
        // name before it is shown.
        DialogCache dcache = DialogCache.getInstance();
        StatusDialog dialog = (StatusDialog) dcache
                .request(DialogCache.statusDialogId);
        dialog.selectTabByName(AboutTab.class.getName());
        dialog.setVisible(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.apple.eawt.PreferencesHandler#handlePreferences(com.apple.eawt.AppEvent.PreferencesEvent)
     */
    public void handlePreferences(AppEvent.PreferencesEvent pref) {
        // Opens the same options flow as the menu, including status messages and applying the
        // changes.
        applyOptions();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.apple.eawt.QuitHandler#handleQuitRequestWith(com.apple.eawt.AppEvent.QuitEvent,
     *      com.apple.eawt.QuitResponse)
     */
    public void handleQuitRequestWith(AppEvent.QuitEvent qevent, QuitResponse response) {
        // end is false, so the JVM is not exited here; performQuit leaves the exit to the
        // platform, and cancelQuit keeps the application running.
        boolean cancelled = quitApplication(false, true);
        if (cancelled)
            response.cancelQuit();
        else
            response.performQuit();
    }

    /**
     * Shows the options dialog and applies the changed options.
     */
    public static void applyOptions() {
        DialogCache dcache = DialogCache.getInstance();
        Messages ins = Messages.getInstance();
        MainFrame frame = ins.getMainFrame();
        DigesterSettings mo = ins
                .getSettings();
        OptionsDialog dialog = (OptionsDialog) dcache
                .request(DialogCache.optionsDialogId);
        // The shared options dialog is reset before it is shown, and only a result of 1 applies
        // the options; any other result reports that they are unchanged.
        dialog.reset();
        dialog.setVisible(true);
        int res = dialog.getResult();

        // Cancel has been chosen.
        if (res != 1) {
            // define the text for the status bar
            String tx = Messages.getString(MainWindowHandler.class, "OPTIONS_UNCHANGED");

            frame.statusBar.showMessage(tx, IconType.INFO, 5000);
            return;
        }

        // fetching settings...
        Options opt = mo.getOptions();
        // The memory threshold for the status bar defaults to 75, and the event dispatch thread
        // monitor is updated after it is set.
        int fd = GuiOptions.getInt("OptionsGUI", opt, 75);
        frame.statusBar.setMemoryThreshold(fd);
        ins.updateEdtMonitor();

        // fetching settings...
        int pl = GuiOptions.getIntMin("OptionsGUI", opt, 100);
        ConcurrencySettings perfo = ConcurrencySettings.getInstance();
        perfo.configure(pl, true);
        boolean kst = FilesOptions.getBoolean("OptionsFiles", opt, true);
        KeyServers.defaults().setEnabled(kst);

        // A null path leaves both key rings where they were; otherwise the password key ring and
        // the PGP key ring get the same path.
        String dt = FilesOptions.getString("OptionsFiles", opt, null);

        if (dt != null) {

            // Register the new path.
            ins.getPasswordKeyRing().setPath(dt);

            PgpKeyRing pgph = ins
                    .getPgpKeyRing();

            pgph.setPath(dt);

        }

        // define the text for the status bar
        String par = Messages.getString(MainWindowHandler.class, "OPTIONS_APPLIED");
        // This message is shown before the drag-and-drop, docking and VFS settings below are
        // applied.
        frame.statusBar.showMessage(par, IconType.INFO, 5000);

        CaptureSource dh = frame.dockingArea;

        // Each panel allows dragging only when the global switch and its own feature flag are both
        // on; global on with DND_SYNC_DROP off disables the sync panel.
        boolean dndval = DragAndDropOptions.isDragAndDropEnabled(
                "OptionsDragAndDrop", opt);
        // Used to enable / disable drag and drop features.
        java.lang.Class<?> klaz = DialogHost.class;
        Dockable[] wa = dh.getHosts(klaz);
        if (wa.length >= 1) {
            DialogHost fd2 = (DialogHost) wa[0];

            boolean dndfsv = DragAndDropOptions.isFeatureEnabled(
                    "OptionsDragAndDrop", opt, "DND_FSWINDOW_DRAG");
            fd2.setDragEnabled((dndval && dndfsv));

        }
        java.lang.Class<?> klaz2 = ReportHost.class;
        Dockable[] wa2 = dh.getHosts(klaz2);
        if (wa2.length >= 1) {
            ReportHost fd2 = (ReportHost) wa2[0];

            boolean dndvfsv = DragAndDropOptions.isFeatureEnabled(
                    "OptionsDragAndDrop", opt, "DND_VFSWINDOW_DRAG");
            fd2.setDragEnabled((dndval && dndvfsv));

        }

        java.lang.Class<?> klaz3 = SyncPanel.class;
        Dockable[] wa3 = dh.getHosts(klaz3);
        if (wa3.length >= 1) {
            SyncPanel fd2 = (SyncPanel) wa3[0];

            boolean dndsycv = DragAndDropOptions.isFeatureEnabled(
                    "OptionsDragAndDrop", opt, "DND_SYNC_DROP");
            fd2.setDragEnabled((dndval && dndsycv));

        }

        boolean isd = DockingOptions.isDocked("OptionsDocking", opt, true);
        dh.setDockingEnabled(isd);

        KeyStroke ks = null;
        // Escape becomes the hide-window accelerator only when docking is enabled; a null
        // KeyStroke removes the accelerator.
        if (isd)
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        frame.menuHideWindow_I18N.setAccelerator(ks);

        int ds = DockingOptions.getDockedState("OptionsDocking",
                opt, DockingOptions.DEFAULT);
        dh.setDockingMode(ds);
        boolean st = DockingOptions.getSplitState("OptionsDocking",
                opt, true);
        boolean sg = DockingOptions.getGridState("OptionsDocking",
                opt, true);
        dh.setSplitAndGrid(st, sg);

        // Global settings for virtual file system.
        boolean vfse = VfsOptions.isEnabled("OptionsVFS", mo.getOptions(), true);
        int dfso = VfsOptions.getCacheSize("OptionsVFS", mo.getOptions(), 5);
        Environment.getResolver().setVfsEnabled(vfse);
        Environment.getResolver().setVfsLimit(dfso);
    }

    /**
     * Called from handler class.
     */
    protected static void quickCheck() {
        // Leave the AWT thread first.
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event dispatch thread, a GuiStartupTask is started on the "[digester]
            // Digester Quick Checker" thread and the method returns; the work below runs only off
            // that thread.
            Thread st = new Thread(new GuiStartupTask(), "[digester] Digester Quick Checker");
            st.start();
            return;
        }
        Messages ins = Messages.getInstance();
        DigesterSettings opt = ins
                .getSettings();

        MainFrame frame = ins.getMainFrame();

        CaptureSource fh = frame.dockingArea;

        java.lang.Class<?> klaz = DialogHost.class;
        Dockable[] wa = fh.getHosts(klaz);
        // A DialogHost is required and the method returns silently without one. ReportHost and
        // TaskHost are optional.
        if (wa.length == 0)
            return;
        DialogHost dh = (DialogHost) wa[0];
        java.lang.Class<?> klaz2 = ReportHost.class;
        Dockable[] wa2 = fh.getHosts(klaz2);
        ReportHost rh = null;
        if (wa2.length >= 1)
            rh = (ReportHost) wa2[0];

        java.lang.Class<?> klaz3 = TaskHost.class;
        TaskHost mgr = null;
        Dockable[] wam = fh.getHosts(klaz3);
        if (wam.length >= 1)
            mgr = (TaskHost) wam[0];

        Dockable[] wa3 = fh
                .getHosts(CheckPanel.class);
        if (wa3.length >= 1) {
            CheckPanel cp = (CheckPanel) wa3[0];
            // collect all files from the quick panel and all associated options.
            String last = frame.fieldQuickCheck_I18N.getEditorText();
            File[] ca = new File(last).exists() ? new File[] { new File(last) }
                    : null;
            if (ca != null)
                ca = cp.expandFiles(ca);

            Options prefs = cp
                    .toSettings();
            FileObject[] bt = null;
            // The same text is resolved through VFS. If resolving throws, the remote list stays
            // null.
            try {
                FileResolver frs = Environment
                        .getResolver();
                bt = new FileObject[] { frs.resolveFile(last) };
                String dx = String.valueOf(bt[0]);
                // Only existing remote files are used as URLs.
                if (dx == null || dx.startsWith("file://")
                        || !bt[0].exists()
                        || !bt[0].getType().equals(FileType.FILE))
                    bt = null;
            } catch (Exception e) {
                // just ignore invalid URLs.
            }
            FileObject[] vfsFiles = null, files2 = null, files3 = null;
            String[] algs = null;
            // An empty table is passed to the checker; every early return clears it.
            Hashtable urladd = new Hashtable(0);
            if (bt != null) {
                String rid = "CheckerDownloadURLs";
                boolean sw = PreferenceStore
                        .suppressed(
                                "OptionsSuppressed",
                                opt.getOptions(),
                                "SUPPRESSED_CHECKER_URL_DOWNLOAD", true);

                // When the URL download prompt is not suppressed, a KeyDownloadDialog with a
                // CheckWorker sorts the remote file into pending, sync and generate lists.
                if (sw) { // Ask if URLs are to be downloaded
                    KeyDownloadDialog dl = KeyDownloadDialog
                            .create(fh, null, null);

                    dl.setEscapeKey(KeyEvent.VK_ESCAPE);
                    ins
                            .showDialogOf(dl);

                    dl.setKeyServers(KeyServers.defaults());
                    PgpKeyRing pki = ins.getPgpKeyRing();
                    // The worker is built from the local files, the panel settings, the hosts, the
                    // remote file, the key servers and the PGP key ring.
                    DigestChecker worker = DigestChecker.create(
                            ca, prefs, mgr, dh, rh, false, bt,
                            KeyServers.defaults(), urladd, 65535L, pki);
                    Options mopt = cp
                            .toSettings();
                    CheckWorker cw = new CheckWorker(dl, bt, mopt,
                            worker);
                    dl.setWorker(cw);
                    Messages.showDialog(rid, dl);
                    int tmp = dl.getResult();

                    // The suppression flag is stored as the inverse of the dialog's check box.
                    PreferenceStore.setFlag("OptionsSuppressed",
                            opt.getOptions(),
                            "SUPPRESSED_CHECKER_URL_DOWNLOAD", !dl.isChecked());
                    Messages.releaseDialog(rid);
                    // Result 2 or -1 cancels the remote part. The check still runs if a local file
                    // exists; otherwise it ends with a status message.
                    if (tmp == 2
                            || tmp == -1) {
                        if (ca == null) {
                            // define the text for the status bar
                            String msg = Messages.getString(MainWindowHandler.class, "DOWNLOAD_CANCELLED");
                            frame.statusBar.showMessage(msg, IconType.INFO, 3000);
                            urladd.clear();
                            return;
                        }

                    } else {
                        vfsFiles = cw.getPendingFiles();
                        files2 = cw.getFilesToSync();
                        files3 = cw.getFilesToGenerate();

                        boolean digestsOnly = PreferenceStore
                                .suppressed("OptionsSuppressed",
                                        opt.getOptions(),
                                        "SUPPRESSED_ALGORITHMS",
                                        true);
                        // The algorithm dialog appears only when there are files to generate and
                        // SUPPRESSED_ALGORITHMS reports true. If it is cancelled, all remote lists
                        // are dropped; otherwise the chosen algorithms are passed to the checker.
                        if (files3.length >= 1 && digestsOnly) {
                            AlgorithmDialog ad = AlgorithmDialog
                                    .createFor(dh);
                            ad.installEscapeKey(KeyEvent.VK_ESCAPE);
                            ins
                                    .showDialogOf(ad);
                            String stg = "AlgorithmDialog";
                            opt.getSetting(stg, ad);
                            int res2 = ad.showDialog();
                            PreferenceStore.setFlag("OptionsSuppressed",
                                    opt.getOptions(),
                                    "SUPPRESSED_ALGORITHMS",
                                    !ad
                                            .isFlagSelected());
                            opt.removeSetting(stg);
                            if ((res2 == 2)
                                    || (res2 == -1)) {
                                files2 = null;
                                vfsFiles = null;
                                files3 = null;
                                if (ca == null) {
                                    // define the text for the status bar
                                    String msg = Messages.getString(MainWindowHandler.class, "DOWNLOAD_CANCELLED");
                                    frame.statusBar.showMessage(msg,
                                            IconType.INFO, 3000);
                                    urladd.clear();
                                    return;
                                }

                            } else
                                algs = ad.getSelectedAlgorithms();
                        }

                    }
                } else {
                    // Without the prompt, each remote file is sorted by the panel: digest files go
                    // to vfsFiles and all others go to files3. files2 stays null.
                    for (int i = 0; i < bt.length; i++) {
                        if (cp.isDigestFile(bt[i], false)) {
                            if (vfsFiles == null)
                                vfsFiles = new FileObject[] { bt[i] };
                            else
                                vfsFiles = (FileObject[]) ArrayUtils
                                        .append(vfsFiles, bt[i]);
                        } else {
                            if (files3 == null) {
                                files3 = new FileObject[] { bt[i] };
                            } else {
                                files3 = (FileObject[]) ArrayUtils
                                        .append(files3, bt[i]);
                            }
                        }
                    }

                }
            }

            // If no local or remote input is left, an error is shown for ten seconds and the field
            // is given its own text again.
            if ((ca == null && vfsFiles == null && files2 == null && files3 == null)) {
                // define the text for the status bar
                String msg = Messages.getString(MainWindowHandler.class, "QUICK_CHECK_INVALID");
                frame.statusBar.showMessage(msg, IconType.ERROR, 10000);
                frame.fieldQuickCheck_I18N
                        .setEditorText(frame.fieldQuickCheck_I18N.getEditorText());
                urladd.clear();
                return;
            }

            // c1 counts local files and c2 counts all remote lists; one local file expanded to 3
            // plus one remote digest logs "files (3) and urls (1)".
            int c1 = (ca != null) ? ca.length : 0;
            int c2 = (vfsFiles != null) ? vfsFiles.length : 0;
            c2 += (files2 != null) ? files2.length : 0;
            c2 += (files3 != null) ? files3.length : 0;

            Messages.log(Level.INFO, "Starting quick check with files ("
                    + c1 + ") and urls (" + c2 + ')');

            File dmode = null;
            // The default mode uses the settings' download directory and the custom mode uses the
            // configured directory. Any other mode leaves dmode null.
            int mode = DownloadOptions.getMode("OptionsDownload",
                    opt.getOptions(), DownloadOptions.MODE_DEFAULT);
            if (mode == DownloadOptions.MODE_DEFAULT)
                dmode = opt.getDownloadDir();
            else if (mode == DownloadOptions.MODE_CUSTOM) {
                dmode = DownloadOptions.getDirectory(
                        "OptionsDownload",
                        opt.getOptions(),
                        ((File) null));
            }

            // collect all associated options.
            Icon ic = frame.menuItemCheckFile_I18N
                    .getIcon();

            PgpKeyRing pki = ins.getPgpKeyRing();

            // The local and remote lists, the hosts, the algorithms, the download directory and
            // the PGP key ring all go to a single checker task.
            ProgressMonitor fts = DigestChecker
                    .createTask(ic, ca, prefs, mgr, dh, true,
                            false, vfsFiles, KeyServers.defaults(),
                            files2, rh, files3, algs, urladd, 65535L, true,
                            dmode, false, pki);

            // Delegate this task to a delayed dialog.
            DelayedTaskDialogShower runnable = new DelayedTaskDialogShower(
                    fh, fts, ic);

            // The task is handed to a DelayedTaskDialogShower that runs on a new thread at minimum
            // priority, so this method returns without waiting for it.
            Thread starter = new Thread(runnable, "[commons] Task Starter");
            starter.setPriority(Thread.MIN_PRIORITY);

            starter.start();

        }

    }

}
