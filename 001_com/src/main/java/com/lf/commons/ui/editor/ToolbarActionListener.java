/*
 * Handles toolbar clicks for the image editor panel by matching the event source against the
 * panel's buttons. Save buttons start a save with distinct mode codes, print sends the panel's
 * image to printing, and the properties toggle switches the visible card.
 */
package com.lf.commons.ui.editor;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.printing.PrintingManager;

class ToolbarActionListener implements ActionListener
{
   final ImageEditorPanel owner;
   
   ToolbarActionListener(ImageEditorPanel owner)
   {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();
      // Sources are matched by identity; an event from any other component falls through and does
      // nothing.
      if (source == owner.buttonSave_I18N)
      {
         owner.startSave(1);
      }
      else if (source == owner.buttonSaveAs_I18N)
      {
         owner.startSave(3);
      }
      else if (source == owner.buttonSaveAsURL_I18N)
      {
         owner.startSave(4);
      }
      else if (source == owner.buttonPrint_I18N)
      {
         PrintService currentPrinter = (PrintService)Messages.getObject("DefaultPrinter", (Object)null);
         // The stored default printer is passed on only when it is non-null and PrintingManager
         // reports it available by name; otherwise null is passed.
         boolean validPrinter = currentPrinter != null && PrintingManager.isPrintServiceAvailable(currentPrinter.getName(), true);
         DialogUtils.printImage(owner.image, "Screen Shot", validPrinter ? currentPrinter : null);
         owner.updateButtons();
      }
      else if (source == owner.buttonProperties_I18N)
      {
         // The cast requires cardPanel to use a CardLayout, or a ClassCastException is thrown.
         CardLayout cardLayout = (CardLayout)owner.cardPanel.getLayout();
         // The toggle's new selected state picks the card, and these names must match those
         // registered on cardPanel.
         if (owner.buttonProperties_I18N.isSelected())
         {
            cardLayout.show(owner.cardPanel, "properties");
         }
         else
         {
            cardLayout.show(owner.cardPanel, "content");
         }
         owner.updateButtons();
      }
   }
}
