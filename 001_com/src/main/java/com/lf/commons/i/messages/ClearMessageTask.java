package com.lf.commons.i.messages;

import com.lf.commons.ui.BackgroundTask;

import java.util.Date;

/**
 * This background task clears a message from the message label after the
 * message's set duration, unless a different text has been displayed
 * in the meantime.
 *
 * @see MessageLabel#showIconMessageTimed(String, javax.swing.ImageIcon, int)
 */
class ClearMessageTask
extends BackgroundTask {

    /**
     * The displayed text to delete once the timer expires.
     */
    final String expectedText;

    /**
     * The displayed time this message is displayed for.
     */
    final int delayMillis;

    /**
     * The Message Label instance to update on task end if necessary.
     */
    final MessageLabel messageLabel;

    ClearMessageTask(MessageLabel messageLabel, int order, int delayMillis, String expectedText) {
        super(order);
        this.messageLabel = messageLabel;
        this.delayMillis = delayMillis;
        this.expectedText = expectedText;
    }

    /**
     * Waits until the display time has passed or the message text has changed.
     */
    @Override
    public Object doInBackground() {
        // set expiration time
        long expiryTime = new Date().getTime() + delayMillis;

        // now just wait for the message to pass.
        // if another message is set, stop waiting right away
        do {
            try {
                Thread.sleep(100);
            } catch(Exception ex) {
                // ignored
            }
        } while(messageLabel.getText().equals(this.expectedText)
             && new Date().getTime() < expiryTime);

        return null;    // return value ignored
    }

    /**
     * Removes the expired message once this task is ended.<br>
     * Checks that the message text hasn't changed in the meantime as a sanity
     * measure.
     */
    @Override
    public void done() {
        if(this.messageLabel.getText().equals(this.expectedText))
            this.messageLabel.setMessageWithIcon(null, null);
    }

}
