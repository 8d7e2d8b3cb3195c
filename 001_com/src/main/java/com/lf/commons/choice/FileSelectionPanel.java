package com.lf.commons.choice;

import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.core.Messages;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.IconCache;
import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;
import com.lf.commons.pgp2.Wizard;
import com.lf.commons.pgp2.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;

/**
 * wizard page for selecting files
 */
public class FileSelectionPanel
    extends JPanel
    implements ConfigListener, WizardPage, DocumentListener
{
    /**
     *  icon
     */
    protected static final URL networkIcon = FileSelectionPanel.class.getResource("/com/lf/commons/resource/client_network_16.png");

    /**
     *  settings
     */
    public static final String SELECTION_KEY = "SELECTION";

    /**
     *  properties
     */
    protected String title = null;
    protected String overview = null;
    protected ImageIcon icon = null;
    protected Wizard callback = null;
    protected WizardPage parentPanel = null;

    /**
     *  vfs
     */
    protected FileObject currentFile = null;
    protected boolean validateOnly = false;

    /**
     *  gui components
     */
    FileBrowserPanel fileView;

    /**
     *  creates new file selection panel
     */
    public FileSelectionPanel()
    {
        buildLayout();

        // design-time panel
        if (Beans.isDesignTime())
        {
            return;
        }

        // set text fields
        title = Messages.getString(FileSelectionPanel.class, "TITLE");
        overview = Messages.getString(FileSelectionPanel.class, "OVERVIEW_TEXT");

        // set actions on file browser
        JTable table = fileView.getFileTable();
        table.addMouseListener(new TableDoubleClickListener(this, table));
        fileView.getSelectionField().getDocument().addDocumentListener(this);
        fileView.getSelectionField().addKeyListener(new EnterKeyListener(this));
        table.registerKeyboardAction(new EnterActionListener(this), "Enter", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_FOCUSED);
    }

    /**
     *  returns page title
     */
    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     *  returns page overview
     */
    @Override
    public String getOverviewText()
    {
        return overview;
    }

    /**
     *  returns page icon
     */
    @Override
    public ImageIcon getIcon()
    {
        if (icon != null)
            return icon;
        return (ImageIcon) IconCache.getInstance().request(networkIcon.toString());
    }

    /**
     *  returns this panel
     */
    @Override
    public Component getComponent()
    {
        return this;
    }

    /**
     *  sets related wizard
     */
    @Override
    public void setListener(Wizard value)
    {
        callback = value;
    }

    /**
     *  sets the state of page buttons depending on options selected
     */
    @Override
    public void refresh()
    {
        refreshState();
    }

    /**
     *  hides status display
     */
    @Override
    public void onReset()
    {
        EventHandler handler = fileView.getStatusDisplay();
        if (handler != null)
            handler.setMessage(null);
    }

    /**
     *  called when wizard had started
     */
    @Override
    public void onActivate()
    {
    }

    /**
     *  called when wizard had finished
     */
    @Override
    public void onDeactivate()
    {
    }

    /**
     *  returns parent panel (may be null)
     */
    @Override
    public WizardPage getParentPage()
    {
        return parentPanel;
    }

    /**
     *  returns parent panels (may be null)
     */
    @Override
    public WizardPage[] getParents()
    {
        return parentPanel != null ? new WizardPage[] { parentPanel } : null;
    }

    /**
     *  returns dictionary with selected files
     */
    @Override
    public Settings getSelection()
    {
        Settings result = new Settings();

        FileObject[] selection = fileView.getFilesFromText();
        if (selection == null)
            selection = new FileObject[0];
        String[] list = new String[selection.length];
        for (int i = 0; i < selection.length; i++)
        {
            list[i] = selection[i].toString();
        }
        result.put(SELECTION_KEY, list);
        return result;
    }

    /**
     *  sets page title
     */
    public void setTitle(String value)
    {
        title = value;
    }

    /**
     *  sets page overview
     */
    public void setOverview(String value)
    {
        overview = value;
    }

    /**
     *  sets the gap around and inside the page, in pixels
     */
    public void setSpacing(int value)
    {
        setBorder(new EmptyBorder(value, value, value, value));
        ((BorderLayout) getLayout()).setHgap(value);
        ((BorderLayout) getLayout()).setVgap(value);
        revalidate();
    }

    /**
     *  sets page icon
     */
    public void setIcon(ImageIcon value)
    {
        icon = value;
    }

    /**
     * sets parent page (nullable)
     */
    @Override
    public void setParent(WizardPage value)
    {
        parentPanel = value;
    }

    /**
     *  saves customization
     */
    @Override
    public void saveState(String name, Settings info)
    {
        fileView.saveState(name, info);
    }

    /**
     *  restores customization
     */
    @Override
    public void restoreState(String name, Settings info)
    {
        fileView.restoreState(name, info);
    }

    /**
     *  store event has started
     */
    @Override
    public void beforeAction(ConfigEvent e, String id)
    {
    }

    /**
     *  store event has finished
     */
    @Override
    public void afterAction(ConfigEvent e, String id)
    {
    }

    /**
     *  gets connections of file view
     */
    public FileExtensionFilter[] getItems()
    {
        return fileView.getConnections();
    }

    /**
     *  adds connection
     */
    public void addItem(FileExtensionFilter item)
    {
        fileView.addConnection(item);
    }

    /**
     *  passes provided item to file view and returns its result
     */
    public boolean containsItem(FileExtensionFilter item)
    {
        return fileView.removeConnection(item);
    }

    /**
     *  removes all items
     */
    public void clearItems()
    {
        fileView.resetConnections();
    }

    /**
     *  gets current connection
     */
    public FileExtensionFilter getCurrentItem()
    {
        return fileView.getConnection();
    }

    /**
     *  returns connection state of file view
     */
    public boolean hasSelection()
    {
        return fileView.containsConnection();
    }

    /**
     *  sets connection listing flag of file view
     */
    public void setRecursive(boolean value)
    {
        fileView.setConnectionListed(value);
    }

    /**
     *  selects connection
     */
    public void removeItem(FileExtensionFilter item)
    {
        fileView.setSelectedConnection(item);
    }

    /**
     *  gets selected connection
     */
    public FileExtensionFilter getSelectedItem()
    {
        return fileView.getSelectedConnection();
    }

    /**
     *  gets current folder
     */
    public FileObject getCurrentFile()
    {
        return fileView.getCurrentFolder();
    }

    /**
     *  sets current folder
     */
    public void setCurrentFile(FileObject value)
    {
        fileView.setCurrentFolder(value);
        if (String.valueOf(getCurrentFile()).equals(String.valueOf(value)))
            currentFile = value;
    }

    /**
     *  enables to select multiple files
     */
    public void setFiltering(boolean value)
    {
        fileView.setMultipleSelection(value);
    }

    /**
     *  returns true if panel allows to select multiple files
     */
    public boolean hasFiles()
    {
        return fileView.isMultipleSelection();
    }

    /**
     *  gets selected files or folders
     */
    public FileObject[] getFiles()
    {
        return fileView.getFilesFromText();
    }

    /**
     *  gets selected file
     */
    public FileObject getDefaultFile()
    {
        return fileView.getSelectedFile();
    }

    /**
     *  selects files or folders - will be selected if listed in pane
     */
    public void setFiles(FileObject[] value)
    {
        fileView.setSelectedFiles(value);

        // set current file
        if (value != null && value.length != 0)
        {
            FileObject currentFolder = getCurrentFile();
            FileObject parent = VfsUtils.getParent(value[0]);
            if (currentFolder != null && parent != null && currentFolder.equals(parent))
                currentFile = currentFolder;
        }
    }

    /**
     *  selects file or folder - will be selected if is listed in pane
     */
    public void removeFile(FileObject value)
    {
        fileView.setSelectedFile(value);

        // set current file
        FileObject currentFolder = getCurrentFile();
        FileObject parent = VfsUtils.getParent(value);
        if (currentFolder != null && parent != null && currentFolder.equals(parent))
            currentFile = currentFolder;
    }

    /**
     *  selects mode
     */
    public void setMode(int value)
    {
        fileView.setSelectionMode2(value);
    }

    /**
     *  returns selection mode
     */
    public int getMode()
    {
        return fileView.getSelectionMode2();
    }

    /**
     *  sets if will only validate files to select
     */
    public void setValidateOnly(boolean value)
    {
        validateOnly = value;
    }

    /**
     *  returns true if will only validate files to select
     */
    public boolean isValidateOnly()
    {
        return validateOnly;
    }

    /**
     *  returns underlying file view component
     */
    public FileBrowserPanel getFileViewComponent()
    {
        return fileView;
    }

    /**
     *  updates wizard buttons depending on selected files
     */
    protected void refreshState()
    {
        // run off the event dispatch thread
        if (SwingUtilities.isEventDispatchThread())
        {
            new Thread(new RefreshRunnable(this), "[commons] VFS Page").start();
            return;
        }

        // nothing is valid if no file is selected
        FileObject[] files = fileView.getFilesFromText();
        int mask = fileView.getSelectionMode2();
        boolean noFile = true;
        if (files.length > 0)
        {
            noFile = false;
        }

        // check selected files against mode
        if (validateOnly)
        {
            if (files.length > 0)
            {
                if (mask == 0)
                {
                    for (FileObject file : files)
                    {
                        if (VfsUtils.isFolder(file, false) && VfsUtils.exists2(file))
                        {
                            noFile = true;
                            break;
                        }
                    }
                }
                else if (mask == 1)
                {
                    for (FileObject file : files)
                    {
                        if (VfsUtils.isFile(file, false) && VfsUtils.exists2(file))
                        {
                            noFile = true;
                            break;
                        }
                    }
                }
            }
        }
        else if (files.length > 0)
        {
            if (mask == 0)
            {
                for (FileObject file : files)
                {
                    if (VfsUtils.isFolder(file, false) || !VfsUtils.exists2(file))
                    {
                        noFile = true;
                        break;
                    }
                }
            }
            else if (mask == 1)
            {
                for (FileObject file : files)
                {
                    if (VfsUtils.isFile(file, false) || !VfsUtils.exists2(file))
                    {
                        noFile = true;
                        break;
                    }
                }
            }
        }

        // set buttons states
        callback.setNextEnabled(!noFile && parentPanel != null);
        callback.setFinishEnabled(!noFile && parentPanel == null);
    }

    /**
     *  sets vector of connections of <code>VfsConnection</code> type
     */
    public void setItemsVector(Vector value)
    {
        fileView.setConnectionList(value);
    }

    /**
     *  returns vector of connections of <code>VfsConnection</code> type
     */
    public Vector getItemsVector()
    {
        return fileView.getConnectionList();
    }

    /**
     *  fills sites fields with filter
     */
    public void setFilter(VfsConnection value)
    {
        fileView.fillLoginFields(value);
    }

    /**
     *  gets selected site
     */
    public VfsConnection getFilter()
    {
        return fileView.getSelectedSite();
    }

    /**
     *  sets site of file view
     */
    public void setListener(CaptureSource value)
    {
        fileView.setSite(value);
    }

    /**
     *  sets status display
     */
    public void setProgressHandler(EventHandler value)
    {
        fileView.setStatusDisplay(value);
    }

    /**
     *  layouts components
     */
    private void buildLayout()
    {
        // create components
        JScrollPane viewPort = new JScrollPane();
        JPanel panel = new JPanel();
        fileView = new FileBrowserPanel();

        // set layout borders
        setBorder(new EmptyBorder(10, 10, 10, 10));
        setLayout(new BorderLayout(10, 10));

        // set viewport view
        viewPort.setViewportBorder(null);
        viewPort.setBorder(null);

        // set panel borders
        panel.setBorder(BorderFactory.createEmptyBorder());
        panel.setLayout(new BorderLayout());
        panel.add(fileView, BorderLayout.CENTER);
        viewPort.setViewportView(panel);

        // place components
        add(viewPort, BorderLayout.CENTER);
    }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
    }

    @Override
    public void insertUpdate(DocumentEvent event)
    {
        // refresh page state
        refreshState();
    }

    @Override
    public void removeUpdate(DocumentEvent event)
    {
        // refresh page state
        refreshState();
    }
}
