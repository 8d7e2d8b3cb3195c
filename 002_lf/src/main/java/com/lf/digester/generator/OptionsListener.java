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

import com.lf.commons.config.Options;
import com.lf.commons.ui.widgets.TemplateListener;

/**
 * Listens to the controls of the digest generator panel and to the file
 * windows of its desktop: actions go to an {@link ActionDispatcher} on the
 * event thread, every other change updates the panel's buttons. A change of the selected
 * template stores the settings of the template left and shows those of the one chosen; templates
 * added, deleted or renamed in the selector are added, deleted or renamed in the store.
 */
class OptionsListener implements ActionListener, ItemListener, DocumentListener, ChangeListener, TemplateListener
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
    if (event.getSource() == this.optionsWindow.getTemplateSelector().getComboBox())
    {
      String name = String.valueOf(event.getItem());
      if (event.getStateChange() == ItemEvent.DESELECTED)
        this.optionsWindow.storeCurrentSettings(name);
      else
        refreshPreset();
    }
    this.optionsWindow.updateButtons();
  }

  /**
   * Shows the settings of the selected template in the panel.
   */
  void refreshPreset()
  {
    String name = this.optionsWindow.getSelectedTemplate();
    Object settings = (name != null) ? this.optionsWindow.settingsStore.templates.get(name) : null;
    if (settings instanceof Options)
      this.optionsWindow.applySettings((Options) settings);
    this.optionsWindow.updateButtons();
  }

  @Override
  public void handleSyncEvent(Object source, int state, String heldValue, String newValue)
  {
    TemplateStore store = this.optionsWindow.settingsStore;
    if (state == TemplateListener.ADDED)
    {
      store.templates.put(newValue, this.optionsWindow.collectSettings());
    }
    else if (state == TemplateListener.DELETED)
    {
      store.templates.remove(heldValue);
      refreshPreset();
    }
    else if (state == TemplateListener.RENAMED)
    {
      Object settings = store.templates.remove(heldValue);
      if (settings != null)
        store.templates.put(newValue, settings);
    }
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
