/*
 * Builds and wires the main window: a frame with a tool bar, a quick check bar, a docking area and
 * a status bar, whose menus are created in initComponents and then connected to the
 * MainWindowHandler obtained from Messages. The constructor must run first. It wires the menu
 * items to the handler, mirrors icon-bearing menu items as tool bar groups, fills the language
 * menu and creates the shared ActionGroup that buildLayout later extends. buildLayout creates the
 * docking windows, places each at a stored or built-in position and splices the VFS and editor
 * buttons into the tool bar. updateMenus detaches and rebuilds those windows, then enables menus
 * by product edition, while loadSettings and saveSettings persist the view toggles and the quick
 * check history under matching keys.
 */
package com.lf.digester.gui;

import com.apple.eawt.Application;
import com.lf.commons.config.Options;
import com.lf.commons.core.JavaHelpMenus;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.gui.HelpDialog;
import com.lf.commons.dialog.PgpKeyMenu;
import com.lf.commons.gui.options.DockingOptions;
import com.lf.commons.gui.options.DragAndDropOptions;
import com.lf.commons.gui.options.FileTypesOptions;
import com.lf.commons.gui.options.GuiOptions;
import com.lf.commons.docking.Dockable;
import com.lf.commons.docking.DockingPositions;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.WindowConfigurator;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.logview.FindResultsDescriptor;
import com.lf.commons.logview.OutputWindowDescriptor;
import com.lf.commons.logview.ResultsWindowDescriptor;
import com.lf.commons.docking.search.SearchOptionsTab;
import com.lf.commons.docking.search.SearchOptionsWindow;
import com.lf.commons.task.table.TaskPanel;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.lookandfeel.LookAndFeelFactory;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionSet;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.button.LinkButton;
import com.lf.commons.i.input.HistoryComboPanel;
import com.lf.commons.ui.menu.EditorMenus;
import com.lf.commons.i.messages.TransparentLabel;
import com.lf.commons.ui.toolbar.ToolBarButtonGroup;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.digester.core.DialogCache;
import com.lf.digester.core.DigesterEdition;
import com.lf.digester.core.DigesterSettings;
import com.lf.digester.core.Messages;
import com.lf.digester.verify.CheckingFileHandler;
import com.lf.digester.check.CheckMenuProvider;
import com.lf.digester.check.CheckPanel;
import com.lf.digester.generator.DigestGeneratorPanel;
import com.lf.digester.generator.GenerateMenu;
import com.lf.digester.sync.SyncPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.commons.vfs2.FileObject;

/**
 * Holds the generated widgets plus the state shared between the constructor, buildLayout and the
 * settings methods: the action group, the PGP menu handler, the view toggles and the tool bar
 * groups inserted by each layout build. As a Localizable it is passed to Messages.registerWindow,
 * and its loadSettings and saveSettings read and write under the parent name the caller supplies.
 */
public class MainFrame extends JFrame implements Localizable
{
  /**
   * (internal) Stores and restores the docking window configuration.
   */
  protected WindowConfigurator windowConfigurator;

  /**
   * (internal) Hierarchy listener; while it is unset, the panels get
   * initialized when the window is shown.
   */
  protected HierarchyBoundsListener hierarchyListener = null;

  /**
   * (internal) Menu items exposed via getShortcutMenuItems().
   */
  protected JMenuItem[] shortcutMenuItems = null;

  /**
   * (internal) File type handler shared by the file windows and the editor.
   */
  protected CheckingFileHandler fileTypesOptions = null;

  /**
   * (internal) Handles the OpenPGP menu.
   */
  protected PgpKeyMenu pgpHandler = null;

  /**
   * (generated)
   */
  protected JPanel contentPanel;

  /**
   * (generated)
   */
  protected JToolBar toolBar;

  /**
   * (generated)
   */
  protected JPanel quickCheckPanel;

  /**
   * (generated)
   */
  protected JLabel label_I18N;

  /**
   * (generated)
   */
  protected HistoryComboPanel fieldQuickCheck_I18N;

  /**
   * (generated)
   */
  protected JButton buttonGo_I18N;

  /**
   * (generated)
   */
  protected CaptureSource dockingArea;

  /**
   * (generated)
   */
  protected StatusBar statusBar;

  /**
   * (generated)
   */
  protected JMenuBar menuBar;

  /**
   * (generated)
   */
  protected JMenu menuFile_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCheckFile_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemGenerateFile_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemSync_I18N;

  /**
   * (generated)
   */
  protected JMenu menuFilePreferences_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemSavePreferences_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemImportPreferences_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemExportPreferences_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemRestart_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemExit_I18N;

  /**
   * (generated)
   */
  protected JMenu menuEdit_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCut_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCopy_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemPaste_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemDelete_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemRename_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemFind_I18N;

  /**
   * (generated)
   */
  protected JMenu menuSetup_I18N;

  /**
   * (generated)
   */
  protected JMenu menuLanguage_I18N;

  /**
   * (generated)
   */
  protected JMenu menuLookAndFeel_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemLookAndFeel_I18N;

  /**
   * (generated)
   */
  protected JMenu menuFontSize_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemLargerFonts_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemSmallerFonts_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemResetFonts_I18N;

  /**
   * (generated)
   */
  protected JMenu menuMC_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemRelease_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemMaxMem_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemGC_I18N;

  /**
   * (generated)
   */
  protected JMenu menuView_I18N;

  /**
   * (generated)
   */
  protected JCheckBoxMenuItem menuItemTooltips_I18N;

  /**
   * (generated)
   */
  protected JSeparator menuSeparator;

  /**
   * (generated)
   */
  protected JMenu menuControlPanel_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemControlPanel_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemUninstall_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCleanUninstall_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemPreferences_I18N;

  /**
   * (generated)
   */
  protected JMenu menuNetwork_I18N;

  /**
   * (generated)
   */
  protected JMenu menuPGP_I18N;

  /**
   * (generated)
   */
  protected JMenu menuSupport_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemStatusReport_I18N;

  /**
   * (generated)
   */
  protected JMenu menuEditors_I18N;

  /**
   * (generated)
   */
  protected JMenu menuEditorsReadOnly_I18N;

  /**
   * (generated)
   */
  protected JMenu menuJavaHelp_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemResetPolicy_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCalcDiscount_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemEDTHang_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemVFSDebug_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemVFSDefaults_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemTouchFile_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemJavaClass_I18N;

  /**
   * (generated)
   */
  protected JMenu menuDreambox_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemDreamboxRename_I18N;

  /**
   * (generated)
   */
  protected JMenu menuWindow_I18N;

  /**
   * (generated)
   */
  protected JMenu menuDocking_I18N;

  /**
   * (generated)
   */
  protected JMenu menuScreenShot_I18N;

  /**
   * (generated)
   */
  protected JMenu menu1_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemWindowPrint_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemWindowSave_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemWindowClipboard_I18N;

  /**
   * (generated)
   */
  protected JMenu menu2_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemScreenPrint_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemScreenSave_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemScreenClipboard_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCapture_I18N;

  /**
   * (generated)
   */
  protected JMenu menuResolutions_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuResetWindows_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuCloseTab_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuHideWindow_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuRefresh_I18N;

  /**
   * (generated)
   */
  protected JMenu menuHelp_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemCSHelp_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemHelp_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemManual_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemNotes_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemUpdate_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemSupport_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemHomepage_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemBuy_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemRegister_I18N;

  /**
   * (generated)
   */
  protected JMenuItem menuItemAbout_I18N;

