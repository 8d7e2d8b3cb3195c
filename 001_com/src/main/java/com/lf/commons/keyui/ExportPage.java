/*
 * A wizard page offering three export options (ASCII armor, compression, secret keys) as check
 * boxes, whose states are read back as booleans. The wizard first hands the page its controller
 * through setListener and may give it a following page through setParent. From then on, refresh
 * enables Next when a following page is set and Finish when none is. getSelection returns the
 * three states as Boolean values under fixed keys. saveState and restoreState use the same key
 * names with a caller's prefix, so a saved state restores onto the same boxes.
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

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The key export wizard page where the form of the exported keys is chosen:
 * ASCII armored or binary, compressed or not, with or without the secret keys.
 */
public class ExportPage extends JPanel implements ConfigListener, WizardPage {
  /**
   * Stays null until setListener runs, and refresh does nothing until then.
   */
  private Wizard controller = null;
  /**
   * The page set by setParent; whether it is null decides between Next and Finish in refresh, and
   * getParents wraps it.
   */
  private WizardPage subPanel = null;

  private JPanel contentPanel;
  private JPanel optionsPanel;
  private JCheckBox checkBoxArmored_I18N;
  private JCheckBox checkBoxCompressed_I18N;
  private JCheckBox checkBoxSecret_I18N;

  public ExportPage() {
    // The components must be built first, because the localizing call and the border title below
    // act on them; optionsPanel would still be null otherwise.
    this.initComponents();
    Messages.localize(this, ExportPage.class);
    // Replaces the fixed English border title set in initComponents with the localized one.
    BorderHelper.setBorderTitle(this.optionsPanel, Messages.getString(this.getClass(), "BORDER_OPTIONS"));
  }

  @Override
  public String getTitle() {
    return Messages.getString(ExportPage.class, "TITLE");
  }

  @Override
  public String getOverviewText() {
    return Messages.getString(ExportPage.class, "OVERVIEW_TEXT");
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

  /**
   * Every choice of options is valid: the page enables next or finish.
   */
  @Override
  public void refresh() {
    if (this.controller == null) {
      return;
    }
    // Exactly one button is enabled: with a following page set, Next is true and Finish false;
    // without one, the reverse.
    this.controller.setNextEnabled(this.subPanel != null);
    this.controller.setFinishEnabled(this.subPanel == null);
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
    // Gives null, not an empty array, when there is no following page.
    return this.subPanel != null ? new WizardPage[] {this.subPanel} : null;
  }

  @Override
  public void setParent(WizardPage subPanel) {
    this.subPanel = subPanel;
  }

  /**
   * @return true to write the keys as ASCII armored text, false for binary
   */
  public boolean isArmored() {
    return this.checkBoxArmored_I18N.isSelected();
  }

  /**
   * @return true to compress the exported keys
   */
  public boolean isCompressed() {
    return this.checkBoxCompressed_I18N.isSelected();
  }

  /**
   * @return true to export the secret keys too
   */
  public boolean isIncludeSecret() {
    return this.checkBoxSecret_I18N.isSelected();
  }

  /**
   * Sets the options back to their defaults: armored, not compressed, public keys only.
   */
  public void reset() {
    // Matches the initial states from initComponents, where only the armored box starts selected.
    this.checkBoxArmored_I18N.setSelected(true);
    this.checkBoxCompressed_I18N.setSelected(false);
    this.checkBoxSecret_I18N.setSelected(false);
  }

  @Override
  public Settings getSelection() {
    Settings settings = new Settings();
    // These keys are also the names saveState and restoreState use, so renaming one here without
    // the others splits the two views of the same option.
    settings.put("checkBoxArmored", Boolean.valueOf(this.isArmored()));
    settings.put("checkBoxCompressed", Boolean.valueOf(this.isCompressed()));
    settings.put("checkBoxSecret", Boolean.valueOf(this.isIncludeSecret()));
    return settings;
  }

  @Override
  public void saveState(String prefix, Settings settings) {
    // The prefix lets several wizards keep their own values in one Settings; restoreState must use
    // the same prefix and names to find them.
    ComponentParams.save(prefix, settings, this.checkBoxArmored_I18N, "checkBoxArmored");
    ComponentParams.save(prefix, settings, this.checkBoxCompressed_I18N, "checkBoxCompressed");
    ComponentParams.save(prefix, settings, this.checkBoxSecret_I18N, "checkBoxSecret");
  }

  @Override
  public void restoreState(String prefix, Settings settings) {
    ComponentParams.load(prefix, settings, this.checkBoxArmored_I18N, "checkBoxArmored");
    ComponentParams.load(prefix, settings, this.checkBoxCompressed_I18N, "checkBoxCompressed");
    ComponentParams.load(prefix, settings, this.checkBoxSecret_I18N, "checkBoxSecret");
  }

  @Override
  public void beforeAction(ConfigEvent event, String id) {
  }

  @Override
  public void afterAction(ConfigEvent event, String id) {
  }

  private void initComponents() {
    this.contentPanel = new JPanel();
    this.optionsPanel = new JPanel();
    this.checkBoxArmored_I18N = new JCheckBox();
    this.checkBoxCompressed_I18N = new JCheckBox();
    this.checkBoxSecret_I18N = new JCheckBox();
    this.setLayout(new BorderLayout());
    // A 15-pixel margin on all four sides.
    this.contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
    this.contentPanel.setLayout(new BorderLayout());
    this.optionsPanel.setBorder(new TitledBorder("Export options"));
    // One column that fills the width and three rows at their preferred heights, one per check
    // box, 5 pixels apart.
    this.optionsPanel.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)this.optionsPanel.getLayout()).setVGap(5);
    this.checkBoxArmored_I18N.setText("ASCII armored text");
    this.checkBoxArmored_I18N.setToolTipText("Write the keys as text that can be sent by e-mail, else as binary data");
    this.checkBoxArmored_I18N.setSelected(true);
    // Not opaque, so the panel's background shows behind the box.
    this.checkBoxArmored_I18N.setOpaque(false);
    // Places the box in column 0, row 0; the next two boxes take rows 1 and 2.
    this.optionsPanel.add((Component)this.checkBoxArmored_I18N, new TableLayoutConstraints(0, 0, 0, 0, 0, 1));
    this.checkBoxCompressed_I18N.setText("Compressed");
    this.checkBoxCompressed_I18N.setOpaque(false);
    this.optionsPanel.add((Component)this.checkBoxCompressed_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 1));
    this.checkBoxSecret_I18N.setText("Include the secret keys");
    this.checkBoxSecret_I18N.setToolTipText("Export the secret keys too; keep such a file safe");
    this.checkBoxSecret_I18N.setOpaque(false);
    this.optionsPanel.add((Component)this.checkBoxSecret_I18N, new TableLayoutConstraints(0, 2, 0, 2, 0, 1));
    // North keeps the options at the top at their preferred height instead of stretching them over
    // the page.
    this.contentPanel.add((Component)this.optionsPanel, "North");
    this.add((Component)this.contentPanel, "Center");
  }
}
