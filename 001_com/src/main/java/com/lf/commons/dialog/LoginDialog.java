package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.FocusRequester;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Model dialog for retrieving login credentials as in received from a user via key board, with the following capabilities:<BR>
  * <ul>
  *    <li>optional user name entry field</li>
  *    <li>optional &quot;Remember password&quot; checkbox</li>
  *    <li>&quot;OK&quot; button disabled while a required field is empty, unless forced on</li>
  * </ul>
  * 
  * <P>
  *    Displays listed fields with a &quot;OK&quot; and &quot;Cancel&quot; button.<BR>
  * </P>
  */
public class LoginDialog extends JDialog implements ConfigListener, ActionListener, DocumentListener {


// Constants ..................................................................................................................................



/** Constant indicating user has clicked on &quot;OK&quot; button. */ 

  public static final int RESULT_OK = 1;

  
  
/** Constant indicating user has clicked on &quot;Cancel&quot; button or cancelled dialog via any other means. */ 

  public static final int RESULT_CANCEL = 2;
  


// Attributes ................................................................................................................................



/** Flag indicating whether the dialog's &quot;OK&quot; button is enabled when either of the text fields are empty. <P>Defaults to <CODE>false</CODE>. */
  
  private boolean forceOkEnabled = false;
  
  

/** The current result of the dialog, will be either RESULT_OK or RESULT_CANCEL. */
   
  int result = RESULT_CANCEL;
  


/** The help topic for the dialog. If set to null, the help button will be disabled. */
  
  String helpTopic = null;

 
  
// GENERATED MEMEBERS -- IMPORTANT: DO NOT REMOVE - ADD YOUR OWN BELLOW BELOW !!

  private JPanel centerPanel;
  private JPanel fieldsPanel;
  private JLabel labelUser_I18N;
  private JTextField userField;
  private JLabel labelPassword_I18N;
  private JPasswordField passwordField;
  private JCheckBox checkBoxRemember_I18N;
  JButton buttonOK_I18N;
  JButton buttonCancel_I18N;
  JButton helpButton;
  


// Constructors ...............................................................................................................................
  
  
  
/** Creates a new dialog with no parent.
  * 
  * <P><I>Note: In most cases it makes sense to specify the parent's frame.
  *             In case the frame is not available</I> <STRONG>and</STRONG> <I>there is a parent dialog we may call the
  *             version with a {@link Dialog} parameter instead. If we must, we may even specify <CODE>null</CODE> in the
  *             parameter, thus creating a small dialog that is not attached to either another dialog or a frame
  *             (which is very rare indeed, <CODE>preferredSize</CODE> should be set).</I></P>
  */

  public LoginDialog() {

    super((Dialog)null); buildLayout();

    if (Beans.isDesignTime()) return;
    
    initialize();
  
  } // LoginDialog



/** Creates a new dialog using an owner frame.
  * 
  * <P><I>Note: In most cases it makes sense to specify the parent's frame.
  *             In case the frame is not available</I> <STRONG>and</STRONG> <I>there is a parent dialog we may call the
  *             version with a {@link Dialog} parameter instead. If we must, we may even specify <CODE>null</CODE> in the
  *             parameter, thus creating a small dialog that is not attached to either another dialog or a frame
  *             (which is very rare indeed, <CODE>preferredSize</CODE> should be set).</I></P>
  *             
  * @param owner the parent's frame, or <CODE>null</CODE>
  */
  
  public LoginDialog(Frame owner) {
    
    super(owner); 
    
    if (owner != null) super.setModal(true);
    
    buildLayout();  
    
    if (Beans.isDesignTime()) return;
    
    initialize();
    
  } // LoginDialog



/** Creates a new dialog using an owner dialog.
  * 
  * <P><I>Note: In most cases it makes sense to specify the parent's frame.
  *             In case the frame is not available</I> <STRONG>and</STRONG> <I>there is a parent dialog we may call the
  *             version with a {@link Dialog} parameter instead. If we must, we may even specify <CODE>null</CODE> in the
  *             parameter, thus creating a small dialog that is not attached to either another dialog or a frame
  *             (which is very rare indeed, <CODE>preferredSize</CODE> should be set).</I></P>
  *             
  * @param owner the parent's dialog, or <CODE>null</CODE>
  */
  
