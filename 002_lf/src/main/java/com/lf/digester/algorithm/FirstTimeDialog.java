/*
 * Builds a modal start-up dialog with three actions (check, generate and synchronize), plus Close,
 * a help button and an optional flag checkbox. Every constructor first creates the widgets in
 * buildLayout. Outside design time it then binds localized text, registers this dialog as listener
 * on the four main buttons and enables buttons by product edition. actionPerformed does no work
 * itself: it queues a ButtonActionTask, which compares the event source with the package-private
 * button fields. The static create method picks the owner, size and position, and callers then
 * show the dialog with display.
 */
package com.lf.digester.algorithm;

import com.lf.commons.gui.WindowUtil;
import com.lf.commons.app.AppWindow;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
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

import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.i18n.I18nBinder;
import com.lf.commons.app.Localizable;
import com.lf.digester.core.DigesterEdition;
import com.lf.digester.core.Messages;

/**
   <p>Dialog uses for First Time wizard</p>
*/
public class FirstTimeDialog extends JDialog implements Localizable, ActionListener {

    /**
     * Topic that ButtonActionTask hands to Environment.showHelp; it stays null until setHelpTopic
     * is called.
     */
    String helpTopic = null;

    /** Creates new form FirstTimeDialog */
    public FirstTimeDialog() {
        // The null cast selects the JDialog(Dialog) constructor, so this dialog has no owner
        // window.
        super((Dialog)null);
        buildLayout();

        // Is the component in design time ?
        if (Beans.isDesignTime()) {
            // In a GUI builder only the widgets exist, and no bundle binding, listeners or edition
            // checks run.
            return;
        } // End if (Beans.isDesignTime())

        // Initialize the component state
        initState();
    }

    /** Creates new form FirstTimeDialog */
    public FirstTimeDialog(Frame owner) {
        super(owner);
        // Modality is only requested when there is an owner, but buildLayout then sets
        // APPLICATION_MODAL on every instance, so the final modality is the same either way.
        if (owner!=null) super.setModal(true);
        buildLayout();

        // Is the component in design time ?
        if (Beans.isDesignTime()) {
            return;
        } // End if (Beans.isDesignTime())

        // Initialize the component state
        initState();
    }

    /** Creates new form FirstTimeDialog */
    public FirstTimeDialog(Dialog owner) {
        super(owner);
        if (owner!=null) super.setModal(true);
        buildLayout();

        // Is the component in design time ?
        if (Beans.isDesignTime()) {
            return;
        } // End if (Beans.isDesignTime())

        // Initialize the component state
        initState();
    }

    /**
     * Must run after buildLayout, since it dereferences the buttons that buildLayout creates;
     * called earlier it would throw NullPointerException.
     */
    private void initState() {

        // Bind me to the I18n resource bundle
        Messages.localize(this, FirstTimeDialog.class);

        // Ensure the dialog title is internationalized
        super.setTitle(Messages.getString(FirstTimeDialog.class, "TITLE"));

        // Only these four buttons report to actionPerformed; the help button gets no listener
        // here.
        buttonCheck_I18N.addActionListener(this);
        buttonGenerate_I18N.addActionListener(this);
        buttonSync_I18N.addActionListener(this);
        buttonClose_I18N.addActionListener(this);

        DigesterEdition create = Messages.getInstance().getEdition();
        boolean expert = create.isStandardEdition();
        boolean enterprise = create.isEnterpriseEdition();
        boolean development = create.isDevelopmentEdition();

        // Generate needs the standard, enterprise or development edition, and Sync needs
        // enterprise or development, while Check stays enabled. For example, a standard edition
        // gets Generate enabled and Sync disabled.
        buttonGenerate_I18N.setEnabled(expert||enterprise||development);
        buttonSync_I18N.setEnabled(enterprise||development);
    }

