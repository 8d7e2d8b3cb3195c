package com.lf.digester.core;

import com.lf.commons.core.HelpTopics;
import com.lf.commons.gui.HelpDialog;
import com.lf.commons.util.VectorMap;

import java.util.Hashtable;
import java.util.logging.Level;

import javax.help.HelpSet;

/**
 * Overrides the lookup, table and display hooks of HelpTopics, so callers holding a HelpTopics
 * reference reach this class's table through getHelpUrl and getHelpTopics.
 */
public class DigesterHelpTopics extends HelpTopics {

  //=============================
  // Constructors

  public DigesterHelpTopics() {
    // helpTopics is an instance field with an initializer, and Java runs such initializers only
    // after super() returns, so the puts below find a ready table; any overridden method reached
    // from the superclass constructor would still see helpTopics as null.
    super();
    // Keys in this first block are written as literal strings rather than constants of this class;
    // lookups match keys exactly, so each literal must match, character for character, the ID its
    // caller passes, or getHelpUrl will not find it.
    helpTopics.put("COMMONS_HELP_ID_PGP_KEY_DIALOG", "javahelp://digester?mapid=html.pgpmenu#manage");
    helpTopics.put("COMMONS_HELP_ID_PGP_IMPORT_WIZARD", "javahelp://digester?mapid=html.pgpmenu#import");
    helpTopics.put("COMMONS_HELP_ID_PGP_EXPORT_WIZARD", "javahelp://digester?mapid=html.pgpmenu#export");
    helpTopics.put("COMMONS_HELP_ID_PGP_GENKEY_WIZARD", "javahelp://digester?mapid=html.pgpmenu#new");
    helpTopics.put("COMMONS_HELP_ID_SAVE_SUPPORT_DATA", "javahelp://digester?mapid=html.helpmenu#report");
    // A few IDs are stored with an empty URL rather than left out, so they still appear as keys in
    // the table returned by getHelpTopics, and getHelpUrl returns that stored string for them.
    helpTopics.put("COMMONS_HELP_ID_OPEN_SUPPORT_DATA", "");
    // Several IDs share one target page and anchor, as here and on the save-support line above;
    // put stores each key on its own, so changing one entry's URL leaves the others that shared it
    // untouched.
    helpTopics.put("COMMONS_HELP_ID_UPLOAD_SUPPORT_DATA", "javahelp://digester?mapid=html.helpmenu#report");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_CRYPTO_RESULT_DELETE_RETRY", "");
    helpTopics.put("COMMONS_HELP_ID_JOOMLA_ACCESS", "");
    helpTopics.put("COMMONS_HELP_ID_REGEX", "javahelp://digester?mapid=html.regex");
    helpTopics.put("COMMONS_HELP_ID_FILE_SYSTEM_WINDOW", "javahelp://digester?mapid=html.filesystemwindow");
    helpTopics.put("COMMONS_HELP_ID_VFS_WINDOW", "javahelp://digester?mapid=html.vfswindow");
    helpTopics.put("COMMONS_HELP_ID_FIND_WINDOW", "javahelp://digester?mapid=html.searchwindow");
    helpTopics.put("COMMONS_HELP_ID_TASK_WINDOW", "javahelp://digester?mapid=html.taskwindow");
    helpTopics.put("COMMONS_HELP_ID_OUTPUT_WINDOW", "javahelp://digester?mapid=html.outputwindow");
    helpTopics.put("COMMONS_HELP_ID_RESULTS_WINDOW", "javahelp://digester?mapid=html.resultswindow");
    helpTopics.put("COMMONS_HELP_ID_FIND_RESULTS_WINDOW", "javahelp://digester?mapid=html.searchresultswindow");
    helpTopics.put("COMMONS_HELP_ID_EDITOR_WINDOW", "javahelp://digester?mapid=html.editorwindow");
    helpTopics.put("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW", "");
    helpTopics.put("COMMONS_HELP_ID_MULTIVIEW_OPTIONS_WINDOW", "");
    helpTopics.put("COMMONS_HELP_ID_FILE_SEARCH_VIEW", "javahelp://digester?mapid=html.searchwindow");
    helpTopics.put("COMMONS_HELP_ID_TABLE_SEARCH_VIEW", "");
    helpTopics.put("COMMONS_HELP_ID_DATABASE_UPDATE_LOG_WINDOW", "");
    helpTopics.put("COMMONS_HELP_ID_OUTPUT_WINDOW_LOGFILE_TAB", "javahelp://digester?mapid=html.outputwindow");
    helpTopics.put("COMMONS_HELP_ID_FILE_FIND_RESULTS_TAB", "javahelp://digester?mapid=html.searchresultswindow");
    helpTopics.put("COMMONS_HELP_ID_URL_FIND_RESULTS_TAB", "javahelp://digester?mapid=html.searchresultswindow");
    // The part after # selects an anchor inside the page named by mapid; entries without #, such
    // as the window entries just above, point at the page as a whole.
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_JNLP_CHECKER", "javahelp://digester?mapid=html.filemenu#restart");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_MANUAL_CHECKER", "javahelp://digester?mapid=html.helpmenu#manual");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_MANUAL_DOWNLOADER", "javahelp://digester?mapid=html.helpmenu#manual");
    helpTopics.put("COMMONS_HELP_ID_CAPTURE_DIALOG", "javahelp://digester?mapid=html.windowmenu#screenshot");
    helpTopics.put("COMMONS_HELP_ID_NOTES_DIALOG", "javahelp://digester?mapid=html.helpmenu#notes");
    helpTopics.put("COMMONS_HELP_ID_REGISTER_DIALOG", "javahelp://digester?mapid=html.helpmenu#register");
    helpTopics.put("COMMONS_HELP_ID_STATUS_DIALOG", "javahelp://digester?mapid=html.helpmenu#about");
    helpTopics.put("COMMONS_HELP_ID_INPUT_DIALOG_MEMORY", "javahelp://digester?mapid=html.optionsmenu#memory");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_RESET_WINDOWS", "javahelp://digester?mapid=html.windowmenu#reset");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_JNLP_RETRY", "javahelp://digester?mapid=html.filemenu#restart");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_EXIT_TASKS", "javahelp://digester?mapid=html.filemenu#exit");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_MANUAL_RETRY", "javahelp://digester?mapid=html.helpmenu#manual");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_OUT_OF_MEMORY", "javahelp://digester?mapid=html.statusbar");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_SAVE_RETRY", "javahelp://digester?mapid=html.filemenu#exit");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_EXPORT", "javahelp://digester?mapid=html.filemenu#options");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_EXPORT_RETRY", "javahelp://digester?mapid=html.filemenu#options");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_IMPORT", "javahelp://digester?mapid=html.filemenu#options");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_UNINSTALL", "javahelp://digester?mapid=html.optionsmenu#webstart");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART_INSTALLER", "javahelp://digester?mapid=html.filemenu#restart");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART_JNLP", "javahelp://digester?mapid=html.filemenu#restart");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_RESTART", "javahelp://digester?mapid=html.filemenu#restart");
    helpTopics.put("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_IMPORT", "javahelp://digester?mapid=html.filemenu#options");
    helpTopics.put("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPTIONS_EXPORT", "javahelp://digester?mapid=html.filemenu#options");
    helpTopics.put("COMMONS_HELP_ID_OPTIONS_DIALOG", "javahelp://digester?mapid=html.options");
    helpTopics.put("COMMONS_HELP_ID_SUPPORT_DATA_CHOOSER", "javahelp://digester?mapid=html.helpmenu#report");
    helpTopics.put("COMMONS_HELP_ID_DOWNLOAD_DIALOG", "javahelp://digester?mapid=html.quickcheck");
    helpTopics.put("COMMONS_HELP_ID_CHOICE_DIALOG_RESET_UKS", "javahelp://digester?mapid=html.pgpmenu#strength");
    helpTopics.put("COMMONS_HELP_ID_STATUS_DIALOG_3RD_PARTY", "javahelp://digester?mapid=html.3rdparty");
    // These keys are the static constants declared below; they are compile-time constants set
    // before any instance exists, so using them here ahead of their declaration is valid, and each
    // stores its DIGESTER_HELP_ID_ string as the key.
    helpTopics.put(helpIdOverview, "javahelp://digester?mapid=html.mainwindow");
    helpTopics.put(helpIdCheckWindow, "javahelp://digester?mapid=html.checkwindow");
    helpTopics.put(helpIdGenerateWindow, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdResultsWindowCheckTab, "javahelp://digester?mapid=html.resultswindow");
    helpTopics.put(helpIdResultsWindowGenerateTab, "javahelp://digester?mapid=html.resultswindow");
    helpTopics.put(helpIdTaskDialogChecker, "javahelp://digester?mapid=html.checkwindow#check");
    helpTopics.put(helpIdTaskDialogGenerator, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdTaskDialogDigestSaver, "javahelp://digester?mapid=html.resultswindow");
    helpTopics.put(helpIdGenerateWizard, "javahelp://digester?mapid=html.filemenu#generate");
    helpTopics.put(helpIdChoiceDialogCheckerMaxFiles, "javahelp://digester?mapid=html.checkwindow");
    helpTopics.put(helpIdChoiceDialogCheckerMaxLength, "javahelp://digester?mapid=html.checkwindow");
    helpTopics.put(helpIdChoiceDialogGeneratorMaxFiles, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdChoiceDialogGeneratorMaxLength, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdFileSystemDialogSaveDigests, "javahelp://digester?mapid=html.resultswindow");
    helpTopics.put(helpIdVfsDialogSaveDigests, "javahelp://digester?mapid=html.resultswindow");
    helpTopics.put(helpIdFileSystemDialogChoose, "javahelp://digester?mapid=html.filemenu#check");
    helpTopics.put(helpIdCheckCliArgs, "javahelp://digester?mapid=html.checkwindow#cliargs");
    helpTopics.put(helpIdCheckAnt, "javahelp://digester?mapid=html.checkwindow#ant");
    helpTopics.put(helpIdGenerateCliArgs, "javahelp://digester?mapid=html.generatewindow#cliargs");
    helpTopics.put(helpIdGenerateAnt, "javahelp://digester?mapid=html.generatewindow#ant");
    // The refresh entries reuse the generate window's cliargs and ant anchors, so refresh and
    // generate arguments open the same help section.
    helpTopics.put(helpIdRefreshCliArgs, "javahelp://digester?mapid=html.generatewindow#cliargs");
    helpTopics.put(helpIdRefreshAnt, "javahelp://digester?mapid=html.generatewindow#ant");
    helpTopics.put(helpIdChoiceDialogCheckerMaxUrls, "javahelp://digester?mapid=html.checkwindow");
    helpTopics.put(helpIdChoiceDialogCheckerMaxUrlsLength, "javahelp://digester?mapid=html.checkwindow");
    helpTopics.put(helpIdFileSystemDialogCheckerDownloads, "javahelp://digester?mapid=html.checkwindow");
    // The dialogs that add, rename or delete sync targets share the syncwindow #entries anchor
    // with the preselect dialog further down, so a change to that anchor affects all of them.
    helpTopics.put(helpIdFileSystemDialogAddSourcetarget, "javahelp://digester?mapid=html.syncwindow#entries");
    helpTopics.put(helpIdVfsDialogAddSourcetarget, "javahelp://digester?mapid=html.syncwindow#entries");
    helpTopics.put(helpIdInputDialogRenameSyncTarget, "javahelp://digester?mapid=html.syncwindow#entries");
    helpTopics.put(helpIdInputDialogAddSyncTarget, "javahelp://digester?mapid=html.syncwindow#entries");
    helpTopics.put(helpIdChoiceDialogTargetDelete, "javahelp://digester?mapid=html.syncwindow#entries");
    helpTopics.put(helpIdSyncCliArgs, "javahelp://digester?mapid=html.syncwindow#cliargs");
    helpTopics.put(helpIdSyncAnt, "javahelp://digester?mapid=html.syncwindow#ant");
    helpTopics.put(helpIdTaskDialogSynchronizer, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdResultsWindowTransferTab, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdSyncPreselectDialog, "javahelp://digester?mapid=html.syncwindow#entries");
    // The max-files, max-length and max-URL entries of the checker, generator and sync go to the
    // window of the same task without an anchor: checkwindow for the checker, generatewindow for
    // the generator and syncwindow for sync.
    helpTopics.put(helpIdChoiceDialogGenerateDataLoss, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdChoiceDialogGeneratorMaxUrls, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdChoiceDialogGeneratorMaxUrlsLength, "javahelp://digester?mapid=html.generatewindow");
    helpTopics.put(helpIdChoiceDialogSyncMaxFiles, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdChoiceDialogSyncMaxLength, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdChoiceDialogSyncMaxUrls, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdChoiceDialogSyncMaxUrlsLength, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdChoiceDialogSyncDataLoss, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdChoiceDialogSyncGenerateOptions, "javahelp://digester?mapid=html.syncwindow");
    helpTopics.put(helpIdTransferCustom, "javahelp://digester?mapid=html.syncwindow#start");
    helpTopics.put(helpIdSyncWizard, "javahelp://digester?mapid=html.filemenu#sync");
    helpTopics.put(helpIdGenerateUrlEdit, "javahelp://digester?mapid=html.generatewindow#pgp");
    helpTopics.put(helpIdUrlCheck, "javahelp://digester?mapid=html.quickcheck");
    helpTopics.put(helpIdSyncWindow, "javahelp://digester?mapid=html.syncwindow");
  }

