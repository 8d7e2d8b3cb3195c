/*
 * Runnable that, when run, sets the model given at construction on the view's filesTable.
 */
package com.lf.digester.ui;

import javax.swing.table.TableModel;

class SecondaryModelSetter implements Runnable
{

    @Override
    public void run()
    { view.filesTable.setModel( model ); }

    SecondaryModelSetter(final DigestTablesPanel ref,
                         final TableModel model)
    { this.view = ref; this.model = model; }

    final DigestTablesPanel view;
    final TableModel        model;

}
