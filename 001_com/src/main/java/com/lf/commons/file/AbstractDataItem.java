package com.lf.commons.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataSource;
import javax.swing.Icon;

import com.lf.commons.core.Messages;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.serial.Settings;
import com.lf.commons.util.VectorMap;

/**
 * Item that holds any data and serves as a delegate datasource
 */
public abstract class AbstractDataItem implements DataSource {

	// Action definitions
	public static final int ACTION_OPEN_NONE = -1;
	public static final int ACTION_OPEN = 1;
	public static final int ACTION_EDIT = 2;
	public static final int ACTION_HEXEDIT = 3;
	public static final int ACTION_URL_OPEN = 10;
	public static final int ACTION_URL_EDIT = 11;
	public static final int ACTION_URL_HEXEDIT = 12;
	
	// Main attributes
	protected String name = null;		// file name of original file
	protected String path = null;		// path to file, if original file is no longer available, a tempfile is used instead
	protected long size = -1;
	protected Date date = null;
	protected String contentType = "application/octet-stream";
	protected String encoding = null;	
	
	protected int action = ACTION_OPEN_NONE;
	
	// Additional properties
	protected VectorMap formatProps = null;
	
	/**
	 * finalize
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if(formatProps != null) formatProps.clear();
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getName()
	 */
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	public long getSize() {
		return size;
	}
	
	public Date getDate() {
		return date;
	}
	
	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getContentType()
	 */
	public String getContentType() {
		return contentType;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	public int getAction() {
		return action;
	}
	
	/**
	 * Returns the localized label of the current action, or the given default if no action is set.
	 */
	public String getActionLabel(String dflt) {
		if(action == ACTION_OPEN) return Messages.get(AbstractDataItem.class, "FILE_OPEN");
		else if(action == ACTION_EDIT) return Messages.get(AbstractDataItem.class, "FILE_EDIT");
		else if(action == ACTION_HEXEDIT) return Messages.get(AbstractDataItem.class, "FILE_HEXEDIT");
		else if(action == ACTION_URL_OPEN) return Messages.get(AbstractDataItem.class, "URL_OPEN");
		else if(action == ACTION_URL_EDIT) return Messages.get(AbstractDataItem.class, "URL_EDIT");
		else if(action == ACTION_URL_HEXEDIT) return Messages.get(AbstractDataItem.class, "URL_HEXEDIT");
		else return dflt;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setContentType(String type) {
		this.contentType = type;
	}
	
	public void setEncoding(String enc) {
		this.encoding = enc;
	}
	
	public void setAction(int action) {
		this.action = action;
	}
	
	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getInputStream()
	 */
	public abstract InputStream getInputStream() throws IOException;

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getOutputStream()
	 */
	public abstract OutputStream getOutputStream()throws FileNotFoundException;

	public abstract void writeContent(OutputStream os) throws IOException;
	
	/**
	 * Stores a format property; null values are stored as "null".
	 */
	protected synchronized void putFormatProp(String key, String value) {
		if(formatProps == null)
			formatProps = new VectorMap(1);
		formatProps.put(key, value != null ? value : "null");
	}
	
	public VectorMap getFormatProps() {
		if (formatProps==null)
			formatProps = new VectorMap(1);
		return formatProps;
	}
	
	public abstract String getDescription();
	
	public abstract Icon getIcon();
	
	/**
	 * Restores the attributes of this item from the settings stored under the given key prefix.
	 */
	public void load(String consolekey, Settings cm) {
		
		this.name = (String)cm.get(consolekey+".name", String.class);
		this.path = (String)cm.get(consolekey+".path", String.class);
		this.size = cm.getLong(consolekey+".size", -1);
		this.date = (Date)cm.get(consolekey+".date", Date.class);
		this.contentType = (String)cm.get(consolekey+".type", String.class);
		this.encoding = (String)cm.get(consolekey+".encoding", String.class);
		this.action = cm.getInt(consolekey+".action", -1);
		
		int np = cm.getInt(consolekey+".formatprops", 0);
		if(np == 0)
			this.formatProps = null;
		else {
			this.formatProps = new VectorMap(np);
			for(int i=0;i<np;i++) {
				try {
					String key = (String)cm.get(consolekey+".formatprops."+(i+1)+".key", String.class, "");
					String value = (String)cm.get(consolekey+".formatprops."+(i+1)+".value", String.class, "");
					this.formatProps.put(key, value);
				}
				catch(Exception e) { }
			}
		}
	}
	
	/**
	 * Stores the attributes of this item in the settings under the given key prefix.
	 */
	public void save(String consolekey, Settings cm) {
		
		cm.put(consolekey+".name", this.name);
		cm.put(consolekey+".path", this.path);
		cm.put(consolekey+".size", this.size);
		cm.put(consolekey+".date", this.date);
		cm.put(consolekey+".type", this.contentType);
		cm.put(consolekey+".encoding", this.encoding);
		cm.put(consolekey+".action", this.action);

		int np = this.formatProps != null ? this.formatProps.size() : 0;
		cm.put(consolekey+".formatprops", np);
		for(int i=0;i<np;i++) {
			Vector keys = this.formatProps.keyList();
			cm.put(consolekey+".formatprops."+(i+1)+".key", keys.elementAt(i));
			cm.put(consolekey+".formatprops."+(i+1)+".value", (Object)this.formatProps.get(keys.elementAt(i)));
		}
	}
	
	/**
	 * Reloads the content from the original file, or from the stored temp file if the original is gone.
	 */
	public void loadContent(String consolekey, Settings cm, ConfigEvent event) {
		if(event == null) return;
		byte[] buffer = new byte[1024];
		File f = new File(this.path != null ? this.path : "");
		if(f.exists() && f.isFile()) {													// item still exists :-)
			try {
				FileInputStream fis = new FileInputStream(f);
				int bread = -1;
				OutputStream dos = this.getOutputStream();
				while((bread = fis.read(buffer)) != -1)
					dos.write(buffer, 0, bread);
				this.writeContent(dos);
				try { fis.close(); } catch(Exception e2) { }
				this.size = f.length();
				this.date = new Date(f.lastModified());
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {																			// no longer existing :-(, read from temp file
			try {
				File tempFile = new File((String)cm.get(consolekey+".tempfile", String.class, ""));
				FileInputStream fis = new FileInputStream(tempFile);
				int bread = -1;
				OutputStream dos = this.getOutputStream();
				while((bread = fis.read(buffer)) != -1)
					dos.write(buffer, 0, bread);
				this.writeContent(dos);
				try { fis.close(); } catch(Exception e2) { }
				if (!tempFile.delete())
					tempFile.deleteOnExit();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Writes the content to a temp file if the original file no longer exists and records its path.
	 */
	public void saveTempFile(String consolekey, Settings cm, ConfigEvent event) {
		if(event == null) return;
		
		// check if file still exists
		File f = new File(this.path != null ? this.path : "");
		if(!f.exists() || !f.isFile()) {
			try {
				File outDir = event.getTempDir();
				FileUtils.ensureDirectory(outDir);
				
				File tempFile = FileUtils.writeToDirectory(outDir, this.getInputStream(), null);
				cm.put(consolekey+".tempfile", tempFile.getAbsolutePath());
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
