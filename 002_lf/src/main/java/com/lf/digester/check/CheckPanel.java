/*
 * Presents the options for checking digest files in a dockable Swing panel: one check box and
 * extension field per digest format, check-target and OpenPGP key options, and include/ignore
 * patterns. Text edits and box changes all funnel into updateButtonStates, which inspects the
 * current selection of the container's DialogHost or ReportHost and validates the fields to enable
 * the Check, command-line and Ant buttons. toSettings and readSettings turn the widgets, or a
 * prefixed store, into one flat Options map whose keys the static helpers read to list suffixes,
 * classify files and expand selections to sibling digest files. dockableAdded must supply the
 * container before dockableActivated or updateButtonStates can reach a host.
 */
package com.lf.digester.check;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.PanelState;
import com.lf.commons.gui.SettingsUtils;
import com.lf.commons.docking.Dockable;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.gui.vfs.ReportSource;
import com.lf.commons.widgets.ButtonSpec;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.widgets.ConfigurablePanel;
import com.lf.commons.ui.IconCache;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.io.TextUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.vfs.FileResolver;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.check.DigestChecker;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;

/**
 * The panel is its own listener for docking, configuration, localization, actions, changes and
 * document edits, so every registered event ends in stateChanged, actionPerformed or the document
 * methods at the end. Instance helpers read the live widgets, while the static WithSettings and
 * FromSettings variants read the same data from an Options map, so the two families must be kept
 * in step when a format is added or renamed.
 */
