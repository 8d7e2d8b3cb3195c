package com.lf.commons.vfs.session;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.vfs.ConnectionFileManager;
import com.lf.commons.vfs.ConnectionUri;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionDialog;
import com.lf.commons.dialog.options.VfsUnitMode;
import com.lf.commons.serial.Settings;
import com.lf.commons.status.StatusHandler;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.button.HyperlinkButton;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.filebrowser.TitledContentPanel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.data.FileListener;
import com.lf.commons.vfs.handler.HandlerConfig;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A view that manages VFS session tabs.
 */
public class VfsSessionManager extends ViewDescriptor
{
   /**
    * Edit item.
    */
   protected JMenuItem editItem = null;
   /**
    * New connection item.
    */
   protected JMenuItem newItem = null;
   /**
    * Connect item.
    */
   protected JMenuItem connectItem = null;
   /**
    * Disconnect item.
    */
   protected JMenuItem disconnectItem = null;
   /**
    * Release item.
    */
   protected JMenuItem releaseItem = null;
   /**
    * Monitor item.
    */
   protected JMenuItem monitorItem = null;

   /**
    * Tool bar.
    */
   protected JToolBar toolBar = null;
   /**
    * Button bar.
    */
   protected TitledContentPanel buttonBar = null;
   /**
    * Connection selection.
    */
   protected JComboBox connectionCombo = null;
   /**
    * Refresh task.
    */
   protected Runnable refreshTask = null;
   /**
    * Last refreshed time.
    */
   protected Date lastRefresh = new Date();

   /**
    * Controller for actions.
    */
   protected VfsConnectionAction controller = null;

   /**
    * Tasks to be dispatched.
    */
   protected Vector updateTasks = null;
   /**
    * Status handler.
    */
   protected StatusHandler statusHandler = new StatusHandler();

   /**
    * Sessions configurator.
    */
   protected ConfigEvent sessionListener = null;
   /**
    * Session key.
    */
   protected String sessionKey = null;

   /**
    * Read only mode.
    */
   protected boolean readOnly = false;
   /**
    * Attached tree listener.
    */
   protected Vector tabListeners;

   /**
    * Attached data listener.
    */
   protected Vector dataListeners = new Vector(0);

   /**
    * Change listeners.
    */
   protected Vector changeListeners = new Vector(0);
   /**
    * Handler config.
    */
   protected HandlerConfig handlerConfig = null;

   /**
    * Creates a new session view.
    */
   public VfsSessionManager()
   {
      // In design mode only the field initializers run. tabListeners, controller and refreshTask
      // stay null and the descriptor keeps its defaults.
      super();

      // Skip initialization in design mode
      if (Beans.isDesignTime()) return;

      // Set initial fields
      descriptor.title = Messages.getString(VfsSessionManager.class, "TITLE_");
      descriptor.tooltip = Messages.getString(VfsSessionManager.class, "TOOLTIP");
      descriptor.iconUrl = VfsSessionManager.class.getResource("/com/lf/commons/resource/client_network_16.png");
      descriptor.width = 100;
      descriptor.height = 100;
      descriptor.position = 1;
      descriptor.visible = true;
      descriptor.id = VfsSessionManager.class.getSimpleName();
      // Create listener list
      tabListeners = new Vector(0);
      // Set the controller
      controller = new VfsConnectionAction(this);
      // The view starts disabled.
      setEnabled(false);
      // Create refresh task
      refreshTask = new SessionRefreshTask(this);

      // Forward change events
      super.addTabChangeListener(new ChangeForwarder(this));
      // Bind help id
      helpId = Messages.getHelpId("COMMONS_HELP_ID_VFS_WINDOW");
   }

   @Override
   protected void finalize() throws Throwable
   {
      // Listener and task lists are emptied after the superclass has finalized.
      super.finalize();
      if (updateTasks != null) updateTasks.removeAllElements();
      if (tabListeners != null) tabListeners.removeAllElements();
      if (dataListeners != null) dataListeners.removeAllElements();
      if (changeListeners != null) changeListeners.removeAllElements();
   }

