/*
 * Modal dialog that lets the user tick digest algorithms in a two-column grid of 14 checkboxes and
 * hands back their names as a string array. Constructors build the widgets first and then, outside
 * design time, localize texts, attach a DialogItemListener to each checkbox so updateOkState keeps
 * OK enabled only while one or more are ticked, and bind OK as default button. createFor chooses
 * the owner, size and position; showDialog then blocks until the dialog hides and returns result.
 * OK, Cancel and an optional escape key all reach actionPerformed, which queues an
 * OkCancelActionTask.
 */
package com.lf.digester.algorithm;

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.gui.DefaultButtonBinder;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.digester.core.Messages;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This class implements the algorithm dialog, which provides a list of checkboxes that allow
 * selecting the algorithms to be explored.
 * 
 */
@SuppressWarnings("serial")
public class AlgorithmDialog extends JDialog implements Localizable, ActionListener {
  /** This inner constant identifies the result of an OK. */
  public static final int RESULT_OK = 1;

  /** This inner constant identifies the result of a CANCEL. */
  public static final int RESULT_CANCEL = 2;

  /** This holds the result. */
  protected int result = AlgorithmDialog.RESULT_CANCEL;

  /** This holds the help topic. */
  String helpTopic = null;

  /**
   * Titled panel around the checkbox grid; initialize replaces its hard-coded title with the
   * localized one.
   */
  private JPanel algorithmPanel;

  /**
   * Holds only the 14 algorithm checkboxes, and initialize collects listeners from this panel
   * alone, so toggling the flag checkbox in southPanel never changes the OK state.
   */
  private JPanel checkBoxPanel;

  /**
   * Each algorithm checkbox is tied to a fixed name in getSelectedAlgorithms and a fixed key in
   * loadSettings and saveSettings; adding one means updating those three methods and
   * buildComponents together.
   */
  private JCheckBox checkBoxMD2_I18N;

  private JCheckBox checkBoxSHA1_I18N;

  private JCheckBox checkBoxMD4_I18N;

  private JCheckBox checkBoxSHA224_I18N;

  private JCheckBox checkBoxMD5_I18N;

  private JCheckBox checkBoxSHA256_I18N;

  private JCheckBox checkBoxRIPEMD128_I18N;

  private JCheckBox checkBoxSHA384_I18N;

  private JCheckBox checkBoxRIPEMD160_I18N;

  private JCheckBox checkBoxSHA512_I18N;

  private JCheckBox checkBoxRIPEMD256_I18N;

  private JCheckBox checkBoxTiger_I18N;

  private JCheckBox checkBoxRIPEMD320_I18N;

  private JCheckBox checkBoxWhirlpool_I18N;

  private JPanel southPanel;

  /**
   * Enabled only while at least one algorithm is ticked, as kept by updateOkState.
   */
  JButton buttonOK_I18N;

  JButton buttonCancel_I18N;

  /**
   * Starts disabled in buildComponents; setHelpTopic enables it only for a non-null topic.
   */
  JButton helpButton;

  /**
   * Optional extra option placed left of the buttons; setFlagCheckBox hides it when given a null
   * label.
   */
  private JCheckBox checkBoxFlag_I18N;

  /**
   * A constructor.
   */
  public AlgorithmDialog() {
    // No owner here and setModal is skipped, yet buildComponents still sets application modality,
    // so the dialog blocks anyway.
    super((Dialog) null);
    buildComponents();
    // Widgets exist even at design time so a GUI builder can render them; localization, listeners
    // and the initial OK state are applied only at runtime.
    if (Beans.isDesignTime()) {
      return;
    }
    initialize();
  }

  /**
   * A constructor.
   * 
   * @param f
   *          - the parent
   */
  public AlgorithmDialog(Frame f) {
    super(f);
    // Modal only with a real parent; buildComponents then sets APPLICATION_MODAL in every case, so
    // all constructors end up modal.
    if (f != null) {
      super.setModal(true);
    }
    // Must run before initialize, which uses the fields created there.
    buildComponents();
    if (Beans.isDesignTime()) {
      return;
    }
    initialize();
  }

