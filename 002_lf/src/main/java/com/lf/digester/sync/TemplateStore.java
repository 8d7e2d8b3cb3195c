package com.lf.digester.sync;

import com.lf.commons.app.Localizable;
import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.FileObjects;
import com.lf.commons.file.FileUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.VectorMap;
import com.lf.commons.util.StringUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Stores the synchronization templates by title.
 */
public class TemplateStore implements Localizable {

  protected VectorMap templates = null;
  protected Settings defaultSettings = null;

  protected String selectedTemplate = null;

  public TemplateStore() {
  	super();

    this.templates = new VectorMap(0);
    this.selectedTemplate = "<Default>";
    // Create and add default template
    this.defaultSettings = this.createDefaultSettings();
    this.templates.put("<Default>",this.createDefaultSettings());

  }  // TemplateStore constructor
  
  @Override
  protected void finalize() throws Throwable {
  	super.finalize();
  	// Clean up memory
  	if (this.templates != null)
  		this.templates.clear();
  }

  public Settings createDefaultSettings() {
  	
  	// The default starts with the default transfer only
  	Settings settings1= null;
  	
		settings1 = new Options();

		settings1.set("radioButtonTransferAll",false);
		settings1.set("radioButtonOptimize",true);
		settings1.set("checkBoxFileSizes",true); // Should be true by default
		settings1.set("checkBoxTimestamps",true);
		settings1.set("checkBoxDigests",true);
		settings1.set("checkBoxSignatures",true);
		settings1.set("checkBoxXMLFileSizes",false);
		settings1.set("checkBoxXMLTimestamps",false);
		settings1.set("checkBoxIntermediates",false);
		settings1.set("checkBoxApplySourceTimestamps",true);
		settings1.set("checkBoxOverwrite",true);
		settings1.set("textFieldInclude","");
		settings1.set("textFieldIgnore","");
		settings1.set("checkBoxSubdirs",true);
		settings1.set("checkBoxVerbose",false);
		settings1.set("checkBoxResults",true); // Default
		settings1.set("checkBoxPreselect",false);
		settings1.set("checkBoxPreview",true);
		settings1.set("checkBoxTimestampGNUBSD",true);
		settings1.set("checkBoxTimestampPGP",true);
		settings1.set("checkBoxTimestampXML",true);
		settings1.set("checkBoxEntrySizeXML",true);
		settings1.set("checkBoxEntryTimestampXML",true);
		settings1.set("checkBoxGNUTarget",true);
		settings1.set("checkBoxGNUDir",true);
		settings1.set("checkBoxBSDTarget",true);
		settings1.set("checkBoxBSDDir",true);
		settings1.set("checkBoxPGPTarget",true); 
		settings1.set("checkBoxXMLTarget",true);
		settings1.set("checkBoxXMLDir",true);
		settings1.set("checkBoxMD2",false);
		settings1.set("checkBoxMD4",false);
		settings1.set("checkBoxMD5",true);
		settings1.set("checkBoxRIPEMD128",false);
		settings1.set("checkBoxRIPEMD160",false);
		settings1.set("checkBoxRIPEMD256",false);
		settings1.set("checkBoxRIPEMD320",false);
		settings1.set("checkBoxSHA1",true);
		settings1.set("checkBoxSHA224",false);
		settings1.set("checkBoxSHA256",false);
		settings1.set("checkBoxSHA384",false);
		settings1.set("checkBoxSHA512",false);
		settings1.set("checkBoxTiger",false);
		settings1.set("checkBoxWhirlpool",false);
		settings1.set("toggleSyncDown",true);
		settings1.set("toggleSyncUp",false);

		return settings1;  	
  	
  }  // createDefaultSettings
  
