/*
 * Checks two things about the provider. Registering it on a freshly initialised file system
 * manager throws IllegalStateException and leaves the scheme unregistered. The client pool hands
 * out a different client for a different access token, even after the first client has been
 * released back to it.
 */
package com.lf.vfslib.dropbox;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.lf.vfslib.ProviderKey;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.junit.jupiter.api.Test;

/**
 * The Dropbox provider is registered only with a VFSLib licence key; the project has none, so
 * the registration is refused and the scheme stays unknown. A pooled client serves only its own
 * access token.
 */
class DropboxProviderTest {

	@Test
	void registrationNeedsALicenceKey() throws Exception {
		DefaultFileSystemManager manager = new DefaultFileSystemManager();
		manager.init();
		assertThrows(IllegalStateException.class, () -> ProviderKey.registerProvider(manager,
				new DbxAppInfo("key", "secret"), new DbxRequestConfig("digester-test", "en_US")));
		assertFalse(manager.hasProvider(ProviderKey.scheme));
		manager.close();
	}

	@Test
	void pooledClientIsNotSharedAcrossAccessTokens() throws Exception {
		// The empty anonymous subclass builds a root folder name for the provider's scheme, with
		// host "dropbox", port and default port -1, and no user or password.
		GenericFileName name = new GenericFileName(ProviderKey.scheme, "dropbox", -1, -1, null, null, "/", FileType.FOLDER) { };
		DbxRequestConfig config = new DbxRequestConfig("digester-test", "en_US");
		FileSystemOptions first = new FileSystemOptions();
		VfsOptions.getInstance().setAccessToken(first, "token-a");
		FileSystemOptions second = new FileSystemOptions();
		VfsOptions.getInstance().setAccessToken(second, "token-b");
		PooledDropboxClient client = PooledDropboxClient.obtain(name, first, null, config);
		// The release returns the first client to the pool before the second obtain, for the same
		// name and config. assertNotSame then shows that only the token keeps the two apart.
		PooledDropboxClient.release(client);
		assertNotSame(client, PooledDropboxClient.obtain(name, second, null, config));
	}
}
