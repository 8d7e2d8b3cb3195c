package com.lf.commons.i.input;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.validation.DateValidator;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * DatePanel is a UI component for entering or displaying dates. The entered
 * text is checked on every change by a validator built from a date pattern and
 * a regular expression.
 */

public class DatePanel extends JPanel {

     /**
      * The used date validator.
      */
     protected DateValidator validator = null;
     /**
      * An usual date format
      */
     protected String datePattern = "yyyy-MM-dd"; //$NON-NLS-N$
     /**
      * The corresponding formatter.
      */
     protected SimpleDateFormat dateFormat = null;
     /** 
      * Date format for a short pattern, just two digits per pattern
      */
     protected String quickPattern = "yyMMdd"; //$NON-NLS-N$
     /**
      * Associated format.
      */
     protected SimpleDateFormat quickFormat = null;
     /**
      * The used regular expression pattern.
      */
     protected String regexPattern = "([0-9]{4}[\\-][0-9]{2}[\\-][0-9]{2})"; //$NON-NLS-1$
     /**
      * Flag to force validation errors manually.
      */
     protected boolean forceError = false;

     /**
      * Create a new date panel and use a default date format.
      * The used default date format is yyyy-MM-dd.
      * The used default regular expression is ([0-9]{4}[\\-][0-9]{2}[\\-][0-9]{2})
      * After each change of the text the panel validates the entered data.
      */
     public DatePanel() {
          buildUi();

          if (Beans.isDesignTime()) {
               return;
          }

          dateFormat = new SimpleDateFormat(datePattern);
          quickFormat = new SimpleDateFormat(quickPattern);

          Messages.localize(this, DatePanel.class);

          ComponentUtils.installEditSupport(textField_I18N);
          textField_I18N.getDocument().addDocumentListener(new DateDocumentListener(this));
          textField_I18N.addFocusListener(new DateFocusListener(this));
          validator = new DateValidator(datePattern, regexPattern);
     }

     /**
      * Checks the entered text. An empty text counts as valid. The text field
      * is marked invalid if the text is invalid or the error flag is set.
      * @return true if input is valid otherwise false.
      */
     public boolean isInputValid() {
          boolean retVal = (textField_I18N.getText().length() == 0) ? true : validator.validateText(textField_I18N);
          ComponentUtils.markInvalid(textField_I18N, !retVal || forceError);

          return retVal;
     }

     /**
      * Sets a different date format.
      */
     public void setDatePattern(String pattern) {
          if (Beans.isDesignTime()) {
               return;
          }

          validator = new DateValidator(pattern, regexPattern);
          this.datePattern = pattern;
          dateFormat = new SimpleDateFormat(datePattern);
     }

     /**
      * Returns the used date format.
      */
     public String getDatePattern() {
          return datePattern;
     }

     /**
      * Sets a different regular expression to validate the entered data.
      */
     public void setRegexPattern(String regexPattern) {
          if (Beans.isDesignTime()) {
               return;
          }

          validator = new DateValidator(datePattern, regexPattern);
          this.regexPattern = regexPattern;
     }

     /**
      * Returns the used regular expression to validate the entered data.
      */
     public String getRegexPattern() {
          return regexPattern;
     }

     /**
      * This sets a shorter format for quick data entry. When the text field
      * loses focus and its text has the length of the quick pattern, the text
      * is parsed with the quick format and rewritten in the date pattern.
      * @throws IllegalArgumentException if the pattern is not a valid date format
      */
     public void setQuickPattern(String quickPattern) {
          if (Beans.isDesignTime()) {
               return;
          }

          try {
               this.quickFormat = new SimpleDateFormat(quickPattern);
          } catch (Exception ex) {
               throw new IllegalArgumentException("Given quick format " + quickPattern + " is not a valid date format");
          }

          this.quickPattern = quickPattern;
     }

     /**
      * Returns the used shorter format for date entry.
      * @see #setQuickPattern(String)
      */
     public String getQuickPattern() {
          return quickPattern;
     }

     /**
      * Returns the validator built from the current date pattern and regular
      * expression.
      * @return the current validator
      */
     public DateValidator getValidator() {
          return validator;
     }

     /**
      * Sets text to the text field.
      * @param text the text that should be insterted into the text field.
      */
     public void setText(String text) {
          textField_I18N.setText(text);
     }

     /**
      * Returns the current input from the text field.
      * @return the text from the text field.
      */
     public String getText() {
          return textField_I18N.getText();
     }

     /**
      * Selects the text within the text field. Helpful in situations where a
      * invalid date has been entered and this UI component should show it to the
      * user and allow to correct the input.
      */
     public void selectText() {
          textField_I18N.selectAll();
     }

     /** 
      * Forces input focus to the field and all the text. 
      */
     @Override
     public void requestFocus() {
          textField_I18N.requestFocus();
          selectText();
     }

     @Override
     public void addKeyListener(KeyListener l) {
          textField_I18N.addKeyListener(l);
     }

     @Override
     public void addFocusListener(FocusListener l) {
          textField_I18N.addFocusListener(l);
     }

     public void addDocumentListener(DocumentListener l) {
          textField_I18N.getDocument().addDocumentListener(l);
     }

     /**
      * Obtains the encapsulated text field. This method provides access from
      * outside of this class to the input field component.
      * @return reference to the used input field inside this component.
      */
     public JTextField getTextField() {
          return textField_I18N;
     }

     @Override
     public void setToolTipText(String text) {
          textField_I18N.setToolTipText(text);
     }

     @Override
     public String getToolTipText() {
          return textField_I18N.getToolTipText();
     }

     /**
      * The (public) method returns the data in an instance of java.util.Date.
      * @return the entered date as an java.util.Date instance
      */
     public Date getDate() {
          return validator.parse(textField_I18N.getText());
     }

     /**
      * Assigns a new value for the error flag. While it is set, the text field
      * is always marked invalid.
      */
     public void setForceError(boolean forceError) {
          this.forceError = forceError;
     }

     /**
      * Assembles the panel and the main component, the text field.
      */
     private void buildUi() {
          textField_I18N = new JTextField();
          setBorder(null);
          setLayout(new BorderLayout());

          textField_I18N.setEditable(true);
          textField_I18N.setToolTipText("Please enter a date value here");
          textField_I18N.setColumns(10);
          add(textField_I18N, "Center");
     }

     /**
      * The text field; every document change is checked by isInputValid().
      */
     JTextField textField_I18N;
}
