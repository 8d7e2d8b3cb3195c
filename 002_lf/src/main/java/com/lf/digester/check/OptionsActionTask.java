/*
 * Handles actions from the check options panel as a Runnable. Without a container it does nothing,
 * and the help buttons open the panel's help topic. Otherwise it takes selected files from the
 * first dialog host when that host is showing, and selected objects from the report host when it
 * is showing. It then dispatches on the action command. The check button launches CheckLaunchTask
 * on a new thread. The CLI-arguments and Ant buttons show a read-only dialog with text that
 * CommandLineBuilder builds from the panel settings and the selections. Any other command only
 * refreshes the button states.
 */
package com.lf.digester.check;

import com.lf.commons.core.Environment;
import com.lf.commons.dialog.MessageDialog;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.vfs.ReportSource;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.task.TaskComponent;
import com.lf.commons.util.StringUtils;
import com.lf.digester.cli.CommandLineBuilder;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * Options action task.
 */
class OptionsActionTask implements Runnable {
  /** Options. */
  final CheckPanel owner;
  /** Event. */
  final ActionEvent event;

  /**
   * Constructor.
   * @param options Options
   * @param event Action event
   */
  OptionsActionTask(CheckPanel options, ActionEvent event) {
    this.owner = options;
    this.event = event;
  }

  /**
   * Run the task.
   */
  @Override
  public void run() {
    // Nothing to do without a parent window.
    if (owner.state.container == null) {
      return;
    }

    // If this is a help request, get some help.
    Object source = event.getSource();
    // Help is matched by source component, not by action command, so it is handled before the
    // command dispatch below.
    if (source == owner.helpIncludeButton
        || source == owner.helpIgnoreButton) {
      Environment.showHelp(owner.helpId);
      return;
    }

    // Is there an open file dialog?
    DialogHost dialog = null;
    File[] selectedFiles = null;
    Dockable[] dialogs = owner.state.container
        .getHosts(DialogHost.class);
    if (dialogs.length >= 1) {
      dialog = (DialogHost) dialogs[0];
      // The first dialog host is kept as the launcher even when hidden; only reading its selected
      // files depends on it showing.
      if (dialog.getDockComponent().isShowing()) {
        selectedFiles = dialog.getSelectedFiles();
      }
    }
    // Is there an open object view?
    ReportHost report = (ReportHost) owner.state.container
        .getService(ReportHost.class);
    FileObject[] selectedObjects = null;
    if (report != null && report.getComponent().isShowing()) {
      TaskComponent task = report.getComponent();
      if (task != null) {
        selectedObjects = ((ReportSource) task).getSelectedFiles();
      }
    }

    Messages messages = Messages.getInstance();
    MainFrame mainFrame = messages.getMainFrame();
    File[] files = selectedFiles;
    FileObject[] objects = selectedObjects;
    DialogHost launcher = dialog;
    ReportHost reporter = report;
    // Dispatch on event source.
    String command = event.getActionCommand();
    // Commands are compared with each button's current action command, and the first match
    // returns, so the branches are tried in this order.
    if (command.equals(owner.buttonCheck_I18N.getActionCommand())) {
      // The launch runs on its own named thread, so file expansion and task creation happen off
      // the caller's thread.
      new Thread(new CheckLaunchTask(this, files, objects, messages, launcher,
        reporter), "[digester] Check Options").start();
      return;
    }

    if (command.equals(owner.buttonCLIArgs_I18N.getActionCommand())) {
      String title = Messages.getString(CheckPanel.class, "CLI_ARGS_BORDERTITLE");
      MessageDialog dlg =
          MessageDialog.createHtmlDialog(mainFrame, title,
            title, null);
      JEditorPane content = (JEditorPane) ((JScrollPane) dlg.getContent())
          .getViewport().getView();
      dlg.setTitle(Messages.getString(CheckPanel.class, "CLI_ARGS_TITLE"));
      // Removing the OK button leaves the relabelled cancel button as the dialog's close button,
      // alongside the Escape key bound below.
      dlg.getOkButton().getParent().remove(dlg.getOkButton());
      dlg.getCancelButton().setText(Messages.getString(CheckPanel.class, "CLI_ARGS_CLOSE"));
      dlg.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHECK_CLI_ARGS"));
      dlg.bindCloseKey(KeyEvent.VK_ESCAPE);

      Messages.getInstance().showDialog((JDialog) dlg);
      final DigesterSettings settings = messages.getSettings();
      // settings.getSetting is called here with the dialog under CheckCLIArgs, and removeSetting
      // for the same key runs only after dlg.showDialog() returns.
      settings.getSetting("CheckCLIArgs", dlg);

      // The arguments from buildCheckArgs are joined with single spaces, and null selections are
      // passed on unchanged.
      String args = StringUtils.join(CommandLineBuilder.buildCheckArgs(owner
          .toSettings(), files, objects, false), " ");
      content.setText(args);
      content.setEditable(false);

      dlg.showDialog();
      settings.removeSetting("CheckCLIArgs");
      return;
    }

    if (command.equals(owner.buttonAnt_I18N.getActionCommand())) {
      String title = Messages.getString(CheckPanel.class, "ANT_BORDERTITLE");
      MessageDialog dlg =
          MessageDialog.createHtmlDialog(mainFrame, title,
            title, null);
      JEditorPane content = (JEditorPane) ((JScrollPane) dlg.getContent())
          .getViewport().getView();
      dlg.setTitle(Messages.getString(CheckPanel.class, "ANT_TITLE"));
      dlg.getOkButton().getParent().remove(dlg.getOkButton());
      dlg.getCancelButton().setText(Messages.getString(CheckPanel.class, "ANT_CLOSE"));
      dlg.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_CHECK_ANT"));
      dlg.bindCloseKey(KeyEvent.VK_ESCAPE);

      Messages.getInstance().showDialog((JDialog) dlg);
      final DigesterSettings settings = messages.getSettings();
      settings.getSetting("CheckAnt", dlg);

      // Unlike the CLI branch, buildCheckCommand already returns a single string and takes no
      // boolean flag.
      String args = CommandLineBuilder.buildCheckCommand(owner.toSettings(),
                    files, objects);
      content.setText(args);
      content.setEditable(false);

      dlg.showDialog();
      settings.removeSetting("CheckAnt");
      return;
    }

    // Any command not matched above only refreshes the panel's button states.
    owner.updateButtonStates();
  }
}