   /**
    * Restores the selected connection and, depending on the VFS unit mode, the open sessions from
    * the given configuration.
    * @param key Unique configuration key.
    * @param configuration The configuration to read from.
    */
   @Override
   public void restoreState(String key, Settings configuration)
   {
      // Connections must be loaded into the combo before the stored selection is looked up, since
      // selectConnectionNamed only searches the combo's current items.
      super.restoreState(key, configuration);

      // Load connections
      refreshConnections();
      // Restore selection
      String sessionKey = key + ":connections";
      String lastConnection = (String)configuration.getValue(sessionKey + ".selection", String.class, null);
      if (lastConnection != null) selectConnectionNamed(lastConnection);

      // Sessions are only restored when the VFSUnitMode setting equals RESTORE_SESSIONS, with
      // VfsUnitMode.DEFAULT used when it is unset. The loader runs on its own thread, so
      // restoreState returns before the sessions are open.
      if (((Integer)Messages.getObject("VFSUnitMode", Integer.valueOf(VfsUnitMode.DEFAULT))).intValue() == VfsUnitMode.RESTORE_SESSIONS)
      {
         // Start the session loader
         new Thread(new ConfigLoader(this, key, configuration), "[commons] VFS Session Configurator").start();
      }
   }

   /**
    * Stores the selected connection and the open sessions into the given configuration.
    * @param key Unique configuration key.
    * @param configuration The configuration to write to.
    */
   @Override
   public void saveState(String key, Settings configuration)
   {
      super.saveState(key, configuration);

      VfsConnection lastConnection = getSelectedConnection();
      String sessionKey = key + ":connections";
      // An empty string is stored when no connection is selected.
      configuration.putString(sessionKey + ".selection", lastConnection != null ? lastConnection.getUniqueId("") : "");

      // Store connections
      int tabCount = tabbedPane.getTabCount();
      String activeKey = key + ":active";
      // For key "main" and 3 tabs this writes "main:active.count" = 3, then
      // "main:active.selection", then per-tab ids under "main:active.1.", "main:active.2." and
      // "main:active.3.". The index is 1-based and each key keeps its trailing dot.
      configuration.put(activeKey + ".count", tabCount);
      configuration.putString(activeKey + ".selection", getActiveTabName());
      for (int vCnt = 0; vCnt < tabCount; vCnt++)
      {
         // Get the connection
         VfsSessionTab tab = (VfsSessionTab)tabbedPane.getComponentAt(vCnt);
         // The cast relies on addTab accepting only VfsSessionTab instances.
         VfsConnection viewConnection = tab.getSession();

         // Store the connection
         configuration.putString(activeKey + '.' + (vCnt + 1) + '.', viewConnection.getUniqueId(""));
      }
   }

   /**
    * Connects to a configuration event.
    * @param event The event to connect to.
    * @param key The key to use into the given event.
    */
   @Override
   public void beforeAction(ConfigEvent event, String key)
   {
      // While an event is attached, every tab added through addTab is registered with it under
      // sessionKey + '.' + the connection's unique id.
      sessionListener = event;
      sessionKey = key;
   }

   /**
    * Disconnects from a configuration event.
    * @param event The event to disconnect from.
    * @param key The key to use into the given event.
    */
   @Override
   public void afterAction(ConfigEvent event, String key)
   {
      // Tabs added after this are no longer registered. Tabs already registered stay registered
      // until they are removed.
      sessionListener = null;
      sessionKey = null;
   }

