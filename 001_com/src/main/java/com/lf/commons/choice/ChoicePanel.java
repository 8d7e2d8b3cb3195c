/*
 * A wizard page that lists check boxes, one per choice id, in a scrollable column. Each box
 * reports toggles to itemStateChanged, which counts the checked boxes and enables Next or Finish
 * once at least minSelection are checked. getSelection returns the ids of the checked boxes, and
 * restoreState and saveState persist each box under its name, which addChoice sets to the id. The
 * nested panels are built once in the constructor; addChoice, setSpacing and setChoiceLayout later
 * replace only the inner grid layout.
 */
package com.lf.commons.choice;

import com.lf.commons.core.Messages;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.ui.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Wizard page offering a list of check box choices
 */
public class ChoicePanel extends JPanel implements ConfigListener, WizardPage, ItemListener {

  /**
   * Key under which getSelection stores the String array of checked ids.
   */
  public static final String SELECTION_ARRAY = "SELECTION_ARRAY";
  private static final URL CHECKS_ICON_URL = ChoicePanel.class.getResource("/com/lf/commons/resource/checks_16.png");
  // set by user
  private String title = null;
  private String overviewText = null;
  private ImageIcon icon = null;
  // window controls
  private Wizard listener = null;
  /**
   * Maps each choice id to its check box; addChoice rejects duplicate ids. Hashtable key order is
   * not insertion order, so selected boxes come back in no fixed order.
   */
  private Hashtable choices = new Hashtable(0);
  private WizardPage parent = null;
  /**
   * Vertical gap in pixels between rows, used only when no preset layout is set.
   */
  private int spacing = 10;
  /**
   * First box added since the table was last empty; it gets the focus when nothing is checked.
   */
  private JCheckBox firstBox = null;
  /**
   * Fewest checked boxes needed to enable Next or Finish; the default 0 enables them with nothing
   * checked.
   */
  private int minSelection = 0;
  /**
   * Preset grid; while null, a one-column grid with a row per choice is built instead.
   */
  private GridLayout layout = null;
  private JPanel borderPanel;
  private JPanel choicePanel;

  /**
   * constructor
   */
  public ChoicePanel() {

    // build layout
    buildLayout();

    // At design time the localized title and text are not loaded and stay null, but the layout is
    // still built.
    if (Beans.isDesignTime()) {

      return;
    }

    title = Messages.get(ChoicePanel.class, "TITLE");
    overviewText = Messages.get(ChoicePanel.class, "OVERVIEW_TEXT");
  }

  /* (non-Javadoc)
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize()
      throws Throwable {

    super.finalize();

    if (choices != null) {

      choices.clear();
    }
  }

  @Override
  public String getTitle() {

    return title;
  }

  @Override
  public String getOverviewText() {

    return overviewText;
  }

  @Override
  public ImageIcon getIcon() {

    // A custom icon wins; otherwise the shared cached check-box image is returned.
    if (icon != null) {

      return icon;
    }

    // return default
    return (ImageIcon) IconCache.getInstance().request(CHECKS_ICON_URL.toString());
  }

  @Override
  public Component getComponent() {

    return this;
  }

  @Override
  public void onActivate() {
  }

  @Override
  public void onDeactivate() {
  }

  @Override
  public void onReset() {
  }

  @Override
  public void setListener(final Wizard listener) {

    this.listener = listener;
  }

  @Override
  public void refresh() {

    updateButtons();
  }

  /**
   * Enables the wizard buttons depending on the current selection
   */
  private void updateButtons() {

    // Without a wizard there are no buttons to update or focus to move.
    if (listener == null) {

      return;
    }

    // get selection
    Vector v = getSelectedBoxes();

    // number of selections
    int given = v.size();

    // dis/enable buttons
    listener.setNextEnabled((given >= minSelection) && (parent != null));
    // Next and Finish never enable together: with a parent page only Next can, without one only
    // Finish can. With minSelection 2 and one box checked, both stay disabled.
    listener.setFinishEnabled((given >= minSelection) && (parent == null));

    // focus a selected box or the first box
    if (!v.isEmpty()) {

      // Focus goes to the first checked box found in table order, not necessarily the topmost one.
      new FocusRequester((JComponent) v.elementAt(0));

    } else if (firstBox != null) {

      new FocusRequester(firstBox);
    }

    v.removeAllElements();
  }

