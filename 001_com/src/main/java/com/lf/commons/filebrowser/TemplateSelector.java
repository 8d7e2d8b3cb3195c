/*
 * Lets the user pick, add, delete, rename and sort named templates in a combo box with a small
 * toolbar beside it. Each template is tracked in three places that must stay in step: the combo
 * items, templatesById (id to ComboItem) and templateOrder (ids in creation order). The default
 * template is added at construction and on reset, and the button states keep Delete and Rename off
 * while it is selected. Button, toggle and combo actions are all handed to TemplateActionHandler
 * on a later event-dispatch turn, while combo item events go through TemplateSelectionForwarder.
 * Turning on the sort toggle rebuilds the combo and map from templateOrder and leaves
 * templateOrder untouched.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.combo.ComboItem;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class TemplateSelector extends JPanel implements ActionListener {
	
    public static final String DEFAULT_TEMPLATE_ID = "<Default>"; // identifier of the default template, not located inside a language resource
    
    /** Contains ComboItem instances. */
    protected Hashtable templatesById = null;
    /**
     * When false, addTemplate and rebuildTemplateList keep only the default template, and the
     * editing buttons are disabled.
     */
    protected boolean editingEnabled = true;
    
    /** Contains ItemListeners. */
    protected Vector selectionListeners;
    
    protected String preselectedTemplate = null;
    
    /** Contains template IDs (Strings). 
        Used to preserve the order of creation when the templates are resorted. */
    protected Vector templateOrder = null;
    
    /**
     * Set for the whole of rebuildTemplateList and cleared in its finally block, even when the
     * rebuild throws.
     */
    protected boolean rebuilding = false; // flag for temporary disabling of action event handling 
    
    protected Vector changeListeners;

    
    
    
    public TemplateSelector() {
    	super();
    	// Must come first: it creates the combo box and buttons that every later step uses.
    	initComponents();
    	
    	// Created before the design-time return, so a GUI builder still gets usable collections.
    	this.templatesById = new Hashtable(0);
    	this.selectionListeners = new Vector(0);
    	this.templateOrder = new Vector(0);
    	this.changeListeners = new Vector(0);
    	
        if (Beans.isDesignTime()) // no runtime setup inside a GUI builder
        	return;
    	
        Messages.localize(this, TemplateSelector.class);
        
        // Connect listeners with buttons and combo box  
        this.buttonAdd_I18N.addActionListener(this);
        this.buttonDelete_I18N.addActionListener(this);
        this.buttonRename_I18N.addActionListener(this);
        
        // Initialize combo box with default template
        this.comboBoxTemplates_I18N.removeAllItems();
        // Listeners are attached before the default template is added, so the selection made by
        // that first addItem reaches them.
        this.comboBoxTemplates_I18N.addActionListener(this);
        this.comboBoxTemplates_I18N.addItemListener(new TemplateSelectionForwarder(this)); // add forwarding selection listener
        
        // Initialize toggle button
        this.toggleButtonSort_I18N.addActionListener(this);
        
        this.addTemplate(DEFAULT_TEMPLATE_ID, Messages.getString(TemplateSelector.class, "DEFAULT_TEMPLATE"));
        // addTemplate has already updated the buttons; calling again here covers the case where
        // the default template was not added.
        this.updateButtonStates();
    }
    
    @Override
	protected void finalize() throws Throwable {
 	   // Detaches this panel from the Add and Delete buttons and empties the collections.
 	   super.finalize();
 	   this.buttonAdd_I18N.removeActionListener(this);
 	   this.buttonDelete_I18N.removeActionListener(this);
 	   
 	   if (this.templatesById != null) 
 		   this.templatesById.clear();
 	   
 	   if (this.selectionListeners != null)
 		   this.selectionListeners.removeAllElements();
 	   
 	   if (this.templateOrder != null)
 		   this.templateOrder.removeAllElements();
 	   
 	   if (this.changeListeners != null)
 		   this.changeListeners.removeAllElements();
    }
    
    public JComboBox getComboBoxTemplates() { return this.comboBoxTemplates_I18N; }
    
    public JButton getButtonAdd() {	return this.buttonAdd_I18N; }
    
    public JButton getButtonDelete() { return this.buttonDelete_I18N; }
    
    public JButton getButtonRename() { return this.buttonRename_I18N; }
    
    public JToggleButton getToggleButtonSort() { return this.toggleButtonSort_I18N; }
    
    public void addTemplate(String templateId, String displayName) {
    	// A duplicate id throws before anything changes; a null id throws from Hashtable itself.
    	if (this.templatesById.containsKey(templateId))
    		throw new IllegalArgumentException("Template identifier already in use: " + templateId);
    	
    	if (displayName == null)
    		throw new NullPointerException();
    	
    	// With editing disabled, any template except the default is silently ignored, and no
    	// exception is thrown.
    	if (this.editingEnabled || templateId.equals(DEFAULT_TEMPLATE_ID)) {
	    	ComboItem entry = new ComboItem(templateId, displayName);
	    	this.comboBoxTemplates_I18N.addItem(entry);
	    	this.templatesById.put(templateId, entry);
	    	this.templateOrder.addElement(templateId);
	    	
	    	// When sorting is on, the whole list is rebuilt, so the item just appended moves to
	    	// its sorted place.
	    	if (this.toggleButtonSort_I18N.isSelected())
	    		this.rebuildTemplateList();
	    	
	    	this.updateButtonStates();
    	}
    }
    
    public void removeTemplate(String templateId) {
    	// Nothing here protects the default template; only updateButtonStates keeps the Delete
    	// button off while it is selected.
    	if (!this.templatesById.containsKey(templateId)) 
    		throw new IllegalArgumentException("Given template identifier does not exist: " + templateId);
    	
    	ComboItem entry = (ComboItem)this.templatesById.get(templateId);
    	this.comboBoxTemplates_I18N.removeItem(entry);
    	this.templatesById.remove(templateId);
    	this.templateOrder.remove(templateId);
    	this.updateButtonStates();
    }
    
    public void setEditingEnabled(boolean enabled) { 
    	this.editingEnabled = enabled; 
    	this.updateButtonStates();
    }
    
    /** Returns all template identifiers in the order of the combo box, including the default template. */
    public String[] getTemplateIds() {
    	// Follows the combo order, which differs from templateOrder when sorting is on or editing
    	// is disabled.
    	int itemCount = this.comboBoxTemplates_I18N.getItemCount();
    	String[] ids = new String[itemCount];
    	
    	for (int i = 0; i < itemCount; ++i) {
    		ComboItem entry = (ComboItem)this.comboBoxTemplates_I18N.getItemAt(i);
    		ids[i] = (String)entry.getValue();
    	}
    	
    	return ids;
    }
    
    /** Returns all template names in order of creation, including the default template. */
    public String[] getTemplateNames() {
    	// Returns the ids stored in templateOrder, so the default appears as DEFAULT_TEMPLATE_ID
    	// and not as its localized name.
    	int size = this.templateOrder.size();
    	String[] names = new String[size];
    	
    	for (int i = 0; i < size; ++i)
    		names[i] = (String)this.templateOrder.elementAt(i);
    	
    	return names;
    }
    
    public void setTemplates(String[] templateIds) {
    	// Clears all three structures before re-adding. The default template exists afterwards
    	// only if the array contains its id, and all the usual addTemplate rules apply to each
    	// entry.
    	this.comboBoxTemplates_I18N.removeAllItems();
    	this.templatesById.clear();
    	this.templateOrder.removeAllElements();
    	
    	for (String id : templateIds) {
    		String name;
    		
    		// Only the default id gets a localized display name; every other template is shown
    		// under its own id.
    		if (id.equals(DEFAULT_TEMPLATE_ID))
    			name = Messages.getString(TemplateSelector.class, "DEFAULT_TEMPLATE");
    		else
    			name = id;
    		
    		this.addTemplate(id, name);
    	}
    }
    
    public void reset() {
    	this.comboBoxTemplates_I18N.removeAllItems();
    	this.templatesById.clear();
    	this.templateOrder.removeAllElements();
    	// addTemplate always accepts the default id, so this also refreshes the button states,
    	// even when editing is disabled.
    	this.addTemplate(DEFAULT_TEMPLATE_ID, Messages.getString(TemplateSelector.class, "DEFAULT_TEMPLATE"));
    }
    
    public String getSelectedTemplate() {
    	ComboItem entry = (ComboItem)this.comboBoxTemplates_I18N.getSelectedItem();
    	
    	if (entry != null)
    		return (String)entry.getValue();
    	else return null;
    }
    
    public void selectTemplate(String templateId) {
    	if (!this.templatesById.containsKey(templateId)) 
    		throw new IllegalArgumentException("Given template identifier does not exist: " + templateId);
    	
    	ComboItem entry = (ComboItem)this.templatesById.get(templateId);
    	// Selecting fires the combo's item events, which TemplateSelectionForwarder passes on to
    	// the selection listeners.
    	this.comboBoxTemplates_I18N.setSelectedItem(entry);
    }
    
    public void addTemplateSelectionListener(ItemListener listener) { this.selectionListeners.addElement(listener); }
    
    public void removeTemplateSelectionListener(ItemListener listener) { this.selectionListeners.remove(listener); }
    
    public void addTemplateChangeListener(TemplateChangeListener listener) { this.changeListeners.addElement(listener); }
    
    public void removeTemplateChangeListener(TemplateChangeListener listener) { this.changeListeners.remove(listener); }
    
    public void setPreselectedTemplate(String templateId) {
    	this.preselectedTemplate = templateId;
    }
    
    protected void updateButtonStates() {
    	ComboItem entry = (ComboItem)this.comboBoxTemplates_I18N.getSelectedItem();
    	// A null selection does not count as the default, so Delete and Rename stay enabled
    	// whenever editing is enabled.
    	boolean defaultSelected = (entry != null && DEFAULT_TEMPLATE_ID.equals(entry.getValue()));
    	this.buttonAdd_I18N.setEnabled(this.editingEnabled == true);
    	this.buttonDelete_I18N.setEnabled(defaultSelected == false && this.editingEnabled == true);
    	this.buttonRename_I18N.setEnabled(defaultSelected == false && this.editingEnabled == true);
    	this.toggleButtonSort_I18N.setEnabled(this.editingEnabled == true);
    }
    
    /**
     * oldId must be present: otherwise indexOf returns -1 and insertElementAt throws. The new item
     * uses newId as both its id and its display text.
     */
    final void renameTemplate(String oldId, String newId) {
    	ComboItem itemOld = (ComboItem)this.templatesById.get(oldId);
    	this.templatesById.remove(oldId);
    	
    	ComboItem itemNew = new ComboItem(newId, newId);
    	ComponentUtils.replaceItem(this.comboBoxTemplates_I18N, itemOld, itemNew);
    	this.templatesById.put(newId, itemNew);
    	
    	int index = this.templateOrder.indexOf(oldId);
    	// Inserting before the old id and then removing the element that moved to index + 1 keeps
    	// the creation position. Example: [<Default>, A, B] with A renamed to C: index is 1, the
    	// insert gives [<Default>, C, A, B], and the removal leaves [<Default>, C, B].
    	this.templateOrder.insertElementAt(newId, index);
    	this.templateOrder.removeElementAt(index + 1);
    	
    	this.updateButtonStates();
    	
    	if (this.toggleButtonSort_I18N.isSelected())
    		this.rebuildTemplateList();
    }
    
    public boolean isSortDescending() {
    	return this.toggleButtonSort_I18N.isSelected();
    }
    
    public void setSortDescending(boolean sortDescending) {
    	if (this.toggleButtonSort_I18N.isSelected() == sortDescending)
    		return;
    	
    	// setSelected fires no ActionEvent, so this call does not reach actionPerformed or rebuild
    	// the list.
    	this.toggleButtonSort_I18N.setSelected(sortDescending);
    }
    
    /** Rebuilds the content of the selection combo box that displays the stored templates. 
        This operation only takes place in the local session. The changes are not written to a file! */
    protected void rebuildTemplateList() {
    	ComboItem newSelectedItem = null; // item to select again after the rebuild
    	this.rebuilding = true;

    	try {
			boolean sortDescending = this.toggleButtonSort_I18N.isSelected();
			// Read before the items are removed, because removeAllItems clears the selection.
			String selectedTemplate = this.getSelectedTemplate(); // remember which template was previously selected
			this.comboBoxTemplates_I18N.removeAllItems();
			// templateOrder is left untouched, so the creation order survives any number of sorted
			// rebuilds.
			this.templatesById.clear();
			
			// Add default template
			String localizedString = Messages.getString(TemplateSelector.class, "DEFAULT_TEMPLATE");
			// The default template always comes first, whether or not the list is sorted.
			ComboItem entry = new ComboItem(DEFAULT_TEMPLATE_ID, localizedString);
			this.comboBoxTemplates_I18N.addItem(entry);
			this.templatesById.put(DEFAULT_TEMPLATE_ID, entry);
			String id;
			
			if (sortDescending) {
				// Sorts a copy, so templateOrder keeps its creation order; Collections.sort orders
				// the ids in natural String order.
				Vector sortedIds = new Vector(0);
			
				for (Iterator iter = this.templateOrder.iterator(); iter.hasNext(); ) {
					id = (String)iter.next();
					sortedIds.addElement(id);
				}
				
				Collections.sort(sortedIds);
				
				for (Iterator iter = sortedIds.iterator(); iter.hasNext(); ) {
					id = (String)iter.next();
					if (id.equals(DEFAULT_TEMPLATE_ID)) // default template already added
						continue;
					
					// With editing disabled, the loop adds nothing, and only the default template
					// remains.
					if (this.editingEnabled == false)
						continue;
					
					entry = new ComboItem(id, id);
					this.comboBoxTemplates_I18N.addItem(entry);
					
					if (id.equals(selectedTemplate))
						newSelectedItem = entry;
					
					this.templatesById.put(id, entry);
				}
				
				sortedIds.removeAllElements();
			} else {
				for (Iterator iter = this.templateOrder.iterator(); iter.hasNext(); ) {
					id = (String)iter.next();
					if (id.equals(DEFAULT_TEMPLATE_ID)) // default template already added
						continue;
					
					if (this.editingEnabled == false)
						continue;
					
					entry = new ComboItem(id, id);
					this.comboBoxTemplates_I18N.addItem(entry);
					
					if (id.equals(selectedTemplate))
						newSelectedItem = entry;
					
					this.templatesById.put(id, entry);
				}
			}

			// Select the previously selected template again
			if (newSelectedItem != null)
				this.comboBoxTemplates_I18N.setSelectedItem(newSelectedItem);
    	} catch (Exception e) {
    		// Any failure is only printed, so callers never see an exception from a rebuild.
    		e.printStackTrace();
    	} finally {
    		this.rebuilding = false; 
    	}
    }
   
    /** Returns the localized name for the default template ID, otherwise the input itself. */
    public static String resolveTemplateName(String input) {
    	// A null input is returned unchanged.
    	if (input != null && input.equals(TemplateSelector.DEFAULT_TEMPLATE_ID))
    		return Messages.getString(TemplateSelector.class, "DEFAULT_TEMPLATE");
    	else 
    		return input;
    }
   

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        comboBoxTemplates_I18N = new javax.swing.JComboBox();
        javax.swing.JToolBar toolBarMain = new javax.swing.JToolBar();
        buttonAdd_I18N = new javax.swing.JButton();
        buttonDelete_I18N = new javax.swing.JButton();
        buttonRename_I18N = new javax.swing.JButton();
        toggleButtonSort_I18N = new javax.swing.JToggleButton();

        // One row with two preferred-size columns and a 5-pixel gap: the combo box goes in column
        // 0 and the toolbar in column 1.
        setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        ((TableLayout)getLayout()).setHGap(5);

        comboBoxTemplates_I18N.setToolTipText("Here you can select a template to be used");
        add(comboBoxTemplates_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

        toolBarMain.setFloatable(false);
        buttonAdd_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png"))); // NOI18N
        buttonAdd_I18N.setToolTipText("Add a new template");
        buttonAdd_I18N.setActionCommand("Add");
        toolBarMain.add(buttonAdd_I18N);

        buttonDelete_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png"))); // NOI18N
        buttonDelete_I18N.setToolTipText("Delete the selected template");
        buttonDelete_I18N.setActionCommand("Delete");
        toolBarMain.add(buttonDelete_I18N);

        buttonRename_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png"))); // NOI18N
        buttonRename_I18N.setToolTipText("Rename the selected template");
        buttonRename_I18N.setActionCommand("Delete");
        toolBarMain.add(buttonRename_I18N);

        toggleButtonSort_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png"))); // NOI18N
        toggleButtonSort_I18N.setToolTipText("Sort the template list alphabetically (descending), show in order of creation otherwise");
        toolBarMain.add(toggleButtonSort_I18N);

        add(toolBarMain, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    }//GEN-END:initComponents
    
    @Override
    public void actionPerformed(ActionEvent evt) {
    	// Defers handling to a later event-dispatch turn, so the handler runs after the current
    	// event, including any selection change, has finished.
    	SwingUtilities.invokeLater(new TemplateActionHandler(this, evt));
    }

    
    // Components created in initComponents()
    JComboBox comboBoxTemplates_I18N;
    JButton buttonAdd_I18N;
    JButton buttonDelete_I18N;
    JButton buttonRename_I18N;
    JToggleButton toggleButtonSort_I18N;
}
