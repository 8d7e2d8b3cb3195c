/*
 * Turns a double-click on a single selected row of the owner's file table into pressing the
 * wizard's Finish or Next button, but only when the row is a plain file and the selection mode is
 * 0 or 2.
 */
package com.lf.commons.choice;

import com.lf.commons.pgp2.Wizard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.ui.filetree.FileEntry;
import com.lf.commons.vfs.VfsUtils;

/**
 * listens to double clicks on table
 */
class TableDoubleClickListener
    extends MouseAdapter
{
    final JTable table;
    final FileSelectionPanel owner;

    TableDoubleClickListener(FileSelectionPanel owner, JTable table)
    {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // Single clicks and multi-row selections are ignored, so exactly one row is read below.
        if (event.getClickCount() == 2 && table.getSelectedRowCount() == 1)
        {
            int row = table.getSelectedRow();
            // Column 0 holds a FileEntry whose userObject is cast to the VFS file for that row.
            FileObject file = (FileObject) ((FileEntry) table.getValueAt(row, 0)).userObject;
            int type = owner.fileView.getSelectionMode2();
            if (VfsUtils.isFile(file, false) && (type == 0 || type == 2))
            {
                if (owner.callback.isButtonEnabled(Wizard.BUTTON_FINISH))
                    owner.callback.pressButton(Wizard.BUTTON_FINISH);
                else if (owner.callback.isButtonEnabled(Wizard.BUTTON_NEXT))
                    owner.callback.pressButton(Wizard.BUTTON_NEXT);
            }
        }
    }
}
