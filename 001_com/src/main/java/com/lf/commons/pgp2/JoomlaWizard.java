package com.lf.commons.pgp2;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.net.JoomlaAccessTask;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.IconCache;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.choice.FileSelectionPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A simple wizard to create tasks that handle a connection to a Joomla website.
 * 
 */
public class JoomlaWizard extends Wizard {
	/** Source the created task is added to. */
	protected CaptureSource source = null;

	/** Page for source and connection selection. */
	protected FileSelectionPanel sourcesPage = null;

	/**
	 * Controlled construction is allowed at design time only.
	 * 
	 * @throws java.lang.InstantiationException
	 */
	public JoomlaWizard() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * The one and only public constructor. The supplied source is handed to the
	 * sources page.
	 * 
	 * @param aParent
	 * @param aSource
	 */
	public JoomlaWizard(Frame aParent, CaptureSource aSource) {
		super(aParent);
		source = aSource;

		// Set the window title
		super.setTitle(Messages.getString(getClass(), "TITLE"));
		String urlText = "/com/lf/commons/resource/joomla_16.png";
		URL iconUrl = getClass().getResource(urlText);
		ImageIcon wizardIcon = (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
		super.setIconImage(wizardIcon.getImage());

		sourcesPage = new FileSelectionPanel();
		sourcesPage.setTitle(Messages.getString(getClass(), "TITLE_SOURCES_PAGE"));
		sourcesPage.setOverview(Messages.getString(getClass(), "OVERVIEW_SOURCES_PAGE"));
		sourcesPage.setSpacing(2);
		sourcesPage.setFiltering(true);
		sourcesPage.setListener(wizard);

		VfsSessionManager parentMgr = VfsUtils.findFirstAncestorOf(aSource);
		if (parentMgr != null) {
			VfsConnection vfsConn = parentMgr.getSelectedConnection();
			// We need *all* connections, and let the page worry about the source
			Vector connVec = VfsUtils.getManager().getConnections();
			sourcesPage.setListener(aSource);
			sourcesPage.setItemsVector(connVec);
			if (vfsConn != null) {
				sourcesPage.setFilter(vfsConn);
			}
		} else {
			sourcesPage.setEnabled(false);
		}

		sourcesPage.setParent((WizardPage) null);
		super.setFirstPage(sourcesPage);
	}

	/**
	 * @return <code>null</code> if the wizard was canceled
	 */
	public Settings getSettings() {
		if (super.getResult() != 1) {
			return null;
		}
		Settings cfg = new Settings();

		String[] sources = (String[]) sourcesPage.getSelection().get("SELECTION", String[].class);
		cfg.put("pageSources.SELECTION", sources);
		return cfg;
	}

	/**
	 * @return the sources selected on the sources page
	 */
	public Object[] getSources() {
		return sourcesPage.getFiles();
	}

	@Override
	public void restoreState(String aNamespace, Settings aConfig) {
		super.restoreState(aNamespace, aConfig);

		sourcesPage.restoreState(aNamespace + ".sources", aConfig);
	}

	@Override
	public void saveState(String aNamespace, Settings aConfig) {
		super.saveState(aNamespace, aConfig);

		sourcesPage.saveState(aNamespace + ".sources", aConfig);
	}

	@Override
	public void beforeAction(ConfigEvent anEvent, String aNamespace) {
		// Not implemented
	}

	@Override
	public void afterAction(ConfigEvent anEvent, String aNamespace) {
		// Not implemented
	}

	public void prepare() {
		// Nothing
	}

	/* *****************************************************************************
	 * Joomla
	 ***************************************************************************** */

	/**
	 * A static utility method that creates and shows a wizard to access a Joomla
	 * website. When called on the event dispatch thread, it restarts itself on a
	 * separate thread. If the wizard is finished, a task for the selected sources
	 * is added to the source.
	 * 
	 * @param aParent
	 * @param aSource
	 */
	public static void showJoomlaWizard(Frame aParent, CaptureSource aSource) {
		if (SwingUtilities.isEventDispatchThread()) {
			Runnable worker = new JoomlaWizardLauncher(aParent, aSource);
			(new Thread(worker, "[commons] Joomla Wizard Checker")).start();
			return;
		}

		ConfigEvent anEvent = Messages.getConfigEvent();

		JoomlaWizard aWizard = new JoomlaWizard(aParent, aSource);
		aWizard.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_JOOMLA_ACCESS"));
		Dimension dlgSize = new Dimension(800, 530);
		aWizard.setSize(dlgSize);
		aWizard.setLocation(DialogUtils.centerPoint(aParent, dlgSize.width, dlgSize.height));
		aWizard.setLabelWidth(170);
		anEvent.register("Commons_JoomlaAccess", aWizard);
		aWizard.setButtonGap(27);
		aWizard.setLabelGap(10);

		aWizard.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		aWizard.setVisible(true);

		// Anything to add?
		if (aWizard.getResult() != 1) {
			return;
		}
		Object[] values = aWizard.getSources();

		// Enqueue the task
		ImageIcon albumIcon = IconCache.loadIcon(JoomlaAccessTask.JOOMLA_ICON_URL.toString());
		String aName = "Commons_JoomlaAccessManualTask";
		aSource.addTask(JoomlaAccessTask.createTask(albumIcon, values, null, true), albumIcon, aName, null);
	}
}
