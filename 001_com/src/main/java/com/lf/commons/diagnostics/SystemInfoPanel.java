/*
 * Status-dialog tab that lists system information as a two-column table sorted by key.
 * collectSystemInfo gathers localized key/value pairs into a Properties object: internet
 * reachability, host name, IP address, printing and PDF readiness, one entry for each print
 * service, printer and processor counts, and key strength. setProperties hands such an object to
 * the panel, and refresh turns it into sorted rows. The table model reads the shared rows field
 * directly, so refresh and setModel replace rows and then fire a data-changed event. getModel and
 * createDataSource store the rows in a Settings-backed TextMessage that setModel loads back.
 */
package com.lf.commons.diagnostics;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.core.Messages;
import com.lf.commons.crypto.PgpKeyRing;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.printing.PrintingManager;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.renderer.TooltipTableRenderer;
import com.lf.commons.util.ThreadUtils;
import com.lf.commons.vfs.ConnectionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * SystemInfoPanel, shows information about the current filesystem, system, etc.
 */
public class SystemInfoPanel extends JPanel implements StatusTab, ConfigListener {

    /**
     * Starts false and stays false unless setLoaded changes it; isRefreshEnabled reports it.
     */
    private boolean loaded;
    /**
     * Null until setProperties is called; refresh replaces null with an empty Properties, while
     * getModel passes the field on as it is.
     */
    private Properties properties;

    /**
     * Shared with SystemInfoTableModel, which reads the row count and cells from this array on
     * every call. It is replaced as a whole rather than edited in place.
     */
    Object[][] rows = new Object[0][2];
    /**
     * Both columns are String, which routes them to the tooltip renderer installed for
     * String.class; the same array also tells loadRows the column types.
     */
    Class[] columnClasses = new Class[] { String.class, String.class };

    JTable table;

    /**
     * Creates a panel.
     */
    public SystemInfoPanel() {
        // buildLayout installs a placeholder ParameterTableModel with English headers; the
        // constructor then swaps in SystemInfoTableModel with localized headers.
        buildLayout();

        if (Beans.isDesignTime())
            return;

        // set model
        loaded = false;
        String[] columns = new String[] { Messages.getString(SystemInfoPanel.class, "SETTING"),
                Messages.getString(SystemInfoPanel.class, "VALUE") };

        // create a table model for initialization
        SystemInfoTableModel model = new SystemInfoTableModel(this, columns);

        // ensure that we are in the event dispatch thread
        Runnable setter = null;
        try {
            // The model is set on the event dispatch thread: directly when already there,
            // otherwise through invokeAndWait, which blocks so the column sizing below sees the
            // new model. Failures are swallowed.
            setter = new TableModelSetter(this, model);
            if (SwingUtilities.isEventDispatchThread())
                setter.run();
            else
                SwingUtilities.invokeAndWait(setter);
        }
        catch (Exception e) {
        }
        // size columns
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        table.getColumnModel().getColumn(1).setPreferredWidth(380);

        // install default renderer for tooltips
        table.setDefaultRenderer(String.class, new TooltipTableRenderer());
    }

