/*
 * Filters repeat templates by a medication type on top of the base privacy filter, using the same
 * MedFilterType and ActionGroupId attributes as MedicationFilter. The only type it recognises is
 * 0, taken from MedicationFilter, which keeps templates owned by the unit. Matching goes from
 * matchesFilters to matchesTemplate, which needs both the base checks and the type check to pass.
 * Completed items are not removed first here.
 */
package app.clinical;

public class MedicationTemplateFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME       = "MedicationTemplate";

   private Long medFilterType                   = null;
   private Long actionGroupId                   = null;

//----<Methods>--------------------------------------------------------------------------

   @Override
   public void loadState(XmlTag tag) {
      
      super.loadState(tag);
      
      medFilterType     = tag.getLongAttributeOrNull("MedFilterType");
      actionGroupId     = tag.getLongAttributeOrNull("ActionGroupId");
      
   }

//----------
   @Override
   public void saveState(XmlTag tag) {
    
      super.saveState(tag);
      
      tag.setLongAttributeIfNotNull("MedFilterType", medFilterType);
      tag.setLongAttributeIfNotNull("ActionGroupId", actionGroupId);
      
   }
   
//----------
   protected boolean matchesTemplate(RepeatTemplate template, Patient patient) {
      
      // super.matchesFilters runs the base checks. Calling this class's own matchesFilters here
      // would lead back into this method.
      if (!super.matchesFilters(template, patient)) {
         return false;
      }
      
      if (!matchesTemplateType(template)) {
         return false;
      }
      
      return true;
   
   }

//----------
   private boolean matchesTemplateType(RepeatTemplate template) {
    
      if (medFilterType == null) {
         return true;
      }
       
      if (medFilterType == MedicationFilter.MEDICATION_FILTER_0) {
         return template.isOwnedByUnit();
      }
       
      // Any other type, including 1, is logged and the template passes. isEnabled already disables
      // the filter for those values.
      DiagnosticLog.logErrorMessage("Unexpected medicationFilterType " + medFilterType);
       
      return true;
   }

//----------
   @Override
   public boolean isEnabled() {
      
      // Only type 0 enables the filter.
      if (
          medFilterType != null
       && medFilterType == MedicationFilter.MEDICATION_FILTER_0          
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

      return matchesTemplate((RepeatTemplate) entry, patient);

   }
}
