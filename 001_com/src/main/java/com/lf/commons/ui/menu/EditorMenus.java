package com.lf.commons.ui.menu;

import com.lf.commons.core.Messages;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.file.FileUtils;
import com.lf.commons.ui.editor.EditorSupport;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;

import org.apache.commons.vfs2.FileObject;

/**
 * Builds the editors menu of the support menu: for each editor (hex, image,
 * text, file browser) a submenu that opens a sample of each kind of data item
 * in the file editor window (see
 * {@link EditorSupport#addEditorMenus(JMenu, FileEditor, File, FileObject, boolean, File)}).
 */
public class EditorMenus {

	/** The folder, below the temporary folder of the program, for the sample files. */
	public static final String SAMPLES_FOLDER = "editors";

	private EditorMenus() {
	}

	/**
	 * Empties a menu and fills it with the editor submenus.
	 * @param menu the menu
	 * @param editor the file editor window the samples open in
	 * @param file the local file offered as a sample (e.g. the configuration file)
	 * @param data the XML file of a virtual file system offered as a sample (the release notes)
	 * @param readOnly true to open the samples read-only
	 * @param newSession true if the program runs for the first time with these settings:
	 *        the sample files a former session left are removed first
	 */
	public static void build(JMenu menu, FileEditor editor, File file, FileObject data, boolean readOnly, boolean newSession) {
		menu.removeAll();
		File root = new File(Messages.getConfigEvent().getTempDir(), SAMPLES_FOLDER);
		if (newSession && root.isDirectory()) {
			File[] old = root.listFiles();
			for (int i = 0; (old != null) && (i < old.length); i++) {
				if (old[i].isFile() && !old[i].delete()) {
					old[i].deleteOnExit();
				}
			}
		}
		try {
			FileUtils.ensureDirectory(root);
			EditorSupport.addEditorMenus(menu, editor, file, data, readOnly, root);
		} catch (IOException e) {
			Logger.getLogger(EditorMenus.class.getName()).log(Level.WARNING, "[commons] Editor samples not written to " + root, e);
		}
	}
}
