package com.lf.digester.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to the controls of the digest generator panel and to the file
 * windows of its desktop: actions go to an {@link ActionDispatcher} on the
 * event thread, every other change updates the panel's buttons.
 */
class OptionsListener implements ActionListener, ItemListener, DocumentListener, ChangeListener
{
  /**
   * The generator panel.
   */
  final DigestGeneratorPanel optionsWindow;

  OptionsListener(DigestGeneratorPanel optionsWindow)
  {
    this.optionsWindow = optionsWindow;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    SwingUtilities.invokeLater(new ActionDispatcher(this, event));
  }

  @Override
  public void itemStateChanged(ItemEvent event)
  {
    this.optionsWindow.updateButtons();
  }

  @Override
  public void stateChanged(ChangeEvent event)
  {
    this.optionsWindow.updateButtons();
  }

  @Override
  public void insertUpdate(DocumentEvent event)
  {
    this.optionsWindow.updateButtons();
  }

  @Override
  public void removeUpdate(DocumentEvent event)
  {
    this.optionsWindow.updateButtons();
  }

  @Override
  public void changedUpdate(DocumentEvent event)
  {
    this.optionsWindow.updateButtons();
  }
}
