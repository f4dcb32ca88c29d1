/*
 * Closes the add-recall screen when PatientCache calls back after saveRecall hands over the
 * patient.
 */
package app.clinical;

class AddRecallRunnable implements Runnable
{
   final AddRecallScreen screen;
   
   AddRecallRunnable(AddRecallScreen s)
   {
      screen = s;
   }

   /**
    * The callback in {@link AddRecallScreen#saveRecall()}.
    */
   @Override
   public void run()
   {
      screen.finish();
   }
}
