package com.lf.commons.info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * JAR Info: a window that lists the entries of a JAR (or ZIP) file as a tree and
 * extracts the file into a folder.
 * <p>
 * Run: <code>java com.lf.commons.info.JarInfo file.jar</code>; the system property
 * <code>JAVAINFO_ENTRIES_EXPAND_TREE=true</code> opens the tree fully expanded.
 */
public class JarInfo {
  private static final Logger logger = Logger.getLogger(JarInfo.class.getName());

  /** The settings (the system properties by default). */
  final Properties properties;

  /** The tree of the entries. */
  final JTree entriesTree;

  private final JLabel statusBar;

  private final JFrame frame;

  private final ResourceBundle bundle;

  /**
   * A constructor: builds the content of the frame.
   * 
   * @param frame
   *          - the frame that shows the information
   * @param properties
   *          - the settings
   */
  public JarInfo(final JFrame frame, final Properties properties) {
    super();
    this.frame = frame;
    this.properties = properties;
    this.bundle = ResourceBundle.getBundle(JarInfo.class.getName());
    this.entriesTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    this.entriesTree.setRootVisible(false);
    this.statusBar = new JLabel(" ");
  }

  /**
   * Shows the entries of a JAR file in the frame.
   * 
   * @param jarPath
   *          - the path of the JAR file
   * @throws IOException
   *           if the file can't be read
   */
  public void open(final String jarPath) throws IOException {
    final Vector entries = new Vector();
    final JarFile jar = new JarFile(jarPath);
    try {
      for (final Enumeration e = jar.entries(); e.hasMoreElements();) {
        entries.addElement(((JarEntry) e.nextElement()).getName());
      }
    } finally {
      jar.close();
    }

    final JButton extract = new JButton(this.bundle.getString("JarInfo.extract"));
    extract.addActionListener(new ExtractAction(this, this.bundle, this.frame, jarPath));
    final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(extract);
    final JPanel south = new JPanel(new BorderLayout());
    south.add(buttons, BorderLayout.NORTH);
    south.add(this.statusBar, BorderLayout.SOUTH);

    this.frame.setTitle(MessageFormat.format(this.bundle.getString("JarInfo.title"),
        new Object[] { new File(jarPath).getName() }));
    this.frame.getContentPane().setLayout(new BorderLayout());
    this.frame.getContentPane().add(new JScrollPane(this.entriesTree), BorderLayout.CENTER);
    this.frame.getContentPane().add(south, BorderLayout.SOUTH);

    new Thread(new EntriesLoader(this, entries), "JAR Info Loader").start();
  }

