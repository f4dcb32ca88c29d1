/*
 * Filters a patient's referral allocations, built directly on FilterableRecord. It overrides the
 * base matching hooks so each one is answered by an allocation method. Among these overrides, only
 * the location hook does a real test, while the allowed, selected and eligible checks always pass.
 * matchesFilters reaches matchesAllocation, which also rejects ended allocations. The filter is
 * enabled exactly when toRecord() is true.
 */
package app.clinical;

public final class ReferralAllocationsFilter extends FilterableRecord {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME       = "ReferralAllocations";

   
//----<Methods>--------------------------------------------------------------------------

//----------
   @Override
   public boolean isEnabled() {

      return toRecord();

   }
   

//----------
   @Override
   public String getName() {
      
      return FILTER_NAME;
      
   }

//----------
   protected boolean matchesAllocation(ReferralAllocation allocation, Patient patient) {

      // super.matchesFilters runs the base checks, which may call the hook overrides below. This
      // class's own matchesFilters would lead back here.
      if(!super.matchesFilters( allocation
                              , patient
                              )
      )
      {
         return false;

      }
      
      // Ended allocations are always excluded.
      if (allocation.hasEnded()) {
         return false;
      }

      return true;
      
   }


//----------
   protected boolean isAllocationAllowed(ReferralAllocation allocation) {

      // Always true, so matchesQualifier, matchesDiagnosisCodes and matchesLocation, which all end
      // here, never reject an allocation.
      return true;
      
   }
   
   
//----------
   protected boolean isAllocationSelected(ReferralAllocation allocation) {

      // Always true, so matchesRoles never rejects an allocation.
      return true;
      
   }
   
   
//----------
   protected boolean isAllocationEligible(ReferralAllocation allocation) {
     
      // Always true, so matchesPrivacy never rejects an allocation.
      return true;
      
   }

   
//----------
   protected boolean matchesLocationFilter(ReferralAllocation allocation) {
      
      // A negative value means no filter. 0 keeps allocations of the current organisation and 1 those
      // of other organisations. Other values are logged and pass.
      long locationFilter = getLocation();
      
//--- a negative value means no location filter
      
      if (locationFilter < 0L) {
         return true;
      }
      
      // For example, an allocation from another organisation fails with location 0 and passes with
      // location 1.
      if (locationFilter == 0) {
         return allocation.isCurrentOrganisation();
      }
      
      if (locationFilter == 1) {
         return !allocation.isCurrentOrganisation();
      }  
      
      DiagnosticLog.logErrorMessage("Unexpected locationFilter " + locationFilter);
      
      return true;
      
   }
   
   
//----------
   
   protected boolean matchesQualifier(ReferralAllocation allocation) {
      
      return isAllocationAllowed(allocation);
      
   }
   
   
//----------
   @Override
   protected void trimResults(DataList list) {
      // This only sorts by ReferralAllocation.startComparator and removes nothing, so every
      // matched allocation stays in the result.
      list.sortBy(ReferralAllocation.startComparator);
   }
   
   
   
//----------
   @Override
   protected boolean matchesDiagnosisCodes(UniqueEntity entry) {
      
      return matchesQualifier((ReferralAllocation) entry);
      
   }
  
   
//-------- 
   @Override
   protected boolean matchesDiagnosis(UniqueEntity entry) {

      // The diagnosis hook is answered by the location test, so getLocation() is applied through
      // it.
      return matchesLocationFilter( (ReferralAllocation) entry);
      
   }
   
//----------
   @Override
   protected boolean matchesPrivacy(UniqueEntity entry) {

      return isAllocationEligible((ReferralAllocation) entry);
   
   }

   
//----------

   @Override
   protected boolean matchesRoles(UniqueEntity entry) {

      return isAllocationSelected((ReferralAllocation) entry);
      
   }

   
//----------
   @Override
   protected boolean matchesLocation(UniqueEntity entry) {

      return isAllocationAllowed((ReferralAllocation) entry);
      
   }
   
//---------- 
   
   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {
      
      return matchesAllocation( (ReferralAllocation) entry
             , patient
             );
      
   }
   
   
}