  //===============================
  // Help IDs

  public static final String helpIdOverview = "DIGESTER_HELP_ID_OVERVIEW";
  /**
   * The string values, not the field names, are what the table stores and what callers must pass;
   * renaming a field leaves lookups working, while changing a value breaks any caller still
   * passing the old string.
   */
  public static final String helpIdCheckWindow = "DIGESTER_HELP_ID_CHECK_WINDOW";
  public static final String helpIdGenerateWindow = "DIGESTER_HELP_ID_GENERATE_WINDOW";
  public static final String helpIdResultsWindowCheckTab = "DIGESTER_HELP_ID_RESULTS_WINDOW_CHECK_TAB";
  public static final String helpIdResultsWindowGenerateTab = "DIGESTER_HELP_ID_RESULTS_WINDOW_GENERATE_TAB";
  public static final String helpIdTaskDialogChecker = "DIGESTER_HELP_ID_TASK_DIALOG_CHECKER";
  public static final String helpIdTaskDialogGenerator = "DIGESTER_HELP_ID_TASK_DIALOG_GENERATOR";
  public static final String helpIdTaskDialogDigestSaver = "DIGESTER_HELP_ID_TASK_DIALOG_DIGEST_SAVER";
  public static final String helpIdGenerateWizard = "DIGESTER_HELP_ID_GENERATE_WIZARD";
  public static final String helpIdChoiceDialogCheckerMaxFiles = "DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_FILES";
  public static final String helpIdChoiceDialogCheckerMaxLength = "DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_LENGTH";
  public static final String helpIdChoiceDialogGeneratorMaxFiles = "DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_FILES";
  public static final String helpIdChoiceDialogGeneratorMaxLength = "DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_LENGTH";
  public static final String helpIdFileSystemDialogSaveDigests = "DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DIGESTS";
  public static final String helpIdVfsDialogSaveDigests = "DIGESTER_HELP_ID_VFS_DIALOG_SAVE_DIGESTS";
  public static final String helpIdFileSystemDialogChoose = "DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHOOSE";
  public static final String helpIdCheckCliArgs = "DIGESTER_HELP_ID_CHECK_CLI_ARGS";
  public static final String helpIdCheckAnt = "DIGESTER_HELP_ID_CHECK_ANT";
  public static final String helpIdGenerateCliArgs = "DIGESTER_HELP_ID_GENERATE_CLI_ARGS";
  public static final String helpIdGenerateAnt = "DIGESTER_HELP_ID_GENERATE_ANT";
  public static final String helpIdRefreshCliArgs = "DIGESTER_HELP_ID_REFRESH_CLI_ARGS";
  public static final String helpIdRefreshAnt = "DIGESTER_HELP_ID_REFRESH_ANT";
  public static final String helpIdChoiceDialogCheckerMaxUrls = "DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_URLS";
  public static final String helpIdChoiceDialogCheckerMaxUrlsLength = "DIGESTER_HELP_ID_CHOICE_DIALOG_CHECKER_MAX_URLS_LENGTH";
  public static final String helpIdFileSystemDialogCheckerDownloads = "DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_CHECKER_DOWNLOADS";
  public static final String helpIdFileSystemDialogAddSourcetarget = "DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_ADD_SOURCETARGET";
  public static final String helpIdVfsDialogAddSourcetarget = "DIGESTER_HELP_ID_VFS_DIALOG_ADD_SOURCETARGET";
  public static final String helpIdInputDialogRenameSyncTarget = "DIGESTER_HELP_ID_INPUT_DIALOG_RENAME_SYNC_TARGET";
  public static final String helpIdInputDialogAddSyncTarget = "DIGESTER_HELP_ID_INPUT_DIALOG_ADD_SYNC_TARGET";
  public static final String helpIdChoiceDialogTargetDelete = "DIGESTER_HELP_ID_CHOICE_DIALOG_TARGET_DELETE";
  public static final String helpIdSyncCliArgs = "DIGESTER_HELP_ID_SYNC_CLI_ARGS";
  public static final String helpIdSyncAnt = "DIGESTER_HELP_ID_SYNC_ANT";
  public static final String helpIdTaskDialogSynchronizer = "DIGESTER_HELP_ID_TASK_DIALOG_SYNCHRONIZER";
  public static final String helpIdResultsWindowTransferTab = "DIGESTER_HELP_ID_RESULTS_WINDOW_TRANSFER_TAB";
  public static final String helpIdSyncPreselectDialog = "DIGESTER_HELP_ID_SYNC_PRESELECT_DIALOG";
  public static final String helpIdChoiceDialogGenerateDataLoss = "DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATE_DATALOSS";
  public static final String helpIdChoiceDialogGeneratorMaxUrls = "DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_URLS";
  public static final String helpIdChoiceDialogGeneratorMaxUrlsLength = "DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATOR_MAX_URLS_LENGTH";
  public static final String helpIdChoiceDialogSyncMaxFiles = "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_FILES";
  public static final String helpIdChoiceDialogSyncMaxLength = "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_LENGTH";
  public static final String helpIdChoiceDialogSyncMaxUrls = "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_URLS";
  public static final String helpIdChoiceDialogSyncMaxUrlsLength = "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_MAX_URLS_LENGTH";
  public static final String helpIdChoiceDialogSyncDataLoss = "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_DATALOSS";
  public static final String helpIdChoiceDialogSyncGenerateOptions = "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_GENERATE_OPTIONS";
  public static final String helpIdTransferCustom = "DIGESTER_HELP_ID_TRANSFER_CUSTOM";
  public static final String helpIdSyncWizard = "DIGESTER_HELP_ID_SYNC_WIZARD";
  public static final String helpIdGenerateUrlEdit = "DIGESTER_HELP_ID_GENERATE_URL_EDIT";
  public static final String helpIdUrlCheck = "DIGESTER_HELP_ID_URL_CHECK";
  public static final String helpIdSyncWindow = "DIGESTER_HELP_ID_SYNC_WINDOW";

