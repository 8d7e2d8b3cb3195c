package com.lf.commons.combo;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DbUtils;
import com.lf.commons.i18n.CountryNames;
import com.lf.commons.i18n.I18nText;
import com.lf.commons.i18n.RegionNames;
import com.lf.commons.i18n.ServiceRegistry;
import com.lf.commons.util.StringUtils;
import com.lf.commons.table.renderer.RowStateIcons;
import com.lf.commons.vfs.VfsConnection;

import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JComboBox;

import org.apache.commons.vfs2.FileSystemManager;

/**
 * This class offers various static functions for filling and
 * managing combo boxes.
 */
public class ComboBoxes {

    /**
     * Constructor used by the designer.
     */
    public ComboBoxes() throws InstantiationException {
        if (Beans.isDesignTime() == false) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Fills in all the charsets known to the JVM to the specified combo box.
     * The label of the ComboItem will be the charset name. The value consists in
     * the charset object itself.
     * 
     * @param combo a combo box
     * @param selection null or the charset to be selected
     * @param addEmptyItem if an empty item should be added
     */
    public static void fillCharsets(JComboBox combo, String selection, boolean addEmptyItem) {
        SortedMap map = Charset.availableCharsets();
        String toSelect = null;
        if (addEmptyItem)
            combo.addItem(new ComboItem("", ""));
        for (String name : (Set<String>)map.keySet()) {
            Charset charset = (Charset)map.get(name);
            combo.addItem(new ComboItem(charset, name));
            if (selection != null) {
                if (selection.equals(name))
                    toSelect = name;
            }
        }
        if (toSelect != null)
            selectByValue(combo, toSelect);
    }

    /**
     * Selects a combo item with this value.
     * @param combo the combo box
     * @param value the value
     */
    public static void selectByValue(JComboBox combo, String value) {
        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            ComboItem item = (ComboItem)combo.getItemAt(i);
            String value2;
            try {
                 value2 = item.getValue().toString();
            }
            catch (Exception e) {
                 value2 = "";
            }
            if (value2.equals(value)) {
                 combo.setSelectedItem(item);
                 break;
            }
        }
    }

    /**
     * Fills the combo box with the sorted list of the supported schemes.
     * You may also provide a list of schemes in order of preference
     * to make the combo box select the first one available in the list.
     * @param combo a combo box
     * @param fileSystemManager a file system manager of the application. If null the one of the messages will be used
     * @param defaultSchemeList a list of schemes (may contain nulls)
     */
    public static boolean fillSchemes(JComboBox combo, FileSystemManager fileSystemManager, String[] defaultSchemeList) {
        boolean result = false;
        try {
            if (fileSystemManager == null)
                fileSystemManager = com.lf.commons.vfs.VfsUtils.getManager();
            // Get the schemes
            Vector<String> schemeVector = StringUtils.toVector(fileSystemManager.getSchemes());
            Collections.sort(schemeVector);
            for (String scheme : schemeVector) {
                combo.addItem(new ComboItem(scheme, scheme));
            }
            if (defaultSchemeList != null) {
                for (String name : defaultSchemeList) {
                    if (name != null) {
                        if (schemeVector.contains(name) == true) {
                            // Yes we have it in the drop down list as well to select it
                            ComboItem selectThis = findByLabel(combo, name);
                            if (selectThis != null)
                                combo.setSelectedItem(selectThis);
                            break;
                        }
                    }
                }
            }
            schemeVector.removeAllElements();
            result = true;
        }
        catch (Exception e) {
            // This is not fatal!
        }
        return result;
    }

