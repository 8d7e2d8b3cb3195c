package com.lf.commons.i.messages;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.IconCache;

import java.beans.Beans;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A general use status bar label that displays messages with an optional icon.
 * Timed messages are cleared automatically by a background task.
 *
 * @see ClearMessageTask
 * @see ClearMessageLaterTask
 */
public class MessageLabel
extends JLabel {

    //
    // The URL strings of all suported icons
    //
    public static final URL INFO_ICON_URL = MessageLabel.class.getResource("/com/lf/commons/resource/information_16.png");
    public static final URL GEAR_ICON_URL = MessageLabel.class.getResource("/com/lf/commons/resource/gear_16.png");
    public static final URL WARNING_ICON_URL = MessageLabel.class.getResource("/com/lf/commons/resource/warning_16.png");
    public static final URL FLASH_ICON_URL = MessageLabel.class.getResource("/com/lf/commons/resource/flash_16.png");
    public static final URL CHECK_ICON_URL = MessageLabel.class.getResource("/com/lf/commons/resource/check2_16.png");

    public MessageLabel() {
        super();
        if(Beans.isDesignTime())
            setMessageWithIconUrl("Message text...",
                                  INFO_ICON_URL);
        else
            setMessage(" ");
    }

    /**
     * Displays a given message on the message bar without an icon.
     * @param message - the message
     */
    public void setMessage(String message) {
        setMessageWithIcon(message, null);
    }

    /**
     * Displays a given message on the message bar for the given time.
     * @param message - the message
     * @param ms - the display time in milliseconds
     */
    public void setMessageTimed(String message, int ms) {
        showIconMessageTimed(message, null, ms);
    }

    /**
     * Displays a given message on the message bar for the given time, using the provided image icon.
     * @param message - the message
     * @param icon - the displayed icon or null if none
     * @param ms - the display time in milliseconds
     */
    public void showIconMessageTimed(String message, ImageIcon icon, int ms) {
        //
        // immediately update the label
        //
        setMessageWithIcon(message, icon);

        if(message == null  ||  message.trim().length() == 0)
            return;

        //
        // schedule clearing the message after the given time
        //
        ClearMessageTask expirationTask = new ClearMessageTask(this, 1, ms, message);
        expirationTask.execute();
    }

    /**
     * Displays a given message on the message bar for the given time, using the provided image icon.
     * @param message - the message
     * @param iconUrl - the file name of the icon to be displayed
     * @param ms - the display time in milliseconds
     */
    public void showUrlMessageTimed(String message, URL iconUrl, int ms) {
        showIconMessageTimed(message, (ImageIcon)IconCache.getInstance().request(iconUrl.toString()), ms);
    }

    //
    // actually perform the ui updates for the message
    //
    public synchronized void setMessageWithIcon(String message, ImageIcon icon) {
        if(message == null  ||  message.trim().length() == 0) {
            super.setText(" ");
            super.setToolTipText(null);
            super.setIcon(null);
        } else {
            super.setText(message);
            super.setToolTipText(message);
            super.setIcon(icon);
            Messages.log(Level.CONFIG, "setMessageText() [" + message + ']');
        }
    }

    public synchronized void setMessageWithIconUrl(String message, URL iconUrl) {
        if(message == null  ||  message.trim().length() == 0) {
            super.setText(" ");
            super.setToolTipText(null);
            super.setIcon(null);
        } else {
            super.setText(message);
            super.setToolTipText(message);
            super.setIcon((ImageIcon)IconCache.getInstance().request(iconUrl.toString()));
            Messages.log(Level.CONFIG, "setMessageText() [" + message + ']');
        }
    }

    public void setDisplayMessage(DisplayMessage message) {
        //
        // immediately display the message
        //
        final String text = message.getMessage();
        super.setText(text);
        Messages.log(Level.CONFIG, "setMessageText() [" + text + ']');

        //
        // also set the icon
        //
        Icon icon = message.getIcon();
        if(icon != null)
            super.setIcon(icon);

        //
        // if time is set, schedule a background event reset time
        //
        int ms = message.getDuration();
        if(ms < 0)
            return;
        ClearMessageLaterTask expirationTask = new ClearMessageLaterTask(this, 1, ms, text);
        expirationTask.execute();
    }

    /**
     * @return the currently displayed message text
     */
    public String getMessage() {
        return super.getText();
    }

}
