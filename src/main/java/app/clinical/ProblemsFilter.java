/*
 * Filters problem events by severity and by current or ended status, on top of the base privacy
 * filter. Status and Severity come from XML attributes of those names and are written back only
 * when set. matchesFilters sends each event to matchesProblem, which drops any event without a
 * severity before applying the two optional checks.
 */
package app.clinical;

public class ProblemsFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME       = "Problems";
   
   /**
    * Status 0 keeps current problems and status 1 ended ones. Severity 0 keeps any problem, 1
    * keeps major or ongoing ones and 2 keeps chronic or new ones.
    */
   private static final int STATUS_FILTER_0      = 0;
   private static final int STATUS_FILTER_1      = 1;

   private static final int SEVERITY_FILTER_0    = 0;
   private static final int SEVERITY_FILTER_1    = 1;
   private static final int SEVERITY_FILTER_2    = 2;
   

   private Long status     = null;
   private Long severity   = null;


//----<Methods>--------------------------------------------------------------------------
   
   @Override
   public String getName() {
      
      return FILTER_NAME;
      
   }
   
//----------
   @Override
   public void loadState(XmlTag tag) {
      
      super.loadState(tag);

      status            = tag.getLongAttributeOrNull("Status");
      severity          = tag.getLongAttributeOrNull("Severity");
      
   }

//----------
   @Override
   public void saveState(XmlTag tag) {
    
      super.saveState(tag);

      tag.setLongAttributeIfNotNull("Status"  , status);
      tag.setLongAttributeIfNotNull("Severity", severity);
      
   }
   
//----------
   protected boolean matchesProblem(ClinicalEvent problem, Patient patient) {
      
      if (!super.matchesFilters(problem, patient)) {
         return false;
      }
      
      // This check runs whenever the filter is applied, so an event without a severity is dropped
      // even when severity is null or 0.
      if (!problem.hasSeverity()) {
         return false;
      }
      
      if (!matchesSeverity(problem)) {
         return false;
      }
      
      if (!matchesStatus(problem)) {
         return false;
      }
      
//--- passed
      
      return true;
   
   }

//----------
   private boolean matchesSeverity(ClinicalEvent problem) {
    
      if (severity == null) {
         return true;
      }
      
      long problemSeverity        = problem.getSeverity();
      
      if (severity == SEVERITY_FILTER_0) {
         return true;
      }

      // Each severity filter accepts one severity index and one episode index: filter 1 pairs
      // major with ongoing, and filter 2 pairs chronic with new.
      if (severity == SEVERITY_FILTER_1) {
         return (
         
                 problemSeverity == ClinicalEvent.SEVERITY_MAJOR_INDEX
                 || problemSeverity == ClinicalEvent.EPISODE_ONGOING_INDEX
                 
                );
         
      }
      
      if (severity == SEVERITY_FILTER_2) {
         return (
         
                 problemSeverity == ClinicalEvent.SEVERITY_CHRONIC_INDEX
                 || problemSeverity == ClinicalEvent.EPISODE_NEW_INDEX
                 
                );
         
      }

      // Other values are logged, and the problem passes.
      DiagnosticLog.logErrorMessage("Unexpected severity " + severity);
      
      return true;
    
   }

//----------
   private boolean matchesStatus(ClinicalEvent problem) {
    
      if (status == null) {
         return true;
      }
      
      // A problem counts as current when its end date is null or unset. Any set end date makes it
      // ended.
      boolean statusCurrent       = FuzzyDate.isNullOrUnset(problem.getProblemEnd());

      if (status == STATUS_FILTER_0) {
         return statusCurrent;
      }
      
      if (status == STATUS_FILTER_1) {
         return !statusCurrent;
      }
      
      DiagnosticLog.logErrorMessage("Unexpected status " + status);

      return true;
   
   }

//----------
   @Override
   public boolean isEnabled() {
    
      // Either setting enables the filter, whatever value it holds.
      if (status == null && severity == null) {
         return false;
      }
      
      return true;
      
   }

//----<Public Methods>-------------------------------------------------------------------

   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {
      
      return matchesProblem((ClinicalEvent) entry, patient);
      
   }
   
   
}