  /**
   * Constructor - Builds a new MainFrame instance.
   */
  public MainFrame()
  {
    super();

    // Every later step dereferences widgets that initComponents creates, so it has to come before
    // anything else.
    initComponents();

    // In a design-time environment the constructor stops after the generated layout, leaving
    // handlers, tool bar, language menu and popups unbuilt.
    if (Beans.isDesignTime())
    {
      return;
    }

    // -- hide the tool bar until it has been filled
    toolBar.setVisible(false);

    // -- localize the main window

    Messages.registerWindow(this, MainFrame.class);

    // -- closing is left to the window handler

    super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // -- get shortcut handles to several objects

    Messages messages = Messages.getInstance();

    // The one handler fetched here receives window events, the Mac application callbacks, every
    // menu item collected below, the language items and the Go button, so top-level commands all
    // reach a single object.
    MainWindowHandler handler = messages.getMainWindowHandler();

    DigesterSettings settings = messages.getSettings();

    // -- center the window horizontally and give it a default size

    Dimension size = getToolkit().getScreenSize();

    int width = 1024;
    int height = 768;
    // The window is centered only horizontally. On a 1920-pixel-wide screen posX is (1920 - 1024)
    // / 2 = 448, while a screen narrower than 1024 gives a negative x; for example, 800 yields
    // -112. The vertical position is always 100.
    int posX = (int) ((size.width - width) / 2d);
    int posY = 100;

    setSize(width, height);
    setLocation(posX, posY);

    // -- activate the title bar

    updateTitle();

    // -- create a window configuration instance and place it into the
    // -- settings manager

    windowConfigurator = new WindowConfigurator(dockingArea);

    // The same configurator instance is passed to the settings store under WindowConfigurator and
    // registered under DockingPositions.PREFIX. buildLayout later calls loadState on it unless
    // defaults are forced.
    settings.getSetting("WindowConfigurator", windowConfigurator);
    settings.putSetting(DockingPositions.PREFIX, windowConfigurator);

    // -- replace the standard application icon

    try
    {
      // The 16-pixel image is the default, and when ArrayUtils.isMac() is true the 128-pixel one
      // replaces it. A missing child resource or an unreadable stream throws inside this try block
      // and ends up in the catch.
      FileObject iconImg = messages.getResourceDir().getChild("check_16.png");

      if (ArrayUtils.isMac())
      {
        iconImg = messages.getResourceDir().getChild("check_128.png");
      }

      setIconImage(ComponentCollector.readImageIcon(iconImg.getContent().getInputStream()).getImage());
    }
    catch (Exception ex)
    {
      // -- keep the default icon
    }

    // -- set the content pane

    setContentPane(contentPanel);

    // -- listen for window events (especially for the close button)

    addWindowListener(handler);

    // On Mac the Application object sends About, Preferences and Quit to the same handler. Sudden
    // termination is disabled so that quitting goes through the quit handler rather than ending
    // the process directly.
    if (ArrayUtils.isMac())
    {
      Application app = Application.getApplication();

      app.setAboutHandler(handler);
      app.setPreferencesHandler(handler);
      app.disableSuddenTermination();
      app.setQuitHandler(handler);
    }

    // -- set the main menu and listen to all menu items

    super.setJMenuBar(menuBar);

    // Plain and check box items are both gathered from the menu bar, and every item found gets the
    // handler. Entries added later are not in this collection: the PGP items, the language items
    // (which get the handler explicitly) and the items buildLayout creates.
    Vector collector = new Vector(0);

    ComponentCollector
      .collect(menuBar, collector, JMenuItem.class.getName());
    ComponentCollector.collect(menuBar, collector,
      JCheckBoxMenuItem.class.getName());

    int size2 = collector.size();

    for (int i = 0; i < size2; i++)
    {
      JMenuItem item = (JMenuItem) collector.elementAt(i);

      // This wiring has to happen before the tool bar loop below, because that loop copies each
      // item's listener list onto its icon button and caption. A button built before the handler
      // was attached would do nothing when clicked.
      item.addActionListener(handler);
    }

    // The same Vector is reused by the per-menu loop below, so it is emptied here and again after
    // each menu.
    collector.removeAllElements();


    // -- build OpenPGP manager

    pgpHandler = new PgpKeyMenu(messages.getPgpKeyRing());

    // The PGP entries are appended to menuPGP before the tool bar is built. An icon-bearing PGP
    // entry therefore gets a tool bar group like any generated item, which the manage-item lookup
    // after the loop depends on.
    pgpHandler.setHost(dockingArea);
    pgpHandler.setJcePolicyAction(new JcePolicyCheckTask(this, messages));
    pgpHandler.addItemsTo(menuPGP_I18N);

    // -- extract the tool bar icons from the menu

    int count = menuBar.getMenuCount();

    // Walks the menus left to right and mirrors each icon-bearing item as a ToolBarButtonGroup.
    // pos counts groups added for the current menu, so a separator goes only before a menu's first
    // group and only when the tool bar already has content. Example: File yields Check, Generate
    // and Sync (Exit is skipped); Edit's first group, Cut, is then preceded by a separator.
    for (int i = 0; i < count; i++)
    {
      ComponentCollector.collect(menuBar.getMenu(i), collector,
        JMenuItem.class.getName());

      int pos = 0;

      int size3 = collector.size();

      for (int j = 0; j < size3; j++)
      {
        JMenuItem item = (JMenuItem) collector.elementAt(j);

        // The five checks below keep Exit, the PDF manual, About, the status report and the
        // discount calculator off the tool bar even though they carry icons. The comparison is by
        // action command, so these commands must stay distinct from those of mirrored items.
        if (item.getActionCommand().equals(menuItemExit_I18N.getActionCommand()))
        {
          continue; // skip quit
        }

        if (item.getActionCommand().equals(menuItemManual_I18N.getActionCommand()))
        {
          continue; // skip PDF
        }

        if (item.getActionCommand().equals(menuItemAbout_I18N.getActionCommand()))
        {
          continue; // skip about box
        }

        if (item.getActionCommand().equals(menuItemStatusReport_I18N.getActionCommand()))
        {
          continue; // skip status report
        }

        if (item.getActionCommand().equals(menuItemCalcDiscount_I18N.getActionCommand()))
        {
          continue; // skip discount calculator
        }

        {
          // The cast requires any menu icon to be an ImageIcon. Items without an icon, such as
          // Restart, Rename or Close Tab, add nothing and leave pos unchanged.
          ImageIcon icon = (ImageIcon) item.getIcon();

          if (icon != null)
          {
            // Tool bar icons are scaled to 24, the same size buildLayout passes to buildToolBar
            // for the VFS and editor groups, so all buttons match.
            ImageIcon icon2 = ComponentCollector.scaleIcon(icon, 24);

            if (pos == 0)
            {
              if (toolBar.getComponentCount() > 0)
              {
                toolBar.addSeparator();
              }
            }

            JButton button = new JButton();

            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);

            button.setVerticalAlignment(AbstractButton.TOP);
            button.setMargin(new Insets(1, 3, 1, 3));
            button.setIcon(icon2);
            // The button carries the menu item's action command. Every later lookup through
            // ComponentCollector.findGroup or findButton, in this constructor, buildLayout and
            // updateMenus, finds the group by this value.
            button.setActionCommand(item.getActionCommand());

            // numeric groups the icon button with an optional caption button. The caption's
            // visibility follows toolBarLabelsItem at this moment, and loadSettings reapplies the
            // stored choice through ComponentCollector.setLabelsVisible.
            ToolBarButtonGroup numeric = new ToolBarButtonGroup();

            /**
             * Just copy the ToolTip from the refered menu item.
             */

            if (item.getText().length() > 0)
            {
              button.setToolTipText(item.getText());

              // StringUtils.toCaption derives the caption from the menu text. The caption button
              // is made plain (no underline, no highlight) and gets the item's command and
              // listeners, so clicking the caption acts like clicking the icon. Items with empty
              // text get neither a tool tip nor a caption.
              numeric.setLabel(StringUtils.toCaption(item.getText()));
              numeric.setLabelVisible(toolBarLabelsItem.isSelected());
              LinkButton action = numeric.getLabelButton();

              action.setUnderlined(false);
              action.setHighlighted(false);

              try
              {
                // The caption button is given a ConnectionUri built from a fixed string. Any
                // exception while building it is swallowed and the setup continues.
                action.setLink(new ConnectionUri("dummy://test"));
              }
              catch (Exception ex)
              {
              }

              action.setActionCommand(item.getActionCommand());

              ActionListener[] listener = item.getActionListeners();

              for (ActionListener listener2 : listener)
              {
                action.addActionListener(listener2);
              }
            }
            numeric.setButton(button);
            toolBar.add(numeric);

            // The icon button receives the item's listeners in every case, whether or not the item
            // had text.
            ActionListener[] listener = item.getActionListeners();

            for (ActionListener listener2 : listener)
            {
              button.addActionListener(listener2);
            }

            pos++;
          }
        }
      }

      collector.removeAllElements();
    }
    // The PGP manage group's icon and caption copy the enabled state of the manage menu item. This
    // needs the manage item to have produced a group in the loop above, since a null result from
    // findGroup would fail on the next line.
    ToolBarButtonGroup item = ComponentCollector.findGroup(
      toolBar, pgpHandler.getManageItem().getActionCommand());

    item.getButton().setEnabled(pgpHandler.getManageItem().isEnabled());
    item.getLabelButton().setEnabled(pgpHandler.getManageItem().isEnabled());

    // -- build LAF menu

    LookAndFeelFactory.getManager().attachToMenu(menuLookAndFeel_I18N, true, 1);

    /**
     * Build Language Menu List
     */

    boolean canRestart = ArrayUtils.canRestart();

    // A null or empty locale list yields a single disabled NOT_AVAILABLE entry instead of an empty
    // Language menu.
    Vector langs = messages.getLocales(false);

    if ((langs == null) || (langs.isEmpty()))
    {
      JMenuItem nullItem = new JMenuItem();

      nullItem.setText(Messages.getString(MainFrame.class, "NOT_AVAILABLE"));
      nullItem.setEnabled(false);

      menuLanguage_I18N.add(nullItem);
    }
    else
    {
      I18nText curLang = messages.getLocale();

      // Each locale becomes a check item named in the current language. The current locale is
      // selected and always disabled, while the others are enabled only when
      // ArrayUtils.canRestart() is true. The command is "language" followed by the locale's
      // toString, and these items get the handler here because they were not in the collection
      // wired earlier.
      for (I18nText loc : (Vector<I18nText>) langs)
      {
        String name = I18nText.localize(loc, curLang);

        JCheckBoxMenuItem item3 = new JCheckBoxMenuItem();

        if (loc.equals(curLang))
        {
          item3.setSelected(true);
        }

        item3.setText(name);
        item3.setEnabled(canRestart && (!loc.equals(curLang)));
        item3.setActionCommand("language" + loc.toString());

        // Locales without a flag image get the empty_16 resource instead, so every entry in the
        // menu has an icon.
        ImageIcon img = BorderHelper.getFlagIcon(loc);

        if (img != null)
        {
          item3.setIcon(img);
        }
        else
        {
          item3.setIcon(IconCache.getIcon(String.valueOf
            (getClass().getResource("/com/lf/commons/resource/empty_16.png"))));
        }
        item3.addActionListener(handler);

        menuLanguage_I18N.add(item3);
      }
    }

    actionGroup = new ActionGroup();

    // -- plug the menu and toolbar items into the text action group

    dockingArea.setActionGroup(actionGroup);

    // Cut, Copy, Paste, Delete, Find, Refresh and Help each have an icon, so the loop produced a
    // group for each of them. Each ActionSet binds the menu item, the icon button and the caption
    // button so all three share one action. Close Tab, Rename and Hide have no icon and are bound
    // to their menu item alone.
    item = ComponentCollector.findGroup(toolBar,
      menuItemCut_I18N.getActionCommand());
    actionGroup.add(ActionSet.createCut(
      new AbstractButton[]{menuItemCut_I18N, (JButton) item.getButton(),
        item.getLabelButton()}));

    item = ComponentCollector.findGroup(toolBar,
      menuItemCopy_I18N.getActionCommand());
    actionGroup.add(ActionSet.createCopy(
      new AbstractButton[]{menuItemCopy_I18N, (JButton) item.getButton(),
        item.getLabelButton()}));

    item = ComponentCollector.findGroup(toolBar,
      menuItemPaste_I18N.getActionCommand());
    actionGroup.add(ActionSet.createPaste(
      new AbstractButton[]{menuItemPaste_I18N, (JButton) item.getButton(),
        item.getLabelButton()}));

    item = ComponentCollector.findGroup(toolBar,
      menuItemDelete_I18N.getActionCommand());
    actionGroup.add(ActionSet.createDelete(
      new AbstractButton[]{menuItemDelete_I18N,
        (JButton) item.getButton(), item.getLabelButton()}));

    item = ComponentCollector.findGroup(toolBar,
      menuItemFind_I18N.getActionCommand());
    actionGroup.add(ActionSet.createFind(
      new AbstractButton[]{menuItemFind_I18N, (JButton) item.getButton(),
        item.getLabelButton()}));

    // menuRefresh has no explicit action command, so AbstractButton.getActionCommand returns its
    // text. The lookup still works because the tool bar button copied that same value when it was
    // built.
    item = ComponentCollector.findGroup(toolBar,
      menuRefresh_I18N.getActionCommand());
    actionGroup.add(ActionSet.createRefresh(
      new AbstractButton[]{menuRefresh_I18N, (JButton) item.getButton(),
        item.getLabelButton()}));

    item = ComponentCollector.findGroup(toolBar,
      menuItemCSHelp_I18N.getActionCommand());
    actionGroup.add(ActionSet.createHelp(
      new AbstractButton[]{menuItemCSHelp_I18N,
        (JButton) item.getButton(), item.getLabelButton()}));

    actionGroup.add(ActionSet.createCloseTab(
      new AbstractButton[]{menuCloseTab_I18N}));

    actionGroup.add(ActionSet.createRename(
      new AbstractButton[]{menuItemRename_I18N}));

    actionGroup.add(ActionSet.createHide(
      new AbstractButton[]{menuHideWindow_I18N}));

    // The docking area receives exactly the ten items bound to action sets above, plus the docking
    // menu, the status bar and this frame as owner.
    dockingArea.setEditMenuItems(new JMenuItem[]
      {
        menuItemCut_I18N, menuItemCopy_I18N,
        menuItemPaste_I18N, menuItemDelete_I18N,
        menuItemFind_I18N, menuRefresh_I18N,
        menuItemCSHelp_I18N, menuCloseTab_I18N,
        menuItemRename_I18N, menuHideWindow_I18N
      });
    dockingArea.setDockingMenu(menuDocking_I18N);
    dockingArea.setStatusBar(statusBar);
    dockingArea.setOwnerFrame(this);

