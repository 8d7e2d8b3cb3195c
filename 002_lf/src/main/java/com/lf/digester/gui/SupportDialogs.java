/*
 * Starts and carries out support requests. requestSupport uses the reason code and the support
 * options to decide what to collect. For hangs and crashes it may ask the user to submit, save or
 * preview, and then it runs a SupportTask either at once or later on the Swing event queue.
 * gatherSupportData turns message attachments, files, license entries, the log file, status
 * entries and screenshots into attachment arrays. It then either shows them in a ComposeDialog for
 * the user to pick from or passes them straight to SupportDelivery. showSupportDataChooser
 * prepares the same dialog with no entries and hands it to SupportDelivery.openChooser.
 */
package com.lf.digester.gui;

import com.lf.commons.attachment.Attachment;
import com.lf.commons.attachment.types.FileAttachment;
import com.lf.commons.attachment.types.LogFile;
import com.lf.commons.attachment.types.Screenshot;
import com.lf.commons.config.Options;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.LicenseInfo;
import com.lf.commons.gui.ScreenCapture;
import com.lf.commons.gui.StatusReport;
import com.lf.commons.dialog.ComposeDialog;
import com.lf.commons.gui.SupportDataPane;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.gui.options.PreferenceStore;
import com.lf.commons.gui.options.SupportOptions;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.license.License;
import com.lf.commons.monitor.StatusRegister;
import com.lf.commons.monitor.Watchdog;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Registration;
import com.lf.commons.util.SupportDelivery;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Holds only static entry points and int constants; an instance exists only so the constructor can
 * register it with Messages.
 */
public class SupportDialogs {

   /**
    * Outside a GUI builder's design time, registers this instance with Messages under the fully
    * qualified class name; at design time it does nothing.
    */
   public SupportDialogs() {
      if (Beans.isDesignTime()) {
      }
      else {
         Messages.register(SupportDialogs.class.getName(), this);
      }
   }

