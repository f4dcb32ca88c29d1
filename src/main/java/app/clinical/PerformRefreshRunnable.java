package app.clinical;

/**
 * Runs when a questionnaire is completed. It marks the panel's questionnaire completed, notifies the
 * activity screen and refreshes the panel.
 */
class PerformRefreshRunnable implements Runnable {
   final CarePlanActivityScreen screen;
   final CarePlanPerformScreen owner;
   
   PerformRefreshRunnable(CarePlanPerformScreen o, CarePlanActivityScreen u)
   {
      owner = o;
      screen = u;
   }

   @Override
   public void run()
   {
      owner.setHasCompletedTemplate(true);
      screen.isReady();
      owner.refreshVisibility();
   }
}
