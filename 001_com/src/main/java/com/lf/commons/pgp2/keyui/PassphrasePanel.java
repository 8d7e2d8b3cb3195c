/*
 * A wizard page that asks for a new key's passphrase twice and offers to remember it. The
 * constructor builds the fields and registers the panel as a listener on both password fields and
 * the check box, so every edit runs validateFields. That method colours the repeat field and, once
 * the wizard is known through setListener, enables Next when a following page exists or Finish
 * when this is the last page. getSelection hands the entry to the wizard; saveState and
 * restoreState keep only the check box between runs.
 */
package com.lf.commons.pgp2.keyui;

import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.i.input.PasswordPanel;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.pgp.PgpConstants;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The wizard page where the passphrase of a new key is entered twice; the user
 * may choose to have the passphrase remembered.
 */
public class PassphrasePanel extends JPanel implements ConfigListener, WizardPage, ItemListener, DocumentListener {
  /**
   * Stays null until setListener is called; until then validateFields returns at once and touches
   * no buttons.
   */
  private Wizard controller = null;
  /**
   * The page that follows this one; null marks this as the last page, which decides whether
   * validation enables Next or Finish.
   */
  private WizardPage subPanel = null;

  private JPanel contentPanel;
  private JPanel layoutPanel;
  private JPanel passphrasePanel;
  private JLabel labelPassphrase_I18N;
  private PasswordPanel passwordFieldPassphrase_I18N;
  private JLabel labelRepeat_I18N;
  private PasswordPanel passwordFieldRepeat_I18N;
  private JCheckBox checkBoxSave_I18N;

  /**
   * The fields must exist before the listeners are added, so initComponents runs first; the border
   * title set there in English is replaced by the localized one.
   */
  public PassphrasePanel() {
    this.initComponents();
    Messages.localize(this, PassphrasePanel.class);
    BorderHelper.setBorderTitle(this.passphrasePanel, Messages.getString(this.getClass(), "BORDER_PASSPHRASE"));
    ComponentUtils.equalizeWidths(new Component[] { this.labelPassphrase_I18N, this.labelRepeat_I18N });
    this.passwordFieldPassphrase_I18N.addDocumentListener(this);
    this.passwordFieldRepeat_I18N.addDocumentListener(this);
    this.checkBoxSave_I18N.addItemListener(this);
  }

  @Override
  public String getTitle() {
    return Messages.getString(PassphrasePanel.class, "TITLE");
  }

  @Override
  public String getOverviewText() {
    return Messages.getString(PassphrasePanel.class, "OVERVIEW_TEXT");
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
    // Validation runs here as well as on edits, because edits made before setListener changed no
    // buttons; focus then goes to the first field.
    this.validateFields();
    this.passwordFieldPassphrase_I18N.requestFocus();
  }

  @Override
  public void onReset() {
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
    // With no following page this gives null, not an empty array.
    return this.subPanel != null ? new WizardPage[] {this.subPanel} : null;
  }

  @Override
  public void setParent(WizardPage subPanel) {
    this.subPanel = subPanel;
  }

  /**
   * @return the passphrase entered, or <code>null</code> if none was entered
   */
  public String getPassphrase() {
    char[] chars = this.passwordFieldPassphrase_I18N.getPassword();
    // Both a null and an empty array give null, so an empty field counts as no passphrase.
    return chars == null || chars.length == 0 ? null : new String(chars);
  }

  /**
   * The selection holds the passphrase (<code>passwordField</code>) and whether
   * to remember it (<code>checkBoxSave</code>).
   */
  @Override
  public Settings getSelection() {
    Settings settings = new Settings();
    String passphrase = this.getPassphrase();
    // The passphrase key is left out when nothing was entered, while checkBoxSave is always stored
    // as a Boolean.
    if (passphrase != null) {
      settings.put("passwordField", passphrase);
    }
    settings.put("checkBoxSave", Boolean.valueOf(this.checkBoxSave_I18N.isSelected()));
    return settings;
  }

  /**
   * Replaces the 15-pixel empty border that initComponents puts around the content.
   */
  public void setContentBorder(EmptyBorder border) {
    this.contentPanel.setBorder(border);
  }

  /**
   * Changes the vertical gap of the outer one-column layout, which initComponents sets to 15.
   */
  public void setLayoutGap(int gap) {
    ((TableLayout)this.layoutPanel.getLayout()).setVGap(gap);
  }

