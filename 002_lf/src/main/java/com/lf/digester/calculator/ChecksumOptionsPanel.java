/*
 * Builds a wizard page of check boxes that choose which checksum file formats (GNU, BSD, XML) are
 * read, per source/target file and per directory, plus overwrite and timestamp options. The
 * constructor lays out the components, swaps in localized texts and registers the panel as item
 * listener on every check box. Each toggle then reruns updateState, which enables Next or Finish
 * on the Wizard given to setListener. The selection leaves through getSelection, can be set
 * through setFlags, and persists through saveSettings/loadSettings, all using the same key names.
 * Next stays disabled until setParent has supplied a following page.
 */
package com.lf.digester.calculator;

import com.lf.commons.config.Options;
import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.gui.DefaultButtonBinder;
import com.lf.commons.ui.IconCache;
import com.lf.commons.app.AppWindow;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.pgp2.Wizard;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGeneratorPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Options panel selecting which checksum file formats are read.
 */
public class ChecksumOptionsPanel extends JPanel
	implements Localizable, WizardPage, ItemListener
{

/**Creates new form ChecksumOptionsPanel */
public ChecksumOptionsPanel() {
	// buildUi must run first, because every localization step below dereferences the fields it
	// creates.
	buildUi();

	// In a GUI builder's design mode the constructor stops after layout, so the hardcoded English
	// placeholder texts stay and no listeners are wired.
	if (Beans.isDesignTime())
		return;

	// The texts are looked up under DigestGeneratorPanel's keys, not this class's, so these labels
	// share strings with that panel; this class's own keys serve only the title and overview.
	String sText =
		Messages.get(DigestGeneratorPanel.class, "labelPerTarget.text");
	labelPerTarget_I18N.setText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "labelPerDirectory.text");
	labelPerDirectory_I18N.setText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "labelGNUFile.text");
	labelGNUFile_I18N.setText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "labelBSDFile.text");
	labelBSDFile_I18N.setText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "labelXMLFile.text");
	labelXMLFile_I18N.setText(sText);

	sText = Messages.get(
				 DigestGeneratorPanel.class, "checkBoxGNUTarget.tooltip");
	checkBoxGNUTarget_I18N.setToolTipText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "checkBoxGNUDir.tooltip");
	checkBoxGNUDir_I18N.setToolTipText(sText);

	sText = Messages.get(
				 DigestGeneratorPanel.class, "checkBoxBSDTarget.tooltip");
	checkBoxBSDTarget_I18N.setToolTipText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "checkBoxBSDDir.tooltip");
	checkBoxBSDDir_I18N.setToolTipText(sText);

	sText = Messages.get(
				 DigestGeneratorPanel.class, "checkBoxXMLTarget.tooltip");
	checkBoxXMLTarget_I18N.setToolTipText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "checkBoxXMLDir.tooltip");
	checkBoxXMLDir_I18N.setToolTipText(sText);

	sText = Messages.get(DigestGeneratorPanel.class, "checkBoxOverwrite.text");

	String sTooltip =
		Messages.get(DigestGeneratorPanel.class, "checkBoxOverwrite.tooltip");
	overwriteCheckBox.setText(sText);
	overwriteCheckBox.setToolTipText(sTooltip);

	sText = Messages.get(DigestGeneratorPanel.class, "checkBoxTimestamp.text");

	sTooltip =
		Messages.get(DigestGeneratorPanel.class, "checkBoxTimestamp.tooltip");
	timestampCheckBox.setText(sText);
	timestampCheckBox.setToolTipText(sTooltip);

	Vector v = new Vector(0);
	// Collects every JCheckBox inside optionsPanel, matched by class name, including overwrite and
	// timestamp, so all eight boxes drive updateState.
	ComponentCollector.collect(optionsPanel, v, JCheckBox.class.getName());

	Iterator i = v.iterator();

	while (i.hasNext()) {
		JCheckBox jcb = (JCheckBox) i.next();
		jcb.addItemListener(this);
	}

	//
	// Group the format check boxes, leaving out overwrite/timestamp
	//
	v.removeAllElements();
	// A fresh collection is built so that the group gets only the six format boxes; overwrite and
	// timestamp stay outside whatever bindGroup applies.
	v = new Vector(0);
	ComponentCollector.collect(optionsPanel, v, JCheckBox.class.getName());
	v.remove(overwriteCheckBox);
	v.remove(timestampCheckBox);
	ComponentCollector.bindGroup(v);
}

