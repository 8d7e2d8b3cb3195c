/*
 * Adds typed text to a history combo box when Enter is pressed, reading the text from the combo's
 * editor component and inserting it at the top of the list. It depends on the owning panel's
 * comboBox and maxItems fields.
 */
package com.lf.commons.i.input;

import com.lf.commons.ui.ComponentUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

class HistoryKeyListener extends KeyAdapter {
     /* (non-Javadoc)
      * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
      */
     @Override
     public void keyPressed(KeyEvent e) {
          try {
               JTextComponent ed = (JTextComponent)owner.comboBox.getEditor().getEditorComponent();
               String text = ed.getText();
               // The list only grows while it holds fewer than maxItems entries: with maxItems 10
               // and 10 items, Enter adds nothing. Text already present is skipped through
               // containsItem.
               if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.comboBox.getItemCount() < owner.maxItems) {
                    if (!ComponentUtils.containsItem(owner.comboBox, text)) {
                         owner.comboBox.insertItemAt(text, 0);
                         ed.setText(text);
                    }
               }
          } catch (Exception ex) {/* */
          }
     }

     HistoryKeyListener(HistoryComboPanel historyComboPanel) {
          super();
          this.owner = historyComboPanel;
     }

     final HistoryComboPanel owner;
}
