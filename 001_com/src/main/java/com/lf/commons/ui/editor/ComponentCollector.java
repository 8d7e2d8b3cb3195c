/*
 * Visitor that appends each component it is handed to the caller-supplied vector, in visit order,
 * alongside a stored reference to the editor panel.
 */
package com.lf.commons.ui.editor;

import java.awt.Component;
import java.util.Vector;

import com.lf.commons.dialog.ComponentVisitor;

class ComponentCollector implements ComponentVisitor
{
   final Vector components;
   final ImageEditorPanel owner;
   
   ComponentCollector(ImageEditorPanel owner, Vector components)
   {
      this.owner = owner;
      this.components = components;
   }
         
   public void accept(Component component)
   {
      // The vector belongs to the caller, so collected components accumulate there across visits.
      components.addElement(component);
   }
}
