package com.lf.commons.dialog;

import com.lf.commons.ui.filetree.FileEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

class FileListMouseListener extends MouseAdapter {
    final FileChooserDialog dialog;

    FileListMouseListener(FileChooserDialog filechooserdialog) {
        this.dialog = filechooserdialog;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        // on double click, emulate "open" command button press if only one object is selected and
        // either only files are allowed or files and folders (only one object)
        if(mouseevent.getClickCount() == 2 && dialog.fileListPanel.getTable().getSelectedRowCount() == 1) {
            // get selected object
            int selRow = dialog.fileListPanel.getTable().getSelectedRow();
            Object selObj = dialog.fileListPanel.getTable().getValueAt(selRow,0);
            File file = (File)((FileEntry)selObj).userObject;
            int mode = dialog.fileListPanel.getSelectionMode();
            if(file.isFile() && (mode == 0 || mode == 2)) {
                dialog.result = 1;
                dialog.setVisible(false);
            }
        }
    }
}