  public LoginDialog(Dialog owner) {
    
    super(owner); 
    
    if (owner != null) super.setModal(true);
    
    buildLayout();  
    
    if (Beans.isDesignTime()) return;
    
    initialize();
    
  } // LoginDialog



// Private methods ............................................................................................................................



/** Initializes the dialog and its components. */
  
  private void initialize() {
    
    // Internationalize
    
    Messages.localize(this, LoginDialog.class); 
    setTitle("");
      
      
    // Add listeneres ..........................................................................................................
    
    buttonOK_I18N.addActionListener(this);
    buttonCancel_I18N.addActionListener(this);
    helpButton.addActionListener(this);


    LoginKeyListener keyListener = new LoginKeyListener(this);
    
    userField.addKeyListener(keyListener);
    passwordField.addKeyListener(keyListener);

    userField.getDocument().addDocumentListener(this);
    passwordField.getDocument().addDocumentListener(this);

    
    // Set focus to user field .................................................................................................
      
    new FocusRequester(userField);
    
    updateOkButton();
       
  } // initialize
  

  
// Public methods .............................................................................................................................



/** Sets a key that will be treated like a cancel action.<BR>
  * <BR>
  * A common value is {@link java.awt.event.KeyEvent KeyEvent.VK_ESCAPE} for the &quot;Escape&quot; key.
  * 
  * @param keyCode the value identifying the key that will enable the &quot;Cancel&quot; action, one of the
  *                {@link java.awt.event.KeyEvent KeyEvent.VK_*} values
  */

  public void setEscapeKeyCode(int keyCode) {

    KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0);
    
    // the key and closing the window both trigger the cancel action
    
    super.getRootPane().registerKeyboardAction(this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    
    super.addWindowListener(new LoginWindowListener(this));

  } // setEscapeKeyCode



/** Sets the dialog's group title.
  * 
  * @param title the new title for the dialog
  */
  
  public void setGroupTitle (String title) {
    
    centerPanel.setBorder(new TitledBorder(title == null ? "" : title));
    
  } // setGroupTitle
 
  

/** Set the dialog's &quot;Force OK&quot; flag.
  * 
  * @param forceOkEnabled flag controlling the disabling of the &quot;OK&quot; button when either of the dialog's
  *                       text fields are empty - where <CODE>true</CODE> means forcedly enabled (no though control
  *                       now taking place), and <CODE>false</CODE> means exactly that
  */
  
  public void setForceOkEnabled (boolean forceOkEnabled) {
    
    this.forceOkEnabled = forceOkEnabled;
    
    updateOkButton ();
    
  } // setForceOkEnabled
  


/** Returns the <CODE>JTextField</CODE> for user name entry.
  * 
  * <P>Interesting to note: The <CODE>JTextField</CODE> can be hidden using the {@link #hideUser} method.</P>
  * 
  * @return the text field for user name entry
  */ 
  
  public JTextField getUserField () {
    
    return userField;
    
  } // getUserField       



/** Returns a string containing the user name entered in the text field.
  * 
  * <P>Interesting to note: The text field can be hidden using the {@link #hideUser} method.</P>
  * 
  * @return the user name entered by the user in the dialog's user text field
  */ 
  
  public String getUser () {
    
    return userField.getText();
    
  } // getUser         



/** Sets the string to be initially inserted into the dialog's user name entry field.
  * 
  * <P>Interesting to note: If the string represents something other than an empty string (&quot;&quot;) or <CODE>null</CODE>,
  * focus will be put on the password field.</P>
  * 
  * @param user a string to be displayed within the user name entry field, or <CODE>null</CODE>
  */ 
  
  public void setUser (String user) {
    
    userField.setText(user);
    
    if ((user != null) && (user.trim().length() >= 1)) new FocusRequester(passwordField);
    
  } // setUser         



/** Sets the string to be initially inserted into the dialog's password entry field.
  * 
  * <P>Interesting to note: If the string represents something other than an empty string (&quot;&quot;) or <CODE>null</CODE>,
  * focus will be put on the password field.</P>
  * 
  * @param password a string to be displayed within the password entry field, or <CODE>null</CODE>
  */ 
  
  public void setPassword (String password) {
    
    passwordField.setText(password);
    
    if ((password != null) && (password.trim().length() >= 1)) new FocusRequester(passwordField);
    
  } // setPassword
  
  
  
