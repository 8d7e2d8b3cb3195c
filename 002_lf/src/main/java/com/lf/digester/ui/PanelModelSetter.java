/*
 * Runnable that, when run, installs the model given at construction on the panel's table.
 */
package com.lf.digester.ui;

import javax.swing.table.TableModel;

class PanelModelSetter implements Runnable
{

    @Override
    public void run()
    { panel.table.setModel( model ); }

    PanelModelSetter(final DigestTablePanel ref,
                     final TableModel model)
    { this.panel = ref; this.model = model; }

    final DigestTablePanel panel;
    final TableModel       model;

}
