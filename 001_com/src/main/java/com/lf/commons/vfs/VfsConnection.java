/*
 * Holds the description of one remote file-system connection as string-keyed values in a Settings
 * object, next to the provider that resolves it and the VFS FileSystemOptions used when resolving.
 * Getters read Settings with a default supplied by the caller, and setters write it back. URLs are
 * put together by ConnectionUri from the stored protocol, user info, host, port and path. Those
 * URLs feed the checks that ask VfsUtils or the provider to resolve the connection. createOptions
 * builds per-protocol options, and duplicate copies settings and options into a new instance with
 * the same id and provider.
 */
package com.lf.commons.vfs;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.vfslib.ProviderKey;

import java.beans.Beans;
import java.util.UUID;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

public class VfsConnection {
	/**
	 * Keys into the settings map; the provider-and-id constructor seeds every one of these and the
	 * PARAM_ keys below with a default value.
	 */
	public static final String CONNECTION_ID = "VAR_CONNECTION_ID";
	public static final String CONNECTION_NAME = "VAR_CONNECTION_NAME";
	public static final String PROTOCOL = "VAR_PROTOCOL";
	public static final String READONLY = "VAR_READONLY";
	public static final String EXPERT_MAX_WAIT = "VAR_EXPERT_MAX_WAIT";
	public static final String EXPERT_MAX_WAIT_SECONDS = "VAR_EXPERT_MAX_WAIT_SECONDS";
	public static final String EXPERT_KEEP_ALIVE = "VAR_EXPERT_KEEP_ALIVE";
	public static final String EXPERT_KEEP_ALIVE_SECONDS = "VAR_EXPERT_KEEP_ALIVE_SECONDS";
	public static final String EXPERT_KEEP_ALIVE_PING = "VAR_EXPERT_KEEP_ALIVE_PING";
	public static final String EXPERT_KEEP_ALIVE_RESOLVE = "VAR_EXPERT_KEEP_ALIVE_RESOLVE";
	public static final String EXPERT_DISPLAY_BEFORE = "VAR_EXPERT_DISPLAY_BEFORE";
	public static final String EXPERT_ENCODING = "VAR_EXPERT_ENCODING";

	/**
	 * Keys the URL builders read when assembling scheme, user info, host, port and path.
	 */
	public static final String HOST = "PARAM_HOST";
	public static final String PORT = "PARAM_PORT";
	public static final String PATH = "PARAM_PATH";
	public static final String USER = "PARAM_USER";
	public static final String USER_PWD = "PARAM_USER_PWD";
	public static final String SAVE_PWD = "PARAM_SAVE_PWD";
	
	/**
	 * getSettings hands out this same object, so a caller writing to it changes this connection
	 * directly.
	 */
	protected Settings settings = null;
	protected ConnectionFileManager provider = null;
	protected FileSystemOptions options = null;
	
	
	
	/**
	 * Always throws at run time; only a design-time environment (Beans.isDesignTime) gets an
	 * instance, and its provider, settings and options then stay null.
	 */
	public VfsConnection() throws InstantiationException {
		if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
	}
	
	/**
	 * Seeds every key so later getters find a stored value instead of their default: the name is
	 * the localized "UNKNOWN" message, the protocol and strings are empty, the max wait is 30, the
	 * keep-alive is 60 and the port is -1.
	 */
	public VfsConnection(ConnectionFileManager provider, String connectionId) {
		if (provider == null) throw new NullPointerException();
		if (connectionId == null) throw new NullPointerException();
		
		this.provider = provider;
		
		settings = new Settings();
		options = new FileSystemOptions();
		
		settings.putString(CONNECTION_ID, connectionId);
		settings.putString(CONNECTION_NAME, Messages.getString(VfsSessionManager.class, "UNKNOWN"));
		settings.putString(PROTOCOL, "");
		settings.putBoolean(READONLY, false);
		settings.putBoolean(EXPERT_MAX_WAIT, false);
		settings.put(EXPERT_MAX_WAIT_SECONDS, 30);
		settings.putBoolean(EXPERT_KEEP_ALIVE, false);
		settings.put(EXPERT_KEEP_ALIVE_SECONDS, 60);
		settings.putBoolean(EXPERT_KEEP_ALIVE_PING, true);
		settings.putBoolean(EXPERT_KEEP_ALIVE_RESOLVE, false);
		settings.putBoolean(EXPERT_DISPLAY_BEFORE, false);
		settings.putString(EXPERT_ENCODING, "");

		settings.putString(HOST, "");
		settings.put(PORT, -1);
		settings.putString(PATH, "");
		settings.putString(USER, "");
		settings.putString(USER_PWD, "");
		settings.putBoolean(SAVE_PWD, false);
	}
	
