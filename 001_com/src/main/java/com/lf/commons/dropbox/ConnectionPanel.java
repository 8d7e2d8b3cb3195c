/*
 * Edits one VFS connection in two linked forms: separate host, port, path, user and password
 * fields, and a single URI field. loadConnection fills the detail fields from a VfsConnection and
 * then calls refreshUri, which copies the field values into the connection's settings and shows
 * the URL that results. parseUri goes the other way: it splits a typed URI back into the detail
 * fields and the connection's protocol. Document listeners are attached to both sides in the
 * constructor. The initialized flag is false while code itself rewrites the fields and true
 * otherwise. setReadOnly enables or disables the fields based on whether the current protocol has
 * a default port.
 */
package com.lf.commons.dropbox;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.ConnectionUtils;
import com.lf.commons.vfs.VfsConnection;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs2.FileSystemOptions;

@SuppressWarnings("serial")
public class ConnectionPanel extends JPanel implements ConnectionPanel2, ConfigListener {
    /**
     * Connection being edited; null until loadConnection runs. refreshUri, applyParameters and
     * setReadOnly check for null before using it.
     */
    protected VfsConnection connectionInfo = null;
    /**
     * Cleared at the start of loadConnection and parseUri and set again once their field writes
     * finish, so any document events raised by those writes happen while it is false.
     */
    protected boolean initialized = false;
    /**
     * Dialog passed to loadConnection; it supplies the OK button and is told the protocol whenever
     * parseUri reads one from a URI.
     */
    protected ConnectionDialog listener = null;

