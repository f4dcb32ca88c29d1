/*
 * A Runnable that, when run, shows the main window's wait dialog for the target list screen's
 * search field, with the owner screen.
 */
package app.clinical;

class ScreenInitTask implements Runnable
{
   final TemplateListScreen listOwner;
   final TemplateListScreen listTarget;

   ScreenInitTask(TemplateListScreen listTarget, TemplateListScreen listOwner)
   {
      this.listTarget=listTarget;
      this.listOwner=listOwner;
   }

   @Override
   public void run()
   {
      MainWindow.showWaitDialog(listTarget.searchField,listOwner);
   }
}
