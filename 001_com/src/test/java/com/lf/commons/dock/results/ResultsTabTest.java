package com.lf.commons.dock.results;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.lf.commons.core.Messages;

/**
 * The results tab of a decrypt task heads its second column as the decrypted file.
 */
class ResultsTabTest {

	@Test
	void decryptTabHeadsDecryptedColumn() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// ResultsTab.DECRYPTED picks the column titles; the other arguments are left null.
			ResultsTab tab = new ResultsTab(new Vector(), "Decrypt", null, null, ResultsTab.DECRYPTED,
					null, null, null, null);
			// Column index 1 is the second column.
			assertEquals(Messages.getString(ResultsTab.class, "COLUMN_DECRYPTED"),
					tab.table.getColumnModel().getColumn(1).getHeaderValue());
		});
	}
}
