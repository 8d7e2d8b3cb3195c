/*
 * Shows and stores the document options: which documents appear at start, what happens to changed
 * files on close, and limits on the number of open files and on file size. At runtime the Swing
 * components are built lazily: activate calls ensureInitialized, which builds, translates and
 * wires them once, and the constructor builds them only inside a visual designer. save and load
 * pass through to saveState and restoreState, which persist each component through ComponentParams
 * under a caller prefix. The static helpers read and write keys built from the same component
 * names, so other code can query the modes without creating the panel. Instance methods that touch
 * components need ensureInitialized to have run, because the component fields stay null until
 * then.
 */
package com.lf.commons.document.options;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.framework.pages.OptionsPage;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentListUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.TextFilter;
import com.lf.commons.ui.validation.IntegerValidator;
import com.lf.commons.ui.validation.SizeValidator;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * One page in an options dialog. It is also a config listener and an item listener, though those
 * callbacks here do nothing or have empty bodies.
 */
public class DocumentOptionsPanel extends JPanel implements OptionsPage, ConfigListener, ItemListener
{
  //======================================================
  // Data
  //======================================================

  public static URL documentIcon_I18N = DocumentOptionsPanel.class.getResource("/com/lf/commons/resource/document_16.png");

  /**
   * Close actions use the values 1 to 3 and initial-document modes use 10 and 11, so the two
   * ranges never overlap. The static load and save helpers map each value to exactly one
   * radio-button key.
   */
  public static int ACTION_ASK = 1;
  public static int ACTION_SAVE = 2;
  public static int ACTION_REJECT = 3;
  public static int ACTION_NONE = 10;
  public static int ACTION_RESTORE = 11;

  //======================================================
  // Data
  //======================================================

  protected boolean initialized = false;

  /**
   * Components that are collected by #countComponents.
   */
  protected Vector collectedComponents = null;

  /**
   * Stored by onStart; it is the window that shows this page.
   */
  protected AppWindow owner = null;

  /**
   * Both validators stay null until ensureInitialized runs, and validateInput calls accept on both
   * of them.
   */
  protected TextFilter maxFilesValidator = null;
  protected TextFilter maxLengthValidator = null;

  //======================================================
  // Components
  //======================================================

  private JPanel panelInitialDocuments_I18N;
  private JRadioButton radioButtonNone_I18N;
  private JRadioButton radioButtonRestore_I18N;
  private JPanel panelCloseAction_I18N;
  private JRadioButton radioButtonAsk_I18N;
  private JRadioButton radioButtonSave_I18N;
  private JRadioButton radioButtonReject_I18N;
  private JPanel panelDocumentLimits;
  private JLabel labelMaxFiles_I18N;
  /**
   * Holds the maximum file count as text. Its default is "25", and a numeric filter is installed
   * on it at initialization.
   */
  private JTextField textFieldMaxFiles_I18N;
  private JLabel labelMaxLength_I18N;
  /**
   * Holds the maximum size as text with an optional unit letter, defaulting to "5M", so it gets no
   * numeric filter.
   */
  private JTextField textFieldMaxLength_I18N;

  //======================================================
  // Methods
  //======================================================

  /**
   * Constructor. Builds the components only at design time.
   */
  public DocumentOptionsPanel()
  {
    // Outside a designer nothing is created here, so every component field stays null until
    // activate leads to ensureInitialized.
    if (Beans.isDesignTime())
    {
      buildUi();
    }
  }

