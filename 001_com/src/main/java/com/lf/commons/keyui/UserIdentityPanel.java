/*
 * Wizard page that collects the user id of a new key (real name, optional comment, e-mail) and its
 * parameters (algorithm, size, expiry date). The constructor builds and localizes the form, then
 * registers the panel as item listener on both combo boxes and as document listener on the name,
 * e-mail and date fields. Every such edit runs validateFields, which colors invalid fields and
 * switches the wizard's Next or Finish button. Values leave as flat strings through getSelection
 * and return through setState, while saveState and restoreState hand the fields to ComponentParams
 * under a prefix.
 */
package com.lf.commons.keyui;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.pgp.PgpConstants;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.i.input.DatePanel;
import com.lf.commons.i.input.HistoryComboPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class UserIdentityPanel extends JPanel implements ConfigListener, WizardPage, ItemListener, DocumentListener {
  /**
   * Set by setListener; while null, validateFields returns at once, so edits before the page joins
   * a wizard change neither colors nor buttons.
   */
  private Wizard controller = null;
  /**
   * Follow-on page; when set, a valid form enables Next, otherwise Finish.
   */
  private WizardPage subPanel = null;
  /**
   * Maps each algorithm value string to the ComboItem shown in the key type combo, so a stored
   * name can be turned back into the exact item instance; filled by populateLists.
   */
  private Hashtable keyTypesByName = null;

  private JPanel contentPanel;
  private JPanel layoutPanel;
  private JPanel userIdPanel;
  private JLabel labelRealName_I18N;
  private HistoryComboPanel textFieldRealName_I18N;
  private JLabel labelComment_I18N;
  private HistoryComboPanel textFieldComment_I18N;
  private JLabel labelEmail_I18N;
  private HistoryComboPanel textFieldEmail_I18N;
  private JPanel keyParamsPanel;
  private JLabel labelKeyType_I18N;
  private JComboBox comboBoxKeyType_I18N;
  private JComboBox comboBoxKeySize_I18N;
  private JLabel labelExpireDate_I18N;
  private DatePanel dateFieldExpireDate_I18N;
  private JLabel labelExpireDateRight_I18N;

  public UserIdentityPanel() {
    this.initComponents();
    Messages.localize(this, UserIdentityPanel.class);
    BorderHelper.setBorderTitle(this.userIdPanel, Messages.getString(this.getClass(), "BORDER_USER"));
    BorderHelper.setBorderTitle(this.keyParamsPanel, Messages.getString(this.getClass(), "BORDER_PARAMS"));
    // Prefills name and e-mail with localized sample text; the document listeners are added only
    // further down, so this does not trigger validation.
    this.textFieldRealName_I18N.getEditorComponent2().setText(Messages.getString(UserIdentityPanel.class, "TEXT_NAME"));
    this.textFieldEmail_I18N.getEditorComponent2().setText(Messages.getString(UserIdentityPanel.class, "TEXT_EMAIL"));
    ComponentUtils.equalizeWidths(new Component[] { this.labelRealName_I18N, this.labelEmail_I18N, this.labelComment_I18N, this.labelKeyType_I18N});
    ComponentUtils.equalizeWidths(new Component[] { this.labelKeyType_I18N, this.labelExpireDate_I18N});
    ComponentUtils.installEditSupport(this.textFieldRealName_I18N.getEditorComponent2());
    ComponentUtils.installEditSupport(this.textFieldEmail_I18N.getEditorComponent2());
    ComponentUtils.installEditSupport(this.textFieldComment_I18N.getEditorComponent2());
    ComponentUtils.installEditSupport((JTextComponent)this.dateFieldExpireDate_I18N.getTextField());
    this.comboBoxKeyType_I18N.addItemListener(this);
    this.comboBoxKeySize_I18N.addItemListener(this);
    // Only name, e-mail and the date get document listeners; the comment is optional and never
    // checked, so its edits do not recheck the form.
    this.textFieldRealName_I18N.getEditorComponent2().getDocument().addDocumentListener(this);
    this.textFieldEmail_I18N.getEditorComponent2().getDocument().addDocumentListener(this);
    this.dateFieldExpireDate_I18N.addDocumentListener(this);
    // Must exist before populateLists, which writes into it. The item listeners added above fire
    // while populateLists fills the combos, but validateFields returns early because no controller
    // is set yet.
    this.keyTypesByName = new Hashtable(0);
    this.populateLists();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    if (this.keyTypesByName != null) {
      // Empties the algorithm map when the panel is finalized.
      this.keyTypesByName.clear();
    }
  }

  @Override
  public String getTitle() {
    return Messages.getString(UserIdentityPanel.class, "TITLE");
  }

  @Override
  public String getOverviewText() {
    return Messages.getString(UserIdentityPanel.class, "OVERVIEW_TEXT");
  }

  @Override
  public ImageIcon getIcon() {
    return PgpConstants.loadIcon(PgpConstants.KEY_ICON);
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void setListener(Wizard controller) {
    this.controller = controller;
  }

  @Override
  public void refresh() {
    // Rechecks the form on each refresh so the buttons match the current input, then requests
    // focus for the real-name field.
    this.validateFields();
    new FocusRequester(this.textFieldRealName_I18N);
  }

  @Override
  public void onReset() {
    // Passes the current text of the three user-id fields to each HistoryComboPanel's
    // addCurrentText; the expiry date is not included.
    this.textFieldRealName_I18N.addCurrentText();
    this.textFieldComment_I18N.addCurrentText();
    this.textFieldEmail_I18N.addCurrentText();
  }

  @Override
  public void onDeactivate() {
  }

  @Override
  public void onActivate() {
  }

  @Override
  public WizardPage getParentPage() {
    return this.subPanel;
  }

  @Override
  public WizardPage[] getParents() {
    // Returns null, not an empty array, when no follow-on page is set.
    return this.subPanel != null ? new WizardPage[] {this.subPanel} : null;
  }

  @Override
  public Settings getSelection() {
    // Keys match those read by setState, so the two round-trip. The key type is stored as the
    // ComboItem's value string, the same key used in keyTypesByName, and the size as the selected
    // string such as 2048; the cast assumes a ComboItem is selected.
    Settings settings = new Settings();
    settings.put("textFieldRealName", this.textFieldRealName_I18N.getEditorText());
    settings.put("textFieldComment", this.textFieldComment_I18N.getEditorText());
    settings.put("textFieldEmail", this.textFieldEmail_I18N.getEditorText());
    settings.put("comboBoxKeyType", ((ComboItem)this.comboBoxKeyType_I18N.getSelectedItem()).getValue());
    settings.put("comboBoxKeySize", this.comboBoxKeySize_I18N.getSelectedItem());
    settings.put("dateFieldExpireDate", this.dateFieldExpireDate_I18N.getText());
    return settings;
  }

  public void setState(Settings settings) {
    String tmp = (String)settings.get("textFieldRealName", String.class);
    this.textFieldRealName_I18N.setEditorText(tmp);
    tmp = (String)settings.get("textFieldComment", String.class);
    this.textFieldComment_I18N.setEditorText(tmp);
    tmp = (String)settings.get("textFieldEmail", String.class);
    this.textFieldEmail_I18N.setEditorText(tmp);
    String algo = (String)settings.get("comboBoxKeyType", String.class);
    // The stored name is mapped back to its ComboItem instance; a name missing from keyTypesByName
    // yields null from Hashtable.get.
    this.comboBoxKeyType_I18N.setSelectedItem(this.keyTypesByName.get(algo));
    tmp = (String)settings.get("comboBoxKeySize", String.class);
    // Sizes are the strings added by populateLists, so a stored 2048 selects the matching item.
    this.comboBoxKeySize_I18N.setSelectedItem(tmp);
    tmp = (String)settings.get("dateFieldExpireDate", String.class);
    this.dateFieldExpireDate_I18N.setText(tmp);
  }

  public void setContentBorder(EmptyBorder border) {
    this.contentPanel.setBorder(border);
  }

  /**
   * Sets the vertical gap between the user-id box and the key-parameters box; initComponents
   * starts it at 15.
   */
  public void setLayoutGap(int gap) {
    ((TableLayout)this.layoutPanel.getLayout()).setVGap(gap);
  }

  @Override
  public void setParent(WizardPage subPanel) {
    this.subPanel = subPanel;
  }

  // Highlights missing required fields and enables next/finish only for valid input.
  private void validateFields() {
    if (this.controller == null) {
      return;
    }
    // Valid fields are reset to the look-and-feel text field background, so a field turned pink
    // goes back once corrected.
    Color defaultColor = UIManager.getDefaults().getColor("TextField.background");
    boolean hasError = false;
    // Both required fields are judged after trimming and must hold 1 to 100 characters: three
    // spaces trim to length 0 and fail, as do 101 letters.
    String tmp1 = String.valueOf(this.textFieldRealName_I18N.getEditorText()).trim();
    String tmp2 = String.valueOf(this.textFieldEmail_I18N.getEditorText()).trim();
    boolean hasReqName = true;
    if (tmp1.length() == 0 || tmp1.length() > 100) {
      hasReqName = false;
      hasError = true;
    }
    this.textFieldRealName_I18N.setBackground(hasReqName ? defaultColor : Color.PINK);
    boolean hasReqEmail = true;
    if (tmp2.length() == 0 || tmp2.length() > 100) {
      hasReqEmail = false;
      hasError = true;
    }
    this.textFieldEmail_I18N.setBackground(hasReqEmail ? defaultColor : Color.PINK);
    // An invalid expiry date blocks the buttons but leaves the field's color alone; whether an
    // empty date counts as valid is up to DatePanel.isInputValid.
    if (!this.dateFieldExpireDate_I18N.isInputValid()) {
      hasError = true;
    }
    // With no errors exactly one button is enabled: Next if a sub-page follows, Finish otherwise.
    this.controller.setNextEnabled(!hasError && this.subPanel != null);
    this.controller.setFinishEnabled(!hasError && this.subPanel == null);
  }

  @Override
  public void saveState(String prefix, Settings settings) {
    // Persists the three text fields and both combos under the prefix; the expiry date is not
    // saved, and restoreState does not touch it either.
    ComponentParams.save(prefix, settings, this.textFieldRealName_I18N, "textFieldRealName");
    ComponentParams.save(prefix, settings, this.textFieldComment_I18N, "textFieldComment");
    ComponentParams.save(prefix, settings, this.textFieldEmail_I18N, "textFieldEmail");
    ComponentParams.save(prefix, settings, this.comboBoxKeyType_I18N, "comboBoxKeyType");
    ComponentParams.save(prefix, settings, this.comboBoxKeySize_I18N, "comboBoxKeySize");
  }

  @Override
  public void restoreState(String prefix, Settings settings) {
    // Loads the same five components under the same names that saveState writes.
    ComponentParams.load(prefix, settings, this.textFieldRealName_I18N, "textFieldRealName");
    ComponentParams.load(prefix, settings, this.textFieldComment_I18N, "textFieldComment");
    ComponentParams.load(prefix, settings, this.textFieldEmail_I18N, "textFieldEmail");
    ComponentParams.load(prefix, settings, this.comboBoxKeyType_I18N, "comboBoxKeyType");
    ComponentParams.load(prefix, settings, this.comboBoxKeySize_I18N, "comboBoxKeySize");
  }

  @Override
  public void beforeAction(ConfigEvent event, String id) {
  }

  @Override
  public void afterAction(ConfigEvent event, String id) {
  }

  protected void populateLists() {
    // Clearing first lets a repeated call rebuild both lists without duplicates; the algorithm map
    // is not cleared, but put replaces entries with equal keys.
    this.comboBoxKeyType_I18N.removeAllItems();
    this.comboBoxKeySize_I18N.removeAllItems();
    ComboItem[] items = PgpConstants.getPublicKeyAlgorithms();
    int i = 0;
    while (i < items.length) {
      this.comboBoxKeyType_I18N.addItem(items[i]);
      // Indexes each item by its value string, the same string getSelection stores.
      this.keyTypesByName.put((String)items[i].getValue(), items[i]);
      ++i;
    }
    // Preselects the ELGAMAL item; if no item has that value, the lookup gives null.
    this.comboBoxKeyType_I18N.setSelectedItem(this.keyTypesByName.get("ELGAMAL"));
    // Sizes are plain strings, so getSelection stores them and setState matches them as text; 2048
    // is preselected.
    this.comboBoxKeySize_I18N.addItem("512");
    this.comboBoxKeySize_I18N.addItem("1024");
    this.comboBoxKeySize_I18N.addItem("2048");
    this.comboBoxKeySize_I18N.addItem("4096");
    this.comboBoxKeySize_I18N.setSelectedItem("2048");
  }

  private void initComponents() {
    // Nesting is scroll pane, then contentPanel with a 15-pixel empty border, then layoutPanel,
    // whose two rows hold the user-id box (FILL) and the key-parameters box (PREFERRED).
    JScrollPane jScrollPane2 = new JScrollPane();
    this.contentPanel = new JPanel();
    this.layoutPanel = new JPanel();
    this.userIdPanel = new JPanel();
    JPanel jPanel11 = new JPanel();
    this.labelRealName_I18N = new JLabel();
    this.textFieldRealName_I18N = new HistoryComboPanel();
    JPanel jPanel12 = new JPanel();
    this.labelComment_I18N = new JLabel();
    this.textFieldComment_I18N = new HistoryComboPanel();
    JPanel jPanel13 = new JPanel();
    this.labelEmail_I18N = new JLabel();
    this.textFieldEmail_I18N = new HistoryComboPanel();
    this.keyParamsPanel = new JPanel();
    JPanel jPanel1 = new JPanel();
    this.labelKeyType_I18N = new JLabel();
    this.comboBoxKeyType_I18N = new JComboBox();
    this.comboBoxKeySize_I18N = new JComboBox();
    JPanel jPanel14 = new JPanel();
    this.labelExpireDate_I18N = new JLabel();
    this.dateFieldExpireDate_I18N = new DatePanel();
    this.labelExpireDateRight_I18N = new JLabel();
    this.setBorder(null);
    this.setLayout(new BorderLayout());
    jScrollPane2.setViewportBorder(null);
    jScrollPane2.setBorder(null);
    this.contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    this.contentPanel.setLayout(new BorderLayout());
    this.layoutPanel.setBorder(null);
    this.layoutPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.FILL, TableLayout.PREFERRED}}));
    ((TableLayout)this.layoutPanel.getLayout()).setVGap(15);
    // Placeholder title; the constructor later passes the BORDER_USER string to
    // BorderHelper.setBorderTitle for this panel.
    this.userIdPanel.setBorder(new TitledBorder("Key user identifier of the form \"Real Name (Comment) <E-Mail address>\""));
    this.userIdPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)this.userIdPanel.getLayout()).setHGap(5);
    ((TableLayout)this.userIdPanel.getLayout()).setVGap(5);
    // Each user-id row is a label column at preferred width beside a field column that takes the
    // remaining width.
    jPanel11.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)jPanel11.getLayout()).setHGap(5);
    this.labelRealName_I18N.setText("Real name");
    jPanel11.add((Component)this.labelRealName_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.textFieldRealName_I18N.setToolTipText("Please enter a freestyle name for the key here");
    jPanel11.add((Component)this.textFieldRealName_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
    this.userIdPanel.add((Component)jPanel11, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    jPanel12.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)jPanel12.getLayout()).setHGap(5);
    this.labelComment_I18N.setText("Comment (optional)");
    jPanel12.add((Component)this.labelComment_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.textFieldComment_I18N.setToolTipText("The comment is an optional part of the key user identifier");
    jPanel12.add((Component)this.textFieldComment_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
    this.userIdPanel.add((Component)jPanel12, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
    jPanel13.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)jPanel13.getLayout()).setHGap(5);
    this.labelEmail_I18N.setText("E-mail address");
    jPanel13.add((Component)this.labelEmail_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.textFieldEmail_I18N.setToolTipText("Please enter a valid e-mail address for the key here (required)");
    jPanel13.add((Component)this.textFieldEmail_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
    this.userIdPanel.add((Component)jPanel13, new TableLayoutConstraints(0, 2, 0, 2, 2, 2));
    this.layoutPanel.add((Component)this.userIdPanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.keyParamsPanel.setBorder(new TitledBorder("Key parameters"));
    this.keyParamsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)this.keyParamsPanel.getLayout()).setHGap(5);
    ((TableLayout)this.keyParamsPanel.getLayout()).setVGap(5);
    // Four columns: label, algorithm combo, size combo, then a FILL column that takes spare width
    // so the combos keep their preferred sizes.
    jPanel1.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)jPanel1.getLayout()).setHGap(5);
    this.labelKeyType_I18N.setText("Key algorithm & size");
    jPanel1.add((Component)this.labelKeyType_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.comboBoxKeyType_I18N.setToolTipText("Choose the type of algorithm to be used for the key");
    jPanel1.add((Component)this.comboBoxKeyType_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
    this.comboBoxKeySize_I18N.setToolTipText("Set the desired length of the key");
    // A fixed preferred size keeps the size combo narrow next to the algorithm combo.
    this.comboBoxKeySize_I18N.setPreferredSize(new Dimension(56, 24));
    this.comboBoxKeySize_I18N.setOpaque(false);
    jPanel1.add((Component)this.comboBoxKeySize_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
    this.keyParamsPanel.add((Component)jPanel1, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    // Same four-column grid as the algorithm row, holding the label, the date field and the format
    // hint.
    jPanel14.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)jPanel14.getLayout()).setHGap(5);
    this.labelExpireDate_I18N.setText("Expire date (optional)");
    jPanel14.add((Component)this.labelExpireDate_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.dateFieldExpireDate_I18N.setToolTipText("Set the key expiration date, leave empty to let the key never expire");
    this.dateFieldExpireDate_I18N.setOpaque(false);
    jPanel14.add((Component)this.dateFieldExpireDate_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
    this.labelExpireDateRight_I18N.setText("Format: yyyy-MM-dd");
    jPanel14.add((Component)this.labelExpireDateRight_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));
    this.keyParamsPanel.add((Component)jPanel14, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
    this.layoutPanel.add((Component)this.keyParamsPanel, new TableLayoutConstraints(0, 1, 0, 1, 2, 2));
    // At NORTH the layout panel keeps its preferred height instead of stretching to fill the
    // scroll pane's viewport.
    this.contentPanel.add((Component)this.layoutPanel, "North");
    jScrollPane2.setViewportView(this.contentPanel);
    this.add((Component)jScrollPane2, "Center");
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Any combo change rechecks the form, though validateFields reads neither combo.
    this.validateFields();
  }

  /**
   * Attribute-only changes leave the text as it is, so no recheck is done.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Inserts into and removals from the name, e-mail or date text both recheck the form.
   */
  @Override
  public void insertUpdate(DocumentEvent e) {
    this.validateFields();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    this.validateFields();
  }
}