  /**
   * A constructor.
   * 
   * @param d
   *          - the parent
   */
  public AlgorithmDialog(Dialog d) {
    super(d);
    if (d != null) {
      super.setModal(true);
    }
    // Same order as the Frame constructor: fields first, then runtime-only setup.
    buildComponents();
    if (Beans.isDesignTime()) {
      return;
    }
    initialize();
  }

  /**
   * This method initializes the dialog.
   */
  private void initialize() {
    // Localize it.
    Messages
        .localize(this, AlgorithmDialog.class);
    // Overwrites the hard-coded border title set in buildComponents.
    BorderHelper.setBorderTitle(algorithmPanel, Messages.getString(this.getClass(),
        "BORDER_TITLE")); //$NON-NLS-1$

    // Set the title.
    super.setTitle(Messages.getString(AlgorithmDialog.class,
            "TITLE")); //$NON-NLS-1$

    // Set listeners
    this.buttonOK_I18N.addActionListener(this);
    this.buttonCancel_I18N.addActionListener(this);

    // Gather all checkboxes, and set an item listener
    final Vector<Component> collected = new Vector<Component>(0);
    // Gathers every component whose class name is JCheckBox from checkBoxPanel into collected.
    ComponentCollector.collect(this.checkBoxPanel, collected, JCheckBox.class
        .getName());

    // Each checkbox gets its own listener that recomputes the OK state on every toggle.
    for (final Component c : collected) {
      ((JCheckBox) c).addItemListener(new DialogItemListener(this));
    }
    ComponentCollector.clear(collected);

    // Sets the starting OK state from the defaults: SHA-1 and MD5 start ticked, so OK starts
    // enabled.
    this.updateOkState();

    // Bind some default buttons.
    new DefaultButtonBinder(this.buttonOK_I18N);
  }

  /**
   * This method installs the escape key to close this dialog.
   * 
   * @param escapeKey
   *          - the escape key
   */
  public void installEscapeKey(int escapeKey) {
    // Register the escape key stroke
    KeyStroke escapeStroke = KeyStroke.getKeyStroke(escapeKey, 0);
    // The dialog itself is the listener, so the key stroke goes to actionPerformed just like a
    // button press whenever the dialog window has focus.
    super.getRootPane().registerKeyboardAction(this, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Close-button clicks no longer hide the dialog by default; DialogCloseListener receives the
    // window events instead.
    super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new DialogCloseListener(this));
  }

  /**
   * This method shows the dialog and returns the result.
   * 
   * @return the result
   */
  public int showDialog() {
    // setVisible blocks on this modal dialog until it is hidden, so result is read only after the
    // user is done; if nothing changed it, RESULT_CANCEL is returned.
    this.setVisible(true);
    return this.result;
  }

