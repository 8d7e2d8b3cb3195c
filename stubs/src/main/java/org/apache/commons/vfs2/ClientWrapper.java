// Stand-in for org.apache.commons.vfs2.ClientWrapper of the patched commons-vfs the vfslib
// Dropbox provider was built on (not served by Maven Central): a connection client that a
// ClientPool can hold, identified by the URL it is connected to.
package org.apache.commons.vfs2;

public interface ClientWrapper {

	/**
	 * Closes the client's connection.
	 * @return true if the client was disconnected
	 */
	boolean disconnectClient();

	/**
	 * @return the id of the URL the client is connected to; clients with the same id are interchangeable
	 */
	String getURLID();
}
