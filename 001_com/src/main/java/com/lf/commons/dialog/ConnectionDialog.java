/*
 * A Swing dialog for editing a list of VFS connections. The left side holds the connection list
 * and its toolbar; the right side shows the name and protocol fields, a Server tab with a
 * protocol-specific panel, and an Expert tab with retry, keep-alive, display and encoding
 * settings. setConnections loads duplicates of the caller's connections into the working vector.
 * Each list selection change runs valueChanged, which first writes the previous connection's edits
 * back through saveToConnection, then sets currentConnection and calls refreshSelection to load
 * the new one into a cached panel and the expert controls. Button clicks are passed to
 * DialogActionHandler on the event queue, while item and document events recompute enabled states.
 * Every runtime constructor must call buildUi before applyContext, because applyContext wires
 * listeners onto the components that buildUi creates.
 */
package com.lf.commons.dialog;

import com.jgoodies.forms.factories.Borders;
import com.lf.commons.core.Messages;
import com.lf.commons.dropbox.ConnectionPanel;
import com.lf.commons.dropbox.ConnectionPanel2;
import com.lf.commons.dropbox.DropboxPanel;
import com.lf.commons.dropbox.FtpConfigPanel;
import com.lf.commons.dropbox.SftpConfigPanel;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.i18n.BorderHelper;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.FocusRequester;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.ConnectionUtils;
import com.lf.commons.vfs.VfsConnection;
import com.lf.vfslib.ProviderKey;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.vfs2.FileSystemOptions;

/**
 * One instance acts as the config listener, action listener, item listener, document listener and
 * list selection listener for all of its own components. Each callback tells components apart by
 * comparing the event source against the fields.
 */
