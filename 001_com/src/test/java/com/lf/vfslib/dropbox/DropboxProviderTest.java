package com.lf.vfslib.dropbox;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.lf.vfslib.ProviderKey;

import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.junit.jupiter.api.Test;

/**
 * The Dropbox provider is registered only with a VFSLib licence key; the project has none, so
 * the registration is refused and the scheme stays unknown.
 */
class DropboxProviderTest {

	@Test
	void registrationNeedsALicenceKey() throws Exception {
		DefaultFileSystemManager manager = new DefaultFileSystemManager();
		manager.init();
		// Without a licence key the registration throws.
		assertThrows(IllegalStateException.class, () -> ProviderKey.registerProvider(manager,
				new DbxAppInfo("key", "secret"), new DbxRequestConfig("digester-test", "en_US")));
		// The failed call leaves no provider behind for the scheme.
		assertFalse(manager.hasProvider(ProviderKey.scheme));
		manager.close();
	}
}
