/*
 * Runs a wizard dialog that collects source and target selections, digest format options and hash
 * options, then records the result as a digest template and a sync configuration. The constructor
 * gets the generator panel and the sync panel from the docking area's services, and chains the
 * pages as sources, then targets, then the mapping page. Options edited for each template are held
 * in templateCache, keyed by template id. switchSource saves the edits of the template being left
 * before showing the new one, and updateTemplate folds checkbox states into the cached Options.
 * finish writes the cached template first and the derived sync configuration second, replacing any
 * entry that has the same id.
 */
package com.lf.digester.algorithms;

import com.lf.commons.app.AppWindow;
import com.lf.commons.util.VectorMap;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.config.Options;
import com.lf.commons.core.Environment;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.files.MountHandler;
import com.lf.commons.ui.IconCache;
import com.lf.commons.dialog.IconType;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.pgp2.WizardPage;
import com.lf.commons.wizard.pages.FileSelectionPage;
import com.lf.digester.core.Messages;
import com.lf.digester.generator.DigestGeneratorPanel;
import com.lf.digester.sync.SyncPanel;

import java.awt.Frame;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * A Wizard to generate and directly use new digest files
 */
public class SyncWizard
  extends WizardDialog
{
	
	/**
	 * Both selection pages accept files and directories and share the same VFS roots and mount
	 * handler.
	 */
	protected FileSelectionPage sourcesPage = null;
	protected FileSelectionPage targetsPage = null;
	
	protected SyncMappingPage generateOptions = null;
	protected HashAlgorithmsPanel optionsPage = null;
	
	/** the GenerateOptionsWindow reference */
	protected DigestGeneratorPanel targetStore = null;
	
	/** the template user selected */
	protected String currentId = null;
	
	/** the SyncWindow reference */
	protected SyncPanel sourceStore = null;
	
	/** the currently edited Options */
	protected Options currentConfig = null;
	
	/**
	 * Maps a template id to the Options edited in this wizard; updateTemplate fills it and
	 * resetWizard empties it.
	 */
	protected VectorMap templateCache = null;
	
	/**
	 * for designer only!
	 */
	public SyncWizard()
	{
	  super(); 
	  // Outside a design tool this constructor always fails, throwing the checked
	  // InstantiationException through sneakyThrow.
	  if (!Beans.isDesignTime())
	    throw sneakyThrow(new InstantiationException("Do not use this constructor!"));
	}
	
	public SyncWizard( Frame parent )
	{
		super(parent);
		CaptureSource gow = Messages.getInstance().getMainFrame().getDockingArea();
		
		targetStore = (DigestGeneratorPanel) gow.getService( DigestGeneratorPanel.class );
		sourceStore = (SyncPanel) gow.getService( SyncPanel.class );
		// The wizard cannot run without both panels, so it fails here before any page is built.
		if( targetStore == null || sourceStore == null ){
			throw new IllegalArgumentException( "Both the GenerateOptionsWindow and the SyncWindow are required" );
		}
		
		// initialize the cache
		templateCache = new VectorMap( 0 );
		
		super.setTitle( Messages.getString( SyncWizard.class, "TITLE" ) );
		URL image = SyncWizard.class.getResource( "/com/lf/digester/resource/replace2_16.png" );
		super.setIconImage( 
			IconCache.getInstance().request( image.toString() ).getImage());
		
		// configure sources page ----
		sourcesPage = new FileSelectionPage();
		sourcesPage.setPageTitle( Messages.getString( SyncWizard.class, "TITLE_SOURCES_PAGE" ) );
		sourcesPage.setOverview( Messages.getString( SyncWizard.class, "OVERVIEW_SOURCES_PAGE" ) );
		sourcesPage.setSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
		sourcesPage.setAllowDirectories( true );
		sourcesPage.addPageListener( super.pageListener );
		
		// configure targets page ----
		targetsPage = new FileSelectionPage();
		targetsPage.setPageTitle( Messages.getString( SyncWizard.class, "TITLE_TARGETS_PAGE" ) );
		targetsPage.setOverview( Messages.getString( SyncWizard.class, "OVERVIEW_TARGETS_PAGE" ) );
		targetsPage.setSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
		targetsPage.setAllowDirectories( true );
		targetsPage.addPageListener( super.pageListener );
		
		// configure sources and targets page ----
		
		ReportHost ds = (ReportHost) gow.getService(ReportHost.class);
		
		// Without a ReportHost service, both selection pages are disabled and nothing can be
		// picked.
		if( ds != null ){
			
			MountHandler mh = ds.getMountHandler();
			Vector mounted = ds.getVfsRoots();
			
			sourcesPage.setParentWindow( gow );
			targetsPage.setParentWindow( gow );
			sourcesPage.setRoots( mounted );
			targetsPage.setRoots( mounted );
			
			// The mount handler is optional; roots and parent window are set whenever ReportHost
			// exists.
			if( mh != null ){
				sourcesPage.setMountHandler( mh );
				targetsPage.setMountHandler( mh );
			}
		
		}
		else{
			
			sourcesPage.setEnabled( false );
			targetsPage.setEnabled( false );
			
		}
		
		targetStore = (DigestGeneratorPanel) gow.getService(DigestGeneratorPanel.class);
		sourceStore = (SyncPanel) gow.getService(SyncPanel.class);
		
		generateOptions = new SyncMappingPage(this);
		optionsPage = new HashAlgorithmsPanel(this);
		
		// The selection pages run in order, and the mapping page follows the targets page.
		sourcesPage.setNextPage( targetsPage );
		targetsPage.setNextPage( generateOptions );
		generateOptions.setParent( optionsPage );
		optionsPage.setPage((WizardPage) null);
		
		super.buttonFinish.addActionListener( new FinishListener( this ) );
		
		super.setFirstPage( sourcesPage );
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		if( templateCache != null )
			templateCache.clear();
	}
	
	/**
	 * Returns null unless the dialog ended as FINISHED; otherwise it returns one flat Options
	 * built from all four pages.
	 */
	public Options getSettings(){
		
		if( super.getResult() != WizardDialog.FINISHED )
			return null;
		
		Options opts = new Options();
		
		opts.put( "pageSources.SELECTION", (String []) sourcesPage.getPageOptions().get( "SELECTION", String[].class ) );
		opts.put( "pageTargets.SELECTION", (String []) targetsPage.getPageOptions().get( "SELECTION", String[].class ) );
		// The "pageFormat." and "pageOptions." prefixes keep the keys of the two option pages
		// apart inside the one Options object.
		ConfigUtils.writeSettings( 
			generateOptions.getFormatOptions(), opts, "pageFormat." );
		ConfigUtils.writeSettings( 
			optionsPage.getHashOptions(), opts, "pageOptions." );
		
		return opts;
	}
	
	@Override
	public void saveSettings( String group, Options opts ){
		
		// Each page gets its own suffix, so group "wiz" writes under "wiz.sources", "wiz.targets",
		// "wiz.generate" and "wiz.options"; loadSettings reads the same suffixes back.
		super.saveSettings( group, opts );
		sourcesPage.saveOptions( group + ".sources", opts );
		targetsPage.saveOptions( group + ".targets", opts );
		generateOptions.saveSettings( group + ".generate", opts );
		optionsPage.saveOptions( group + ".options", opts );
		
	}
	
	@Override
	public void loadSettings( String group, Options opts ){
		
		super.loadSettings( group, opts );
		sourcesPage.restoreOptions( group + ".sources", opts );
		targetsPage.restoreOptions( group + ".targets", opts );
		generateOptions.loadSettings( group + ".generate", opts );
		optionsPage.restoreOptions( group + ".options", opts );
		
	}
	////////////////////////////////
	public void onLoad( AppWindow w, String state ){
		// ignore
	}

	public void onSave(AppWindow w, String state) {
		// ignore
	}
	////////////////////////////////
	
	public void resetWizard(){		
		// Forgets the current template and drops every cached edit, so the next switch starts from
		// stored or default settings.
		currentId = null;
		currentConfig = null;
		
		if( templateCache != null )
			templateCache.clear();
		
		generateOptions.templateChooser.setListener( generateOptions );
		generateOptions.templateChooser.getSelectedId();
		optionsPage.keySelector.getKeyTable().getSelectionModel().clearSelection();
	}
	
	/**
	 * Starts from the cached Options for id, or from the generator's defaults on the first call
	 * for that id. The page states are then written on top and the result is cached again.
	 */
	protected void updateTemplate( String id ){
		Messages.log( Level.FINE, "updateTemplate() id=" + id );
		Options opts = (Options) templateCache.get( id );
		if( opts == null )
			opts = targetStore.getDefaultSettings();
		
		generateOptions.saveCheckBoxes( opts );
		optionsPage.writeTo( opts );
		
		// add intermediates option
		
		boolean incremental = generateOptions.checkBoxIntermediates_I18N.isSelected();
		// The three intermediate modes are set as a group, and linear is always off. For example,
		// with the intermediates checkbox checked, exponential is true and the other two are
		// false.
		opts.put( "radioButtonNoIntermediates", !incremental );
		opts.put( "radioButtonLinear", false );	// we never use linear
		opts.put( "radioButtonExponential", incremental );
		
		// add the well-known targets skip.timestamp properties to the config
		opts.put(
			"checkBoxSkipTimestampGNUBSD", 
			generateOptions.checkBoxGNUTarget_I18N.isSelected() 
			|| generateOptions.checkBoxBSDTarget_I18N.isSelected() );
		
		opts.put( 
			"checkBoxSkipTimestampPGP", 
			generateOptions.checkBoxPGPTarget_I18N.isSelected() );

		opts.put( 
			"checkBoxSkipTimestampXML", 
			generateOptions.checkBoxXMLTarget_I18N.isSelected() );
		
		// Either XML checkbox turns on all three XML-related flags. With only the XML directory
		// box checked, entry size, entry timestamp and ignore-missing are true, while
		// checkBoxSkipTimestampXML stays false.
		boolean xmlTarget = generateOptions.checkBoxXMLTarget_I18N.isSelected()
			|| generateOptions.checkBoxXMLDir_I18N.isSelected();
		opts.put( 
			"checkBoxSkipEntrySizeXML", xmlTarget );
		opts.put( 
			"checkBoxSkipEntryTimestampXML", xmlTarget );
		opts.put( 
			"checkBoxRefreshIgnoreMissing", xmlTarget );

		// Storing back means a later call for the same id builds on these values.
		templateCache.put( id, opts );
		
	}
	
	/**
	 * Saves the outgoing template only when one was selected before and the id has changed; on the
	 * first call it only records the new id. The pages are then refreshed from the new selection.
	 */
	protected void switchSource(){
		
		String newId = generateOptions.templateChooser.getSelectedId();
		
		if( currentId != null )
			if( !currentId.equals( newId ) )
				updateTemplate( currentId );
		
		currentId = newId;
		
		generateOptions.loadCheckBoxes();
		optionsPage.loadSettings();
	}
	
	/**
	 * Stores the selected template and the new sync configuration.
	 * Called on the event dispatch thread, it restarts itself on a worker thread.
	 */
	final void finish(){
		
		// On the event dispatch thread this only starts a named worker thread and returns. The
		// steps below run only when finish is called from another thread.
		if( SwingUtilities.isEventDispatchThread() ){
			( new Thread( new FinishTask( this ), "[digester] Sync Wizard" ) ).start();
			return;
		}
		
		
		// get the settings
		String id = generateOptions.templateChooser.getSelectedId();
		// With no template selected, nothing is stored in either panel.
		if( id == null )
			return;
		
		updateTemplate( id );
		
		Options opts = (Options) templateCache.get( id );
		
		// An existing template with this id is replaced; otherwise a new one is added. Either way
		// it then becomes the selected template.
		if( targetStore.getStoredSettings( id, false ) != null )
			targetStore.replaceStoredSettings( id, opts );
		else
			targetStore.addTemplate( id, opts );
		
		targetStore.selectTemplate( id );

		// create the new config for the Sync
		
		Object [] sources = sourcesPage.getSelectedFiles();
		Object [] targets = targetsPage.getSelectedFiles();
		
		// The sync configuration is derived from the just-stored template options, its id, the
		// refresh flag, both file selections and a localized target name.
		Options syncConfig = sourceStore.createOptions( 
				opts, 
				id, 
				generateOptions.checkBoxRefresh_I18N.isSelected(),
				sources,
				targets,
				Messages.getString( getClass(), "TARGET_NAME" ) );
		
		// The sync configuration is stored under the name typed by the user, which is separate
		// from the digest template id.
		String id2 = generateOptions.textFieldName_I18N.getText();
		
		if( sourceStore.getTemplate( id2, false ) != null )
			sourceStore.replaceTemplate( id2, syncConfig );
		else
			sourceStore.addTemplate( id2, syncConfig );
		
		sourceStore.selectTemplate( id2 );
		
		// Any failure to activate the sync panel is ignored, so the finish message below is still
		// shown.
		if( CaptureSource.canActivate( sourceStore ) ){
			try{ sourceStore.getParentWindow().activate( sourceStore, true ); }catch( Exception ex ){}
		}
		
		String msgString = Messages.getString(getClass(), "MSG_FINISH");
		Messages.getInstance().getMainFrame().getDockingArea().getStatusBar().showMessage( 
			msgString, IconType.INFO, 15000 );
		
	}
	
	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// Type erasure removes the cast to T, so the checked exception leaves without a throws
		// clause. The declared return type only lets callers write "throw sneakyThrow(...)"; the
		// method never returns.
		throw (T) thrown;
	}

	
}