    /**
     * Blocks for up to about ten seconds on the connectivity test, plus the print-service lookup.
     * Every entry uses a localized key, so the keys differ by locale.
     */
    public static Properties collectSystemInfo() {
        // informations we have gained
        Properties info = new Properties();

        // check connection
        String prefix = "[commons] ";

        String internet = Messages.getString(SystemInfoPanel.class, "INTERNET");
        // Preset to NO so the test thread only has to overwrite it on success. If the thread is
        // still running after the wait, it can still change this entry later.
        info.setProperty(internet, Messages.getString(SystemInfoPanel.class, "NO"));

        Thread checkThread = new InternetCheckThread(prefix + "Internet Connection Test", info, internet);
        checkThread.setPriority(Thread.MIN_PRIORITY);
        checkThread.start();

        // wait 10 sec. for execution and continue execution
        ThreadUtils.waitFor(10 * 1000, checkThread, Thread.MIN_PRIORITY);

        // determine pc name and ip address
        String pcName = ConnectionUtils.getHostName();
        // A missing host name or IP address is shown as "?".
        if (pcName == null)
            pcName = "?";
        String ipAddress = ConnectionUtils.getIpAddress();
        if (ipAddress == null)
            ipAddress = "?";

        info.setProperty(Messages.getString(SystemInfoPanel.class, "PCNAME"), pcName);
        info.setProperty(Messages.getString(SystemInfoPanel.class, "IPADDRESS"), ipAddress);

        // //check printing engine + default printers //////////////////////
        boolean printOk = false;
        // The printing manager is looked up by name through Messages; when it is absent, both the
        // printing and PDF entries read NO.
        PrintingManager manager = (PrintingManager) Messages.getObject(
                "PrintingManager", null);
        if (manager != null) {
            printOk = manager.isPrintingReady();
        }
        String print = Messages.getString(SystemInfoPanel.class, "PRINTING_ENGINE");
        if (printOk)
            info.setProperty(print, Messages.getString(SystemInfoPanel.class, "OK"));
        else
            info.setProperty(print, Messages.getString(SystemInfoPanel.class, "NO"));

        // //check pdf engine //////////////////////////////
        boolean pdfOk = false;
        if (manager != null) {
            pdfOk = manager.isPdfReady();
        }

        String pdf = Messages.getString(SystemInfoPanel.class, "PDF_ENGINE");
        if (pdfOk)
            info.setProperty(pdf, Messages.getString(SystemInfoPanel.class, "OK"));
        else
            info.setProperty(pdf, Messages.getString(SystemInfoPanel.class, "NO"));

        int printerCount = 0;
        String printerCountText = "0";
        // printerCountText is set before the loop, so a failure part-way through keeps the entries
        // added so far and still reports the full service count. A failed lookup leaves the count
        // at "0".
        try {
            PrintService services[] = PrinterJob.lookupPrintServices();
            int count = services.length;
            printerCount = count;
            printerCountText = String.valueOf(printerCount);
            for (int i = 0; i < count; i++) {
                String name = services[i].getName();
                String notReadyText = Messages.getString(SystemInfoPanel.class, "NOT_READY");
                // Defaults to not ready; only a printer-is-accepting-jobs attribute whose text is
                // accepting-jobs switches it to ready.
                String status = ' ' + notReadyText;
                Attribute attributes[] = services[i].getAttributes().toArray();
                for (int j = 0; j < attributes.length; j++) {
                    if (attributes[j].getName().equals(
                            "printer-is-accepting-jobs"))
                        if (attributes[j].toString().equals("accepting-jobs")) {
                            String readyText = Messages.getString(SystemInfoPanel.class, "READY");
                            status = ' ' + readyText;
                        }
                }

                String printerNo = Messages.getString(SystemInfoPanel.class, "PRINTER_NO");
                // Key is the printer label, a space, a 1-based index and the status, and the value
                // is the service name. For example, the second service accepting jobs gets
                // "<PRINTER_NO text> 2 <READY text>".
                info.setProperty(printerNo + ' ' + (i + 1) + status,
                        name);
            }// next printer
        }
        catch (Exception e) {
        }
        info.setProperty(Messages.getString(SystemInfoPanel.class, "PRINTERS"), printerCountText);

        // processorcount
        int processors = Runtime.getRuntime().availableProcessors();
        info.setProperty(Messages.getString(SystemInfoPanel.class, "PROCESSORS"), String.valueOf(processors));

        // check crypto strength
        String keyStrength = Messages.getString(SystemInfoPanel.class, "KEY_STRENGTH");
        String strength = null;
        // Unlimited strength is reported when PgpKeyRing reports the policy as installed;
        // otherwise strong.
        if (PgpKeyRing.isPolicyInstalled())
            strength = Messages.getString(SystemInfoPanel.class, "KEY_STRENGTH_UNLIMITED");
        else
            strength = Messages.getString(SystemInfoPanel.class, "KEY_STRENGTH_STRONG");
        info.setProperty(keyStrength, strength);
        return info;
    }

    /**
     * Sets the properties to be shown in this tab.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return Messages.getString(SystemInfoPanel.class, "TITLE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRefreshEnabled() {
        return loaded;
    }

    /**
     * Sets the loaded flag.
     */
    public void setLoaded(boolean b) {
        loaded = b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // check properties
        if (properties == null)
            properties = new Properties();

        // update rows
        rows = toRows(properties);

        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        // The model reads rows only when asked, so the data-changed event just above is what makes
        // the new array visible; invalidate and repaint then update layout and display.
        table.invalidate();
        table.repaint();
    }