  /**
   * This method creates a dialog configured for the given component.
   * 
   * @param component
   *          - the component
   * @return the dialog built
   */
  public static AlgorithmDialog createFor(Component component) {
    // The type of the window holding the component decides which constructor runs and therefore
    // which owner the dialog gets.
    final Window w = WindowUtil.getWindowFor(component);

    AlgorithmDialog d;
    if (w instanceof Frame) {
      d = new AlgorithmDialog((Frame) w);
    } else if (w instanceof Dialog) {
      d = new AlgorithmDialog((Dialog) w);
    } else {
      // No Frame or Dialog found: the dialog is built without owner and a warning is logged.
      d = new AlgorithmDialog((Dialog) null);
      Environment.log("COMMONS-0006", //$NON-NLS-1$
          Level.WARNING);
    }

    // The fixed 500 x 400 size replaces the packed size from buildComponents, and this size is
    // what computeLocation uses to place the dialog relative to w.
    d.setSize(500, 400);
    Dimension dim = d.getSize();
    // Without a window, the position from setLocationRelativeTo in buildComponents is kept.
    if (w != null) {
      d.setLocation(WindowUtil.computeLocation(w, dim.width, dim.height));
    }
    return d;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lf.commons.localization.Localizable#loadLocalization(java.lang.String,
   * com.lf.commons.config.Options)
   */
  public void loadSettings(final String path, final Options localization) {
    // Key "this" binds the dialog itself; each checkbox follows under its field name without the
    // _I18N suffix. The flag checkbox and the buttons are not bound, and keys must match those in
    // saveSettings for saved state to load back.
    I18nBinder.load(path, localization, this, "this");

    I18nBinder.load(path, localization, checkBoxMD2_I18N, "checkBoxMD2");
    I18nBinder.load(path, localization, checkBoxMD4_I18N, "checkBoxMD4");
    I18nBinder.load(path, localization, checkBoxMD5_I18N, "checkBoxMD5");
    I18nBinder.load(path, localization, checkBoxRIPEMD128_I18N, "checkBoxRIPEMD128");
    I18nBinder.load(path, localization, checkBoxRIPEMD160_I18N, "checkBoxRIPEMD160");
    I18nBinder.load(path, localization, checkBoxRIPEMD256_I18N, "checkBoxRIPEMD256");
    I18nBinder.load(path, localization, checkBoxRIPEMD320_I18N, "checkBoxRIPEMD320");
    I18nBinder.load(path, localization, checkBoxSHA1_I18N, "checkBoxSHA1");
    I18nBinder.load(path, localization, checkBoxSHA224_I18N, "checkBoxSHA224");
    I18nBinder.load(path, localization, checkBoxSHA256_I18N, "checkBoxSHA256");
    I18nBinder.load(path, localization, checkBoxSHA384_I18N, "checkBoxSHA384");
    I18nBinder.load(path, localization, checkBoxSHA512_I18N, "checkBoxSHA512");
    I18nBinder.load(path, localization, checkBoxTiger_I18N, "checkBoxTiger");
    I18nBinder.load(path, localization, checkBoxWhirlpool_I18N, "checkBoxWhirlpool");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lf.commons.localization.Localizable#saveLocalization(java.lang.String,
   * com.lf.commons.config.Options)
   */
  public void saveSettings(final String path, final Options localization) {
    // Mirrors loadSettings with the same 15 keys in the same order.
    I18nBinder.save(path, localization, this, "this");
    I18nBinder.save(path, localization, checkBoxMD2_I18N, "checkBoxMD2");
    I18nBinder.save(path, localization, checkBoxMD4_I18N, "checkBoxMD4");
    I18nBinder.save(path, localization, checkBoxMD5_I18N, "checkBoxMD5");
    I18nBinder.save(path, localization, checkBoxRIPEMD128_I18N, "checkBoxRIPEMD128");
    I18nBinder.save(path, localization, checkBoxRIPEMD160_I18N, "checkBoxRIPEMD160");
    I18nBinder.save(path, localization, checkBoxRIPEMD256_I18N, "checkBoxRIPEMD256");
    I18nBinder.save(path, localization, checkBoxRIPEMD320_I18N, "checkBoxRIPEMD320");
    I18nBinder.save(path, localization, checkBoxSHA1_I18N, "checkBoxSHA1");
    I18nBinder.save(path, localization, checkBoxSHA224_I18N, "checkBoxSHA224");
    I18nBinder.save(path, localization, checkBoxSHA256_I18N, "checkBoxSHA256");
    I18nBinder.save(path, localization, checkBoxSHA384_I18N, "checkBoxSHA384");
    I18nBinder.save(path, localization, checkBoxSHA512_I18N, "checkBoxSHA512");
    I18nBinder.save(path, localization, checkBoxTiger_I18N, "checkBoxTiger");
    I18nBinder.save(path, localization, checkBoxWhirlpool_I18N, "checkBoxWhirlpool");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lf.commons.localization.Localizable#onLocaleEvent(com.lf.commons.localization.AppWindow,
   * java.lang.String)
   */
  public void onLoad(AppWindow source, String eventCode) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lf.commons.localization.Localizable#onLocaleSaved(com.lf.commons.localization.AppWindow,
   * java.lang.String)
   */
  public void onSave(AppWindow source, String savedLocale) {
  }

  /**
   * This method sets the help topic associated for this window.
   * 
   * @param helpTopic
   *          - the help topic to set
   */
  public void setHelpTopic(String helpTopic) {
    this.helpTopic = helpTopic;
    // A null topic leaves the help button disabled.
    this.helpButton.setEnabled(this.helpTopic != null);
  }

  /**
   * This method returns the OK button.
   * 
   * @return the button
   */
  public JButton getOkButton() {
    return this.buttonOK_I18N;
  }

  /**
   * This method returns the cancel button.
   * 
   * @return the button
   */
  public JButton getCancelButton() {
    return this.buttonCancel_I18N;
  }

  /**
   * This method returns an array with all algorithm names selected.
   * 
   * @return the names
   */
  public String[] getSelectedAlgorithms() {
    // Starts empty, so with nothing ticked the result is a zero-length array rather than null.
    String[] selected = {};
    // Checked in a fixed order (MD, RIPEMD, SHA, Tiger, Whirlpool) that differs from the on-screen
    // grid. With the defaults, MD5 and SHA-1 ticked, the result is {"MD5", "SHA-1"}.
    if (this.checkBoxMD2_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "MD2");
    }
    if (this.checkBoxMD4_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "MD4");
    }
    if (this.checkBoxMD5_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "MD5");
    }
    if (this.checkBoxRIPEMD128_I18N.isSelected()) {
      // Returned names differ from the labels: RIPEMD names lack the hyphen their labels show,
      // while SHA names keep theirs.
      selected = (String[]) ArrayUtils.append(selected, "RIPEMD128");
    }
    if (this.checkBoxRIPEMD160_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "RIPEMD160");
    }
    if (this.checkBoxRIPEMD256_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "RIPEMD256");
    }
    if (this.checkBoxRIPEMD320_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "RIPEMD320");
    }
    if (this.checkBoxSHA1_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "SHA-1");
    }
    if (this.checkBoxSHA224_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "SHA-224");
    }
    if (this.checkBoxSHA256_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "SHA-256");
    }
    if (this.checkBoxSHA384_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "SHA-384");
    }
    if (this.checkBoxSHA512_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "SHA-512");
    }
    if (this.checkBoxTiger_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "Tiger");
    }
    if (this.checkBoxWhirlpool_I18N.isSelected()) {
      selected = (String[]) ArrayUtils.append(selected, "Whirlpool");
    }
    return selected;
  }

  /**
   * This method sets the flag checkbox.
   * 
   * @param label
   *          - the label
   * @param selected
   *          - the flag
   */
  public void setFlagCheckBox(final String label, final boolean selected) {
    // A null label hides the checkbox and sets its text to an empty string; the selection is
    // applied either way, so a hidden flag can still report true.
    this.checkBoxFlag_I18N.setVisible(label != null);
    this.checkBoxFlag_I18N.setText(label != null ? label : ""); //$NON-NLS-1$
    this.checkBoxFlag_I18N.setSelected(selected);
  }

  /**
   * This method sets the flag.
   * 
   * @param flag
   *          - the flag to set
   */
  public void setFlagSelected(final boolean flag) {
    this.checkBoxFlag_I18N.setSelected(flag);
  }

  /**
   * This method returns the flag.
   * 
   * @return the flag
   */
  public boolean isFlagSelected() {
    return this.checkBoxFlag_I18N.isSelected();
  }

  //Updates and facilitates the state of the OK button.
  protected void updateOkState() {
    // Builds the full selection array only to count it; runs once in initialize and after every
    // checkbox toggle via DialogItemListener.
    this.buttonOK_I18N.setEnabled(this.getSelectedAlgorithms().length >= 1);
  }

  // Creates and lays out the components of the dialog.
  @SuppressWarnings("all")
  private void buildComponents() {
    JPanel panel3 = new JPanel();
    algorithmPanel = new JPanel();
    checkBoxPanel = new JPanel();
    checkBoxMD2_I18N = new JCheckBox();
    checkBoxSHA1_I18N = new JCheckBox();
    checkBoxMD4_I18N = new JCheckBox();
    checkBoxSHA224_I18N = new JCheckBox();
    checkBoxMD5_I18N = new JCheckBox();
    checkBoxSHA256_I18N = new JCheckBox();
    checkBoxRIPEMD128_I18N = new JCheckBox();
    checkBoxSHA384_I18N = new JCheckBox();
    checkBoxRIPEMD160_I18N = new JCheckBox();
    checkBoxSHA512_I18N = new JCheckBox();
    checkBoxRIPEMD256_I18N = new JCheckBox();
    checkBoxTiger_I18N = new JCheckBox();
    checkBoxRIPEMD320_I18N = new JCheckBox();
    checkBoxWhirlpool_I18N = new JCheckBox();
    southPanel = new JPanel();
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    buttonOK_I18N = new JButton();
    buttonCancel_I18N = new JButton();
    JToolBar toolBar1 = new JToolBar();
    helpButton = new JButton();
    checkBoxFlag_I18N = new JCheckBox();

    //======== this ========
    setTitle("Algorithm Dialog");
    // Application modal regardless of which constructor ran.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    // Window-close clicks do not hide the dialog on their own; only listeners such as the one from
    // installEscapeKey react to them.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    //======== panel3 ========
    {
      panel3.setBorder(new EmptyBorder(5, 5, 5, 5));
      panel3.setLayout(new BorderLayout());

      //======== algorithmPanel ========
      {
        algorithmPanel.setBorder(new TitledBorder(null, "Please specify algorithms to be calculated", TitledBorder.LEADING, TitledBorder.TOP));
        // One FILL cell, so the checkbox grid takes the whole titled area.
        algorithmPanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.FILL},
          {TableLayout.FILL}}));
        ((TableLayout)algorithmPanel.getLayout()).setHGap(5);
        ((TableLayout)algorithmPanel.getLayout()).setVGap(10);

        //======== checkBoxPanel ========
        {
          checkBoxPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
          // Two equal FILL columns and eight PREFERRED rows; checkboxes fill rows 0 to 6, MD and
          // RIPEMD on the left, SHA, Tiger and Whirlpool on the right.
          checkBoxPanel.setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL, TableLayout.FILL},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
             TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
          ((TableLayout)checkBoxPanel.getLayout()).setHGap(5);
          ((TableLayout)checkBoxPanel.getLayout()).setVGap(10);

          //---- checkBoxMD2_I18N ----
          checkBoxMD2_I18N.setText("MD2");
          checkBoxMD2_I18N.setToolTipText("Recognize MD2 files for directory-based checking?");
          // Constraints read column, row, column, row, horizontal and vertical alignment, so this
          // one fills cell (0,0) left-aligned.
          checkBoxPanel.add(checkBoxMD2_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxSHA1_I18N ----
          checkBoxSHA1_I18N.setText("SHA-1");
          // SHA-1 and MD5 are the only boxes ticked by default, which is what makes OK enabled
          // when the dialog first opens.
          checkBoxSHA1_I18N.setSelected(true);
          checkBoxSHA1_I18N.setToolTipText("Recognize SHA-1 files for directory-based checking?");
          checkBoxPanel.add(checkBoxSHA1_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxMD4_I18N ----
          checkBoxMD4_I18N.setText("MD4");
          checkBoxMD4_I18N.setToolTipText("Recognize MD4 files for directory-based checking?");
          checkBoxPanel.add(checkBoxMD4_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxSHA224_I18N ----
          checkBoxSHA224_I18N.setText("SHA-224");
          checkBoxSHA224_I18N.setToolTipText("Recognize SHA-224 files for directory-based checking?");
          checkBoxPanel.add(checkBoxSHA224_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxMD5_I18N ----
          checkBoxMD5_I18N.setText("MD5");
          checkBoxMD5_I18N.setSelected(true);
          checkBoxMD5_I18N.setToolTipText("Recognize MD5 files for directory-based checking?");
          checkBoxPanel.add(checkBoxMD5_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxSHA256_I18N ----
          checkBoxSHA256_I18N.setText("SHA-256");
          checkBoxSHA256_I18N.setToolTipText("Recognize SHA-256 files for directory-based checking?");
          checkBoxPanel.add(checkBoxSHA256_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxRIPEMD128_I18N ----
          checkBoxRIPEMD128_I18N.setText("RIPEMD-128");
          checkBoxRIPEMD128_I18N.setToolTipText("Recognize RIPEMD128 files for directory-based checking?");
          checkBoxPanel.add(checkBoxRIPEMD128_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxSHA384_I18N ----
          checkBoxSHA384_I18N.setText("SHA-384");
          checkBoxSHA384_I18N.setToolTipText("Recognize SHA-384 files for directory-based checking?");
          checkBoxPanel.add(checkBoxSHA384_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxRIPEMD160_I18N ----
          checkBoxRIPEMD160_I18N.setText("RIPEMD-160");
          checkBoxRIPEMD160_I18N.setToolTipText("Recognize RIPEMD160 files for directory-based checking?");
          checkBoxPanel.add(checkBoxRIPEMD160_I18N, new TableLayoutConstraints(0, 4, 0, 4, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxSHA512_I18N ----
          checkBoxSHA512_I18N.setText("SHA-512");
          checkBoxSHA512_I18N.setToolTipText("Recognize SHA-512 files for directory-based checking?");
          checkBoxPanel.add(checkBoxSHA512_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxRIPEMD256_I18N ----
          checkBoxRIPEMD256_I18N.setText("RIPEMD-256");
          checkBoxRIPEMD256_I18N.setToolTipText("Recognize RIPEMD256 files for directory-based checking?");
          checkBoxPanel.add(checkBoxRIPEMD256_I18N, new TableLayoutConstraints(0, 5, 0, 5, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxTiger_I18N ----
          checkBoxTiger_I18N.setText("Tiger");
          checkBoxTiger_I18N.setToolTipText("Recognize Tiger files for directory-based checking?");
          checkBoxPanel.add(checkBoxTiger_I18N, new TableLayoutConstraints(1, 5, 1, 5, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxRIPEMD320_I18N ----
          checkBoxRIPEMD320_I18N.setText("RIPEMD-320");
          checkBoxRIPEMD320_I18N.setToolTipText("Recognize RIPEMD320 files for directory-based checking?");
          checkBoxPanel.add(checkBoxRIPEMD320_I18N, new TableLayoutConstraints(0, 6, 0, 6, TableLayout.LEFT, TableLayout.FULL));

          //---- checkBoxWhirlpool_I18N ----
          checkBoxWhirlpool_I18N.setText("Whirlpool");
          checkBoxWhirlpool_I18N.setToolTipText("Recognize Whirlpool files for directory-based checking?");
          checkBoxPanel.add(checkBoxWhirlpool_I18N, new TableLayoutConstraints(1, 6, 1, 6, TableLayout.LEFT, TableLayout.FULL));
        }
        algorithmPanel.add(checkBoxPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
      }
      panel3.add(algorithmPanel, BorderLayout.CENTER);

      //======== southPanel ========
      {
        southPanel.setBorder(new EmptyBorder(5, 10, 0, 0));
        // A FILL column on the left takes the flag checkbox and spare width, while the PREFERRED
        // column on the right keeps the buttons at their natural size at the right edge.
        southPanel.setLayout(new TableLayout(new double[][] {
          {TableLayout.FILL, TableLayout.PREFERRED},
          {TableLayout.FILL}}));

        //======== panel1 ========
        {
          panel1.setLayout(new FlowLayout());

          //======== panel2 ========
          {
            // OK, Cancel and the help toolbar sit side by side in three PREFERRED cells, 5 pixels
            // apart.
            panel2.setLayout(new TableLayout(new double[][] {
              {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
              {TableLayout.PREFERRED}}));
            ((TableLayout)panel2.getLayout()).setHGap(5);

            //---- buttonOK_I18N ----
            buttonOK_I18N.setText("OK");
            panel2.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

            //---- buttonCancel_I18N ----
            buttonCancel_I18N.setText("Cancel");
            panel2.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

            //======== toolBar1 ========
            {
              toolBar1.setFloatable(false);

              //---- helpButton ----
              helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
              helpButton.setEnabled(false);
              toolBar1.add(helpButton);
            }
            panel2.add(toolBar1, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
          }
          panel1.add(panel2);
        }
        southPanel.add(panel1, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        //---- checkBoxFlag_I18N ----
        checkBoxFlag_I18N.setText("Do not show again");
        checkBoxFlag_I18N.setVerticalAlignment(SwingConstants.TOP);
        southPanel.add(checkBoxFlag_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));
      }
      panel3.add(southPanel, BorderLayout.SOUTH);
    }
    contentPane.add(panel3, BorderLayout.CENTER);
    // pack sizes the dialog from preferred sizes; createFor later replaces this with a fixed size.
    pack();
    // With no owner the dialog is centred on screen.
    setLocationRelativeTo(getOwner());
  }
  
  /**
   * Shared by OK, Cancel and the escape key from installEscapeKey; the event goes to
   * OkCancelActionTask, which runs later on the event thread instead of inside this call.
   */
  @Override
  public void actionPerformed(final ActionEvent actionEvent) {
    // Delegate this to the Swing event thread.
    SwingUtilities.invokeLater(new OkCancelActionTask(this, actionEvent));
  }
}