    /**
     * Binds the given key code, with no modifiers, on the root pane for the whole focused window.
     * Pressing it therefore reaches actionPerformed with the root pane as event source.
     */
    public void registerEscapeKey(int keyStroke) {
        // Ensure the window can be closed using the given key
        KeyStroke key = KeyStroke.getKeyStroke(keyStroke, 0);
        this.getRootPane().registerKeyboardAction(this, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Route window closing through the action handler
        super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Under DO_NOTHING_ON_CLOSE the title-bar close does nothing by itself, so closing is left
        // to this listener.
        super.addWindowListener(new WindowCloseAdapter(this));
    }

    /**
     * On a modal dialog, setVisible(true) blocks the caller until the dialog is hidden, for
     * instance by one of the ButtonActionTask branches.
     */
    public void display() {
        this.setVisible(true);
    }

    /**
     * Attaches the dialog to the window found for parent and returns it unshown, so the caller
     * must still call display.
     */
    public static FirstTimeDialog create(Component parent) {

        // Find the parent window to attach this dialog to
        Window parentWindow = WindowUtil.getParentWindow(parent);

        // Create the first time dialog modal to the parent window
        FirstTimeDialog ndialog;
        // JDialog has separate constructors for Frame and Dialog owners, so the owner is cast to
        // the matching type.
        if (parentWindow instanceof Frame) {
            ndialog = new FirstTimeDialog((Frame)parentWindow);
        } // End if (parentWindow instanceof Frame)
          else if (parentWindow instanceof Dialog) {
               ndialog = new FirstTimeDialog((Dialog)parentWindow);
          } else { // if (parentWindow instanceof Dialog)
               // No parent window, create a dialog without owner
               ndialog = new FirstTimeDialog((Dialog)null);

               // Log a warning
               Environment.logMessage("COMMONS-0006", Level.WARNING);
          } // End  (parentWindow instanceof Dialog)

        // Compute and set the new window size
        ndialog.setSize(460, 240);
        // Right after setSize this reads back 460 by 240, which replaces the packed size from
        // buildLayout.
        Dimension ndialogSize = ndialog.getSize();

        // Position the dialog according to the parent window
        if (parentWindow!=null) {
            // Only done with a parent window; without one the dialog keeps the screen-centred
            // position from setLocationRelativeTo in buildLayout.
            Point location = WindowUtil.computeLocation(parentWindow, ndialogSize.width, ndialogSize.height);
            ndialog.setLocation(location);
        }

        return ndialog;
    }

    // Initialize component using the options object (internationalization)
    public void loadSettings(String key, Options options) {
        // Delegates to I18nBinder under the given key, naming this dialog "this"; saveSettings
        // mirrors it with the same name.
        I18nBinder.load(key, options, this, "this");
    }

    public void saveSettings(String key, Options options) {
        I18nBinder.save(key, options, this, "this");
    }

    // Localizable
    public void onLoad(AppWindow source,String message)
    {/* EMPTY */}
    // Localizable
    public void onSave(AppWindow source,String message)
    {/* EMPTY */}

    /**
     * A null topic disables the help button and any other topic enables it; the button starts
     * disabled from buildLayout.
     */
    public void setHelpTopic(String topicName) {
        this.helpTopic = topicName;
        this.helpButton.setEnabled(this.helpTopic!=null);
    }

    public JButton getCloseButton() {
        return this.buttonClose_I18N;
    }

    /**
     * A null flagOption hides the checkbox and blanks its text, but the selection is still
     * applied, so setFlagOption(null, true) leaves isFlagSelected returning true.
     */
    public void setFlagOption(String flagOption, boolean selected) {
        this.checkBoxFlag_I18N.setVisible(flagOption!=null);
        this.checkBoxFlag_I18N.setText(flagOption!=null?flagOption:"");
        this.checkBoxFlag_I18N.setSelected(selected);
    }

    public void setFlagSelected(boolean selected) {
        this.checkBoxFlag_I18N.setSelected(selected);
    }

    public boolean isFlagSelected() {
        return this.checkBoxFlag_I18N.isSelected();
    }

    /**
     * Creates every widget and lays them out: the three action buttons in a titled panel at the
     * centre, and below it the flag checkbox with Close and help on the right. The texts here are
     * defaults, and initState later replaces the title.
     */
    private void buildLayout() {
        JPanel mainPanel = new JPanel();
        this.actionPanel = new JPanel();
        this.buttonCheck_I18N = new JButton();
        this.buttonGenerate_I18N = new JButton();
        this.buttonSync_I18N = new JButton();
        this.bottomPanel = new JPanel();
        JPanel panelButtons = new JPanel();
        JPanel panelMiscControls = new JPanel();
        this.buttonClose_I18N = new JButton();
        JToolBar toolbar = new JToolBar();
        this.helpButton = new JButton();
        this.checkBoxFlag_I18N = new JCheckBox();

        setTitle("First Time Dialog");
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new BorderLayout());

        this.actionPanel.setBorder(new TitledBorder(null, "What would you like to do next?", TitledBorder.LEADING, TitledBorder.TOP));
        // Three FILL columns share the width equally and one FILL row takes the height, so the
        // three buttons are the same size with 5-pixel gaps.
        this.actionPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.FILL, TableLayout.FILL}, {TableLayout.FILL}}));
        ((TableLayout)this.actionPanel.getLayout()).setHGap(5);
        ((TableLayout)this.actionPanel.getLayout()).setVGap(5);

        this.buttonCheck_I18N.setIcon(new ImageIcon(FirstTimeDialog.this.getClass().getResource("/com/lf/digester/resource/check_48.png")));
        this.buttonCheck_I18N.setText("Check...");
        this.buttonCheck_I18N.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.buttonCheck_I18N.setHorizontalTextPosition(SwingConstants.CENTER);
        this.buttonCheck_I18N.setToolTipText("Click here to choose digest files to be checked");
        // ButtonActionTask matches on the source object, so these action commands play no part in
        // the shown dispatch.
        this.buttonCheck_I18N.setActionCommand("actionCheck");
        // The constraints give start column and row, end column and row, then alignment. FULL
        // stretches this button over cell 0,0, and the next two buttons take columns 1 and 2.
        this.actionPanel.add(this.buttonCheck_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        this.buttonGenerate_I18N.setIcon(new ImageIcon(FirstTimeDialog.this.getClass().getResource("/com/lf/digester/resource/calculator_48.png")));
        this.buttonGenerate_I18N.setText("Generate...");
        this.buttonGenerate_I18N.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.buttonGenerate_I18N.setHorizontalTextPosition(SwingConstants.CENTER);
        this.buttonGenerate_I18N.setToolTipText("Here, you can open the wizard to generate digests");
        this.buttonGenerate_I18N.setActionCommand("actionGenerate");
        this.actionPanel.add(this.buttonGenerate_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        this.buttonSync_I18N.setIcon(new ImageIcon(FirstTimeDialog.this.getClass().getResource("/com/lf/digester/resource/replace2_48.png")));
        this.buttonSync_I18N.setText("Synchronize...");
        this.buttonSync_I18N.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.buttonSync_I18N.setHorizontalTextPosition(SwingConstants.CENTER);
        this.buttonSync_I18N.setToolTipText("Opens the wizard to synchronize files or folders using digests");
        this.buttonSync_I18N.setActionCommand("actionSync");
        this.actionPanel.add(this.buttonSync_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        mainPanel.add(this.actionPanel, BorderLayout.CENTER);

        this.bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        this.bottomPanel.setLayout(new BorderLayout());

        panelButtons.setLayout(new FlowLayout());

        panelMiscControls.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout)panelMiscControls.getLayout()).setHGap(5);

        buttonClose_I18N.setText("Close");
        panelMiscControls.add(buttonClose_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

        toolbar.setFloatable(false);
        this.helpButton.setIcon(new ImageIcon(FirstTimeDialog.this.getClass().getResource("/com/lf/commons/resource/help2_16.png")));
        this.helpButton.setEnabled(false);
        toolbar.add(this.helpButton);

        panelMiscControls.add(toolbar, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));
        panelButtons.add(panelMiscControls);

        // FlowLayout in the EAST region keeps Close and help at preferred size on the right, while
        // the checkbox in CENTER takes the remaining width.
        bottomPanel.add(panelButtons, BorderLayout.EAST);

        this.checkBoxFlag_I18N.setText("Do not show again");
        this.checkBoxFlag_I18N.setVerticalAlignment(SwingConstants.TOP);
        this.bottomPanel.add(this.checkBoxFlag_I18N, BorderLayout.CENTER);
        mainPanel.add(this.bottomPanel, BorderLayout.SOUTH);
        contentPane.add(mainPanel, BorderLayout.CENTER);

        // pack sizes the dialog to its content, and create later overrides this with a fixed size.
        // With no owner, setLocationRelativeTo centres the dialog on the screen.
        pack();
        setLocationRelativeTo(getOwner());
    }

    // This method performs the button actions
    @Override
    public void actionPerformed(ActionEvent e) {
        // Execute the button code later
        SwingUtilities.invokeLater(new ButtonActionTask(this, e));
    }

    /**
     * Package-private so ButtonActionTask in this package can compare event sources against them;
     * all are assigned in buildLayout and stay null until it runs.
     */
    JButton buttonCheck_I18N;
    JButton buttonClose_I18N;
    JButton buttonGenerate_I18N;
    JButton buttonSync_I18N;
    JButton helpButton;
    private JPanel actionPanel;
    private JPanel bottomPanel;
    private JCheckBox checkBoxFlag_I18N;
}
