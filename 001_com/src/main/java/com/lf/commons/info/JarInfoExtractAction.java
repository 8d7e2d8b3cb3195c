/*
 * Handles a Swing action event by starting a new thread named "JAR Info Extractor" that runs a
 * JarInfoExtractTask built from this action. The task gets the bundle, frame, info and name stored
 * here through the static package-level accessors, each of which takes the action instance as its
 * argument.
 */
package com.lf.commons.info;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Starts the JAR info extraction on a new thread.
 */
class JarInfoExtractAction implements ActionListener {
  
  private final ResourceBundle bundle;
  private final JarInfo info;
  private final JFrame frame;
  private final String name;
  
  JarInfoExtractAction(JarInfo info, ResourceBundle bundle, JFrame frame, String name) {
    this.info = info;
    this.bundle = bundle;
    this.frame = frame;
    this.name = name;
  }

  @Override
  public void actionPerformed(java.awt.event.ActionEvent e) {
    // A thread is created on each event, so repeated events each start their own extraction
    // thread, apart from the thread that delivered the event.
    Thread jieThread = new Thread(new JarInfoExtractTask(this), "JAR Info Extractor");
    jieThread.start();
  }

  /**
   * These accessors read the final fields set in the constructor.
   */
  static ResourceBundle getBundle(JarInfoExtractAction action) {
    return action.bundle;
  }

  static JFrame getFrame(JarInfoExtractAction action) {
    return action.frame;
  }

  static JarInfo getInfo(JarInfoExtractAction action) {
    return action.info;
  }

  static String getName(JarInfoExtractAction action) {
    return action.name;
  }
}
