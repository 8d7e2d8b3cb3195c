/*
 * Displays an image in a scrolling panel and saves it, encoded in a chosen image format, to a
 * local file or to a VFS location. open builds a background task from a start step, a load step
 * and an end step. startSave builds and starts a similar task for one of the numbered save modes.
 * The save dialogs set selectedFormat and formatName before calling openStream, because openStream
 * encodes the shared image with formatName; writing before that step would use the previous
 * format. updateButtons derives the toolbar's enabled states from input, editable, readOnly,
 * formatName and currentTask, and does nothing while a task is recorded.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.dialog.FileChooserDialog;
import com.lf.commons.dialog.VfsFileChooserDialog;
import com.lf.commons.dialog.options.ImageOptions;
import com.lf.commons.dock.ButtonSelection;
import com.lf.commons.dock.CaptureSource;
import com.lf.commons.docking.editor.FileEditor;
import com.lf.commons.vfs.session.VfsSessionManager;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.FileExtensionFilter;
import com.lf.commons.file.FileUtils;
import com.lf.commons.file.items.FileResource;
import com.lf.commons.file.items.LocalFileItem;
import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser.PropertyView;
import com.lf.commons.i.messages.MessageLabel;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.config.ConfigEvent;
import com.lf.commons.config.ConfigListener;
import com.lf.commons.serial.Settings;
import com.lf.commons.ui.BackgroundTask;
import com.lf.commons.ui.CommandItem;
import com.lf.commons.ui.ComponentUtils;
import com.lf.commons.ui.EditorView;
import com.lf.commons.ui.EventHandler;
import com.lf.commons.ui.ProgressIndicator;
import com.lf.commons.vfs.VfsConnection;
import com.lf.commons.vfs.VfsUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.vfs2.FileObject;

/**
 * The panel is its own view: getView returns this, and the toolbar, card panel and status area are
 * built by initComponents.
 */
public class ImageEditorPanel extends JPanel implements EditorView, Document2, ConfigListener
{
   /**
    * The item being shown or saved. getTitle, getPath and getIcon fall back to "" or null while it
    * is null; the other readers call it inside try blocks that swallow the failure.
    */
   protected AbstractDataItem input = null;
   /**
    * Set to false when open creates a load task and to true when open only records the item. It
    * gates the Save, Save As and network save buttons, and isReady reports it.
    */
   protected boolean editable = true;
   /**
    * The decoded image that openStream encodes for every save.
    */
   protected BufferedImage image = null;
   /**
    * Writer format name taken from selectedFormat's tag through ComponentUtils.getFormatName;
    * while it is null the Save button stays disabled.
    */
   protected String formatName = null;

   /**
    * Handler given through setHandler; getWindow prefers it over defaultWindow.
    */
   protected EventHandler customWindow = null;
   /**
    * Holds the event name only between beforeAction and afterAction; afterAction sets it back to
    * null.
    */
   protected String editorId = null;
   protected ConfigEvent editorListener = null;

   /**
    * Reported by isSaveable and cleared by reload.
    */
   protected boolean modified = false;
   protected boolean readOnly = false;
   /**
    * Returned by getActionNames; onAction and setActions compare against these exact strings, so a
    * rename must change all three places.
    */
   protected String[] saveNames = new String[]{"Save", "Save As", "Save As Network File"};
   protected CommandItem[] menuItems = null;
   
   /**
    * Every image filter from ComponentUtils, copied into an array by the constructor and returned
    * by getChoices.
    */
   protected FileExtensionFilter[] formats = null;
   /**
    * Set by loadFormat from the input's path, or by a save dialog from the filter the user picked.
    */
   protected FileExtensionFilter selectedFormat = null;
   /**
    * Raw Vector of OperationListener; it stays null at design time because the constructor returns
    * before creating it.
    */
   protected Vector listeners;
   /**
    * The last load or save task created; while it is non-null, updateButtons leaves the buttons as
    * they are.
    */
   protected BackgroundTask currentTask = null;

   
   /**
    * Empties the listener list when the panel is collected; the null check covers the design-time
    * case.
    */
   protected void finalize() throws Throwable
   {
      super.finalize();
      
      if (listeners != null) listeners.removeAllElements();
   }
   
