package com.lf.commons.table;

/**
 * A condition on the values of a table column: a single value (the cells
 * equal to it match) or a list of values (the cells equal to one of them
 * match). The column's {@link ConstrainedRenderer} decides what matches;
 * while the constraint is active, the renderer highlights the cells it
 * accepts.
 */
public class Constraint {

	/** Type of a constraint holding a single value. */
	public static final int SINGLE_VALUE = 1;

	/** Type of a constraint holding a list of values. */
	public static final int VALUE_LIST = 2;

	private final int type;
	private final Object value;
	private final ConstrainedRenderer renderer;
	private boolean active = true;

	/**
	 * @param type {@link #SINGLE_VALUE} or {@link #VALUE_LIST}
	 * @param value the value, or the array of values
	 * @param renderer the renderer of the column, which tells which cells match
	 */
	public Constraint(int type, Object value, ConstrainedRenderer renderer) {
		this.type = type;
		this.value = value;
		this.renderer = renderer;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/** Returns true while the constraint applies. */
	public boolean isActive() {
		return active;
	}

	/** Turns the constraint on or off. */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns true if the constraint is active and the cell value matches it.
	 * @param cellValue the value of a cell
	 */
	public boolean accepts(Object cellValue) {
		return active && renderer.matchesConstraint(this, cellValue);
	}

	/**
	 * @param type a constraint type
	 * @return its name, for messages
	 */
	public static String typeName(int type) {
		switch (type) {
		case SINGLE_VALUE:
			return "SINGLE_VALUE";
		case VALUE_LIST:
			return "VALUE_LIST";
		default:
			return "UNKNOWN(" + type + ")";
		}
	}
}
