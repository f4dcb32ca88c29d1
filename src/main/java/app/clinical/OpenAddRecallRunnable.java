/*
 * After the referral screen finishes, pushes a new, empty AddRecallScreen through ScreenNavigator.
 */
package app.clinical;

class OpenAddRecallRunnable implements Runnable
{
   final AddReferralOutScreen referralScreen;
   
   OpenAddRecallRunnable(AddReferralOutScreen u)
   {
      referralScreen = u;
   }

   @Override
   public void run()
   {
      ScreenNavigator.push(new AddRecallScreen());
   }
}
