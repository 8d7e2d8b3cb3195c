package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.ui.TextFilter;
import com.lf.commons.ui.validation.ExistingNamesValidator;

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
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Model dialog for retrieving a new template's name the user as well as the basis template if any defined.
  * 
  * <P>Fields featured:</P>
  * <ul>
  *    <li>mandatory name to be filled in by the user (=template name)</li>
  *    <li>optional dropdown box to select the template to be used as basis</li>
  * </ul>
  * 
  * <P>Displays listed fields with a &quot;OK&quot; and &quot;Cancel&quot; button.</P>
  */
  
public class TemplateDialog extends JDialog implements ConfigListener, ActionListener, DocumentListener {


// Constants ..................................................................................................................................



/** Constant indicating user has clicked on &quot;OK&quot; button. */ 

  public static final int RESULT_OK = 1;

  
  
/** Constant indicating user has clicked on &quot;Cancel&quot; button or cancelled dialog via any other means. */ 

  public static final int RESULT_CANCEL = 2;
  


// Attributes ................................................................................................................................



/** Flag indicating whether the dialog's &quot;OK&quot; button may be enabled while the name field is empty. <P>Defaults to <CODE>false</CODE>. */
  
  private boolean forceOkEnabled = false;
  
  

/** The current result of the dialog, will be either RESULT_OK or RESULT_CANCEL. */
   
  int result = RESULT_CANCEL;
  


/** The validator for the dialog's name field. */

  private TextFilter nameValidator = null;
  


/** The help topic for the dialog. If set to null, the help button will be disabled. */
  
  String helpTopic = null;
  
  

/** The names of the currently defined templates. */
  
  private String[] templates = null;
  
  

/** <CODE>true</CODE> until the name field's content has been changed; the name field is only highlighted once this is <CODE>false</CODE>. */
  
  private boolean userEdited = true;
 
 
  
// GENERATED MEMEBERS -- IMPORTANT: DO NOT REMOVE - ADD YOUR OWN BELLOW BELOW !!

  private JPanel centerPanel;
  private JPanel namePanel;
  private JTextField nameField;
  private JLabel labelTemplates_I18N;
  private JComboBox<ComboItem> comboBoxTemplates_I18N;
  private JLabel labelTemplatesRight_I18N;
  private JPanel southPanel;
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

  public TemplateDialog() {

    // No owner, and no setModal call here. buildLayout still sets application modality, so this
    // dialog is modal as well.
    super((Dialog)null); buildLayout();

    // In a visual editor only the layout is built. Localization, listeners and the validator are
    // left out.
    if (Beans.isDesignTime()) return;
    
    // This must run after buildLayout, because it uses the fields that buildLayout creates.
    initialize();
  
  } // TemplateDialog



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
  
  public TemplateDialog(Frame owner) {
    
    super(owner); 
    
    if (owner != null) super.setModal(true);
    
    buildLayout();  
    
    if (Beans.isDesignTime()) return;
    
    initialize();
    
  } // TemplateDialog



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
  
  public TemplateDialog(Dialog owner) {
    
    super(owner); 
    
    if (owner != null) super.setModal(true);
    
    buildLayout();  
    
    if (Beans.isDesignTime()) return;
    
    initialize();
    
  } // TemplateDialog



// Private methods ............................................................................................................................



/** Initializes the dialog and its components. */
  
  private void initialize() {
    
    // Internationalize
    
    Messages.localize(this, TemplateDialog.class); 
    // The title is cleared after localizing. Callers set their own, as create does with
    // setTitle(title).
    super.setTitle("");
      
    
    // Add listeneres ..........................................................................................................
    
    Vector<JButton> buttons = new Vector<JButton>(0);
    
    // Every button found gets this dialog as its action listener, so OK, Cancel and help all end
    // up in actionPerformed.
    ComponentUtils.collectComponents(southPanel, buttons, JButton.class.getName());

    int count = buttons.size();

    for (int i = 0; i < count; i++) {

      ((JButton)buttons.elementAt(i)).addActionListener(this);
      
    } // for i
    
    // The vector was only needed to collect the buttons.
    buttons.removeAllElements();


    // Add key listeners to controls .............................................................................................
    
    nameField.addKeyListener(new TemplateKeyListener(this));
    
    ComponentUtils.prepareTextComponent((JTextComponent)nameField);

    // Every insertion or removal in the name field re-runs updateOkButton through insertUpdate and
    // removeUpdate.
    nameField.getDocument().addDocumentListener(this);
    
    
    // Set focus to name field .................................................................................................
      
    new FocusRequester(nameField);
    
    
    // Prepare validator for enabling OK button
    
    nameValidator = new ExistingNamesValidator((String[])null);
    
    // There are no names yet, the field is empty and forceOkEnabled is false, so OK starts
    // disabled. userEdited is still true, so the field is not marked.
    updateOkButton();
    
  } // initialize
  


// Public attributes ..........................................................................................................................



/** Sets the current set of currently defined templates to that passed.
  * 
  * @param templates the names of the templates currently defined
  * @param selected the name of the template to be preselected, or <CODE>null</CODE>
  */
  
