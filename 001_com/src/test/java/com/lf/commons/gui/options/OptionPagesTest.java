/*
 * Two tests of the option pages. The first writes page defaults through an AppWindow, changes one
 * value and stores the configuration. It then reads the configuration back through a fresh
 * AppWindow on the same folder and file name. The second registers a PNG file type and turns its
 * entry into a SuffixFilter.
 */
package com.lf.commons.gui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.app.AppWindow;
import com.lf.commons.config.Options;
import com.lf.commons.io.SuffixFilter;
import com.lf.commons.util.VectorMap;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The option pages write their defaults, the settings file keeps what the
 * user changed, and the file types page hands out filters of its suffixes.
 */
class OptionPagesTest {

	@TempDir
	Path folder;

	@Test
	void pagesKeepTheirValuesInTheSettingsFile() throws Exception {
		AppWindow window = new AppWindow(folder.toFile(), "settings.conf");
		DockingOptions docking = new DockingOptions();
		window.storeSetting("OptionsDocking", docking);
		window.load(true);
		// Docking defaults are written into the loaded Options before complete(). The grid state
		// later reads true only because of the setValue change below, not because of these
		// defaults.
		DockingOptions.setDefaults("OptionsDocking", window.getOptions(), true, DockingOptions.DEFAULT_MODE, true,
			false, true);
		PreferenceStore.setFlag("OptionsSuppressed", window.getOptions(), "SUPPRESSED_APP_DIED", false);
		window.complete();
		docking.setValue("Grid", Boolean.TRUE);
		assertTrue(window.storeConfig());

		AppWindow reread = new AppWindow(folder.toFile(), "settings.conf");
		reread.load(false);
		Options options = reread.getOptions();
		assertTrue(DockingOptions.isDocked("OptionsDocking", options, false));
		assertTrue(DockingOptions.getGridState("OptionsDocking", options, false));
		assertFalse(PreferenceStore.getFlag("OptionsSuppressed", options, "SUPPRESSED_APP_DIED", true));
		// SUPPRESSED_EDT_HANG was never written, so getFlag falls back to the default passed,
		// true.
		assertTrue(PreferenceStore.getFlag("OptionsSuppressed", options, "SUPPRESSED_EDT_HANG", true));
	}

	@Test
	void fileTypesMakeFiltersOfTheirSuffixes() {
		Options options = new Options();
		VectorMap types = new VectorMap(1);
		types.put("FilterImagePNG", FileTypeEntry.createImagePng("FilterImagePNG", 3, true, true));
		FileTypesOptions.setDefaults("OptionsFileTypes", options, true, types);
		// gif is passed in, yet the filter must reject photo.gif. It accepts .PNG regardless of
		// case and describes itself as the given label followed by the *.png pattern.
		SuffixFilter filter = FileTypesOptions.createFilter(options, "OptionsFileTypes", "FilterImagePNG", "gif",
			true, "Images");
		assertTrue(filter.accept(new File("photo.PNG")));
		assertFalse(filter.accept(new File("photo.gif")));
		assertEquals("Images (*.png)", filter.getDescription());
		assertEquals("FilterImagePNG", filter.getTag());
	}
}