  /**
   * Builds, translates and wires the components once.
   */
  protected void ensureInitialized()
  {
    // Repeated activate calls return here, so components, listeners and validators are created
    // only once per panel.
    if (initialized)
      return;

    // The flag is set before the build, so isInitialized already reports true while the remaining
    // wiring runs.
    initialized = true;

    buildUi();
    // Translates the panel's texts for this class. The three titled borders then get their titles
    // from message keys, which replace the literal titles set in buildUi.
    Messages.localize(this, DocumentOptionsPanel.class);
    BorderHelper.setBorderTitle(panelInitialDocuments_I18N, Messages.getString(getClass(), "BORDER_TITLE_INITIAL"));
    BorderHelper.setBorderTitle(panelCloseAction_I18N, Messages.getString(getClass(), "BORDER_TITLE_ACTION"));
    BorderHelper.setBorderTitle(panelDocumentLimits, Messages.getString(getClass(), "BORDER_TITLE_LIMITS"));

    // All five radio buttons report selection changes to this panel's itemStateChanged.
    radioButtonNone_I18N.addItemListener(this);
    radioButtonRestore_I18N.addItemListener(this);
    radioButtonAsk_I18N.addItemListener(this);
    radioButtonSave_I18N.addItemListener(this);
    radioButtonReject_I18N.addItemListener(this);

    // Runs the selection handler once for the starting selection, so the handler must accept a
    // null event.
    itemStateChanged(null);

    // validators

    this.maxFilesValidator = new IntegerValidator();
    // The count field uses an IntegerValidator and the size field uses a SizeValidator.
    // validateInput checks them in that order.
    this.maxLengthValidator = new SizeValidator();

    // Only the count field is restricted to digits, because the size field must accept unit
    // letters such as the M in "5M".
    ComponentUtils.installNumericFilter(textFieldMaxFiles_I18N, false);

    // A single listener instance, given this panel, watches the text documents of both limit
    // fields.
    DocumentLimitsListener listener = new DocumentLimitsListener(this);
    textFieldMaxFiles_I18N.getDocument().addDocumentListener(listener);
    textFieldMaxLength_I18N.getDocument().addDocumentListener(listener);
  }

  /**
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable
  {
    // Empties any list that countItems left behind and that releaseItems has not already cleared
    // and nulled.
    super.finalize();
    if (collectedComponents != null)
      collectedComponents.removeAllElements();
  }

  /**
   * Saves the state of these components.
   */
  @Override
  public void saveState(String prefix, Settings settings)
  {
    // Each component is stored under its name without the _I18N suffix. restoreState must use the
    // same names, and the static helpers build their keys from them too, for example prefix +
    // ":radioButtonNone.selected".
    ComponentParams.save(prefix, settings, radioButtonNone_I18N, "radioButtonNone");
    ComponentParams.save(prefix, settings, radioButtonRestore_I18N, "radioButtonRestore");
    ComponentParams.save(prefix, settings, radioButtonAsk_I18N, "radioButtonAsk");
    ComponentParams.save(prefix, settings, radioButtonSave_I18N, "radioButtonSave");
    ComponentParams.save(prefix, settings, radioButtonReject_I18N, "radioButtonReject");
    ComponentParams.save(prefix, settings, textFieldMaxFiles_I18N, "textFieldMaxFiles");
    ComponentParams.save(prefix, settings, textFieldMaxLength_I18N, "textFieldMaxLength");
  }

  /**
   * Loads the state of these components.
   */
  @Override
  public void restoreState(String prefix, Settings settings)
  {
    // Loads in the same order and under the same names as saveState; the components must already
    // exist.
    ComponentParams.load(prefix, settings, radioButtonNone_I18N, "radioButtonNone");
    ComponentParams.load(prefix, settings, radioButtonRestore_I18N, "radioButtonRestore");
    ComponentParams.load(prefix, settings, radioButtonAsk_I18N, "radioButtonAsk");
    ComponentParams.load(prefix, settings, radioButtonSave_I18N, "radioButtonSave");
    ComponentParams.load(prefix, settings, radioButtonReject_I18N, "radioButtonReject");
    ComponentParams.load(prefix, settings, textFieldMaxFiles_I18N, "textFieldMaxFiles");
    ComponentParams.load(prefix, settings, textFieldMaxLength_I18N, "textFieldMaxLength");
  }

  /**
   * Writes the default settings of this panel for the given initial and close modes.
   * prefix must not be null.
   */
  public static void saveDefaults(String prefix, Settings settings, int initialMode, int closeMode)
  {
    // Checked explicitly because string concatenation would otherwise quietly produce keys that
    // start with "null:".
    if (prefix == null)
      throw new NullPointerException();

    // Each group gets one boolean per button, true only for the matching mode. For example,
    // initialMode ACTION_RESTORE with closeMode ACTION_SAVE writes None=false, Restore=true,
    // Ask=false, Save=true, Reject=false. A value from the wrong range, such as ACTION_ASK as
    // initialMode, makes both initial keys false.
    settings.setBoolean(prefix + ":radioButtonNone.selected", initialMode == ACTION_NONE);
    settings.setBoolean(prefix + ":radioButtonRestore.selected", initialMode == ACTION_RESTORE);
    settings.setBoolean(prefix + ":radioButtonAsk.selected", closeMode == ACTION_ASK);
    settings.setBoolean(prefix + ":radioButtonSave.selected", closeMode == ACTION_SAVE);
    settings.setBoolean(prefix + ":radioButtonReject.selected", closeMode == ACTION_REJECT);
    // These defaults match the texts that buildUi puts into the two limit fields.
    settings.setString(prefix + ":textFieldMaxFiles.text", "25");
    settings.setString(prefix + ":textFieldMaxLength.text", "5M");
  }

