// Stand-in for org.apache.commons.vfs2.ClientPool of the patched commons-vfs the vfslib
// Dropbox provider was built on (not served by Maven Central): a shared pool of connection
// clients. A client is in use (locked) from getFreeClient/addClient until unlockClient.
package org.apache.commons.vfs2;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientPool {

	/** The level of the pool's log messages. */
	public static final Level LOG_LEVEL = Level.FINE;

	private static final Logger LOGGER = Logger.getLogger(ClientPool.class.getName());

	private static final ClientPool SHARED = new ClientPool();

	/** Every pooled client, mapped to whether it is in use. */
	private final Map<ClientWrapper, Boolean> clients = new IdentityHashMap<>();

	/** @return the pool shared by all providers */
	public static ClientPool getSharedInstance() {
		return SHARED;
	}

	/** Logs a message of the pool. */
	public static void logMessage(Level level, String message) {
		LOGGER.log(level, message);
	}

	/**
	 * Takes a client that is connected to the given URL and not in use, and marks it used.
	 * @param urlId the URL id (see {@link ClientWrapper#getURLID()})
	 * @return the client, or null if there is none free
	 */
	public synchronized ClientWrapper getFreeClient(String urlId) {
		for (Map.Entry<ClientWrapper, Boolean> e : clients.entrySet()) {
			if (!e.getValue() && e.getKey().getURLID().equals(urlId)) {
				e.setValue(Boolean.TRUE);
				logMessage(LOG_LEVEL, "Reusing client for " + urlId);
				return e.getKey();
			}
		}
		return null;
	}

	/** Adds a new client to the pool, in use by its creator. */
	public synchronized void addClient(ClientWrapper client) {
		clients.put(client, Boolean.TRUE);
	}

	/** Logs every pooled client with its URL id and whether it is in use. */
	public synchronized void debugPrint() {
		LOGGER.info("Client pool: " + clients.size() + " client(s)");
		for (Map.Entry<ClientWrapper, Boolean> e : clients.entrySet()) {
			LOGGER.info("  " + e.getKey().getURLID() + (e.getValue() ? " (in use)" : " (free)"));
		}
	}

	/** Gives a client back to the pool. */
	public synchronized void unlockClient(ClientWrapper client) {
		if (clients.containsKey(client)) {
			clients.put(client, Boolean.FALSE);
		}
	}

	/**
	 * Disconnects and drops every pooled client, so that the next request connects anew.
	 */
	public void releaseForced() {
		List<ClientWrapper> all;
		synchronized (this) {
			all = new ArrayList<>(clients.keySet());
			clients.clear();
		}
		for (Iterator<ClientWrapper> it = all.iterator(); it.hasNext(); ) {
			ClientWrapper client = it.next();
			try {
				client.disconnectClient();
			} catch (RuntimeException e) {
				logMessage(Level.WARNING, "Disconnect failed for " + client.getURLID() + ": " + e);
			}
		}
	}
}