  /**
   * Create new settings for a target template
	 * @param defaultSettings The settings providing the library selection, the digest algorithms and the recursion
	 * @param sTitle The title of the sources
	 * @param nReplace The replace flag
	 * @param aSources The array of sources
	 * @param aTargets The array of targets
	 * @param sTitle2 The title of the target
	 * @return The new template settings
	 */
	protected Settings createTargetSettings(Settings defaultSettings, String sTitle, boolean nReplace, Object aSources[], Object aTargets[], String sTitle2) {
  	
  	// Create new settings with the sources, the target and the options
		Options settings2 = new Options();

		// Add the sources
		SourcePanel.writeSettings("sources",settings2, aSources, sTitle, nReplace,true);

		settings2.set("targets",1);

		// Add the target
		settings2.set("target_1.title",sTitle2);
		settings2.set("target_1.expanded",true); // Expand (and select) the (first) target

		// Add the targets
		SourcePanel.writeSettings("target_1",settings2, aTargets, null, false,true); // No titles here

		settings2.set("checkBoxPreview",true);
		settings2.set("checkBoxPreselect",false);
		settings2.set("toggleSyncDown",true);
		settings2.set("toggleSyncUp",false);

		// Set the library usage
		settings2.set("checkBoxGNUTarget",defaultSettings.getFlag("checkBoxGNUTarget"));
		settings2.set("checkBoxGNUDir",defaultSettings.getFlag("checkBoxGNUDir"));
		settings2.set("checkBoxBSDTarget",defaultSettings.getFlag("checkBoxBSDTarget"));
		settings2.set("checkBoxBSDDir",defaultSettings.getFlag("checkBoxBSDDir"));
		settings2.set("checkBoxPGPTarget",defaultSettings.getFlag("checkBoxPGPTarget"));
		settings2.set("checkBoxXMLTarget",defaultSettings.getFlag("checkBoxXMLTarget"));
		settings2.set("checkBoxXMLDir",defaultSettings.getFlag("checkBoxXMLDir"));

		// Set the selected/enabled digest algorithms
		settings2.set("checkBoxMD2",defaultSettings.getFlag("checkBoxMD2"));
		settings2.set("checkBoxMD4",defaultSettings.getFlag("checkBoxMD4"));
		settings2.set("checkBoxMD5",defaultSettings.getFlag("checkBoxMD5"));
		settings2.set("checkBoxRIPEMD128",defaultSettings.getFlag("checkBoxRIPEMD128"));
		settings2.set("checkBoxRIPEMD160",defaultSettings.getFlag("checkBoxRIPEMD160"));
		settings2.set("checkBoxRIPEMD256",defaultSettings.getFlag("checkBoxRIPEMD256"));
		settings2.set("checkBoxRIPEMD320",defaultSettings.getFlag("checkBoxRIPEMD320"));
		settings2.set("checkBoxSHA1",defaultSettings.getFlag("checkBoxSHA1"));
		settings2.set("checkBoxSHA224",defaultSettings.getFlag("checkBoxSHA224"));
		settings2.set("checkBoxSHA256",defaultSettings.getFlag("checkBoxSHA256"));
		settings2.set("checkBoxSHA384",defaultSettings.getFlag("checkBoxSHA384"));
		settings2.set("checkBoxSHA512",defaultSettings.getFlag("checkBoxSHA512"));
		settings2.set("checkBoxTiger",defaultSettings.getFlag("checkBoxTiger"));
		settings2.set("checkBoxWhirlpool",defaultSettings.getFlag("checkBoxWhirlpool"));

		// Set the library options
		boolean bLibs = defaultSettings.getFlag("checkBoxGNUTarget") || defaultSettings.getFlag("checkBoxGNUDir") || defaultSettings.getFlag("checkBoxBSDTarget") || defaultSettings.getFlag("checkBoxBSDDir") || defaultSettings.getFlag("checkBoxXMLTarget") || defaultSettings.getFlag("checkBoxXMLDir");
		boolean bSignatures = defaultSettings.getFlag("checkBoxPGPTarget");
		boolean bXML = defaultSettings.getFlag("checkBoxXMLTarget") || defaultSettings.getFlag("checkBoxXMLDir");
		boolean bXMLG = defaultSettings.getFlag("checkBoxIntermediates");

		settings2.set("radioButtonTransferAll",false);
		settings2.set("radioButtonOptimize",true);
		settings2.set("checkBoxDigests",bLibs);
		settings2.set("checkBoxSignatures",bSignatures);
		settings2.set("checkBoxIntermediates",bXML && bXMLG);
		settings2.set("checkBoxXMLFileSizes",bXML);
		settings2.set("checkBoxXMLTimestamps",bXML);
		settings2.set("checkBoxFileSizes",true); // Should be true by default
		settings2.set("checkBoxTimestamps",false);
		settings2.set("checkBoxApplySourceTimestamps",true);
		settings2.set("checkBoxOverwrite",true);
		settings2.set("checkBoxTimestampGNUBSD",true);
		settings2.set("checkBoxTimestampPGP",true);
		settings2.set("checkBoxTimestampXML",true);
		settings2.set("checkBoxEntrySizeXML",true);
		settings2.set("checkBoxEntryTimestampXML",true);
		settings2.set("textFieldInclude","");
		settings2.set("textFieldIgnore","");
		settings2.set("checkBoxSubdirs",defaultSettings.getFlag("checkBoxSubdirs"));
		settings2.set("checkBoxVerbose",false);
		settings2.set("checkBoxResults",true); // True by default

		return settings2; 	
  	
  }  // createTargetSettings
  