  /** Removes the entire user name entry part of the dialog including its label.
    * 
    * <P>Note: Once hidden, the user name field is no longer taken into account when enabling the &quot;OK&quot; button.</P>
    */ 
    
    public void hideUser() {
      
      labelUser_I18N.setVisible(false);
      userField.setVisible(false);

      fieldsPanel.remove(labelUser_I18N);
      fieldsPanel.remove(userField);
      
    } // hideUser
  
  
  
/** Returns the <CODE>JTextField</CODE> for password entry.
  * 
  * @return the text field for password entry
  */ 
  
  public JTextField getPasswordField () {
    
    return passwordField;
    
  } // getPasswordField       



/** Returns a string containing the password entered in the text field.
  * 
  * @return the password entered by the user in the dialog's password text field, never a <CODE>null</CODE> string, at
  *         least not if the method has been called after the dialog's internal {@link #initialize} has taken place..
  */ 
  
  public String getPassword () {
    
    return new String(passwordField.getPassword());
    
  } // getPassword                          



/** Sets the label for the use name entry part of the dialog.
  * 
  * <P>Note: The actual label to be set does not represent the given text field itself, but is the accompaning label
  * that will always be displayed above or left of the text field (if the latter is displayed at all).</P>
  *          
  * @param text the new label for the component, or <CODE>null</CODE>
  */ 
  
  public void setUserLabel (String text) {
    
    labelUser_I18N.setText(text);
    
  } // setUserLabel
  
  
  
/** Sets the label for the password entry part of the dialog.
  * 
  * <P>Note: The actual label to be set does not represent the given component itself, but is the accompaning label
  * that will always be displayed above or left of the field.</P>
  * 
  * @param text the new label for the component, or <CODE>null</CODE>
  */ 
  
  public void setPasswordLabel (String text) {
    
    labelPassword_I18N.setText(text);
    
  } // setPasswordLabel



  
/** Sets the &quot;OK&quot; button to enabled or disabled as required.
  * 
  * <P>This method is called whenever the user changes any of the dialog's text fields.
  * The &quot;OK&quot; button is turned on if the &quot;Force OK&quot; flag is set, or if:</P>
  * <ul>
  *    <li>a non-empty password has been entered, and</li>
  *    <li>a non-empty user name has been entered, unless the user field is hidden</li>
  * </ul>
  * 
  * <P>Else the &quot;OK&quot; button will be set to disabled state.</p>
  */  
  
  public void updateOkButton () {
    
    String user = userField.getText();
    boolean okEnabled = new String(passwordField.getPassword()).length() >= 1;
    
    if (userField.isVisible()) okEnabled = okEnabled && (user.length() >= 1);
    
    buttonOK_I18N.setEnabled(forceOkEnabled || okEnabled);

  } // updateOkButton



/** Displays the dialog.
  * 
  * @return one of the {@link #RESULT_OK} or {@link #RESULT_CANCEL} values
  */
  
  public int showDialog() {
    
    setVisible(true);
    
    return result;
    
  } // showDialog
  
  

/** Factory method creating a login dialog, with one &quot;Ok&quot; button and one &quot;Cancel&quot; button.
  * 
  * @param eventSource source component for the event that leads to this method called,
  *                    may be a child of the dialog to be created or <CODE>null</CODE>
  * @param title       the title for the dialog to be created
  * @param groupTitle  the group title for the dialog to be created
  * @return an initialized {@link LoginDialog} instance
  */
  
  public static LoginDialog create (Component eventSource, String title, String groupTitle) {
    
    LoginDialog dialog;
    
    Window window = eventSource == null ? null : DialogUtils.getWindow(eventSource);
    
    if (window instanceof Frame) {
      
      dialog = new LoginDialog((Frame)window);
      
    } else if (window instanceof Dialog) {
      
      dialog = new LoginDialog((Dialog)window);
      
    } else {
      
      dialog = new LoginDialog((Dialog)null);
      
      Messages.log("COMMONS-0006", Level.WARNING);
      
    } // if .. else
    
    dialog.setTitle(title);
    dialog.setGroupTitle(groupTitle);
    dialog.setSize(400,200);
    
    Dimension size = dialog.getSize();
    
    if (window != null) dialog.setLocation(DialogUtils.centerPoint(window, size.width, size.height));
    
    dialog.updateOkButton();
    
    return dialog;
    
  } // create
  


  
// ConfigListener interface ...................................................................................................................