  /**
   * Saves the state of these components to the options.
   */
  @Override
  public void save(String prefix, Options options)
  {
    // Options is handed over as a Settings, so the same key scheme covers both stores.
    saveState(prefix, options);
  }

  /**
   * Loads the state of these components from the options.
   */
  @Override
  public void load(String prefix, Options options)
  {
    restoreState(prefix, options);
  }

  /**
   * Nothing to do once the window has loaded its options.
   */
  @Override
  public void onLoad(AppWindow window, String prefix) { ; }

  /**
   * Nothing to do once the window has saved its options.
   */
  @Override
  public void onSave(AppWindow window, String prefix) { ; }

  /**
   * This implementation does nothing.
   */
  @Override
  public void beforeAction(ConfigEvent ev, String prefix) { ; }

  /**
   * This implementation does nothing.
   */
  @Override
  public void afterAction(ConfigEvent ev, String prefix) { ; }

  /**
   * Returns the translated display name.
   */
  @Override
  public String getOverviewText()
  {
    // The display name is looked up under the key TEXT, while getTitle uses the key TITLE.
    return Messages.getString(DocumentOptionsPanel.class, "TEXT");
  }

  /**
   * Returns the icon scaled to 32 pixels.
   */
  @Override
  public ImageIcon getLargeIcon()
  {
    // The large icon is the small document icon scaled to 32 pixels.
    return ComponentUtils.scaleIcon(getIcon(), 32);
  }

  /**
   * Returns the document icon.
   */
  @Override
  public ImageIcon getIcon()
  {
    // The cache is keyed by the icon URL's string form, and its result is cast to ImageIcon.
    return (ImageIcon) IconCache.getInstance().request(documentIcon_I18N.toString());
  }

  /**
   * Returns the translated title.
   */
  @Override
  public String getTitle()
  {
    return Messages.getString(DocumentOptionsPanel.class, "TITLE");
  }

  /**
   * This page is its own Swing component, so the dialog can add it directly.
   */
  @Override
  public Component asComponent()
  {
    return this;
  }

  /**
   * Collects the components of this container and returns their number.
   */
  @Override
  public synchronized int countItems(String prefix)
  {
    // Every call starts a fresh list, gathers the components below this panel, registers them
    // under prefix and returns how many were gathered.
    collectedComponents = new Vector(0);
    ComponentUtils.collectComponents(this, collectedComponents, null);
    ComponentListUtils.register(collectedComponents, prefix);
    return collectedComponents.size();
  }

  /**
   * Releases all previously collected components.
   */
  @Override
  public synchronized void releaseItems(String prefix)
  {
    // Must follow countItems with the same prefix, because it unregisters and empties the list
    // that call built. Both methods synchronize on the panel, so a count and a release never
    // interleave.
    ComponentListUtils.unregister(collectedComponents, prefix);

    collectedComponents.removeAllElements();
    collectedComponents = null;
  }

  /**
   * Returns true if the components have been initialized.
   */
  @Override
  public boolean isInitialized()
  {
    return initialized;
  }