  // Marks a repeat that differs and enables next/finish only for a passphrase entered twice alike.
  private void validateFields() {
    // Without a wizard there are no buttons to enable, so the check is skipped entirely.
    if (this.controller == null) {
      return;
    }
    char[] first = this.passwordFieldPassphrase_I18N.getPassword();
    char[] second = this.passwordFieldRepeat_I18N.getPassword();
    boolean entered = first != null && first.length > 0;
    // Arrays.equals treats two nulls or two empty arrays as equal, so two empty fields are "same"
    // but fail "entered": the repeat field stays its normal colour, yet both buttons stay
    // disabled.
    boolean same = Arrays.equals(first, second);
    Color defaultColor = UIManager.getDefaults().getColor("TextField.background");
    this.passwordFieldRepeat_I18N.getPasswordField().setBackground(same ? defaultColor : Color.PINK);
    boolean ok = entered && same;
    // Example: "abc" typed in both fields with a following page enables Next only; with no
    // following page, Finish only. "abc" against "ab" turns the repeat field pink and disables
    // both.
    this.controller.setNextEnabled(ok && this.subPanel != null);
    this.controller.setFinishEnabled(ok && this.subPanel == null);
  }

  @Override
  public void saveState(String prefix, Settings settings) {
    // Only the check box is persisted under checkBoxSave; the passphrase itself is never written
    // to the settings.
    ComponentParams.save(prefix, settings, this.checkBoxSave_I18N, "checkBoxSave");
  }

  @Override
  public void restoreState(String prefix, Settings settings) {
    ComponentParams.load(prefix, settings, this.checkBoxSave_I18N, "checkBoxSave");
  }

  @Override
  public void beforeAction(ConfigEvent event, String id) {
  }

  @Override
  public void afterAction(ConfigEvent event, String id) {
  }

  private void initComponents() {
    this.contentPanel = new JPanel();
    this.layoutPanel = new JPanel();
    this.passphrasePanel = new JPanel();
    this.labelPassphrase_I18N = new JLabel();
    this.passwordFieldPassphrase_I18N = new PasswordPanel();
    this.labelRepeat_I18N = new JLabel();
    this.passwordFieldRepeat_I18N = new PasswordPanel();
    this.checkBoxSave_I18N = new JCheckBox();
    this.setLayout(new BorderLayout());
    this.contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    this.contentPanel.setLayout(new BorderLayout());
    this.layoutPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED}}));
    ((TableLayout)this.layoutPanel.getLayout()).setVGap(15);
    this.passphrasePanel.setBorder(new TitledBorder("Passphrase of the secret key"));
    // Two columns (labels at preferred width, fields filling the rest) and three rows: passphrase,
    // repeat, check box.
    this.passphrasePanel.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)this.passphrasePanel.getLayout()).setHGap(5);
    ((TableLayout)this.passphrasePanel.getLayout()).setVGap(5);
    this.labelPassphrase_I18N.setText("Passphrase");
    this.passphrasePanel.add((Component)this.labelPassphrase_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
    this.passwordFieldPassphrase_I18N.setPasswordLabelVisible(false);
    this.passwordFieldPassphrase_I18N.setToolTipText("Enter the passphrase that protects the secret key");
    this.passphrasePanel.add((Component)this.passwordFieldPassphrase_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
    this.labelRepeat_I18N.setText("Repeat passphrase");
    this.passphrasePanel.add((Component)this.labelRepeat_I18N, new TableLayoutConstraints(0, 1, 0, 1, 2, 1));
    this.passwordFieldRepeat_I18N.setPasswordLabelVisible(false);
    this.passwordFieldRepeat_I18N.setToolTipText("Enter the passphrase once more");
    this.passphrasePanel.add((Component)this.passwordFieldRepeat_I18N, new TableLayoutConstraints(1, 1, 1, 1, 2, 1));
    this.checkBoxSave_I18N.setText("Remember the passphrase");
    this.checkBoxSave_I18N.setOpaque(false);
    // Unlike the other cells, the check box spans both columns of the third row.
    this.passphrasePanel.add((Component)this.checkBoxSave_I18N, new TableLayoutConstraints(0, 2, 1, 2, 0, 1));
    this.layoutPanel.add((Component)this.passphrasePanel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
    this.contentPanel.add((Component)this.layoutPanel, "North");
    this.add((Component)this.contentPanel, "Center");
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Toggling the check box re-runs the same validation as typing does.
    this.validateFields();
  }

  /**
   * Only inserts and removals change the text, so only those trigger validation.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    this.validateFields();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    this.validateFields();
  }
}
