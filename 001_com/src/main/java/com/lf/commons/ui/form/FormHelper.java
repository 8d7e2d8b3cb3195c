package com.lf.commons.ui.form;

import com.lf.commons.core.Messages;
import com.lf.commons.table.CellTextProvider;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.filebrowser.TimestampPanel;
import com.lf.commons.i.input.HistoryComboPanel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.util.StringUtils;

import java.awt.Component;
import java.awt.Container;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Helper methods to collect and print the values shown in forms.
 */
public class FormHelper {

   /**
    * Only to be used at design time.
    *
    * @throws InstantiationException
    *            If called outside of design time.
    */
   public FormHelper() throws InstantiationException {
      if (!Beans.isDesignTime())
         throw new InstantiationException("Do not use this constructor!");
   }

   // /////////////////////////////////////////////////////////////////////////////////
   //
   //
   //
   // STATIC METHODS
   //
   //
   //
   // /////////////////////////////////////////////////////////////////////////////////
   /**
    * This builds up the text representation of the components sections collected.
    *
    * @param sections
    *           The section containers, keyed by section name.
    * @param overrides
    *           Optional text providers keyed by the component whose text they supply.
    * @return The label and value rows, keyed by section name.
    */
   public static VectorMap collectSections(VectorMap sections, Hashtable overrides) {
      // Get the list of all label components per section
      VectorMap result = new VectorMap(0);
      Vector cache = new Vector (0);
      Enumeration e = sections.keys();
      while (e.hasMoreElements()) {
         String section = (String) e.nextElement();
         Container sectionPanel = (Container) sections.get(section);

         // Collect information as text rows and text columns
         String[][] cols = new String[0][2];

         // Retrieve the value
         ComponentUtils.collectComponents(sectionPanel, cache, JLabel.class.getName());
         Enumeration v = cache.elements();
         while (v.hasMoreElements()) {
            JLabel label = (JLabel) v.nextElement();
            Component valueComponent = label.getLabelFor();
            if (valueComponent == null)
               continue;

            // Retrieve the value to show
            String value;
            if ((overrides != null) && overrides.containsKey(valueComponent)) {
               CellTextProvider provider = (CellTextProvider) overrides.get(valueComponent);
               value = provider.getCellText(valueComponent, 0, 0, null);
            } else
               value = getComponentValue(valueComponent);

            if ((value != null) && value.contains("\n")) {
               // Multi-line string, so split it into its lines and format it accordingly
               String[] lines = StringUtils.splitLines(value, "UTF-8");
               for (int i = 0; i < lines.length; i++)
                  cols = (String[][]) ArrayUtils.append(cols, new String[] {i == 0 ? label.getText() : null, lines[i]});
            } else
               cols = (String[][]) ArrayUtils.append(cols, new String[] {label.getText(), value});
         }
         cache.removeAllElements();
         result.put(section, cols);
      }
      return result;
   }

   /**
    * Returns the value of this component as string representation.
    *
    * @param component
    *           The component whose value is returned.
    */
   public static String getComponentValue(Component component) {
      String value = null;

      // Use I18N to format the boolean values
      if (component instanceof JLabel)
         value = ((JLabel) component).getText();
      else if (component instanceof JCheckBox)
         value = Messages.getString(FormHelper.class, ((JCheckBox) component).isSelected() ? "TRUE_VALUE" : "FALSE_VALUE");
      else if (component instanceof JToggleButton)
         value = Messages.getString(FormHelper.class, ((JToggleButton) component).isSelected() ? "ON_VALUE" : "OFF_VALUE");
      else if (component instanceof JTextField)
         value = ((JTextField) component).getText();
      else if (component instanceof JComboBox) {
         Object selected = ((JComboBox) component).getSelectedItem();
         if (selected instanceof ComboItem)
            value = ((ComboItem) selected).getLabel();
         else if (selected != null)
            value = String.valueOf(selected);
      } else if (component instanceof HistoryComboPanel)
         value = ((HistoryComboPanel) component).getEditorText();
      else if (component instanceof JSlider)
         value = String.valueOf(((JSlider) component).getValue());
      else if (component instanceof JTextComponent)
         value = ((JTextComponent) component).getText();
      else if (component instanceof TimestampPanel) {
         TimestampPanel stamp = (TimestampPanel) component;
         value = stamp.getDateLabel().getText();
         if ((stamp.getUserLabel().getText() != null) && !stamp.getUserLabel().getText().isEmpty())
            value = value + ' ' + stamp.getUserLabel().getText();
      } else {
         String warning = ArrayUtils.getMethodName(true) + ": Component " + component.getClass().getName() + " not supported";
         Messages.log(Level.CONFIG, warning);
      }

      // Verify if any value was encountered to return
      if (value == null)
         return ("");

      // Normalize the value before returning it
      return (StringUtils.normalize(value));
   }

   /**
    * Prints the rows of each section to the standard output.
    */
   public static void printSections(VectorMap sections) {
      if (sections == null)
         return;

      try {
         // Print all columns of each row
         Enumeration e = sections.keys();
         while (e.hasMoreElements()) {
            String section = (String) e.nextElement();
            String[][] cols = (String[][]) sections.get(section);

            System.out.println('\n' + "Section: " + section + '\n'
                  + StringUtils.formatTable(cols, 3, null));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

}