public String getTitle() {
	return Messages.get(ChecksumOptionsPanel.class, "TITLE");
}

public String getOverviewText() {
	return Messages.get(ChecksumOptionsPanel.class, "OVERVIEW_TEXT");
}

public ImageIcon getIcon() {
	// The resource URL's string form is what the icon cache is asked for.
	return IconCache.getInstance().request(DISK_ICON_URL.toString());
}

public Component getComponent() {
	return this;
}

/**
 * The wizard is used only by updateState; until it is set, toggling boxes changes nothing beyond
 * the boxes themselves.
 */
public void setListener(Wizard p) {
	listener = p;
}

/**
 * Lets the host recompute button state after setListener or setParent, since neither of those
 * fires an item event.
 */
public void refresh() {
	updateState();
}

public void onDeactivate() {}

public void onActivate() {}

public void onReset() {}

/**
 * Returns the following panel, only when an XML format is selected.
 */
public WizardPage getParentPage() {

	// Example: with only the GNU boxes ticked this returns null, matching updateState, which then
	// enables Finish instead of Next.
	if (checkBoxXMLDir_I18N.isSelected() ||
			checkBoxXMLTarget_I18N.isSelected())
		return source;
	else
		return null;
}

/**
 * Always a two-element array whose second entry is null; the first entry is null until setParent
 * is called.
 */
public WizardPage[] getParents() {
	return new WizardPage[] { source, null };
}

/**
 * The keys match those used by saveSettings and loadSettings, so callers can read either source
 * with the same names.
 */
public Options getSelection() {

	Options o = new Options();
	o.setBoolean("checkBoxGNUTarget", checkBoxGNUTarget_I18N.isSelected());
	o.setBoolean("checkBoxGNUDir", checkBoxGNUDir_I18N.isSelected());
	o.setBoolean("checkBoxBSDTarget", checkBoxBSDTarget_I18N.isSelected());
	o.setBoolean("checkBoxBSDDir", checkBoxBSDDir_I18N.isSelected());
	o.setBoolean("checkBoxXMLTarget", checkBoxXMLTarget_I18N.isSelected());
	o.setBoolean("checkBoxXMLDir", checkBoxXMLDir_I18N.isSelected());
	o.setBoolean("checkBoxOverwrite", overwriteCheckBox.isSelected());
	o.setBoolean("checkBoxTimestamp", timestampCheckBox.isSelected());

	return o;
}

public void setParent(WizardPage s) {
	source = s;
}

/**
 * Selects the check boxes from a combination of the *_FLAG constants.
 */
public void setFlags(int i) {
	// Each box is masked independently, and bit value 1 belongs to no flag. Example: i = 2|32|256
	// = 290 selects GNU per target, XML per target and timestamp, and clears the other five. Each
	// setSelected that changes a box fires itemStateChanged, so updateState may run several times
	// here.
	checkBoxGNUTarget_I18N.setSelected((i & GNU_TARGET_FLAG) == GNU_TARGET_FLAG);
	checkBoxGNUDir_I18N.setSelected((i & GNU_DIR_FLAG) == GNU_DIR_FLAG);
	checkBoxBSDTarget_I18N.setSelected((i & BSD_TARGET_FLAG) == BSD_TARGET_FLAG);
	checkBoxBSDDir_I18N.setSelected((i & BSD_DIR_FLAG) == BSD_DIR_FLAG);
	checkBoxXMLTarget_I18N.setSelected((i & XML_TARGET_FLAG) == XML_TARGET_FLAG);
	checkBoxXMLDir_I18N.setSelected((i & XML_DIR_FLAG) == XML_DIR_FLAG);
	overwriteCheckBox.setSelected((i & OVERWRITE_FLAG) == OVERWRITE_FLAG);
	timestampCheckBox.setSelected((i & TIMESTAMP_FLAG) == TIMESTAMP_FLAG);
}

/**
 * Replaces the 15-pixel empty border that buildUi puts around the grid.
 */
public void setContentBorder(EmptyBorder b) {
	contentPanel.setBorder(b);
}

/**
 * The position is ignored.
 */
public void setPosition(int i) {}

