package com.lf.commons.dbupdate;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConnectionManager2;
import com.lf.commons.database.DbUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.DeployProperties;
import com.lf.commons.util.IdGenerator;
import com.lf.commons.util.StringUtils;
import com.lf.commons.net.ProgressTask;
import com.lf.commons.session.ActionTablePanel;
import com.lf.commons.session.UpdateLogTabDescriptor;
import com.lf.commons.ui.IconCache;

import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.Icon;

/**
Tasks which can be run in an asyncronous worker thread
to update the schema of a database.
 */
public class DatabaseUpdater implements Runnable
{
	/**
	Task's default icon.
	 */
	public static final URL iconUrl = DatabaseUpdater.class.getResource("/com/lf/commons/resource/data_edit_16.png");

	
	public DatabaseUpdater()
	{
		// At design time, localization is skipped so the bean can be built without message
		// resources.
		if (Beans.isDesignTime())
			return;

		Messages.localize(this,DatabaseUpdater.class);
	}


	@Override
	public void run()
	{
		// validate parameters
		if (validate() == false)
			return;
		
		// restore autocommit property unless the schema turns out to be up to date or too new
		boolean restoreAutoCommit = true;
		boolean autoCommitWas = false;
		// The connection is fetched before the connected check, so run() returns on NOT_CONNECTED
		// before the try block is entered, and neither autocommit nor the report is touched.
		Connection conn = connector.getConnection();
		
		if (connector.isConnected() == false)
		{
			reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"NOT_CONNECTED"));
			return;
		}
		
		try
		{
			reportStatus(1,Messages.getMessage(DatabaseUpdater.class,"UPDATE_PLEASE_WAIT"));
			
			// get current and desired schema version
			String desiredVersion = deployProps.getSchemaVersion();
			String currentVersion = schemaProps.getSchemaVersion();
			String schemaUsername = connector.getDefaultUser();
			// This must stay ahead of every return inside the try block, because the finally block
			// dereferences updateLog. The log records currentVersion before a missing version is
			// turned into "0".
			updateLog = new UpdateLog(new Date(),schemaUsername,desiredVersion,currentVersion);
			// A schema with no stored version counts as version "0", so the update runs every
			// action from "0" up to the desired version.
			if (currentVersion == null)
				currentVersion = "0";
			
			// check if already up to date
			if (currentVersion.equals(desiredVersion))
			{
				// schemas match: do nothing
				reportStatus(2,Messages.getMessage(DatabaseUpdater.class,"SCHEMA_UPTODATE"));
				// Autocommit has not been changed yet on this path, so the finally block must
				// leave it alone.
				restoreAutoCommit = false;
				return;
			}
			else if (dbManager.checkCredentials(currentVersion,desiredVersion) == true)
			{
				// Outside development and test mode this branch does not return, and the update
				// steps below run even when checkCredentials returned true.
				if (ArrayUtils.isDevelopmentMode() || ArrayUtils.isTestMode())
				{
					// current schema is too new for application: abort in development / testing mode
					reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"SCHEMA_TOO_NEW"));
					restoreAutoCommit = false;
					return;
				}
			}
			else
			{
				// schema does not match: update needed
				String msg = "Database schema needs update (currently "+currentVersion+", application needs "+desiredVersion+')';
				Messages.log(Level.CONFIG,msg);
			}
			
			// enable autocommit for conn
			autoCommitWas = conn.getAutoCommit();
			// With autocommit on, each statement commits as soon as it runs. A failing action
			// therefore leaves every earlier statement applied; nothing is rolled back.
			conn.setAutoCommit(true);

			// create schemas
			boolean okay = connector.createSchemas();
			if (okay == false)
				// schemas not created
				reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"CREATE_SCHEMAS_FAILED"));	
			else
				// schemas created
				reportStatus(2,Messages.getMessage(DatabaseUpdater.class,"CREATE_SCHEMAS_SUCCESS"));

			// okay gates each phase. A failure in schema creation, pre-actions, the update or the
			// property write skips every later phase.
			if (okay == true)
			{
				// run pre-update actions (if any)
				UpdateAction[] preActions = actions.getPreActions();
				// A null or empty pre-action list is skipped, and okay keeps the result of schema
				// creation.
				if (preActions != null && preActions.length >= 1)
				{
					okay = runPrePostActions(conn,preActions,true);
					if (okay == false)
						// pre updates failed
						reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"PRE_UPDATE_FAILED"));	
					else
						// pre updates successful
						reportStatus(2,Messages.getMessage(DatabaseUpdater.class,"PRE_UPDATE_SUCCESS"));
				}
			}
			
			if (okay == true)
			{
				// run update actions one by one
				okay = runActions(conn,actions.getActionsBetween(currentVersion,desiredVersion));
				if (okay == false)
					// update failed
					reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"UPDATE_FAILED"));
				else
				{
					// map tables (in case they have changed during update)
					connector.mapTables(extraProps);
					
					// update successful, now update the schema properties
					okay = updateSchemaProperties(conn);
					// The table mapping above has already run by now, even if writing the
					// properties fails.
					if (okay == false)
						// error updating the schema properties table
						reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"UPDATING_PROPS_FAILED"));			
					else
						// update entirely successful
						reportStatus(2,Messages.getMessage(DatabaseUpdater.class,"UPDATE_SUCCESS"));
				}
			}

			if (okay == true)
			{
				// run post-update actions
				UpdateAction[] postActions = actions.getPostActions();
				if (postActions != null && postActions.length >= 1)
				{
					// A failed post-action only reports a status. It does not change okay and does
					// not undo the update.
					if (runPrePostActions(conn,postActions,false) == false)
						// post updates failed
						reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"POST_UPDATE_FAILED"));	
					else
						// post updates successful
						reportStatus(2,Messages.getMessage(DatabaseUpdater.class,"POST_UPDATE_SUCCESS"));
				}
			}
		}
		catch (Exception e)
		{
			// This compares exact class names, so subclasses of SQLException or
			// InterruptedException fall through to the generic UPDATE_FAILED branch and get a
			// stack trace. runActions, runPrePostActions and updateSchemaProperties catch their
			// own exceptions, so those never arrive here.
			String className = e.getClass().getName();
			if (className.equals("java.lang.InterruptedException"))
			{
				// These returns still run the finally block, which restores autocommit and shows
				// the report.
				reportStatus(6,Messages.getMessage(DatabaseUpdater.class,"CANCELLED"));
				return;
			}
			if (className.equals("java.sql.SQLException"))
			{
				reportStatus(5,Messages.getMessage(DatabaseUpdater.class,"DATABASE_ERROR"));
				return;
			}
			
			reportStatus(5,Messages.getMessage(DatabaseUpdater.class,"UPDATE_FAILED"));
			e.printStackTrace();
		}
		finally
		{
			// set auto commit property to original value
			if (restoreAutoCommit)
			{
				// A failure while restoring autocommit is swallowed so the report tab is still
				// added.
				try	{ conn.setAutoCommit(autoCommitWas); }
				catch (Exception x) {}
			}
			
			// show report 
			updateLog.setEndTime(new Date());
			if (reporter != null)
			{
				reporter.addTab(new ActionTablePanel("",null,null,updateLog,connector));
				reporter.activate();
			}
		}
	}
	
	
	// step results logged: -1 skipped, 1 success, 2 error ignored, 3 failed
	private boolean runActions(Connection conn, ReleaseInfo[] actions)
	{
		try
		{
			DatabaseMetaData dbmd = conn.getMetaData();
			String dbProduct = dbmd.getDatabaseProductName();
			String dbVersion = dbmd.getDatabaseProductVersion();
			String phase = "update";
			int actionCount = 1;
			
			for (ReleaseInfo action : actions)
			{
				String actionName = action.getName();

				// report progress (new update action)
				String template = Messages.getMessage(DatabaseUpdater.class,"PROGRESS_ACTION");
				// Example: on the 2nd of 5 releases, %COUNT% becomes "2" and %MAXCOUNT% becomes
				// "5".
				String message = StringUtils.replace(template,new String[] {"%VERSIONID%","%COUNT%","%MAXCOUNT%"},new String[] {actionName,String.valueOf(actionCount),String.valueOf(actions.length)});
				progress.setProgress(1L,actions.length,actionCount);
				reportProgress(message);
		
				// check (and skip, if necessary) groups within action
				Object[] groups = action.getArgs();
				int groupCount = 1;
				for (Object group : groups)
				{
					if (group instanceof SqlGroup)
					{
						SqlGroup sg = (SqlGroup) group;
						boolean required = sg.isRequired();
						int executesCount = 0;
						SqlScript[] scripts = sg.getScripts();
						for (SqlScript script : scripts)
						{
							// check product
							String product = script.getProductName();
							String productRegex = script.getProductNameRegex();
							// Matching rule: with none of the four criteria set, the script always
							// runs. With any criteria set, it runs when at least one of them
							// matches, not all of them. Example: a product name plus a version
							// regex runs on that product with any version, and on any product
							// whose version matches.
							boolean validate = product != null || productRegex != null;
							
							// check version
							String target = script.getProductVersion();
							String targetRegex = script.getProductVersionRegex();
							if (target != null || targetRegex != null)
								validate = true;
							
							// either product or version must match
							if (validate)
							{
								// validation methods are present
								boolean executes = false;
								
								// Exact, case-sensitive comparison against the JDBC product name.
								if (product != null && product.equals(dbProduct))
									executes = true;
								if (productRegex != null && StringUtils.matchesRegex(dbProduct,productRegex))
									executes = true;
								if (target != null && target.equals(dbVersion))
									executes = true;
								if (targetRegex != null && StringUtils.matchesRegex(dbVersion,targetRegex))
									executes = true;
								
								if (executes == false)
								{
									// Skipped scripts are logged with -1 and do not count toward
									// executesCount.
									updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"sql",script.getId(),-1));
									continue;
								}
							}
							
							executesCount++;
							boolean failonerror = script.isFailOnError();
							
							try
							{
								// execute each statement
								String[] statements = script.getStatements();
								for (String statement : statements)
								{
									if (statement.startsWith("//"))
										continue;
									if (statement.startsWith("/*"))
										continue;
									// replace table-tokens by table names
									statement = connector.expandParams(statement);
									// replace any regexes supplied by caller
									if (regexes != null && replacements != null)
										statement = StringUtils.replace(statement,regexes,replacements);
									// The first exception stops the rest of this script's
									// statements. Statements already executed stay committed.
									DbUtils.execute3(conn,statement);
								}
								
								// executed - success
								updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"sql",script.getId(),1));
							}
							catch (Exception e)
							{
								// error
								e.printStackTrace();
								// Without failonerror, the script's later statements are left out
								// and processing continues with the next script of the group.
								if (failonerror)
								{
									// fail
									updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"sql",script.getId(),3));
									return false;
								}
								else
								{
									// ignore
									String message1 = "Error of SQL group #"+groupCount+" of action "+actionName+" was ignored (failonerror=no)";
									Messages.log(Level.WARNING,message1);
									updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"sql",script.getId(),2));
								}
							}
						}
						// A script that matched but failed with failonerror off still counts as
						// executed here, so only a group where nothing matched triggers this
						// abort.
						if (executesCount == 0 && required == true)
						{
							// required script group has not matched
							String message1 = "Required SQL group #"+groupCount+" of action "+actionName+" did not match";
							Messages.log(Level.CONFIG,message1);
							return false;
						}
					}
					else if (group instanceof DatabaseGroup)
					{
						DatabaseGroup dg = (DatabaseGroup) group;
						// For task groups, "required" and, below, failonerror both come from
						// isEnabled().
						boolean required = dg.isEnabled();
						int executesCount = 0;
						DatabaseSpec[] specs = dg.getSpecs();
						for (DatabaseSpec spec : specs)
						{
							// check product
							String product = spec.getSchemaName();
							String productRegex = spec.getDbNameRegex();
							boolean validate = product != null || productRegex != null;
							
							// check version
							String target = spec.getTableName();
							String targetRegex = spec.getDbVersionRegex();
							if (target != null || targetRegex != null)
								validate = true;
							
							if (validate == true)
							{
								// validation methods are present
								boolean executes = false;
								
								if (product != null && product.equals(dbProduct))
									executes = true;
								if (productRegex != null && StringUtils.matchesRegex(dbProduct,productRegex))
									executes = true;
								if (target != null && target.equals(dbVersion))
									executes = true;
								if (targetRegex != null && StringUtils.matchesRegex(dbVersion,targetRegex))
									executes = true;
								
								if (executes == false)
								{
									// group was not executed
									updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"task",spec.getName(),-1));
									continue;
								}
							}
							
							executesCount++;
							boolean failonerror = spec.isEnabled();
							boolean executeResult = false;
							
							try
							{
								// create task and execute it
								SchemaTask task = (SchemaTask) Class.forName(spec.getSqlFile()).newInstance();
								// Each task gets a fresh, expanded copy of its properties, so the
								// spec's own Properties stay unchanged.
								Properties props = resolveProperties(spec.getProperties());
								executeResult = task.execute(this.connector,conn,props);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
								
							if (executeResult == false)
							{
								// error
								if (failonerror)
								{
									// fail
									updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"task",spec.getName(),3));
									return false;
								}
								else
								{
									// ignore
									String message1 = "Error of task group # "+groupCount+" of action "+actionName+" was ignored (failonerror=no)";
									Messages.log(Level.WARNING,message1);
									updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"task",spec.getName(),2));
								}
							}
							else
								updateLog.addAction(new UpdateStep(actionCount,phase,action.getName(),groupCount,"task",spec.getName(),1));
						}
						if (executesCount == 0 && required == true)
						{
							// required task group has not matched
							String message1 = "Required task group #"+groupCount+" of action "+actionName+" did not match";
							Messages.log(Level.CONFIG,message1);
							return false;
						}
					}
					// Incremented for every item, including ignored types, so logged group numbers
					// match positions in getArgs().
					groupCount++;
				}
				actionCount++;
			}
			
			return true;
		}
		catch (Exception e)
		{
			// Any exception outside the per-script handling, such as a metadata failure, ends the
			// whole update phase with false.
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Follows the same matching, failonerror and required-group rules as runActions. It logs the
	 * action name as null and reports the phase title once instead of once per action.
	 */
	private boolean runPrePostActions(Connection conn, UpdateAction[] actions, boolean pre)
	{
		try
		{
			DatabaseMetaData dbmd = conn.getMetaData();
			String dbProduct = dbmd.getDatabaseProductName();
			String dbVersion = dbmd.getDatabaseProductVersion();
			String title = Messages.getMessage(DatabaseUpdater.class,"PROGRESS_PRE_ACTIONS");
			String phaseName = "pre";
			String phase = "pre";
			if (!pre)
			{
				title = Messages.getMessage(DatabaseUpdater.class,"PROGRESS_POST_ACTIONS");
				phaseName = "post";
				phase = "post";
			}
			reportProgress(title);
			int actionCount = 1;
			
			for (UpdateAction action : actions)
			{
				// report progress (new update action)
				progress.setProgress(1L,actions.length,actionCount);

				// check (and skip, if necessary) groups within action
				Object[] groups = action.getItems();
				int groupCount = 1;
				for (Object group : groups)
				{
					if (group instanceof SqlGroup)
					{
						SqlGroup sg = (SqlGroup) group;
						boolean required = sg.isRequired();
						int executesCount = 0;
						SqlScript[] scripts = sg.getScripts();
						for (SqlScript script : scripts)
						{
							// check product
							String product = script.getProductName();
							String productRegex = script.getProductNameRegex();
							boolean validate = product != null || productRegex != null;
							
							// check version
							String target = script.getProductVersion();
							String targetRegex = script.getProductVersionRegex();
							if (target != null || targetRegex != null)
								validate = true;
							
							if (validate == true)
							{
								// validation methods are present
								boolean executes = false;
								
								if (product != null && product.equals(dbProduct))
									executes = true;
								if (productRegex != null && StringUtils.matchesRegex(dbProduct,productRegex))
									executes = true;
								if (target != null && target.equals(dbVersion))
									executes = true;
								if (targetRegex != null && StringUtils.matchesRegex(dbVersion,targetRegex))
									executes = true;
								
								if (executes == false)
								{
									updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"sql",script.getId(),-1));
									continue;
								}
							}
							
							executesCount++;
							boolean failonerror = script.isFailOnError();
							
							try
							{
								// execute each statement
								String[] statements = script.getStatements();
								for (String statement : statements)
								{
									if (statement.startsWith("//"))
										continue;
									if (statement.startsWith("/*"))
										continue;
									// replace table-tokens by table names
									statement = connector.expandParams(statement);
									// replace any regexes supplied by caller
									if (regexes != null && replacements != null)
										statement = StringUtils.replace(statement,regexes,replacements);
									DbUtils.execute3(conn,statement);
								}
								
								// executed - success
								updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"sql",script.getId(),1));
							}
							catch (Exception e)
							{
								// error
								e.printStackTrace();
								if (failonerror)
								{
									// fail
									updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"sql",script.getId(),3));
									return false;
								}
								else
								{
									// ignore
									String message1 = "Error of SQL group #"+groupCount+" of "+phaseName+"-update action was ignored (failonerror=no)";
									Messages.log(Level.WARNING,message1);
									updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"sql",script.getId(),2));
								}
							}
						}
						if (executesCount == 0 && required == true)
						{
							// required script group has not matched
							String message1 = "Required SQL group #"+groupCount+" of "+phaseName+"-update action did not match";
							Messages.log(Level.CONFIG,message1);
							return false;
						}
					}
					else if (group instanceof DatabaseGroup)
					{
						DatabaseGroup dg = (DatabaseGroup) group;
						boolean required = dg.isEnabled();
						int executesCount = 0;
						DatabaseSpec[] specs = dg.getSpecs();
						for (DatabaseSpec spec : specs)
						{
							// check product
							String product = spec.getSchemaName();
							String productRegex = spec.getDbNameRegex();
							boolean validate = product != null || productRegex != null;
							
							// check version
							String target = spec.getTableName();
							String targetRegex = spec.getDbVersionRegex();
							if (target != null || targetRegex != null)
								validate = true;
							
							if (validate == true)
							{
								// validation methods are present
								boolean executes = false;
								
								if (product != null && product.equals(dbProduct))
									executes = true;
								if (productRegex != null && StringUtils.matchesRegex(dbProduct,productRegex))
									executes = true;
								if (target != null && target.equals(dbVersion))
									executes = true;
								if (targetRegex != null && StringUtils.matchesRegex(dbVersion,targetRegex))
									executes = true;
								
								if (executes == false)
								{
									// group was not executed
									updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"task",spec.getName(),-1));
									continue;
								}
							}
							
							executesCount++;
							boolean failonerror = spec.isEnabled();
							boolean executeResult = false;
							
							try
							{
								// create task and execute it
								SchemaTask task = (SchemaTask) Class.forName(spec.getSqlFile()).newInstance();
								Properties props = resolveProperties(spec.getProperties());
								executeResult = task.execute(this.connector,conn,props);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
								
							if (executeResult == false)
							{
								// error
								if (failonerror)
								{
									// fail
									updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"task",spec.getName(),3));
									return false;
								}
								else
								{
									// ignore
									String message1 = "Error of task group #"+groupCount+" of "+phaseName+"-update action was ignored (failonerror=no)";
									Messages.log(Level.WARNING,message1);
									updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"task",spec.getName(),2));
								}
							}
							else
								updateLog.addAction(new UpdateStep(actionCount,phase,null,groupCount,"task",spec.getName(),1));
						}
						if (executesCount == 0 && required == true)
						{
							// required task group has not matched
							String message1 = "Required task group #"+groupCount+" of "+phaseName+"-update action did not match";
							Messages.log(Level.CONFIG,message1);
							return false;
						}
					}
					groupCount++;
				}
				actionCount++;
			}
			
			return true;
		}

		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}


	private boolean updateSchemaProperties(Connection conn)
	{
		try
		{
			// clear old properties and add schema props
			Properties props = schemaProps.getProperties();
			// Clearing drops every key not rewritten below. The stored version comes from
			// actions.getVersionId(), not from the deploy properties.
			props.clear();
			props.setProperty("db.lf.schema.version",actions.getVersionId());
			props.setProperty("db.lf.schema.updated",SchemaInfo.dateFormat.format(new Date()));
			props.setProperty("db.lf.schema.user",connector.getDefaultUser());
			
			// set deploy props
			props.setProperty("db.lf.app.name",deployProps.getProductName());
			props.setProperty("db.lf.app.version",deployProps.getVersion());
			props.setProperty("db.lf.app.build",deployProps.getBuild());
			
			// save props to database
			String schemaPropSQL = Messages.getString(DatabaseUpdater.class,"SCHEMAPROP").replaceAll("(%table%)",'%'+schemaTable+'%');
			String sql = connector.substituteTable(schemaPropSQL,schemaTable);
			schemaProps.saveProperties(conn,sql);
			
			// success
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
	private Properties resolveProperties(Properties properties)
	{
		Properties result = new Properties();
		// keys() returns only entries stored directly, so defaults of the given Properties are not
		// copied. Every key must be a String, or the cast throws.
		Enumeration<Object> keys = properties.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String value = properties.getProperty(key);
			value = connector.expandParams(value);
			if (regexes != null && replacements != null)
				value = StringUtils.replace(value,regexes,replacements);
			result.setProperty(key,value);
		}
		return result;
	}
	

	// status codes: 1 running, 2 ok, 4 error, 5 database error, 6 cancelled
	private void reportStatus(int code, String str)
	{
		// A null progress task is tolerated, and the status is silently dropped.
		if (progress != null)
			progress.setStatusMessage(code,str+ArrayUtils.LINE_SEPARATOR);
	}

	private void reportProgress(String message)
	{
		if (progress != null)
			progress.addMessage(message+ArrayUtils.LINE_SEPARATOR);
	}

	private void reportMessage(String message)
	{
		// Unlike reportProgress, this appends no line separator.
		if (progress != null)
			progress.addMessage(message);
	}
	
	
	private boolean validate()
	{
		try
		{
			// A null connector, an exception from the driver check, or a false result all end up
			// as INVALID_CONNECTOR.
			if (connector.isDriverAvailable() == false)
				throw new IllegalArgumentException();
		}
		catch (Exception e)
		{
			reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"INVALID_CONNECTOR"));
			return false;
		}
		
		if (schemaProps == null)
		{
			reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"INVALID_SCHEMAPROPS"));
			return false;
		}
		
		if (actions == null || actions.isReady() == false)
		{
			reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"INVALID_ACTIONS"));
			return false;
		}
	
		// This guarantees a non-null desired version, which run() relies on when it compares
		// versions.
		if (deployProps == null || deployProps.getSchemaVersion() == null)
		{
			reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"INVALID_DEPLOYPROPS"));
			return false;
		}
		
		// dbManager is always connector.getContext(), so this fails when the connector has no
		// context.
		if (dbManager == null)
		{
			reportStatus(4,Messages.getMessage(DatabaseUpdater.class,"INVALID_DBMANAGER"));
			return false;
		}
		
		return true;
	}
	
	
	// instance members
	private ProgressTask progress = null;
	private AbstractDatabase connector = null;
	private SchemaInfo schemaProps = null;
	private DatabaseUpdate actions = null;
	private DeployProperties deployProps = null;
	private ConnectionManager2 dbManager = null;
	private String schemaTable = null;
	private UpdateLog updateLog = null;
	private UpdateLogTabDescriptor reporter = null;
	private String[] regexes = null;
	private String[] replacements = null;
	private String[] extraProps = null;
	

	/**
	Creates an asynchronous database updater task (to be run inside a progress dialog).
	The purpose of the updater is to bring the database schema up to the version
	required by the deploy properties.
	@param	icon				the task's icon, null for default icon
	@param	helpId				the task's help ID
	@param	connector			the database connector used for communication
	@param	schemaProps			the schema properties used to store schema-related information
	@param	actions				the definition of steps to take to bring schema up to target version
	@param	regexes				if not null contains to-be-replaced strings used in update statements, matching those of replacements
	@param	replacements		if not null contains replacements used in update statements, matching those of regexes
	@param	deployProps			the deploy properties used to retrieve required schema version of application
	@param	schemaTable			the table holding schema properties
	@param	reporter			the report tab to write the update summary into (null if no report)
	@param	extraProps			the table mappings passed to the connector after a successful update
	@param	listening			passed on to the progress task
	@return	(ProgressTask)the progress task running the updater
	@throws	IllegalArgumentException	if regexes and replacements differ in length
	*/
	public static ProgressTask createUpdateTask(Icon icon, String helpId, AbstractDatabase connector, SchemaInfo schemaProps, DatabaseUpdate actions, String[] regexes, String[] replacements, DeployProperties deployProps, String schemaTable, UpdateLogTabDescriptor reporter, String[] extraProps, boolean listening)
	{
		// Lengths are checked only when both arrays are given. If only one is non-null, no
		// replacement is ever applied.
		if (regexes != null && replacements != null)
			if (regexes.length != replacements.length)
				throw new IllegalArgumentException("Parameters regex and replacements are invalid");
		
		int taskId = IdGenerator.nextId();
		String caption = Messages.getMessage(DatabaseUpdater.class,"UPDATE_DATABASE");
		// connector must be non-null. Its context also becomes dbManager below.
		String dbname = connector.getContext().getHandleName(connector);
		// A missing handle name shows as "?" in the subtitle.
		String subtitle = Messages.getMessage(DatabaseUpdater.class,"UPDATE_DATABASE_SUBTITLE").replaceAll("(%database%)",(dbname != null) ? dbname : "?");
		String appName = "[commons] Database Updater";
		boolean modal = false;
		boolean showProgress = true;
		int timeout = -1;
		boolean stopable = true;
		boolean closeable = true;
		boolean taskAutoClose = false;
		boolean taskAutoBackground = false;
		boolean okCancelVisible = false;
		if (icon == null)
			icon = IconCache.loadIcon(iconUrl.toString());

		
		// create task
		DatabaseUpdater task = new DatabaseUpdater();
		// The updater itself is the ProgressTask's Runnable. run() reads every field assigned
		// below, so the task must not start before they are set.
		task.progress = new ProgressTask(
			task,caption,subtitle,appName,taskId,modal,showProgress,timeout,
			stopable,icon,closeable,taskAutoClose,taskAutoBackground,
			okCancelVisible,helpId,listening
		);
		task.connector = connector;
		task.schemaProps = schemaProps;
		task.actions = actions;
		task.regexes = regexes;
		task.replacements = replacements;
		task.deployProps = deployProps;
		task.dbManager = connector.getContext();
		task.schemaTable = schemaTable;
		task.reporter = reporter;
		task.extraProps = extraProps;
		
		// return task
		Messages.register("Commons_UpdateDatabaseTask",task.progress);
		return task.progress;
	}

}
