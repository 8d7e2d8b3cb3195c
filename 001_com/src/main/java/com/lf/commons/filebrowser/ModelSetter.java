/*
 * Runnable that installs a table model on the panel's key table, so the constructor can make that
 * call on the event dispatch thread.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.TableModel;

class ModelSetter
    implements Runnable
{

    final TableModel model;

    final KeyPairPanel owner;

    ModelSetter(KeyPairPanel owner, TableModel model)
    {
        this.owner = owner;
        this.model = model;
    }

    /**
     * @see java.lang.Runnable#run()
     */

    @Override
    public void run()
    {
        owner.keyTable.setModel(model);
    }
}
