/*
 * Shows an XML document as a tree on the left, with a detail view on the right for the single
 * selected element, plus a toolbar for saving, expanding and collapsing the tree, and a properties
 * toggle. When a read is forced, open records the resource and builds a BackgroundTask from start,
 * load and fail runnables that report to the active progress indicator. loadTreeData fills the
 * hidden root node from the root element of currentWebResource. Each save goes through startSave
 * with a mode number, and LoadFinishTask re-enables the panel afterwards. Tree selection drives
 * refreshDetail, which picks a registered detail panel that accepts the element, or the default
 * one.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.file.items.ModelItem;
import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser.PropertyView;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.lookandfeel.LookAndFeelFactory;
import com.lf.commons.lookandfeel.ThemeChangeListener;
import com.lf.commons.config.ComponentParams;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.web.message.BaseMessage;
import com.lf.commons.xml.Transformer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;

/**
 * One instance is its own theme, popup-menu and tree-selection listener; the constructor registers
 * it with the look-and-feel manager, the popup menu and the tree.
 */
public class FileBrowserPanel extends JPanel 
implements EditorView,  Document2, ConfigListener, ThemeChangeListener, PopupMenuListener, TreeSelectionListener
{
	/** The resource shown in this editor */
	protected AbstractDataItem currentResource = null;
	/** Is the document currently editable */
	protected boolean editable = true;

	/**
	 * Message whose document feeds loadTreeData and whose writeResponse produces the bytes in
	 * openStream; both read it without a null check.
	 */
	protected BaseMessage currentWebResource = null;
	
	/**
	 * Once setHandler stores a handler here, getActiveResourceManager returns it instead of
	 * defaultStatusPanel, so load and save progress goes to it.
	 */
	protected EventHandler customView = null;
	
	/**
	 * Set by beforeAction and reset to null by afterAction, together with ownerListener.
	 */
	protected String ownerId = null;
	protected ConfigEvent ownerListener = null;
	
	/** The document's root node */
	protected DefaultMutableTreeNode rootNode = null;

	protected ElementViewer nodeRenderer = null;

	/** The <code>DefaultTreeModel</code> implements the 
	<code>TreeModel</code> interface */
	protected DefaultTreeModel treeModel = null;
	
	/**
	 * Emptied and refilled from popupProviders each time it is about to be shown.
	 */
	protected JPopupMenu popupMenu;

	/**
	 * Passed to ComponentUtils.restoreTree together with the document's root element.
	 */
	protected String rootXmlPath = null;
	
	/** Cached values */
	protected Hashtable cachedValues = null;

	protected Transformer resourceManager = null;
	
	/**
	 * A map of all registered detail panels.
	 */
	protected VectorMap detailPanels = null;
	
	/** A default renderer to fall back on */
	protected ElementDetailPanel defaultDetailPanel = null;
	
	/** The detail panel that is currently active */
	protected ElementViewer activeDetailPanel = null;
	
	/** Providers of popup menu items */
	protected Vector popupProviders = null;
	
	/** Has the document been modified */
	protected boolean modified = false;
	/** Is the document read only */
	protected boolean readOnly = false;
	
	/** Action names */
	protected String[] saveActionNames = new String[] { 
			"Save", 
			"Save As", 
			"Save As Network File" };
	/**
	 * Host command items kept in step with the toolbar buttons by setActions; null means no host
	 * actions.
	 */
	protected CommandItem[] actions = null;
	
	/** native implementation specific IO options */
	protected FileExtensionFilter[] availableProperties = null;
	/** native implementation specific IO options */
	protected FileExtensionFilter selectedProperty = null;
	
	/** All clients that are interested in this resource's state changes */
	protected Vector<OperationListener> listeners;
	
	/**
	 * Task most recently built by open or startSave; LoadFinishTask sets it back to null.
	 */
	protected BackgroundTask currentTask = null;
	
    /** Creates new form */	
	public FileBrowserPanel() 
	{
		// Must run first: every step below uses the tree, buttons and panels that initComponents
		// creates.
		initComponents();
		
		// In a GUI builder only the components exist; listeners, caches and detail panels stay
		// null, and finalize tolerates those nulls.
		if( Beans.isDesignTime() ) return;
		
		Messages.localize( this, FileBrowserPanel.class );
		
		this.listeners = new Vector( 0 );
		
		cachedValues = new Hashtable( 0 );
		detailPanels = new VectorMap( 0 );
		defaultDetailPanel = new ElementDetailPanel();
		popupProviders = new Vector( 0 );
		  
		// After this, theme and scale changes reach onThemeChanged, which updates the detail
		// panels' UI.
		LookAndFeelFactory.getManager().addListener( this );
		
		tree.setShowsRootHandles( true );
		tree.addTreeSelectionListener( this );
		// Several paths may be selected at once; getSelectedElements returns all of them, but
		// refreshDetail shows a detail view only when exactly one is selected.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// The root node is hidden and given root handles, so the nodes restoreTree adds under it
		// appear as expandable top-level entries.
		rootNode = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel( rootNode );
		tree.setRootVisible( false );
		tree.setModel( treeModel );
		tree.setCellRenderer(new ElementTreeCellRenderer(this));
		
		
		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener( this );
		
		// The menu starts empty; popupMenuWillBecomeVisible fills it from the providers just
		// before it shows.
		ComponentUtils.installPopupMenu( (Component)tree, popupMenu );
		
		// A single listener instance serves all six toolbar buttons.
		SaveButtonListener buttonListener = new SaveButtonListener(this);
		buttonSave_I18N.addActionListener( buttonListener );
		buttonSaveAs_I18N.addActionListener( buttonListener );
		buttonSaveAsURL_I18N.addActionListener( buttonListener );
		buttonExpandAll_I18N.addActionListener( buttonListener );
		buttonCollapseAll_I18N.addActionListener( buttonListener );
		buttonProperties_I18N.addActionListener( buttonListener );
		
		treeScrollPane.getVerticalScrollBar().setUnitIncrement( 10 );
		propertiesScrollPane.getHorizontalScrollBar().setUnitIncrement( 10 );
		
		// default card layout is 'content'
		final CardLayout layout = (CardLayout)this.cardPanel.getLayout();
		// The tree/detail split is the "content" card; "properties" is the other card registered
		// in initComponents.
		layout.show( this.cardPanel, "content" );
		
		// The indicator counts to 100, and its component is taken out of its parent so no progress
		// bar shows until something puts it back.
		ProgressIndicator defaultProgressIndicator = defaultStatusPanel.getProgressIndicator();
		defaultProgressIndicator.setMaximum( 100 );
		// do not add the progress indicator while loading
		defaultProgressIndicator.getComponent().getParent().remove( defaultProgressIndicator.getComponent() );
		this.defaultStatusPanel.setProgressVisible( false );
	}
	
	/**
	 * Each collection is null-checked because the design-time constructor path never creates them.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if( this.cachedValues != null )
			cachedValues.clear();
		if ( this.detailPanels != null )
			this.detailPanels.clear();
		if( this.popupProviders != null )
			this.popupProviders.removeAllElements();
		if( this.listeners != null )
			this.listeners.removeAllElements();
	}
	
	/**
	 * Without forceRead, only the resource is recorded and the editor is marked ready, with no
	 * task. With forceRead, editable stays false (so isReady is false) until other code changes
	 * it. The returned task is not started here, unlike the one from startSave.
	 */
	@Override
	public BackgroundTask open( final AbstractDataItem resource, final boolean forceRead ) 
	{
		this.currentResource = resource;
		if( !forceRead )
		{
			editable = true;
			return null;
		}
		editable = false;
		// Comes from customView if setHandler was called, otherwise from the default status panel.
		final ProgressIndicator progressIndicator = this.getActiveResourceManager().getProgressIndicator();
		 currentTask = BackgroundTask.create( 
				 1, 
				 new LoadStartTask( this, progressIndicator, resource ),
				 0, 
				 new LoadTask( this, resource ), 
				 new LoadFailTask( this, progressIndicator ) );
		 return currentTask;
	}
	
	/**
	 * Returns false on a negative count or on any exception. A count of 0 returns true and leaves
	 * the tree as it is; for example, a count of 3 expands every node.
	 */
	protected boolean loadTreeData()
	{
		try
		{
			// A null currentWebResource or document throws here and is caught below, so the method
			// then returns false.
			Element rootElement = this.currentWebResource.getDocument().getRootElement();
			int count = ComponentUtils.restoreTree( 
					rootNode, 
					true, 
					rootXmlPath, 
					rootElement );
			if( count < 0 )
				return false;
			if( count >= 1 )
				expandAllNodes();
			return true;
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean isReady()
	{
		// False while a forced open is pending, because open clears editable in that case.
		return editable;
	}
	
	/** 
	 * Obtain the original type that was used to load this editor 
	 */
	@Override
	public AbstractDataItem getSource()
	{
		return this.currentResource;
	}

	/**
	 * Serializes the whole message into memory using the resource's encoding, then hands back a
	 * fresh stream over those bytes. Any failure, including a null currentResource or message, is
	 * printed and gives null, so callers must check for null.
	 */
	@Override
	public InputStream openStream() 
	{
		try
		{
			final String uri = currentResource.getEncoding();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			this.currentWebResource.writeResponse( out, uri );
			return new ByteArrayInputStream( out.toByteArray() ); 
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			return null;
		}
	}

	/** 
	 * Obtain the panel implementation that runs this instance 
	 */
	@Override
	public Component getView()
	{
		return this;
	}

	/**
	 * Change the handler for events sent by this implementation,
	 * default is to send events to the panel contained in
	 * this view.
	 */
	@Override
	public void setHandler( EventHandler handler )
	{
		// A non-null handler takes the default status area out of the layout and becomes the
		// progress target; a null handler throws instead.
		if( handler != null )
		{
			super.remove( this.southPanel );
			this.customView = handler;
		}
		else
			throw new NullPointerException();
	}

	/**
	 * Picks where progress is reported: the custom handler if one is set, otherwise the built-in
	 * status panel.
	 */
	protected EventHandler getActiveResourceManager()
	{
		return this.customView != null ? this.customView : this.defaultStatusPanel;
	}
	
	/**
	 * Read component presets from the configuration store.
	 *
	 * @param type the component's unique id
	 * @param store the configuration store in which this component is used
	 */
	@Override
	public void restoreState( String type, Settings store )
	{
		// Uses the same "splitPaneXML" key as saveState, so a stored divider position is restored
		// under that name.
		ComponentParams.load( type, store, this.splitPane, "splitPaneXML" );	
	}

	/**
	 * Write component attributes to the configuration store.
	 *
	 * @param type the component's unique id
	 * @param store the configuration store in which this component is used
	 */
	@Override
	public void saveState( String type, Settings store )
	{
		ComponentParams.save( type, store, this.splitPane, "splitPaneXML" );
	}

	/**
	 * Associate this editor with a specific dialog instance.
	 * @see #clearOwner
	 */
	@Override
	public void beforeAction( ConfigEvent _OwnerListener, String id )
	{
		this.ownerId = id;
		this.ownerListener = _OwnerListener;
	}

	/**
	 * Remove the association with a host dialog.
	 * @see #setOwner
	 */
	@Override
	public void afterAction( ConfigEvent _OwnerListener, String id )
	{
		this.ownerId = null;
		this.ownerListener = null;
	}

	/**
	 * When called off the event thread, it re-queues itself through ExpandAllTask and returns;
	 * expansion then happens later, not before this call returns.
	 */
	public void expandAllNodes()
	{
		if( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new ExpandAllTask( this ) );
			return;
		}
		
		// Collects every node under rootNode, then expands each node's full path.
		Vector nodes = new Vector( 0 );
		ComponentUtils.collectNodes( nodes, rootNode );
		for( Iterator iterator = nodes.iterator(); iterator.hasNext(); )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)iterator.next();
			TreePath path = new TreePath( node.getPath() );
			tree.expandPath( path );
		}
		nodes.removeAllElements();
	}
	
	/**
	 * When called off the event thread, it defers the work to CollapseAllTask on the event thread.
	 */
	public void collapseAllNodes()
	{
		if( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new CollapseAllTask( this ) );
			return;
		}
		
		Vector nodes = new Vector( 0 );
		ComponentUtils.collectNodes( nodes, rootNode );
		// Walks the collected list from its end; the hidden root is left expanded so the top-level
		// nodes stay listed.
		for( int i = nodes.size() - 1; i >= 0; i-- )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.elementAt( i );
			if( node != rootNode )
			{
				TreePath path = new TreePath( node.getPath() );
				tree.collapsePath( path );
			}
		}
		nodes.removeAllElements();
	}
	
	/**
	 * With exactly one selected path, the element's viewer fills the holder and becomes
	 * activeDetailPanel. With zero or several selected, for example two nodes, the holder is left
	 * empty and activeDetailPanel becomes null. Node user objects must be Element, because of the
	 * cast below.
	 */
	protected void refreshDetail()
	{
		detailHolder.removeAll();
		TreePath[] selection = tree.getSelectionPaths();
		if( selection != null && selection.length == 1 )
		{
			DefaultMutableTreeNode targetNode = 
				(DefaultMutableTreeNode)( (TreePath)selection[0] ).getLastPathComponent();
			Element target = (Element)targetNode.getUserObject();
			
			ElementViewer selected = defaultDetailPanel;
			final Enumeration keys = detailPanels.keys();
			// The first registered panel in key order whose acceptsElement returns true wins; if
			// none accepts, the default panel is used.
			while(  keys.hasMoreElements() == true )
			{
				Object key = keys.nextElement();
				ElementViewer next = (ElementViewer)detailPanels.get( key );
				if( next.acceptsElement( target ) == true )
				{
					selected = next;
					break;
				}
			}
			selected.setElement( target );
			// the detail panel might not provide a component
			final Component component = selected.getComponent();
			if( component != null )
				detailHolder.add( BorderLayout.CENTER, component ); 
			detailHolder.revalidate();
			detailHolder.repaint();
			activeDetailPanel = selected;
			return;
		}
		
		detailHolder.repaint();
		activeDetailPanel = null;
	}

	// LOOK + FEEL
	@Override
	public void onThemeChanged( final String previous, final String current )
	{
		try
		{
			SwingUtilities.updateComponentTreeUI( this.defaultDetailPanel.getComponent() );
		}
		catch( Exception ex ) { }
		final Enumeration keys = detailPanels.keys();
		while(  keys.hasMoreElements() == true )
		{
			final String key = (String)keys.nextElement();
			final ElementViewer next = (ElementViewer)detailPanels.get( key );
			try
			{
				SwingUtilities.updateComponentTreeUI( next.getComponent() );
			}
			catch( final Exception ex ) { }
		}
	}

	@Override
	public void onScaleChanged()
	{
		// The theme names are ignored by onThemeChanged, so null is passed just to reuse the same
		// UI refresh.
		onThemeChanged( null, null );
	}

	
	/** 
	 * Return the elements of the tree nodes that are currently selected.
	 */
	public Element[] getSelectedElements()
	{
		Element[] result = new Element[0];
		TreePath[] selectedPaths = tree.getSelectionPaths();
		if( selectedPaths != null )
		{
			for( TreePath path : selectedPaths )
			{
				Element node = (Element)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
				if( node != null )
				{
					result = (Element[])ArrayUtils.append( 
							result, 
							node );
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean isSaveable()
	{
		// True only after something sets modified; reload sets it back to false.
		return this.modified;
	}

	@Override
	public void reload()
	{
		// Only the flag is reset and the buttons recomputed.
		modified = false;
		updateButtons();
	}

	@Override
	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	@Override
	public void setReadOnly( final boolean readOnly )
	{
		// updateButtons applies the flag to the default text area's editability and to the Save
		// button.
		this.readOnly = readOnly;
		updateButtons();
	}
	
	// CONTENT PANEL
	@Override
	public String getTitle()
	{
		// When no resource has been opened, this gives an empty string; getPath does the same and
		// getIcon gives null.
		return currentResource != null ? currentResource.getName() : "";
	}

	@Override
	public String getPath()
	{
		return currentResource != null ? currentResource.getPath() : "";
	}
	
	@Override
	public Icon getIcon()
	{
		return currentResource != null ? currentResource.getIcon() : null;
	}

	// Native format API
	@Override
	public void setChoices( 
			final FileExtensionFilter[] availableProperties, 
			final FileExtensionFilter selectedProperty )
	{
		this.availableProperties = availableProperties;
		this.selectedProperty = selectedProperty;
	}
	
	@Override
	public FileExtensionFilter[] getChoices()
	{
		return this.availableProperties;
	}
	
	@Override
	public FileExtensionFilter getSelectedChoice()
	{
		return this.selectedProperty;
	}
	
	@Override
	public void close()
	{
		// Defers FocusTreeTask to the event thread.
		SwingUtilities.invokeLater( new FocusTreeTask( this ) );
	}
	
	// OPERATIONS
	@Override
	public BackgroundTask getResult()
	{
		// Starts a save in mode 2 and returns the task, which is already running.
		return startSave( 2 );
	}

	@Override
	public boolean accepts( AbstractDataItem item )
	{
		// Needs an exact content type of "text/xml" and a ModelItem. For example, "text/xml;
		// charset=UTF-8" fails the equals test and gives false, as does a null type.
		String type = item.getContentType();
		if( type != null 
				&& type.equals( "text/xml" )
				&& item instanceof ModelItem
				)
			return true;
		return false;
	}

	@Override
	public String[] getActionNames()
	{
		// These names must match the strings looked up in setActions and dispatched in onAction.
		return this.saveActionNames;
	}

	@Override
	public void setActions( final CommandItem[] actions )
	{
		// Stored before the null check, so null also clears the actions. Otherwise the buttons are
		// recomputed first, so each found item copies the button's fresh enabled state; names with
		// no matching item are skipped.
		this.actions = actions;
		if( this.actions == null )
			return;
		
		updateButtons();
		
		CommandItem item;
		item = CommandItem.find( actions, "Save" );
		if( item != null ) 
			item.setEnabled( this.buttonSave_I18N.isEnabled() );
		item = CommandItem.find( actions, "Save As" );
		if( item != null ) 
			item.setEnabled( this.buttonSaveAs_I18N.isEnabled() );
		item = CommandItem.find( actions, "Save As Network File" );
		if( item != null ) 
			item.setEnabled( this.buttonSaveAsURL_I18N.isEnabled() );
	}
	
	@Override
	public void onAction( final CommandItem action )
	{
		// Maps Save to mode 1, Save As to mode 3 and the network save to mode 4; any other name is
		// ignored and the returned task is dropped.
		if( action.getName().equals( "Save" ) )
			startSave( 1 );
		else if( action.getName().equals( "Save As" ) )
			startSave( 3 );
		else if( action.getName().equals( "Save As Network File" ) )
			startSave( 4 );
	}

	@Override
	public void clearActions()
	{
		this.actions = null;
	}

	/**
	 * Unlike open, the task is started here and its third runnable is LoadFinishTask, which
	 * restores the panel. currentTask is replaced whether or not an earlier task is still set.
	 */
	protected BackgroundTask startSave( int mode )
	{
		ProgressIndicator progressIndicator = 
			getActiveResourceManager().getProgressIndicator();
		currentTask = 
			BackgroundTask.create(
					1,
					new SavingTask( this, progressIndicator, mode ),
					0,
					new OperationTask( this, mode ),
					new LoadFinishTask( this, progressIndicator ) );
		currentTask.start();
		return currentTask;
	}
	
	// PRIVATE 
	protected void updateButtons()
	{
		boolean isTarget = false;
		if( currentResource instanceof FileResource )
		{
			try
			{
				FileObject fo = ((FileResource)currentResource).getFileObject();
				isTarget = VfsUtils.exists( fo, false ) 
					&& VfsUtils.isFile( fo, false ) 
					&& VfsUtils.isWriteable( fo, false );
			}
			catch( Exception ex )
			{
			}
		}
		else
		{
			try
			{
				// A null currentResource throws here; like any check failure it is swallowed and
				// leaves isTarget false.
				File f = new File( currentResource.getPath() );
				isTarget = f.exists() && f.isFile() && f.canWrite();
			}
			catch( Exception ex )
			{
			}
		}
		
		defaultDetailPanel.getTextArea().setEditable( !this.readOnly );
		this.buttonSave_I18N.setEnabled( editable && !this.readOnly && isTarget );
		this.buttonSaveAs_I18N.setEnabled( editable ); 
		boolean canPreview = true;
		boolean sessionAvailable = false;
		
		// The capture source is looked up from this component; without one, or without a session
		// manager service, the network save stays disabled.
		CaptureSource source = ButtonSelection.findSource( this );
		if( source != null )
		{
			VfsSessionManager sessionManager = 
				(VfsSessionManager)source.getService( VfsSessionManager.class );
			sessionAvailable = sessionManager != null;
		}
		this.buttonSaveAsURL_I18N.setEnabled( editable && sessionAvailable );
		this.buttonProperties_I18N.setEnabled( canPreview );
	}
	
	@Override
	public void addListener( final OperationListener listener )
	{
		// Vector accepts duplicates, so a listener added twice is stored twice; removeListener
		// removes only the first copy.
		this.listeners.addElement( listener );
	}
	
	@Override
	public void removeListener( final OperationListener listener )
	{
		this.listeners.removeElement( listener );
	}

	@Override
	public String getDescription()
	{
		// The label comes from the localized messages under "DISPLAY_NAME", looked up by the
		// runtime class.
		return Messages.getString( getClass(), "DISPLAY_NAME" );
	}

	/**
	 * Builds the layout: the toolbar row at the top, a card panel in the center holding the
	 * "content" split pane and the "properties" scroll pane, and the status panel at the bottom.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		topPanel = new javax.swing.JPanel();
		toolBar = new javax.swing.JToolBar();
		buttonSave_I18N = new javax.swing.JButton();
		buttonSaveAs_I18N = new javax.swing.JButton();
		buttonSaveAsURL_I18N = new javax.swing.JButton();
		buttonExpandAll_I18N = new javax.swing.JButton();
		buttonCollapseAll_I18N = new javax.swing.JButton();
		buttonProperties_I18N = new javax.swing.JToggleButton();
		toolBarSpacer = new javax.swing.JPanel();
		cardPanel = new javax.swing.JPanel();
		splitPane = new javax.swing.JSplitPane();
		treePanel = new javax.swing.JPanel();
		treeScrollPane = new javax.swing.JScrollPane();
		tree = new javax.swing.JTree();
		detailHolder = new javax.swing.JPanel();
		propertiesScrollPane = new javax.swing.JScrollPane();
		propertiesView = new com.lf.commons.filebrowser.PropertyView();
		southPanel = new javax.swing.JPanel();
		defaultStatusPanel = new com.lf.commons.ui.EventHandler();

		setLayout(new java.awt.BorderLayout());

		topPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		// In TableLayout, -2 sizes a column to its preferred width and -1 fills the rest, so the
		// toolbar keeps its natural width and the spacer takes the remaining space.
		topPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{-2, -1}, {-2}}));

		((info.clearthought.layout.TableLayout) topPanel.getLayout()).setHGap(5);

		((info.clearthought.layout.TableLayout) topPanel.getLayout()).setVGap(5);

		toolBar.setFloatable(false);

		buttonSave_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_16.png")));
		buttonSave_I18N.setToolTipText("Save...");
		toolBar.add(buttonSave_I18N);

		buttonSaveAs_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_into_16.png")));
		buttonSaveAs_I18N.setToolTipText("Save as...");
		toolBar.add(buttonSaveAs_I18N);

		buttonSaveAsURL_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_into_16.png")));
		buttonSaveAsURL_I18N.setToolTipText("Save as network file...");
		toolBar.add(buttonSaveAsURL_I18N);

		toolBar.addSeparator();

		buttonExpandAll_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_up2_16.png")));
		buttonExpandAll_I18N.setToolTipText("Expand all nodes in the tree");
		buttonExpandAll_I18N.setActionCommand("search");
		toolBar.add(buttonExpandAll_I18N);

		buttonCollapseAll_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_down2_16.png")));
		buttonCollapseAll_I18N.setToolTipText("Collapse all nodes in the tree");
		buttonCollapseAll_I18N.setActionCommand("searchreset");
		toolBar.add(buttonCollapseAll_I18N);

		buttonProperties_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/about_16.png")));
		buttonProperties_I18N.setToolTipText("Show resource properties");
		toolBar.add(buttonProperties_I18N);

		topPanel.add(toolBar, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

		toolBarSpacer.setLayout(new java.awt.BorderLayout());

		topPanel.add(toolBarSpacer, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

		add(topPanel, java.awt.BorderLayout.NORTH);

		cardPanel.setLayout(new java.awt.CardLayout());

		// The starting divider position is 300 pixels; restoreState may replace it with a stored
		// value.
		splitPane.setDividerLocation(300);

		treePanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{-1}, {-1}}));

		tree.setLargeModel(true);
		treeScrollPane.setViewportView(tree);

		treePanel.add(treeScrollPane, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

		splitPane.setLeftComponent(treePanel);

		detailHolder.setLayout(new java.awt.BorderLayout());

		splitPane.setRightComponent(detailHolder);

		// These card names must match the name passed to CardLayout.show in the constructor.
		cardPanel.add(splitPane, "content");

		propertiesView.setBorder(new javax.swing.border.EmptyBorder(10, 10, 10, 10));
		propertiesScrollPane.setViewportView(propertiesView);

		cardPanel.add(propertiesScrollPane, "properties");

		add(cardPanel, java.awt.BorderLayout.CENTER);

		southPanel.setBorder(new javax.swing.border.EmptyBorder(2, 5, 0, 5));
		southPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{-1}, {-1}}));

		// The status panel starts without progress or buttons, and with a limit of 100.
		defaultStatusPanel.setProgressVisible(false);
		defaultStatusPanel.setButtonsVisible(false);
		defaultStatusPanel.setLimit(100);
		defaultStatusPanel.setBorder(null);

		southPanel.add(defaultStatusPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

		add(southPanel, java.awt.BorderLayout.SOUTH);

	}//GEN-END:initComponents

	@Override
	public void valueChanged( TreeSelectionEvent e ) 
	{
		// Every selection change rebuilds the detail view, including when the selection is
		// cleared.
		refreshDetail();
	}
	
	@Override
	public void popupMenuCanceled( PopupMenuEvent e ) 
	{
	}
	
	@Override
	public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) 
	{
	}
	
	@Override
	public void popupMenuWillBecomeVisible( PopupMenuEvent e ) 
	{
		// Items from the last showing are dropped first, so the menu always reflects the current
		// selection.
		popupMenu.removeAll();

		Element[] selection = getSelectedElements();

		int count = this.popupProviders.size();
		
		// Providers are asked in the order they were registered and all receive the same selection
		// array, which is empty when nothing is selected. A null array or a null item is skipped,
		// and each provider must be a MenuItemProvider.
		for( int i = 0; i < count; i++ )
		{
			MenuItemProvider menuSystem = 
				(MenuItemProvider)this.popupProviders.elementAt( i );
			JMenuItem[] items = menuSystem.createMenuItems( selection );
			if( items != null )
			{
				for( JMenuItem item : items )
				{
					if( item != null )
						popupMenu.add( item ); 
				}
			}
		}
	}
	
	protected javax.swing.JButton buttonCollapseAll_I18N;
	protected javax.swing.JButton buttonExpandAll_I18N;
	javax.swing.JToggleButton buttonProperties_I18N;
	javax.swing.JButton buttonSaveAsURL_I18N;
	javax.swing.JButton buttonSaveAs_I18N;
	javax.swing.JButton buttonSave_I18N;
	protected EventHandler defaultStatusPanel;
	protected javax.swing.JScrollPane propertiesScrollPane;
	PropertyView propertiesView;
	private javax.swing.JScrollPane treeScrollPane;
	protected javax.swing.JPanel southPanel;
	private javax.swing.JSplitPane splitPane;
	protected javax.swing.JPanel toolBarSpacer;

	private javax.swing.JPanel treePanel;

	private javax.swing.JToolBar toolBar;

	private javax.swing.JPanel topPanel;

	private javax.swing.JPanel detailHolder;

	protected javax.swing.JTree tree;

	javax.swing.JPanel cardPanel;

}
