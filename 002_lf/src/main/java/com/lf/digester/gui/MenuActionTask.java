/*
 * Runs one menu or button command by comparing the stored action command against each menu item's
 * action command in turn; the first match wins. Shared singletons supply the settings, cached
 * dialogs, edition and main frame at call time. The owner handler carries out the larger
 * operations such as config import and export, restart and quit. Simple commands finish inline,
 * usually with a status-bar message. Renaming, license-change follow-up and window resets are
 * handed to new named threads that receive this task and the frame. Several branches print or
 * swallow their exceptions, so a failed command does not propagate out of run.
 */
package com.lf.digester.gui;

import com.lf.commons.core.Environment;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.debug.EdtHangSimulator;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.fonts.FontManager;
import com.lf.commons.fonts.FontScaler;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileUtils;
import com.lf.commons.net.NetworkCheck;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.platform.CacheManager;
import com.lf.commons.platform.DiscountCalculator;
import com.lf.commons.platform.ProductLinks;
import com.lf.commons.dialog.CaptureDialog;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.dialog.RegisterDialog;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.swing.options.OptionStore;
import com.lf.commons.gui.status.PlafTab;
import com.lf.commons.diagnostics.UpdatePanel;
import com.lf.commons.dialog.IconType;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.DigesterEdition;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.ToolTipManager;

import org.apache.commons.vfs2.ClientPool;

class MenuActionTask implements Runnable {

  /**
   * Handler that performs the operations not done inline here, such as restart, quit, config
   * import and export, about and preferences.
   */
  final MainWindowHandler owner;

  /**
   * Compared with each menu item's action command; a value starting with language carries a locale
   * code after its first eight characters.
   */
  final String command;

  /**
   * Kept for the language branch, which casts its source to a check box menu item so it can untick
   * it when a restart is declined.
   */
  final ActionEvent event;

  MenuActionTask(MainWindowHandler handler, String actionCommand, ActionEvent actionEvent) {
    owner = handler;
    command = actionCommand;
    event = actionEvent;
  }

