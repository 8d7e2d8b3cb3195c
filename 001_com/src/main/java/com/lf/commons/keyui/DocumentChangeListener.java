package com.lf.commons.keyui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <code>DocumentChangeListener</code> handles the modest event
 * of a <code>SignerPage</code> JTextField change.
 * <p>
 * For internal use only.</p>
 */

class DocumentChangeListener implements DocumentListener
{
    final SignerPage owner;

    DocumentChangeListener(final SignerPage owner)
    {
        this.owner = owner;
    }


    // implements DocumentListener

    /**
     * Changes in attributes have no effect.
     *
     * @param ev  The corresponding document event.
     */
    @Override
    public void changedUpdate(DocumentEvent ev)
    {
    }

    /**
     * Invoked when inserting occurs.
     *
     * @param ev  The corresponding document event.
     */
    @Override
    public void insertUpdate(DocumentEvent ev)
    {
        owner.updateControls();
    }

    /**
     * Invoked when removing occurs.
     *
     * @param ev  The corresponding document event.
     */
    @Override
    public void removeUpdate(DocumentEvent ev)
    {
        owner.updateControls();
    }
}
