package com.lf.commons.net;

import com.lf.commons.database.AbstractDatabase;
import com.lf.commons.database.ConfigItem;
import com.lf.commons.database.DbUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.vfs.ConnectionUtils;
import com.lf.commons.vfs.VfsUtils;

import java.beans.Beans;
import java.sql.ResultSet;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileSystemManager;

/**
 * A class to monitor related to network objects (like hosts and databases) like
 * whether they respond or not.<br>
 * 
 * 
 */
public class NetworkCheckTask implements Runnable {

	public static final int TYPE_PING = 1;
	public static final int TYPE_QUERY = 2;
	public static final int TYPE_RESOLVE = 3;

	protected int type = TYPE_PING;
	protected String host = null;
	protected int timeout = 0;
	protected ConfigItem connection = null;
	protected String query = null;
	protected FileSystemManager fileSystemManager = null;
	protected String url = null;
	protected String displayUrl = null;

	// ---------------------------------------------------------------------

	/**
	 * Constructor created only in design-time for the purpose of GUI.<br>
	 * Please use the static factory methods to obtain suitable object
	 * instances.
	 */
	public NetworkCheckTask()
			throws InstantiationException {
		// Outside design time this constructor always throws; use the factory methods.
		if (!Beans.isDesignTime())
			throw new InstantiationException(
					"Do not use this constructor!");
	}

	// ---------------------------------------------------------------------

	public NetworkCheckTask(int type) {
		// Only 1 to 3 (ping, query, resolve) are accepted.
		if (type < TYPE_PING || type > TYPE_RESOLVE)
			throw new IllegalArgumentException(
					"Given type is not valid: " + type);
		this.type = type;
	}

	// ---------------------------------------------------------------------

	/**
	 * Runs the task.
	 */
	@Override
	public void run() {
		// Stays false when the check throws. The outcome is only logged and is never returned to
		// the caller.
		boolean responded = false;

		if (type == TYPE_PING) {
			try {
				// make a ping operation
				responded = ConnectionUtils.ping(host, timeout);
			}
			catch (Exception e) {
			}

			// report that a ping operation has been made
			Messages.log(Level.CONFIG,
					"Pinging host " + host + " (" + responded + ')');
		}
		else if (type == TYPE_QUERY) {
			// get the database object
			AbstractDatabase db = connection.getDatabaseManager()
					.getAvailableHandle(connection.getId(null));
			// the database object couldn't be obtained
			if (db == null)
				return;

			ResultSet rs = null;
			try {
				// send the query
				rs = DbUtils.executeQuery(db.getConnection(), query);
				// Set once the query runs without an exception; the rows returned are not
				// inspected.
				responded = true;
			}
			catch (Exception e) {
				// the query could not be performed
			}
			finally {
				// release associated resources
				DbUtils.closeResultSet(rs);
			}

			// report that a query operation has been made
			String host = db.getHost();
			Messages.log(Level.CONFIG,
					"Querying host " + host + " (" + responded + ')');
		}
		else if (type == TYPE_RESOLVE) {
			try {
				// try resolving the given name
				responded = VfsUtils.exists(VfsUtils.resolveFile3(fileSystemManager,
						url));
			}
			catch (Exception e) {
			}

			// report that a resolving operation has been made
			Messages.log(Level.CONFIG, "Resolving address " + displayUrl
					+ " (" + responded + ')');
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * Creates a thread that will ping a given host and will report its status.
	 * @param host the host to ping to it
	 * @param timeout the time for ping operation to perform
	 */
	public static Runnable createPingTask(String host, int timeout) {
		// A timeout of 0 is accepted; only negative values are rejected.
		if (host == null)
			throw new NullPointerException();
		else if (timeout < 0)
			throw new IllegalArgumentException(
					"Timeout needs to be >= 0");

		NetworkCheckTask result = new NetworkCheckTask(TYPE_PING);
		result.host = host;
		result.timeout = timeout;
		return result;
	}

	// ---------------------------------------------------------------------

	/**
	 * Creates a thread that will send a simple query over the given database
	 * and will report it status.
	 * @param connection the connection to query to it
	 * @param query the simple query to send, it must not be null
	 */
	public static Runnable createQueryTask(ConfigItem connection,
			String query) {
		if (connection == null)
			throw new NullPointerException();
		if (query == null)
			throw new NullPointerException();

		NetworkCheckTask result = new NetworkCheckTask(TYPE_QUERY);
		result.connection = connection;
		result.query = query;
		return result;
	}

	// ---------------------------------------------------------------------

	/**
	 * Creates a thread that will resolve the given URL and will report its
	 * status.
	 * @param manager the file system manager to be used for name resolving
	 * @param url the URL to resolve, with the password
	 * @param displayUrl the URL to show in the log, without the password
	 */
	public static Runnable createResolveTask(
			FileSystemManager manager, String url, String displayUrl) {
		// The manager is not checked here and may be null.
		if (url == null || displayUrl == null)
			throw new NullPointerException();

		NetworkCheckTask result = new NetworkCheckTask(TYPE_RESOLVE);
		result.fileSystemManager = manager;
		result.url = url;
		result.displayUrl = displayUrl;
		return result;
	}

	// ---------------------------------------------------------------------

}
