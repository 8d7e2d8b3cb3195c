/*
 * Builds and drives a docked settings panel for digest generation. initComponents lays out five
 * tabs of Swing controls. The constructor then localizes the titles and wires the relevant
 * controls, text documents, menu buttons and key-table selection to one shared OptionsListener.
 * Settings move between the controls and string-keyed Options maps through collectSettings and
 * applySettings, and named templates of these maps live in a TemplateStore that loadSettings and
 * saveSettings persist. updateButtons recomputes the validation highlights and the enabled state
 * of Generate, Refresh and the two menu buttons, and the Dockable and ToolbarHandler methods
 * mostly read and write one PanelInfo record.
 */
package com.lf.digester.generator;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Environment;
import com.lf.commons.config.Options;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.io.TextUtils;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ToolbarHandler;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.ui.button.MenuButton;
import com.lf.commons.ui.button.MenuItem;
import com.lf.commons.ui.widgets.TemplateComboBox;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.CompareUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.docking.Dockable;
import com.lf.commons.window.PanelInfo;
import com.lf.commons.gui.SettingsUtils;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.gui.dialog.DialogHost;
import com.lf.commons.gui.vfs.ReportSource;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.digester.core.Messages;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DigestGeneratorPanel extends JPanel
  implements Dockable, ToolbarHandler, Localizable
{
  /**
   * HEX_FORMAT and BASE64_FORMAT equal the two literal strings that the constructor adds to
   * comboBoxDigestFormat_I18N. collectSettings stores the selected string under
   * comboBoxDigestFormat, and applySettings falls back to the hex literal when that key is
   * missing.
   */
  public static final String HEX_FORMAT = "hex";

  public static final String BASE64_FORMAT = "base64";

  /**
   * LOWER_CASE and UPPER_CASE equal the values of the two ComboItems in comboBoxHexCase_I18N.
   * collectSettings stores the chosen value under comboBoxHexCase, and applySettings looks the
   * item up by that value, with lower as the fallback.
   */
  public static final String LOWER_CASE = "lower";

  public static final String UPPER_CASE = "upper";

  /**
   * Holds every docking and window property that the Dockable getters and setters expose, plus the
   * current capture host. host stays null until dockableAdded runs. Methods that dereference it
   * without a check, such as dockableActivated and dockableDeactivated, depend on that call having
   * happened first.
   */
  protected PanelInfo panelInfo = null;

  /**
   * Filled in the constructor with the checkboxes that ComponentCollector finds under
   * digestsPanel. updateButtons scans it to decide whether any algorithm is selected, and finalize
   * empties it.
   */
  protected Vector algorithmCheckBoxes = new Vector(0);

  /**
   * Text fields that must not be blank. It holds the fields collected under digestsPanel plus the
   * summary, OpenPGP extension and XML extension fields that the constructor appends.
   * updateButtons paints each blank one pink and counts it as an input error, which disables both
   * action buttons.
   */
  protected Vector extensionFields = new Vector(0);

  /**
   * Maps template names to Options and records which template to select after loading. It is
   * created only outside design time, so it stays null when the panel is shown in a GUI builder.
   */
  protected TemplateStore settingsStore = null;

  /**
   * A single listener instance shared by all wired controls, text documents, hosts and the
   * template selector. It also acts as a marker: it stays null at design time, and
   * getStoredSettings and copyAllTemplates skip their snapshot step in that case.
   */
  protected OptionsListener listener = null;

  /**
   * Help identifier read from the COMMONS_HELP_ID_REGEX environment property. When it is absent,
   * both regex help buttons stay disabled.
   */
  protected String helpId = null;

  private JLabel labelHeader_I18N;

  /**
   * Combo box of template names. Its selected name is the key under which the live controls are
   * stored into settingsStore whenever a snapshot is taken.
   */
  protected TemplateComboBox templateSelector;

  private JTabbedPane tabbedPane;

  private JPanel algorithmsPanel;

  private JPanel digestsPanel;

  private JCheckBox checkBoxMD2_I18N;

  private JTextField textFieldMD2_I18N;

  private JCheckBox checkBoxMD4_I18N;

  private JTextField textFieldMD4_I18N;

  private JCheckBox checkBoxMD5_I18N;

  private JTextField textFieldMD5_I18N;

  private JCheckBox checkBoxRIPEMD128_I18N;

  private JTextField textFieldRIPEMD128_I18N;

  private JCheckBox checkBoxRIPEMD160_I18N;

  private JTextField textFieldRIPEMD160_I18N;

  private JCheckBox checkBoxRIPEMD256_I18N;

  private JTextField textFieldRIPEMD256_I18N;

  private JCheckBox checkBoxRIPEMD320_I18N;

  private JTextField textFieldRIPEMD320_I18N;

  private JCheckBox checkBoxSHA1_I18N;

  private JTextField textFieldSHA1_I18N;

  private JCheckBox checkBoxSHA224_I18N;

  private JTextField textFieldSHA224_I18N;

  private JCheckBox checkBoxSHA256_I18N;

  private JTextField textFieldSHA256_I18N;

  private JCheckBox checkBoxSHA384_I18N;

  private JTextField textFieldSHA384_I18N;

  private JCheckBox checkBoxSHA512_I18N;

  private JTextField textFieldSHA512_I18N;

  private JCheckBox checkBoxTiger_I18N;

  private JTextField textFieldTiger_I18N;

  private JCheckBox checkBoxWhirlpool_I18N;

  private JTextField textFieldWhirlpool_I18N;

  private JLabel labelHexCase_I18N;

  private JComboBox comboBoxHexCase_I18N;

  private JPanel optionsPanel;

  private JPanel formatGroupPanel;

  private JPanel formatOptionsPanel;

  private JRadioButton radioButtonNoFiles_I18N;

  private JRadioButton radioButtonFiles_I18N;

  private JLabel labelPerTarget_I18N;

  private JLabel labelPerDirectory_I18N;

  private JLabel labelGNUFile_I18N;

  private JLabel labelBSDFile_I18N;

  private JLabel labelPGPFile_I18N;

  private JLabel labelXMLFile_I18N;

  protected JCheckBox checkBoxGNUTarget_I18N;

  protected JCheckBox checkBoxGNUDir_I18N;

  protected JCheckBox checkBoxBSDTarget_I18N;

  protected JCheckBox checkBoxBSDDir_I18N;

  protected JCheckBox checkBoxPGPTarget_I18N;

  private JCheckBox checkBoxXMLTarget_I18N;

  private JCheckBox checkBoxXMLDir_I18N;

  protected JCheckBox checkBoxOverwrite_I18N;

  private JCheckBox checkBoxTimestamp_I18N;

  private JCheckBox checkBoxResults_I18N;

  private JPanel miscGroupPanel;

  private JPanel miscOptionsPanel;

  private JLabel labelSummary_I18N;

  private JTextField textFieldSummary_I18N;

  private JLabel labelInclude_I18N;

  private JTextField textFieldInclude_I18N;

  protected JButton includeHelpButton;

  private JLabel labelIgnore_I18N;

  private JTextField textFieldIgnore_I18N;

  protected JButton ignoreHelpButton;

  private JCheckBox checkBoxIgnoreDigests_I18N;

  private JCheckBox checkBoxSubdirs_I18N;

  private JCheckBox checkBoxVerbose_I18N;

  private JPanel pgpPanel;

  private JPanel pgpGroupPanel;

  private JPanel pgpOptionsPanel;

  private JRadioButton radioButtonPGPASCII_I18N;

  private JRadioButton radioButtonPGPBinary_I18N;

  private JLabel labelPGPExtension_I18N;

  private JTextField textFieldPGPExtension_I18N;

  private JLabel labelPGPVersion_I18N;

  private JTextField textFieldPGPVersion_I18N;

  private JPanel pgpKeysGroupPanel;

  /**
   * Signature key table. updateButtons reads its selected key IDs, and its selection is saved into
   * each template under the panelKeys prefix.
   */
  protected PgpKeyPanel keysPanel;

  private JPanel xmlPanel;

  private JPanel xmlGroupPanel;

  private JPanel xmlOptionsPanel;

  private JLabel labelXMLExtension_I18N;

  private JTextField textFieldXMLExtension_I18N;

  private JLabel labelXMLComment_I18N;

  private JTextField textFieldXMLComment_I18N;

  private JLabel labelDigestFormat_I18N;

  private JComboBox comboBoxDigestFormat_I18N;

  private JCheckBox checkBoxAbsPath_I18N;

  protected JCheckBox checkBoxURL_I18N;

  private JTextField textFieldURL_I18N;

  private JCheckBox checkBoxXMLPGP_I18N;

  private JCheckBox checkBoxXMLPGPID_I18N;

  private JCheckBox checkBoxXMLPGPName_I18N;

  private JCheckBox checkBoxXMLPGPeMail_I18N;

  private JCheckBox checkBoxXMLPGPURL_I18N;

  private JPanel xmlIntermediatesGroupPanel;

  private JPanel xmlIntermediatesPanel;

  private JRadioButton radioButtonNoIntermediates_I18N;

  private JRadioButton radioButtonLinear_I18N;

  private JLabel labelLinearBytes_I18N;

  private JTextField textFieldLinearBytes_I18N;

  private JLabel labelLinearMax_I18N;

  private JTextField textFieldLinearMax_I18N;

  private JRadioButton radioButtonExponential_I18N;

  private JLabel labelExpStarting_I18N;

  private JComboBox comboBoxExpStarting_I18N;

  private JLabel labelExpMax_I18N;

  private JTextField textFieldExpMax_I18N;

  private JScrollPane refreshScrollPane;

  private JPanel refreshPanel;

  private JPanel refreshGroupPanel;

  private JPanel refreshOptionsPanel;

  private JRadioButton radioButtonRefreshWriteFormats_I18N;

  private JRadioButton radioButtonRefreshAllFormats_I18N;

  protected JCheckBox checkBoxRefreshRemoveOther_I18N;

  protected JCheckBox checkBoxRefreshRemoveArtifacts_I18N;

  private JPanel refreshGnuBsdPgpGroupPanel;

  private JPanel refreshGnuBsdPgpPanel;

  private JLabel labelSkipGNUBSDPGP_I18N;

  private JCheckBox checkBoxSkipTimestampGNUBSD_I18N;

  private JCheckBox checkBoxSkipTimestampPGP_I18N;

  private JPanel refreshXmlGroupPanel;

  private JPanel refreshXmlPanel;

  private JLabel labelSkipXML_I18N;

  private JCheckBox checkBoxSkipTimestampXML_I18N;

  private JCheckBox checkBoxSkipEntrySizeXML_I18N;

  private JCheckBox checkBoxSkipEntryTimestampXML_I18N;

  private JCheckBox checkBoxRefreshIgnoreMissing_I18N;

  protected JButton buttonGenerate_I18N;

  protected JButton buttonRefresh_I18N;

  protected MenuButton buttonCLIArgs_I18N;

  protected MenuButton buttonAnt_I18N;

  /**
   * Builds the controls first. Outside design time it then localizes titles, creates the template
   * store and listener, and wires the events. Listeners are attached only after initComponents, so
   * the initial selections and texts set during layout reach no listener.
   */
  public DigestGeneratorPanel()
  {
    initComponents();

    // In a GUI builder only the raw layout is shown. No localization, template store or listener
    // is created, so settingsStore and listener stay null.
    if (Beans.isDesignTime())
      return;

    Messages.localize(this, DigestGeneratorPanel.class);
    this.settingsStore = new TemplateStore();
    this.listener = new OptionsListener(this);

    // Replaces the fixed English titled borders from initComponents with localized titles taken
    // from the Messages bundle of this class.
    this.algorithmsPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_ALGOS")));
    this.formatGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_FORMATS")));
    this.miscGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_MISC")));
    this.pgpGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_PGP_COMMON")));
    this.pgpKeysGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_PGP_KEYS")));
    this.xmlGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_XML_COMMON")));
    this.xmlIntermediatesGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_XML_INTERMEDIATES")));
    this.refreshGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_REFRESH_COMMON")));
    this.refreshGnuBsdPgpGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_REFRESH_GNUBSDPGP")));
    this.refreshXmlGroupPanel.setBorder(new TitledBorder(Messages.getString(getClass(), "BORDER_REFRESH_XML")));

    // Default docking record. The -1 location and index values are left for the host to fill. The
    // two button labels must match the names that setToolbarButtons and onToolbarAction look up,
    // or those actions are never enabled or dispatched.
    this.panelInfo = new PanelInfo();
    this.panelInfo.title = Messages.getString(DigestGeneratorPanel.class, "TITLE");
    this.panelInfo.tooltip = Messages.getString(DigestGeneratorPanel.class, "TOOLTIP");
    this.panelInfo.iconUrl = DigestGeneratorPanel.class.getResource("/com/lf/digester/resource/calculator_16.png");
    this.panelInfo.preferredWidth = 230;
    this.panelInfo.preferredHeight = 230;
    this.panelInfo.displayMode = 1;
    this.panelInfo.closable = true;
    this.panelInfo.maximizable = false;
    this.panelInfo.resizable = true;
    this.panelInfo.modal = false;
    this.panelInfo.alwaysOnTop = false;
    this.panelInfo.iconifiable = false;
    this.panelInfo.locationX = -1;
    this.panelInfo.locationY = -1;
    this.panelInfo.anchorIndex = -1;
    this.panelInfo.orderIndex = -1;
    this.panelInfo.sortIndex = -1;
    this.panelInfo.host = null;
    this.panelInfo.buttonLabels = new String[] { "Hide Window", "Help" };
    this.panelInfo.toolbarButtons = null;
    // The simple class name serves as the panel identifier until setPanelId replaces it.
    this.panelInfo.panelId = DigestGeneratorPanel.class.getSimpleName();

    // Tab indices 0 to 4 follow the order in which initComponents adds the Digests, Options,
    // OpenPGP, XML and Refresh tabs. Reordering those addTab calls requires changing these indices
    // as well.
    this.tabbedPane.setTitleAt(0, Messages.getString(DigestGeneratorPanel.class, "TAB_TITLE_DIGESTS"));
    this.tabbedPane.setTitleAt(1, Messages.getString(DigestGeneratorPanel.class, "TAB_TITLE_OPTIONS"));
    this.tabbedPane.setTitleAt(2, Messages.getString(DigestGeneratorPanel.class, "TAB_TITLE_PGP"));
    this.tabbedPane.setTitleAt(3, Messages.getString(DigestGeneratorPanel.class, "TAB_TITLE_XML"));
    this.tabbedPane.setTitleAt(4, Messages.getString(DigestGeneratorPanel.class, "TAB_TITLE_REFRESH"));

    // <Default> is the selector's fixed entry. When loadSettings refills the list, it skips a
    // stored template with this name.
    this.templateSelector.setDefaultItem("<Default>");
    this.templateSelector.setSortable(true);

    // The listener receives both item changes and template events from the selector. loadSettings
    // detaches the item listener for a while when it rebuilds the list.
    this.templateSelector.addItemListener(this.listener);
    this.templateSelector.addTemplateListener(this.listener);
    this.templateSelector.setRemovable(true);

    // Each checkbox collected from digestsPanel reports clicks to the listener. The same
    // checkboxes also get change listeners further down, after a second collection that is sorted.
    ComponentCollector.collect(this.digestsPanel, this.algorithmCheckBoxes, JCheckBox.class.getName());
    for (Component cp : (Vector<Component>) this.algorithmCheckBoxes) {
      ((JCheckBox)cp).addActionListener(this.listener);
    }
    // The extension fields under digestsPanel, together with the summary, OpenPGP extension and
    // XML extension fields, report every document edit to the listener. This is the same set that
    // updateButtons checks for blanks.
    ComponentCollector.collect(this.digestsPanel, this.extensionFields, JTextField.class.getName());
    this.extensionFields.addElement(this.textFieldSummary_I18N);
    this.extensionFields.addElement(this.textFieldPGPExtension_I18N);
    this.extensionFields.addElement(this.textFieldXMLExtension_I18N);
    for (Component cp : (Vector<Component>) this.extensionFields) {
      ((JTextField)cp).getDocument().addDocumentListener(this.listener);
    }
    // The regex fields and the intermediate-digest fields also report edits. The two max-count
    // fields get a non-negative numeric filter. The linear byte field accepts free text such as
    // 10M and is checked by parsing in updateButtons instead.
    this.textFieldInclude_I18N.getDocument().addDocumentListener(this.listener);
    this.textFieldIgnore_I18N.getDocument().addDocumentListener(this.listener);
    this.textFieldLinearBytes_I18N.getDocument().addDocumentListener(this.listener);
    this.textFieldLinearMax_I18N.getDocument().addDocumentListener(this.listener);
    ComponentCollector.installNumericFilter(this.textFieldLinearMax_I18N, false);
    this.textFieldExpMax_I18N.getDocument().addDocumentListener(this.listener);
    ComponentCollector.installNumericFilter(this.textFieldExpMax_I18N, false);

    // Plain clicks on Generate and Refresh go to the shared listener, like clicks on the two menu
    // buttons just below.
    this.buttonGenerate_I18N.addActionListener(this.listener);
    this.buttonRefresh_I18N.addActionListener(this.listener);

    this.buttonCLIArgs_I18N.addActionListener(this.listener);
    this.buttonAnt_I18N.addActionListener(this.listener);

    // One enable-check object per operation is shared by the matching items of both menu buttons.
    // The generate items of the CLI and ant menus therefore follow one rule, and the two refresh
    // items follow another.
    GenerateEnabledCheck generateCheck = new GenerateEnabledCheck(this);
    RefreshEnabledCheck refreshCheck = new RefreshEnabledCheck(this);

    // Each item command is the button's action command plus a suffix. With cliargs set in
    // initComponents, the two items carry cliargs_generate and cliargs_refresh.
    MenuItem[] popup2 = { new MenuItem(Messages.getString(getClass(), "POPUP_CLI_ARGS_GENERATE"), this.buttonCLIArgs_I18N.getActionCommand() + "_generate", null, generateCheck, null), new MenuItem(Messages.getString(getClass(), "POPUP_CLI_ARGS_REFRESH"), this.buttonCLIArgs_I18N.getActionCommand() + "_refresh", null, refreshCheck, null) };

    for (MenuItem pp : popup2) {
      this.buttonCLIArgs_I18N.addMenuItem(pp);
    }

    // The ant button follows the same pattern: its action command ant yields ant_generate and
    // ant_refresh.
    popup2 = new MenuItem[] { new MenuItem(Messages.getString(getClass(), "POPUP_ANT_GENERATE"), this.buttonAnt_I18N.getActionCommand() + "_generate", null, generateCheck, null), new MenuItem(Messages.getString(getClass(), "POPUP_ANT_REFRESH"), this.buttonAnt_I18N.getActionCommand() + "_refresh", null, refreshCheck, null) };

    for (MenuItem pp : popup2) {
      this.buttonAnt_I18N.addMenuItem(pp);
    }

    // The URL checkbox reports clicks separately. updateButtons ties the enabled state of the URL
    // text field to this checkbox.
    this.checkBoxURL_I18N.addActionListener(this.listener);

    // Every checkbox under optionsPanel reports clicks to the listener, the format boxes and the
    // miscellaneous ones alike. The temporary vector only buffers the collection and is emptied
    // once the wiring is done.
    Vector formatCheckBoxes = new Vector(0);
    ComponentCollector.collect(this.optionsPanel, formatCheckBoxes, JCheckBox.class.getName());
    for (Component cp : (Vector<Component>) formatCheckBoxes) {
      ((JCheckBox)cp).addActionListener(this.listener);
    }
    formatCheckBoxes.removeAllElements();

    // Radio buttons and the XML signature checkbox use change listeners. A radio's model also
    // fires when its group deselects it, so the listener sees both sides of each switch.
    this.radioButtonNoFiles_I18N.addChangeListener(this.listener);
    this.radioButtonFiles_I18N.addChangeListener(this.listener);
    this.checkBoxXMLPGP_I18N.addChangeListener(this.listener);
    this.radioButtonNoIntermediates_I18N.addChangeListener(this.listener);
    this.radioButtonLinear_I18N.addChangeListener(this.listener);
    this.radioButtonExponential_I18N.addChangeListener(this.listener);
    this.radioButtonRefreshWriteFormats_I18N.addChangeListener(this.listener);
    this.radioButtonRefreshAllFormats_I18N.addChangeListener(this.listener);

    // The items are added only now, after layout, and index 0 selects hex. These literals are the
    // same strings as HEX_FORMAT and BASE64_FORMAT.
    this.comboBoxDigestFormat_I18N.addItem("hex");
    this.comboBoxDigestFormat_I18N.addItem("base64");
    this.comboBoxDigestFormat_I18N.setSelectedIndex(0);

    // Each hex case item pairs a stored value with a localized label. Only the value goes into
    // saved settings, so relabelling does not break stored templates.
    ComboItem h1 = new ComboItem("lower", Messages.getString(getClass(), "HEX_CASE_LOWER"));
    this.comboBoxHexCase_I18N.addItem(h1);
    ComboItem h2 = new ComboItem("upper", Messages.getString(getClass(), "HEX_CASE_UPPER"));
    this.comboBoxHexCase_I18N.addItem(h2);
    this.comboBoxHexCase_I18N.setSelectedIndex(0);

    // Prefills the XML comment with the credit text. applySettings later overwrites it with the
    // stored comment, or with an empty string when the key is missing.
    this.textFieldXMLComment_I18N.setText(getCreatedWithText());

    // A second collection of the digestsPanel checkboxes, sorted by ComponentCollector.sort before
    // the change listeners are attached, so registration follows that sorted order.
    Vector changeCheckBoxes = new Vector(0);
    ComponentCollector.collect(this.digestsPanel, changeCheckBoxes, JCheckBox.class.getName());
    ComponentCollector.sort(changeCheckBoxes);
    for (Component cp : (Vector<Component>) changeCheckBoxes) {
      ((JCheckBox)cp).addChangeListener(this.listener);
    }
    // The two refresh removal checkboxes report clicks. updateButtons enables them only while all
    // formats are analyzed.
    this.checkBoxRefreshRemoveOther_I18N.addActionListener(this.listener);
    this.checkBoxRefreshRemoveArtifacts_I18N.addActionListener(this.listener);

    // Starting sizes for exponential intermediates double from 1K up to 512K, and 8K is
    // preselected, the same fallback applySettings uses. The combo tooltip describes 8K as the
    // first intermediate at 8192 bytes (2 pow 13), the next at 16384, and so on.
    this.comboBoxExpStarting_I18N.addItem("1K");
    this.comboBoxExpStarting_I18N.addItem("2K");
    this.comboBoxExpStarting_I18N.addItem("4K");
    this.comboBoxExpStarting_I18N.addItem("8K");
    this.comboBoxExpStarting_I18N.addItem("16K");
    this.comboBoxExpStarting_I18N.addItem("32K");
    this.comboBoxExpStarting_I18N.addItem("64K");
    this.comboBoxExpStarting_I18N.addItem("128K");
    this.comboBoxExpStarting_I18N.addItem("256K");
    this.comboBoxExpStarting_I18N.addItem("512K");
    this.comboBoxExpStarting_I18N.setSelectedItem("8K");

    // A key-store listener is registered only when a key ring exists. Without one, changes to the
    // key store are never reported to this panel.
    Messages messages = Messages.getInstance();
    PgpKeyRing pgpStore = messages.getKeyRing();
    if (pgpStore != null) {
      pgpStore.addListener(new KeystoreListener(this, messages));
    }

    // Selection changes in the key table go to a dedicated listener bound to this panel instead of
    // the shared one.
    this.keysPanel.getKeyTable().getSelectionModel().addListSelectionListener(new KeySelectionListener(this));

    // Both help buttons start disabled in initComponents and are enabled only when a help
    // identifier is configured. Their clicks still go to the shared listener.
    this.helpId = Environment.getProperty("COMMONS_HELP_ID_REGEX");
    this.includeHelpButton.setEnabled(this.helpId != null);
    this.ignoreHelpButton.setEnabled(this.helpId != null);

    this.includeHelpButton.addActionListener(this.listener);
    this.ignoreHelpButton.addActionListener(this.listener);
  }

  /**
   * Empties both control vectors after the superclass finalizer has run. The Swing components
   * themselves are not touched.
   */
  @Override
  protected void finalize() throws Throwable
  {
    super.finalize();
    this.algorithmCheckBoxes.removeAllElements();
    this.extensionFields.removeAllElements();
  }

  /**
   * Identifier kept in panelInfo. It starts as the simple class name.
   */
  public String getPanelId()
  {
    return this.panelInfo.panelId;
  }

  public void setPanelId(String id)
  {
    this.panelInfo.panelId = id;
  }

  public String getTitle()
  {
    return this.panelInfo.title;
  }

  public String getTooltip()
  {
    return this.panelInfo.tooltip;
  }

  /**
   * Requests the icon from the shared IconCache, keyed by the string form of the resource URL that
   * the constructor resolved.
   */
  public ImageIcon getIcon()
  {
    return IconCache.getInstance().request(this.panelInfo.iconUrl.toString());
  }

  @Override
  public Component getDockComponent()
  {
    return this;
  }

  public int getPreferredWidth()
  {
    return this.panelInfo.preferredWidth;
  }

  public void setPreferredWidth(int w)
  {
    this.panelInfo.preferredWidth = w;
  }

  public int getPreferredHeight()
  {
    return this.panelInfo.preferredHeight;
  }

  public void setPreferredHeight(int h)
  {
    this.panelInfo.preferredHeight = h;
  }

  public int getDisplayMode()
  {
    return this.panelInfo.displayMode;
  }

  public void setDisplayMode(int displayMode)
  {
    this.panelInfo.displayMode = displayMode;
  }

  /**
   * The display order and the order index read and write the same orderIndex field, so
   * setDisplayOrder and setOrderIndex overwrite each other.
   */
  public int getDisplayOrder()
  {
    return this.panelInfo.orderIndex;
  }

  public void setDisplayOrder(int order)
  {
    this.panelInfo.orderIndex = order;
  }

  public boolean isClosable()
  {
    return this.panelInfo.closable;
  }

  public void setClosable(boolean closable)
  {
    this.panelInfo.closable = closable;
  }

  public boolean isMaximizable()
  {
    return this.panelInfo.maximizable;
  }

  public void setMaximizable(boolean maximizable)
  {
    this.panelInfo.maximizable = maximizable;
  }

  public boolean isResizable()
  {
    return this.panelInfo.resizable;
  }

  public void setResizable(boolean resizable)
  {
    this.panelInfo.resizable = resizable;
  }

  public boolean isModal()
  {
    return this.panelInfo.modal;
  }

  public void setModal(boolean modal)
  {
    this.panelInfo.modal = modal;
  }

  public boolean isAlwaysOnTop()
  {
    return this.panelInfo.alwaysOnTop;
  }

  public void setAlwaysOnTop(boolean alwaysOnTop)
  {
    this.panelInfo.alwaysOnTop = alwaysOnTop;
  }

  public boolean isIconifiable()
  {
    return this.panelInfo.iconifiable;
  }

  public void setIconifiable(boolean iconifiable)
  {
    this.panelInfo.iconifiable = iconifiable;
  }

  public int getLocationX()
  {
    return this.panelInfo.locationX;
  }

  public void setLocationX(int x)
  {
    this.panelInfo.locationX = x;
  }

  public int getLocationY()
  {
    return this.panelInfo.locationY;
  }

  public void setLocationY(int y)
  {
    this.panelInfo.locationY = y;
  }

  public int getAnchorIndex()
  {
    return this.panelInfo.anchorIndex;
  }

  public void setAnchorIndex(int anchorIndex)
  {
    this.panelInfo.anchorIndex = anchorIndex;
  }

  public int getOrderIndex()
  {
    return this.panelInfo.orderIndex;
  }

  public void setOrderIndex(int orderIndex)
  {
    this.panelInfo.orderIndex = orderIndex;
  }

  public int getSortIndex()
  {
    return this.panelInfo.sortIndex;
  }

  public void setSortIndex(int sortIndex)
  {
    this.panelInfo.sortIndex = sortIndex;
  }

  /**
   * Docking stores the capture host. Every later host lookup in this class goes through this
   * reference.
   */
  public void dockableAdded(CaptureSource host, int ordinal)
  {
    this.panelInfo.host = host;
  }

  /**
   * Undocking clears the host. After that, getPanelIndex returns -1 and updateButtons skips its
   * target checks, which leaves Generate and Refresh disabled.
   */
  public void dockableRemoved(CaptureSource host, int ordinal)
  {
    this.panelInfo.host = null;
  }

  /**
   * On activation the shared listener subscribes to the first dialog host and the first report
   * host, if there are any. The buttons are then re-evaluated against the newly active context.
   * dockableAdded must have run first, because the host is dereferenced without a null check.
   */
  public void dockableActivated(int ordinal)
  {
    Dockable[] acs = this.panelInfo.host.getHosts(DialogHost.class);
    if (acs.length >= 1) {
      ((DialogHost)acs[0]).addListener(this.listener);
    }
    acs = this.panelInfo.host.getHosts(ReportHost.class);
    if (acs.length >= 1) {
      ((ReportHost)acs[0]).addListener(this.listener);
    }

    updateButtons();
  }

  /**
   * Mirrors dockableActivated: it removes the listener from the same first dialog host and first
   * report host, so an inactive panel stops receiving their events.
   */
  public void dockableDeactivated(int ordinal)
  {
    Dockable[] acs = this.panelInfo.host.getHosts(DialogHost.class);
    if (acs.length >= 1) {
      ((DialogHost)acs[0]).removeListener(this.listener);
    }

    acs = this.panelInfo.host.getHosts(ReportHost.class);
    if (acs.length >= 1)
      ((ReportHost)acs[0]).removeListener(this.listener);
  }

  /**
   * Focus is requested for the tabbed pane and then for the Generate button. The second request is
   * the later one, so focus ends on the button.
   */
  public void focusDefault(int ordinal)
  {
    this.tabbedPane.requestFocus(true);
    this.buttonGenerate_I18N.requestFocus(true);
  }

  /**
   * These three state callbacks from the host need no handling in this panel.
   */
  public void onStateReset(int state)
  {
  }

  public void onStateChange(int state)
  {
  }

  public void onStateFlag(int i)
  {
  }

  public CaptureSource getHost()
  {
    return this.panelInfo.host;
  }

  public void release()
  {
  }

  public ToolbarHandler getHandler()
  {
    return this;
  }

  /**
   * Returns the position of this panel inside its host, or -1 when it is not docked.
   */
  public int getPanelIndex()
  {
    if (this.panelInfo.host != null) {
      return this.panelInfo.host.indexOf(this);
    }

    return -1;
  }

  public String[] getButtonLabels()
  {
    return this.panelInfo.buttonLabels;
  }

  /**
   * Keeps the host's toolbar actions, and a null array just clears them. The two actions are
   * looked up by the labels listed in panelInfo.buttonLabels and enabled; a label that is not
   * found is skipped.
   */
  public void setToolbarButtons(CommandItem[] actions)
  {
    this.panelInfo.toolbarButtons = actions;
    if (this.panelInfo.toolbarButtons == null) {
      return;
    }

    CommandItem action = CommandItem.find(actions, "Hide Window");
    if (action != null) {
      action.setEnabled(true);
    }
    action = CommandItem.find(actions, "Help");
    if (action != null)
      action.setEnabled(true);
  }

  public void clearToolbarButtons()
  {
    this.panelInfo.toolbarButtons = null;
  }

  /**
   * Dispatches on the action name. Hide Window asks the host to hide this dockable and does
   * nothing when undocked. Help opens the help entry named by the DIGESTER_HELP_ID_GENERATE_WINDOW
   * property. Any other name is ignored.
   */
  public void onToolbarAction(CommandItem action)
  {
    String id = action.getName();
    if (id.equals("Hide Window")) {
      if (this.panelInfo.host != null)
        this.panelInfo.host.hideWindow((Dockable)this);
    }
    else if (id.equals("Help"))
      com.lf.commons.core.Messages.showHelp(Messages.getProperty("DIGESTER_HELP_ID_GENERATE_WINDOW"));
  }

  /**
   * Recomputes validation marks and enabled states from scratch on each call. Each mark is reset
   * before it is re-evaluated, so fixing an input clears its highlight on the next call. Generate
   * needs a visible target source with at least one target, a digest or key-based output, and no
   * input error. Refresh additionally needs file output.
   */
  protected void updateButtons()
  {
    boolean enableButtons = false;

    boolean inputError = false;

    // Normal colours come from the current look and feel, so cleared fields and labels return to
    // its defaults instead of a fixed colour.
    UIDefaults ui = UIManager.getDefaults();
    Color bg = ui.getColor("TextField.background");
    Color switchOffColor = ui.getColor("Label.background");

    // These flags mark outputs that sign with a key. pgpSelected is true in calculate-only mode
    // once any key is chosen. noPgpKey is true when file output writes per-target OpenPGP files,
    // noXMLKey when any XML file is written, and noXMLPGPKey when those XML files also embed
    // signatures.
    String[] keyIds = this.keysPanel.getSelectedKeyIds();
    boolean pgpSelected = (keyIds.length >= 1) && (this.radioButtonNoFiles_I18N.isSelected());

    boolean noPgpKey = (this.radioButtonFiles_I18N.isSelected()) && (this.checkBoxPGPTarget_I18N.isSelected());

    boolean noGNUKey = (this.radioButtonFiles_I18N.isSelected()) && ((this.checkBoxGNUTarget_I18N.isSelected()) || (this.checkBoxGNUDir_I18N.isSelected()));

    boolean noBSDKey = (this.radioButtonFiles_I18N.isSelected()) && ((this.checkBoxBSDTarget_I18N.isSelected()) || (this.checkBoxBSDDir_I18N.isSelected()));

    boolean noXMLKey = (this.radioButtonFiles_I18N.isSelected()) && ((this.checkBoxXMLTarget_I18N.isSelected()) || (this.checkBoxXMLDir_I18N.isSelected()));

    boolean noXMLPGPKey = (noXMLKey) && (this.checkBoxXMLPGP_I18N.isSelected());

    // true when the chosen output needs at least one selected signature key
    boolean isKeyError = (pgpSelected) || ((noPgpKey) || ((noXMLKey) && (noXMLPGPKey)));

    // Target checks run only while docked. When undocked, enableButtons stays false and both
    // action buttons end disabled, whatever the input.
    if (this.panelInfo.host != null)
    {
      // One selected algorithm checkbox is enough, so the loop stops at the first one it finds.
      boolean isDigestSelected = false;
      for (Component cp : (Vector<Component>) this.algorithmCheckBoxes)
      {
        JCheckBox checkBox = (JCheckBox)cp;
        if (checkBox.isSelected()) {
          isDigestSelected = true;
          break;
        }
      }

      // A showing dialog host takes precedence: its target list decides, and the report host is
      // consulted only when no dialog host is showing. Example: two targets, no digest ticked,
      // calculate-only mode and one key chosen gives pgpSelected true, so isKeyError is true and
      // enableButtons is true.
      Dockable[] acs = this.panelInfo.host.getHosts(DialogHost.class);
      if ((acs.length >= 1) && (acs[0].getDockComponent().isShowing()))
      {
        DialogHost dialogHost = (DialogHost)acs[0];
        String[] targets = dialogHost.getTargets();

        enableButtons = (targets.length >= 1) && ((isDigestSelected) || (isKeyError));
      }
      else
      {
        // Fallback source: the component of the report host supplies the selected files. If the
        // host has no component, enableButtons stays false.
        acs = this.panelInfo.host.getHosts(ReportHost.class);
        if ((acs.length >= 1) && (acs[0].getDockComponent().isShowing()))
        {
          ReportHost reportHost = (ReportHost)acs[0];
          ReportSource gnerateFilesDialog = (ReportSource)reportHost.getComponent();
          if (gnerateFilesDialog != null)
          {
            Object[] targets = gnerateFilesDialog.getSelectedFiles();
            enableButtons = (targets.length >= 1) && ((isDigestSelected) || (isKeyError));
          }
        }
      }
    }
    // Blank or whitespace-only extension and file-name fields are errors and are painted pink,
    // with setOpaque ensuring the colour is drawn. Valid fields get the look-and-feel background
    // back.
    for (Component cp : (Vector<Component>) this.extensionFields)
    {
      JTextField textField = (JTextField)cp;
      String value = textField.getText().trim();
      if (value.isEmpty()) {
        inputError = true;

        textField.setOpaque(true);

        textField.setBackground(Color.PINK);
      } else {
        textField.setBackground(bg);
      }
    }
    // The include and ignore patterns must pass StringUtils.isValidRegex. An invalid pattern
    // counts as an input error and is painted pink.
    if (!StringUtils.isValidRegex(this.textFieldInclude_I18N.getText())) {
      inputError = true;

      this.textFieldInclude_I18N.setOpaque(true);

      this.textFieldInclude_I18N.setBackground(Color.PINK);
    } else {
      this.textFieldInclude_I18N.setBackground(bg);
    }
    if (!StringUtils.isValidRegex(this.textFieldIgnore_I18N.getText())) {
      inputError = true;

      this.textFieldIgnore_I18N.setOpaque(true);

      this.textFieldIgnore_I18N.setBackground(Color.PINK);
    } else {
      this.textFieldIgnore_I18N.setBackground(bg);
    }

    // The linear byte size is accepted when ArrayUtils.parseSize returns without throwing. The
    // background is reset before the attempt, so a corrected value loses its mark. Its tooltip
    // gives values such as 10M for every ten megabytes.
    String text = this.textFieldLinearBytes_I18N.getText();
    this.textFieldLinearBytes_I18N.setBackground(bg);
    try {
      ArrayUtils.parseSize(text);
    } catch (Exception ex) {
      inputError = true;

      this.textFieldLinearBytes_I18N.setOpaque(true);

      this.textFieldLinearBytes_I18N.setBackground(Color.PINK);
    }

    // File output with none of the seven format checkboxes ticked is an input error, although no
    // control is highlighted for it.
    if ((this.radioButtonFiles_I18N.isSelected()) && (!this.checkBoxGNUTarget_I18N.isSelected()) && (!this.checkBoxGNUDir_I18N.isSelected()) && (!this.checkBoxBSDTarget_I18N.isSelected()) && (!this.checkBoxBSDDir_I18N.isSelected()) && (!this.checkBoxPGPTarget_I18N.isSelected()) && (!this.checkBoxXMLTarget_I18N.isSelected()) && (!this.checkBoxXMLDir_I18N.isSelected()))
    {
      inputError = true;
    }

    // The OpenPGP and XML format labels and the XML signature checkbox go back to the plain label
    // background and lose their tooltips before the key errors are re-evaluated.
    this.labelPGPFile_I18N.setBackground(switchOffColor);
    this.labelPGPFile_I18N.setToolTipText(null);
    this.labelXMLFile_I18N.setBackground(switchOffColor);
    this.labelXMLFile_I18N.setToolTipText(null);
    this.checkBoxXMLPGP_I18N.setBackground(switchOffColor);
    this.checkBoxXMLPGP_I18N.setToolTipText(null);

    // A key-based output with no selected key is an input error. Example: Create files with
    // OpenPGP per target ticked and an empty key selection gives noPgpKey true, isKeyError true
    // and keyIds.length 0. The OpenPGP label then turns pink and gets the missing-key tooltip, and
    // Generate is disabled. The XML label and checkbox are marked only when XML signatures are
    // requested.
    if ((isKeyError) && (keyIds.length == 0)) {
      inputError = true;
      if (noPgpKey) {
        this.labelPGPFile_I18N.setOpaque(true);

        this.labelPGPFile_I18N.setBackground(Color.PINK);

        this.labelPGPFile_I18N.setToolTipText(Messages.getString(getClass(), "TOOLTIP_NOPGPKEY"));
      }
      if (noXMLPGPKey) {
        this.labelXMLFile_I18N.setOpaque(true);

        this.labelXMLFile_I18N.setBackground(Color.PINK);

        this.labelXMLFile_I18N.setToolTipText(Messages.getString(getClass(), "TOOLTIP_NOPGPKEY"));

        this.checkBoxXMLPGP_I18N.setOpaque(true);

        this.checkBoxXMLPGP_I18N.setBackground(Color.PINK);

        this.checkBoxXMLPGP_I18N.setToolTipText(Messages.getString(getClass(), "TOOLTIP_NOPGPKEY"));
      }
    }

    // Dependent controls follow their switches: the four key-detail boxes follow the XML signature
    // checkbox, and each intermediate mode enables only its own inputs.
    boolean glowPgp = this.checkBoxXMLPGP_I18N.isSelected();
    this.checkBoxXMLPGPID_I18N.setEnabled(glowPgp);
    this.checkBoxXMLPGPName_I18N.setEnabled(glowPgp);
    this.checkBoxXMLPGPeMail_I18N.setEnabled(glowPgp);
    this.checkBoxXMLPGPURL_I18N.setEnabled(glowPgp);

    boolean glowLinear = this.radioButtonLinear_I18N.isSelected();
    this.textFieldLinearBytes_I18N.setEnabled(glowLinear);
    this.textFieldLinearMax_I18N.setEnabled(glowLinear);

    boolean glowExp = this.radioButtonExponential_I18N.isSelected();
    this.comboBoxExpStarting_I18N.setEnabled(glowExp);
    this.textFieldExpMax_I18N.setEnabled(glowExp);

    // Calculate-only mode disables every file-writing option, and below it also keeps Refresh
    // disabled.
    boolean disableWriteOptions = this.radioButtonNoFiles_I18N.isSelected();

    this.checkBoxGNUTarget_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxGNUDir_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxBSDTarget_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxBSDDir_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxPGPTarget_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxXMLTarget_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxXMLDir_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxOverwrite_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxTimestamp_I18N.setEnabled(!disableWriteOptions);
    this.checkBoxResults_I18N.setEnabled(!disableWriteOptions);

    // Removing other formats and artifacts is offered only when refresh analyzes all formats.
    boolean refreshAllFormats = this.radioButtonRefreshAllFormats_I18N.isSelected();
    this.checkBoxRefreshRemoveOther_I18N.setEnabled(refreshAllFormats);
    this.checkBoxRefreshRemoveArtifacts_I18N.setEnabled(refreshAllFormats);

    // These enablings come last because they depend on enableButtons and inputError. The CLI
    // button reads the two states just set, and the ant button copies the CLI button, so this
    // order must be kept.
    this.buttonGenerate_I18N.setEnabled((enableButtons) && (!inputError));
    this.buttonRefresh_I18N.setEnabled((enableButtons) && (!inputError) && (!disableWriteOptions));

    this.buttonCLIArgs_I18N.setEnabled((this.buttonGenerate_I18N.isEnabled()) || (this.buttonRefresh_I18N.isEnabled()));

    this.buttonAnt_I18N.setEnabled(this.buttonCLIArgs_I18N.isEnabled());

    // The URL text is editable only while the URL checkbox is ticked.
    this.textFieldURL_I18N.setEnabled(this.checkBoxURL_I18N.isSelected());
  }

  /**
   * Builds settings for one algorithm and one output type, starting from the current controls.
   * Options not overridden here, such as the timestamp, OpenPGP, XML and refresh settings, keep
   * their on-screen values. Algorithm names use the hyphenated SHA forms and unhyphenated RIPEMD
   * forms, and an unknown name leaves all fourteen algorithm flags false.
   */
  public Options createAlgorithmSettings(String algorithm, String summaryId)
  {
    Options options = collectSettings();
    options.put("checkBoxMD2", algorithm.equals("MD2"));
    options.put("checkBoxMD4", algorithm.equals("MD4"));
    options.put("checkBoxMD5", algorithm.equals("MD5"));
    options.put("checkBoxRIPEMD128", algorithm.equals("RIPEMD128"));
    options.put("checkBoxRIPEMD160", algorithm.equals("RIPEMD160"));
    options.put("checkBoxRIPEMD256", algorithm.equals("RIPEMD256"));
    options.put("checkBoxRIPEMD320", algorithm.equals("RIPEMD320"));
    options.put("checkBoxSHA1", algorithm.equals("SHA-1"));
    options.put("checkBoxSHA224", algorithm.equals("SHA-224"));
    options.put("checkBoxSHA256", algorithm.equals("SHA-256"));
    options.put("checkBoxSHA384", algorithm.equals("SHA-384"));
    options.put("checkBoxSHA512", algorithm.equals("SHA-512"));
    options.put("checkBoxTiger", algorithm.equals("Tiger"));
    options.put("checkBoxWhirlpool", algorithm.equals("Whirlpool"));

    // Calc selects calculate-only mode. GNU, BSD and XML each tick only their own per-target
    // format. Example: SHA-256 with GNU gives checkBoxSHA256 true, radioButtonFiles true,
    // checkBoxGNUTarget true and every other format false. Any other summary ID selects file
    // output with no format ticked.
    boolean fileless = summaryId.equals("Calc");
    options.put("radioButtonNoFiles", fileless);
    options.put("radioButtonFiles", !fileless);

    options.put("checkBoxGNUTarget", summaryId.equals("GNU"));
    options.put("checkBoxGNUDir", false);
    options.put("checkBoxBSDTarget", summaryId.equals("BSD"));
    options.put("checkBoxBSDDir", false);
    options.put("checkBoxPGPTarget", false);
    options.put("checkBoxXMLTarget", summaryId.equals("XML"));
    options.put("checkBoxXMLDir", false);

    // Common file options get fixed values: no overwrite, results shown, blank summary, include
    // and ignore texts, digest files ignored, sub-directories included and no verbose messages.
    options.put("checkBoxOverwrite", false);
    options.put("checkBoxResults", true);
    options.put("textFieldSummary", "");
    options.put("textFieldInclude", "");
    options.put("textFieldIgnore", "");
    options.put("checkBoxIgnoreDigests", true);
    options.put("checkBoxSubdirs", true);
    options.put("checkBoxVerbose", false);

    return options;
  }

  /**
   * Key counterpart of createAlgorithmSettings: every algorithm is switched off and the given key
   * drives the output. ASCII and Binary select per-target OpenPGP files in that format, XML
   * selects per-target XML files with embedded signatures, and Calc selects calculate-only mode.
   * Other unset options keep their on-screen values.
   */
  public Options createKeySettings(KeyPairInformation pki, String summaryId)
  {
    Options options = collectSettings();
    options.put("checkBoxMD2", false);
    options.put("checkBoxMD4", false);
    options.put("checkBoxMD5", false);
    options.put("checkBoxRIPEMD128", false);
    options.put("checkBoxRIPEMD160", false);
    options.put("checkBoxRIPEMD256", false);
    options.put("checkBoxRIPEMD320", false);
    options.put("checkBoxSHA1", false);
    options.put("checkBoxSHA224", false);
    options.put("checkBoxSHA256", false);
    options.put("checkBoxSHA384", false);
    options.put("checkBoxSHA512", false);
    options.put("checkBoxTiger", false);
    options.put("checkBoxWhirlpool", false);

    boolean fileless = summaryId.equals("Calc");
    options.put("radioButtonNoFiles", fileless);
    options.put("radioButtonFiles", !fileless);

    options.put("checkBoxGNUTarget", false);
    options.put("checkBoxGNUDir", false);
    options.put("checkBoxBSDTarget", false);
    options.put("checkBoxBSDDir", false);
    options.put("checkBoxPGPTarget", (summaryId.equals("ASCII")) || (summaryId.equals("Binary")));

    options.put("checkBoxXMLTarget", summaryId.equals("XML"));
    options.put("checkBoxXMLDir", false);

    options.put("checkBoxOverwrite", false);
    options.put("checkBoxResults", true);
    options.put("textFieldSummary", "");
    options.put("textFieldInclude", "");
    options.put("textFieldIgnore", "");
    options.put("checkBoxIgnoreDigests", true);
    options.put("checkBoxSubdirs", true);
    options.put("checkBoxVerbose", false);

    options.put("radioButtonPGPASCII", summaryId.equals("ASCII"));
    options.put("radioButtonPGPBinary", summaryId.equals("Binary"));
    // Stores the single key under the panelKeys prefix through the keys panel. applySettings reads
    // the same prefix back through keysPanel.loadSettings.
    this.keysPanel.saveKeys("panelKeys", options, new KeyPairInformation[] { pki });
    options.put("checkBoxXMLPGP", summaryId.equals("XML"));

    return options;
  }

  /**
   * Chooses which extension field names an output file. XML uses the XML extension. Otherwise an
   * algorithm string starting with 0x uses the OpenPGP extension, and for GNU and BSD the field of
   * the named algorithm is used. Example: MD5 with BSD normalizes the MD5 field text, which is
   * .md5 by default. Other summary IDs, and unknown algorithms under GNU or BSD, return null.
   */
  public String getTargetExtension(String algo, String summaryId)
  {
    String ext = null;
    if (summaryId.equals("XML"))
    {
      ext = TextUtils.normalizeExtension(this.textFieldXMLExtension_I18N.getText());
    }
    else
    {
      if (algo.startsWith("0x"))
      {
        ext = TextUtils.normalizeExtension(this.textFieldPGPExtension_I18N.getText());
      }
      else
      {
        JTextField w;
        if ((summaryId.equals("GNU")) || (summaryId.equals("BSD")))
        {
          if (algo.equals("MD2")) {
            w = this.textFieldMD2_I18N;
          } else if (algo.equals("MD4")) {
            w = this.textFieldMD4_I18N;
          } else if (algo.equals("MD5")) {
            w = this.textFieldMD5_I18N;
          } else if (algo.equals("RIPEMD128")) {
            w = this.textFieldRIPEMD128_I18N;
          } else if (algo.equals("RIPEMD160")) {
            w = this.textFieldRIPEMD160_I18N;
          } else if (algo.equals("RIPEMD256")) {
            w = this.textFieldRIPEMD256_I18N;
          } else if (algo.equals("RIPEMD320")) {
            w = this.textFieldRIPEMD320_I18N;
          } else if (algo.equals("SHA-1")) {
            w = this.textFieldSHA1_I18N;
          } else if (algo.equals("SHA-224")) {
            w = this.textFieldSHA224_I18N;
          } else if (algo.equals("SHA-256")) {
            w = this.textFieldSHA256_I18N;
          } else if (algo.equals("SHA-384")) {
            w = this.textFieldSHA384_I18N;
          } else if (algo.equals("SHA-512")) {
            w = this.textFieldSHA512_I18N;
          } else if (algo.equals("Tiger")) {
            w = this.textFieldTiger_I18N;
          } else {
            // Whirlpool is the last known name; any other algorithm returns null here instead of
            // reaching the normalization below.
            if (!algo.equals("Whirlpool")) {
              return null;
            }
            w = this.textFieldWhirlpool_I18N;
          }

          // Only the GNU and BSD branch assigns ext from a per-algorithm field; every other
          // summary ID leaves ext at its initial null.
          ext = TextUtils.normalizeExtension(w.getText());
        }
      }
    }

    return ext;
  }

  public String getSelectedTemplate()
  {
    return this.templateSelector.getSelectedName();
  }

  /**
   * Snapshots every persistent control into a new Options map. Keys are the field names without
   * the _I18N suffix, and applySettings reads the same keys, so a new control needs a put here and
   * a matching read there.
   */
  public Options collectSettings()
  {
    Options options = new Options();

    options.put("checkBoxMD2", this.checkBoxMD2_I18N.isSelected());
    options.put("checkBoxMD4", this.checkBoxMD4_I18N.isSelected());
    options.put("checkBoxMD5", this.checkBoxMD5_I18N.isSelected());
    options.put("checkBoxRIPEMD128", this.checkBoxRIPEMD128_I18N.isSelected());
    options.put("checkBoxRIPEMD160", this.checkBoxRIPEMD160_I18N.isSelected());
    options.put("checkBoxRIPEMD256", this.checkBoxRIPEMD256_I18N.isSelected());
    options.put("checkBoxRIPEMD320", this.checkBoxRIPEMD320_I18N.isSelected());
    options.put("checkBoxSHA1", this.checkBoxSHA1_I18N.isSelected());
    options.put("checkBoxSHA224", this.checkBoxSHA224_I18N.isSelected());
    options.put("checkBoxSHA256", this.checkBoxSHA256_I18N.isSelected());
    options.put("checkBoxSHA384", this.checkBoxSHA384_I18N.isSelected());
    options.put("checkBoxSHA512", this.checkBoxSHA512_I18N.isSelected());
    options.put("checkBoxTiger", this.checkBoxTiger_I18N.isSelected());
    options.put("checkBoxWhirlpool", this.checkBoxWhirlpool_I18N.isSelected());

    // Stores the item's value, lower or upper, not its localized label.
    ComboItem hexDigestFormat = (ComboItem)this.comboBoxHexCase_I18N.getSelectedItem();
    options.put("comboBoxHexCase", hexDigestFormat.getValue());

    options.put("textFieldMD2", this.textFieldMD2_I18N.getText());
    options.put("textFieldMD4", this.textFieldMD4_I18N.getText());
    options.put("textFieldMD5", this.textFieldMD5_I18N.getText());
    options.put("textFieldRIPEMD128", this.textFieldRIPEMD128_I18N.getText());
    options.put("textFieldRIPEMD160", this.textFieldRIPEMD160_I18N.getText());
    options.put("textFieldRIPEMD256", this.textFieldRIPEMD256_I18N.getText());
    options.put("textFieldRIPEMD320", this.textFieldRIPEMD320_I18N.getText());
    options.put("textFieldSHA1", this.textFieldSHA1_I18N.getText());
    options.put("textFieldSHA224", this.textFieldSHA224_I18N.getText());
    options.put("textFieldSHA256", this.textFieldSHA256_I18N.getText());
    options.put("textFieldSHA384", this.textFieldSHA384_I18N.getText());
    options.put("textFieldSHA512", this.textFieldSHA512_I18N.getText());
    options.put("textFieldTiger", this.textFieldTiger_I18N.getText());
    options.put("textFieldWhirlpool", this.textFieldWhirlpool_I18N.getText());

    options.put("radioButtonNoFiles", this.radioButtonNoFiles_I18N.isSelected());
    options.put("radioButtonFiles", this.radioButtonFiles_I18N.isSelected());

    options.put("checkBoxGNUTarget", this.checkBoxGNUTarget_I18N.isSelected());
    options.put("checkBoxGNUDir", this.checkBoxGNUDir_I18N.isSelected());
    options.put("checkBoxBSDTarget", this.checkBoxBSDTarget_I18N.isSelected());
    options.put("checkBoxBSDDir", this.checkBoxBSDDir_I18N.isSelected());
    options.put("checkBoxPGPTarget", this.checkBoxPGPTarget_I18N.isSelected());
    options.put("checkBoxXMLTarget", this.checkBoxXMLTarget_I18N.isSelected());
    options.put("checkBoxXMLDir", this.checkBoxXMLDir_I18N.isSelected());

    options.put("checkBoxOverwrite", this.checkBoxOverwrite_I18N.isSelected());
    options.put("checkBoxTimestamp", this.checkBoxTimestamp_I18N.isSelected());
    options.put("checkBoxResults", this.checkBoxResults_I18N.isSelected());
    options.put("textFieldSummary", this.textFieldSummary_I18N.getText());
    options.put("textFieldInclude", this.textFieldInclude_I18N.getText());
    options.put("textFieldIgnore", this.textFieldIgnore_I18N.getText());
    options.put("checkBoxIgnoreDigests", this.checkBoxIgnoreDigests_I18N.isSelected());
    options.put("checkBoxSubdirs", this.checkBoxSubdirs_I18N.isSelected());
    options.put("checkBoxVerbose", this.checkBoxVerbose_I18N.isSelected());

    options.put("radioButtonPGPASCII", this.radioButtonPGPASCII_I18N.isSelected());
    options.put("radioButtonPGPBinary", this.radioButtonPGPBinary_I18N.isSelected());
    options.put("textFieldPGPExtension", this.textFieldPGPExtension_I18N.getText());
    options.put("textFieldPGPVersion", this.textFieldPGPVersion_I18N.getText());

    // When a key ring is available, the keys panel writes its current selection under the
    // panelKeys prefix.
    if (PgpKeyRing.isAvailable())
    {
      this.keysPanel.saveSettings("panelKeys", options);
    } else {
      // without a key ring, keep the key selection stored in the current template
      String selItem = getSelectedTemplate();
      Options selTemplate = this.settingsStore.templates.containsKey(selItem) ? (Options)this.settingsStore.templates.get(selItem) : null;

      if (selTemplate != null) {
        // Copies only the panelKeys-prefixed entries of the selected template. If no template of
        // that name exists, the snapshot carries no key selection at all.
        ConfigUtils.copyWithPrefix(selTemplate, options, "panelKeys", false);
      }
    }

    options.put("textFieldXMLExtension", this.textFieldXMLExtension_I18N.getText());
    options.put("textFieldXMLComment", this.textFieldXMLComment_I18N.getText());
    // The digest-format and starting-size combos hold plain strings, so the selected item itself
    // is stored and later matched by setSelectedItem in applySettings.
    options.put("comboBoxDigestFormat", this.comboBoxDigestFormat_I18N.getSelectedItem());
    options.put("checkBoxAbsPath", this.checkBoxAbsPath_I18N.isSelected());
    options.put("checkBoxURL", this.checkBoxURL_I18N.isSelected());
    options.put("textFieldURL", this.textFieldURL_I18N.getText());
    options.put("checkBoxXMLPGP", this.checkBoxXMLPGP_I18N.isSelected());
    options.put("checkBoxXMLPGPID", this.checkBoxXMLPGPID_I18N.isSelected());
    options.put("checkBoxXMLPGPName", this.checkBoxXMLPGPName_I18N.isSelected());
    options.put("checkBoxXMLPGPeMail", this.checkBoxXMLPGPeMail_I18N.isSelected());
    options.put("checkBoxXMLPGPURL", this.checkBoxXMLPGPURL_I18N.isSelected());

    options.put("radioButtonNoIntermediates", this.radioButtonNoIntermediates_I18N.isSelected());
    options.put("radioButtonLinear", this.radioButtonLinear_I18N.isSelected());
    options.put("radioButtonExponential", this.radioButtonExponential_I18N.isSelected());
    options.put("textFieldLinearBytes", this.textFieldLinearBytes_I18N.getText());
    options.put("textFieldLinearMax", this.textFieldLinearMax_I18N.getText());
    options.put("comboBoxExpStarting", this.comboBoxExpStarting_I18N.getSelectedItem());
    options.put("textFieldExpMax", this.textFieldExpMax_I18N.getText());

    options.put("radioButtonRefreshWriteFormats", this.radioButtonRefreshWriteFormats_I18N.isSelected());
    options.put("radioButtonRefreshAllFormats", this.radioButtonRefreshAllFormats_I18N.isSelected());
    options.put("checkBoxRefreshRemoveOther", this.checkBoxRefreshRemoveOther_I18N.isSelected());
    options.put("checkBoxRefreshRemoveArtifacts", this.checkBoxRefreshRemoveArtifacts_I18N.isSelected());
    options.put("checkBoxRefreshIgnoreMissing", this.checkBoxRefreshIgnoreMissing_I18N.isSelected());
    options.put("checkBoxSkipTimestampGNUBSD", this.checkBoxSkipTimestampGNUBSD_I18N.isSelected());
    options.put("checkBoxSkipTimestampPGP", this.checkBoxSkipTimestampPGP_I18N.isSelected());
    options.put("checkBoxSkipTimestampXML", this.checkBoxSkipTimestampXML_I18N.isSelected());
    options.put("checkBoxSkipEntrySizeXML", this.checkBoxSkipEntrySizeXML_I18N.isSelected());
    options.put("checkBoxSkipEntryTimestampXML", this.checkBoxSkipEntryTimestampXML_I18N.isSelected());

    return options;
  }

  /**
   * Defaults come from the template store's createRefreshDefaults, independent of the current
   * controls.
   */
  public Options getDefaultSettings()
  {
    return this.settingsStore.createRefreshDefaults();
  }

  /**
   * First writes the live controls into the currently selected template, so asking for that
   * template returns what is on screen; this step is skipped while listener is null. It returns
   * null for an unknown name.
   */
  public Options getStoredSettings(String templateName, boolean copy)
  {
    if (this.listener != null) {
      storeCurrentSettings(this.templateSelector.getSelectedName());
    }

    Options settings = this.settingsStore.templates.containsKey(templateName) ? (Options)this.settingsStore.templates.get(templateName) : null;

    // With copy set, the caller receives a new Options filled by ConfigUtils.copy instead of the
    // instance held in the store.
    if ((settings != null) && (copy)) {
      Options settingsCopy = new Options();
      ConfigUtils.copy(settings, settingsCopy);
      settings = settingsCopy;
    }

    return settings;
  }

  /**
   * Replaces any entry of that name with a fresh snapshot. Callers pass the selector's selected
   * name.
   */
  protected void storeCurrentSettings(String templateName)
  {
    Options settings = collectSettings();
    this.settingsStore.templates.put(templateName, settings);
  }

  /**
   * Only existing templates can be replaced; an unknown name returns with no change.
   */
  public void replaceStoredSettings(String templateName, Options settings)
  {
    if (!this.settingsStore.templates.containsKey(templateName)) {
      return;
    }

    // A null selection is treated as an empty name, so the equals check below cannot throw.
    String lastSelection = this.templateSelector.getSelectedName();
    if (lastSelection == null) {
      lastSelection = "";
    }

    boolean sameTemplate = lastSelection.equals(templateName);

    // The new map is stored before refreshPreset runs, so a refresh of the selected template sees
    // the new values.
    this.settingsStore.templates.put(templateName, settings);

    if (sameTemplate)
      this.listener.refreshPreset();
  }

  /**
   * Saves the current controls into the previously selected template first so its edits survive.
   * It then stores the new settings and adds a selector entry whose key and label are both the
   * template name. A name already in the store is overwritten there.
   */
  public void addTemplate(String templateName, Options settings)
  {
    storeCurrentSettings(this.templateSelector.getSelectedName());

    this.settingsStore.templates.put(templateName, settings);

    this.templateSelector.addTemplate(templateName, templateName);
  }

  public void selectTemplate(String templateName)
  {
    this.templateSelector.selectTemplate(templateName);
  }

  /**
   * Pushes an Options map into the controls. Each missing key falls back to a default that mostly
   * matches the initial state from initComponents, such as SHA-1 on, GNU per target on and
   * exponential intermediates. The keys match those written by collectSettings.
   */
  public void applySettings(Options settings)
  {
    Messages messages = Messages.getInstance();

    this.checkBoxMD2_I18N.setSelected(settings.getBoolean("checkBoxMD2", false));
    this.checkBoxMD4_I18N.setSelected(settings.getBoolean("checkBoxMD4", false));
    this.checkBoxMD5_I18N.setSelected(settings.getBoolean("checkBoxMD5", false));
    this.checkBoxRIPEMD128_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD128", false));
    this.checkBoxRIPEMD160_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD160", false));
    this.checkBoxRIPEMD256_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD256", false));
    this.checkBoxRIPEMD320_I18N.setSelected(settings.getBoolean("checkBoxRIPEMD320", false));
    this.checkBoxSHA1_I18N.setSelected(settings.getBoolean("checkBoxSHA1", true));
    this.checkBoxSHA224_I18N.setSelected(settings.getBoolean("checkBoxSHA224", false));
    this.checkBoxSHA256_I18N.setSelected(settings.getBoolean("checkBoxSHA256", false));
    this.checkBoxSHA384_I18N.setSelected(settings.getBoolean("checkBoxSHA384", false));
    this.checkBoxSHA512_I18N.setSelected(settings.getBoolean("checkBoxSHA512", false));
    this.checkBoxTiger_I18N.setSelected(settings.getBoolean("checkBoxTiger", false));
    this.checkBoxWhirlpool_I18N.setSelected(settings.getBoolean("checkBoxWhirlpool", false));

    // Finds the hex case item by its stored value, with lower as the default.
    ComboItem ha = ComboBoxes.findByValue(this.comboBoxHexCase_I18N, settings.get("comboBoxHexCase", String.class, "lower"));
    this.comboBoxHexCase_I18N.setSelectedItem(ha);

    this.textFieldMD2_I18N.setText((String)settings.get("textFieldMD2", String.class, ".md2"));
    this.textFieldMD4_I18N.setText((String)settings.get("textFieldMD4", String.class, ".md4"));
    this.textFieldMD5_I18N.setText((String)settings.get("textFieldMD5", String.class, ".md5"));
    this.textFieldRIPEMD128_I18N.setText((String)settings.get("textFieldRIPEMD128", String.class, ".rip128"));
    this.textFieldRIPEMD160_I18N.setText((String)settings.get("textFieldRIPEMD160", String.class, ".rip160"));
    this.textFieldRIPEMD256_I18N.setText((String)settings.get("textFieldRIPEMD256", String.class, ".rip256"));
    this.textFieldRIPEMD320_I18N.setText((String)settings.get("textFieldRIPEMD320", String.class, ".rip320"));
    this.textFieldSHA1_I18N.setText((String)settings.get("textFieldSHA1", String.class, ".sha"));
    this.textFieldSHA224_I18N.setText((String)settings.get("textFieldSHA224", String.class, ".sha224"));
    this.textFieldSHA256_I18N.setText((String)settings.get("textFieldSHA256", String.class, ".sha256"));
    this.textFieldSHA384_I18N.setText((String)settings.get("textFieldSHA384", String.class, ".sha384"));
    this.textFieldSHA512_I18N.setText((String)settings.get("textFieldSHA512", String.class, ".sha512"));
    this.textFieldTiger_I18N.setText((String)settings.get("textFieldTiger", String.class, ".tiger"));
    this.textFieldWhirlpool_I18N.setText((String)settings.get("textFieldWhirlpool", String.class, ".wpool"));

    this.radioButtonNoFiles_I18N.setSelected(settings.getBoolean("radioButtonNoFiles", false));
    this.radioButtonFiles_I18N.setSelected(settings.getBoolean("radioButtonFiles", true));

    this.checkBoxGNUTarget_I18N.setSelected(settings.getBoolean("checkBoxGNUTarget", true));
    this.checkBoxGNUDir_I18N.setSelected(settings.getBoolean("checkBoxGNUDir", false));
    this.checkBoxBSDTarget_I18N.setSelected(settings.getBoolean("checkBoxBSDTarget", false));
    this.checkBoxBSDDir_I18N.setSelected(settings.getBoolean("checkBoxBSDDir", false));
    this.checkBoxPGPTarget_I18N.setSelected(settings.getBoolean("checkBoxPGPTarget", false));
    this.checkBoxXMLTarget_I18N.setSelected(settings.getBoolean("checkBoxXMLTarget", false));
    this.checkBoxXMLDir_I18N.setSelected(settings.getBoolean("checkBoxXMLDir", false));

    this.checkBoxOverwrite_I18N.setSelected(settings.getBoolean("checkBoxOverwrite", false));
    this.checkBoxTimestamp_I18N.setSelected(settings.getBoolean("checkBoxTimestamp", true));
    this.checkBoxResults_I18N.setSelected(settings.getBoolean("checkBoxResults", true));
    // The summary file name falls back to summary, and the include and ignore patterns fall back
    // to empty strings.
    this.textFieldSummary_I18N.setText((String)settings.get("textFieldSummary", String.class, "summary"));
    this.textFieldInclude_I18N.setText((String)settings.get("textFieldInclude", String.class, ""));
    this.textFieldIgnore_I18N.setText((String)settings.get("textFieldIgnore", String.class, ""));
    this.checkBoxIgnoreDigests_I18N.setSelected(settings.getBoolean("checkBoxIgnoreDigests", true));
    this.checkBoxSubdirs_I18N.setSelected(settings.getBoolean("checkBoxSubdirs", true));
    this.checkBoxVerbose_I18N.setSelected(settings.getBoolean("checkBoxVerbose", false));

    this.radioButtonPGPASCII_I18N.setSelected(settings.getBoolean("radioButtonPGPASCII", true));
    this.radioButtonPGPBinary_I18N.setSelected(settings.getBoolean("radioButtonPGPBinary", false));
    this.textFieldPGPExtension_I18N.setText((String)settings.get("textFieldPGPExtension", String.class, ".asc"));
    // The OpenPGP version default comes from the preferences' default header version, not from a
    // fixed string.
    this.textFieldPGPVersion_I18N.setText((String)settings.get("textFieldPGPVersion", String.class, messages.getPreferences().getDefaultHeaderVersion()));

    // The key selection for this template is restored from the panelKeys prefix.
    this.keysPanel.loadSettings("panelKeys", settings);

    this.checkBoxXMLPGP_I18N.setSelected(settings.getBoolean("checkBoxXMLPGP", false));
    this.checkBoxXMLPGPID_I18N.setSelected(settings.getBoolean("checkBoxXMLPGPID", true));
    this.checkBoxXMLPGPName_I18N.setSelected(settings.getBoolean("checkBoxXMLPGPName", true));
    this.checkBoxXMLPGPeMail_I18N.setSelected(settings.getBoolean("checkBoxXMLPGPeMail", true));
    this.checkBoxXMLPGPURL_I18N.setSelected(settings.getBoolean("checkBoxXMLPGPURL", true));

    this.textFieldXMLExtension_I18N.setText((String)settings.get("textFieldXMLExtension", String.class, ".digest"));
    this.textFieldXMLComment_I18N.setText((String)settings.get("textFieldXMLComment", String.class, ""));
    // The digest format is selected by its string, so a stored value must be one of the two items
    // added in the constructor for the selection to change.
    this.comboBoxDigestFormat_I18N.setSelectedItem(settings.get("comboBoxDigestFormat", String.class, "hex"));
    this.checkBoxAbsPath_I18N.setSelected(settings.getBoolean("checkBoxAbsPath", true));
    this.checkBoxURL_I18N.setSelected(settings.getBoolean("checkBoxURL", false));
    this.textFieldURL_I18N.setText((String)settings.get("textFieldURL", String.class, ""));

    this.radioButtonNoIntermediates_I18N.setSelected(settings.getBoolean("radioButtonNoIntermediates", false));
    this.radioButtonLinear_I18N.setSelected(settings.getBoolean("radioButtonLinear", false));
    this.radioButtonExponential_I18N.setSelected(settings.getBoolean("radioButtonExponential", true));
    this.textFieldLinearBytes_I18N.setText((String)settings.get("textFieldLinearBytes", String.class, "10M"));
    this.textFieldLinearMax_I18N.setText((String)settings.get("textFieldLinearMax", String.class, "5"));
    this.comboBoxExpStarting_I18N.setSelectedItem(settings.get("comboBoxExpStarting", String.class, "8K"));
    this.textFieldExpMax_I18N.setText((String)settings.get("textFieldExpMax", String.class, "5"));

    this.radioButtonRefreshWriteFormats_I18N.setSelected(settings.getBoolean("radioButtonRefreshWriteFormats", true));
    this.radioButtonRefreshAllFormats_I18N.setSelected(settings.getBoolean("radioButtonRefreshAllFormats", false));
    this.checkBoxRefreshRemoveOther_I18N.setSelected(settings.getBoolean("checkBoxRefreshRemoveOther", false));
    this.checkBoxRefreshRemoveArtifacts_I18N.setSelected(settings.getBoolean("checkBoxRefreshRemoveArtifacts", false));
    this.checkBoxSkipTimestampGNUBSD_I18N.setSelected(settings.getBoolean("checkBoxSkipTimestampGNUBSD", true));
    this.checkBoxSkipTimestampPGP_I18N.setSelected(settings.getBoolean("checkBoxSkipTimestampPGP", true));
    this.checkBoxSkipTimestampXML_I18N.setSelected(settings.getBoolean("checkBoxSkipTimestampXML", true));
    this.checkBoxSkipEntrySizeXML_I18N.setSelected(settings.getBoolean("checkBoxSkipEntrySizeXML", true));
    this.checkBoxSkipEntryTimestampXML_I18N.setSelected(settings.getBoolean("checkBoxSkipEntryTimestampXML", true));
    this.checkBoxRefreshIgnoreMissing_I18N.setSelected(settings.getBoolean("checkBoxRefreshIgnoreMissing", true));

    // If the loaded version text matches the deployed product name according to
    // CompareUtils.matches, it is swapped for the current default header version from the
    // preferences.
    String argVersion = this.textFieldPGPVersion_I18N.getText();
    if (CompareUtils.matches(messages.getDeployProperties().getProductName(), argVersion)) {
      String availableVersion = messages.getPreferences().getDefaultHeaderVersion();
      this.textFieldPGPVersion_I18N.setText(availableVersion);
    }
  }

  public TemplateComboBox getTemplateSelector()
  {
    return this.templateSelector;
  }

  /**
   * Restores the window, tab and sort-toggle state, then the keys panel. When a key ring exists,
   * its selected key IDs then override that selection. The buttons are re-evaluated before the
   * templates are reloaded.
   */
  public void loadSettings(String appId, Options settings)
  {
    SettingsUtils.loadSettings(appId, settings, this);
    I18nBinder.load(appId, settings, this.tabbedPane, "tabbedPane");
    I18nBinder.load(appId, settings, this.templateSelector.getSortButton(), "toggleSort");

    Messages messages = Messages.getInstance();
    this.keysPanel.loadSettings(appId, settings);
    if (messages.getKeyRing() != null)
      this.keysPanel.selectKeyIds(messages.getKeyRing().getSelectedKeyIds(null));
    updateButtons();

    // Templates are reloaded with the item listener detached, so clearing and refilling the
    // selector fires no template-change handling.
    this.templateSelector.removeItemListener(this.listener);
    this.templateSelector.removeAllTemplates();
    this.settingsStore.loadTemplates(appId, settings);

    // Names are added in sorted key order. A stored <Default> entry is skipped because the
    // selector already carries that name as its default item.
    for (String name : (Vector<String>) (Vector) this.settingsStore.templates.sortedKeys()) {
      if (!name.equals("<Default>")) {
        this.templateSelector.addTemplate(name, name);
      }
    }
    // The selection is cleared and the listener reattached, so the following selectTemplate is a
    // real change that the listener hears.
    this.templateSelector.getComboBox().setSelectedIndex(-1);

    this.templateSelector.addItemListener(this.listener);
    this.templateSelector.selectTemplate(this.settingsStore.selectedTemplate);
  }

  /**
   * Mirror of loadSettings. The live controls are written into the selected template before
   * saveTemplates, so edits not yet stored are persisted too.
   */
  public void saveSettings(String appId, Options settings)
  {
    SettingsUtils.saveSettings(appId, settings, this);
    I18nBinder.save(appId, settings, this.tabbedPane, "tabbedPane");
    I18nBinder.save(appId, settings, this.templateSelector.getSortButton(), "toggleSort");

    // The keys panel saves under the application ID here, while templates keep their own key
    // selection under the panelKeys prefix.
    this.keysPanel.saveSettings(appId, settings);
    storeCurrentSettings(this.templateSelector.getSelectedName());
    this.settingsStore.saveTemplates(appId, settings);
  }

  public void onLoad(AppWindow window, String panelId)
  {
  }

  public void onSave(AppWindow window, String panelId)
  {
  }

  /**
   * Credit text built from a fixed phrase and the deployed product name. It is static, so it can
   * be built without a panel instance.
   */
  public static String getCreatedWithText()
  {
    String sysName = Messages.getInstance().getDeployProperties().getProductName();

    return "Created with Examplesoft " + sysName;
  }

  /**
   * Snapshots the live controls into the selected template first, unless listener is null, then
   * returns the store's copyTemplates result.
   */
  public Hashtable copyAllTemplates()
  {
    if (this.listener != null) {
      storeCurrentSettings(this.templateSelector.getSelectedName());
    }
    return this.settingsStore.copyTemplates();
  }

  /**
   * Returns the URL map held by the keys panel.
   */
  public Hashtable getKeySettings()
  {
    return this.keysPanel.getUrlMap();
  }

  /**
   * Creates and lays out every control. Most containers use TableLayout, where -1.0 means fill the
   * remaining space, -2.0 means preferred size and values of 1.0 or more are fixed pixels. Each
   * TableLayoutConstraints gives the first column, first row, last column and last row, then the
   * horizontal and vertical alignment, where 0 is left or top, 1 is centre and 2 is full.
   */
  private void initComponents()
  {
    JPanel panel4 = new JPanel();
    this.labelHeader_I18N = new JLabel();
    this.templateSelector = new TemplateComboBox();
    this.tabbedPane = new JTabbedPane();
    JScrollPane tabDigests = new JScrollPane();
    JPanel panel1 = new JPanel();
    this.algorithmsPanel = new JPanel();
    this.digestsPanel = new JPanel();
    this.checkBoxMD2_I18N = new JCheckBox();
    this.textFieldMD2_I18N = new JTextField();
    this.checkBoxMD4_I18N = new JCheckBox();
    this.textFieldMD4_I18N = new JTextField();
    this.checkBoxMD5_I18N = new JCheckBox();
    this.textFieldMD5_I18N = new JTextField();
    this.checkBoxRIPEMD128_I18N = new JCheckBox();
    this.textFieldRIPEMD128_I18N = new JTextField();
    this.checkBoxRIPEMD160_I18N = new JCheckBox();
    this.textFieldRIPEMD160_I18N = new JTextField();
    this.checkBoxRIPEMD256_I18N = new JCheckBox();
    this.textFieldRIPEMD256_I18N = new JTextField();
    this.checkBoxRIPEMD320_I18N = new JCheckBox();
    this.textFieldRIPEMD320_I18N = new JTextField();
    this.checkBoxSHA1_I18N = new JCheckBox();
    this.textFieldSHA1_I18N = new JTextField();
    this.checkBoxSHA224_I18N = new JCheckBox();
    this.textFieldSHA224_I18N = new JTextField();
    this.checkBoxSHA256_I18N = new JCheckBox();
    this.textFieldSHA256_I18N = new JTextField();
    this.checkBoxSHA384_I18N = new JCheckBox();
    this.textFieldSHA384_I18N = new JTextField();
    this.checkBoxSHA512_I18N = new JCheckBox();
    this.textFieldSHA512_I18N = new JTextField();
    this.checkBoxTiger_I18N = new JCheckBox();
    this.textFieldTiger_I18N = new JTextField();
    this.checkBoxWhirlpool_I18N = new JCheckBox();
    this.textFieldWhirlpool_I18N = new JTextField();
    this.labelHexCase_I18N = new JLabel();
    this.comboBoxHexCase_I18N = new JComboBox();
    JScrollPane tabOptions = new JScrollPane();
    this.optionsPanel = new JPanel();
    this.formatGroupPanel = new JPanel();
    this.formatOptionsPanel = new JPanel();
    this.radioButtonNoFiles_I18N = new JRadioButton();
    this.radioButtonFiles_I18N = new JRadioButton();
    this.labelPerTarget_I18N = new JLabel();
    this.labelPerDirectory_I18N = new JLabel();
    this.labelGNUFile_I18N = new JLabel();
    this.labelBSDFile_I18N = new JLabel();
    this.labelPGPFile_I18N = new JLabel();
    this.labelXMLFile_I18N = new JLabel();
    this.checkBoxGNUTarget_I18N = new JCheckBox();
    this.checkBoxGNUDir_I18N = new JCheckBox();
    this.checkBoxBSDTarget_I18N = new JCheckBox();
    this.checkBoxBSDDir_I18N = new JCheckBox();
    this.checkBoxPGPTarget_I18N = new JCheckBox();
    this.checkBoxXMLTarget_I18N = new JCheckBox();
    this.checkBoxXMLDir_I18N = new JCheckBox();
    this.checkBoxOverwrite_I18N = new JCheckBox();
    this.checkBoxTimestamp_I18N = new JCheckBox();
    this.checkBoxResults_I18N = new JCheckBox();
    this.miscGroupPanel = new JPanel();
    this.miscOptionsPanel = new JPanel();
    this.labelSummary_I18N = new JLabel();
    this.textFieldSummary_I18N = new JTextField();
    this.labelInclude_I18N = new JLabel();
    this.textFieldInclude_I18N = new JTextField();
    JToolBar toolBar2 = new JToolBar();
    this.includeHelpButton = new JButton();
    this.labelIgnore_I18N = new JLabel();
    this.textFieldIgnore_I18N = new JTextField();
    JToolBar toolBar3 = new JToolBar();
    this.ignoreHelpButton = new JButton();
    this.checkBoxIgnoreDigests_I18N = new JCheckBox();
    this.checkBoxSubdirs_I18N = new JCheckBox();
    this.checkBoxVerbose_I18N = new JCheckBox();
    JScrollPane tabPGP = new JScrollPane();
    this.pgpPanel = new JPanel();
    this.pgpGroupPanel = new JPanel();
    this.pgpOptionsPanel = new JPanel();
    this.radioButtonPGPASCII_I18N = new JRadioButton();
    this.radioButtonPGPBinary_I18N = new JRadioButton();
    this.labelPGPExtension_I18N = new JLabel();
    this.textFieldPGPExtension_I18N = new JTextField();
    this.labelPGPVersion_I18N = new JLabel();
    this.textFieldPGPVersion_I18N = new JTextField();
    this.pgpKeysGroupPanel = new JPanel();
    this.keysPanel = new PgpKeyPanel();
    JScrollPane tabXML = new JScrollPane();
    this.xmlPanel = new JPanel();
    this.xmlGroupPanel = new JPanel();
    this.xmlOptionsPanel = new JPanel();
    this.labelXMLExtension_I18N = new JLabel();
    this.textFieldXMLExtension_I18N = new JTextField();
    this.labelXMLComment_I18N = new JLabel();
    this.textFieldXMLComment_I18N = new JTextField();
    this.labelDigestFormat_I18N = new JLabel();
    this.comboBoxDigestFormat_I18N = new JComboBox();
    this.checkBoxAbsPath_I18N = new JCheckBox();
    this.checkBoxURL_I18N = new JCheckBox();
    this.textFieldURL_I18N = new JTextField();
    this.checkBoxXMLPGP_I18N = new JCheckBox();
    JPanel panel2 = new JPanel();
    this.checkBoxXMLPGPID_I18N = new JCheckBox();
    this.checkBoxXMLPGPName_I18N = new JCheckBox();
    this.checkBoxXMLPGPeMail_I18N = new JCheckBox();
    this.checkBoxXMLPGPURL_I18N = new JCheckBox();
    this.xmlIntermediatesGroupPanel = new JPanel();
    this.xmlIntermediatesPanel = new JPanel();
    this.radioButtonNoIntermediates_I18N = new JRadioButton();
    this.radioButtonLinear_I18N = new JRadioButton();
    this.labelLinearBytes_I18N = new JLabel();
    this.textFieldLinearBytes_I18N = new JTextField();
    this.labelLinearMax_I18N = new JLabel();
    this.textFieldLinearMax_I18N = new JTextField();
    this.radioButtonExponential_I18N = new JRadioButton();
    this.labelExpStarting_I18N = new JLabel();
    this.comboBoxExpStarting_I18N = new JComboBox();
    this.labelExpMax_I18N = new JLabel();
    this.textFieldExpMax_I18N = new JTextField();
    this.refreshScrollPane = new JScrollPane();
    this.refreshPanel = new JPanel();
    this.refreshGroupPanel = new JPanel();
    this.refreshOptionsPanel = new JPanel();
    this.radioButtonRefreshWriteFormats_I18N = new JRadioButton();
    this.radioButtonRefreshAllFormats_I18N = new JRadioButton();
    this.checkBoxRefreshRemoveOther_I18N = new JCheckBox();
    this.checkBoxRefreshRemoveArtifacts_I18N = new JCheckBox();
    this.refreshGnuBsdPgpGroupPanel = new JPanel();
    this.refreshGnuBsdPgpPanel = new JPanel();
    this.labelSkipGNUBSDPGP_I18N = new JLabel();
    this.checkBoxSkipTimestampGNUBSD_I18N = new JCheckBox();
    this.checkBoxSkipTimestampPGP_I18N = new JCheckBox();
    this.refreshXmlGroupPanel = new JPanel();
    this.refreshXmlPanel = new JPanel();
    this.labelSkipXML_I18N = new JLabel();
    this.checkBoxSkipTimestampXML_I18N = new JCheckBox();
    this.checkBoxSkipEntrySizeXML_I18N = new JCheckBox();
    this.checkBoxSkipEntryTimestampXML_I18N = new JCheckBox();
    this.checkBoxRefreshIgnoreMissing_I18N = new JCheckBox();
    JPanel panel5 = new JPanel();
    this.buttonGenerate_I18N = new JButton();
    this.buttonRefresh_I18N = new JButton();
    JToolBar buttonBar = new JToolBar();
    this.buttonCLIArgs_I18N = new MenuButton();
    this.buttonAnt_I18N = new MenuButton();

    // Root layout: the template row at North, the tabs at Center and the action buttons at South,
    // with 4 pixels between them vertically.
    setBorder(new EtchedBorder());
    setName("this");
    setLayout(new BorderLayout(0, 4));

    panel4.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel4.setName("panel4");
    panel4.setLayout(new BorderLayout(6, 0));

    this.labelHeader_I18N.setText("Template:");
    this.labelHeader_I18N.setName("labelHeader_I18N");
    panel4.add(this.labelHeader_I18N, "West");

    this.templateSelector.setName("templatePanel");
    panel4.add(this.templateSelector, "Center");

    add(panel4, "North");

    this.tabbedPane.setName("tabbedPane");

    tabDigests.setName("tabDigests");

    panel1.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel1.setName("panel1");
    // A single fill-width column with one preferred-height row, holding only the titled algorithms
    // panel.
    panel1.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));
    ((TableLayout)panel1.getLayout()).setVGap(10);

    this.algorithmsPanel.setBorder(new TitledBorder("Algorithms"));

    this.algorithmsPanel.setName("panelDigestsTitled");
    this.algorithmsPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    this.digestsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.digestsPanel.setName("panelDigests");
    // Two columns, the checkbox and then the extension field, and fifteen preferred rows: one row
    // per algorithm plus the hex case row at index 14.
    this.digestsPanel.setLayout(new TableLayout(new double[][] { { -2.0D, -1.0D }, { -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.digestsPanel.getLayout()).setHGap(5);
    ((TableLayout)this.digestsPanel.getLayout()).setVGap(5);

    this.checkBoxMD2_I18N.setText("MD2");
    this.checkBoxMD2_I18N.setToolTipText("Create MD2 message digests");
    this.checkBoxMD2_I18N.setName("checkBoxMD2_I18N");
    // The checkbox sits left-aligned in column 0 of its row, and its extension field fills column
    // 1 of the same row. The later algorithm rows repeat this with the row index increased by one.
    this.digestsPanel.add(this.checkBoxMD2_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));

    this.textFieldMD2_I18N.setColumns(5);
    this.textFieldMD2_I18N.setText(".md2");
    this.textFieldMD2_I18N.setToolTipText("Extension for MD2 message digest files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldMD2_I18N.setName("textFieldMD2_I18N");
    this.digestsPanel.add(this.textFieldMD2_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));

    this.checkBoxMD4_I18N.setText("MD4");
    this.checkBoxMD4_I18N.setToolTipText("Create MD4 message digests");
    this.checkBoxMD4_I18N.setName("checkBoxMD4_I18N");
    this.digestsPanel.add(this.checkBoxMD4_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));

    this.textFieldMD4_I18N.setColumns(5);
    this.textFieldMD4_I18N.setText(".md4");
    this.textFieldMD4_I18N.setToolTipText("Extension for MD4 message digest files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldMD4_I18N.setName("textFieldMD4_I18N");
    this.digestsPanel.add(this.textFieldMD4_I18N, new TableLayoutConstraints(1, 1, 1, 1, 2, 2));

    this.checkBoxMD5_I18N.setText("MD5");
    this.checkBoxMD5_I18N.setToolTipText("Create MD5 message digests");
    this.checkBoxMD5_I18N.setName("checkBoxMD5_I18N");
    this.digestsPanel.add(this.checkBoxMD5_I18N, new TableLayoutConstraints(0, 2, 0, 2, 0, 2));

    this.textFieldMD5_I18N.setColumns(5);
    this.textFieldMD5_I18N.setText(".md5");
    this.textFieldMD5_I18N.setToolTipText("Extension for MD5 message digest files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldMD5_I18N.setName("textFieldMD5_I18N");
    this.digestsPanel.add(this.textFieldMD5_I18N, new TableLayoutConstraints(1, 2, 1, 2, 2, 2));

    this.checkBoxRIPEMD128_I18N.setText("RIPEMD-128");
    this.checkBoxRIPEMD128_I18N.setToolTipText("Create RIPEMD128 hash files");
    this.checkBoxRIPEMD128_I18N.setName("checkBoxRIPEMD128_I18N");
    this.digestsPanel.add(this.checkBoxRIPEMD128_I18N, new TableLayoutConstraints(0, 3, 0, 3, 0, 2));

    this.textFieldRIPEMD128_I18N.setColumns(5);
    this.textFieldRIPEMD128_I18N.setText(".rip128");
    this.textFieldRIPEMD128_I18N.setToolTipText("Extension for RIPEMD128 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldRIPEMD128_I18N.setName("textFieldRIPEMD128_I18N");
    this.digestsPanel.add(this.textFieldRIPEMD128_I18N, new TableLayoutConstraints(1, 3, 1, 3, 2, 2));

    this.checkBoxRIPEMD160_I18N.setText("RIPEMD-160");
    this.checkBoxRIPEMD160_I18N.setToolTipText("Create RIPEMD160 hash files");
    this.checkBoxRIPEMD160_I18N.setName("checkBoxRIPEMD160_I18N");
    this.digestsPanel.add(this.checkBoxRIPEMD160_I18N, new TableLayoutConstraints(0, 4, 0, 4, 0, 2));

    this.textFieldRIPEMD160_I18N.setColumns(5);
    this.textFieldRIPEMD160_I18N.setText(".rip160");
    this.textFieldRIPEMD160_I18N.setToolTipText("Extension for RIPEMD160 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldRIPEMD160_I18N.setName("textFieldRIPEMD160_I18N");
    this.digestsPanel.add(this.textFieldRIPEMD160_I18N, new TableLayoutConstraints(1, 4, 1, 4, 2, 2));

    this.checkBoxRIPEMD256_I18N.setText("RIPEMD-256");
    this.checkBoxRIPEMD256_I18N.setToolTipText("Create RIPEMD256 hash files");
    this.checkBoxRIPEMD256_I18N.setName("checkBoxRIPEMD256_I18N");
    this.digestsPanel.add(this.checkBoxRIPEMD256_I18N, new TableLayoutConstraints(0, 5, 0, 5, 0, 2));

    this.textFieldRIPEMD256_I18N.setColumns(5);
    this.textFieldRIPEMD256_I18N.setText(".rip256");
    this.textFieldRIPEMD256_I18N.setToolTipText("Extension for RIPEMD256 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldRIPEMD256_I18N.setName("textFieldRIPEMD256_I18N");
    this.digestsPanel.add(this.textFieldRIPEMD256_I18N, new TableLayoutConstraints(1, 5, 1, 5, 2, 2));

    this.checkBoxRIPEMD320_I18N.setText("RIPEMD-320");
    this.checkBoxRIPEMD320_I18N.setToolTipText("Create RIPEMD320 hash files");
    this.checkBoxRIPEMD320_I18N.setName("checkBoxRIPEMD320_I18N");
    this.digestsPanel.add(this.checkBoxRIPEMD320_I18N, new TableLayoutConstraints(0, 6, 0, 6, 0, 2));

    this.textFieldRIPEMD320_I18N.setColumns(5);
    this.textFieldRIPEMD320_I18N.setText(".rip320");
    this.textFieldRIPEMD320_I18N.setToolTipText("Extension for RIPEMD320 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldRIPEMD320_I18N.setName("textFieldRIPEMD320_I18N");
    this.digestsPanel.add(this.textFieldRIPEMD320_I18N, new TableLayoutConstraints(1, 6, 1, 6, 2, 2));

    this.checkBoxSHA1_I18N.setText("SHA-1");
    this.checkBoxSHA1_I18N.setToolTipText("Create SHA-1 hashes");
    // SHA-1 is the only algorithm ticked initially, which matches the applySettings fallback for
    // checkBoxSHA1.
    this.checkBoxSHA1_I18N.setSelected(true);
    this.checkBoxSHA1_I18N.setName("checkBoxSHA1_I18N");
    this.digestsPanel.add(this.checkBoxSHA1_I18N, new TableLayoutConstraints(0, 7, 0, 7, 0, 2));

    this.textFieldSHA1_I18N.setColumns(5);
    this.textFieldSHA1_I18N.setText(".sha");
    this.textFieldSHA1_I18N.setToolTipText("Extension for SHA-1 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldSHA1_I18N.setName("textFieldSHA1_I18N");
    this.digestsPanel.add(this.textFieldSHA1_I18N, new TableLayoutConstraints(1, 7, 1, 7, 2, 2));

    this.checkBoxSHA224_I18N.setText("SHA-224");
    this.checkBoxSHA224_I18N.setToolTipText("Create SHA-224 hashes");
    this.checkBoxSHA224_I18N.setName("checkBoxSHA224_I18N");
    this.digestsPanel.add(this.checkBoxSHA224_I18N, new TableLayoutConstraints(0, 8, 0, 8, 0, 2));

    this.textFieldSHA224_I18N.setColumns(5);
    this.textFieldSHA224_I18N.setText(".sha224");
    this.textFieldSHA224_I18N.setToolTipText("Extension for SHA-256 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldSHA224_I18N.setName("textFieldSHA224_I18N");
    this.digestsPanel.add(this.textFieldSHA224_I18N, new TableLayoutConstraints(1, 8, 1, 8, 2, 2));

    this.checkBoxSHA256_I18N.setText("SHA-256");
    this.checkBoxSHA256_I18N.setToolTipText("Create SHA-256 hashes");
    this.checkBoxSHA256_I18N.setName("checkBoxSHA256_I18N");
    this.digestsPanel.add(this.checkBoxSHA256_I18N, new TableLayoutConstraints(0, 9, 0, 9, 0, 2));

    this.textFieldSHA256_I18N.setColumns(5);
    this.textFieldSHA256_I18N.setText(".sha256");
    this.textFieldSHA256_I18N.setToolTipText("Extension for SHA-256 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldSHA256_I18N.setName("textFieldSHA256_I18N");
    this.digestsPanel.add(this.textFieldSHA256_I18N, new TableLayoutConstraints(1, 9, 1, 9, 2, 2));

    this.checkBoxSHA384_I18N.setText("SHA-384");
    this.checkBoxSHA384_I18N.setToolTipText("Create SHA-384 hashes");
    this.checkBoxSHA384_I18N.setName("checkBoxSHA384_I18N");
    this.digestsPanel.add(this.checkBoxSHA384_I18N, new TableLayoutConstraints(0, 10, 0, 10, 0, 2));

    this.textFieldSHA384_I18N.setColumns(5);
    this.textFieldSHA384_I18N.setText(".sha384");
    this.textFieldSHA384_I18N.setToolTipText("Extension for SHA-384 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldSHA384_I18N.setName("textFieldSHA384_I18N");
    this.digestsPanel.add(this.textFieldSHA384_I18N, new TableLayoutConstraints(1, 10, 1, 10, 2, 2));

    this.checkBoxSHA512_I18N.setText("SHA-512");
    this.checkBoxSHA512_I18N.setToolTipText("Create SHA-512 hashes");
    this.checkBoxSHA512_I18N.setName("checkBoxSHA512_I18N");
    this.digestsPanel.add(this.checkBoxSHA512_I18N, new TableLayoutConstraints(0, 11, 0, 11, 0, 2));

    this.textFieldSHA512_I18N.setColumns(5);
    this.textFieldSHA512_I18N.setText(".sha512");
    this.textFieldSHA512_I18N.setToolTipText("Extension for SHA-512 hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldSHA512_I18N.setName("textFieldSHA512_I18N");
    this.digestsPanel.add(this.textFieldSHA512_I18N, new TableLayoutConstraints(1, 11, 1, 11, 2, 2));

    this.checkBoxTiger_I18N.setText("Tiger");
    this.checkBoxTiger_I18N.setToolTipText("Create Tiger hashes");
    this.checkBoxTiger_I18N.setName("checkBoxTiger_I18N");
    this.digestsPanel.add(this.checkBoxTiger_I18N, new TableLayoutConstraints(0, 12, 0, 12, 0, 2));

    this.textFieldTiger_I18N.setColumns(5);
    this.textFieldTiger_I18N.setText(".tiger");
    this.textFieldTiger_I18N.setToolTipText("Extension for Tiger hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldTiger_I18N.setName("textFieldTiger_I18N");
    this.digestsPanel.add(this.textFieldTiger_I18N, new TableLayoutConstraints(1, 12, 1, 12, 2, 2));

    this.checkBoxWhirlpool_I18N.setText("Whirlpool");
    this.checkBoxWhirlpool_I18N.setToolTipText("Create Whirlpool hashes");
    this.checkBoxWhirlpool_I18N.setName("checkBoxWhirlpool_I18N");
    this.digestsPanel.add(this.checkBoxWhirlpool_I18N, new TableLayoutConstraints(0, 13, 0, 13, 0, 2));

    this.textFieldWhirlpool_I18N.setColumns(5);
    this.textFieldWhirlpool_I18N.setText(".wpool");
    this.textFieldWhirlpool_I18N.setToolTipText("Extension for Whirlpool hash files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldWhirlpool_I18N.setName("textFieldWhirlpool_I18N");
    this.digestsPanel.add(this.textFieldWhirlpool_I18N, new TableLayoutConstraints(1, 13, 1, 13, 2, 2));

    this.labelHexCase_I18N.setText("Hex digest format");
    this.labelHexCase_I18N.setToolTipText("Shall hexadecimal digests be generated in upper-case or lower-case?");
    this.labelHexCase_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
    this.labelHexCase_I18N.setName("labelHexCase_I18N");
    this.digestsPanel.add(this.labelHexCase_I18N, new TableLayoutConstraints(0, 14, 0, 14, 2, 2));

    this.comboBoxHexCase_I18N.setToolTipText("Here you can select the possible hex digest cases");
    this.comboBoxHexCase_I18N.setName("comboBoxHexCase_I18N");
    this.digestsPanel.add(this.comboBoxHexCase_I18N, new TableLayoutConstraints(1, 14, 1, 14, 0, 2));

    this.algorithmsPanel.add(this.digestsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    panel1.add(this.algorithmsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    tabDigests.setViewportView(panel1);

    this.tabbedPane.addTab("Digests", tabDigests);

    tabOptions.setName("tabOptions");

    this.optionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.optionsPanel.setName("panelOptions");
    this.optionsPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D, -2.0D } }));

    ((TableLayout)this.optionsPanel.getLayout()).setVGap(10);

    this.formatGroupPanel.setBorder(new TitledBorder("Format Options"));

    this.formatGroupPanel.setName("panelFormatOptionsTitled");
    this.formatGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    this.formatOptionsPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
    this.formatOptionsPanel.setName("panelFormatOptions");
    // Columns: a 15-pixel indent, labels, a 1-pixel spacer, then the Target and Directory checkbox
    // columns. Rows 0 to 5 hold the mode radios, the headers and four format rows, row 6 is a
    // 1-pixel spacer, and rows 7 to 9 hold the general file options.
    this.formatOptionsPanel.setLayout(new TableLayout(new double[][] { { 15.0D, -2.0D, 1.0D, -2.0D, -2.0D }, { -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, 1.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.formatOptionsPanel.getLayout()).setVGap(5);

    this.radioButtonNoFiles_I18N.setText("No files, just calculate");
    this.radioButtonNoFiles_I18N.setToolTipText("Do not write files, just present the calculated message digests");
    this.radioButtonNoFiles_I18N.setName("radioButtonNoFiles_I18N");
    // Spans columns 0 to 4, so the calculate-only radio starts at the indent column.
    this.formatOptionsPanel.add(this.radioButtonNoFiles_I18N, new TableLayoutConstraints(0, 0, 4, 0, 0, 2));

    this.radioButtonFiles_I18N.setText("Create files");
    this.radioButtonFiles_I18N.setToolTipText("Create files for the calculated message digests in certain formats");
    this.radioButtonFiles_I18N.setSelected(true);
    this.radioButtonFiles_I18N.setName("radioButtonFiles_I18N");
    this.formatOptionsPanel.add(this.radioButtonFiles_I18N, new TableLayoutConstraints(0, 1, 1, 1, 0, 2));

    this.labelPerTarget_I18N.setText("Target");
    this.labelPerTarget_I18N.setName("labelPerTarget_I18N");
    this.formatOptionsPanel.add(this.labelPerTarget_I18N, new TableLayoutConstraints(3, 1, 3, 1, 1, 2));

    this.labelPerDirectory_I18N.setText("Directory");
    this.labelPerDirectory_I18N.setName("labelPerDirectory_I18N");
    this.formatOptionsPanel.add(this.labelPerDirectory_I18N, new TableLayoutConstraints(4, 1, 4, 1, 1, 2));

    this.labelGNUFile_I18N.setText("GNU file per");
    this.labelGNUFile_I18N.setName("labelGNUFile_I18N");
    this.formatOptionsPanel.add(this.labelGNUFile_I18N, new TableLayoutConstraints(1, 2, 1, 2, 0, 2));

    this.labelBSDFile_I18N.setText("BSD file per");
    this.labelBSDFile_I18N.setName("labelBSDFile_I18N");
    this.formatOptionsPanel.add(this.labelBSDFile_I18N, new TableLayoutConstraints(1, 3, 1, 3, 0, 2));

    this.labelPGPFile_I18N.setText("OpenPGP file per");
    this.labelPGPFile_I18N.setName("labelPGPFile_I18N");
    this.formatOptionsPanel.add(this.labelPGPFile_I18N, new TableLayoutConstraints(1, 4, 1, 4, 0, 2));

    this.labelXMLFile_I18N.setText("XML file per");
    this.labelXMLFile_I18N.setName("labelXMLFile_I18N");
    this.formatOptionsPanel.add(this.labelXMLFile_I18N, new TableLayoutConstraints(1, 5, 1, 5, 0, 2));

    this.checkBoxGNUTarget_I18N.setToolTipText("Write fully MD5SUM-compliant files for each target file (and each algorithm)");
    this.checkBoxGNUTarget_I18N.setSelected(true);
    this.checkBoxGNUTarget_I18N.setName("checkBoxGNUTarget_I18N");
    // The cell decides the meaning: column 3 is per target and column 4 per directory, so row 2
    // holds the GNU pair. OpenPGP, in row 4, has only a per-target box.
    this.formatOptionsPanel.add(this.checkBoxGNUTarget_I18N, new TableLayoutConstraints(3, 2, 3, 2, 1, 2));

    this.checkBoxGNUDir_I18N.setToolTipText("Write fully MD5SUM-compliant files on a directory basis");
    this.checkBoxGNUDir_I18N.setName("checkBoxGNUDir_I18N");
    this.formatOptionsPanel.add(this.checkBoxGNUDir_I18N, new TableLayoutConstraints(4, 2, 4, 2, 1, 2));

    this.checkBoxBSDTarget_I18N.setToolTipText("Write fully BSD-compliant files for each target file (and each algorithm)");
    this.checkBoxBSDTarget_I18N.setName("checkBoxBSDTarget_I18N");
    this.formatOptionsPanel.add(this.checkBoxBSDTarget_I18N, new TableLayoutConstraints(3, 3, 3, 3, 1, 2));

    this.checkBoxBSDDir_I18N.setToolTipText("Write fully BSD-compliant files on a directory basis");
    this.checkBoxBSDDir_I18N.setName("checkBoxBSDDir_I18N");
    this.formatOptionsPanel.add(this.checkBoxBSDDir_I18N, new TableLayoutConstraints(4, 3, 4, 3, 1, 2));

    this.checkBoxPGPTarget_I18N.setToolTipText("Write PGP signature files for each target file (and each algorithm)");
    this.checkBoxPGPTarget_I18N.setName("checkBoxPGPTarget_I18N");
    this.formatOptionsPanel.add(this.checkBoxPGPTarget_I18N, new TableLayoutConstraints(3, 4, 3, 4, 1, 2));

    this.checkBoxXMLTarget_I18N.setToolTipText("Write digester specific XML files for each target file (containing all algorithms)");
    this.checkBoxXMLTarget_I18N.setName("checkBoxXMLTarget_I18N");
    this.formatOptionsPanel.add(this.checkBoxXMLTarget_I18N, new TableLayoutConstraints(3, 5, 3, 5, 1, 2));

    this.checkBoxXMLDir_I18N.setToolTipText("Write digester specific XML files on a directory basis");
    this.checkBoxXMLDir_I18N.setName("checkBoxXMLDir_I18N");
    this.formatOptionsPanel.add(this.checkBoxXMLDir_I18N, new TableLayoutConstraints(4, 5, 4, 5, 1, 2));

    this.checkBoxOverwrite_I18N.setText("Overwrite existing files");
    this.checkBoxOverwrite_I18N.setToolTipText("Shall existing checksum files be overwritten?");
    this.checkBoxOverwrite_I18N.setName("checkBoxOverwrite_I18N");
    this.formatOptionsPanel.add(this.checkBoxOverwrite_I18N, new TableLayoutConstraints(1, 7, 4, 7, 0, 2));

    this.checkBoxTimestamp_I18N.setText("Apply target file timestamp");
    this.checkBoxTimestamp_I18N.setToolTipText("Apply the target file timestamp for GNU/BSD/XML files instead of current date?");
    this.checkBoxTimestamp_I18N.setSelected(true);
    this.checkBoxTimestamp_I18N.setName("checkBoxTimestamp_I18N");
    this.formatOptionsPanel.add(this.checkBoxTimestamp_I18N, new TableLayoutConstraints(1, 8, 4, 8, 0, 2));

    this.checkBoxResults_I18N.setText("Show results");
    this.checkBoxResults_I18N.setToolTipText("Shall existing checksum files be overwritten?");
    this.checkBoxResults_I18N.setSelected(true);
    this.checkBoxResults_I18N.setName("checkBoxResults_I18N");
    this.formatOptionsPanel.add(this.checkBoxResults_I18N, new TableLayoutConstraints(1, 9, 4, 9, 0, 2));

    this.formatGroupPanel.add(this.formatOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.optionsPanel.add(this.formatGroupPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.miscGroupPanel.setBorder(new TitledBorder("Miscellaneous"));

    this.miscGroupPanel.setName("panelMiscTitled");
    this.miscGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    this.miscOptionsPanel.setBorder(new EmptyBorder(0, 5, 0, 5));
    this.miscOptionsPanel.setName("panelFormatMisc");
    // Columns: label, field, fill and a help toolbar. The six rows hold the summary, include and
    // ignore inputs and three checkboxes.
    this.miscOptionsPanel.setLayout(new TableLayout(new double[][] { { -2.0D, -2.0D, -1.0D, -2.0D }, { -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.miscOptionsPanel.getLayout()).setHGap(5);
    ((TableLayout)this.miscOptionsPanel.getLayout()).setVGap(5);

    this.labelSummary_I18N.setText("Summary file");
    this.labelSummary_I18N.setName("labelSummary_I18N");
    this.miscOptionsPanel.add(this.labelSummary_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 2));

    this.textFieldSummary_I18N.setColumns(8);
    this.textFieldSummary_I18N.setText("summary");
    this.textFieldSummary_I18N.setToolTipText("File name for the files per directory, do not use the characters \\ / : * ? \" < > |");

    this.textFieldSummary_I18N.setName("textFieldSummary_I18N");
    // The summary field spans columns 1 to 3 because it has no help button beside it.
    this.miscOptionsPanel.add(this.textFieldSummary_I18N, new TableLayoutConstraints(1, 0, 3, 0, 2, 2));

    this.labelInclude_I18N.setText("Include");
    this.labelInclude_I18N.setName("labelInclude_I18N");
    this.miscOptionsPanel.add(this.labelInclude_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));

    this.textFieldInclude_I18N.setColumns(8);
    this.textFieldInclude_I18N.setToolTipText("Regular expression specifying target files to be included for directory-based operations");
    this.textFieldInclude_I18N.setName("textFieldInclude_I18N");
    // The include field spans columns 1 and 2, leaving column 3 for its help toolbar.
    this.miscOptionsPanel.add(this.textFieldInclude_I18N, new TableLayoutConstraints(1, 1, 2, 1, 2, 1));

    toolBar2.setFloatable(false);
    toolBar2.setName("toolBar2");

    // Help buttons start disabled; the constructor enables them when a help ID is configured.
    this.includeHelpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));

    this.includeHelpButton.setEnabled(false);
    this.includeHelpButton.setName("buttonHelp");
    toolBar2.add(this.includeHelpButton);

    this.miscOptionsPanel.add(toolBar2, new TableLayoutConstraints(3, 1, 3, 1, 2, 2));

    this.labelIgnore_I18N.setText("Ignore");
    this.labelIgnore_I18N.setName("labelIgnore_I18N");
    this.miscOptionsPanel.add(this.labelIgnore_I18N, new TableLayoutConstraints(0, 2, 0, 2, 0, 2));

    this.textFieldIgnore_I18N.setColumns(8);
    this.textFieldIgnore_I18N.setToolTipText("Regular expression specifying target files to be ignored for directory-based operations");
    this.textFieldIgnore_I18N.setName("textFieldIgnore_I18N");
    this.miscOptionsPanel.add(this.textFieldIgnore_I18N, new TableLayoutConstraints(1, 2, 2, 2, 2, 1));

    toolBar3.setFloatable(false);
    toolBar3.setName("toolBar3");

    this.ignoreHelpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));

    this.ignoreHelpButton.setEnabled(false);
    this.ignoreHelpButton.setName("buttonHelp2");
    toolBar3.add(this.ignoreHelpButton);

    this.miscOptionsPanel.add(toolBar3, new TableLayoutConstraints(3, 2, 3, 2, 2, 2));

    this.checkBoxIgnoreDigests_I18N.setText("Ignore digest/signature files");
    this.checkBoxIgnoreDigests_I18N.setToolTipText("Shall files with configured digest extension like .md5 be ignored?");
    this.checkBoxIgnoreDigests_I18N.setSelected(true);
    this.checkBoxIgnoreDigests_I18N.setName("checkBoxIgnoreDigests_I18N");
    this.miscOptionsPanel.add(this.checkBoxIgnoreDigests_I18N, new TableLayoutConstraints(0, 3, 3, 3, 0, 2));

    this.checkBoxSubdirs_I18N.setText("Include sub-directories");
    this.checkBoxSubdirs_I18N.setToolTipText("Generate digests for target files in sub-directories automatically?");
    this.checkBoxSubdirs_I18N.setSelected(true);
    this.checkBoxSubdirs_I18N.setName("checkBoxSubdirs_I18N");
    this.miscOptionsPanel.add(this.checkBoxSubdirs_I18N, new TableLayoutConstraints(0, 4, 3, 4, 0, 2));

    this.checkBoxVerbose_I18N.setText("Verbose messages");
    this.checkBoxVerbose_I18N.setToolTipText("Generate more detailed messages?");
    this.checkBoxVerbose_I18N.setName("checkBoxVerbose_I18N");
    this.miscOptionsPanel.add(this.checkBoxVerbose_I18N, new TableLayoutConstraints(0, 5, 3, 5, 0, 2));

    this.miscGroupPanel.add(this.miscOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.optionsPanel.add(this.miscGroupPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

    tabOptions.setViewportView(this.optionsPanel);

    this.tabbedPane.addTab("Options", tabOptions);

    // 31 is the JScrollPane constant for never showing a horizontal scrollbar, so the OpenPGP tab
    // is laid out to the viewport width.
    tabPGP.setHorizontalScrollBarPolicy(31);

    tabPGP.setName("tabPGP");

    this.pgpPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.pgpPanel.setName("panelPGP");
    // The options row takes its preferred height, and the key table row fills the rest of the tab.
    this.pgpPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D, -1.0D } }));

    ((TableLayout)this.pgpPanel.getLayout()).setVGap(10);

    this.pgpGroupPanel.setBorder(new TitledBorder("OpenPGP Options"));

    this.pgpGroupPanel.setName("panelPGPCommonTitled");
    this.pgpGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    this.pgpOptionsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.pgpOptionsPanel.setName("panelPGPCommon");
    // Row 2 is a 5-pixel gap between the radio pair and the extension and version rows.
    this.pgpOptionsPanel.setLayout(new TableLayout(new double[][] { { -2.0D, -1.0D }, { -2.0D, -2.0D, 5.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.pgpOptionsPanel.getLayout()).setHGap(5);
    ((TableLayout)this.pgpOptionsPanel.getLayout()).setVGap(5);

    this.radioButtonPGPASCII_I18N.setText("ASCII signature file format");
    this.radioButtonPGPASCII_I18N.setToolTipText("Create ASCII-armored PGP signature files");
    this.radioButtonPGPASCII_I18N.setSelected(true);
    this.radioButtonPGPASCII_I18N.setName("radioButtonPGPASCII_I18N");
    this.pgpOptionsPanel.add(this.radioButtonPGPASCII_I18N, new TableLayoutConstraints(0, 0, 1, 0, 0, 2));

    this.radioButtonPGPBinary_I18N.setText("Binary signature file format");
    this.radioButtonPGPBinary_I18N.setToolTipText("Create binary PGP signature files");
    this.radioButtonPGPBinary_I18N.setName("radioButtonPGPBinary_I18N");
    this.pgpOptionsPanel.add(this.radioButtonPGPBinary_I18N, new TableLayoutConstraints(0, 1, 1, 1, 0, 2));

    this.labelPGPExtension_I18N.setText("OpenPGP extension");
    this.labelPGPExtension_I18N.setName("labelPGPExtension_I18N");
    this.pgpOptionsPanel.add(this.labelPGPExtension_I18N, new TableLayoutConstraints(0, 3, 0, 3, 0, 2));

    this.textFieldPGPExtension_I18N.setColumns(8);
    this.textFieldPGPExtension_I18N.setText(".asc");
    this.textFieldPGPExtension_I18N.setToolTipText("File extension for the PGP signature files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldPGPExtension_I18N.setName("textFieldPGPExtension_I18N");
    this.pgpOptionsPanel.add(this.textFieldPGPExtension_I18N, new TableLayoutConstraints(1, 3, 1, 3, 2, 2));

    this.labelPGPVersion_I18N.setText("OpenPGP version");
    this.labelPGPVersion_I18N.setName("labelPGPVersion_I18N");
    this.pgpOptionsPanel.add(this.labelPGPVersion_I18N, new TableLayoutConstraints(0, 4, 0, 4, 0, 2));

    this.textFieldPGPVersion_I18N.setColumns(8);
    // The version field starts empty; applySettings fills it from the stored value or the
    // preferences.
    this.textFieldPGPVersion_I18N.setToolTipText("Optional version info for ASCII-armored PGP signature files, leave empty to be omitted");

    this.textFieldPGPVersion_I18N.setName("textFieldPGPVersion_I18N");
    this.pgpOptionsPanel.add(this.textFieldPGPVersion_I18N, new TableLayoutConstraints(1, 4, 1, 4, 2, 2));

    this.pgpGroupPanel.add(this.pgpOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.pgpPanel.add(this.pgpGroupPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.pgpKeysGroupPanel.setBorder(new TitledBorder("Please select signature keys"));

    this.pgpKeysGroupPanel.setName("panelPGPKeysTitled");
    this.pgpKeysGroupPanel.setLayout(new BorderLayout());

    // The keys panel is named panelKeys, the same prefix used for its entries inside templates.
    this.keysPanel.setName("panelKeys");
    this.pgpKeysGroupPanel.add(this.keysPanel, "Center");

    this.pgpPanel.add(this.pgpKeysGroupPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

    tabPGP.setViewportView(this.pgpPanel);

    this.tabbedPane.addTab("OpenPGP", tabPGP);

    tabXML.setName("tabXML");

    this.xmlPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.xmlPanel.setName("panelXML");
    this.xmlPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D, -2.0D } }));

    ((TableLayout)this.xmlPanel.getLayout()).setVGap(10);

    this.xmlGroupPanel.setBorder(new TitledBorder("XML Options"));

    this.xmlGroupPanel.setName("panelXMLCommonTitled");
    this.xmlGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    this.xmlOptionsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.xmlOptionsPanel.setName("panelXMLCommon");
    // Columns: a 10-pixel indent, label, value and fill. Row 3 is a 5-pixel gap before the
    // checkbox rows, and row 7 takes the key-detail grid.
    this.xmlOptionsPanel.setLayout(new TableLayout(new double[][] { { 10.0D, -2.0D, -2.0D, -1.0D }, { -2.0D, -2.0D, -2.0D, 5.0D, -2.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.xmlOptionsPanel.getLayout()).setHGap(5);
    ((TableLayout)this.xmlOptionsPanel.getLayout()).setVGap(5);

    this.labelXMLExtension_I18N.setText("XML extension");
    this.labelXMLExtension_I18N.setName("labelXMLExtension_I18N");
    this.xmlOptionsPanel.add(this.labelXMLExtension_I18N, new TableLayoutConstraints(0, 0, 1, 0, 0, 2));

    this.textFieldXMLExtension_I18N.setColumns(8);
    this.textFieldXMLExtension_I18N.setText(".digest");
    this.textFieldXMLExtension_I18N.setToolTipText("File extension for the digester specific XML files, do not use the characters \\ / : * ? \" < > |");

    this.textFieldXMLExtension_I18N.setName("textFieldXMLExtension_I18N");
    this.xmlOptionsPanel.add(this.textFieldXMLExtension_I18N, new TableLayoutConstraints(2, 0, 3, 0, 2, 2));

    this.labelXMLComment_I18N.setText("XML comment");
    this.labelXMLComment_I18N.setName("labelXMLComment_I18N");
    this.xmlOptionsPanel.add(this.labelXMLComment_I18N, new TableLayoutConstraints(0, 1, 1, 1, 0, 2));

    this.textFieldXMLComment_I18N.setColumns(8);
    this.textFieldXMLComment_I18N.setToolTipText("Optional comment for the XML file, leave empty to be omitted");

    this.textFieldXMLComment_I18N.setName("textFieldXMLComment_I18N");
    this.xmlOptionsPanel.add(this.textFieldXMLComment_I18N, new TableLayoutConstraints(2, 1, 3, 1, 2, 2));

    this.labelDigestFormat_I18N.setText("XML digest format");
    this.labelDigestFormat_I18N.setName("labelDigestFormat_I18N");
    this.xmlOptionsPanel.add(this.labelDigestFormat_I18N, new TableLayoutConstraints(0, 2, 1, 2, 0, 2));

    this.comboBoxDigestFormat_I18N.setToolTipText("Here you can select the possible digest formats to use for XML files");
    this.comboBoxDigestFormat_I18N.setName("comboBoxDigestFormat_I18N");
    this.xmlOptionsPanel.add(this.comboBoxDigestFormat_I18N, new TableLayoutConstraints(2, 2, 2, 2, 0, 2));

    this.checkBoxAbsPath_I18N.setText("Include absolute paths");
    this.checkBoxAbsPath_I18N.setToolTipText("Write absolute paths in addition to the relative paths for Digester XML files?");
    this.checkBoxAbsPath_I18N.setSelected(true);
    this.checkBoxAbsPath_I18N.setName("checkBoxAbsPath_I18N");
    this.xmlOptionsPanel.add(this.checkBoxAbsPath_I18N, new TableLayoutConstraints(0, 4, 2, 4, 0, 2));

    this.checkBoxURL_I18N.setText("Include URLs");
    this.checkBoxURL_I18N.setToolTipText("Add a target URL element e.g. to be replaced by SSI engine (Server Side Includes)?");
    this.checkBoxURL_I18N.setName("checkBoxURL_I18N");
    this.xmlOptionsPanel.add(this.checkBoxURL_I18N, new TableLayoutConstraints(0, 5, 1, 5, 0, 2));

    this.textFieldURL_I18N.setColumns(8);
    this.textFieldURL_I18N.setToolTipText("Optional content of the URL element per target, normally replaced by SSI engine (Server Side Includes)");

    this.textFieldURL_I18N.setName("textFieldURL_I18N");
    this.xmlOptionsPanel.add(this.textFieldURL_I18N, new TableLayoutConstraints(2, 5, 3, 5, 2, 2));

    this.checkBoxXMLPGP_I18N.setText("Include OpenPGP signatures with");
    this.checkBoxXMLPGP_I18N.setToolTipText("Write absolute paths in addition to the relative paths for Digester XML files?");
    this.checkBoxXMLPGP_I18N.setName("checkBoxXMLPGP_I18N");
    this.xmlOptionsPanel.add(this.checkBoxXMLPGP_I18N, new TableLayoutConstraints(0, 6, 2, 6, 0, 2));

    panel2.setBorder(new EmptyBorder(0, 5, 0, 0));
    panel2.setName("panel2");
    // A two-by-two grid for the key-detail boxes, placed under the XML signature checkbox from
    // column 1 so that it appears indented.
    panel2.setLayout(new TableLayout(new double[][] { { -2.0D, -2.0D }, { -2.0D, -2.0D } }));

    ((TableLayout)panel2.getLayout()).setHGap(10);
    ((TableLayout)panel2.getLayout()).setVGap(5);

    this.checkBoxXMLPGPID_I18N.setText("Key ID");
    this.checkBoxXMLPGPID_I18N.setToolTipText("Write the PGP signature key identifiers into Digester XML files?");
    this.checkBoxXMLPGPID_I18N.setSelected(true);
    this.checkBoxXMLPGPID_I18N.setName("checkBoxXMLPGPID_I18N");
    panel2.add(this.checkBoxXMLPGPID_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.checkBoxXMLPGPName_I18N.setText("Key name");
    this.checkBoxXMLPGPName_I18N.setToolTipText("Write the PGP signature key names into Digester XML files?");
    this.checkBoxXMLPGPName_I18N.setName("checkBoxXMLPGPName_I18N");
    panel2.add(this.checkBoxXMLPGPName_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));

    this.checkBoxXMLPGPeMail_I18N.setText("Key eMail");
    this.checkBoxXMLPGPeMail_I18N.setToolTipText("Write the PGP signature key eMail addresses into Digester XML files?");
    this.checkBoxXMLPGPeMail_I18N.setName("checkBoxXMLPGPeMail_I18N");
    panel2.add(this.checkBoxXMLPGPeMail_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

    this.checkBoxXMLPGPURL_I18N.setText("Key URL");
    this.checkBoxXMLPGPURL_I18N.setToolTipText("Write the PGP signature key URL addresses into Digester XML files?");
    this.checkBoxXMLPGPURL_I18N.setName("checkBoxXMLPGPURL_I18N");
    panel2.add(this.checkBoxXMLPGPURL_I18N, new TableLayoutConstraints(1, 1, 1, 1, 2, 2));

    this.xmlOptionsPanel.add(panel2, new TableLayoutConstraints(1, 7, 3, 7, 2, 2));

    this.xmlGroupPanel.add(this.xmlOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.xmlPanel.add(this.xmlGroupPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.xmlIntermediatesGroupPanel.setBorder(new TitledBorder("Intermediate Digests"));

    this.xmlIntermediatesGroupPanel.setName("panelXMLIntermediatesTitled");
    this.xmlIntermediatesGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    ((TableLayout)this.xmlIntermediatesGroupPanel.getLayout()).setVGap(10);

    this.xmlIntermediatesPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.xmlIntermediatesPanel.setName("panelXMLIntermediates");
    // Seven preferred rows. Each mode radio spans all columns, and that mode's inputs sit in
    // columns 1 and 2 beneath it.
    this.xmlIntermediatesPanel.setLayout(new TableLayout(new double[][] { { 10.0D, -2.0D, -2.0D, -1.0D }, { -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.xmlIntermediatesPanel.getLayout()).setHGap(5);
    ((TableLayout)this.xmlIntermediatesPanel.getLayout()).setVGap(5);

    this.radioButtonNoIntermediates_I18N.setText("No intermediates");
    this.radioButtonNoIntermediates_I18N.setToolTipText("Do not store intermediate message digests for digester XML files");
    this.radioButtonNoIntermediates_I18N.setName("radioButtonNoIntermediates_I18N");
    this.xmlIntermediatesPanel.add(this.radioButtonNoIntermediates_I18N, new TableLayoutConstraints(0, 0, 3, 0, 0, 2));

    this.radioButtonLinear_I18N.setText("Linear mode");
    this.radioButtonLinear_I18N.setToolTipText("Store intermediate message digests every n bytes (linear mode)");
    this.radioButtonLinear_I18N.setName("radioButtonLinear_I18N");
    this.xmlIntermediatesPanel.add(this.radioButtonLinear_I18N, new TableLayoutConstraints(0, 1, 3, 1, 0, 2));

    this.labelLinearBytes_I18N.setText("Create every");
    this.labelLinearBytes_I18N.setName("labelLinearBytes_I18N");
    this.xmlIntermediatesPanel.add(this.labelLinearBytes_I18N, new TableLayoutConstraints(1, 2, 1, 2, 0, 2));

    this.textFieldLinearBytes_I18N.setColumns(8);
    // The default of 10M equals the applySettings fallback for textFieldLinearBytes.
    this.textFieldLinearBytes_I18N.setToolTipText("<html>\nCreate intermediate digests for digester XML files for faster error detection.<br>\nPlease specify a byte range after which an intermediate digest is stored.<br>\nYou can use abbreviations like 10M to store intermediate digests every 10 MB.<br>\nThe possible values are (K)ilobytes, (M)egabytes, (G)igabytes, (T)erabytes. \n</html>");
    this.textFieldLinearBytes_I18N.setText("10M");
    this.textFieldLinearBytes_I18N.setName("textFieldLinearBytes_I18N");
    this.xmlIntermediatesPanel.add(this.textFieldLinearBytes_I18N, new TableLayoutConstraints(2, 2, 2, 2, 0, 2));

    this.labelLinearMax_I18N.setText("Max digests");
    this.labelLinearMax_I18N.setName("labelLinearMax_I18N");
    this.xmlIntermediatesPanel.add(this.labelLinearMax_I18N, new TableLayoutConstraints(1, 3, 1, 3, 0, 2));

    this.textFieldLinearMax_I18N.setColumns(8);
    this.textFieldLinearMax_I18N.setToolTipText("Create a maximum number of intermediates to keep the digester XML files small");
    this.textFieldLinearMax_I18N.setText("5");
    this.textFieldLinearMax_I18N.setName("textFieldLinearMax_I18N");
    this.xmlIntermediatesPanel.add(this.textFieldLinearMax_I18N, new TableLayoutConstraints(2, 3, 2, 3, 0, 2));

    this.radioButtonExponential_I18N.setText("Exponential mode");
    this.radioButtonExponential_I18N.setToolTipText("Store intermediate message digests every 2 pow (s+n), n=0,1,2,... bytes (exponential mode)\n");
    // Exponential mode is preselected, matching the applySettings fallback.
    this.radioButtonExponential_I18N.setSelected(true);
    this.radioButtonExponential_I18N.setName("radioButtonExponential_I18N");
    this.xmlIntermediatesPanel.add(this.radioButtonExponential_I18N, new TableLayoutConstraints(0, 4, 3, 4, 0, 2));

    this.labelExpStarting_I18N.setText("Starting at");
    this.labelExpStarting_I18N.setName("labelExpStarting_I18N");
    this.xmlIntermediatesPanel.add(this.labelExpStarting_I18N, new TableLayoutConstraints(1, 5, 1, 5, 0, 2));

    // The starting-size items are added by the constructor, not here, so this combo is empty
    // during layout.
    this.comboBoxExpStarting_I18N.setToolTipText("<html>\nA starting position of 8K means that the first intermediate digest be calculated<br>\nat position 8192 (=2 pow 13), the second at 16.384 (=2 pow 14), and so on.<br>\nIt is efficient to detect mismatches as early as possible so more intermediates should<br>\nbe generated for the very first blocks of a (large) target file than for the rest of it.\n</html>\n");
    this.comboBoxExpStarting_I18N.setName("comboBoxExpStarting_I18N");
    this.xmlIntermediatesPanel.add(this.comboBoxExpStarting_I18N, new TableLayoutConstraints(2, 5, 2, 5, 2, 2));

    this.labelExpMax_I18N.setText("Max digests");
    this.labelExpMax_I18N.setName("labelExpMax_I18N");
    this.xmlIntermediatesPanel.add(this.labelExpMax_I18N, new TableLayoutConstraints(1, 6, 1, 6, 0, 2));

    this.textFieldExpMax_I18N.setColumns(8);
    this.textFieldExpMax_I18N.setToolTipText("Create a maximum number of intermediates to keep the digester XML files small");
    this.textFieldExpMax_I18N.setText("5");
    this.textFieldExpMax_I18N.setName("textFieldExpMax_I18N");
    this.xmlIntermediatesPanel.add(this.textFieldExpMax_I18N, new TableLayoutConstraints(2, 6, 2, 6, 0, 2));

    this.xmlIntermediatesGroupPanel.add(this.xmlIntermediatesPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.xmlPanel.add(this.xmlIntermediatesGroupPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

    tabXML.setViewportView(this.xmlPanel);

    this.tabbedPane.addTab("XML", tabXML);

    this.refreshScrollPane.setName("tabRefresh");

    this.refreshPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.refreshPanel.setName("panelRefresh");
    this.refreshPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.refreshPanel.getLayout()).setVGap(10);

    this.refreshGroupPanel.setBorder(new TitledBorder("Refresh Options"));

    this.refreshGroupPanel.setName("panelRefreshCommonTitled");
    this.refreshGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    ((TableLayout)this.refreshGroupPanel.getLayout()).setVGap(10);

    this.refreshOptionsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.refreshOptionsPanel.setName("panelRefreshCommon");
    // The 10-pixel indent column places the removal checkboxes in column 1, under the radios that
    // span both columns.
    this.refreshOptionsPanel.setLayout(new TableLayout(new double[][] { { 10.0D, -2.0D }, { -2.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.refreshOptionsPanel.getLayout()).setVGap(5);

    this.radioButtonRefreshWriteFormats_I18N.setText("Analyze write formats only");
    this.radioButtonRefreshWriteFormats_I18N.setToolTipText("Only digest files are analyzed which are configured to be written by the generator");
    this.radioButtonRefreshWriteFormats_I18N.setSelected(true);
    this.radioButtonRefreshWriteFormats_I18N.setName("radioButtonRefreshWriteFormats_I18N");
    this.refreshOptionsPanel.add(this.radioButtonRefreshWriteFormats_I18N, new TableLayoutConstraints(0, 0, 1, 0, 0, 2));

    this.radioButtonRefreshAllFormats_I18N.setText("Analyze all formats");
    this.radioButtonRefreshAllFormats_I18N.setToolTipText("All digest files are analyzed for existing digests, not only the write formats");
    this.radioButtonRefreshAllFormats_I18N.setName("radioButtonRefreshAllFormats_I18N");
    this.refreshOptionsPanel.add(this.radioButtonRefreshAllFormats_I18N, new TableLayoutConstraints(0, 1, 1, 1, 0, 2));

    this.checkBoxRefreshRemoveOther_I18N.setText("Remove other format files");
    this.checkBoxRefreshRemoveOther_I18N.setToolTipText("Enable this option if you like digest/signature files in other than the write formats be deleted");
    this.checkBoxRefreshRemoveOther_I18N.setName("checkBoxRefreshRemoveOther_I18N");
    this.refreshOptionsPanel.add(this.checkBoxRefreshRemoveOther_I18N, new TableLayoutConstraints(1, 2, 1, 2, 0, 2));

    this.checkBoxRefreshRemoveArtifacts_I18N.setText("Remove artifact files");
    this.checkBoxRefreshRemoveArtifacts_I18N.setToolTipText("Enable this option if you like digest/signature files be removed where no target files could be found\n");
    this.checkBoxRefreshRemoveArtifacts_I18N.setName("checkBoxRefreshRemoveArtifacts_I18N");
    this.refreshOptionsPanel.add(this.checkBoxRefreshRemoveArtifacts_I18N, new TableLayoutConstraints(1, 3, 1, 3, 0, 2));

    this.refreshGroupPanel.add(this.refreshOptionsPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.refreshPanel.add(this.refreshGroupPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.refreshGnuBsdPgpGroupPanel.setBorder(new TitledBorder("GNU / BSD / OpenPGP"));

    this.refreshGnuBsdPgpGroupPanel.setName("panelRefreshGNUBSDPGPTitled");
    this.refreshGnuBsdPgpGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    ((TableLayout)this.refreshGnuBsdPgpGroupPanel.getLayout()).setVGap(10);

    this.refreshGnuBsdPgpPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.refreshGnuBsdPgpPanel.setName("panelRefreshGNUBSDPGP");
    // Row 1 is a 1-pixel spacer between the explanatory label and the condition checkboxes.
    this.refreshGnuBsdPgpPanel.setLayout(new TableLayout(new double[][] { { 10.0D, -2.0D }, { -2.0D, 1.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.refreshGnuBsdPgpPanel.getLayout()).setVGap(5);

    this.labelSkipGNUBSDPGP_I18N.setText("<html>\nSkip file if digests/signatures match<br>\nand the following conditions are met:\n</html>");
    this.labelSkipGNUBSDPGP_I18N.setToolTipText("Here you can set the conditions to ignore GNU/BSD/PGP target files due to existing digests/signatures");
    this.labelSkipGNUBSDPGP_I18N.setName("labelSkipGNUBSDPGP_I18N");
    this.refreshGnuBsdPgpPanel.add(this.labelSkipGNUBSDPGP_I18N, new TableLayoutConstraints(0, 0, 1, 0, 0, 2));

    this.checkBoxSkipTimestampGNUBSD_I18N.setText("GNU/BSD file timestamps match");
    this.checkBoxSkipTimestampGNUBSD_I18N.setToolTipText("<html>\nTarget is skipped if the requested digest exists and the timestamps<br>\nof the digest and target files are equal. This option applies only to per<br>\ntarget digest files and not to digest files for whole directories since multiple files<br>\nnormally get different timestamps while they are copied. Standard GNU/BSD<br>\nfiles do not contain any extra pieces of information like original file sizes or<br>\ntimestamps. The option \"Apply target file timestamp\" should be enabled here, too.<br>\n</html>");
    this.checkBoxSkipTimestampGNUBSD_I18N.setSelected(true);
    this.checkBoxSkipTimestampGNUBSD_I18N.setName("checkBoxSkipTimestampGNUBSD_I18N");
    this.refreshGnuBsdPgpPanel.add(this.checkBoxSkipTimestampGNUBSD_I18N, new TableLayoutConstraints(1, 2, 1, 2, 0, 2));

    this.checkBoxSkipTimestampPGP_I18N.setText("OpenPGP file timestamps match");
    this.checkBoxSkipTimestampPGP_I18N.setToolTipText("<html>\nTarget is skipped if the requested signature exists and the timestamps<br>\nof the signature and target files are equal. Standard PGP signature files<br>\ndo not contain any extra pieces of information like original file sizes or<br>\ntimestamps. The option \"Apply target file timestamp\" should be enabled here, too.<br>\n</html>");
    this.checkBoxSkipTimestampPGP_I18N.setSelected(true);
    this.checkBoxSkipTimestampPGP_I18N.setName("checkBoxSkipTimestampPGP_I18N");
    this.refreshGnuBsdPgpPanel.add(this.checkBoxSkipTimestampPGP_I18N, new TableLayoutConstraints(1, 3, 1, 3, 0, 2));

    this.refreshGnuBsdPgpGroupPanel.add(this.refreshGnuBsdPgpPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.refreshPanel.add(this.refreshGnuBsdPgpGroupPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));

    this.refreshXmlGroupPanel.setBorder(new TitledBorder("Digester XML"));

    this.refreshXmlGroupPanel.setName("panelRefreshXMLTitled");
    this.refreshXmlGroupPanel.setLayout(new TableLayout(new double[][] { { -1.0D }, { -2.0D } }));

    ((TableLayout)this.refreshXmlGroupPanel.getLayout()).setVGap(10);

    this.refreshXmlPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    this.refreshXmlPanel.setName("panelRefreshXML");
    this.refreshXmlPanel.setLayout(new TableLayout(new double[][] { { 10.0D, -2.0D, -2.0D }, { -2.0D, 1.0D, -2.0D, -2.0D, -2.0D, -2.0D } }));

    ((TableLayout)this.refreshXmlPanel.getLayout()).setVGap(5);

    this.labelSkipXML_I18N.setText("<html>\nSkip file if digests/signatures match<br>\nand the following conditions are met:\n</html>");
    this.labelSkipXML_I18N.setToolTipText("Here you can set the conditions to ignore XML target files due to existing digests");
    this.labelSkipXML_I18N.setName("labelSkipXML_I18N");
    this.refreshXmlPanel.add(this.labelSkipXML_I18N, new TableLayoutConstraints(0, 0, 2, 0, 0, 2));

    this.checkBoxSkipTimestampXML_I18N.setText("XML file timestamps match");
    this.checkBoxSkipTimestampXML_I18N.setToolTipText("<html>\nTarget is skipped if the requested digest exists and the timestamps of the digest<br>\nand target files are equal. This option applies only to per target digest files and<br>\nnot to digest files for whole directories since multiple files normally get different<br>\ntimestamps while they are copied. The option \"Apply target file timestamp\"<br> should be enabled here, too.<br>\n</html>");
    this.checkBoxSkipTimestampXML_I18N.setSelected(true);
    this.checkBoxSkipTimestampXML_I18N.setName("checkBoxSkipTimestampXML_I18N");
    this.refreshXmlPanel.add(this.checkBoxSkipTimestampXML_I18N, new TableLayoutConstraints(1, 2, 2, 2, 0, 2));

    this.checkBoxSkipEntrySizeXML_I18N.setText("XML entry file sizes match");
    this.checkBoxSkipEntrySizeXML_I18N.setToolTipText("Target is skipped if the requested digest exists and the original file size inside the XML digest file matches the current target file size");
    this.checkBoxSkipEntrySizeXML_I18N.setSelected(true);
    this.checkBoxSkipEntrySizeXML_I18N.setName("checkBoxSkipEntrySizeXML_I18N");
    this.refreshXmlPanel.add(this.checkBoxSkipEntrySizeXML_I18N, new TableLayoutConstraints(1, 3, 2, 3, 0, 2));

    this.checkBoxSkipEntryTimestampXML_I18N.setText("XML entry timestamps match");
    this.checkBoxSkipEntryTimestampXML_I18N.setToolTipText("Target is skipped if the requested digest exists and the timestamp inside the XML digest file matches the timestamp of the target file");
    this.checkBoxSkipEntryTimestampXML_I18N.setSelected(true);
    this.checkBoxSkipEntryTimestampXML_I18N.setName("checkBoxSkipEntryTimestampXML_I18N");
    this.refreshXmlPanel.add(this.checkBoxSkipEntryTimestampXML_I18N, new TableLayoutConstraints(1, 4, 2, 4, 0, 2));

    this.checkBoxRefreshIgnoreMissing_I18N.setText("Ignore missing intermediates");
    this.checkBoxRefreshIgnoreMissing_I18N.setToolTipText("Do not process target files where digests could be found but expected intermediates are missing (Digester XML only)");
    this.checkBoxRefreshIgnoreMissing_I18N.setSelected(true);
    this.checkBoxRefreshIgnoreMissing_I18N.setName("checkBoxRefreshIgnoreMissing_I18N");
    this.refreshXmlPanel.add(this.checkBoxRefreshIgnoreMissing_I18N, new TableLayoutConstraints(1, 5, 2, 5, 0, 2));

    this.refreshXmlGroupPanel.add(this.refreshXmlPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));

    this.refreshPanel.add(this.refreshXmlGroupPanel, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));

    // Unlike the other tabs, this scroll pane is a field, so it stays reachable after layout.
    this.refreshScrollPane.setViewportView(this.refreshPanel);

    this.tabbedPane.addTab("Refresh", this.refreshScrollPane);

    add(this.tabbedPane, "Center");

    panel5.setName("panel5");
    // 0 is FlowLayout.LEFT, so the buttons line up from the left edge.
    panel5.setLayout(new FlowLayout(0));

    this.buttonGenerate_I18N.setText("Generate");
    this.buttonGenerate_I18N.setToolTipText("Please select files and/or directories and start generation");
    this.buttonGenerate_I18N.setName("buttonGenerate_I18N");
    panel5.add(this.buttonGenerate_I18N);

    this.buttonRefresh_I18N.setText("Refresh");
    this.buttonRefresh_I18N.setToolTipText("Analyze existing digest files and process target files only if required");
    this.buttonRefresh_I18N.setName("buttonRefresh_I18N");
    panel5.add(this.buttonRefresh_I18N);

    buttonBar.setFloatable(false);
    buttonBar.setName("toolBar");

    this.buttonCLIArgs_I18N.setToolTipText("Generate call for the command line version of Digester based on the current settings");

    this.buttonCLIArgs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/console_16.png")));

    // The action command cliargs is the prefix of the popup item commands built in the
    // constructor; changing it changes those commands too.
    this.buttonCLIArgs_I18N.setActionCommand("cliargs");
    this.buttonCLIArgs_I18N.setName("buttonCLIArgs_I18N");
    buttonBar.add(this.buttonCLIArgs_I18N);

    this.buttonAnt_I18N.setToolTipText("Generate Ant build script tags based on the current settings");

    this.buttonAnt_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/ant_16.png")));

    // Likewise, ant prefixes the commands of this button's two popup items.
    this.buttonAnt_I18N.setActionCommand("ant");
    this.buttonAnt_I18N.setName("buttonAnt_I18N");
    buttonBar.add(this.buttonAnt_I18N);

    panel5.add(buttonBar);

    add(panel5, "South");

    // Groups make each radio set mutually exclusive: file mode, signature format, intermediate
    // mode and refresh scope.
    ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(this.radioButtonNoFiles_I18N);
    buttonGroup1.add(this.radioButtonFiles_I18N);

    ButtonGroup buttonGroup2 = new ButtonGroup();
    buttonGroup2.add(this.radioButtonPGPASCII_I18N);
    buttonGroup2.add(this.radioButtonPGPBinary_I18N);

    ButtonGroup buttonGroup3 = new ButtonGroup();
    buttonGroup3.add(this.radioButtonNoIntermediates_I18N);
    buttonGroup3.add(this.radioButtonLinear_I18N);
    buttonGroup3.add(this.radioButtonExponential_I18N);

    ButtonGroup buttonGroup4 = new ButtonGroup();
    buttonGroup4.add(this.radioButtonRefreshWriteFormats_I18N);
    buttonGroup4.add(this.radioButtonRefreshAllFormats_I18N);
  }
}