   @Override
   public String addTab(TaskView tabEntry)
   {
      // Check type
      if (!(tabEntry instanceof VfsSessionTab)) throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!");

      // Add view
      String tabName = super.addTab(tabEntry);

      // Add interactivity
      VfsSessionTab vfsTab = (VfsSessionTab)tabEntry;
      // Drag mode follows the readOnly flag, so tabs added later match what setReadOnly applied to
      // the open tabs.
      vfsTab.setDragEnabled(readOnly);
      // Listeners collected before this tab existed are attached now, so they reach every tab
      // added later.
      for (ViewListener vCnt : (Vector<ViewListener>)tabListeners)
      {
         vfsTab.addTreeListener(vCnt);
      }
      for (FileListener vCnt : (Vector<FileListener>)dataListeners)
      {
         vfsTab.addFileListener(vCnt);
      }
      // Register the session
      VfsConnection tabConnection = vfsTab.getSession();
      // For a sessionKey of "cfg" and a unique id of "abc", the tab is registered as "cfg.abc".
      if (sessionListener != null) sessionListener.register(sessionKey + '.' + tabConnection.getUniqueId(""), vfsTab);

      // Done
      return tabName;
   }

   /**
    * A null result from super means no tab had that name. In that case nothing is unregistered and
    * no change event is sent.
    */
   @Override
   public TaskView removeTabNamed(String tabName)
   {
      // Remove tab
      TaskView vfsTab = super.removeTabNamed(tabName);

      // Check type
      VfsSessionTab sessionTab = (VfsSessionTab)vfsTab;
      if (sessionTab != null)
      {
         // Notify listener
         if (sessionListener != null)
         {
            // Unregisters only when registered, so tabs added while no event was attached are
            // skipped.
            if (sessionListener.isRegistered(sessionTab)) sessionListener.unregister(sessionTab);
         }

         // Send change event
         try
         {
            // An exception from any listener ends the loop, so the remaining listeners are
            // skipped. The removal itself still stands.
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener vCnt : (Vector<ChangeListener>)changeListeners)
            {
               vCnt.stateChanged(event);
            }
         }
         catch (Exception exc)
         {
         }
      }

