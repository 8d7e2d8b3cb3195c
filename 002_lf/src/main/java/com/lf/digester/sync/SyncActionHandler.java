/*
 * Handles one action event from the sync options panel and picks a branch from the event's source,
 * its menu item text or its action command. The two help buttons are answered first. Otherwise it
 * looks up the first dialog host and report host in the docking area, and the check panel in the
 * options panel's parent window; if there is no check panel, it does nothing more. Sync and
 * add-target work run on new threads (SyncPreselectTask, SyncAddTask). The other branches show
 * modal dialogs, or flip, delete, rename or reorder target panels and then refresh the panel's
 * controls.
 */
package com.lf.digester.sync;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialog.MessageDialog;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.filebrowser.Collapsible;
import com.lf.commons.gui.validation.UniqueNameValidator;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.util.VectorMap;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.cli.CommandLineBuilder;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.gui.MainFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

class SyncActionHandler implements java.lang.Runnable {

  /**
   * The event's source and action command decide which branch run takes.
   */
  final ActionEvent event;

  /**
   * Gives access to the options panel and to delete confirmation; every branch works through it.
   */
  final SyncPanelListener dialog;

  SyncActionHandler(SyncPanelListener dialog, ActionEvent event) {
    this.dialog = dialog;
    this.event = event;
  }

