package com.lf.commons.vfs;

import java.beans.Beans;
import java.net.InetAddress;
import java.util.Locale;

/**
 * <p>Title: ConnectionUtils</p>
 * <p>Description: Network helpers for connections: default ports of the protocols,
 * the name and address of this computer, host look-ups and pings.</p>
 */
public final class ConnectionUtils {

	public ConnectionUtils() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * @param protocol the protocol (URI scheme), e.g. <code>sftp</code>
	 * @return the port the protocol's servers listen on by default, or -1 if unknown
	 */
	public static int getDefaultPort(String protocol) {
		if (protocol == null) {
			return -1;
		}
		switch (protocol.toLowerCase(Locale.ROOT)) {
			case "ftp":
				return 21;
			case "sftp":
			case "ssh":
			case "scp":
				return 22;
			case "telnet":
				return 23;
			case "http":
			case "webdav":
				return 80;
			case "smb":
			case "cifs":
				return 445;
			case "https":
			case "webdavs":
				return 443;
			case "ftps":
				return 990;
			default:
				return -1;
		}
	}

	/** @return the name of this computer, or <code>null</code> if it can't be told */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the IP address of this computer, or <code>null</code> if it can't be told */
	public static String getIpAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param hostName a host name (or address)
	 * @return the IP address the name resolves to, or <code>null</code> if it does not resolve
	 */
	public static String getIpAddress(String hostName) {
		if (hostName == null || hostName.trim().isEmpty()) {
			return null;
		}
		try {
			return InetAddress.getByName(hostName.trim()).getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Tells whether a host answers within the given time (ICMP echo where allowed, else a TCP echo).
	 * @param host the host name or address
	 * @param timeout the time to wait, in milliseconds (a default of 3 seconds if not positive)
	 * @return <code>true</code> if the host answered
	 */
	public static boolean ping(String host, int timeout) {
		if (host == null || host.trim().isEmpty()) {
			return false;
		}
		try {
			return InetAddress.getByName(host.trim()).isReachable(timeout > 0 ? timeout : 3000);
		} catch (Exception e) {
			return false;
		}
	}
}
