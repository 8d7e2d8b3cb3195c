package com.lf.commons.session;

import java.beans.Beans;

/**
 * Holds a reference to the session pane it was created for
 */
public class Holder {

	/**
	 * The pane this holder belongs to
	 */
	protected SessionPane tab = null;

	/**
	 * Prevent java visual bean editor from instantiating this
	 * @throws InstantiationException
	 */
	public Holder() throws InstantiationException {
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Construct a Holder for this session pane
	 * @param tab the pane holding the sessions
	 */
	public Holder(SessionPane tab) {
		this.tab = tab;
	}

	/**
	 * Hook for subclasses; does nothing here
	 */
	protected void hook() {
		
	}

	/**
	 * Whether it is safe to close; always true here
	 * @param check_only ignored here
	 * @return true=ok to close
	 */
	protected boolean canClose (boolean check_only) {
		return true;
	}
}