  public void setTemplates (String[] templates, String selected) {
    
    // The array itself is kept, not a copy. It must not be null, since the loop below iterates it.
    this.templates = templates;
    
    comboBoxTemplates_I18N.removeAllItems();
    
    
    ComboItem selectedItem = null;
    // This blank first entry stands for "no base template". getSelectedTemplate maps its empty
    // value to null.
    ComboItem noTemplate = new ComboItem("", "");
    
    comboBoxTemplates_I18N.addItem(noTemplate);
    
    
    for (String name : templates) {
      
      ComboItem item = new ComboItem(name, name); 
      
      comboBoxTemplates_I18N.addItem(item);
      
      // If a name appears twice, the last matching item is the one preselected.
      if ((selected != null) && (selected.equals(name))) selectedItem = item;
      
    } // for name
    
    // A null selected, or one not among the templates, leaves the blank entry selected.
    comboBoxTemplates_I18N.setSelectedItem(selectedItem == null ? noTemplate : selectedItem);
    
    
    // Update validator
    
    nameValidator = new ExistingNamesValidator(this.templates);
    
  } // setTemplates

  
   
/** Returns the name of the template selected as basis.
  * 
  * @return the selected template's name, or <CODE>null</CODE> if no base template has been selected
  */
  
  public String getSelectedTemplate () {
    
    // The selection can be null, for instance before setTemplates has filled the box.
    ComboItem item = (ComboItem)comboBoxTemplates_I18N.getSelectedItem();
    
    if (item == null) return null;
    
    String template = (String)item.getValue();
    
    // An empty value means the blank entry, so the caller gets null for "no base template".
    return template.length() == 0 ? null : template;
    
  } // getSelectedTemplate
  


// Public methods .............................................................................................................................



  // Property access ..............................................................................................................
  


  /** Returns the template name as entered by the user.
    *
    * @return the text of the name field, not trimmed
    */

    public String getTemplateName() {

      return nameField.getText();

    } // getTemplateName



// Public additional methods ..................................................................................................................


  
  /** Sets a key that will be treated like a cancel action.<BR>
    * <BR>
    * A common value is {@link java.awt.event.KeyEvent KeyEvent.VK_ESCAPE} for the &quot;Escape&quot; key.
    * 
    * @param keyCode the value identifying the key that will enable the &quot;Cancel&quot; action, one of the
    *                {@link java.awt.event.KeyEvent KeyEvent.VK_*} values
    */

