package com.lf.commons.vfs;

import com.lf.commons.util.EntryEquality;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.serial.Settings;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.provider.LocalFileProvider;
import org.apache.commons.vfs2.provider.smb.SmbFileProvider;

/**
 * Extension of the StandardFileSystemManager class from commons-vfs which manages configured connections.<BR>
 *
 */
public class ConnectionFileManager extends StandardFileSystemManager implements ConfigListener {

	// fields

	protected Vector connections = null;
	protected boolean savePasswords = false;
	protected JFrame frame = null;
	protected int retryLimit = 5;

	/**
	 * Full constructor. Reads the standard providers.xml file of StandardFileSystemManager.
	 */
	public ConnectionFileManager() {
		this(StandardFileSystemManager.class.getResource("providers.xml"));

		// extend with SMB provider if available
		try {
			Class.forName("jcifs.smb.SmbException");
			super.addProvider("smb", new SmbFileProvider());
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * Constructor which allows for a customized providers file to be passed in
	 * for initializing the base configuration.
	 * @param providerFile the providers file
	 */
	public ConnectionFileManager(URL providerFile) {
		if (providerFile == null) throw new NullPointerException();
		this.connections = new Vector(0);
		
		try {
			Class clazz = Class.forName("org.apache.commons.vfs2.impl.StandardFileSystemManager");
			super.setClassLoader(clazz.getClassLoader());
			super.setConfiguration(providerFile);
			super.init();
			
			// extend with SMB provider if available
			try {
				Class.forName("jcifs.smb.SmbException");
				super.addProvider("smb", new SmbFileProvider());
			} catch (Exception e) {
				// ignore
			}
		}  catch (Exception e) {
    		e.printStackTrace();
    	}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (this.connections != null) this.connections.removeAllElements();
		try {
			super.close();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Retrieves the map of providers.
	 * @return Map
	 */
	@SuppressWarnings("rawtypes")
	public Map getProviders() {
	    try {
	        return (Map)(EntryEquality.getFieldValue(this, "providers"));
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Retrieves the specified provider.
	 * @param scheme the URI scheme
	 * @return the provider or null
	 */
	public org.apache.commons.vfs2.provider.FileProvider getProvider(String scheme) {
	    try {
	        return (org.apache.commons.vfs2.provider.FileProvider)(getProviders().get(scheme));
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Removes the specified provider.
	 * @param scheme the URI scheme
	 * @return the provider or null
	 */
	public org.apache.commons.vfs2.operations.FileOperationProvider removeOperationProvider(String scheme) {
	    try {
	        Object removed = ((Map)(EntryEquality.getFieldValue(this, "operationProviders"))).remove(scheme);
	        if (removed instanceof java.util.List) removed = ((java.util.List)removed).isEmpty() ? null : ((java.util.List)removed).get(0);
	        return (org.apache.commons.vfs2.operations.FileOperationProvider)removed;
		} catch (Exception e) {
			return null;
		}
	}
	
	// resolveFile
	
	@Override
	public FileObject resolveFile(String uri) throws FileSystemException {
		return resolveConnectedFile(uri, (VfsConnection)null);
	}

	/** Same as {@link #resolveConnectedFile(String, VfsConnection)}. */
	public FileObject resolveFile(String uri, VfsConnection connection) throws FileSystemException {
		return resolveConnectedFile(uri, connection);
	}

	/**
	 * Same as {@link #resolveFile(String)}, but takes authentication details from the specified connection.
	 * @param uri source
	 * @param connection may be null to fallback on authentication details contained inline in the url
	 * @return the file object
	 */
	public FileObject resolveConnectedFile(String uri, VfsConnection connection) throws FileSystemException {
		if (!uri.startsWith("file:/") && SwingUtilities.isEventDispatchThread()) {
			new Throwable("Network files must not be resolved from EDT!").printStackTrace();
		}
		FileSystemOptions opts = (connection != null ? connection.getOptions() : getConnectionOptions(uri));
		return super.resolveFile(VfsUtils.withCredentials(uri, (connection != null ? connection : findFirstConnection(uri))), opts);
	}
	
    @Override
	public FileObject resolveFile(String uri, FileSystemOptions opts) throws FileSystemException {
    	return resolveConnectedFileWithOptions(uri, opts, null);
	}

	/**
	 * Same as {@link #resolveFile(String, FileSystemOptions)}, but takes authentication details from the specified connection.
	 * @param uri source
	 * @param opts connection options
	 * @param connection may be null to fallback on authentication details contained inline in the url
	 * @return the file object
	 */
	public FileObject resolveConnectedFileWithOptions(String uri, FileSystemOptions opts, VfsConnection connection) throws FileSystemException {
		if (!uri.startsWith("file:/") && SwingUtilities.isEventDispatchThread()) {
			new Throwable("Network files must not be resolved from EDT!").printStackTrace();
		}
		return super.resolveFile(VfsUtils.withCredentials(uri, (connection != null ? connection : findFirstConnection(uri))), opts);
    }
    
	/**
	 * Special variant which converts a java.io.File into a localFile Uri.
	 * @param parentFile a local file object (useful when traversing a local directory structure)
	 * @param uri the child resource in URI form
	 * @return the new FileObject for uri
	 */
	public FileObject resolveFile(File parentFile, String uri) throws FileSystemException {
	    return resolveLocalFile(parentFile, uri, null);
	}

	/**
	 * Same as {@link #resolveFile(File, String)}, but takes authentication details from the specified connection.
	 * @param parentFile a local file object
	 * @param uri source
	 * @param connection may be null to fallback on authentication details contained inline in the url
	 * @return the file object
	 */
	public FileObject resolveLocalFile(File parentFile, String uri, VfsConnection connection) throws FileSystemException {
		FileSystemOptions opts = (connection != null ? connection.getOptions() : getConnectionOptions(uri));
		String targetUri = VfsUtils.withCredentials(uri, (connection != null ? connection : findFirstConnection(uri)));
		try {
			Method m = DefaultFileSystemManager.class.getDeclaredMethod("getLocalFileProvider");
			m.setAccessible(true);
			LocalFileProvider localFileProvider = (LocalFileProvider) m.invoke(this);
	    	return super.resolveFile(localFileProvider.findLocalFile(parentFile), targetUri, opts);
		} catch (Exception e) {
			e.printStackTrace();
	    	throw new FileSystemException(e);
		}
	}
	
	/**
	 * Special variant which resolves the child relative to a parent file object.
	 * @param parentFile the parent file object
	 * @param uri the child resource in URI form
	 * @return the new FileObject for uri
	 */
	public FileObject resolveFile(FileObject parentFile, String uri) throws FileSystemException {
		return resolveFileFrom(parentFile, uri, (VfsConnection)null);
	}
	
	/**
	 * Same as {@link #resolveFile(FileObject, String)}, but takes authentication details from the specified connection.
	 * @param parentFile the parent file object
	 * @param uri source URI for the child resource
	 * @param connection may be null to fallback on authentication details contained inline in the url
	 * @return the file object
	 */
	public FileObject resolveFileFrom(FileObject parentFile, String uri, VfsConnection connection) throws FileSystemException {
		if (!String.valueOf(parentFile).startsWith("file:/") && SwingUtilities.isEventDispatchThread()) {
			new Throwable("Network files must not be resolved from EDT!").printStackTrace();
		}
		FileSystemOptions opts = (connection != null ? connection.getOptions() : getConnectionOptions(uri));
		return super.resolveFile(parentFile, VfsUtils.withCredentials(uri, (connection != null ? connection : findFirstConnection(uri))), opts);
	}

    // Connections

	/**
	 * Getter for the list of connections.
	 * @return a vector containing zero or more VfsConnection objects
	 */
	public Vector getConnections() {
		return this.connections;
	}
	
	/**
	 * Setter with non-null test.
	 * @param newValue the new list of connections to be stored in the receiver
	 */
    public void setConnections(Vector newValue) {
        if (newValue == null) throw new NullPointerException();
    	this.connections = newValue;
    }

	/**
	 * Constructs some sample connections, overwriting all previously 
	 * set connections.
	 */
	public void addDefaultConnections() {
		this.connections.removeAllElements();
		// sample ftp:
		String id1 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr1 = new VfsConnection(this, id1);
		Settings as1 = ucr1.getSettings();
		as1.set("VAR_CONNECTION_NAME", "FTP alpha");
		as1.set("VAR_PROTOCOL", "ftp");
		as1.set("PARAM_HOST", "alpha.example");
		as1.set("PARAM_PORT", 21);
		as1.set("PARAM_PATH", "/media/hdd");
		as1.set("PARAM_USER", "root");
		as1.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as1.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as1.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		as1.set("VAR_EXPERT_ENCODING", "UTF-8");
		ucr1.setOptions(VfsConnection.createOptions("ftp", "UTF-8"));
		this.connections.addElement(ucr1);
		// sample ftp:
		String id2 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr2 = new VfsConnection(this, id2);
		Settings as2 = ucr2.getSettings();
		as2.set("VAR_CONNECTION_NAME", "FTP kernel.org");
		as2.set("VAR_PROTOCOL", "ftp");
		as2.set("PARAM_HOST", "kernel.org");
		as2.set("PARAM_PORT", 21);
		as2.set("PARAM_PATH", "/pub");
		as2.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as2.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as2.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr2.setOptions(VfsConnection.createOptions("ftp", null));
		this.connections.addElement(ucr2);
		// sample ftp:
		String id3m = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr3m = new VfsConnection(this, id3m);
		Settings as3m = ucr3m.getSettings();
		as3m.set("VAR_CONNECTION_NAME", "FTP vendor.example (no op)");
		as3m.set("VAR_PROTOCOL", "ftp");
		as3m.set("PARAM_HOST", "ftp.vendor.example");
		as3m.set("PARAM_PORT", 21);
		as3m.set("PARAM_PATH", "/pub");
		as3m.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as3m.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as3m.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr3m.setOptions(VfsConnection.createOptions("ftp", null));
		this.connections.addElement(ucr3m);
		// sample ftp:
		String id3 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr3 = new VfsConnection(this, id3);
		Settings as3 = ucr3.getSettings();
		as3.set("VAR_CONNECTION_NAME", "FTP beta");
		as3.set("VAR_PROTOCOL", "ftp");
		as3.set("PARAM_HOST", "beta.example");
		as3.set("PARAM_PORT", 21);
		as3.set("PARAM_PATH", "/");
		as3.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as3.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as3.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr3.setOptions(VfsConnection.createOptions("ftp", null));
		this.connections.addElement(ucr3);
		// sample sftp:
		String id4 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr4 = new VfsConnection(this, id4);
		Settings as4 = ucr4.getSettings();
		as4.set("VAR_CONNECTION_NAME", "SFTP beta");
		as4.set("VAR_PROTOCOL", "sftp");
		as4.set("PARAM_HOST", "beta.example");
		as4.set("PARAM_PORT", 666);
		as4.set("PARAM_PATH", "/home/jdoe");
		as4.set("PARAM_USER", "jdoe");
		as4.set("PARAM_USER_PWD", "");
		as4.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as4.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as4.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr4.setOptions(VfsConnection.createOptions("sftp", null));
		this.connections.addElement(ucr4);
		// sample ftps:
		String id5 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr5 = new VfsConnection(this, id5);
		Settings as5 = ucr5.getSettings();
		as5.set("VAR_CONNECTION_NAME", "FTPS gamma");
		as5.set("VAR_PROTOCOL", "ftps");
		as5.set("PARAM_HOST", "gamma.example");
		as5.set("PARAM_PORT", 21);
		as5.set("PARAM_PATH", "/");
		as5.set("PARAM_USER", "ftps");
		as5.set("PARAM_USER_PWD", "<password>");
		as5.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as5.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as5.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr5.setOptions(VfsConnection.createOptions("ftps", null));
		this.connections.addElement(ucr5);
		// sample ftp:
		String id5m = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr5m = new VfsConnection(this, id5m);
		Settings as5m = ucr5m.getSettings();
		as5m.set("VAR_CONNECTION_NAME", "FTP gamma");
		as5m.set("VAR_PROTOCOL", "ftp");
		as5m.set("PARAM_HOST", "gamma.example");
		as5m.set("PARAM_PORT", 21);
		as5m.set("PARAM_PATH", "/");
		as5m.set("PARAM_USER", "ftps");
		as5m.set("PARAM_USER_PWD", "<password>");
		as5m.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as5m.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as5m.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr5m.setOptions(VfsConnection.createOptions("ftp", null));
		this.connections.addElement(ucr5m);
		// sample sftp:
		String id6 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr6 = new VfsConnection(this, id6);
		Settings as6 = ucr6.getSettings();
		as6.set("VAR_CONNECTION_NAME", "SFTP delta");
		as6.set("VAR_PROTOCOL", "sftp");
		as6.set("PARAM_HOST", "delta.example");
		as6.set("PARAM_PORT", 666);
		as6.set("PARAM_PATH", "/");
		as6.set("PARAM_USER", "root");
		as6.set("PARAM_USER_PWD", "");
		as6.set("VAR_EXPERT_KEEP_ALIVE_SECONDS", 10);
		as6.setBoolean("VAR_EXPERT_KEEP_ALIVE", true);
		as6.setBoolean("VAR_EXPERT_DISPLAY_BEFORE", true);
		ucr6.setOptions(VfsConnection.createOptions("sftp", null));
		this.connections.addElement(ucr6);
		// sample zip:
		String id7 = VfsConnection.generateUniqueId(this.connections);
		VfsConnection ucr7 = new VfsConnection(this, id7);
		Settings as7 = ucr7.getSettings();
		as7.set("VAR_CONNECTION_NAME", "ZIP Archive");
		as7.set("VAR_PROTOCOL", "zip");
		as7.set("PARAM_HOST", "beta.example");
		as7.set("PARAM_PATH", "/pub/Sonstiges/Corpora/de05_100k.zip");
		ucr7.setOptions(VfsConnection.createOptions("zip", null));
		this.connections.addElement(ucr7);
	}

	/**
	 * Returns the first configured connection matching the given URI, or null.
	 * @param req URL, must be a non-null string.
	 * @return the connection or null
	 */
	public VfsConnection findFirstConnection(String req) {
		VfsConnection matchWithPassword = null;
		VfsConnection[] tmp = VfsUtils.getProvidersFor(this, req);
		if (tmp.length >= 1) {
			String dscreq = VfsUtils.stripPassword(req, tmp[0]);
			Messages.log(Level.FINE, "Using first-best configured connection " + tmp[0].getName("?") + " for uri=" + dscreq);
			matchWithPassword = tmp[0];
		}
		return matchWithPassword;
	}
	
    /**
	 * Returns the best connection options for the given URI, or none.
	 * @param req URI
	 * @return the options or null
	 */
	protected FileSystemOptions getConnectionOptions(String req) {
		FileSystemOptions matchOptions = null;
		VfsConnection[] tmp = VfsUtils.getProvidersFor(this, req);
		if (tmp.length >= 1) {
			String dscreq = VfsUtils.stripPassword(req, tmp[0]);
			Messages.log(Level.FINE, "Using first-best configured connection options " + tmp[0].getName("?") + " for uri=" + dscreq);
			matchOptions = tmp[0].getOptions();
		} else {
			// create default options or keep null if none
			try {
				ConnectionUri tmpUri = new ConnectionUri(req);
		    	String scheme = tmpUri.getScheme();
		    	matchOptions = VfsConnection.createOptions(scheme, null);
			} catch (Exception e) {
				// ignore
			}
		}
		return matchOptions;
	}
	
	// ConfigListener
	
	/**
	 * Config loading notification.
	 * @param prefix
	 * @param wrapper
	 */
	@Override
	public void restoreState(String prefix, Settings wrapper) {
		this.connections.removeAllElements();
		
		// look for own element
		String k = prefix + ":connections";
		int cnt = wrapper.getInt(k + ".count", 0);
		
		if (cnt == 0) {
			// fallback to outer node
			k = "VFS:connections";
			cnt = wrapper.getInt(k + ".count", 0);
		}
		
		for (int i = 0; i < cnt; i++) {
			Settings as = (Settings)wrapper.get(k + '.' + (i + 1) + '.', Settings.class, null);
			// id
			if (as != null) {
				String id = (String)as.get("VAR_CONNECTION_ID", String.class, null);
				if (id != null) {
					// protocol
		        	String protocol = (String)as.get("VAR_PROTOCOL", String.class, null);
		            if (protocol != null) {
		    			// options
		            	FileSystemOptions opts = (FileSystemOptions)wrapper.get(k + '.' + (i + 1) + ".options", FileSystemOptions.class, null);
		            	if (opts == null) {
		        			// default handler
		        			opts = VfsConnection.createOptions(protocol, null);
		            	}
		        		// create connection
		        		VfsConnection connection = VfsConnection.createConnection(this, protocol, id, as, opts);
		        		this.connections.addElement(connection);
		            }
	            }
			}
		} // for each connection
	}
	
	@Override
	public void saveState(String prefix, Settings wrapper) {
		int cnt = this.connections.size();
		String k = prefix + ":connections";
		// write connection info
		wrapper.set(k + ".count", cnt);
		for (int i = 0; i < cnt; i++) {
			VfsConnection ucr = (VfsConnection)(this.connections.elementAt(i));
			// write connection info
			Settings as = ucr.duplicate().getSettings();
			
			if (!as.getBoolean("PARAM_SAVE_PWD", false) && as.containsKey("PARAM_USER_PWD") && !(((String)as.get("PARAM_USER_PWD", String.class, "")).isEmpty())) {
				as.set("PARAM_USER_PWD", "");
			}
			
			wrapper.set(k + '.' + (i + 1) + '.', as);
			// extension data
			FileSystemOptions opts = ucr.getOptions();
			wrapper.set(k + '.' + (i + 1) + ".options", opts);
		} // for each connection
	}
	
	@Override
	public void beforeAction(ConfigEvent event, String configFile) {
		
	}
	
	@Override
	public void afterAction(ConfigEvent event, String configFile) {
		
	}
	
	// Settings

	/**
	 * True if passwords should be saved.
	 * @param newValue the new value
	 */
	public void setSavePasswords(boolean newValue) {
		this.savePasswords = newValue;
	}

	/**
	 * Sets the parent frame.
	 * @param newValue the new value
	 */
	public void setFrame(JFrame newValue) {
		this.frame = newValue;
	}

	/**
	 * Sets the retry limit.
	 * @param newValue the new value
	 */
	public void setRetryLimit(int newValue) {
		this.retryLimit = newValue;
	}

    /**
     * Simple entry point.
     * @param args command line args (none expected)
     */
    public static void main(String[] args) {
		try {
			ConnectionFileManager fsManager = VfsUtils.getManager();
			
			VfsConnection con = new VfsConnection(fsManager, "id123");
			
			FileObject outFile = fsManager.resolveLocalFile(new File("C:\\Temp"), "abfuhrtermine_2012.ics", con);
			System.out.println("url=" + outFile);
		} catch (Exception ex) {
			System.exit(1);
		}
		System.exit(0);
    }

}
