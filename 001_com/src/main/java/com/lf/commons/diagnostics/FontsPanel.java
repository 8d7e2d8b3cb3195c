/*
 * Shows the fonts of the local graphics environment in a status tab, as a two-column table of
 * family and font name. The constructor first builds a placeholder table, then installs a
 * FontsTableModel through FontTableSetter on the event dispatch thread. refresh re-reads the fonts
 * into the fonts array and fires a data-changed event on the table's model. setModel does the same
 * from stored rows, and getModel and buildDataSource turn a freshly read font list into a
 * TextMessage. Table layout is saved and restored under a single settings key.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.renderer.TooltipTableRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**  Status tab listing the fonts of the local graphics environment */
public class FontsPanel extends JPanel implements StatusTab, ConfigListener {
  private boolean enabled;

  /**
   * One row per font: column 0 holds the family and column 1 the font name; both refresh and
   * setModel replace the whole array.
   */
  Object[][] fonts = new Object[0][2];

  /**
   * setModel uses these types to rebuild rows, so they must match the two String columns of the
   * fonts array.
   */
  Class[] columnClasses = new Class[] {
         String.class, String.class};

  javax.swing.JTable table;

  /**  Creates an instance of this panel, and initialises it */
  public FontsPanel() {
    super();
    initComponents();
    // At design time only the placeholder model from initComponents is kept.
    if (java.beans.Beans.isDesignTime()) return;
    // Starts with refresh reported as disabled until setRefreshEnabled(true) is called.
    enabled = false;
    String[] columnNames = new String[] {
           Messages.getString(FontsPanel.class, "FAMILY"), Messages.getString(FontsPanel.class, "FONT")};
    FontsTableModel tableModel = new FontsTableModel(this, columnNames);
    try {
      Runnable setter = new FontTableSetter(this, tableModel);
      // invokeAndWait throws when called on the event dispatch thread, so the setter runs directly
      // there and is handed over everywhere else.
      if (SwingUtilities.isEventDispatchThread()) {
        setter.run();
      } else {
        SwingUtilities.invokeAndWait(setter);
      }
    } catch (Exception e) {
    }
    table.setDefaultRenderer(String.class, new TooltipTableRenderer());
  }

  @Override
  public String getTitle() {
    return Messages.getString(FontsPanel.class, "TITLE");
  }

  /**  The root component of this GUI */
  @Override
  public java.awt.Component getComponent() {
    return this;
  }

  @Override
  public boolean isRefreshEnabled() {
    return enabled;
  }

  public void setRefreshEnabled(final boolean b) {
    enabled = b;
  }

  @Override
  public void refresh() {
    // The cast requires the installed model to be an AbstractTableModel; both DefaultTableModel
    // subclasses and FontsTableModel come under that type.
    fonts = loadFonts();
    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    table.invalidate();
    table.repaint();
  }

  protected static Object[][] loadFonts() {
    Font[] fontArray = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    // If getAllFonts returns 3 fonts, this gives a 3 by 2 array, filled in the same order.
    Object[][] fonts = new Object[fontArray.length][2];
    for (int i = 0; i < fontArray.length; i++) {
      fonts[i][0] = fontArray[i].getFamily();
      fonts[i][1] = fontArray[i].getName();
    }
    return fonts;
  }

  @Override
  public void release() {
  }

  @Override
  public AbstractDataItem getModel() {
    AbstractDataItem info = buildDataSource();
    return info;
  }

  public static AbstractDataItem buildDataSource() {
    AbstractDataItem info = null;
    try {
      // Any failure while building the settings is printed and the method returns null instead of
      // a message.
      String serviceName = Messages.getDefaultString(FontsPanel.class, "TITLE");
      Settings formatOptions = new Settings();
      formatOptions.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
      formatOptions.setCompression("UNCOMPRESSED");
      formatOptions.setEncoding("UTF-8");
      formatOptions.setIndented(true);
      // Stores a newly loaded font list, not the rows currently on display.
      ConfigUtils.storeRows(formatOptions, loadFonts());
      info =
             new TextMessage(serviceName, null, new Date(), null, formatOptions, -1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }


  @Override
  public void setModel(final AbstractDataItem info) {
    // A null item is rejected before any parsing.
    if (info == null) throw new NullPointerException();
    Object[][] data = null;
    try {
      data = ConfigUtils
          .loadRows(((TextMessage) info).getSettings(), columnClasses);
      // fonts is only replaced after loadRows succeeds, so a failed load leaves the current rows
      // in place; cast and parse errors are turned into IllegalArgumentException.
      fonts = data;
      ((AbstractTableModel) table.getModel()).fireTableDataChanged();
      table.invalidate();
      table.repaint();
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalArgumentException("Data source is invalid");
    }
  }

  @Override
  public void saveState(final String errorName, final Settings settingsModel) {
    // restoreState reads from the same "tableFonts" key, so the two must be changed together.
    ComponentParams.save(errorName, settingsModel, table, "tableFonts");
  }

  @Override
  public void restoreState(final String errorName, final Settings settingsModel) {
    ComponentParams.restore(errorName, settingsModel, table, "tableFonts");
  }

  @Override
  public void beforeAction(final ConfigEvent event, final String errorName) {
  }

  @Override
  public void afterAction(final ConfigEvent event, final String errorName) {
  }

  /** Builds the scroll pane and the fonts table. */
  private void initComponents() {
    javax.swing.JScrollPane scrollPanel = new javax.swing.JScrollPane();
    table = new javax.swing.JTable();
    setLayout(new BorderLayout());
    table.setRowSelectionAllowed(false);
    // English placeholder headers that the constructor replaces with localized ones.
    table.setModel(new TwoColumnTableModel(
           this, new Object[][]{}, new String[]{"Family", "Font"}));
    scrollPanel.setViewportView(table);
    add(scrollPanel, BorderLayout.CENTER);
  }
}
