/*
 * Builds a wizard page where the user names a sync mapping, picks a generate template and ticks
 * digest file formats. The checkbox state for each template lives in the wizard's templateCache,
 * keyed by template id. loadCheckBoxes copies the entry for wizard.currentId into the boxes, and
 * saveCheckBoxes writes the boxes into an Options object. refresh does its work off the Swing
 * event thread: on the first call with no current id it fills the template chooser and creates a
 * new, uniquely named template entry, and every call re-validates the page. Checkbox and combobox
 * changes reach itemStateChanged, which calls switchSource on a new template selection and then
 * runs validateInput to enable dependent options and the Next or Finish button.
 */
package com.lf.digester.algorithms;

import com.lf.commons.config.Options;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.gui.DefaultButtonBinder;
import com.lf.commons.ui.IconCache;
import com.lf.commons.swing.TextValidator;
import com.lf.commons.ui.widgets.TemplateComboBox;
import com.lf.commons.gui.validation.UniqueNameValidator;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGeneratorPanel;
import com.lf.digester.sync.SyncPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileObject;

/**
 * Wizard page for the sync mapping name, the generate template and the format options.
 * 
 */
public class SyncMappingPage extends JPanel implements Localizable, WizardPage, ItemListener {

  /**
   * Resource URL of the page icon; getIcon passes its string form to the shared IconCache.
   */
  static private final java.net.URL iconUrl = SyncMappingPage.class.getResource("/com/lf/digester/resource/calculator_16.png");

  /**
   * Set only by the wizard constructor; refresh, loadCheckBoxes, validateInput and
   * itemStateChanged all dereference it and need it to be non-null.
   */
  private SyncWizard wizard = null;

  /**
   * The page that follows this one, set by setParent; while it is null this page is the last one,
   * so validateInput offers Finish instead of Next.
   */
  private WizardPage linkedPage = null;

  /**
   * Checks textFieldName_I18N against the template names collected from wizard.sourceStore;
   * refresh rebuilds it so that templates created after construction are included.
   */
  private TextValidator nameValidator = null;

  /**
   * Number of refresh calls that have run the full path; only its zero value is used, to attach
   * the default button binder once from refresh.
   */
  private int initCount = 0;

  /**
   * Package-visible counter that gates the invalid marking in validateInput; nothing in this class
   * changes it, so the name field is not marked until another class raises it to 1 or more.
   */
  int keyCount = 0;

