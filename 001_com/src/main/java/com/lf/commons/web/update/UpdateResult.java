package com.lf.commons.web.update;

import com.lf.commons.web.UpdateInfo;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * The answer of the update server: the releases it offers as updates, each
 * a set of properties (as read from a
 * {@link com.lf.commons.web.message.UpdateMessage}).
 */
public class UpdateResult extends UpdateInfo {

	private final Vector updates;

	/**
	 * @param date when the check was made
	 * @param updates the releases offered, a Vector of Properties
	 */
	public UpdateResult(Date date, Vector updates) {
		super(date, null);
		this.updates = (updates != null) ? updates : new Vector(0);
	}

	/**
	 * @return the number of releases offered
	 */
	public int getUpdateCount() {
		return updates.size();
	}

	/**
	 * @param index the index of a release
	 * @return its properties
	 */
	public Properties getUpdate(int index) {
		return (Properties) updates.elementAt(index);
	}
}
