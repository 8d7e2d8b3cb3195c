/*
 * Shows two mutually exclusive radio buttons for ASCII armored or binary output and maps their
 * state to the FORMAT_ASCII and FORMAT_BINARY constants. The constructor builds the widgets first
 * and then, unless a GUI builder is running at design time, localizes their texts. setFormat and
 * getFormat translate between the constants and the buttons. The ConfigListener callbacks store
 * and reload both buttons' state in Settings under the given key prefix.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.beans.Beans;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user choose between ASCII armored and binary output format.
 */
public class FormatChooserPanel
    extends JPanel
    implements ConfigListener
{

    public static final int FORMAT_ASCII = 1;

    public static final int FORMAT_BINARY = 2;

    private JRadioButton radioButtonASCII_I18N;

    private JRadioButton radioButtonBinary_I18N;

    public FormatChooserPanel()
    {
        initComponents();
        // At design time the hard-coded English texts from initComponents stay and localization is
        // skipped.
        if (Beans.isDesignTime()) {
            return;
        }
        Messages.localize(this, FormatChooserPanel.class);
    }

    /**
     * @param format
     *            value is either {@link #FORMAT_ASCII} or {@link #FORMAT_BINARY}
     */
    public void setFormat(int format)
    {
        // Any value other than the two constants throws IllegalArgumentException without touching
        // the selection. Selecting one button deselects the other through the shared ButtonGroup.
        if (format == FORMAT_ASCII) {
            radioButtonASCII_I18N.setSelected(true);
        } else if (format == FORMAT_BINARY) {
            radioButtonBinary_I18N.setSelected(true);
        } else {
            throw new IllegalArgumentException("Parameter format is invalid");
        }
    }

    /**
     * @return the format set either as {@link #FORMAT_ASCII} or {@link #FORMAT_BINARY}
     */
    public int getFormat()
    {
        // Any state in which the ASCII button is not selected is reported as binary.
        if (radioButtonASCII_I18N.isSelected()) {
            return FORMAT_ASCII;
        } else {
            return FORMAT_BINARY;
        }
    }

    @Override
    public void restoreState(String fkey, Settings settings)
    {
        // Both buttons are loaded so that either one can come back selected. Restoring with the
        // same fkey that saveState used brings back the last choice.
        ComponentParams.load(fkey, settings, radioButtonASCII_I18N, "radioButtonASCII");
        ComponentParams.load(fkey, settings, radioButtonBinary_I18N, "radioButtonBinary");
    }

    @Override
    public void saveState(String fkey, Settings settings)
    {
        ComponentParams.save(fkey, settings, radioButtonASCII_I18N, "radioButtonASCII");
        ComponentParams.save(fkey, settings, radioButtonBinary_I18N, "radioButtonBinary");
    }

    /**
     * Nothing happens before or after a configuration action; only restore and save do work.
     */
    @Override
    public void beforeAction(ConfigEvent event, String fkey)
    {}

    @Override
    public void afterAction(ConfigEvent event, String fkey)
    {}

    private void initComponents()
    {
        radioButtonASCII_I18N = new JRadioButton();
        radioButtonBinary_I18N = new JRadioButton();

        // Two preferred-width columns hold the buttons side by side, and the third column takes
        // the remaining width.
        setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
            {TableLayout.FILL}}));
        ((TableLayout) getLayout()).setHGap(10);

        radioButtonASCII_I18N.setText("ASCII Format");
        radioButtonASCII_I18N.setToolTipText("Choose this option if you like the files be ASCII armored");
        // ASCII is the starting choice until setFormat or restoreState changes it.
        radioButtonASCII_I18N.setSelected(true);
        add(radioButtonASCII_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        radioButtonBinary_I18N.setText("Binary Format");
        radioButtonBinary_I18N.setToolTipText("Use the binary format with smaller memory footprint");
        add(radioButtonBinary_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        // The group makes the two buttons exclusive. It is reachable only through the buttons, so
        // no field keeps it.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(radioButtonASCII_I18N);
        buttonGroup.add(radioButtonBinary_I18N);
    }

}
