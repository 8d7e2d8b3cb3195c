package com.lf.commons.table;

/**
 * A cell renderer that tells whether a cell value matches a {@link Constraint}.
 */
public interface ConstrainedRenderer {

	/**
	 * @param constraint the constraint
	 * @param value the value of a cell
	 * @return true if the value matches the constraint
	 */
	public boolean matchesConstraint(Constraint constraint, Object value);
}