	/**
	 * Keeps the caller's Settings object itself rather than a copy and overwrites its
	 * CONNECTION_ID entry; no other key is seeded, so absent keys fall back to the getters'
	 * defaults.
	 */
	public VfsConnection(ConnectionFileManager provider, String connectionId, Settings settings, FileSystemOptions options) {
		if (provider == null) throw new NullPointerException();
		if (connectionId == null) throw new NullPointerException();
		if (settings == null) throw new NullPointerException();
		if (options == null) throw new NullPointerException();
		
		this.provider = provider;
		this.settings = settings;
		settings.putString(CONNECTION_ID, connectionId);
		this.options = options;
	}
	
	public ConnectionFileManager getProvider() {
		return provider;
	}
	
	public FileSystemOptions getOptions() {
		return options;
	}
	
	public void setOptions(FileSystemOptions options) {
		this.options = options;
	}
	
	public boolean isValid() {
		// Decided entirely by VfsUtils.hasOptions on the current options object.
		return VfsUtils.hasOptions(options);
	}
	
	public boolean isSupportedProtocol() {
		// True only when the stored protocol is among the provider's schemes; any exception from
		// the provider or the lookup yields false.
		try {
			String[] schemes = provider.getSchemes();
			return ArrayUtils.contains(getProtocol(null), schemes);
		}
		catch(Exception e) {
			return false;
		}
	}
	
	public String getId(String d) {
		return (String) settings.get(CONNECTION_ID, String.class, d);
	}
	
	/** The connection's unique id (another name of {@link #getId(String)}). */
	public String getUniqueId(String d) {
		return getId(d);
	}
	
	public String getName(String d) {
		return (String) settings.get(CONNECTION_NAME, String.class, d);
	}
	
	/**
	 * A null name removes the key, so getName then returns the caller's default rather than a
	 * stored null.
	 */
	public void setName(String v) {
		if (v != null) {
			settings.putString(CONNECTION_NAME, v);
		}
		else {
			settings.remove(CONNECTION_NAME);
		}
	}
	
	public String getProtocol(String d) {
		return (String) settings.get(PROTOCOL, String.class, d);
	}
	
	/**
	 * As with setName, null removes the entry; isComplete then sees the default "" as the
	 * protocol.
	 */
	public void setProtocol(String v) {
		if (v != null) {
			settings.putString(PROTOCOL, v);
		}
		else {
			settings.remove(PROTOCOL);
		}
	}
	
	public boolean isReadOnly(boolean d) {
		return settings.getBoolean(READONLY, d);
	}
	
	public void setReadOnly(boolean v) {
		settings.putBoolean(READONLY, v);
	}
	
	public boolean isExpertMaxWait(boolean d) {
		return settings.getBoolean(EXPERT_MAX_WAIT, d);
	}
	
	public int getExpertMaxWaitSeconds(int d) {
		return settings.getInt(EXPERT_MAX_WAIT_SECONDS, d);
	}
	
	public boolean isExpertKeepAlive(boolean d) {
		return settings.getBoolean(EXPERT_KEEP_ALIVE, d);
	}
	
	public int getExpertKeepAliveSeconds(int d) {
		return settings.getInt(EXPERT_KEEP_ALIVE_SECONDS, d);
	}
	
	public boolean isExpertKeepAlivePing(boolean d) {
		return settings.getBoolean(EXPERT_KEEP_ALIVE_PING, d);
	}

	public boolean isExpertKeepAliveResolve(boolean d) {
		return settings.getBoolean(EXPERT_KEEP_ALIVE_RESOLVE, d);
	}
	
	public boolean isExpertDisplayBefore(boolean d) {
		return settings.getBoolean(EXPERT_DISPLAY_BEFORE, d);
	}
	
	public String getExpertEncoding(String d) {
		return (String) settings.get(EXPERT_ENCODING, String.class, d);
	}
	
	public String getHost(String d) {
		return (String) settings.get(HOST, String.class, d);
	}
	
	public int getPort(int d) {
		return settings.getInt(PORT, d);
	}
	
	public String getPath(String d) {
		return (String) settings.get(PATH, String.class, d);
	}
	
	public String getUser(String d) {
		return (String) settings.get(USER, String.class, d);
	}
	
