/*
 * Builds a modal message dialog in which button clicks, the bound close key and window closing all
 * pass through actionPerformed, which posts a ButtonClickTask to record a result code and hide the
 * window. The static create factories pick a Frame or Dialog owner from the parent component, size
 * and center the dialog, and place the caller's content in the message panel. showDialog then
 * blocks inside setVisible(true) and returns the result. Saved and restored state covers the
 * dialog's own parameters, plus those of its content when the content is a ConfigListener.
 */
package com.lf.commons.dialog;

import com.lf.commons.serial.Settings;
import com.lf.commons.core.Messages;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.view.panel.ContentPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultCaret;

/**
 * A custom message dialog, supporting:
 * ok/cancel results, attach/detach for external settings to be saved/restored,
 * localisation, checkbox option flag, additional buttons, and more.
 *
 */
public class MessageDialog extends JDialog implements ConfigListener, ActionListener {
  /**
   * addButton rejects this code and BUTTON_CANCEL for extra buttons, so they always mean the
   * built-in buttons.
   */
  public final static int BUTTON_OK = 1;
  public final static int BUTTON_CANCEL = 2;

  /**
   * Only ButtonClickTask writes this field, so a dialog hidden any other way reports cancel. The
   * value is not reset between showings.
   */
  protected int result = BUTTON_CANCEL;
  protected String helpId = null;
  protected Component content = null;
  /**
   * Non-null only while the dialog is shown; setVisible attaches and detaches it.
   */
  protected HierarchyBoundsListener boundsListener = null;
  protected Hashtable extraButtons = null;  // button code -> JButton
  private JPanel messagePanel;
  private JLabel messageLabel;
  private JCheckBox checkBoxFlag_I18N;
  private JPanel bottomPanel;
  private JPanel buttonBar;
  /**
   * Package-visible so that ButtonClickTask can compare event sources with these buttons.
   */
  JButton buttonOK_I18N;
  JButton buttonCancel_I18N;
  JButton helpButton;
  private EventHandler statusPanel;

  /**
   * With no owner, setModal is not called, but buildUi still sets application modality. At design
   * time, initialize is skipped, so a GUI builder gets the layout without localisation or
   * listeners.
   */
  public MessageDialog() {
    super((Dialog)null);
    this.buildUi();
    if (Beans.isDesignTime()) return;
    this.initialize();
  }

  public MessageDialog(Frame argOwner) {
    super(argOwner);
    // setModal applies only when there is an owner; buildUi then sets APPLICATION_MODAL in every
    // constructor anyway.
    if (argOwner != null) {
      super.setModal(true);
    }
    this.buildUi();
    if (Beans.isDesignTime()) return;
    this.initialize();
  }

  public MessageDialog(Dialog argOwner) {
    super(argOwner);
    if (argOwner != null) {
      super.setModal(true);
    }
    this.buildUi();
    if (Beans.isDesignTime()) return;
    this.initialize();
  }

  private void initialize() {
    // Localisation runs before the title and checkbox are reset, so those two end up blank and
    // hidden whatever it loads.
    Messages.localize(this, MessageDialog.class);
    this.checkBoxFlag_I18N.setVisible(false);
    super.setTitle("");

    // Wires OK, Cancel and help, which all sit under bottomPanel. Buttons added later through
    // addButton attach their own listener, because they miss this scan.
    Vector buttons = new Vector(0);
    ComponentUtils.collectComponents(this.bottomPanel, buttons, JButton.class.getName());
    int arr = buttons.size();
    for (int loop = 0; loop < arr; loop++) {
      JButton item = (JButton)buttons.elementAt(loop);
      item.addActionListener(this);
    }
    buttons.removeAllElements();

    // The maximum is set before the indicator is detached from its parent, so the panel keeps a
    // configured indicator while no progress bar is displayed.
    ProgressIndicator progress = this.statusPanel.getProgressIndicator();
    progress.setMaximum(100);
    // remove the progress indicator from the gui
    progress.getComponent().getParent().remove(progress.getComponent());
  }

  protected void finalize() throws Throwable {
    super.finalize();
    if (this.extraButtons != null) this.extraButtons.clear();
  }

  public void setVisible(boolean argFlag) {
    // The bounds listener is attached before super.setVisible(true), because that call blocks on a
    // modal dialog until it is hidden. Repeated shows do not attach it twice.
    if (argFlag && this.boundsListener == null) this.boundsListener = ComponentUtils.attachBoundsListener(this.statusPanel, this);
    else if (!argFlag && this.boundsListener != null) {
      ComponentUtils.detachBoundsListener(this, this.boundsListener);
      this.boundsListener = null;
    }
    super.setVisible(argFlag);
  }

  /**
   * Bind a key that closes the dialog as if cancelled.
   *
   * @param argKeyCode The keystroke to bind.
   */
  public void bindCloseKey(int argKeyCode) {
    // The root pane becomes the event source, which ButtonClickTask treats as cancel. Each call
    // also adds another CloseListener, so the window close button takes the same path.
    KeyStroke closeStroke = KeyStroke.getKeyStroke(argKeyCode, 0);
    super.getRootPane().registerKeyboardAction(this, closeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new CloseListener(this));
  }