      // Done
      return vfsTab;
   }

   /**
    * Unlike removeTabNamed, change listeners are notified even when super found nothing to remove.
    */
   @Override
   public TaskView removeTab(TaskView tabEntry)
   {
      // Check type
      if (!(tabEntry instanceof VfsSessionTab)) throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!");

      // Remove tree
      TaskView taskTab = super.removeTab(tabEntry);

      // Check type
      VfsSessionTab sessionTab = (VfsSessionTab)tabEntry;
      if (sessionListener != null)
      {
         if (sessionListener.isRegistered(sessionTab)) sessionListener.unregister(sessionTab);
      }

      // Send change event
      try
      {
         ChangeEvent event = new ChangeEvent(this);
         for (ChangeListener vCnt : (Vector<ChangeListener>)changeListeners)
         {
            vCnt.stateChanged(event);
         }
      }
      catch (Exception exc)
      {
      }

      return taskTab;
   }

   @Override
   public void captureSourceAttached(CaptureSource captureSource, int state)
   {
      // Unlike the tab removal paths, an exception from a listener here propagates to the caller.
      super.captureSourceAttached(captureSource, state);

      // Send change event
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener vCnt : (Vector<ChangeListener>)changeListeners)
      {
         vCnt.stateChanged(event);
      }
   }

   @Override
   public void captureSourceDetached(CaptureSource captureSource, int state)
   {
      super.captureSourceDetached(captureSource, state);

      // Send change event
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener vCnt : (Vector<ChangeListener>)changeListeners)
      {
         vCnt.stateChanged(event);
      }
   }

   /**
    * The refresh task and all update tasks are handed to the capture source's event handler only
    * while the view is active. Deactivation removes the same set again.
    */
   @Override
   public void activated(int capturable)
   {
      super.activated(capturable);

      // Add refresh task
      CaptureSource captureSource = getCaptureSource();
      if (captureSource != null)
      {
         EventHandler eventHandler = captureSource.getEventHandler();
         eventHandler.addTask(refreshTask);
         // Tasks added through addUpdateTask while the view is already active reach the event
         // handler only on the next activation.
         if (updateTasks != null)
         {
            for (Runnable vCnt : (Vector<Runnable>)updateTasks)
            {
               eventHandler.addTask(vCnt);
            }
         }
      }
   }

   @Override
   public void deactivated(int capturable)
   {
      super.deactivated(capturable);

      // Remove refresh tasks
      CaptureSource captureSource = getCaptureSource();
      if (captureSource != null)
      {
         captureSource.getEventHandler().removeTask(refreshTask);
         if (updateTasks != null)
         {
            for (Runnable vCnt : (Vector<Runnable>)updateTasks)
            {
               captureSource.getEventHandler().removeTask(vCnt);
            }
         }
      }
   }

   @Override
   public void shown(int capturable)
   {
      super.shown(capturable);

      // Send change event
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener vCnt : (Vector<ChangeListener>)changeListeners)
      {
         vCnt.stateChanged(event);
      }
   }

   @Override
   public void hidden(int capturable)
   {
      super.hidden(capturable);

      // Send change event
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener vCnt : (Vector<ChangeListener>)changeListeners)
      {
         vCnt.stateChanged(event);
      }
   }

   /**
    * Returns the session of the active tab.
    * @return Session of the active tab, <code>null</code> for none.
    */
   public VfsConnection getCurrentSession()
   {
      VfsSessionTab activeTab = (VfsSessionTab)getSelectedTab();
      if (activeTab != null) return activeTab.getSession();
      return null;
   }

   /**
    * Adds a task which gets executed periodically.
    * @param updateTask Task to add.
    */
   public void addUpdateTask(Runnable updateTask)
   {
      // Check vector
      if (updateTasks == null) updateTasks = new Vector(0);
      // The vector is created on first use. Duplicates are kept, and remove drops only the first
      // occurrence.
      updateTasks.addElement(updateTask);
   }

   /**
    * Removes a task.
    * @param updateTask Task to remove.
    */
   public void removeUpdateTask(Runnable updateTask)
   {
      // Check vector
      if (updateTasks != null) updateTasks.remove(updateTask);
   }

   /**
    * Creates the menu items and adds them to the given menu.
    * @param menu The menu to add to.
    */
   public void createMenu(JMenu menu)
   {
      // Edit connections
      editItem = new JMenuItem(Messages.getString(VfsSessionManager.class, "MENU_EDIT"));
      editItem.setActionCommand("actionEditConnections");
      editItem.addActionListener(controller);
      editItem.setSelectedIcon(null);
      editItem.setIcon(null);
      menu.add(editItem);

      // New connection
      newItem = new JMenuItem(Messages.getString(VfsSessionManager.class, "MENU_NEW"));
      newItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/console_network_16.png")));
      newItem.setActionCommand("actionNewSession");
      newItem.addActionListener(controller);
      menu.add(newItem);

      // Add separator
      menu.addSeparator();

      // Connect
      connectItem = new JMenuItem(Messages.getString(VfsSessionManager.class, "MENU_CONNECT"));
      connectItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_16.png")));
      connectItem.setActionCommand("actionConnect");
      connectItem.addActionListener(controller);
      menu.add(connectItem);
      // Disconnect
      disconnectItem = new JMenuItem(Messages.getString(VfsSessionManager.class, "MENU_DISCONNECT"));
      disconnectItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_delete_16.png")));
      disconnectItem.setActionCommand("actionDisconnect");
      disconnectItem.addActionListener(controller);
      menu.add(disconnectItem);

      // Add separator
      menu.addSeparator();

      // Release
      releaseItem = new JMenuItem(Messages.getString(VfsSessionManager.class, "MENU_RELEASE"));
      releaseItem.setActionCommand("actionRelease");
      releaseItem.addActionListener(controller);
      menu.add(releaseItem);
      // Monitor
      monitorItem = new JMenuItem(Messages.getString(VfsSessionManager.class, "MENU_MONITOR"));
      monitorItem.setActionCommand("actionMonitor");
      // Accelerator is Ctrl+Alt+N.
      monitorItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
      monitorItem.addActionListener(controller);
      menu.add(monitorItem);
   }

   /**
    * Returns the edit item.
    * @return The edit item.
    */
   public JMenuItem getEditItem()
   {
      return editItem;
   }

   /**
    * Returns the new item.
    * @return The new item.
    */
   public JMenuItem getNewItem()
   {
      return newItem;
   }

   /**
    * Returns the connect item.
    * @return The connect item.
    */
   public JMenuItem getConnectItem()
   {
      return connectItem;
   }

   /**
    * Returns the disconnect item.
    * @return The disconnect item.
    */
   public JMenuItem getDisconnectItem()
   {
      return disconnectItem;
   }

   /**
    * Creates the tool bar items for the given tool bar.
    * @param bar The tool bar to get new components.
    * @param iconSize Initial icon size when added.
    * @param hasCaption Shows if the buttons should have caption.
    * @return New created components.
    * @exception NullPointerException Thrown if bar is null.
    */
   public TitledContentPanel[] addToolBarItems(JToolBar bar, int iconSize, boolean hasCaption)
   {
      // Check bar
      if (bar == null) throw new NullPointerException();

      // Store bar
      toolBar = bar;

      // Add the buttons
      TitledContentPanel[] added = new TitledContentPanel[0];
      buttonBar = new TitledContentPanel();
      // Add the connections
      connectionCombo = new JComboBox();
      // This needs createMenu to have run first, since editItem and newItem are read here and in
      // the new-connection button.
      connectionCombo.setToolTipText(editItem.getText());
      connectionCombo.setMinimumSize(new Dimension(69, 25));
      connectionCombo.setEnabled(false);
      buttonBar.setContent(connectionCombo);
      // Set title and actions
      HyperlinkButton titleLinkLabel = buttonBar.getCaptionLabel();
      titleLinkLabel.setHorizontalAlignment(SwingConstants.LEFT);
      titleLinkLabel.setToolTipEnabled(false);
      // Any failure while building or setting the link is ignored. The caption still gets its
      // action command and listener below.
      try
      {
         titleLinkLabel.setLink(new ConnectionUri("dummy://test"));
      }
      catch (Exception exc)
      {
      }
      titleLinkLabel.setActionCommand(editItem.getActionCommand());
      titleLinkLabel.addActionListener(controller);
      buttonBar.setCaption(Messages.getString(getClass(), "ITEM_EDIT_CONNECTION"));
      buttonBar.setCaptionVisible(hasCaption);
      // The combo is filled below before its item listener is attached, so the initial fill does
      // not reach ItemChangeListener.
      added = (TitledContentPanel[])ArrayUtils.append(added, buttonBar);
      // Fill boxes
      refreshConnections();
      // Add change listener
      connectionCombo.addItemListener(new ItemChangeListener(this));

      added = (TitledContentPanel[])ArrayUtils.append(added,
            createToolBarButton(newItem, iconSize, hasCaption, Messages.getString(getClass(), "ITEM_NEW_CONNECTION")));

      // Add a offset
      TitledContentPanel tempButton = (TitledContentPanel)added[added.length - 1];
      Dimension innerSize = tempButton.getInnerPanel().getPreferredSize();
      JPanel innerPanel = buttonBar.getInnerPanel();
      TableLayout innerLayout = (TableLayout)innerPanel.getLayout();
      // Pads the combo panel above and below so it is vertically centred against the
      // new-connection button next to it. For example, a button panel 30 high and a combo panel 24
      // high give an offset of (30 - 24) / 2.0 = 3 above and 3 below.
      double innerOffset = (innerSize.height - innerPanel.getPreferredSize().height) / 2.0;
      innerLayout.setRow(new double[] {innerOffset, TableLayout.PREFERRED, innerOffset});
      return added;
   }

   /**
    * Creates item buttons.
    * @param menuItem Menu item to use.
    * @param iconSize Icon size to use.
    * @param hasCaption Shows if a caption should be used for it.
    * @param title Title to use for the whole button.
    * @return Created button.
    */
   protected TitledContentPanel createToolBarButton(JMenuItem menuItem, int iconSize, boolean hasCaption, String title)
   {
      // Create button
      TitledContentPanel button = new TitledContentPanel();
      JButton contentButton = new JButton();
      contentButton.setMargin(new Insets(1, 3, 1, 3));
      // Get the correct icon
      ImageIcon resizedImage = ComponentUtils.scaleIcon((ImageIcon)menuItem.getIcon(), iconSize);
      // Falls back to the unscaled menu icon when scaling yields null.
      contentButton.setIcon(resizedImage != null ? resizedImage : menuItem.getIcon());
      contentButton.setToolTipText(menuItem.getText());
      contentButton.setActionCommand(menuItem.getActionCommand());
      contentButton.addActionListener(controller);
      // Finish the button
      button.setContent(contentButton);
      String caption = StringUtils.toCaption(contentButton.getToolTipText());
      // An explicit title overrides the caption derived from the tooltip.
      button.setCaption(title != null ? title : caption);
      button.setCaptionVisible(hasCaption);
      // Remove tooltip from title
      HyperlinkButton titleLinkLabel = button.getCaptionLabel();
      titleLinkLabel.setToolTipEnabled(false);
      try
      {
         titleLinkLabel.setLink(new ConnectionUri("dummy://test"));
      }
      catch (Exception exc)
      {
      }
      titleLinkLabel.setActionCommand(menuItem.getActionCommand());
      titleLinkLabel.addActionListener(controller);

      return button;
   }

   /**
    * Updates enabled state for the various items.
    */
   public void updateEnabledState()
   {
      // Check items
      if (editItem == null) return;

      // Get selected connection
      boolean connected = false;
      // This needs the combo from addToolBarItems as well as the menu items checked above.
      ComboItem selectedItem = (ComboItem)connectionCombo.getSelectedItem();
      if (selectedItem != null)
      {
         VfsConnection selectedConnection = (VfsConnection)selectedItem.getValue();
         // A selected connection counts only when its protocol is supported and it is complete.
         connected = selectedConnection.isSupportedProtocol() && selectedConnection.isComplete();
      }

      // Update menu items and toolbar
      boolean hasRelease = getCaptureSource() != null;
      connectionCombo.setEnabled(hasRelease);
      editItem.setEnabled(hasRelease);
      newItem.setEnabled(hasRelease && connected);
      // Connect and disconnect are always disabled by this method.
      connectItem.setEnabled(false);
      disconnectItem.setEnabled(false);
      // Update enabled state in tool bar
      if (toolBar != null)
      {
         ComponentUtils.findButton(toolBar, newItem.getActionCommand()).setEnabled(newItem.isEnabled());
         AbstractButton button = ComponentUtils.findButton(toolBar, connectItem.getActionCommand());
         // Toolbar buttons are looked up by action command, and absent buttons are skipped.
         if (button != null) button.setEnabled(connectItem.isEnabled());
         button = ComponentUtils.findButton(toolBar, disconnectItem.getActionCommand());
         if (button != null) button.setEnabled(disconnectItem.isEnabled());
      }
   }

   /**
    * Returns the selected connection.
    * @return The selected connection.
    */
   public VfsConnection getSelectedConnection()
   {
      // Requires the combo from addToolBarItems, and returns null when nothing is selected.
      ComboItem selected = (ComboItem)connectionCombo.getSelectedItem();
      if (selected != null) return (VfsConnection)selected.getValue();
      return null;
   }

   /**
    * Selects a connection.
    * @param connection Connection to select.
    */
   public void selectConnection(VfsConnection connection)
   {
      // Loop all items
      int itemCount = connectionCombo.getItemCount();
      for (int vCnt = 0; vCnt < itemCount; vCnt++)
      {
         // Matches by object identity, not by unique id, so an equal but separate connection
         // object is not selected.
         if (((ComboItem)connectionCombo.getItemAt(vCnt)).getValue() == connection)
         {
            connectionCombo.setSelectedIndex(vCnt);
            break;
         }
      }
   }

   /**
    * Selects a connection.
    * @param name Connection id to select.
    */
   public void selectConnectionNamed(final String name)
   {
      // Check event dispatch thread
      if (!SwingUtilities.isEventDispatchThread())
      {
         // Off the event dispatch thread the lookup is reposted with invokeLater, so the selection
         // takes effect after this method returns.
         SwingUtilities.invokeLater(new SelectionSetter(this, name));
         return;
      }

      // Loop all items
      int itemCount = connectionCombo.getItemCount();
      for (int vCnt = 0; vCnt < itemCount; vCnt++)
      {
         // Matches by unique id, so an equal connection held in a different object is still found.
         // When nothing matches, the selection is left unchanged.
         if (((VfsConnection)((ComboItem)connectionCombo.getItemAt(vCnt)).getValue()).getUniqueId("").equals(name))
         {
            connectionCombo.setSelectedIndex(vCnt);
            break;
         }
      }
   }

   /**
    * @return the status handler that runs the status tasks of the open connections
    */
   public StatusHandler getStatusHandler()
   {
      return this.statusHandler;
   }

   /**
    * Sets a status handler.
    * @param statusHandler Handler to set.
    */
   public void setStatusHandler(StatusHandler statusHandler)
   {
      this.statusHandler = statusHandler;
   }

   /**
    * Returns all available connections over all open tabs.
    * @return All available connections over all open tabs, empty array for none.
    */
   public VfsConnection[] getAllConnections()
   {
      // Forward request
      return getConnections(null);
   }

   /**
    * Returns connections over the open tabs.
    * @param uniqueId Unique ID for the connection to return, <code>null</code> for any.
    * @return The requested connections, empty array for none.
    */
   public VfsConnection[] getConnections(String uniqueId)
   {
      VfsConnection[] connections = new VfsConnection[0];
      // Only connected tabs count. The order follows the enumeration of the tab keys, not the
      // visual tab order.
      for (Enumeration vCnt = tabs.keys(); vCnt.hasMoreElements();)
      {
         String viewName = (String)vCnt.nextElement();
         VfsSessionTab sessionTab = (VfsSessionTab)tabs.get(viewName);
         // Check connected state
         if (!sessionTab.isConnected()) continue;

         VfsConnection connection = sessionTab.getSession();
         // A null uniqueId accepts every connected tab.
         if (uniqueId != null && !uniqueId.equals(connection.getUniqueId("")))
         {
            // Check id
            continue;
         }
         connections = (VfsConnection[])ArrayUtils.append(connections, connection);
      }
      return connections;
   }

   /**
    * Finds the tab holding a particular connection.
    * @param connection Connection to check.
    * @return Found tab, <code>null</code> for none.
    */
   public VfsSessionTab findTab(VfsConnection connection)
   {
      // Loop all tabs
      for (Enumeration vCnt = tabs.keys(); vCnt.hasMoreElements();)
      {
         String viewName = (String)vCnt.nextElement();
         VfsSessionTab sessionTab = (VfsSessionTab)tabs.get(viewName);
         // Compares unique ids and also looks at disconnected tabs, unlike getConnections. The
         // first match found is returned.
         if (sessionTab.getSession().getUniqueId("").equals(connection.getUniqueId("")))
         {
            // Check id
            return sessionTab;
         }
      }
      // Not found
      return null;
   }

   /**
    * Forwards the connection dialog request to the controller.
    * @param connection Connection to manage.
    * @param connectionPanel Dialog to use.
    * @param statusPane Flag forwarded to the controller.
    * @return Dialog returned by the controller.
    */
   public ConnectionDialog getSessionHandler(VfsConnection connection, ConnectionDialog connectionPanel, boolean statusPane)
   {
      // Forwards directly to the controller.
      return controller.showConnectionDialog(connection, connectionPanel, statusPane);
   }

   /**
    * Sets the read only mode and passes it to all open tabs.
    * @param readOnly read only mode.
    */
   public void setReadOnly(boolean readOnly)
   {
      // The flag also applies to tabs added later, through addTab.
      this.readOnly = readOnly;
      // Loop and change all known
      for (Enumeration vCnt = tabs.keys(); vCnt.hasMoreElements();)
      {
         String viewName = (String)vCnt.nextElement();
         VfsSessionTab sessionTab = (VfsSessionTab)tabs.get(viewName);
         sessionTab.setDragEnabled(readOnly);
      }
   }

   /**
    * Returns the status of read only mode.
    * @return The status of read only mode.
    */
   public boolean isReadOnly()
   {
      return readOnly;
   }

   /**
    * Adds a tree action listener.
    * @param treeListener Tree listener to add.
    */
   public void addViewListener(ViewListener treeListener)
   {
      // Add if unknown
      if (!tabListeners.contains(treeListener)) tabListeners.addElement(treeListener);
   }

   /**
    * Removes a tree listener.
    * @param treeListener Event listener to be removed.
    */
   public void removeViewListener(ViewListener treeListener)
   {
      // Only the stored list changes. Tabs that received this listener in addTab keep it.
      tabListeners.remove(treeListener);
   }

   /**
    * Adds a data listener to each available and new connection.
    * @param dataListener Data listener to add.
    */
   public void addDataListener(FileListener dataListener)
   {
      // Check it
      if (!dataListeners.contains(dataListener)) dataListeners.addElement(dataListener);

      // Loop active tabs
      int tabCount = tabbedPane.getTabCount();
      for (int vCnt = 0; vCnt < tabCount; vCnt++)
      {
         // Add to sessions
         VfsSessionTab sessionTab = (VfsSessionTab)tabbedPane.getComponentAt(vCnt);
         sessionTab.addFileListener(dataListener);
      }
   }

   /**
    * Removes a data listener from each available and new connection.
    * @param dataListener Data listener to remove.
    */
   public void removeDataListener(FileListener dataListener)
   {
      // Remove it
      dataListeners.removeElement(dataListener);

      // Loop active tabs
      int tabCount = tabbedPane.getTabCount();
      for (int vCnt = 0; vCnt < tabCount; vCnt++)
      {
         // Remove from sessions
         VfsSessionTab sessionTab = (VfsSessionTab)tabbedPane.getComponentAt(vCnt);
         sessionTab.removeFileListener(dataListener);
      }
   }

   /**
    * Returns the managed data listeners.
    * @return The managed data listeners.
    */
   public Vector getDataListeners()
   {
      // Returns the live list used by addTab, so changes made by a caller affect future tabs.
      return dataListeners;
   }

   /**
    * Adds a listener to monitor changes.
    * @param changeListener Change listener to add.
    */
   public void addChangeListener(ChangeListener changeListener)
   {
      // Duplicates are not filtered, so a listener added twice is notified twice.
      changeListeners.addElement(changeListener);
   }

   /**
    * Removes a change listener.
    * @param changeListener Change listener to remove.
    */
   public void removeChangeListener(ChangeListener changeListener)
   {
      changeListeners.removeElement(changeListener);
   }

   /**
    * Refreshes all available connections.
    */
   public void refreshConnections()
   {
      // Load connections
      ConnectionFileManager connectionManager = com.lf.commons.vfs.VfsUtils.getManager();
      // Replaces the combo contents with the manager's current connections. The combo must already
      // exist.
      ComboBoxes.fillFromFieldList(connectionCombo, connectionManager.getConnections());
   }

   /**
    * Returns the controller for this component.
    * @return The controller for this component.
    */
   public VfsConnectionAction getController()
   {
      return controller;
   }

   /**
    * Sets the handler configuration for this view.
    * @param handlerConfig The configuration to set.
    */
   public void setHandlerConfig(HandlerConfig handlerConfig)
   {
      this.handlerConfig = handlerConfig;
   }

   /**
    * Returns the handler configuration for this view.
    * @return The configuration of this view.
    */
   public HandlerConfig getHandlerConfig()
   {
      return this.handlerConfig;
   }
}