public class CheckPanel
   extends JPanel
   implements Dockable, ConfigurablePanel, Localizable, ActionListener, ChangeListener, DocumentListener
{
   /**
    * Each format is a check box paired with a text field of whitespace-separated extensions: the
    * box only matters when a caller passes enabledOnly, and the field supplies the suffix tokens.
    */
   private JCheckBox checkBoxXMLExtension_I18N;
   private JCheckBox checkBoxBSDTarget_I18N;
   private JCheckBox checkBoxGNUTarget_I18N;
   /**
    * The three key-handling radios share a ButtonGroup built at the end of initComponents, so
    * selecting one clears the others; Ask starts selected.
    */
   private JRadioButton radioButtonPGPKeyIgnore_I18N;
   private JRadioButton radioButtonPGPKeyDownload_I18N;
   private JRadioButton radioButtonPGPKeyAsk_I18N;
   private JCheckBox checkBoxPGPExtension_I18N;
   /**
    * Enabled by updateButtonStates only while the Download radio is selected.
    */
   private JCheckBox checkBoxPGPKeyInstall_I18N;
   private JCheckBox checkBoxXMLPGP_I18N;
   /**
    * Its selection drives the enabled state of checkBoxMismatch_I18N in updateButtonStates.
    */
   private JCheckBox checkBoxIntermediates_I18N;
   /**
    * Indented under the intermediates box in the layout and enabled only while that box is ticked.
    */
   private JCheckBox checkBoxMismatch_I18N;
   private JCheckBox checkBoxMD2_I18N;
   private JCheckBox checkBoxMD4_I18N;
   private JCheckBox checkBoxMD5_I18N;
   private JCheckBox checkBoxSHA1_I18N;
   private JCheckBox checkBoxSHA224_I18N;
   private JCheckBox checkBoxSHA256_I18N;
   private JCheckBox checkBoxSHA384_I18N;
   private JCheckBox checkBoxSHA512_I18N;
   /**
    * Extension fields must hold non-blank text even when their format box is unticked, or
    * updateButtonStates turns them pink and disables the action buttons.
    */
   private JTextField textFieldXMLExtension_I18N;
   private JTextField textFieldPGPExtension_I18N;
   private JTextField textFieldMD2_I18N;
   private JTextField textFieldMD4_I18N;
   private JTextField textFieldMD5_I18N;
   private JTextField textFieldSHA1_I18N;
   private JTextField textFieldSHA224_I18N;
   private JTextField textFieldSHA256_I18N;
   private JTextField textFieldSHA384_I18N;
   private JTextField textFieldSHA512_I18N;
   private JCheckBox checkBoxRIPEMD128_I18N;
   private JTextField textFieldRIPEMD128_I18N;
   private JCheckBox checkBoxRIPEMD160_I18N;
   private JTextField textFieldRIPEMD160_I18N;
   private JCheckBox checkBoxRIPEMD256_I18N;
   private JTextField textFieldRIPEMD256_I18N;
   private JCheckBox checkBoxRIPEMD320_I18N;
   private JTextField textFieldRIPEMD320_I18N;
   private JCheckBox checkBoxTiger_I18N;
   private JTextField textFieldTiger_I18N;
   private JCheckBox checkBoxWhirlpool_I18N;
   private JTextField textFieldWhirlpool_I18N;
   private JCheckBox checkBoxSubdirs_I18N;
   private JCheckBox checkBoxVerbose_I18N;
   /**
    * Include and Ignore are validated as regular expressions rather than for non-blank text, so
    * both may be left empty if StringUtils accepts an empty pattern.
    */
   private JTextField textFieldInclude_I18N;
   private JTextField textFieldIgnore_I18N;
   /**
    * Enabled only when the selection qualifies and no field is invalid; the CLI and Ant buttons
    * follow the same rule.
    */
   protected JButton buttonCheck_I18N;
   JButton buttonCLIArgs_I18N;
   JButton buttonAnt_I18N;
   /**
    * Disabled in initComponents and enabled in the constructor only when a help id pattern is
    * configured in the environment.
    */
   JButton helpIncludeButton;
   JButton helpIgnoreButton;
   /**
    * Docking attributes and the container reference; created by the constructor and left null when
    * the panel is built at design time.
    */
   protected PanelState state;
   /**
    * Every JCheckBox in extensionsPanel, gathered by the constructor to attach listeners and
    * cleared again in finalize.
    */
   protected Vector checkBoxes = new Vector(0);
   /**
    * All text fields of both tabs; updateButtonStates validates each entry, so any field added to
    * those panels is validated too.
    */
   protected Vector textFields = new Vector(0);
   /**
    * The value of the COMMONS_HELP_ID_REGEX environment property, or null when it is not set.
    */
   protected String helpId = null;

   
   /** Creates the check options panel */
   public CheckPanel()
   {
      // The widgets must exist before anything below touches them, so layout comes first.
      initComponents();
      
      // When a GUI builder instantiates the panel only the widgets are built: no localization, no
      // listeners, and state stays null.
      if (Beans.isDesignTime())
         return;
      Messages.localize(this, CheckPanel.class);
      
      // Default docking attributes; the preferred size is 230 by 230 and the panel asks for
      // display order 1.
      state = new PanelState();
      state.title       = Messages.getString(CheckPanel.class, "TITLE");
      state.toolTip     = Messages.getString(CheckPanel.class, "TOOLTIP");
      // Resource path of the panel icon; getIcon turns it into text to use as the cache key.
      state.iconUrl       = getClass().getResource("/com/lf/digester/resource/check2_16.png");
      state.preferredWidth  = 230;
      state.preferredHeight= 230;
      state.displayOrder = 1;
      state.autoCheck  = true;
      state.abortOnError  = false;
      state.showProgress  = true;
      state.autoClose  = false;
      state.exclusive = false;
      state.repeatable= false;
      state.rowIndex = -1;
      state.columnIndex = -1;
      state.groupIndex = -1;
      state.level = -1;
      state.priority = -1;
      state.container = null;
      // These two labels must match the exact strings that setButtons and handleButtonAction look
      // for.
      state.buttonLabels = new String[]{"Hide Window", "Help"};
      state.buttons = null;
      // Defaults the display name to the simple class name, CheckPanel.
      state.name = CheckPanel.class.getSimpleName();
      
      // Tab indices 0 and 1 follow the order in which initComponents adds the Extensions and
      // Options tabs, so reordering the tabs there changes which title lands where.
      tabbedPane.setTitleAt(0, Messages.getString(CheckPanel.class, "TAB_TITLE_EXTENSIONS"));
      tabbedPane.setTitleAt(1, Messages.getString(CheckPanel.class, "TAB_TITLE_OPTIONS"));

      // Replaces the English border titles set by initComponents with localized ones.
      algorithmsPanel.setBorder(new TitledBorder(Messages.getString(CheckPanel.class, "BORDER_ALGOS")));
      checkOptionsPanel.setBorder(new TitledBorder(Messages.getString(CheckPanel.class, "BORDER_CHECK")));
      pgpOptionsPanel.setBorder(new TitledBorder(Messages.getString(CheckPanel.class, "BORDER_PGP")));
      miscPanel.setBorder(new TitledBorder(Messages.getString(CheckPanel.class, "BORDER_MISC")));
      
      // Gathers the text fields of both tabs so every insertion or removal reruns
      // updateButtonStates through insertUpdate and removeUpdate.
      ComponentCollector.collect(extensionsPanel, textFields, JTextField.class.getName());
      ComponentCollector.collect(optionsPanel, textFields, JTextField.class.getName());
      for (Iterator i = textFields.iterator(); i.hasNext();)
      {
         JTextField field = (JTextField) i.next();
         field.getDocument().addDocumentListener(this);
      }

      // listen for state changes of all algorithm check boxes
      ComponentCollector.collect(extensionsPanel, checkBoxes, JCheckBox.class.getName());
      for (Iterator i = checkBoxes.iterator(); i.hasNext();)
      {
         JCheckBox box = (JCheckBox) i.next();
         box.addChangeListener(this);
      }

      // go for action events of the buttons
      buttonCheck_I18N.addActionListener(this);
      // Every button click is routed through actionPerformed.
      buttonCLIArgs_I18N.addActionListener(this);
      buttonAnt_I18N.addActionListener(this);
      // These boxes and radios live outside extensionsPanel, so they need their own change
      // listener: GNU and BSD for the rule that one of them stays ticked, and the others so the
      // dependent Mismatch and Install boxes are refreshed.
      checkBoxGNUTarget_I18N.addChangeListener(this);
      checkBoxBSDTarget_I18N.addChangeListener(this);
      checkBoxIntermediates_I18N.addChangeListener(this);
      radioButtonPGPKeyAsk_I18N.addChangeListener(this);
      radioButtonPGPKeyIgnore_I18N.addChangeListener(this);
      radioButtonPGPKeyDownload_I18N.addChangeListener(this);
      
      Vector checkBoxes0 = new Vector(0);
      ComponentCollector.collect(extensionsPanel, checkBoxes0, JCheckBox.class.getName());
      ComponentCollector.makeUniform(checkBoxes0);
      for (Iterator i = checkBoxes0.iterator(); i.hasNext();)
      {
         JCheckBox box = (JCheckBox) i.next();
         box.addChangeListener(this);
      }
      

      // the help buttons are only enabled if a help id pattern is configured
      helpId = Environment.getProperty("COMMONS_HELP_ID_REGEX");
      helpIncludeButton.setEnabled(helpId != null);
      helpIgnoreButton.setEnabled(helpId != null);
      helpIncludeButton.addActionListener(this);
      helpIgnoreButton.addActionListener(this);
   }


   @Override
   protected void finalize()
      throws Throwable
   {
      // Empties the collected component lists after the superclass finalizer has run.
      super.finalize();

      textFields.removeAllElements();
      checkBoxes.removeAllElements();
   }


   public String getDisplayName()
   {
      // Returns CheckPanel unless setDisplayName has replaced it.
      return state.name;
   }


   public void setDisplayName(String name)
   {
      state.name = name;
   }


   public String getTitle()
   {
      return state.title;
   }


   public String getTooltip()
   {
      return state.toolTip;
   }


   public ImageIcon getIcon()
   {
      // Looks the icon up through the shared IconCache keyed by the text of the resource URL; the
      // cast expects the cache to hand back an ImageIcon for that key.
      return (ImageIcon) IconCache.getInstance().request(state.iconUrl.toString());
   }


   public Component getComponent()
   {
      return (this);
   }


   public int getPreferredWidth()
   {
      return (state.preferredWidth);
   }


   public void setPreferredWidth(int width)
   {
      state.preferredWidth = width;
   }


   public int getPreferredHeight()
   {
      return (state.preferredHeight);
   }


   public void setPreferredHeight(int height)
   {
      state.preferredHeight = height;
   }


   public int getDisplayOrder()
   {
      return (state.displayOrder);
   }


   public void setDisplayOrder(int order)
   {
      state.displayOrder = order;
   }


   public String getPanelId()
   {
      // Not set by the constructor, so this holds whatever PanelState starts with until setPanelId
      // is called.
      return (state.panelId);
   }


   public void setPanelId(String id)
   {
      state.panelId = id;
   }


   public boolean isClosable()
   {
      return (state.closable);
   }


   public void setClosable(boolean closable)
   {
      state.closable = closable;
   }


   public boolean isAutoCheck()
   {
      return (state.autoCheck);
   }


   public void setAutoCheck(boolean check)
   {
      state.autoCheck = check;
   }


   public boolean isAbortOnError()
   {
      return (state.abortOnError);
   }


   public void setAbortOnError(boolean abort)
   {
      state.abortOnError = abort;
   }


   public boolean isShowProgress()
   {
      return (state.showProgress);
   }


   public void setShowProgress(boolean show)
   {
      state.showProgress = show;
   }


   public boolean isAutoClose()
   {
      return (state.autoClose);
   }


   public void setAutoClose(boolean close)
   {
      state.autoClose = close;
   }


   public boolean isExclusive()
   {
      return (state.exclusive);
   }


   public void setExclusive(boolean exclusive)
   {
      state.exclusive = exclusive;
   }


   public boolean isRepeatable()
   {
      return (state.repeatable);
   }


   public void setRepeatable(boolean repeatable)
   {
      state.repeatable = repeatable;
   }


   public int getRowIndex()
   {
      return (state.rowIndex);
   }


   public void setRowIndex(int index)
   {
      state.rowIndex = index;
   }


   public int getColumnIndex()
   {
      return (state.columnIndex);
   }


   public void setColumnIndex(int index)
   {
      state.columnIndex = index;
   }


   public int getGroupIndex()
   {
      return (state.groupIndex);
   }


   public void setGroupIndex(int index)
   {
      state.groupIndex = index;
   }


   public int getLevel()
   {
      return (state.level);
   }


   public void setLevel(int level)
   {
      state.level = level;
   }


   public int getPriority()
   {
      return (state.priority);
   }


   public void setPriority(int priority)
   {
      state.priority = priority;
   }


   /**
    * Remembers the container; activation, button states, hiding and getIndexInContainer all read
    * this reference.
    */
   public void dockableAdded(CaptureSource container, int method)
   {
      state.container = container;
   }


   /**
    * Drops the container, after which updateButtonStates finds no host, treats the selection as
    * empty and disables the action buttons, and getIndexInContainer returns -1.
    */
   public void dockableRemoved(CaptureSource container, int method)
   {
      state.container = null;
   }


   /**
    * Registers this panel with the first DialogHost and the first ReportHost the container offers,
    * then refreshes the button states for the current selection. It dereferences state.container
    * directly, so dockableAdded must have run first; hosts after index 0 are ignored.
    */
   public void dockableActivated(int method)
   {
      Dockable[] items = state.container.getHosts(DialogHost.class);
      if (items.length >= 1)
         ((DialogHost) items[0]).addListener(this);
      items = state.container.getHosts(ReportHost.class);
      if (items.length >= 1)
         ((ReportHost) items[0]).addListener(this);

      updateButtonStates();
   }


   /**
    * Undoes the registrations made by dockableActivated on the same first hosts, so calls are
    * expected to come in activate/deactivate pairs.
    */
   public void dockableDeactivated(int method)
   {
      Dockable[] items = state.container.getHosts(DialogHost.class);
      if (items.length >= 1)
         ((DialogHost) items[0]).removeListener(this);
      items = state.container.getHosts(ReportHost.class);
      if (items.length >= 1)
         ((ReportHost) items[0]).removeListener(this);
   }


   public void onFocus(int method)
   {
      // The tabbed pane is asked first and the Check button last, so the button ends up holding
      // the focus.
      tabbedPane.requestFocus(true);
      buttonCheck_I18N.requestFocus(true);
   }


   /**
    * Lifecycle callbacks this panel has no work for.
    */
   public void onCreated(int method)
   {
   }


   public void onDestroyed(int method)
   {
   }


   public void onRefresh(int method)
   {
   }


   public CaptureSource getContainer()
   {
      return (state.container);
   }


   public void disposeDockable()
   {
   }


   public ConfigurablePanel asPanel()
   {
      return (this);
   }


   public int getIndexInContainer()
   {
      // Position of this panel among the container's dockables, or -1 while it is not docked.
      if (state.container != null)
         return (state.container.indexOf(this));
      else
         return (-1);
   }


   public String[] getButtonLabels()
   {
      return (state.buttonLabels);
   }


   /**
    * Stores the container's buttons and activates the two whose labels match buttonLabels; a null
    * array just clears the stored buttons, and a label missing from the array is skipped without
    * error.
    */
   public void setButtons(ButtonSpec[] buttons)
   {
      state.buttons = buttons;
      
      if (state.buttons == null)
         return;
      
      ButtonSpec hideButton = ButtonSpec.find(buttons, "Hide Window");
      if (hideButton != null)
         hideButton.setActive(true);
      ButtonSpec helpButton = ButtonSpec.find(buttons, "Help");
      if (helpButton != null)
         helpButton.setActive(true);
   }


   public void clearButtons()
   {
      state.buttons = null;
   }


   /**
    * Dispatches on the exact label text: Hide Window asks the container to hide this panel and
    * does nothing when undocked, and Help opens the help topic whose id is read from the digester
    * message properties.
    */
   public void handleButtonAction(ButtonSpec button)
   {
      if (button.getLabel().equals("Hide Window"))
      {
         if (state.container != null)
            state.container.hideWindow(this);
      }
      else
      if (button.getLabel().equals("Help"))
         com.lf.commons.core.Messages.showHelp(Messages.getProperty("DIGESTER_HELP_ID_CHECK_WINDOW"));
   }


   /**
    * Update button states accordingly (if called from event dispatching thread, the update runs in a new thread)
    */
   protected void updateButtonStates()
   {
      // On the event dispatch thread the work is handed to an OptionsRefreshTask on a new named
      // thread and this call returns at once, so the file-system checks below don't run on the
      // event thread in this call.
      if (SwingUtilities.isEventDispatchThread())
      {
         OptionsRefreshTask refreshTask = new OptionsRefreshTask(this);
         Thread thread = new Thread(refreshTask, "[digester] Check Options");
         thread.start();
         return;
      }
      
      // haveInput stays false unless a showing host supplies a non-empty selection whose entries,
      // up to the first directory, pass the checks below; with no container the action buttons end
      // up disabled.
      boolean haveInput = false;

      // get normal background colour
      Color normalBG = UIManager.getDefaults().getColor("TextField.background");

      // gather files to be checked
      if (state.container != null)
      {
         // The DialogHost selection is used only while its component is showing; otherwise the
         // ReportHost is tried instead.
         Dockable[] children = state.container.getHosts(DialogHost.class);
         if ((children.length >= 1) && children[0].getDockComponent().isShowing())
         {
            File[] files = ((DialogHost) children[0]).getSelectedFiles();
            // An empty selection leaves haveInput false and skips the per-entry checks.
            haveInput = files.length >= 1;
            if (haveInput)
            {
               for (int i = 0; i < files.length; i++)
               {
                  File input = files[i];
                  // A single missing entry disqualifies the whole selection.
                  if (!input.exists())
                  {
                     haveInput = false;
                     break;
                  }

                  // A directory counts only if at least one format box in extensionsPanel is
                  // ticked, and the loop stops at the first directory, so later entries go
                  // unchecked. Example: selection [dir, missing.txt] with only MD5 ticked gives
                  // sum 1, haveInput stays true and missing.txt is never tested.
                  if (input.isDirectory())
                  {
                     Vector actives = new Vector(0);
                     ComponentCollector.collect(extensionsPanel, actives, JCheckBox.class.getName());
                     int sum = 0;
                     for (Iterator j = actives.iterator(); j.hasNext();)
                     {
                        JCheckBox box = (JCheckBox) j.next();
                        if (box.isSelected())
                           sum++;
                     }

                     if (sum == 0)
                        haveInput = false;

                     actives.removeAllElements();
                     break;
                  }
                  else
                  if (input.isFile())
                  {
                     // A plain file qualifies if its own extension is one of the configured digest
                     // extensions, or if a digest file named after it plus such an extension
                     // exists; enabledOnly is false, so unticked formats count here as well.
                     if (!isDigestFile(input, false) && !hasDigestSibling(input, false))
                     {
                        haveInput = false;
                        break;
                     }
                  }
               }
            }
         }
         else
         {
            // Falls back to the ReportHost, whose component must be a ReportSource; the same rules
            // are applied to virtual file objects through FileObjects.
            children = state.container.getHosts(ReportHost.class);
            if ((children.length >= 1) && children[0].getDockComponent().isShowing())
            {
               ReportSource source = (ReportSource) ((ReportHost) children[0]).getComponent();
               // A host without a component leaves haveInput false.
               if (source != null)
               {
                  FileObject[] files = source.getSelectedFiles();
                  haveInput = files.length >= 1;
                  if (haveInput)
                  {
                     for (int i = 0; i < files.length; i++)
                     {
                        FileObject input = files[i];
                        if (!FileObjects.exists(input, false))
                        {
                           haveInput = false;
                           break;
                        }

                        // Folder rule mirrors the directory rule above: at least one ticked format
                        // box, and the loop ends here.
                        if (FileObjects.isFolder(input, false))
                        {
                           Vector actives = new Vector(0);
                           ComponentCollector.collect(extensionsPanel, actives, JCheckBox.class.getName());
                           int sum = 0;
                           for (Iterator j = actives.iterator(); j.hasNext();)
                           {
                              JCheckBox box = (JCheckBox) j.next();
                              if (box.isSelected())
                                 sum++;
                           }

                           if (sum == 0)
                              haveInput = false;

                           actives.removeAllElements();
                           break;
                        }
                        else
                        if (FileObjects.isFile(input, false))
                        {
                           // Same qualification as for local files, using the virtual-file
                           // variants of the digest and sibling tests.
                           if (!isDigestObject(input, false) && !hasDigestSiblingObject(input, false))
                           {
                              haveInput = false;
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Stopping on mismatch only applies when intermediate digests are checked, and installing
      // keys only when downloading is chosen, so each dependent box is enabled from its parent on
      // every refresh, whatever the selection.
      checkBoxMismatch_I18N.setEnabled(checkBoxIntermediates_I18N.isSelected());
      checkBoxPGPKeyInstall_I18N.setEnabled(radioButtonPGPKeyDownload_I18N.isSelected());
      
      // Set when any field fails validation; invalid fields are painted pink, valid ones get the
      // default background back.
      boolean invalidEntries = false;
      for (Iterator i = textFields.iterator(); i.hasNext();)
      {
         JTextField field = (JTextField) i.next();

         // extension fields cannot be empty
         String testTerm = field.getText();
         
         // include/ignore filters are validated as patterns instead
         if ((field == textFieldInclude_I18N) || (field == textFieldIgnore_I18N))
         {
            if (!StringUtils.isValidRegex(field.getText()))
            {
               invalidEntries = true;
               // Opaque is forced so the pink background actually paints.
               field.setOpaque(true);
               field.setBackground(Color.PINK);
            }
            else
               field.setBackground(normalBG);
         }
         else
         {
            // Whitespace-only text counts as empty. Example: a field holding two spaces trims to
            // length 0, sets invalidEntries and turns pink.
            if (testTerm.trim().length() == 0)
            {
               invalidEntries = true;
               field.setOpaque(true);
               field.setBackground(Color.PINK);
            }
            else
               field.setBackground(normalBG);
         }
      }

      // All three action buttons share one rule: a qualifying selection and no invalid field.
      buttonCheck_I18N.setEnabled(haveInput && !invalidEntries);

      buttonCLIArgs_I18N.setEnabled(haveInput && !invalidEntries);
      buttonAnt_I18N.setEnabled(haveInput && !invalidEntries);
   }


   /**
    * Snapshots every widget except the selected tab into an unprefixed Options map. The keys are
    * the widget names without the _I18N ending and are the same keys read by
    * getSuffixesFromSettings, getEnabledSuffixesWithSettings, getAlgorithmName and getFileKind, so
    * a key renamed here must be renamed there too.
    */
   public Options toSettings()
   {
      Options settings = new Options();

      settings.putBoolean("checkBoxXMLExtension", checkBoxXMLExtension_I18N.isSelected());
      settings.putBoolean("checkBoxPGPExtension", checkBoxPGPExtension_I18N.isSelected());
      settings.putBoolean("checkBoxMD2", checkBoxMD2_I18N.isSelected());
      settings.putBoolean("checkBoxMD4", checkBoxMD4_I18N.isSelected());
      settings.putBoolean("checkBoxMD5", checkBoxMD5_I18N.isSelected());
      settings.putBoolean("checkBoxRIPEMD128", checkBoxRIPEMD128_I18N.isSelected());
      settings.putBoolean("checkBoxRIPEMD160", checkBoxRIPEMD160_I18N.isSelected());
      settings.putBoolean("checkBoxRIPEMD256", checkBoxRIPEMD256_I18N.isSelected());
      settings.putBoolean("checkBoxRIPEMD320", checkBoxRIPEMD320_I18N.isSelected());
      settings.putBoolean("checkBoxSHA1", checkBoxSHA1_I18N.isSelected());
      settings.putBoolean("checkBoxSHA224", checkBoxSHA224_I18N.isSelected());
      settings.putBoolean("checkBoxSHA256", checkBoxSHA256_I18N.isSelected());
      settings.putBoolean("checkBoxSHA384", checkBoxSHA384_I18N.isSelected());
      settings.putBoolean("checkBoxSHA512", checkBoxSHA512_I18N.isSelected());
      settings.putBoolean("checkBoxTiger", checkBoxTiger_I18N.isSelected());
      settings.putBoolean("checkBoxWhirlpool", checkBoxWhirlpool_I18N.isSelected());

      settings.put("textFieldXMLExtension", textFieldXMLExtension_I18N.getText());
      settings.put("textFieldPGPExtension", textFieldPGPExtension_I18N.getText());
      settings.put("textFieldMD2", textFieldMD2_I18N.getText());
      settings.put("textFieldMD4", textFieldMD4_I18N.getText());
      settings.put("textFieldMD5", textFieldMD5_I18N.getText());
      settings.put("textFieldRIPEMD128", textFieldRIPEMD128_I18N.getText());
      settings.put("textFieldRIPEMD160", textFieldRIPEMD160_I18N.getText());
      settings.put("textFieldRIPEMD256", textFieldRIPEMD256_I18N.getText());
      settings.put("textFieldRIPEMD320", textFieldRIPEMD320_I18N.getText());
      settings.put("textFieldSHA1", textFieldSHA1_I18N.getText());
      settings.put("textFieldSHA224", textFieldSHA224_I18N.getText());
      settings.put("textFieldSHA256", textFieldSHA256_I18N.getText());
      settings.put("textFieldSHA384", textFieldSHA384_I18N.getText());
      settings.put("textFieldSHA512", textFieldSHA512_I18N.getText());
      settings.put("textFieldTiger", textFieldTiger_I18N.getText());
      settings.put("textFieldWhirlpool", textFieldWhirlpool_I18N.getText());

      settings.putBoolean("checkBoxGNUTarget", checkBoxGNUTarget_I18N.isSelected());
      settings.putBoolean("checkBoxBSDTarget", checkBoxBSDTarget_I18N.isSelected());
      settings.putBoolean("checkBoxXMLPGP", checkBoxXMLPGP_I18N.isSelected());
      settings.putBoolean("checkBoxIntermediates", checkBoxIntermediates_I18N.isSelected());
      settings.putBoolean("checkBoxMismatch", checkBoxMismatch_I18N.isSelected());
      settings.putBoolean("radioButtonPGPKeyAsk", radioButtonPGPKeyAsk_I18N.isSelected());
      settings.putBoolean("radioButtonPGPKeyIgnore", radioButtonPGPKeyIgnore_I18N.isSelected());
      settings.putBoolean("radioButtonPGPKeyDownload", radioButtonPGPKeyDownload_I18N.isSelected());
      settings.putBoolean("checkBoxPGPKeyInstall", checkBoxPGPKeyInstall_I18N.isSelected());

      settings.put("textFieldInclude", textFieldInclude_I18N.getText());
      settings.put("textFieldIgnore", textFieldIgnore_I18N.getText());
      settings.putBoolean("checkBoxSubdirs", checkBoxSubdirs_I18N.isSelected());
      settings.putBoolean("checkBoxVerbose", checkBoxVerbose_I18N.isSelected());

      return (settings);
   }


   /**
    * Converts a prefixed store into the flat map that toSettings produces; each value is looked up
    * as prefix, colon, name and .selected or .text, so prefix check reads
    * check:checkBoxMD5.selected. requiredOnly chooses the defaults for missing keys: true ticks
    * XML, PGP, MD5, SHA-1, GNU, BSD, XML signatures, intermediates, mismatch, Ask and
    * subdirectories and gives each extension field its stock text, while false leaves those
    * unticked and the fields empty.
    */
   public static Options readSettings(String prefix, Options settings, boolean requiredOnly)
   {
      Options panelSettings = new Options();

      panelSettings.putBoolean("checkBoxXMLExtension", settings.getBoolean(prefix + ":checkBoxXMLExtension.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxPGPExtension", settings.getBoolean(prefix + ":checkBoxPGPExtension.selected", requiredOnly));
      // MD2, MD4, the RIPEMD formats, SHA-224 and up, Tiger and Whirlpool default to unticked
      // whatever requiredOnly says.
      panelSettings.putBoolean("checkBoxMD2", settings.getBoolean(prefix + ":checkBoxMD2.selected", false));
      panelSettings.putBoolean("checkBoxMD4", settings.getBoolean(prefix + ":checkBoxMD4.selected", false));
      panelSettings.putBoolean("checkBoxMD5", settings.getBoolean(prefix + ":checkBoxMD5.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxRIPEMD128", settings.getBoolean(prefix + ":checkBoxRIPEMD128.selected", false));
      panelSettings.putBoolean("checkBoxRIPEMD160", settings.getBoolean(prefix + ":checkBoxRIPEMD160.selected", false));
      panelSettings.putBoolean("checkBoxRIPEMD256", settings.getBoolean(prefix + ":checkBoxRIPEMD256.selected", false));
      panelSettings.putBoolean("checkBoxRIPEMD320", settings.getBoolean(prefix + ":checkBoxRIPEMD320.selected", false));
      panelSettings.putBoolean("checkBoxSHA1", settings.getBoolean(prefix + ":checkBoxSHA1.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxSHA224", settings.getBoolean(prefix + ":checkBoxSHA224.selected", false));
      panelSettings.putBoolean("checkBoxSHA256", settings.getBoolean(prefix + ":checkBoxSHA256.selected", false));
      panelSettings.putBoolean("checkBoxSHA384", settings.getBoolean(prefix + ":checkBoxSHA384.selected", false));
      panelSettings.putBoolean("checkBoxSHA512", settings.getBoolean(prefix + ":checkBoxSHA512.selected", false));
      panelSettings.putBoolean("checkBoxTiger", settings.getBoolean(prefix + ":checkBoxTiger.selected", false));
      panelSettings.putBoolean("checkBoxWhirlpool", settings.getBoolean(prefix + ":checkBoxWhirlpool.selected", false));

      // The stock texts here are the same defaults getAlgorithmName and getFileKind fall back on
      // and that initComponents puts into the fields.
      panelSettings.put("textFieldXMLExtension", (Object) settings.getOrDefault(prefix + ":textFieldXMLExtension.text", String.class, requiredOnly ? ".digest" : ""));
      panelSettings.put("textFieldPGPExtension", (Object) settings.getOrDefault(prefix + ":textFieldPGPExtension.text", String.class, requiredOnly ? ".asc .sig" : ""));
      panelSettings.put("textFieldMD2", (Object) settings.getOrDefault(prefix + ":textFieldMD2.text", String.class, requiredOnly ? ".md2" : ""));
      panelSettings.put("textFieldMD4", (Object) settings.getOrDefault(prefix + ":textFieldMD4.text", String.class, requiredOnly ? ".md4" : ""));
      panelSettings.put("textFieldMD5", (Object) settings.getOrDefault(prefix + ":textFieldMD5.text", String.class, requiredOnly ? ".md5" : ""));
      panelSettings.put("textFieldRIPEMD128", (Object) settings.getOrDefault(prefix + ":textFieldRIPEMD128.text", String.class, requiredOnly ? ".rip128" : ""));
      panelSettings.put("textFieldRIPEMD160", (Object) settings.getOrDefault(prefix + ":textFieldRIPEMD160.text", String.class, requiredOnly ? ".rip160" : ""));
      panelSettings.put("textFieldRIPEMD256", (Object) settings.getOrDefault(prefix + ":textFieldRIPEMD256.text", String.class, requiredOnly ? ".rip256" : ""));
      panelSettings.put("textFieldRIPEMD320", (Object) settings.getOrDefault(prefix + ":textFieldRIPEMD320.text", String.class, requiredOnly ? ".rip320" : ""));
      panelSettings.put("textFieldSHA1", (Object) settings.getOrDefault(prefix + ":textFieldSHA1.text", String.class, requiredOnly ? ".sha .sha1" : ""));
      panelSettings.put("textFieldSHA224", (Object) settings.getOrDefault(prefix + ":textFieldSHA224.text", String.class, requiredOnly ? ".sha224" : ""));
      panelSettings.put("textFieldSHA256", (Object) settings.getOrDefault(prefix + ":textFieldSHA256.text", String.class, requiredOnly ? ".sha256" : ""));
      panelSettings.put("textFieldSHA384", (Object) settings.getOrDefault(prefix + ":textFieldSHA384.text", String.class, requiredOnly ? ".sha384": ""));
      panelSettings.put("textFieldSHA512", (Object) settings.getOrDefault(prefix + ":textFieldSHA512.text", String.class, requiredOnly ? ".sha512" : ""));
      panelSettings.put("textFieldTiger", (Object) settings.getOrDefault(prefix + ":textFieldTiger.text", String.class, requiredOnly ? ".tiger" : ""));
      panelSettings.put("textFieldWhirlpool", (Object) settings.getOrDefault(prefix + ":textFieldWhirlpool.text", String.class, requiredOnly ? ".wpool" : ""));

      panelSettings.putBoolean("checkBoxGNUTarget", settings.getBoolean(prefix + ":checkBoxGNUTarget.selected", requiredOnly));
      // These two flags have no widget in this panel; they reach the map only from the store or
      // its defaults.
      panelSettings.putBoolean("checkBoxPGPASCIITarget", settings.getBoolean(prefix + ":checkBoxPGPASCIITarget.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxPGPBinaryTarget", settings.getBoolean(prefix + ":checkBoxPGPBinaryTarget.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxBSDTarget", settings.getBoolean(prefix + ":checkBoxBSDTarget.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxXMLPGP", settings.getBoolean(prefix + ":checkBoxXMLPGP.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxIntermediates", settings.getBoolean(prefix + ":checkBoxIntermediates.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxMismatch", settings.getBoolean(prefix + ":checkBoxMismatch.selected", requiredOnly));
      panelSettings.putBoolean("radioButtonPGPKeyAsk", settings.getBoolean(prefix + ":radioButtonPGPKeyAsk.selected", requiredOnly));
      // Ignore, Download, Install and Verbose always default to off.
      panelSettings.putBoolean("radioButtonPGPKeyIgnore", settings.getBoolean(prefix + ":radioButtonPGPKeyIgnore.selected", false));
      panelSettings.putBoolean("radioButtonPGPKeyDownload", settings.getBoolean(prefix + ":radioButtonPGPKeyDownload.selected", false));
      panelSettings.putBoolean("checkBoxPGPKeyInstall", settings.getBoolean(prefix + ":checkBoxPGPKeyInstall.selected", false));

      // Include and Ignore default to empty regardless of requiredOnly.
      panelSettings.put("textFieldInclude", (Object) settings.getOrDefault(prefix + ":textFieldInclude.text", String.class, ""));
      panelSettings.put("textFieldIgnore", (Object) settings.getOrDefault(prefix + ":textFieldIgnore.text", String.class, ""));
      panelSettings.putBoolean("checkBoxSubdirs", settings.getBoolean(prefix + ":checkBoxSubdirs.selected", requiredOnly));
      panelSettings.putBoolean("checkBoxVerbose", settings.getBoolean(prefix + ":checkBoxVerbose.selected", false));

      return (panelSettings);
   }

   
   /**
    * Builds one FileExtensionFilter per format in a fixed order, Digester XML, OpenPGP, then the
    * fourteen hash algorithms, each labelled with a localized description. With enabledOnly,
    * unticked formats are left out, so between none and sixteen filters come back.
    */
   public Vector getSuffixes(boolean enabledOnly)
   {
      Vector suffixes = new Vector(15);

      String description = Messages.getString(CheckPanel.class, "SUFFIX_DIGESTER_XML");
      addSuffixes(checkBoxXMLExtension_I18N.isSelected(), textFieldXMLExtension_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_PGP");
      addSuffixes(checkBoxPGPExtension_I18N.isSelected(), textFieldPGPExtension_I18N.getText(), suffixes, enabledOnly, description);
 
      description = Messages.getString(CheckPanel.class, "SUFFIX_MD2");
      addSuffixes(checkBoxMD2_I18N.isSelected(), textFieldMD2_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_MD4");
      addSuffixes(checkBoxMD4_I18N.isSelected(), textFieldMD4_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_MD5");
      addSuffixes(checkBoxMD5_I18N.isSelected(), textFieldMD5_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD128");
      addSuffixes(checkBoxRIPEMD128_I18N.isSelected(), textFieldRIPEMD128_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD160");
      addSuffixes(checkBoxRIPEMD160_I18N.isSelected(), textFieldRIPEMD160_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD256");
      addSuffixes(checkBoxRIPEMD256_I18N.isSelected(), textFieldRIPEMD256_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD320");
      addSuffixes(checkBoxRIPEMD320_I18N.isSelected(), textFieldRIPEMD320_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA1");
      addSuffixes(checkBoxSHA1_I18N.isSelected(), textFieldSHA1_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA224");
      addSuffixes(checkBoxSHA224_I18N.isSelected(), textFieldSHA224_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA256");
      addSuffixes(checkBoxSHA256_I18N.isSelected(), textFieldSHA256_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA384");
      addSuffixes(checkBoxSHA384_I18N.isSelected(), textFieldSHA384_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA512");
      addSuffixes(checkBoxSHA512_I18N.isSelected(), textFieldSHA512_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_TIGER");
      addSuffixes(checkBoxTiger_I18N.isSelected(), textFieldTiger_I18N.getText(), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_WHIRLPOOL");
      addSuffixes(checkBoxWhirlpool_I18N.isSelected(), textFieldWhirlpool_I18N.getText(), suffixes, enabledOnly, description);

      return (suffixes);
   }


   /**
    * Same list built from a settings map; the map must hold every text key and flag, as maps from
    * toSettings and readSettings do, because each text value is split directly.
    */
   public static Vector getSuffixesFromSettings(Options settings, boolean enabledOnly)
   {
      Vector suffixes = new Vector(15);

      String description = Messages.getString(CheckPanel.class, "SUFFIX_DIGESTER_XML");
      addSuffixes(settings.getFlag("checkBoxXMLExtension"), (String) settings.get("textFieldXMLExtension", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_PGP");
      addSuffixes(settings.getFlag("checkBoxPGPExtension"), (String) settings.get("textFieldPGPExtension", String.class), suffixes, enabledOnly, description);

      description = Messages.getString(CheckPanel.class, "SUFFIX_MD2");
      addSuffixes(settings.getFlag("checkBoxMD2"), (String) settings.get("textFieldMD2", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_MD4");
      addSuffixes(settings.getFlag("checkBoxMD4"), (String) settings.get("textFieldMD4", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_MD5");
      addSuffixes(settings.getFlag("checkBoxMD5"), (String) settings.get("textFieldMD5", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD128");
      addSuffixes(settings.getFlag("checkBoxRIPEMD128"), (String) settings.get("textFieldRIPEMD128", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD160");
      addSuffixes(settings.getFlag("checkBoxRIPEMD160"), (String) settings.get("textFieldRIPEMD160", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD256");
      addSuffixes(settings.getFlag("checkBoxRIPEMD256"), (String) settings.get("textFieldRIPEMD256", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_RIPEMD320");
      addSuffixes(settings.getFlag("checkBoxRIPEMD320"), (String) settings.get("textFieldRIPEMD320", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA1");
      addSuffixes(settings.getFlag("checkBoxSHA1"), (String) settings.get("textFieldSHA1", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA224");
      addSuffixes(settings.getFlag("checkBoxSHA224"), (String) settings.get("textFieldSHA224", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA256");
      addSuffixes(settings.getFlag("checkBoxSHA256"), (String) settings.get("textFieldSHA256", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA384");
      addSuffixes(settings.getFlag("checkBoxSHA384"), (String) settings.get("textFieldSHA384", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_SHA512");
      addSuffixes(settings.getFlag("checkBoxSHA512"), (String) settings.get("textFieldSHA512", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_TIGER");
      addSuffixes(settings.getFlag("checkBoxTiger"), (String) settings.get("textFieldTiger", String.class), suffixes, enabledOnly, description);
      description = Messages.getString(CheckPanel.class, "SUFFIX_WHIRLPOOL");
      addSuffixes(settings.getFlag("checkBoxWhirlpool"), (String) settings.get("textFieldWhirlpool", String.class), suffixes, enabledOnly, description);

      return (suffixes);
   }


   /**
    * Splits the list at each single space or tab, normalizes and lower-cases every token, and
    * wraps all tokens of one format in one filter. Example: .sha .sha1 gives two tokens in one
    * filter, a, two spaces, b gives three tokens with an empty middle one, text of only spaces
    * splits into no tokens and adds no filter, and an empty string gives one empty token.
    */
   private static void addSuffixes(boolean enabled, String suffixList, Vector vector, boolean enabledOnly, String description)
   {
      if (enabledOnly && !enabled)
         return;

      String[] suffixes = suffixList.split("[ \t]");
      if ((suffixes != null) && (suffixes.length > 0))
      {
         // make all lower
         for (int i = 0; i < suffixes.length; i++)
            suffixes[i] = TextUtils.normalizeExtension(suffixes[i]).toLowerCase();

         FileExtensionFilter suffixFilter = new FileExtensionFilter(suffixes, description, true, null);
         vector.addElement(suffixFilter);
      }
   }

   
   /**
    * True only for an existing regular file whose lower-cased extension, as FileUtils.getExtension
    * returns it, equals one of the tokens from getEnabledSuffixes; both sides must use the same
    * form, with or without a dot, to match. enabledOnly false tests against every format's tokens,
    * ticked or not.
    */
   public boolean isDigestFile(File input, boolean enabledOnly)
   {
      boolean success = false;

      // ignore those without extension
      String inputName = com.lf.commons.file.FileUtils.getExtension(input);
      // Names without an extension are never digest files.
      if (inputName == null)
         return (false);
      inputName = inputName.toLowerCase();
      
      if (input.isFile() && input.exists() && (inputName != null))
      {
         Vector suffixes = getEnabledSuffixes(enabledOnly);
         for (Iterator i = suffixes.iterator(); i.hasNext();)
         {
            String suffix = (String) i.next();
            if (suffix.equals(inputName))
            {
               success = true;
               break;
            }
         }

         suffixes.removeAllElements();
      }

      return (success);
   }
   
      
   /**
    * Checks if a file of a virtual file system is a digest file (see {@link #isDigestFile(File, boolean)}).
    */
   public boolean isDigestFile(FileObject input, boolean enabledOnly)
   {
      // Uses the extension of the base name and Vector.contains, which compares with equals like
      // the File version; there is no separate existence test beyond isFile.
      if (input == null || !FileObjects.isFile(input, false))
         return (false);
      String inputName = TextUtils.getExtension(input.getName().getBaseName());
      if (inputName == null)
         return (false);
      inputName = inputName.toLowerCase();
      Vector suffixes = getEnabledSuffixes(enabledOnly);
      boolean success = suffixes.contains(inputName);
      suffixes.removeAllElements();
      return (success);
   }


   /**
    * Checks if a file of a virtual file system has the Digester XML file format extension
    */
   public boolean isXmlFile(FileObject input)
   {
      // Tests only the Digester XML field, ticked or not, by building one filter from its text and
      // asking that filter. Any failure answers false: for example field text of only spaces adds
      // no filter, elementAt(0) throws and the catch returns false.
      if (input == null || !FileObjects.isFile(input, false))
         return (false);
      Vector suffixes = new Vector(0);
      try
      {
         addSuffixes(true, textFieldXMLExtension_I18N.getText(), suffixes, false, null);
         return ((FileExtensionFilter) suffixes.elementAt(0)).acceptFileObject(input);
      }
      catch (Exception ex)
      {
         return (false);
      }
      finally
      {
         // The temporary vector is emptied on every path, including the early returns from try and
         // catch.
         suffixes.removeAllElements();
      }
   }


   /**
    * Checks if the input file has the Digester XML file format extension
    */
   public boolean isXmlFile(File input)
   {
      // Local-file variant: requires an extension and an existing regular file before the filter
      // is asked, and a failure inside the filter check leaves the result false.
      boolean success = false;

      // ignore those without extension
      String inputName = com.lf.commons.file.FileUtils.getExtension(input);
      if (inputName == null)
         return (false);
      inputName = inputName.toLowerCase();
      
      if (input.isFile() && input.exists() && (inputName != null))
      {
         Vector suffixes = new Vector(0);
         try
         {
            addSuffixes(true, textFieldXMLExtension_I18N.getText(), suffixes, false, null);
            success = ((FileExtensionFilter) suffixes.elementAt(0)).accept(input);
         }
         catch (Exception ex)
         {
         }
         
         suffixes.removeAllElements();
      }

      return (success);
   }

   
   /**
    * Virtual-file counterpart of isDigestFile(File) using TextUtils.getObjectExtension; any
    * exception from the file system leaves the answer false.
    */
   public boolean isDigestObject(FileObject input, boolean enabledOnly)
   {
      boolean success = false;

      // ignore those without extension
      String inputName = TextUtils.getObjectExtension(input);
      if (inputName == null)
         return (false);
      inputName = inputName.toLowerCase();
      
      try
      {
         if (FileObjects.isFile(input, false) && FileObjects.exists(input, false) && (inputName != null))
         {
            Vector suffixes = getEnabledSuffixes(enabledOnly);
            for (Iterator i = suffixes.iterator(); i.hasNext();)
            {
               String suffix = (String) i.next();
               if (suffix.equals(inputName))
               {
                  success = true;
                  break;
               }
            }

            suffixes.removeAllElements();
         }
      }
      catch (Exception ex)
      {
      }

      return (success);
   }
   
      
   /**
    * Checks if the input file has the Digester XML file format extension
    */
   public boolean isXmlObject(FileObject input)
   {
      // Virtual-file version of isXmlFile(File): an extension and an existing file are required,
      // then only the Digester XML field's filter decides.
      boolean success = false;

      // ignore those without extension
      String inputName = TextUtils.getObjectExtension(input);
      if (inputName == null)
         return (false);
      inputName = inputName.toLowerCase();
      
      if (FileObjects.isFile(input, false) && FileObjects.exists(input, false) && (inputName != null))
      {
         Vector suffixes = new Vector(0);
         try
         {
            addSuffixes(true, textFieldXMLExtension_I18N.getText(), suffixes, false, null);
            success = ((FileExtensionFilter) suffixes.elementAt(0)).acceptFileObject(input);
         }
         catch (Exception ex)
         {
         }
         
         suffixes.removeAllElements();
      }

      return (success);
   }

   
   /**
    * Static form of isDigestObject that takes its tokens from a settings map, for callers that
    * have no panel instance.
    */
   public static boolean isDigestObjectWithSettings(Options settings, FileObject input, boolean enabledOnly)
   {
      boolean success = false;

      // ignore those without extension
      String inputName = TextUtils.getObjectExtension(input);
      if (inputName == null)
         return (false);
      inputName = inputName.toLowerCase();
      
      try
      {
         if (FileObjects.isFile(input, false) && FileObjects.exists(input, false) && (inputName != null))
         {
            Vector suffixes = getEnabledSuffixesWithSettings(settings, enabledOnly);
            for (Iterator i = suffixes.iterator(); i.hasNext();)
            {
               String suffix = (String) i.next();
               if (suffix.equals(inputName))
               {
                  success = true;
                  break;
               }
            }

            suffixes.removeAllElements();
         }
      }
      catch (Exception ex)
      {
      }

      return (success);
   }
   
      
   /**
    * Test for sibling digest files (whether or not the base files exist) of input
    */
   public boolean hasDigestSibling(File input, boolean enabledOnly)
   {
      // Builds each candidate by appending a dot and a token to the full input path and stops at
      // the first one that is an existing regular file; the input itself need not exist. Tokens
      // come from getEnabledSuffixes, so enabledOnly false also tries unticked formats.
      boolean has = false;
      
      Vector suffixes = getEnabledSuffixes(enabledOnly);   
      for (Iterator i = suffixes.iterator(); i.hasNext();)
      {
         String suffix = (String) i.next();

         File digestFile = new File(input.toString() + '.' + suffix);
         if (digestFile.isFile() && digestFile.exists())
         {
            has = true;
            break;
         }
      }

      suffixes.removeAllElements();
      return (has);
   }

   
      
   /**
    * Find all sibling digest files (whether or not the base files exist) of input
    */
   public Vector getDigestSiblings(File input, boolean enabledOnly)
   {
      // Same candidates as hasDigestSibling but keeps every existing one in token order, XML first
      // and Whirlpool last; a token listed under two formats can put the same file in the result
      // twice.
      Vector digestFiles = new Vector(0);
      
      Vector suffixes = getEnabledSuffixes(enabledOnly);   
      for (Iterator i = suffixes.iterator(); i.hasNext();)
      {
         String suffix = (String) i.next();

         File digestFile = new File(input.toString() + '.' + suffix);
         if (digestFile.isFile() && digestFile.exists())
            digestFiles.addElement(digestFile);
      }

      suffixes.removeAllElements();
      return (digestFiles);
   }


   /**
    * Find all sibling digest files (whether or not the base files exist) of input
    */
   public static Vector getDigestSiblingsWithSettings(Options settings, File input, boolean enabledOnly)
   {
      // Static form of getDigestSiblings reading the tokens from a settings map.
      Vector digestFiles = new Vector(0);
      
      Vector suffixes = getEnabledSuffixesWithSettings(settings, enabledOnly);   
      for (Iterator i = suffixes.iterator(); i.hasNext();)
      {
         String suffix = (String) i.next();

         File digestFile = new File(input.toString() + '.' + suffix);
         if (digestFile.isFile() && digestFile.exists())
            digestFiles.addElement(digestFile);
      }

      suffixes.removeAllElements();
      return (digestFiles);
   }


   /**
    * Test for sibling digest files (whether or not the base files exist) of input
    */
   public boolean hasDigestSiblingObject(FileObject input, boolean enabledOnly)
   {
      // Resolves each candidate through the environment's FileResolver from the text of input plus
      // a dot and the token; a resolver or file-system exception only skips that one token.
      Vector suffixes = getEnabledSuffixes(enabledOnly);
      boolean found = false;
      for (Iterator i = suffixes.iterator(); i.hasNext();)
      {
         String suffix = (String) i.next();

         try
         {
            FileObject digestFile = Environment.getResolver().resolveFile(input.toString() + '.' + suffix);
            if (FileObjects.isFile(digestFile, false) && FileObjects.exists(digestFile, false))
            {
               found = true;
               break;
            }
         }
         catch (Exception ex)
         {         
         }
      }

      suffixes.removeAllElements();
      return (found);
   }
   
      
   /**
    * Find all sibling digest files (whether or not the base files exist) of input
    */
   public Vector getDigestSiblingObjects(FileObject input, boolean enabledOnly)
   {
      // Collects every existing candidate; as in hasDigestSiblingObject, an exception only skips
      // the token that raised it.
      Vector digestFiles = new Vector(0);
      
      Vector suffixes = getEnabledSuffixes(enabledOnly);   
      for (Iterator i = suffixes.iterator(); i.hasNext();)
      {
         String suffix = (String) i.next();
         try
         {
            FileObject digestFile = Environment.getResolver().resolveFile(input.toString() + '.' + suffix);
            if (FileObjects.isFile(digestFile, false) && digestFile.exists())
               digestFiles.addElement(digestFile);
         }
         catch (Exception ex)
         {
         }
      }

      suffixes.removeAllElements();
      return (digestFiles);
   }


   /**
    * Builds the candidate sibling digest files of input without checking their existence
    */
   public static Vector getDigestSiblingObjectsWithSettings(Options settings, FileObject input, boolean enabledOnly)
   {
      // One candidate per token, existing or not; the first exception ends the loop, so the result
      // holds only the candidates built before it.
      Vector digestFiles = new Vector(0);
      
      Vector suffixes = getEnabledSuffixesWithSettings(settings, enabledOnly);   
      try
      {
         FileResolver fileResolver = Environment.getResolver();
         for (Iterator i = suffixes.iterator(); i.hasNext();)
         {
            String suffix = (String) i.next();
            FileObject digestFile = fileResolver.resolveFile(input.toString() + '.' + suffix);
            digestFiles.addElement(digestFile);
         }
      }
      catch (Exception ex)
      {
      }
      finally
      {
         suffixes.removeAllElements();
      }
      
      return (digestFiles);
   }


   /**
    * Replaces non-digest files by their existing sibling digest files
    */
   public File[] expandFiles(File[] input)
   {
      // Keeps directories, missing paths and digest files as given, but replaces every other
      // regular file by its existing sibling digest files, dropping the plain file itself. Order
      // follows the input and contains keeps each File once. Example: [x, d], where x is a plain
      // file with one sibling s and d a directory, gives [s, d]; a plain file with no sibling
      // vanishes.
      Vector files = new Vector(0);
      
      for (int i = 0; i < input.length; i++)
      {
         File file = input[i];
         if (!file.isFile() || isDigestFile(file, false))
         {
            if (!files.contains(file))
               files.addElement(file);
         }
         else
         {
            Vector siblings = getDigestSiblings(file, false);
            for (Iterator j = siblings.iterator(); j.hasNext();)
            {
               File sibling = (File) j.next();
               if (!files.contains(sibling))
                  files.addElement(sibling);
            }
            siblings.removeAllElements();
         }
      }

      int numFiles = files.size();
      File[] result = new File[numFiles];
      for (int i = 0; i < numFiles; i++)
         result[i] = (File) files.elementAt(i);

      files.removeAllElements();
      
      return (result);
   }


   /**
    * Replaces non-digest files of the file set by their existing sibling digest files
    */
   public static File[] expandFilesWithSettings(File[] input, Options settings)
   {
      // Same expansion driven by a settings map, but a file counts as a digest file when its
      // absolute path ends with any token. The tokens are lower-case and the path is not lowered,
      // so a path ending in .MD5 matches none of them and is expanded instead of kept.
      Vector files = new Vector(0);
      Vector suffixes = getEnabledSuffixesWithSettings(settings, false);
      
      for (int i = 0; i < input.length; i++)
      {
         File file = input[i];
         if (!file.isFile() || endsWithAnySuffix(file.getAbsolutePath(), suffixes))
         {
            if (!files.contains(file))
               files.addElement(file);
         }
         else
         {
            // add all existing sibling digest files
            Vector siblings = getDigestSiblingsWithSettings(settings, file, false);
            for (Iterator j = siblings.iterator(); j.hasNext();)
            {
               File sibling = (File) j.next();
               if (!files.contains(sibling))
                  files.addElement(sibling);
            }
            siblings.removeAllElements();
         }
      }

      int numFiles = files.size();
      File[] result = new File[numFiles];
      for (int i = 0; i < numFiles; i++)
         result[i] = (File) files.elementAt(i);

      files.removeAllElements();
      
      return (result);
   }


   /**
    * Enriches the given input file list with sibling digest files
    */
   public FileObject[] expandObjects(FileObject[] input)
   {
      // Unlike expandFiles, a non-digest entry is kept and its existing siblings are appended
      // after it, while digest entries are kept alone. Folders fall into the non-digest branch, so
      // siblings are looked up for them too; an exception skips the rest of that entry only.
      Vector files = new Vector(0);
      
      for (int i = 0; i < input.length; i++)
      {
         try
         {
            FileObject file = input[i];
            if (!isDigestObject(file, false))
            {
               if (!files.contains(file))
                  files.addElement(file);
               Vector siblings = getDigestSiblingObjects(file, false);
               for (Iterator j = siblings.iterator(); j.hasNext();)
               {
                  FileObject sibling = (FileObject) j.next();
                  if (!files.contains(sibling))
                     files.addElement(sibling);
               }
               siblings.removeAllElements();
            }
            else
            {
               if (!files.contains(file))
                  files.addElement(file);
            }
         }
         catch (Exception ex)
         {
         }
      }

      int numFiles = files.size();
      FileObject[] result = new FileObject[numFiles];
      for (int i = 0; i < numFiles; i++)
         result[i] = (FileObject) files.elementAt(i);

      files.removeAllElements();
      
      return (result);
   }
   

   /**
    * Expands the file list by adding siblings
    */
   public static FileObject[] expandObjectsWithSettings(Options settings, FileObject[] input)
   {
      // Only regular files survive: folders and anything isFile rejects are dropped. A non-digest
      // file is kept and followed by all candidate siblings, which are not checked for existence,
      // so the result can name files that don't exist.
      Vector files = new Vector(0);
      
      for (int i = 0; i < input.length; i++)
      {
         try
         {
            FileObject file = input[i];
            if (FileObjects.isFile(file, false))
            {
               if (!isDigestObjectWithSettings(settings, file, false))
               {
                  if (!files.contains(file))
                     files.addElement(file);
                  Vector siblings = getDigestSiblingObjectsWithSettings(settings, file, false);
                  for (Iterator j = siblings.iterator(); j.hasNext();)
                  {
                     FileObject sibling = (FileObject) j.next();
                     if (!files.contains(sibling))
                        files.addElement(sibling);
                  }
                  siblings.removeAllElements();
               }
               else
               {
                  if (!files.contains(file))
                     files.addElement(file);
               }
            }
         }
         catch (Exception ex)
         {
         }
      }

      int numFiles = files.size();
      FileObject[] result = new FileObject[numFiles];
      for (int i = 0; i < numFiles; i++)
         result[i] = (FileObject) files.elementAt(i);

      files.removeAllElements();
      
      return (result);
   }
   

   /**
    * Flat list of tokens in widget order, XML first and Whirlpool last, with duplicates across
    * fields kept; enabledOnly skips formats whose box is unticked.
    */
   public Vector getEnabledSuffixes(boolean enabledOnly)
   {
      Vector suffixes = new Vector(16);
      
      addExtensions(checkBoxXMLExtension_I18N, textFieldXMLExtension_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxPGPExtension_I18N, textFieldPGPExtension_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxMD2_I18N, textFieldMD2_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxMD4_I18N, textFieldMD4_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxMD5_I18N, textFieldMD5_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxRIPEMD128_I18N, textFieldRIPEMD128_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxRIPEMD160_I18N, textFieldRIPEMD160_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxRIPEMD256_I18N, textFieldRIPEMD256_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxRIPEMD320_I18N, textFieldRIPEMD320_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxSHA1_I18N, textFieldSHA1_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxSHA224_I18N, textFieldSHA224_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxSHA256_I18N, textFieldSHA256_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxSHA384_I18N, textFieldSHA384_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxSHA512_I18N, textFieldSHA512_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxTiger_I18N, textFieldTiger_I18N, suffixes, enabledOnly);
      addExtensions(checkBoxWhirlpool_I18N, textFieldWhirlpool_I18N, suffixes, enabledOnly);

      return (suffixes);
   }


   /**
    * Static form reading flags and texts from a settings map; every text key must be present
    * because each value is split directly.
    */
   public static Vector getEnabledSuffixesWithSettings(Options settings, boolean enabledOnly)
   {
      Vector suffixes = new Vector(16);
      
      addExtensionList(settings.getFlag("checkBoxXMLExtension"), (String) settings.get("textFieldXMLExtension", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxPGPExtension"), (String) settings.get("textFieldPGPExtension", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxMD2"), (String) settings.get("textFieldMD2", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxMD4"), (String) settings.get("textFieldMD4", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxMD5"), (String) settings.get("textFieldMD5", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxRIPEMD128"), (String) settings.get("textFieldRIPEMD128", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxRIPEMD160"), (String) settings.get("textFieldRIPEMD160", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxRIPEMD256"), (String) settings.get("textFieldRIPEMD256", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxRIPEMD320"), (String) settings.get("textFieldRIPEMD320", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxSHA1"), (String) settings.get("textFieldSHA1", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxSHA224"), (String) settings.get("textFieldSHA224", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxSHA256"), (String) settings.get("textFieldSHA256", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxSHA384"), (String)settings.get("textFieldSHA384", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxSHA512"), (String) settings.get("textFieldSHA512", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxTiger"), (String) settings.get("textFieldTiger", String.class), suffixes, enabledOnly);
      addExtensionList(settings.getFlag("checkBoxWhirlpool"), (String) settings.get("textFieldWhirlpool", String.class), suffixes, enabledOnly);

      return (suffixes);
   }

   
   /**
    * Empty tokens are skipped because every string ends with the empty string and would make any
    * name match. The comparison is a plain case-sensitive endsWith on the whole name.
    */
   public static boolean endsWithAnySuffix(String name, Vector suffixes)
   {
      for (Iterator i = suffixes.iterator(); i.hasNext();)
      {
         String suffix = (String) i.next();
         if (suffix.isEmpty())
            continue;
         if (name.endsWith(suffix))
            return (true);
      }
      
      return (false);
   }
   

   /**
    * Maps a name's lower-cased extension to an algorithm name by testing each hash format's field
    * text with DigestChecker.matchesToken in a fixed order, first match wins; XML and PGP are not
    * considered. A missing key falls back to the stock text, so a map without textFieldMD5 tests
    * against .md5. Returns null when the name has no extension or nothing matches.
    */
   public static String getAlgorithmName(String input, Options settings)
   {
      input = TextUtils.getExtension(input);
      if (input != null)
      {
         input = input.toLowerCase();

         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldMD2", String.class, ".md2"), input))
            return ("MD2");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldMD4", String.class, ".md4"), input))
            return ("MD4");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldMD5", String.class, ".md5"), input))
            return ("MD5");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD128", String.class, ".rip128"), input))
            return ("RIPEMD128");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD160", String.class, ".rip160"), input))
            return ("RIPEMD160");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD256", String.class, ".rip256"), input))
            return ("RIPEMD256");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD320", String.class, ".rip320"), input))
            return ("RIPEMD320");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA1", String.class, ".sha .sha1"), input))
            return ("SHA-1");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA224", String.class, ".sha224"), input))
            return ("SHA-224");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA256", String.class, ".sha256"), input))
            return ("SHA-256");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA384", String.class, ".sha384"), input))
            return ("SHA-384");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA512", String.class, ".sha512"), input))
            return ("SHA-512");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldTiger", String.class, ".tiger"), input))
            return ("Tiger");
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldWhirlpool", String.class, ".wpool"), input))
            return ("Whirlpool");
      }

      return (null);
   }


   /**
    * Returns 1 for Digester XML, 3 for OpenPGP signatures, 2 for hash value files and 100 otherwise
    */
   public static int getFileKind(String input, Options settings)
   {
      // The Digester XML and OpenPGP fields are tested before the hash fields, so an extension
      // listed both under PGP and under MD5 yields 3, not 2; only a name without extension or with
      // no match gets 100.
      input = TextUtils.getExtension(input);
      if (input != null)
      {
         input = input.toLowerCase();

         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldXMLExtension", String.class, ".digest"), input))
            return (1);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldPGPExtension", String.class, ".asc .sig"), input))
            return (3);

         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldMD2", String.class, ".md2"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldMD4", String.class, ".md4"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldMD5", String.class, ".md5"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD128", String.class, ".rip128"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD160", String.class, ".rip160"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD256", String.class, ".rip256"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldRIPEMD320", String.class, ".rip320"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA1", String.class, ".sha .sha1"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA224", String.class, ".sha224"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA256", String.class, ".sha256"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA384", String.class, ".sha384"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldSHA512", String.class, ".sha512"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldTiger", String.class, ".tiger"), input))
            return (2);
         if (DigestChecker.matchesToken((String) settings.getOrDefault("textFieldWhirlpool", String.class, ".wpool"), input))
            return (2);
      }

      return (100);
   }


   /**
    * Token-only counterpart of addSuffixes reading a live box and field; it produces the strings
    * that isDigestFile and the sibling methods compare against. Whitespace-only text adds nothing,
    * empty text adds one token made from the empty string.
    */
   private static void addExtensions(JCheckBox box, JTextField field, Vector vector, boolean enabledOnly)
   {
      if (enabledOnly && !box.isSelected())
         return;

      String[] extensions = field.getText().split("[ \t]");
      if ((extensions != null) && (extensions.length > 0))
      {
         for (int i = 0; i < extensions.length; i++)
            vector.addElement(TextUtils.normalizeExtension(extensions[i]).toLowerCase());
      }
   }


   /**
    * Same tokenizing from a plain flag and string, used by the settings-based helpers; the string
    * must not be null.
    */
   private static void addExtensionList(boolean enabled, String extensionList, Vector vector, boolean enabledOnly)
   {
      if (enabledOnly && !enabled)
         return;

      String[] extensions = extensionList.split("[ \t]");
      if ((extensions != null) && (extensions.length > 0))
      {
         for (int i = 0; i < extensions.length; i++)
            vector.addElement(TextUtils.normalizeExtension(extensions[i]).toLowerCase());
      }
   }


   /**
    * Restores the panel through SettingsUtils, then each widget through I18nBinder under the same
    * names toSettings uses, plus the tabbed pane's state; the names here and in saveSettings must
    * stay identical for a saved value to come back.
    */
   public void loadSettings(String prefix, Options settings)
   {
      SettingsUtils.loadSettings(prefix, settings, this);
      I18nBinder.loadComponent(prefix, settings, tabbedPane, "tabbedPane");
      I18nBinder.loadComponent(prefix, settings, checkBoxXMLExtension_I18N, "checkBoxXMLExtension");
      I18nBinder.loadComponent(prefix, settings, checkBoxPGPExtension_I18N, "checkBoxPGPExtension");
      I18nBinder.loadComponent(prefix, settings, checkBoxMD2_I18N, "checkBoxMD2");
      I18nBinder.loadComponent(prefix, settings, checkBoxMD4_I18N, "checkBoxMD4");
      I18nBinder.loadComponent(prefix, settings, checkBoxMD5_I18N, "checkBoxMD5");
      I18nBinder.loadComponent(prefix, settings, checkBoxRIPEMD128_I18N, "checkBoxRIPEMD128");
      I18nBinder.loadComponent(prefix, settings, checkBoxRIPEMD160_I18N, "checkBoxRIPEMD160");
      I18nBinder.loadComponent(prefix, settings, checkBoxRIPEMD256_I18N, "checkBoxRIPEMD256");
      I18nBinder.loadComponent(prefix, settings, checkBoxRIPEMD320_I18N, "checkBoxRIPEMD320");
      I18nBinder.loadComponent(prefix, settings, checkBoxSHA1_I18N, "checkBoxSHA1");
      I18nBinder.loadComponent(prefix, settings, checkBoxSHA224_I18N, "checkBoxSHA224");
      I18nBinder.loadComponent(prefix, settings, checkBoxSHA256_I18N, "checkBoxSHA256");
      I18nBinder.loadComponent(prefix, settings, checkBoxSHA384_I18N, "checkBoxSHA384");
      I18nBinder.loadComponent(prefix, settings, checkBoxSHA512_I18N, "checkBoxSHA512");
      I18nBinder.loadComponent(prefix, settings, checkBoxTiger_I18N, "checkBoxTiger");
      I18nBinder.loadComponent(prefix, settings, checkBoxWhirlpool_I18N, "checkBoxWhirlpool");
      I18nBinder.loadComponent(prefix, settings, textFieldXMLExtension_I18N, "textFieldXMLExtension");
      I18nBinder.loadComponent(prefix, settings, textFieldPGPExtension_I18N, "textFieldPGPExtension");
      I18nBinder.loadComponent(prefix, settings, textFieldMD2_I18N, "textFieldMD2");
      I18nBinder.loadComponent(prefix, settings, textFieldMD4_I18N, "textFieldMD4");
      I18nBinder.loadComponent(prefix, settings, textFieldMD5_I18N, "textFieldMD5");
      I18nBinder.loadComponent(prefix, settings, textFieldRIPEMD128_I18N, "textFieldRIPEMD128");
      I18nBinder.loadComponent(prefix, settings, textFieldRIPEMD160_I18N, "textFieldRIPEMD160");
      I18nBinder.loadComponent(prefix, settings, textFieldRIPEMD256_I18N, "textFieldRIPEMD256");
      I18nBinder.loadComponent(prefix, settings, textFieldRIPEMD320_I18N, "textFieldRIPEMD320");
      I18nBinder.loadComponent(prefix, settings, textFieldSHA1_I18N, "textFieldSHA1");
      I18nBinder.loadComponent(prefix, settings, textFieldSHA224_I18N, "textFieldSHA224");
      I18nBinder.loadComponent(prefix, settings, textFieldSHA256_I18N, "textFieldSHA256");
      I18nBinder.loadComponent(prefix, settings, textFieldSHA384_I18N, "textFieldSHA384");
      I18nBinder.loadComponent(prefix, settings, textFieldSHA512_I18N, "textFieldSHA512");
      I18nBinder.loadComponent(prefix, settings, textFieldTiger_I18N, "textFieldTiger");
      I18nBinder.loadComponent(prefix, settings, textFieldWhirlpool_I18N, "textFieldWhirlpool");
      I18nBinder.loadComponent(prefix, settings, checkBoxGNUTarget_I18N, "checkBoxGNUTarget");
      I18nBinder.loadComponent(prefix, settings, checkBoxBSDTarget_I18N, "checkBoxBSDTarget");
      I18nBinder.loadComponent(prefix, settings, checkBoxXMLPGP_I18N, "checkBoxXMLPGP");
      I18nBinder.loadComponent(prefix, settings, checkBoxIntermediates_I18N, "checkBoxIntermediates");
      I18nBinder.loadComponent(prefix, settings, checkBoxMismatch_I18N, "checkBoxMismatch");
      I18nBinder.loadComponent(prefix, settings, radioButtonPGPKeyAsk_I18N, "radioButtonPGPKeyAsk");
      I18nBinder.loadComponent(prefix, settings, radioButtonPGPKeyIgnore_I18N, "radioButtonPGPKeyIgnore");
      I18nBinder.loadComponent(prefix, settings, radioButtonPGPKeyDownload_I18N, "radioButtonPGPKeyDownload");
      I18nBinder.loadComponent(prefix, settings, checkBoxPGPKeyInstall_I18N, "checkBoxPGPKeyInstall");
      I18nBinder.loadComponent(prefix, settings, textFieldInclude_I18N, "textFieldInclude");
      I18nBinder.loadComponent(prefix, settings, textFieldIgnore_I18N, "textFieldIgnore");
      I18nBinder.loadComponent(prefix, settings, checkBoxSubdirs_I18N, "checkBoxSubdirs");
      I18nBinder.loadComponent(prefix, settings, checkBoxVerbose_I18N, "checkBoxVerbose");
   }


   public void saveSettings(String prefix, Options settings)
   {
      // Mirror of loadSettings: the same components under the same names, in the same order.
      SettingsUtils.saveSettings(prefix, settings, this);
      I18nBinder.saveComponent(prefix, settings, tabbedPane, "tabbedPane");
      I18nBinder.saveComponent(prefix, settings, checkBoxXMLExtension_I18N, "checkBoxXMLExtension");
      I18nBinder.saveComponent(prefix, settings, checkBoxPGPExtension_I18N, "checkBoxPGPExtension");
      I18nBinder.saveComponent(prefix, settings, checkBoxMD2_I18N, "checkBoxMD2");
      I18nBinder.saveComponent(prefix, settings, checkBoxMD4_I18N, "checkBoxMD4");
      I18nBinder.saveComponent(prefix, settings, checkBoxMD5_I18N, "checkBoxMD5");
      I18nBinder.saveComponent(prefix, settings, checkBoxRIPEMD128_I18N, "checkBoxRIPEMD128");
      I18nBinder.saveComponent(prefix, settings, checkBoxRIPEMD160_I18N, "checkBoxRIPEMD160");
      I18nBinder.saveComponent(prefix, settings, checkBoxRIPEMD256_I18N, "checkBoxRIPEMD256");
      I18nBinder.saveComponent(prefix, settings, checkBoxRIPEMD320_I18N, "checkBoxRIPEMD320");
      I18nBinder.saveComponent(prefix, settings, checkBoxSHA1_I18N, "checkBoxSHA1");
      I18nBinder.saveComponent(prefix, settings, checkBoxSHA224_I18N, "checkBoxSHA224");
      I18nBinder.saveComponent(prefix, settings, checkBoxSHA256_I18N, "checkBoxSHA256");
      I18nBinder.saveComponent(prefix, settings, checkBoxSHA384_I18N, "checkBoxSHA384");
      I18nBinder.saveComponent(prefix, settings, checkBoxSHA512_I18N, "checkBoxSHA512");
      I18nBinder.saveComponent(prefix, settings, checkBoxTiger_I18N, "checkBoxTiger");
      I18nBinder.saveComponent(prefix, settings, checkBoxWhirlpool_I18N, "checkBoxWhirlpool");
      I18nBinder.saveComponent(prefix, settings, textFieldXMLExtension_I18N, "textFieldXMLExtension");
      I18nBinder.saveComponent(prefix, settings, textFieldPGPExtension_I18N, "textFieldPGPExtension");
      I18nBinder.saveComponent(prefix, settings, textFieldMD2_I18N, "textFieldMD2");
      I18nBinder.saveComponent(prefix, settings, textFieldMD4_I18N, "textFieldMD4");
      I18nBinder.saveComponent(prefix, settings, textFieldMD5_I18N, "textFieldMD5");
      I18nBinder.saveComponent(prefix, settings, textFieldRIPEMD128_I18N, "textFieldRIPEMD128");
      I18nBinder.saveComponent(prefix, settings, textFieldRIPEMD160_I18N, "textFieldRIPEMD160");
      I18nBinder.saveComponent(prefix, settings, textFieldRIPEMD256_I18N, "textFieldRIPEMD256");
      I18nBinder.saveComponent(prefix, settings, textFieldRIPEMD320_I18N, "textFieldRIPEMD320");
      I18nBinder.saveComponent(prefix, settings, textFieldSHA1_I18N, "textFieldSHA1");
      I18nBinder.saveComponent(prefix, settings, textFieldSHA224_I18N, "textFieldSHA224");
      I18nBinder.saveComponent(prefix, settings, textFieldSHA256_I18N, "textFieldSHA256");
      I18nBinder.saveComponent(prefix, settings, textFieldSHA384_I18N, "textFieldSHA384");
      I18nBinder.saveComponent(prefix, settings, textFieldSHA512_I18N, "textFieldSHA512");
      I18nBinder.saveComponent(prefix, settings, textFieldTiger_I18N, "textFieldTiger");
      I18nBinder.saveComponent(prefix, settings, textFieldWhirlpool_I18N, "textFieldWhirlpool");
      I18nBinder.saveComponent(prefix, settings, checkBoxGNUTarget_I18N, "checkBoxGNUTarget");
      I18nBinder.saveComponent(prefix, settings, checkBoxBSDTarget_I18N, "checkBoxBSDTarget");
      I18nBinder.saveComponent(prefix, settings, checkBoxXMLPGP_I18N, "checkBoxXMLPGP");
      I18nBinder.saveComponent(prefix, settings, checkBoxIntermediates_I18N, "checkBoxIntermediates");
      I18nBinder.saveComponent(prefix, settings, checkBoxMismatch_I18N, "checkBoxMismatch");
      I18nBinder.saveComponent(prefix, settings, radioButtonPGPKeyAsk_I18N, "radioButtonPGPKeyAsk");
      I18nBinder.saveComponent(prefix, settings, radioButtonPGPKeyIgnore_I18N, "radioButtonPGPKeyIgnore");
      I18nBinder.saveComponent(prefix, settings, radioButtonPGPKeyDownload_I18N, "radioButtonPGPKeyDownload");
      I18nBinder.saveComponent(prefix, settings, checkBoxPGPKeyInstall_I18N, "checkBoxPGPKeyInstall");
      I18nBinder.saveComponent(prefix, settings, textFieldInclude_I18N, "textFieldInclude");
      I18nBinder.saveComponent(prefix, settings, textFieldIgnore_I18N, "textFieldIgnore");
      I18nBinder.saveComponent(prefix, settings, checkBoxSubdirs_I18N, "checkBoxSubdirs");
      I18nBinder.saveComponent(prefix, settings, checkBoxVerbose_I18N, "checkBoxVerbose");
   }


   /**
    * Localization hooks with nothing to do here; the constructor already calls Messages.localize.
    */
   public void onLoad(AppWindow window, String language)
   {
   }


   public void onSave(AppWindow window, String language)
   {
   }


   /**
    * Creates and lays out all components
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // Builds the widget tree: the Extensions tab with one row per format, the Options tab with
      // check, OpenPGP and miscellaneous sections, and a bottom row with Check and the two
      // generator buttons. The English texts set here are what shows at design time, and the
      // constructor later replaces the tab and border titles.
      JPanel northPanel = new JPanel();
      tabbedPane = new JTabbedPane();
      JScrollPane scrollPane1 = new JScrollPane();
      JPanel extensionsPanelWrapper = new JPanel();
      algorithmsPanel = new JPanel();
      extensionsPanel = new JPanel();
      checkBoxXMLExtension_I18N = new JCheckBox();
      textFieldXMLExtension_I18N = new JTextField();
      checkBoxPGPExtension_I18N = new JCheckBox();
      textFieldPGPExtension_I18N = new JTextField();
      checkBoxMD2_I18N = new JCheckBox();
      textFieldMD2_I18N = new JTextField();
      checkBoxMD4_I18N = new JCheckBox();
      textFieldMD4_I18N = new JTextField();
      checkBoxMD5_I18N = new JCheckBox();
      textFieldMD5_I18N = new JTextField();
      checkBoxRIPEMD128_I18N = new JCheckBox();
      textFieldRIPEMD128_I18N = new JTextField();
      checkBoxRIPEMD160_I18N = new JCheckBox();
      textFieldRIPEMD160_I18N = new JTextField();
      checkBoxRIPEMD256_I18N = new JCheckBox();
      textFieldRIPEMD256_I18N = new JTextField();
      checkBoxRIPEMD320_I18N = new JCheckBox();
      textFieldRIPEMD320_I18N = new JTextField();
      checkBoxSHA1_I18N = new JCheckBox();
      textFieldSHA1_I18N = new JTextField();
      checkBoxSHA224_I18N = new JCheckBox();
      textFieldSHA224_I18N = new JTextField();
      checkBoxSHA256_I18N = new JCheckBox();
      textFieldSHA256_I18N = new JTextField();
      checkBoxSHA384_I18N = new JCheckBox();
      textFieldSHA384_I18N = new JTextField();
      checkBoxSHA512_I18N = new JCheckBox();
      textFieldSHA512_I18N = new JTextField();
      checkBoxTiger_I18N = new JCheckBox();
      textFieldTiger_I18N = new JTextField();
      checkBoxWhirlpool_I18N = new JCheckBox();
      textFieldWhirlpool_I18N = new JTextField();
      optionsScrollPane = new JScrollPane();
      optionsPanel = new JPanel();
      checkOptionsPanel = new JPanel();
      checkTargetsPanel = new JPanel();
      checkBoxGNUTarget_I18N = new JCheckBox();
      checkBoxBSDTarget_I18N = new JCheckBox();
      checkBoxXMLPGP_I18N = new JCheckBox();
      checkBoxIntermediates_I18N = new JCheckBox();
      checkBoxMismatch_I18N = new JCheckBox();
      pgpOptionsPanel = new JPanel();
      pgpKeysPanel = new JPanel();
      labelPGPDownload_I18N = new JLabel();
      radioButtonPGPKeyAsk_I18N = new JRadioButton();
      radioButtonPGPKeyIgnore_I18N = new JRadioButton();
      radioButtonPGPKeyDownload_I18N = new JRadioButton();
      checkBoxPGPKeyInstall_I18N = new JCheckBox();
      miscPanel = new JPanel();
      miscContentPanel = new JPanel();
      labelInclude_I18N = new JLabel();
      textFieldInclude_I18N = new JTextField();
      JToolBar toolBar1 = new JToolBar();
      helpIncludeButton = new JButton();
      labelIgnore_I18N = new JLabel();
      textFieldIgnore_I18N = new JTextField();
      JToolBar toolBar2 = new JToolBar();
      helpIgnoreButton = new JButton();
      checkBoxSubdirs_I18N = new JCheckBox();
      checkBoxVerbose_I18N = new JCheckBox();
      JPanel commandLinePanel = new JPanel();
      buttonCheck_I18N = new JButton();
      JToolBar commandLineToolBar = new JToolBar();
      buttonCLIArgs_I18N = new JButton();
      buttonAnt_I18N = new JButton();

      setBorder(new EtchedBorder());
      // The outer layout keeps a 4 pixel vertical gap between the empty north panel, the tabs and
      // the button row.
      setLayout(new BorderLayout(0, 4));

      northPanel.setBorder(BorderFactory.createEmptyBorder());
      northPanel.setLayout(new BorderLayout());

      add(northPanel, BorderLayout.NORTH);

      extensionsPanelWrapper.setBorder(new EmptyBorder(5, 5, 5, 5));
      extensionsPanelWrapper.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));

      algorithmsPanel.setBorder(new TitledBorder("Algorithms / Formats"));
      algorithmsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));

      extensionsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
      // Two columns (box, field) by sixteen rows, one row per format. The TableLayoutConstraints
      // below read column1, row1, column2, row2, horizontal and vertical alignment, so a new
      // format needs another row size here and a matching pair of adds.
      extensionsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout) extensionsPanel.getLayout()).setHGap(5);
      ((TableLayout) extensionsPanel.getLayout()).setVGap(5);
      checkBoxXMLExtension_I18N.setText("Digester XML");
      // XML, PGP, MD5 and SHA-1 start ticked, the same four formats readSettings ticks by default
      // when requiredOnly is true.
      checkBoxXMLExtension_I18N.setSelected(true);
      checkBoxXMLExtension_I18N.setToolTipText("Recognize Digester XML files for directory-based checking?");

      extensionsPanel.add(checkBoxXMLExtension_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));
      textFieldXMLExtension_I18N.setColumns(8);
      // Stock extension texts, identical to the defaults in readSettings, getAlgorithmName and
      // getFileKind.
      textFieldXMLExtension_I18N.setText(".digest");
      textFieldXMLExtension_I18N.setToolTipText("<html>\nFile extensions for the digester XML files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>\n");

      extensionsPanel.add(textFieldXMLExtension_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
      checkBoxPGPExtension_I18N.setText("OpenPGP signatures");
      checkBoxPGPExtension_I18N.setSelected(true);
      checkBoxPGPExtension_I18N.setToolTipText("Recognize OpenPGP signature files for directory-based checking?");
      checkBoxPGPExtension_I18N.setSelectedIcon(null);

      extensionsPanel.add(checkBoxPGPExtension_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
      textFieldPGPExtension_I18N.setColumns(8);
      textFieldPGPExtension_I18N.setText(".asc .sig");
      textFieldPGPExtension_I18N.setToolTipText("<html>\nFile extensions for the PGP signature files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>\n");

      extensionsPanel.add(textFieldPGPExtension_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));
      checkBoxMD2_I18N.setText("MD2");
      checkBoxMD2_I18N.setToolTipText("Recognize MD2 files for directory-based checking?");

      extensionsPanel.add(checkBoxMD2_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.LEFT, TableLayout.FULL));
      textFieldMD2_I18N.setColumns(5);
      textFieldMD2_I18N.setText(".md2");
      textFieldMD2_I18N.setToolTipText("<html>\nFile extensions for MD2 message digest files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldMD2_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));
      checkBoxMD4_I18N.setText("MD4");
      checkBoxMD4_I18N.setToolTipText("Recognize MD4 files for directory-based checking?");

      extensionsPanel.add(checkBoxMD4_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.LEFT, TableLayout.FULL));
      textFieldMD4_I18N.setColumns(5);
      textFieldMD4_I18N.setText(".md4");
      textFieldMD4_I18N.setToolTipText("<html>\nFile extensions for MD4 message digest files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldMD4_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayout.FULL, TableLayout.FULL));
      checkBoxMD5_I18N.setText("MD5");
      checkBoxMD5_I18N.setSelected(true);
      checkBoxMD5_I18N.setToolTipText("Recognize MD5 files for directory-based checking?");

      extensionsPanel.add(checkBoxMD5_I18N, new TableLayoutConstraints(0, 4, 0, 4, TableLayout.LEFT, TableLayout.FULL));
      textFieldMD5_I18N.setColumns(5);
      textFieldMD5_I18N.setText(".md5");
      textFieldMD5_I18N.setToolTipText("<html>\nFile extensions for MD5 message digest files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldMD5_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayout.FULL, TableLayout.FULL));
      checkBoxRIPEMD128_I18N.setText("RIPEMD-128");
      checkBoxRIPEMD128_I18N.setToolTipText("Recognize RIPEMD128 files for directory-based checking?");

      extensionsPanel.add(checkBoxRIPEMD128_I18N, new TableLayoutConstraints(0, 5, 0, 5, TableLayout.LEFT, TableLayout.FULL));
      textFieldRIPEMD128_I18N.setColumns(5);
      textFieldRIPEMD128_I18N.setText(".rip128");
      textFieldRIPEMD128_I18N.setToolTipText("<html>\nFile extensions for RIPEMD128 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldRIPEMD128_I18N, new TableLayoutConstraints(1, 5, 1, 5, TableLayout.FULL, TableLayout.FULL));
      checkBoxRIPEMD160_I18N.setText("RIPEMD-160");
      checkBoxRIPEMD160_I18N.setToolTipText("Recognize RIPEMD160 files for directory-based checking?");

      extensionsPanel.add(checkBoxRIPEMD160_I18N, new TableLayoutConstraints(0, 6, 0, 6, TableLayout.LEFT, TableLayout.FULL));
      textFieldRIPEMD160_I18N.setColumns(5);
      textFieldRIPEMD160_I18N.setText(".rip160");
      textFieldRIPEMD160_I18N.setToolTipText("<html>\nFile extensions for RIPEMD160 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldRIPEMD160_I18N, new TableLayoutConstraints(1, 6, 1, 6, TableLayout.FULL, TableLayout.FULL));
      checkBoxRIPEMD256_I18N.setText("RIPEMD-256");
      checkBoxRIPEMD256_I18N.setToolTipText("Recognize RIPEMD256 files for directory-based checking?");

      extensionsPanel.add(checkBoxRIPEMD256_I18N, new TableLayoutConstraints(0, 7, 0, 7, TableLayout.LEFT, TableLayout.FULL));
      textFieldRIPEMD256_I18N.setColumns(5);
      textFieldRIPEMD256_I18N.setText(".rip256");
      textFieldRIPEMD256_I18N.setToolTipText("<html>\nFile extensions for RIPEMD256 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldRIPEMD256_I18N, new TableLayoutConstraints(1, 7, 1, 7, TableLayout.FULL, TableLayout.FULL));
      checkBoxRIPEMD320_I18N.setText("RIPEMD-320");
      checkBoxRIPEMD320_I18N.setToolTipText("Recognize RIPEMD320 files for directory-based checking?");

      extensionsPanel.add(checkBoxRIPEMD320_I18N, new TableLayoutConstraints(0, 8, 0, 8, TableLayout.LEFT, TableLayout.FULL));
      textFieldRIPEMD320_I18N.setColumns(5);
      textFieldRIPEMD320_I18N.setText(".rip320");
      textFieldRIPEMD320_I18N.setToolTipText("<html>\nFile extensions for RIPEMD320 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldRIPEMD320_I18N, new TableLayoutConstraints(1, 8, 1, 8, TableLayout.FULL, TableLayout.FULL));
      checkBoxSHA1_I18N.setText("SHA-1");
      checkBoxSHA1_I18N.setSelected(true);
      checkBoxSHA1_I18N.setToolTipText("Recognize SHA-1 files for directory-based checking?");

      extensionsPanel.add(checkBoxSHA1_I18N, new TableLayoutConstraints(0, 9, 0, 9, TableLayout.LEFT, TableLayout.FULL));
      textFieldSHA1_I18N.setColumns(5);
      // SHA-1 starts with two tokens, so both kinds of file name are recognized.
      textFieldSHA1_I18N.setText(".sha .sha1");
      textFieldSHA1_I18N.setToolTipText("<html>\nFile extensions for SHA-1 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldSHA1_I18N, new TableLayoutConstraints(1, 9, 1, 9, TableLayout.FULL, TableLayout.FULL));
      checkBoxSHA224_I18N.setText("SHA-224");
      checkBoxSHA224_I18N.setToolTipText("Recognize SHA-224 files for directory-based checking?");

      extensionsPanel.add(checkBoxSHA224_I18N, new TableLayoutConstraints(0, 10, 0, 10, TableLayout.LEFT, TableLayout.FULL));
      textFieldSHA224_I18N.setColumns(5);
      textFieldSHA224_I18N.setText(".sha224");
      textFieldSHA224_I18N.setToolTipText("<html>\nFile extensions for SHA-224 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldSHA224_I18N, new TableLayoutConstraints(1, 10, 1, 10, TableLayout.FULL, TableLayout.FULL));
      checkBoxSHA256_I18N.setText("SHA-256");
      checkBoxSHA256_I18N.setToolTipText("Recognize SHA-256 files for directory-based checking?");

      extensionsPanel.add(checkBoxSHA256_I18N, new TableLayoutConstraints(0, 11, 0, 11, TableLayout.LEFT, TableLayout.FULL));
      textFieldSHA256_I18N.setColumns(5);
      textFieldSHA256_I18N.setText(".sha256");
      textFieldSHA256_I18N.setToolTipText("<html>\nFile extensions for SHA-256 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldSHA256_I18N, new TableLayoutConstraints(1, 11, 1, 11, TableLayout.FULL, TableLayout.FULL));
      checkBoxSHA384_I18N.setText("SHA-384");
      checkBoxSHA384_I18N.setToolTipText("Recognize SHA-384 files for directory-based checking?");

      extensionsPanel.add(checkBoxSHA384_I18N, new TableLayoutConstraints(0, 12, 0, 12, TableLayout.LEFT, TableLayout.FULL));
      textFieldSHA384_I18N.setColumns(5);
      textFieldSHA384_I18N.setText(".sha384");
      textFieldSHA384_I18N.setToolTipText("<html>\nFile extensions for SHA-384 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldSHA384_I18N, new TableLayoutConstraints(1, 12, 1, 12, TableLayout.FULL, TableLayout.FULL));
      checkBoxSHA512_I18N.setText("SHA-512");
      checkBoxSHA512_I18N.setToolTipText("Recognize SHA-512 files for directory-based checking?");

      extensionsPanel.add(checkBoxSHA512_I18N, new TableLayoutConstraints(0, 13, 0, 13, TableLayout.LEFT, TableLayout.FULL));
      textFieldSHA512_I18N.setColumns(5);
      textFieldSHA512_I18N.setText(".sha512");
      textFieldSHA512_I18N.setToolTipText("<html>\nFile extensions for SHA-512 hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldSHA512_I18N, new TableLayoutConstraints(1, 13, 1, 13, TableLayout.FULL, TableLayout.FULL));
      checkBoxTiger_I18N.setText("Tiger");
      checkBoxTiger_I18N.setToolTipText("Recognize Tiger files for directory-based checking?");

      extensionsPanel.add(checkBoxTiger_I18N, new TableLayoutConstraints(0, 14, 0, 14, TableLayout.LEFT, TableLayout.FULL));
      textFieldTiger_I18N.setColumns(5);
      textFieldTiger_I18N.setText(".tiger");
      textFieldTiger_I18N.setToolTipText("<html>\nFile extensions for Tiger hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldTiger_I18N, new TableLayoutConstraints(1, 14, 1, 14, TableLayout.FULL, TableLayout.FULL));
      checkBoxWhirlpool_I18N.setText("Whirlpool");
      checkBoxWhirlpool_I18N.setToolTipText("Recognize Whirlpool files for directory-based checking?");

      extensionsPanel.add(checkBoxWhirlpool_I18N, new TableLayoutConstraints(0, 15, 0, 15, TableLayout.LEFT, TableLayout.FULL));
      textFieldWhirlpool_I18N.setColumns(5);
      textFieldWhirlpool_I18N.setText(".wpool");
      textFieldWhirlpool_I18N.setToolTipText("<html>\nFile extensions for Whirlpool hash files separated<br>\nby whitespaces. Do not use the characters \\ / : * ? \" < > |\n</html>");

      extensionsPanel.add(textFieldWhirlpool_I18N, new TableLayoutConstraints(1, 15, 1, 15, TableLayout.FULL, TableLayout.FULL));
      algorithmsPanel.add(extensionsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      extensionsPanelWrapper.add(algorithmsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      scrollPane1.setViewportView(extensionsPanelWrapper);
      // Added first, so this tab has index 0 for the title set in the constructor.
      tabbedPane.addTab("Extensions", scrollPane1);

      optionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      optionsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout) optionsPanel.getLayout()).setVGap(10);
      checkOptionsPanel.setBorder(new TitledBorder("Check Options"));
      checkOptionsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.FILL}}));

      checkTargetsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
      // The first column is a fixed 15 pixel indent: most rows span all three columns, while the
      // Mismatch box starts in column 1 so it sits indented under the intermediates box that
      // enables it.
      checkTargetsPanel.setLayout(new TableLayout(new double[][]{{15.0, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout) checkTargetsPanel.getLayout()).setHGap(5);
      ((TableLayout) checkTargetsPanel.getLayout()).setVGap(5);
      checkBoxGNUTarget_I18N.setText("Check for GNU file format");
      checkBoxGNUTarget_I18N.setToolTipText("Check for MD5SUM-compliant message digest files or choose BSD file format");
      checkBoxGNUTarget_I18N.setSelected(true);

      checkTargetsPanel.add(checkBoxGNUTarget_I18N, new TableLayoutConstraints(0, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));
      checkBoxBSDTarget_I18N.setText("Check for BSD file format");
      checkBoxBSDTarget_I18N.setToolTipText("Check for BSD-style message digest files or choose GNU file format");
      checkBoxBSDTarget_I18N.setSelected(true);

      checkTargetsPanel.add(checkBoxBSDTarget_I18N, new TableLayoutConstraints(0, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));
      checkBoxXMLPGP_I18N.setText("Check XML OpenPGP signatures");
      checkBoxXMLPGP_I18N.setToolTipText("Check included PGP signatures in Digester XML files");
      checkBoxXMLPGP_I18N.setSelected(true);

      checkTargetsPanel.add(checkBoxXMLPGP_I18N, new TableLayoutConstraints(0, 2, 2, 2, TableLayout.LEFT, TableLayout.FULL));
      checkBoxIntermediates_I18N.setText("Check intermediate digests");
      checkBoxIntermediates_I18N.setToolTipText("Check included intermediate digests in Digester XML files");
      checkBoxIntermediates_I18N.setSelected(true);

      checkTargetsPanel.add(checkBoxIntermediates_I18N, new TableLayoutConstraints(0, 3, 2, 3, TableLayout.LEFT, TableLayout.FULL));
      checkBoxMismatch_I18N.setText("Stop calculation on mismatch");
      checkBoxMismatch_I18N.setToolTipText("Stop calculating other algorithms for the target file on intermediate mismatch");
      checkBoxMismatch_I18N.setSelected(true);

      checkTargetsPanel.add(checkBoxMismatch_I18N, new TableLayoutConstraints(1, 4, 2, 4, TableLayout.LEFT, TableLayout.FULL));
      checkOptionsPanel.add(checkTargetsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      optionsPanel.add(checkOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      pgpOptionsPanel.setBorder(new TitledBorder("OpenPGP Options"));
      pgpOptionsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
      ((TableLayout) pgpOptionsPanel.getLayout()).setVGap(10);

      pgpKeysPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
      // The same 15 pixel indent lets the Install box, which starts in column 1, sit under the
      // Download radio that enables it.
      pgpKeysPanel.setLayout(new TableLayout(new double[][]{{15.0, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout) pgpKeysPanel.getLayout()).setHGap(5);
      ((TableLayout) pgpKeysPanel.getLayout()).setVGap(5);
      labelPGPDownload_I18N.setText("If unknown OpenPGP keys are required:");

      pgpKeysPanel.add(labelPGPDownload_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));
      radioButtonPGPKeyAsk_I18N.setText("Ask me what to do (GUI only)");
      radioButtonPGPKeyAsk_I18N.setToolTipText("Ask the user what to do if keys are available (not for command line application)");
      radioButtonPGPKeyAsk_I18N.setSelected(true);

      pgpKeysPanel.add(radioButtonPGPKeyAsk_I18N, new TableLayoutConstraints(0, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));
      radioButtonPGPKeyIgnore_I18N.setText("Do nothing (ignore signatures)");
      radioButtonPGPKeyIgnore_I18N.setToolTipText("Signatures for unknown keys are simply ignored and not checked");

      pgpKeysPanel.add(radioButtonPGPKeyIgnore_I18N, new TableLayoutConstraints(0, 2, 1, 2, TableLayout.LEFT, TableLayout.FULL));
      radioButtonPGPKeyDownload_I18N.setText("Download keys automatically");
      radioButtonPGPKeyDownload_I18N.setToolTipText("Automatically download PGP keys from the associated key URLs (Digester XML only)");

      pgpKeysPanel.add(radioButtonPGPKeyDownload_I18N, new TableLayoutConstraints(0, 3, 1, 3, TableLayout.LEFT, TableLayout.FULL));
      checkBoxPGPKeyInstall_I18N.setText("Install downloaded keys");
      checkBoxPGPKeyInstall_I18N.setToolTipText("Downloaded PGP keys are installed permanently to be re-used or rejected otherwise");

      pgpKeysPanel.add(checkBoxPGPKeyInstall_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayout.FULL, TableLayout.FULL));
      pgpOptionsPanel.add(pgpKeysPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      optionsPanel.add(pgpOptionsPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
      miscPanel.setBorder(new TitledBorder("Miscellaneous"));
      miscPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
      ((TableLayout) miscPanel.getLayout()).setVGap(10);

      miscContentPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
      // Columns are indent, label, field and help toolbar; the Include and Ignore fields are
      // centred vertically so they line up with their labels.
      miscContentPanel.setLayout(new TableLayout(new double[][]{{15.0, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout) miscContentPanel.getLayout()).setHGap(5);
      ((TableLayout) miscContentPanel.getLayout()).setVGap(5);
      labelInclude_I18N.setText("Include");

      miscContentPanel.add(labelInclude_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));
      textFieldInclude_I18N.setToolTipText("Regular expression specifying target files to be included for directory-based operations");
      textFieldInclude_I18N.setColumns(8);

      miscContentPanel.add(textFieldInclude_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
      toolBar1.setFloatable(false);
      helpIncludeButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
      // The constructor re-enables this only when a help id pattern is configured.
      helpIncludeButton.setEnabled(false);
      toolBar1.add(helpIncludeButton);
      miscContentPanel.add(toolBar1, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));
      labelIgnore_I18N.setText("Ignore");
      miscContentPanel.add(labelIgnore_I18N, new TableLayoutConstraints(0, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));
      textFieldIgnore_I18N.setToolTipText("Regular expression specifying files to be ignored for directory-based operations");
      textFieldIgnore_I18N.setColumns(8);

      miscContentPanel.add(textFieldIgnore_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.FULL, TableLayout.CENTER));
      toolBar2.setFloatable(false);
      helpIgnoreButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
      helpIgnoreButton.setEnabled(false);
      toolBar2.add(helpIgnoreButton);
      miscContentPanel.add(toolBar2, new TableLayoutConstraints(3, 1, 3, 1, TableLayout.FULL, TableLayout.FULL));
      checkBoxSubdirs_I18N.setText("Include sub-directories");
      checkBoxSubdirs_I18N.setToolTipText("Search sub-directories for message digest files automatically?");
      checkBoxSubdirs_I18N.setSelected(true);

      miscContentPanel.add(checkBoxSubdirs_I18N, new TableLayoutConstraints(0, 2, 3, 2, TableLayout.LEFT, TableLayout.FULL));
      checkBoxVerbose_I18N.setText("Verbose messages");
      checkBoxVerbose_I18N.setToolTipText("Generate more detailed messages?");

      miscContentPanel.add(checkBoxVerbose_I18N, new TableLayoutConstraints(0, 3, 3, 3, TableLayout.LEFT, TableLayout.FULL));
      miscPanel.add(miscContentPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      optionsPanel.add(miscPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
      optionsScrollPane.setViewportView(optionsPanel);
      // Added second, so this tab has index 1 for the title set in the constructor.
      tabbedPane.addTab("Options", optionsScrollPane);

      add(tabbedPane, BorderLayout.CENTER);

      commandLinePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      buttonCheck_I18N.setText("Check");
      buttonCheck_I18N.setToolTipText("Please select files and/or directories and start checking");
      commandLinePanel.add(buttonCheck_I18N);

      commandLineToolBar.setFloatable(false);
      buttonCLIArgs_I18N.setToolTipText("Generate call for the command line version of Digester based on the current settings");
      buttonCLIArgs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/console_16.png")));
      // The two generator buttons get explicit action commands; Check has none, so Swing reports
      // its text as the command.
      buttonCLIArgs_I18N.setActionCommand("cliargs");
      commandLineToolBar.add(buttonCLIArgs_I18N);

      buttonAnt_I18N.setToolTipText("Generate Ant build script tags based on the current settings");
      buttonAnt_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/ant_16.png")));
      buttonAnt_I18N.setActionCommand("ant");
      commandLineToolBar.add(buttonAnt_I18N);

      commandLinePanel.add(commandLineToolBar);

      add(commandLinePanel, BorderLayout.SOUTH);

      // Grouping the radios last makes selecting one clear the other two, which keeps Ask, Ignore
      // and Download mutually exclusive.
      ButtonGroup pgpKeyGroup = new ButtonGroup();
      pgpKeyGroup.add(radioButtonPGPKeyAsk_I18N);
      pgpKeyGroup.add(radioButtonPGPKeyIgnore_I18N);
      pgpKeyGroup.add(radioButtonPGPKeyDownload_I18N);
   }//GEN-END:initComponents


   /**
    * Runs for every registered box and radio. If the change left both GNU and BSD unticked, the
    * box that just changed is ticked again, so the user can't clear both. Example: BSD already
    * off, the user clears GNU, both becomes true, source is GNU and GNU is re-selected, which
    * fires stateChanged once more with both false. The button refresh then also updates the
    * Mismatch and Install enablement.
    */
   @Override
   public void stateChanged(ChangeEvent ev)
   {
      Object source = ev.getSource();
      
      // cannot allow to uncheck both GNU and BSD target formats simultaneously
      boolean both = !checkBoxGNUTarget_I18N.isSelected() && !checkBoxBSDTarget_I18N.isSelected();
      if ((source == checkBoxGNUTarget_I18N) && both)
         checkBoxGNUTarget_I18N.setSelected(true);
      else
      if ((source == checkBoxBSDTarget_I18N) && both)
         checkBoxBSDTarget_I18N.setSelected(true);

      updateButtonStates();
   }


   /**
    * Handles every button click, including the help buttons, by wrapping the event in an
    * OptionsActionTask and queueing it on the event thread, so the work runs after this listener
    * has returned.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      OptionsActionTask actionTask = new OptionsActionTask(this, event);
      SwingUtilities.invokeLater(actionTask);
   }
   
   
   /**
    * Attribute changes don't alter the text of these plain fields, so they don't need a refresh.
    */
   @Override
   public void changedUpdate(DocumentEvent ev)
   {
   }


   /**
    * Every insertion revalidates the fields; edits made on the event thread each start one refresh
    * thread through updateButtonStates.
    */
   @Override
   public void insertUpdate(DocumentEvent ev)
   {
      updateButtonStates();
   }


   /**
    * Deletions revalidate the same way, so clearing an extension field turns it pink at once.
    */
   @Override
   public void removeUpdate(DocumentEvent ev)
   {
      updateButtonStates();
   }


   /**
    * Containers built by initComponents; the tabbed pane's state is also saved and restored with
    * the settings.
    */
   private JTabbedPane tabbedPane;
   private JPanel algorithmsPanel;
   /**
    * Scanned at run time by ComponentCollector, so any JCheckBox or JTextField placed in it joins
    * the listener wiring, the ticked-box count for directories and field validation.
    */
   private JPanel extensionsPanel;
   /**
    * Also scanned for text fields by the constructor, which is how the Include and Ignore fields
    * reach the validation in updateButtonStates.
    */
   private JPanel optionsPanel;
   private JPanel checkOptionsPanel;
   private JPanel checkTargetsPanel;
   private JPanel pgpKeysPanel;
   private JLabel labelPGPDownload_I18N;
   private JPanel pgpOptionsPanel;
   private JPanel miscPanel;
   private JPanel miscContentPanel;
   private JLabel labelInclude_I18N;
   private JLabel labelIgnore_I18N;
   private JScrollPane optionsScrollPane;
   // End of variables declaration//GEN-END:variables
}
