/*
 * Completion callback for a template opened from a care plan panel. It closes the template screen,
 * calls isReady on the activity screen and refreshes the panel.
 */
package app.clinical;

class PerformCompletionCallback implements Callback
{
   final CarePlanActivityScreen screen;
   final CarePlanPerformScreen owner;
   
   PerformCompletionCallback(CarePlanPerformScreen o, CarePlanActivityScreen u)
   {
      owner = o;
      screen = u;
   }

   public void onCompleted(Pair pair)
   {
      MobileScreen b = (MobileScreen)pair.getFirstValue();
      // The pair holds the template screen and a flag, and the screen is finished with the negated
      // flag.
      b.finishWithAction(!pair.getSecondBoolean());
      screen.isReady();

      owner.refreshVisibility();
   }

   @Override
   public void accept(Object o)
   {
      onCompleted((Pair)o);
   }
}