  public void run() {
    Object source = this.event.getSource();
    JMenuItem item = null;
    // item is non-null only for menu items. Later branches compare its text with localized strings
    // and read its action command as a target key or name.
    if (source instanceof JMenuItem) {
      item = (JMenuItem) source;
    }

    // These are checked before any host lookup, so help still opens when no check panel exists.
    if (source == (this.dialog.optionsPanel.helpIncludeButton)
        || source == (this.dialog.optionsPanel.helpIgnoreButton)) {
      Environment.showHelp(
          this.dialog.optionsPanel.helpId);
      return;
    }

    // Retrieve messages and settings
    Messages messages = Messages.getInstance();
    MainFrame mainFrame = messages.getMainFrame();
    CaptureSource dockingArea = mainFrame.getDockingArea();
    DigesterSettings settings = messages.getSettings();

    DialogHost dialogHost;
    ReportHost reportHost;
    Options checkSettings;

    Dockable[] parts = dockingArea.getHosts(DialogHost.class);
    // Only the first host of each type is used. If there is none, the value is null and is passed
    // on to the sync task.
    dialogHost = parts.length >= 1 ? (DialogHost) parts[0] : null;
    parts = dockingArea.getHosts(ReportHost.class);
    reportHost = parts.length >= 1 ? (ReportHost) parts[0] : null;
    parts = this.dialog.optionsPanel.settings.parentWindow.getHosts(
        CheckPanel.class);
    // Without a check panel the whole event is dropped, including rename, add, move and checkbox
    // handling.
    if (parts.length == 0) {
      return;
    }
    // The check settings snapshot is taken here, before branching, and only the sync task receives
    // it.
    checkSettings = ((CheckPanel) parts[0]).toSettings();

    if (item != null) {
      String key = item.getActionCommand();
      // Menu items are told apart by their displayed text. The localized strings must therefore
      // differ from each other. The action command is the key into the target collapsibles.
      if (item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_FLIP"))) {
        if (key != null) {
          // A key with no matching entry gives null, so the item then does nothing.
          Collapsible entry = (Collapsible) this.dialog.optionsPanel.targetPanels.getCollapsibles().get(key);
          if (entry != null) {
            this.dialog.optionsPanel.swapWithSource((SourcePanel) entry.getContent());
          }
        }
        return;
      } else if (item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_THIS"))) {
        if (key != null) {
          Collapsible entry = (Collapsible) this.dialog.optionsPanel.targetPanels.getCollapsibles().get(key);
          if (entry != null) {
            this.dialog.confirmDeleteElements(new Collapsible[] {entry});
          }
        }
        return;
      } else if (item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_ALL"))) {
        // Collects every target entry into an array that grows by one per entry. With no targets,
        // an empty array still goes to confirmDeleteElements.
        VectorMap targetMap = this.dialog.optionsPanel.targetPanels.getCollapsibles();
        Collapsible[] entries = new Collapsible[0];
        Iterator iter = targetMap.valueList().iterator();
        while (iter.hasNext()) {
          Collapsible entry = (Collapsible) iter.next();
          entries = (Collapsible[]) ArrayUtils.append(entries, entry);
        }
        this.dialog.confirmDeleteElements(entries);
        return;
      }
    }

    String command = event.getActionCommand();
    if (command.equals(this.dialog.optionsPanel.buttonSync_I18N.getActionCommand())) {
      // The sync runs on a new named thread, so run returns at once.
      new Thread(
              new SyncPreselectTask(
                  this, dockingArea, mainFrame, checkSettings, dialogHost, reportHost),
              "[digester] Sync Window Sync")
          .start();
    } else if (command.equals(this.dialog.optionsPanel.buttonCLIArgs_I18N.getActionCommand())) {
      String title = Messages.getString(SyncPanel.class, "CLI_ARGS_BORDERTITLE");
      MessageDialog dialog = MessageDialog.createHtmlDialog(mainFrame, title, title, null);
      // The HTML dialog's content is cast to a scroll pane wrapping an editor pane; any other
      // layout would throw here.
      JEditorPane editor = (JEditorPane) ((JScrollPane) dialog.getContent()).getViewport().getView();
      dialog.setTitle(Messages.getString(SyncPanel.class, "CLI_ARGS_TITLE"));
      // Removing OK leaves a single button, which is relabelled as the close button.
      dialog.getOkButton().getParent().remove(dialog.getOkButton());
      dialog.getCancelButton().setText(Messages.getString(SyncPanel.class, "CLI_ARGS_CLOSE"));
      dialog.setHelpId(
          Messages.getHelpId(
              "DIGESTER_HELP_ID_SYNC_CLI_ARGS"));
      dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().prepareDialog(dialog);
      // Bounds are restored under "SyncCLIArgs" before the dialog is shown and stored under the
      // same key after the modal dialog returns.
      settings.restoreWindow("SyncCLIArgs", dialog);
      // The CLI arguments are joined with single spaces into one line of text.
      editor.setText(
          StringUtils.join(
              CommandLineBuilder.buildSyncArgs(
                  this.dialog.optionsPanel.saveState(),
                  false,
                  this.dialog.optionsPanel.collectEntries(false),
                  this.dialog.optionsPanel.getExpandedName(),
                  this.dialog.optionsPanel.getTargetKeys()),
              " "));
      editor.setEditable(false);
      dialog.showDialog();
      settings.storeWindow("SyncCLIArgs");
    } else if (command.equals(this.dialog.optionsPanel.buttonAnt_I18N.getActionCommand())) {
      String title = Messages.getString(SyncPanel.class, "ANT_BORDERTITLE");
      MessageDialog dialog = MessageDialog.createHtmlDialog(mainFrame, title, title, null);
      JEditorPane editor = (JEditorPane) ((JScrollPane) dialog.getContent()).getViewport().getView();
      dialog.setTitle(Messages.getString(SyncPanel.class, "ANT_TITLE"));
      dialog.getOkButton().getParent().remove(dialog.getOkButton());
      dialog.getCancelButton().setText(Messages.getString(SyncPanel.class, "ANT_CLOSE"));
      dialog.setHelpId(
          Messages.getHelpId(
              "DIGESTER_HELP_ID_SYNC_ANT"));
      dialog.bindCloseKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().prepareDialog(dialog);
      settings.restoreWindow("SyncAnt", dialog);
      // The Ant XML is built from the same state, but this builder takes the expanded name before
      // the entries.
      editor.setText(
          CommandLineBuilder.buildSyncCommandXml(
              this.dialog.optionsPanel.saveState(),
              this.dialog.optionsPanel.getExpandedName(),
              this.dialog.optionsPanel.collectEntries(false),
              this.dialog.optionsPanel.getTargetKeys()));
      dialog.showDialog();
      settings.storeWindow("SyncAnt");
    } else if (command.equals(this.dialog.optionsPanel.buttonRenameTarget_I18N.getActionCommand())
        || (item != null
            && item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_RENAME")))) {
      String message = Messages.getString(SyncPanel.class, "ASK_RENAME");
      String info = Messages.getString(SyncPanel.class, "HINT_UNIQUE_NAME");
      InputDialog inputDialog =
          InputDialog.create(
              this.dialog.optionsPanel,
              this.dialog.optionsPanel.buttonRenameTarget_I18N.getIcon(),
              message,
              info);
      inputDialog.setHelpId(
          Messages.getHelpId(
              "DIGESTER_HELP_ID_INPUT_DIALOG_RENAME_SYNC_TARGET"));
      // A button acts on the expanded target. A menu item overrides this with the target named by
      // its action command.
      SourcePanel target = this.dialog.optionsPanel.getExpandedTarget();
      if (item != null) {
        target = this.dialog.optionsPanel.getTargetByName(item.getActionCommand());
      }
      if (target == null) {
        return;
      }
      String name = this.dialog.optionsPanel.nameOfTarget(target);
      String[] names = this.dialog.optionsPanel.getTargetNames();
      // The current name is set to null in the list, so the validator accepts the unchanged name.
      // Only the first match is cleared.
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(name)) {
          names[i] = null;
          break;
        }
      }
      inputDialog.addListener(new UniqueNameValidator(names));
      inputDialog.setText(name, true);
      inputDialog.setEscapeKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().prepareDialog(inputDialog);
      inputDialog.setSize(new Dimension(440, 220));
      Messages.registerDialog("InputDialogSyncTargetRename", inputDialog);
      int state = inputDialog.showDialog();
      Messages.unregisterDialog("InputDialogSyncTargetRename");
      // States 2 and -1 are treated as dismissal; any other state accepts the input. An unchanged
      // name returns without renaming.
      if (state != 2 && state != -1) {
        String targetName = inputDialog.getText();
        if (targetName.equals(name)) {
          return;
        }
        this.dialog.optionsPanel.renameTargetPanel(target, targetName);
      }
      return;
    } else if (command.equals(this.dialog.optionsPanel.buttonAddTarget_I18N.getActionCommand())
        || (item != null
            && item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_ADD")))) {
      String message = Messages.getString(SyncPanel.class, "ASK_ADD_TARGET");
      String info = Messages.getString(SyncPanel.class, "HINT_UNIQUE_NAME");
      InputDialog inputDialog =
          InputDialog.create(
              this.dialog.optionsPanel,
              this.dialog.optionsPanel.buttonRenameTarget_I18N.getIcon(),
              message,
              info);
      inputDialog.setHelpId(
          Messages.getHelpId(
              "DIGESTER_HELP_ID_INPUT_DIALOG_ADD_SYNC_TARGET"));
      String[] names = this.dialog.optionsPanel.getTargetNames();
      inputDialog.addListener(new UniqueNameValidator(names));
      inputDialog.setEscapeKey(KeyEvent.VK_ESCAPE);
      Messages.getInstance().prepareDialog(inputDialog);
      inputDialog.setSize(new Dimension(440, 220));
      Messages.registerDialog("InputDialogSyncTargetAdd", inputDialog);
      int state = inputDialog.showDialog();
      Messages.unregisterDialog("InputDialogSyncTargetAdd");
      // Dismissal leaves the targets as they were.
      if (state == 2 || state == -1) {
        return;
      }
      // The panel to copy from is looked up before the new one is added: the expanded target, or
      // else the first target panel.
      SourcePanel sourcePanel = this.dialog.optionsPanel.getExpandedTarget();
      if (sourcePanel == null) {
        sourcePanel = this.dialog.optionsPanel.getFirstTargetPanel();
      }
      String name = inputDialog.getText();
      final SourcePanel newTarget = (SourcePanel) this.dialog.optionsPanel.addTargetPanel(name, true).getContent();
      if (sourcePanel != null) {
        // With a panel to copy from, SyncAddTask fills the new target on its own thread. With
        // none, the controls are only refreshed.
        new Thread(new SyncAddTask(this, sourcePanel, newTarget), "[digester] Sync Window Add").start();
      } else {
        this.dialog.optionsPanel.updateControls();
      }
    } else if (command.equals(this.dialog.optionsPanel.buttonUpTarget_I18N.getActionCommand())
        || (item != null
            && item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_MOVE_UP")))) {
      // The target is chosen the same way as for rename.
      SourcePanel target = this.dialog.optionsPanel.getExpandedTarget();
      if (item != null) {
        target = this.dialog.optionsPanel.getTargetByName(item.getActionCommand());
      }
      if (target == null) {
        return;
      }
      // entryOfTarget maps the panel to its collapsible, which is what moveUp reorders.
      this.dialog.optionsPanel.targetPanels.moveUp(this.dialog.optionsPanel.entryOfTarget(target));
      this.dialog.optionsPanel.updateControls();
    } else if (command.equals(this.dialog.optionsPanel.buttonDownTarget_I18N.getActionCommand())
        || (item != null
            && item.getText().equals(Messages.getString(SyncPanelListener.class, "ITEM_MOVE_DOWN")))) {
      // The target is chosen as for move-up; null ends the event.
      SourcePanel target = this.dialog.optionsPanel.getExpandedTarget();
      if (item != null) {
        target = this.dialog.optionsPanel.getTargetByName(item.getActionCommand());
      }
      if (target == null) {
        return;
      }
      this.dialog.optionsPanel.targetPanels.moveDown(this.dialog.optionsPanel.entryOfTarget(target));
      this.dialog.optionsPanel.updateControls();
    } else if (source == this.dialog.optionsPanel.checkBoxOverwrite_I18N) {
      JCheckBox checkBox = (JCheckBox) source;
      // Only checking the box asks for confirmation; unchecking it needs none. If the user
      // declines, the box is unchecked again.
      if (checkBox.isSelected()) {
        String tipID =
            Messages.getHelpId(
                "DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_DATALOSS");
        // The checkbox's action listeners are detached while its state is set from the answer,
        // then the same array is reattached.
        ActionListener[] listeners = ComponentCollector.removeActionListeners(checkBox);
        checkBox.setSelected(
            ChoiceDialog.confirm(this.dialog.optionsPanel.getWindowHost(), tipID));
        ComponentCollector.addActionListeners(checkBox, listeners);
      }
    } else {
      // Any other event from the panel only refreshes the controls.
      this.dialog.optionsPanel.updateControls();
    }
  }
}
