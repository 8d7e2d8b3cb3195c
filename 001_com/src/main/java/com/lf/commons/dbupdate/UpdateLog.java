package com.lf.commons.dbupdate;

import com.lf.commons.core.Messages;
import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.DbUtils;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The LOG entry of one update run.
 */
public class UpdateLog {

	/** Date when this action was performed. */
	private Date startTime;

	/** Date when this action was ended. */
	private Date endTime = null;

	/** Highest status of all added steps. */
	private int status = UpdateStep.STATUS_PENDING;

	/** User identifier who run this update routine. */
	private String userId;

	/** Application version that made the update, eg. 3.0.7.10. */
	private String appVersion;

	/** Schema version before the update. */
	private String schemaVersion;

	/** All action entries that go within this logentry. */
	private Vector actions;

	/**
	 * An empty update log for design time only.
	 * @throws InstantiationException if the constructor is called at run time
	 */
	public UpdateLog() throws InstantiationException {
		// Throws outside design time, so no run-time instance can exist with a null actions list,
		// which addAction would fail on.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a new update log.
	 * @param startTime date when this action was performed
	 * @param userId user identifier who run this update routine
	 * @param appVersion application version that made the update
	 * @param schemaVersion schema version before the update
	 */
	public UpdateLog(Date startTime, String userId, String appVersion, String schemaVersion) {
		this.startTime = startTime;
		this.userId = userId;
		this.appVersion = appVersion;
		this.schemaVersion = schemaVersion;

		this.actions = new Vector(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (actions != null) actions.removeAllElements();
	}

	/**
	 * Adds an update step and keeps the highest status.
	 * @param entry update entry to add
	 */
	public void addAction(UpdateStep entry) {
		actions.addElement(entry);
		// Keeps the maximum status of all steps, so adding a step with a lower status never lowers
		// the log status, whatever the order of adding.
		status = Math.max(status, entry.getStatus());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Gives an empty string when no start time is set.
		return(startTime == null ? "" : startTime.toString());
	}

	/**
	 * Compares all fields except the actions with those of the other log.
	 */
	public boolean sameAs(final UpdateLog otherlog) {
		// The actions are not compared, so logs that differ only in their steps still count as the
		// same.
		if (!ArrayUtils.areEqual(startTime, otherlog.startTime)) return(false);
		if (!ArrayUtils.areEqual(endTime, otherlog.endTime)) return(false);
		if (!ArrayUtils.areEqual(Integer.valueOf(status), Integer.valueOf(otherlog.status))) return(false);
		if (!ArrayUtils.areEqual(userId, otherlog.userId)) return(false);
		if (!ArrayUtils.areEqual(appVersion, otherlog.appVersion)) return(false);
		if (!ArrayUtils.areEqual(schemaVersion, otherlog.schemaVersion)) return(false);
		return(true);
	}

	public Date getStartTime() { return(startTime); }
	public Date getEndTime() { return(endTime); }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
	public int getStatus() { return(status); }
	public String getUserId() { return(userId); }
	public String getAppVersion() { return(appVersion); }
	public String getSchemaVersion() { return(schemaVersion); }
	public Vector getActions() { return(actions); }

	protected boolean writeLog(AbstractDatabase connector, Connection connection, String schemaname, String logtable, String logentrytable, String idprefixLOG, String idprefixLOGENTRY, boolean cleartable) {
		// Null names fall back to defaults. Column names are built from the prefixes: with "UL"
		// the ID column is "ULID", and with "UE" the entry's link column is "UEULID".
		if (logtable == null) logtable = "SYSUPDATELOG";
		if (logentrytable == null) logentrytable = "SYSUPDATELOGENTRY";
		if (idprefixLOG == null) idprefixLOG = "UL";
		final String fieldname_idLOG = idprefixLOG + "ID";
		if (idprefixLOGENTRY == null) idprefixLOGENTRY = "UE";
		final String fieldname_idLOGENTRY = idprefixLOGENTRY + "ID";

		ResultSet rs_log = null;
		try {
			// delete first all entries, if the cleartable flag is true
			if (cleartable) {
				String query_delete = Messages.getString(UpdateLog.class, "DELETE");
				// The placeholder becomes the table name wrapped in percent signs, which
				// substituteTable then resolves for this connector.
				query_delete = query_delete.replaceAll("(%table%)", '%' + logtable + '%');
				query_delete = connector.substituteTable(query_delete, logtable);
				DbUtils.executeUpdate2(connection, query_delete);
			}

			// write log
			String query_select = Messages.getString(UpdateLog.class, "SELECT");
			query_select = query_select.replaceAll("(%table%)", '%' + logtable + '%');
			query_select = connector.substituteTable(query_select, logtable);
			query_select = query_select.replaceAll("(%idlog%)", fieldname_idLOG);
			rs_log = DbUtils.executeQuery(connection, query_select, ResultSet.CONCUR_UPDATABLE);

			rs_log.moveToInsertRow();
			// The log ID comes from the connector's sequence for the log table in schemaname,
			// before the row is inserted.
			int lastID_LOG = connector.nextSequenceValue(schemaname, logtable);
			rs_log.updateInt(fieldname_idLOG, lastID_LOG);
			// Null fields are skipped, so their columns are not written.
			if (startTime != null) rs_log.updateTimestamp(idprefixLOG + "START", new java.sql.Timestamp(startTime.getTime()));
			if (endTime != null) rs_log.updateTimestamp(idprefixLOG + "END", new java.sql.Timestamp(endTime.getTime()));
			rs_log.updateInt(idprefixLOG + "STATUS", status);
			if (userId != null) rs_log.updateString(idprefixLOG + "USERID", userId);
			if (appVersion != null) rs_log.updateString(idprefixLOG + "APPVERSION", appVersion);
			if (schemaVersion != null) rs_log.updateString(idprefixLOG + "SCHEMAVERSION", schemaVersion);
			connector.insertRow(rs_log);
			// Closed here so rs_log can be reused for the entry table; the finally block closes
			// whichever result set is assigned last.
			DbUtils.closeResultSet(rs_log);

			// delete first all entries, if the cleartable flag is true
			if (cleartable) {
				String query_delete = Messages.getString(UpdateLog.class, "DELETE");
				query_delete = query_delete.replaceAll("(%table%)", '%' + logentrytable + '%');
				query_delete = connector.substituteTable(query_delete, logentrytable);
				DbUtils.executeUpdate2(connection, query_delete);
			}

			// With no steps, the entry table is not queried at all.
			if (!actions.isEmpty()) {
				// write log entries
				query_select = Messages.getString(UpdateLog.class, "SELECT");
				query_select = query_select.replaceAll("(%table%)", '%' + logentrytable + '%');
				query_select = connector.substituteTable(query_select, logentrytable);
				query_select = query_select.replaceAll("(%idlog%)", fieldname_idLOGENTRY);
				rs_log = DbUtils.executeQuery(connection, query_select, ResultSet.CONCUR_UPDATABLE);

				// One insert row is reused for every step, and each step gets a fresh sequence ID.
				rs_log.moveToInsertRow();
				int lastID_LOGENTRY = 0;

				final Enumeration elements = actions.elements();
				while (elements.hasMoreElements()) {
					final UpdateStep uslog = (UpdateStep)elements.nextElement();
					lastID_LOGENTRY = connector.nextSequenceValue(schemaname, logentrytable);
					rs_log.updateInt(fieldname_idLOGENTRY, lastID_LOGENTRY);
					// Links each entry to the log row written above.
					rs_log.updateInt(idprefixLOGENTRY + fieldname_idLOG, lastID_LOG);
					// A value of -1 or null marks an unset field, whose column is not written.
					if (uslog.getActionNo() != -1) rs_log.updateInt(idprefixLOGENTRY + "ACTIONNO", uslog.getActionNo());
					if (uslog.getActionType() != null) rs_log.updateString(idprefixLOGENTRY + "ACTIONTYPE", uslog.getActionType());
					if (uslog.getActionVersId() != null) rs_log.updateString(idprefixLOGENTRY + "ACTIONVERSID", uslog.getActionVersId());
					if (uslog.getGroupNo() != -1) rs_log.updateInt(idprefixLOGENTRY + "GROUPNO", uslog.getGroupNo());
					if (uslog.getStepType() != null) rs_log.updateString(idprefixLOGENTRY + "STEPTYPE", uslog.getStepType());
					if (uslog.getStepDesc() != null) rs_log.updateString(idprefixLOGENTRY + "STEPDESC", uslog.getStepDesc());
					rs_log.updateInt(idprefixLOGENTRY + "STATUS", uslog.getStatus());
					connector.insertRow(rs_log);
				}
			}
		}
		catch (Exception ioex) {
			// Any failure prints and returns false; nothing here rolls back rows already deleted
			// or inserted.
			ioex.printStackTrace();
			return(false);
		}
		finally {
			DbUtils.closeResultSet(rs_log);
		}

		return(true);
	}

}
