/*
 * Provides a gradient-backed Swing panel with a one-line subject field above a scrollable
 * monospaced message area, and converts between their text and a TextMessage data item.
 * buildContent reads both fields and passes them to the static createContent, which stores them
 * under the keys "subject" and "text" in an uncompressed, UTF-8, text-mode Settings. loadContent
 * reads the same two keys back into the fields. Focus listeners for both fields are created at
 * construction, and later calls detach them: filling in content drops the message listener, and
 * disabling editing drops the subject listener.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Font;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A panel used for entering a message subject and text.
 * <p>
 * The message is represented as a <code>TextMessage</code> content item.
 */
public class MessageComposerPanel
extends GradientPanel {

    /**
     * Specialized listener used for highlighting the text area.
     */
    protected FocusListener messageFocusListener = null;

    /**
     * Specialized listener used for highlighting the text field.
     */
    protected FocusListener subjectFocusListener = null;

    /**
     * Default constructor that builds the layout.
     */
    public MessageComposerPanel() {
        super();
        // Must run first, because the focus listeners below are built from the fields this
        // creates, and those fields are still null before it.
        initLayout();

		//
		// only add listeners if not executing in designtime
		//
        if(Beans.isDesignTime())
            return;

        // In design time both listeners stay null, and the later removeFocusListener calls then do
        // nothing, since AWT ignores a null listener.
        this.messageFocusListener = ComponentUtils.createFocusListener(this.textAreaMessage_I18N);
        this.subjectFocusListener = ComponentUtils.createFocusListener(this.textFieldSubject_I18N);
    }

    /**
     * Takes the fields as they stand, including the area's placeholder prompt if the user never
     * replaced it; returns null if building the message failed.
     */
    public AbstractDataItem buildContent(String namePrefix) {
        return MessageComposerPanel.createContent(namePrefix,
                                                  textFieldSubject_I18N.getText(),
                                                  textAreaMessage_I18N.getText());
    }

	/**
	 * Any exception while filling the settings or constructing the message is swallowed and turned
	 * into a null result, so callers must check for null.
	 */
	public static AbstractDataItem createContent(String namePrefix, String subject, String text) {
        try {
            Settings settings = new Settings();
            // The stored comment is looked up from the message bundle under ConfigEvent's
            // CONFIG_COMMENT key.
            settings.setComment(Messages.getString(ConfigEvent.class, "CONFIG_COMMENT"));
            settings.setCompression("UNCOMPRESSED");
            settings.setEncoding("UTF-8");
            settings.setTextMode(true);
            settings.put("subject", subject);
            settings.put("text", text);
            // Stamped with the current time, which for buildContent is the moment the content is
            // built.
            return new TextMessage(namePrefix, null, new Date(), null, settings, -1);
        } catch (Exception ex) {
            return null;
        }
	}

    /**
     * Only a TextMessage is accepted; anything else, including null because instanceof fails on
     * it, raises IllegalArgumentException. A failure while reading a key keeps any field already
     * set, leaves the rest unchanged and skips the listener removal.
     */
    public void loadContent(AbstractDataItem content) {
        if(content instanceof TextMessage) {
            try {
                Settings settings = ((TextMessage)content).getSettings();
                this.textFieldSubject_I18N.setText((String)settings.get("subject", String.class));
                this.textAreaMessage_I18N.setText((String)settings.get("text", String.class));
                // Once real text is shown, the message focus listener is detached; nothing in this
                // class attaches it again.
                this.textAreaMessage_I18N.removeFocusListener(this.messageFocusListener);
            } catch(Exception ex) {
                // failed to load from config
            }
        } else
            throw new IllegalArgumentException("Given content is invalid");
    }

    public void setSubjectAndText(String subject, String text) {
        this.textFieldSubject_I18N.setText(subject);
        this.textAreaMessage_I18N.setText(text);
        // Same detachment as in loadContent, so text set directly is treated like loaded content.
        this.textAreaMessage_I18N.removeFocusListener(this.messageFocusListener);
    }

    /**
     * Empties the subject and the text, ready for a new message.
     */
    public void reset() {
        // Clears to empty strings rather than the placeholder prompt from initLayout, and turns
        // editing back on. Focus listeners detached earlier stay detached.
        this.textFieldSubject_I18N.setText("");
        this.textAreaMessage_I18N.setText("");
        setEditable(true);
    }

    public void setEditable(boolean editable) {
        this.textFieldSubject_I18N.setEditable(editable);
        this.textAreaMessage_I18N.setEditable(editable);

        // Only the subject listener is removed, and only when disabling; enabling again does not
        // add it back.
        if( ! editable)
            this.textFieldSubject_I18N.removeFocusListener(this.subjectFocusListener);
    }

    /**
     * @return the text field retaining setting the message's subject
     */
    public JTextField getSubjectField() {
        return this.textFieldSubject_I18N;
    }

    //
    // LAYOUT CODE
    //

    private JLabel labelSubject_I18N;
    private JTextField textFieldSubject_I18N;
    private JTextArea textAreaMessage_I18N;

    private void initLayout() {
        JPanel panelSubject_I18N = new JPanel();
        labelSubject_I18N = new JLabel();
        textFieldSubject_I18N = new JTextField();
        JPanel panelMessage = new JPanel();
        JScrollPane scrollPaneMessage_I18N = new JScrollPane();
        textAreaMessage_I18N = new JTextArea();

        //======== this ========
        {
            setBorder(BorderFactory.createEmptyBorder());
            setGradientStartColor(UIManager.getColor("Panel.background"));
            setGradientEndColor(UIManager.getColor("Menu.selectionBackground"));
            // Outer grid: 15 px margins left and right, a 5 px top strip, a preferred-height
            // subject row, a filling message row and a 1 px bottom row, with 20 px between rows.
            setLayout(new TableLayout(new double[][] {
                {15, TableLayout.FILL, 15},
                {5, TableLayout.PREFERRED, TableLayout.FILL, 1}}));
            ((TableLayout)getLayout()).setVGap(20);

            //======== panelSubject_I18N ========
            {
                panelSubject_I18N.setOpaque(false);
                // Label at its preferred width, the field filling the rest, then an empty 10 px
                // column.
                panelSubject_I18N.setLayout(new TableLayout(new double[][] {
                    {TableLayout.PREFERRED, TableLayout.FILL, 10},
                    {TableLayout.FILL}}));
                ((TableLayout)panelSubject_I18N.getLayout()).setHGap(5);
                ((TableLayout)panelSubject_I18N.getLayout()).setVGap(5);

                //---- labelSubject_I18N ----
                labelSubject_I18N.setText("Subject:");
                panelSubject_I18N.add(labelSubject_I18N,
                    new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldSubject_I18N ----
                textFieldSubject_I18N.setToolTipText("Please enter the subject of the message (English is preferred)");
                panelSubject_I18N.add(textFieldSubject_I18N,
                    new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            // Spans columns 1 to 2, so the subject panel reaches into the right margin, while the
            // message panel below occupies column 1 only.
            add(panelSubject_I18N, new TableLayoutConstraints(1, 1, 2, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== panelMessage ========
            {
                panelMessage.setOpaque(false);
                panelMessage.setLayout(new TableLayout(new double[][] {
                    {TableLayout.FILL},
                    {TableLayout.FILL}}));
                ((TableLayout)panelMessage.getLayout()).setHGap(5);
                ((TableLayout)panelMessage.getLayout()).setVGap(5);

                //======== scrollPaneMessage_I18N ========
                {
                    scrollPaneMessage_I18N.setOpaque(false);

                    //---- textAreaMessage_I18N ----
                    textAreaMessage_I18N.setText("<Please enter your message text here. English language is preferred.>");
                    textAreaMessage_I18N.setFont(new Font("Monospaced", Font.PLAIN, 12));
                    scrollPaneMessage_I18N.setViewportView(textAreaMessage_I18N);
                }
                panelMessage.add(scrollPaneMessage_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            add(panelMessage, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
    }

}