/**
 * Sets the gap between the rows of check boxes.
 */
public void setRowGap(int gap) {
	((TableLayout) optionsPanel.getLayout()).setVGap(gap);
}

/**
 * Builds the component tree: this panel, in BorderLayout, holds a borderless scroll pane whose
 * view is contentPanel, which in turn holds optionsPanel in its center.
 */
private void buildUi() {

  JScrollPane jScrollPane = new JScrollPane();
  contentPanel = new JPanel();
  optionsPanel = new JPanel();
  labelPerTarget_I18N = new JLabel();
  labelPerDirectory_I18N = new JLabel();
  labelGNUFile_I18N = new JLabel();
  checkBoxGNUTarget_I18N = new JCheckBox();
  checkBoxGNUDir_I18N = new JCheckBox();
  labelBSDFile_I18N = new JLabel();
  checkBoxBSDTarget_I18N = new JCheckBox();
  checkBoxBSDDir_I18N = new JCheckBox();
  labelXMLFile_I18N = new JLabel();
  checkBoxXMLTarget_I18N = new JCheckBox();
  checkBoxXMLDir_I18N = new JCheckBox();
  overwriteCheckBox = new JCheckBox();
  timestampCheckBox = new JCheckBox();

  setBorder(null);
  setLayout(new BorderLayout());

  jScrollPane.setViewportBorder(null);
  jScrollPane.setBorder(null);

  contentPanel.setBorder(new javax.swing.border.EmptyBorder(15, 15, 15, 15));
  contentPanel.setLayout(new BorderLayout());

  // In TableLayout, -2.0 means preferred size and -1.0 means fill. The columns are label, per
  // target, per directory, a filling column and a zero-width column. The rows are header, GNU,
  // BSD, XML, a 5-pixel spacer, overwrite, timestamp and a trailing 5-pixel spacer.
  optionsPanel.setLayout(new TableLayout(new double[][] {{-2.0,-2.0,-2.0,-1.0,0.0}, {-2.0,-2.0,-2.0,-2.0,5.0,-2.0,-2.0,5.0}}));

  ((TableLayout)optionsPanel.getLayout()).setHGap(10);
  ((TableLayout)optionsPanel.getLayout()).setVGap(5);

  labelPerTarget_I18N.setText("Source/Target");
  // The constraints are column1, row1, column2, row2, horizontal and vertical alignment; 1 and 2
  // center the cell horizontally and fill it vertically.
  optionsPanel.add(labelPerTarget_I18N, new TableLayoutConstraints(1, 0, 1, 0, 1, 2));

  labelPerDirectory_I18N.setText("Directory");
  optionsPanel.add(labelPerDirectory_I18N, new TableLayoutConstraints(2, 0, 2, 0, 1, 2));

  labelGNUFile_I18N.setText("GNU file per");
  optionsPanel.add(labelGNUFile_I18N, new TableLayoutConstraints(0, 1, 0, 1, 0, 2));

  checkBoxGNUTarget_I18N.setToolTipText("Read MD5SUM-compliant files for each source/target file (and each algorithm)");
  // All six formats and the timestamp start selected, while overwrite starts cleared.
  checkBoxGNUTarget_I18N.setSelected(true);
  optionsPanel.add(checkBoxGNUTarget_I18N, new TableLayoutConstraints(1, 1, 1, 1, 1, 2));

  checkBoxGNUDir_I18N.setToolTipText("Read fully MD5SUM-compliant files on a directory basis");
  checkBoxGNUDir_I18N.setSelected(true);
  optionsPanel.add(checkBoxGNUDir_I18N, new TableLayoutConstraints(2, 1, 2, 1, 1, 2));

  labelBSDFile_I18N.setText("BSD file per");
  optionsPanel.add(labelBSDFile_I18N, new TableLayoutConstraints(0, 2, 0, 2, 0, 2));

  checkBoxBSDTarget_I18N.setToolTipText("Read fully BSD-compliant files for each source/target file (and each algorithm)");
  checkBoxBSDTarget_I18N.setSelected(true);
  optionsPanel.add(checkBoxBSDTarget_I18N, new TableLayoutConstraints(1, 2, 1, 2, 1, 2));

  checkBoxBSDDir_I18N.setToolTipText("Read fully BSD-compliant files on a directory basis");
  checkBoxBSDDir_I18N.setSelected(true);
  optionsPanel.add(checkBoxBSDDir_I18N, new TableLayoutConstraints(2, 2, 2, 2, 1, 2));

  labelXMLFile_I18N.setText("XML file per");
  optionsPanel.add(labelXMLFile_I18N, new TableLayoutConstraints(0, 3, 0, 3, 0, 2));

  checkBoxXMLTarget_I18N.setToolTipText("Read digester specific XML files for each source/target file (containing all algorithms)");
  checkBoxXMLTarget_I18N.setSelected(true);
  optionsPanel.add(checkBoxXMLTarget_I18N, new TableLayoutConstraints(1, 3, 1, 3, 1, 2));

  checkBoxXMLDir_I18N.setToolTipText("Read digester specific XML files on a directory basis");
  checkBoxXMLDir_I18N.setSelected(true);
  optionsPanel.add(checkBoxXMLDir_I18N, new TableLayoutConstraints(2, 3, 2, 3, 1, 2));

  overwriteCheckBox.setText("Overwrite existing files");
  // Spans columns 0 to 3 on row 5, below spacer row 4, and is left aligned.
  optionsPanel.add(overwriteCheckBox, new TableLayoutConstraints(0, 5, 3, 5, 0, 2));

  timestampCheckBox.setText("Apply target file timestamp");
  timestampCheckBox.setSelected(true);
  optionsPanel.add(timestampCheckBox, new TableLayoutConstraints(0, 6, 3, 6, 0, 2));

  contentPanel.add(optionsPanel, BorderLayout.CENTER);

  jScrollPane.setViewportView(contentPanel);

  add(jScrollPane, BorderLayout.CENTER);

}

