/*
 * Keeps one lazily built instance of each application dialog in a singleton cache, keyed by the
 * dialog's class name. The constructor registers an empty entry for each id. On first use, request
 * builds the dialog, sizes and centres most of them on the main frame, registers them with the
 * settings object, and stores the result in the entry. Later calls return the stored value and
 * bump its use count. canRelease reports whether a built dialog is hidden, and cleanup unregisters
 * a dialog from the settings and disposes it. Static helpers build the support properties and the
 * same licence text the status dialog builds inline.
 */
package com.lf.digester.core;

import com.lf.commons.license.License;
import com.lf.commons.core.Environment;
import com.lf.commons.gui.WindowUtil;
import com.lf.commons.gui.EvalDialog;
import com.lf.commons.gui.HelpDialog;
import com.lf.commons.gui.LicenseInfo;
import com.lf.commons.gui.AbstractOptionsDialog;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.dialog.RegisterDialog;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.gui.NetMonitorDialog;
import com.lf.commons.dialog.CaptureDialog;
import com.lf.commons.gui.status.AboutTab;
import com.lf.commons.gui.status.ApplicationTab;
import com.lf.commons.diagnostics.TasksPanel;
import com.lf.commons.diagnostics.EncodingsPanel;
import com.lf.commons.diagnostics.CachesPanel;
import com.lf.commons.diagnostics.FontsPanel;
import com.lf.commons.gui.status.JavaTab;
import com.lf.commons.gui.status.OsTab;
import com.lf.commons.gui.status.PlafTab;
import com.lf.commons.gui.status.ThreadTab;
import com.lf.commons.gui.status.UiTab;
import com.lf.commons.diagnostics.UpdatePanel;
import com.lf.commons.diagnostics.ArgumentsPanel;
import com.lf.commons.status.StatusHandler;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.CacheBase;
import com.lf.commons.util.policy.CachePolicy;
import com.lf.digester.algorithm.OptionsDialog;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.gui.MainFrame;
import com.lf.digester.calculator.CalculatorWizard;
import com.lf.digester.algorithms.SyncWizard;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.apache.commons.vfs2.FileObject;

/**
 * Lazily creates and caches the application's dialogs, keyed by the dialog class name.
 */
public class DialogCache extends CacheBase {
	/**
	 * The singleton, created on the first call of getInstance and null until then.
	 */
	protected static DialogCache instance = null;
	
	/**
	 * Each id is the fully qualified name of a dialog class, so an id is also the class name
	 * stored in its entry; every method compares ids with equals against these constants.
	 */
	public final static String statusDialogId = StatusDialog.class.getName();
	public final static String captureDialogId = CaptureDialog.class.getName();
	public final static String helpDialogId = HelpDialog.class.getName();
	public final static String generateWizardId = CalculatorWizard.class.getName();
	/**
	 * The release-notes id is the BaseDialog class name, and request builds a plain BaseDialog for
	 * it.
	 */
	public final static String releaseNotesId = BaseDialog.class.getName();
	public final static String registerDialogId = RegisterDialog.class.getName();
	/**
	 * The options id is the abstract options class name, while request builds the concrete
	 * OptionsDialog from the algorithm package for it.
	 */
	public final static String optionsDialogId = AbstractOptionsDialog.class.getName();
	public final static String syncWizardId = SyncWizard.class.getName();
	public final static String evalDialogId = EvalDialog.class.getName();
	public final static String netMonitorId = NetMonitorDialog.class.getName();
	/** Id of the licence panel the support data chooser shows. */
	public final static String LICENSE_INFO = LicenseInfo.class.getName();
	