  /**
   * Get a vector of the target titles
   * @param sTitle The template title
   * @return The vector of <code>String</code> or <code>null</code> if the dataset is not available.
   */
  public Vector getTargetTitles(String sTitle) {
  	if (!this.templates.containsKey(sTitle))
  		return null;
  	Settings settings = (Settings) this.templates.get(sTitle);
  	Vector vRet = new Vector(0);
  	int nTargets = settings.getInt("targets");
  	for (int i = 1; i <= nTargets; i++) {
  		String sTargetTitle = (String) settings.get("target_" + i + ".title",String.class,"");
  		if (!vRet.contains(sTargetTitle))
  			vRet.addElement(sTargetTitle);
  	}
  	return vRet;
  }  // getTargetTitles

  /**
   * Gets the sources of the template
   * @param sTitle The template title
   * @return The array of sources (File or resolved FileObject) or <code>null</code> for invalid template title.
   */
  public Object[] getSources(String sTitle) {
    if (!this.templates.containsKey(sTitle))
    	return null; 
  	Settings settings = (Settings) this.templates.get(sTitle);
  	Object oRet[] = new Object[0];
  	String sNode = "sources";
  	int nSources = settings.getInt(sNode,0);
  	for (int i = 1; i <= nSources; i++) {
  		String sType= (String) settings.get(sNode + '_' + i + ".type",String.class,"");
  		String sData= (String) settings.get(sNode + '_' + i + ".entry",String.class,"");
      if (sType.equals(File.class.getSimpleName()))
      	oRet = (Object[]) ArrayUtils.append(oRet,new File(sData));
      else try {
        oRet = (Object[]) ArrayUtils.append(oRet,VfsUtils.getManager().resolveFile(sData));
      } catch (Exception ex) {
				ex.printStackTrace();
			}
  	}
  	return oRet;  	
  }  // getSources

