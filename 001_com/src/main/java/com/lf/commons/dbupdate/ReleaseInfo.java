package com.lf.commons.dbupdate;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The release info of one single update step group.
 */
public class ReleaseInfo {

	/** Name of the update step group, e.g. 3.0.7.11 */
	private String name;

	/** Date when this release was released. */
	private Date releasedate;

	/** Optional descriptive text of this update step group. */
	private String description;

	/** Arguments of the action step. */
	private Object[] args;

	/**
	 * An empty release info instance for design time only.
	 * @throws InstantiationException if the constructor is called at run time
	 */
	public ReleaseInfo() throws InstantiationException {
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a new release info object.
	 * @param name Name of the update step group, e.g. 3.0.7.11
	 * @param releasedate date when this release was released
	 * @param description optional descriptive text of this update step group. Can be null.
	 * @param args arguments of the action step
	 */
	public ReleaseInfo(String name, Date releasedate, String description, Object[] args) {
		if (name == null)
			throw new NullPointerException();
		if (releasedate == null)
			throw new NullPointerException();
		if (args == null)
			throw new NullPointerException();

		this.name = name;
		this.releasedate = releasedate;
		this.description = description;
		this.args = args;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final String displayname = name;
		return(displayname + '_' + new SimpleDateFormat("yyyy-MM-dd").format(releasedate));
	}

	/**
	 * Compares name, release date and description with those of the other release info.
	 */
	public boolean sameAs(final ReleaseInfo otherreleaseinfo) {
		if (!ArrayUtils.areEqual(name, otherreleaseinfo.name)) return(false);
		if (!ArrayUtils.areEqual(releasedate, otherreleaseinfo.releasedate)) return(false);
		if (!ArrayUtils.areEqual(description, otherreleaseinfo.description)) return(false);
		return(true);
	}

	public String getName() { return(name); }
	public Date getReleaseDate() { return(releasedate); }
	public String getDescription() { return(description); }
	public Object[] getArgs() { return(args); }

}