	/**
	 * Registers one entry per id with a null value, so request finds every known id but nothing is
	 * built yet. Every entry gets the same CachePolicy(10) and zero counters. An id not put into
	 * the map here makes request return null. After the entries are registered, Messages.localize
	 * is called with this cache and its class.
	 */
	public DialogCache() {
		CacheEntry entry;
		String className;
		className = StatusDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.statusDialogId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.statusDialogId, entry);
		className = CaptureDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.captureDialogId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.captureDialogId, entry);
		className = HelpDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.helpDialogId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.helpDialogId, entry);
		className = CalculatorWizard.class.getName();
		entry = new CacheEntry(null, DialogCache.generateWizardId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.generateWizardId, entry);
		className = BaseDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.releaseNotesId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.releaseNotesId, entry);
		className = RegisterDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.registerDialogId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.registerDialogId, entry);
		className = AbstractOptionsDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.optionsDialogId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.optionsDialogId, entry);
		className = SyncWizard.class.getName();
		entry = new CacheEntry(null, DialogCache.syncWizardId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.syncWizardId, entry);
		className = EvalDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.evalDialogId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.evalDialogId, entry);
		className = NetMonitorDialog.class.getName();
		entry = new CacheEntry(null, DialogCache.netMonitorId, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.netMonitorId, entry);
		className = LicenseInfo.class.getName();
		entry = new CacheEntry(null, DialogCache.LICENSE_INFO, className, new CachePolicy(10), null, 0, 0);
		super.cacheObjectByID.put(DialogCache.LICENSE_INFO, entry);
		Messages.localize(this, DialogCache.class);
		return;
	}
	
	/**
	 * Synchronized on the class, so two threads calling at once still get the same single cache.
	 */
	public static synchronized DialogCache getInstance() {
		if(DialogCache.instance == null) {
			DialogCache.instance = new DialogCache();
		}
		
		return DialogCache.instance;
	}
	
	/**
	 * Returns the dialog for an id, building it on first use. An unregistered id gives null. A
	 * stored value is returned at once unless it is a JDialog owned by a window other than the
	 * main frame's root, in which case it is released first. A newly built value starts with use
	 * count 1, and a reused one has its count raised. A branch that fails to build leaves the
	 * value null, so the call returns null and the next call tries again.
	 */
	public synchronized Object request(Object id) {
		// The core object, settings and main frame are fetched before the lookup, so every call
		// asks Messages for them, even a call for an unknown id.
		Messages core = Messages.getInstance();
		DigesterSettings settings = core.getSettings();
		MainFrame mainFrame = core.getMainFrame();
		CacheEntry entry = (CacheEntry) super.cacheObjectByID.get(id);
		if(entry == null) {
			return null;
		}
		if(entry.value != null) {
			// a dialog owned by another main window is stale and gets released
			if(entry.value instanceof JDialog) {
				// A dialog with no owner, such as one built with a null frame, is never released
				// by this check.
				Window owner = ((JDialog) entry.value).getOwner();
				if((owner != null) && (owner != WindowUtil.getRootWindow(core.getMainFrame()))) {
					super.release(id);
				}
			}
			
			// Checked again because release may have cleared the value; only when the value is
			// still set is the cached dialog reused, stamped with the current time and counted.
			if(entry.value != null) {
				entry.lastAccessed = new Date();
				++entry.useCount;
				return entry.value;
			}
		}
		
		if(id.equals(DialogCache.statusDialogId)) {
			// The extended flag decides below whether the fonts, UI, caches and tasks tabs are
			// added.
			boolean extended = core.getLicense().isExtended();
			// Built without an owner frame, so the owner check at the top never releases it; it is
			// centred on the main frame instead.
			StatusDialog statusDialog = new StatusDialog((Frame) null);
			Dimension size = new Dimension(640, 520);
			statusDialog.setSize(size);
			statusDialog.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			settings.register("StatusDialog", statusDialog);
			// Key code 27 is registered as the close key, the same code most dialogs below use.
			statusDialog.registerCloseKey(27);
			Messages.getInstance().registerDialog((JDialog) statusDialog);
			statusDialog.setIconImage(mainFrame.getIconImage());
			AboutTab aboutTab = new AboutTab();
			aboutTab.setProductName(DigesterGUI.getProductTitle());
			aboutTab.setProductVersion(DigesterGUI.getBuildString());
			URL iconUrl = this.getClass().getResource("/com/lf/digester/resource/check_48.png");
			aboutTab.setIcon((ImageIcon) IconCache.getInstance().request(iconUrl.toString()));
			iconUrl = this.getClass().getResource("/com/lf/digester/resource/splash.png");
			aboutTab.setSplash((ImageIcon) IconCache.getInstance().request(iconUrl.toString()));
			// The about text follows the same steps as getLicenseInfo: the licence lines, then the
			// Java version and vendor, then the product info.
			StringBuilder info = new StringBuilder(0);
			License license = core.getLicense();
			// Only a status of exactly "OK" counts as licensed; any other status yields the
			// unregistered line and the get line.
			if(license.getStatus().equals("OK")) {
				Properties licenseProperties = license.getProperties();
				String type = licenseProperties.getProperty("info_type", "?");
				String users = licenseProperties.getProperty("info_users", "?");
				String npgrade = licenseProperties.getProperty("product_npgrade");
				// A present but blank upgrade value becomes "0", so a value of "  " is shown as 0
				// rather than as empty.
				if((npgrade != null) && (npgrade.trim().length() == 0)) {
					npgrade = "0";
				}
				
				// The placeholders are replaced by regular expression, so %type% and %users% in
				// the localized line receive the licence type and user count, or "?" when a
				// property is missing.
				info.append(Messages.getString(DialogCache.class, "LINE_LICENSE_TYPE").replaceAll("(%type%)", type).replaceAll("(%users%)", users));
				// Trial licences get the buy line in place of the upgrade line.
				if(license.isTrial()) {
					info.append(Messages.getString(DialogCache.class, "LINE_VISIT_BUY"));
				}
				else {
					info.append(Messages.getString(DialogCache.class, "LINE_NPGRADE").replaceAll("(%npgrade%)", npgrade));
				}
			}
			else {
				info.append(Messages.getString(DialogCache.class, "LINE_UNREGISTERED"));
				info.append(Messages.getString(DialogCache.class, "LINE_VISIT_GET"));
			}
			
			String javaVersion = System.getProperty("java.version");
			String javaVendor = System.getProperty("java.vm.vendor");
			info.append("Java " + javaVersion + " (" + javaVendor + ")\n");
			DeployProperties config = Messages.getInstance().getDeployProperties();
			info.append(config.getProductInfo());
			aboutTab.setInfoText(info.toString());
			statusDialog.addTab(aboutTab);
			// The update tab's address is the configured update URL with the product id and
			// licence key appended as query parameters, for example base?id=P&license=K for
			// product P and key K.
			UpdatePanel updateTab = new UpdatePanel();
			settings.register("UpdateTab", updateTab);
			try {
				String licenseKey = core.getLicense().getLicenseKey();
				updateTab.setUpdateUrl(new URL(config.getUrl("update.url").toString() + "?id=" + config.getProductId() + "&license=" + licenseKey));
			}
			catch(Exception ignored) {
				// without a valid update URL the tab is shown unlinked
			}
			
			updateTab.setProductId(config.getProductId());
			iconUrl = this.getClass().getResource("/com/lf/digester/resource/check_16.png");
			updateTab.setIcon((ImageIcon) IconCache.getInstance().request(iconUrl.toString()));
			updateTab.setEdition(core.getEdition());
			updateTab.setLicense(core.getLicense());
			// the tab keeps the date of the last check and the answer's variables in the settings
			Environment.load("UpdateTab", updateTab);
			statusDialog.addTab(updateTab);
			ApplicationTab applicationTab = new ApplicationTab();
			settings.register("ApplicationTab", applicationTab);
			// Passing false asks for localized property names, as shown to the user; raw names
			// come from the fallback texts instead.
			applicationTab.setProperties(DialogCache.buildSupportProperties(false));
			statusDialog.addTab(applicationTab);
			EncodingsPanel encodingTab = new EncodingsPanel();
			statusDialog.addTab(encodingTab);
			settings.register("EncodingTab", encodingTab);
			PlafTab plafTab = new PlafTab();
			statusDialog.addTab(plafTab);
			settings.register("PLAFTab", plafTab);
			OsTab osTab = new OsTab();
			statusDialog.addTab(osTab);
			settings.register("OSTab", osTab);
			JavaTab javaTab = new JavaTab();
			statusDialog.addTab(javaTab);
			settings.register("JavaTab", javaTab);
			ThreadTab threadTab = new ThreadTab();
			statusDialog.addTab(threadTab);
			settings.register("ThreadTab", threadTab);
			// Only extended licences get the four diagnostic tabs below.
			if(extended) {
				FontsPanel fontTab = new FontsPanel();
				statusDialog.addTab(fontTab);
				settings.register("FontTab", fontTab);
				UiTab uiTab = new UiTab();
				statusDialog.addTab(uiTab);
				settings.register("UITab", uiTab);
				CachesPanel factoryTab = new CachesPanel();
				statusDialog.addTab(factoryTab);
				settings.register("FactoryTab", factoryTab);
				TasksPanel cronTab = new TasksPanel();
				// When no session manager is found for the docking area, the tasks tab gets a
				// fresh StatusHandler, so it always has one.
				VfsSessionManager sessions = VfsUtils.getSessionManager(core.getMainFrame().getDockingArea());
				cronTab.setCronManager((sessions != null) ? sessions.getStatusHandler() : new StatusHandler());
				statusDialog.addTab(cronTab);
				settings.register("CronTab", cronTab);
			}
			
			ArgumentsPanel usageTab = new ArgumentsPanel();
			// Shows the command-line usage together with the arguments the program was started
			// with.
			usageTab.showUsage(DigesterGUI.getUsage(), core.getArgs());
			statusDialog.addTab(usageTab);
			// Stored here and then stamped by the common block at the end, which sets the time and
			// a use count of 1.
			entry.value = statusDialog;
		}
		else if(id.equals(DialogCache.captureDialogId)) {
			CaptureDialog captureDialog = new CaptureDialog();
			Dimension size = new Dimension(450, 350);
			captureDialog.setSize(size);
			captureDialog.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			settings.register("CaptureDialog", captureDialog);
			captureDialog.registerEscapeKey(27);
			Messages.getInstance().registerDialog((JDialog) captureDialog);
			URL iconUrl = this.getClass().getResource("/com/lf/digester/resource/check_16.png");
			captureDialog.setIconImage(((ImageIcon) IconCache.getInstance().request(iconUrl.toString())).getImage());
			captureDialog.setCaptureSource(core.getMainFrame().getDockingArea());
			entry.value = captureDialog;
		}
		else if(id.equals(DialogCache.helpDialogId)) {
			try {
				// The help set is found through a per-locale class, resolved next to that class as
				// help.hs. For example, a locale of de_DE names
				// com.lf.digester.help.de_DE.JarLocator.
				String locale = core.getUserLocale().toString();
				Class<?> locatorClass = Class.forName("com.lf.digester.help." + locale + ".JarLocator");
				HelpSet helpSet = new HelpSet(null, locatorClass.getResource("help.hs"));
				HelpDialog helpDialog = new HelpDialog(helpSet);
				Dimension size = new Dimension(640, 480);
				helpDialog.getDialog().setSize(size.width, size.height);
				// Toolkit exclusion keeps the help window usable while a modal dialog is open
				// elsewhere in the application.
				helpDialog.getDialog().setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
				// The size is set on the inner dialog, but the location is set on the HelpDialog
				// wrapper itself.
				helpDialog.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
				helpDialog.setDividerLocation(230);
				settings.register("HelpDialog", helpDialog);
				helpDialog.setIconImage(core.getMainFrame().getIconImage());
				helpDialog.setCloseKey(27);
				entry.value = helpDialog;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else if(id.equals(DialogCache.generateWizardId)) {
			// Owned by the main frame, unlike the status and release-notes dialogs, which are
			// built with a null frame.
			CalculatorWizard generateWizard = new CalculatorWizard(core.getMainFrame());
			generateWizard.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_GENERATE_WIZARD"));
			Dimension size = new Dimension(720, 480);
			generateWizard.setSize(size);
			generateWizard.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			// Side width 170 and gap 10 are the same values the sync wizard below uses.
			generateWizard.setSideWidth(170);
			settings.register("GenerateWizard", generateWizard);
			generateWizard.setCloseKey(27);
			generateWizard.setGap(10);
			entry.value = generateWizard;
		}
		else if(id.equals(DialogCache.releaseNotesId)) {
			BaseDialog releaseNotes = new BaseDialog((Frame) null);
			Dimension size = new Dimension(720, 540);
			releaseNotes.setSize(size);
			releaseNotes.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			// The notes file is handed over together with the product id, version and build from
			// the deploy properties.
			FileObject notesFile = core.getReleaseNotes();
			DeployProperties config = core.getDeployProperties();
			releaseNotes.setContent(notesFile, config.getProductId(), config.getVersion(), config.getBuild());
			settings.register("ReleaseNotes", releaseNotes);
			releaseNotes.setCloseKey(27);
			Messages.getInstance().registerDialog((JDialog) releaseNotes);
			URL iconUrl = this.getClass().getResource("/com/lf/digester/resource/check_16.png");
			releaseNotes.setIconImage(((ImageIcon) IconCache.getInstance().request(iconUrl.toString())).getImage());
			entry.value = releaseNotes;
		}
		else if(id.equals(DialogCache.registerDialogId)) {
			RegisterDialog registerDialog = new RegisterDialog(core.getMainFrame());
			Dimension size = new Dimension(640, 450);
			registerDialog.setSize(size);
			registerDialog.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			settings.register("RegisterDialog", registerDialog);
			// The register dialog is given the same licence object the core holds.
			registerDialog.setLicense(core.getLicense());
			registerDialog.setCloseKey(27);
			Messages.getInstance().registerDialog((JDialog) registerDialog);
			entry.value = registerDialog;
		}
		else if(id.equals(DialogCache.optionsDialogId)) {
			// The options dialog also receives the settings object it is registered with.
			OptionsDialog optionsDialog = new OptionsDialog(core.getMainFrame(), settings);
			Dimension size = new Dimension(700, 520);
			optionsDialog.setSize(size);
			optionsDialog.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			settings.register("OptionsDialog", optionsDialog);
			optionsDialog.setCloseKey(27);
			Messages.getInstance().registerDialog((JDialog) optionsDialog);
			entry.value = optionsDialog;
		}
		else if(id.equals(DialogCache.syncWizardId)) {
			SyncWizard syncWizard = new SyncWizard(core.getMainFrame());
			syncWizard.setHelpId(Messages.getHelpId("DIGESTER_HELP_ID_SYNC_WIZARD"));
			Dimension size = new Dimension(800, 530);
			syncWizard.setSize(size);
			syncWizard.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			syncWizard.setSideWidth(170);
			settings.register("SyncWizard", syncWizard);
			syncWizard.setCloseKey(27);
			syncWizard.setGap(10);
			entry.value = syncWizard;
		}
		else if(id.equals(DialogCache.evalDialogId)) {
			String title = Messages.getString(DialogCache.class, "EVAL_TITLE");
			String header = Messages.getString(DialogCache.class, "EVAL_HEADER");
			// the evaluation dialog is owned by the register dialog
			RegisterDialog registerDialog = (RegisterDialog) this.request(DialogCache.registerDialogId);
			// The nested request runs on the same monitor, which Java lets a thread re-enter. If
			// it yields no register dialog, no evaluation dialog is built and the evaluation entry
			// stays empty.
			if(registerDialog == null) {
				return null;
			}
			EvalDialog evalDialog = EvalDialog.create(registerDialog, title, header);
			evalDialog.setProductUrl(core.getDeployProperties().getUrl("homepage.url"));
			// Three editions are offered, and the boolean is true only for the basic one.
			evalDialog.addEdition("Basic Edition", "Data Digester Basic Edition", true);
			evalDialog.addEdition("Standard Edition", "Data Digester Standard Edition", false);
			evalDialog.addEdition("Enterprise Edition", "Data Digester Enterprise Edition", false);
			evalDialog.setCloseKey(27);
			entry.value = evalDialog;
		}
		else if(id.equals(DialogCache.netMonitorId)) {
			NetMonitorDialog netMonitor = new NetMonitorDialog();
			Dimension size = new Dimension(720, 360);
			netMonitor.setSize(size);
			netMonitor.setLocation(WindowUtil.getCenteredLocation(mainFrame, size.width, size.height));
			settings.register("NetMonitor", netMonitor);
			netMonitor.setCloseKey(27);
			Messages.getInstance().registerDialog((JDialog) netMonitor);
			entry.value = netMonitor;
		}
		else if(id.equals(DialogCache.LICENSE_INFO)) {
			// The licence panel gets no size, settings name or close key. canRelease treats it as
			// always releasable once built, and cleanup does nothing for it.
			entry.value = new LicenseInfo(core.getLicense());
		}
		
		// Reached after every build branch. A fresh value is stamped with the current time and
		// counted once; a null value means building failed or was skipped.
		if(entry.value != null) {
			entry.lastAccessed = new Date();
			entry.useCount = 1;
			return entry.value;
		}
		
		return null;
	}
	
	/**
	 * Puts a value into the entry of an id, in place of the one it holds.
	 * @param id the id of a registered entry
	 * @param value the value
	 */
	public synchronized void set(Object id, Object value) {
		CacheEntry entry = (CacheEntry) super.cacheObjectByID.get(id);
		// An id without an entry is ignored, and the use count is left as it was.
		if(entry != null) {
			entry.value = value;
			entry.lastAccessed = new Date();
		}
	}
	
	/**
	 * Builds the support property list as a fixed sequence of name/value pairs. With raw true, the
	 * names come from the fallback texts; otherwise they come from the localized strings. The
	 * values come from the core object and from system properties.
	 */
	public static Properties buildSupportProperties(boolean raw) {
		String key;
		Messages core = Messages.getInstance();
		// Starts from the base properties ApplicationTab provides and adds to them.
		Properties properties = ApplicationTab.createProperties();
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_USERLOCALE");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_USERLOCALE");
		}
		
		String value = core.getUserLocale().toString();
		properties.setProperty(key, value);
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_LOGLOCALE");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_LOGLOCALE");
		}
		
		value = core.getDefaultLocale().toString();
		properties.setProperty(key, value);
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_CONFIGDIR");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_CONFIGDIR");
		}
		
		value = core.getConfigDir().toString();
		properties.setProperty(key, value);
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_JVMID");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_JVMID");
		}
		
		value = core.getJvmId();
		properties.setProperty(key, value);
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_LOGFILE");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_LOGFILE");
		}
		
		value = core.getLogFile().toString();
		properties.setProperty(key, value);
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_LICENSEFILE");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_LICENSEFILE");
		}
		
		value = core.getLicenseFile().toString();
		properties.setProperty(key, value);
		// A missing system property becomes an empty string, so each of these three names is
		// always present in the result.
		String restartUrl = System.getProperty("com.lf.restart.url", "");
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_RESTART_URL");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_RESTART_URL");
		}
		
		properties.setProperty(key, restartUrl);
		String baseUrl = System.getProperty("com.lf.base.url", "");
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_BASE_URL");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_BASE_URL");
		}
		
		properties.setProperty(key, baseUrl);
		String moduleName = System.getProperty("exe4j.moduleName", "");
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_RESTART_EXE");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_RESTART_EXE");
		}
		
		properties.setProperty(key, moduleName);
		// Locales are joined by single spaces with no leading space; for example, en, de and fr
		// give "en de fr". A null list gives an empty value.
		StringBuilder localeList = new StringBuilder(0);
		Vector locales = core.getLocales(false);
		if(locales != null) {
			Iterator iterator = locales.iterator();
			while(iterator.hasNext()) {
				Object locale = iterator.next();
				if(localeList.length() == 0) {
					localeList.append(locale.toString());
				}
				else {
					localeList.append(" " + locale.toString());
				}
			}
		}
		
		if(raw) {
			key = Messages.getFallbackText(DialogCache.class, "PROP_LOCALES");
		}
		else {
			key = Messages.getString(DialogCache.class, "PROP_LOCALES");
		}
		
		properties.setProperty(key, localeList.toString());
		return properties;
	}
	
	/**
	 * A built dialog may be released only while it is hidden; a missing entry or a null value
	 * gives false. The ids without their own branch, the evaluation dialog and the licence panel,
	 * are always releasable once built.
	 */
	public synchronized boolean canRelease(Object id) {
		boolean releasable;
		CacheEntry entry = (CacheEntry) super.cacheObjectByID.get(id);
		if((entry != null) && (entry.value != null)) {
			if(id.equals(DialogCache.statusDialogId)) {
				// The visibility is read and then inverted, so a visible dialog gives false and a
				// hidden one gives true.
				releasable = ((StatusDialog) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.captureDialogId)) {
				releasable = ((CaptureDialog) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.helpDialogId)) {
				// The help dialog's visibility comes from its inner dialog, the same one request
				// sized.
				releasable = ((HelpDialog) entry.value).getDialog().isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.generateWizardId)) {
				releasable = ((CalculatorWizard) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.releaseNotesId)) {
				releasable = ((BaseDialog) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.registerDialogId)) {
				releasable = ((RegisterDialog) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.optionsDialogId)) {
				releasable = ((AbstractOptionsDialog) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.syncWizardId)) {
				releasable = ((SyncWizard) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else if(id.equals(DialogCache.netMonitorId)) {
				releasable = ((NetMonitorDialog) entry.value).isVisible();
				if(!releasable) {
					releasable = true;
				}
				else {
					releasable = false;
				}
			}
			else {
				releasable = true;
			}
		}
		else {
			releasable = false;
		}
		
		return releasable;
	}
	
	/**
	 * Unregisters a built dialog from the settings under the name request used, then disposes it.
	 * Nothing happens for a missing entry or a null value, and the evaluation dialog and licence
	 * panel have no branch. The entry's value is not cleared here.
	 */
	public synchronized void cleanup(Object id) {
		CacheEntry entry = (CacheEntry) super.cacheObjectByID.get(id);
		if((entry != null) && (entry.value != null)) {
			DigesterSettings settings = Messages.getInstance().getSettings();
			if(id.equals(DialogCache.statusDialogId)) {
				settings.unregister("StatusDialog");
				// The update tab's state is saved before disposal, the counterpart of the
				// Environment.load call made when the dialog was built.
				Environment.save((UpdatePanel) ((StatusDialog) entry.value).getPanel(UpdatePanel.class));
				((StatusDialog) entry.value).dispose();
			}
			else if(id.equals(DialogCache.captureDialogId)) {
				settings.unregister("CaptureDialog");
				CaptureDialog captureDialog = (CaptureDialog) entry.value;
				// The preview is cleared first, then the dialog is disposed.
				captureDialog.clearPreview();
				captureDialog.dispose();
			}
			else if(id.equals(DialogCache.helpDialogId)) {
				// Disposal goes to the inner dialog, the same one request sized and made
				// toolkit-excluded.
				settings.unregister("HelpDialog");
				((HelpDialog) entry.value).getDialog().dispose();
			}
			else if(id.equals(DialogCache.generateWizardId)) {
				settings.unregister("GenerateWizard");
				((CalculatorWizard) entry.value).dispose();
			}
			else if(id.equals(DialogCache.releaseNotesId)) {
				settings.unregister("ReleaseNotes");
				((BaseDialog) entry.value).dispose();
			}
			else if(id.equals(DialogCache.registerDialogId)) {
				settings.unregister("RegisterDialog");
				((RegisterDialog) entry.value).dispose();
			}
			else if(id.equals(DialogCache.optionsDialogId)) {
				settings.unregister("OptionsDialog");
				((AbstractOptionsDialog) entry.value).dispose();
			}
			else if(id.equals(DialogCache.syncWizardId)) {
				settings.unregister("SyncWizard");
				((SyncWizard) entry.value).dispose();
			}
			else if(id.equals(DialogCache.netMonitorId)) {
				settings.unregister("NetMonitor");
				((NetMonitorDialog) entry.value).dispose();
			}
		}
		
		return;
	}
	
	/**
	 * Returns the same product title the about tab shows.
	 */
	public static String getProductName() {
		return DigesterGUI.getProductTitle();
	}
	
	/**
	 * Returns the same build string the about tab shows as the version.
	 */
	public static String getProductVersion() {
		return DigesterGUI.getBuildString();
	}
	
	/**
	 * Fetched through the shared icon cache by its resource URL, as the about tab does.
	 */
	public static ImageIcon getCheckIcon() {
		URL iconUrl = DialogCache.class.getResource("/com/lf/digester/resource/check_48.png");
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		return icon;
	}
	
	public static ImageIcon getSplashIcon() {
		URL iconUrl = DialogCache.class.getResource("/com/lf/digester/resource/splash.png");
		ImageIcon icon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		return icon;
	}
	
	/**
	 * Builds the about text without a dialog: the licence lines, then the Java version and vendor,
	 * then the product info. When the property set is null, the type, users and upgrade values
	 * each stay "?".
	 */
	public static String getLicenseInfo() {
		String line;
		Messages core = Messages.getInstance();
		StringBuilder info = new StringBuilder(0);
		DigesterEdition license = core.getLicense();
		if(license.getStatus().equals("OK")) {
			Properties licenseProperties = license.getProperties();
			String type = "?";
			if(licenseProperties != null) {
				type = licenseProperties.getProperty("info_type", "?");
			}
			
			String users = "?";
			if(licenseProperties != null) {
				users = licenseProperties.getProperty("info_users", "?");
			}
			
			String npgrade = "?";
			if(licenseProperties != null) {
				npgrade = licenseProperties.getProperty("product_npgrade");
			}
			
			// As in request, a present but blank upgrade value becomes "0".
			if((npgrade != null) && (npgrade.trim().length() == 0)) {
				npgrade = "0";
			}
			
			line = Messages.getString(DialogCache.class, "LINE_LICENSE_TYPE").replaceAll("(%type%)", type).replaceAll("(%users%)", users);
			info.append(line);
			if(license.isTrial()) {
				line = Messages.getString(DialogCache.class, "LINE_VISIT_BUY");
				info.append(line);
			}
			else {
				line = Messages.getString(DialogCache.class, "LINE_NPGRADE").replaceAll("(%npgrade%)", npgrade);
				info.append(line);
			}
		}
		else {
			line = Messages.getString(DialogCache.class, "LINE_UNREGISTERED");
			info.append(line);
			line = Messages.getString(DialogCache.class, "LINE_VISIT_GET");
			info.append(line);
		}
		
		String javaVersion = System.getProperty("java.version");
		String javaVendor = System.getProperty("java.vm.vendor");
		// Adds the Java version and vendor in the form Java <version> (<vendor>), on a line of its
		// own.
		info.append("Java " + javaVersion + " (" + javaVendor + ")\n");
		line = Messages.getInstance().getDeployProperties().getProductInfo();
		info.append(line);
		return info.toString();
	}
}
