package com.lf.digester.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The results panel of a check or a generation, sorted by file.
 */
class DigestTablesPanelTest {

	/** a file with digests of two algorithms: sorted by file, the table still shows both */
	@Test
	void sortedFileDigestsShowEveryAlgorithm() throws Exception {
		File file = new File("a.txt");
		Vector digests = new Vector();
		digests.add(new DigestEntry(file, null, "MD5", null, "900150983cd24fb0d6963f7d28e17f72", 0L, 4, "", null, -1L, -1L));
		digests.add(new DigestEntry(file, null, "SHA1", null, "a9993e364706816aba3e25717850c26c9cd0d89d", 0L, 4, "", null, -1L, -1L));
		DigestTablesPanel panel = new DigestTablesPanel(digests, new Vector(), new Vector(), new Vector(), "", null, null, true, null);
		// Sorting by file must keep one row per algorithm in the order added, so rows 0 and 1 hold
		// MD5 then SHA1.
		panel.toggleButtonSortDigestsFile_I18N.setSelected(true);
		panel.refreshFileDigestsTable();
		assertEquals("MD5", panel.fileDigestRows[0][1]);
		assertEquals("SHA1", panel.fileDigestRows[1][1]);
	}
}