  /** Loads the dialog's component positions from the given settings space.
    * 
    * @param path       the settings path
    * @param properties the settings properties
    */
  
    @Override
    public void restoreState(String path, Settings properties) { 
      
      ComponentParams.load(path, properties, this, "this");
      
    } // loadSettings
  
    
  
  /** Saves the dialog's component positions to the given settings space.
    * 
    * @param path       the settings path
    * @param properties the settings properties
    */
  
    @Override
    public void saveState(String path, Settings properties) {
        
      ComponentParams.save(path, properties, this, "this");
      
    } // saveSettings
  
  
  
  /** Not implemented.
    * 
    * @param event dummy, not used
    * @param path  dummy, not used
    */
  
    @Override
    public void beforeAction (ConfigEvent event, String path) {}
  
  
    
  /** Not implemented.
    * 
    * @param event dummy, not used
    * @param path  dummy, not used
    */
  
    @Override
    public void afterAction (ConfigEvent event, String path) {}

  
    
// Public additional methods ..................................................................................................................

  
    
  /** Sets this dialog's help topic.
    * 
    * <P>The help topic defines which topic will be shown in the help browser.
    * Set it to <CODE>null</CODE> to disable the help button.</P>
    * 
    * <STRONG>Attention:</STRONG>
    * <P>
    *    This is <EM>not</EM> the same as this components's help button enabled / disabled state. However, if the
    *    help topic is set to <CODE>null</CODE> the help button's enabled state will also be set to <CODE>false</CODE>
    *    for convenience sake.
    * </P>
    *    
    * @param helpTopic this dialog's help topic to be shown in the help viewer
    */
  
    public void setHelpTopic(String helpTopic) {
      
      this.helpTopic = helpTopic;
      
      helpButton.setEnabled(this.helpTopic != null);
      
    } // setHelpTopic
 
    
    
  /** Sets the state of the dialog's &quot;Remember password&quot; checkbox.
    * 
    * @param remember whether the dialog's &quot;Remember password&quot; checkbox is to be truned on (<CODE>true</CODE>) or
    *        off (<CODE>false</CODE>) initially
    */
  
    public void setRememberPassword(boolean remember) {
     
      checkBoxRemember_I18N.setSelected(remember);
      
    } // setRememberPassword

    
    
  /** Returns whether the &quot;Remember password&quot; checkbox is currently selected.
    * 
    * @return <CODE>true</CODE> if the dialog's &quot;Remember password&quot; button is currently selected
    */
  
    public boolean isRememberPassword() {
     
      return checkBoxRemember_I18N.isSelected();
      
    } // isRememberPassword    

    
    
  /** Convenience method for removing the &quot;Remember password&quot; checkbox. */
  
    public void hideRememberPassword() {
     
      checkBoxRemember_I18N.setVisible(false);
      
      fieldsPanel.remove(checkBoxRemember_I18N);
      
    } // hideRememberPassword
    
    

  /** Sets the &quot;OK&quot;-button's text.
    * 
    * <P>The default text is &quot;OK&quot;.</P>
    * 
    * @param text the new text of the &quot;OK&quot;-button
    */
  
    public void setOkText (String text) {
      
      buttonOK_I18N.setText(text);
      
    } // setOkText
    
    
    
  /** Sets the &quot;Cancel&quot;-button's text.
    *
    * <P>The default text is &quot;Cancel&quot;.</P>
    * 
    * @param text the new text of the &quot;Cancel&quot;-button
    */
  
    public void setCancelText (String text) {

      buttonCancel_I18N.setText(text);
      
    } // setCancelText
    
    
    
  /** Returns the OK button
    * 
    * @return the submit button of the dialog
    */
  
    public JButton getOkButton () {
      
      return buttonOK_I18N;
      
    } // getOkButton

    
    
  /** Returns the Cancel button
    * 
    * @return the cancel button of the dialog
    */
  
    public JButton getCancelButton () {
      
      return buttonCancel_I18N;
      
    } // getCancelButton
    


  /** Returns the result of the dialog's running.
    * 
    * @return either {@link #RESULT_OK} or {@link #RESULT_CANCEL}
    */
  
    public int getResult() {
      
      return result;
      
    } // getResult
  

    
  /** Sets the new dialog result.
    * 
    * @param result the new result of the dialog,
    *               either {@link #RESULT_OK} or {@link #RESULT_CANCEL}
    */
  
