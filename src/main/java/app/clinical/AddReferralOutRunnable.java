/*
 * Closes the referral-out screen when PatientCache calls back after saveReferral hands over the
 * patient.
 */
package app.clinical;

class AddReferralOutRunnable implements Runnable
{
   final AddReferralOutScreen screen;
   
   AddReferralOutRunnable(AddReferralOutScreen u)
   {
      screen = u;
   }

   /**
    * The callback in {@link AddReferralOutScreen#saveReferral()}.
    */
   @Override
   public void run()
   {
      screen.finish();
   }
}
