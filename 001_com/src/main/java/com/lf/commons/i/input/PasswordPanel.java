package com.lf.commons.i.input;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.TextFilter;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Container;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides a panel that allows for entering passwords, but also unmask the
 * passwords as cleartext and provide a text filter to check if the final password entered
 * is valid.<br>
 * <br>
 * The user must call {@link #validatePassword()} in order to check if the password entered
 * is valid. In order to set a text filter to check the validity of the password entered,
 * caller one must call {@link #setValidator(TextFilter)}.<br>
 * <br>
 * This class provides additional mutator and accessor methods that allows for configuring
 * the default tool tip text shown for the main password input field and for the cleartext
 * toggle button.
 *
 */
public class PasswordPanel extends JPanel implements ItemListener, DocumentListener {
   /**
    * The text filter that is used to validate the password entered.
    */
   protected TextFilter validator = null;

   private JPanel inputPanel;
   private JLabel labelPassword_I18N;
   private JPasswordField passwordField_I18N;
   private JLabel labelChars_I18N;
   private JToggleButton toggleButtonCleartext_I18N;

   /**
    * Creates a new panel to ask one for entering a password.
    */
   public PasswordPanel() {
      initComponents();
      if (Beans.isDesignTime())
         return;

      Messages.localize(this, PasswordPanel.class);
      ComponentUtils.installEditSupport(passwordField_I18N);
      passwordField_I18N.getDocument().addDocumentListener(this);
      toggleButtonCleartext_I18N.addItemListener(this);
   }

   /**
    * Validates the password entered and if it is incorrect, flags it as such and returns
    * <code>false</code>.
    *
    * @return Tells whether the password entered was validated.
    */
   public boolean validatePassword() {
      boolean valid = ((validator == null) || validator.accept(passwordField_I18N));
      ComponentUtils.markInvalid(passwordField_I18N, !valid);
      return valid;
   }

   /**
    * Defines the password that users can modify.
    *
    * @param chars
    *           The password as a sequence of char elements.
    */
   public void setPassword(char[] chars) {
      passwordField_I18N.setText(chars != null ? String.valueOf(chars) : null);
   }

   /**
    * Returns the password currently entered.
    *
    * @return The current password entered.
    */
   public char[] getPassword() {
      return passwordField_I18N.getPassword();
   }

   /**
    * Selects all text in the input field where the password is entered.
    */
   public void selectPassword() {
      passwordField_I18N.selectAll();
   }

   @Override
   public void requestFocus() {
      passwordField_I18N.requestFocus();
      selectPassword();
   }

   @Override
   public void addKeyListener(KeyListener listener) {
      passwordField_I18N.addKeyListener(listener);
   }

   @Override
   public void addFocusListener(FocusListener listener) {
      passwordField_I18N.addFocusListener(listener);
   }

   /**
    * Adds a listener to the document of the password field.
    */
   public void addDocumentListener(DocumentListener listener) {
      passwordField_I18N.getDocument().addDocumentListener(listener);
   }

   /**
    * Returns the password field of this password panel.
    */
   public JPasswordField getPasswordField() {
      return (passwordField_I18N);
   }

   /**
    * Returns the label associated with this password panel.
    */
   public JLabel getPasswordLabel() {
      return (labelPassword_I18N);
   }

   @Override
   public void setToolTipText(String text) {
      passwordField_I18N.setToolTipText(text);
   }

   @Override
   public String getToolTipText() {
      return (passwordField_I18N.getToolTipText());
   }

   /**
    * Defines the tool tip text that is shown for the toggle button used to switch ON or
    * OFF the visibility of clear text.
    *
    * @param text
    *           The tool tip text shown for the toggle button that controls the visibility
    *           of clear text.
    */
   public void setCleartextToolTipText(String text) {
      toggleButtonCleartext_I18N.setToolTipText(text);
   }

   /**
    * Returns the tool tip text assigned to the text visibility toggle button.
    *
    * @return The tool tip text assigned to the clear text toggle button.
    */
   public String getCleartextToolTipText() {
      return (toggleButtonCleartext_I18N.getToolTipText());
   }

   /**
    * Defines the text shown as the label of the password field.
    *
    * @param text
    *           The new text displayed for the label of the password field.
    */
   public void setPasswordLabelText(String text) {
      labelPassword_I18N.setText(text);
   }

   /**
    * Returns the current text assigned to the label of the password field.
    */
   public String getPasswordLabelText() {
      return (labelPassword_I18N.getText());
   }

   /**
    * Returns the cleartext toggle button.
    */
   public JToggleButton getCleartextButton() {
      return (toggleButtonCleartext_I18N);
   }

   /**
    * Updates the state of the echo character whether to show in cleartext or not.
    */
   private void updateEchoState() {

      // Unmask text if required or only if allowed
      boolean showCleaText = toggleButtonCleartext_I18N.isSelected() && toggleButtonCleartext_I18N.isEnabled();

      if (showCleaText)
         passwordField_I18N.setEchoChar((char) 0);
      else
         passwordField_I18N.setEchoChar('*');

      // Update the number of characters
      int count = passwordField_I18N.getPassword().length;
      labelChars_I18N.setText("[" + count + ']');
   }

   /**
    * Defines the text filter used to validate the password.
    *
    * @param validator
    *           The new text filter used to validate the password as entered.
    */
   public void setValidator(TextFilter validator) {
      this.validator = validator;
      this.validatePassword();
   }

   /**
    * Shows or hides the label describing what password is entered in this password panel.
    *
    * @param state
    *           A flag telling whether the label describing the password panel field
    *           should be shown or hidden.
    */
   public void setPasswordLabelVisible(boolean state) {
      Container parent = labelPassword_I18N.getParent();
      if (parent != null)
         parent.remove(labelPassword_I18N);

      if (state)
         inputPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
               TableLayoutConstraints.FULL));
      labelPassword_I18N.setVisible(state);
   }

   /**
    * Tells whether the label describing the password is shown to the user.
    */
   public boolean isPasswordLabelVisible() {
      return (labelPassword_I18N.isVisible());
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
      inputPanel = new JPanel();
      labelPassword_I18N = new JLabel();
      passwordField_I18N = new JPasswordField();
      labelChars_I18N = new JLabel();
      JToolBar toolBar = new JToolBar();
      toggleButtonCleartext_I18N = new JToggleButton();

      //======== this ========
      setBorder(null);
      setLayout(new TableLayout(new double[][] {
            {TableLayout.FILL},
            {TableLayout.FILL}}));
      ((TableLayout) getLayout()).setHGap(5);

      //======== inputPanel ========
      {
         inputPanel.setLayout(new TableLayout(new double[][] {
               {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
               {TableLayout.PREFERRED}}));
         ((TableLayout) inputPanel.getLayout()).setVGap(3);

         //---- labelPassword_I18N ----
         labelPassword_I18N.setText("Enter password");
         labelPassword_I18N.setBorder(new EmptyBorder(0, 0, 0, 5));
         inputPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

         //---- passwordField_I18N ----
         passwordField_I18N.setColumns(20);
         passwordField_I18N.setToolTipText("Please enter the password here");
         inputPanel.add(passwordField_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

         //---- labelChars_I18N ----
         labelChars_I18N.setText("[0]");
         labelChars_I18N.setToolTipText("The current length of the password");
         labelChars_I18N.setBorder(new EmptyBorder(0, 5, 0, 5));
         inputPanel.add(labelChars_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

         //======== toolBar ========
         {
            toolBar.setFloatable(false);

            //---- toggleButtonCleartext_I18N ----
            toggleButtonCleartext_I18N.setToolTipText("Activate this flag to show the password as typed and not masked");
            toggleButtonCleartext_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/text_normal_16.png")));
            toolBar.add(toggleButtonCleartext_I18N);
         }
         inputPanel.add(toolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      }
      add(inputPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
   }//GEN-END:initComponents

   @Override
   public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == toggleButtonCleartext_I18N)
         updateEchoState();
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      updateEchoState();
      if (passwordField_I18N.getPassword().length == 0)
         toggleButtonCleartext_I18N.setEnabled(true);
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

}
