package com.lf.commons.service;

/**
 * A service running under an id in a {@link ServiceDirectory}.
 */
public class ServiceEntry {

	private final String id;

	private final Object service;

	/**
	 * @param id the id of the service, unique within its directory
	 * @param service the service
	 */
	public ServiceEntry(String id, Object service) {
		if (id == null || service == null)
			throw new NullPointerException();
		this.id = id;
		this.service = service;
	}

	/**
	 * @return the id of the service
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the service
	 */
	public Object getService() {
		return service;
	}
}