    public void setEscapeKeyCode(int keyCode) {

      // Modifiers 0 binds the plain key only, not with Shift, Ctrl or Alt held.
      KeyStroke stroke = KeyStroke.getKeyStroke(keyCode, 0);
      
      // the key and closing the window both trigger the cancel action
      
      super.getRootPane().registerKeyboardAction(this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      
      // buildLayout already sets DO_NOTHING_ON_CLOSE. Until this method runs, no window listener
      // is added, so the close box has no effect.
      super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      
      // Each call registers another keystroke action and another listener, so calling twice gives
      // two cancel actions per close.
      super.addWindowListener(new TemplateWindowListener(this));

    } // setEscapeKeyCode

  

  /** Sets the dialog's group title.
    * 
    * @param title the new title for the dialog
    */
  
    public void setGroupTitle (String title) {
      
      // A null title becomes an empty border title.
      centerPanel.setBorder(new TitledBorder(title == null ? "" : title));
      
    } // setGroupTitle
 
    

  /** Set the dialog's &quot;Force OK&quot; flag.
    * 
    * @param forceOkEnabled flag controlling the disabling of the &quot;OK&quot; button when the name field is empty
    *                       - where <CODE>true</CODE> means forcedly enabled (no thought control
    *                       now taking place), and <CODE>false</CODE> means exactly that
    */
  
    public void setForceOkEnabled (boolean forceOkEnabled) {
      
      this.forceOkEnabled = forceOkEnabled;
      
      // The OK button is re-evaluated at once, without waiting for the next edit.
      updateOkButton();
      
    } // setForceOkEnabled
    
    
    
  /** Sets the text of the name field.
    * 
    * @param name input to be displayed in the name field, may be <CODE>null</CODE>
    * @param selectAll flag indicating whether the contents of the name field are to be selected, so that
    *                  any new character entry overwrites them
    */
  
    public void setName (String name, boolean selectAll) {
      
      // This is not Component.setName(String). setText fires document events, so userEdited turns
      // false and the field may be marked invalid immediately.
      nameField.setText(name);
      
      if (selectAll) nameField.selectAll();
      
    } // setName



/** Returns the dialog's current name field entry
  * 
  * @return the text currently displayed in the name entry field
  */
  
  public String getNameText() {
    
    return nameField.getText();
    
  } // getNameText



/** Enables the <CODE>OK</CODE> button if the name is valid and, unless forced, not empty. */
  
  protected void updateOkButton () {

    // The validator is replaced in setTemplates without re-running this method. New names take
    // effect on the next edit or the next setForceOkEnabled call.
    boolean valid = nameValidator.accept(nameField);

    // Forcing only waives the non-empty rule, never the validator. For example, an empty name that
    // the validator accepts enables OK only when forceOkEnabled is true.
    boolean enabled = valid && (forceOkEnabled || (getNameText().length() > 0));

    buttonOK_I18N.setEnabled(enabled);

    // Highlighting stays off until the first document change, so an empty field is not flagged
    // when the dialog opens.
    if (!userEdited) {
      
      ComponentUtils.markInvalid(nameField, !buttonOK_I18N.isEnabled());
      
    } // if

  } // updateOkButton



/** Displays the dialog.
  * 
  * @return one of the {@link #RESULT_OK} or {@link #RESULT_CANCEL} values
  */
  
  public int showDialog() {
    
    // All constructors leave the dialog modal, so this blocks until it is hidden. result is not
    // reset here, so a reused dialog starts with the previous outcome.
    setVisible(true);
    
    return result;
    
  } // showDialog
  
  

/** Factory method creating a template dialog, with one &quot;Ok&quot; button and one &quot;Cancel&quot; button.
  * 
  * @param eventSource source component for the event that leads to this method called,
  *                    may be a child of the dialog to be created
  * @param title       the title for the dialog to be created
  * @param groupTitle  the group title for the dialog to be created
  * @return an initialized {@link TemplateDialog} instance
  */
  
  public static TemplateDialog create (Component eventSource, String title, String groupTitle) {
    
    TemplateDialog dialog;
    
    // The window containing eventSource decides the owner type and whether the dialog is centred
    // on it.
    Window window = DialogUtils.getWindow(eventSource);
    
    if (window instanceof Frame) {
      
      dialog = new TemplateDialog((Frame)window);
      
    } else if (window instanceof Dialog) {
      
      dialog = new TemplateDialog((Dialog)window);
      
    } else {
      
      // No enclosing window was found. The dialog gets no owner, a warning is logged, and it stays
      // modal through buildLayout.
      dialog = new TemplateDialog((Dialog)null);
      
      Messages.log("COMMONS-0006", Level.WARNING);
      
    } // if .. else
    
    dialog.setTitle(title);
    dialog.setGroupTitle(groupTitle);
    // This fixed size replaces the packed size from buildLayout, and the centre point is computed
    // from it.
    dialog.setSize(400,200);
    
    Dimension size = dialog.getSize();
    
    if (window != null) dialog.setLocation(DialogUtils.centerPoint(window, size.width, size.height));
    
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
      
      // "this" is the key under which the dialog's own parameters are stored. saveState must use
      // the same key to round-trip.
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

  
    
// Additiona methods ..........................................................................................................................

  
    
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
 

    
    

  
// GENERATED CODE - IMPORTANT: DO NOT REMOVE (the IDE uses this to display, and you to edit dialoogs visually)



/** Builds the dialog's graphical layout (generated code).
 */

  private void buildLayout()  {

    // Object creation
    
    JPanel mainPanel = new JPanel();
    centerPanel = new JPanel();
    namePanel = new JPanel();
    nameField = new JTextField();
    
    JPanel templatePanel = new JPanel();
    labelTemplates_I18N = new JLabel();
    comboBoxTemplates_I18N = new JComboBox<>();
    labelTemplatesRight_I18N = new JLabel();
    
    southPanel = new JPanel();
    JPanel buttonFlowPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    buttonOK_I18N = new JButton();
    buttonCancel_I18N = new JButton();
    JToolBar bar = new JToolBar();
    helpButton = new JButton();


    // ---- WINDOW ----

    setTitle("New Template Dialog");
    // Every constructor ends up application modal, including the ownerless one. showDialog depends
    // on this to block.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    // The close box stays inert unless setEscapeKeyCode installs TemplateWindowListener.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    
    // ---- MAINPANEL ----
    
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    mainPanel.setLayout(new BorderLayout());

    
    // ---- CENTERPANEL ----
    
    centerPanel.setBorder(new TitledBorder("Please enter a unique template name"));
    // One filling column and two rows. The name row takes its preferred height and the template
    // row gets the rest.
    centerPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL}}));
    ((TableLayout)centerPanel.getLayout()).setHGap(5);
    ((TableLayout)centerPanel.getLayout()).setVGap(5);

    
    // ---- NAMEPANEL ----
    
    namePanel.setBorder(new EmptyBorder(10, 5, 5, 5));
    namePanel.setLayout(new BorderLayout(5, 0));

    
    // ---- NAMEFIELD ----
    
    nameField.setEditable(true);
    namePanel.add(nameField, BorderLayout.CENTER);

    centerPanel.add(namePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));


    // ---- TEMPLATEPANEL ----

    templatePanel.setBorder(new EmptyBorder(0, 5, 0, 5));
    // Three columns in order: label, dropdown, "(optional)" hint.
    templatePanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
    ((TableLayout)templatePanel.getLayout()).setHGap(5);
    ((TableLayout)templatePanel.getLayout()).setVGap(5);

    
    // ---- TEMPLATESLABEL ----
    
    labelTemplates_I18N.setText("Base template");
    templatePanel.add(labelTemplates_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));


    // ---- TEMPLATES DROPDOWN ----

    comboBoxTemplates_I18N.setToolTipText("Here you can specify an existing template to be used as basis for the new template");
 
    templatePanel.add(comboBoxTemplates_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));


    // ---- OPTIONAL LABEL ----

    labelTemplatesRight_I18N.setText("(optional)");
    templatePanel.add(labelTemplatesRight_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

    
    //  ---- ASSEMBLE ----
    
    centerPanel.add(templatePanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));   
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
    // The help button stays disabled until setHelpTopic receives a non-null topic.
    helpButton.setEnabled(false);
    bar.add(helpButton);
    buttonPanel.add(bar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));


    //  ---- ASSEMBLE BUTTONPANEL ----

    buttonFlowPanel.add(buttonPanel);
    // The buttons sit on the right, inside a FlowLayout that keeps them at preferred size.
    southPanel.add(buttonFlowPanel, BorderLayout.EAST);
    mainPanel.add(southPanel, BorderLayout.SOUTH);
    


    //  ---- ASSEMBLE MAIN PANEL ----
    
    contentPane.add(mainPanel, BorderLayout.CENTER);

    
    //  ---- FINALIZE ----
    
    pack();
    // With no owner this centres on the screen. create later resizes the dialog and may move it
    // again.
    setLocationRelativeTo(getOwner());

  } // buildLayout
    


// ActionListener interface ...................................................................................................................



/** Implements the ActionListener interface. */ 
  
  @Override
  public void actionPerformed(ActionEvent e) {

      // Handling is queued on the event thread instead of running inline, so it starts after the
      // current key, window or button event has finished. Escape and window close also come
      // through here.
      SwingUtilities.invokeLater(new TemplateActionTask(this, e));

  } // actionPerformed  



// DocumentListener interface .................................................................................................................  

  

  @Override
  public void insertUpdate(DocumentEvent e)  {

    // Any text change counts as an edit, including programmatic ones from setName.
    userEdited = false;
    updateOkButton();

  } // insertUpdate



  /**
   * Plain text fields fire this only for attribute changes, which leave the name unchanged.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {}
  
  
  
  @Override
  public void removeUpdate(DocumentEvent e) {

    userEdited = false;
    updateOkButton();

  } // removeUpdate


  
} // TemplateDialog