  /**
   * Fills the tree with the entries, one node per path element.
   * 
   * @param info
   *          - the information object
   * @param tree
   *          - the tree to fill
   * @param entries
   *          - the entry names (folders end with '/')
   * @param expandTree
   *          - true to expand every node
   */
  static void loadEntries(final JarInfo info, final JTree tree, final Vector entries,
      final boolean expandTree) {
    final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    final Hashtable nodes = new Hashtable();
    for (int i = 0; i < entries.size(); i++) {
      final String[] parts = String.valueOf(entries.elementAt(i)).split("/");
      DefaultMutableTreeNode parent = root;
      String path = "";
      for (int j = 0; j < parts.length; j++) {
        if (parts[j].length() == 0) {
          continue;
        }
        path = path + "/" + parts[j];
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(path);
        if (node == null) {
          node = new DefaultMutableTreeNode(parts[j]);
          nodes.put(path, node);
          parent.add(node);
        }
        parent = node;
      }
    }

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        tree.setModel(new DefaultTreeModel(root));
        if (expandTree) {
          for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
          }
        }
        showMessage(info.frame, info.statusBar, MessageFormat.format(info.bundle
            .getString("JarInfo.entries.loaded"), new Object[] { Integer.valueOf(entries
            .size()) }), null, 10000);
      }
    });
  }

  /**
   * Extracts every entry of a JAR file into a folder, showing the progress.
   * 
   * @param parent
   *          - the parent of the progress window
   * @param jarFile
   *          - the JAR file
   * @param target
   *          - the folder to extract into
   * @param messages
   *          - the message resource bundle
   * @return true if all was extracted, false on an error or cancel
   */
  public boolean extract(final JFrame parent, final File jarFile, final File target,
      final ResourceBundle messages) {
    final byte[] buffer = new byte[8192];
    try {
      final String base = target.getCanonicalPath() + File.separator;
      final JarFile jar = new JarFile(jarFile);
      try {
        final ProgressMonitor monitor = new ProgressMonitor(parent, messages
            .getString("JarInfo.extract.progress"), null, 0, jar.size());
        int done = 0;
        for (final Enumeration e = jar.entries(); e.hasMoreElements();) {
          if (monitor.isCanceled()) {
            return false;
          }
          final JarEntry entry = (JarEntry) e.nextElement();
          final File out = new File(target, entry.getName());
          if (!out.getCanonicalPath().startsWith(base)) {
            throw new IOException("Entry outside the target folder: " + entry.getName());
          }
          monitor.setNote(entry.getName());
          if (entry.isDirectory()) {
            out.mkdirs();
          } else {
            out.getParentFile().mkdirs();
            final InputStream in = jar.getInputStream(entry);
            final OutputStream os = new FileOutputStream(out);
            try {
              for (int n; (n = in.read(buffer)) > 0;) {
                os.write(buffer, 0, n);
              }
            } finally {
              os.close();
              in.close();
            }
          }
          monitor.setProgress(++done);
        }
        monitor.close();
      } finally {
        jar.close();
      }
      return true;
    } catch (final IOException ex) {
      logger.log(Level.WARNING, "Extracting " + jarFile + " failed", ex);
      return false;
    }
  }

  /**
   * Computes where to place a window of the given size: centred on the frame.
   * 
   * @param frame
   *          - the frame
   * @param width
   *          - the window's width
   * @param height
   *          - the window's height
   * @return the window's location
   */
  static Point computeLocation(final JFrame frame, final int width, final int height) {
    final Rectangle bounds = frame.getBounds();
    return new Point(Math.max(0, bounds.x + (bounds.width - width) / 2), Math.max(0,
        bounds.y + (bounds.height - height) / 2));
  }

  /**
   * Shows a message in the status bar for a while.
   * 
   * @param frame
   *          - the frame; a message box on it shows the message if there is no
   *          status bar
   * @param statusBar
   *          - the status bar
   * @param message
   *          - the message
   * @param success
   *          - TRUE for a success, FALSE for an error, null for a plain note
   * @param millis
   *          - how long the message stays
   */
  static void showMessage(final JFrame frame, final JLabel statusBar, final String message,
      final Boolean success, final int millis) {
    if (statusBar == null) {
      JOptionPane.showMessageDialog(frame, message, frame.getTitle(),
          Boolean.FALSE.equals(success) ? JOptionPane.ERROR_MESSAGE
              : JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        statusBar.setText(message);
        statusBar.setForeground(success == null ? Color.BLACK
            : success.booleanValue() ? new Color(0, 128, 0) : Color.RED);
        final Timer timer = new Timer(millis, new java.awt.event.ActionListener() {
          public void actionPerformed(final java.awt.event.ActionEvent e) {
            if (message.equals(statusBar.getText())) {
              statusBar.setText(" ");
            }
          }
        });
        timer.setRepeats(false);
        timer.start();
      }
    });
  }

  static JLabel getStatusBar(final JarInfo info) {
    return info.statusBar;
  }

  /**
   * Opens a JAR Info window on a JAR file.
   * 
   * @param args
   *          - the path of the JAR file
   */
  public static void main(final String[] args) {
    if (args.length != 1) {
      System.err.println("Usage: java com.lf.commons.info.JarInfo <file.jar>");
      System.exit(1);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        final JarInfo info = new JarInfo(frame, new Properties(System.getProperties()));
        try {
          info.open(args[0]);
        } catch (final IOException ex) {
          System.err.println(MessageFormat.format(info.bundle.getString("JarInfo.open.error"),
              new Object[] { args[0], ex.getMessage() }));
          System.exit(1);
        }
        frame.setSize(500, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      }
    });
  }
}
