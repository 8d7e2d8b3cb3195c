package com.lf.commons.dbupdate;

import com.lf.commons.web.message.BaseMessage;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.util.ArrayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * This class encapsulates the DTD for handling and updating databases.
 * 
 */
public class DatabaseUpdate extends BaseMessage { 

	/**
	 * DTD name.
	 */
	public static final String DTD_NAME = "database_update.dtd";

	public static final String ROOT_ELEMENT = "database_update";

	private UpdateAction[] preActions = null;
	
	private ReleaseInfo[] actions = null;
	
	private UpdateAction[] postActions = null;

	/**
	 * Constructor for DatabaseUpate.
	 */
	public DatabaseUpdate() {
		super(ResourceLocator.class.getResource(DTD_NAME), ROOT_ELEMENT);
	} // end constructor

	/**
	 * Returns the current version identifier
	 * @return The version identifier
	 */
	public String getVersionId() {
		if (super.isReady() == false) {
			return null;
		} // end if
		try {
			return getElementValue("/" + ROOT_ELEMENT + "/final/versionid");
		} catch (Exception e) {
			return null;
		} // end try/catch
	} // end method getVersionId

	/**
	 * Returns the list of actions for updating the database
	 * @return A ReleaseInfo array
	 */
	public ReleaseInfo[] getActions() {
		if (super.isReady() == false) {
			return null;
		} // end if
		if (this.actions == null) {
			this.loadActions();
		} // end if
		return this.actions;
	} // end method getActions

	/**
	 * Returns all actions performed between two versions
	 * @param oldVerId First version (bgn = bgn+1)
	 * @param newVerId end version (end)
	 * @return Array of releases between versions
	 */
	public ReleaseInfo[] getActionsBetween(final String oldVerId, final String newVerId) {
		if (super.isReady() == false) {
			return null;
		} // end if
		if (this.actions == null) {
			this.loadActions();
		} // end if
		int bgnIndex = 0;
		int endIndex = -1;
		ReleaseInfo[] arr = new ReleaseInfo[0];
		for (int j = 0; j < this.actions.length; j++) {
			if (this.actions[j].getName().equals(oldVerId) == true) {
				bgnIndex = j + 1;
			} // end if
			if (this.actions[j].getName().equals(newVerId) == true) {
				endIndex = j;
			} // end if
		} // end for
		if (this.actions.length >= 1 && endIndex == -1) {
			throw new IllegalArgumentException("The specified version identifier is invalid!");
		} // end if
		for (int j = bgnIndex; j <= endIndex; j++) {
			arr = (ReleaseInfo[]) ArrayUtils.append(arr, this.actions[j]);
		} // end for
		return arr;
	} // end method getActionsBetween
	
