/*
 * Filters medication records by a medication type on top of the base privacy filter, after first
 * dropping completed records. applyFilters removes completed records from the list and then passes
 * it to the base applyFilters, whose per-item calls reach matchesMedication through
 * matchesFilters. MedFilterType and ActionGroupId are read from and written to XML attributes of
 * the same names.
 */
package app.clinical;

public class MedicationFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME       = "Medication";
   
   /**
    * Type 0 keeps records owned by the unit. Type 1 keeps only records that are owned by the unit
    * and have no unique id. MEDICATION_FILTER_0 is public so the template filter can use it.
    */
   private static final long MEDICATION_FILTER_1 = 1;
   public static final long MEDICATION_FILTER_2 = 2;

   public static final long MEDICATION_FILTER_0 = 0;
   

   private Long medFilterType = null;
   private Long actionGroupId = null;
      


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
   @Override
   public void applyFilters(DataList list, Patient patient) {
   
      // The list is changed in place, and completed records are removed before any base filter
      // sees it, whatever medFilterType holds.
      removeCompleted(list);
      
      super.applyFilters(list, patient);

   }
   
//----------
   protected boolean matchesMedication(MedicationRecord medication, Patient patient) {
      
      if (!super.matchesFilters(medication, patient)) {
         return false;
      }
      
      if (!matchesMedicationType(medication)) {
         return false;
      }
      
      return true;
   
   }

//---------
   private boolean matchesMedicationType(MedicationRecord medication) {
    
      if (medFilterType == null) {
         return true;
      }
       
      if (medFilterType == MEDICATION_FILTER_0) {
         return medication.isOwnedByUnit();
      }
       
      // Type 1 is narrower than type 0: a unit-owned record with a unique id passes type 0 but
      // fails type 1.
      if (medFilterType == MEDICATION_FILTER_1) {
         return (medication.isOwnedByUnit() && medication.hasNoUniqueId());
      }
       
      // Other values are logged, and the record passes.
      DiagnosticLog.logErrorMessage("Unexpected medicationFilterType " + medFilterType);
       
      return true;
   }

//----------
   private void removeCompleted(DataList list) {
      
      // The loop walks from the end, so removing index i does not shift items not yet visited.
      // Walking forward over [completed, completed] would remove the first and then skip the
      // second.
      for (int i = list.size() - 1; i >= 0; --i) {
         
         MedicationRecord current = (MedicationRecord) list.get(i);
         
         if (current.isCompleted()) {
            list.remove(i);
         }
         
      }
      
   }
   
//----------
   @Override
   public boolean isEnabled() {
      
      // Only types 0 and 1 enable the filter.
      if (
          medFilterType != null
       && (
           medFilterType == MEDICATION_FILTER_0
        || medFilterType == MEDICATION_FILTER_1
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

//----------
   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {

      return matchesMedication((MedicationRecord) entry, patient);

   }
}