  /**
   * The user input is checked here for validity and completeness. Returns true
   * if the given user input is valid.
   *
   * If the user input is invalid or incomplete the component is set to opaque and the background is set
   * to a rosy color. Otherwise the background is set to the current laf color.
   */
  @Override
  public boolean validateInput()
  {
    // Both fields first go back to the look-and-feel text background, so a pink mark from an
    // earlier failed check disappears once the input passes.
    Color originalColor = UIManager.getDefaults().getColor("TextField.background");
    textFieldMaxFiles_I18N.setBackground(originalColor);
    textFieldMaxLength_I18N.setBackground(originalColor);

    // Each test runs only if the previous one passed: a selection in each radio group, then the
    // count, then the size. So at most one field turns pink per call. For example, if the count is
    // rejected, the size field is not checked and keeps the normal background.
    boolean res = radioButtonNone_I18N.isSelected() || radioButtonRestore_I18N.isSelected();
    if (res)
      res = radioButtonAsk_I18N.isSelected() || radioButtonSave_I18N.isSelected() || radioButtonReject_I18N.isSelected();
    if (res)
    {
      res = maxFilesValidator.accept(textFieldMaxFiles_I18N);
      if (!res)
      {
        textFieldMaxFiles_I18N.setOpaque(true);
        textFieldMaxFiles_I18N.setBackground(Color.PINK);
      }
    }
    if (res)
    {
      res = maxLengthValidator.accept(textFieldMaxLength_I18N);
      if (!res)
      {
        textFieldMaxLength_I18N.setOpaque(true);
        textFieldMaxLength_I18N.setBackground(Color.PINK);
      }
    }
    return res;
  }

  /**
   * Sets the owner that brought this panel into the screen (ui).
   */
  @Override
  public void onStart(AppWindow owner, String prefix)
  {
    // Keeps the window that opened this page; nothing else here reads it.
    this.owner = owner;
  }

  /**
   * Does nothing.
   */
  @Override
  public void onStop(AppWindow owner, String prefix)
  {
    ;
  }

  /**
   * Calls {@link #ensureInitialized()}.
   */
  @Override
  public void activate()
  {
    // This is the runtime path that builds the components, and it has to run before load, save or
    // validateInput touch them.
    ensureInitialized();
  }

  /**
   * Does nothing.
   */
  @Override
  public void deactivate()
  {
  }

  /**
   * Does nothing.
   */
  @Override
  public void onReset()
  {
  }

  /**
   * Does nothing.
   */
  @Override
  public void onDispose()
  {
  }

  //======================================================
  // Static methods
  //======================================================

  /**
   * Loads the initial documents mode. Returns defaultValue if the value could not be loaded/found.
   */
  public static int loadInitialMode(String prefix, Settings settings, int defaultValue)
  {
    // The None key is checked before the Restore key, and the first true key decides the mode. If
    // both are false, or reading throws, the exception is printed and defaultValue is returned.
    try
    {
      if (settings.getBoolean(prefix + ":radioButtonNone.selected", false))
        return ACTION_NONE;
      if (settings.getBoolean(prefix + ":radioButtonRestore.selected", false))
        return ACTION_RESTORE;
      else
        return defaultValue;
    }
    catch (Exception ex) { ex.printStackTrace(); }
    return defaultValue;
  }