  /**
   * @return a valid WizardPage or null
   */
  @Override
  public WizardPage getParentPage() {

    return parent;
  }

  @Override
  public WizardPage[] getParents() {

    // Returns null rather than an empty array when there is no parent page.
    return (parent != null) ? new WizardPage[] { parent } : null;
  }

  @Override
  public Settings getSelection() {

    Vector v = getSelectedBoxes();
    Settings params = null;

    // With nothing checked the result is null, not an empty Settings, so callers must test for
    // null.
    if (!v.isEmpty()) {

      int size = v.size();
      String[] ids = new String[size];

      for (int i = 0; i < size; i++) {

        final JCheckBox box = (JCheckBox) v.elementAt(i);
        // The action command holds the id given to addChoice.
        ids[i] = box.getActionCommand();
      }

      params = new Settings();
      params.put(SELECTION_ARRAY, ids);
    }

    v.removeAllElements();

    // done
    return params;
  }

  public void setTitle(final String title) {

    this.title = title;
  }

  public void setOverviewText(final String overviewText) {

    this.overviewText = overviewText;
  }

  public void setIcon(final ImageIcon icon) {

    this.icon = icon;
  }

  /**
   * Adds a check box with the given id and text.
   *
   * @return a JCheckBox instance
   */
  public JCheckBox addChoice(final String id, final String choice) {

    // A duplicate id throws before the layout or panel is touched.
    if (choices.containsKey(id)) {

      throw new IllegalArgumentException("Choice id does already exist");
    }

    // The computed grid uses size() + 1 rows because the new box is not yet in the table: adding a
    // third choice gives 3 rows.
    if (layout != null) {

      // apply preset layout
      choicePanel.setLayout(layout);

    } else {

      // adjust layout
      choicePanel.setLayout(new GridLayout(choices.size() + 1, 1, 0, spacing));
    }

    // create box
    final JCheckBox box = new JCheckBox(choice);
    box.setActionCommand(id);
    // The name is set to the id so that restoreState and saveState key each box's state by its id.
    box.setName(id);
    box.addItemListener(this);

    // add to UI
    choicePanel.add(box);

    // Tested before the put below, so this holds only for the first box added.
    if (choices.isEmpty()) {

      firstBox = box;
    }

    // register id
    choices.put(id, box);

    return box;
  }

  @Override
  public void setParent(final WizardPage parent) {

    this.parent = parent;
  }

  public void selectChoice(final String id) {

    JCheckBox box = (JCheckBox) choices.get(id);

    if (box != null) {

      // select
      box.setSelected(true);
    }
  }

  public void setBorder2(final EmptyBorder border) {
    // The border goes on the inner panel that surrounds the choices.
    borderPanel.setBorder(border);
  }

  public void setSpacing(final int spacing) {

    // The stored spacing also applies to grids built later by addChoice and setChoiceLayout.
    this.spacing = spacing;

    // adjust layout
    choicePanel.setLayout(new GridLayout(choices.size(), 1, 0, this.spacing));
  }

  public void setChoiceLayout(final GridLayout layout) {

    this.layout = layout;

    // Passing null returns to one column of choices.size() rows with the current spacing.
    if (this.layout != null) {

      // apply preset layout
      choicePanel.setLayout(this.layout);

    } else {

      // adjust layout
      choicePanel.setLayout(new GridLayout(choices.size(), 1, 0, spacing));
    }
  }

  /**
   * Lays out the check boxes of the choices added: in the preset layout, else one per row
   */
  public void buildChoices() {

    // Re-applies the current preset or computed layout, then revalidates so the new grid takes
    // effect.
    setChoiceLayout(layout);
    choicePanel.revalidate();
  }

