package com.lf.digester.generator;

import com.lf.commons.condition.Condition;

import java.awt.Component;

/**
 * This class reports whether the refresh button of its owner is enabled.
 */
class RefreshEnabledCheck implements Condition
{
  /**
   * Our containing owner that we are created from.
   */
  final DigestGeneratorPanel owner;

  /**
   * Simple constructor of the internal class referencing a containing owner.
   * @param owner   the DigestGeneratorPanel owner instance.
   */
  RefreshEnabledCheck(DigestGeneratorPanel owner)
  {
    super();
    // Save the owner.
    this.owner = owner;
  }

  /**
   * This method returns true if the refresh button is enabled.
   * @param host  the component being evaluated.
   * @return  true if the refresh button is enabled, false otherwise.
   */
  public boolean isSatisfied(Component host)
  {
    return owner.buttonRefresh_I18N.isEnabled();
  }
}