  /**
   * Executes the menu command given by the action command.
   */
  public void run() {

    // data
    DialogCache cache = DialogCache.getInstance();
    // Context is fetched from the Messages singleton on each run rather than held by the task, so
    // every command sees the current settings, edition and frame.
    Messages messages = Messages.getInstance();
    DigesterSettings settings = messages.getSettings();
    DigesterEdition edition = messages.getEdition();
    // Link set built from the deploy properties; the homepage, buy, uninstall and policy branches
    // read their URLs from it.
    ProductLinks urls = new ProductLinks(messages.getDeployProperties());
    MainFrame window = messages.getMainFrame();

    // handle actions
    if (command.equals(window.menuItemCheckFile_I18N.getActionCommand())) {
      MainWindowHandler.checkFiles();
    }

    // generate file
    else if (command.equals(window.menuItemGenerateFile_I18N.getActionCommand())) {
      MainWindowHandler.generateFiles();
    }

    // synchronize
    else if (command.equals(window.menuItemSync_I18N.getActionCommand())) {
      MainWindowHandler.showInfoDialog();
    }

    // tools - saveconfig
    else if (command.equals(window.menuItemSavePreferences_I18N.getActionCommand())) {
      // storeConfig reports success as a boolean; the error message stays up for 15000 against
      // 3000 for success.
      if (settings.storeConfig()) {
        String message = Messages.getString(MainWindowHandler.class, "CONFIG_SAVED");
        window.statusBar.showMessage(message, IconType.INFO, 3000);
      } else {
        String message = Messages.getString(MainWindowHandler.class, "CONFIG_SAVE_ERROR");
        window.statusBar.showMessage(message, IconType.ERROR, 15000);
      }
    }

    // import configuration file
    else if (command.equals(window.menuItemImportPreferences_I18N.getActionCommand())) {
      owner.importConfig();
    }

    // export configuration file
    else if (command.equals(window.menuItemExportPreferences_I18N.getActionCommand())) {
      owner.exportConfig();
    }

    // restart the application
    else if (command.equals(window.menuItemRestart_I18N.getActionCommand())) {
      // The base URL defaults to empty when the property is unset. If the JNLP prompt is declined,
      // or the app is not under Web Start, the installer prompt is asked next.
      String url = System.getProperty("com.lf.base.url", "");
      if (ArrayUtils.isWebStart() && MainWindowHandler.askRestartJnlp(url)) {
        owner.restartWithUrl(url, true);
      } else if (MainWindowHandler.askRestartInstaller()) {
        owner.restartApplication(true);
      }
      // Reached whenever neither restart call ends the process, including when both prompts are
      // declined, so the status bar then shows the restart-failed text.
      String message = Messages.getString(MainWindowHandler.class, "RESTART_FAILED");
      window.statusBar.showMessage(message, IconType.INFO, 5000);
    }

    // tools - exit
    else if (command.equals(window.menuItemExit_I18N.getActionCommand())) {
      owner.quitApplication(true, true);
    }

    // view - look and feel
    else if (command.equals(window.menuItemLookAndFeel_I18N.getActionCommand())) {
      // The status dialog is cached and shared; showPanel selects the look-and-feel tab before the
      // dialog is shown.
      StatusDialog dialog = (StatusDialog) cache.request(DialogCache.statusDialogId);
      dialog.showPanel(PlafTab.class.getName());
      dialog.setVisible(true);
    }

    // view - print window
    else if (command.equals(window.menuItemWindowPrint_I18N.getActionCommand())) {
      BufferedImage image = WindowUtil.capture(window);
      if (image != null)
        WindowUtil.print(image, "Digester Screen Shot", null);
    }

    // view - save window
    else if (command.equals(window.menuItemWindowSave_I18N.getActionCommand())) {
      // The stored message appears only when the capture is non-null, the save returns non-null
      // and a docking area exists. The short-circuit order keeps save from running on a null
      // image.
      BufferedImage image = WindowUtil.capture(window);
      if ((image != null)
          && (WindowUtil.save(image, window, "FileDialogShot", settings, null) != null)
          && (window.dockingArea != null)) {
        String message = Messages.getString(MainWindowHandler.class, "STORED_SELECTION");
        // The window and desktop capture commands post to the docking area's status bar, while
        // most other commands use the frame's own statusBar field.
        window.dockingArea.getStatusBar().showMessage(message, IconType.INFO, 3000);
      }
    }

    // view - copy window to clipboard
    else if (command.equals(window.menuItemWindowClipboard_I18N.getActionCommand())) {
      BufferedImage image = WindowUtil.capture(window);
      if (image != null) {
        WindowUtil.copyToClipboard(image);
        if (window.dockingArea != null) {
          String message = Messages.getString(MainWindowHandler.class, "COPIED_SELECTION");
          window.dockingArea.getStatusBar().showMessage(message, IconType.INFO, 3000);
        }
      }
    }

    // view - print desktop
    else if (command.equals(window.menuItemScreenPrint_I18N.getActionCommand())) {
      // The cast picks the capture overload taking a Component; the three desktop branches differ
      // from the window ones only in this null argument.
      BufferedImage image = WindowUtil.capture((Component) null);
      if (image != null)
        WindowUtil.print(image, "Digester Screen Shot", null);
    }

    // view - store desktop
    else if (command.equals(window.menuItemScreenSave_I18N.getActionCommand())) {
      BufferedImage image = WindowUtil.capture((Component) null);
      if ((image != null)
          && (WindowUtil.save(image, window, "FileDialogShot", settings, null) != null)
          && (window.dockingArea != null)) {
        String message = Messages.getString(MainWindowHandler.class, "STORED_SELECTION");
        window.dockingArea.getStatusBar().showMessage(message, IconType.INFO, 3000);
      }
    }

    // view - copy desktop to clipboard
    else if (command.equals(window.menuItemScreenClipboard_I18N.getActionCommand())) {
      BufferedImage image = WindowUtil.capture((Component) null);
      if (image != null) {
        WindowUtil.copyToClipboard(image);
        if (window.dockingArea != null) {
          String message = Messages.getString(MainWindowHandler.class, "COPIED_SELECTION");
          window.dockingArea.getStatusBar().showMessage(message, IconType.INFO, 3000);
        }
      }
    }

    // view - capture tray window
    else if (command.equals(window.menuItemCapture_I18N.getActionCommand())) {
      // The cached dialog is shown only if hidden and then raised, so repeating the command brings
      // an open capture window to the front instead of reopening it.
      CaptureDialog capture = (CaptureDialog) cache.request(DialogCache.captureDialogId);
      if (!capture.isVisible()) {
        capture.setVisible(true);
      }
      capture.toFront();
    }

    // options - larger fonts
    else if (command.equals(window.menuItemLargerFonts_I18N.getActionCommand())) {
      // The scale is a percentage stored under OptionsGUI with 100 as default, and each step adds
      // 10. From the default one click gives 110, which the message shows as (110). The value is
      // applied to the scaler before it is saved.
      FontScaler scaler = FontManager.getScaler();
      int i = OptionStore.intSetting("OptionsGUI", settings.getPreferences(), 100);
      i += 10;
      scaler.setScale(i, true);
      OptionStore.setIntSetting("OptionsGUI", settings.getPreferences(), i);
      String message = Messages.format(MainWindowHandler.class, "LARGER_FONTS", new String[] { "(%value%)" },
          new String[] { String.valueOf(i) });
      window.statusBar.showMessage(message, IconType.INFO, 5000);
    }

    // options - smaller fonts
    else if (command.equals(window.menuItemSmallerFonts_I18N.getActionCommand())) {
      FontScaler scaler = FontManager.getScaler();
      // Mirrors the larger-fonts branch with a step of minus 10; from 100 one click gives 90.
      int i = OptionStore.intSetting("OptionsGUI", settings.getPreferences(), 100);
      i -= 10;
      scaler.setScale(i, true);
      OptionStore.setIntSetting("OptionsGUI", settings.getPreferences(), i);
      String message = Messages.format(MainWindowHandler.class, "SMALLER_FONTS", new String[] { "(%value%)" },
          new String[] { String.valueOf(i) });
      window.statusBar.showMessage(message, IconType.INFO, 5000);
    }

    // options - reset fonts
    else if (command.equals(window.menuItemResetFonts_I18N.getActionCommand())) {
      FontScaler scaler = FontManager.getScaler();
      // Reset writes 100 directly instead of reading the stored value, so the scaler and the
      // stored option agree again.
      int i = 100;
      scaler.setScale(i, true);
      OptionStore.setIntSetting("OptionsGUI", settings.getPreferences(), i);
      String message = Messages.getString(MainWindowHandler.class, "RESET_FONTS");
      window.statusBar.showMessage(message, IconType.INFO, 5000);
    }

    // options - release caches
    else if (command.equals(window.menuItemRelease_I18N.getActionCommand())) {
      CacheManager.releaseAll();
      String message = Messages.getString(MainWindowHandler.class, "CACHES_RELEASED");
      window.statusBar.showMessage(message, IconType.INFO, 5000);
    }

    // options - set maximum memory
    else if (command.equals(window.menuItemMaxMem_I18N.getActionCommand())) {
      owner.chooseMaxMemory();
    }

    // options - call gc
    else if (command.equals(window.menuItemGC_I18N.getActionCommand())) {
      window.statusBar.getMemoryMonitor().collectGarbage();
      String message = Messages.getString(MainWindowHandler.class, "GARBAGE_COLLECTED");
      window.statusBar.showMessage(message, IconType.INFO, 5000);
    }

    // help - manual
    else if (command.equals(window.menuItemManual_I18N.getActionCommand())) {
      owner.openManual();
    }

    // help - help
    else if (command.equals(window.menuItemHelp_I18N.getActionCommand())) {
      // The help id is resolved through the digester Messages, then shown by the commons Messages
      // class of the same simple name, hence the fully qualified call.
      String helpId = Messages.getHelpId("DIGESTER_HELP_ID_OVERVIEW");
      com.lf.commons.core.Messages.showHelp(helpId);
    }

    // help - release notes
    else if (command.equals(window.menuItemNotes_I18N.getActionCommand())) {
      // Like the capture dialog, the cached notes dialog is opened only if hidden and then brought
      // to the front.
      BaseDialog notes = (BaseDialog) cache.request(DialogCache.releaseNotesId);
      if (!notes.isVisible()) {
        notes.setVisible(true);
      }
      notes.toFront();
    }

    // help - visit our homepage
    else if (command.equals(window.menuItemHomepage_I18N.getActionCommand())) {
      // A failure to open the page is printed and otherwise ignored.
      String homepage = urls.getHomepage().toString();
      try {
        ArrayUtils.openUrl(homepage);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // help - update via internet
    else if (command.equals(window.menuItemUpdate_I18N.getActionCommand())) {
      StatusDialog dialog = (StatusDialog) cache.request(DialogCache.statusDialogId);
      dialog.showPanel(UpdatePanel.class.getName());
      // the task waits for the (modal) dialog to show, then starts the check
      new UpdateDialogTask(this, 1, dialog).execute();
      // The task is started before this call because setVisible on a modal dialog blocks this
      // thread until the dialog closes.
      dialog.setVisible(true);
    }

    // help - support
    else if (command.equals(window.menuItemSupport_I18N.getActionCommand())) {
      SupportDialogs.requestSupport(SupportDialogs.REASON_USER, null);
    }

    // help - buy
    else if (command.equals(window.menuItemBuy_I18N.getActionCommand())) {
      // get url and open web page
      String buyUrl = urls.getBuyUrl().toString();
      try {
        ArrayUtils.openUrl(buyUrl);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // help - license
    else if (command.equals(window.menuItemRegister_I18N.getActionCommand())) {
      // The register dialog edits a copy of the edition. If copying throws, the copy stays null
      // and the command ends without opening the dialog.
      DigesterEdition edition2 = null;
      try {
        edition2 = (DigesterEdition) messages.getEdition().copy();
      } catch (Exception e) {
        // ignored
      }
      if (edition2 == null) {
        return;
      }
      // getLicense is read right after setVisible returns to decide whether the registration was
      // accepted.
      RegisterDialog dialogRegister = (RegisterDialog) cache.request(DialogCache.registerDialogId);
      dialogRegister.setLicense(edition2);
      dialogRegister.setVisible(true);
      if (dialogRegister.getLicense() != null) {
        // Only an accepted registration replaces the current edition with the edited copy;
        // otherwise the current edition is kept.
        messages.setEdition(edition2);
        try {
          // Nothing is written when the edition yields no license bytes. Otherwise the license
          // file is rewritten and the marker file is made to match isLicensed: created empty when
          // licensed, deleted when not.
          byte[] bytes = messages.getEdition().getLicenseBytes();
          if (bytes != null) {
            // write the license file
            FileUtils.writeFile(messages.getLicenseFile().toString(), bytes);
            // create or remove the license marker file
            File markerFile = messages.getEvaluationFile();
            if (messages.getEdition().isLicensed()) {
              if (!markerFile.exists()) {
                FileUtils.writeFile(markerFile.toString(), new byte[0]);
              }
            } else if (markerFile.exists()) {
              markerFile.delete();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // update menus
        new Thread(new LicenseChangedTask(this, window), "[digester] Digester Register")
            .start();
      } else {
        // A declined or cancelled registration only reports that the license is unchanged; no
        // thread is started.
        String message = Messages.getString(MainWindowHandler.class, "LICENSE_UNCHANGED");
        window.statusBar.showMessage(message, IconType.INFO, 5000);
      }
    }

    // help - about
    else if (command.equals(window.menuItemAbout_I18N.getActionCommand())) {
      owner.handleAbout(null);
    }

    // options - tooltips
    else if (command.equals(window.menuItemTooltips_I18N.getActionCommand())) {
      // The check box has already toggled when this runs, so its selection switches all Swing
      // tooltips on or off through the shared ToolTipManager.
      ToolTipManager.sharedInstance().setEnabled(window.menuItemTooltips_I18N.isSelected());
    }

    // language
    else if (command.startsWith("language")) {
      // Any failure while parsing the code or restarting is swallowed by the catch below.
      try {
        // The eight characters of the language prefix are dropped, so a command such as
        // languagede_DE yields de_DE for parsing.
        String code = command.substring(8);
        I18nText loc = I18nText.parse(code);
        if (ArrayUtils.isWebStart()) {
          // show the JNLP restart dialog if the locale switch supported
          Vector locales = ArrayUtils.getRestartLocales();
          String restartUrl = System.getProperty("com.lf.restart.url", "");
          // Under Web Start the switch is offered only when the restart locale list contains the
          // parsed locale and a restart URL is set.
          if ((locales != null) && (locales.contains(loc)) && (restartUrl.length() > 0)) {
            // replace or append the locale parameter of the url
            String pattern = "(locale=[a-z]{2,3}_[A-Z]{2})";
            // If removing the first match shortens the string, a locale parameter is present and
            // is replaced in place, for example locale=en_US becoming locale=de_DE. Otherwise the
            // parameter is appended, with ? after a bare .jnlp URL and & after one that already
            // has a query.
            if (restartUrl.replaceFirst(pattern, "").length() < restartUrl.length()) {
              restartUrl = restartUrl.replaceFirst(pattern, "locale=" + loc.toString());
            } else if (restartUrl.endsWith(".jnlp")) {
              restartUrl += "?locale=" + loc.toString();
            } else {
              restartUrl += "&locale=" + loc.toString();
            }
            if (MainWindowHandler.askRestartJnlp(restartUrl)) {
              // The locale list is cleared before restarting. Declining instead unticks the chosen
              // item, so the menu does not mark a locale that was not applied.
              locales.removeAllElements();
              owner.restartWithUrl(restartUrl, true);
            } else {
              ((JCheckBoxMenuItem) event.getSource()).setSelected(false);
            }
          }
          // Whenever the list exists it is cleared after the check, also when the locale was not
          // offered.
          if (locales != null) {
            locales.removeAllElements();
          }
        } else if (ArrayUtils.isLauncher()) {
          // Webstart Installer: Handle locale switch by restarting the application.
          if (MainWindowHandler.askRestartInstaller()) {
            // On the launcher path the locale is set on Messages before the restart is requested;
            // declining unticks the item.
            messages.setLocale(loc);
            owner.restartApplication(true);
          } else {
            ((JCheckBoxMenuItem) event.getSource()).setSelected(false);
          }
        }
      } catch (Exception e) {
        // ignored
      }
    }

    // Digester - reset windows
    else if (command.equals(window.menuResetWindows_I18N.getActionCommand())) {
      // Reset is button index 0 and Cancel index 1, with Cancel as the default; only a result of 0
      // starts the reset thread.
      ChoiceDialog choice = ChoiceDialog.create(window.dockingArea);
      choice.addButton(ChoiceDialog.YES).setText(Messages.getString(MainWindowHandler.class, "BUTTON_RESET"));
      choice.addButton(ChoiceDialog.CANCEL);
      choice.setMessage(Messages.getString(MainWindowHandler.class, "RESET_WINDOWS"));
      choice.setDefaultButton(1);
      choice.setSize(440, 220);
      choice.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RESET_WINDOWS"));
      String fileName = "ResetWindows";
      // The dialog is registered under a name only while it is shown and unregistered as soon as
      // showDialog returns.
      Messages.registerDialog(fileName, choice);
      int i = choice.showDialog();
      Messages.unregisterDialog(fileName);
      if (i == 0) {
        new Thread(new ResetWindowsTask(this, window), "[digester] Digester Reset")
            .start();
      }
    }

    // Webstart Installer - control panel
    else if (command.equals(window.menuItemControlPanel_I18N.getActionCommand())) {
      ArrayUtils.runLauncher("-viewer");
    }

    // Webstart Installer - uninstaller
    else if (command.equals(window.menuItemUninstall_I18N.getActionCommand())
        || command.equals(window.menuItemCleanUninstall_I18N.getActionCommand())) {

      // verify that webstart is supported
      String ws_base_url = System.getProperty("com.lf.restart.url", "");
      // The base URL is read before the Web Start check; outside Web Start the command does
      // nothing.
      if (!ArrayUtils.isWebStart()) {
        return;
      }
      // The clean variant differs from the plain one in the prompt text and in deleting the work
      // directory before the process exits.
      boolean reset = command.equals(window.menuItemCleanUninstall_I18N.getActionCommand());

      // show confirm uninstallation dialog
      ChoiceDialog choice = ChoiceDialog.createQuestion(window.dockingArea);
      choice.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_UNINSTALL"));
      String key = reset ? "ASK_CLEAN_UNINSTALL" : "ASK_UNINSTALL";
      choice.setMessage(Messages.getString(MainWindowHandler.class, key));
      choice.setEscapeKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().addShortcutMenu(choice);
      choice.setSize(new Dimension(440, 220));
      // Uninstall is index 0 and Cancel index 1. Only a result of 1 stops the command; any other
      // index goes on to uninstall.
      choice.addButton(Messages.getString(MainWindowHandler.class, "BUTTON_UNINSTALL"));
      choice.addButton(ChoiceDialog.CANCEL);
      choice.setDefaultButton(1);
      String fileName = "Uninstall";
      Messages.registerDialog(fileName, choice);
      int i = choice.showDialog();
      Messages.unregisterDialog(fileName);
      if (i == 1) {
        return;
      }

      // perform the uninstallation...
      ArrayUtils.runLauncher("-uninstall " + ws_base_url);

      // page to open after the uninstallation
      URL uninstalledURL = urls.getUninstallUrl();

      // clean uninstall: remove the local application directory and exit
      if (reset) {
        // The clean path quits before deleting the work directory and ends the process with
        // exit(0), so it never reaches the normal quit in the other branch.
        owner.quitApplication(false, false);

        File dir = messages.getWorkDir();
        FileUtils.delete(dir, false);
        FileUtils.delete(dir, true);

        // The uninstall page is opened only when its URL is set, the edition read at the start of
        // run is licensed, and NetworkCheck.isOnline(5000) succeeds.
        if ((uninstalledURL != null) && edition.isLicensed()) {
          if (NetworkCheck.isOnline(5000)) {
            ArrayUtils.openUrl(String.valueOf(uninstalledURL));
          }
        }

        Messages.exit(0);
      }

      // quit
      else {
        // The plain path runs the same page check, then quits normally.
        if ((uninstalledURL != null) && edition.isLicensed()) {
          if (NetworkCheck.isOnline(5000)) {
            ArrayUtils.openUrl(String.valueOf(uninstalledURL));
          }
        }
        owner.quitApplication(true, true);
      }
    }

    // properties - start preferences dialog
    else if (command.equals(window.menuItemPreferences_I18N.getActionCommand())) {
      owner.handlePreferences(null);
    }

    // properties - emulate long operation
    else if (command.equals(window.menuItemEDTHang_I18N.getActionCommand())) {
      // The delay comes from OptionsGUI with 15 as default, and one is added before blocking, so
      // the default passes 16 to the simulator.
      int delayInSeconds = OptionStore.delaySetting("OptionsGUI", settings.getPreferences(),
          15);
      EdtHangSimulator.block(window.dockingArea, delayInSeconds + 1);
    }

    // properties - touch file
    else if (command.equals(window.menuItemTouchFile_I18N.getActionCommand())) {
      // Every selected file in the first dialog host gets the same modification instant. A failure
      // skips the remaining files, but the host is refreshed either way.
      final Dockable[] views = window.dockingArea.getHosts(DialogHost.class);
      if (views.length >= 1) {
        final DialogHost host = (DialogHost) views[0];
        File[] files = host.getSelectedFiles();
        try {
          Date date = new Date();
          for (File element : files) {
            element.setLastModified(date.getTime());
          }
        } catch (Exception e) {
          // ignored
        }
        host.refresh();
      }
    }

    // properties - agree to crypto policy and restart
    else if (command.equals(window.menuItemResetPolicy_I18N.getActionCommand())) {
      // Without the crypto policy installed only a message is shown. Otherwise the policy text is
      // read from the policy URL and, once confirmed, the app restarts through JNLP or the
      // launcher, or simply quits, depending on how it was started.
      if (!PgpKeyRing.isPolicyInstalled()) {
        String message = Messages.getString(MainWindowHandler.class, "JCE_POLICY");
        window.dockingArea.getStatusBar().showMessage(message, IconType.INFO, 5000);
      } else {
        String policyText = ProductLinks.readText(urls.getPolicyUrl());
        if (ChoiceDialog
            .confirm(messages.getMainFrame(), policyText)) {
          if (ArrayUtils.isWebStart()) {
            String restartUrl = System.getProperty("com.lf.restart.url", "");
            messages.getMainWindowHandler().restartWithUrl(restartUrl,
                false);
          } else if (ArrayUtils.isLauncher()) {
            messages.getMainWindowHandler().restartApplication(false);
          } else {
            messages.getMainWindowHandler().quitApplication(true, false);
          }
        }
      }
    }

    // properties - report status
    else if (command.equals(window.menuItemStatusReport_I18N.getActionCommand())) {
      SupportDialogs.showSupportDataChooser();
    }

    // properties - calculate discount
    else if (command.equals(window.menuItemCalcDiscount_I18N.getActionCommand())) {
      DiscountCalculator.show(window);
    }

    // properties - vfs debug
    else if (command.equals(window.menuItemVFSDebug_I18N.getActionCommand())) {
      ClientPool.getSharedInstance().debugPrint();
    }

    // properties - vfs defaults
    else if (command.equals(window.menuItemVFSDefaults_I18N.getActionCommand())) {
      // Needs a report host and ends without one. The shared Environment is reset before the host
      // reapplies defaults and reloads, so the reload runs against the reset environment.
      final Dockable[] views = window.dockingArea.getHosts(ReportHost.class);
      if (views.length == 0)
        return;
      ReportHost host = (ReportHost) views[0];
      Environment.getInstance().reset();
      host.applyDefaults();
      host.reload();
    }

    // button go - quick check
    else if (command.equals(window.buttonGo_I18N.getActionCommand())) {
      MainWindowHandler.quickCheck();
    }

    // dreambox rename
    else if (command.equals(window.menuItemDreamboxRename_I18N.getActionCommand())) {
      // Renaming runs on its own named thread, so the file moves do not hold up this task.
      new Thread(new DreamboxRenameTask(this, window), "[digester] Digester Dreambox")
          .start();
    }

    // inspection - show the version of a java class file
    else if (command.equals(window.menuItemJavaClass_I18N.getActionCommand())) {
      // Only .class files are offered; a null result skips the branch, and only the first chosen
      // file is read.
      FileExtensionFilter[] filters = new FileExtensionFilter[] { new FileExtensionFilter(new String[] { "class" }, "Java Class", true,
          "class") };
      File[] file = FileChooserDialog.chooseFiles(window,
          Messages.getString(MainWindowHandler.class, "JAVA_CLASS_DIALOG_TITLE"),
          Messages.getHelpId("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE"),
          filters, true, null, 0, false, null,
          settings, "FileDialogCheck", FileChooserDialog.DEFAULT_MODE, null, null, null, null);
      if (file != null) {
        try {
          byte[] bytes = FileUtils.readBytes(file[0]);
          // The class file header keeps the major version in bytes 6 and 7, after the four-byte
          // magic number and the two-byte minor version.
          int major = (bytes[6] & 0xFF) * 256 + bytes[7] & 0xFF;
          System.out.println("major=" + major);
          String javaVersion = "?";
          // Only majors 45 to 51 are mapped; any other value is shown as ?.
          if (major == 51) {
            javaVersion = "J2SE 7";
          } else if (major == 50) {
            javaVersion = "J2SE 6.0";
          } else if (major == 49) {
            javaVersion = "J2SE 5.0";
          } else if (major == 48) {
            javaVersion = "JDK 1.4";
          } else if (major == 47) {
            javaVersion = "JDK 1.3";
          } else if (major == 46) {
            javaVersion = "JDK 1.2";
          } else if (major == 45) {
            javaVersion = "JDK 1.1";
          }
          String message = Messages.format(MainWindowHandler.class, "JAVA_CLASS_VERSION", new String[] { "%major%",
              "%java%" }, new String[] { String.valueOf(major), javaVersion });
          // Read failures, including a file shorter than eight bytes, are caught below, and no
          // message is shown.
          window.statusBar.showMessage(message, IconType.INFO);
        } catch (Exception e2) {
          // ignored
        }
      }
    }

  }

}