    public ConnectionPanel() {
        initComponents();

        // In a GUI builder, the panel stops after building its components, so no localization or
        // listeners are installed.
        if (Beans.isDesignTime()) {
            return;
        }

        Messages.localize(this, ConnectionPanel.class);

        BorderHelper.setTitle(serverPanel, Messages.getString(getClass(), "BORDER_SERVER"));
        BorderHelper.setTitle(authPanel, Messages.getString(getClass(), "BORDER_AUTH"));
        BorderHelper.setTitle(uriPanel, Messages.getString(getClass(), "BORDER_URI"));
        // Both titled panels are passed together so their columns can be aligned as a group.
        ComponentUtils.alignColumns(new Component[]{serverPanel, authPanel});

        // The port field starts disabled and the default-port hint starts hidden; setReadOnly
        // decides both once a connection's protocol is known.
        ComponentUtils.setEnabledRecursive(textFieldPort_I18N, false);
        defaultPortLabel.setVisible(false);

        ComponentUtils.installEditSupport((JTextComponent) textFieldHost_I18N);
        ComponentUtils.installEditSupport((JTextComponent) textFieldPort_I18N);
        ComponentUtils.installEditSupport((JTextComponent) textFieldPath_I18N);
        ComponentUtils.installEditSupport((JTextComponent) textFieldUser_I18N);
        ComponentUtils.installEditSupport((JTextComponent) textFieldPassword_I18N);
        ComponentUtils.installEditSupport((JTextComponent) textFieldURI_I18N);

        // One handler instance is shared by all five detail fields, while the URI field gets its
        // own handler, so edits on each side are routed separately.
        final HostFieldListener hostFieldHandler = new HostFieldListener(this);
        textFieldHost_I18N.getDocument().addDocumentListener(hostFieldHandler);
        textFieldPort_I18N.getDocument().addDocumentListener(hostFieldHandler);
        textFieldPath_I18N.getDocument().addDocumentListener(hostFieldHandler);
        textFieldUser_I18N.getDocument().addDocumentListener(hostFieldHandler);
        textFieldPassword_I18N.getDocument().addDocumentListener(hostFieldHandler);

        final UriFieldListener2 uriFieldHandler = new UriFieldListener2(this);
        textFieldURI_I18N.getDocument().addDocumentListener(uriFieldHandler);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void loadConnection(VfsConnection vfs, ConnectionDialog listener) {
        // The flag is cleared before any setText call, so the document events these writes fire
        // occur while initialized is false.
        this.listener = listener;
        initialized = false;
        connectionInfo = vfs;

        // The protocol's default port is used as the fallback for getPort. Example: no stored port
        // and a protocol whose default is -1 gives -1, which is shown as an empty field.
        final int port = ConnectionUtils.getDefaultPort(connectionInfo.getProtocol(""));
        textFieldHost_I18N.setText(connectionInfo.getHost(""));
        textFieldPort_I18N.setText(connectionInfo.getPort(port) == -1 ? "" : String.valueOf(connectionInfo.getPort(port)));
        textFieldPath_I18N.setText(connectionInfo.getPath(""));
        textFieldUser_I18N.setText(connectionInfo.getUser(""));
        textFieldPassword_I18N.setText(connectionInfo.getUserPassword(""));
        checkBoxSave_I18N.setSelected(connectionInfo.isSavePassword(true));

        initialized = true;

        // refreshUri runs only after the flag is true again. It first writes the freshly loaded
        // field values back into the connection's settings and then shows the URL built from them.
        refreshUri();

        // Binds the dialog's OK button as the default button for the password field.
        ComponentUtils.bindDefaultButton(textFieldPassword_I18N, listener.getOkButton());
    }

    @Override
    public Settings getParams() {
        final Settings result = new Settings();

        // An empty or non-numeric port text makes parseInt throw, and the exception is swallowed.
        // So "" or "80a" stores -1, while "8080" stores 8080.
        int port = -1;
        try {
            port = Integer.parseInt(textFieldPort_I18N.getText());
        } catch (final Exception ex) {
        }
        result.put("PARAM_HOST", textFieldHost_I18N.getText());
        result.put("PARAM_PORT", port);
        result.put("PARAM_PATH", textFieldPath_I18N.getText());
        result.put("PARAM_USER", textFieldUser_I18N.getText());
        // getPassword returns a char array, which is turned into a String for the settings map.
        result.put("PARAM_USER_PWD", new String(textFieldPassword_I18N.getPassword()));
        result.putBoolean("PARAM_SAVE_PWD", checkBoxSave_I18N.isSelected());

        return result;
    }

    @Override
    public FileSystemOptions buildOptions(String secretKey) {
        // Only the connection's protocol and the given key decide the options; the values in the
        // form fields are not used here.
        return VfsConnection.createOptions(connectionInfo.getProtocol(""), secretKey);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Every control in the content panel follows the read-only flag first. The
        // protocol-specific rules below apply only when editing is allowed and a connection is
        // loaded.
        ComponentUtils.setEnabledRecursive(contentPanel, !readOnly);

        if (connectionInfo != null && !readOnly) {
            // A default port of -1 is taken to mean the protocol uses no port. In that case the
            // port, user and password fields are disabled and emptied, and the save checkbox is
            // forced back to selected. Example: a default of 21 shows the label "<DEFAULT_PORT
            // text> 21" and keeps all of these fields editable.
            final int port = ConnectionUtils.getDefaultPort(connectionInfo.getProtocol(""));
            defaultPortLabel.setVisible(port != -1);
            // The text is set even when the port is -1, but the label is hidden in that case.
            defaultPortLabel.setText(Messages.getString(getClass(), "DEFAULT_PORT") + ' ' + port);

            textFieldPort_I18N.setEnabled(port != -1);
            textFieldPort_I18N.setEditable(port != -1);
            if (!textFieldPort_I18N.isEnabled()) {
                textFieldPort_I18N.setText("");
            }

            textFieldUser_I18N.setEnabled(port != -1);
            textFieldUser_I18N.setEditable(port != -1);
            if (!textFieldUser_I18N.isEnabled()) {
                textFieldUser_I18N.setText("");
            }

            textFieldPassword_I18N.setEnabled(port != -1);
            textFieldPassword_I18N.setEditable(port != -1);
            if (!textFieldPassword_I18N.isEnabled()) {
                textFieldPassword_I18N.setText("");
            }

            checkBoxSave_I18N.setEnabled(port != -1);
            if (!checkBoxSave_I18N.isEnabled()) {
                checkBoxSave_I18N.setSelected(true);
            }
        }
    }

    /**
     * This panel keeps nothing across config save and restore, and it ignores the before and after
     * config events, so these four hooks are empty.
     */
    @Override
    public void saveState(String oldSecretKey, Settings settings) {
    }

    @Override
    public void restoreState(String secretKey, Settings settings) {
    }

    @Override
    public void beforeAction(ConfigEvent event, String secretKey) {
    }

    @Override
    public void afterAction(ConfigEvent event, String secretKey) {
    }

    final void refreshUri() {
        // The field values must reach the connection's settings first, otherwise
        // getUrlWithoutPassword would build the URL from stale data.
        applyParameters();

        // Resetting to the look-and-feel default background clears any pink error marking left by
        // an earlier call.
        final Color bg = UIManager.getDefaults().getColor("TextField.background");
        textFieldURI_I18N.setBackground(bg);

        if (connectionInfo != null) {
            final String uri = connectionInfo.getUrlWithoutPassword();
            if (uri != null) {
                textFieldURI_I18N.setText(uri);
                return;
            }
        }
        // When there is no connection or no URL can be built, the URI field is emptied and turned
        // opaque pink so the background colour actually paints.
        textFieldURI_I18N.setText(null);
        textFieldURI_I18N.setOpaque(true);
        textFieldURI_I18N.setBackground(Color.PINK);
    }

    final void parseUri() {
        final Color bg = UIManager.getDefaults().getColor("TextField.background");
        textFieldURI_I18N.setBackground(bg);

        ConnectionUri uri = null;
        // Any parse failure is swallowed and leaves uri null, which is treated the same as invalid
        // input below.
        try {
            uri = new ConnectionUri(textFieldURI_I18N.getText());
        } catch (final Exception ex) {
        }

        // A URI that parses but prints as blank, for example from whitespace-only text, counts as
        // no URI.
        if (uri != null && uri.toString().trim().length() == 0) {
            uri = null;
        }

        // The flag stays false for every field write in both branches and is set true only at the
        // end.
        initialized = false;
        if (uri != null) {
            textFieldHost_I18N.setText(uri.getHost());
            textFieldPort_I18N.setText(uri.getPort() == -1 ? "" : String.valueOf(uri.getPort()));
            textFieldPath_I18N.setText(uri.getPath());

            // Only the part before the first ':' of the user info fills the user field, and the
            // password field is left unchanged. Example: "bob:pw" splits into ["bob","pw"] and
            // sets the user field to "bob". No user info sets it to "".
            final String authority = uri.getUserInfo();
            final String[] values = authority != null ? authority.split(":") : null;
            textFieldUser_I18N.setText(values != null && values.length >= 1 ? values[0] : "");

            // The parsed protocol is stored on the connection directly, and the dialog, when
            // present, is asked to select the same protocol.
            connectionInfo.setProtocol(uri.getProtocol());
            if (listener != null) {
                listener.selectProtocol(uri.getProtocol());
            }

        } else {
            // Invalid input resets every detail field, selects the save checkbox again and marks
            // the URI field pink.
            textFieldHost_I18N.setText("");
            textFieldPort_I18N.setText("");
            textFieldPath_I18N.setText("");
            textFieldUser_I18N.setText("");
            textFieldPassword_I18N.setText("");

            checkBoxSave_I18N.setSelected(true);

            textFieldURI_I18N.setOpaque(true);
            textFieldURI_I18N.setBackground(Color.PINK);
        }
        initialized = true;
    }

    private void applyParameters() {
        // Field values are copied into the connection's own Settings only when a connection exists
        // and it is not read-only. Otherwise the settings are left untouched.
        if (connectionInfo != null && !connectionInfo.isReadOnly(false)) {
            final Settings settings = connectionInfo.getSettings();
            ConfigUtils.copy(getParams(), settings);
        }
    }

    @Override
    public FocusRequester getPasswordHandler() {
        // Each call wraps the password field in a new FocusRequester.
        return new FocusRequester(textFieldPassword_I18N);
    }

    /**
     * Builds three stacked sections (server, authentication and URI) inside contentPanel. The
     * literal texts set here are what a design-time view shows; at runtime the constructor
     * localizes the panel and retitles the three borders.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        serverPanel = new JPanel();
        labelHost_I18N = new JLabel();
        textFieldHost_I18N = new JTextField();
        labelPort_I18N = new JLabel();
        portPanel = new JPanel();
        textFieldPort_I18N = new JTextField();
        defaultPortLabel = new JLabel();
        labelPath_I18N = new JLabel();
        textFieldPath_I18N = new JTextField();
        authPanel = new JPanel();
        labelUser_I18N = new JLabel();
        textFieldUser_I18N = new JTextField();
        labelPassword_I18N = new JLabel();
        textFieldPassword_I18N = new JPasswordField();
        checkBoxSave_I18N = new JCheckBox();
        uriPanel = new JPanel();
        textFieldURI_I18N = new JTextField();

        //======== this ========
        setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            // One column that fills the width and three rows at preferred height, one per section,
            // with 10 pixels between rows.
            contentPanel.setLayout(new TableLayout(new double[][] { {TableLayout.FILL
            }, { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED
                }
            }));
            ((TableLayout)contentPanel.getLayout()).setVGap(10);

            //======== serverPanel ========
            {
                serverPanel.setBorder(new TitledBorder(null, "Server", TitledBorder.LEADING, TitledBorder.TOP));
                // Labels take their preferred width in the first column, and the input fields fill
                // the rest of the width.
                serverPanel.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED, TableLayout.FILL
                    }, { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED
                    }
                }));
                ((TableLayout)serverPanel.getLayout()).setHGap(5);
                ((TableLayout)serverPanel.getLayout()).setVGap(5);

                //---- labelHost_I18N ----
                labelHost_I18N.setText("Host:");
                serverPanel.add(labelHost_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldHost_I18N ----
                textFieldHost_I18N.setToolTipText("Please enter a computer name or IP address for the server");
                serverPanel.add(textFieldHost_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPort_I18N ----
                labelPort_I18N.setText("Port:");
                serverPanel.add(labelPort_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //======== portPanel ========
                {
                    portPanel.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED, TableLayout.FILL
                        }, { TableLayout.PREFERRED
                        }
                    }));
                    ((TableLayout)portPanel.getLayout()).setHGap(5);
                    ((TableLayout)portPanel.getLayout()).setVGap(5);

                    //---- textFieldPort_I18N ----
                    textFieldPort_I18N.setToolTipText("Here you can specify the network port the service uses");
                    // Five columns give the port field a narrow preferred width, so the
                    // default-port hint fits beside it.
                    textFieldPort_I18N.setColumns(5);
                    portPanel.add(textFieldPort_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                    //---- defaultPortLabel ----
                    defaultPortLabel.setText("Default: 1234");
                    portPanel.add(defaultPortLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
                }
                serverPanel.add(portPanel, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPath_I18N ----
                labelPath_I18N.setText("Path:");
                serverPanel.add(labelPath_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldPath_I18N ----
                textFieldPath_I18N.setToolTipText("Please enter the path to be accessed on the server");
                serverPanel.add(textFieldPath_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            contentPanel.add(serverPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== authPanel ========
            {
                authPanel.setBorder(new TitledBorder(null, "Authentication", TitledBorder.LEADING, TitledBorder.TOP));
                // The columns are the label, a 200-pixel input field, and a filling column that
                // holds the save checkbox on the password row.
                authPanel.setLayout(new TableLayout(new double[][] { {TableLayout.PREFERRED, 200, TableLayout.FILL
                    }, { TableLayout.PREFERRED, TableLayout.PREFERRED
                    }
                }));
                ((TableLayout)authPanel.getLayout()).setHGap(5);
                ((TableLayout)authPanel.getLayout()).setVGap(5);

                //---- labelUser_I18N ----
                labelUser_I18N.setText("User:");
                authPanel.add(labelUser_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldUser_I18N ----
                textFieldUser_I18N.setToolTipText("Here you can enter the username to login");
                authPanel.add(textFieldUser_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- labelPassword_I18N ----
                labelPassword_I18N.setText("Password:");
                authPanel.add(labelPassword_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- textFieldPassword_I18N ----
                textFieldPassword_I18N.setToolTipText("Please enter the password for the user to login");
                authPanel.add(textFieldPassword_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

                //---- checkBoxSave_I18N ----
                checkBoxSave_I18N.setText("Save password");
                checkBoxSave_I18N.setToolTipText("The password may be stored permanently");
                // Starts selected, matching the true fallback used by loadConnection and the
                // resets in setReadOnly and parseUri.
                checkBoxSave_I18N.setSelected(true);
                authPanel.add(checkBoxSave_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
            }
            contentPanel.add(authPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //======== uriPanel ========
            {
                uriPanel.setBorder(new TitledBorder("URI"));
                uriPanel.setLayout(new TableLayout(new double[][] { {TableLayout.FILL
                    }, { TableLayout.PREFERRED
                    }
                }));
                ((TableLayout)uriPanel.getLayout()).setHGap(5);
                ((TableLayout)uriPanel.getLayout()).setVGap(10);

                //---- textFieldURI_I18N ----
                textFieldURI_I18N.setToolTipText("Here you can enter a valid address to access remote file systems");
                uriPanel.add(textFieldURI_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            contentPanel.add(uriPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        // Placing the content at NORTH keeps it at preferred height when the panel is taller.
        add(contentPanel, BorderLayout.NORTH);
    }

    private JPanel contentPanel;
    private JPanel serverPanel;
    private JLabel labelHost_I18N;
    private JTextField textFieldHost_I18N;
    private JLabel labelPort_I18N;
    private JPanel portPanel;
    private JTextField textFieldPort_I18N;
    private JLabel defaultPortLabel;
    private JLabel labelPath_I18N;
    private JTextField textFieldPath_I18N;
    private JPanel authPanel;
    private JLabel labelUser_I18N;
    private JTextField textFieldUser_I18N;
    private JLabel labelPassword_I18N;
    private JPasswordField textFieldPassword_I18N;
    private JCheckBox checkBoxSave_I18N;
    private JPanel uriPanel;
    /**
     * Unlike the other components this field is package-private, so other classes in this package
     * can reach it directly.
     */
    JTextField textFieldURI_I18N;
}