public void onLoad(AppWindow aw, String s) {}

public void onSave(AppWindow aw, String s) {}

public void saveSettings(String key, Options o) {
	// Uses the same key names as getSelection, so stored settings and a live selection read alike.
	I18nBinder.store(key, o, checkBoxBSDDir_I18N, "checkBoxBSDDir");
	I18nBinder.store(key, o, checkBoxBSDTarget_I18N, "checkBoxBSDTarget");
	I18nBinder.store(key, o, checkBoxGNUDir_I18N, "checkBoxGNUDir");
	I18nBinder.store(key, o, checkBoxGNUTarget_I18N, "checkBoxGNUTarget");
	I18nBinder.store(key, o, checkBoxXMLDir_I18N, "checkBoxXMLDir");
	I18nBinder.store(key, o, checkBoxXMLTarget_I18N, "checkBoxXMLTarget");
	I18nBinder.store(key, o, overwriteCheckBox, "checkBoxOverwrite");
	I18nBinder.store(key, o, timestampCheckBox, "checkBoxTimestamp");
}

public void loadSettings(String key, Options o) {
	// Restoring a box that changes state fires an item event, so updateState runs during the
	// restore once a listener is attached.
	I18nBinder.restore(key, o, checkBoxBSDDir_I18N, "checkBoxBSDDir");
	I18nBinder.restore(key, o, checkBoxBSDTarget_I18N, "checkBoxBSDTarget");
	I18nBinder.restore(key, o, checkBoxGNUDir_I18N, "checkBoxGNUDir");
	I18nBinder.restore(key, o, checkBoxGNUTarget_I18N, "checkBoxGNUTarget");
	I18nBinder.restore(key, o, checkBoxXMLDir_I18N, "checkBoxXMLDir");
	I18nBinder.restore(key, o, checkBoxXMLTarget_I18N, "checkBoxXMLTarget");
	I18nBinder.restore(key, o, overwriteCheckBox, "checkBoxOverwrite");
	I18nBinder.restore(key, o, timestampCheckBox, "checkBoxTimestamp");
}

/**
 * Enables the host's navigation from the current selection: a following
 * panel is only needed when an XML format is selected.
 */