   /**
    * Starts a support request, optionally asking the user through a choice dialog
    * how the gathered data should be handled.
    *
    * @param reason Why support is requested: REASON_USER, REASON_EDT_HANG or REASON_APP_DIED.
    * @param files An array of File objects to add as attachments to the support message.
    */
   public static void requestSupport(final int reason, final File[] files) {
      Messages core = Messages.getInstance();
      // Without a valid license the request ends here, before any option is read or any dialog is
      // shown.
      if (!core.getLicense().isValid()) return;
      final MainFrame frame = core.getMainFrame();
      DigesterSettings settings = core.getSettings();
      final Options options = settings.getOptions();
      String actionToken = null;
      String prefix = null;
      Vector attachments = null;
      boolean specifyOption = true;
      boolean takeScreenshot = false;
      // Stays MODE_PREVIEW unless the choice dialog picks submit or save; user requests never see
      // that dialog, so they always preview.
      int generationMode = MODE_PREVIEW;
      // Each of the six support options controls one kind of data; they are read once here and
      // passed on to the task.
      final boolean saveMessage = SupportOptions.isEnabled("OptionsSupport", options, "SUPPORT_MESSAGE");
      final boolean saveAttachment = SupportOptions.isEnabled("OptionsSupport", options, "SUPPORT_ATTACHMENT");
      final boolean saveLicense = SupportOptions.isEnabled("OptionsSupport", options, "SUPPORT_LICENSE");
      final boolean saveLog = SupportOptions.isEnabled("OptionsSupport", options, "SUPPORT_LOG");
      final boolean saveStatus = SupportOptions.isEnabled("OptionsSupport", options, "SUPPORT_STATUS");
      final boolean saveScreenshot = SupportOptions.isEnabled("OptionsSupport", options, "SUPPORT_SCREENSHOT");
      // A user request skips the choice dialog and gets no message attachment; it takes a
      // screenshot only if that option is on.
      if (reason == REASON_USER) {
         specifyOption = false;
         if (saveScreenshot) takeScreenshot = true;
      }
      else if (reason == REASON_EDT_HANG) {
         // Reads the suppression flag with a default of true; a stored false, as written below
         // when the user checks the dialog's box, ends the request silently.
         if (!PreferenceStore.getFlag("OptionsSuppressed", core.getSettings().getOptions(), "SUPPRESSED_EDT_HANG", true)) return;
         // The prefix builds the resource keys for this reason, e.g. EDT_HANG_ plus TITLE gives
         // EDT_HANG_TITLE; the action token names the dialog while it is registered.
         prefix = "EDT_HANG_";
         actionToken = "EDTHang";
         if (saveMessage) {
            String title = Messages.getMessage("DIGEST-0021");
            String text = Messages.getText(SupportDialogs.class, prefix + "TEXT");
            attachments = new Vector(1);
            // Each attachment is an Object[] of title, text and type code; type 1 becomes a text
            // entry in gatherSupportData.
            attachments.addElement(new Object[] {title, text, Integer.valueOf(1)});
         }
         if (saveScreenshot) takeScreenshot = true;
      }
      else if (reason == REASON_APP_DIED) {
         // Same suppression check as for a hang, with its own flag; unlike a hang, this branch
         // never sets takeScreenshot, whatever the screenshot option says.
         if (!PreferenceStore.getFlag("OptionsSuppressed", core.getSettings().getOptions(), "SUPPRESSED_APP_DIED", true)) return;
         prefix = "APP_DIED_";
         actionToken = "AppDied";
         if (saveMessage) {
            String title = Messages.getMessage("DIGEST-0022");
            String text = Messages.getText(SupportDialogs.class, prefix + "TEXT");
            attachments = new Vector(1);
            attachments.addElement(new Object[] {title, text, Integer.valueOf(1)});
         }
      }
      else {
         // Any other reason code is ignored and nothing is shown.
         return;
      }
      // Only hang and crash reasons reach here with specifyOption true, so prefix and actionToken
      // are always set for the keys built below.
      if (specifyOption) {
         ChoiceDialog dialog = ChoiceDialog.create(frame.getDockingArea());
         dialog.addButton(Messages.getString(SupportDialogs.class, "REPORT_SUBMIT"));
         dialog.addButton(Messages.getString(SupportDialogs.class, "REPORT_SAVE"));
         dialog.addButton(Messages.getString(SupportDialogs.class, "REPORT_PREVIEW"));
         dialog.addButton(ChoiceDialog.SKIP);
         // Buttons are indexed in the order they were added: 0 submit, 1 save, 2 preview, 3 skip;
         // skip is the default.
         dialog.setDefaultButton(3);
         dialog.setCheckBox(Messages.getString(SupportDialogs.class, "DIALOG_FLAG"), false);
         dialog.setTitle(Messages.getString(SupportDialogs.class, prefix + "TITLE"));
         dialog.setMessage(Messages.getString(SupportDialogs.class, prefix + "MESSAGE"));
         dialog.setSize(500, 230);
         dialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_SUPPORT"));
         // The dialog is registered under the action token while it is open and unregistered once
         // its result and check box have been read.
         Messages.registerDialog(actionToken, dialog);
         int result = dialog.getResult();
         final boolean isChecked = dialog.isCheckBoxSelected();
         // Checking the box stores false for this reason's flag, so later requests with the same
         // reason return early at the suppression check; leaving it unchecked stores true.
         if (reason == REASON_EDT_HANG) {
            PreferenceStore.setFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_EDT_HANG", !isChecked);
         }
         else {
            PreferenceStore.setFlag("OptionsSuppressed", settings.getOptions(), "SUPPRESSED_APP_DIED", !isChecked);
         }
         Messages.unregisterDialog(actionToken);
         // Options 0, 1 and 2 are submit, save and preview; anything else cancels.
         if (result == 0 ||
             result == 1 ||
             result == 2) {
            // Preview (2) matches neither branch and keeps the default MODE_PREVIEW.
            if (result == 0) {
               generationMode = MODE_SUBMIT;
            }
            else if (result == 1) {
               generationMode = MODE_SAVE;
            }
         }
         else {
            // Skip, or any result outside 0 to 2, shows the reason's status text with the info
            // icon on the status bar and ends without gathering anything.
            String status = Messages.getString(SupportDialogs.class, prefix + "STATUS");
            URL imageUrl = IconCache.INFO;
            frame.getDockingArea().getStatusBar().showMessage(status, imageUrl, 20000);
            return;
         }
      }

      // The task gets the chosen mode, the message attachments (null if none were made), the files
      // and the per-kind flags.
      final Runnable worker = new SupportTask(generationMode, attachments, saveAttachment, files, saveLicense, saveLog, saveStatus, takeScreenshot);
      // A screenshot must be taken right away, before the screen changes.
      if (takeScreenshot) {
         worker.run();
      }
      else {
         // Otherwise a spinner status is shown and the task is queued on the Swing event thread,
         // so this method returns before any data is gathered.
         String status = Messages.getString(SupportDialogs.class, "STATUS_GATHERED");
         frame.getDockingArea().getStatusBar().showMessage(status, IconCache.SPINNER);
         SwingUtilities.invokeLater(worker);
      }
   }