  /**
   * Saves the initial documents mode.
   */
  public static void saveInitialMode(String prefix, Settings settings, int value)
  {
    try
    {
      // Both keys are written so that a valid mode leaves exactly one of them true. Any other
      // value sets both to false, and loadInitialMode then falls back to its caller's default.
      settings.setBoolean(prefix + ":radioButtonNone.selected", value == ACTION_NONE);
      settings.setBoolean(prefix + ":radioButtonRestore.selected", value == ACTION_RESTORE);
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Loads the close action mode. Returns defaultValue if the value could not be loaded/found.
   */
  public static int loadCloseMode(String prefix, Settings settings, int defaultValue)
  {
    try
    {
      // Tested in the order Ask, Save, Reject, and the first true key wins. If none is true,
      // defaultValue is returned, as it is when reading throws.
      if (settings.getBoolean(prefix + ":radioButtonAsk.selected", false))
        return ACTION_ASK;
      if (settings.getBoolean(prefix + ":radioButtonSave.selected", false))
        return ACTION_SAVE;
      if (settings.getBoolean(prefix + ":radioButtonReject.selected", false))
        return ACTION_REJECT;
      else
        return defaultValue;
    }
    catch (Exception ex) { ex.printStackTrace(); }
    return defaultValue;
  }

  /**
   * Saves the close action mode.
   */
  public static void saveCloseMode(String prefix, Settings settings, int value)
  {
    try
    {
      // Writes all three keys, so a value other than 1, 2 or 3 clears the whole group.
      settings.setBoolean(prefix + ":radioButtonAsk.selected", value == ACTION_ASK);
      settings.setBoolean(prefix + ":radioButtonSave.selected", value == ACTION_SAVE);
      settings.setBoolean(prefix + ":radioButtonReject.selected", value == ACTION_REJECT);
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Loads the maximum number of files. Returns defaultValue if the value could not be loaded/found.
   */
  public static int loadMaxFiles(String prefix, Settings settings, int defaultValue)
  {
    try
    {
      // The count is stored as the field's text under the ".text" key. defaultValue is returned
      // only when getInt throws, in which case the stack trace is printed.
      return settings.getInt(prefix + ":textFieldMaxFiles.text");
    }
    catch (Exception ex) { ex.printStackTrace(); }
    return defaultValue;
  }

  /**
   * Saves the maximum number of files.
   */
  public static void saveMaxFiles(String prefix, Settings settings, int value)
  {
    try
    {
      settings.setInt(prefix + ":textFieldMaxFiles.text", value);
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Loads the maximum file size. Returns defaultValue if the value could not be loaded.
   */
  public static String loadMaxLength(String prefix, Settings settings, String defaultValue)
  {
    try
    {
      // The size stays a string such as "5M" and is not converted to bytes here. defaultValue is
      // returned only when the lookup or the cast throws.
      return (String) settings.get(prefix + ":textFieldMaxLength.text", String.class);
    }
    catch (Exception ex) { ex.printStackTrace(); }
    return defaultValue;
  }

  /**
   * Saves the maximum file size.
   */
  public static void saveMaxLength(String prefix, Settings settings, String value)
  {
    try
    {
      // Writes the same key that the size text field is saved under, so the panel shows this value
      // the next time it loads.
      settings.setString(prefix + ":textFieldMaxLength.text", value);
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  //======================================================
  // Methods
  //======================================================

  private void buildUi()
  {
    //----------------------------------------------------
    // INIT
    //----------------------------------------------------

    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    panelInitialDocuments_I18N = new JPanel();
    // The components are created first so that the layout code below can configure them and add
    // them to the panels.
    radioButtonNone_I18N = new JRadioButton();
    radioButtonRestore_I18N = new JRadioButton();
    panelCloseAction_I18N = new JPanel();
    radioButtonAsk_I18N = new JRadioButton();
    radioButtonSave_I18N = new JRadioButton();
    radioButtonReject_I18N = new JRadioButton();
    panelDocumentLimits = new JPanel();
    labelMaxFiles_I18N = new JLabel();
    textFieldMaxFiles_I18N = new JTextField();
    labelMaxLength_I18N = new JLabel();
    textFieldMaxLength_I18N = new JTextField();

    //======== this ========
    setBorder(new EmptyBorder(10, 5, 5, 5));
    // The outer table has one filling column and three rows sized to their content, one row for
    // each titled panel in rows 0, 1 and 2.
    setLayout(new TableLayout(new double[][] {
        {TableLayout.FILL},
        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)getLayout()).setHGap(10);
    ((TableLayout)getLayout()).setVGap(5);

    //======== panelInitialDocuments_I18N ========
    {
      panelInitialDocuments_I18N.setBorder(new TitledBorder("Initial Documents"));
      panelInitialDocuments_I18N.setLayout(new TableLayout(new double[][] {
          {TableLayout.PREFERRED, TableLayout.FILL},
          {TableLayout.PREFERRED, TableLayout.PREFERRED}}));

      //---- radioButtonNone_I18N ----
      radioButtonNone_I18N.setText("No documents");
      radioButtonNone_I18N.setToolTipText("Automatically start showing no documents at all (empty window)");
      // None starts selected, so the initial-documents group already passes the selection test in
      // validateInput.
      radioButtonNone_I18N.setSelected(true);
      panelInitialDocuments_I18N.add(radioButtonNone_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- radioButtonRestore_I18N ----
      radioButtonRestore_I18N.setText("Restore previous documents");
      radioButtonRestore_I18N.setToolTipText("Automatically start showing the previous documents");
      panelInitialDocuments_I18N.add(radioButtonRestore_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    }
    add(panelInitialDocuments_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    //======== panelCloseAction_I18N ========
    {
      panelCloseAction_I18N.setBorder(new TitledBorder("Close Action"));
      panelCloseAction_I18N.setLayout(new TableLayout(new double[][] {
          {TableLayout.PREFERRED, TableLayout.FILL},
          {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

      //---- radioButtonAsk_I18N ----
      radioButtonAsk_I18N.setText("Ask me what to do with changed files");
      radioButtonAsk_I18N.setToolTipText("Prompts the user to specify a target file to save changed files");
      // Ask starts selected, so the close-action group also starts out valid.
      radioButtonAsk_I18N.setSelected(true);
      panelCloseAction_I18N.add(radioButtonAsk_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- radioButtonSave_I18N ----
      radioButtonSave_I18N.setText("Save changed files automatically when closed");
      radioButtonSave_I18N.setToolTipText("Try to save the changed files, prompt for target file name only if not available");
      panelCloseAction_I18N.add(radioButtonSave_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- radioButtonReject_I18N ----
      radioButtonReject_I18N.setText("Close changed files without saving (changes are lost)");
      radioButtonReject_I18N.setToolTipText("Changed files are simply closed, changes will be lost without warning");
      radioButtonReject_I18N.setSelectedIcon(null);
      panelCloseAction_I18N.add(radioButtonReject_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    }
    add(panelCloseAction_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    //======== panelDocumentLimits ========
    {
      panelDocumentLimits.setBorder(new TitledBorder(null, "Document Limits", TitledBorder.LEADING, TitledBorder.TOP));
      // This is a two-by-two grid with labels in column 0 and text fields in column 1, both
      // columns sized to their content.
      panelDocumentLimits.setLayout(new TableLayout(new double[][] {
          {TableLayout.PREFERRED, TableLayout.PREFERRED},
          {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
      ((TableLayout)panelDocumentLimits.getLayout()).setHGap(5);
      ((TableLayout)panelDocumentLimits.getLayout()).setVGap(5);

      //---- labelMaxFiles_I18N ----
      labelMaxFiles_I18N.setText("Maximum number of files to open/edit");
      labelMaxFiles_I18N.setToolTipText("The editor opens the given maximum number of files");
      panelDocumentLimits.add(labelMaxFiles_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- textFieldMaxFiles_I18N ----
      textFieldMaxFiles_I18N.setToolTipText("A warning dialog is displayed if the number of files is exceeded");
      textFieldMaxFiles_I18N.setColumns(4);
      // The starting count matches the default that saveDefaults writes.
      textFieldMaxFiles_I18N.setText("25");
      panelDocumentLimits.add(textFieldMaxFiles_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- labelMaxLength_I18N ----
      labelMaxLength_I18N.setText("Maximum file size to open/edit");
      labelMaxLength_I18N.setToolTipText("File are only opened by the editor if the size does not exceed this threshold");
      panelDocumentLimits.add(labelMaxLength_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- textFieldMaxLength_I18N ----
      textFieldMaxLength_I18N.setToolTipText("<html>\nA warning dialog is displayed if the maximum file size is exceeded.<br>\nPlease specify a byte range which must not be exceeded.<br>\nYou can use abbreviations like 10M to specify 10 Megabytes.<br>\nThe possible values are (K)ilobytes, (M)egabytes, (G)igabytes, (T)erabytes. \n</html>\n");
      textFieldMaxLength_I18N.setColumns(4);
      // The starting size text matches the default that saveDefaults writes.
      textFieldMaxLength_I18N.setText("5M");
      panelDocumentLimits.add(textFieldMaxLength_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    }
    add(panelDocumentLimits, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    //---- buttonGroupInitialDocuments ----
    ButtonGroup buttonGroupInitialDocuments = new ButtonGroup();
    // The button groups make the choice exclusive within each group. They are local variables, and
    // nothing in this class keeps a reference to them.
    buttonGroupInitialDocuments.add(radioButtonNone_I18N);
    buttonGroupInitialDocuments.add(radioButtonRestore_I18N);

    //---- buttonGroupCloseAction ----
    ButtonGroup buttonGroupCloseAction = new ButtonGroup();
    buttonGroupCloseAction.add(radioButtonAsk_I18N);
    buttonGroupCloseAction.add(radioButtonSave_I18N);
    buttonGroupCloseAction.add(radioButtonReject_I18N);
    // JFormDesigner - End of component initialization  //GEN-END:initComponents
  }

  /**
   * Receives selection changes from all five radio buttons, plus one call with a null event from
   * ensureInitialized. The body is empty, so a selection changes only the button's own state.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {

  }

}