  public Vector getTargetEntries(String sTitle) {
   	if (!this.templates.containsKey(sTitle))
  		return null;
  	Settings settings = (Settings) this.templates.get(sTitle);
  	Vector vRet = new Vector(0);
  	int nTargets = settings.getInt("targets");
  	for (int i = 1; i <= nTargets; i++) {
  		Object oTargetEntries[] = new Object[0];
  		String sNode = "target_" +  i;
  		for (int j = 1; j <= settings.getInt(sNode,0); j++) {
		  	String sType= (String) settings.get(sNode + '_' + j + ".type",String.class,"");
		  	String sData= (String) settings.get(sNode + '_' + j + ".entry",String.class,"");
        if (sType.equals(File.class.getSimpleName()))
        	oTargetEntries = (Object[]) ArrayUtils.append(oTargetEntries,new File(sData));
        else try {
        	oTargetEntries = (Object[]) ArrayUtils.append(oTargetEntries,VfsUtils.getManager().resolveFile(sData));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
  		}
  		vRet.addElement(oTargetEntries);
  	}
  	return vRet;
  }  // getTargetEntries

  public VectorMap getMapping(String sTitle) {
  	if (!this.templates.containsKey(sTitle))
  		return null;
  	VectorMap qRet = new VectorMap(0);
  	Object[] aSources = this.getSources(sTitle);
  	Vector vTargets = this.getTargetEntries(sTitle);
  	for (int i = 0; i < aSources.length; i++) {
  		Object[] aTargets = new Object[vTargets.size()];
  		qRet.put(aSources[i],aTargets);
  	}
  	int nTargets = vTargets.size();
  	for (int i = 0; i < nTargets; i++) {
  		Object[] aTargets = (Object[]) vTargets.elementAt(i);
  		if (aTargets.length != aSources.length) {	// Invalid target list
  			qRet.clear();
  			return null;
  		}
  		for (int j = 0; j < aSources.length; j++) {
		  	Object[] aOldTargets = (Object[]) qRet.get(aSources[j]);
  			aOldTargets[i] = aTargets[j];
  		}
  	}
  	return qRet;
  }	 // getMapping

	/**
	 * <p>Creates an inverse mapping for a specific target column</p>
	 * @param mapping Maps sources (as Object) to targets (as Object[])
	 * @param columnName The title of the selected target column
	 * @param snapshotTitles The titles of the target columns
	 * @return Maps each target of the selected column to its source (as Object[]), or <code>null</code> if the column is not found or an error occurs
	 */
	public static VectorMap getMappingForColumn(VectorMap mapping, String columnName, String[] snapshotTitles) {
		    
	    try {
	    VectorMap qNew = new VectorMap(0);
	    // Find the index of the names column
	    int nIndex = -1;
	    for(int i =0 ; i < snapshotTitles.length; i++)
	      if(snapshotTitles[i].equals(columnName)) {
	        nIndex  = i;
	        break;
	      }
	    if(nIndex == -1)
	      return null;
	
	    Enumeration enumeration = mapping.keys();
	    while(enumeration.hasMoreElements()) {
	      Object o = enumeration.nextElement();
	      qNew.put(((Object[]) mapping.get(o))[nIndex],new Object[]{o});
	    }
	    return qNew;
	  } catch (Exception ex) {
	  	ex.printStackTrace();
	  	return null;
	  }
	  
	}  // getMappingForColumn

	/**
	 * Creates the options of a new template: see {@link #createTargetSettings(Settings, String, boolean, Object[], Object[], String)}.
	 * @param defaultOptions The options providing the library selection, the digest algorithms and the recursion
	 * @param sTitle The title of the sources
	 * @param nReplace The replace flag
	 * @param aSources The array of sources
	 * @param aTargets The array of targets
	 * @param sTitle2 The title of the target
	 * @return The new template options
	 */
	public Options createOptions(Options defaultOptions, String sTitle, boolean nReplace, Object aSources[], Object aTargets[], String sTitle2) {
		return (Options) this.createTargetSettings(defaultOptions, sTitle, nReplace, aSources, aTargets, sTitle2);
	}  // createOptions

	/**
	 * Gets the templates
	 * @return The Hashtable with key == template title / value == template settings
	 */
	public Hashtable getTemplates() {
		return new Hashtable(this.templates);
	}  // getTemplates

	/**
	 * Loads the templates: see {@link #loadTemplates(String, Settings)}.
	 */
	public void load(String sNode, Options options) {
		this.loadTemplates(sNode, options);
	}  // load

	/**
	 * Saves the templates: see {@link #saveTemplates(String, Settings)}.
	 */
	public void save(String sNode, Options options) {
		this.saveTemplates(sNode, options);
	}  // save

	public void loadTemplates(String sNode, Settings settings) {
  	int nTemplates = settings.getInt(sNode + ":templates",0);
  	for (int i = 1; i <= nTemplates; i++) {
  		try {
	  		String sKey= (String) settings.get(sNode + ":template_" + i + ".id",String.class);
	  		Settings settings1 =  (Settings) settings.get(sNode + ":template_" + i,Settings.class); 
	  		this.templates.put(sKey,settings1);
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  	} 
  	}
  	this.selectedTemplate = (String) settings.get(sNode + ":templates.selection",String.class,"<Default>");
  }  // loadTemplates

  public void saveTemplates(String sNode, Settings settings) {
  	// Save the templates
  	settings.remove(sNode + ":template");	// All as newly saved

  	settings.set(sNode + ":templates",this.templates.size());
  	int i = 1;
  	Enumeration enumeration = this.templates.keys();
  	while (enumeration.hasMoreElements()) {
  		String sKey = (String) enumeration.nextElement();
  		settings.set(sNode + ":template_" + i + ".id",sKey);
  		Settings settings1 =  (Settings) this.templates.get(sKey); 
	  	settings.set(sNode + ":template_" + i,settings1);
  		i++;
  	}
  	settings.set(sNode + ":templates.selection",this.selectedTemplate);
  	
  }  // saveTemplates

	/**
	 * Loads the templates (Localizable): see {@link #loadTemplates(String, Settings)}.
	 */
	public void loadSettings(String sNode, Options options) {
		this.loadTemplates(sNode, options);
	}  // loadSettings

	/**
	 * Saves the templates (Localizable): see {@link #saveTemplates(String, Settings)}.
	 */
	public void saveSettings(String sNode, Options options) {
		this.saveTemplates(sNode, options);
	}  // saveSettings

	public void onLoad(AppWindow configurationWindow, String sConfigurationNode) {
	}  // onLoad
	
	public void onSave(AppWindow configurationWindow, String sConfigurationNode) {
	}  // onSave

  /**
   * Copies all template settings to a Hashtable
   * The keys are the template titles, the values are copies of the template settings.
   * @return The Hashtable with all template settings.<p>
   */
  public Hashtable copyAllTemplates() {
  	Hashtable hRet = new Hashtable(0);
  	Enumeration e = this.templates.keys();
  	while (e.hasMoreElements()) {
  		String sKey = (String) e.nextElement();
  		// Create a copy
  		Settings newTemplate = new Settings();
  		ConfigUtils.copy((Settings) this.templates.get(sKey),newTemplate);
  		hRet.put(sKey,newTemplate);
  	}
  	return hRet;
  }  // copyAllTemplates

  public Options getTemplateCopy(String sKey) {
  	Settings oRet = (Settings) this.templates.get(sKey);
  	if (oRet == null)
  		return null;
  	Options newTemplate = new Options();
    ConfigUtils.copy(oRet,newTemplate);  	
    return newTemplate;
  } // getTemplateCopy

  // ------------------

	protected void printTemplates() {
  	Enumeration eKeys = this.templates.keys();

		while (eKeys.hasMoreElements()) {
			String sTemplate = (String) eKeys.nextElement();
			Settings oTemplate = (Settings) this.templates.get(sTemplate);
			System.out.println("Template: " + sTemplate);
			System.out.println(ConfigUtils.toText(oTemplate));
		}
    
	}  // printTemplates
	
	// --------------------------------
	
	public static String formatMapping(VectorMap qIn, String[] aTTT) {
		Object[][] aRet = null;
		if (qIn != null) {
			Enumeration enumeration2 = qIn.keys();
			int i = 0;
			while (enumeration2.hasMoreElements()) {
				Object source = enumeration2.nextElement();
				Object targets[] = (Object[]) qIn.get(source);
				if (aRet == null) {
					aRet = new Object[qIn.size() + 1][targets.length + 1];
					aRet[i][0] = "Source";
					for (int j = 0; j < targets.length; j++)
						aRet[i][j + 1] = aTTT != null ? aTTT[j] : "Target " + (j + 1);
					i++;
				}
				if (source instanceof FileObject)
					aRet[i][0] = FileObjects.toDisplayString((FileObject) source,null);
				else if (source instanceof File)
					aRet[i][0] = FileUtils.toDisplayPath(((File) source).getPath());
				else
					aRet[i][0] = String.valueOf(source);
				for (int j = 0; j < targets.length; j++)
					if (targets[j] instanceof FileObject)
					aRet[i][j + 1] = FileObjects.toDisplayString((FileObject) targets[j],null);
					else if (targets[j] instanceof File)
						aRet[i][j + 1] = FileUtils.toDisplayPath(((File) targets[j]).getPath());
					else
					aRet[i][j + 1] = String.valueOf(targets[j]);
				i++;
			}	// while (enumeration2.hasMoreElements())
		}
		return (aRet != null ? '\n' + StringUtils.formatTable(aRet,3,null) : "<Empty or invalid mapping>");
	}  // formatMapping

	// --- Refresh template data ---

	/**
	 * Get the source template (if available)
	 * @param sTemplate The template title
	 * @return The source template or null (default, empty / null string)
	 */
	public String getSourceTemplate(String sTemplate) {
		if (!this.templates.containsKey(sTemplate))
			return null;
		return TemplateStore.readSourceTemplate((Settings) this.templates.get(sTemplate));
	}	// getSourceTemplate
	
	/**
	 * Directly read the source template (if available)
	 * @param settings The template
	 * @return The source template or null (default, empty / null string)
	 */
	public static String readSourceTemplate(Settings settings) {
		String sTemplate = (String) settings.get("sources.template",String.class,null);
		return (sTemplate != null && !sTemplate.isEmpty() ? sTemplate : null);		
	}	// readSourceTemplate
	
	/**
	 * Get the refresh setting of the source
	 * @param sTemplate The template title
	 * @return The refresh setting (false is default if not available)
	 */
	public boolean isRefreshSelected(String sTemplate) {
		if (!this.templates.containsKey(sTemplate))
			return false;
		return TemplateStore.isSourceRefreshSelected((Settings) this.templates.get(sTemplate));
	}	// isRefreshSelected
	
	/**
	 * Directly read the refresh setting of the source
	 * @param settings The template
	 * @return The refresh setting (false is default if not available)
	 */
	public static boolean isSourceRefreshSelected(Settings settings) {
		return settings.getBoolean("sources:checkBoxRefresh.selected",false);
	}	// isSourceRefreshSelected

	/**
	 * Get the target templates for a specified template
	 * @param sTemplate The template title
	 * @return Hashtable with key == target title / value == target template
	 */
	public Hashtable getTargetTemplates(String sTemplate) {
		if (!this.templates.containsKey(sTemplate))
			return null;
		return TemplateStore.readTargetTemplates((Settings) this.templates.get(sTemplate));
	}	// getTargetTemplates

	/**
	 * Directly read the target templates
	 * @param settings The template
	 * @return Hashtable with key == target title / value == target template
	 */
	public static Hashtable readTargetTemplates(Settings settings) {
		Hashtable htRet = new Hashtable(0);
		int nTargets = settings.getInt("targets",0);
		for (int i = 0; i < nTargets; i++) {
			String sTitle = (String) settings.get("target_" + (i + 1) + ".title",String.class,"");
			String sTemplate = (String) settings.get("target_" + (i + 1) + ".template",String.class,null);
			if (sTemplate != null && (sTemplate.trim().length() >=1))
				htRet.put(sTitle,sTemplate);
		}
		return htRet;
	}	// readTargetTemplates

	/**
	 * Get the target refresh flags for a specified template
	 * @param sTemplate The template title
	 * @return Hashtable with key == target title / value == target refresh flag (checkBoxRefresh.selected)
	 */
	public Hashtable getTargetRefreshFlags(String sTemplate) {
		if (!this.templates.containsKey(sTemplate))
			return null;
		return TemplateStore.readTargetRefreshFlags((Settings) this.templates.get(sTemplate));
	}	// getTargetRefreshFlags
	
	/**
	 * Directly read the target refresh flags
	 * @param settings The template
	 * @return Hashtable with key == target title / value == target refresh flag (checkBoxRefresh.selected)
	 */
	public static Hashtable readTargetRefreshFlags(Settings settings) {
		Hashtable htRet = new Hashtable(0);
		int nTargets = settings.getInt("targets",0);
		for (int i = 0; i < nTargets; i++) 
			htRet.put((String) settings.get("target_" + (i + 1) + ".title",String.class,""),settings.getBoolean("target_" + (i + 1) + ":checkBoxRefresh.selected",false));
		return htRet;
	}	// readTargetRefreshFlags
	
  // ----------------------------------------------

	/**
	 * Checks whether the template defines an initial synchronization upwards
	 * @param sTemplate The template title
	 * @return True if there is a template with the specified name and its "toggleSyncUp" setting is selected. False otherwise.
	 */
	public boolean isSyncUp(String sTemplate) {
		if (!this.templates.containsKey(sTemplate))
			return false;
		return ((Settings) this.templates.get(sTemplate)).getBoolean("toggleSyncUp",false);
	}	// isSyncUp

  public String getExpandedTarget(String sTemplate) {
  	
  	if (!this.templates.containsKey(sTemplate))
  		return null;
  	// Find the expanded target
  	String sRet = null;
  	boolean bExpanded = false;
  	Settings settings = (Settings) this.templates.get(sTemplate);
  	int nTargets = settings.getInt("targets",0);
  	for (int i = 1; i <= nTargets; i++) {
  		bExpanded = settings.getBoolean("target_" + i + ".expanded",false);
  		if (bExpanded) {
  			if (sRet != null)
  				return null; // More than 1 target is expanded (invalid)
  			sRet = (String) settings.get("target_" + i + ".title",String.class,null);
  		} // if (bExpanded)
  	}  // for (nTargets)
  	return sRet;
  	
  }  // getExpandedTarget
  
} // TemplateStore class
