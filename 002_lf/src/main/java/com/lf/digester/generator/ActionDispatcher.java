package com.lf.digester.generator;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.core.Environment;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.MessageDialog;
import com.lf.commons.config.Options;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.crypto.PgpSignatureReader;
import org.apache.commons.vfs2.FileSystemOptions;
import com.lf.commons.task.ProgressMonitor;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.vfs.ReportSource;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.task.table.TaskPanel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.digester.cli.CommandLineBuilder;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.gui.MainFrame;
import com.lf.digester.check.CheckPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * This class is a Runnable contained by the OptionsListener that will perform
 * a specific action based on the ActionEvent received.
 */
class ActionDispatcher implements Runnable
{
  /**
   * The event we will use to handle the action.
   */
  final ActionEvent event;

  /**
   * The containing options dialog listener.
   */
  final OptionsListener owner;

  /**
   * Shared constructor of an action dispatcher.
   */
  ActionDispatcher(OptionsListener owner, ActionEvent event)
  {
    super();
    // Save it.
    this.owner = owner;
    this.event = event;
  }

  /**
   * Handles the action described by the stored event.
   */
  @Override
  public void run()
  {
    String command;               // The string from the action event.

    // Make sure our host is still valid.
    if (owner.optionsWindow.panelInfo.host == null) { return; }

    // See if we are showing the include window help
    if ((event.getSource() == owner.optionsWindow.includeHelpButton) ||
        (event.getSource() == owner.optionsWindow.ignoreHelpButton))
    {
      // Show the help for the include and ignore fields.
      Environment.showHelp(owner.optionsWindow.helpId);
      return;
    }

    // Collect the files from and FileChooser dialog we might have.
    DialogHost dialogHost = null;
    File[] selectedFiles = null;
    Dockable[] dialogParts = owner.optionsWindow.panelInfo.host.getHosts(DialogHost.class);
    if (dialogParts.length >= 1)
    {
      // Save the dialog host as well as the selected files.
      dialogHost = (DialogHost)dialogParts[0];
      // Save the selected files.
      if (dialogHost.getDockComponent().isShowing()) { selectedFiles = dialogHost.getSelectedFiles(); }
    }

    // Collect the reportHost from the panel.
    ReportHost reportHost = null;
    FileObject[] selectedReports = null;
    Dockable[] reportParts = owner.optionsWindow.panelInfo.host.getHosts(ReportHost.class);
    FileSystemOptions parentMonitor = null;
    if (reportParts.length >= 1)
    {
      // Save the reportHost as well as the selected reports.
      reportHost = (ReportHost)reportParts[0];
      // Save the task report current selected reports.
      if (reportHost.getComponent().isShowing())
      {
        TaskComponent report = reportHost.getTaskComponent();
        if (report != null) { selectedReports = ((ReportSource)report).getSelectedFiles(); }
      }
      parentMonitor = reportHost.getBrowser().getFileSystemOptions();
    }

    // Obtain the related master frame and components.
    Messages context = Messages.getInstance();
    MainFrame frame = context.getMainFrame();
    TaskPanel tpanel = null;            // Our task panel if we have one.
    Dockable[] parts = null;                // The temporary search results.

    command = event.getActionCommand();

    // -- Generate Button
    if (command.equals(this.owner.optionsWindow.buttonGenerate_I18N.getActionCommand()))
    {
      // Find the task panel component.
      parts = this.owner.optionsWindow.panelInfo.host.getHosts(TaskPanel.class);
      if (parts.length >= 1) { tpanel = (TaskPanel)parts[0]; }

      // Obtain the check panel if we have one.
      Options checkSettings = null;
      Dockable[] checkItems = this.owner.optionsWindow.panelInfo.host.getHosts(CheckPanel.class);
      if (checkItems.length >= 1) { checkSettings = ((CheckPanel)checkItems[0]).toSettings(); }

      // Obtain our icon before we create our dialog.
      ImageIcon icon = this.owner.optionsWindow.getIcon();

      // Collect our settings!
      Options settings = this.owner.optionsWindow.collectSettings();

      // Obtain our template name.
      String template = this.owner.optionsWindow.getSelectedTemplate();

      // Obtain the state table from the key panel.
      Hashtable timeStamps = this.owner.optionsWindow.keysPanel.getUrlMap();

      // Look up the selected keys in the keyring.
      PgpKeyRing keyRing = context.getKeyRing();
      KeyPairInformation[] pairs = this.owner.optionsWindow.keysPanel.getSelectedKeyPairs();
      KeyPairInformation[] authorityKeys = new KeyPairInformation[0];
      if (pairs.length >= 1)
      {
        // Iterate through keys finding matching ones in the keyring.
        KeyPairInformation found;  // The temporary result of the find.
        for (KeyPairInformation pair : pairs)
        {
          // Interpret the key ID and find the matching key.
          found = keyRing.findKey(PgpSignatureReader.formatKeyId(pair.getKeyID()));
          // If so, then go ahead and append it to the authority keys.
          if (found != null) { authorityKeys = (KeyPairInformation[])ArrayUtils.append(authorityKeys,found); }
        }
      }

      // Create the generate task and show it.
      ProgressMonitor thread = DigestGenerator.createTask(icon, selectedFiles,
                                      template, settings, tpanel, dialogHost,
                                      true, false,
                                      false, checkSettings,
                                      selectedReports, null,
                                      -1L, reportHost,
                                      authorityKeys, timeStamps, keyRing,
                                      parentMonitor);
      this.owner.optionsWindow.panelInfo.host.addTask(thread, icon, "GenerateTaskDialog", null);
    }
    // -- Refresh Button
    else if (command.equals(this.owner.optionsWindow.buttonRefresh_I18N.getActionCommand()))
    {
      // Find the task panel component.
      parts = this.owner.optionsWindow.panelInfo.host.getHosts(TaskPanel.class);
      if (parts.length >= 1) { tpanel = (TaskPanel)parts[0]; }

      // Obtain the check panel if we have one.
      Options checkSettings = null;
      Dockable[] checkItems = this.owner.optionsWindow.panelInfo.host.getHosts(CheckPanel.class);
      if (checkItems.length >= 1) { checkSettings = ((CheckPanel)checkItems[0]).toSettings(); }

      // Obtain our icon before we create our dialog.
      ImageIcon icon = this.owner.optionsWindow.getIcon();

      // Collect our settings!
      Options settings = this.owner.optionsWindow.collectSettings();

      // Obtain our template name.
      String template = this.owner.optionsWindow.getSelectedTemplate();

      // Obtain the state table from the key panel.
      Hashtable timeStamps = this.owner.optionsWindow.keysPanel.getUrlMap();

      // Look up the selected keys in the keyring.
      PgpKeyRing keyRing = context.getKeyRing();
      KeyPairInformation[] pairs = this.owner.optionsWindow.keysPanel.getSelectedKeyPairs();
      KeyPairInformation[] authorityKeys = new KeyPairInformation[0];
      if (pairs.length >= 1)
      {
        // Iterate through keys finding matching ones in the keyring.
        KeyPairInformation found;  // The temporary result of the find.
        for (KeyPairInformation pair : pairs)
        {
          // Interpret the key ID and find the matching key.
          found = keyRing.findKey(PgpSignatureReader.formatKeyId(pair.getKeyID()));
          // If so, then go ahead and append it to the authority keys.
          if (found != null) { authorityKeys = (KeyPairInformation[])ArrayUtils.append(authorityKeys,found); }
        }
      }

      // Create the refresh task and show it.
      ProgressMonitor thread = DigestGenerator.createTask(icon, selectedFiles,
                                      template, settings, tpanel, dialogHost,
                                      true, false,
                                      true, checkSettings,
                                      selectedReports, null,
                                      -1L, null,
                                      authorityKeys, timeStamps, keyRing,
                                      parentMonitor);
      this.owner.optionsWindow.panelInfo.host.addTask(thread, icon, "GenerateTaskDialog", null);
    }
    // -- GNU checkbox
    else if (command.equals(this.owner.optionsWindow.checkBoxGNUTarget_I18N.getActionCommand()))
    {
      // Check to see if we have both options selected.
      if ((this.owner.optionsWindow.checkBoxGNUTarget_I18N.isSelected()) &&
          (this.owner.optionsWindow.checkBoxBSDTarget_I18N.isSelected()))
      {
        // Disable one of the boxes.
        this.owner.optionsWindow.checkBoxBSDTarget_I18N.setSelected(false);
      }
      else { this.owner.optionsWindow.updateButtons(); }
    }
    // -- GNU external directory checkbox
    else if (command.equals(this.owner.optionsWindow.checkBoxGNUDir_I18N.getActionCommand()))
    {
      // Check to see if we have both options selected.
      if ((this.owner.optionsWindow.checkBoxGNUDir_I18N.isSelected()) &&
          (this.owner.optionsWindow.checkBoxBSDDir_I18N.isSelected()))
      {
        // Disable one of the boxes.
        this.owner.optionsWindow.checkBoxBSDDir_I18N.setSelected(false);
      }
      else { this.owner.optionsWindow.updateButtons(); }
    }
    // -- BSD checkbox
    else if (command.equals(this.owner.optionsWindow.checkBoxBSDTarget_I18N.getActionCommand()))
    {
      // Check to see if we have both options selected.
      if ((this.owner.optionsWindow.checkBoxBSDTarget_I18N.isSelected()) &&
          (this.owner.optionsWindow.checkBoxGNUTarget_I18N.isSelected()))
      {
        // Disable one of the boxes.
        this.owner.optionsWindow.checkBoxGNUTarget_I18N.setSelected(false);
      }
      else { this.owner.optionsWindow.updateButtons(); }
    }
    // -- BSD external directory checkbox
    else if (command.equals(this.owner.optionsWindow.checkBoxBSDDir_I18N.getActionCommand()))
    {
      // Check to see if we have both options selected.
      if ((this.owner.optionsWindow.checkBoxBSDDir_I18N.isSelected()) &&
          (this.owner.optionsWindow.checkBoxGNUDir_I18N.isSelected()))
      {
        // Disable one of the boxes.
        this.owner.optionsWindow.checkBoxGNUDir_I18N.setSelected(false);
      }
      else { this.owner.optionsWindow.updateButtons(); }
    }
    // -- URL checkbox
    else if (command.equals(this.owner.optionsWindow.checkBoxURL_I18N.getActionCommand()))
    {
      // Simply update the fields.
      this.owner.optionsWindow.updateButtons();
    }
    // -- The CLI Arguments button
    else if (command.startsWith(this.owner.optionsWindow.buttonCLIArgs_I18N.getActionCommand()))
    {
      // Build our CLI Arg Dialog.
      String mess, title;
      JEditorPane argsEdit;        // Our CLI Argument text area.
      JScrollPane scroll;          // Our scroll pane for the area.

      // Are we refresh or generate?
      boolean refresh= command.substring(command.lastIndexOf('_')+1).equals("refresh");

      // Create the dialog.
      mess = Messages.translate(DigestGeneratorPanel.class, "CLI_ARGS_BORDERTITLE");
      title = mess;
      MessageDialog comp = MessageDialog.createHtmlDialog(frame, mess, title, null);
      scroll = (JScrollPane)comp.getContent();
      argsEdit = (JEditorPane)scroll.getViewport().getView();
      comp.setTitle((refresh) ? Messages.translate(DigestGeneratorPanel.class, "CLI_ARGS_TITLE_REFRESH") :
                                Messages.translate(DigestGeneratorPanel.class, "CLI_ARGS_TITLE_GENERATE"));
      comp.getOkButton().getParent().remove(comp.getOkButton());
      comp.getCancelButton().setText(Messages.translate(DigestGeneratorPanel.class, "CLI_ARGS_CLOSE"));
      // Set the help ID.
      String helpId = Messages.getHelpId("DIGESTER_HELP_ID_GENERATE_CLI_ARGS");
      if (refresh) { helpId = Messages.getHelpId("DIGESTER_HELP_ID_REFRESH_CLI_ARGS"); }
      comp.setHelpId(helpId);
      comp.bindCloseKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().prepareDialog((JDialog)comp);

      // Hand the dialog to the settings under its key.
      DigesterSettings settings = context.getSettings();
      settings.getSetting("GenerateCLIArgs", comp);

      // Collect our text area.
      argsEdit.setText(StringUtils.join(CommandLineBuilder.buildGenerateArgs(this.owner.optionsWindow.collectSettings(),
        selectedFiles, selectedReports, false, refresh, true), " "));
      argsEdit.setEditable(false);

      comp.showDialog();
      // Release the dialog's settings entry.
      settings.removeSetting("GenerateCLIArgs");
    }
    // -- The Ant button
    else if (command.startsWith(this.owner.optionsWindow.buttonAnt_I18N.getActionCommand()))
    {
      // Build our Ant Dialog.
      String mess, title;
      JEditorPane argsEdit;        // Our Ant text area.
      JScrollPane scroll;          // Our scroll pane for the area.

      // Are we refresh or generate?
      boolean refresh= command.substring(command.lastIndexOf('_')+1).equals("refresh");

      // Create the dialog.
      mess = Messages.translate(DigestGeneratorPanel.class, "ANT_BORDERTITLE");
      title = mess;
      MessageDialog comp = MessageDialog.createHtmlDialog(frame, mess, title, null);
      scroll = (JScrollPane)comp.getContent();
      argsEdit = (JEditorPane)scroll.getViewport().getView();
      comp.setTitle((refresh) ? Messages.translate(DigestGeneratorPanel.class, "ANT_TITLE_REFRESH") :
                                Messages.translate(DigestGeneratorPanel.class, "ANT_TITLE_GENERATE"));
      comp.getOkButton().getParent().remove(comp.getOkButton());
      comp.getCancelButton().setText(Messages.translate(DigestGeneratorPanel.class, "ANT_CLOSE"));
      // Set the help ID.
      String helpId = Messages.getHelpId("DIGESTER_HELP_ID_GENERATE_ANT");
      if (refresh) { helpId = Messages.getHelpId("DIGESTER_HELP_ID_REFRESH_ANT"); }
      comp.setHelpId(helpId);
      comp.bindCloseKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().prepareDialog((JDialog)comp);

      // Hand the dialog to the settings under its key.
      DigesterSettings settings = context.getSettings();
      settings.getSetting("GenerateAnt", comp);

      // Collect our text area.
      argsEdit.setText(CommandLineBuilder.buildCheckCommandWithKeys(this.owner.optionsWindow.collectSettings(),
        selectedFiles, selectedReports, refresh));
      argsEdit.setEditable(false);

      comp.showDialog();
      // Release the dialog's settings entry.
      settings.removeSetting("GenerateAnt");
    }
    // -- Overwrite checkbox
    else if ((event.getSource() == this.owner.optionsWindow.checkBoxOverwrite_I18N) ||
             (event.getSource() == this.owner.optionsWindow.checkBoxRefreshRemoveOther_I18N) ||
             (event.getSource() == this.owner.optionsWindow.checkBoxRefreshRemoveArtifacts_I18N))
    {
      // Check to see if we are enabling the current flag to ask the user if
      // they REALLY want to do this.
      JCheckBox checkBox = (JCheckBox)event.getSource();

      if (checkBox.isSelected())
      {
        // Keep the listeners aside while asking.
        String localHelpId = Messages.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_GENERATE_DATALOSS");
        ActionListener[] listeners = ComponentCollector.removeActionListeners(checkBox);
        checkBox.setSelected(ChoiceDialog.confirm(this.owner.optionsWindow.getHost(),
          localHelpId));
        ComponentCollector.addActionListeners(checkBox, listeners);
      }
    }
    // -- All others
    else { this.owner.optionsWindow.updateButtons(); }
  }
}