    // -- display the Splash Screen

    TransparentLabel splash = new TransparentLabel();

    // A TransparentLabel with the splash image over an opaque black background is handed to the
    // docking area. The transparency value 65 is passed to it as is.
    splash.setTransparency(65);
    URL url = getClass().getResource("/com/lf/digester/resource/splash.png");
    splash.setIcon((ImageIcon) IconCache.getInstance().request(url.toString()));
    splash.setHorizontalAlignment(SwingConstants.CENTER);
    splash.setVerticalAlignment(SwingConstants.CENTER);
    splash.setOpaque(true);
    splash.setBackground(Color.BLACK);
    dockingArea.setSplashComponent(splash);

    menuItemTooltips_I18N.addActionListener(handler);

    // -- inject the menu items to show/hide the tool bar, status bar and
    // -- the quick check bar

    String label = Messages.getString(MainFrame.class, "MENU_VIEW_TOOLBAR");

    // The three toggles returned by addToggleItem are kept in fields because loadSettings and
    // saveSettings persist their state. buildLayout also reads viewToolBarItem to decide the tool
    // bar's final visibility.
    viewToolBarItem = ComponentCollector.addToggleItem(menuView_I18N, toolBar,
      label);

    label = Messages.getString(MainFrame.class,
      "MENU_VIEW_QUICK_CHECK_BAR");
    viewQuickCheckBarItem = ComponentCollector.addToggleItem(menuView_I18N, quickCheckPanel,
      label);

    label = Messages.getString(MainFrame.class, "MENU_VIEW_STATUSBAR");

    viewStatusBarItem = ComponentCollector.addToggleItem(menuView_I18N, statusBar,
      label);

    // -- show basic status bar entries

    statusBar.setDisplayMode(StatusBar.MODE_FULL);
    statusBar.setVisible(true);
    statusBar.setMonitorVisible(true);

    // The memory threshold comes from the OptionsGUI options, with 75 passed as the fallback
    // value.
    int pos = GuiOptions.getInt("OptionsGUI", settings.getOptions(), 75);

    statusBar.setMemoryThreshold(pos);

    // -- activate only those menus which are available at runtime

    menuItemRestart_I18N.setEnabled(canRestart);
    // Restart and memory sizing both depend on ArrayUtils.canRestart(). The three Web Start items
    // depend on isWebStart, and the manual is offered under Web Start or the launcher.
    menuItemMaxMem_I18N.setEnabled(canRestart);

    boolean canInstall = ArrayUtils.isWebStart();
    boolean canManage = ArrayUtils.isLauncher();

    menuItemControlPanel_I18N.setEnabled(canInstall);
    menuItemUninstall_I18N.setEnabled(canInstall);
    menuItemCleanUninstall_I18N.setEnabled(canInstall);

    menuItemManual_I18N.setEnabled(canInstall || canManage);

    /**
     * build the popupMenu, listen for any action locally and install it at the
     * status bar of the window we will display it on
     */

    JPopupMenu popup = new JPopupMenu();

    // Three popups are built here. The status bar one hides via PanelToggleListener, the quick
    // check one via LogToggleListener, and the memory monitor one holds the memory and time items.
    // Those two items are created without text, and updatePopupLabels fills it from the current
    // state.
    popup.addPopupMenuListener(new StatusBarPopupListener(this));

    JMenuItem popupItem = new JMenuItem(Messages.getString(MainFrame.class, "STATUSBAR_POPUP_HIDE"));
    popupItem.addActionListener(new PanelToggleListener(this));

    popup.add(popupItem);

    ComponentCollector.installPopupMenu(statusBar, popup);

    popup = new JPopupMenu();

    popupItem = new JMenuItem(Messages.getString(MainFrame.class, "QUICK_CHECK_BAR_POPUP_HIDE"));
    popupItem.addActionListener(new LogToggleListener(this));

    popup.add(popupItem);

    ComponentCollector.installPopupMenu(quickCheckPanel, popup);

    // -- build the popup menu for the memory monitor on the status bar

    popup = new JPopupMenu();

    memoryPopupItem = new JMenuItem();
    memoryPopupItem.addActionListener(new OptionsListener(this, settings));

    popup.add(memoryPopupItem);

    ComponentCollector.installPopupMenu(statusBar.getMemoryMonitor(), popup);

    timePopupItem = new JMenuItem();
    timePopupItem.addActionListener(new LockListener(this));

    popup.add(timePopupItem);

    ComponentCollector.installPopupMenu(statusBar.getMemoryMonitor(), popup);

    // Out-of-memory reports from the status bar's monitor go to an OutOfMemoryHandler that
    // receives this frame.
    statusBar.getMemoryMonitor().setOutOfMemoryHandler(new OutOfMemoryHandler(this));

    menuItemNotes_I18N.setEnabled(messages.getReleaseNotes() != null); // disable if not available

    // -- restore some status settings

    messages.getSettings().getSetting("StatusBar", statusBar);

    // -- load the resolution menu

    ComponentCollector.buildResolutionMenu(menuResolutions_I18N, this);

    // -- hide the support item by default; it is shown for the
    // -- development edition only

    menuSupport_I18N.setVisible(false);

    // -- install ENTER and button click listener for the quick check panel

    ComponentCollector.bindDefaultButton(fieldQuickCheck_I18N.getTextField(), buttonGo_I18N);
    // bindDefaultButton makes ENTER in the quick check text field trigger buttonGo, so typing and
    // clicking both reach the handler with the command actionQuickCheck.
    buttonGo_I18N.addActionListener(handler);

    // -- shortcut menu items made available via getShortcutMenuItems()

