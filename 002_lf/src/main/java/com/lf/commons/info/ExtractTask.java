/*
 * Extracts the archive at the owner's jar path into a directory the user picks, creating the
 * directory or asking before reusing an existing one. Every step ends in a JarInfo.showMessage
 * report: cancelled, success, no directory or error. The frame, resource bundle, JarInfo instance
 * and jar path all come from static ExtractAction accessors given the owner, so the task keeps no
 * state of its own besides that reference.
 */
package com.lf.commons.info;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is the extraction task.
 */
class ExtractTask implements Runnable {
  /**
   * The action that started this task; every dialog parent, message text and the source jar is
   * looked up through it.
   */
  private final ExtractAction owner;

  /**
   * A constructor.
   * 
   * @param owner
   *          - the owner
   */
  ExtractTask(final ExtractAction owner) {
    super();
    this.owner = owner;
  }

  public void run() {
    final JFileChooser chooser = new JFileChooser();
    // Only a directory may be picked, because extract receives the selection as its target folder.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setMultiSelectionEnabled(false);
    chooser.setDialogTitle(ExtractAction.getBundle(this.owner).getString(
        "JarInfo.chooser.title"));

    final Dimension size = chooser.getSize();
    final Point location = JarInfo.computeLocation(ExtractAction.getFrame(this.owner),
        size.width, size.height);
    chooser.setLocation(location);

    // Any answer other than approval, including closing the chooser, ends the task with the
    // cancelled message and nothing is written.
    if (chooser
        .showSaveDialog(ExtractAction.getFrame(this.owner)) != JFileChooser.APPROVE_OPTION) {
      JarInfo.showMessage(ExtractAction.getFrame(this.owner), JarInfo
          .getStatusBar(ExtractAction.getJarInfo(this.owner)), ExtractAction.getBundle(
          this.owner).getString("JarInfo.extract.cancelled"), null, 10000);
      return;
    }

    final File target = chooser.getSelectedFile();

    try {
      if (!target.exists()) {
        // The boolean returned by mkdir is ignored; the exists check further down catches a
        // directory that could not be created.
        target.mkdir();
      } else {
        final String[] options = {
            ExtractAction.getBundle(this.owner).getString("JarInfo.override.ok"),
            ExtractAction.getBundle(this.owner).getString(
                "JarInfo.override.cancel") };
        // With DEFAULT_OPTION and custom options the dialog returns the index of the chosen
        // button, so YES_OPTION (0) is the first, overwrite, label; picking the second (1) or
        // closing the dialog (-1) cancels. The second option is the preselected one.
        if (JOptionPane.showOptionDialog(ExtractAction.getFrame(this.owner),
            ExtractAction.getBundle(this.owner).getString(
                "JarInfo.override.msg"),
            ExtractAction.getBundle(this.owner).getString(
                "JarInfo.override.title"), JOptionPane.DEFAULT_OPTION,
            JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.YES_OPTION) {
          JarInfo.showMessage(ExtractAction.getFrame(this.owner), JarInfo
              .getStatusBar(ExtractAction.getJarInfo(this.owner)),
              ExtractAction.getBundle(this.owner).getString(
                  "JarInfo.extract.cancelled"), null, 10000);
          return;
        }
      }

      // Reached both for a freshly made directory and for a confirmed existing one; false here can
      // only mean mkdir failed, which gives the no-directory message.
      if (target.exists()) {
        // Extract here!
        if (ExtractAction.getJarInfo(this.owner).extract(
            ExtractAction.getFrame(this.owner),
            new File(ExtractAction.getJarPath(this.owner)), target,
            ExtractAction.getBundle(this.owner))) {
          JarInfo.showMessage(ExtractAction.getFrame(this.owner), JarInfo
              .getStatusBar(ExtractAction.getJarInfo(this.owner)),
              ExtractAction.getBundle(this.owner).getString(
                  "JarInfo.extract.success"), Boolean.TRUE, 10000);
        } else {
          JarInfo.showMessage(ExtractAction.getFrame(this.owner), JarInfo
              .getStatusBar(ExtractAction.getJarInfo(this.owner)),
              ExtractAction.getBundle(this.owner).getString(
                  "JarInfo.extract.error"), Boolean.FALSE, 10000);
        }
      } else {
        JarInfo.showMessage(ExtractAction.getFrame(this.owner), JarInfo
            .getStatusBar(ExtractAction.getJarInfo(this.owner)), ExtractAction.getBundle(
            this.owner).getString("JarInfo.extract.nodir"), Boolean.FALSE,
            10000);
      }
    } catch (final Exception ex) {
      // Any exception from mkdir or extract is reported with the same error text as a false result
      // from extract.
      JarInfo.showMessage(ExtractAction.getFrame(this.owner), JarInfo
          .getStatusBar(ExtractAction.getJarInfo(this.owner)), ExtractAction.getBundle(
          this.owner).getString("JarInfo.extract.error"), Boolean.FALSE, 10000);
    }

  }

}
