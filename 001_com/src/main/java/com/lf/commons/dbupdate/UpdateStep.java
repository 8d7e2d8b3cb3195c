package com.lf.commons.dbupdate;

import com.lf.commons.util.EntryEquality;

import java.beans.Beans;

/**
 * The log data of one single update step.
 */
public class UpdateStep {

	/** The status nr: unknown. */
	public static final int STATUS_UNKNOWN = -1;

	/** The status nr: pending. */
	public static final int STATUS_PENDING = 0;

	/** The status nr: done. */
	public static final int STATUS_DONE = 1;

	/** The status nr: failed. */
	public static final int STATUS_FAILED = 2;

	/** The status nr: skipped. */
	public static final int STATUS_SKIPPED = 3;



	/** Represents an update phase. */
	public static final String PHASE_PRE = "pre";

	/** Represents an update phase. */
	public static final String PHASE_UPDATE = "update";

	/** Represents an update phase. */
	public static final String PHASE_POST = "post";



	/** Represents an update steptype. */
	public static final String STEP_SQL = "sql";

	/** Represents an update steptype. */
	public static final String STEP_TASK = "task";



	/** as read from the action step. */
	private int actionNo;

	/** Type of this action. */
	private String actionType;

	/** id of the action version tuple. */
	private String actionVersId;

	/** as read from the version step. */
	private int groupNo;

	/** String denoting the type of this step, e.g. {@link #STEP_SQL} or {@link #STEP_TASK}. */
	private String stepType;

	/** Optional textual description of the step. */
	private String stepDesc;

	/** Status of this action, one of the STATUS_ constants. */
	private int status = STATUS_PENDING;

	/**
	 * An empty update step for design time only.
	 * @throws InstantiationException if the constructor is called at run time
	 */
	public UpdateStep() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a new update step.
	 * @param actionno as read from the action step
	 * @param actiontype type of this action
	 * @param versionid id of the action version tuple
	 * @param groupno as read from the version step
	 * @param steptype String denoting the type of this step, e.g. "sql" or "task"
	 * @param stepdesc optional textual description of the step
	 * @param status status of this action, one of the STATUS_ constants
	 */
	public UpdateStep(int actionno, String actiontype, String versionid, int groupno, String steptype, String stepdesc, int status) {
		this.actionNo = actionno;
		this.actionType = actiontype;
		this.actionVersId = versionid;
		this.groupNo = groupno;
		this.stepType = steptype;
		this.stepDesc = stepdesc;
		this.status = status;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return(stepDesc == null ? "" : stepDesc);
	}

	/**
	 * Compares this step with the other step.
	 */
	public boolean sameAs(final UpdateStep otherlog) {
		return(EntryEquality.areEqual(this, otherlog));
	}

	public int getActionNo() { return(actionNo); }
	public String getActionType() { return(actionType); }
	public String getActionVersId() { return(actionVersId); }
	public int getGroupNo() { return(groupNo); }
	public String getStepType() { return(stepType); }
	public String getStepDesc() { return(stepDesc); }
	public int getStatus() { return(status); }

}
