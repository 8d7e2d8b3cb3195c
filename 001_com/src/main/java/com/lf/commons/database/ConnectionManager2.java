package com.lf.commons.database;

import com.lf.commons.dbupdate.SchemaInfo;
import com.lf.commons.serial.ConfigUtils;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.ArrayUtils;

import java.sql.Connection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * Central class that manages database connections and database handles.
 * A database handle represents an instance of a database connection.
 * This class itself does not implement any specific connection method; subclasses implement the abstract operations.
 */
public abstract class ConnectionManager2 {
	
	/**
	 * Maps a connection ID to its ConfigItem.
	 */
	protected Hashtable connections;
	/**
	 * Maps a connection ID to a Vector of handles in acquisition order. releaseHandle drops a
	 * Vector once it is empty, so no stored Vector is empty.
	 */
	protected Hashtable handlesByName;
	/**
	 * Maps an Integer handle ID from nextId() to its handle. IDs start at 1 and are not reused
	 * until the counter wraps.
	 */
	protected Hashtable handlesById;
	protected Hashtable services;
	protected Hashtable modules;
	/**
	 * Each element is a String[3] holding old name, new name and type (see addMapping).
	 */
	protected Vector mappings = null;
	protected String[] excludedNames = null;
	/**
	 * The last handle ID issued; 0 means none has been issued yet.
	 */
	protected int idCounter = 0;
	protected Hashtable settings = null;
	
	/**
	 * Initializes class members.
	 */
	public ConnectionManager2() {
		super();
		connections = new Hashtable(0);
		handlesByName = new Hashtable(0);
		handlesById = new Hashtable(0);
		services = new Hashtable(0);
		modules = new Hashtable(0);
		mappings = new Vector(0);
		excludedNames = new String[0];							
		settings = new Hashtable(0);
	}
	
	/**
	 * This only empties the tables; no handle is disconnected here.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		connections.clear();
		Enumeration i = handlesByName.keys();
		while (i.hasMoreElements()) {
			String name = (String) i.nextElement();
			Vector handles = (Vector) handlesByName.get(name);
			handles.removeAllElements();
		}
		handlesByName.clear();
		handlesById.clear();
		services.clear();
		modules.clear();
		
		mappings.removeAllElements();
		settings.clear();
	}

	/**
	 * Adds a new connection. Connection ID must not already exist.
	 *
	 * @param  connId  Connection ID as string
	 * @param  item    ConfigItem object
	 * @exception IllegalArgumentException The connection ID already exists
	 */
	public void addConnection(String connId, ConfigItem item) {			
		// A duplicate ID is rejected, not replaced. A null connId makes Hashtable throw
		// NullPointerException.
		if (connections.containsKey(connId) == true) {
			throw new IllegalArgumentException("Connection does already exist");
		}
		connections.put(connId, item);
	}
	
	/**
	 * Retrieves an existing connection.
	 *
	 * @param  connId  Connection ID as string
	 * @return The ConfigItem that represents the connection; null if the connection is unknown
	 */
	public ConfigItem getConnection(String connId) {
		return (ConfigItem) connections.get(connId);
	}
	
	/**
	 * Removes a connection. Silently ignored if the connection does not exist.
	 *
	 * @param connId  Connection ID as string
	 */
	public void removeConnection(String connId) {
		connections.remove(connId);
	}
	
