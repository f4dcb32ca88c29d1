/*
 * Holds one optional demographics setting, loaded from and saved to the DemographicsFilter
 * attribute, and reports whether it is 0 or 1 so callers can act on it. This class does not
 * override matchesFilters, so item matching is left to the base privacy filter.
 */
package app.clinical;

public class DemographicsFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME = "Demographics";

   /**
    * The only two values that isEnabled accepts.
    */
   private static final long DEMOGRAPHICS_FILTER_0 = 0;
   private static final long DEMOGRAPHICS_FILTER_1 = 1;
   
   private Long demographicsFilter                  = null;
      

//----<Methods>--------------------------------------------------------------------------

   @Override
   public void loadState(XmlTag tag) {

      super.loadState(tag);

      demographicsFilter = tag.getLongAttributeOrNull("DemographicsFilter");

   }


//----------
   @Override
   public void saveState(XmlTag tag) {

      super.saveState(tag);

      tag.setLongAttributeIfNotNull("DemographicsFilter", demographicsFilter);

   }


//----------
   @Override
   public boolean isEnabled() {

      // The filter is enabled only for 0 or 1. An absent attribute or any other value disables it.
      if(
            demographicsFilter != null
            && (
                  demographicsFilter == DEMOGRAPHICS_FILTER_1 
                  || demographicsFilter == DEMOGRAPHICS_FILTER_0
            )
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

   public boolean isFilterTypeZero() {
      
      // Needs a loaded value. When the attribute was absent, demographicsFilter is null and this
      // call throws NullPointerException, so callers check isEnabled first.
      return demographicsFilter.equals(DEMOGRAPHICS_FILTER_0);
   
   }


//----------
   public boolean isFilterTypeOne() {

      return demographicsFilter.equals(DEMOGRAPHICS_FILTER_1);

   }

}
