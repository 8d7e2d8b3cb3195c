package com.lf.digester.generator;

import com.lf.digester.core.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the keys panel of the generator panel when the keystore changes.
 */
class KeystoreListener implements PropertyChangeListener
{
  /**
   * The application context.
   */
  final Messages app;

  /**
   * The digest generator panel.
   */
  final DigestGeneratorPanel owner;

  KeystoreListener(DigestGeneratorPanel gen, Messages app)
  {
    this.owner=gen;
    this.app=app;
  }

  /**
   * This method is called whenever the observed property is changed.
   * @param evt  an event object describing the event and its source.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Check for the source and name.
    if ((evt.getSource() == this.app.getKeyRing()) &&
        (evt.getPropertyName().equals("keystore")))
    {
      // Update our keys panel.
      this.owner.keysPanel.setKeyPairs(this.app.getKeyRing().listKeys(null));
      // Update our states.
      this.owner.updateButtons();
    }
  }
}