	public void setUser(String v) {
		// Stores the value as given; the URL builders treat an empty user as "no user info at
		// all".
		settings.putString(USER, v);
	}
	
	public String getUserPassword(String d) {
		return (String) settings.get(USER_PWD, String.class, d);
	}
	
	public void setUserPassword(String v) {
		settings.putString(USER_PWD, v);
	}
	
	public boolean isSavePassword(boolean d) {
		return settings.getBoolean(SAVE_PWD, d);
	}
	
	public void setSavePassword(boolean v) {
		settings.putBoolean(SAVE_PWD, v);
	}
	
	public Settings getSettings() {
		return settings;
	}
	
	public boolean isSettingsEmpty() {
		return settings.isEmpty();
	}
	
	/**
	 * Every element must be a VfsConnection or the cast throws. Random UUIDs are drawn until one
	 * matches none of the existing ids, so with an empty vector the first UUID is returned.
	 */
	public static String generateUniqueId(Vector connections) {
		String[] userDefinedConnectionIds = new String[connections.size()];
		for(int i = 0; i < userDefinedConnectionIds.length; i++) {
			VfsConnection connection = (VfsConnection) connections.elementAt(i);
			userDefinedConnectionIds[i] = connection.getId("");
		}
		
		String value = UUID.randomUUID().toString();
		while (ArrayUtils.contains(value, userDefinedConnectionIds)) {
			value = UUID.randomUUID().toString();
		}
		
		return value;
	}
	
	/**
	 * Returns null when fileManager or protocol is null; a null uniqueId reaches the constructor,
	 * which throws NullPointerException.
	 */
	public static VfsConnection createConnection(ConnectionFileManager fileManager, String protocol, String uniqueId) {
		if (fileManager != null && protocol != null) {
			VfsConnection connection = new VfsConnection(fileManager, uniqueId);
			connection.setProtocol(protocol);
			return connection;
		}
		
		return null;
	}
	
