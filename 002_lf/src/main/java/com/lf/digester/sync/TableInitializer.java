/*
 * Sets up the source table once its model is ready: it installs the model, sets column widths and
 * renderers, adds a popup menu, and registers the panel as the listener for selection, popup and
 * every button. It then refreshes the button states and packs the columns when the adjust toggle
 * is already on.
 */
package com.lf.digester.sync;

import com.lf.commons.ui.ComponentCollector;
import com.lf.commons.table.renderer.RowHeaderRenderer;

import java.awt.Dimension;

import javax.swing.JPopupMenu;
import javax.swing.table.TableModel;

class TableInitializer implements Runnable {
	final SourcePanel panel;
	final TableModel model;

	TableInitializer(SourcePanel panel, TableModel model) {
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void run() {
		// The model goes in first because the column lookups below come from it; they assume at
		// least two columns.
		panel.table.setModel(model);
		panel.table.getColumnModel().getColumn(0).setPreferredWidth(25);
		panel.table.getColumnModel().getColumn(1).setPreferredWidth(160);
		RowHeaderRenderer headerRenderer = new RowHeaderRenderer();
		// Renderers are registered by column class: column 0 gets the row-header look, and every
		// other column shares one SourceCellRenderer.
		panel.table.setDefaultRenderer(panel.table.getColumnClass(0), headerRenderer);
		SourceCellRenderer r = new SourceCellRenderer(panel);
		for (int i = 1; i < panel.table.getColumnCount(); i++) {
			panel.table.setDefaultRenderer(panel.table.getColumnClass(i), r);
		}
		panel.table.setShowGrid(false);
		panel.table.setIntercellSpacing(new Dimension(0, 0));
		// Selection changes reach the panel, which is also the ActionListener that the buttons
		// below send their events to.
		panel.table.getSelectionModel().addListSelectionListener(panel);
		panel.table.getTableHeader().setReorderingAllowed(false);

		panel.popupMenu = new JPopupMenu();
		panel.popupMenu.addPopupMenuListener(panel);
		ComponentCollector.installPopupMenu(panel.table, panel.popupMenu);

		// the panel handles the actions of all buttons
		panel.toggleButtonAdjust_I18N.addActionListener(panel);
		panel.buttonAddFile_I18N.addActionListener(panel);
		panel.buttonAddURL_I18N.addActionListener(panel);
		panel.buttonDelete_I18N.addActionListener(panel);
		panel.buttonUp_I18N.addActionListener(panel);
		panel.buttonDown_I18N.addActionListener(panel);
		panel.buttonShowFile_I18N.addActionListener(panel);
		panel.buttonShowURL_I18N.addActionListener(panel);

		// update buttons
		panel.updateButtons();

		// adjust the column widths if requested
		if( panel.toggleButtonAdjust_I18N.isSelected() ) {
			// This applies the toggle's current state at startup, matching what ActionDispatcher
			// does when the toggle is clicked.
			ComponentCollector.packColumns(panel.table, 5);
			panel.table.invalidate();
			panel.table.repaint();
		}
	}
}