    public void setResult(int result) {

      this.result = result;
      
    } // setResult
    
    
    
// GENERATED CODE - IMPORTANT: DO NOT REMOVE (the IDE uses this to display, and you to edit dialoogs visually)



/** Builds the dialog's graphical layout (generated code).
 */

  private void buildLayout()  {

    // Object creation
    
    JPanel mainPanel = new JPanel();
    centerPanel = new JPanel();
    fieldsPanel = new JPanel();
    labelUser_I18N = new JLabel();
    userField = new JTextField();
    labelPassword_I18N = new JLabel();
    passwordField = new JPasswordField();
    checkBoxRemember_I18N = new JCheckBox();
    
    JPanel southPanel = new JPanel();
    JPanel buttonFlowPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    buttonOK_I18N = new JButton();
    buttonCancel_I18N = new JButton();
    JToolBar bar = new JToolBar();
    helpButton = new JButton();


    // ---- WINDOW ----

    setTitle("Login Dialog");
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    
    // ---- MAINPANEL ----
    
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    mainPanel.setLayout(new BorderLayout());

    
    // ---- CENTERPANEL ----
    
    centerPanel.setBorder(new TitledBorder(null, "Please enter...", TitledBorder.LEADING, TitledBorder.TOP));
    centerPanel.setLayout(new BorderLayout());


    // ---- FIELDSPANEL ----

    fieldsPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
    fieldsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout)fieldsPanel.getLayout()).setHGap(5);
    ((TableLayout)fieldsPanel.getLayout()).setVGap(5);

    
    // ---- USERLABEL ----
    
    labelUser_I18N.setText("User:");
    fieldsPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

    
    // ---- USERFIELD ----

    userField.setEditable(true);
    fieldsPanel.add(userField, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));


    // ---- PASSWORDLABEL ----
    
    labelPassword_I18N.setText("Password:");
    fieldsPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

    
    // ---- PASSWORDFIELD ----

    passwordField.setEditable(true);
    fieldsPanel.add(passwordField, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));


    // ---- CHECKBOXREMEMBER ----

    checkBoxRemember_I18N.setText("Remember password");
    fieldsPanel.add(checkBoxRemember_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

    
    //  ---- ASSEMBLE ----
    
    centerPanel.add(fieldsPanel, BorderLayout.CENTER);   
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    
    
    // ---- SOUTHPANEL ----

    southPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
    southPanel.setLayout(new BorderLayout());


    // ---- BUTONFLOWPANEL ----
    
    buttonFlowPanel.setLayout(new FlowLayout());
    
    
    // ---- BUTTONPANEL ----
    
    buttonPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
    ((TableLayout)buttonPanel.getLayout()).setHGap(5);

    
    // ---- OK BUTTON ----
    
    buttonOK_I18N.setText("OK");
    buttonPanel.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));


    // ---- CANCEL BUTTON ----

    buttonCancel_I18N.setText("Cancel");
    buttonPanel.add(buttonCancel_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));


    // ---- HELP BAR ----

    bar.setFloatable(false);
    

    // ---- HELP BUTTON ----

    helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
    helpButton.setEnabled(false);
    bar.add(helpButton);
    buttonPanel.add(bar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
 
    
    //  ---- ASSEMBLE BUTTONPANEL ----

    buttonFlowPanel.add(buttonPanel);
    southPanel.add(buttonFlowPanel, BorderLayout.EAST);
    mainPanel.add(southPanel, BorderLayout.SOUTH);
    


    //  ---- ASSEMBLE MAIN PANEL ----
    
    contentPane.add(mainPanel, BorderLayout.CENTER);

    
    //  ---- FINALIZE ----
    
    pack();
    setLocationRelativeTo(getOwner());

  } // buildLayout
    


// ActionListener interface ...................................................................................................................



/** Implements the ActionListener interface. */ 
  
  @Override
  public void actionPerformed(ActionEvent e) {

    SwingUtilities.invokeLater(new LoginActionTask(this, e));

  } // actionPerformed  



// DocumentListener interface .................................................................................................................  

  

  @Override
  public void insertUpdate(DocumentEvent e)  {

    updateOkButton();

  } // insertUpdate



  @Override
  public void changedUpdate(DocumentEvent e) {}

  
  
  @Override
  public void removeUpdate(DocumentEvent e) {

    updateOkButton();

  } // removeUpdate


  
} // LoginDialog
