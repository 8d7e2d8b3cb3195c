/*
 * Runnable that, when run, sets the model given at construction on the view's urlDigestsTable.
 */
package com.lf.digester.ui;

import javax.swing.table.TableModel;

class PrimaryModelSetter implements Runnable
{

    @Override
    public void run()
    { view.urlDigestsTable.setModel( model ); }

    PrimaryModelSetter(final DigestTablesPanel ref,
                       final TableModel model)
    { this.view = ref; this.model = model; }

    final DigestTablesPanel view;
    final TableModel        model;

}
