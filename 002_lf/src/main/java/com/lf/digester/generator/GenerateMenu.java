package com.lf.digester.generator;

import com.lf.commons.gui.files.MenuProvider;
import com.lf.digester.core.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Adds "Generate digests" to the popup menus of the file windows: the item
 * runs the digest generator panel on the entries selected in the window,
 * as the panel's Generate button does.
 */
public class GenerateMenu implements MenuProvider, ActionListener {

  /** The generator panel. */
  final DigestGeneratorPanel options;

  /**
   * @param options the generator panel
   */
  public GenerateMenu(DigestGeneratorPanel options) {
    if (options == null) {
      throw new IllegalArgumentException("Generator window is required");
    }
    this.options = options;
  }

  /**
   * @return the generate item, enabled when entries are selected and the
   *         panel can generate
   */
  protected JMenuItem[] createItems(int selected) {
    JMenuItem item = new JMenuItem(Messages.getString(GenerateMenu.class, "ITEM_GENERATE"));
    item.setEnabled(selected >= 1 && options.buttonGenerate_I18N.isEnabled());
    item.addActionListener(this);
    return new JMenuItem[] { item, null };
  }

  @Override
  public JMenuItem[] createFileMenuItems(File[] selectedFiles) {
    return createItems(selectedFiles.length);
  }

  @Override
  public JMenuItem[] createObjectMenuItems(FileObject[] selectedObjects) {
    return createItems(selectedObjects.length);
  }

  /**
   * The generator takes every selected file.
   */
  @Override
  public File[] filterFiles(File[] selectedFiles, boolean topLevelOnly) {
    return selectedFiles;
  }

  /**
   * The generator leaves out no selected file.
   */
  @Override
  public File[] excludeFiles(File[] selectedFiles, boolean allFiles) {
    return new File[0];
  }

  /**
   * The generator reads the files as they are.
   */
  @Override
  public File[] prepareFiles(File[] selectedFiles) {
    return selectedFiles;
  }

  @Override
  public FileObject[] filterObjects(FileObject[] selectedObjects, boolean topLevelOnly) {
    return selectedObjects;
  }

  @Override
  public FileObject[] excludeObjects(FileObject[] selectedObjects, boolean allObjects) {
    return new FileObject[0];
  }

  @Override
  public FileObject[] prepareObjects(FileObject[] selectedObjects) {
    return selectedObjects;
  }

  /**
   * Runs the generator on the selection of the file window, later on the
   * event thread so that the popup menu is closed first.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        options.buttonGenerate_I18N.doClick();
      }
    });
  }
}
