/*
 * Fills a small cache subclass, refreshes the caches panel on the event thread and finds the key's
 * row, then clicks Release. It checks that the row's sixth column goes from 0 to 1 and that the
 * next request builds the value again.
 */
package com.lf.commons.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.util.CacheBase;
import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.policy.CachePolicy;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The caches tab lists what the application's caches hold, and its Release button
 * releases it.
 */
class CachesPanelTest {

	/** A cache of upper-cased texts, as a program part would keep one. */
	static class UpperCache extends CacheBase {
		/**
		 * Builds values on demand: a missing entry is added, a null value is computed, and each
		 * call counts a use, so two requests give the use count of 2 that the table shows.
		 */
		@Override
		public synchronized Object request(Object key) {
			CacheEntry entry = (CacheEntry) cacheObjectByID.get(key);
			if (entry == null) {
				entry = new CacheEntry(null, key, String.class.getName(), new CachePolicy(10), null, 0, 0);
				cacheObjectByID.put(key, entry);
			}
			if (entry.value == null) entry.value = String.valueOf(key).toUpperCase();
			entry.useCount++;
			return entry.value;
		}
		@Override
		public boolean canRelease(Object key) { return true; }
		@Override
		public void cleanup(Object key) {}
	}

	@Test
	void listsAndReleasesCachedValues() throws Exception {
		UpperCache cache = new UpperCache();
		// nanoTime makes the key unique, since the panel lists the rows of every cache in the
		// application.
		String key = "cached-" + System.nanoTime();
		cache.request(key);
		cache.request(key);

		CachesPanel panel = new CachesPanel();
		SwingUtilities.invokeAndWait(panel::refresh);
		int row = rowOf(panel.cachesTable, key);
		assertTrue(row >= 0, "cached value listed");
		assertEquals("UpperCache", panel.cachesTable.getValueAt(row, 0));
		assertEquals("2", panel.cachesTable.getValueAt(row, 4));
		assertEquals("String", panel.cachesTable.getValueAt(row, 1));
		assertEquals("0", panel.cachesTable.getValueAt(row, 5));

		SwingUtilities.invokeAndWait(panel.buttonRelease_I18N::doClick);
		SwingUtilities.invokeAndWait(() -> {}); // the release runs later on the event thread
		row = rowOf(panel.cachesTable, key);
		assertEquals("1", panel.cachesTable.getValueAt(row, 5));
		assertEquals(key.toUpperCase(), cache.request(key)); // made again after the release
	}

	private static int rowOf(JTable table, String key) {
		// The key is in the third column.
		for (int i = 0; i < table.getRowCount(); i++)
			if (key.equals(table.getValueAt(i, 2))) return i;
		return -1;
	}
}