	/**
	 * The protocol argument is only checked for null and is not stored; the connection's protocol
	 * is whatever the given settings hold. Null settings or options throw from the constructor.
	 */
	public static VfsConnection createConnection(ConnectionFileManager fileManager, String protocol, String uniqueId, Settings settings, FileSystemOptions options) {
		if (fileManager != null && protocol != null) {
			return new VfsConnection(fileManager, uniqueId, settings, options);
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		// Null when the settings hold no CONNECTION_ID.
		String id = getId(null);
		return id;
	}

	public boolean isConnectable() {
		// Uses the base URL without the path, so this tests that the server root can be resolved
		// and exists, not the configured path.
		FileObject node = VfsUtils.resolveFile2(provider, getBaseUrl(), this);

		return VfsUtils.exists(node);
	}
	
	/**
	 * Parses the full URL back and returns only its host; null if getUrl failed or parsing throws.
	 */
	public String getDecodedUrl() {
		try {
			ConnectionUri cUri = new ConnectionUri(getUrl());
			String host = cUri.getHost();
			
			return host;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public boolean isComplete() {
		// For the ProviderKey scheme, completeness means a non-blank password. For every other
		// protocol, it means buildUrl succeeded without an exception.
		if (getProtocol("").equals(ProviderKey.scheme)) {
			String pwd = getUserPassword("");
			return !pwd.trim().isEmpty();
		}
		else {
			String url = getUrl();
			return url != null;
		}
	}
	
	public boolean canResolve() {
		FileObject node = null;
		// Error is caught as well as Exception, so any failure inside the provider's resolution is
		// reported as false rather than propagated.
		try {
			node = provider.resolveConnectedFile(getUrl(), this);
		}
		catch(Exception e) {
			node = null;
		}
		catch(Error e) {
			node = null;
		}
		return node != null;
	}
	
	public VfsConnection duplicate() {
		// A fresh Settings receives the copied entries and the options are cloned, so putting keys
		// on the duplicate does not change this connection's map; the id and provider are shared.
		Settings s = new Settings();
		ConfigUtils.copy(settings, s);
		FileSystemOptions o = (FileSystemOptions) options.clone();
		
		VfsConnection connection = new VfsConnection(provider, getId(null), s, o);
		return connection;
	}

	public String getUrl() {
		return buildUrl(null, null);
	}

	/**
	 * A null argument falls back to the stored value; passing "" explicitly leaves that part out.
	 * Examples: user "bob", password "pw" gives "bob:pw"; user "bob", password "" gives "bob";
	 * user "" gives no user info even when a password is set.
	 */
	public String buildUrl(String user, String password) {
		try {
			String url = null;

			if (user == null) {
				user = getUser("");
			}
			if (password == null) {
				password = getUserPassword("");
			}

			String userInfo = null;
			if (user.length() >= 1) {
				userInfo = user;
				if (password.length() >= 1) {
					userInfo += (':' + password);
				}
			}

			ConnectionUri cUri = new ConnectionUri(getProtocol(null), userInfo, getHost(null), getPort(-1), getPath(null), null, null);
			url = cUri.toString();

			return url;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public String getBaseUrl() {
		return buildBaseUrl(null, null);
	}

	/**
	 * Same user-info rules as buildUrl, but the path is passed as null, so only scheme, user info,
	 * host and port remain.
	 */
	public String buildBaseUrl(String user, String password) {
		try {
			String url = null;

			if (user == null) {
				user = getUser("");
			}
			if (password == null) {
				password = getUserPassword("");
			}

			String userInfo = null;
			if (user.length() >= 1) {
				userInfo = user;
				if (password.length() >= 1) {
					userInfo += (':' + password);
				}
			}

			ConnectionUri cUri = new ConnectionUri(getProtocol(null), userInfo, getHost(null), getPort(-1), null, null, null);
			url = cUri.toString();

			return url;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Includes the user name when it is non-empty but never a password, even one that is stored.
	 */
	public String getUrlWithoutPassword() {
		try {
		    String user = null;
		    
			if (getUser("").length() >= 1) {
				user = getUser("");
			}

			ConnectionUri cUri = new ConnectionUri(getProtocol(null), user, getHost(null), getPort(-1), getPath(null), null, null);
			String url = cUri.toString();

			return url;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public boolean isSameUrl(String url, boolean comparePassword) {
		try {
			String user = null;
			if (getUser("").length() >= 1) {
				user = getUser("");
			}

			ConnectionUri cUri = new ConnectionUri(getProtocol(null), comparePassword ? user : null, getHost(null), getPort(-1), null, null, null);
			String u1 = cUri.toString();
			
			String strippedUrl = VfsUtils.stripPassword(url, null);
			cUri = new ConnectionUri(strippedUrl);
			ConnectionUri nUri = new ConnectionUri(cUri.getScheme(), comparePassword ? cUri.getUserInfo() : null, cUri.getHost(), cUri.getPort(), null, null, null);
			String u2 = nUri.toString();
			
			return u1.equals(u2);
		}
		catch(Exception e) {
			// Exceptions are printed and reported as "not the same".
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A null protocol returns empty options. For sftp, strict host-key checking is off; ftp and
	 * ftps use active mode (passive false). All three do not treat the user directory as root.
	 */
	public static FileSystemOptions createOptions(String protocol, String encoding) {
		FileSystemOptions options = new FileSystemOptions();
		if (protocol == null) return options; // a plain path has no scheme
		
		try {
			if (protocol.equals("sftp")) {
				SftpFileSystemConfigBuilder builder = SftpFileSystemConfigBuilder.getInstance();
				builder.setStrictHostKeyChecking(options, "no");
				builder.setUserDirIsRoot(options, false);
				// Encoding is applied only when non-blank; sftp sets the file-name encoding, while
				// ftp and ftps set the control-channel encoding.
				if (encoding != null && !encoding.trim().isEmpty()) builder.setFileNameEncoding(options, encoding);
			}
			else if (protocol.equals("ftp")) {
				FtpFileSystemConfigBuilder builder = FtpFileSystemConfigBuilder.getInstance();
				builder.setPassiveMode(options, false);
				builder.setUserDirIsRoot(options, false);
				if (encoding != null && !encoding.trim().isEmpty()) builder.setControlEncoding(options, encoding);
			}
			else if (protocol.equals("ftps")) {
				FtpsFileSystemConfigBuilder builder = FtpsFileSystemConfigBuilder.getInstance();
				builder.setPassiveMode(options, false);
				builder.setUserDirIsRoot(options, false);
				if (encoding != null && !encoding.trim().isEmpty()) builder.setControlEncoding(options, encoding);
			}
			else if (protocol.equals(ProviderKey.scheme)) {
			}
		}
		catch (Exception e) {
			// A failure is printed and the options are returned as configured so far rather than
			// null.
			e.printStackTrace();
		}
		
		return options;
	}
	
	@Override
	public Object clone() {
		// Delegates to duplicate, so a clone gets its own Settings and cloned options but the same
		// id and provider.
		return duplicate();
	}
}
