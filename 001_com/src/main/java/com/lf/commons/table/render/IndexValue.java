package com.lf.commons.table.render;

/**
 * The class a table model names for its row number column, so that the
 * table renders that column (and only that one) with the renderer set for
 * this class, e.g. a row header renderer. The cells themselves hold the row
 * numbers as {@link Integer}s.
 */
public final class IndexValue {

	private IndexValue() {
	}
}