    /**
     * Converts the given properties to a row set.
     */
    static protected Object[][] toRows(Properties source) {
        // Keys are cast to String, so a non-String key throws ClassCastException. Sorting uses
        // natural String order, so "b", "A", "a" come out as "A", "a", "b". A value that is not a
        // String comes back from getProperty as null.
        Vector<String> keys = new Vector<String>(source.size());
        for (Enumeration<?> e = source.keys(); e.hasMoreElements();) {
            keys.addElement((String) e.nextElement());
        }
        Collections.sort(keys);
        Object[][] result = new Object[source.size()][2];
        for (int i = 0, size = keys.size(); i < size; i++) {
            String key = keys.elementAt(i);
            result[i][0] = key;
            result[i][1] = source.getProperty(key);
        }
        keys.removeAllElements();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
    }

    /**
     * Returns the model as a data item.
     */
    @Override
    public AbstractDataItem getModel() {
        // While properties is still null, toRows inside createDataSource throws
        // NullPointerException, which is caught there, so this returns null.
        return createDataSource(properties);
    }

    /**
     * Creates a text message with application parameters.
     */
    public static AbstractDataItem createDataSource(Properties source) {

        // Rows pass through toRows, so they are stored sorted by key; any failure is printed and
        // null is returned.
        try {
            // create settings object for platform and store the rows as
            // properties.
            String sourceName = Messages.getDefaultString(SystemInfoPanel.class, "TITLE");
            Settings settings = new Settings();
            settings.setComment(Messages.getString(
                    ConfigEvent.class, "CONFIG_COMMENT"));
            settings.setCompression("UNCOMPRESSED");
            settings.setEncoding("UTF-8");
            settings.setIndented(true);
            // system dependent rows : store converted rows into settings
            ConfigUtils.storeRows(settings, toRows(source));

            // create text message
            TextMessage message = new TextMessage(sourceName, // sourceAlias
                    null, // file
                    new Date(), // changed
                    null, // file type
                    settings, // settings
                    -1); // size
            return message;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(AbstractDataItem item) {
        // A null item is rejected before the table changes.
        if (item == null)
            throw new NullPointerException();
        // Only rows is replaced here. The properties field keeps its old value, so a later refresh
        // rebuilds rows from it, and getModel still stores it instead of the loaded rows.
        try {
            TextMessage message = (TextMessage) item;
            // get settings
            Settings settings = message.getSettings();

            // assign them as rows
            rows = ConfigUtils.loadRows(settings, columnClasses);

            // update the table
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            table.invalidate();
            table.repaint();
        }
        catch (Exception e) {
            e.printStackTrace();
            // A non-TextMessage item or unreadable settings end up here as an invalid data source.
            throw new IllegalArgumentException("Data source is invalid");
        }
    }

    /**
     * Saves the table properties under the given configId.
     */
    @Override
    public void saveState(String configId, Settings settings) {
        // Table settings go under the key tableSettings within configId; restoreState reads the
        // same key.
        ComponentParams.save(configId, settings, table, "tableSettings");
    }

    /**
     * Loads the table properties under the given configId.
     */
    @Override
    public void restoreState(String configId, Settings settings) {
        ComponentParams.load(configId, settings, table, "tableSettings");
    }

    /**
     * Does nothing.
     */
    @Override
    public void beforeAction(ConfigEvent event, String action) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void afterAction(ConfigEvent event, String action) {
    }

    /**
     * Creates the table with row selection turned off and a placeholder model, which the
     * constructor replaces unless running at design time.
     */
    private void buildLayout() {
        JPanel centerPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane();
        table = new JTable();

        this.setLayout(new BorderLayout());

        centerPanel.setLayout(new BorderLayout());

        table.setRowSelectionAllowed(false);
        table.setModel(new ParameterTableModel(this, new Object[][] {},
                new String[] { "Parameter", "Value" }));
        scrollPane.setViewportView(table);

        centerPanel.add(scrollPane, BorderLayout.CENTER);

        this.add(centerPanel, BorderLayout.CENTER);
    }
}// end class