    /**
     * Returns a ComboItem with a given value.
     *
     * @param combo the combo box
     * @param value a value
     * @return ComboItem the combo item having this value; null if none found
     */
    public static ComboItem findByValue(JComboBox combo, Object value) {
        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            if (combo.getItemAt(i) instanceof ComboItem) {
                ComboItem item = (ComboItem)combo.getItemAt(i);
                if (item.getValue() != null) {
                    if (item.getValue().equals(value))
                        return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns a ComboItem with a given string value.
     *
     * @param combo the combo box
     * @param value a value
     * @return ComboItem the combo item having this value; null if none found
     */
    public static ComboItem findByStringValue(JComboBox combo, String value) {
        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            if (combo.getItemAt(i) instanceof ComboItem) {
                ComboItem item = (ComboItem)combo.getItemAt(i);
                if (item.getValue() != null) {
                    if (String.valueOf(item.getValue()).equals(value))
                        return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns a ComboItem with a given label.
     *
     * @param combo the combo box
     * @param label a label
     * @return ComboItem the combo item having this label; null if none found
     */
    public static ComboItem findByLabel(JComboBox combo, String label) {
        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            if (combo.getItemAt(i) instanceof ComboItem) {
                ComboItem item = (ComboItem)combo.getItemAt(i);
                if (item.getLabel() != null) {
                    if (item.getLabel().equals(label))
                        return item;
                }
            }
        }
        return null;
    }

    /**
     * Fills up the combo box with connections from a list. The label will be
     * the name of the connection. The value will be the connection itself.
     * @param combo the combo box
     * @param fields the vector of VfsConnections
     */
    public static boolean fillFromFieldList(JComboBox combo, Vector fields) {
        boolean bRet=false;
        try {
            combo.removeAllItems();
            String unknown = Messages.getMessage(ComboBoxes.class, "UNKNOWN");
            int count = fields.size();
            for (int i=0;i<count;i++) {
                VfsConnection fld = (VfsConnection)fields.elementAt(i);
                String name = fld.getName(unknown);
                String displayText = ' ' + name;
                if ((!fld.isComplete())||(!fld.isSupportedProtocol()))
                    displayText = "<html>&nbsp;<s>" + name + "</s></html>";
                combo.addItem(new ComboItem(fld, displayText));
            }
            bRet=true;
        }
        catch (Exception e) {
            // This is not fatal!
        }                        
        return(bRet);
    }

    /**
     * Fills up the combo box with language from the language names service.
     * @param combo the combo
     * @param selection null or the language to be selected
     * @param addEmptyItem if an empty item should be added
     */
    public static void fillLanguages(JComboBox combo, String selection, boolean addEmptyItem) {
        CountryNames names = (CountryNames)ServiceRegistry.getInstance().request(ServiceRegistry.COUNTRY_NAMES);
        I18nText language = Messages.getInstance().getLocale();
        Vector<String> v = names.listCountryNames(language);
        ComboItem selectThis = null;
        if (addEmptyItem)
            combo.addItem(new ComboItem("", ""));
        for (String name : v) {
            String code = names.getCountryCode(name, language);
            ComboItem item = new ComboItem(code, name + " - " + code);
            combo.addItem(item);
            if (selection != null) {
                if (selection.equals(code))
                    selectThis = item;
            }
        }
        if (selectThis != null)
            combo.setSelectedItem(selectThis);
    }

    /**
     * Fills up the combo box with countries from the country names service.
     * @param combo the combo
     * @param selection null or the country (actually language) code to be selected
     * @param addEmptyItem if an empty item should be added
     * @param groupByRegion if the countries should be presented within their regions
     */
    public static void fillCountries(JComboBox combo, String selection, boolean addEmptyItem, boolean groupByRegion) {
        RegionNames names = (RegionNames)ServiceRegistry.getInstance().request(ServiceRegistry.REGION_NAMES);
        I18nText language = Messages.getInstance().getLocale();
        Vector<String> v = names.listRegions(groupByRegion, language);
        ComboItem selectThis = null;
        if (addEmptyItem)
            combo.addItem(new ComboItem("", ""));
        for (String region : v) {
            for (String country : names.listCountries(region, language)) {
                ComboItem item = new ComboItem(country, region + " - " + country);
                combo.addItem(item);
                if (selection != null) {
                    if (selection.equals(country))
                        selectThis = item;
                }
            }
        }
        if (selectThis != null)
            combo.setSelectedItem(selectThis);
    }

    /**
     * Fills in a combobox with available row states.
     * @param combo the combo
     * @param selection on of "A", "D" or "I"
     * @param states allowed states (bit 1:A, bit 2:I, bit 3:D)
     */
    public static void fillRowStates(JComboBox combo, String selection, int states) {
        if (states == 0)
            return;
        ComboItem selectThis = null;
        if ((states & 1) == 1) {
            ComboItem item = new ComboItem("A", Messages.getMessage(ComboBoxes.class, "ROWSTATE_A"));
            combo.addItem(item);
            if (selection != null) {
                if (selection.equals("A"))
                    selectThis = item;
            }
        }
        if ((states & 2) == 2) {
            ComboItem item = new ComboItem("I", Messages.getMessage(ComboBoxes.class, "ROWSTATE_I"));
            combo.addItem(item);
            if (selection != null) {
                if (selection.equals("I"))
                    selectThis = item;
            }
        }
        if ((states & 4) == 4) {
            ComboItem item = new ComboItem("D", Messages.getMessage(ComboBoxes.class, "ROWSTATE_D"));
            combo.addItem(item);
            if (selection != null) {
                if (selection.equals("D"))
                    selectThis = item;
            }
        }
        if (selectThis != null)
            combo.setSelectedItem(selectThis);
    }

    /**
     * Fills in a combo box with the fixed row state combinations
     * (state bits 1:A, 2:I, 4:D).
     * @param combo the combo
     * @param decorate if the state should be decorated with an image
     */
    public static void fillFixedRowStates(JComboBox combo, boolean decorate) {
        URL emptyUrl = ComboBoxes.class.getResource("/com/lf/commons/resource/empty_16.png");
        String stateARow = "";
        String stateALabel = Messages.getMessage(ComboBoxes.class, "ROWSTATE_FIXED_A");
        if (decorate)
            stateARow = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyUrl + "'/></td><td align='center'>&nbsp;" + stateALabel + "</td></tr></table></html>";
        else
            stateARow = stateALabel;
        ComboItem stateA = new ComboItem(DbUtils.buildRowStateList(1), stateARow);
        combo.addItem(stateA);

        String stateAIRow = "";
        String stateAILabel = Messages.getMessage(ComboBoxes.class, "ROWSTATE_FIXED_A_I");
        if (decorate)
            stateAIRow = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyUrl + "'/></td><td align='center'>&nbsp;" + stateAILabel + "</td></tr></table></html>";
        else
            stateAIRow = stateAILabel;
        ComboItem stateAI = new ComboItem(DbUtils.buildRowStateList(3), stateAIRow);
        combo.addItem(stateAI);

        String stateIRow = "";
        String stateILabel = Messages.getMessage(ComboBoxes.class, "ROWSTATE_FIXED_I");
        if (decorate)
            stateIRow = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + RowStateIcons.ICON_ROW_INSERTED + "'/></td><td align='center'>&nbsp;" + stateILabel + "</td></tr></table></html>";
        else
            stateIRow = stateILabel;
        ComboItem stateI = new ComboItem(DbUtils.buildRowStateList(2), stateIRow);
        combo.addItem(stateI);

        String stateDRow = "";
        String stateDLabel = Messages.getMessage(ComboBoxes.class, "ROWSTATE_FIXED_D");
        if (decorate)
            stateDRow = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + RowStateIcons.ICON_ROW_DELETED + "'/></td><td align='center'>&nbsp;" + stateDLabel + "</td></tr></table></html>";
        else
            stateDRow = stateDLabel;
        ComboItem stateD = new ComboItem(DbUtils.buildRowStateList(4), stateDRow);
        combo.addItem(stateD);

        String stateAIDRow = "";
        String stateAIDLabel = Messages.getMessage(ComboBoxes.class, "ROWSTATE_FIXED_A_I_D");
        if (decorate)
            stateAIDRow = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyUrl + "'/></td><td align='center'>&nbsp;" + stateAIDLabel + "</td></tr></table></html>";
        else
            stateAIDRow = stateAIDLabel;
        ComboItem stateAID = new ComboItem(DbUtils.buildRowStateList(7), stateAIDRow);
        combo.addItem(stateAID);
    }

    /**
     * Fills in a combobox with a list of sexes.
     * @param combo the combo
     * @param selection null, "M", or "F"
     * @param addEmptyItem if an empty item should be added
     */
    public static void fillSexes(JComboBox combo, String selection, boolean addEmptyItem) {
        ComboItem selectThis = null;
        if (addEmptyItem)
            combo.addItem(new ComboItem("", ""));
        ComboItem itemF = new ComboItem("F", Messages.getMessage(ComboBoxes.class, "SEX_F"));
        combo.addItem(itemF);
        if (selection != null) {
            if (selection.equals("F"))
                selectThis = itemF;
        }
        ComboItem itemM = new ComboItem("M", Messages.getMessage(ComboBoxes.class, "SEX_M"));
        combo.addItem(itemM);
        if (selection != null) {
            if (selection.equals("M"))
                selectThis = itemM;
        }
        if (selectThis != null)
            combo.setSelectedItem(selectThis);
    }

    /**
     * Allow to fill a drop down list in a combo box with the field in a query. 
     * The query must return three fields. The field OBJECT is the value
     * that is returned by the ComboItem.getValue() member. The field TEXT
     * is displayed and the field ROWSTATE is used for the shade.
     * 
     * @param combo the combo box
     * @param handle the RDBMS handle
     * @param dbc a db connection that may not be closed
     * @param selectPart the query to execute
     * @param selection the default selection
     * @param addEmptyItem if this extra entry shall be entitled first
     */
    public static void fillFromQuery(JComboBox combo, AbstractDatabase handle, Connection dbc, String selectPart, String selection, boolean addEmptyItem) {
        if ((combo == null) || (handle == null) || (dbc == null) || (selectPart == null))
            throw new NullPointerException();
        // get the data and move them into the combo box
        ResultSet rs = null;
        try {
            ComboItem selectThis = null;
            URL emptyUrl = ComboBoxes.class.getResource("/com/lf/commons/resource/empty_16.png");
            
            if (addEmptyItem)
                combo.addItem(new ComboItem("", ""));
            rs = DbUtils.executeQuery(dbc, selectPart, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                String value = String.valueOf(rs.getObject("OBJECT"));
                String label = rs.getString("TEXT");
                try {
                    String cod = rs.getString("ROWSTATE");
                    int state = DbUtils.codeToRowState(cod);
                    if ((state&2) == 2)
                        label = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyUrl + "'/></td><td align='center'>&nbsp;<s>" + label + "</s></td></tr></table></html>";
                    else if ((state&4) == 4)
                        label = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + RowStateIcons.ICON_ROW_DELETED + "'/></td><td align='center'>&nbsp;" + label + "</td></tr></table></html>";
                    else
                        label = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'><img src='" + emptyUrl + "'/></td><td align='center'>&nbsp;" + label + "</td></tr></table></html>";
                }
                catch (Exception e) {
                    // Bad luck: no row state
                    e.printStackTrace();
                }
                ComboItem item = new ComboItem(value, label);
                combo.addItem(item);
                if (selection != null) {
                    if (selection.equals(value))
                        selectThis = item;
                }
            }
            System.out.println("selecteditem=" + selectThis + ", selection=" + selection);
            if (selectThis != null)
                combo.setSelectedItem(selectThis);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        DbUtils.closeResultSet(rs);
    }

    /**
     * Bind a combo box 2 (to be filled in with the content of the first one)
     * to another one. The content will be kept in sync to combo box 1 and
     * the selection of cb2 will advance cb1's selection as well.
     * 
     * @param combo1 the combo that will be provided contents and copied the selections 
     * @param combo2 the combo to keep in sync and advance the selection
     */
    public static void bindCombo(JComboBox combo1, JComboBox combo2) {
        copyItems(combo1, combo2, true);
        combo1.getModel().addListDataListener(new SyncListDataListener(combo1, combo2));
        combo2.addActionListener(new SelectionForwarder(combo1, combo2));
    }

    /**
     * Fills combo2 to have the same list of items than combo1. The current
     * selection might (or not) be kept.
     * 
     * @param combo1 the original combo
     * @param combo2 the destination combo
     * @param copySelection whether the selection should be copied as well
     */
    public static void copyItems(JComboBox combo1, JComboBox combo2, boolean copySelection) {
        ActionListener[] listeners = combo2.getActionListeners();
        for (ActionListener sl : listeners)
            combo2.removeActionListener(sl);
        try {
            synchronized (combo1) {
                combo2.removeAllItems();
                int count = combo1.getItemCount();
                for (int i = 0; i < count; i++)
                    combo2.addItem(combo1.getItemAt(i));
                if (copySelection)
                    combo2.setSelectedItem(combo1.getSelectedItem());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            for (ActionListener sl : listeners)
                combo2.addActionListener(sl);
        }
    }

    /**
     * Fill out the combo box with the standard Java paper types and optionally add an empty item and
     * select the current paper size.
     *
     * @param combo the combo box
     * @param format null or the paper format to be selected
     * @param addEmptyItem add an empty item
     */
    public static void fillPaperSizes(JComboBox combo, Integer format, boolean addEmptyItem) {
        if (addEmptyItem)
            combo.addItem(new ComboItem(Integer.valueOf(-1), ""));
        combo.addItem(new ComboItem(Integer.valueOf(17), "Letter"));
        combo.addItem(new ComboItem(Integer.valueOf(6), "DIN A4"));
        if (format != null)
            selectInteger(combo, format);
    }

    /**
     * Selects an integer value in the combo box.
     *
     * @param combo a combo box
     * @param value an integer value
     */
    public static void selectInteger(JComboBox combo, Integer value) {
        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            ComboItem item = (ComboItem)combo.getItemAt(i);
            Integer format;
            try {
                format = (Integer)item.getValue();
            }
            catch (Exception e) {
                format = null;
            }
            if (format != null && format.equals(value)) {
                combo.setSelectedItem(item);
                break;
            } 
        }
    }

    /**
     * @param combo the combo box
     * @param selection the default selection
     * @param addEmptyItem if an empty item is added
     *
     */
    public static void fillResolutions(JComboBox combo, Integer selection, boolean addEmptyItem) {
        if (addEmptyItem)
            combo.addItem(new ComboItem(Integer.valueOf(-1), ""));
        combo.addItem(new ComboItem(Integer.valueOf(72), "72"));
        combo.addItem(new ComboItem(Integer.valueOf(150), "150"));
        combo.addItem(new ComboItem(Integer.valueOf(300), "300"));
        combo.addItem(new ComboItem(Integer.valueOf(600), "600"));
        combo.addItem(new ComboItem(Integer.valueOf(1200), "1200"));
        if (selection != null)
            selectResolution(combo, selection);
    }

    /**
     * Selects a resolution.
     *
     * @param combo a combo box
     * @param value the value
     */
    public static void selectResolution(JComboBox combo, Integer value) {
        selectInteger(combo, value);
    }

    /**
     * @param combo the combo box
     * @param selection the default selection
     * @param addEmptyItem if this extra entry shall be entitled first
     */
    public static void fillPrinters(JComboBox combo, String selection, boolean addEmptyItem) {
        PrintService[] services = PrinterJob.lookupPrintServices();
        String selectThis = null;
        if (addEmptyItem)
            combo.addItem(new ComboItem("", ""));
        for (PrintService service : services) {
            combo.addItem(new ComboItem(service.getName(), service.getName()));
            if (selection != null) {
                if (selection.equals(service.getName()))
                    selectThis = service.getName();
            }
        }
        if (selectThis != null)
            selectPrinter(combo, selectThis);
    }

    /**
     * Selects a printer.
     *
     * @param combo a combo box
     * @param value the value
     */
    public static void selectPrinter(JComboBox combo, String value) {
        selectByValue(combo, value);
    }

    /**
     * @param combo the combo box
     * @param selection the default selection
     * @param addEmptyItem if this extra entry shall be entitled first
     */
    public static void fillOrientations(JComboBox combo, Byte selection, boolean addEmptyItem) {
        if (addEmptyItem)
            combo.addItem(new ComboItem(Integer.valueOf(-1), ""));
        combo.addItem(new ComboItem(Byte.valueOf((byte) 1), Messages.getMessage(ComboBoxes.class, "PORTRAIT")));
        combo.addItem(new ComboItem(Byte.valueOf((byte) 2), Messages.getMessage(ComboBoxes.class, "LANDSCAPE")));
        if (selection != null)
            selectByteValue(combo, selection);
    }

    /**
     * Selects a byte value in a combo box.
     *
     * @param combo a combo box
     * @param value a byte value
     */
    public static void selectByteValue(JComboBox combo, Byte value) {
        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            ComboItem item = (ComboItem)combo.getItemAt(i);
            Byte format;
            try {
                format = (Byte)item.getValue();
            }
            catch (Exception e) {
                format = null;
            }
            if (format != null && format.equals(value)) {
                combo.setSelectedItem(item);
                break;
            } 
        }
    }

    /**
     * @param combo the combo box
     * @param selection the default selection
     * @param addEmptyItem if this extra entry shall be entitled first
     */
    public static void fillYesNo(JComboBox combo, String selection, boolean addEmptyItem) {
        ComboItem selectThis = null;
        if (addEmptyItem)
            combo.addItem(new ComboItem("", ""));
        ComboItem itemY = new ComboItem("Y", Messages.getMessage(ComboBoxes.class, "BOOLEAN_Y"));
        combo.addItem(itemY);
        if (selection != null) {
            if (selection.equals("Y"))
                selectThis = itemY;
        }
        ComboItem itemN = new ComboItem("N", Messages.getMessage(ComboBoxes.class, "BOOLEAN_N"));
        combo.addItem(itemN);
        if (selection != null) {
            if (selection.equals("N"))
                selectThis = itemN;
        }
        if (selectThis != null)
            combo.setSelectedItem(selectThis);
    }
}
