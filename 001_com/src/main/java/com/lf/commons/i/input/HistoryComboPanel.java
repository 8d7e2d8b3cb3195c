package com.lf.commons.i.input;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.beans.Beans;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * HistoryComboPanel is a panel with an editable combo box that keeps a history
 * list of entered strings. The current text can be added to the list by
 * calling a public method, and the editor text can be replaced by a specific
 * string. A popup menu allows pasting from and copying to the clipboard and
 * clearing the list.
 */

public class HistoryComboPanel extends JPanel implements ActionListener {
     /**
      * Receives messages shown to the user.
      */
     EventHandler notifier = null;
     /**
      * Maximum number of items in the list for items added by pressing ENTER.
      */
     int maxItems = 50;
     /**
      * Popup menu items for clipboard and list operations.
      */
     JMenuItem pasteItem;
     JMenuItem copyItem;
     JMenuItem clearItem;


     JComboBox comboBox;
     public HistoryComboPanel() {
          buildUi();

          if (Beans.isDesignTime()) {
               return;
          }

          // the editor component may not be a text component
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               ed.setName(this.getClass().getSimpleName());
               ed.addKeyListener(new HistoryKeyListener(this));
          } catch (Exception ex) {/* */
          }

          String tag = null;
          JPopupMenu popupMenu = new javax.swing.JPopupMenu();
          tag = Messages.get(HistoryComboPanel.class, "POPUP_FROM_CLIPBOARD");
          pasteItem = new javax.swing.JMenuItem(tag);
          pasteItem.addActionListener(this);
          popupMenu.add(pasteItem);

          tag = Messages.get(HistoryComboPanel.class, "POPUP_TO_CLIPBOARD");
          copyItem = new javax.swing.JMenuItem(tag);
          copyItem.addActionListener(this);
          popupMenu.add(copyItem);

          tag = Messages.get(HistoryComboPanel.class, "POPUP_CLEAR_LIST");
          clearItem = new javax.swing.JMenuItem(tag);
          clearItem.addActionListener(this);
          popupMenu.add(clearItem);

