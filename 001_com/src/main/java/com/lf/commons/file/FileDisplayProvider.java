package com.lf.commons.file;

import java.util.Hashtable;

import javax.swing.Icon;

public interface FileDisplayProvider {

    /**
     * This key is used in the Hashtable returned by getProperties to store the 
     * display name. 
     *
     * @see getProperties
     */
    public final static String DISPLAY_NAME_KEY     = "KEY_DISPLAY_NAME";
    
    /**
     * This key is used in the Hashtable returned by getProperties to store the 
     * type description. 
     *
     * @see getProperties
     */
    public final static String TYPE_DESCRIPTION_KEY = "KEY_TYPE_DESCRIPTION";

    /**
     * This key is used in the Hashtable returned by getProperties to store the 
     * icon. 
     *
     * @see getProperties
     */
    public final static String ICON_KEY             = "KEY_ICON";

    /** Get the file name to display for this file.
     *
     *  @param f File for which to get the name
     *  @return Name to display
     */
    public String getDisplayName(Object f);

    /** Get the type description for this file.
     *  @param f File for which to get the name
     *  @return Type description
     */
    public String getTypeDescription(Object f);

    /** Get the icon for this file.
     *  @param f File for which to get the icon
     *  @return The icon
     */
    public Icon   getIcon(Object f);

    /**
     * 
     * @see DISPLAY_NAME_KEY
     * @see TYPE_DESCRIPTION_KEY
     * @see ICON_KEY
     */
    public Hashtable getProperties(Object f);
}
