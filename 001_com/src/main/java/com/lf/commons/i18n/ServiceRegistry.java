package com.lf.commons.i18n;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out the shared instances of the services that are costly to build
 * (such as the country names read from the resources). A service is named
 * by its class name; it is built on the first request and kept.
 */
public class ServiceRegistry {

	private static final Logger LOGGER = Logger.getLogger(ServiceRegistry.class.getName());

	/** The country names service, a {@link CountryNames}. */
	public static final String COUNTRY_NAMES = CountryNames.class.getName();

	/** The region names service, a {@link RegionNames}. */
	public static final String REGION_NAMES = RegionNames.class.getName();

	private static ServiceRegistry instance = null;

	private final Hashtable services = new Hashtable();

	/**
	 * @return the shared registry
	 */
	public static synchronized ServiceRegistry getInstance() {
		if (instance == null) {
			instance = new ServiceRegistry();
		}
		return instance;
	}

	/**
	 * Returns a service, building it on the first request.
	 * @param name the service name, one of the constants of this class
	 * @return the service, or null if it can't be built
	 */
	public synchronized Object request(String name) {
		Object service = services.get(name);
		if (service == null) {
			try {
				service = Class.forName(name).getDeclaredConstructor().newInstance();
				services.put(name, service);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Service " + name + " not available", e);
			}
		}
		return service;
	}
}
