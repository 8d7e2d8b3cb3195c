package com.lf.commons.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * This class implements an action that is executed to extract the contents of
 * the JAR file.
 */
class ExtractAction implements ActionListener {
  private final JFrame frame;

  private final JarInfo jarInfo;

  private final ResourceBundle bundle;

  private final String jarPath;

  /**
   * A constructor.
   * 
   * @param jarInfo
   *          - the information object
   * @param bundle
   *          - the message resource bundle
   * @param frame
   *          - the frame
   * @param jarPath
   *          - the jar path
   */
  ExtractAction(final JarInfo jarInfo, final ResourceBundle bundle,
      final JFrame frame, final String jarPath) {
    super();
    this.jarInfo = jarInfo;
    this.bundle = bundle;
    this.frame = frame;
    this.jarPath = jarPath;
  }

  public void actionPerformed(final ActionEvent e) {
    final Thread t = new Thread(new ExtractTask(this), "JAR Info Extractor");
    t.start();
  }

  static ResourceBundle getBundle(final ExtractAction action) {
    return action.bundle;
  }

  static JFrame getFrame(final ExtractAction action) {
    return action.frame;
  }

  static JarInfo getJarInfo(final ExtractAction action) {
    return action.jarInfo;
  }

  static String getJarPath(final ExtractAction action) {
    return action.jarPath;
  }

}