private void updateState() {

	// Before a wizard is attached there are no buttons to update.
	if (listener == null)
		return;

	// True when at least one format is chosen; overwrite and timestamp do not count.
	boolean isOnSource =
		checkBoxGNUTarget_I18N.isSelected() ||
		checkBoxGNUDir_I18N.isSelected() ||
		checkBoxBSDTarget_I18N.isSelected() ||
		checkBoxBSDDir_I18N.isSelected() ||
		checkBoxXMLTarget_I18N.isSelected() ||
		checkBoxXMLDir_I18N.isSelected();

	// An XML format needs the following page, so it switches the wizard from Finish to Next.
	boolean isOnTarget =
		checkBoxXMLTarget_I18N.isSelected() || checkBoxXMLDir_I18N.isSelected();

	// Examples: only BSD per directory gives Next off and Finish on; only XML per target, with a
	// parent set, gives Next on and Finish off; nothing ticked turns both off.
	listener.setNextEnabled((isOnSource && isOnTarget && source != null));
	listener.setFinishEnabled((isOnSource && !isOnTarget));

	// Binds the first selected box in the fixed order GNU target, GNU directory, BSD target, BSD
	// directory, XML target, XML directory, overwrite, timestamp, and falls back to GNU target
	// when none is selected.
	if (checkBoxGNUTarget_I18N.isSelected())
		new DefaultButtonBinder(checkBoxGNUTarget_I18N);
	else if (checkBoxGNUDir_I18N.isSelected())
		new DefaultButtonBinder(checkBoxGNUDir_I18N);
	else if (checkBoxBSDTarget_I18N.isSelected())
		new DefaultButtonBinder(checkBoxBSDTarget_I18N);
	else if (checkBoxBSDDir_I18N.isSelected())
		new DefaultButtonBinder(checkBoxBSDDir_I18N);
	else if (checkBoxXMLTarget_I18N.isSelected())
		new DefaultButtonBinder(checkBoxXMLTarget_I18N);
	else if (checkBoxXMLDir_I18N.isSelected())
		new DefaultButtonBinder(checkBoxXMLDir_I18N);
	else if (overwriteCheckBox.isSelected())
		new DefaultButtonBinder(overwriteCheckBox);
	else if (timestampCheckBox.isSelected())
		new DefaultButtonBinder(timestampCheckBox);
	else
		new DefaultButtonBinder(checkBoxGNUTarget_I18N);
}

/**
 * @see ItemListener */
@Override
public void itemStateChanged(ItemEvent e) {
	// Any toggle of any of the eight boxes reruns the whole state computation.
	updateState();
}

/**Flags accepted by setFlags(int) */
public        static final int GNU_TARGET_FLAG         = 2;
/**
 * Each flag is a distinct single bit from 2 to 256, so flags can be OR-ed together and tested
 * independently in setFlags.
 */
public        static final int GNU_DIR_FLAG            = 4;
public        static final int BSD_TARGET_FLAG         = 8;
public        static final int BSD_DIR_FLAG            = 16;
public        static final int XML_TARGET_FLAG         = 32;
public        static final int XML_DIR_FLAG            = 64;
public        static final int OVERWRITE_FLAG          = 128;
public        static final int TIMESTAMP_FLAG          = 256;

//
// Constants
//
private static final URL    DISK_ICON_URL = ChecksumOptionsPanel.class.
	getResource("/com/lf/digester/resource/disk_blue_16.png");
//
// Instance handlers
//
private WizardPage          source          = null;
/**
 * Set through setListener; stays null until then, which makes updateState a no-op.
 */
private Wizard              listener        = null;


	private javax.swing.JPanel contentPanel;

	private javax.swing.JPanel optionsPanel;

	private javax.swing.JLabel labelPerTarget_I18N;

	private javax.swing.JLabel labelPerDirectory_I18N;

	private javax.swing.JLabel labelGNUFile_I18N;

	/**
	 * The six format boxes are protected, while the overwrite and timestamp boxes are private.
	 */
	protected javax.swing.JCheckBox checkBoxGNUTarget_I18N;

	protected javax.swing.JCheckBox checkBoxGNUDir_I18N;

	private javax.swing.JLabel labelBSDFile_I18N;

	protected javax.swing.JCheckBox checkBoxBSDTarget_I18N;

	protected javax.swing.JCheckBox checkBoxBSDDir_I18N;

	private javax.swing.JLabel labelXMLFile_I18N;

	protected javax.swing.JCheckBox checkBoxXMLTarget_I18N;

	protected javax.swing.JCheckBox checkBoxXMLDir_I18N;

	private javax.swing.JCheckBox overwriteCheckBox;

	private javax.swing.JCheckBox timestampCheckBox;

}