    shortcutMenuItems = new JMenuItem[]
      {
        menuItemHelp_I18N, menuItemCapture_I18N,
        menuItemPreferences_I18N
      };
  }

  /**
   * (internal) View menu toggle for the tool bar.
   */
  protected JCheckBoxMenuItem viewToolBarItem;

  /**
   * (internal) View menu toggle for the quick check bar.
   */
  protected JCheckBoxMenuItem viewQuickCheckBarItem;

  /**
   * (internal) View menu toggle for the status bar.
   */
  protected JCheckBoxMenuItem viewStatusBarItem;

  /**
   * (internal) Defines whether the tool bar buttons show labels.
   */
  protected JCheckBoxMenuItem toolBarLabelsItem = new JCheckBoxMenuItem();

  /**
   * (internal) Popup item toggling the memory monitor.
   */
  protected JMenuItem memoryPopupItem;

  /**
   * (internal) Popup item toggling the time display.
   */
  protected JMenuItem timePopupItem;

  /**
   * (internal) Handles the panels refresh when they show up.
   */
  @Override
  public void setVisible(final boolean param)
  {
    // super.setVisible runs first because isShowing below only becomes true once the frame itself
    // is displayed. Checking earlier would never schedule the quick check task.
    super.setVisible(param);

    if (param)
    {
      // While hierarchyListener stays null, each call with true schedules one more PanelInitTask.
      // invokeLater runs it after the events already queued on the dispatch thread.
      if (hierarchyListener == null)
      {
        SwingUtilities.invokeLater(new PanelInitTask(this));
      }
    }

    if (param)
    {
      if (fieldQuickCheck_I18N.isShowing())
      {
        // The task is scheduled only when the quick check field is actually showing, which also
        // requires the quick check bar to be visible.
        SwingUtilities.invokeLater(new QuickCheckInitTask(this));
      }
    }
  }

  /**
   * (internal) Updates the labels of the time and memory popup items.
   */
  final void updatePopupLabels()
  {
    // The time item offers the TIME_POPUP_HIDE text while the status bar shows the time, and the
    // TIME_POPUP_SHOW text otherwise.
    String ntext = Messages.getString(MainFrame.class, "TIME_POPUP_HIDE");
    String ftext = Messages.getString(MainFrame.class, "TIME_POPUP_SHOW");

    timePopupItem.setText(statusBar.isTimeVisible() ? ntext : ftext);

    int mcStatus = statusBar.getMemoryMonitor().getStatus();

    // A monitor status of exactly 1 selects the MC_POPUP_HIDE text, and any other value selects
    // MC_POPUP_SHOW.
    boolean collectGarbage = mcStatus == 1;

    ntext = Messages.getString(MainFrame.class, "MC_POPUP_HIDE");
    ftext = Messages.getString(MainFrame.class, "MC_POPUP_SHOW");

    memoryPopupItem.setText(collectGarbage ? ntext : ftext);
  }

  /**
   * Returns the docking area of the main window.
   */
  public CaptureSource getDockingArea()
  {
    return dockingArea;
  }

  /**
   * Rebuilds the docking windows from the stored layout and reapplies the edition rules to menus
   * and tool bar. Windows are detached before buildLayout(false) recreates them, and WindowRaiser
   * runs afterwards on the event queue. Only the development edition shows the Support menu and
   * fills its editor and help submenus. PGP needs installed policy files and the standard,
   * enterprise or development edition, Generate needs one of those three editions, and Sync needs
   * enterprise or development.
   */
  public void updateMenus()
  {
    updateTitle();

    detachWindows();
    buildLayout(false);

    // -- refresh the windows once the layout has been rebuilt

    SwingUtilities.invokeLater(new WindowRaiser(this));

    // -- refresh the edition menus

    Messages messages = Messages.getInstance();

    DigesterEdition eInfo = messages.getEditionInfo();

    boolean isStandard = eInfo.isStandardEdition();
    boolean isEnterprise = eInfo.isEnterpriseEdition();
    boolean isDevel = eInfo.isDevelopmentEdition();

    menuSupport_I18N.setVisible(isDevel);

    if (isDevel)
    {
      // The editor submenus are built only when at least one FileEditor host exists, and they use
      // the first one. Both calls pass the same config file, release notes and session flag and
      // differ only in the read-only argument.
      Dockable[] mgx =
        dockingArea.getHosts(FileEditor.class);

      if (mgx.length >= 1)
      {
        EditorMenus.build
          (menuEditors_I18N, (FileEditor) mgx[0],
           messages.getSettings().getConfigFile(),
           messages.getReleaseNotes(), false,
           messages.getSettings().isNewSession()
          );

        EditorMenus.build
          (menuEditorsReadOnly_I18N, (FileEditor) mgx[0],
           messages.getSettings().getConfigFile(),
           messages.getReleaseNotes(), true,
           messages.getSettings().isNewSession()
          );
      }

      // -- build the Java Help menu

      Object object = DialogCache.getInstance().request(
        DialogCache.helpDialogId);

      // The help dialog comes from DialogCache. The cache is released with releaseForced further
      // down, after this method's only use of it.
      JavaHelpMenus.build
        (menuJavaHelp_I18N, messages.getHelpTopics(),
         messages.getHelpTopics().getHelpSet(),
         (HelpDialog) object
        );
    }

    boolean jceOK = PgpKeyRing.isPolicyInstalled(); // -- policy files

    menuPGP_I18N.setEnabled(jceOK && (isStandard || isEnterprise || isDevel));

    // -- release the dialog cache

    DialogCache.getInstance().releaseForced();

    // -- refresh the support status report menu

    menuItemSupport_I18N.setEnabled(eInfo.isSupportValid());

    /**
     * Avoid function access in editions which do not supply it.
     */

    menuItemGenerateFile_I18N.setEnabled(isStandard || isEnterprise || isDevel);

    /**
     * Update the tool bar button as well.
     */

    String cmd = menuItemGenerateFile_I18N.getActionCommand();

    // The tool bar button found by the menu item's command mirrors the item's enabled state.
    // findButton returning null means no button carries that command, and the update is then
    // skipped.
    AbstractButton button = ComponentCollector.findButton(toolBar, cmd);

    if (button != null)
    {
      button.setEnabled(menuItemGenerateFile_I18N.isEnabled());
    }

    menuItemSync_I18N.setEnabled(isEnterprise || isDevel);

    cmd = menuItemSync_I18N.getActionCommand();

    button = ComponentCollector.findButton(toolBar, cmd);

    if (button != null)
    {
      button.setEnabled(menuItemSync_I18N.isEnabled());
    }
  }

  /**
   * (internal) Builds the docking windows.
   *
   * @param forceDefaults
   * TRUE if the default settings shall be applied, FALSE to restore the user
   * settings.
   */
  public void buildLayout(final boolean forceDefaults)
  {
    // -- create all docking objects in the requested order

    Messages messages = Messages.getInstance();

    // Each docking window below is created fresh, so every call builds a complete new set.
    // updateMenus calls detachWindows first so the old set is disposed.
    DigesterEdition eInfo = messages.getEditionInfo();

    DigesterSettings settings = messages.getSettings();
    Options options = settings.getOptions();

    // frame is the main frame as Messages knows it. Its window manager receives the windows added
    // up to the Tasks panel.
    MainFrame frame = messages.getMainFrame();

    boolean isStandard = eInfo.isStandardEdition();
    boolean isEnterprise = eInfo.isEnterpriseEdition();
    boolean isDevel = eInfo.isDevelopmentEdition();

    /**
     * The check panel lists all check options.
     */

    final CheckPanel checkOptions = new CheckPanel();

    checkOptions.setDisplayOrder(1);
    checkOptions.setClosable(true);
    checkOptions.setPreferredWidth(320);
    checkOptions.setPreferredHeight(280);
    checkOptions.setPanelId("CheckOptions");

    // -- determine where the check options shall be placed - re-create
    // -- the default tree setting if requested.

    int pos = 4;

    // Every window follows this pattern. With forceDefaults its stored section is cleared and
    // reloaded and the built-in position is kept. Otherwise DockingPositions.getPosition reads the
    // saved position with the built-in one as fallback. The built-in position is 4 for the check
    // panel, generator and sync panel; 3 for output, tasks, find and results; and 2 for the file
    // system, VFS and editor.
    if (forceDefaults)
    {
      settings.clearSettings("CheckOptions");
      settings.loadSettings("CheckOptions");
    }
    else
    {
      pos = DockingPositions.getPosition("CheckOptions",
                options, pos);
    }
    // settings.getSetting runs after addWindow for each window, so stored state is applied to a
    // window that already belongs to the docking area.
    dockingArea.addWindow
      (
        checkOptions,
        pos);
    settings.getSetting("CheckOptions", checkOptions);

    final DigestGeneratorPanel generateOptions;

    // The generator panel exists only in the standard, enterprise and development editions.
    // Otherwise generateOptions stays null, which also keeps GenerateMenu out of the file windows'
    // menu providers.
    if (isStandard || isEnterprise || isDevel)
    {
      generateOptions = new DigestGeneratorPanel();

      generateOptions.setDisplayOrder(1);
      generateOptions.setClosable(true);
      generateOptions.setPreferredWidth(320);
      generateOptions.setPreferredHeight(280);
      generateOptions.setPanelId("GenerateOptions");
      pos = 4;

      if (forceDefaults)
      {
        settings.clearSettings("GenerateOptions");
        settings.loadSettings("GenerateOptions");
      }
      else
      {
        pos = DockingPositions.getPosition("GenerateOptions", options, pos);
      }
      dockingArea.addWindow(generateOptions, pos);
      settings.getSetting("GenerateOptions", generateOptions);
    }
    else
    {
      generateOptions = null;
    }

    /**
     * The output list.
     */

    OutputWindowDescriptor outputOptions = new OutputWindowDescriptor();

    outputOptions.setDisplayOrder(1);
    outputOptions.setClosable(true);
    outputOptions.setPreferredWidth(190);
    outputOptions.setPreferredHeight(190);
    outputOptions.setMinimizable(true);
    outputOptions.setPanelId("Output");
    pos = 3;

    if (forceDefaults)
    {
      settings.clearSettings("Output");
      settings.loadSettings("Output");
    }
    else
    {
      pos = DockingPositions.getPosition("Output",
                options, pos);
    }
    dockingArea.addWindow
      (
        outputOptions,
        pos);
    settings.getSetting("Output", outputOptions);

    TaskPanel tasksOptions = new TaskPanel();

    tasksOptions.setDisplayOrder(2);
    tasksOptions.setClosable(true);
    tasksOptions.setPreferredWidth(190);
    tasksOptions.setPreferredHeight(190);
    tasksOptions.setMinimizable(true);
    tasksOptions.setPanelId("Tasks");
    pos = 3;

    if (forceDefaults)
    {
      settings.clearSettings("Tasks");
      settings.loadSettings("Tasks");
    }
    else
    {
      pos = DockingPositions.getPosition("Tasks", options, pos);
    }
    dockingArea.addWindow(tasksOptions, pos);
    // Right after the Tasks panel receives its settings, the frame's window manager is given the
    // windows added so far: check options, the generator when present, output and tasks.
    settings.getSetting("Tasks", tasksOptions);

    // -- pass the current windows to the window manager of the main frame

    frame.getDockingArea().getWindowManager().setWindows
      (dockingArea.getWindows());

    // -- build the file search options area

    URL tabUrl = getClass().getResource("/com/lf/commons/resource/folder_view_16.png");

    // The search options window is created here but docked later, always at position 4 after the
    // sync panel. Its content tab is shared by the file system window, the VFS window and this
    // window.
    SearchOptionsWindow tabComplete = new SearchOptionsWindow(Messages.getString
      (MainFrame.class,
       "SEARCH_OPTIONS_TITLE"),
       null, tabUrl);

    tabComplete.setDisplayOrder(2);
    tabComplete.setClosable(true);
    tabComplete.setPreferredWidth(230);
    tabComplete.setPreferredHeight(230);
    tabComplete.setMinimizable(true);
    tabComplete.setPanelId("SearchOptions");

    if (forceDefaults)
    {
      settings.clearSettings("SearchOptions");
      settings.loadSettings("SearchOptions");
    }
    else
    {
      DockingPositions.getPosition("SearchOptions",
                options, pos);
    }
    SearchOptionsTab tabContent = new SearchOptionsTab(
      Messages.getString
        (MainFrame.class,
         "SEARCH_OPTIONS_TAB_TITLE"));

    // The tab's stored settings are read under FileSearchOptions, a key distinct from the
    // SearchOptions key used for the window itself.
    settings.getSetting("FileSearchOptions", tabContent);

    /**
     * The find window.
     */

    FindResultsDescriptor findOptions = new FindResultsDescriptor();

    findOptions.setDisplayOrder(2);
    findOptions.setClosable(true);
    findOptions.setPreferredWidth(190);
    findOptions.setPreferredHeight(190);
    findOptions.setPanelId("Find");

    pos = 3;

    if (forceDefaults)
    {
      settings.clearSettings("Find");
      settings.loadSettings("Find");
    }
    else
    {
      pos = DockingPositions.getPosition("Find",
                options, pos);
    }
    dockingArea.addWindow(findOptions, pos);
    settings.getSetting("Find", findOptions);

    /**
     * The file system window.
     */

    DialogHost fileSystem = new DialogHost();

    fileSystem.setDisplayOrder(1);
    fileSystem.setClosable(true);
    fileSystem.setDetachable(true);
    fileSystem.setSearchOptions(tabContent);
    fileSystem.setFindWindow(findOptions);

    // File system dragging needs both the global drag-and-drop switch and the DND_FSWINDOW_DRAG
    // feature. The global value dragFS is reused for the VFS window below.
    boolean dragFS = DragAndDropOptions.isDragAndDropEnabled
      ("OptionsDragAndDrop",
                                     settings.getOptions());
    boolean dragFS2 = DragAndDropOptions.isFeatureEnabled
      ("OptionsDragAndDrop",
                                      settings.getOptions(),
                                      "DND_FSWINDOW_DRAG");

    fileSystem.setDragEnabled(dragFS && dragFS2);

    fileSystem.setPreferredWidth(100);
    fileSystem.setPreferredHeight(100);

    /**
     * Bind the check panel menu provider.
     */

    CheckMenuProvider menuProvider = new CheckMenuProvider(checkOptions);

    // The CheckMenuProvider built on the check panel is shared with the VFS window below, so both
    // file views offer the same check entries.
    fileSystem.addMenuProvider(menuProvider);

    final GenerateMenu genProvider;

    /**
     * Add the generate menu provider if the generate panel is available.
     */

    if (generateOptions != null)
    {
      genProvider = new GenerateMenu(generateOptions);

      fileSystem.addMenuProvider(genProvider);
    }
    else
    {
      genProvider = null;
    }

    // On a new session or a forced reset, the file system window is flagged to show at startup.
    // Otherwise the flag is left as the window already has it.
    if (settings.isNewSession() || forceDefaults)
    {
      fileSystem.setShowOnStartup(true);
    }
    fileSystem.setPanelId("FileSystem");

    pos = 2;

    if (forceDefaults)
    {
      settings.clearSettings("FileSystem");
      settings.loadSettings("FileSystem");
    }
    else
    {
      pos = DockingPositions.getPosition("FileSystem",
                options, pos);
    }

    dockingArea.addWindow(fileSystem, pos);
    settings.getSetting("FileSystem", fileSystem);

    // The state listener is attached only after the window has been docked and its settings
    // applied, and it receives forceDefaults and the settings store.
    fileSystem.addStateListener(new FindResultsListener(this, forceDefaults,
      settings));

    /**
     * The find results tree.
     */

    ResultsWindowDescriptor resultOptions = new ResultsWindowDescriptor();

    resultOptions.setDisplayOrder(2);
    resultOptions.setClosable(true);
    resultOptions.setPreferredWidth(190);
    resultOptions.setPreferredHeight(190);
    resultOptions.setPanelId("Results");
    pos = 3;

    if (forceDefaults)
    {
      settings.clearSettings("Results");
      settings.loadSettings("Results");
    }
    else
    {
      pos = DockingPositions.getPosition("Results", options, pos);
    }
    dockingArea.addWindow(resultOptions, pos);
    settings.getSetting("Results", resultOptions);

    /**
     * The VFS window, configured for the enterprise and development
     * editions only.
     */

    ReportHost vfsOptions = new ReportHost();

    // vfsOptions is created in every edition because the Network menu, the tool bar, the abort and
    // disconnect actions and the file type handler below all use it. Only the enterprise and
    // development editions configure it, add listeners and menu providers, and later dock it.
    if ((isEnterprise || isDevel))
    {
      vfsOptions.setDisplayOrder(1);
      vfsOptions.setClosable(true);
      vfsOptions.setDetachable(true);
      vfsOptions.setPreferredWidth(190);
      vfsOptions.setPreferredHeight(190);
      vfsOptions.setPanelId("VFS");
      vfsOptions.setSearchOptions(tabContent);
      vfsOptions.setVfsRoots(messages.getVfsRoots());

      boolean dragVFS2 = DragAndDropOptions.isFeatureEnabled
        ("OptionsDragAndDrop",
                                         settings.getOptions(),
                                         "DND_VFSWINDOW_DRAG");

      vfsOptions.setDragEnabled(dragFS && dragVFS2);

      pos = 2;

      if (forceDefaults)
      {
        settings.clearSettings("VFS");
        settings.loadSettings("VFS");
      }
      else
      {
        pos = DockingPositions.getPosition("VFS", options, pos);
      }
      vfsOptions.addStateListener(new VfsFindResultsListener(this, forceDefaults,
        settings));
      vfsOptions.addMenuProvider(menuProvider);

      if (genProvider != null)
      {
        vfsOptions.addMenuProvider(genProvider);
      }
    }

    /**
     * Install the VFS menu and tool bar buttons
     */

    menuNetwork_I18N.removeAll();

    // Groups from the previous build are removed before buildToolBar adds new ones, so repeated
    // calls through updateMenus do not accumulate VFS buttons.
    if (vfsToolBarButtons != null)
    {
      for (ToolBarButtonGroup toolGroup : vfsToolBarButtons)
      {
        toolBar.remove(toolGroup);
      }
    }

    vfsOptions.buildMenu(menuNetwork_I18N);
    vfsToolBarButtons = vfsOptions.buildToolBar(toolBar, 24, toolBarLabelsItem.isSelected());

    // The new VFS groups go directly before the PGP manage group, followed by a separator.
    // addSeparator appends one at the end, which is moved to pgpPos, and the groups are then
    // inserted at pgpPos in reverse. Example with pgpPos 10 and groups A, B, C: the separator
    // lands at 10, then C, B and A are each inserted at 10, giving A, B, C, separator, PGP group.
    ToolBarButtonGroup item = ComponentCollector.findGroup(
      toolBar, pgpHandler.getManageItem().getActionCommand());
    int pgpPos = toolBar.getComponentIndex(item);

    toolBar.addSeparator();

    Component sepComponent = toolBar.getComponent(toolBar.getComponentCount() - 1);

    toolBar.remove(sepComponent);
    toolBar.add(sepComponent, pgpPos);

    for (int i = vfsToolBarButtons.length - 1; i >= 0; i--)
    {
      toolBar.add(vfsToolBarButtons[i], pgpPos);
    }

    // Docking, settings and initialize come after the tool bar was built from the same instance,
    // in the two editions that show the VFS window.
    if ((isEnterprise || isDevel))
    {
      dockingArea.addWindow(vfsOptions, pos);
      settings.getSetting("VFS", vfsOptions);
      vfsOptions.initialize();
    }

    // -- connect the VFS menu items

    JMenuItem menuItem = vfsOptions.getAbortMenuItem();
    // The abort and disconnect items exist in every edition. Each is registered in the shared
    // group twice: once as an action and once as an action set bound to its menu item.
    ActionSet actionSet =
      ActionSet.createAbort(
        new AbstractButton[]{menuItem});

    actionGroup.addAction(actionSet.getAction());
    actionGroup.add(actionSet);

    menuItem = vfsOptions.getDisconnectMenuItem();
    actionSet =
      ActionSet.createDisconnect(
        new AbstractButton[]{menuItem});

    actionGroup.addAction(actionSet.getAction());
    actionGroup.add(actionSet);

    /**
     * The SyncPanel uses the generate panel created above.
     */

    if ((isEnterprise || isDevel))
    {
      // Enterprise and development editions always built the generator earlier, so setGenerator
      // receives a non-null panel here. Dropping onto the sync panel needs the global switch and
      // the DND_SYNC_DROP feature.
      SyncPanel syncPanel = new SyncPanel();

      syncPanel.setGenerator(generateOptions);
      syncPanel.setDisplayOrder(1);
      syncPanel.setClosable(true);

      boolean dragFS_11 = DragAndDropOptions.isDragAndDropEnabled
        ("OptionsDragAndDrop",
                                          settings.getOptions());
      boolean dragFS_12 = DragAndDropOptions.isFeatureEnabled
        ("OptionsDragAndDrop",
                                          settings.getOptions(),
                                          "DND_SYNC_DROP");

      syncPanel.setDragEnabled(dragFS_11 && dragFS_12);

      syncPanel.setPreferredWidth(420);
      syncPanel.setPreferredHeight(420);
      syncPanel.setPanelId("Sync");
      pos = 4;

      if (forceDefaults)
      {
        settings.clearSettings("Sync");
        settings.loadSettings("Sync");
      }
      else
      {
        pos = DockingPositions.getPosition("Sync",
                  options, pos);
      }
      dockingArea.addWindow
        (
          syncPanel,
          pos);
      settings.getSetting("Sync", syncPanel);
    }

    /**
     * The SearchOptions (again).
     */

    dockingArea.addWindow(
      tabComplete,
      4);
    // The search options window receives its settings first and only then gets the content tab
    // that the file windows already share.
    settings.getSetting("SearchOptions", tabComplete);

    tabComplete.setSearchOptions(tabContent);

    /**
     * The file editor, bound to the file handler below.
     */

    FileEditor fileEditor = new FileEditor();

    fileEditor.setDisplayOrder(1);
    fileEditor.setClosable(true);
    fileEditor.setDetachable(true);
    fileEditor.setPanelId("FileEditor");

    pos = 2;

    if (forceDefaults)
    {
      settings.clearSettings("FileEditor");
      settings.loadSettings("FileEditor");
    }
    else
    {
      pos = DockingPositions.getPosition("FileEditor", options, pos);
    }

    // The file type options are loaded from OptionsFileTypes. The CheckingFileHandler built from
    // them, the editor and the check panel becomes the fileTypesOptions field and is shared by the
    // file system window, the VFS window and the editor.
    FileTypesOptions fileTypes = (FileTypesOptions) settings.loadSettings("OptionsFileTypes");

    fileTypesOptions =
      new CheckingFileHandler(settings, "OptionsFileTypes", fileTypes, fileEditor, checkOptions);

    /**
     * The file type handler is shared by the file windows.
     */

    fileSystem.setFileTypeHandler(fileTypesOptions);
    vfsOptions.setFileTypeHandler(fileTypesOptions);

    /**
     * The editor builds its file menu and tool bar buttons.
     */

    fileEditor.setFileTypeHandler(fileTypesOptions);

    // Editor groups from the previous build are removed first, for the same reason as the VFS
    // groups.
    if (fileToolBarButtons != null)
    {
      for (ToolBarButtonGroup toolGroup : fileToolBarButtons)
      {
        toolBar.remove(toolGroup);
      }
    }

    fileEditor.buildMenu(menuFile_I18N, menuFilePreferences_I18N, fileTypesOptions);
    // Edit and Save use CTRL_MASK with E and S rather than the platform menu shortcut mask used by
    // most generated items. Save Preferences uses Ctrl+Alt+S and Preferences uses Alt+S, so the
    // three shortcuts differ.
    fileEditor.getEditMenuItem().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
    fileEditor.getSaveMenuItem().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    fileToolBarButtons = fileEditor.buildToolBar(toolBar, 24, toolBarLabelsItem.isSelected());

    // Editor groups are spliced in before the Cut group using the same
    // separator-then-reverse-insert steps as the VFS groups. With cutPos 4 and groups X, Y, the
    // tool bar reads X, Y, separator, Cut group from index 4.
    item = ComponentCollector.findGroup(
      toolBar, menuItemCut_I18N.getActionCommand());
    int cutPos = toolBar.getComponentIndex(item);

    toolBar.addSeparator();

    sepComponent = toolBar.getComponent(toolBar.getComponentCount() - 1);

    toolBar.remove(sepComponent);
    toolBar.add(sepComponent, cutPos);

    for (int i = fileToolBarButtons.length - 1; i >= 0; i--)
    {
      toolBar.add(fileToolBarButtons[i], cutPos);
    }
    // Save binds the menu item and its tool bar button found by command, while Save As and Close
    // bind their menu item alone.
    menuItem = fileEditor.getSaveMenuItem();
    AbstractButton button = ComponentCollector.findButton(toolBar, menuItem.getActionCommand());

    actionSet = ActionSet.createSave(
      new AbstractButton[]{menuItem, button});
    actionGroup.addAction(actionSet.getAction());
    actionGroup.add(actionSet);

    // -- connect the buttons

    menuItem = fileEditor.getSaveAsMenuItem();
    actionSet = ActionSet.createSaveAs(
      new AbstractButton[]{menuItem});
    actionGroup.addAction(actionSet.getAction());
    actionGroup.add(actionSet);

    menuItem = fileEditor.getCloseMenuItem();
    actionSet = ActionSet.createClose(
      new AbstractButton[]{menuItem});
    actionGroup.addAction(actionSet.getAction());
    actionGroup.add(actionSet);

    dockingArea.addWindow(
      fileEditor,
      pos);
    settings.getSetting("FileEditor", fileEditor);

    fileEditor.initialize();

    // -- restore the window configuration

    if (!forceDefaults)
    {
      // A forced reset skips restoring the stored window configuration, so the arrangement comes
      // from the built-in positions only.
      windowConfigurator.loadState("WindowConfigurator",
                                            options);
    }
    dockingArea.refreshActivated();

    // Docking defaults to enabled. ESC hides a window only while docking is on, and otherwise the
    // accelerator is cleared.
    boolean flag =
      DockingOptions.isDocked
        ("OptionsDocking",
                                              settings.getOptions(), true);

    dockingArea.setDockingEnabled(flag);

    KeyStroke ks =
      flag ? KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0) : null;

    menuHideWindow_I18N.setAccelerator(ks);

    int mode = DockingOptions.getDockedState
      ("OptionsDocking",
                                             settings.getOptions(),
                                             DockingOptions.DEFAULT);

    dockingArea.setDockingMode(mode);

    /**
     * Extract the maximized mode options
     */

    boolean maximizedMode = DockingOptions.isMaximized
      ("OptionsDocking",
                                               settings.getOptions(),
                                               true);

    boolean maximizeSplit = DockingOptions.isMaximizeSplit
      ("OptionsDocking",
                                               settings.getOptions(),
                                               true);

    // The maximize options fall back to true when none are stored. After them the tool bar, hidden
    // since the constructor, becomes visible only when its View toggle is selected.
    dockingArea.setMaximizeOptions(maximizedMode, maximizeSplit);

    /**
     * Show the tool bar if requested.
     */

    toolBar.setVisible(viewToolBarItem.isSelected());
  }

  /**
   * (internal) Removes all docking windows from the docking area.
   */
  public void detachWindows()
  {
    DigesterSettings settings = Messages.getInstance().getSettings();

    // Each window is first registered with the settings store as a Localizable, and windows that
    // fail the cast or registration are skipped silently. It is then hidden, removed and disposed,
    // in that order.
    for (Dockable pans : dockingArea.getWindows())
    {
      try
      {
        settings.register((Localizable) pans);
      }
      catch (Exception ex)
      {
      }

      dockingArea.hideWindow(pans);
      dockingArea.removeWindow(pans);
      dockingArea.disposeWindow(pans);
    }
  }

  /**
   * Updates the title bar.
   */
  public void updateTitle()
  {
    setTitle(Messages.getInstance().getProductTitle());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadSettings(final String parentName, final Options options)
  {
    // These reads need the view toggles created in the constructor, because the three view items
    // are null before it runs.
    I18nBinder.load(parentName, options, this, "this");
    I18nBinder.load
      (parentName, options, menuItemTooltips_I18N,
       "menuItemTooltips");

    // The tool bar toggle is preset to selected, giving the starting state that the stored value
    // may overwrite.
    viewToolBarItem.setSelected(true);
    I18nBinder.load
      (parentName, options, viewToolBarItem,
       "menuItemToolBar");
    I18nBinder.load
      (parentName, options, viewQuickCheckBarItem,
       "menuItemQuickCheckBar");
    I18nBinder.load
      (parentName, options, viewStatusBarItem,
       "menuItemStatusBar");

    // The labels toggle is preset to selected in the same way before its stored value is read.
    toolBarLabelsItem.setSelected(true);
    I18nBinder.load
      (parentName, options, toolBarLabelsItem,
       "menuItemToolBarLabels");
    // Caption visibility and the tool bar's context menu follow the loaded labels toggle. The tool
    // bar's own visibility is applied at the end of buildLayout, not here.
    ComponentCollector.setLabelsVisible(toolBar, toolBarLabelsItem.isSelected());
    ComponentCollector.installToolBarMenu(
      toolBar, viewToolBarItem, toolBarLabelsItem, toolBarLabelsItem.isSelected());

    I18nBinder.load
      (parentName, options, fieldQuickCheck_I18N,
       "fieldQuickCheck");

    // The tool tip toggle switches tool tips for the whole application through the shared
    // ToolTipManager instance.
    ToolTipManager.sharedInstance().setEnabled
      (menuItemTooltips_I18N.isSelected());

    quickCheckPanel.setVisible(viewQuickCheckBarItem.isSelected());
    statusBar.setVisible(viewStatusBarItem.isSelected());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void saveSettings(final String parentName, final Options options)
  {
    // Writes the same keys loadSettings reads. Renaming a key on only one side would lose that
    // setting on the next start.
    I18nBinder.save(parentName, options, this, "this");
    I18nBinder.save
      (parentName, options, menuItemTooltips_I18N,
       "menuItemTooltips");
    I18nBinder.save
      (parentName, options, viewToolBarItem, "menuItemToolBar");
    I18nBinder.save
      (parentName, options, viewQuickCheckBarItem,
       "menuItemQuickCheckBar");
    I18nBinder.save
      (parentName, options, viewStatusBarItem, "menuItemStatusBar");
    I18nBinder.save
      (parentName, options, toolBarLabelsItem,
       "menuItemToolBarLabels");
    I18nBinder.save
      (parentName, options, fieldQuickCheck_I18N,
       "fieldQuickCheck");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLoad(final AppWindow sender, final String message)
  {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onSave(final AppWindow sender, final String message)
  {
  }

  /**
   * (internal) Action group which handles the button enabling.
   */
  protected ActionGroup actionGroup = null;

  /**
   * Gets the shortcut menu items.
   *
   * @return Returns the shortcut menu items
   */
  public JMenuItem[] getShortcutMenuItems()
  {
    return shortcutMenuItems;
  }

  /**
   * VFS groups inserted by the last buildLayout, kept so the next build can remove them. Null
   * before the first build.
   */
  protected ToolBarButtonGroup[] vfsToolBarButtons = null;

  /**
   * Editor groups inserted by the last buildLayout, kept so the next build can remove them. Null
   * before the first build.
   */
  protected ToolBarButtonGroup[] fileToolBarButtons = null;

  public JMenuItem getCheckFileMenuItem()
  {
    return this.menuItemCheckFile_I18N;
  }

  public PgpKeyMenu getPgpHandler()
  {
    return pgpHandler;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {
    // Every widget is created before any layout step, so the blocks below only configure and nest
    // existing objects.
    contentPanel = new JPanel();
    JPanel panel10 = new JPanel();
    JPanel panel16 = new JPanel();
    toolBar = new JToolBar();
    quickCheckPanel = new JPanel();
    label_I18N = new JLabel();
    fieldQuickCheck_I18N = new HistoryComboPanel();
    buttonGo_I18N = new JButton();
    dockingArea = new CaptureSource();
    JPanel panel17 = new JPanel();
    statusBar = new StatusBar();
    menuBar = new JMenuBar();
    menuFile_I18N = new JMenu();
    menuItemCheckFile_I18N = new JMenuItem();
    menuItemGenerateFile_I18N = new JMenuItem();
    menuItemSync_I18N = new JMenuItem();
    menuFilePreferences_I18N = new JMenu();
    menuItemSavePreferences_I18N = new JMenuItem();
    menuItemImportPreferences_I18N = new JMenuItem();
    menuItemExportPreferences_I18N = new JMenuItem();
    menuItemRestart_I18N = new JMenuItem();
    menuItemExit_I18N = new JMenuItem();
    menuEdit_I18N = new JMenu();
    menuItemCut_I18N = new JMenuItem();
    menuItemCopy_I18N = new JMenuItem();
    menuItemPaste_I18N = new JMenuItem();
    menuItemDelete_I18N = new JMenuItem();
    menuItemRename_I18N = new JMenuItem();
    menuItemFind_I18N = new JMenuItem();
    menuSetup_I18N = new JMenu();
    menuLanguage_I18N = new JMenu();
    menuLookAndFeel_I18N = new JMenu();
    menuItemLookAndFeel_I18N = new JMenuItem();
    menuFontSize_I18N = new JMenu();
    menuItemLargerFonts_I18N = new JMenuItem();
    menuItemSmallerFonts_I18N = new JMenuItem();
    menuItemResetFonts_I18N = new JMenuItem();
    menuMC_I18N = new JMenu();
    menuItemRelease_I18N = new JMenuItem();
    menuItemMaxMem_I18N = new JMenuItem();
    menuItemGC_I18N = new JMenuItem();
    menuView_I18N = new JMenu();
    menuItemTooltips_I18N = new JCheckBoxMenuItem();
    menuSeparator = new JSeparator();
    menuControlPanel_I18N = new JMenu();
    menuItemControlPanel_I18N = new JMenuItem();
    menuItemUninstall_I18N = new JMenuItem();
    menuItemCleanUninstall_I18N = new JMenuItem();
    menuItemPreferences_I18N = new JMenuItem();
    menuNetwork_I18N = new JMenu();
    menuPGP_I18N = new JMenu();
    menuSupport_I18N = new JMenu();
    menuItemStatusReport_I18N = new JMenuItem();
    menuEditors_I18N = new JMenu();
    menuEditorsReadOnly_I18N = new JMenu();
    menuJavaHelp_I18N = new JMenu();
    menuItemResetPolicy_I18N = new JMenuItem();
    menuItemCalcDiscount_I18N = new JMenuItem();
    menuItemEDTHang_I18N = new JMenuItem();
    menuItemVFSDebug_I18N = new JMenuItem();
    menuItemVFSDefaults_I18N = new JMenuItem();
    menuItemTouchFile_I18N = new JMenuItem();
    menuItemJavaClass_I18N = new JMenuItem();
    menuDreambox_I18N = new JMenu();
    menuItemDreamboxRename_I18N = new JMenuItem();
    menuWindow_I18N = new JMenu();
    menuDocking_I18N = new JMenu();
    menuScreenShot_I18N = new JMenu();
    menu1_I18N = new JMenu();
    menuItemWindowPrint_I18N = new JMenuItem();
    menuItemWindowSave_I18N = new JMenuItem();
    menuItemWindowClipboard_I18N = new JMenuItem();
    menu2_I18N = new JMenu();
    menuItemScreenPrint_I18N = new JMenuItem();
    menuItemScreenSave_I18N = new JMenuItem();
    menuItemScreenClipboard_I18N = new JMenuItem();
    menuItemCapture_I18N = new JMenuItem();
    menuResolutions_I18N = new JMenu();
    menuResetWindows_I18N = new JMenuItem();
    menuCloseTab_I18N = new JMenuItem();
    menuHideWindow_I18N = new JMenuItem();
    menuRefresh_I18N = new JMenuItem();
    menuHelp_I18N = new JMenu();
    menuItemCSHelp_I18N = new JMenuItem();
    menuItemHelp_I18N = new JMenuItem();
    menuItemManual_I18N = new JMenuItem();
    menuItemNotes_I18N = new JMenuItem();
    menuItemUpdate_I18N = new JMenuItem();
    menuItemSupport_I18N = new JMenuItem();
    menuItemHomepage_I18N = new JMenuItem();
    menuItemBuy_I18N = new JMenuItem();
    menuItemRegister_I18N = new JMenuItem();
    menuItemAbout_I18N = new JMenuItem();

    // ======== contentPanel ========
    {
      // contentPanel has panel10 on the north, holding the tool bar on the west of panel16 with
      // the quick check bar below it. The docking area sits in the center, and panel17 with the
      // status bar is on the south.
      contentPanel.setLayout(new BorderLayout());

      // ======== panel10 ========
      {
        panel10.setLayout(new BorderLayout());

        // ======== panel16 ========
        {
          panel16.setBorder(new EmptyBorder(0, 5, 0, 0));
          panel16.setLayout(new BorderLayout());

          // ======== toolBar ========
          {
            toolBar.setFloatable(false);
          }
          panel16.add(toolBar, BorderLayout.WEST);
        }
        panel10.add(panel16, BorderLayout.NORTH);

        // ======== quickCheckPanel ========
        {
          quickCheckPanel.setBorder(new EmptyBorder(5, 7, 5, 30));
          // Three columns: the label and the Go button at preferred width, with the input field
          // filling the rest. There is one row filling the height, and 5-pixel gaps both ways.
          quickCheckPanel.setLayout(new TableLayout(new double[][]{
              {TableLayout.PREFERRED, TableLayoutConstraints.FILL, TableLayout.PREFERRED},
              {TableLayoutConstraints.FILL}}));
          ((TableLayout) quickCheckPanel.getLayout()).setHGap(5);
          ((TableLayout) quickCheckPanel.getLayout()).setVGap(5);

          // ---- label_I18N ----
          label_I18N.setText("Quick Check");
          quickCheckPanel.add(label_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

          // ---- fieldQuickCheck_I18N ----
          fieldQuickCheck_I18N.setToolTipText("Please enter a local path or an URL to be checked, then hit ENTER");
          quickCheckPanel.add(fieldQuickCheck_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

          // ---- buttonGo_I18N ----
          buttonGo_I18N.setText("Go");
          buttonGo_I18N.setToolTipText("Click here to start checking the specified target");
          // actionQuickCheck is the command the handler receives from both the button click and
          // ENTER in the field.
          buttonGo_I18N.setActionCommand("actionQuickCheck");
          quickCheckPanel.add(buttonGo_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
        }
        panel10.add(quickCheckPanel, BorderLayout.SOUTH);
      }
      contentPanel.add(panel10, BorderLayout.NORTH);
      contentPanel.add(dockingArea, BorderLayout.CENTER);

      // ======== panel17 ========
      {
        panel17.setBorder(new EmptyBorder(0, 0, 2, 0));
        panel17.setLayout(new BorderLayout());

        // ======== statusBar ========
        {
          statusBar.setOpaque(false);
        }
        panel17.add(statusBar, BorderLayout.CENTER);
      }
      contentPanel.add(panel17, BorderLayout.SOUTH);
    }

    // ======== menuFile_I18N ========
    {
      menuFile_I18N.setText("File");

      // ---- menuItemCheckFile_I18N ----
      menuItemCheckFile_I18N.setText("Check Files...");
      menuItemCheckFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/check2_16.png")));
      // Commands set here are copied onto tool bar buttons and compared against the skip list in
      // the constructor. Items without one, such as Refresh or Close Tab, report their text as
      // command instead.
      menuItemCheckFile_I18N.setActionCommand("actionCheckFile");
      menuFile_I18N.add(menuItemCheckFile_I18N);

      // ---- menuItemGenerateFile_I18N ----
      menuItemGenerateFile_I18N.setText("Generate Wizard...");
      menuItemGenerateFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/calculator_16.png")));
      menuItemGenerateFile_I18N.setActionCommand("actionGenerateFile");
      menuFile_I18N.add(menuItemGenerateFile_I18N);

      // ---- menuItemSync_I18N ----
      menuItemSync_I18N.setText("Sync Wizard...");
      menuItemSync_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/replace2_16.png")));
      menuItemSync_I18N.setActionCommand("actionSync");
      menuFile_I18N.add(menuItemSync_I18N);
      menuFile_I18N.addSeparator();

      // ======== menuFilePreferences_I18N ========
      {
        menuFilePreferences_I18N.setText("Preferences");

        // ---- menuItemSavePreferences_I18N ----
        menuItemSavePreferences_I18N.setText("Save Preferences...");
        menuItemSavePreferences_I18N.setActionCommand("actionSavePreferences");
        menuItemSavePreferences_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        menuFilePreferences_I18N.add(menuItemSavePreferences_I18N);

        // ---- menuItemImportPreferences_I18N ----
        menuItemImportPreferences_I18N.setText("Import Preferences...");
        menuItemImportPreferences_I18N.setActionCommand("actionImportPreferences");
        menuFilePreferences_I18N.add(menuItemImportPreferences_I18N);

        // ---- menuItemExportPreferences_I18N ----
        menuItemExportPreferences_I18N.setText("Export Preferences...");
        menuItemExportPreferences_I18N.setActionCommand("actionExportPreferences");
        menuFilePreferences_I18N.add(menuItemExportPreferences_I18N);
      }
      menuFile_I18N.add(menuFilePreferences_I18N);
      menuFile_I18N.addSeparator();

      // ---- menuItemRestart_I18N ----
      menuItemRestart_I18N.setText("Restart");
      menuItemRestart_I18N.setIcon(null);
      menuItemRestart_I18N.setActionCommand("actionRestart");
      menuFile_I18N.add(menuItemRestart_I18N);

      // ---- menuItemExit_I18N ----
      menuItemExit_I18N.setText("Exit");
      menuItemExit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/exit_16.png")));
      // Exit is one of the five commands the tool bar loop skips, and its shortcut uses the
      // platform menu shortcut mask.
      menuItemExit_I18N.setActionCommand("actionExit");
      menuItemExit_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      menuFile_I18N.add(menuItemExit_I18N);
    }
    menuBar.add(menuFile_I18N);

    // ======== menuEdit_I18N ========
    {
      menuEdit_I18N.setText("Edit");

      // ---- menuItemCut_I18N ----
      menuItemCut_I18N.setText("Cut");
      menuItemCut_I18N.setActionCommand("actionCut");
      // Cut, Copy, Paste, Find and the other generated shortcuts use the toolkit's menu shortcut
      // mask, so the modifier follows the platform. Delete uses the bare key.
      menuItemCut_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      menuItemCut_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/cut_16.png")));
      menuEdit_I18N.add(menuItemCut_I18N);

      // ---- menuItemCopy_I18N ----
      menuItemCopy_I18N.setText("Copy");
      menuItemCopy_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/copy_16.png")));
      menuItemCopy_I18N.setActionCommand("actionCopy");
      menuItemCopy_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      menuEdit_I18N.add(menuItemCopy_I18N);

      // ---- menuItemPaste_I18N ----
      menuItemPaste_I18N.setText("Paste");
      menuItemPaste_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/paste_16.png")));
      menuItemPaste_I18N.setActionCommand("actionPaste");
      menuItemPaste_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      menuEdit_I18N.add(menuItemPaste_I18N);
      menuEdit_I18N.addSeparator();

      // ---- menuItemDelete_I18N ----
      menuItemDelete_I18N.setText("Delete");
      menuItemDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
      menuItemDelete_I18N.setActionCommand("actionDelete");
      menuItemDelete_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
      menuEdit_I18N.add(menuItemDelete_I18N);

      // ---- menuItemRename_I18N ----
      menuItemRename_I18N.setText("Rename");
      menuItemRename_I18N.setIcon(null);
      menuItemRename_I18N.setActionCommand("actionRename");
      menuEdit_I18N.add(menuItemRename_I18N);
      menuEdit_I18N.addSeparator();

      // ---- menuItemFind_I18N ----
      menuItemFind_I18N.setText("Find...");
      menuItemFind_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/view_16.png")));
      menuItemFind_I18N.setActionCommand("actionFind");
      menuItemFind_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      menuEdit_I18N.add(menuItemFind_I18N);
    }
    menuBar.add(menuEdit_I18N);

    // ======== menuSetup_I18N ========
    {
      menuSetup_I18N.setText("Setup");

      // ======== menuLanguage_I18N ========
      {
        menuLanguage_I18N.setText("Language");
      }
      menuSetup_I18N.add(menuLanguage_I18N);

      // ======== menuLookAndFeel_I18N ========
      {
        menuLookAndFeel_I18N.setText("Look & Feel");
        menuLookAndFeel_I18N.addSeparator();

        // ---- menuItemLookAndFeel_I18N ----
        menuItemLookAndFeel_I18N.setText("Show Overview...");
        menuLookAndFeel_I18N.add(menuItemLookAndFeel_I18N);
      }
      menuSetup_I18N.add(menuLookAndFeel_I18N);

      // ======== menuFontSize_I18N ========
      {
        menuFontSize_I18N.setText("Fonts");

        // ---- menuItemLargerFonts_I18N ----
        menuItemLargerFonts_I18N.setText("Larger Fonts");
        menuItemLargerFonts_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuFontSize_I18N.add(menuItemLargerFonts_I18N);

        // ---- menuItemSmallerFonts_I18N ----
        menuItemSmallerFonts_I18N.setText("Smaller Fonts");
        menuItemSmallerFonts_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuFontSize_I18N.add(menuItemSmallerFonts_I18N);

        // ---- menuItemResetFonts_I18N ----
        menuItemResetFonts_I18N.setText("Reset Font Size");
        menuFontSize_I18N.add(menuItemResetFonts_I18N);
      }
      menuSetup_I18N.add(menuFontSize_I18N);

      // ======== menuMC_I18N ========
      {
        menuMC_I18N.setText("Memory       ");

        // ---- menuItemRelease_I18N ----
        menuItemRelease_I18N.setText("Release Caches");
        menuMC_I18N.add(menuItemRelease_I18N);

        // ---- menuItemMaxMem_I18N ----
        menuItemMaxMem_I18N.setText("Memory Size...");
        menuMC_I18N.add(menuItemMaxMem_I18N);

        // ---- menuItemGC_I18N ----
        menuItemGC_I18N.setText("Collect Garbage");
        menuItemGC_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        menuMC_I18N.add(menuItemGC_I18N);
      }
      menuSetup_I18N.add(menuMC_I18N);

      // ======== menuView_I18N ========
      {
        menuView_I18N.setText("View");

        // ---- menuItemTooltips_I18N ----
        menuItemTooltips_I18N.setText("Tool Tips");
        menuItemTooltips_I18N.setActionCommand("tooltips");
        // Tool tips start enabled, and loadSettings may replace this from stored options before
        // enabling ToolTipManager accordingly.
        menuItemTooltips_I18N.setSelected(true);
        menuView_I18N.add(menuItemTooltips_I18N);

        // ---- menuSeparator ----
        menuView_I18N.add(menuSeparator);
      }
      menuSetup_I18N.add(menuView_I18N);

      // ======== menuControlPanel_I18N ========
      {
        menuControlPanel_I18N.setText("Web Start");

        // ---- menuItemControlPanel_I18N ----
        menuItemControlPanel_I18N.setText("Java Control Panel...");
        menuControlPanel_I18N.add(menuItemControlPanel_I18N);

        // ---- menuItemUninstall_I18N ----
        menuItemUninstall_I18N.setText("Uninstall...");
        menuControlPanel_I18N.add(menuItemUninstall_I18N);

        // ---- menuItemCleanUninstall_I18N ----
        menuItemCleanUninstall_I18N.setText("Clean Uninstall...");
        menuControlPanel_I18N.add(menuItemCleanUninstall_I18N);
      }
      menuSetup_I18N.add(menuControlPanel_I18N);
      menuSetup_I18N.addSeparator();

      // ---- menuItemPreferences_I18N ----
      menuItemPreferences_I18N.setText("Preferences...");
      menuItemPreferences_I18N.setActionCommand("actionPreferences");
      menuItemPreferences_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/magic-wand_16.png")));
      menuItemPreferences_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
      menuSetup_I18N.add(menuItemPreferences_I18N);
    }
    menuBar.add(menuSetup_I18N);

    // ======== menuNetwork_I18N ========
    {
      menuNetwork_I18N.setText("Network");
    }
    menuBar.add(menuNetwork_I18N);

    // ======== menuPGP_I18N ========
    {
      menuPGP_I18N.setText("OpenPGP");
    }
    menuBar.add(menuPGP_I18N);

    // ======== menuSupport_I18N ========
    {
      // The constructor hides this menu, and updateMenus shows it only in the development edition.
      menuSupport_I18N.setText("[Support]");

      // ---- menuItemStatusReport_I18N ----
      menuItemStatusReport_I18N.setText("Open Status Report...");
      menuItemStatusReport_I18N.setActionCommand("actionStatusReport");
      menuItemStatusReport_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/form_yellow_16.png")));
      menuSupport_I18N.add(menuItemStatusReport_I18N);
      menuSupport_I18N.addSeparator();

      // ======== menuEditors_I18N ========
      {
        menuEditors_I18N.setText("Editors");
      }
      menuSupport_I18N.add(menuEditors_I18N);

      // ======== menuEditorsReadOnly_I18N ========
      {
        menuEditorsReadOnly_I18N.setText("Editors (Read-only)");
        menuEditorsReadOnly_I18N.setSelectedIcon(null);
      }
      menuSupport_I18N.add(menuEditorsReadOnly_I18N);

      // ======== menuJavaHelp_I18N ========
      {
        menuJavaHelp_I18N.setText("JavaHelp Links");
      }
      menuSupport_I18N.add(menuJavaHelp_I18N);
      menuSupport_I18N.addSeparator();

      // ---- menuItemResetPolicy_I18N ----
      menuItemResetPolicy_I18N.setText("Reset JCE Policy Files");
      menuItemResetPolicy_I18N.setActionCommand("actionResetCrypto");
      menuSupport_I18N.add(menuItemResetPolicy_I18N);
      menuSupport_I18N.addSeparator();

      // ---- menuItemCalcDiscount_I18N ----
      menuItemCalcDiscount_I18N.setText("Calculate Volume Discount...");
      menuItemCalcDiscount_I18N.setActionCommand("actionCalcDiscount");
      // The discount calculator has an icon but is kept off the tool bar by the skip list.
      menuItemCalcDiscount_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/currency_euro_16.png")));
      menuSupport_I18N.add(menuItemCalcDiscount_I18N);

      // ---- menuItemEDTHang_I18N ----
      menuItemEDTHang_I18N.setText("Freeze GUI");
      menuItemEDTHang_I18N.setActionCommand("actionEDTHang");
      menuSupport_I18N.add(menuItemEDTHang_I18N);

      // ---- menuItemVFSDebug_I18N ----
      menuItemVFSDebug_I18N.setText("Debug Open VFS Clients");
      menuItemVFSDebug_I18N.setActionCommand("actionVFSDebug");
      menuSupport_I18N.add(menuItemVFSDebug_I18N);

      // ---- menuItemVFSDefaults_I18N ----
      menuItemVFSDefaults_I18N.setText("Default VFS Connections");
      menuSupport_I18N.add(menuItemVFSDefaults_I18N);

      // ---- menuItemTouchFile_I18N ----
      menuItemTouchFile_I18N.setText("Touch File (Timestamp)");
      menuItemTouchFile_I18N.setActionCommand("actionTouchFile");
      menuSupport_I18N.add(menuItemTouchFile_I18N);

      // ---- menuItemJavaClass_I18N ----
      menuItemJavaClass_I18N.setText("Java Class Version...");
      menuItemJavaClass_I18N.setActionCommand("actionJavaClass");
      menuSupport_I18N.add(menuItemJavaClass_I18N);

      // ======== menuDreambox_I18N ========
      {
        menuDreambox_I18N.setText("Dreambox");

        // ---- menuItemDreamboxRename_I18N ----
        menuItemDreamboxRename_I18N.setText("Rename to Simple (SFTP)");
        menuItemDreamboxRename_I18N.setActionCommand("actionDreamboxRename");
        menuDreambox_I18N.add(menuItemDreamboxRename_I18N);
      }
      menuSupport_I18N.add(menuDreambox_I18N);
    }
    menuBar.add(menuSupport_I18N);

    // ======== menuWindow_I18N ========
    {
      menuWindow_I18N.setText("Window");

      // ======== menuDocking_I18N ========
      {
        menuDocking_I18N.setText("Docking Windows");
        menuDocking_I18N.setIcon(null);
      }
      menuWindow_I18N.add(menuDocking_I18N);
      menuWindow_I18N.addSeparator();

      // ======== menuScreenShot_I18N ========
      {
        menuScreenShot_I18N.setText("Screen Shot");
        menuScreenShot_I18N.setIcon(null);

        // ======== menu1_I18N ========
        {
          menu1_I18N.setText("This Window");
          menu1_I18N.setIcon(null);

          // ---- menuItemWindowPrint_I18N ----
          menuItemWindowPrint_I18N.setText("Print...");
          menuItemWindowPrint_I18N.setActionCommand("actionWindowPrint");
          menu1_I18N.add(menuItemWindowPrint_I18N);

          // ---- menuItemWindowSave_I18N ----
          menuItemWindowSave_I18N.setText("Save As...");
          menuItemWindowSave_I18N.setActionCommand("actionWindowSave");
          menu1_I18N.add(menuItemWindowSave_I18N);

          // ---- menuItemWindowClipboard_I18N ----
          menuItemWindowClipboard_I18N.setText("Copy To Clipboard");
          menuItemWindowClipboard_I18N.setActionCommand("actionWindowClipboard");
          menu1_I18N.add(menuItemWindowClipboard_I18N);
        }
        menuScreenShot_I18N.add(menu1_I18N);

        // ======== menu2_I18N ========
        {
          menu2_I18N.setText("Full Screen");
          menu2_I18N.setIcon(null);

          // ---- menuItemScreenPrint_I18N ----
          menuItemScreenPrint_I18N.setText("Print...");
          menuItemScreenPrint_I18N.setActionCommand("actionScreenPrint");
          menu2_I18N.add(menuItemScreenPrint_I18N);

          // ---- menuItemScreenSave_I18N ----
          menuItemScreenSave_I18N.setText("Save As...");
          menuItemScreenSave_I18N.setActionCommand("actionScreenSave");
          menu2_I18N.add(menuItemScreenSave_I18N);

          // ---- menuItemScreenClipboard_I18N ----
          menuItemScreenClipboard_I18N.setText("Copy To Clipboard");
          menuItemScreenClipboard_I18N.setActionCommand("actionScreenClipboard");
          menu2_I18N.add(menuItemScreenClipboard_I18N);
        }
        menuScreenShot_I18N.add(menu2_I18N);
        menuScreenShot_I18N.addSeparator();

        // ---- menuItemCapture_I18N ----
        menuItemCapture_I18N.setText("Capture Tool...");
        menuItemCapture_I18N.setIcon(null);
        menuItemCapture_I18N.setActionCommand("actionCapture");
        menuItemCapture_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        menuScreenShot_I18N.add(menuItemCapture_I18N);
      }
      menuWindow_I18N.add(menuScreenShot_I18N);
      menuWindow_I18N.addSeparator();

      // ======== menuResolutions_I18N ========
      {
        menuResolutions_I18N.setText("Resolutions");
      }
      menuWindow_I18N.add(menuResolutions_I18N);

      // ---- menuResetWindows_I18N ----
      menuResetWindows_I18N.setText("Reset Windows");
      menuWindow_I18N.add(menuResetWindows_I18N);
      menuWindow_I18N.addSeparator();

      // ---- menuCloseTab_I18N ----
      menuCloseTab_I18N.setText("Close Tab");
      menuCloseTab_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      menuWindow_I18N.add(menuCloseTab_I18N);

      // ---- menuHideWindow_I18N ----
      menuHideWindow_I18N.setText("Hide");
      // ESC is the initial Hide accelerator, and buildLayout clears it when docking is disabled.
      menuHideWindow_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      menuWindow_I18N.add(menuHideWindow_I18N);

      // ---- menuRefresh_I18N ----
      menuRefresh_I18N.setText("Refresh");
      menuRefresh_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/refresh_16.png")));
      // Refresh has an icon and therefore a tool bar group. Without an explicit command, its text
      // serves as the command used to find that group.
      menuRefresh_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
      menuWindow_I18N.add(menuRefresh_I18N);
    }
    menuBar.add(menuWindow_I18N);

    // ======== menuHelp_I18N ========
    {
      menuHelp_I18N.setText("Help");

      // ---- menuItemCSHelp_I18N ----
      menuItemCSHelp_I18N.setText("Help...");
      menuItemCSHelp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/help2_16.png")));
      menuItemCSHelp_I18N.setActionCommand("actionHelp");
      menuItemCSHelp_I18N.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
      menuHelp_I18N.add(menuItemCSHelp_I18N);

      // ---- menuItemHelp_I18N ----
      menuItemHelp_I18N.setText("Help Topics...");
      menuItemHelp_I18N.setActionCommand("actionTopics");
      menuHelp_I18N.add(menuItemHelp_I18N);

      // ---- menuItemManual_I18N ----
      menuItemManual_I18N.setText("Manual (PDF)...");
      menuItemManual_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/pdf_16.png")));
      // The PDF manual is skipped by the tool bar loop despite its icon, and it is enabled only
      // under Web Start or the launcher.
      menuItemManual_I18N.setActionCommand("actionPDF");
      menuHelp_I18N.add(menuItemManual_I18N);

      // ---- menuItemNotes_I18N ----
      menuItemNotes_I18N.setText("Release Notes...");
      menuItemNotes_I18N.setIcon(null);
      menuItemNotes_I18N.setActionCommand("actionWhat");
      menuHelp_I18N.add(menuItemNotes_I18N);
      menuHelp_I18N.addSeparator();

      // ---- menuItemUpdate_I18N ----
      menuItemUpdate_I18N.setText("Check for Updates...");
      menuItemUpdate_I18N.setIcon(null);
      menuItemUpdate_I18N.setActionCommand("actionUpdate");
      menuHelp_I18N.add(menuItemUpdate_I18N);

      // ---- menuItemSupport_I18N ----
      menuItemSupport_I18N.setText("Send Status Report...");
      menuItemSupport_I18N.setActionCommand("actionSupport");
      menuHelp_I18N.add(menuItemSupport_I18N);
      menuHelp_I18N.addSeparator();

      // ---- menuItemHomepage_I18N ----
      menuItemHomepage_I18N.setText("Product Homepage...");
      menuItemHomepage_I18N.setIcon(null);
      menuItemHomepage_I18N.setActionCommand("actionHomepage");
      menuHelp_I18N.add(menuItemHomepage_I18N);

      // ---- menuItemBuy_I18N ----
      menuItemBuy_I18N.setText("Buy License...");
      menuItemBuy_I18N.setIcon(null);
      menuItemBuy_I18N.setActionCommand("actionBuy");
      menuHelp_I18N.add(menuItemBuy_I18N);

      // ---- menuItemRegister_I18N ----
      menuItemRegister_I18N.setText("Register...");
      menuItemRegister_I18N.setIcon(null);
      menuItemRegister_I18N.setActionCommand("actionRegister");
      menuHelp_I18N.add(menuItemRegister_I18N);
      menuHelp_I18N.addSeparator();

      // ---- menuItemAbout_I18N ----
      menuItemAbout_I18N.setText("About Digester...");
      // About is also skipped by the tool bar loop, and on Mac the same handler receives it
      // through the Application's about callback.
      menuItemAbout_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/about_16.png")));
      menuItemAbout_I18N.setActionCommand("actionAbout");
      menuHelp_I18N.add(menuItemAbout_I18N);
    }
    menuBar.add(menuHelp_I18N);
  }
}
