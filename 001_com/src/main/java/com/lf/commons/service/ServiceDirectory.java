package com.lf.commons.service;

import java.util.Hashtable;

/**
 * The services that run at present, by id. A service adds its entry when it
 * starts and removes it when it ends; whoever removes a running service's entry
 * dismisses it: the service drops its result.
 */
public class ServiceDirectory {

	private static ServiceDirectory instance = null;

	private final Hashtable entries = new Hashtable();

	/**
	 * @return the directory of this program
	 */
	public static synchronized ServiceDirectory getInstance() {
		if (instance == null) {
			instance = new ServiceDirectory();
		}
		return instance;
	}

	/**
	 * Adds an entry, replacing one of the same id.
	 * @param entry the entry
	 */
	public synchronized void addEntry(ServiceEntry entry) {
		entries.put(entry.getId(), entry);
	}

	/**
	 * @return the ids of the services that run
	 */
	public synchronized String[] getServiceIds() {
		return (String[]) entries.keySet().toArray(new String[entries.size()]);
	}

	/**
	 * @param id a service id
	 * @return the entry of that id, or null
	 */
	public synchronized ServiceEntry getEntry(String id) {
		return (ServiceEntry) entries.get(id);
	}

	/**
	 * Removes an entry.
	 * @param entry the entry
	 */
	public synchronized void removeEntry(ServiceEntry entry) {
		if (entries.get(entry.getId()) == entry) {
			entries.remove(entry.getId());
		}
	}

	/**
	 * @param entry an entry
	 * @return true if the entry is in the directory
	 */
	public synchronized boolean containsEntry(ServiceEntry entry) {
		return entries.get(entry.getId()) == entry;
	}
}
