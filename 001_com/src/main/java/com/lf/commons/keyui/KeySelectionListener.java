/*
 * Reacts to settled selection changes in a SignerPage key list by refreshing the page's controls
 * and syncing its password field. A stored passphrase for the chosen key is filled in, and the
 * field is cleared when no key is chosen.
 */
package com.lf.commons.keyui;

import com.didisoft.pgp.KeyPairInformation;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>KeySelectionListener</code> handles a <code>SignerPage</code>
 * <code>KeyList</code> selection event.
 * <p>
 * For internal use only.</p>
 */

class KeySelectionListener implements ListSelectionListener
{
    final SignerPage owner;

    KeySelectionListener(final SignerPage owner)
    {
        this.owner = owner;
    }


    // implements ListSelectionListener

    /**
     * Handle the selection of a <code>KeyPairInformation</code>.
     *
     * @param ev  The corresponding selection event.
     */
    @Override
    public void valueChanged(final ListSelectionEvent ev)
    {
        // Events fired while the selection is still changing are ignored.
        if( ev.getValueIsAdjusting() )
        {
            return;
        }
        owner.updateControls();
        KeyPairInformation info = null;
        // With a multi-selection, a key is chosen only if exactly one is selected; otherwise info
        // stays null and the field is cleared below.
        if( owner.keyManager.hasSelection() )
        {
            KeyPairInformation[] infos = owner.keyManager.getSelectedKeys();
            if( infos != null && infos.length == 1 )
            {
                info = infos[0];
            }
        }
        else
        {
            info = owner.keyManager.getSelectedKey();
        }
        if( info != null )
        {
            try
            {
                // Update the passwordfield.
                String pwd =
                    owner.verifying.getPassphrase(com.lf.commons.pgp.PgpTools.toHexKeyId(info.getKeyID()));
                // A null passphrase leaves the field as it was instead of clearing it.
                if( pwd != null )
                {
                    owner.passwordField.setPassword(pwd.toCharArray());
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Clear the passwordfield.
            owner.passwordField.setPassword((char[])null);
        }
        owner.passwordField.requestFocus();
    }
}