	/**
	 * Loads the list of all the actions
	 */
	private synchronized void loadActions() {
		this.actions = new ReleaseInfo[0];
		if (this.isReady() == false) {
			return;
		} // end if
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String path = "/" + ROOT_ELEMENT + "/action";
			List nodes = this.selectNodes2(path);
			if (nodes == null) {
				return;
			} // end if
			for (Iterator i = nodes.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				String verId = e.getAttributeValue("versionid");
				Date verDate = df.parse(e.getAttributeValue("date"));
				String desc = e.getAttributeValue("desc");
				Object[] arr = this.parseActionChildren(e);
				ReleaseInfo ri = new ReleaseInfo(verId, verDate, desc, arr);
				this.actions = (ReleaseInfo[]) ArrayUtils.append(
						this.actions, ri);
			} // end for i
		} catch (Exception se) {
			se.printStackTrace();
			this.actions = new ReleaseInfo[0];
		} // end try/catch
	} // end method loadActions

	/**
	 * Helper method for parsing the SQL groups and task groups of an action
	 * 
	 * @param parent
	 *            Element to parse
	 * @return Array of SqlGroup and DatabaseGroup objects
	 */
	private synchronized Object[] parseActionChildren(final Element parent) {
		Object[] arr = new Object[0];
		try {
			List children = parent.getChildren();
			if (children == null) {
				return arr;
			} // end if
			for (Iterator i = children.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				if (e.getName().equals("sqlgroup") == true) {
					String desc = e.getAttributeValue("desc");
					boolean gfe = e.getAttributeValue("required").equals("yes");
					SqlScript[] arr0 = this.parseSqlStatements(e);
					arr = (Object[]) ArrayUtils.append(arr, new SqlGroup(desc, gfe, arr0));
				} else if (e.getName().equals("taskgroup") == true) {
					String desc = e.getAttributeValue("desc");
					boolean gfe = e.getAttributeValue("required").equals("yes");
					DatabaseSpec[] arr0 = this.parseTasks(e);
					arr = (Object[]) ArrayUtils.append(arr,
							new DatabaseGroup(desc, gfe, arr0));
				} // end if
			} // end for i
		} catch (Exception e) {
			e.printStackTrace();
			arr = new Object[0];
		} // end try/catch
		return arr;
	} // end method parseActionChildren

	/**
	 * Helper method for parsing the SQL instructions of database groups
	 * 
	 * @param parent
	 *            Element to parse
	 * @return SqlScript array
	 */
	private synchronized SqlScript[] parseSqlStatements(final Element parent) {
		SqlScript[] arr = new SqlScript[0];
		try {
			List children = parent.getChildren();
			if (children == null) {
				return arr;
			} // end if
			for (Iterator i = children.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				String desc = e.getAttributeValue("desc");
				String fail0 = e.getAttributeValue("failonerror");
				boolean failOnError = fail0 == null ? true : fail0
						.equals("yes");
				boolean mss = e.getAttributeValue("multiple").equals("yes");
				String dbname = e.getAttributeValue("dbname");
				String dbnameregex = e.getAttributeValue("dbnameregex");
				String dbversion = e.getAttributeValue("dbversion");
				String dbversionregex = e.getAttributeValue("dbversionregex");
				String contents = e.getText();
				SqlScript script = new SqlScript(desc, failOnError, mss, dbname,
						dbnameregex, dbversion, dbversionregex, contents);
				arr = (SqlScript[]) ArrayUtils.append(arr, script);
			} // end for i
		} catch (Exception e) {
			e.printStackTrace();
			arr = new SqlScript[0];
		} // end try/catch
		return arr;
	} // end method parseSqlStatements

	/**
	 * Helper method for parsing the task instructions of database groups
	 * 
	 * @param parent
	 *            Element to parse
	 * @return DatabaseSpec array
	 */
	private synchronized DatabaseSpec[] parseTasks(final Element parent) {
		DatabaseSpec[] arr = new DatabaseSpec[0];
		try {
			List children = parent.getChildren();
			if (children == null) {
				return arr;
			} // end if
			for (Iterator i = children.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				String desc = e.getAttributeValue("desc");
				String fail0 = e.getAttributeValue("failonerror");
				boolean failOnError = fail0 == null ? true : fail0
						.equals("yes");
				String dbname = e.getAttributeValue("dbname");
				String dbnameregex = e.getAttributeValue("dbnameregex");
				String dbversion = e.getAttributeValue("dbversion");
				String dbversionregex = e.getAttributeValue("dbversionregex");
				String clazz = e.getAttributeValue("class");
				Properties parms = this.parseProperties(e);
				DatabaseSpec task = new DatabaseSpec(desc, failOnError, dbname, dbnameregex, dbversion,
						dbversionregex, clazz, parms);
				arr = (DatabaseSpec[]) ArrayUtils.append(arr, task);
			} // end for i
		} catch (Exception e) {
			e.printStackTrace();
			arr = new DatabaseSpec[0];
		} // end try/catch
		return arr;
	} // end method parseTasks

	/**
	 * Returns the list of pre-actions for updating the database
	 * @return A UpdateAction array
	 */
	public UpdateAction[] getPreActions() {
		if (super.isReady() == false) {
			return null;
		} // end if
		if (this.preActions == null) {
			this.loadPrePostActions(true);
		} // end if
		return this.preActions;
	} // end method getPreActions

	/**
	 * Returns the list of post-actions for updating the database
	 * @return A UpdateAction array
	 */
	public UpdateAction[] getPostActions() {
		if (super.isReady() == false) {
			return null;
		} // end if
		if (this.postActions == null) {
			this.loadPrePostActions(false);
		} // end if
		return this.postActions;
	} // end method getPostActions

	/**
	 * Loads the list of post and pre actions for the database
	 */
	private synchronized void loadPrePostActions(final boolean pre) {
		if (pre == true) {
			this.preActions = new UpdateAction[0]; 
		} else {
			this.postActions = new UpdateAction[0]; 
		} // end if
		if (this.isReady() == false) {
			return;
		} // end if
		try {
			String s0 = pre == true ? "pre" : "post";
			List nodes = this.selectNodes2("/" + ROOT_ELEMENT + "/" + s0 + "_action");
			if (nodes == null) {
				return;
			} // end if
			for (Iterator i = nodes.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				String desc = e.getAttributeValue("desc");
				Object[] arr = this.parseActionChildren(e);
				UpdateAction ra = new UpdateAction(desc, arr);
				if (pre == true) {
					this.preActions = (UpdateAction[]) ArrayUtils.append(
							this.preActions, ra);
				} else {
					this.postActions = (UpdateAction[]) ArrayUtils.append(
							this.postActions, ra);
				} // end if
			} // end for i
		} catch (Exception se) {
			se.printStackTrace();
			if (pre == true) {
				this.preActions = new UpdateAction[0]; 
			} else {
				this.postActions = new UpdateAction[0]; 
			} // end if
		} // end try/catch
	} // end method loadPrePostActions

	/**
	 * Parses a parent Element for name-value pairs
	 * @param parent The parent Element
	 * @return A properties object with the name-value pairs specified
	 */
	private synchronized Properties parseProperties(final Element parent) {
		Properties props = new Properties();
		try {
			List children = parent.getChildren();
			if (children == null) {
				return props;
			} // end if
			for (Iterator i = children.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				props.setProperty(e.getAttributeValue("name"), e.getText());
			} // end for i
		} catch (Exception e) {
			e.printStackTrace();
			props.clear();
		} // end try/catch
		return props;
	} // end method parseProperties
} // end class