   /**
    * Gathers the requested support data and previews, submits or saves it.
    *
    * @param mode MODE_PREVIEW shows the data chooser, MODE_SUBMIT and MODE_SAVE deliver directly.
    * @param attachments A Vector of Object[] each of which have 3 elements:
    * <ul>
    * <li> title - the title of the attachment </li>
    * <li> text - the text of the attachment </li>
    * <li> type - 1, 2 or 3, the kind of entry to create </li>
    * </ul>
    * @param files An array of File objects to add as attachments to the support message.
    * @param includeLicense whether or not to add the license entries
    * @param includeLog whether or not to add the log file
    * @param includeStatus whether or not to add the status entries
    * @param includeScreenshot whether or not to take a screenshot and add it
    */
   public static void gatherSupportData(final int mode, final Vector attachments, final File[] files,
                                        final boolean includeLicense, final boolean includeLog, final boolean includeStatus,
                                        final boolean includeScreenshot) {
      // All inputs come from the Messages singleton; each array below stays null when its kind was
      // not requested or had nothing in it.
      Messages core = Messages.getInstance();
      final MainFrame frame = core.getMainFrame();
      DigesterSettings settings = core.getSettings();
      I18nText i18n = core.getUserLocale();
      String productName = core.getDeployProperties().getProductName();
      // These properties, the watchdog, the status register and the file names are used only when
      // status entries are collected.
      Properties ps = DialogCache.buildSupportProperties(true);
      Watchdog watchdog = core.getWatchdog();
      StatusRegister statusRegister = core.getStatusRegister();
      String[] duFiles = core.getFiles();
      File settingsFile = core.getSettings().getConfigFile();
      Registration reg = core.getRegistration();
      Attachment[] messageEntries = null;
      FileAttachment[] fileAttachments = null;
      Attachment[] middles = null;
      LogFile[] logFiles = null;
      Attachment[] npfs = null;
      Screenshot[] screenshots = null;

      // Convert the Object[] attachments into entries.
      if (attachments != null && !attachments.isEmpty()) {
         // Starts empty and grows by one element per usable entry through ArrayUtils.append.
         messageEntries = new Attachment[0];
         for (Enumeration e = attachments.elements(); e.hasMoreElements(); ) {
            Object[] attachment = (Object[]) e.nextElement();
            String title = (String) attachment[0];
            String text = (String) attachment[1];
            // Type codes pick the ComposeDialog factory: 1 text, 2 panel, 3 component; any other
            // code leaves the entry null.
            int docType = ((Integer) attachment[2]).intValue();
            Attachment attachmentEntry = null;
            if (docType == 1)
               attachmentEntry = ComposeDialog.textEntry(title, text);
            else if (docType == 2)
               attachmentEntry = ComposeDialog.panelEntry(title, text);
            else if (docType == 3)
               attachmentEntry = ComposeDialog.componentEntry(title, text);
            // Entries with an unknown type, or a null from the factory, are dropped; e.g. a Vector
            // holding one {title, text, 1} array yields a one-element array with a text entry.
            if (attachmentEntry == null) continue;
            messageEntries = (Attachment[]) ArrayUtils.append(messageEntries, attachmentEntry);
         }
      }

      // Check for file attachments.
      if (files != null && files.length >= 1) {
         fileAttachments = new FileAttachment[0];
         for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // One attachment per File, kept in the order of the files array.
            FileAttachment bt = new FileAttachment(null, file, 1);
            fileAttachments = (FileAttachment[]) ArrayUtils.append(fileAttachments, bt);
         }
      }

