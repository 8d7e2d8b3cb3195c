/*
 * Fills the panel's hex editor with a data item's bytes and shows the item's properties.
 * Properties items and text messages are first serialized into an in-memory buffer, and any other
 * item is read from its own input stream. The editor listener is detached while loading and
 * reattached in the finally block, even when loading fails. Registered operation listeners are
 * then told of state change 1.
 */
package com.lf.commons.ui.editor;

import com.lf.commons.core.Messages;
import com.lf.commons.file.AbstractDataItem;
import com.lf.commons.file.items.PropertiesItem;
import com.lf.commons.file.text.TextMessage;
import com.lf.commons.serial.Settings;
import com.lf.commons.i.messages.MessageLabel;

import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

class LoadDataTask implements Runnable {

    final AbstractDataItem file;
    final HexEditorPanel panel;

    LoadDataTask(HexEditorPanel _panel, AbstractDataItem _file) {
        panel = _panel;
        file = _file;
    }

    @Override
    public void run() {
        try {
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Detached so that change events fired while the data is opened are not reported to
            // the panel as edits.
            panel.hexEditor.removeHexEditorListener(panel.editorListener);
            panel.propertiesView.show(file, panel);
            
            InputStream in = null;
            if(file instanceof PropertiesItem) {
                Properties properties=((PropertiesItem)file).getProperties();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Properties.store with a null comment still writes a date comment line before the
                // entries, encoded as ISO 8859-1.
                properties.store(buffer, null);
                buffer.flush();
                buffer.close();
                in=new ByteArrayInputStream(buffer.toByteArray());
            }
            else if(file instanceof TextMessage) {
                Settings s=((TextMessage)file).getSettings();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                s.save(buffer);
                buffer.flush();
                buffer.close();
                in=new ByteArrayInputStream(buffer.toByteArray());
            }
            else {
                in=file.getInputStream();
            }
            panel.hexEditor.open(in);
            in.close();
            // Set only after open succeeds. On an exception it keeps its earlier value, and the
            // finally block shows the error message when it is false.
            panel.writable = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            panel.hexEditor.addHexEditorListener(panel.editorListener);
            if (!panel.writable) {
                panel.getStatusPanel().setMessageWithIconUrl(Messages.getString(HexEditorPanel.class, "ERROR_DATA"), MessageLabel.FLASH_ICON_URL);
            }
        }

        // This loop runs after the finally block, so listeners are notified whether or not the
        // load succeeded.
        for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
            OperationListener cid = (OperationListener) i.next();
            cid.onStateChanged(panel, 1);
        }

    }
}
