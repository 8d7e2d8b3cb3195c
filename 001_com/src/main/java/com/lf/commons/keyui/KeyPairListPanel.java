/*
 * Wizard page that lists PGP key pairs in a table and turns the user's choice into wizard state.
 * The constructor builds the table panel, then wires mouse, selection and Enter-key handlers to
 * its JTable. The Enter and double-click handlers read the controller given to setListener and
 * click Finish or Next. updateButtons enables Finish when keys are selected and no sub-page is
 * set, and Next when one is. Selected key ids leave the page through getSelection, while the
 * table's own state goes through saveState and restoreState.
 */
package com.lf.commons.keyui;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.pgp.PgpTools;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;
import com.lf.commons.filebrowser.KeyPairPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class KeyPairListPanel extends JPanel implements ConfigListener, WizardPage {
  /**
   * Default icon location, resolved against the classpath; getIcon falls back to it only while no
   * icon has been set through setIcon.
   */
  protected static final URL keyIconUrl = KeyPairListPanel.class.getResource("/com/lf/commons/resource/key1_16.png");
  protected String title = null;
  protected String overviewText = null;
  protected ImageIcon icon = null;
  /**
   * Wizard given through setListener; KeyTableEnterAction and KeyTableMouseHandler read this field
   * directly, so setListener must have run before those handlers fire.
   */
  protected Wizard controller = null;
  /**
   * Follow-on page; whether it is null decides between Next and Finish in updateButtons and what
   * getParentPage and getParents report.
   */
  protected WizardPage subPanel = null;
  private KeyPairPanel keyTable;

  public KeyPairListPanel() {
    // Must run first, because the keyTable field it creates is dereferenced below. At design time
    // the constructor stops here, leaving title and overview text null and no listeners on the
    // table.
    this.initComponents();
    if (Beans.isDesignTime()) {
      return;
    }
    this.title = Messages.getString(KeyPairListPanel.class, "TITLE");
    this.overviewText = Messages.getString(KeyPairListPanel.class, "OVERVIEW_TEXT");
    JTable keyPairTable = this.keyTable.getTable();
    keyPairTable.addMouseListener(new KeyTableMouseHandler(this, keyPairTable));
    this.keyTable.getTable().getSelectionModel().addListSelectionListener(new KeyTableSelectionHandler(this));
    // WHEN_FOCUSED limits the Enter binding to when the table itself holds focus.
    keyPairTable.registerKeyboardAction(new KeyTableEnterAction(this), "Enter", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_FOCUSED);
  }

  @Override
  public String getTitle() {
    return this.title;
  }

  @Override
  public String getOverviewText() {
    return this.overviewText;
  }

  @Override
  public ImageIcon getIcon() {
    if (this.icon != null) {
      return this.icon;
    }
    // The cache entry is requested by the URL's string form and cast to ImageIcon.
    return (ImageIcon)IconCache.getInstance().request(keyIconUrl.toString());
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
    this.updateButtons();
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
    // Returns null rather than an empty array when there is no follow-on page.
    return this.subPanel != null ? new WizardPage[] {this.subPanel} : null;
  }

  @Override
  public Settings getSelection() {
    // Flat encoding: for two selected keys the result holds selection.count = 2, then selection.0
    // and selection.1, each carrying that key's id as hex text from PgpTools.toHexKeyId.
    Settings settings = new Settings();
    KeyPairInformation[] keys = this.keyTable.getSelectedKeys2();
    settings.put("selection.count", keys.length);
    int i = 0;
    while (i < keys.length) {
      settings.put("selection." + i, PgpTools.toHexKeyId(keys[i].getKeyID()));
      ++i;
    }
    return settings;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setOverviewText(String text) {
    this.overviewText = text;
  }

  public void setIcon(ImageIcon icon) {
    this.icon = icon;
  }

  @Override
  public void setParent(WizardPage subPanel) {
    this.subPanel = subPanel;
  }

  @Override
  public void restoreState(String prefix, Settings target) {
    this.keyTable.restoreState(prefix, target);
  }

  @Override
  public void saveState(String prefix, Settings source) {
    this.keyTable.saveState(prefix, source);
  }

  @Override
  public void beforeAction(ConfigEvent event, String id) {
  }

  @Override
  public void afterAction(ConfigEvent event, String id) {
  }

  public void setMultiSelect(boolean b) {
    this.keyTable.setMultiSelect(b);
  }

  public boolean hasSelection() {
    return this.keyTable.isMultiSelect();
  }

  public KeyPairInformation[] getSelectedKeys() {
    return this.keyTable.getSelectedKeys2();
  }

  public void setSelectedKeys(KeyPairInformation[] keys) {
    this.keyTable.setSelectedKeys(keys);
  }

  public KeyPairInformation getSelectedKey() {
    return this.keyTable.getSelectedKey();
  }

  public void setSelectedKey(KeyPairInformation key) {
    this.keyTable.setSelectedKey2(key);
  }

  protected void updateButtons() {
    if (this.controller == null) {
      return;
    }
    // With at least one key selected, exactly one of Next and Finish is enabled, chosen by whether
    // a sub-page exists; with an empty selection both are disabled.
    boolean hasSelection = this.keyTable.getSelectedKeys2().length > 0;
    this.controller.setNextEnabled(hasSelection && this.subPanel != null);
    this.controller.setFinishEnabled(hasSelection && this.subPanel == null);
  }

  public void populate(String keySetId, String setLabel, ImageIcon icon, KeyPairInformation[] keyPairs) {
    this.keyTable.addKeySet(keySetId, setLabel, icon, keyPairs);
  }

  public void addKeys(String keySetId) {
    this.keyTable.setLabel(keySetId);
  }

  public void clearSelection() {
    this.keyTable.clearKeySets();
    // Dropping the sub-page also means the next updateButtons offers Finish instead of Next.
    this.subPanel = null;
  }

  public void removeKey(String keySet) {
    this.keyTable.selectKeySet(keySet);
  }

  public KeyPairPanel getKeyTable() {
    return this.keyTable;
  }

  private void initComponents() {
    // Nests the key table in a plain panel inside a borderless scroll pane, with a 10-pixel empty
    // border and 10-pixel gaps around the page.
    JScrollPane jScrollPane2 = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    this.keyTable = new KeyPairPanel();
    this.setBorder(new EmptyBorder(10, 10, 10, 10));
    this.setLayout(new BorderLayout(10, 10));
    jScrollPane2.setViewportBorder(null);
    jScrollPane2.setBorder(null);
    jPanel1.setBorder(BorderFactory.createEmptyBorder());
    jPanel1.setLayout(new BorderLayout());
    jPanel1.add((Component)this.keyTable, "Center");
    jScrollPane2.setViewportView(jPanel1);
    this.add((Component)jScrollPane2, "Center");
  }
}