  /**
   * Wizard page, shown when using the sync wizard
   */
  public SyncMappingPage() throws InstantiationException {
    // The components are built first so that a GUI builder can render the page; outside design
    // time the constructor then throws, because the page cannot work without a wizard.
    initComponents();

    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  /**
   * Normal constructor: builds the components, replaces their builder texts with localized
   * strings, wires listeners and checkbox groups in the format panel, and seeds the name validator
   * from the source store's template names.
   */
  public SyncMappingPage(final SyncWizard wizard) {
    initComponents();

    // In a GUI builder only the bare layout is shown; localization, listeners and the wizard's
    // stores are skipped.
    if (Beans.isDesignTime()) {
      return;
    }

    Messages.localize(this, SyncMappingPage.class);
    // Replaces the hard-coded titled border from initComponents with the localized border text
    // that SyncPanel also uses.
    formatPanel.setBorder(new TitledBorder(Messages.getString(SyncPanel.class, "BORDER_FORMATS")));

    this.wizard = wizard;

    // The format tooltips are read from DigestGeneratorPanel's message keys, so both screens show
    // the same wording.
    String tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxGNUTarget.tooltip");
    checkBoxGNUTarget_I18N.setToolTipText(tip);

    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxGNUDir.tooltip");
    checkBoxGNUDir_I18N.setToolTipText(tip);

    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxBSDTarget.tooltip");
    checkBoxBSDTarget_I18N.setToolTipText(tip);

    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxBSDDir.tooltip");
    checkBoxBSDDir_I18N.setToolTipText(tip);

    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxPGPTarget.tooltip");
    checkBoxPGPTarget_I18N.setToolTipText(tip);

    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxXMLTarget.tooltip");
    checkBoxXMLTarget_I18N.setToolTipText(tip);

    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxXMLDir.tooltip");
    checkBoxXMLDir_I18N.setToolTipText(tip);

    String label = Messages.getString(DigestGeneratorPanel.class, "checkBoxSubdirs.text");
    tip = Messages.getString(DigestGeneratorPanel.class, "checkBoxSubdirs.tooltip");
    checkBoxSubdirs_I18N.setText(label);
    checkBoxSubdirs_I18N.setToolTipText(tip);

    // The intermediates texts come from this page's own keys, looked up by its runtime class.
    label = Messages.getString(this.getClass(), "CHECKBOX_INTERMEDATES_TEXT");
    tip = Messages.getString(this.getClass(), "CHECKBOX_INTERMEDATES_TOOLTIP");
    checkBoxIntermediates_I18N.setText(label);
    checkBoxIntermediates_I18N.setToolTipText(tip);

    // add item-listener to all checkboxes
    Vector l = new Vector(0);
    // Every checkbox inside formatPanel, including subdirs and intermediates, reports to
    // itemStateChanged, so any tick re-validates the page.
    ComponentCollector.collectComponents(formatPanel, l, JCheckBox.class.getName());

    for (Iterator iter = l.iterator(); iter.hasNext();) {
      JCheckBox cb = (JCheckBox) iter.next();

      cb.addItemListener(this);
    }

    // special treatment for all format checkboxes except two
    l.removeAllElements();
    // A second fresh collection is needed because l was just emptied; the subdirs and
    // intermediates boxes are removed before binding, which leaves only the seven format
    // checkboxes in the group.
    Vector l1 = new Vector(0);
    ComponentCollector.collectComponents(formatPanel, l1, JCheckBox.class.getName());
    l1.remove(checkBoxSubdirs_I18N);
    l1.remove(checkBoxIntermediates_I18N);
    ComponentCollector.bindGroup(l1);

    // select the chooser's toggle button initially
    templateChooser.getToggleButton().setSelected(true);
    // Keeps the wizard's templateCache in step with adds, deletes and renames made through the
    // chooser.
    templateChooser.addTemplateListener(new TemplateEventListener(this, this.wizard));

    // GNU and BSD are paired per column: the per-target pair and the per-directory pair are each
    // passed as a separate exclusive set.
    ComponentCollector.makeMutuallyExclusive(new JCheckBox[] { this.checkBoxGNUTarget_I18N, this.checkBoxBSDTarget_I18N });
    ComponentCollector.makeMutuallyExclusive(new JCheckBox[] { this.checkBoxGNUDir_I18N, this.checkBoxBSDDir_I18N });

    // Collects the template names already in the source store into an array that starts with one
    // empty-string element; refresh rebuilds the same array.
    Hashtable templates = this.wizard.sourceStore.getTemplates();
    String[] existingNames = { "" };
    for (Enumeration e = templates.keys(); e.hasMoreElements();) {
      String templateName = (String) e.nextElement();
      existingNames = (String[]) ArrayUtils.append(existingNames, templateName);
    }

    nameValidator = new UniqueNameValidator(existingNames);

    // Key events on the name field go to NameKeyListener, which receives this page.
    textFieldName_I18N.addKeyListener(new NameKeyListener(this));
    new DefaultButtonBinder(textFieldName_I18N);
  }

  // ----------------------- interface WizardPage ------------------------

  public String getTitle() {
    return Messages.getString(SyncMappingPage.class, "TITLE");
  }

  public String getOverviewText() {
    return Messages.getString(SyncMappingPage.class, "OVERVIEW_TEXT");
  }

  public ImageIcon getIcon() {
    return IconCache.getInstance().request(iconUrl.toString());
  }

  public Component getComponent() {
    return this;
  }

  /**
   * No wizard context is stored; the page reaches the wizard through the reference given to its
   * constructor.
   */
  public void setListener(Wizard context) {
  }

  public void refresh() {
    // When called on the event dispatch thread, refresh only starts a worker thread whose
    // GenerateTask calls refresh again. The real work therefore runs off that thread, and it is
    // the second call that takes the branches below.
    if (SwingUtilities.isEventDispatchThread()) {
      // run the generation outside of the event dispatch thread
      Thread t = new Thread(new GenerateTask(this), "[digester] Generate Page");
      t.start();
      return;
    }

    // A null currentId means the page has not been set up yet; this block assigns currentId, so
    // later refresh calls skip it.
    if (wizard.currentId == null) {
      // first time initialization

      // fill combobox with entries from other templates
      Hashtable templates = wizard.targetStore.copyAllTemplates();
      String[] names = new String[0];
      for (Enumeration e = templates.keys(); e.hasMoreElements();) {
        String templateName = (String) e.nextElement();
        names = (String[]) ArrayUtils.append(names, templateName);

        if (!templateName.equals("<Default>")) {
          templateChooser.addTemplate(templateName, templateName);
        }

        wizard.templateCache.put(templateName, wizard.targetStore.getStoredSettings(templateName, true));
      }

      // The new template's name is the localized NEW_TEMPLATE text made unique against names; it
      // is then added to the chooser and selected.
      wizard.currentId = StringUtils.createUniqueName(Messages.getString(SyncWizard.class, "NEW_TEMPLATE"),//$NON-NLS-1$
        names);
      templateChooser.addTemplate(wizard.currentId, wizard.currentId);
      templateChooser.selectTemplate(wizard.currentId);

      // use default options since we don't know better
      Options options = wizard.targetStore.getDefaultSettings();
      wizard.templateCache.put(wizard.currentId, options);

      // Sources may be java.io.File or VFS FileObject, and the scan stops at the first directory
      // or folder. Example: sources [a.txt, dir/] set hasSubdirs to true at index 1, while plain
      // files alone leave it false.
      Object sources[] = wizard.sourcesPage.getSources();
      boolean hasSubdirs = false;
      for (int i = 0; i < sources.length; i++) {
        if (sources[i] instanceof File) {
          if (((File) sources[i]).isDirectory()) {
            hasSubdirs = true;
            break;
          }
        } else if (FileObjects.isFolder((FileObject) sources[i], false)) {
          hasSubdirs = true;
          break;
        }
      }

      options.putBoolean("checkBoxSubdirs", hasSubdirs);

      // This must run after the cache entry above exists, because loadCheckBoxes reads
      // templateCache for currentId.
      this.loadCheckBoxes();

      // The listener is registered only after the initial selectTemplate, so the setup selection
      // does not reach itemStateChanged and call switchSource.
      templateChooser.addItemListener(this);
    }

    // Runs on every refresh, so dependent options and Next/Finish match the current checkboxes
    // even when the setup block is skipped.
    this.validateInput();

    // The validator is rebuilt from the source store so that templates created since the last
    // refresh count as taken.
    Hashtable templates = wizard.sourceStore.getTemplates();
    String[] existingNames = { "" };
    for (Enumeration e = templates.keys(); e.hasMoreElements();) {
      String templateName = (String) e.nextElement();
      existingNames = (String[]) ArrayUtils.append(existingNames, templateName);
    }

    nameValidator = new UniqueNameValidator(existingNames);

    // initCount is 0 only on the first refresh that gets this far, so this binder is attached from
    // here once.
    if (initCount == 0) {
      new DefaultButtonBinder(textFieldName_I18N);
    }

    initCount++;
  }

  /**
   * Copies the nine flags of the template cached under currentId into the checkboxes; that entry
   * must exist. Missing keys default to unchecked, except intermediates, which defaults to
   * checked.
   */
  protected void loadCheckBoxes() {
    Options options = (Options) this.wizard.templateCache.get(this.wizard.currentId);

    this.checkBoxGNUTarget_I18N.setSelected(options.getBoolean("checkBoxGNUTarget", false));
    this.checkBoxGNUDir_I18N.setSelected(options.getBoolean("checkBoxGNUDir", false));
    this.checkBoxBSDTarget_I18N.setSelected(options.getBoolean("checkBoxBSDTarget", false));
    this.checkBoxBSDDir_I18N.setSelected(options.getBoolean("checkBoxBSDDir", false));
    this.checkBoxPGPTarget_I18N.setSelected(options.getBoolean("checkBoxPGPTarget", false));
    this.checkBoxXMLTarget_I18N.setSelected(options.getBoolean("checkBoxXMLTarget", false));
    this.checkBoxXMLDir_I18N.setSelected(options.getBoolean("checkBoxXMLDir", false));
    this.checkBoxSubdirs_I18N.setSelected(options.getBoolean("checkBoxSubdirs", false));
    this.checkBoxIntermediates_I18N.setSelected(options.getBoolean("checkBoxIntermediates", true));
  }

  /**
   * Writes the same nine keys that loadCheckBoxes reads, so a save followed by a load round-trips
   * the page; other keys in options are left alone.
   */
  protected void saveCheckBoxes(Options options) {
    options.putBoolean("checkBoxGNUTarget", this.checkBoxGNUTarget_I18N.isSelected());
    options.putBoolean("checkBoxGNUDir", this.checkBoxGNUDir_I18N.isSelected());
    options.putBoolean("checkBoxBSDTarget", this.checkBoxBSDTarget_I18N.isSelected());
    options.putBoolean("checkBoxBSDDir", this.checkBoxBSDDir_I18N.isSelected());
    options.putBoolean("checkBoxPGPTarget", this.checkBoxPGPTarget_I18N.isSelected());
    options.putBoolean("checkBoxXMLTarget", this.checkBoxXMLTarget_I18N.isSelected());
    options.putBoolean("checkBoxXMLDir", this.checkBoxXMLDir_I18N.isSelected());
    options.putBoolean("checkBoxSubdirs", this.checkBoxSubdirs_I18N.isSelected());
    options.putBoolean("checkBoxIntermediates", this.checkBoxIntermediates_I18N.isSelected());
  }

  /**
   * Returns the chosen file formats (the check boxes of the page) as options.
   */
  public Options getFormatOptions() {
    // Starts from a fresh Options object, so the result holds exactly the nine checkbox keys and
    // nothing from the template cache.
    Options options = new Options();
    saveCheckBoxes(options);
    return options;
  }

  /**
   * Check the name and if checkboxes are selected
   */
  protected boolean validateInput() {
    // The result of the name check drives Next/Finish on every call, but the invalid marking is
    // shown only once keyCount is at least 1.
    boolean nameValidated = nameValidator.validate(this.textFieldName_I18N);
    if (keyCount >= 1) {
      ComponentCollector.markInvalid(this.textFieldName_I18N, !nameValidated);
    }

    // hashing
    boolean anyHashingSelected = this.checkBoxGNUTarget_I18N.isSelected() || this.checkBoxGNUDir_I18N.isSelected()
      || this.checkBoxBSDTarget_I18N.isSelected() || this.checkBoxBSDDir_I18N.isSelected()
      || this.checkBoxPGPTarget_I18N.isSelected() || this.checkBoxXMLTarget_I18N.isSelected()
      || this.checkBoxXMLDir_I18N.isSelected();

    // file extraction
    boolean anyFileOptionSelected = this.checkBoxGNUTarget_I18N.isSelected() || this.checkBoxGNUDir_I18N.isSelected()
      || this.checkBoxBSDTarget_I18N.isSelected() || this.checkBoxBSDDir_I18N.isSelected()
      || this.checkBoxXMLTarget_I18N.isSelected() || this.checkBoxXMLDir_I18N.isSelected();

    // signature checking?
    boolean anyPgpOptionSelected = this.checkBoxPGPTarget_I18N.isSelected();

    // intermediate hashes for .xml files
    boolean anyXmlOptionSelected = this.checkBoxXMLTarget_I18N.isSelected() || this.checkBoxXMLDir_I18N.isSelected();

    // Example: with only PGP ticked, hashing is true, file is false, pgp is true and xml is false.
    // Intermediates is disabled, file options are turned off and PGP options are turned on in the
    // options page.
    checkBoxIntermediates_I18N.setEnabled(anyXmlOptionSelected);

    this.wizard.optionsPage.setFileOptionsEnabled(anyFileOptionSelected);
    this.wizard.optionsPage.setPgpOptionsEnabled(anyPgpOptionSelected);

    // At most one of Next and Finish is enabled: Next when a following page is linked, Finish when
    // this is the last page, and neither while the name fails validation.
    this.wizard.setNextEnabled(this.linkedPage != null && nameValidated);
    this.wizard.setFinishEnabled(this.linkedPage == null && nameValidated);
    // Returns whether any of the seven format checkboxes is ticked; the enabling above does not
    // depend on this value.
    return anyHashingSelected;
  }

  public void onReset() {
  }

  public void onActivate() {
    // NOP
  }

  public void onDeactivate() {
    // NOP
  }

  public WizardPage getParentPage() {
    // Returns linkedPage, the page that decides between Next and Finish in validateInput.
    return this.linkedPage;
  }

  public WizardPage[] getParents() {
    // A two-element array whose second entry is always null; the first entry is null too when no
    // page is linked.
    return new WizardPage[] { this.linkedPage, null };
  }

  public Options getSelection() {
    // Always returns a new, empty Options; the page's format choices are available from
    // getFormatOptions.
    return new Options();
  }

  /**
   * Sets the page following this one.
   */
  public void setParent(final WizardPage page) {
    this.linkedPage = page;
  }

  /**
   * Restores the components of this page from an options object.
   * 
   * @param namespace
   *          key prefix
   * @param settings
   *          options object
   */
  public void loadSettings(final String namespace, final Options settings) {
    // Only the chooser's toggle button and the Refresh checkbox are stored under the namespace;
    // the format checkboxes are kept per template in templateCache.
    I18nBinder.load(namespace, settings, this.templateChooser.getToggleButton(), "toggleButtonSort");

    I18nBinder.load(namespace, settings, this.checkBoxRefresh_I18N, "checkBoxRefresh");
  }

  /**
   * Read properties from the components of this page and store it in an options object.
   * 
   * @param namespace
   *          key prefix
   * @param settings
   *          options object
   */
  public void saveSettings(final String namespace, final Options settings) {
    // Uses the same two keys as loadSettings, so the values round-trip.
    I18nBinder.save(namespace, settings, this.templateChooser.getToggleButton(), "toggleButtonSort");

    I18nBinder.save(namespace, settings, this.checkBoxRefresh_I18N, "checkBoxRefresh");
  }

  public void onLoad(final AppWindow parent, final String prefsPrefix) {
  }

  public void onSave(final AppWindow parent, final String prefsPrefix) {
  }

  private JPanel contentPanel;

  private JPanel namePanel;

  private JLabel labelName_I18N;

  protected JTextField textFieldName_I18N;

  private JLabel labelTemplate_I18N;

  private JPanel refreshPanel;

  protected TemplateComboBox templateChooser;

  protected JCheckBox checkBoxRefresh_I18N;

  private JPanel formatPanel;

  private JLabel labelPerTarget_I18N;

  private JLabel labelPerDirectory_I18N;

  private JLabel labelGNUFile_I18N;

  protected JCheckBox checkBoxGNUTarget_I18N;

  protected JCheckBox checkBoxGNUDir_I18N;

  private JLabel labelBSDFile_I18N;

  protected JCheckBox checkBoxBSDTarget_I18N;

  protected JCheckBox checkBoxBSDDir_I18N;

  private JLabel labelPGPFile_I18N;

  protected JCheckBox checkBoxPGPTarget_I18N;

  private JLabel labelXMLFile_I18N;

  protected JCheckBox checkBoxXMLTarget_I18N;

  protected JCheckBox checkBoxXMLDir_I18N;

  protected JCheckBox checkBoxSubdirs_I18N;

  protected JCheckBox checkBoxIntermediates_I18N;

  private void initComponents() {
    // Builds the component tree: a borderless scroll pane holds contentPanel, which stacks
    // namePanel above formatPanel. The texts and tooltips set here are builder defaults, and the
    // wizard constructor replaces several of them.
    JScrollPane scrollPane1 = new JScrollPane();
    contentPanel = new JPanel();
    namePanel = new JPanel();
    labelName_I18N = new JLabel();
    textFieldName_I18N = new JTextField();
    labelTemplate_I18N = new JLabel();
    refreshPanel = new JPanel();
    templateChooser = new TemplateComboBox();
    checkBoxRefresh_I18N = new JCheckBox();
    formatPanel = new JPanel();
    labelPerTarget_I18N = new JLabel();
    labelPerDirectory_I18N = new JLabel();
    labelGNUFile_I18N = new JLabel();
    checkBoxGNUTarget_I18N = new JCheckBox();
    checkBoxGNUDir_I18N = new JCheckBox();
    labelBSDFile_I18N = new JLabel();
    checkBoxBSDTarget_I18N = new JCheckBox();
    checkBoxBSDDir_I18N = new JCheckBox();
    labelPGPFile_I18N = new JLabel();
    checkBoxPGPTarget_I18N = new JCheckBox();
    labelXMLFile_I18N = new JLabel();
    checkBoxXMLTarget_I18N = new JCheckBox();
    checkBoxXMLDir_I18N = new JCheckBox();
    checkBoxSubdirs_I18N = new JCheckBox();
    checkBoxIntermediates_I18N = new JCheckBox();

    // ======== this ========
    setBorder(null);
    setLayout(new BorderLayout());

    // ======== scrollPane1 ========
    {
      scrollPane1.setViewportBorder(null);
      scrollPane1.setBorder(null);

      // ======== contentPanel ========
      {
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        // One filling column and two rows of preferred height, namePanel in row 0 and formatPanel
        // in row 1, 20 pixels apart.
        contentPanel.setLayout(new TableLayout(new double[][] {
            { TableLayout.FILL },
            { TableLayout.PREFERRED, TableLayout.PREFERRED } }));
        ((TableLayout) contentPanel.getLayout()).setVGap(20);

        // ======== namePanel ========
        {
          namePanel.setBorder(new EmptyBorder(5, 5, 0, 5));
          // Column 0 has zero width, column 1 holds the labels and column 2 fills with the name
          // field or the refreshPanel; row 0 is the name and row 1 the template.
          namePanel.setLayout(new TableLayout(new double[][] {
              { 0, TableLayout.PREFERRED, TableLayout.FILL },
              { TableLayout.PREFERRED, TableLayout.PREFERRED } }));
          ((TableLayout) namePanel.getLayout()).setHGap(5);
          ((TableLayout) namePanel.getLayout()).setVGap(5);

          // ---- labelName_I18N ----
          labelName_I18N.setText("Sync mapping name:");
          labelName_I18N.setToolTipText("Here you can specify a name for the new sync mapping, requires to be unique ");
          namePanel.add(labelName_I18N, new TableLayoutConstraints(1, 0, 1, 0,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          // ---- textFieldName_I18N ----
          textFieldName_I18N.setColumns(30);
          textFieldName_I18N.setToolTipText("Here you can specify a name for the new sync mapping, requires to be unique ");
          namePanel.add(textFieldName_I18N, new TableLayoutConstraints(2, 0, 2, 0,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          // ---- labelTemplate_I18N ----
          labelTemplate_I18N.setText("Generate template:");
          labelTemplate_I18N.setToolTipText("Please choose a generate/refresh template to be executed before the synchronization (optional)");
          namePanel.add(labelTemplate_I18N, new TableLayoutConstraints(1, 1, 1, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

          // ======== refreshPanel ========
          {
            refreshPanel.setBorder(new EmptyBorder(5, 0, 0, 5));
            // The chooser sits in column 0 and the Refresh checkbox in column 2, with a fixed
            // 10-pixel spacer column between them.
            refreshPanel.setLayout(new TableLayout(new double[][] {
                { TableLayout.PREFERRED, 10, TableLayout.PREFERRED },
                { TableLayout.PREFERRED } }));
            ((TableLayout) refreshPanel.getLayout()).setHGap(5);
            ((TableLayout) refreshPanel.getLayout()).setVGap(5);
            refreshPanel.add(templateChooser, new TableLayoutConstraints(0, 0, 0, 0,
                TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            // ---- checkBoxRefresh_I18N ----
            checkBoxRefresh_I18N.setText("Refresh");
            checkBoxRefresh_I18N.setToolTipText("Enable this flag to execute the generate template in refresh mode");
            // Refresh starts ticked; loadSettings may overwrite it from stored settings.
            checkBoxRefresh_I18N.setSelected(true);
            refreshPanel.add(checkBoxRefresh_I18N, new TableLayoutConstraints(2, 0, 2, 0,
                TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
          }
          namePanel.add(refreshPanel, new TableLayoutConstraints(2, 1, 2, 1,
              TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        contentPanel.add(namePanel, new TableLayoutConstraints(0, 0, 0, 0,
            TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        // ======== formatPanel ========
        {
          formatPanel.setBorder(new TitledBorder("Format Options"));
          // Columns are a zero-width edge, row labels, Source/Target boxes, Directory boxes, a
          // filler and another zero-width edge. Rows 0 to 4 are the header and the GNU, BSD, PGP
          // and XML lines, row 5 is a 5-pixel gap, rows 6 and 7 hold the subdirs and intermediates
          // boxes, and row 8 is a bottom gap.
          formatPanel.setLayout(new TableLayout(new double[][] {
              { 0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, 0 },
              { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.PREFERRED, 5 } }));
          ((TableLayout) formatPanel.getLayout()).setHGap(10);
          ((TableLayout) formatPanel.getLayout()).setVGap(5);

          // ---- labelPerTarget_I18N ----
          labelPerTarget_I18N.setText("Source/Target");
          formatPanel.add(labelPerTarget_I18N, new TableLayoutConstraints(2, 0, 2, 0,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- labelPerDirectory_I18N ----
          labelPerDirectory_I18N.setText("Directory");
          formatPanel.add(labelPerDirectory_I18N, new TableLayoutConstraints(3, 0, 3, 0,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- labelGNUFile_I18N ----
          labelGNUFile_I18N.setText("GNU file per");
          formatPanel.add(labelGNUFile_I18N, new TableLayoutConstraints(1, 1, 1, 1,
              TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

          // ---- checkBoxGNUTarget_I18N ----
          checkBoxGNUTarget_I18N.setToolTipText("Read MD5SUM-compliant files for each source/target file (and each algorithm)");
          formatPanel.add(checkBoxGNUTarget_I18N, new TableLayoutConstraints(2, 1, 2, 1,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- checkBoxGNUDir_I18N ----
          checkBoxGNUDir_I18N.setToolTipText("Read fully MD5SUM-compliant files on a directory basis");
          formatPanel.add(checkBoxGNUDir_I18N, new TableLayoutConstraints(3, 1, 3, 1,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- labelBSDFile_I18N ----
          labelBSDFile_I18N.setText("BSD file per");
          formatPanel.add(labelBSDFile_I18N, new TableLayoutConstraints(1, 2, 1, 2,
              TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

          // ---- checkBoxBSDTarget_I18N ----
          checkBoxBSDTarget_I18N.setToolTipText("Read fully BSD-compliant files for each source/target file (and each algorithm)");
          formatPanel.add(checkBoxBSDTarget_I18N, new TableLayoutConstraints(2, 2, 2, 2,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- checkBoxBSDDir_I18N ----
          checkBoxBSDDir_I18N.setToolTipText("Read fully BSD-compliant files on a directory basis");
          formatPanel.add(checkBoxBSDDir_I18N, new TableLayoutConstraints(3, 2, 3, 2,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- labelPGPFile_I18N ----
          labelPGPFile_I18N.setText("PGP file per");
          formatPanel.add(labelPGPFile_I18N, new TableLayoutConstraints(1, 3, 1, 3,
              TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

          // ---- checkBoxPGPTarget_I18N ----
          checkBoxPGPTarget_I18N.setToolTipText("Read PGP signature files for each source/target file");
          // PGP has only a per-target box, so its Directory cell stays empty.
          formatPanel.add(checkBoxPGPTarget_I18N, new TableLayoutConstraints(2, 3, 2, 3,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- labelXMLFile_I18N ----
          labelXMLFile_I18N.setText("XML file per");
          formatPanel.add(labelXMLFile_I18N, new TableLayoutConstraints(1, 4, 1, 4,
              TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

          // ---- checkBoxXMLTarget_I18N ----
          checkBoxXMLTarget_I18N.setToolTipText("Read digester specific XML files for each source/target file (containing all algorithms)");
          formatPanel.add(checkBoxXMLTarget_I18N, new TableLayoutConstraints(2, 4, 2, 4,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- checkBoxXMLDir_I18N ----
          checkBoxXMLDir_I18N.setToolTipText("Read digester specific XML files on a directory basis");
          formatPanel.add(checkBoxXMLDir_I18N, new TableLayoutConstraints(3, 4, 3, 4,
              TableLayoutConstraints.CENTER, TableLayoutConstraints.FULL));

          // ---- checkBoxSubdirs_I18N ----
          checkBoxSubdirs_I18N.setText("Include sub-directories");
          checkBoxSubdirs_I18N.setToolTipText("Process sub-directories automatically?");
          // Spans columns 1 to 4 so the long label is not squeezed into a single checkbox column.
          formatPanel.add(checkBoxSubdirs_I18N, new TableLayoutConstraints(1, 6, 4, 6,
              TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

          // ---- checkBoxIntermediates_I18N ----
          checkBoxIntermediates_I18N.setText("Intermediate digests");
          checkBoxIntermediates_I18N.setToolTipText("Create intermediate digests for Digester XML files?");
          formatPanel.add(checkBoxIntermediates_I18N, new TableLayoutConstraints(1, 7, 4, 7,
              TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
        }
        contentPanel.add(formatPanel, new TableLayoutConstraints(0, 1, 0, 1,
            TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      }
      scrollPane1.setViewportView(contentPanel);
    }
    add(scrollPane1, BorderLayout.CENTER);
  }

  /**
   * Handles both format checkbox changes and template chooser selections, telling them apart by
   * the event source.
   */
  @Override
  public void itemStateChanged(final ItemEvent e) {
    // the chooser's toggle button changed its state?
    if (e.getSource() == templateChooser.getComboBox()) {
      // ignore deselection
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        // don't do anything
        return;
      }

      // show new configuration to the user
      this.wizard.switchSource();
    }

    // verify selection
    this.validateInput();
  }
}
