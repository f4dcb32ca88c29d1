/*
 * Adds a referral type setting to the base privacy filter, loaded from and saved to the
 * ReferralFilterType attribute. The only known type, 0, accepts every referral, so once the filter
 * is enabled the result depends only on the base checks. matchesFilters sends each referral to
 * matchesReferral, which runs the base checks before the type check.
 */
package app.clinical;

public class ReferralsFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME        = "Referrals";

   private static final long REFERRAL_FILTER_0   = 0;


   /**
    * Null, or any value other than 0, leaves the filter disabled.
    */
   private Long referralFilterType               = null;


//----<Methods>--------------------------------------------------------------------------

   @Override
   public void loadState(XmlTag tag) {

      super.loadState(tag);

      referralFilterType = tag.getLongAttributeOrNull("ReferralFilterType");

   }


//----------
   @Override
   public void saveState(XmlTag tag) {

      super.saveState(tag);

      tag.setLongAttributeIfNotNull("ReferralFilterType", referralFilterType);

   }


   //----------
   protected boolean matchesReferral(Referral referral, Patient patient) {

      if (!super.matchesFilters(referral, patient)) {
         return false;
      }

      if (!matchesReferralType(referral)) {
         return false;
      }

      return true;

   }


   //----------
   private boolean matchesReferralType(Referral referral) {

      if (referralFilterType == null) {
         return true;
      }

      // Type 0 puts no condition on the referral. Other values are logged, and the referral passes
      // as well.
      if (referralFilterType == REFERRAL_FILTER_0) {
         return true;
      }

      DiagnosticLog.logErrorMessage("Unexpected referralFilterType " + referralFilterType);

      return true;
   }


   //----------
   @Override
   public boolean isEnabled() {

      if (
            referralFilterType != null
            && referralFilterType == REFERRAL_FILTER_0          
      )
      {
         return true;
      }

      return false;

   }

   //----------
   @Override
   public String getName() {
      
      return FILTER_NAME;

   }


   //----<Public Methods>-------------------------------------------------------------------

   //----------
   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {

      return matchesReferral((Referral) entry, patient);

   }
   
}
