/*
 * Runnable that installs the given model into the owner's table when run. The model swap can then
 * be scheduled as a separate task, with owner and model fixed at construction.
 */
package com.lf.commons.session;

import javax.swing.table.TableModel;

/*
* <code>ModelUpdateTask</code>
* Is a Runnable task needed with ActionTablePanel.
*/

class ModelUpdateTask implements Runnable {
    final ActionTablePanel owner;
    final TableModel model;

    ModelUpdateTask( ActionTablePanel owner, TableModel model ) {
      this.owner = owner;
      this.model = model;
    }

    @Override
    public void run () {
      owner.table.setModel( model );
    }
}
