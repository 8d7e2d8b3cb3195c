package com.lf.commons.vfs.session;

/**
 * Selects the stored tab.
 */
class SelectionApplier implements Runnable
{
   final String selectedName;
   final ConfigLoader loader;

   /**
    * Creates a new selection applier.
    * @param configLoader Loader holding the session manager.
    * @param lastSelection Name of the tab to select.
    */
   SelectionApplier(ConfigLoader configLoader, String lastSelection)
   {
      super();
      loader = configLoader;
      selectedName = lastSelection;
   }

   @Override
   public void run()
   {
      loader.owner.selectConnectionNamed(selectedName);
   }
}