  public void setPanelTitle(String argText) { this.messagePanel.setBorder(new TitledBorder(argText == null ? "" : argText)); }
  public void setMessage(String argMessage) { this.messageLabel.setText(argMessage == null ? "" : argMessage); }

  /**
   * Show the dialog, and wait until the user presses a button.
   *
   * @return BUTTON_OK, BUTTON_CANCEL or the code of an added button.
   */
  public int showDialog() {
    // Because the dialog is modal, setVisible(true) returns only after a ButtonClickTask hides it,
    // so result already holds the chosen code.
    this.setVisible(true);
    return this.result;
  }

  /** Create (but don't display) a dialog containing the supplied content. */
  public static MessageDialog create(Component argParent, String argTitle, String argPanelTitle, String argMessage, Component argContent) {
    MessageDialog result = null;
    Window window = null;
    // The dialog is owned by the parent's Frame or Dialog; with no usable window, it gets no owner
    // and a warning is logged.
    if (argParent != null) {
      window = DialogUtils.getWindow(argParent);
    }
    if (window instanceof Frame) {
      result = new MessageDialog((Frame)window);
    } else if (window instanceof Dialog) {
      result = new MessageDialog((Dialog)window);
    } else {
      result = new MessageDialog((Dialog)null);
      Messages.log("COMMONS-0006", Level.WARNING);
    }

    result.setTitle(argTitle);
    result.setPanelTitle(argPanelTitle);
    result.setMessage(argMessage);
    // The fixed 500 by 290 size replaces the packed size from buildUi, and centering on the owner
    // uses that size. Without a window, the dialog keeps the location buildUi gave it.
    result.setSize(500, 290);
    Dimension size = result.getSize();
    if (window != null) {
      result.setLocation(DialogUtils.centerPoint(window, size.width, size.height));
    }
    // The content fills the centre of the message panel; the label and checkbox panel stays in the
    // south.
    result.messagePanel.add(argContent, BorderLayout.CENTER);
    result.content = argContent;
    return result;
  }

  /** Create (but don't display) a dialog containing a read-only editor pane. */
  public static MessageDialog createHtmlDialog(Component argParent, String argTitle, String argPanelTitle, String argMessage) {
    JEditorPane formatted = new JEditorPane();
    formatted.setEditable(false);
    // getContent returns the JScrollPane, not the editor pane, so callers must unwrap it to set
    // text.
    return MessageDialog.create(argParent, argTitle, argPanelTitle, argMessage, new JScrollPane(formatted));
  }

