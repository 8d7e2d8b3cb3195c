/*
 * Swing options page that edits the system commands run for standby, log off, reboot and shutdown,
 * plus an exit-before-standby flag and a cancel delay in seconds. Widgets are built lazily:
 * activate calls initialize once, which builds them in initComponents, localizes them and wires a
 * numeric filter and a document listener onto the seconds field. saveState and restoreState move
 * widget state to and from Settings through ComponentParams. The static get/set methods and
 * writePowerCommands work on Settings directly, under keys of the form path +
 * ":textFieldStandby.text", whose names match those saveState passes. countItems must run before
 * releaseItems, because the second uses the list the first builds.
 */
package com.lf.commons.document.options;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.framework.pages.OptionsPage;
import com.lf.commons.serial.Settings;
import com.lf.commons.core.Messages;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.ui.ComponentListUtils;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.TextFilter;
import com.lf.commons.ui.validation.IntegerValidator;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class PowerOptionsPanel extends javax.swing.JPanel implements OptionsPage, ConfigListener
{
    /**
     * Location of the page icon, resolved once on the class path when the class loads; getIcon
     * uses its string form as the cache key.
     */
    public static URL iconUrl;

    static
    {
        iconUrl = PowerOptionsPanel.class.getResource("/com/lf/commons/resource/tree_16.png");
    }

    /**
     * Set by the first initialize call; later calls return early, so the widgets are built only
     * once per panel.
     */
    protected boolean initialized;
    /**
     * Components gathered by countItems and registered under a path; null before countItems runs
     * and again after releaseItems.
     */
    protected Vector componentList;
    /**
     * Integer check for the cancel-seconds field, created in initialize; validateInput depends on
     * it, so validation must come after activate.
     */
    protected TextFilter validator;

    public PowerOptionsPanel()
    {
        super();
        initialized = false;
        componentList = null;
        validator = null;

        // At design time the widgets are built at once so a builder can render the panel; at run
        // time construction waits for activate.
        if (Beans.isDesignTime())
        {
            initComponents();
        }
    }

    protected void initialize()
    {
        if (initialized)
        {
            return;
        }

        initialized = true;

        // The widgets must exist before the localizing, border-title and filter steps below touch
        // them.
        initComponents();

        Messages.localize(this, PowerOptionsPanel.class);

        // Replaces the hard-coded border title from initComponents with the localized text for
        // BORDER_TITLE_AUTO_OFF.
        BorderHelper.setTitle(autoOffPanel,
                Messages.getString(this.getClass(), "BORDER_TITLE_AUTO_OFF"));

        ComponentUtils.installNumericFilter(textFieldCancelSeconds_I18N, false);

        validator = new IntegerValidator();

        // The listener is given this panel and is attached to the seconds field's document, so
        // each edit of that text is reported to it.
        CancelSecondsListener textFieldListener =
            new CancelSecondsListener(this);
        Document textFieldDocument =
            textFieldCancelSeconds_I18N.getDocument();
        textFieldDocument.addDocumentListener(textFieldListener);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        // Empties the list only if releaseItems has not already cleared it and set it to null.
        if (componentList != null)
        {
            componentList.removeAllElements();
        }
    }

    @Override
    public void saveState(String path, Settings set)
    {
        // Each widget is saved under the same name the static accessors use as their key prefix,
        // for example textFieldStandby.
        ComponentParams.save(path, set, textFieldStandby_I18N,
                "textFieldStandby");
        ComponentParams.save(path, set, checkBoxStandby_I18N,
                "checkBoxStandby");
        ComponentParams.save(path, set, textFieldLogOff_I18N,
                "textFieldLogOff");
        ComponentParams.save(path, set, textFieldReboot_I18N, "textFieldReboot");
        ComponentParams.save(path, set, textFieldShutdown_I18N,
                "textFieldShutdown");
        ComponentParams.save(path, set, textFieldCancelSeconds_I18N,
                "textFieldCancelSeconds");
    }

    @Override
    public void restoreState(String path, Settings set)
    {
        // Uses the same six names in the same order as saveState, so each widget is paired with
        // the entry saveState wrote for it.
        ComponentParams.load(path, set, textFieldStandby_I18N,
                "textFieldStandby");
        ComponentParams.load(path, set, checkBoxStandby_I18N,
                "checkBoxStandby");
        ComponentParams.load(path, set, textFieldLogOff_I18N,
                "textFieldLogOff");
        ComponentParams.load(path, set, textFieldReboot_I18N, "textFieldReboot");
        ComponentParams.load(path, set, textFieldShutdown_I18N,
                "textFieldShutdown");
        ComponentParams.load(path, set, textFieldCancelSeconds_I18N,
                "textFieldCancelSeconds");
    }

    // Writes the default power commands for the current operating system.
    public static void writePowerCommands(String path, Settings set,
            int cancelSeconds, boolean isStandbyExit)
    {
        // Without this check a null path would concatenate silently into keys starting with
        // "null:"; a null set instead fails at the first put.
        if (path == null) { throw new NullPointerException(); }

        String standby = "";
        String logOff = "";
        String reboot = "";
        String shutdown = "";

        // Platforms are tested in this order and the first match wins; if none matches, all four
        // commands are written as empty strings.
        if (ArrayUtils.isWindows())
        {
            standby = "rundll32.exe PowrProf.dll,SetSuspendState";
            logOff = "shutdown.exe -l";
            reboot = "shutdown.exe -r";
            shutdown = "shutdown.exe -s";
        }
        else if (ArrayUtils.isMac())
        {
            standby = "pmset sleepnow";
            logOff = "killall -9 loginwindow";
            reboot = "shutdown -r now";
            shutdown = "shutdown -h now";
        }
        else if (ArrayUtils.isLinux())
        {
            standby = "sudo pm-suspend";
            logOff = "sudo qdbus org.kde.ksmserver /KSMServer logout 0 0 0";
            reboot = "sudo reboot";
            shutdown = "sudo poweroff";
        }
        else if (ArrayUtils.isUnix())
        {
            standby = "sys-suspend -f";
            logOff = "gnome-session-save --kill";
            reboot = "reboot";
            shutdown = "poweroff";
        }

        // Keys join path and widget property, so path "power" gives "power:textFieldStandby.text".
        set.put(path + ":textFieldStandby.text", standby);
        set.putBoolean(path + ":checkBoxStandby.selected", isStandbyExit);
        set.put(path + ":textFieldLogOff.text", logOff);
        set.put(path + ":textFieldReboot.text", reboot);
        set.put(path + ":textFieldShutdown.text", shutdown);

        // The delay is stored as text to match the field's text property, so 30 is written as
        // "30".
        set.put(path + ":textFieldCancelSeconds.text", String.valueOf(cancelSeconds));
    }

    /**
     * Saves the state of these components to the options.
     */
    @Override
    public void save(String path, Options options)
    {
        saveState(path, options);
    }

    /**
     * Loads the state of these components from the options.
     */
    @Override
    public void load(String path, Options options)
    {
        restoreState(path, options);
    }

    /**
     * Nothing to do once the window has loaded its options.
     */
    @Override
    public void onLoad(AppWindow window, String path)
    {
        ;
    }

    /**
     * Nothing to do once the window has saved its options.
     */
    @Override
    public void onSave(AppWindow window, String path)
    {
        ;
    }

    @Override
    public void beforeAction(ConfigEvent e, String path)
    {
        ;
    }

    @Override
    public void afterAction(ConfigEvent e, String path)
    {
        ;
    }

    @Override
    public String getOverviewText()
    {
        return Messages.getString(PowerOptionsPanel.class, "OVERVIEW_TEXT");
    }

    @Override
    public ImageIcon getLargeIcon()
    {
        // The large icon is derived by scaling the cached small icon to 32, so only one image
        // resource is needed.
        return ComponentUtils.scaleIcon(getIcon(), 32);
    }

    @Override
    public ImageIcon getIcon()
    {
        // The cache is keyed by the icon URL string; the result is cast straight to ImageIcon, so
        // the entry under that key must be one.
        IconCache cache = IconCache.getInstance();
        URL url = PowerOptionsPanel.iconUrl;
        String system = url.toString();
        Object obj = cache.request(system);
        Object object = obj;
        return (ImageIcon) object;
    }

    @Override
    public String getTitle()
    {
        return Messages.getString(PowerOptionsPanel.class, "TITLE");
    }

    @Override
    public Component asComponent()
    {
        return this;
    }

    @Override
    public synchronized int countItems(String path)
    {
        // A fresh list is built on every call, replacing whatever list an earlier call left in the
        // field.
        componentList = new Vector(0);

        // Gathers this panel's components into the list, then registers that list under path; the
        // count returned is its size after collection.
        ComponentUtils.collectComponents(this, componentList, null);
        ComponentListUtils.register(componentList, path);

        return componentList.size();
    }

    @Override
    public synchronized void releaseItems(String path)
    {
        // Undoes countItems for the same path, then drops the list so the field stays null until
        // countItems runs again.
        ComponentListUtils.unregister(componentList, path);
        componentList.removeAllElements();
        componentList = null;
    }

    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    public boolean validateInput()
    {
        // The background goes back to the look-and-feel default first, so a pink mark from an
        // earlier failed check clears once the value passes.
        Color color = UIManager.getDefaults().getColor("TextField.background");
        textFieldCancelSeconds_I18N.setBackground(color);

        boolean result = validator.accept(textFieldCancelSeconds_I18N);

        if (!result)
        {
            // Opaque is forced on so the pink background actually paints and marks the rejected
            // field.
            textFieldCancelSeconds_I18N.setOpaque(true);
            textFieldCancelSeconds_I18N.setBackground(Color.PINK);
        }

        return result;
    }

    @Override
    public void onStart(AppWindow editorOwner, String path)
    {
    }

    @Override
    public void onStop(AppWindow editorOwner, String path)
    {
    }

    @Override
    public void activate()
    {
        // The first activation builds the widgets; later activations do nothing because of the
        // initialized guard.
        this.initialize();
    }

    @Override
    public void deactivate()
    {
        ;
    }

    @Override
    public void onReset()
    {
        ;
    }

    @Override
    public void onDispose()
    {
        ;
    }

    public static String getStandbyCommand(String path, Settings set, String def)
    {
        String param = null;

        try
        {
            // Any exception from the read, including a failed cast when the stored value is not a
            // String, is printed and replaced by def, so callers get either the value from set.get
            // or def.
            param = (String) set.get(path + ":textFieldStandby.text", String.class, def);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            param = def;
        }

        return param;
    }

    public static void setStandbyCommand(String path, Settings set, String param)
    {
        try
        {
            // Failures are printed and swallowed, so the caller cannot tell whether the write
            // happened.
            set.put(path + ":textFieldStandby.text", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean getStandbyExit(String path, Settings set, boolean def)
    {
        boolean param = false;

        try
        {
            // Same fallback as getStandbyCommand: any error while reading the flag yields def.
            param = set.getBoolean(path + ":checkBoxStandby.selected", def);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            param = def;
        }

        return param;
    }

    public static void setStandbyExit(String path, Settings set, boolean param)
    {
        try
        {
            // Errors are printed and ignored, leaving the previous flag in place if the write
            // failed.
            set.putBoolean(path + ":checkBoxStandby.selected", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getLogOffCommand(String path, Settings set, String def)
    {
        String param = null;

        try
        {
            // Reads the key that writePowerCommands fills with the platform log-off command;
            // errors fall back to def.
            param = (String) set.get(path + ":textFieldLogOff.text", String.class, def);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            param = def;
        }

        return param;
    }

    public static void setLogOffCommand(String path, Settings set, String param)
    {
        try
        {
            // Same key as getLogOffCommand; errors are printed and not rethrown.
            set.put(path + ":textFieldLogOff.text", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getRebootCommand(String path, Settings set, String def)
    {
        String param = null;

        try
        {
            // Errors while reading or casting fall back to def, as in the other command getters.
            param = (String) set.get(path + ":textFieldReboot.text", String.class, def);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            param = def;
        }

        return param;
    }

    public static void setRebootCommand(String path, Settings set, String param)
    {
        try
        {
            // Writes the reboot entry; a failure is printed and swallowed.
            set.put(path + ":textFieldReboot.text", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getShutdownCommand(String path, Settings set, String def)
    {
        String param = null;

        try
        {
            // Reads the shutdown entry with the same def fallback on any exception.
            param = (String) set.get(path + ":textFieldShutdown.text", String.class, def);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            param = def;
        }

        return param;
    }

    public static void setShutdownCommand(String path, Settings set, String param)
    {
        try
        {
            // Writes the shutdown entry; a failure is printed and swallowed.
            set.put(path + ":textFieldShutdown.text", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static int getCancelSeconds(String path, Settings set, int def)
    {
        // The -1 start is always overwritten: the try assigns the int from getInt and the catch
        // assigns def.
        int param = -1;

        try
        {
            // Reads with getInt on the same key the seconds field uses for its text; any exception
            // yields def.
            param = set.getInt(path + ":textFieldCancelSeconds.text", def);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            param = def;
        }

        return param;
    }

    public static void setCancelSeconds(String path, Settings set, int param)
    {
        try
        {
            // Passes the int itself to put, whereas writePowerCommands stores the same key as a
            // decimal string.
            set.put(path + ":textFieldCancelSeconds.text", param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initComponents()
    {
        // Every widget is created before any layout is set, so the add calls below never meet a
        // null component.
        autoOffPanel = new javax.swing.JPanel();
        labelStandby_I18N = new javax.swing.JLabel();
        textFieldStandby_I18N = new javax.swing.JTextField();
        checkBoxStandby_I18N = new javax.swing.JCheckBox();
        labelLogOff_I18N = new javax.swing.JLabel();
        textFieldLogOff_I18N = new javax.swing.JTextField();
        labelReboot_I18N = new javax.swing.JLabel();
        textFieldReboot_I18N = new javax.swing.JTextField();
        labelShutdown_I18N = new javax.swing.JLabel();
        textFieldShutdown_I18N = new javax.swing.JTextField();
        labelNotice_I18N = new javax.swing.JLabel();
        javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
        labelCancelSeconds_I18N = new javax.swing.JLabel();
        textFieldCancelSeconds_I18N = new javax.swing.JTextField();
        labelCancelSecondsUnits_I18N = new javax.swing.JLabel();

        setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
        // Outer table with one stretching column; the first row has zero height, so autoOffPanel
        // in the second row sits at the top.
        setLayout(new info.clearthought.layout.TableLayout(new double[][] {
            {TableLayout.FILL},
            {0.0, TableLayout.PREFERRED}
        }));
        ((info.clearthought.layout.TableLayout)getLayout()).setHGap(10);
        ((info.clearthought.layout.TableLayout)getLayout()).setVGap(5);
        autoOffPanel.setBorder(new javax.swing.border.TitledBorder(null, "Status Bar Auto-off", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
        // Three columns (label, stretching field, preferred-width extra) and six rows: one per
        // command, a notice row and the seconds row.
        autoOffPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
        }));
        ((info.clearthought.layout.TableLayout)autoOffPanel.getLayout()).setHGap(5);
        ((info.clearthought.layout.TableLayout)autoOffPanel.getLayout()).setVGap(5);
        labelStandby_I18N.setText("Standby Command");
        autoOffPanel.add(labelStandby_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
        textFieldStandby_I18N.setToolTipText("System command to execute if the application is configured for standby mode");
        // TableLayoutConstraints take first column, first row, last column, last row and two
        // alignments; the standby field keeps to column 1 so the Exit box fits in column 2.
        autoOffPanel.add(textFieldStandby_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
        checkBoxStandby_I18N.setText("Exit");
        checkBoxStandby_I18N.setToolTipText("Exit the program before the computer goes to standby mode?");
        autoOffPanel.add(checkBoxStandby_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
        labelLogOff_I18N.setText("Log Off Command");
        autoOffPanel.add(labelLogOff_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
        textFieldLogOff_I18N.setToolTipText("System command to execute if the application is configured to log off");
        // The remaining command fields span columns 1 to 2 because they have no checkbox beside
        // them.
        autoOffPanel.add(textFieldLogOff_I18N, new TableLayoutConstraints(1, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));
        labelReboot_I18N.setText("Reboot Command");
        autoOffPanel.add(labelReboot_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
        textFieldReboot_I18N.setToolTipText("System command to execute if the application is configured for reboot");
        autoOffPanel.add(textFieldReboot_I18N, new TableLayoutConstraints(1, 2, 2, 2, TableLayout.FULL, TableLayout.FULL));
        labelShutdown_I18N.setText("Shutdown Command");
        autoOffPanel.add(labelShutdown_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));
        textFieldShutdown_I18N.setToolTipText("System command to execute if the application is configured to shutdown");
        autoOffPanel.add(textFieldShutdown_I18N, new TableLayoutConstraints(1, 3, 2, 3, TableLayout.FULL, TableLayout.FULL));
        labelNotice_I18N.setText("<html><b>Notice:</b> Commands may require administrator permissions</html>");
        // The notice sits under the fields in row 4, leaving the label column empty.
        autoOffPanel.add(labelNotice_I18N, new TableLayoutConstraints(1, 4, 2, 4, TableLayout.FULL, TableLayout.FULL));
        // A top padding of 10 separates the seconds row from the notice above it.
        jPanel1.setBorder(new javax.swing.border.EmptyBorder(10, 0, 0, 0));
        jPanel1.setLayout(new info.clearthought.layout.TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
            {TableLayout.PREFERRED}
        }));
        ((info.clearthought.layout.TableLayout)jPanel1.getLayout()).setHGap(5);
        labelCancelSeconds_I18N.setText("Allow auto-off be cancelled within");
        jPanel1.add(labelCancelSeconds_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
        textFieldCancelSeconds_I18N.setToolTipText("Time in seconds the event dispatch thread must have been blocked");
        textFieldCancelSeconds_I18N.setColumns(4);
        // The value 30 shows until restoreState loads a stored one; four columns size the field
        // for a short number.
        textFieldCancelSeconds_I18N.setText("30");
        jPanel1.add(textFieldCancelSeconds_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
        labelCancelSecondsUnits_I18N.setText("seconds");
        jPanel1.add(labelCancelSecondsUnits_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
        // The seconds row spans all three columns of autoOffPanel's table.
        autoOffPanel.add(jPanel1, new TableLayoutConstraints(0, 5, 2, 5, TableLayout.FULL, TableLayout.FULL));
        add(autoOffPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

    }

    /**
     * These widgets are created only in initComponents, so they stay null until initialize or
     * design-time construction has run.
     */
    private javax.swing.JPanel autoOffPanel;
    private javax.swing.JLabel labelCancelSeconds_I18N;
    private javax.swing.JLabel labelCancelSecondsUnits_I18N;
    private javax.swing.JLabel labelLogOff_I18N;
    private javax.swing.JLabel labelNotice_I18N;
    private javax.swing.JLabel labelReboot_I18N;
    private javax.swing.JLabel labelShutdown_I18N;
    private javax.swing.JLabel labelStandby_I18N;
    private javax.swing.JCheckBox checkBoxStandby_I18N;
    private javax.swing.JTextField textFieldCancelSeconds_I18N;
    private javax.swing.JTextField textFieldLogOff_I18N;
    private javax.swing.JTextField textFieldReboot_I18N;
    private javax.swing.JTextField textFieldShutdown_I18N;
    private javax.swing.JTextField textFieldStandby_I18N;
}
