/*
 * Shows a scrollable options page on which the user chooses how intermediate digests are made:
 * none, linear with a byte step and an optional maximum count, or exponential with a starting size
 * and an optional maximum count. buildUi creates the components with English placeholder texts,
 * and the constructor then swaps in localized texts, fills the starting-size list and registers
 * the panel as item and document listener on its own controls. Every radio change or text edit
 * runs updateControls, which enables the fields of the chosen mode, marks unparsable entries pink
 * and tells the host wizard whether Finish is allowed; it does nothing until setListener has
 * supplied a host. getSelection, loadSettings and saveSettings all use the same seven option keys.
 */
package com.lf.digester.calculator;

import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;
import com.lf.digester.generator.DigestGeneratorPanel;
import com.lf.digester.core.Messages;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IntermediatesPanel extends JPanel implements Localizable, WizardPage, ItemListener, DocumentListener {
    /**
     * Resolved once when the class loads; getIcon passes its string form to the icon cache.
     */
    private static final URL ICON_URL = IntermediatesPanel.class.getResource("/com/lf/digester/resource/calculator_16.png");

    /**
     * Bit flags for setMode; 2, 4 and 8 each use a separate bit, so they can be combined with |,
     * e.g. MODE_LINEAR | MODE_EXPONENTIAL is 12.
     */
    public static final int MODE_NO_INTERMEDIATES = 0x00000002;
    public static final int MODE_LINEAR = 0x00000004;
    public static final int MODE_EXPONENTIAL = 0x00000008;

    /**
     * The wizard that receives the Next and Finish state; it is null until setListener is called,
     * and while it is null updateControls returns at once.
     */
    private Wizard host = null;

    public IntermediatesPanel() {
        super();
        buildUi();
        // In a GUI builder the placeholder texts from buildUi stay, and no listeners or list items
        // are added.
        if (Beans.isDesignTime()) {
            return;
        }
        // Texts and tooltips come from DigestGeneratorPanel message entries named after each
        // control plus .text or .tooltip; for the three text fields the .text entry becomes the
        // starting value, replacing the placeholders from buildUi.
        String ss0 = Messages.getString(DigestGeneratorPanel.class, "radioButtonNoIntermediates.text");
        String ss1 = Messages.getString(DigestGeneratorPanel.class, "radioButtonNoIntermediates.tooltip");
        this.noIntermediatesButton.setText(ss0);
        this.noIntermediatesButton.setToolTipText(ss1);
        String ss2 = Messages.getString(DigestGeneratorPanel.class, "radioButtonLinear.text");
        String ss3 = Messages.getString(DigestGeneratorPanel.class, "radioButtonLinear.tooltip");
        this.linearButton.setText(ss2);
        this.linearButton.setToolTipText(ss3);
        String ss4 = Messages.getString(DigestGeneratorPanel.class, "labelLinearBytes.text");
        String ss5 = Messages.getString(DigestGeneratorPanel.class, "labelLinearBytes.tooltip");
        this.linearBytesLabel.setText(ss4);
        this.linearBytesLabel.setToolTipText(ss5);
        String ss6 = Messages.getString(DigestGeneratorPanel.class, "textFieldLinearBytes.text");
        String ss7 = Messages.getString(DigestGeneratorPanel.class, "textFieldLinearBytes.tooltip");
        this.linearBytesField.setText(ss6);
        this.linearBytesField.setToolTipText(ss7);
        String ss8 = Messages.getString(DigestGeneratorPanel.class, "labelLinearMax.text");
        String ss9 = Messages.getString(DigestGeneratorPanel.class, "labelLinearMax.tooltip");
        this.linearMaxLabel.setText(ss8);
        this.linearMaxLabel.setToolTipText(ss9);
        String ssA = Messages.getString(DigestGeneratorPanel.class, "textFieldLinearMax.text");
        String ssB = Messages.getString(DigestGeneratorPanel.class, "textFieldLinearMax.tooltip");
        this.linearMaxField.setText(ssA);
        this.linearMaxField.setToolTipText(ssB);
        String ssC = Messages.getString(DigestGeneratorPanel.class, "radioButtonExponential.text");
        String ssD = Messages.getString(DigestGeneratorPanel.class, "radioButtonExponential.tooltip");
        this.exponentialButton.setText(ssC);
        this.exponentialButton.setToolTipText(ssD);
        String ssE = Messages.getString(DigestGeneratorPanel.class, "labelExpStarting.text");
        String ssF = Messages.getString(DigestGeneratorPanel.class, "labelExpStarting.tooltip");
        this.expStartingLabel.setText(ssE);
        this.expStartingLabel.setToolTipText(ssF);
        String ssG = Messages.getString(DigestGeneratorPanel.class, "comboBoxExpStarting.tooltip");
        this.expStartingCombo.setToolTipText(ssG);
        String ssH = Messages.getString(DigestGeneratorPanel.class, "labelExpMax.text");
        String ssI = Messages.getString(DigestGeneratorPanel.class, "labelExpMax.tooltip");
        this.expMaxLabel.setText(ssH);
        this.expMaxLabel.setToolTipText(ssI);
        String ssJ = Messages.getString(DigestGeneratorPanel.class, "textFieldExpMax.text");
        String ssK = Messages.getString(DigestGeneratorPanel.class, "textFieldExpMax.tooltip");
        this.expMaxField.setText(ssJ);
        this.expMaxField.setToolTipText(ssK);
        // Gives the four row labels one common width so the fields after them line up in a column.
        ComponentCollector.equalizeWidths(new Component[]{this.linearBytesLabel,
                                                           this.linearMaxLabel,
                                                           this.expStartingLabel,
                                                           this.expMaxLabel});
        // Listeners are added only after all texts are set, so the setText calls above fire no
        // document events into updateControls.
        this.noIntermediatesButton.addItemListener(this);
        this.linearButton.addItemListener(this);
        this.exponentialButton.addItemListener(this);
        // Only the three text fields' documents are watched; the combo box gets no listener, and
        // updateControls never checks its value.
        this.linearBytesField.getDocument().addDocumentListener(this);
        this.linearMaxField.getDocument().addDocumentListener(this);
        this.expMaxField.getDocument().addDocumentListener(this);
        // Ten sizes, each double the one before, from 1K to 512K, with 8K preselected;
        // getSelection returns the chosen entry as this string.
        this.expStartingCombo.addItem("1K");
        this.expStartingCombo.addItem("2K");
        this.expStartingCombo.addItem("4K");
        this.expStartingCombo.addItem("8K");
        this.expStartingCombo.addItem("16K");
        this.expStartingCombo.addItem("32K");
        this.expStartingCombo.addItem("64K");
        this.expStartingCombo.addItem("128K");
        this.expStartingCombo.addItem("256K");
        this.expStartingCombo.addItem("512K");
        this.expStartingCombo.setSelectedItem("8K");
    }

    public String getTitle() {
        return Messages.getString(IntermediatesPanel.class, "TITLE");
    }

    public String getOverviewText() {
        return Messages.getString(IntermediatesPanel.class, "OVERVIEW_TEXT");
    }

    public ImageIcon getIcon() {
        // The icon is requested from the shared cache on each call, keyed by the URL string.
        return IconCache.getInstance().request(ICON_URL.toString());
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Setting a host alone does not push any state to it; refresh, or the next control event, runs
     * the checks and sets Next and Finish.
     */
    public void setListener(Wizard host) {
        this.host = host;
    }

    public void refresh() {
        this.updateControls();
    }

    /**
     * Recomputes the enabled state and validity from scratch on each call, so repeated calls are
     * harmless, e.g. the two item events one radio switch produces for the old and the new button.
     */
    private void updateControls() {
        if (this.host == null) {
            return;
        }
        // Only the fields of the selected mode are editable; with no intermediates selected, all
        // four are disabled.
        this.linearBytesField.setEnabled(this.linearButton.isSelected());
        this.linearMaxField.setEnabled(this.linearButton.isSelected());
        this.expStartingCombo.setEnabled(this.exponentialButton.isSelected());
        this.expMaxField.setEnabled(this.exponentialButton.isSelected());
        // The look and feel's normal text field background, used to clear an earlier pink mark
        // before each check.
        Color defGroundColor = UIManager.getDefaults().getColor("TextField.background");
        boolean valid = true;
        if (this.linearButton.isSelected()) {
            String linearBytesText = this.linearBytesField.getText();
            // Resetting first lets a corrected value lose its mark; the field is made opaque only
            // when it turns pink.
            this.linearBytesField.setBackground(defGroundColor);
            try {
                // Only whether parseSize throws matters; the parsed size is discarded and any
                // exception counts as invalid.
                ArrayUtils.parseSize(linearBytesText);
            } catch (Exception e) {
                valid = false;
                this.linearBytesField.setOpaque(true);
                this.linearBytesField.setBackground(Color.PINK);
            }
            String linearMaxText = this.linearMaxField.getText();
            this.linearMaxField.setBackground(defGroundColor);
            // A blank or whitespace-only maximum is accepted; otherwise the trimmed text must
            // parse as an int, e.g. " 5 " passes, while "5.5", "abc" and a number beyond the int
            // range fail.
            if (linearMaxText.trim().length() > 0) {
                try {
                    Integer.parseInt(linearMaxText.trim());
                } catch (Exception e) {
                    valid = false;
                    this.linearMaxField.setOpaque(true);
                    this.linearMaxField.setBackground(Color.PINK);
                }
            }
        }
        else if (this.exponentialButton.isSelected()) {
            String expMaxText = this.expMaxField.getText();
            this.expMaxField.setBackground(defGroundColor);
            if (expMaxText.trim().length() > 0) {
                try {
                    Integer.parseInt(expMaxText.trim());
                } catch (Exception e) {
                    valid = false;
                    this.expMaxField.setOpaque(true);
                    this.expMaxField.setBackground(Color.PINK);
                }
            }
        }
        // Next is always disabled, so the wizard can only finish from this page; Finish follows
        // the checks, and with no intermediates selected nothing is checked and Finish is enabled.
        this.host.setNextEnabled(false);
        this.host.setFinishEnabled(valid);
    }

    public void onReset() {
    }

    public void onActivate() {
        // Nothing to do
    }

    public void onDeactivate() {
        // Nothing to do
    }

    public void setParent(WizardPage nextPage) {
        // Nothing to do
    }

    public WizardPage getParentPage() {
        return null;
    }

    public WizardPage[] getParents() {
        return null;
    }

    /**
     * Builds a new map on each call from the current control values, not from saved settings; text
     * fields are stored as typed, without validation, and the combo box value as its selected
     * String entry.
     */
    public Options getSelection() {
        Options settings = new Options();
        settings.put("radioButtonNoIntermediates", this.noIntermediatesButton.isSelected());
        settings.put("radioButtonLinear", this.linearButton.isSelected());
        settings.put("radioButtonExponential", this.exponentialButton.isSelected());
        settings.put("textFieldLinearBytes", this.linearBytesField.getText());
        settings.put("textFieldLinearMax", this.linearMaxField.getText());
        settings.put("comboBoxExpStarting", this.expStartingCombo.getSelectedItem());
        settings.put("textFieldExpMax", this.expMaxField.getText());
        return settings;
    }

    /**
     * Wenn eine bitmaskierte <code>mode</code>-Variable übergeben wird, so werden die entsprechenden
     * Optionen aktiviert.
     */
    public void setMode(int mode) {
        // Each button's selected flag is its bit in mode. Because the three buttons share a
        // ButtonGroup, setSelected(false) does not clear the group's current choice and a later
        // true wins: mode 8 selects exponential, mode 6 ends on linear, and mode 0 leaves the
        // previous choice unchanged.
        this.noIntermediatesButton.setSelected((mode & MODE_NO_INTERMEDIATES) == MODE_NO_INTERMEDIATES);
        this.linearButton.setSelected((mode & MODE_LINEAR) == MODE_LINEAR);
        this.exponentialButton.setSelected((mode & MODE_EXPONENTIAL) == MODE_EXPONENTIAL);
    }

    public void setContentBorder(EmptyBorder border) {
        // Replaces the 15 pixel margin that buildUi sets around the options.
        this.contentPanel.setBorder(border);
    }

    public void setRowGap(int gap) {
        // A fresh 7 by 1 grid, one row per child of the options panel, with the requested vertical
        // gap; the existing children keep their order under the new layout.
        GridLayout gl = new GridLayout(7,1,0,gap);
        this.optionsPanel.setLayout(gl);
    }

    public void loadSettings(String prefix, Options options) {
        // Each control is read through I18nBinder under the given prefix and its key; saveSettings
        // writes the same seven keys in the same order, so a saved state loads back into the same
        // controls.
        I18nBinder.load(prefix, options, this.linearButton, "radioButtonLinear");
        I18nBinder.load(prefix, options, this.noIntermediatesButton, "radioButtonNoIntermediates");
        I18nBinder.load(prefix, options, this.exponentialButton, "radioButtonExponential");
        I18nBinder.load(prefix, options, this.linearBytesField, "textFieldLinearBytes");
        I18nBinder.load(prefix, options, this.linearMaxField, "textFieldLinearMax");
        I18nBinder.load(prefix, options, this.expStartingCombo, "comboBoxExpStarting");
        I18nBinder.load(prefix, options, this.expMaxField, "textFieldExpMax");
    }

    public void saveSettings(String prefix, Options options) {
        I18nBinder.save(prefix, options, this.linearButton, "radioButtonLinear");
        I18nBinder.save(prefix, options, this.noIntermediatesButton, "radioButtonNoIntermediates");
        I18nBinder.save(prefix, options, this.exponentialButton, "radioButtonExponential");
        I18nBinder.save(prefix, options, this.linearBytesField, "textFieldLinearBytes");
        I18nBinder.save(prefix, options, this.linearMaxField, "textFieldLinearMax");
        I18nBinder.save(prefix, options, this.expStartingCombo, "comboBoxExpStarting");
        I18nBinder.save(prefix, options, this.expMaxField, "textFieldExpMax");
    }

    /**
     * Empty hooks; persistence goes through loadSettings and saveSettings.
     */
    public void onLoad(AppWindow appWindow, String suffix) {
        // Nothing to do
    }

    public void onSave(AppWindow appWindow, String suffix) {
        // Nothing to do
    }

    /**
     * Controls created by buildUi; the constructor, updateControls and the settings methods use
     * them directly, so buildUi must run before anything else touches them.
     */
    private JPanel contentPanel;
    private JPanel optionsPanel;
    private JRadioButton noIntermediatesButton;
    private JRadioButton linearButton;
    private JLabel linearBytesLabel;
    private JTextField linearBytesField;
    private JLabel linearMaxLabel;
    private JTextField linearMaxField;
    private JRadioButton exponentialButton;
    private JLabel expStartingLabel;
    private JComboBox expStartingCombo;
    private JLabel expMaxLabel;
    private JTextField expMaxField;

    /**
     * Builds the component tree: the panel holds a border-less scroll pane whose viewport shows
     * contentPanel, which puts optionsPanel at its top. The seven rows of optionsPanel are the
     * three radio buttons and four sub-panels, each holding a label and a field.
     */
    private void buildUi() {
        JScrollPane basePanel = new JScrollPane();
        this.contentPanel = new JPanel();
        this.optionsPanel = new JPanel();
        this.noIntermediatesButton = new JRadioButton();
        this.linearButton = new JRadioButton();
        JPanel linearBytesPanel = new JPanel();
        this.linearBytesLabel = new JLabel();
        this.linearBytesField = new JTextField();
        JPanel linearMaxPanel = new JPanel();
        this.linearMaxLabel = new JLabel();
        this.linearMaxField = new JTextField();
        this.exponentialButton = new JRadioButton();
        JPanel expStartingPanel = new JPanel();
        this.expStartingLabel = new JLabel();
        this.expStartingCombo = new JComboBox();
        JPanel expMaxPanel = new JPanel();
        this.expMaxLabel = new JLabel();
        this.expMaxField = new JTextField();

        //======== this ========
        setBorder(null);
        setLayout(new BorderLayout());

        //======== basePanel ========
        {
            basePanel.setViewportBorder(null);
            basePanel.setBorder(null);

            //======== contentPanel ========
            {
                this.contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
                this.contentPanel.setLayout(new BorderLayout());

                //======== optionsPanel ========
                {
                    this.optionsPanel.setBorder(null);
                    // Seven rows for the seven children added below; setRowGap replaces this
                    // layout with one using its own gap.
                    this.optionsPanel.setLayout(new GridLayout(7, 1, 0, 10));

                    //---- noIntermediatesButton ----
                    this.noIntermediatesButton.setText("No intermediates");
                    this.optionsPanel.add(this.noIntermediatesButton);

                    //---- linearButton ----
                    this.linearButton.setText("Linear mode");
                    this.optionsPanel.add(this.linearButton);

                    //======== linearBytesPanel ========
                    {
                        // Columns are a 10 pixel indent, the label and the field at their
                        // preferred widths, and a filler that takes the rest so the field does not
                        // stretch across the row; 5 pixels separate the columns.
                        linearBytesPanel.setLayout(new TableLayout(new double[][] {
                            {10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                            {TableLayout.FILL}}));
                        ((TableLayout)linearBytesPanel.getLayout()).setHGap(5);

                        //---- linearBytesLabel ----
                        this.linearBytesLabel.setText("Create every");
                        linearBytesPanel.add(this.linearBytesLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

                        //---- linearBytesField ----
                        this.linearBytesField.setColumns(8);
                        // Placeholder value; outside design time the constructor replaces it with
                        // the localized textFieldLinearBytes.text entry.
                        this.linearBytesField.setText("10M");
                        this.linearBytesField.setToolTipText("<html>\nCreate intermediate digests for digester XML files for faster error detection.<br>\nPlease specify a byte range after which an intermediate digest is stored.<br>\nYou can use abbreviations like 10M to store intermediate digests every 10 MB.<br>\nThe possible values are (K)ilobytes, (M)egabytes, (G)igabytes, (T)erabytes. \n</html>");
                        // The field takes column 2, and setColumns(8) gives it the preferred width
                        // that the PREFERRED column uses.
                        linearBytesPanel.add(this.linearBytesField, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
                    }
                    this.optionsPanel.add(linearBytesPanel);

                    //======== linearMaxPanel ========
                    {
                        linearMaxPanel.setLayout(new TableLayout(new double[][] {
                            {10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                            {TableLayout.FILL}}));
                        ((TableLayout)linearMaxPanel.getLayout()).setHGap(5);

                        //---- linearMaxLabel ----
                        this.linearMaxLabel.setText("Max digests");
                        linearMaxPanel.add(this.linearMaxLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

                        //---- linearMaxField ----
                        this.linearMaxField.setColumns(8);
                        this.linearMaxField.setText("5");
                        this.linearMaxField.setToolTipText("Create a maximum number of intermediates to keep the digester XML files small");
                        linearMaxPanel.add(this.linearMaxField, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
                    }
                    this.optionsPanel.add(linearMaxPanel);

                    //---- exponentialButton ----
                    this.exponentialButton.setText("Exponential mode");
                    this.exponentialButton.setToolTipText("Store intermediate message digests every 2 pow (s+n), n=0,1,2,... bytes (exponential mode)\n");
                    // Exponential is the group's choice when the panel is built.
                    this.exponentialButton.setSelected(true);
                    this.optionsPanel.add(this.exponentialButton);

                    //======== expStartingPanel ========
                    {
                        expStartingPanel.setLayout(new TableLayout(new double[][] {
                            {10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                            {TableLayout.FILL}}));
                        ((TableLayout)expStartingPanel.getLayout()).setHGap(5);

                        //---- expStartingLabel ----
                        this.expStartingLabel.setText("Starting at");
                        expStartingPanel.add(this.expStartingLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

                        //---- expStartingCombo ----
                        this.expStartingCombo.setToolTipText("<html>\nA starting position of 8K means that the first intermediate digest be calculated<br>\nat position 8192 (=2 pow 13), the second at 16.384 (=2 pow 14), and so on.<br>\nIt is efficient to detect mismatches as early as possible so more intermediates should<br>\nbe generated for the very first blocks of a (large) target file than for the rest of it.\n</html>\n");
                        expStartingPanel.add(this.expStartingCombo, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
                    }
                    this.optionsPanel.add(expStartingPanel);

                    //======== expMaxPanel ========
                    {
                        expMaxPanel.setLayout(new TableLayout(new double[][] {
                            {10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                            {TableLayout.FILL}}));
                        ((TableLayout)expMaxPanel.getLayout()).setHGap(5);

                        //---- expMaxLabel ----
                        this.expMaxLabel.setText("Max digests");
                        expMaxPanel.add(this.expMaxLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

                        //---- expMaxField ----
                        this.expMaxField.setColumns(8);
                        // Unlike the linear maximum, this field gets no placeholder text; at run
                        // time its starting value is the localized textFieldExpMax.text entry.
                        this.expMaxField.setToolTipText("Create a maximum number of intermediates to keep the digester XML files small");
                        expMaxPanel.add(this.expMaxField, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
                    }
                    this.optionsPanel.add(expMaxPanel);
                }
                // Placed at NORTH so the grid keeps its preferred height at the top instead of
                // stretching to fill the scroll viewport.
                this.contentPanel.add(this.optionsPanel, BorderLayout.NORTH);
            }
            basePanel.setViewportView(this.contentPanel);
        }
        add(basePanel, BorderLayout.CENTER);
        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(this.noIntermediatesButton);
        buttonGroup1.add(this.linearButton);
        buttonGroup1.add(this.exponentialButton);
    }

    /**
     * Any selection change on the three radio buttons revalidates; before a host is set, these
     * calls return at once.
     */
    public void itemStateChanged(ItemEvent e) {
        this.updateControls();
    }

    /**
     * Plain text fields send this only for attribute changes, which leave the text as it was, so
     * it is ignored.
     */
    public void changedUpdate(DocumentEvent e) {
        // Nothing to do
    }

    /**
     * Each typed or pasted insert and each deletion rechecks the fields, so the pink marks and the
     * Finish state follow every keystroke.
     */
    public void insertUpdate(DocumentEvent e) {
        this.updateControls();
    }

    public void removeUpdate(DocumentEvent e) {
        this.updateControls();
    }
}