      // Include the license entries if requested.
      if (includeLicense) {
         License regLicense = core.getLicense();
         // The license entries are built from the current license's licensee, key, expiry and
         // edition.
         middles = LicenseInfo.toAttachments(regLicense.getLicensee(), regLicense.getLicenseKey(), regLicense.getExpiry(), regLicense.getEdition());
      }

      // Grab the log file if requested.
      if (includeLog) {
         File logFile = core.getLogFile();
         // Describes the log by its name, absolute path and last-modified time as a Date;
         // getLogFile must return a file whenever includeLog is set, since it is dereferenced
         // directly.
         LogFile rf = new LogFile(logFile.getName(), logFile.getAbsolutePath(), new Date(logFile.lastModified()), null, logFile, productName, String.valueOf(i18n), i18n, 1);
         logFiles = new LogFile[] {rf};
      }

      // Grab the status registers if requested.
      if (includeStatus) {
         npfs = StatusReport.collect(ps, watchdog, statusRegister, DigesterGUI.getUsage(), duFiles, DialogCache.getProductName(),
                                     DialogCache.getProductVersion(), DialogCache.getCheckIcon(), DialogCache.getSplashIcon(), DialogCache.getLicenseInfo());
      }

      // Grab the screen shot if requested.
      if (includeScreenshot) {
         // captureAll may return several screenshots, and each one is added to the chooser later.
         screenshots = ScreenCapture.captureAll(true);
      }