public class ConnectionDialog extends JDialog implements ConfigListener, ActionListener, ItemListener,
			DocumentListener, ListSelectionListener
{
	/**
	 * The resource paths start with '/', so they are resolved from the classpath root rather than
	 * relative to the package. clientNetworkIcon becomes the window icon in applyContext through
	 * IconCache.
	 */
	public static URL clientNetworkIcon = DatabaseConnectionDialog.class.getResource("/com/lf/commons/resource/client_network_16.png");
	public static URL plugIcon = DatabaseConnectionDialog.class.getResource("/com/lf/commons/resource/plug_16.png");

	/**
	 * Mode values returned by getMode; setVisible(true) resets mode to MODE_CLONE every time the
	 * dialog is shown.
	 */
	public static final int MODE_NEW=1;
	public static final int MODE_EDIT=2;
	public static final int MODE_CLONE=3;
	
	/**
	 * Protocol panel currently installed in the Server tab. It is set only by refreshSelection and
	 * is null unless exactly one connection is selected.
	 */
	protected ConnectionPanel2 currentPanel=null;
	/**
	 * Connection whose edits are being tracked. saveToConnection writes the form into it, and
	 * valueChanged saves it before replacing it with the newly selected connection.
	 */
	protected VfsConnection currentConnection=null;
	/**
	 * Maps a protocol key to its panel; panelFor fills it lazily. A single panel instance per
	 * protocol is reused for every connection of that protocol and is reloaded through
	 * loadConnection each time.
	 */
	protected Hashtable panelCache=null;
	/**
	 * Working copies being edited. setConnections replaces this vector with duplicates, and
	 * getConnections hands out this same vector.
	 */
	protected Vector connections=null;
	/**
	 * Enables the help button when non-null (see setCurrentName).
	 */
	protected String currentName=null;
	protected int mode=MODE_CLONE;
	
	/**
	 * The Check and Browse buttons stay disabled while this is null.
	 */
	protected CaptureSource connectionListener=null;
	/**
	 * Set by selectProtocol so that the item event caused by a programmatic combo selection does
	 * not rewrite the connection's settings. itemStateChanged and refreshSelection clear it again.
	 */
	protected boolean suppressProtocolEvent=false;
	/**
	 * Held only while the dialog is visible. setVisible attaches it on show and detaches it on
	 * hide, so at most one is attached.
	 */
	protected HierarchyBoundsListener hierarchyListener=null;
	/**
	 * Empty prompt entry kept at index 0 of the protocol combo; it is selected whenever no single
	 * connection is selected.
	 */
	protected ComboItem defaultProtocol=null;
	protected ConnectionFileManager context=null;
	/**
	 * Password handler captured by captureSession; it is cleared when the dialog is hidden.
	 */
	protected FocusRequester sessionHandle=null;
	/**
	 * While non-null, updateButtonStates keeps Check and therefore Browse disabled.
	 */
	protected ProgressTask activeTester=null;
	
	/**
	 * Exists only for GUI builders. Outside design time it refuses construction, so runtime code
	 * must pass a ConnectionFileManager.
	 */
	public ConnectionDialog() throws InstantiationException
	{
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
		buildUi();
	}

	public ConnectionDialog(ConnectionFileManager context)
	{
		// The cast picks the JDialog(Dialog) constructor with no owner; a bare null would be
		// ambiguous between the Frame, Dialog and Window overloads.
		super((Dialog)null);
		// The layout is built before the design-time check so that builders still see all
		// components, while the context is required only at runtime.
		buildUi();
		if (Beans.isDesignTime())
			return;
		if (context==null)
			throw new NullPointerException();
		applyContext(context);
	}

	public ConnectionDialog(Frame parent, ConnectionFileManager context)
	{
		super(parent);
		// Modality is enabled only when there is an owner, so an ownerless dialog does not block.
		if (parent!=null)
			super.setModal(true);
		buildUi();
		if (Beans.isDesignTime())
			return;
		if (context==null)
			throw new NullPointerException();
		applyContext(context);
	}
	
	public ConnectionDialog(Dialog parent, ConnectionFileManager context)
	{
		super(parent);
		if (parent!=null)
			super.setModal(true);
		buildUi();
		if (Beans.isDesignTime())
			return;
		if (context==null)
			throw new NullPointerException();
		applyContext(context);
	}
	
	/**
	 * Wires behaviour onto the components from buildUi. It adds listeners on every call, so it
	 * must run exactly once per instance, which the constructors ensure.
	 */
	private void applyContext(ConnectionFileManager context)
	{
		this.context=context;

		Messages.localize(this,ConnectionDialog.class);
		// The titles are set by tab index: 0 is the Server tab and 1 the Expert tab, matching the
		// addTab order in buildUi.
		this.tabbedPane.setTitleAt(0,Messages.getString(getClass(),"TAB_SERVER"));
		this.tabbedPane.setTitleAt(1,Messages.getString(getClass(),"TAB_EXPERT"));
		BorderHelper.setTitle(this.panelVirtual_I18N,Messages.getString(getClass(),"BORDER_VIRTUAL"));
		BorderHelper.setTitle(this.miscPanel,Messages.getString(getClass(),"BORDER_MISC"));
		
		super.setTitle(Messages.getString(ConnectionDialog.class,"TITLE"));
		// The cast assumes IconCache returns an ImageIcon for this URL key.
		super.setIconImage(((ImageIcon)IconCache.getInstance().request(clientNetworkIcon.toString())).getImage());
		this.panelCache=new Hashtable(0);
		this.connections=new Vector(0);
		
		this.buttonAdd_I18N.addActionListener(this);
		this.buttonRemove_I18N.addActionListener(this);
		this.buttonClone_I18N.addActionListener(this);
		this.buttonUp_I18N.addActionListener(this);
		this.buttonDown_I18N.addActionListener(this);
		this.buttonCheck_I18N.addActionListener(this);
		this.buttonBrowse_I18N.addActionListener(this);
		this.buttonOK_I18N.addActionListener(this);
		this.buttonConnect_I18N.addActionListener(this);
		this.buttonCancel_I18N.addActionListener(this);
		this.helpButton.addActionListener(this);
		this.listConnections_I18N.setCellRenderer(new ConnectionListCellRenderer());
		this.listConnections_I18N.addListSelectionListener(this);
		// The numeric filter restricts typing, but the fields can still be empty. That is why
		// every parse of these fields is guarded and falls back to a default.
		ComponentUtils.installNumericFilter(this.textFieldMaxWait_I18N,false);
		ComponentUtils.installNumericFilter(this.textFieldKeepAlive_I18N,false);
		this.checkBoxMaxWait_I18N.addItemListener(this);
		this.checkBoxKeepAlive_I18N.addItemListener(this);
		this.textFieldMaxWait_I18N.getDocument().addDocumentListener(this);
		this.textFieldKeepAlive_I18N.getDocument().addDocumentListener(this);
		// Name and protocol stay disabled until a connection is selected; refreshSelection and
		// addConnection enable them.
		this.textFieldName_I18N.setEnabled(false);
		this.comboBoxProtocols_I18N.setEnabled(false);
		// The Expert tab stays empty until a connection is shown; refreshSelection puts
		// expertPanel back in the viewport.
		this.expertScrollPane.setViewportView(null);
		this.textFieldName_I18N.addFocusListener(new NameFocusListener(this));
		ComponentUtils.addTextChangeTask(this.textFieldName_I18N,new NameChangeCallback(this));
		ComponentUtils.installEditSupport(this.textFieldName_I18N);
		ComponentUtils.installEditSupport(this.textFieldMaxWait_I18N);
		ComponentUtils.installEditSupport(this.textFieldKeepAlive_I18N);
		this.toggleButtonSort_I18N.addItemListener(this);
		// Delete on the focused list reuses the Remove button's action command ("remove"), so
		// actionPerformed treats it exactly like a click on Remove.
		KeyStroke delete=KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0);
		this.listConnections_I18N.registerKeyboardAction(this,this.buttonRemove_I18N.getActionCommand(),delete,
							JComponent.WHEN_FOCUSED);
		
		// The maximum is set before the progress bar is detached from its parent, so the status
		// panel shows messages without a visible bar.
		ProgressIndicator indicator=this.statusPanel.getProgressIndicator();
		indicator.setMaximum(100);
		Container parent=indicator.getProgressBar().getParent();
		parent.remove(indicator.getProgressBar());

		// These four scheme ids are passed with the context to ComboBoxes.fillSchemes to populate
		// the protocol combo.
		String[] archivers={"sftp","ftp","smb","http"};
		ComboBoxes.fillSchemes(this.comboBoxProtocols_I18N,context,archivers);
		// The prompt item is inserted and selected before the item listener is added, so this
		// initial selection triggers no protocol handling.
		this.defaultProtocol=ComboItem.promptItem("");
		this.comboBoxProtocols_I18N.insertItemAt(this.defaultProtocol,0);
		this.comboBoxProtocols_I18N.setSelectedIndex(0);
		this.comboBoxProtocols_I18N.addItemListener(this);
		ComboBoxes.fillCharsets(this.comboBoxEncoding_I18N,"",true);
		
		// With the list still empty, these calls disable the selection-dependent buttons and clear
		// both tab viewports.
		updateFieldStates();
		updateButtonStates();
		refreshSelection();
	}

	/**
	 * Releases the references held by the cache and the working list when the dialog is finalized.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if (this.panelCache!=null)
			this.panelCache.clear();
		if (this.connections!=null)
			this.connections.removeAllElements();
	}
	
	/**
	 * Binds the given key anywhere in the focused window to this dialog's action handling. Window
	 * closing is switched to DO_NOTHING and routed to DialogWindowListener, so both paths go
	 * through the dialog's own logic instead of a plain dispose.
	 */
	public void registerEscapeKey(int key)
	{
		KeyStroke stroke=KeyStroke.getKeyStroke(key,0);
		super.getRootPane().registerKeyboardAction(this,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new DialogWindowListener(this));
	}
	
	/**
	 * Persists the dialog geometry, split pane and sort toggle under fixed keys ("this",
	 * "splitPane", "toggleButtonSort"). restoreState must read the same keys.
	 */
	@Override
	public void saveState(String modulePrefix,Settings settings)
	{
		ComponentParams.save(modulePrefix,settings,this,"this");
		ComponentParams.save(modulePrefix,settings,this.splitPane,"splitPane");
		ComponentParams.save(modulePrefix,settings,this.toggleButtonSort_I18N, "toggleButtonSort");
		updateButtonStates();
	}

	@Override
	public void restoreState(String modulePrefix,Settings settings)
	{
		// Mirrors saveState key by key. Restoring the sort toggle fires itemStateChanged, which
		// re-sorts the list when the toggle is on.
		ComponentParams.load(modulePrefix,settings,this,"this");
		ComponentParams.load(modulePrefix,settings,this.splitPane,"splitPane");
		ComponentParams.load(modulePrefix,settings,this.toggleButtonSort_I18N,"toggleButtonSort");
	}

	/**
	 * Required by ConfigListener; the dialog reacts to no config events beyond save and restore.
	 */
	@Override
	public void beforeAction(ConfigEvent event, String postfix)
	{
	}
	
	@Override
	public void afterAction(ConfigEvent event, String postfix)
	{
	}

	/**
	 * The help button is usable only while a non-null name is set.
	 */
	public void setCurrentName(String currentName)
	{
		this.currentName=currentName;
		this.helpButton.setEnabled(this.currentName!=null);
	}
	
	/**
	 * Each text field follows its checkbox, and the ping/resolve radios follow the keep-alive
	 * checkbox. An empty field is marked invalid whether or not it is enabled.
	 */
	protected void updateFieldStates()
	{
		boolean waitActive=this.checkBoxMaxWait_I18N.isSelected();
		this.textFieldMaxWait_I18N.setEnabled(waitActive);
		boolean keepAlive=this.checkBoxKeepAlive_I18N.isSelected();
		this.textFieldKeepAlive_I18N.setEnabled(keepAlive);
		this.radioButtonPing_I18N.setEnabled(keepAlive);
		this.radioButtonResolve_I18N.setEnabled(keepAlive);
		ComponentUtils.markInvalid(this.textFieldMaxWait_I18N,this.textFieldMaxWait_I18N.getText().length()==0);
		ComponentUtils.markInvalid(this.textFieldKeepAlive_I18N,this.textFieldKeepAlive_I18N.getText().length()==0);
	}
	
	/**
	 * Derives every button's enabled state from the two expert fields and the current list
	 * selection. Call it after any change to those inputs.
	 */
	protected void updateButtonStates()
	{
		// check OK button
		int max=-1;
		try
		{
			// Unparsable or empty text leaves max at -1. For example, "" gives -1 and "0" gives 0,
			// which both fail the >=1 test, while "30" passes.
			max=Integer.parseInt(this.textFieldMaxWait_I18N.getText());
		}
		catch (Exception exc)
		{
			// do nothing
		}
		boolean maxGood=(max>=1);
		int keepMax=-1;
		try
		{
			keepMax=Integer.parseInt(this.textFieldKeepAlive_I18N.getText());
		}
		catch (Exception exc)
		{
			// do nothing
		}
		boolean keepGood=(keepMax>=1);
		
		Object[] selected=this.listConnections_I18N.getSelectedValues();
		boolean autoSort=this.toggleButtonSort_I18N.isSelected();
		int count=this.connections.size();
		// getSelectedIndex returns the smallest selected index, or -1 when nothing is selected.
		// With 3 connections and index 2 selected, hasTop is true and hasBottom is false (2 < 2
		// fails).
		boolean hasTop=(this.listConnections_I18N.getSelectedIndex()>=1);
		boolean hasBottom=(this.listConnections_I18N.getSelectedIndex()<count-1);
		boolean hasTemplate=false;
		boolean everySupported=true;
		boolean everyComplete=true;
		// For an empty selection the loop does not run, so everySupported and everyComplete stay
		// true. Connect is still disabled in that case because it also needs at least one selected
		// connection.
		for (int j=0;j<selected.length;j++)
		{
			VfsConnection connection=(VfsConnection)selected[j];
			if (connection.isReadOnly(false))
				hasTemplate=true;
			if (!connection.isSupportedProtocol())
				everySupported=false;
			if (!connection.isComplete())
				everyComplete=false;
		}
		
		// configure buttons
		this.buttonAdd_I18N.setEnabled(true);
		// Removing is blocked when any selected connection reports read-only.
		this.buttonRemove_I18N.setEnabled((selected.length>=1)&&(!hasTemplate));
		this.buttonClone_I18N.setEnabled(selected.length==1);
		// Manual reordering makes sense only with exactly one selection and the alphabetical sort
		// switched off; otherwise refreshList would re-sort the list anyway.
		this.buttonUp_I18N.setEnabled((selected.length==1)&&(!autoSort)&&(hasTop));
		this.buttonDown_I18N.setEnabled((selected.length==1)&&(!autoSort)&&(hasBottom));
		// Check needs a single supported connection, a connection listener and no test in
		// progress; Browse simply mirrors Check.
		this.buttonCheck_I18N.setEnabled((selected.length==1)&&(everySupported)&&
							(this.connectionListener!=null)&&(this.activeTester==null));
		this.buttonBrowse_I18N.setEnabled(this.buttonCheck_I18N.isEnabled());

		String toolTip=Messages.getString(ConnectionDialog.class,"TOOLTIP_CHECK_OK");
		// The "not available" tooltips replace the default text only when the single selected
		// connection has an unsupported protocol.
		if ((selected.length==1)&&(!everySupported))
			toolTip=Messages.getString(ConnectionDialog.class,"TOOLTIP_CHECK_NOT_AVAILABLE");
		this.buttonCheck_I18N.setToolTipText(toolTip);
		String browseTip=Messages.getString(ConnectionDialog.class,"TOOLTIP_BROWSE_OK");
		if ((selected.length==1)&&(!everySupported))
			browseTip=Messages.getString(ConnectionDialog.class,"TOOLTIP_BROWSE_NOT_AVAILABLE");
		this.buttonBrowse_I18N.setToolTipText(browseTip);

		// OK depends only on both expert fields holding integers of at least 1, not on the
		// selection.
		this.buttonOK_I18N.setEnabled((keepGood)&&(maxGood));
		this.buttonConnect_I18N.setEnabled((selected.length>=1)&&(everySupported)&&(everyComplete));
	}
	
	/**
	 * Rebuilds both tabs for the current selection. The old panel is removed first, so a
	 * multi-selection or an empty selection leaves both tabs blank.
	 */
	protected synchronized void refreshSelection()
	{
		if (this.currentPanel!=null)
		{
			// clear current panel
			this.serverScrollPane.setViewportView(null);
			this.currentPanel=null;
		}
		this.expertScrollPane.setViewportView(null);

		ConnectionPanel2 panel=null;
		VfsConnection connection=null;
		Object[] selectedValues=this.listConnections_I18N.getSelectedValues();
		if (selectedValues.length==1)
		{
			connection=(VfsConnection)selectedValues[0];
			if (connection!=null)
				panel=panelFor(connection);
		}
		
		if (panel!=null)
		{
			// The panel is installed before loadConnection fills it, and currentPanel is set so
			// that saveToConnection can read it back later.
			this.serverScrollPane.setViewportView(panel.getComponent());
			this.currentPanel=panel;
			this.expertScrollPane.setViewportView(this.expertPanel);
			panel.loadConnection(connection,this);
			
			boolean readonly=connection.isReadOnly(true);
			boolean waitFor=connection.isExpertMaxWait(false);
			// 30 and 60 seconds are the fallbacks when the connection stores no value;
			// saveToConnection uses the same numbers when a field cannot be parsed.
			int maxWait=connection.getExpertMaxWaitSeconds(30);
			boolean keepAlive=connection.isExpertKeepAlive(false);
			int maxKeep=connection.getExpertKeepAliveSeconds(60);
			boolean ping=connection.isExpertKeepAlivePing(false);
			boolean resolve=connection.isExpertKeepAliveResolve(false);
			// When neither keep-alive mode is stored, ping is chosen so that one radio of the
			// group is always selected.
			if ((!ping)&&(!resolve))
				ping=true;
			boolean display=connection.isExpertDisplayBefore(false);
			String encoding=connection.getExpertEncoding("");
			
			this.checkBoxMaxWait_I18N.setSelected(waitFor);
			this.textFieldMaxWait_I18N.setText(String.valueOf(maxWait));
			this.checkBoxKeepAlive_I18N.setSelected(keepAlive);
			this.textFieldKeepAlive_I18N.setText(String.valueOf(maxKeep));
			// The two radios share a ButtonGroup, so if both flags are true the later call selects
			// resolve.
			this.radioButtonPing_I18N.setSelected(ping);
			this.radioButtonResolve_I18N.setSelected(resolve);
			this.checkBoxDisplay_I18N.setSelected(display);
			ComboBoxes.selectByValue(this.comboBoxEncoding_I18N,encoding);
			
			this.textFieldName_I18N.setEnabled(!readonly);
			this.comboBoxProtocols_I18N.setEnabled(!readonly);
			this.currentPanel.setReadOnly(readonly);
			// A read-only connection disables the whole expert panel. updateFieldStates runs only
			// for editable connections, because it would re-enable the fields according to their
			// checkboxes.
			ComponentUtils.setEnabledDeep(this.expertPanel,!readonly);
			if (!readonly)
				updateFieldStates();
			// Clears a flag that selectProtocol may have left set, for example when the protocol
			// already selected was chosen again and therefore no item event reset it.
			this.suppressProtocolEvent=false;
		}
		else
		{
			// Without a panel, the name and protocol fields are enabled only for a single
			// selection.
			this.textFieldName_I18N.setEnabled(selectedValues.length==1);
			this.comboBoxProtocols_I18N.setEnabled(selectedValues.length==1);
		}
		// The viewports were swapped, so the tabs are laid out again and repainted to show the new
		// contents.
		this.tabbedPane.doLayout();
		this.tabbedPane.repaint();
	}
	
	/**
	 * Returns the cached panel for the connection's protocol, creating it on first use. ftp and
	 * ftps use the same panel class but get separate cache entries because their keys differ.
	 * Dropbox uses ProviderKey.scheme, and any other key, including "" for no protocol, gets the
	 * generic ConnectionPanel. The result is never null.
	 */
	protected ConnectionPanel2 panelFor(VfsConnection connection)
	{
		String key = connection.getProtocol("");
		if (!this.panelCache.containsKey(key))
		{
			if (key.equals("ftp") || key.equals("ftps"))
				this.panelCache.put(key, new FtpConfigPanel());
			else if (key.equals("sftp"))
				this.panelCache.put(key, new SftpConfigPanel());
			else if (key.equals(ProviderKey.scheme))
				this.panelCache.put(key, new DropboxPanel());
			else
				this.panelCache.put(key, new ConnectionPanel());
		}
		return (ConnectionPanel2)this.panelCache.get(key);
	}
	
	/**
	 * Prepares state before super.setVisible. For a modal dialog that call blocks until the dialog
	 * is hidden, so everything must be set before it.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// The FocusRequester is created only when no session handle has been captured and
			// requests focus for OK.
			this.mode=MODE_CLONE;
			if (this.sessionHandle==null)
				new FocusRequester(this.buttonOK_I18N);
		}
		else
			this.sessionHandle=null;
		// An empty connection list shows the initial hint for 10000 ms.
		if ((visible)&&(this.connections.isEmpty()))
		{
			String message=Messages.getString(ConnectionDialog.class,"MESSAGE_INITIAL");
			this.statusPanel.showMessage(message,MessageLabel.INFO_ICON_URL,10000);
		}
		this.tabbedPane.setSelectedIndex(0);
		this.statusPanel.showMessage("",MessageLabel.INFO_ICON_URL);

		// The bounds listener is attached only on the first show after a hide and removed on hide,
		// so repeated shows never stack listeners.
		if ((visible)&&(this.hierarchyListener==null))
			this.hierarchyListener=ComponentUtils.attachBoundsListener(this.statusPanel,this);
		else if ((!visible)&&(this.hierarchyListener!=null))
		{
			ComponentUtils.detachBoundsListener(this,this.hierarchyListener);
			this.hierarchyListener=null;
		}
		super.setVisible(visible);
	}
	
	/**
	 * Adds a connection named from the NAME_INITIAL text, made unique against the existing names.
	 * It uses the protocol currently selected in the combo and a generated unique id. If
	 * createConnection returns null, nothing is added.
	 */
	protected void addConnection()
	{
		String name=Messages.getString(ConnectionDialog.class,"NAME_INITIAL");
		Hashtable namesMap=collectNames();
		if (namesMap.containsKey(name))
			name=com.lf.commons.lookup.LookupUtils.uniqueName(name,namesMap);
		namesMap.clear();

		String protocol=getSelectedProtocol();
		String address=VfsConnection.generateUniqueId(this.connections);
		VfsConnection connection=VfsConnection.createConnection(this.context,protocol,address);
		if (connection==null)
			return;
		connection.setName(name);
		connection.setReadOnly(false);
		this.connections.add(connection);
		// Selecting the new entry after refreshList fires valueChanged, which saves the previous
		// connection and loads this one before the name field gets focus.
		refreshList();
		this.listConnections_I18N.setSelectedValue(connection,true);
		this.textFieldName_I18N.setEnabled(true);
		this.comboBoxProtocols_I18N.setEnabled(true);
		this.textFieldName_I18N.selectAll();
		new FocusRequester(this.textFieldName_I18N);
	}
	
	/**
	 * Builds a name-to-name Hashtable used as a set for the uniqueness checks in addConnection and
	 * cloneSelected.
	 */
	protected Hashtable collectNames()
	{
		Hashtable result=new Hashtable(0);
		for (Iterator it=this.connections.iterator();it.hasNext();)
		{
			VfsConnection connection=(VfsConnection)it.next();
			String name=connection.getName(null);
			result.put(name,name);
		}
		return result;
	}
		
	/**
	 * When sorting is on, the working vector itself is sorted in place, so the sorted order also
	 * becomes the order getConnections returns. setListData replaces the model and clears the
	 * selection.
	 */
	protected void refreshList()
	{
		this.listConnections_I18N.removeAll();
		if (this.toggleButtonSort_I18N.isSelected())
		{
			ConnectionComparator comparator=new ConnectionComparator(this);
			Collections.sort(this.connections,comparator);
		}
		this.listConnections_I18N.setListData(this.connections);
	}
	
	/**
	 * Removes each selected connection by equality, taking the first equal entry in the vector.
	 * The refreshed list has no selection, which clears the panels through valueChanged.
	 */
	protected void removeSelected()
	{
		Object[] selectedValues=this.listConnections_I18N.getSelectedValues();
		int count=selectedValues.length;
		for (int j=0;j<count;j++)
		{
			VfsConnection connection=(VfsConnection)selectedValues[j];
			this.connections.remove(connection);
		}
		refreshList();
	}
	
	/**
	 * Copies the single selected connection. The template's own name is always in the collected
	 * set, so the copy always gets a new unique name.
	 */
	protected void cloneSelected()
	{
		Object[] selectedValues=this.listConnections_I18N.getSelectedValues();
		if (selectedValues.length!=1)
			return;
		VfsConnection template=(VfsConnection)selectedValues[0];
		String name=template.getName(null);
		Hashtable namesMap=collectNames();
		if (namesMap.containsKey(name))
			name=com.lf.commons.lookup.LookupUtils.uniqueName(name,namesMap);
		namesMap.clear();
		
		// The settings are copied into a fresh Settings and the options are cloned when present,
		// so editing the copy does not change the template through these objects.
		Settings settings=new Settings();
		ConfigUtils.copy(template.getSettings(),settings);
		FileSystemOptions srcOtp=template.getOptions();
		FileSystemOptions newOpt=(srcOtp!=null?(FileSystemOptions)srcOtp.clone():null);
		// The protocol comes from the combo, which valueChanged set to the template's protocol
		// when that protocol is non-empty.
		String protocol=getSelectedProtocol();
		String address=VfsConnection.generateUniqueId(this.connections);
		VfsConnection connection=VfsConnection.createConnection(template.getProvider(),protocol,address,settings,newOpt);
		if (connection==null)
			return;
		connection.setName(name);
		connection.setReadOnly(false);
		this.connections.add(connection);
		refreshList();
		this.listConnections_I18N.setSelectedValue(connection,true);
		this.textFieldName_I18N.selectAll();
		new FocusRequester(this.textFieldName_I18N);
	}
	
	/**
	 * Returns the first connection with this name and treats a missing name as "". valueChanged
	 * finds connections this way, which is why addConnection and cloneSelected keep names unique.
	 */
	protected VfsConnection findByName(String name)
	{
		for (Iterator it=this.connections.iterator();it.hasNext();)
		{
			VfsConnection connection=(VfsConnection)it.next();
			if (connection.getName("").equals(name))
				return connection;
		}
		return null;
	}

	/**
	 * Linear search by id, with a missing id compared as ""; the first match wins and null is
	 * returned when nothing matches.
	 */
	protected VfsConnection findByAddress(String address)
	{
		for (Iterator it=this.connections.iterator();it.hasNext();)
		{
			VfsConnection connection=(VfsConnection)it.next();
			if (connection.getId("").equals(address))
				return connection;
		}
		return null;
	}

	/**
	 * Writes the form back into currentConnection. The panel parameters and the rebuilt
	 * file-system options are copied only for editable connections, while the name and expert
	 * values are always written. The encoding is read from the selected combo item, so that combo
	 * must have a selection.
	 */
	protected synchronized void saveToConnection()
	{
		if (this.currentConnection==null)
			return;
		this.currentConnection.setName(this.textFieldName_I18N.getText());
		ComboItem item=(ComboItem)this.comboBoxEncoding_I18N.getSelectedItem();
		String encoding=item.getValue().toString();
		Settings settings=this.currentConnection.getSettings();
		if ((this.currentPanel!=null)&&(!this.currentConnection.isReadOnly(true)))
		{
			Settings panelSettings=this.currentPanel.getParams();
			ConfigUtils.copy(panelSettings,settings);
			FileSystemOptions options=this.currentPanel.buildOptions(encoding);
			this.currentConnection.setOptions(options);
		}
		settings.setBoolean("VAR_EXPERT_MAX_WAIT",this.checkBoxMaxWait_I18N.isSelected());
		// Falls back to 30 seconds when the text cannot be parsed, for example when the field is
		// empty.
		int maxWait=30;
		try
		{
			maxWait=Integer.parseInt(this.textFieldMaxWait_I18N.getText());
		}
		catch (Exception exc)
		{
			// do nothing; default value will be used
		}
		settings.setInt("VAR_EXPERT_MAX_WAIT_SECONDS",maxWait);
		settings.setBoolean("VAR_EXPERT_KEEP_ALIVE",this.checkBoxKeepAlive_I18N.isSelected());
		// Falls back to 60 seconds on unparsable text, matching the default in refreshSelection.
		int keepAlive=60;
		try
		{
			keepAlive=Integer.parseInt(this.textFieldKeepAlive_I18N.getText());
		}
		catch (Exception exc)
		{
			// do nothing; default value will be used
		}
		settings.setInt("VAR_EXPERT_KEEP_ALIVE_SECONDS",keepAlive);
		settings.setBoolean("VAR_EXPERT_KEEP_ALIVE_PING",this.radioButtonPing_I18N.isSelected());
		settings.setBoolean("VAR_EXPERT_KEEP_ALIVE_RESOLVE",this.radioButtonResolve_I18N.isSelected());
		settings.setBoolean("VAR_EXPERT_DISPLAY_BEFORE",this.checkBoxDisplay_I18N.isSelected());
		settings.setString("VAR_EXPERT_ENCODING",encoding);
	}
	
	public int getMode()
	{
		return this.mode;
	}
	
	/**
	 * Returns the live working vector, so callers see and can change the dialog's own copies.
	 */
	public Vector getConnections()
	{
		return this.connections;
	}

	/**
	 * Works on duplicates, so edits never reach the caller's objects until the caller takes them
	 * back through getConnections. A connection whose duplicate throws is logged and skipped, so
	 * the result can be shorter than the input.
	 */
	public void setConnections(Vector connections)
	{
		if (connections==null)
			throw new NullPointerException();
		int count=connections.size();
		Vector cloned=new Vector(count);
		for (Iterator it=connections.iterator();it.hasNext();)
		{
			VfsConnection connection=(VfsConnection)it.next();
			try
			{
				cloned.addElement(connection.duplicate());
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
		this.connections=cloned;
		refreshList();
	}
	
	/**
	 * Selecting the match fires valueChanged as usual; an unknown id leaves the selection
	 * unchanged.
	 */
	public void selectByAddress(String address)
	{
		if (address==null)
			throw new NullPointerException();
		VfsConnection connection=findByAddress(address);
		if (connection!=null)
			this.listConnections_I18N.setSelectedValue(connection,true);
	}

	/**
	 * Appends one element at a time to a typed array. The result is an empty array, not null, when
	 * nothing is selected.
	 */
	public VfsConnection[] getSelectedConnections()
	{
		Object[] selected=this.listConnections_I18N.getSelectedValues();
		VfsConnection[] result=new VfsConnection[0];
		for (int j=0;j<selected.length;j++)
			result=(VfsConnection[])(VfsConnection[])ArrayUtils.append(result,(VfsConnection)selected[j]);
		return result;
	}
	
	public void setConnectionListener(CaptureSource captureSource)
	{
		this.connectionListener=captureSource;
	}
	
	public JToggleButton getSortToggle()
	{
		return this.toggleButtonSort_I18N;
	}

	/**
	 * Returns the value of the selected combo item; this is the prompt item's value when nothing
	 * else is chosen.
	 */
	public String getSelectedProtocol()
	{
		ComboItem item=(ComboItem)this.comboBoxProtocols_I18N.getSelectedItem();
		return (item!=null?(String)item.getValue():null);
	}
	
	/**
	 * The flag is set before setSelectedIndex so that itemStateChanged ignores the resulting
	 * event. When no item matches, the selection stays unchanged and the flag stays set until the
	 * next protocol event or refreshSelection clears it.
	 */
	public void selectProtocol(String id)
	{
		this.suppressProtocolEvent=true;
		int count=this.comboBoxProtocols_I18N.getItemCount();
		for (int j=0;j<count;j++)
		{
			ComboItem item=(ComboItem)this.comboBoxProtocols_I18N.getItemAt(j); 
			if (item.getValue().equals(id))
			{
				this.comboBoxProtocols_I18N.setSelectedIndex(j);
				return;
			}
		}
	}
	
	/**
	 * Changes the given connections in place, blanking the password of each one that is not marked
	 * to save it.
	 */
	public static void clearSecrets(Vector connections)
	{
		for (Iterator it=connections.iterator();it.hasNext();)
		{
			VfsConnection connection=(VfsConnection)it.next();
			if (!connection.isSavePassword(false))
				connection.setUserPassword("");
		}
	}
	
	public JButton getOkButton()
	{
		return this.buttonOK_I18N;
	}
	
	/**
	 * Keeps the current panel's password handler; setVisible(false) drops it again.
	 */
	public void captureSession()
	{
		if (this.currentPanel!=null)
			this.sessionHandle=this.currentPanel.getPasswordHandler();
	}
	
	public EventHandler getStatusPanel()
	{
		return this.statusPanel;
	}
	
	/**
	 * Creates and lays out every component but attaches no listeners; applyContext does that. The
	 * texts set here are defaults, replaced by the localized strings at runtime.
	 */
	private void buildUi()
	{
		JPanel panel11 = new JPanel();
		this.splitPane = new JSplitPane();
		JPanel leftPanel = new JPanel();
		JScrollPane leftScrollPane = new JScrollPane();
		this.listConnections_I18N = new JList();
		JPanel leftUpperPanel = new JPanel();
		JToolBar leftToolbar = new JToolBar();
		this.buttonAdd_I18N = new JButton();
		this.buttonRemove_I18N = new JButton();
		this.buttonClone_I18N = new JButton();
		JPopupMenu.Separator separator = new JPopupMenu.Separator();
		this.toggleButtonSort_I18N = new JToggleButton();
		this.buttonUp_I18N = new JButton();
		this.buttonDown_I18N = new JButton();
		JPanel leftLowerPanel = new JPanel();
		this.buttonCheck_I18N = new JButton();
		JToolBar rightToolbar = new JToolBar();
		this.buttonBrowse_I18N = new JButton();
		JPanel rightPanel = new JPanel();
		JPanel namePanel = new JPanel();
		this.labelName_I18N = new JLabel();
		this.textFieldName_I18N = new JTextField();
		this.labelProtocol_I18N = new JLabel();
		this.comboBoxProtocols_I18N = new JComboBox();
		this.tabbedPane = new JTabbedPane();
		this.serverScrollPane = new JScrollPane();
		this.expertScrollPane = new JScrollPane();
		this.expertPanel = new JPanel();
		this.panelVirtual_I18N = new JPanel();
		JPanel maxPanel = new JPanel();
		this.checkBoxMaxWait_I18N = new JCheckBox();
		this.textFieldMaxWait_I18N = new JTextField();
		this.labelSeconds2_I18N = new JLabel();
		JPanel keepPanel = new JPanel();
		this.checkBoxKeepAlive_I18N = new JCheckBox();
		this.textFieldKeepAlive_I18N = new JTextField();
		this.labelSeconds1_I18N = new JLabel();
		this.radioButtonPing_I18N = new JRadioButton();
		this.radioButtonResolve_I18N = new JRadioButton();
		this.miscPanel = new JPanel();
		this.checkBoxDisplay_I18N = new JCheckBox();
		this.checkBoxEncoding_I18N = new JLabel();
		this.comboBoxEncoding_I18N = new JComboBox();
		JPanel southPanel = new JPanel();
		this.buttonBarPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		this.buttonOK_I18N = new JButton();
		this.buttonConnect_I18N = new JButton();
		this.buttonCancel_I18N = new JButton();
		JToolBar bottomToolbar = new JToolBar();
		this.helpButton = new JButton();
		this.statusPanel = new EventHandler();

		//======== this ========
		setTitle("VFS Connection Dialog");
		// Closing is left to the dialog's own handling (see registerEscapeKey) instead of letting
		// the window close by itself.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== panel11 ========
		{
			panel11.setBorder(new EmptyBorder(5, 5, 5, 5));
			panel11.setLayout(new BorderLayout());

			//======== splitPane ========
			{
				// The left list receives a quarter of any extra width when the dialog is resized.
				this.splitPane.setResizeWeight(0.25);
				this.splitPane.setContinuousLayout(true);
				this.splitPane.setDividerLocation(200);
				this.splitPane.setLastDividerLocation(180);

				//======== leftPanel ========
				{
					leftPanel.setLayout(new BorderLayout());

					//======== leftScrollPane ========
					{

						//---- listConnections_I18N ----
						this.listConnections_I18N.setFixedCellHeight(20);
						leftScrollPane.setViewportView(this.listConnections_I18N);
					}
					leftPanel.add(leftScrollPane, BorderLayout.CENTER);

					//======== leftUpperPanel ========
					{
						leftUpperPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
						// In TableLayout the first array lists the column sizes and the second the
						// row sizes.
						leftUpperPanel.setLayout(new TableLayout(new double[][] {
							{TableLayout.PREFERRED, TableLayout.FILL},
							{TableLayout.PREFERRED}}));

						//======== leftToolbar ========
						{
							leftToolbar.setFloatable(false);

							//---- buttonAdd_I18N ----
							this.buttonAdd_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png")));
							this.buttonAdd_I18N.setToolTipText("Add new connection");
							this.buttonAdd_I18N.setActionCommand("add");
							leftToolbar.add(this.buttonAdd_I18N);

							//---- buttonRemove_I18N ----
							this.buttonRemove_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
							this.buttonRemove_I18N.setToolTipText("Remove selected connections");
							this.buttonRemove_I18N.setActionCommand("remove");
							leftToolbar.add(this.buttonRemove_I18N);

							//---- buttonClone_I18N ----
							this.buttonClone_I18N.setToolTipText("Create a new connection based on the selected connection (copy)");
							this.buttonClone_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/copy_16.png")));
							this.buttonClone_I18N.setActionCommand("clone");
							leftToolbar.add(this.buttonClone_I18N);

							leftToolbar.add(separator);

							//---- toggleButtonSort_I18N ----
							this.toggleButtonSort_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
							this.toggleButtonSort_I18N.setToolTipText("Sort the connection list alphabetically (descending), manually sorted otherwise");
							// Sorting starts enabled, so refreshList sorts the list until the user
							// turns the toggle off.
							this.toggleButtonSort_I18N.setSelected(true);
							this.toggleButtonSort_I18N.setActionCommand("sort");
							leftToolbar.add(this.toggleButtonSort_I18N);

							//---- buttonUp_I18N ----
							this.buttonUp_I18N.setToolTipText("Move selected connection up");
							this.buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_up_blue_16.png")));
							this.buttonUp_I18N.setActionCommand("moveup");
							leftToolbar.add(this.buttonUp_I18N);

							//---- buttonDown_I18N ----
							this.buttonDown_I18N.setToolTipText("Move selected connection down");
							this.buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_down_blue_16.png")));
							this.buttonDown_I18N.setActionCommand("movedown");
							leftToolbar.add(this.buttonDown_I18N);
						}
						leftUpperPanel.add(leftToolbar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
					}
					leftPanel.add(leftUpperPanel, BorderLayout.NORTH);

					//======== leftLowerPanel ========
					{
						leftLowerPanel.setBorder(Borders.createEmptyBorder("5dlu, 5dlu, 0dlu, 5dlu"));
						leftLowerPanel.setLayout(new TableLayout(new double[][] {
							{TableLayout.PREFERRED, TableLayout.PREFERRED},
							{TableLayout.PREFERRED}}));
						((TableLayout)leftLowerPanel.getLayout()).setHGap(5);
						((TableLayout)leftLowerPanel.getLayout()).setVGap(5);

						//---- buttonCheck_I18N ----
						this.buttonCheck_I18N.setText("Check...");
						this.buttonCheck_I18N.setToolTipText("Checks if the connection can be established");
						leftLowerPanel.add(this.buttonCheck_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

						//======== rightToolbar ========
						{
							rightToolbar.setFloatable(false);

							//---- buttonBrowse_I18N ----
							this.buttonBrowse_I18N.setSelectedIcon(null);
							this.buttonBrowse_I18N.setToolTipText("Connect to the server and list the folder contents");
							this.buttonBrowse_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_16.png")));
							rightToolbar.add(this.buttonBrowse_I18N);
						}
						leftLowerPanel.add(rightToolbar, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
					}
					leftPanel.add(leftLowerPanel, BorderLayout.SOUTH);
				}
				this.splitPane.setLeftComponent(leftPanel);

				//======== rightPanel ========
				{
					rightPanel.setLayout(new TableLayout(new double[][] {
						{TableLayout.FILL},
						{TableLayout.PREFERRED, TableLayout.FILL}}));
					((TableLayout)rightPanel.getLayout()).setVGap(10);

					//======== namePanel ========
					{
						namePanel.setBorder(new EmptyBorder(10, 5, 0, 5));
						// Columns: a 5 px margin, the name label, the stretching name field, the
						// protocol label, the combo, and a 5 px margin.
						namePanel.setLayout(new TableLayout(new double[][] {
							{5, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, 5},
							{TableLayout.PREFERRED}}));
						((TableLayout)namePanel.getLayout()).setHGap(5);
						((TableLayout)namePanel.getLayout()).setVGap(5);

						//---- labelName_I18N ----
						this.labelName_I18N.setText("Name:");
						namePanel.add(this.labelName_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

						//---- textFieldName_I18N ----
						this.textFieldName_I18N.setColumns(20);
						this.textFieldName_I18N.setToolTipText("Please enter the name of the connection");
						namePanel.add(this.textFieldName_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

						//---- labelProtocol_I18N ----
						this.labelProtocol_I18N.setText("Protocol:");
						this.labelProtocol_I18N.setBorder(new EmptyBorder(0, 5, 0, 0));
						namePanel.add(this.labelProtocol_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

						//---- comboBoxProtocols_I18N ----
						this.comboBoxProtocols_I18N.setToolTipText("Please choose one of the supported network protocols");
						namePanel.add(this.comboBoxProtocols_I18N, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.FULL, TableLayout.FULL));
					}
					rightPanel.add(namePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

					//======== tabbedPane ========
					{
						this.tabbedPane.addTab("Server", this.serverScrollPane);

						//======== expertPanel ========
						{
							this.expertPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
							this.expertPanel.setLayout(new TableLayout(new double[][] {
								{TableLayout.FILL, TableLayout.PREFERRED},
								{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
							((TableLayout)this.expertPanel.getLayout()).setHGap(5);
							((TableLayout)this.expertPanel.getLayout()).setVGap(5);

							//======== panelVirtual_I18N ========
							{
								this.panelVirtual_I18N.setBorder(new TitledBorder(null, "Virtual Networks", TitledBorder.LEADING, TitledBorder.TOP));
								this.panelVirtual_I18N.setLayout(new TableLayout(new double[][] {
									{10, TableLayout.PREFERRED},
									{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
								((TableLayout)this.panelVirtual_I18N.getLayout()).setHGap(5);
								((TableLayout)this.panelVirtual_I18N.getLayout()).setVGap(5);

								//======== maxPanel ========
								{
									maxPanel.setLayout(new TableLayout(new double[][] {
										{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
										{TableLayout.PREFERRED}}));
									((TableLayout)maxPanel.getLayout()).setHGap(5);
									((TableLayout)maxPanel.getLayout()).setVGap(5);

									//---- checkBoxMaxWait_I18N ----
									this.checkBoxMaxWait_I18N.setText("Retry to connect for max.");
									this.checkBoxMaxWait_I18N.setToolTipText("Retry to connect for on-demand connections like ISDN or VPN?");
									maxPanel.add(this.checkBoxMaxWait_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

									//---- textFieldMaxWait_I18N ----
									this.textFieldMaxWait_I18N.setColumns(5);
									this.textFieldMaxWait_I18N.setToolTipText("Please enter a time period measured in seconds to wait for connection");
									this.textFieldMaxWait_I18N.setText("30");
									maxPanel.add(this.textFieldMaxWait_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

									//---- labelSeconds2_I18N ----
									this.labelSeconds2_I18N.setText("seconds");
									maxPanel.add(this.labelSeconds2_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
								}
								this.panelVirtual_I18N.add(maxPanel, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

								//======== keepPanel ========
								{
									keepPanel.setLayout(new TableLayout(new double[][] {
										{10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
										{TableLayout.PREFERRED}}));
									((TableLayout)keepPanel.getLayout()).setHGap(5);
									((TableLayout)keepPanel.getLayout()).setVGap(5);

									//---- checkBoxKeepAlive_I18N ----
									this.checkBoxKeepAlive_I18N.setText("Keep connection alive every");
									this.checkBoxKeepAlive_I18N.setToolTipText("Keep connections over physical connections with timeout automatically (ISDN/VPN)?");
									keepPanel.add(this.checkBoxKeepAlive_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

									//---- textFieldKeepAlive_I18N ----
									this.textFieldKeepAlive_I18N.setColumns(5);
									this.textFieldKeepAlive_I18N.setToolTipText("Please enter an interval measured in seconds to send a keep-alive signal");
									this.textFieldKeepAlive_I18N.setText("60");
									keepPanel.add(this.textFieldKeepAlive_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

									//---- labelSeconds1_I18N ----
									this.labelSeconds1_I18N.setText("seconds");
									keepPanel.add(this.labelSeconds1_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));
								}
								this.panelVirtual_I18N.add(keepPanel, new TableLayoutConstraints(0, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

								//---- radioButtonPing_I18N ----
								this.radioButtonPing_I18N.setText("Send PING");
								this.radioButtonPing_I18N.setSelected(true);
								this.panelVirtual_I18N.add(this.radioButtonPing_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayout.FULL, TableLayout.FULL));

								//---- radioButtonResolve_I18N ----
								this.radioButtonResolve_I18N.setText("Resolve server URI");
								this.panelVirtual_I18N.add(this.radioButtonResolve_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayout.FULL, TableLayout.FULL));
							}
							this.expertPanel.add(this.panelVirtual_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

							//======== miscPanel ========
							{
								this.miscPanel.setBorder(new TitledBorder(null, "Miscellaneous", TitledBorder.LEADING, TitledBorder.TOP));
								this.miscPanel.setLayout(new TableLayout(new double[][] {
									{0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
									{TableLayout.PREFERRED, TableLayout.PREFERRED}}));
								((TableLayout)this.miscPanel.getLayout()).setHGap(5);
								((TableLayout)this.miscPanel.getLayout()).setVGap(5);

								//---- checkBoxDisplay_I18N ----
								this.checkBoxDisplay_I18N.setText("Display settings before connection is established");
								this.checkBoxDisplay_I18N.setToolTipText("Shall the settings be displayed everytime a connection is established?");
								this.miscPanel.add(this.checkBoxDisplay_I18N, new TableLayoutConstraints(0, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

								//---- checkBoxEncoding_I18N ----
								this.checkBoxEncoding_I18N.setText("File system encoding:");
								this.checkBoxEncoding_I18N.setToolTipText("The virtual file system may use a special encoding/charset for the entry names");
								this.miscPanel.add(this.checkBoxEncoding_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.FULL));

								//---- comboBoxEncoding_I18N ----
								this.comboBoxEncoding_I18N.setToolTipText("The virtual file system may use a special encoding/charset for the entry names");
								this.miscPanel.add(this.comboBoxEncoding_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayout.FULL, TableLayout.FULL));
							}
							this.expertPanel.add(this.miscPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
						}
						this.expertScrollPane.setViewportView(this.expertPanel);
					}
					this.tabbedPane.addTab("Expert", this.expertScrollPane);
					rightPanel.add(this.tabbedPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
				}
				this.splitPane.setRightComponent(rightPanel);
			}
			panel11.add(this.splitPane, BorderLayout.CENTER);

			//======== southPanel ========
			{
				southPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
				southPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.FILL, 20, TableLayout.PREFERRED},
					{TableLayout.FILL}}));

				//======== buttonBarPanel ========
				{
					this.buttonBarPanel.setLayout(new FlowLayout());

					//======== buttonPanel ========
					{
						buttonPanel.setLayout(new TableLayout(new double[][] {
							{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
							{TableLayout.PREFERRED}}));
						((TableLayout)buttonPanel.getLayout()).setHGap(5);

						//---- buttonOK_I18N ----
						this.buttonOK_I18N.setText("OK");
						buttonPanel.add(this.buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

						//---- buttonConnect_I18N ----
						this.buttonConnect_I18N.setText("Connect");
						this.buttonConnect_I18N.setToolTipText("Close this dialog and open new sessions for the selected servers");
						buttonPanel.add(this.buttonConnect_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

						//---- buttonCancel_I18N ----
						this.buttonCancel_I18N.setText("Cancel");
						buttonPanel.add(this.buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

						//======== bottomToolbar ========
						{
							bottomToolbar.setFloatable(false);

							//---- helpButton ----
							this.helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
							this.helpButton.setEnabled(false);
							bottomToolbar.add(this.helpButton);
						}
						buttonPanel.add(bottomToolbar, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));
					}
					this.buttonBarPanel.add(buttonPanel);
				}
				southPanel.add(this.buttonBarPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

				//---- statusPanel ----
				this.statusPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
				this.statusPanel.setIconVisible(false);
				this.statusPanel.setProgressVisible(false);
				southPanel.add(this.statusPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));
			}
			panel11.add(southPanel, BorderLayout.SOUTH);
		}
		contentPane.add(panel11, BorderLayout.CENTER);
		// The size is set first so that centering relative to the owner uses the final size.
		setSize(695, 555);
		setLocationRelativeTo(getOwner());

		//---- buttonGroup1 ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(this.radioButtonPing_I18N);
		buttonGroup1.add(this.radioButtonResolve_I18N);
	}
	
	/**
	 * Deferred with invokeLater so that the handler runs after the current event, such as a key
	 * binding or a list update, has finished.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		SwingUtilities.invokeLater(new DialogActionHandler(this,event));
	}

	/**
	 * Checkbox changes only refresh field states. A protocol change rewrites the current
	 * connection, and turning the sort toggle on re-sorts the list.
	 */
	@Override
	public void itemStateChanged(ItemEvent event)
	{
		Object component = event.getSource();
		if (component == this.checkBoxKeepAlive_I18N)
			updateFieldStates();
		else if (component == this.checkBoxMaxWait_I18N)
			updateFieldStates();
		else if (component == this.comboBoxProtocols_I18N)
		{
			// The combo fires DESELECTED for the old item and then SELECTED for the new one; only
			// SELECTED is handled.
			if (event.getStateChange() == ItemEvent.DESELECTED) return;
			if ((!this.suppressProtocolEvent) && (this.currentConnection != null))
			{
				String protocol = getSelectedProtocol();
				Settings settings = this.currentConnection.getSettings();
				if (protocol != null)
				{
					settings.setString("VAR_PROTOCOL", protocol);
					// -1 means there is no default port for the protocol, so the stored port is
					// left unchanged.
					int dfltPort = ConnectionUtils.getDefaultPort(protocol);
					if (dfltPort != -1)
						settings.setInt("PARAM_PORT", dfltPort);
				}
				// Changing the protocol clears the read-only flag and rebuilds the options for the
				// new protocol with the current encoding. refreshSelection then installs the panel
				// type that matches the new protocol.
				settings.setBoolean("VAR_READONLY", false);
				ComboItem item = (ComboItem) this.comboBoxEncoding_I18N.getSelectedItem();
				String encoding = item.getValue().toString();
				this.currentConnection.setOptions(VfsConnection.createOptions(protocol, encoding));
				this.listConnections_I18N.repaint();
				refreshSelection();
			}
			// Cleared after every SELECTED event, whether or not it was acted on, so only the
			// single event caused by selectProtocol is skipped.
			this.suppressProtocolEvent = false;
		}
		else if (component == this.toggleButtonSort_I18N)
		{
			updateButtonStates();
			// setListData clears the selection, so the previously selected connections are
			// restored after sorting. Turning the toggle off keeps the current order.
			if (this.toggleButtonSort_I18N.isSelected())
			{
				Object[] selected = this.listConnections_I18N.getSelectedValues();
				refreshList();
				if ((selected != null) && (selected.length >= 1))
					ComponentUtils.restoreSelection(this.listConnections_I18N, this.connections, selected);
			}
		}
	}

	/**
	 * Plain text fields fire only insert and remove events, so nothing is needed here.
	 */
	@Override
	public void changedUpdate(DocumentEvent event)
	{
	}

	@Override
	public void insertUpdate(DocumentEvent event)
	{
		updateFieldStates();
		updateButtonStates();
	}

	@Override
	public void removeUpdate(DocumentEvent event)
	{
		updateFieldStates();
		updateButtonStates();
	}

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		// Intermediate events during a drag are skipped; only the final selection is handled.
		if (event.getValueIsAdjusting())
			return;
		Object component = event.getSource();
		if (component == this.listConnections_I18N)
		{
			Object[] values = this.listConnections_I18N.getSelectedValues();
			boolean hasSelection = (values.length == 1);
			this.suppressProtocolEvent = false;
			// The previous connection's edits are stored before currentConnection changes,
			// otherwise they would be lost.
			if (this.currentConnection != null)
				// store the edits of the previously selected connection
				saveToConnection();
			if (hasSelection)
			{
				VfsConnection connection = (VfsConnection) values[0];
				String name = connection.getName("");
				// The connection is looked up by name, which relies on names being unique (see
				// addConnection and cloneSelected).
				this.currentConnection = findByName(name);
				if (!this.currentConnection.getProtocol("").isEmpty())
					selectProtocol(this.currentConnection.getProtocol(""));
				this.textFieldName_I18N.setText(name);
			}
			else
			{
				this.currentConnection = null;
				this.textFieldName_I18N.setText("");
				// With no single selection, the protocol combo returns to the empty prompt item.
				selectProtocol((String)this.defaultProtocol.getValue());
			}
			// The panels are rebuilt before the button states so that the states reflect the new
			// selection.
			refreshSelection();
			updateButtonStates();
		}
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JSplitPane splitPane;
	/**
	 * Package-private, unlike most other components, so classes in the same package can reach
	 * these directly.
	 */
	JList listConnections_I18N;
	protected JButton buttonAdd_I18N;
	protected JButton buttonRemove_I18N;
	protected JButton buttonClone_I18N;
	JToggleButton toggleButtonSort_I18N;
	protected JButton buttonUp_I18N;
	protected JButton buttonDown_I18N;
	JButton buttonCheck_I18N;
	JButton buttonBrowse_I18N;
	private JLabel labelName_I18N;
	JTextField textFieldName_I18N;
	private JLabel labelProtocol_I18N;
	private JComboBox comboBoxProtocols_I18N;
	private JTabbedPane tabbedPane;
	private JScrollPane serverScrollPane;
	private JScrollPane expertScrollPane;
	private JPanel expertPanel;
	private JPanel panelVirtual_I18N;
	private JCheckBox checkBoxMaxWait_I18N;
	private JTextField textFieldMaxWait_I18N;
	private JLabel labelSeconds2_I18N;
	private JCheckBox checkBoxKeepAlive_I18N;
	private JTextField textFieldKeepAlive_I18N;
	private JLabel labelSeconds1_I18N;
	private JRadioButton radioButtonPing_I18N;
	private JRadioButton radioButtonResolve_I18N;
	private JPanel miscPanel;
	private JCheckBox checkBoxDisplay_I18N;
	private JLabel checkBoxEncoding_I18N;
	private JComboBox comboBoxEncoding_I18N;
	private JPanel buttonBarPanel;
	JButton buttonOK_I18N;
	JButton buttonConnect_I18N;
	JButton buttonCancel_I18N;
	JButton helpButton;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
	EventHandler statusPanel;
}
