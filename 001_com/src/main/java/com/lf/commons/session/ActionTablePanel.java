/*
 * Shows the actions of an update log as a seven-column Swing table inside a dockable view, and
 * relays view lifecycle calls to registered listeners. The full constructor builds the components,
 * localizes the column headers and stores the log and owner. It then fills the row array from the
 * log's steps and installs an ActionTableModel through ModelUpdateTask, before sizing and
 * rendering the columns. Refresh reloads the rows through resetTasks, and each view-event callback
 * loops over the listener Vector, forwarding one ViewListener call. Command items are matched by
 * fixed English names, so actionNames, setActions and onAction must use the same strings.
 */
package com.lf.commons.session;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.dbupdate.UpdateLog;
import com.lf.commons.dbupdate.UpdateStep;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.Dockable;
import com.lf.commons.logview.TaskView;
import com.lf.commons.logview.ViewDescriptor;
import com.lf.commons.logview.ViewListener;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.DisplayMessage;
import com.lf.commons.ui.EditorView;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ActionTablePanel extends JPanel implements TaskView, EditorView, ConfigListener, ListSelectionListener {
    protected String title = null;
    protected Icon icon = null;
    protected DisplayMessage owner = null;
    protected ViewDescriptor tab = null;
    protected boolean closable = true;

    protected String[] columnNames;
    protected Class[] columnClasses = {Integer.class, String.class, String.class, Integer.class, String.class, Integer.class, String.class};
    /**
     * Filled by loadRows with one row per UpdateStep and one cell per column name; null until the
     * first load.
     */
    protected Object[][] rows = null;
    protected UpdateLog actionSource = null;

    protected String[] actionNames = { "Close Tab", "Refresh", "Hide Window", "Help" };
    protected CommandItem[] actions = null;

    /**
     * Only the full constructor creates this Vector; with the no-argument constructor it stays
     * null, so addListener and the forwarding methods depend on the full constructor.
     */
    protected Vector listeners;
    protected String helpId = null;
    protected AbstractDatabase context = null;

	protected JTable table;

    public ActionTablePanel() {
			initComponents();
		}

    public ActionTablePanel(String title, Icon icon, DisplayMessage context, UpdateLog actionSource, AbstractDatabase database) {
				initComponents();
		    // At design time only the components exist; localization, column names and rows are
		    // skipped.
		    if (Beans.isDesignTime()) return;

				Messages.localize(this, ActionTablePanel.class);

				listeners = new Vector(0);
				columnNames = new String[] {Messages.get(ActionTablePanel.class, "COLUMN_ACTION"), // [NOI18N]
                                    Messages.get(ActionTablePanel.class, "COLUMN_TYPE"),   // [NOI18N]
                                    Messages.get(ActionTablePanel.class, "COLUMN_VERSION"),// [NOI18N]
                                    Messages.get(ActionTablePanel.class, "COLUMN_GROUP"),  // [NOI18N]
                                    Messages.get(ActionTablePanel.class, "COLUMN_STEP"),   // [NOI18N]
                                    Messages.get(ActionTablePanel.class, "COLUMN_STATUS"), // [NOI18N]
                                    Messages.get(ActionTablePanel.class, "COLUMN_DESCRIPTION")}; // [NOI18N]

				this.title = title;
				this.icon = icon;
				this.owner = context;
        this.actionSource = actionSource;
				this.context = database;

        // Rows are loaded before configureTable, so this load's change event reaches the
        // placeholder model from initComponents, and the model installed next is built after rows
        // is filled.
        loadRows();

        configureTable();

				onChanged();
			}

    @Override
    protected void finalize() throws Throwable {
          super.finalize();

          // Guarded because the no-argument constructor leaves listeners null.
          if (listeners != null) listeners.removeAllElements();
      }

    public void configureTable() {
      TableModel tm = new ActionTableModel(this);
      try {
        // Updates model in EventDispatcher Thread
        Runnable r = new ModelUpdateTask(this, tm);
        // invokeAndWait blocks until the model swap finishes, so the column settings below apply
        // to the new model whichever thread calls this; any exception from the swap is ignored.
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else {
          SwingUtilities.invokeAndWait(r);
        }
      } catch (Exception e) {
      }

      // Adjust column widths
      double scale = 1.28; // 1024 / 800
      // Each base width is multiplied by 1.28 and truncated to int: 50 gives 64, 30 gives 38 (from
      // 38.4), and the description's 350 gives 448.
      table.getColumnModel().getColumn (0).setPreferredWidth ((int)(50 * scale));
      table.getColumnModel().getColumn (1).setPreferredWidth ((int)(80 * scale));
      table.getColumnModel().getColumn (2).setPreferredWidth ((int)(50 * scale));
      table.getColumnModel().getColumn (3).setPreferredWidth ((int)(50 * scale));
      table.getColumnModel().getColumn (4).setPreferredWidth ((int)(70 * scale));
      table.getColumnModel().getColumn (5).setPreferredWidth ((int)(30 * scale));
      table.getColumnModel().getColumn (6).setPreferredWidth ((int)(350 * scale));

      // Sets custom cell renderers
      TableCellRenderer rnd = new ActionStatusCellRenderer();
      // The renderer is registered per column class, so columns sharing Integer or String just set
      // the same renderer again.
      for (int i = 0; i < table.getColumnCount(); i++) {
        table.setDefaultRenderer(table.getColumnClass(i), rnd);
      }

      table.setShowGrid( false );
      table.setIntercellSpacing(new Dimension(0, 0));

      // Adds myself as a selection listener
      table.getSelectionModel().addListSelectionListener(this);
      // Fixed column order keeps the view indices matching the widths set above.
      table.getTableHeader().setReorderingAllowed(false);
    }

    @Override
    public String getTitle() {
				return title;
			}

    @Override
    public String getSubtitle() {
				return title;
			}

    @Override
    public Icon getIcon() {
				return icon;
			}

    @Override
    public Component getComponent2() {
				return this;
			}

    @Override
    public DisplayMessage getContext() {
				return owner;
			}

    @Override
    public boolean isRunning() {
				// Reports the closable flag, which is true unless a subclass changes it.
				return closable;
			}

    @Override
    public void updateTask(ViewDescriptor tab, String id) {
				// The stored descriptor is what getSelection returns and what Close Tab and Hide
				// Window act on.
				this.tab = tab;

				for (Iterator it = listeners.iterator(); it.hasNext();) {
    							ViewListener ml = (ViewListener)it.next();
    							ml.viewAttached(tab, id, this);
    							}
    	}

    @Override
    public void toggleSortOrder() {
				// Each listener receives viewAdded for this panel.
				for (Iterator it = listeners.iterator(); it.hasNext();) {
					ViewListener ml = (ViewListener)it.next();
					ml.viewAdded(this);
				}
			}

    @Override
    public void updateDetails(ViewDescriptor tab, String id) {
				for (Iterator it = listeners.iterator(); it.hasNext();) {
    							ViewListener ml = (ViewListener)it.next();
    							ml.viewDetached(tab, id, this);
    							}
    	}

    @Override
    public void stopTasks() {
				for (Iterator it = listeners.iterator(); it.hasNext();) {
    			ViewListener ml = (ViewListener)it.next();
    			ml.viewRemoved(this);
    			}
			}

    @Override
    public void deleteTasks() {
				for (Iterator it = listeners.iterator(); it.hasNext();) {
    							ViewListener ml = (ViewListener)it.next();
    								ml.viewActivated(this);
    							}
    	}

    @Override
    public void deleteFinishedTasks() {
				for (Iterator it = listeners.iterator(); it.hasNext();) {
    							ViewListener ml = (ViewListener)it.next();
    							ml.viewDeactivated(this);
    							}
    	}

    @Override
    public void restartTasks() {
				for (Iterator it = listeners.iterator(); it.hasNext();) {
    			ViewListener ml = (ViewListener)it.next();
    			ml.viewChanged(this);
    			}
			}

    @Override
    public ViewDescriptor getSelection() {
				return tab;
			}

    @Override
    public void resetTasks() {
			// Refresh path: rebuilds the rows from the log, fires a table change and then calls
			// the onChanged hook.
			loadRows();
			onChanged();
		}

    @Override
    public EditorView getMenu() {
				return this;
			}

    @Override
    public String[] getActionNames() {
			return actionNames;
		}

    @Override
    public void restoreState( String method, Settings request ) {
		}

    @Override
    public void saveState( String method, Settings request ) {
		}

    @Override
    public void beforeAction( ConfigEvent e, String node ) {
			}

    @Override
    public void afterAction( ConfigEvent e, String node ) {
			}

    @Override
    public void setActions( CommandItem[] actions ) {
				this.actions = actions;
				// A null array only clears the actions; no items are enabled and onChanged is not
				// called.
				if ( this.actions == null )
				  return;

        CommandItem item = CommandItem.find( actions, "Close Tab" );
        if ( item != null )
          item.setEnabled( true );
        item = CommandItem.find( actions, "Refresh" );
        if ( item != null )
          item.setEnabled( true );
        item = CommandItem.find( actions, "Hide Window" );
        if ( item != null )
          item.setEnabled( true );
        item = CommandItem.find( actions, "Help" );
        if ( item != null ) {
          // Help is enabled only when a help id was set; otherwise its state is left untouched.
          if ( helpId != null )
            item.setEnabled( true );
        }

				onChanged();
			}

    @Override
    public void clearActions() {
				actions = null;
			}

    @Override
    public void onAction( CommandItem action ) {
        if ( action.getName().equals( "Close Tab" ) ) {
          // Depends on updateTask having stored a descriptor first; tab is null until then.
          tab.removeTab(this);
				} else if ( action.getName().equals( "Refresh" ) ) {
					resetTasks();
				} else if ( action.getName().equals( "Hide Window" ) ) {
	        CaptureSource cap = ButtonSelection.findSource(this);
	        // The descriptor is cast to Dockable, and the window is hidden only when a capture
	        // source is found for this panel.
	        if (cap != null) cap.hideWindow((Dockable)tab);
	      } else if ( action.getName().equals( "Help" ) && helpId != null ) {
					com.lf.commons.core.Messages.showHelp(helpId);
				}
			}

    protected void loadRows() {
        Vector actions = null;
        // Without a log the table ends up with zero rows.
        if (actionSource != null) {
          actions = actionSource.getActions();
        } else {
          actions = new Vector(0);
        }
        int n = actions.size();
        // The width comes from columnNames, so the column names must exist before the first load.
        rows = new Object[n][columnNames.length];

        for (int i=0; i<n; i++) {
          // Each log element is cast to UpdateStep, and its fields fill the cells in the same
          // order as columnNames.
          UpdateStep step = (UpdateStep)actions.elementAt(i);
          rows[i][0] = step.getActionNo();
          rows[i][1] = step.getActionType();
          rows[i][2] = step.getActionVersId();
          rows[i][3] = step.getGroupNo();
          rows[i][4] = step.getStepType();
          rows[i][5] = step.getStatus();
          rows[i][6] = step.getStepDesc();
        }

				((AbstractTableModel)table.getModel()).fireTableDataChanged();
				table.invalidate();
				table.repaint();
    }

    /**
     * Empty hook for subclasses, called after construction, resetTasks, setActions and settled
     * selection changes.
     */
    protected void onChanged() {
			}

    public void addListener(ViewListener l) {
				// Adding a listener that is already present does nothing, so it is notified only
				// once per event.
				if (!listeners.contains(l)) listeners.addElement(l);
			}

    public void removeListener(ViewListener l) {
				listeners.remove(l);
			}

    public void setHelpId(String id) {
        helpId = id;
    }

    private void initComponents() {
        JPanel jPanel1 = new JPanel();
        JScrollPane jScrollPane1 = new JScrollPane();
        table = new JTable();

        setBorder(null);
        setLayout(new BorderLayout());

        // One filling column and two rows, a fixed 15 pixels and a filling rest; the scroll pane
        // below spans both rows.
        jPanel1.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {15, TableLayout.FILL}}));

        // Placeholder model with one row and English headers; the full constructor replaces it in
        // configureTable.
        table.setModel(new EditableTableModel(this, new Object [][] {{"", null, null, null, null, "", null}}, new String [] {"Action", "Type", "Version", "Group", "Step", "Status", "Description"} ));
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setFocusTraversalPolicyProvider(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setViewportView(table);

        jPanel1.add(jScrollPane1, new TableLayoutConstraints(0, 0, 0, 1, TableLayout.FULL, TableLayout.FULL));

        add(jPanel1, BorderLayout.CENTER);

    }

  /* Handles ListSelectionEvent generated when the row has been
   * selected in the table or deselected, once the selection settles.
   */
  @Override
  public void valueChanged( ListSelectionEvent e ) {
    // Intermediate events while the selection is still being dragged are dropped, so onChanged
    // runs once per settled change.
    if ( e.getValueIsAdjusting() ) return;

    onChanged();
  }
}