  /** Create (but don't display) a dialog containing fixed-width formatted text. */
  public static MessageDialog createMonospacedDialog(Component argParent, String argTitle, String argPanelTitle, String argMessage) {
    JTextArea text = new JTextArea();
    text.setFont(new java.awt.Font("Monospaced", Font.PLAIN , 12));
    text.setEditable(false);
    ((DefaultCaret)text.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    return MessageDialog.create(argParent, argTitle, argPanelTitle, argMessage, new JScrollPane(text));
  }

/**
 * Create (but don't display) a dialog containing a content panel.
 * Attach/detach calls are forwarded to content implementing <code>Attachable</code>.
 *
 */
  public static MessageDialog createPanelDialog(Component argParent, String argTitle, String argPanelTitle, String argMessage) {
    return create(argParent, argTitle, argPanelTitle, argMessage, new ContentPanel());
  }

  public void restoreState(String argNamespace, Settings argSettings) {
    // The dialog's own parameters are stored under the name "this", and the content then gets the
    // same namespace and settings.
    ComponentParams.load(argNamespace, argSettings, this, "this");
    if (this.content instanceof ConfigListener) ((ConfigListener)this.content).restoreState(argNamespace, argSettings);
  }

  public void saveState(String argNamespace, Settings argSettings) {
    ComponentParams.save(argNamespace, argSettings, this, "this");
    if (this.content instanceof ConfigListener) ((ConfigListener)this.content).saveState(argNamespace, argSettings);
  }

  /**
   * Both configuration hooks are no-ops here.
   */
  public void beforeAction(ConfigEvent argTask, String argNamespace) { }
  public void afterAction(ConfigEvent argTask, String argNamespace) { }

  public void setHelpId(String argHelpId) {
    this.helpId = argHelpId;
    // The help button stays disabled until a non-null id is set; passing null disables it again.
    this.helpButton.setEnabled(helpId != null);
  }
  public JButton getOkButton() { return this.buttonOK_I18N; }
  public JButton getCancelButton() { return this.buttonCancel_I18N; }
  public Component getContent() { return this.content; }
  public EventHandler getStatusPanel() { return this.statusPanel; }

  public void setOptionCheckBox(String argLabel, boolean argFlagState) {
    // A null label hides the checkbox and clears its text; the selected state is applied in both
    // cases.
    this.checkBoxFlag_I18N.setVisible(argLabel != null);
    this.checkBoxFlag_I18N.setText(argLabel == null ? "" : argLabel);
    this.checkBoxFlag_I18N.setSelected(argFlagState);
  }
  public boolean isOptionChecked() { return this.checkBoxFlag_I18N.isSelected(); }

  public JButton addButton(String argLabel, String argTooltip, int argCode, int argIndex) {
    // Codes 1 and 2 always throw, and so does a repeated extra code. For example, adding code 3
    // twice fails on the second call.
    if (argCode == BUTTON_OK || argCode == BUTTON_CANCEL || (this.extraButtons != null && this.extraButtons.containsKey(argCode))) throw new IllegalArgumentException("Button code "+argCode+" is already used");
    if (this.extraButtons == null) this.extraButtons = new Hashtable(0);

    JButton button = new JButton();
    button.setText(argLabel);
    button.setToolTipText(argTooltip);
    button.addActionListener(this);
    // The int code is autoboxed to an Integer key, which is the type ButtonClickTask casts keys
    // back to.
    this.extraButtons.put(argCode, button);

    // The bar starts with OK, Cancel and the help toolbar, so index 0 puts a button before OK,
    // while 3 or a negative index appends it after help.
    if (argIndex >= 0 && argIndex < this.buttonBar.getComponentCount()) this.buttonBar.add(button, argIndex);
    else this.buttonBar.add(button);
    return button;
  }

  private void buildUi() {
    JPanel panel2 = new JPanel();
    this.messagePanel = new JPanel();
    JPanel panel0 = new JPanel();
    this.messageLabel = new JLabel();
    this.checkBoxFlag_I18N = new JCheckBox();
    this.bottomPanel = new JPanel();
    JPanel panel1 = new JPanel();
    this.buttonBar = new JPanel();
    this.buttonOK_I18N = new JButton();
    this.buttonCancel_I18N = new JButton();
    JToolBar jToolBar1 = new JToolBar();
    this.helpButton = new JButton();
    this.statusPanel = new EventHandler();

    this.setTitle("Custom Dialog");
    this.setModalityType(ModalityType.APPLICATION_MODAL);
    // With DO_NOTHING_ON_CLOSE, the window close button does nothing unless bindCloseKey adds a
    // CloseListener.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());

    panel2.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel2.setLayout(new BorderLayout());

    this.messagePanel.setBorder(new TitledBorder(null, "Please enter...", TitledBorder.LEADING, TitledBorder.TOP));
    this.messagePanel.setLayout(new BorderLayout());

    panel0.setBorder(new EmptyBorder(0, 5, 0, 5));
    panel0.setLayout(new BorderLayout());

    this.messageLabel.setText("<html><i>This is not allowed...</i></html>");
    this.messageLabel.setVerticalAlignment(SwingConstants.TOP);
    panel0.add(this.messageLabel, BorderLayout.NORTH);

    this.checkBoxFlag_I18N.setText("Do not show again");
    panel0.add(this.checkBoxFlag_I18N, BorderLayout.SOUTH);

    this.messagePanel.add(panel0, BorderLayout.SOUTH);
    panel2.add(this.messagePanel, BorderLayout.CENTER);

    this.bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
    // Column 0 fills with the status panel, column 1 takes the buttons at their preferred width,
    // and the two are separated by a 10-pixel gap.
    this.bottomPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},{TableLayout.FILL}}));
    ((TableLayout)this.bottomPanel.getLayout()).setHGap(10);

    panel1.setLayout(new FlowLayout());

    this.buttonBar.setLayout(new FlowLayout());

    this.buttonOK_I18N.setText("OK");
    this.buttonBar.add(this.buttonOK_I18N);

    this.buttonCancel_I18N.setText("Cancel");
    this.buttonBar.add(this.buttonCancel_I18N);

    jToolBar1.setFloatable(false);

    // The help icon is loaded from the classpath at construction.
    this.helpButton.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/help2_16.png")));
    this.helpButton.setEnabled(false);
    jToolBar1.add(this.helpButton);

    this.buttonBar.add(jToolBar1);

    panel1.add(this.buttonBar);

    this.bottomPanel.add(panel1, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

    this.statusPanel.setProgressVisible(false);
    this.statusPanel.setStatusVisible(false);
    this.bottomPanel.add(this.statusPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

    panel2.add(this.bottomPanel, BorderLayout.SOUTH);

    getContentPane().add(panel2, BorderLayout.CENTER);

    // Packing and placement happen here, before any owner-based placement done later by create.
    this.pack();
    this.setLocationRelativeTo(this.getOwner());
  }


  /**
   * The event is posted rather than handled inline, so the result is recorded and the dialog
   * hidden on a later turn of the event queue.
   */
  public void actionPerformed(ActionEvent e) { SwingUtilities.invokeLater(new ButtonClickTask(this, e)); }
}