  /**
   * Declared as a VectorMap but returned by getHelpTopics as a Hashtable, so VectorMap is a
   * Hashtable subtype; within this class only the constructor writes to it.
   */
  public VectorMap helpTopics = new VectorMap(0);

  @Override
  public String getHelpUrl(final String helpID) {
    return (String) helpTopics.get(helpID);
  }

  /**
   * Loads the help set of the user's locale: <tt>help.hs</tt> beside the
   * locale's <tt>com.lf.digester.help.&lt;locale&gt;.JarLocator</tt>.
   * @return the help set, or null (logged) if the locale has none or it can't be read
   */
  public HelpSet getHelpSet() {
    // String.valueOf turns the user locale into text for the class name, so a locale that prints
    // as de yields com.lf.digester.help.de.JarLocator; String.valueOf also accepts null and then
    // gives the text null.
    String locale = String.valueOf(Messages.getInstance().getUserLocale());
    try {
      // Class.forName throws when no locator class exists for that locale, which lands in the
      // catch below and makes the method return null instead of a help set.
      Class<?> locatorClass = Class.forName("com.lf.digester.help." + locale + ".JarLocator");
      // getResource without a leading slash resolves help.hs in the locator's own package, so each
      // locale keeps its help.hs in its own package directory, and the HelpSet is given the
      // locator's class loader for loading its other files.
      return new HelpSet(locatorClass.getClassLoader(), locatorClass.getResource("help.hs"));
    } catch (Exception e) {
      // Catching Exception covers both a missing locator class and an error thrown while building
      // the HelpSet; the failure is logged as a warning naming the locale tried, and callers must
      // handle the null return.
      Messages.log(Level.WARNING, "No help set for locale " + locale + ": " + e);
      return null;
    }
  }