   public ImageEditorPanel()
   {
      // Components are created before the design-time check, so a GUI builder still sees the full
      // layout.
      initComponents();
      if (Beans.isDesignTime()) return;
      
      Messages.localize(this, ImageEditorPanel.class);

      listeners = new Vector(0);
      
      // One listener instance handles all five toolbar buttons.
      ToolbarActionListener toolbarListener = new ToolbarActionListener(this);
      buttonSave_I18N.addActionListener(toolbarListener);
      buttonSaveAs_I18N.addActionListener(toolbarListener);
      buttonSaveAsURL_I18N.addActionListener(toolbarListener);
      buttonPrint_I18N.addActionListener(toolbarListener);
      buttonProperties_I18N.addActionListener(toolbarListener);

      // Sets a scroll step of 10 pixels for each arrow click, in place of the small default.
      contentScroll.getVerticalScrollBar().setUnitIncrement(10);
      contentScroll.getHorizontalScrollBar().setUnitIncrement(10);
      
      Vector all = ComponentUtils.getImageFilters();
      formats = new FileExtensionFilter[all.size()];
      ArrayUtils.toArray(all, formats);
      
      // Starts on the "content" card, which holds the image, instead of the properties card.
      CardLayout cardLayout = (CardLayout)cardPanel.getLayout();
      cardLayout.show(cardPanel, "content");
      
      // The progress component is detached from its parent and the status line is hidden, so the
      // default window shows neither.
      ProgressIndicator progressBar = defaultWindow.getProgressIndicator();
      progressBar.setMaximum(100);
      Component progressComp = progressBar.getComponent();
      progressComp.getParent().remove(progressComp);
      defaultWindow.setStatusVisible(false);
   }
   
   /**
    * With executeNow false, only the item is recorded and null is returned, and nothing is loaded.
    * Otherwise a load task is built and returned without start being called here, which differs
    * from startSave.
    */
   public BackgroundTask open(AbstractDataItem object, boolean executeNow)
   {
      input = object;
      if (!executeNow)
      {
         editable = true;
         return null;
      }
      else
      {
         editable = false;
      }

      // Taken from getWindow, so a handler passed to setHandler beforehand supplies the indicator.
      ProgressIndicator progressBar = getWindow().getProgressIndicator();
      
      currentTask = BackgroundTask.create(
         1,
         new LoadingStartTask(this, progressBar, object),
         0,
         new ImageLoadTask(this, object),
         new LoadingEndTask(this, progressBar)
      );
      return currentTask;
   }
   