      // Clears any status message, such as the spinner set in requestSupport, before a dialog
      // appears or delivery starts.
      frame.getDockingArea().getStatusBar().setMessage((String) null);
      // MODE_SUBMIT and MODE_SAVE skip the chooser and pass the gathered arrays, nulls included,
      // straight to delivery, with mode == MODE_SAVE as the save flag.
      if (mode == MODE_PREVIEW) {
         // Launch the data chooser and wait for the user.
         ComposeDialog bDialog = ComposeDialog.create(frame, null, null);
         SupportDataPane pane = bDialog.getPane();
         // Give the pane its own instance while keeping any shared one registered.
         DialogCache cache = DialogCache.getInstance();
         // If a shared LicenseInfo is registered, it is taken out and released so that the next
         // request yields a separate one for the pane; the shared one is then put back with set.
         // With no shared instance, the pane's copy is released right after being handed over.
         LicenseInfo shared = null;
         if (cache.hasSharedInstance(DialogCache.LICENSE_INFO)) {
            shared = (LicenseInfo) cache.request(DialogCache.LICENSE_INFO);
            cache.release(DialogCache.LICENSE_INFO);
         }
         pane.setLicenseInfo((LicenseInfo) cache.request(DialogCache.LICENSE_INFO));
         if (shared != null) {
            cache.set(DialogCache.LICENSE_INFO, shared);
         }
         else {
            cache.release(DialogCache.LICENSE_INFO);
         }
         Dimension dialogSize = bDialog.getSize();
         bDialog.setLocation(WindowUtil.getCenteredLocation(frame, dialogSize.width, dialogSize.height));
         // Registered under SupportDataChooser; the same name is removed from the settings once
         // the chooser returns.
         settings.registerWindow("SupportDataChooser", bDialog);
         bDialog.setCancelKey(KeyEvent.VK_ESCAPE);
         Messages.getInstance().registerDialog(bDialog);
         bDialog.setIconImage(frame.getIconImage());
         bDialog.setTitle(Messages.getString(DialogCache.class, "SUPPORT_DATA_CHOOSER_TITLE"));
         // Add the message attachments.
         if (messageEntries != null) {
            for (int i = 0; i < messageEntries.length; i++) {
               bDialog.addMessageEntry(messageEntries[i]);
            }
         }
         // Add the file attachments.
         if (fileAttachments != null) {
            for (int i = 0; i < fileAttachments.length; i++) {
               bDialog.addFile(fileAttachments[i]);
            }
         }
         // Add the license entries if requested.
         if (middles != null) {
            for (int i = 0; i < middles.length; i++) {
               bDialog.addLicenseEntry(middles[i]);
            }
         }
         // Add the log file if requested.
         if (logFiles != null) {
            for (int i = 0; i < logFiles.length; i++) {
               bDialog.addLogFile(logFiles[i]);
            }
         }
         // Add the status registers if gathered.
         if (npfs != null) {
            for (int i = 0; i < npfs.length; i++) {
               bDialog.addStatusEntry(npfs[i]);
            }
         }
         // Add the screen shots if gathered.
         if (screenshots != null) {
            for (int i = 0; i < screenshots.length; i++) {
               bDialog.addScreenshot(screenshots[i]);
            }
         }
         bDialog.setVisible(true);
         int choice = bDialog.getChoice();
         settings.removeSetting("SupportDataChooser");
         frame.getDockingArea().getStatusBar().setMessage((String) null);

         // Choice 1 submits the selected data, choice 3 saves it.
         if (choice == 1 || choice == 3) {
            SupportDelivery.deliver(bDialog.getMessageEntries(), bDialog.getFiles(), bDialog.getLicenseEntries(), bDialog.getLogFiles(),
                                    bDialog.getStatusEntries(), bDialog.getScreenshots(), settingsFile, reg, choice == 3,
                                    core.getDeployProperties(), frame, settings, frame.getDockingArea().getStatusBar(),
                                    frame.getDockingArea(), core.getLicense().getSerial());
         }
         // The dialog is disposed whatever the choice, after any delivery call has returned.
         bDialog.dispose();
      }
      else {
         // Deliver directly without showing the chooser.
         SupportDelivery.deliver(messageEntries, fileAttachments, middles, logFiles, npfs, screenshots,
                                 settingsFile, reg, mode == MODE_SAVE, core.getDeployProperties(), frame, settings,
                                 frame.getDockingArea().getStatusBar(), frame.getDockingArea(), core.getLicense().getSerial());
      }
   }

   /**
    * Opens an empty support data chooser.
    */
   public static void showSupportDataChooser() {
      Messages core = Messages.getInstance();
      MainFrame frame = core.getMainFrame();
      DigesterSettings settings = core.getSettings();
      // Launch the data chooser.
      ComposeDialog bDialog = ComposeDialog.create(frame, null, null);
      // Same setup as the preview path of gatherSupportData, except that no entries are added and
      // no choice is read here; the prepared dialog goes to SupportDelivery.openChooser.
      SupportDataPane pane = bDialog.getPane();
      // Give the pane its own instance while keeping any shared one registered.
      DialogCache cache = DialogCache.getInstance();
      LicenseInfo shared = null;
      // Swaps the shared LicenseInfo out so the pane gets its own, then restores it or releases
      // the pane's copy, as in gatherSupportData.
      if (cache.hasSharedInstance(DialogCache.LICENSE_INFO)) {
         shared = (LicenseInfo) cache.request(DialogCache.LICENSE_INFO);
         cache.release(DialogCache.LICENSE_INFO);
      }
      pane.setLicenseInfo((LicenseInfo) cache.request(DialogCache.LICENSE_INFO));
      if (shared != null) {
         cache.set(DialogCache.LICENSE_INFO, shared);
      }
      else {
         cache.release(DialogCache.LICENSE_INFO);
      }
      Dimension dialogSize = bDialog.getSize();
      bDialog.setLocation(WindowUtil.getCenteredLocation(frame, dialogSize.width, dialogSize.height));
      settings.registerWindow("SupportDataChooser", bDialog);
      bDialog.setCancelKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().registerDialog(bDialog);
      bDialog.setIconImage(frame.getIconImage());
      bDialog.setTitle(Messages.getString(DialogCache.class, "SUPPORT_DATA_CHOOSER_TITLE"));
      // The chooser receives the deploy properties and registration along with the frame, settings
      // and docking area the dialog was set up with.
      SupportDelivery.openChooser(core.getDeployProperties(), core.getRegistration(), frame, settings, frame.getDockingArea(), bDialog);
   }

   /**
    * Reason codes for requestSupport; any other value makes it return without doing anything.
    */
   public static final int REASON_USER = 1;
   public static final int REASON_EDT_HANG = 2;
   public static final int REASON_APP_DIED = 3;
   /**
    * Mode codes for gatherSupportData: MODE_PREVIEW, the default in requestSupport, shows the
    * chooser, while the other two deliver directly, MODE_SAVE setting the save flag.
    */
   public static final int MODE_PREVIEW = 1;
   public static final int MODE_SUBMIT = 2;
   public static final int MODE_SAVE = 3;
}
