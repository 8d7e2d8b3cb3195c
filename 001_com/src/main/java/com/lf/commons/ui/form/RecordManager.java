package com.lf.commons.ui.form;

import com.lf.commons.ui.EventHandler;
import com.lf.commons.util.VectorMap;

import java.awt.Component;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Manages records and provides icons for the add, edit, copy and view modes.
 */
public interface RecordManager {

   // -----------------------------------------------------------------------------------
   //
   // STATIC FIELDS
   //
   // -----------------------------------------------------------------------------------
   /**
    * The URL to Icon that is visually presenting this record manager for adding elements.
    */
   public static final URL addIcon = RecordManager.class.getResource("/com/lf/commons/resource/add2_24.png");

   /**
    * The URL to Icon that is visually presenting this record manager for editing elements.
    */
   public static final URL editIcon = RecordManager.class.getResource("/com/lf/commons/resource/pencil2_24.png");

   /**
    * The URL to Icon that is visually presenting this record manager for copying elements.
    */
   public static final URL copyIcon = RecordManager.class.getResource("/com/lf/commons/resource/copy_24.png");

   /**
    * The URL to Icon that is visually presenting this record manager for not editing
    * elements.
    */
   public static final URL viewIcon = RecordManager.class.getResource("/com/lf/commons/resource/eyeglasses_24.png");

   /**
    * The URL of the icon of the <em>add</em> mode, as the form dialog requests it.
    */
   public static final URL ADD_ICON = addIcon;

   /**
    * The URL of the icon of the <em>edit</em> mode, as the form dialog requests it.
    */
   public static final URL EDIT_ICON = editIcon;

   /**
    * The URL of the icon of the <em>view</em> mode, as the form dialog requests it.
    */
   public static final URL VIEW_ICON = viewIcon;

   /**
    * The URL to Icon that is visually presenting this record manager for editing a
    * stored (reloaded) element.
    */
   public static final URL RELOAD_ICON = RecordManager.class.getResource("/com/lf/commons/resource/refresh_16.png");

   /**
    * Defines that the record manger is in <em>add</em> mode.
    */
   public static final int addMode = 1;

   /**
    * Defines that the record manger is in <em>edit</em> mode.
    */
   public static final int editMode = 2;

   /**
    * Defines that the record manger is in <em>copy</em> mode.
    */
   public static final int copyMode = 3;

   /**
    * Defines that the record manger is in <em>view</em> mode.
    */
   public static final int viewMode = 4;

   /**
    * Integer code with the value 17.
    */
   public static final int code17 = 17;

   /**
    * Integer code with the value 23.
    */
   public static final int code23 = 23;

   /**
    * Integer code with the value 47.
    */
   public static final int code47 = 47;

   /**
    * Integer code with the value 103.
    */
   public static final int code103 = 103;

   /**
    * Integer code with the value 111.
    */
   public static final int code111 = 111;

   // -----------------------------------------------------------------------------------
   //
   // ACCESSORS TO INFORMATION
   //
   // -----------------------------------------------------------------------------------

   /**
    * This retrieves the label that identifies this record manager.
    *
    * @return The label identifying this record manager.
    */
   String getLabel();

   /**
    * Retrieves the icon used to visually identify this record manager.
    *
    * @return The image icon of this record manager.
    */
   ImageIcon getIcon();

   // -----------------------------------------------------------------------------------
   //
   // CONTEXT CONFIGURATION SUPPORT
   //
   // -----------------------------------------------------------------------------------
   /**
    * Defines the model that this record manager works with.
    *
    * @param model
    *           The new working model.
    */
   void setModel(EventHandler model);

   /**
    * Assigns a button at the given index.
    *
    * @param index
    *           The index the button is assigned to.
    * @param button
    *           The button to assign.
    * @see #indexOf(String)
    */
   void setButton(int index, JButton button);

   /**
    * Switches this record manager into or out of edit mode.
    *
    * @param enable
    *           A flag telling whether to switch to edit mode or not.
    */
   void setEditable(boolean enable);

   /**
    * Returns the index associated with the given label.
    *
    * @param label
    *           The label to look up.
    * @return The index associated with the label.
    */
   int indexOf(String label);

   /**
    * Assigns the pattern used to filter the records managed by this record manager.
    *
    * @param pattern
    *           The filter pattern.
    */
   void setFilter(String pattern);

   /**
    * Returns the sections making up this record manager.
    *
    * @return The sections making up for this record manager components.
    */
   VectorMap getSections();

   /**
    * Returns the component used to render the given input at the given column.
    *
    * @param input
    *           The input to render.
    * @param column
    *           The column to render.
    * @return The component used for rendering the data for this cell.
    */
   Component getCellComponent(Object input, int column);

   // DATA MANAGEMENT METHODS

   /**
    * Adds a new record.
    *
    * @param parentDir
    *           The parent element the record is added to.
    */
   void addRecord(Object parentDir);

   /**
    * Tells whether the given record is managed by this record manager.
    *
    * @param record
    *           The record object being tested.
    * @return <code>true</code> if the record is contained.
    */
   boolean containsRecord(Object record);

   /**
    * Removes the given record.
    *
    * @param record
    *           The record to remove.
    * @return Tells if the record was removed.
    */
   boolean removeRecord(Object record);

   /**
    * Selects a record for usage by this record manager.
    *
    * @param record
    *           The record to select.
    */
   void selectRecord(Object record);

   /**
    * Loads a record into this record manager.
    *
    * @param record
    *           The record to load.
    * @param settings
    *           The settings used while loading.
    * @return Informs the caller if the record could be processed.
    */
   boolean loadRecord(Object record, Properties settings);

   /**
    * Updates the given record.
    *
    * @param record
    *           The record to update.
    */
   void updateRecord(Object record);

   /**
    * Deletes the given record.
    *
    * @param record
    *           The record to delete.
    */
   void deleteRecord(Object record);

}
