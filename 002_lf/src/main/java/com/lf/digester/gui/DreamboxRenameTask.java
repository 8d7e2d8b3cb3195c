/*
 * Normalises the names of the files selected in the first report host's browser and renames each
 * one in place through Commons VFS. Each base name loses its extension and has spaces turned into
 * underscores. German umlauts and sharp s are spelled out, the name is upper-cased and stripped of
 * everything but A-Z, 0-9, underscore and hyphen, and the original extension is put back. A file
 * is moved only when the new name differs and no sibling already has it, and a status message is
 * shown for each rename.
 */
package com.lf.digester.gui;

import com.lf.commons.core.Environment;
import com.lf.commons.docking.Dockable;
import com.lf.commons.docking.vfs.ReportHost;
import com.lf.commons.docking.vfs.VfsBrowser;
import com.lf.commons.io.TextUtils;
import com.lf.commons.dialog.IconType;
import com.lf.digester.core.Messages;

import org.apache.commons.vfs2.FileObject;

class DreamboxRenameTask implements Runnable {

    final MainFrame window;

    final MenuActionTask parent;

    DreamboxRenameTask(MenuActionTask task, MainFrame frame) {
      parent = task;
      window = frame;
    }

    public void run() {
      final Dockable views[] = window.dockingArea.getHosts(ReportHost.class);
      if (views.length >= 1) {
        final ReportHost host = (ReportHost) views[0];
        final VfsBrowser vfsPanel = (VfsBrowser) host.getBrowser();
        FileObject[] files = vfsPanel.getSelectedObjects();
        try {
          for (FileObject element : files) {
            String name = element.getName().getBaseName();
            String extension = TextUtils.getExtension(name);
            // The extension comes back without its dot, hence the extra character cut off. For
            // example, Grüße Mix.ts gives Grüße_Mix here, which the steps below turn into
            // GRUESSE_MIX.ts with the extension left unchanged.
            String baseName = (extension == null ? name : name.substring(0, name.length() - extension.length() - 1)).replace(' ', '_');
            // replace umlaut by double characters
            baseName = baseName.replaceAll("[\u00E4]", "ae");
            baseName = baseName.replaceAll("[\u00F6]", "oe");
            baseName = baseName.replaceAll("[\u00FC]", "ue");
            baseName = baseName.replaceAll("[\u00DF]", "ss");
            baseName = baseName.replaceAll("[\u00C4]", "AE");
            baseName = baseName.replaceAll("[\u00D6]", "OE");
            baseName = baseName.replaceAll("[\u00DC]", "UE");
            // Upper-casing has to come before the filter below, which keeps only A-Z; any other
            // accented letter is dropped there rather than spelled out.
            baseName = baseName.toUpperCase();
            // remove unallowed characters
            baseName = baseName.replaceAll("[^A-Z0-9_-]", "");
            name = extension == null ? baseName : baseName + '.' + extension;
            if (!name.equals(element.getName().getBaseName())) {
              String targetPath = element.getParent().toString() + '/' + name;
              final FileObject target = Environment.getInstance().resolveFile(targetPath, vfsPanel.getFileSystemOptions());
              String message = Messages.format(MainWindowHandler.class, "DREAMBOX_RENAME", new String[] {
                  "%from%", "%to%" }, new String[] { element.getName().getBaseName(), name });
              // getChild returns null when no child of that name exists, so a file already holding
              // the target name is left alone. The try encloses the whole loop, so one failed move
              // stops the remaining files.
              if (element.getParent().getChild(name) == null) {
                window.statusBar.showMessage(message, IconType.INFO, 3000);
                element.moveTo(target);
              }
            }
          }
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        host.getBrowser();
      }
    }

  }
