/*
 * Keeps clinical events whose read code is exactly the configured CTV3 code, on top of the base
 * privacy filter. The code comes from the CTV3 attribute, and LastXNumerics is read and written
 * alongside it. The filter is enabled only while that code is set and known to ReadCode.getByCode.
 * matchesFilters passes each event through the base checks and then the exact code check.
 */
package app.clinical;

public class NumericsFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME = "Numerics";

   private Long lastXNumerics = null;
   private String ctv3Code = null;
   
    
//----<Methods>--------------------------------------------------------------------------

//--------
   @Override
   public void loadState(XmlTag tag) {

      super.loadState(tag);
      
      ctv3Code      = tag.getAttribute("CTV3");
      lastXNumerics = tag.getLongAttributeOrNull("LastXNumerics");

   }


//----------
   @Override
   public void saveState(XmlTag tag) {
   
      super.saveState(tag);
   
      tag.setAttribute("CTV3"       , ctv3Code);
      tag.setLongAttributeIfNotNull("LastXNumerics", lastXNumerics);
   
   }


//----------
   protected boolean matchesNumeric(ClinicalEvent diagnosis, Patient patient) {
      
      if (!super.matchesFilters(diagnosis, patient)) {
         return false;
      }
      
      if (!matchesCode(diagnosis)) {
         return false;
      }
      
      return true;
      
   }


//----------   
   private boolean matchesCode(ClinicalEvent diagnosis) {

      // Descendants are not included, so an event coded with a child of ctv3Code fails. The code
      // is looked up again for every event.
      return Ctv3ItemFilter.matchesCode(false, ReadCode.getByCode(ctv3Code), diagnosis);
      
   }

//----------
   @Override
   public boolean isEnabled() {

      // Enabling depends only on the code. LastXNumerics on its own does not enable the filter.
      if (StringUtils.isEmpty(ctv3Code)) {
         return false;  
      }

      if (ReadCode.getByCode(ctv3Code) == null) {
         return false;
      }
      
      return true;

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

      return matchesNumeric( (ClinicalEvent) entry
             , patient
             );

   }


}