  /**
   * @return a valid Vector instance
   */
  private Vector getSelectedBoxes() {

    Vector v = new Vector(0);
    Enumeration e = choices.keys();

    while (e.hasMoreElements()) {

      JCheckBox box = (JCheckBox) choices.get(e.nextElement());

      if (box.isSelected()) {

        v.addElement(box);
      }
    }

    return v;
  }

  public void setMinSelection(final int minSelection) {

    // Zero is allowed and means no selection is required.
    if (minSelection < 0) {

      throw new IllegalArgumentException("Minimum selection must be >= 0");
    }

    this.minSelection = minSelection;
  }

  /**
   * @return true if the array contains the given value
   */
  public static boolean containsString(final String[] array, final String value) {

    for (final String element : array) {

      // Null elements are skipped, so a null value never matches.
      if ((element != null) && element.equals(value)) {

        return true;
      }
    }

    return false;
  }

  /* (non-Javadoc)
   * @see com.lf.commons.config.ConfigListener#loadSelection(java.lang.String, com.lf.commons.serial.Settings)
   */
  @Override
  public void restoreState(final String identifires, final Settings params) {

    // Every component of the choice panel is cast to JCheckBox, so only check boxes may be added
    // to it.
    Component[] components = choicePanel.getComponents();

    for (final Component element : components) {

      JCheckBox box = (JCheckBox) element;

      // Each box is passed with its name, which is the choice id set in addChoice.
      ComponentParams.load(identifires, params, box, element.getName());
    }
  }

  /* (non-Javadoc)
   * @see com.lf.commons.config.ConfigListener#saveSelection(java.lang.String, com.lf.commons.serial.Settings)
   */
  @Override
  public void saveState(final String identifires, final Settings params) {

    Component[] components = choicePanel.getComponents();

    for (final Component element : components) {

      JCheckBox box = (JCheckBox) element;

      ComponentParams.save(identifires, params, box, element.getName());
    }
  }

  /* (non-Javadoc)
   * @see com.lf.commons.config.ConfigListener#beforeAction(com.lf.commons.config.ConfigEvent, java.lang.String)
   */
  @Override
  public void beforeAction(final ConfigEvent event, final String msg) {
  }

  /* (non-Javadoc)
   * @see com.lf.commons.config.ConfigListener#afterAction(com.lf.commons.config.ConfigEvent, java.lang.String)
   */
  @Override
  public void afterAction(final ConfigEvent event, final String msg) {
  }

  /**
   * Removes all check boxes from the panel
   */
  public void removeAllChoices() {

    // items to be deleted
    Vector v = new Vector(0);

    // add all items
    ComponentUtils.collectComponents(choicePanel, v, JCheckBox.class.getName());

    // delete all items
    ComponentUtils.removeComponents(v);

    // unregister ids
    choices.clear();
    // Cleared so updateButtons has nothing to focus until a new first box is added.
    firstBox = null;
  }

  /**
   * Builds the panel layout
   */
  private void buildLayout() {
    JScrollPane contentPane;

    contentPane = new JScrollPane();
    borderPanel = new JPanel();
    choicePanel = new JPanel();

    //======== this ========
    setBorder(null);
    setLayout(new BorderLayout());

    //======== contentPane ========
    {
      contentPane.setViewportBorder(null);
      contentPane.setBorder(null);

      //======== borderPanel ========
      {
        borderPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        borderPanel.setLayout(new BorderLayout());

        //======== choicePanel ========
        {
          choicePanel.setBorder(null);
          // Initial grid of 10 rows with a gap of 10, replaced by the first addChoice call.
          choicePanel.setLayout(new GridLayout(10, 1, 0, 10));
        }
        borderPanel.add(choicePanel, BorderLayout.NORTH);
      }
      contentPane.setViewportView(borderPanel);
    }
    add(contentPane, BorderLayout.CENTER);
  }

  /**
   * Each check or uncheck re-evaluates the wizard buttons and the focus.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {

    // adjust buttons
    updateButtons();
  }
}