          popupMenu.addPopupMenuListener(new HistoryPopupListener(this));
          ComponentUtils.installPopupMenu(getEditorComponent(), popupMenu);
     }

     /**
      * Sets the maximum number of items of this panel's internal combo box.
      * @param maxItems the new value for the maximum number of items
      * @return true if the given value is at least 1 and has been applied,
      *          otherwise false.
      */
     public boolean setMaxItems(int maxItems) {
          if (maxItems >= 1) {
               this.maxItems = maxItems;
               return true;
          }
          return false;
     }

     /**
      * Returns the current maximum length of the internal combo box model.
      */
     public int getMaxItems() {
          return maxItems;
     }

     /**
      * The method directly changes the editor text of the embedded combo box.
      * @param text The text to be inserted into the editor area
      * @return true if the editor text could be inserted otherwise false.
      */
     public boolean setEditorText(String text) {
          boolean done = false;
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               ed.setText(text);
               done = true;
          } catch (Exception ex) {
               done = false;
          }
          return done;
     }

     /**
      * Returns the current editor text.
      * @return The editor text
      */
     public String getEditorText() {
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               return ed.getText();
          } catch (Exception ex) {
               return "";
          }
     }

     /**
      * Selects all text in the embedded text field.
      */
     public void selectEditorText() {
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               if (ed.getText().length() == 0) {
                    return;
               }
               ed.selectAll();
          } catch (Exception ex) {
               // ignored
          }
     }

     /**
      * Forces input focus to the encapsulated editor and selects all text inside
      * this editor sub component.
      */
     @Override
     public void requestFocus() {
          comboBox.getEditor().getEditorComponent().requestFocus();
          selectEditorText();
     }

     /**
      * Returns all current items of the combo box' drop down list.
      * @return all items as String objects
      */
     public String[] getItems() {
          String[] items = null;
          int len = comboBox.getItemCount();
          items = new String[len];
          for (int i = 0; i < len; i++) {
               items[i] = (String)comboBox.getItemAt(i);
          }
          return items;
     }

     /**
      * This method adds the current text to the dropdown list if it does not
      * already exist in this list. The maximum capacity is not checked here; it
      * is only evaluated when the ENTER key is pressed in the editor.
      */
     public void addCurrentText() {
          String text = ((JTextComponent)comboBox.getEditor().getEditorComponent()).getText().trim();

          boolean found = false;
          if (text.length() == 0) {
               return;
          }

          // compare if the current text in the editor is already part of the
          // combo box model items
          String[] items = getItems();
          for (int i = 0; i < items.length; i++) {
               // if equal (hint: case matters) do not add this current text
               if (items[i].equals(text)) {
                    found = true;
                    break;
               }
          }

          if (!found) {
               comboBox.addItem(text);
          }
     }

     /**
      * Removes the given item from the dropdown list and puts it into the
      * editor text, so it can be corrected.
      * @param itemName the item to remove
      */
     public void removeItem(String itemName) {
          String[] items = getItems();
          comboBox.removeAllItems();

          for (int i = 0; i < items.length; i++) {
               if (!items[i].equals(itemName)) {
                    comboBox.addItem(items[i]);
               }
          }

          JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
          ed.setText(itemName);
     }

     /**
      * Replaces all entries in the internal combo box model and clears the
      * editor text.
      * @param newItems the new array of string values for the internal combo box
      *                       model
      */
     public void setItems(String[] newItems) {
          comboBox.removeAllItems();
          for (String item : newItems) {
               comboBox.addItem(item);
          }
          JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
          ed.setText("");
     }

     @Override
     public void addKeyListener(KeyListener keyListener) {
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               ed.addKeyListener(keyListener);
          } catch (Exception ex) {/* */
          }
     }

     @Override
     public void addFocusListener(FocusListener focusListener) {
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               ed.addFocusListener(focusListener);
          } catch (Exception ex) {/* */
          }
     }

     public void addDocumentListener(DocumentListener l) {
          try {
               JTextComponent ed = (JTextComponent)comboBox.getEditor().getEditorComponent();
               ed.getDocument().addDocumentListener(l);
          } catch (Exception ex) {/* */
          }
     }

     public JTextComponent getEditorComponent() {
          try {
               return (JTextComponent)comboBox.getEditor().getEditorComponent();
          } catch (Exception ex) {/* */
          }
          return null;
     }

     /**
      * Same as {@link #getEditorComponent()}.
      */
     public JTextComponent getEditorComponent2() {
          return getEditorComponent();
     }

     @Override
     public void setToolTipText(String text) {
          comboBox.setToolTipText(text);
     }

     @Override
     public String getToolTipText() {
          return comboBox.getToolTipText();
     }

     /**
      * Sets a notifier that is used to show messages to the user.
      * @param notifier an instance of EventHandler to set up the communication
      *                       between this panel and its surrounding GUI
      */
     public void setNotifier(EventHandler notifier) {
          this.notifier = notifier;
     }

     /**
      * Returns the combobox. Use this instance to modify the displayed items 
      * of this input field.
      * @return the embedded JComboBox instance
      */
     public JComboBox getComboBox() {
          return comboBox;
     }
     
     /**
      * Returns the used TextField to enter text.
      * @return the embedded JTextField instance
      */
     public JTextField getEditorTextField() {
          return (JTextField)comboBox.getEditor().getEditorComponent();
     }

     /**
      * @return the embedded JTextField instance, as getEditorTextField()
      */
     public JTextField getTextField() {
          return getEditorTextField();
     }

     @Override
     public void setEnabled(boolean enabled) {
          comboBox.setEnabled(enabled);
     }

     /**
      * Builds up the UI.
      */
     private void buildUi() {
          comboBox = new JComboBox();
          setBorder(null);
          setLayout(new BorderLayout());

          comboBox.setEditable(true);

          add(comboBox, "Center");
     }

     @Override
     public void actionPerformed(final ActionEvent evt) {
          Runnable r = new HistoryActionTask(this, evt);

          SwingUtilities.invokeLater(r);
     }


}
