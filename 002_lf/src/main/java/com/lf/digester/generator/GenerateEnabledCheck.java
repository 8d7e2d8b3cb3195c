package com.lf.digester.generator;

import com.lf.commons.condition.Condition;

import java.awt.Component;

/**
 * This class reports whether the generate button of its owner is enabled.
 */
class GenerateEnabledCheck implements Condition
{
  /**
   * Our containing owner that we are created from.
   */
  final DigestGeneratorPanel owner;

  /**
   * Simple constructor of the internal class referencing a containing owner.
   * @param owner   the DigestGeneratorPanel owner instance.
   */
  GenerateEnabledCheck(DigestGeneratorPanel owner)
  {
    super();
    // Save the owner.
    this.owner = owner;
  }

  /**
   * This method returns true if the generate button is enabled.
   * @param host  the component being evaluated.
   * @return  true if the generate button is enabled, false otherwise.
   */
  public boolean isSatisfied(Component host)
  {
    return owner.buttonGenerate_I18N.isEnabled();
  }
}