  /**
   * Returns the field itself, so changes a caller makes to the returned table show up in later
   * getHelpUrl lookups.
   */
  @Override
  public Hashtable getHelpTopics() {
    return helpTopics;
  }

  @Override
  public void showHelpWindow(final String topicId) {
    final DialogCache dc = DialogCache.getInstance();
    // Only topics addressed to the main window are shown here
    if (HelpTopics.extractWindowId(topicId).equals(Messages.getInstance().getDeployProperties().getBaseName())) {
      // The topicId carries both a window part and a topic part, split by
      // HelpTopics.extractWindowId and extractTopicId; when the window part differs from the
      // deploy base name the method returns without showing anything, and otherwise the dialog
      // taken from DialogCache is cast to HelpDialog.
      final HelpDialog helpWindow = (HelpDialog) dc.request(DialogCache.helpDialogId);
      helpWindow.setMode(0);
      // The same extracted topic part is first set as the dialog's current ID and then shown, in
      // that order.
      helpWindow.setCurrentID(HelpTopics.extractTopicId(topicId));
      helpWindow.showTopic(HelpTopics.extractTopicId(topicId));
      // setVisible is called only while the dialog is hidden, and toFront runs in both cases, so a
      // help dialog that is already open behind other windows comes forward on the new topic.
      if (!helpWindow.getDialog().isVisible()) {
        helpWindow.getDialog().setVisible(true);
      }
      helpWindow.getDialog().toFront();
    }
  }
}