   /**
    * Resolves selectedFormat by matching the input's path against formats, then derives formatName
    * from its tag. formatName is cleared first, so a path with no matching filter leaves Save
    * disabled. Failures, including a null input, are printed and swallowed.
    */
   public void loadFormat()
   {
      try
      {
         String value = input.getPath();
         selectedFormat = (value != null) ? FileUtils.findFilter(formats, value) : null;
         formatName = null;
         if (selectedFormat != null) formatName = ComponentUtils.getFormatName(selectedFormat.getTag()); 
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }
   
   public boolean isReady()
   {
      return editable;
   }
   
   public AbstractDataItem getSource()
   {
      return input;
   }

   /**
    * Encodes the whole image into an in-memory byte array in formatName's format. On any failure
    * it returns null, and that null is passed on to FileUtils.saveStream or VfsUtils.copyFrom.
    */
   public InputStream openStream()
   {
      try
      {
         byte[] value = ComponentUtils.encodeImage(image, formatName);
         return new ByteArrayInputStream(value);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return null;
   }
   
   public Component getView()
   {
      return this;
   }

   /**
    * A null handler is rejected before anything changes. Removing southPanel, which holds
    * defaultWindow, leaves the external handler as the only status area.
    */
   public void setHandler(EventHandler handler)
   {
      if (handler == null) throw new NullPointerException();
      
      super.remove(southPanel);
      customWindow = handler;
   }
   
   protected EventHandler getWindow()
   {
      return (customWindow != null) ? customWindow : defaultWindow; 
   }
   
   public void restoreState(String eventName, Settings settings)
   {
   }
   
   public void saveState(String eventName, Settings settings)
   {
   }

   public void beforeAction(ConfigEvent listener, String eventName)
   {
      editorId = eventName;
      editorListener = listener;
   }
   
   public void afterAction(ConfigEvent listener, String eventName)
   {
      editorId = null;
      editorListener = null;
   }   
   
   /**
    * A save is offered only after something has set modified; reload clears it.
    */
   public boolean isSaveable()
   {
      return modified;
   }
   
   /**
    * Clears only the modified flag and refreshes the buttons; the image is not read again.
    */
   public void reload()
   {
      modified = false;
      updateButtons();
   }
   
   public boolean isReadOnly()
   {
      return readOnly;
   }
   
   public void setReadOnly(boolean value)
   {
      readOnly = value;
      updateButtons();
   }
   
   public String getTitle()
   {
      return (input != null) ? input.getName() : "";
   }
   
   public String getPath()
   {
      return (input != null) ? input.getPath() : "";
   }
   
   public Icon getIcon()
   {
      return (input != null) ? input.getIcon() : null;
   }
   
   public void setChoices(FileExtensionFilter[] options, FileExtensionFilter selected)
   {
   }

   public FileExtensionFilter[] getChoices()
   {
      return formats;
   }
   
   public FileExtensionFilter getSelectedChoice()
   {
      return selectedFormat;
   }

   public String[] getActionNames()
   {
      return saveNames;
   }
   
   /**
    * A null array only clears the stored items. Otherwise the buttons are refreshed first, so
    * their enabled states are current, and then copied to the menu items of the same names. Print
    * and Properties have no matching item.
    */
   public void setActions(CommandItem[] items)
   {
      menuItems = items;
      if (menuItems == null) return;

      updateButtons();
      CommandItem item;
      
      item = CommandItem.find(items, "Save");
      if (item != null) item.setEnabled(buttonSave_I18N.isEnabled());

      item = CommandItem.find(items, "Save As");
      if (item != null) item.setEnabled(buttonSaveAs_I18N.isEnabled());

      item = CommandItem.find(items, "Save As Network File");
      if (item != null) item.setEnabled(buttonSaveAsURL_I18N.isEnabled());
   }

   /**
    * Maps the action names to save modes: Save is 1, Save As is 3 and the network save is 4.
    * getResult uses mode 2.
    */
   public void onAction(CommandItem item)
   {
      if (item.getName().equals("Save"))
      {
         startSave(1);
      }
      else if (item.getName().equals("Save As"))
      {
         startSave(3);
      }
      else if (item.getName().equals("Save As Network File"))
      {
         startSave(4);
      }
   }

   public void clearActions()
   {
      menuItems = null;
   }
   
   /**
    * Unlike open, the task is started at once. Storing it in currentTask first makes updateButtons
    * a no-op while the save runs.
    */
   protected BackgroundTask startSave(int mode)
   {
      ProgressIndicator progressBar = getWindow().getProgressIndicator();

      BackgroundTask saveTask = BackgroundTask.create(
         1,
         new SavingStartTask(this, progressBar, mode),
         0,
         new ExecuteTask(this, mode),
         new SavingEndTask(this, progressBar)
      );
      currentTask = saveTask;
      saveTask.start();
      return saveTask;
   }
   
   /**
    * Example: a local file that exists but cannot be written gives writeFile false, so Save is
    * disabled while Save As still follows editable.
    */
   protected void updateButtons()
   {
      // Returns without changes while a load or save task is recorded.
      if (currentTask != null) return;
      
      boolean writeFile = false;
      // VFS resources are checked through VfsUtils; every other item's path is treated as a local
      // file path. Any exception, such as a null input, leaves writeFile false.
      if (input instanceof FileResource)
      {
         try
         {
            FileObject file = ((FileResource)input).getFileObject();
            writeFile = 
               VfsUtils.exists(file, false) &&
               VfsUtils.isFile(file, false) &&
               VfsUtils.isWriteable(file, false);
         }
         catch (Exception ex)
         {
         }
      }
      else 
      {
         try
         {
            File file = new File(input.getPath());
            writeFile = (
               file.exists() &&
               file.isFile() &&
               file.canWrite()
            );
         }
         catch (Exception ex)
         {
         }
      }
      // Save needs all of these: editable, not read-only, an existing writable regular file, and a
      // known formatName.
      buttonSave_I18N.setEnabled(editable && !readOnly && writeFile && formatName != null);
      buttonSaveAs_I18N.setEnabled(editable);
      
      boolean authenticated = false;
      // The network save is enabled only when the enclosing capture source offers a
      // VfsSessionManager service.
      CaptureSource capture = ButtonSelection.findSource(this);
      if (capture != null)
      {
         VfsSessionManager manager = (VfsSessionManager)capture.getService(VfsSessionManager.class);
         authenticated = (manager != null);
      }
      buttonSaveAsURL_I18N.setEnabled(editable && authenticated);
      
      // The properties toggle stays enabled in every state.
      buttonProperties_I18N.setEnabled(true);
   }
   
   /**
    * ImageFocusTask is queued on the event dispatch thread instead of running inside close.
    */
   public void close()
   {
      SwingUtilities.invokeLater(new ImageFocusTask(this));
   }
   
   /**
    * Starts a save in mode 2 and returns the running task.
    */
   public BackgroundTask getResult()
   {
      return startSave(2);
   }
   
   /**
    * The item's content type must be non-null and contained in ImageOptions.CONTENT_TYPE.
    */
   public boolean accepts(AbstractDataItem item)
   {
      String contentType = item.getContentType();
      return contentType != null && ArrayUtils.contains(contentType, ImageOptions.CONTENT_TYPE);
   }

   /**
    * Runs the local save dialog. If the write succeeds and the item is not already a
    * LocalFileItem, the panel is re-pointed at a LocalFileItem for the new file without loading
    * it. A chosen file whose write failed leads to the retry loop when repeat is set.
    */
   public boolean saveToLocal(AbstractDataItem item, boolean repeat, EventHandler handler,
                              FileExtensionFilter[] filters, boolean showAll, FileExtensionFilter defaultFilter)
   {
      Vector result = new Vector(0);
      boolean setSelection = false;
      try
      {
         setSelection = saveToLocalDialog(item, handler, handler, filters, showAll, defaultFilter, result);
         if (setSelection && !result.isEmpty())
         {
            if (!(item instanceof LocalFileItem))
            {
               AbstractDataItem localItem = new LocalFileItem(item.getContentType(), (File)result.elementAt(0), item.getAction());
               open(localItem, false);
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

      // result is non-empty only when a file was chosen, because the dialog adds the file before
      // writing. So this branch runs only when a file was picked and its write failed.
      if (!setSelection && !result.isEmpty() && repeat)
      {
         // Each pass encodes the image again through openStream and writes it. On success the
         // panel is re-pointed and the loop ends; on failure the user is asked whether to try
         // again.
         while (true)
         {
            try
            {
               File outputFile = (File)result.elementAt(0);
               if (FileUtils.saveStream(outputFile.toString(), openStream()))
               {
                  if (!(item instanceof LocalFileItem))
                  {
                     AbstractDataItem localItem = new LocalFileItem(item.getContentType(), (File)result.elementAt(0), item.getAction());
                     open(localItem, false);
                  }
                  break;
               }
               else
               {
                  ChoiceDialog dialog = ChoiceDialog.create(handler);
                  dialog.setHelpId(Messages.getString("COMMONS_HELP_ID_CHOICE_DIALOG_EDITOR_CAN_EXIT"));
                  dialog.setMessage(StringUtils.replace(Messages.getString(FileEditor.class, "CAN_EXIT_ERROR"),
                                                        "(%resource%)", FileUtils.toDisplayPath(outputFile.getAbsolutePath())));
                  dialog.setEscapeKey(KeyEvent.VK_ESCAPE);

                  ComponentUtils.prepareDialog((JDialog)dialog);
                  dialog.addButton(9);
                  dialog.addButton(2);
                  dialog.setDefaultButton(0);
   
                  String helpId = "Commons_EditorWindowCanExit";
                  Messages.register(helpId, dialog);
                  int answer = dialog.getResult();
                  Messages.unregister(helpId);
                  
                  // 1 and -1 end the retry loop, any other answer tries the write again
                  if (answer != 0 && (answer == 1 || answer == -1))
                  {
                     return false;
                  }
                  // Any other answer repeats the write to the same file.
                  continue;
               }
            }
            catch (Exception ex)
            {
               // An exception is printed and falls through to the break, ending the loop without
               // asking the user.
               ex.printStackTrace();
            }
            break;
         }
      }
      result.removeAllElements();
      // Returns the outcome of the write made by the dialog.
      return setSelection;
   }
   
   /**
    * Shows a save chooser that suggests the input's name. The visitor collects the chooser
    * component, so the filter the user picked can be read afterwards. Returns false when the user
    * cancels, no component is collected, or an overwrite is refused.
    */
   public boolean saveToLocalDialog(AbstractDataItem item, EventHandler handler, Component parent,
                                    FileExtensionFilter[] filters, boolean showAll, FileExtensionFilter defaultFilter, Vector result)
   {
      boolean setSelection = false;
      try
      {
         ConfigEvent config = Messages.getConfigEvent();
         Vector components = new Vector(1);
         ImageComponentCollector visitor = new ImageComponentCollector(this, components);
         
         File[] files = FileChooserDialog.chooseFiles(
            parent,
            Messages.getString(DialogUtils.class, "DATA_TITLE"),
            Messages.getString("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DATA"),
            filters, showAll, defaultFilter, 0,
            false, null, config, "Commons_DefaultEditorSaveAs", FileChooserDialog.SAVE_MODE,
            input.getName(), null, null, visitor
         );
         // Only the first chosen file is used.
         if (files == null || components.isEmpty()) return false;
         File file = files[0];

         String helpId = Messages.getString("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
         if (file.exists() && !ChoiceDialog.confirmOverwrite(parent, file, helpId)) return false;

         // formatName must be set from the picked filter before openStream runs below. If the
         // collected component is neither chooser type, selectedFormat keeps its earlier value.
         formatName = null;
         if (components.elementAt(0) instanceof FileChooserDialog)
         {
            selectedFormat = ((FileChooserDialog)components.elementAt(0)).getFilter();
         }
         else if (components.elementAt(0) instanceof JFileChooser)
         {
            selectedFormat = (FileExtensionFilter)((JFileChooser)components.elementAt(0)).getFileFilter();
         }
         formatName = ComponentUtils.getFormatName(selectedFormat.getTag());

         // The file is recorded before the write, so saveToLocal can retry it if the write fails.
         result.addElement(file);
         setSelection = FileUtils.saveStream(file.toString(), openStream());
         if (setSelection)
         {
            // A LocalFileItem is pointed at the new file. Its name, path, size, date and content
            // type are refreshed only if the file exists after the write.
            if (item instanceof LocalFileItem)
            {
               ((LocalFileItem)item).setFile(file);
            }
            if (FileUtils.isExistingFile(file))
            {
               item.setName(file.getName());
               item.setPath(file.getAbsolutePath());
               item.setSize(file.length());
               item.setDate(new Date(file.lastModified()));
               item.setContentType(ComponentUtils.getContentType(selectedFormat.getTag()));
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      // A success message is shown only when a handler was given and the write succeeded.
      if (handler != null && setSelection)
      {
         handler.showMessage(
            Messages.getString(EditorSupport.class, "STORE_SUCCESS"),
            MessageLabel.INFO_ICON_URL, 3000
         );
      }
      return setSelection;
   }
   
   /**
    * Network version of saveToLocal, writing through VfsUtils.copyFrom. A successful save
    * re-points the panel at a FileResource bound to the given connection, unless the item already
    * is one.
    */
   public boolean saveToVfs(AbstractDataItem item, boolean repeat, EventHandler handler,
                            FileExtensionFilter[] filters, boolean showAll, FileExtensionFilter defaultFilter,
                            Vector sessions, VfsConnection connection, CaptureSource capture, boolean register)
   {
      Vector result = new Vector(0);
      boolean answer = false;
      try
      {
         answer = saveToVfsDialog(item, handler, handler, filters, showAll, defaultFilter,
                                  result, sessions, connection, capture, register);
         if (answer && !result.isEmpty())
         {
            if (!(item instanceof FileResource))
            {
               AbstractDataItem resource = new FileResource(item.getContentType(),
                                                            (FileObject)result.elementAt(0),
                                                            connection, item.getAction());
               open(resource, false);
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

      // Retry only when a target was chosen but its first write failed, and repeat is set.
      if (!answer && !result.isEmpty() && repeat)
      {
         while (true)
         {
            try
            {
               FileObject outputFile = (FileObject)result.elementAt(0);
               if (VfsUtils.copyFrom(outputFile, openStream()))
               {
                  if (!(item instanceof FileResource))
                  {
                     AbstractDataItem resource = new FileResource(item.getContentType(),
                                                                  (FileObject)result.elementAt(0),
                                                                  connection, item.getAction());
                     open(resource, false);
                  }
                  break;
               }
               else
               {
                  ChoiceDialog dialog = ChoiceDialog.create(handler);
                  dialog.setHelpId(Messages.getString("COMMONS_HELP_ID_CHOICE_DIALOG_EDITOR_CAN_EXIT"));
                  dialog.setMessage(StringUtils.replace(Messages.getString(FileEditor.class, "CAN_EXIT_ERROR"),
                                                        "(%resource%)", VfsUtils.getUriWithoutCredentials(outputFile, connection)));
                  dialog.setEscapeKey(KeyEvent.VK_ESCAPE);

                  ComponentUtils.prepareDialog((JDialog)dialog);
                  dialog.addButton(9);
                  dialog.addButton(2);
                  dialog.setDefaultButton(0);
   
                  String helpId = "Commons_EditorWindowCanExit";
                  Messages.register(helpId, dialog);
                  int ok = dialog.getResult();
                  Messages.unregister(helpId);

                  // 1 and -1 end the retry loop, any other answer tries the write again
                  if (ok != 0 && (ok == 1 || ok == -1))
                  {
                     return false;
                  }
                  // Any other answer repeats the copy to the same target.
                  continue;
               }
            }
            catch (Exception ex)
            {
               // An exception ends the loop through the break below, without a prompt.
               ex.printStackTrace();
            }
            break;
         }
      }
      result.removeAllElements();
      return answer;
   }

   /**
    * Network version of saveToLocalDialog. It collects the chooser with ComponentCollector and
    * passes the sessions, connection, capture source and register flag on to the VFS chooser.
    */
   public boolean saveToVfsDialog(AbstractDataItem item, EventHandler handler, Component parent,
                                  FileExtensionFilter[] filters, boolean showAll, FileExtensionFilter defaultFilter,
                                  Vector result, Vector sessions, VfsConnection connection, CaptureSource capture, boolean register)
   {
      boolean answer = false;
      try
      {
         ConfigEvent config = Messages.getConfigEvent();
         Vector components = new Vector(1);
         ComponentCollector visitor = new ComponentCollector(this, components);
         
         FileObject[] files = VfsFileChooserDialog.showDialog(
            parent,
            Messages.getString(DialogUtils.class, "DATA_TITLE_URL"),
            Messages.getString("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DATA"),
            filters, showAll, defaultFilter, 0,
            false, null, config, "Commons_DefaultEditorSaveAs", FileChooserDialog.SAVE_MODE,
            input.getName(), null, visitor, sessions, connection, capture, register
         );
         if (files == null || components.isEmpty()) return false;
         FileObject file = files[0];

         String helpId = Messages.getString("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
         // The overwrite prompt appears only when the target already exists.
         if (VfsUtils.exists(file, false) && !ChoiceDialog.confirmOverwrite(parent, file, connection, helpId)) return false;

         formatName = null;
         if (components.elementAt(0) instanceof FileChooserDialog)
         {
            selectedFormat = ((FileChooserDialog)components.elementAt(0)).getFilter();
         }
         else if (components.elementAt(0) instanceof JFileChooser)
         {
            selectedFormat = (FileExtensionFilter)((JFileChooser)components.elementAt(0)).getFileFilter();
         }
         // Must run before openStream encodes the image for the copy below.
         formatName = ComponentUtils.getFormatName(selectedFormat.getTag());

         // Recorded before the copy so saveToVfs can retry the same target.
         result.addElement(file);
         answer = VfsUtils.copyFrom(file, openStream());
         if (answer)
         {
            if (item instanceof FileResource)
            {
               ((FileResource)item).setFileObject(file);
            }
            if (VfsUtils.isExistingFile(file))
            {
               // The name comes from getBaseName2 with the connection, while the path is set to
               // the file's base name. Size and date fall back to 0 when unavailable.
               item.setName(VfsUtils.getBaseName2(file, connection));
               item.setPath(file.getName().getBaseName());
               item.setSize(VfsUtils.getSizeOr(file, 0L));
               item.setDate(new Date(VfsUtils.getLastModifiedOr(file, 0L)));
               item.setContentType(ComponentUtils.getContentType(selectedFormat.getTag()));
            }
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      if (handler != null && answer)
      {
         handler.showMessage(
            Messages.getString(EditorSupport.class, "STORE_SUCCESS"),
            MessageLabel.INFO_ICON_URL, 3000
         );
      }
      return answer;   
   }

   /**
    * Fails with an exception at design time, because listeners is created only at run time.
    */
   public void addListener(OperationListener listener)
   {
      listeners.addElement(listener);
   }

   public void removeListener(OperationListener listener)
   {
      listeners.removeElement(listener);
   }
   
   /**
    * The key is looked up with the runtime class, so a subclass resolves its own DISPLAY_NAME.
    */
   public String getDescription()
   {
      return Messages.getString(getClass(), "DISPLAY_NAME");
   }

   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
   private void initComponents()
   {
      // Builds the layout: the toolbar in the north, a card panel in the center with "properties"
      // and "content" cards, and the status panel holding defaultWindow in the south.
      toolbarPanel = new JPanel();
      toolBar = new JToolBar();
      buttonSave_I18N = new JButton();
      buttonSaveAs_I18N = new JButton();
      buttonSaveAsURL_I18N = new JButton();
      buttonPrint_I18N = new JButton();
      buttonProperties_I18N = new JToggleButton();
      cardPanel = new JPanel();
      propertiesScroll = new JScrollPane();
      propertiesView = new PropertyView();
      contentScroll = new JScrollPane();
      imagePanel = new JPanel();
      labelImage_I18N = new JLabel();
      southPanel = new JPanel();
      defaultWindow = new EventHandler();

      setLayout(new BorderLayout());

      toolbarPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      // In TableLayout, -2.0 is a preferred-size column and -1.0 fills the rest, so the toolbar
      // keeps its natural width.
      toolbarPanel.setLayout(new TableLayout(new double[][]{{-2.0, -1.0}, {
                                                     -2.0}}));

      ((TableLayout)toolbarPanel.getLayout()).setHGap(5);
      ((TableLayout)toolbarPanel.getLayout()).setVGap(5);

      toolBar.setFloatable(false);

      // Icons are loaded from classpath resources relative to the class.
      buttonSave_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_16.png")));
      buttonSave_I18N.setToolTipText("Save...");

      toolBar.add(buttonSave_I18N);

      buttonSaveAs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_into_16.png")));
      buttonSaveAs_I18N.setToolTipText("Save as...");

      toolBar.add(buttonSaveAs_I18N);

      buttonSaveAsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_into_16.png")));
      buttonSaveAsURL_I18N.setToolTipText("Save as network file...");

      toolBar.add(buttonSaveAsURL_I18N);

      toolBar.addSeparator();

      buttonPrint_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/printer_16.png")));
      buttonPrint_I18N.setToolTipText("Print...");

      toolBar.add(buttonPrint_I18N);

      buttonProperties_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/about_16.png")));
      buttonProperties_I18N.setToolTipText("Show image properties");

      toolBar.add(buttonProperties_I18N);

      toolbarPanel.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      add(toolbarPanel, BorderLayout.NORTH);

      cardPanel.setLayout(new CardLayout());

      propertiesView.setBorder(new EmptyBorder(10, 10, 10, 10));

      propertiesScroll.setViewportView(propertiesView);

      // The card names are the keys used with CardLayout.show; the constructor shows "content".
      cardPanel.add(propertiesScroll, "properties");

      imagePanel.setLayout(new BorderLayout());

      labelImage_I18N.setVerticalAlignment(SwingConstants.TOP);

      imagePanel.add(labelImage_I18N, BorderLayout.CENTER);

      contentScroll.setViewportView(imagePanel);

      cardPanel.add(contentScroll, "content");

      add(cardPanel, BorderLayout.CENTER);

      southPanel.setBorder(new EmptyBorder(2, 5, 0, 5));
      southPanel.setLayout(new TableLayout(new double[][]{{-1.0}, {-1.0}}));

      // Status and progress are hidden here. The constructor also detaches the progress component.
      defaultWindow.setStatusVisible(false);
      defaultWindow.setProgressVisible(false);
      defaultWindow.setLimit(100);
      defaultWindow.setBorder(null);

      southPanel.add(defaultWindow, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      add(southPanel, BorderLayout.SOUTH);

   }//GEN-END:initComponents

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JPanel toolbarPanel;
   private JToolBar toolBar;
   /**
    * Package-private, so classes of this package such as the toolbar listener can reach the
    * buttons.
    */
   JButton buttonSave_I18N;
   JButton buttonSaveAs_I18N;
   JButton buttonSaveAsURL_I18N;
   JButton buttonPrint_I18N;
   JToggleButton buttonProperties_I18N;
   JPanel cardPanel;
   protected JScrollPane propertiesScroll;
   PropertyView propertiesView;
   private JScrollPane contentScroll;
   private JPanel imagePanel;
   JLabel labelImage_I18N;
   /**
    * Removed from the panel by setHandler when an external handler replaces defaultWindow.
    */
   protected JPanel southPanel;
   protected EventHandler defaultWindow;
   // End of variables declaration//GEN-END:variables
   
}
