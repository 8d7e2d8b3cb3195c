package com.lf.commons.combo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

/**
 * The combo of a remote location lists the folders down to the location; a location
 * that can't be resolved leaves it empty and disabled.
 */
class VfsComboBoxTest {

	@TempDir
	Path folder;

	@Test
	void listsTheLocationAndEmptiesOnOneThatFails() throws Exception {
		Path real = folder.toRealPath();
		VfsConnection local = connection("file", real.toString());
		VfsConnection broken = connection("nosuch", "/x");
		VfsComboBox[] combo = new VfsComboBox[1];
		SwingUtilities.invokeAndWait(() -> {
			combo[0] = new VfsComboBox();
			combo[0].setBaseLocation(local);
		});
		waitUntil(() -> combo[0].isEnabled() && combo[0].getItemCount() == real.getNameCount() + 1);

		SwingUtilities.invokeAndWait(() -> combo[0].setBaseLocation(broken));
		waitUntil(() -> !combo[0].isEnabled() && combo[0].getItemCount() == 0);
	}

	private static VfsConnection connection(String protocol, String path) {
		VfsConnection connection = new VfsConnection(VfsUtils.getManager(), "test-" + protocol);
		connection.setProtocol(protocol);
		connection.getSettings().putString(VfsConnection.PATH, path);
		return connection;
	}

	/** Waits until a condition holds on the event thread. */
	private static void waitUntil(BooleanSupplier condition) throws Exception {
		boolean[] met = new boolean[1];
		for (int i = 0; i < 200 && !met[0]; i++) {
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			if (!met[0])
				Thread.sleep(50);
		}
		assertTrue(met[0]);
	}
}