	/**
	 * Removes a connection.
	 *
	 * @param  item ConfigItem to remove
	 */
	public void removeConnection(ConfigItem item) {
		// Matches by identity, not by ID or equals, and stops at the first hit. The same object
		// stored under a second ID stays registered.
		Enumeration ee = connections.keys();
		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();
			ConfigItem connection = (ConfigItem) connections.get(key);
			if (connection == item) {
				connections.remove(key);
				break;
			}
		}
	}
	
	/**
	 * Removes all connections.
	 */
	public void clearConnections() {
		connections.clear();
	}
	
	/**
	 * Retrieves a list of all connections, sorted ascending by their title.
	 *
	 * @return An array of ConfigItem objects
	 */
	public ConfigItem[] getConnections() {
		Vector tmp = new Vector(0);
		Enumeration ee = connections.keys();
		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();				
			tmp.addElement(connections.get(key));
		}
		// Hashtable enumeration order is arbitrary, so connections with equal titles have no
		// defined relative order.
		Collections.sort(tmp, new ConnectionNameComparator(this));
			
		int noItems = tmp.size();
		ConfigItem[] output = new ConfigItem[noItems];
		for (int i = 0; i < noItems; i++) {
			output[i] = (ConfigItem) tmp.elementAt(i);
		}
		tmp.removeAllElements();
		return output;
	}
	
	/**
	 * Retrieves a list of all connections of a certain type, sorted ascending by their title.
	 *
	 * @param  type The string that identifies the connection type
	 * @return An array of ConfigItem objects
	 */
	public ConfigItem[] getConnectionsByType(String type) {
		Vector tmp = new Vector(0);
		Enumeration ee = connections.keys();
		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();
			ConfigItem connection = (ConfigItem) connections.get(key);
			// A null type never equals type2, so it yields an empty array.
			String type2 = connection.getType("");
			if (type2.equals(type))
				tmp.addElement(connection);
		}
		Collections.sort(tmp, new ConnectionTitleComparator(this));
			
		int noItems = tmp.size();
		ConfigItem[] output = new ConfigItem[noItems];
		for (int i = 0; i < noItems; i++) {
			output[i] = (ConfigItem) tmp.elementAt(i);
		}
		tmp.removeAllElements();
		return output;
	}
	
	/**
	 * Generates a unique connection ID.
	 *
	 * @return The connection ID
	 */
	public synchronized String generateUniqueKey() {			
		// Takes a snapshot of the current IDs and draws UUIDs until one is not among them. The ID
		// is not reserved, and addConnection still rejects it if another caller stored it in
		// between.
		Hashtable hashtable = new Hashtable(0);
		Enumeration e = connections.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			hashtable.put(key, key);
		}
		String tmp = UUID.randomUUID().toString();
		while (hashtable.containsKey(tmp)) {
			tmp = UUID.randomUUID().toString();
		}
		return tmp;
	}

	/**
	 * Merges (refreshes) the current list of connections with a new list of connections.
	 * Connections that are not part of the new list are removed, unknown connections are added and the settings of existing connections are replaced.
	 * The comparison is done by connection ID.
	 *
	 * @param  items Vector with the new connections
	 */
	public void mergeConnections(Vector items) {
		
		// Remove old objects from the list
		Vector tmp = new Vector(0);
		// Keys to drop are collected first and removed after the walk, so the table does not
		// change while it is enumerated. Each key scans all items, so the cost is connections ×
		// items.
		Enumeration ee = connections.keys();
		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();

			// Go through all items
			boolean found = false;
			Enumeration e = items.elements();
			while (e.hasMoreElements()) {
				ConfigItem item = (ConfigItem) e.nextElement();
				String newKey = item.getId(null);
				if (newKey.equals(key)) {
					found = true;
					break;
				}
			}
			if (found == false) {
				tmp.addElement(key);
			}
		}
		ee = tmp.elements();
		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();
			connections.remove(key);
		}
		tmp.removeAllElements();
		
		// Merge new objects with the list
		Enumeration e = items.elements();
		while (e.hasMoreElements()) {
			ConfigItem item = (ConfigItem) e.nextElement();				
			String key = item.getId(null);

			// Add unknown connections
			if (connections.containsKey(key) == false) {
				// If items holds duplicate IDs, the first one is stored and later ones only
				// overwrite its settings. For example, two new items "a" with settings S1 and S2
				// leave the first object holding S2.
				connections.put(key, item);
				
			// Update existing connection; configure new properties, but do NOT change the database handle
			} else {
				// The registered ConfigItem object is kept, so references to it elsewhere stay
				// valid. Only its settings change.
				ConfigItem oldItem = (ConfigItem) connections.get(key);
				
				// Clear the old settings and copy the new ones into them
				Settings oldContent = oldItem.getSettings();
				Settings newContent = item.getSettings();
				// Clearing first ensures that keys absent from the new settings do not survive the
				// copy.
				oldContent.clear();
				
				ConfigUtils.copy(newContent, oldContent);
			}
		}		
	}
	
	/**
	 * Adds a new database service.
	 * Existing objects will be overwritten.
	 *
	 * @param svDescriptor DatabaseDescriptor object that describes the database service
	 */
	public void addService(DatabaseDescriptor svDescriptor) {			
		// Keyed by the descriptor's name field; a descriptor with the same name replaces the old
		// one.
		services.put(svDescriptor.name, svDescriptor);
	}
	
	/**
	 * Identifies whether a certain database service is known.
	 *
	 * @param name Service name
	 * @return Boolean value
	 */
	public boolean hasService(String name) {
		return services.containsKey(name);
	}
	
	/**
	 * Removes a database service. Silently ignored if the service does not exist.
	 *
	 * @param  name The name of the service
	 */
	public void removeService(String name) {
		services.remove(name);
	}
	
	/**
	 * Removes a database service.
	 *
	 * @param  descriptor The DatabaseDescriptor that describes the database service
	 */
	public void removeService(DatabaseDescriptor descriptor) {
		Enumeration e = services.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			DatabaseDescriptor element = (DatabaseDescriptor) services.get(name);
			// Matches by identity and removes only the first match.
			if (element == descriptor) {
				services.remove(name);
				break;
			}
		}
	}
	
	/**
	 * Removes all database services.
	 */
	public void clearServices() {
		services.clear();
	}

	/**
	 * Retrieves a list of all database services, sorted ascending by their name.
	 * 
	 * @return An array of DatabaseDescriptor objects
	 */
	public DatabaseDescriptor[] getServices() {
		// Sort by name
		Vector tmp = new Vector(0);
		Enumeration e = services.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			tmp.addElement(name);
		}
		// Natural String order, which is case-sensitive.
		Collections.sort(tmp);
			
		// Create output array
		int noItems = tmp.size();
		DatabaseDescriptor[] output = new DatabaseDescriptor[noItems];
		for (int i = 0; i < noItems; i++) {
			String name = (String) tmp.elementAt(i);
			output[i] = (DatabaseDescriptor) services.get(name);
		}
		tmp.removeAllElements();
		return output;
	}
	
	/**
	 * Returns a list of all active database services, sorted ascending by their name.
	 * Only services running locally are returned.
	 * 
	 * @return An array of DatabaseDescriptor objects, only containing items which are enabled AND running locally
	 */
	public DatabaseDescriptor[] getActiveServices() {
		// Sort by name
		Vector tmp = new Vector(0);
		Enumeration e = services.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			DatabaseDescriptor descriptor = (DatabaseDescriptor) services.get(key);
			// Both conditions are required: an enabled service that is not local is left out.
			if ((descriptor.isLocal() == true) && (descriptor.isEnabled() == true)) {
				tmp.addElement(key);
			}
		}
		Collections.sort(tmp);
		
		// Create output array
		int noItems = tmp.size();
		DatabaseDescriptor[] output = new DatabaseDescriptor[noItems];
		for (int i = 0; i < noItems; i++) {
			String name = (String) tmp.elementAt(i);
			output[i] = (DatabaseDescriptor) services.get(name);
		}
		tmp.removeAllElements();
		return output;
	}

	/**
	 * Checks whether a certain service is enabled AND running on the local machine.
	 * 
	 * @param  serviceName The service identifier
	 * @return Boolean value
	 */
	public boolean isServiceActive(String serviceName) {
		DatabaseDescriptor descriptor = (DatabaseDescriptor) services.get(serviceName);
		// An unknown name yields false instead of throwing.
		if ((descriptor != null) && (descriptor.isLocal() == true) && (descriptor.isEnabled() == true)) return true;
		return false;
	}
	
	/**
	 * Retrieves a certain database service.
	 * 
	 * @param  name The service name
	 * @return The requested DatabaseDescriptor object
	 */
	public DatabaseDescriptor getService(String name) {			
		DatabaseDescriptor svDescriptor = (DatabaseDescriptor) services.get(name);
		return svDescriptor;
	}
	
	/**
	 * Registers a new ModuleDefinition object.
	 *
	 * @param module ModuleDefinition to be registered
	 */
	public void addModule(ModuleDefinition module) {
		// Keyed by getId(); a module with the same ID replaces the old one.
		modules.put(module.getId(), module);
	}
	
	/**
	 * Identifies whether a certain module is known / registered.
	 *
	 * @param id Module ID / name
	 * @return Boolean value
	 */
	public boolean hasModule(String id) {
		return modules.containsKey(id);
	}
	
	/**
	 * Removes a module from the internal list of known modules.
	 *
	 * @param id Module ID / name
	 */
	public void removeModule(String id) {
		modules.remove(id);
	}
	
	/**
	 * Retrieves a ModuleDefinition for a certain module.
	 *
	 * @param  moduleName Module ID / name of the requested ModuleDefinition
	 * @return The requested ModuleDefinition (null if the module does not exist)
	 */
	protected ModuleDefinition getModule(String moduleName) {
		return (ModuleDefinition) modules.get(moduleName);		
	}
	
	/**
	 * Returns an array that identifies all registered modules.
	 *
	 * @return ModuleDefinition array
	 */
	protected ModuleDefinition[] getModules() {
		// The order follows Hashtable enumeration and is not sorted.
		ModuleDefinition[] output = new ModuleDefinition[0];
		Enumeration ee = modules.keys();
		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();
			ModuleDefinition module = (ModuleDefinition) modules.get(key);
			output = (ModuleDefinition[]) ArrayUtils.append(output, (Object) module);				
		}
		return output;
	}
	
	/**
	 * Creates a new database handle for a certain connection and stores it for later re-use.
	 *
	 * @param connConfig ConfigItem describing the database connection
	 * @param createFlag If false, the connection must already be known by its connection ID
	 * @return The new database handle
	 * @exception IllegalArgumentException The connection ID is unknown
	 */
	public synchronized AbstractDatabase acquireHandle(ConfigItem connConfig, boolean createFlag) {			
		String connId = connConfig.getId(null);
		// With createFlag true the ID need not be registered. The handle is still filed under it,
		// but getHandleName and getHandleConnection return null for it until a connection with
		// that ID is added.
		if ((createFlag == false) && (connections.containsKey(connId) == false)) {
			// Lists the known connections on stdout before throwing, for diagnosis.
			printConnections();
			throw new IllegalArgumentException("Database connection " + connId + " is unknown");
		}
		
		// The handle is created before any bookkeeping. If createConnector throws, the tables stay
		// unchanged and no ID is consumed.
		AbstractDatabase db = DbUtils.createConnector(connConfig, this);
		
		// Store connection
		int id = nextId();
		handlesById.put(id, db);
		
		Vector vector = (Vector) handlesByName.get(connId);
		if (vector == null) {
			vector = new Vector(0);
			handlesByName.put(connId, vector);
		}
		vector.addElement(db);
		return db;
	}
	
	/**
	 * Removes a database handle (that was created before via acquireHandle()) from this class.
	 *
	 * @param db AbstractDatabase that identifies the database connection
	 */
	public synchronized void releaseHandle(AbstractDatabase db) {
		if (db == null) throw new NullPointerException();
		// An unknown handle gets -1, which is not a key, so the removal does nothing and the loop
		// below finds no match.
		int id = getHandleId(db);

		handlesById.remove(Integer.valueOf(id));
		
		Enumeration ee = handlesByName.keys();
		while (ee.hasMoreElements()) {
			Object key = ee.nextElement();
			Vector vector = (Vector) handlesByName.get(key);
			
			Enumeration e = vector.elements();
			while (e.hasMoreElements()) {
				AbstractDatabase handle = (AbstractDatabase) e.nextElement();
				
				if (handle == db) {
					
					vector.remove(handle);
					// Empty Vectors are dropped, so handlesByName only holds connections that
					// still have handles.
					if (vector.isEmpty() == true) handlesByName.remove(key);
					// Returns right after changing the Vector, so its enumeration is not
					// continued.
					return;
				}
			}
		}
	}

	/**
	 * Gets the name of a connection that created a certain database handle.
	 *
	 * @param db Database handle
	 * @return Connection name; null if the handle or its connection is unknown
	 */
	public String getHandleName(AbstractDatabase db) {
		if (db == null) throw new NullPointerException();
		
		Enumeration ee = handlesByName.keys();
		while (ee.hasMoreElements()) {
			String connId = (String) ee.nextElement();
			Vector vector = (Vector) handlesByName.get(connId);
			
			Enumeration e = vector.elements();
			while (e.hasMoreElements()) {
				AbstractDatabase handle = (AbstractDatabase) e.nextElement();
				
				if (handle == db) {
					
					ConfigItem connection = (ConfigItem) connections.get(connId);
					// Returns the title, not the ID. The result is also null when the connection
					// was removed after the handle was acquired, e.g. by mergeConnections.
					if (connection != null) return connection.getTitle(null);
					else return null;					
				}
			}
		}
	
		return null;
	}
	
	/**
	 * Returns the ConfigItem that was used to create a certain database handle.
	 *
	 * @param db Database handle
	 * @return ConfigItem
	 */
	public ConfigItem getHandleConnection(AbstractDatabase db) {
		if (db == null) throw new NullPointerException();
		
		Enumeration ee = handlesByName.keys();
		while (ee.hasMoreElements()) {
			String connId = (String) ee.nextElement();
			Vector vector = (Vector) handlesByName.get(connId);
			
			Enumeration e = vector.elements();
			while (e.hasMoreElements()) {
				AbstractDatabase handle = (AbstractDatabase) e.nextElement();
				
				if (handle == db) {
					
					// Looks up the ConfigItem currently registered under the ID, not the one
					// passed to acquireHandle.
					ConfigItem connection = (ConfigItem) connections.get(connId);
					if (connection != null) return connection;
					else return null;					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the ID of a database handle (see {@link #acquireHandle(ConfigItem, boolean)}).
	 *
	 * @param  db The database handle
	 * @return The handle ID; -1 if the database handle was unknown
	 */
	public int getHandleId(AbstractDatabase db) {
		// Linear scan that matches by identity.
		Enumeration e = handlesById.keys();
		while (e.hasMoreElements()) {
			int id = (Integer) e.nextElement();
			
			AbstractDatabase handle = (AbstractDatabase) handlesById.get((Object) id);				
			if (handle == db) return id;
		}
		return -1;
	}
	
	/**
	 * Returns the database handle with a certain handle ID.
	 *
	 * @param  id The handle ID
	 * @return AbstractDatabase object
	 */
	public AbstractDatabase getHandle(int id) {
		// The int is boxed to Integer so it matches the keys stored by acquireHandle.
		return (AbstractDatabase) handlesById.get((Object) id);
	}
	
	/**
	 * Returns a list of all database handles, sorted by their handle ID.
	 *
	 * @return AbstractDatabase array
	 */
	public AbstractDatabase[] getHandles() {
		// Get a vector with the handles
		Vector vector = new Vector(0);
		Enumeration e = handlesById.keys();
		while (e.hasMoreElements()) {
			int id = (Integer) e.nextElement();
			vector.addElement((Object) handlesById.get((Object) id));				
		}
		Collections.sort(vector, new HandleIndexComparator(this));
		
		// Get the final array
		int noItems  = vector.size();
		AbstractDatabase[] output = new AbstractDatabase[noItems];
		for (int i = 0; i < noItems; i++) {
			output[i] = (AbstractDatabase) vector.elementAt(i);					
		}
		vector.removeAllElements();
		return output;
	}

	/**
	 * Retrieves a list of all database handles from a certain connection (see {@link #acquireHandle(ConfigItem, boolean)}).
	 *
	 * @param  connId Connection ID
	 * @return AbstractDatabase array
	 */
	public AbstractDatabase[] getHandlesByName(String connId) {
		AbstractDatabase[] output = new AbstractDatabase[0];
		// Handles come back in acquisition order; an unknown ID gives an empty array.
		Vector vector = (Vector) handlesByName.get(connId);
		if (vector != null) {
			Enumeration e = vector.elements();
			while (e.hasMoreElements()) {
				AbstractDatabase handle = (AbstractDatabase) e.nextElement();
				output = (AbstractDatabase[]) ArrayUtils.append(output, (Object) handle);			
			}
		}
		return output;
	}

	/**
	 * Retrieves the first connected database handle associated with a certain connection.
	 *
	 * @param  connId Connection ID
	 * @return AbstractDatabase object; null if there is none
	 */
	public AbstractDatabase getAvailableHandle(String connId) {
		Vector vector = (Vector) handlesByName.get(connId);
		if (vector != null) {
			Enumeration ee = vector.elements();
			while (ee.hasMoreElements()) {
				AbstractDatabase handle = (AbstractDatabase) ee.nextElement();	
				// Returns the first connected handle in acquisition order. Unconnected handles are
				// skipped, not removed.
				if (handle.isConnected() == true) {
					return handle;					
				}
			}
		}
		return null;
	}

	/**
	 * Filters a list of database handles by their exact class.
	 *
	 * @param  inputList Input handle list
	 * @param  deviceClass Class the handles must be instances of
	 * @return The final AbstractDatabase array
	 */
	public static AbstractDatabase[] filterHandlesByClass(AbstractDatabase[] inputList, Class deviceClass) {
		AbstractDatabase[] output = new AbstractDatabase[0];
		int noItems = inputList.length;
		for (int i = 0; i < noItems; i++) {
			AbstractDatabase handle = inputList[i];
			// Compares class names, so subclasses do not match, while same-named classes from
			// different class loaders do.
			String vDeviceType = handle.getClass().getName();
			String tmp = deviceClass.getName();
			if (vDeviceType.equals(tmp) == true)					
				output = (AbstractDatabase[]) ArrayUtils.append(output, (Object) handle);					
		}
		return output;
	}

	/**
	 * Adds a new mapping for catalog names, schema names and domain names.
	 * 
	 * @param  oldName Field name
	 * @param  newName Field name after the transformation
	 * @param  type Type of the name
	 */
	public void addMapping(String oldName, String newName, String type) {
		// Only the old name is required; newName and type may be null.
		if (oldName == null) throw new NullPointerException();
		String[] temp = new String[3];
		temp[0] = oldName;
		temp[1] = newName;
		temp[2] = type;
		mappings.addElement(temp);
	}
	
	/**
	 * Returns a list of all mappings that were defined with {@link #addMapping(String, String, String)}.
	 *
	 * @return Vector with String[] items; each string[] has 3 items, 0 = old name, 1 = new name, 2 = type
	 */
	public Vector getMappings() {
		// Returns the live Vector, not a copy, so changes by the caller affect the manager.
		return mappings;
	}
	
	/**
	 * Adds a name that shall be excluded from the automatic name transformations.
	 *
	 * @param name The column name that shall remain unchanged 
	 */
	public void addExcludedName(String name) {
		if (name == null) throw new NullPointerException();
		excludedNames = (String[]) ArrayUtils.append(excludedNames, (Object) name);
	}
	
	/**
	 * Prints connection info, for debugging purposes.
	 */
	public void printConnections() {			
		ConfigItem[] list = getConnections();
		int n = list.length;
		for (int i = 0; i < n; i++) {				
			ConfigItem item = list[i];
			String id = item.getId(null);
			String title = item.getTitle(null);

			System.out.println("Connection id=" + id + ", name=" + title);
		}			
	}
	
	/**
	 * Returns a list of all names that shall be excluded from the automatic name transformations (see {@link #addExcludedName(String)}).
	 */
	public String[] getExcludedNames() {
		// Returns the stored array itself, not a copy.
		return excludedNames;
	}
	
	/**
	 * Generates a new ID for a database handle.
	 *
	 * @return The new ID as integer
	 */
	protected synchronized int nextId() {
		// Pre-increment makes the first ID 1, so 0 and -1 are not issued until the counter passes
		// Integer.MAX_VALUE and wraps to Integer.MIN_VALUE.
		idCounter++;
		return idCounter;
	}
	
	/**
	 * Checks whether a module is registered under the class name of a certain database handle.
	 *
	 * @param handle The database handle
	 * @return Boolean value
	 */
	public boolean isHandleModuleLoaded(AbstractDatabase handle) {
		// A module is looked up under the handle's fully qualified class name.
		String moduleId = handle.getClass().getName();
		return hasModule(moduleId);
	}
	
	/**
	 * Returns true if a certain database driver is known to work with this connection manager. 
	 *
	 * @param className Fully qualified java class name as string
	 * @return Boolean value
	 */
	public abstract boolean isKnownDriver(String className);
	
	/**
	 * Retrieves the name of a database.
	 *
	 * @param  db The database handle
	 * @return Database name
	 */
	public abstract String getDatabaseName(AbstractDatabase db);
	
	/**
	 * Checks whether an existing database handle connects to the correct database.
	 *
	 * @param  db The database handle
	 * @return Boolean value indicating whether the handle connects to the correct database (true means OK)
	 */
	public abstract boolean testHandle(AbstractDatabase db, boolean isLocalACL);

	/**
	 * Checks if a connection handle is still available.
	 *
	 * @param  db The database handle
	 * @return Boolean value indicating whether the handle is still available
	 */
	public abstract boolean isHandleAlive(AbstractDatabase db);
	
	/**
	 * Identifies whether this connection manager can handle a certain connection.
	 *
	 * @param  db Handle to a database
	 * @return Boolean value
	 */
	public abstract boolean supportsHandle(AbstractDatabase db);
	
	/**
	 * Opens a direct JDBC connection to a database.
	 *
	 * @param  connection The database handle
	 * @param  schemaPath Database schema
	 * @return Connection object
	 */
	public abstract Connection openJdbcConnection(AbstractDatabase connection, String schemaPath);
	
	/**
	 * Checks if database credentials are valid.
	 * 
	 * @param  user Database user name
	 * @param  pwd Password
	 * @return Boolean value indicating if the credentials are valid
	 */
	public abstract boolean checkCredentials(String user, String pwd);
	
	/**
	 * Applies a database schema to a database.
	 *
	 * @param  db Handle to a database
	 * @param  schemaInfo SchemaInfo object
	 * @return Boolean value
	 */
	public abstract boolean applyConfiguration(AbstractDatabase db, SchemaInfo schemaInfo);
	
	/**
	 * Checks whether a certain table exists in the database.
	 * 
	 * @param  tableName Table name
	 * @return Boolean value
	 */
	public abstract boolean hasTable(String tableName);
	
	/**
	 * Checks whether a certain view exists in the database.
	 * 
	 * @param  viewName View name
	 * @return Boolean value
	 */
	public abstract boolean hasView(String viewName);
	
	/**
	 * Checks whether a certain stored procedure exists in the database.
	 * 
	 * @param  name Procedure name
	 * @return Boolean value
	 */
	public abstract boolean hasProcedure(String name);
	
	/**
	 * Checks whether a certain sequence exists in the database.
	 * 
	 * @param  name Sequence name
	 * @return Boolean value
	 */
	public abstract boolean hasSequence(String name);
	
	/**
	 * Checks if an index exists.
	 * 
	 * @param  name Name of the index
	 * @return Boolean value
	 */
	public abstract boolean hasIndex(String name);
	
	/**
	 * Grants a right to a database user.
	 * 
	 * @param  schemaPath Database schema
	 * @param  user Database user name
	 * @param  tableName Database table name
	 * @return Boolean value indicating if the command has been successful
	 */
	public abstract boolean grantPrivilege(String schemaPath, String user, String tableName);

	/**
	 * Opens a database connection.
	 *
	 * @param  connItem ConfigItem with the connection details
	 * @param  reset Resets the connection
	 */
	public abstract AbstractDatabase connect(ConfigItem connItem, boolean reset);
	
	/**
	 * Closes an open connection.
	 *
	 * @param item The ConfigItem which identifies the connection
	 */
	public abstract void disconnect(ConfigItem item);	
	
	/**
	 * Merges into the existing settings: keys are added or overwritten, and keys missing from
	 * values are kept.
	 */
	public void putSettings(Hashtable values) {
		Enumeration e = values.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object value = values.get(key);
			settings.put(key, value);
		}
	}
	
	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable getSettings() {
		return settings;
	}
}
